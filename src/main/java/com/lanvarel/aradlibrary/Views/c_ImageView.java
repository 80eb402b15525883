/*
 * ImageView subclass that adds no behaviour; each constructor passes its arguments straight to the
 * matching ImageView constructor.
 */
package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class c_ImageView  extends ImageView {

    //============= Constructors
    public c_ImageView(Context context)
    {
        super(context);
    }

    public c_ImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public c_ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
