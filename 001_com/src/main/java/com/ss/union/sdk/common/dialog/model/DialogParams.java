/*
 * Plain holder of the fields DialogHelper reads into its builder.
 */
package com.ss.union.sdk.common.dialog.model;

/** What DialogHelper shows: a title, a text and one button. */
public class DialogParams {
    public boolean cancelable;
    public String title;
    public String content;
    public String button;
}
