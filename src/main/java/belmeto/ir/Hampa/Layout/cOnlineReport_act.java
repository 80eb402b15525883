/*
 * Lists a member's online deposit transfers in a grid, filtered by a date range and an optional
 * account, and writes a one-page PDF receipt for any row. onCreate binds the views and loads the
 * account spinner through one web-service call. The search handler sends the filters to a second
 * call and binds the returned list to a SimpleAdapter, whose getView fills each row and wires its
 * PDF button. That button scales bitmaps into activity fields that generatePDF then draws, so the
 * scaling must run before generatePDF, and storage permission is checked before the file is
 * written and offered to a viewer. The two date handlers put the picker's Persian short date, or
 * an empty string, into the date fields that the search reads.
 */
package belmeto.ir.Hampa.Layout;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Classes.PersianCalendar;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_DatePicker;
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_Spinner;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class cOnlineReport_act extends c_AppCompatActivity {

    c_Spinner a_spiVcode;
    c_EditText dpkAzTarix,dpkTaTarix;
    GridView a_GridOnlineReport;
    c_TextView a_EmptyView;
    String a_tblSarfaslTypeId="",a_wwwtblTaahodat ="";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so
     * other permission results are ignored there.
     */
    private final static int PERMISSION_REQUEST_CODE = 200;
    /**
     * Page size of the receipt in PDF points. It is used both for the page and for scaling the
     * background, so the background covers the page exactly.
     */
    int pageHeight = 396;
    int pagewidth = 280;
    /**
     * Bitmaps written by the PDF button's click handler and read by generatePDF. They are shared
     * activity state, so each tap overwrites what the previous tap left.
     */
    Bitmap BmpLogo, BmpFooter,BmpBackground;
    Bitmap ScaledBmpLogo, ScaledBmpFooter,ScaledBmpBackground;
    String a_VCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, and the findViewById calls below run after
        // it, because this class never calls setContentView itself.
        p_ContentView = R.layout.onlinereport_grd;
        p_Title = "لیست واریز آنلاین";

        super.onCreate(savedInstanceState);

        a_spiVcode=findViewById(R.id.spitbltaahodatid);
        // Called as soon as the spinner is found, because the call's PostExecute fills a_spiVcode
        // when the result arrives.
        a_getTaahodatList();

        dpkAzTarix = findViewById(R.id.dpkAzTarix);
        dpkTaTarix = findViewById(R.id.dpkTaTarix);
        a_GridOnlineReport=findViewById(R.id.grd);
        a_EmptyView=findViewById(R.id.txtEmpty);
        // Once an empty view is set, the GridView shows a_EmptyView in its place whenever the
        // adapter holds no rows.
        a_GridOnlineReport.setEmptyView(a_EmptyView);
    }
    /**
     * Loads the member's accounts through b_sp_SelTaahodat, with the member id and the literal "2"
     * as arguments. It fills the spinner with Id as the key and VcodeDesNo as the label, and
     * stores the parsed rows in c_Variables.a_ListHesab.
     */
    public void a_getTaahodatList()
    {
            new c_WebService(this, c_WebService.a_typWebservice.Belmeto,true,"b_sp_SelTaahodat", new String[]{c_Variables.a_wwwtblAzaId,"2"}) {
                @Override
                public void PostExecute() {
                    // A result of "null", "" or "[]" leaves the spinner empty and a_ListHesab as
                    // it was.
                    if (a_Result.equals("null") || a_Result.equals("") || a_Result.equals("[]")) {
                    } else {
                        a_spiVcode.a_fillItems(a_Context, a_Result, "Id", "VcodeDesNo", true);
                        c_Variables.a_ListHesab = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                    }
                }
            };
    }
    /**
     * Collects the filters from the two date fields and the spinner and runs the report query.
     * Each filter left blank is sent as null.
     */
    public void a_btnSerach_Click(View a_View)
    {
        // An empty date field becomes null rather than "", so the procedure receives no value for
        // that bound.
        String a_dpkAzTarix = dpkAzTarix.a_getValue().equals("") ? null : dpkAzTarix.a_getValue();
                String a_dpkTaTarix = dpkTaTarix.a_getValue().equals("") ? null : dpkTaTarix.a_getValue();
                // Example: a selected id of "" or "0" gives null, meaning no account filter. Any
                // other selection sends that row's VCode field, not the VcodeDesNo text shown in
                // the spinner.
                String a_Vcode = !a_spiVcode.a_getSelectedId().equals("") && !a_spiVcode.a_getSelectedId().equals("0") ? a_spiVcode.a_getSelectedField("VCode").toString() : null;


                // Arguments, in order: member id, from date, to date, account code.
                new c_WebService(this, c_WebService.a_typWebservice.Belmeto,true,"b_Sp_SelListEnteghalVarizOnline", new String[]{c_Variables.a_wwwtblAzaId,a_dpkAzTarix,a_dpkTaTarix,a_Vcode}) {
                    @Override
                    public void PostExecute() {
                        // An empty string or an empty JSON array hides the grid and shows the
                        // empty-state text instead.
                        if (a_Result.equals("") || a_Result.equals("[]")) {
                            a_GridOnlineReport.setVisibility(View.GONE);
                            a_EmptyView.setVisibility(View.VISIBLE);

                        } else {
                            // Each list element is cast to HashMap in getView. Every key read
                            // there (ToVcode, SahebHesab and so on) must be present, or toString()
                            // throws, and the catch returns the row as far as it was filled.
                            final List a_ListOnlineReport = c_ArrayUtil.a_cnvJString2List(a_Result, true, false);
                            // The from and to arrays are empty, so SimpleAdapter binds nothing
                            // itself, and getView below fills every field.
                            final SimpleAdapter a_Adapter = new SimpleAdapter(cOnlineReport_act.this, a_ListOnlineReport, R.layout.onlinereport_row, new String[]{}, new int[]{}) {
                                @NonNull
                                @Override
                                public View getView(final int a_Position, View a_RowView, ViewGroup a_Parent) {
                                    try {
                                        c_TextView lbtToVcode, lbtSahebHesab, lbtMabVarizi, lbtVarizKonande, lbtMobileVarizKonande, lbtEmailVarizKonande, lbtCodeRahgiri, lbtShomareSanad,lbtTarixSanad;
                                        // Recycled row views are reused, and a new row is inflated
                                        // only when none is passed in.
                                        if (a_RowView == null){
                                            LayoutInflater a_Layout = LayoutInflater.from(cOnlineReport_act.this);
                                            a_RowView = a_Layout.inflate(R.layout.onlinereport_row, null);
                                        }
                                        final HashMap a_Row = (HashMap) a_ListOnlineReport.get(a_Position);
                                        lbtToVcode = a_RowView.findViewById(R.id.lbtToVcode);
                                        lbtToVcode.a_setText(a_Row.get("ToVcode").toString());
                                        lbtSahebHesab = a_RowView.findViewById(R.id.lbtSahebHesab);
                                        lbtSahebHesab.a_setText(a_Row.get("SahebHesab").toString());
                                        lbtMabVarizi = a_RowView.findViewById(R.id.lbtMabVarizi);
                                        // The raw amount value is handed to a_setCashFormat
                                        // without toString, so the label shows the formatted
                                        // amount.
                                        lbtMabVarizi.a_setText(c_Public.a_setCashFormat(a_Row.get("MabVarizi")));
                                        lbtVarizKonande = a_RowView.findViewById(R.id.lbtVarizKonande);
                                        lbtVarizKonande.a_setText(a_Row.get("VarizKonande").toString());
                                        lbtMobileVarizKonande = a_RowView.findViewById(R.id.lbtMobileVarizKonande);
                                        lbtMobileVarizKonande.a_setText(a_Row.get("MobileVarizKonande").toString());
                                        lbtEmailVarizKonande = a_RowView.findViewById(R.id.lbtEmailVarizKonande);
                                        lbtEmailVarizKonande.a_setText(a_Row.get("EmailVarizKonande").toString());
                                        lbtCodeRahgiri = a_RowView.findViewById(R.id.lbtCodeRahgiri);
                                        lbtCodeRahgiri.a_setText(a_Row.get("CodeRahgiri").toString());

                                        lbtShomareSanad = a_RowView.findViewById(R.id.lbtShomareSanad);
                                        lbtShomareSanad.a_setText(a_Row.get("ShomareSanad").toString());
                                        lbtTarixSanad = a_RowView.findViewById(R.id.lbtTarixSanad);
                                        lbtTarixSanad.a_setText(a_Row.get("TarixSanad").toString());

                                        // The print date and time are taken when the row is bound,
                                        // not when the button is tapped.
                                        PersianCalendar a_PersianCalendar = new PersianCalendar();
                                        final String b_PrintDate = a_PersianCalendar.getPersianShortDate();
                                        // substring(11, 19) cuts an eight-character slice out of
                                        // the time's string form. A shorter string throws, and the
                                        // catch returns the partly filled row.
                                        final String b_PrintTime = a_PersianCalendar.getTime().toString().substring(11, 19);
                                        // The receipt values are read back from the labels, so
                                        // they carry the label formatting, such as the
                                        // cash-formatted amount. They are final so the click
                                        // listener can capture them.
                                        final String b_NameFamilyBedeh = lbtVarizKonande.a_getText();
                                        final String b_Amount = lbtMabVarizi.a_getText();
                                        final String b_VCodeBestan = lbtToVcode.a_getText();
                                        final String b_NameFamilyBestan = lbtSahebHesab.a_getText();
                                        final String b_TransactionDate = lbtTarixSanad.a_getText();
                                        final String b_DocNo = lbtShomareSanad.a_getText();
                                        final String b_CodeRahgiri = lbtCodeRahgiri.a_getText();

                                        final LinearLayout btnPDF = a_RowView.findViewById(R.id.btnPDF);
                                        // A new listener is set each time the row is bound,
                                        // replacing the one on a recycled view, so the button
                                        // prints the row now shown.
                                        btnPDF.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                {
                                                    // With no logo, ScaledBmpLogo keeps whatever an
                                                    // earlier tap left. generatePDF skips the logo only
                                                    // while that field is null.
                                                    if (c_Variables.a_Logo != null) {
                                                        ScaledBmpLogo = Bitmap.createScaledBitmap(c_Variables.a_Logo, 64, 64, false);
                                                    }
                                                    // Footer and background are decoded and scaled on
                                                    // every tap. The background is scaled to pagewidth ×
                                                    // pageHeight so that, drawn at 0,0, it fills the
                                                    // page.
                                                    BmpFooter = BitmapFactory.decodeResource(getResources(), R.drawable.bnplogo256);
                                                    ScaledBmpFooter = Bitmap.createScaledBitmap(BmpFooter, 16, 16, false);
                                                    BmpBackground = BitmapFactory.decodeResource(getResources(), R.drawable.transaction_background);
                                                    ScaledBmpBackground = Bitmap.createScaledBitmap(BmpBackground, pagewidth, pageHeight, false);
                                                    // Without the permissions the tap only asks for them;
                                                    // the next tap writes the receipt.
                                                    if (checkPermission()) {
                                                    } else {
                                                        requestPermission();
                                                        return;
                                                    }
                                                    // A receipt that could not be written is not opened.
                                                    if (!generatePDF(c_Variables.a_CustomerName, b_PrintDate, b_PrintTime, "", b_NameFamilyBedeh, b_Amount, b_VCodeBestan, b_NameFamilyBestan, b_TransactionDate, b_DocNo, b_CodeRahgiri))
                                                        return;
                                                    File file;
                                                    // Same file that generatePDF writes, so the viewer
                                                    // opens the receipt just produced.
                                                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/رسید واریزآنلاین.pdf");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    // The chooser lets the user pick a PDF app.
                                                    // startActivity throws when no app can handle the
                                                    // intent, and the toast reports that case.
                                                    Intent chooser = Intent.createChooser(intent, "Open File");
                                                    try {
                                                        startActivity(chooser);
                                                    } catch (Exception e) {
                                                        Toast.makeText(cOnlineReport_act.this, "برنامه خواندن PDF پیدا نشد", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        });

                                        return a_RowView;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return a_RowView;
                                    }
                                }
                            };
                            a_GridOnlineReport.setAdapter(a_Adapter);
                            a_Adapter.notifyDataSetChanged();
                        }
                    }
                };
    }
    /**
     * Opens the Persian date picker for the start date. Choose writes the picked short date, and
     * the negative button clears the field, which the search then sends as null.
     */
    public void a_txtdateAz_Click(View v)
    {
        final c_DatePicker a_DatePicker = new c_DatePicker(this);
        a_DatePicker.setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looks the field up again by id. It is the same view as dpkAzTarix.
                c_EditText a_txtdateAz =findViewById(R.id.dpkAzTarix);
                a_txtdateAz.setText(a_DatePicker.a_DP.getDisplayPersianDate().getPersianShortDate());
            }
        });
        a_DatePicker.setNegativeButton("بدون مقدار", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                c_EditText a_txtdateAz =findViewById(R.id.dpkAzTarix);
                a_txtdateAz.setText("");
            }
        });

        a_DatePicker.create().show();
    }
    /**
     * Same as the start-date handler, but for the end-date field dpkTaTarix.
     */
    public void a_txtdateTa_Click(View a_v)
    {
        final c_DatePicker a_DatePicker = new c_DatePicker(this);

        a_DatePicker.setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                c_EditText dpk = findViewById(R.id.dpkTaTarix);
                dpk.setText(a_DatePicker.a_DP.getDisplayPersianDate().getPersianShortDate());
            }
        });

        a_DatePicker.setNegativeButton("بدون مقدار", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                c_EditText dpk = findViewById(R.id.dpkTaTarix);
                dpk.setText("");
            }
        });

        a_DatePicker.create().show();
    }
    /**
     * Draws one receipt page and writes it to external storage. Returns true only when writeTo
     * finished without an IOException. ScaledBmpBackground and ScaledBmpFooter must already be set
     * by the PDF button's handler before the call.
     */
    private boolean generatePDF(String b_NameFamily, String b_PrintDate, String b_PrintTime,
                             String b_HesabMabda, String b_NameFamilyBedeh, String b_Amount,
                             String b_VCodeBestan, String b_NameFamilyBestan, String b_TransactionDate, String b_DocNo, String b_CodeRahgiri) {

        PdfDocument b_myPdfDocument = new PdfDocument();

        Paint b_myPaint = new Paint();
        Paint b_titlePaint1 = new Paint();
        Paint b_titlePaint2 = new Paint();
        Paint b_titlePaint3 = new Paint();


        // A single page, numbered 1, sized from the pagewidth and pageHeight fields.
        PdfDocument.PageInfo b_myPageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight, 1).create();
        PdfDocument.Page b_myPage = b_myPdfDocument.startPage(b_myPageInfo);
        Canvas b_canvas = b_myPage.getCanvas();



        // The full-page background goes first, so the logo and footer are drawn on top of it.
        b_canvas.drawBitmap(ScaledBmpBackground,0,0,b_myPaint);

        if (ScaledBmpLogo != null){
            b_canvas.drawBitmap(ScaledBmpLogo, 15, 15, b_myPaint);
        }

        // A 16-point-wide footer at x = 130 spans 130 to 146, close to the 140 centerline of the
        // 280-wide page, near the bottom edge at 396.
        b_canvas.drawBitmap(ScaledBmpFooter,130,365,b_myPaint);


        // Three text styles: 14-point bold for titles, 12-point for the detail lines, and 9-point
        // for the small print date and time.
        b_titlePaint1.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        b_titlePaint2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
        b_titlePaint3.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));

        b_titlePaint1.setTextSize(14);
        b_titlePaint2.setTextSize(12);
        b_titlePaint3.setTextSize(9);

        b_titlePaint1.setColor(ContextCompat.getColor(this, R.color.TextColor5));
        b_titlePaint2.setColor(ContextCompat.getColor(this, R.color.TextColor5));
        b_titlePaint3.setColor(ContextCompat.getColor(this, R.color.TextColor5));

        // Align titles to the center
        b_titlePaint1.setTextAlign(Paint.Align.CENTER);
        // b_titlePaint3 keeps Paint's default left alignment, so its x values mark where that text
        // starts, while the centered paints use x as the middle.
        b_titlePaint2.setTextAlign(Paint.Align.CENTER);

        // Draw the headers
        b_canvas.drawText("تاریخ چاپ : ", 220, 20, b_titlePaint3);
        b_canvas.drawText("ساعت چاپ : ", 217, 35, b_titlePaint3);
        b_canvas.drawText(b_PrintDate, 150, 20, b_titlePaint3);
        b_canvas.drawText(b_PrintTime, 150, 35, b_titlePaint3);
        // x = 140 is half of the 280 page width, so the centered titles and detail lines sit on
        // the page's vertical centerline.
        b_canvas.drawText(b_NameFamily, 140, 100, b_titlePaint1); // Name Family
        b_canvas.drawText("واریز آنلاین", 140, 120, b_titlePaint1); // Online Deposit

        // Each optional detail line is drawn only when its value is non-empty. The baselines are
        // fixed 25 points apart, from 160 to 335, so a skipped line leaves a gap instead of moving
        // the rest up. Only the amount line is always drawn.
        if (!b_HesabMabda.isEmpty()) {
            b_canvas.drawText(" حساب مبدأ : " + b_HesabMabda, 140, 160, b_titlePaint2); // Source Account
        }
        if (!b_NameFamilyBedeh.isEmpty()) {
            b_canvas.drawText(" واریز کننده : " + b_NameFamilyBedeh, 140, 185, b_titlePaint2); // Depositor Name
        }
        b_canvas.drawText("مبلغ انتقال : " + b_Amount + " ", 140, 210, b_titlePaint2); // Transfer Amount
        if (!b_VCodeBestan.isEmpty()) {
            b_canvas.drawText("حساب مقصد : " + b_VCodeBestan, 140, 235, b_titlePaint2); // Destination Account
        }
        if (!b_NameFamilyBestan.isEmpty()) {
            b_canvas.drawText("صاحب حساب : " + b_NameFamilyBestan, 140, 260, b_titlePaint2); // Account Owner
        }
        if (!b_TransactionDate.isEmpty()) {
            b_canvas.drawText("تاریخ تراکنش : " + b_TransactionDate, 140, 285, b_titlePaint2); // Transaction Date
        }
        if (!b_CodeRahgiri.isEmpty()) {
            b_canvas.drawText("کد رهگیری : " + b_CodeRahgiri, 140, 310, b_titlePaint2); // Tracking Code
        }
        if (!b_DocNo.isEmpty()) {
            b_canvas.drawText("شماره سند : " + b_DocNo, 140, 335, b_titlePaint2); // Document Number
        }

        b_canvas.drawText("lender.example", 120, 390, b_titlePaint3);

        b_titlePaint1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        b_titlePaint1.setColor(ContextCompat.getColor(this, R.color.TextColor5));
        b_titlePaint1.setTextSize(15);
        b_titlePaint1.setTextAlign(Paint.Align.CENTER);
        b_canvas.drawText("", 396, 560, b_titlePaint1);

        // The page must be finished before writeTo, since the document writes only finished pages.
        b_myPdfDocument.finishPage(b_myPage);

        // A fixed file name in the external storage root, so each receipt replaces the previous
        // one.
        File b_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/رسید واریزآنلاین.pdf");

        boolean b_Written = false;
        // try-with-resources closes the stream whether writeTo succeeds or throws.
        try (FileOutputStream b_Out = new FileOutputStream(b_file)) {
            b_myPdfDocument.writeTo(b_Out);
            Toast.makeText(this, "فایل در حافظه داخلی ایجاد شد.", Toast.LENGTH_SHORT).show();
            b_Written = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Always closes the document, even after a write error, to free its native resources. The
        // FileOutputStream is closed by the try above.
        b_myPdfDocument.close();
        return b_Written;
    }
    /**
     * True only when both write and read external-storage permissions are granted. If either one
     * is missing, the click handler asks for both.
     */
    private boolean checkPermission() {
        int b_PermissionWrite = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int b_PermissionRead = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return b_PermissionWrite == PackageManager.PERMISSION_GRANTED && b_PermissionRead == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both permissions at once. The answer arrives asynchronously in
     * onRequestPermissionsResult, which is why the click handler returns straight after this call.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Results come in the order they were requested: write at index 0 and read at index 1. An
     * empty result array, which is delivered when the request is interrupted, does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int b_RequestCode, @NonNull String[] b_Permission, @NonNull int[] b_GrantResults) {
        if (b_RequestCode == PERMISSION_REQUEST_CODE) {
            if (b_GrantResults.length > 0) {
                boolean b_WriteStorageAccepted = b_GrantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean b_ReadStorageAccepted = b_GrantResults[1] == PackageManager.PERMISSION_GRANTED;
                // If both are granted, a toast confirms it. If either is refused, the activity
                // finishes and closes the report screen.
                if (b_WriteStorageAccepted && b_ReadStorageAccepted) {
                    Toast.makeText(this, "دسترسی کامل", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "عدم دسترسی", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

}
