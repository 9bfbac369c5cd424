package callback;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import appui.ViewHolder;

/**
 * Global-layout listener shared by case, in the style of MultiClickListener: the case decides
 * both the branch and the type target is cast to.
 */
public final class LayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public LayoutCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (type) {
            case 4:
                // Sizes the content to the visible frame, so the soft keyboard does not cover it.
                ViewHolder holder = (ViewHolder) target;
                Rect frame = new Rect();
                holder.contentView.getWindowVisibleDisplayFrame(frame);
                int usableHeight = frame.bottom - frame.top;
                if (usableHeight != holder.visibleHeight) {
                    int fullHeight = holder.contentView.getRootView().getHeight();
                    // More than a quarter of the screen hidden means the keyboard is up.
                    boolean keyboardShown = fullHeight - usableHeight > fullHeight / 4;
                    if (holder.layoutParams != null) {
                        holder.layoutParams.height = keyboardShown ? usableHeight + ViewHolder.offset : ViewGroup.LayoutParams.MATCH_PARENT;
                        holder.contentView.requestLayout();
                    }
                    holder.visibleHeight = usableHeight;
                    if (ViewHolder.listener != null) {
                        ViewHolder.listener.onKeyboardChanged(keyboardShown);
                    }
                }
                break;
            default:
                break;
        }
    }
}
