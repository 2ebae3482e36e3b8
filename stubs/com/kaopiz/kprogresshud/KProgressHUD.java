// Stand-in for KProgressHUD, a progress HUD library that the package registries here do not
// serve. It shows the HUD as a plain indeterminate android.app.ProgressDialog.
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builder-style progress HUD. The settings are collected by the setters and applied by show().
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private Context context;
    private ProgressDialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private boolean cancellable = true;
    private int animationSpeed = 1;
    // Below 0 means "not set": the dialog keeps its theme's dim amount.
    private float dimAmount = -1f;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    // The spinner of ProgressDialog is the only style, so style and speed are only kept.
    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD setAnimationSpeed(int animationSpeed) {
        this.animationSpeed = animationSpeed;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setIndeterminate(true);
            dialog.setMessage(label);
            dialog.setCancelable(cancellable);
            if (dimAmount >= 0f && dialog.getWindow() != null) {
                dialog.getWindow().setDimAmount(dimAmount);
            }
            dialog.show();
        }
        return this;
    }
}
