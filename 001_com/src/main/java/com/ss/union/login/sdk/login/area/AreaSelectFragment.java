/*
 * Builds its list from the area pairs given to newInstance, one row per pair, with key and value
 * joined by two spaces. Picking a row and pressing back both go through pick, which removes this
 * fragment from its parent manager and then tells the listener the pair, or null on back, with
 * both flags always false. The listener is not kept in the arguments, so it has to be set again on
 * a recreated fragment.
 */
package com.ss.union.login.sdk.login.area;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;
import com.ss.union.login.sdk.model.KeyValuePair;

import java.util.ArrayList;

/**
 * Picks the phone number's area: a list of "name value" rows laid over the phone page. Picking
 * one tells the listener and removes the picker; back without a pick tells it null.
 */
public class AreaSelectFragment extends AbsMobileFragment implements FragmentUtils.BackPressHandler {
    private static final String KEY_TITLE = "area_title";
    private static final String KEY_AREAS = "areas";
    /**
     * Set only through setListener; when null, a pick still removes the picker but tells no one.
     */
    private AreaSelectListener listener;

    public static AreaSelectFragment newInstance(String title, ArrayList<KeyValuePair> areas, Bundle pageOption) {
        // Copies pageOption so the caller's bundle stays unchanged, then puts the title and list
        // on top, replacing any keys with the same names.
        Bundle args = pageOption == null ? new Bundle() : new Bundle(pageOption);
        args.putString(KEY_TITLE, title);
        // The list goes into the arguments, so initViews can read it back after the fragment is
        // recreated.
        args.putSerializable(KEY_AREAS, areas);
        AreaSelectFragment fragment = new AreaSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_area_select";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        ((TextView) findViewByName("lg_area_title")).setText(getArguments().getString(KEY_TITLE));
        final ArrayList<KeyValuePair> areas = (ArrayList<KeyValuePair>) getArguments().getSerializable(KEY_AREAS);
        ArrayList<String> rows = new ArrayList<>();
        for (KeyValuePair area : areas) {
            rows.add(area.key + "  " + area.value);
        }
        ListView list = findViewByName("lg_area_list");
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows were added in list order, so the clicked position indexes areas directly.
                pick(areas.get(position));
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        pick(null);
        // Back is always consumed here, so the host does not handle it too.
        return true;
    }

    private void pick(KeyValuePair area) {
        // commitAllowingStateLoss lets the removal go ahead even after state is saved, though it
        // may then be lost on restore.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null) listener.onAreaSelected(area, false, false);
    }
}
