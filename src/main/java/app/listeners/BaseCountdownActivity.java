package app.listeners;

import android.os.Bundle;

import base.BaseActivity;

public abstract class BaseCountdownActivity extends BaseActivity {

    public abstract int getLayoutId();

    public abstract void initData();

    public void initViews() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before initData and initViews, so both can reach views. initViews
        // defaults to a no-op.
        setContentView(getLayoutId());
        initData();
        initViews();
    }
}
