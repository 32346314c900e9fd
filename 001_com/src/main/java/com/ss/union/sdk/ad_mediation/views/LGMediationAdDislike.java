/*
 * Declares the callback of a mediation native ad's dislike dialog: a chosen reason with its
 * position and value, a cancel, or a refusal.
 */
package com.ss.union.sdk.ad_mediation.views;

/** A mediation native ad's "not interested" dialog. */
public class LGMediationAdDislike {

    /** What the player did with the dialog. */
    public interface InteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
