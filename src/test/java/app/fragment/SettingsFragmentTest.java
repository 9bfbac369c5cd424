/*
 * Builds MainActivity with consent already given, selects its third tab and checks the
 * SettingsFragment's rows through its rootView. One test clicks or long-presses each row and
 * checks the result through Robolectric shadows: clipboard text and toasts for the copy rows, the
 * WebViewActivity intent's url prefix and title for the page rows, and the selected state for the
 * toggle row. The other sets AppLogger's static channel by reflection and checks that the guide
 * dialog shows the steps text chosen for that channel and closes on its OK button. tearDown resets
 * the channel so it does not leak into other tests.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.GuideDialog;
import appui.AppLogger;
import appui.SharePrefHelper;
import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.webview.WebViewActivity;
import com.rilizhushou.ril.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings tab, driven from MainActivity's third page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainActivity main;
    private View page;

    @Before
    public void setUp() {
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the tab instead of the pager page, which also exercises the tab-to-page link.
        main.tabLayout.getTabAt(2).select();
        // Lets the page switch finish before the fragment's view is read.
        ShadowLooper.idleMainLooper();
        page = ((SettingsFragment) main.pagerAdapter.pageFragments.get(2)).rootView;
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(AppLogger.class, "channel", null);
    }

    @Test
    public void settingsTabRowsCopyOpenPagesAndToggle() {
        page.findViewById(R.id.rl_feedback).performClick();
        // The feedback row copies a fixed group text to the clipboard and confirms with a toast.
        assertEquals("QQ群：000000000", clipboard());
        assertEquals("已复制，可在QQ中搜索加入", ShadowToast.getTextOfLatestToast());

        TextView info = page.findViewById(R.id.tv_app_info);
        // performLongClick returns true only if a long-click listener handled the press.
        assertTrue(info.performLongClick());
        // The copy is the info text with surrounding whitespace trimmed.
        assertEquals(info.getText().toString().trim(), clipboard());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rl_privacy).performClick();
        assertPage("http://app.example/policy.html?", "隐私政策");
        page.findViewById(R.id.rl_service).performClick();
        assertPage("http://app.example/user.html?", "服务协议");

        View adType = page.findViewById(R.id.rl_ad_type);
        // Each click flips the selected state of the ad-type row.
        adType.performClick();
        assertTrue(adType.isSelected());
        adType.performClick();
        assertFalse(adType.isSelected());
    }

    @Test
    public void guideDialogTakesTheChannelLayoutAndClosesOnItsButton() {
        ReflectionHelpers.setStaticField(AppLogger.class, "channel", "update_vivo");
        // Under the update_vivo channel the dialog must show the guide_vivo_steps text.
        openGuide(R.string.guide_vivo_steps);
        // Runs any work posted from the first dialog before the channel changes for the second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ReflectionHelpers.setStaticField(AppLogger.class, "channel", "official");
        // Any other channel, such as official, falls to the guide_huawei_steps text.
        openGuide(R.string.guide_huawei_steps);
    }

    private void openGuide(int stepsText) {
        page.findViewById(R.id.rl_add_guide).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GuideDialog && dialog.isShowing());
        // The steps text is searched for through the dialog's whole view tree, so the check does
        // not depend on a view id in the layout.
        assertTrue(hasText(dialog.getWindow().getDecorView(), main.getString(stepsText)));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private void assertPage(String urlStart, String title) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("key_url").startsWith(urlStart));
        assertEquals(title, next.getStringExtra("key_title"));
    }

    private static String clipboard() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; this fails if nothing has been copied yet.
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares against the CharSequence, so a styled text still matches the
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first over children; a view that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
