/*
 * Builds a dialog that lists saved numbers from the local tSaveHesab table and keeps the chosen
 * row's Id, number and name in a_Id, a_Shomare and a_Name. A type of 0 lists every row; any other
 * value lists only rows whose sType equals it. Tapping a row selects it and rebinds the grid to
 * move the highlight. The delete button removes a row from both the database and the list. The
 * positive button keeps the selection, and the negative button clears the number and name before
 * dismissing.
 */
package belmeto.ir.Hampa.Layout;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_SqlHelper;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cListSaveShomare_dlg extends AlertDialog.Builder {
    Context a_Context;
    c_TextView a_txtName;
    c_TextView a_txtShomare;
    GridView a_grd;
    SimpleAdapter a_adp;
    String a_Shomare;
    String a_Name;
    /**
     * 0 means nothing is selected. getView compares each row's Id with this value to pick the
     * highlighted border.
     */
    int a_Id = 0;

    public cListSaveShomare_dlg(Context a_Context, final int type) {
        super(a_Context);
        this.a_Context = a_Context;
        LayoutInflater inflater = LayoutInflater.from(a_Context);
        View view = inflater.inflate(R.layout.savedshomare_grd, null);
        this.setView(view);

        a_grd = view.findViewById(R.id.grd);
        a_Shomare = "";
        a_Name = "";
        c_SqlHelper sql = new c_SqlHelper(a_Context);
        String sql_str = "select * from tSaveHesab where sType="+type;
        // The query runs once, when the builder is constructed, so rows saved later appear only in
        // a new dialog.
        a_adp = a_getAdapter(sql.a_getList(type == 0 ?"select * from tSaveHesab " : sql_str));
        a_grd.setAdapter(a_adp);

        this.setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        this.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // a_Id is not reset here, only the number and the name.
                a_Shomare = "";
                a_Name = "";
                dialog.dismiss();
            }
        });
    }

    public SimpleAdapter a_getAdapter(final List<HashMap<String, Object>> a_ListData) {
        return new SimpleAdapter(a_Context, a_ListData, R.layout.savedshomare_row,
                new String[]{}, new int[]{}) {
            @Override
            public View getView(final int i, View a_row, ViewGroup parent) {
                try {

                    LayoutInflater inflater = (LayoutInflater) a_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if (a_row == null) {
                        a_row = inflater.inflate(R.layout.savedshomare_row, null);
                        a_row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    final View a_finalGrid = a_row;

                    final HashMap a_Row = a_ListData.get(i);

                    // These fields are overwritten on every bind, so after a pass they point at
                    // the views of the last row bound, not the selected one.
                    a_txtShomare = a_finalGrid.findViewById(R.id.txtShomare);
                    a_txtName = a_finalGrid.findViewById(R.id.txtName);

                    a_txtShomare.a_setText(a_Row.get("sShomare"));
                    a_txtName.a_setText(a_Row.get("sName"));
                    LinearLayout pnl = a_finalGrid.findViewById(R.id.pnlShomare);
                    // Id must be an Integer in the row map. Otherwise the cast throws, and the
                    // catch returns null for that row.
                    if (a_Id == (int) a_Row.get("Id"))
                        pnl.setBackgroundResource(R.drawable.drw_borderround_blue);
                    else
                        pnl.setBackgroundResource(R.drawable.drw_borderround5);
                    pnl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            a_Id = (int) a_Row.get("Id");
                            a_Shomare = a_Row.get("sShomare").toString();
                            a_Name = a_Row.get("sName").toString();
                            // Rebinding makes each row compare its Id again, which moves the blue
                            // border onto the tapped row and off the old one.
                            notifyDataSetChanged();
                        }
                    });
                    (a_finalGrid.findViewById(R.id.btnDel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c_SqlHelper sql = new c_SqlHelper(a_Context);
                            // The row is deleted from the database first, then removed from the
                            // adapter's list by object identity. The grid updates without querying
                            // again. Deleting the selected row drops the selection.
                            sql.a_Execute("delete from tSaveHesab where Id=" + a_Row.get("Id"));
                            a_ListData.remove(a_Row);
                            if (a_Id == (int) a_Row.get("Id")) {
                                a_Id = 0;
                                a_Shomare = "";
                                a_Name = "";
                            }
                            notifyDataSetChanged();
                        }
                    });

                    return a_finalGrid;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

        };
    }
}
