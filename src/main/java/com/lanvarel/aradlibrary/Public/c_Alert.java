/*
 * SweetAlertDialog subclass that colours its progress bar green when built. Each instance is its
 * own click listener and dismisses itself with animation when clicked. Static helpers show a new
 * modal alert, a toast built from the g_toast layout, or a snackbar.
 */
package com.lanvarel.aradlibrary.Public;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanvarel.aradlibrary.R;

public class c_Alert extends SweetAlertDialog implements SweetAlertDialog.OnSweetClickListener {

    /**
     * Class-wide slot of the dialog type; a_ShowAlert declares a local variable with the same
     * name, so it never writes to this field.
     */
    static SweetAlertDialog a_Alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Both constructors set the progress bar colour as soon as the base dialog is built.
     */
    public c_Alert(Context context){
        super(context);

        ProgressHelper p_progressHelper = this.getProgressHelper();
        p_progressHelper.setBarColor(Color.parseColor("#A5DC86"));
    }

    public c_Alert(Context context, int alertType) {
        super(context, alertType);

        ProgressHelper p_progressHelper = this.getProgressHelper();
        p_progressHelper.setBarColor(Color.parseColor("#A5DC86"));
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();

    }

    /**
     * Builds and shows a new dialog on every call; the bar colour set here repeats what the
     * constructor already did. A false a_Cancelable keeps the back key from closing the dialog.
     */
    public static void a_ShowAlert(Context a_Context, int a_AlertType, String a_title, String a_Content, String a_confirmText, boolean a_Cancelable) {

        c_Alert a_Alert = new c_Alert(a_Context, a_AlertType);
        ProgressHelper p_progressHelper = a_Alert.getProgressHelper();
        p_progressHelper.setBarColor(Color.parseColor("#A5DC86"));
        a_Alert.setTitleText(a_title);
        a_Alert.setContentText(a_Content);
        a_Alert.setCancelable(a_Cancelable);
        a_Alert.setConfirmText(a_confirmText);
        a_Alert.show();

    }

    /**
     * Uses a fixed Persian confirm label when the caller gives none.
     */
    public static void a_ShowAlert(Context a_Context, int a_AlertType, String a_title, String a_Content, boolean a_Cancelable) {
        a_ShowAlert(a_Context, a_AlertType, a_title, a_Content, "باشه", a_Cancelable);
    }

    /**
     * The text gets the IRANSansWeb face through c_CustomFont, because a_Vazir is passed as false.
     * A null isShortTime throws NullPointerException when it is unboxed.
     */
    public static void a_ShowToast(Context context, String message, Boolean isShortTime) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.g_toast, null);
        TextView txtMsg = view.findViewById(R.id.lbltext);
        c_CustomFont.a_ChangeFontByView(context, false, txtMsg);
        txtMsg.setText(message);
        Toast toast = new Toast(context);
        if (isShortTime) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(view);
        toast.show();

    }

    /**
     * The "Action" label is shown with a null listener; a null isShortTime throws on unboxing, the
     * same as the toast.
     */
    public static void a_ShowSnack(View p_View, String a_Message, Boolean isShortTime) {
        if (isShortTime) {
            Snackbar.make(p_View, a_Message, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        } else {
            Snackbar.make(p_View, a_Message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }

    }

}
