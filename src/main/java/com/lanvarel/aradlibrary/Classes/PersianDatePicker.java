package com.lanvarel.aradlibrary.Classes;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Persian date picker: three wheels for year, month and day, starting at today. The day wheel
 * follows the length of the chosen month (Esfand has 30 days in leap years).
 */
public class PersianDatePicker extends LinearLayout {

    /**
     * Index 0 is month 1. setDisplayedValues needs at least max - min + 1 = 12 entries.
     */
    private static final String[] a_MonthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /** Month wheel shows names when true, numbers when false; read when the view is shown. */
    public boolean displayMonthNames;

    private final NumberPicker a_Year, a_Month, a_Day;

    public PersianDatePicker(Context context, boolean displayMonthNames) {
        super(context);
        this.displayMonthNames = displayMonthNames;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        int[] a_Today = new PersianCalendar().getPersianDate();
        // The wheel runs from 100 years before to 50 years after the current Persian year.
        a_Year = b_addPicker(context, a_Today[0] - 100, a_Today[0] + 50, a_Today[0]);
        a_Month = b_addPicker(context, 1, 12, a_Today[1]);
        // The day range starts at the length of today's month; the listener below keeps it in step
        // after that.
        a_Day = b_addPicker(context, 1, PersianCalendar.getMonthLength(a_Today[0], a_Today[1]), a_Today[2]);
        b_showMonthNames();

        NumberPicker.OnValueChangeListener a_Listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // setMaxValue also pulls a day past the new month end back to its last day.
                a_Day.setMaxValue(PersianCalendar.getMonthLength(a_Year.getValue(), a_Month.getValue()));
            }
        };
        // Only the year and the month change a month's length, so the day wheel needs no listener.
        a_Year.setOnValueChangedListener(a_Listener);
        a_Month.setOnValueChangedListener(a_Listener);
    }

    private NumberPicker b_addPicker(Context context, int a_Min, int a_Max, int a_Value) {
        NumberPicker a_Picker = new NumberPicker(context);
        a_Picker.setMinValue(a_Min);
        a_Picker.setMaxValue(a_Max);
        a_Picker.setValue(a_Value);
        // Wheel only: no keyboard pops up for the number field.
        a_Picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 gives the three wheels equal shares of the row.
        addView(a_Picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return a_Picker;
    }

    private void b_showMonthNames() {
        a_Month.setDisplayedValues(displayMonthNames ? a_MonthNames : null);
    }

    @Override
    protected void onAttachedToWindow() {
        // c_DatePicker sets displayMonthNames after the constructor, so it is applied here again.
        b_showMonthNames();
        super.onAttachedToWindow();
    }

    /** The picked date. */
    public PersianCalendar getDisplayPersianDate() {
        PersianCalendar a_Date = new PersianCalendar();
        // Only the date is replaced; the time of day stays the current time.
        a_Date.setPersianDate(a_Year.getValue(), a_Month.getValue(), a_Day.getValue());
        return a_Date;
    }
}
