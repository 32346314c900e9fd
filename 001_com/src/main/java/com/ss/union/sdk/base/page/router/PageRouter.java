/*
 * Opens the feedback's picture pages: a picture wall in a MainDialog, and a dialog for choosing
 * where a new picture comes from.
 */
package com.ss.union.sdk.base.page.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.MainDialog;
import com.ss.union.sdk.base.flow.FlowConfig;
import com.ss.union.sdk.feedback.picture.select.PictureSourceCallback;
import com.ss.union.sdk.feedback.picture.wall.PictureWallConfig;
import com.ss.union.sdk.feedback.picture.wall.PictureWallListener;

/** Opens the feedback's picture pages: the picture wall, and the choice of a picture's source. */
public class PageRouter {

    /** The pictures full screen in a MainDialog; the listener hears which were kept and deleted. */
    public static void openPictureWall(Activity activity, PictureWallConfig config, PictureWallListener listener) {
        // The args carry flow_type, which FlowManager.FragmentFactory reads to build a
        // PictureWallFragment, alongside the wall's own settings from config.
        Bundle args = new Bundle();
        args.putInt("flow_type", FlowConfig.FLOW_PICTURE_WALL);
        args.putStringArrayList("picture_paths", config.paths);
        args.putInt("init_position", config.position);
        args.putBoolean("show_delete", config.deletable);
        MainDialog dialog = new MainDialog();
        dialog.setArguments(args);
        // The listener goes in as the dialog's param; FragmentFactory.create attaches a
        // PictureWallListener param as the wall's listener and ignores null.
        dialog.setParam(listener);
        dialog.show(activity.getFragmentManager(), "lg_picture_wall");
    }

    /** Camera or album, or nothing when the player cancels; nothing without an Activity. */
    public static void showPictureSourceDialog(Activity activity, final PictureSourceCallback callback) {
        if (activity == null) return;
        ResourceUtil res = ResourceUtil.getInstance();
        // The order of these two items decides the callback: index 0 takes a photo, and every
        // other index picks from the album.
        String[] sources = {res.getString("lg_picture_take_photo"), res.getString("lg_picture_from_album")};
        // The cancel button has no listener, so it only closes the dialog and neither callback
        // runs.
        new AlertDialog.Builder(activity)
                .setItems(sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) callback.onTakePhoto();
                        else callback.onPickFromAlbum();
                    }
                })
                .setNegativeButton(res.getString("lg_cancel"), null)
                .show();
    }
}
