/*
 * Declares how a presenter is handed to the view it drives, through setPresenter.
 */
package com.ss.union.login.sdk.mvp;

/** A view of the login pages, driven by its presenter. */
public interface BaseView<P> {
    void setPresenter(P presenter);
}
