/*
 * AlertDialog builder that shows a PersianDatePicker with month names and stores the user's choice
 * in a public field. The positive button stores the chosen short date, the negative button stores
 * an empty string, and the neutral button only closes the dialog.
 */
package com.lanvarel.aradlibrary.Public;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanvarel.aradlibrary.Classes.PersianDatePicker;

public class c_DatePicker extends AlertDialog.Builder {

    /**
     * Stays null until a button sets it, and the neutral button leaves it unchanged. Nothing
     * notifies the caller, so the value can only be read from this field.
     */
    public String a_Result;
    public final PersianDatePicker a_DP;

    public c_DatePicker(Context context) {
        super(context);
        a_DP = new PersianDatePicker(getContext(), true);
        a_DP.displayMonthNames = true;
        setView(a_DP);

        setNegativeButton("بدون مقدار", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                a_Result = "";
                dialog.dismiss();
            }

        });
        setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                a_Result = a_DP.getDisplayPersianDate().getPersianShortDate();
                dialog.dismiss();
            }

        });
        setNeutralButton("انصراف", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
    }

}
