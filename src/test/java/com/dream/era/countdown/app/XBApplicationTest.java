package com.dream.era.countdown.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dream.era.countdown.event.PrivacyEvent;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.model.WidgetType;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lifecycle.AppInitializer;
import appui.AppUtils;
import appui.SharePrefHelper;

@RunWith(RobolectricTestRunner.class)
// The lifecycle callbacks are registered for the first Application of the process only.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XBApplicationTest {

    /** The start chain: storage, widget providers, lifecycle tracking, analytics, migration. */
    @Test
    public void appStartJoinsTheParts() {
        XBApplication app = (XBApplication) RuntimeEnvironment.getApplication();
        assertSame(app.getApplicationContext(), XBApplication.sContext);
        for (int type : new int[]{WidgetType.TYPE_3_3, WidgetType.TYPE_3_1, WidgetType.TYPE_CARD_1_1, WidgetType.TYPE_CARD_2_2}) {
            assertNotNull(WidgetRepositoryHolder.widgetRepository.getProvider(type));
        }
        assertTrue(AppInitializer.instance.installed);
        // The lifecycle listener tracks activities, so the top one can be found.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, AppUtils.getTopActivity());
        // Analytics are pre-initialised on every start; full init waits for the privacy consent.
        assertTrue(UMConfigure.preInited);
        assertFalse(UMConfigure.inited);
        EventBus.getDefault().post(new PrivacyEvent());
        assertTrue(UMConfigure.inited);
        // The widget-data migration runs once and is marked done.
        assertTrue(SharePrefHelper.getInstance().getBoolean("key_data_update_to_19", false));
        assertTrue(AppUtils.widgetDataMigrated);
        WidgetBean saved = new WidgetBean();
        saved.setWidgetType(WidgetType.TYPE_3_3);
        assertTrue(saved.save());
        assertNotNull(LitePal.find(WidgetBean.class, saved.getId()));
    }

    /** A 3x3 record never placed on the home screen is dropped by the migration, not bound. */
    @Test
    public void migrationDropsAnUnplacedWidgetRecord() {
        XBApplication app = (XBApplication) RuntimeEnvironment.getApplication();
        WidgetBean unplaced = new WidgetBean();
        unplaced.setWidgetType(WidgetType.TYPE_3_3);
        unplaced.save();
        SharePrefHelper.getInstance().putBoolean("key_data_update_to_19", false);
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        UMConfigure.inited = false;
        app.onCreate();
        assertNull(LitePal.where("mWidgetType = ?", String.valueOf(WidgetType.TYPE_3_3)).findFirst(WidgetBean.class));
        // With consent stored, the next start initialises analytics at once.
        assertTrue(UMConfigure.inited);
    }
}
