package swiperefresh.animation;

import android.view.animation.Animation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeAnimationEndListener implements Animation.AnimationListener {
    public final SwipeRefreshLayout layout;
    public final int actionType;

    public SwipeAnimationEndListener(SwipeRefreshLayout swipeRefreshLayout, int i) {
        this.actionType = i;
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.actionType) {
            case 0:
                // z is shown at full alpha before starting. onRefresh fires only when E is set and
                // a listener exists.
                if (this.layout.c) {
                    this.layout.z.setAlpha(255);
                    this.layout.z.start();
                    if (this.layout.E) {
                        RefreshListener listener = this.layout.b;
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // Records t's top after the move.
                    this.layout.n = this.layout.t.getTop();
                    return;
                }
                this.layout.l();
                return;
            // Any type other than 0 chains a 150 ms mode-1 SwipeAnimation, which runs animation
            // progress from 1 down to 0.
            default:
                this.layout.B = new SwipeAnimation(this.layout, 1);
                this.layout.B.setDuration(150);
                CircleImageView circleImageView = this.layout.t;
                // The listener is dropped before clearing so the old animation's end is not
                // reported through it.
                circleImageView.animationListener = null;
                circleImageView.clearAnimation();
                this.layout.t.startAnimation(this.layout.B);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
