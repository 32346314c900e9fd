/*
 * Gives each SDK page the same start: onCreate shows the subclass's layout and then calls
 * initViews.
 */
package com.ss.union.sdk.article.base.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** An SDK page: shows its layout, then lets the subclass set up its views. */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that the subclass can find its views in it.
        setContentView(getLayoutId());
        initViews();
    }

    public abstract int getLayoutId();

    public void initViews() {
    }
}
