package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.lanvarel.aradlibrary.R;

/** Declare switch styles.
 */
public class c_Switch extends SwitchCompat {

    public c_Switch(Context context) {
        // Every constructor wraps the context with the SWITCH_GR theme, so that style always
        // applies, whatever theme the caller's context carries.
        super(new ContextThemeWrapper(context, R.style.SWITCH_GR));
    }

    public c_Switch(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.SWITCH_GR), attrs);
    }

    public c_Switch(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextThemeWrapper(context, R.style.SWITCH_GR), attrs, defStyle);
    }

    /**
     * Get logical value from control.
     * @return return Boolean.
     */
    public boolean a_getValue() {
        return this.isChecked();
    }

    /**
     * Set logical value for control.
     * @param a_value string value (1|0|true|false)
     */
    public void a_setValue(String a_value) {
        // Only "1" or "true" in any case is true; any other text, including "yes", unchecks the
        // switch. A null string throws.
        if (a_value.equals("1") || a_value.toLowerCase().equals("true")) {
            this.setChecked(true);
        } else {
            this.setChecked(false);
        }
    }

    /**
     * Set logical value for control.
     * @param a_value Boolean value
     */
    public void a_setValue(Boolean a_value) {
        // A null Boolean throws when it is unboxed for setChecked.
        this.setChecked(a_value);
    }
}
