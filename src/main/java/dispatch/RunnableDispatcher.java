package dispatch;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.dialog.DialogShowListener;

import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.ui.SplashActivity;
import com.dream.era.countdown.ui.dialog.EditMatterDialog;
import com.dream.era.countdown.widget.CheckTaskPageWidgetInstallFragment;
import com.dream.era.countdown.widget.CountDownWidgetProvider;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.dream.era.countdown.widget.WidgetUtils;

/**
 * One Runnable for several delayed jobs; the case decides the job and the type target is cast to.
 */
public final class RunnableDispatcher implements Runnable {
  public final int kind;
  public final Object target;

  public RunnableDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void run() {
    switch (kind) {
      case 12: {
        // Polls whether the requested widget was placed (its provider's onUpdate claimed the
        // pending bean of its type; a widget placed earlier does not count): a few retries one
        // second apart, then the check fragment removes itself. Success is reported only if the
        // install receiver has not reported it, and the receiver then reports it no more.
        CheckTaskPageWidgetInstallFragment fragment = (CheckTaskPageWidgetInstallFragment) target;
        Context context = fragment.getActivity();
        if (context == null) {
          break;
        }
        boolean placed = false;
        for (CountDownWidgetProvider provider : WidgetRepositoryHolder.widgetRepository.providers) {
          placed |= provider.getClass() == fragment.targetClass && WidgetRepositoryHolder.widgetRepository.getPendingWidget(provider.getWidgetType()) == null;
        }
        WidgetUtils.TaskPageWidgetInstallReceiver receiver = WidgetUtils.taskPageReceiver;
        if (placed) {
          if (receiver != null && !receiver.installed) {
            receiver.installed = true;
            fragment.callback.onInstallSuccess();
          }
        } else if (fragment.retryCount < 3) {
          fragment.retryCount++;
          fragment.handler.postDelayed(this, 1000);
          break;
        }
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        break;
      }
      case 13: {
        // Leaves the splash for the main screen, handing on the extras the splash was started
        // with (shortcut and widget routes).
        SplashActivity splash = (SplashActivity) target;
        Intent intent = new Intent(splash, MainActivity.class);
        if (splash.getIntent() != null && splash.getIntent().getExtras() != null) {
          intent.putExtras(splash.getIntent().getExtras());
        }
        splash.startActivity(intent);
        splash.finish();
        break;
      }
      case 14:
        showKeyboard(((DialogShowListener) target).dialog.inputEdit);
        break;
      case 15:
        showKeyboard(((EditMatterDialog) target).titleEdit);
        break;
    }
  }

  // Focuses the field, puts the cursor after its text and opens the soft keyboard for it.
  private static void showKeyboard(EditText editText) {
    editText.requestFocus();
    editText.setSelection(editText.getText().length());
    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }
}
