/*
 * Radio button whose typeface comes from c_Font, like c_Button. It reads the text type from the
 * c_Button styleable's a_textTypeB attribute, so one XML attribute drives both widgets. Without
 * the attribute, or when built in code, it uses type -1. No font is set in the layout editor's
 * preview.
 */
package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.lanvarel.aradlibrary.Public.c_Font;
import com.lanvarel.aradlibrary.R;

public class c_RadioButton extends AppCompatRadioButton {
    /**
     * Only the constructors read this, so setting it afterwards leaves the typeface unchanged.
     */
    public int a_textType = -1;

    //============= Constructors
    public c_RadioButton(Context context)
    {
        super(context);
        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    public c_RadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        a_getTextType(context, attrs);
        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    public c_RadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        a_getTextType(context, attrs);
        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    private void a_getTextType(Context context, AttributeSet attrs)
    {
        // Recycled in finally, so the TypedArray is released even if reading fails.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.c_Button, 0, 0);
        try {
            a_textType  = a.getInt(R.styleable.c_Button_a_textTypeB, -1);
        } finally {
            a.recycle();
        }
    }
}
