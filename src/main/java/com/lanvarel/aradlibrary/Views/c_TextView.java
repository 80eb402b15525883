package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvarel.aradlibrary.Public.c_Font;
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_Text;
import com.lanvarel.aradlibrary.R;

import java.util.HashMap;

/** Create a custom font textView class.
 */
public class c_TextView extends TextView {

    // Variables.
    public int a_textType = -1;

    /** Create a custom font textView class for using in class files not in XML.
     * @param context Context.
     */
    public c_TextView(Context context) {
        super(context);

        // Skipped in the layout editor, where loading the custom font would fail. This constructor
        // has no attributes, so a_textType stays -1.
        if (!isInEditMode()) {
            Typeface tf = c_Font.a_getTypeface(context, a_textType);
            setTypeface(tf);
        }
    }

    /** Create a custom font textView class for using in XML.
     * @param context Context.
     * @param attrs Attributes
     */
    public c_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get text type from attr (should be put before setTypeface)
        a_getTextType(context, attrs);

        if (!isInEditMode()) {
            Typeface tf = c_Font.a_getTypeface(context, a_textType);
            setTypeface(tf);
        }
    }

    /** Create a custom font textView class for using in XML.
     * @param context Context.
     * @param attrs Attributes
     */
    public c_TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get text type from attr (should be put before setTypeface)
        a_getTextType(context, attrs);

        if (!isInEditMode()) {
            Typeface tf = c_Font.a_getTypeface(context, a_textType);
            setTypeface(tf);
        }
    }

    /**
     * Get text type (Bold - Normal - thin ...) from attr
     * @param context Current context.
     * @param attrs Attributes.
     */
    private void a_getTextType(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.c_TextView, 0, 0);
        try {
            a_textType = typedArray.getInt(R.styleable.c_TextView_a_textTypeT, -1);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Get TextView value.
     * @return value as String.
     */
    public String a_getText() {
        return getText().toString();
    }

    /**
     * Get Text value.
     * @return value as String either numeric value (clear format).
     */
    public String a_getValue() {
        return c_Text.a_getValue(getText().toString());
    }

    /**
     * Set text value with support null input.
     * @param a_text string input.
     */
    public void a_setText(Object a_text) {
        // A null input clears the text. Besides null-like values, only Number, String and HashMap
        // are shown; any other type clears the text.
        if (String.valueOf(a_text).toLowerCase().equals("null"))
            setText("");
        else if (a_text instanceof Number)
            setText("" + a_text);
        else if (a_text instanceof String)
            setText(a_text.toString().trim());
        else if (a_text instanceof HashMap)
            setText(a_text.toString().trim());
        else
            setText("");
    }

    /**
     * Set text with number format mask xxx,xxx, ...
     * @param a_value Input value.
     */
    public void a_setNumber(Object a_value) {
        a_setText(c_Public.a_setNumberFormat(a_value));
    }

    /**
     * Set text with number format mask xxx,xxx,xxx.
     * @param a_value Input value.
     */
    public void a_setCash(Object a_value) {
        a_setText(c_Public.a_setCashFormat(a_value));
    }
}
