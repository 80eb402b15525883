/*
 * EditText that takes its typeface from c_Font for an integer text type read from the a_textTypeE
 * attribute. The same type also sets its keyboard and input watcher. a_getValue leaves the
 * conversion of the text to c_Text, and a_setText writes numbers as whole digits and strings or
 * HashMaps as their toString. The one-arg constructor reads no attributes, so it keeps type -1 and
 * gets only the default font.
 */
package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanvarel.aradlibrary.Public.c_Font;
import com.lanvarel.aradlibrary.Public.c_Text;
import com.lanvarel.aradlibrary.R;

import java.text.DecimalFormat;
import java.util.HashMap;

public class c_EditText  extends EditText  {

    /**
     * Stays -1 until a_getTextType reads the attribute, and is also -1 when the attribute is
     * missing.
     */
    public int a_textType = -1;

    //============= Constructors
    public c_EditText(Context context)
    {
        super(context);
        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    public c_EditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The type must be read before the switch and the font lookup, because both depend on it.
        a_getTextType(context, attrs);

        // Types 0 and 2 get a numeric keyboard and a c_Text watcher; type 5 gets only the signed
        // numeric keyboard.
        switch (a_textType) {
            case 0: // ========================= Unsigned Numeric
                setInputType(InputType.TYPE_CLASS_NUMBER);
                addTextChangedListener(new c_Text(this));
                break;
            case 5: // ========================= Signed Numeric
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 2: // ========================= Number
                setInputType(InputType.TYPE_CLASS_NUMBER);
                addTextChangedListener(new c_Text(this));
                break;
            default:
                break;
        }

        // In the layout preview isInEditMode is true, and font loading is skipped.
        if (!isInEditMode()) {

            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    public c_EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        a_getTextType(context, attrs);

        // Makes the same keyboard and watcher choice as the two-arg constructor.
        switch (a_textType) {
            case 0: // ========================= Unsigned Numeric
                setInputType(InputType.TYPE_CLASS_NUMBER);
                addTextChangedListener(new c_Text(this));
                break;
            case 5: // ========================= Signed Numeric
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 2: // ========================= Number
                setInputType(InputType.TYPE_CLASS_NUMBER);
                addTextChangedListener(new c_Text(this));
                break;
            default:
                break;
        }

        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
    }

    private void a_getTextType(Context context, AttributeSet attrs)
    {
        // Recycled in finally, so the TypedArray is released even if reading fails.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.c_EditText, 0, 0);
        try {
            a_textType  = a.getInt(R.styleable.c_EditText_a_textTypeE, -1);
        } finally {
            a.recycle();
        }
    }


    // ============================================================= Methods
    public String a_getText() {
        return this.getText().toString();
    }

    public String a_getValue() {
        // The conversion is done entirely by c_Text.a_getValue on the current text.
        return c_Text.a_getValue(this.getText().toString());
    }
    /**
     * A null value or the text "null" in any letter case clears the field. Types other than
     * Number, String and HashMap, such as Boolean, also clear it.
     */
    public void a_setText(Object a_Value) {
        // String.valueOf turns null into "null", which is how a null value reaches the clearing
        // branch.
        String a_Str = String.valueOf(a_Value).toLowerCase();
        if (a_Str.equals("null"))
            this.setText("");
        else {
            if (a_Value instanceof Number) {
                // The pattern has no decimal part, so fractions are rounded with DecimalFormat's
                // default half-even mode, and no grouping separators appear. For example, 1500
                // shows "1500", 2.5 shows "2" and 3.5 shows "4".
                DecimalFormat formatter = new DecimalFormat("############");
                this.setText(formatter.format(Double.parseDouble(a_Value.toString())));
            } else if (a_Value instanceof String) {
                this.setText(a_Value.toString());
            } else if (a_Value instanceof HashMap) {
                this.setText(a_Value.toString());
            } else
                this.setText("");
        }
    }



}
