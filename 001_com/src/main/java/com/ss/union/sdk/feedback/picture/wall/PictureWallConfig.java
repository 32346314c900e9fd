/*
 * Input of the picture wall. position indexes paths for the first picture, and deletable allows
 * removing pictures.
 */
package com.ss.union.sdk.feedback.picture.wall;

import java.util.ArrayList;

/** What the picture wall shows: the pictures, the one shown first, and whether they can be deleted. */
public class PictureWallConfig {
    public ArrayList<String> paths;
    public int position;
    public boolean deletable;
}
