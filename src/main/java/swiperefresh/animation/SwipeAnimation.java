package swiperefresh.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeAnimation extends Animation {
    public final SwipeRefreshLayout layout;
    public final int mode;

    public SwipeAnimation(SwipeRefreshLayout swipeRefreshLayout, int mode) {
        this.mode = mode;
        this.layout = swipeRefreshLayout;
    }


    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        switch (this.mode) {
            case 0:
                // Mode 0 runs progress 0 to 1, and mode 1 runs it 1 to 0.
                this.layout.setAnimationProgress(interpolatedTime);
                return;
            case 1:
                this.layout.setAnimationProgress(1.0f - interpolatedTime);
                return;
            case 2:
                // Moves t linearly from v toward x minus |w|.
                int max = this.layout.x - Math.abs(this.layout.w);
                int from = this.layout.v;
                // The call takes a delta, so the current top is subtracted. E.g. from 10 toward 64
                // at time 0.5 targets 37.
                this.layout.setTargetOffsetTopAndBottom((from + ((int) (((float) (max - from)) * interpolatedTime))) - this.layout.t.getTop());
                CircularProgressDrawable progress = this.layout.z;
                // The arrow shrinks from full size to nothing over the animation.
                float arrowScale = 1.0f - interpolatedTime;
                ProgressState state = progress.state;
                // Written only when it changes, but the drawable is invalidated on every frame.
                if (arrowScale != state.arrowScale) {
                    state.arrowScale = arrowScale;
                }
                progress.invalidateSelf();
                return;
            case 3:
                this.layout.k(interpolatedTime);
                return;
            default:
                this.layout.setAnimationProgress(-0.0f * interpolatedTime + 0.0f);
                this.layout.k(interpolatedTime);
        }
    }
}
