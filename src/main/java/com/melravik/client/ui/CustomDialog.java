/*
 * Stores dialog text, title, text colour and background resource through prepareDialog; show
 * creates a title-less Dialog on the stored context.
 */
package com.melravik.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class CustomDialog {
    private String textString;
    private String titleString;
    private int backgroundResource;
    private int dialogTextColor;

    Context context;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public void prepareDialog(int textColor, int backgroundResource, String textString, String titleString) {
        this.dialogTextColor = textColor;
        this.backgroundResource = backgroundResource;
        this.textString = textString;
        this.titleString = titleString;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither a touch outside nor the back key cancels this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
}
