package base;

import android.view.View;

import click.BaseClickListener;

/** The same single-click guard, for listeners that name their action onSingleClick. */
public abstract class ClickListenerBase extends BaseClickListener {
  @Override
  public void onViewClick(View view) {
    onSingleClick(view);
  }

  public abstract void onSingleClick(View view);
}
