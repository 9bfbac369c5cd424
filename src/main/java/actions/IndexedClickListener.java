package actions;

import android.view.View;

/**
 * One click listener shared by several dialogs and screens: the index decides both the branch and
 * the type target is cast to.
 */
public final class IndexedClickListener implements View.OnClickListener {
  public final int index;
  public final Object target;

  public IndexedClickListener(int index, Object target) {
    this.index = index;
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    switch (index) {
      case 2:
        ((app.dialog.AddMomentDialog) target).dismiss();
        break;
      case 3:
        ((app.dialog.EditDialog) target).dismiss();
        break;
      case 4: {
        // ConfirmDialog's cancel button.
        app.dialog.ConfirmDialog dialog = (app.dialog.ConfirmDialog) target;
        if (dialog.callback != null) {
          dialog.callback.onCancel();
        }
        dialog.dismiss();
        break;
      }
      case 5:
        ((com.dream.era.countdown.ui.dialog.EditMatterDialog) target).finish();
        break;
      case 6:
      case 7:
        ((app.dialog.GuideDialog) target).dismiss();
        break;
      case 9: {
        // A colour dot of ColorSelectorView: select it and apply it.
        com.dream.era.countdown.ui.view.ColorSelectorView selectorView = (com.dream.era.countdown.ui.view.ColorSelectorView) target;
        selectorView.selectedIndex = ((colorpicker.ColorTag) view.getTag()).index;
        selectorView.refreshSelection();
        selectorView.applySelectedColor();
        break;
      }
      case 10:
        ((com.dream.era.countdown.webview.WebViewActivity) target).finish();
        break;
      default:
        break;
    }
  }
}
