/*
 * Names the pages a MainDialog can open and the ways it can enter and leave the screen.
 */
package com.ss.union.sdk.base.flow;

/** What a MainDialog can show ("flow_type") and how it comes in and goes ("flow_animation"). */
public class FlowConfig {
    /** The nickname page (UpdateNickNameFragment); the param may be its UpdateCallback. */
    public static final int FLOW_NICK_NAME = 1;
    /** The feedback's picture wall (PictureWallFragment); the param may be its PictureWallListener. */
    public static final int FLOW_PICTURE_WALL = 2;

    public enum AnimationType {
        DEFAULT(0),
        RIGHT(1),
        LEFT(2),
        BOTTOM(3),
        TOP(4),
        NONE(5);

        /**
         * The number stored for each animation, from 0 for DEFAULT up to 5 for NONE.
         */
        public final int value;

        AnimationType(int value) {
            this.value = value;
        }
    }
}
