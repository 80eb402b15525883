/*
 * Notice board screen whose grid switches between unread notices (c_Variables.a_ListTablo) and
 * archived ones (a_ListTabloViewd). Each of the two button handlers sets a_isArchive, swaps the
 * button backgrounds and installs a new adapter over the chosen shared list. In the unread view
 * each row has a button that marks the notice read. That click appends the notice id to a
 * comma-separated string in shared data and moves the row from one shared list to the other.
 */
package belmeto.ir.Hampa.Layout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cTabloElanat_act  extends c_AppCompatActivity
{
GridView a_GridTablo;
/**
 * Read by every getView call, so both handlers set it before installing their adapter.
 */
boolean a_isArchive=false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        p_ContentView=R.layout.tabloelanat_grd;
        p_Title = "تابلو اعلانات";
        super.onCreate(savedInstanceState);

        a_GridTablo=findViewById(R.id.grd);

        // Passing null works because the handler never reads its View argument.
        a_getNotViewdList(null); // نمایش پیغامهای بایگانی نشده
    }
    // <editor-fold desc="تعریف و استفاده از متدها">
    public void a_getViewdList(View v)
    {
        a_isArchive=true;

        // Each switch builds a new adapter instead of reusing the previous one.
        SimpleAdapter  a_Adapter=a_getTabloAdapter(this,c_Variables.a_ListTabloViewd);

        a_GridTablo.setAdapter(a_Adapter);
        a_Adapter.notifyDataSetChanged();

        // دکمه بایگانی شده ها فعال دکمه بایگانی نشده ها غیر فعال
        this.findViewById(R.id.btnNotViewed).setBackgroundResource(R.drawable.drw_btngray);
        this.findViewById(R.id.btnViewed).setBackgroundResource(R.drawable.drw_btnmenu);
    }

    public void a_getNotViewdList(View v)
    {
        a_isArchive=false;
        // دکمه بایگانی نشده ها فعال دکمه بایگانی شده ها غیر فعال
        this.findViewById(R.id.btnNotViewed).setBackgroundResource(R.drawable.drw_btnmenu);
        this.findViewById(R.id.btnViewed).setBackgroundResource(R.drawable.drw_btngray);

        SimpleAdapter  a_Adapter=a_getTabloAdapter(this,c_Variables.a_ListTablo);
        a_GridTablo.setAdapter(a_Adapter);
        a_Adapter.notifyDataSetChanged();
    }

    /**
     * getView reads a_ListPayam directly, the same shared list object passed in, so removing a row
     * from it changes what this adapter shows.
     */
    public SimpleAdapter a_getTabloAdapter(final Context a_Context, final List<HashMap<String,Object>> a_ListPayam) {
        try {
            // With empty from and to arrays SimpleAdapter binds nothing itself, so getView does
            // all the binding while the row count comes from the list size.
            SimpleAdapter a_Adapter = new SimpleAdapter(a_Context, a_ListPayam, R.layout.tabloelanat_row, new String[]{}, new int[]{}) {
                @Override
                public View getView(int position, View convertView, ViewGroup viewGroup) {

                    View a_View = null;
                    try {
                        // A recycled row is reused when one is given; otherwise a new row is
                        // inflated with no parent.
                        if (convertView == null)
                            convertView = LayoutInflater.from(a_Context).inflate(R.layout.tabloelanat_row, null);

                        a_View = convertView;

                        final HashMap<String,Object> a_Row = a_ListPayam.get(position);
                        ((c_TextView) a_View.findViewById(R.id.lbttitle)).a_setText(a_Row.get("SubjectTabloElanat"));
                        ((c_TextView) a_View.findViewById(R.id.lbtdes)).a_setText(a_Row.get("txtMatnTabloElanat"));

                        // A listener is attached on each bind and replaces any left from the row
                        // this view showed before.
                        if(!a_isArchive)
                        {
                            a_View.findViewById(R.id.btnViewed).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    // The stored string gains "," plus the id on every click, so
                                    // it starts with a comma. Duplicates are not checked: an empty
                                    // store becomes ",12", and a second click on id 12 gives
                                    // ",12,12".
                                    String a_ViewedId=c_PublicVariables.a_getShareData(a_Context, "HampaVar", "a_ViewedId");
                                    // BnpCashDBtblTabloElanatID is used when present, and id is
                                    // the fallback.
                                    if(a_Row.containsKey("BnpCashDBtblTabloElanatID")) {
                                        a_ViewedId += "," + a_Row.get("BnpCashDBtblTabloElanatID");
                                    }
                                    else {
                                        a_ViewedId += "," + a_Row.get("id");
                                    }

                                    c_PublicVariables.a_setShareData(a_Context, "HampaVar", "a_ViewedId",a_ViewedId);

                                    // remove compares rows with HashMap.equals, so it drops the
                                    // first row with equal contents.
                                    c_Variables.a_ListTablo.remove(a_Row);
                                    c_Variables.a_ListTabloViewd.add(a_Row);
                                    // Refreshes only this adapter; the archived list shows the
                                    // moved row the next time its handler installs an adapter.
                                    notifyDataSetChanged();
                                }
                            });
                        }
                        else
                            a_View.findViewById(R.id.btnViewed).setVisibility(View.INVISIBLE);
                    } catch (Exception Ex) {Ex.printStackTrace();
                        // Any exception while binding is printed, and getView returns null for
                        // that position.
                        return null;
                    }
                    return a_View;
                }
            };
            return a_Adapter;
        } catch (Exception Ex) {Ex.printStackTrace();}
        // Reached only if building the adapter throws, in which case callers pass null to
        // setAdapter.
        return null;
    }

    // </editor-fold>
}
