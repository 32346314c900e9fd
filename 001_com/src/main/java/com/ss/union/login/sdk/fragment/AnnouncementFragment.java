/*
 * Shows a list of announcements one page at a time, with one fragment per entry. newInstance packs
 * the whole list and an index into the arguments. initViews shows the entry at that index, records
 * it in the game log database, and wires the button either to stack a new instance for index + 1
 * or to end the flow on the last entry. An entry with both a click name and a click URL also gets
 * a link button that opens the SDK browser.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ss.union.gamecommon.db.GameLogDatabase;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.AnnounceInfo;

import java.util.ArrayList;

/**
 * Shows the announcements one after another, each with its image when it has one, and records
 * when each was shown; the last one's button closes the page.
 */
public class AnnouncementFragment extends AbsMobileFragment {
    private static final String KEY_INDEX = "index";

    /**
     * Every page carries the full list, so each later page can build its successor from its own
     * arguments without shared state.
     */
    public static Fragment newInstance(ArrayList<AnnounceInfo> announces, int index) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(MobileActivity.BUNDLE_ANNOUNCE_KEY, announces);
        args.putInt(KEY_INDEX, index);
        AnnouncementFragment fragment = new AnnouncementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_notice";
    }

    @Override
    protected void initViews() {
        final ArrayList<AnnounceInfo> announces = getArguments().getParcelableArrayList(MobileActivity.BUNDLE_ANNOUNCE_KEY);
        final int index = getArguments().getInt(KEY_INDEX);
        // A missing list or an index at or past the end closes the flow at once; for example, an
        // empty list with index 0 ends here.
        if (announces == null || index >= announces.size()) {
            finishFlow(null);
            return;
        }
        final AnnounceInfo announce = announces.get(index);
        ((TextView) findViewByName("lg_notice_title")).setText(announce.title);
        ((TextView) findViewByName("lg_notice_content")).setText(announce.content);
        if (!TextUtils.isEmpty(announce.image)) {
            ImageView image = findViewByName("lg_notice_image");
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(announce.image).into(image);
        }
        // The insert happens when the page is built, so it runs even if the player never presses a
        // button.
        GameLogDatabase.getInstance(requireContext()).insertAnnounce(announce);
        // With three entries, index 2 is the last one: its button reads lg_close and ends the
        // flow, while indices 0 and 1 read lg_announce_next and open the next page.
        final boolean last = index == announces.size() - 1;
        Button next = findViewByName("lg_notice_primary_btn");
        next.setText(getResString(last ? "lg_close" : "lg_announce_next"));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (last) finishFlow(null);
                else navigateTo(newInstance(announces, index + 1));
            }
        });
        // Both the name and the URL must be non-empty; otherwise the secondary button keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(announce.clickName) && !TextUtils.isEmpty(announce.clickUrl)) {
            Button link = findViewByName("lg_notice_secondary_btn");
            link.setVisibility(View.VISIBLE);
            link.setText(announce.clickName);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileActivity.startBrowser(getActivity(), announce.clickUrl, announce.title, false);
                }
            });
        }
    }
}
