/*
 * Starts MainActivity under Robolectric with privacy consent already stored and checks what the
 * main screen wires up. It covers three fragment pages behind a tab bar whose custom icon views
 * swap on selection, one dynamic shortcut into SplashActivity, and a time-tick receiver that posts
 * UpdateInfoEvent on the default EventBus. It also checks that back moves the task behind, that
 * add intents go to AddActivity, and that permission results reach PermissionManager's pending
 * callback. The test instance subscribes itself to the bus, so its counter shows how many update
 * events were posted.
 */
package com.dream.era.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.fragment.app.Fragment;

import com.dream.era.countdown.event.UpdateInfoEvent;
import com.dream.era.countdown.ui.AddActivity;
import com.dream.era.countdown.ui.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.fragment.HomeFragment;
import app.fragment.NoteFragment;
import app.fragment.SettingsFragment;
import appui.SharePrefHelper;
import permission.PermissionManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Incremented by onUpdate only after the test registers this instance on the default bus, so
     * it counts events posted from then on.
     */
    public int updates;

    @Subscribe
    public void onUpdate(UpdateInfoEvent event) {
        updates++;
    }

    private static MainActivity start() {
        // Written before the activity is built so it starts as it would after the user agreed.
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted to the main looper during setup, so the pages and tabs
        // exist before the checks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Three pages under three custom tabs; choosing a tab swaps the icons and the page. */
    @Test
    public void tabsShowTheThreePages() {
        MainActivity activity = start();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        assertTrue(pages.get(0) instanceof HomeFragment && pages.get(1) instanceof NoteFragment && pages.get(2) instanceof SettingsFragment);
        for (Fragment page : pages) {
            assertNotNull(page.getView());
        }
        TabLayout tabs = activity.tabLayout;
        assertEquals(3, tabs.getTabCount());
        // At start tab 0 holds its selected icon view and the other tabs hold their normal ones.
        assertSame(activity.selectedTabViews.get(0), tabs.getTabAt(0).getCustomView());
        assertSame(activity.normalTabViews.get(1), tabs.getTabAt(1).getCustomView());
        // Selecting tab 1 must put the normal view back on tab 0 and the selected view on tab 1,
        // and move the pager to page 1.
        tabs.getTabAt(1).select();
        assertSame(activity.normalTabViews.get(0), tabs.getTabAt(0).getCustomView());
        assertSame(activity.selectedTabViews.get(1), tabs.getTabAt(1).getCustomView());
        // The replaced icon leaves the tab: one icon a tab.
        assertNull(activity.selectedTabViews.get(0).getParent());
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    /** Shortcut, time receiver, back, launch routing and permission results. */
    @Test
    public void screenServicesWork() {
        MainActivity activity = start();
        List<ShortcutInfo> shortcuts = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals(SplashActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());
        // The clock's tick reaches the time receiver, which asks the home page to refresh.
        EventBus.getDefault().register(this);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // counting; exactly one event means one tick gives one refresh.
        ShadowLooper.idleMainLooper();
        assertEquals(1, updates);
        // Back keeps the app alive in the background.
        activity.onBackPressed();
        // Back moves the task behind instead of finishing the activity.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        // A new intent asking to add a countdown opens the add screen.
        activity.onNewIntent(new Intent().putExtra("key_pate_type", "key_add_countdown"));
        assertEquals(AddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Permission results go on to the one permission manager's pending callback.
        int[] result = {0};
        // The one-element array lets the lambda store the code it is called with; 100 is the
        // request code that the result below carries.
        PermissionManager.instance.request(activity, code -> result[0] = code);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(100, result[0]);
    }
}
