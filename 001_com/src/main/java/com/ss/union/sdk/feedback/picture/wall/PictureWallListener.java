/*
 * Gets the paths still on the wall and those the player deleted when it closes.
 */
package com.ss.union.sdk.feedback.picture.wall;

import java.util.List;

/** Told when the picture wall closes: the pictures left and those deleted. */
public interface PictureWallListener {
    void onResult(List<String> remainPaths, List<String> deletePaths);
}
