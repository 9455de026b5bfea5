/*
 * Abstract dialog base that passes both constructors straight to android.app.Dialog and leaves
 * setText, the one method each subclass must supply, to show a given text.
 */
package com.dradator.sqseller.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Base of the app's dialogs that show a tip text.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public abstract void setText(String text);
}
