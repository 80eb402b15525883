/*
 * ImageButton subclass that adds no behaviour; each constructor passes its arguments straight to
 * the matching ImageButton constructor.
 */
package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class c_ImageButton  extends ImageButton {

    //============= Constructors
    public c_ImageButton(Context context)
    {
        super(context);
    }

    public c_ImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public c_ImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
