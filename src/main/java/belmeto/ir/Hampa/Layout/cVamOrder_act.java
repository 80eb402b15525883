/*
 * Form for a new loan request or for editing an existing one, sent to the server through
 * c_WebService stored procedures. onCreate fills the loan type spinner from the shared
 * c_Variables.a_ListVamsOrder cache, fetching it when the cache is empty. When the intent carries
 * wwwtblNeedVamId, a_getData loads that request into the fields. a_Save reads the fields, builds a
 * positional parameter array and calls the insert procedure, or the update procedure when a
 * request id is held. A successful save shows the tracking code and closes the form on confirm.
 */
package belmeto.ir.Hampa.Layout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_DatePicker;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_Spinner;

import java.util.HashMap;
import java.util.List;

public class cVamOrder_act extends c_AppCompatActivity {
    /**
     * Empty means a new request. onCreate copies the intent's id here, and a_Save uses it both to
     * choose the mode and as the update's key.
     */
    String a_wwwtblNeedVamId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        p_ContentView = R.layout.vamorder;
        p_Title = "درخواست تسهیلات";

        super.onCreate(savedInstanceState);

        // The spinner is filled before a_getData, so an existing request's type id can be
        // selected. Both calls are asynchronous; AsyncTask runs them one at a time in the order
        // they are started, so the type list arrives first.
        a_fillSpiVamNoeItem();

