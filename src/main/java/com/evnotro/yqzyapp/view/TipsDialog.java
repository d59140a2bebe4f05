package com.evnotro.yqzyapp.view;

import android.app.Dialog;
import android.content.Context;

import com.evnotro.yqzyapp.R;

/**
 * A dialog that holds one layout, whose views findViewById finds.
 */
public class TipsDialog extends Dialog {
    public TipsDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static TipsDialog createTipsDialog(Context context, int layoutId) {
        TipsDialog dialog = new TipsDialog(context);
        dialog.setContentView(layoutId);
        return dialog;
    }
}
