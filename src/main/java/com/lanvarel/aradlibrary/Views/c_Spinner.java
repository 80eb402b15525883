package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_Font;
import com.lanvarel.aradlibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Spinner with more features than native spinner.
 */
@SuppressWarnings("unchecked")
public class c_Spinner extends AppCompatSpinner {

    // Variables.
    public static int a_textType = -1;

    public c_Spinner(Context context) {
        super(context);
    }

    public c_Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get text type from attr (should be put before setTypeface)
        a_getTextType(context, attrs);
    }

    public c_Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get text type from attr (should be put before setTypeface)
        a_getTextType(context, attrs);
    }

    /**
     * Get text type (Bold - Normal - thin ...) from attr
     * @param context Current context.
     * @param attrs Attributes.
     */
    private void a_getTextType(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.c_Spinner, 0, 0);
        try {
            // a_textType is static, so the value read here is shared by every c_Spinner and by
            // every adapter built by a_cnvList2ArrAdapter; the last spinner inflated wins. -1 is
            // kept when the attribute is absent.
            a_textType = typedArray.getInt(R.styleable.c_Spinner_a_textTypeS, -1);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Fill spinner with string result of a stored procedure with ID and text fields.
     * @param context Current context.
     * @param a_JStingInput Input string arrayString of Json (Simple array list)
     * @param a_KeyField Key field of data set that will fill int each item.
     * @param a_TextField Text field of data set that will fill int each item.
     * @param a_AddFirstEmptyRecord Add "select item" in first of list
     */
    public void a_fillItems(Context context, String a_JStingInput, String a_KeyField, String a_TextField, Boolean a_AddFirstEmptyRecord) {

        // Check for valid input.
        if (a_JStingInput.toLowerCase().equals("[]") || a_JStingInput.toLowerCase().equals("") || a_JStingInput.toLowerCase().equals("null")) return;

        // ------ Fill spinner.
        List<HashMap<String, Object>> a_listInput = c_ArrayUtil.a_cnvJString2List(a_JStingInput, true, false);
        if (a_listInput == null || a_listInput.size() == 0) return;

        a_fillItems(context, a_listInput, a_KeyField, a_TextField, a_AddFirstEmptyRecord, "");

    }


    // ======= Fill items
    public void a_fillItems(Context a_Context, List<HashMap<String, Object>> a_listInput, String a_KeyField, String a_TextField, Boolean a_AddFirstEmptyRecord) {
        a_fillItems(a_Context, a_listInput, a_KeyField, a_TextField, a_AddFirstEmptyRecord, "");
    }

    /**
     * Fill spinner from list.
     * @param a_Context Current context
     * @param a_listInput List of records to show.
     * @param a_KeyField Key field
     * @param a_TextField text field
     * @param a_AddFirstEmptyRecord Add first item as empty row
     * @param a_FirstEmptyRecordText Text of first item (the select text by default)
     */
    public void a_fillItems(Context a_Context, List<HashMap<String, Object>> a_listInput, String a_KeyField, String a_TextField, Boolean a_AddFirstEmptyRecord, String a_FirstEmptyRecordText) {
        ArrayAdapter m_Adapter = a_cnvList2ArrAdapter(a_Context, a_listInput, a_KeyField, a_TextField, a_AddFirstEmptyRecord, a_FirstEmptyRecordText);
        this.setAdapter(m_Adapter);

        // If the first item is select element then the index of first item will chose
        int a_minIndex = 0;
        if (a_AddFirstEmptyRecord) a_minIndex = 1;
        // Auto-select only when there is exactly one real record. a_listInput is the caller's
        // list, without the placeholder, so its size counts the real records only.
        if (a_listInput.size() == 1) a_SetIndex(a_minIndex);
    }

    public int a_GetIdIndex(String a_id) {
        return a_GetKeyIndex("Id", a_id);
    }

    public int a_GetKeyIndex(String a_Key, String a_value) {
        try {
            for (int i = 0; i < getCount(); i++) {
                HashMap<String, Object> value = (HashMap<String, Object>) getItemAtPosition(i);
                // Only the stored value is trimmed; a_value is compared as given, so callers must
                // pass it without surrounding spaces.
                Object a_current = value.get(a_Key);
                if (a_current != null && a_current.toString().trim().equals(a_value)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0 is returned both for "not found" and for a match at index 0, so a miss selects the
        // first item. A row that lacks a_Key, such as the placeholder, is skipped.
        return 0;
    }

    public void a_SetIndex(int a_index) {
        setSelection(a_index);
    }

    /** Select the item with ID = (a_ID)
     * @param a_ID ID of item.
     */
    public void a_SetValue(String a_ID) {
        setSelection(a_GetIdIndex(a_ID));
    }

    /** Select the item with column = (a_value)
     * @param a_key key to search.
     * @param a_value value to search.
     */
    public void a_SetValue(String a_key, String a_value) {
        setSelection(a_GetKeyIndex(a_key, a_value));
    }

    /** Return the ID of selected item (single selection states only)
     * @return ID of selected item.
     */
    public String a_getSelectedId() {
        String a_result = "";

        try {
            HashMap<String, Object> selRecord = (HashMap<String, Object>) this.getSelectedItem();
            // Any failure, such as no selection, a missing "Id" key or a non-HashMap item, is
            // caught and gives "".
            a_result = selRecord.get("Id").toString();
        } catch (Exception ex) {
            a_result = "";
            ex.printStackTrace();
        }

        return a_result;
    }

    /** Return the value of a field of selected item (single selection states only)
     * @return Value of selected item.
     */
    public Object a_getSelectedField(String a_key) {
        Object a_result = "";

        try {
            HashMap<String, Object> selRecord = (HashMap<String, Object>) this.getSelectedItem();
            // A missing key gives null here, while an exception gives "", so callers must handle
            // both.
            a_result = selRecord.get(a_key);
        } catch (Exception ex) {
            a_result = "";
            ex.printStackTrace();
        }

        return a_result;
    }

    // ====== Helper functions.
    /** Convert String to Spinner adapter.
     * @param a_Context Current context.
     * @return convert list to adapter for spinners.
     */
    public static ArrayAdapter a_cnvJstring2ArrAdapter(Context a_Context, String a_JStingInput, String a_KeyField, String a_TextField, Boolean a_AddFirstEmptyRecord) {
        List<HashMap<String, Object>> a_listInput = c_ArrayUtil.a_cnvJString2List(a_JStingInput, false, false);
        // Unlike the String overload of a_fillItems, there is no null check on the parsed list
        // here.
        if (a_listInput.size() == 0) return null;
        return a_cnvList2ArrAdapter(a_Context, a_listInput, a_KeyField, a_TextField, a_AddFirstEmptyRecord, "");
    }

    // ======= Convert Hash Array to Spinner adapter
    /** Convert List to Spinner adapter.
     * @param a_Context Current context.
     * @param a_ListInput list array of data fields.
     * @param a_KeyField Key field of data set that will fill int each item.
     * @param a_TextField Text field of data set that will fill int each item.
     * @param a_AddFirtsEmptyRecord If make true will add an empty item as first item.
     * @param a_FirstEmptyRecordText The description of first item that can be click.
     * @return convert list to adapter for spinners.
     */
    public static ArrayAdapter a_cnvList2ArrAdapter(final Context a_Context, List<HashMap<String, Object>> a_ListInput, final String a_KeyField, final String a_TextField, Boolean a_AddFirtsEmptyRecord, String a_FirstEmptyRecordText) {

        // Copy list to avoid Edit it after Adapter make
        final List<HashMap<String, Object>> m_ListInput = new ArrayList<>(a_ListInput);

        // Add first record.
        if (a_FirstEmptyRecordText.equals("")) {
            // Fallback label for the leading placeholder row, used only when a_AddFirtsEmptyRecord
            // is true; an empty a_FirstEmptyRecordText means "use the default".
            a_FirstEmptyRecordText = "\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f";
        }

        if (a_AddFirtsEmptyRecord) {
            HashMap<String, Object> a_RowItem = new HashMap<String, Object>();
            // The placeholder row has key "0", so a_getSelectedId returns "0" while it is
            // selected, and a real record with key "0" cannot be told apart from it.
            a_RowItem.put(a_KeyField, "0");
            a_RowItem.put(a_TextField, a_FirstEmptyRecordText);
            m_ListInput.add(0, a_RowItem);
        }


        // ------ Fill spinner.
        return new ArrayAdapter<HashMap<String, Object>>(a_Context,
                android.R.layout.simple_list_item_1, m_ListInput) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) view = LayoutInflater.from(a_Context).inflate(android.R.layout.simple_list_item_1, null);

                HashMap<String, Object> a_record = m_ListInput.get(position);
                TextView tv = view.findViewById(android.R.id.text1);
                // Every record must hold a_TextField with a non-null value, or this throws while
                // the list is drawn.
                tv.setText(a_record.get(a_TextField).toString());
                // Reads the static a_textType at draw time, not when the adapter was built, so a
                // spinner inflated later changes the font of rows drawn afterwards.
                tv.setTypeface(c_Font.a_getTypeface(a_Context, a_textType));

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Normal Android way of dealing with Views
                View view = convertView;
                if (view == null) view = LayoutInflater.from(a_Context).inflate(android.R.layout.simple_list_item_1, null);

                HashMap<String, Object> a_record = m_ListInput.get(position);
                TextView tv = view.findViewById(android.R.id.text1);
                tv.setText(a_record.get(a_TextField).toString());
                tv.setTypeface(c_Font.a_getTypeface(a_Context, a_textType));

                return view;
            }
        };

    }

}
