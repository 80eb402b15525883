/*
 * Button whose typeface comes from c_Font for an integer text type read from the a_textTypeB XML
 * attribute. Buttons built in code, or without the attribute, use type -1. The font is applied
 * only outside the layout editor's preview.
 */
package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanvarel.aradlibrary.Public.c_Font;
import com.lanvarel.aradlibrary.R;

public class c_Button  extends Button {
    /**
     * Only the constructors read this, so changing it later does not change the typeface already
     * set.
     */
    public int a_textType = -1;

    //============= Constructors
    public c_Button(Context context)
    {
        super(context);
        // isInEditMode is true in the layout preview, where font loading is skipped.
        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    public c_Button(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        a_getTextType(context, attrs);
        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    public c_Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        a_getTextType(context, attrs);
        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    private void a_getTextType(Context context, AttributeSet attrs)
    {
        // The TypedArray is recycled in finally, so it is released even if getInt fails.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.c_Button, 0, 0);
        try {
            a_textType  = a.getInt(R.styleable.c_Button_a_textTypeB, -1);
        } finally {
            a.recycle();
        }
    }
}
