/*
 * Wraps SweetAlertDialog so confirm and cancel listeners are written against c_SweetAlertDialog.
 * Each setter turns the caller's listener into a library listener that passes this instance on,
 * then returns this so calls can be chained. A null listener reaches the library as null.
 */
package com.lanvarel.aradlibrary.Public;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * SweetAlertDialog whose button listeners receive this class, so callers can keep working with
 * c_SweetAlertDialog inside onClick.
 */
public class c_SweetAlertDialog extends SweetAlertDialog {

    public interface OnSweetClickListener {
        void onClick(c_SweetAlertDialog sweetAlertDialog);
    }

    public c_SweetAlertDialog(Context context) {
        super(context);
    }

    /** @param alertType one of SweetAlertDialog's *_TYPE values (e.g. 5 = PROGRESS_TYPE). */
    public c_SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    public c_SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        super.setConfirmClickListener(b_wrap(listener));
        return this;
    }

    public c_SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        super.setCancelClickListener(b_wrap(listener));
        return this;
    }

    /**
     * The inner listener ignores the dialog the library hands it and calls back with the outer
     * instance it captured, so no cast is needed on the caller's side.
     */
    private SweetAlertDialog.OnSweetClickListener b_wrap(final OnSweetClickListener listener) {
        if (listener == null) return null;
        return new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                listener.onClick(c_SweetAlertDialog.this);
            }
        };
    }
}
