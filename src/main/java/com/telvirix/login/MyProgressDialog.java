/*
 * An indeterminate progress dialog. show builds, titles and displays one in a single call and
 * returns it, so the caller can dismiss it later.
 */
package com.telvirix.login;

import android.content.Context;

import android.app.ProgressDialog;

/**
 * The SDK's loading dialog (UiUtils keeps one at a time).
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.show();
        return dialog;
    }
}
