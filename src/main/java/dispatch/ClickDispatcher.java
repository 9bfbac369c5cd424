package dispatch;

import android.content.Intent;
import android.view.View;

import app.fragment.HomeFragment;

import com.dream.era.countdown.ui.AddActivity;

/**
 * Click listener chosen by action; target is cast to the type the action needs.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickDispatcher(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 8:
                // HomeFragment FAB: add a countdown.
                HomeFragment fragment = (HomeFragment) target;
                fragment.startActivity(new Intent(fragment.activity, AddActivity.class));
                break;
            default:
                break;
        }
    }
}
