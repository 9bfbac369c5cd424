/*
 * Robolectric tests for the save screen, opened from a detail page: saving writes a JPEG into
 * DCIM/Camera on external storage once image permission is granted, sharing saves first and then
 * sends the file through a chooser as a file-provider URI, and failures show a toast. The writing
 * runs on AppExecutors.background and posts its result to the main looper, so each check follows
 * awaitSave. One countdown, "Exam", is stored before each test.
 */
package com.dream.era.countdown.ui;

import static com.dream.era.countdown.ui.CountdownDetailActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Environment;
import app.dialog.ConfirmDialog;
import appui.SharePrefHelper;
import concurrent.AppExecutors;
import data.CountDownDataHolder;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    /**
     * The only permission the tests request and grant.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES};
    /**
     * The folder the saved pictures are expected in, and the path the failure test blocks.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    @Before
    public void setUp() {
        CountDownDataHolder.instance.countDownInfos.clear();
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        add("Exam", 5, "#112233");
    }

    /** Home card, detail page, then its save button. */
    private SaveActivity openSave() {
        openFromHome(0).get().saveText.performClick();
        return Robolectric.buildActivity(SaveActivity.class, next()).setup().get();
    }

    /** Lets the background save finish, then runs what it posted back. */
    private static void awaitSave() throws Exception {
        // Waiting on an empty task drains earlier work only if the background executor runs tasks
        // one at a time in submit order; idle then runs the toast or share posted back.
        AppExecutors.background.submit(() -> { }).get();
        idle();
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @Test
    public void saveAsksForPermissionThenWritesAJpeg() throws Exception {
        SaveActivity activity = openSave();
        activity.saveView.performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要存储权限", dialog.titleView.getText().toString());
        dialog.confirmView.performClick();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        grant();
        // Calls the result callback directly with request code 100; 0 equals
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0});
        awaitSave();
        assertEquals("保存成功，请前往相册查看!", ShadowToast.getTextOfLatestToast());
        File saved = new File(activity.savedPath);
        assertEquals(camera, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
    }

    @Test
    public void shareSendsTheSavedPictureThroughTheFileProvider() throws Exception {
        grant();
        // Without an activity for ACTION_CHOOSER the share ends with a toast and no start, as the
        // last test shows.
        ResolveInfo chooser = new ResolveInfo(); // the system share sheet every device has
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        SaveActivity activity = openSave();
        activity.shareView.performClick();
        awaitSave();
        // The started intent is the chooser; the send intent it carries is its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI names the saved file under the provider's external/DCIM/Camera path.
        assertEquals("content://com.rilizhushou.ril.cdd.sdk.fileprovider/external/DCIM/Camera/" + new File(activity.savedPath).getName(), uri.toString());
    }

    @Test
    public void failuresAreReportedAsFailures() throws Exception {
        SaveActivity activity = openSave();
        activity.saveView.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // -1 equals PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{-1});
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        awaitSave();
        assertNull(ShadowToast.getTextOfLatestToast()); // refused: nothing written, nothing said
        grant();
        // Creates DCIM, then an ordinary file where the Camera folder should be.
        camera.getParentFile().mkdirs();
        assertTrue(camera.createNewFile()); // the picture folder can't be written
        activity.saveView.performClick();
        awaitSave();
        assertEquals("保存失败，请重试!", ShadowToast.getTextOfLatestToast());
        activity.shareView.performClick();
        awaitSave();
        assertEquals("分享失败，请重试!", ShadowToast.getTextOfLatestToast());
        // A failed share leaves no saved path behind.
        assertEquals("", activity.savedPath);
        int toasts = ShadowToast.shownToastCount(); // no share sheet on the device
        assertFalse(activity.shareImage(""));
        // Exactly one toast and no started activity when the share cannot be sent.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
