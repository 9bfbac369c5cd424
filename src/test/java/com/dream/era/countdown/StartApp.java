/*
 * The test loops over the requested launches, resolving the launcher intent each time and building
 * that activity. settle then advances the main looper one second at a time for ten rounds,
 * switching current to any activity started meanwhile, and prints the screen. Taps run only during
 * the first launch: each one searches the visible tree of the top dialog or window for a text and
 * clicks it or its nearest handling parent before settling again. print draws that root to a
 * bitmap, dumps a flat list of visible texts and controls, and numbers the PNG files with a
 * counter shared by all launches.
 */
package com.dream.era.countdown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a user does, from its launcher icon, under Robolectric, and prints what
 * the screen shows. Run it with `mvn -q test -Dtest=StartApp` (see README): -Dtaps=text,text taps
 * the visible views with those texts in turn, -Dlaunches=N starts the app N times in one process.
 * Each screen is also written as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The activity the screen is read from; show sets it, and settle replaces it with each
     * activity it sees started.
     */
    private Activity current;
    /**
     * Counts the screenshots written across all launches, so each PNG gets a new name.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger gives 1 when the property is unset or is not a number.
        int launches = Integer.getInteger("launches", 1);
        for (int i = 1; i <= launches; i++) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("== launch " + i + " from the launcher icon: " + launch.getComponent().getClassName());
            show(launch);
            // With -Dtaps unset, split yields one empty string, which the isEmpty check skips;
            // launches after the first only show and settle.
            for (String text : System.getProperty("taps", "").split(",")) {
                if (i == 1 && !text.isEmpty()) {
                    tap(text);
                }
            }
        }
    }

    private void show(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, intent).setup().get();
        settle();
    }

    /** Lets the app go on by itself (delays run), following each activity it starts. */
    private void settle() throws Exception {
        // Ten rounds of one second each let delayed posts of up to about ten seconds run. Each
        // round follows at most one started activity, leaving any others queued for the next
        // round.
        for (int round = 0; round < 10; round++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // Starts made through the application context are recorded on the application's shadow
            // and the rest on the current activity's shadow, so both are checked, the application
            // first.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            // An intent without a component cannot be built as an activity here and is skipped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        print();
    }

    private void tap(String text) throws Exception {
        View view = find(root(), text);
        System.out.println("== tap \"" + text + "\"" + (view == null ? ": not on the screen" : ""));
        // The tap goes to the view, or else to the nearest parent that handles it (a tab, a row).
        while (view != null && !view.performClick()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // The screen is settled and printed again only after some view handled the tap.
        if (view != null) {
            settle();
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog covers the activity, so its window is searched and printed instead.
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current.getWindow().getDecorView();
    }

    /**
     * Searches depth first in child order and returns the first match; a view that is not shown
     * hides its whole subtree.
     */
    private static View find(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        // contentEquals compares characters, so styled text matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = root();
        // Drawing first also lets a pager finish its scroll to the chosen page.
        Bitmap bitmap = null;
        // A root that has not been laid out has no size, so nothing is drawn and no file is
        // written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
        System.out.println("Activity: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getName());
        }
        StringBuilder out = new StringBuilder();
        dump(root, out, "  ");
        System.out.print(out);
        if (bitmap != null) {
            File file = new File("target/screen-" + (++screens) + ".png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + file.getPath());
        }
    }

    /**
     * Every level gets the same indent, so the output is a flat list in tree order. EditText is
     * tested before TextView because it is one, and a TextView with empty text falls through to
     * the image and control checks. A clickable view is listed as a control only when it has no
     * children, and children are visited even when their parent printed a line.
     */
    private static void dump(View view, StringBuilder out, String indent) {
        if (!shown(view)) {
            return;
        }
        // Ids of 0 or below, such as View.NO_ID, get no name.
        String id = view.getId() > 0 ? idName(view) : "";
        if (view instanceof EditText) {
            out.append(indent).append("[edit ").append(id).append("] ").append(((EditText) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(view.isClickable() ? "[button] " : "").append(((TextView) view).getText())
                    .append(view instanceof Checkable ? (((Checkable) view).isChecked() ? " (on)" : " (off)") : "").append('\n');
        } else if (view instanceof ImageView && view.isClickable()) {
            out.append(indent).append("[image button ").append(id).append("]\n");
        } else if (view.isClickable() && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            out.append(indent).append("[control ").append(id).append(' ').append(view.getClass().getSimpleName()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }

    /** Views hidden, or outside the screen (the pager's other pages), are not shown. */
    private static boolean shown(View view) {
        // Width 0 counts as shown, so views not yet laid out are kept; a laid-out view needs some
        // part inside the visible area.
        return view.getVisibility() == View.VISIBLE && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    private static String idName(View view) {
        try {
            // Ids made at run time have no resource entry, so the lookup throws
            // Resources.NotFoundException, which becomes an empty name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
