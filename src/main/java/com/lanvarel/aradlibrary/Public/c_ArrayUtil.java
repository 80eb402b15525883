/*
 * Turns JSON array text into lists of string-keyed maps, one map per object, with optional
 * row-number and "show" entries. It also removes the maps whose value under a given key matches a
 * string.
 */
package com.lanvarel.aradlibrary.Public;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c_ArrayUtil {

    /**
     * Matches are collected first and removed afterwards, because removing inside the for-each
     * would throw ConcurrentModificationException. Values are compared by toString, so an Integer
     * 5 matches "5". Maps without the key are kept, and any exception is printed and swallowed.
     */
    public static void a_lstRemoveKeyValue(List<HashMap<String, Object>> p_MainLst, String p_Key, String p_FilterValue) {
        try {
            List<HashMap<String, Object>> itemsToRemove = new ArrayList<>();
            for (HashMap<String, Object> wrapper : p_MainLst) {
                if (wrapper.get(p_Key) != null && wrapper.get(p_Key).toString().equals(p_FilterValue)) {
                    itemsToRemove.add(wrapper);
                }
            }
            p_MainLst.removeAll(itemsToRemove);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the text does not parse as a JSON array, so callers must check for null.
     */
    public static List<HashMap<String, Object>> a_cnvJString2List (String a_JSONStr, boolean a_SupportRowNumber,  boolean a_SupportShow){
        try {
            return a_cnvJArray2List(new JSONArray(a_JSONStr), a_SupportRowNumber, a_SupportShow);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Values whose text is "null" in any case, including JSON null, become "". Keys "show" and
     * "RowN" overwrite data keys with the same name. For [{"a":null},{"a":2}] with row numbers on,
     * the result is [{a:"",RowN:1},{a:2,RowN:2}]. If an element is not an object, the loop stops
     * and the rows built so far are returned.
     */
    public static List<HashMap<String, Object>> a_cnvJArray2List (JSONArray a_JSONArray, boolean a_SupportRowNumber,  boolean a_SupportShow){
        List<HashMap<String, Object>> a_ArrayList;
        a_ArrayList = new ArrayList<>();
        JSONObject jsonobject;

        try {
            for (int a_Iterator = 0; a_Iterator < a_JSONArray.length(); a_Iterator++) {
                jsonobject = a_JSONArray.getJSONObject(a_Iterator);
                Iterator<String> a_Keys = jsonobject.keys();
                HashMap<String, Object> a_Values = new HashMap<>();

                while (a_Keys.hasNext()) {
                    String a_Key = a_Keys.next();
                    try {
                        a_Values.put(a_Key, jsonobject.get(a_Key).toString().toLowerCase().equals("null") ? "" : jsonobject.get(a_Key));
                    }catch (JSONException jex){ }
                }
                if (a_SupportShow) {
                    a_Values.put("show", false);
                }
                if (a_SupportRowNumber){
                    a_Values.put("RowN", a_Iterator + 1);
                }
                a_ArrayList.add(a_Values);
            }
        } catch (JSONException e) {
        }
        return a_ArrayList;
    }
}
