package click;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within 500 ms, so one tap does not run its action
 * twice.
 */
public abstract class BaseClickListener implements View.OnClickListener {
  private long lastClickTime = -1000;

  @Override
  public void onClick(View view) {
    long now = SystemClock.elapsedRealtime();
    if (now - lastClickTime < 500) {
      return;
    }
    lastClickTime = now;
    onViewClick(view);
  }

  public abstract void onViewClick(View view);
}
