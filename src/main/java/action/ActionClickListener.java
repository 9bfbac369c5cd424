package action;

import android.view.View;

import app.countdown.adapter.BgImageAdapter;
import callback.ItemSelectListener;
import com.dream.era.countdown.model.ImageBean;

/**
 * A click listener for list items: the action decides the branch and the types of target and
 * data.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object data;

    public ActionClickListener(int action, Object target, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 2: {
                // A background cover: its listener previews the image.
                ItemSelectListener listener = ((BgImageAdapter) target).listener;
                if (listener != null) {
                    listener.onConfirm((ImageBean) data);
                }
                break;
            }
            default:
                break;
        }
    }
}