        if (getIntent().hasExtra("wwwtblNeedVamId")) {
            a_wwwtblNeedVamId = getIntent().getStringExtra("wwwtblNeedVamId");
            a_getData();
        }

    }

    /**
     * Writes the chosen Persian short date into txtdate.
     */
    public void a_txtdate_Click(View v) {
        final c_DatePicker a_DatePicker = new c_DatePicker(this);
        a_DatePicker.setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((c_EditText) cVamOrder_act.this.findViewById(R.id.txtdate)).setText(a_DatePicker.a_DP.getDisplayPersianDate().getPersianShortDate());
            }
        });
        // The picked date is read only when the positive button is pressed; dismissing the picker
        // leaves txtdate unchanged.
        a_DatePicker.create().show();
    }

    private void a_getData() {
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelDarkhastVam", new String[]{a_wwwtblNeedVamId}) {
            @Override
            public void PostExecute() {
                // The text "null" or an empty list leaves the form blank. Saving still uses the
                // held id, so it goes to the update procedure.
                if (a_Result.equals("null"))
                    return;
                List<HashMap<String, Object>> list = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);

                if (list.size() == 0) return;
                // The request's own fields come from the first row only; the other rows are read
                // only for guarantors.
                HashMap<String, Object> a_Detail = list.get(0);

                ((c_EditText) cVamOrder_act.this.findViewById(R.id.txtdate)).a_setText(a_Detail.get("NeedTarix"));
                ((c_EditText) cVamOrder_act.this.findViewById(R.id.txtmablagh)).a_setText(a_Detail.get("Mablagh"));
                ((c_EditText) cVamOrder_act.this.findViewById(R.id.txttedad)).a_setText(a_Detail.get("TedadGhest"));
                ((c_EditText) cVamOrder_act.this.findViewById(R.id.txtsharh)).a_setText(a_Detail.get("SharhNeed"));

                ((c_Spinner) cVamOrder_act.this.findViewById(R.id.spinoevam)).a_SetValue(a_Detail.get("wwwtblNoeId").toString().trim());

                //--------------------------- Zamen ------------------------

                HashMap<String, Object> a_Rowzamen;
                // Row i fills guarantor slot i+1, and every row from the third on writes slot 3.
                // With four rows, for example, the fourth row's CodeMelli is what stays in
                // txtcodemeli_z3.
                for (int i = 0; i < list.size(); i++) {
                    a_Rowzamen = list.get(i);
                    if (i == 0) {
                        ((c_EditText) cVamOrder_act.this.findViewById(R.id.txtcodemeli_z1)).a_setText(a_Rowzamen.get("CodeMelli"));
                    } else if (i == 1) {
                        ((c_EditText) cVamOrder_act.this.findViewById(R.id.txtcodemeli_z2)).a_setText(a_Rowzamen.get("CodeMelli"));
                    } else
                        ((c_EditText) cVamOrder_act.this.findViewById(R.id.txtcodemeli_z3)).a_setText(a_Rowzamen.get("CodeMelli"));
                }
            }
        };

    }

    private void a_fillSpiVamNoeItem() {
        final c_Spinner a_spiNoeVam = findViewById(R.id.spinoevam);

        if (c_Variables.a_ListVamsOrder.size() == 0) {
            new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelTozihatRequestVam"
                    , new String[]{c_Variables.a_wwwtblAzaId}) {
                @Override
                public void PostExecute() {
                    // A reply containing "1004" is shown raw as a toast and the spinner is hidden;
                    // this test runs before the "null" text test.
                    if (a_Result.contains("1004")) {
                        c_Alert.a_ShowToast(a_Context, a_Result, true);
                        a_spiNoeVam.setVisibility(View.INVISIBLE);
                        return;
                    }

                    if (a_Result.equals("null")) {
                        c_Alert.a_ShowToast(a_Context, "شما مجاز به درخواست تسهیلات نمی باشید", true);
                        return;
                    }

                    List<HashMap<String, Object>> list = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);

                    if (list.size() == 0) {
                        c_Alert.a_ShowToast(a_Context, "شما مجاز به درخواست تسهیلات نمی باشید", true);
                        return;
                    }
                    // Cached for the process, so later forms and the list screen's edit button
                    // skip this call.
                    c_Variables.a_ListVamsOrder = list;
                    // Items take their id from "Id" and their label from "DesNoe"; a_SetValue in
                    // a_getData selects by the same id.
                    a_spiNoeVam.a_fillItems(a_Context, c_Variables.a_ListVamsOrder, "Id", "DesNoe", true);
                }
            };
        } else {
            a_spiNoeVam.a_fillItems(this, c_Variables.a_ListVamsOrder, "Id", "DesNoe", true);
        }

    }


    public void a_Save(View v) {
        String a_NoeId = ((c_Spinner) findViewById(R.id.spinoevam)).a_getSelectedId();
        String a_date = ((c_EditText) findViewById(R.id.txtdate)).a_getValue();
        String a_mablagh = ((c_EditText) findViewById(R.id.txtmablagh)).a_getValue();
        String a_tedad = ((c_EditText) findViewById(R.id.txttedad)).a_getValue();
        String a_sharh = ((c_EditText) findViewById(R.id.txtsharh)).a_getText();


        String a_CodeMelliZaman1 = ((c_EditText) findViewById(R.id.txtcodemeli_z1)).a_getValue();
        String a_CodeMelliZaman2 = ((c_EditText) findViewById(R.id.txtcodemeli_z2)).a_getValue();
        String a_CodeMelliZaman3 = ((c_EditText) findViewById(R.id.txtcodemeli_z3)).a_getValue();


        final String[] a_Param;
        String a_Flag = "SP";

        // Both arrays hold 30 entries. The insert array starts with the member id; the edit array
        // omits it and puts the request id at index 7, after the second date. In both, the
        // guarantor codes sit at indexes 8, 9 and 22, blanks fill the unused positions, and the
        // date is sent twice.
        if (!a_wwwtblNeedVamId.equals("") && !a_wwwtblNeedVamId.isEmpty()) {
            a_Flag = "SPEdit";
            a_Param = new String[]{a_date, a_sharh, a_NoeId, a_mablagh, "0", a_tedad, a_date
                    , a_wwwtblNeedVamId, a_CodeMelliZaman1, a_CodeMelliZaman2, "", "", ""
                    , "", "", "", ""
                    , "", "", "", "", "", a_CodeMelliZaman3, ""
                    , "", "", "", "", ""
                    , "false"};
        } else {
            a_Param = new String[]{c_Variables.a_wwwtblAzaId, a_date, a_sharh, a_NoeId, a_mablagh, "0", a_tedad, a_date
                    , a_CodeMelliZaman1, a_CodeMelliZaman2, "", "", "", "", "", ""
                    , "", "", "", "", "", "", a_CodeMelliZaman3, ""
                    , "", "", "", "", ""
                    , "false"};
        }


        // Flag "SP" picks b_sp_InsNewNeedVamOnline and "SPEdit" picks b_sp_UpdDarkhastVam.
        new c_WebService(cVamOrder_act.this, c_WebService.a_typWebservice.Belmeto, true, a_Flag.equals("SP") ? "b_sp_InsNewNeedVamOnline" : "b_sp_UpdDarkhastVam", a_Param) {
            @Override
            public void PostExecute() {
                List<HashMap<String, Object>> list = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);

                // An empty reply ends silently, leaving the form open with no message.
                if (list.size() == 0)
                    return;

                HashMap<String, Object> a_Detail = list.get(0);

                // Any response without success == "SUCCESS" is shown as an error. A missing
                // ErrorCode or Error shows as "null" in that text.
                if (!a_Detail.containsKey("success") || !a_Detail.get("success").equals("SUCCESS")) {
                    c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.ERROR_TYPE, "خطا در وب سرویس", "WCF Error:" + a_Detail.get("ErrorCode") + a_Detail.get("Error"), "قبول", true);
                } else {
                    String a_strCodeRahgiri = "";
                    // When CodeRahgiri is present and non-null, the content reads as the tracking
                    // label plus the code; otherwise it is blank.
                    if (a_Detail.containsKey("CodeRahgiri"))
                        a_strCodeRahgiri = (a_Detail.get("CodeRahgiri") == null ? "" : "کد رهگیری : " + a_Detail.get("CodeRahgiri").toString());

                    SweetAlertDialog a_Alert = new SweetAlertDialog(a_Context, SweetAlertDialog.SUCCESS_TYPE);

                    a_Alert.setTitleText("درخواست شما با موفقیت ثبت گردید");
                    a_Alert.setContentText(a_strCodeRahgiri);
                    a_Alert.setConfirmText("قبول");
                    // Not cancelable, so the confirm button is the only way out, and it finishes
                    // the activity.
                    a_Alert.setCancelable(false);
                    a_Alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            cVamOrder_act.this.finish();
                        }
                    });
                    a_Alert.show();
                }
            }

        };
    }


}
