/*
 * Runs an activity that is presented like a dialog. onCreate sets a shared base layout, makes the
 * window full size with a transparent status bar, and inflates the subclass layout into the
 * layout_content frame. It then calls initViews, initListeners and onPostInit in that order and
 * logs how long creation and inflation took. Enter and exit transitions are turned off, and
 * finishCalled is set once finishing begins or the activity is destroyed.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.lifecycle.NoViewActivity;
import appui.AppLogger;

import com.rilizhushou.ril.R;

import java.lang.ref.WeakReference;

public abstract class BaseDialogActivity extends FragmentActivity implements NoViewActivity {
    /**
     * This is final and true, so back presses are always passed on to the default handling.
     */
    public final boolean backPressEnabled = true;
    public FrameLayout contentLayout;
    public boolean finishCalled = false;

    public abstract int getLayoutId();

    public abstract void initListeners();

    public void onPostInit() {
    }

    public abstract void initViews();

    public final void onCreate(Bundle savedInstanceState) {
        long costTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // If the base layout cannot be set, the error is logged and the activity finishes. The
        // early return means no subclass hook runs and contentLayout stays null.
        try {
            setContentView(R.layout.dialog_activity_base);
        } catch (RuntimeException e) {
            AppLogger.error("BaseDialogActivity", e.getMessage());
            finish();
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
            window.addFlags(Integer.MIN_VALUE);
            window.getDecorView().setSystemUiVisibility(1280);
            window.setStatusBarColor(0);
        }
        // Passing zero for both resources turns off the enter animation.
        overridePendingTransition(0, 0);
        contentLayout = findViewById(R.id.layout_content);
        int layoutId = getLayoutId();
        long inflateCostTime = System.currentTimeMillis();
        // A layout id of zero or less skips inflation, but the init hooks still run on an empty
        // container.
        if (layoutId > 0) {
            LayoutInflater.from(this).inflate(layoutId, contentLayout);
        }
        // This measures only the inflate call. The total time logged below also covers the base
        // layout and all three hooks.
        inflateCostTime = System.currentTimeMillis() - inflateCostTime;
        initViews();
        initListeners();
        onPostInit();
        new WeakReference(this);
        AppLogger.info("BaseDialogActivity", "onCreateCostTime= " + (System.currentTimeMillis() - costTime) + ", inflateCostTime= " + inflateCostTime);
    }

    public final void finish() {
        // Only the first call while not already finishing sets the flag. super.finish still runs
        // on every call.
        if (!isFinishing()) {
            this.finishCalled = true;
        }
        super.finish();
        // Called after super.finish, this turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    public final void onBackPressed() {
        if (this.backPressEnabled) {
            super.onBackPressed();
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        // The flag also becomes true when the activity is destroyed without going through finish
        // here, for example when the system destroys it.
        if (!this.finishCalled) {
            this.finishCalled = true;
        }
    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
}
