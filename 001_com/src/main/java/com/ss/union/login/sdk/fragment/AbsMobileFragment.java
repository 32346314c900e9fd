package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.activity.MobileActivity;

/** A page of MobileActivity: its layout and views by resource name, and the way out. */
public abstract class AbsMobileFragment extends Fragment {

    protected abstract String getLayoutName();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getInstance().getLayoutId(getLayoutName()), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByName(String name) {
        return (T) getView().findViewById(ResourceUtil.getInstance().getResId("id", name));
    }

    protected String getResString(String name) {
        return ResourceUtil.getInstance().getString(name);
    }

    /** Shows the next page on top of this one. */
    protected void navigateTo(Fragment fragment) {
        ((MobileActivity) getActivity()).showFragment(fragment);
    }

    /** Ends the flow: the Activity closes with RESULT_OK and the given data. */
    protected void finishFlow(Intent data) {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
