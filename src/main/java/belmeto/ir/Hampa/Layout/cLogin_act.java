/*
 * Shows the login screen, tells the user about a newer build, and signs the user in through two
 * web service calls made one after the other. onCreate sets up the hold-to-reveal password button
 * and shows a changes dialog once per version code. It also refills a saved user name and, when
 * a_CheckRequestPermission returns true, asks the server for its latest version code. a_Enter
 * sends the credentials. A good reply fills shared c_PublicVariables fields (server path, token,
 * customer code) before a member lookup runs, and that lookup fills c_Variables, posts a welcome
 * notification, records the login through a_setLoginData and opens cMain_act. Every failure branch
 * hides the progress bar again.
 */
package belmeto.ir.Hampa.Layout;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import belmeto.ir.Hampa.BuildConfig;
import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanvarel.aradlibrary.Classes.PersianCalendar;
import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_SweetAlertDialog;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_Switch;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cLogin_act extends Activity {
    /**
     * Decides whether the user name is stored after a successful login. It is switched on at start
     * when a saved name is found.
     */
    c_Switch a_schSavePass;
    /**
     * Shown when a login starts and hidden on each failure path; on success the activity finishes
     * instead.
     */
    ProgressBar a_ProgressBarLogin;
    ImageView a_btnShowPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.g_login);

        // Init Variables

        a_schSavePass = findViewById(R.id.schSavePass);
        a_ProgressBarLogin = findViewById(R.id.progressBarLogin);
        // Init Layout

        final c_EditText txtUser = findViewById(R.id.txtuser);
        // Declared final because the anonymous touch listener below reads it.
        final c_EditText a_txtPass = findViewById(R.id.txtpass);
        a_btnShowPassword = findViewById(R.id.btnShowPassword);
        // The password is shown only while the finger is down. ACTION_DOWN switches to plain text,
        // and ACTION_UP or ACTION_CANCEL puts the password variation back. Returning true claims
        // the gesture, so a click listener on the view would not fire.
        a_btnShowPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // TYPE_CLASS_TEXT on its own drops the password variation, so the typed
                        // characters become visible.
                        a_txtPass.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        a_txtPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        break;
                    default:
                        // Any other action, such as ACTION_MOVE, is not consumed.
                        return false;
                }
                return true;
            }
        });

        // Check login
        String savedUser = c_PublicVariables.a_getShareData(cLogin_act.this, "HampaVar", "a_User");
        // Show Change
        String saveVersionChange = c_PublicVariables.a_getShareData(cLogin_act.this, "HampaVar", "a_SaveVersionChange");
        // The stored value comes back as the text "null" when nothing has been saved yet. 400
        // stands for any build before this one, so the changes dialog shows on the first run.
        if (saveVersionChange.equals("null")) {
            saveVersionChange = "400";
        }
        // The stored text must be a decimal version code, which is what the write below stores.
        // For example, a stored 412 with build 415 shows the dialog and writes 415, and on the
        // next start 415 < 415 is false.
        int _saveVersionChange = Integer.parseInt(saveVersionChange);
        // The dialog is shown once per install of this version. Writing the version code right
        // after it prevents it from showing again.
        if (_saveVersionChange < BuildConfig.VERSION_CODE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("تغییرات نسخه جدید :");
            String a_Changes = "";
            a_Changes = a_Changes + "1 - تغییرات زمستانی نمای برنامه" + System.getProperty("line.separator");
            a_Changes = a_Changes + "2 - بهبود لیست پس انداز" + System.getProperty("line.separator");
            a_Changes = a_Changes + "3 - بهبود لیست تسهیلات" + System.getProperty("line.separator");
            a_Changes = a_Changes + System.getProperty("line.separator");
            builder.setMessage(a_Changes);

            // A null listener makes the button only close the dialog.
            builder.setPositiveButton("ادامه", null);
            builder.setCancelable(true);
            builder.create().show();

            // show() does not block, so this runs at once, even if the user never reads the
            // dialog.
            c_PublicVariables.a_setShareData(cLogin_act.this, "HampaVar", "a_SaveVersionChange", String.valueOf(BuildConfig.VERSION_CODE));
        }
        // Two values mean "no saved user": the empty string, written when the switch was off at
        // the last login, and "null", returned when the key was never written.
        if (!savedUser.equals("") && !savedUser.equals("null")) {
            a_schSavePass.a_setValue(true);
            c_EditText mTxtUser = findViewById(R.id.txtuser);
            mTxtUser.a_setText(savedUser);
            // Focus moves to the password so a returning user only has to type it.
            findViewById(R.id.txtpass).requestFocus();
        }
        c_TextView lblVer = findViewById(R.id.lblVer);
        lblVer.a_setText(" نسخه : " + c_Public.a_getAppVerName(cLogin_act.this));
        // The order matters: a_CheckRequestPermission tests only index 0, and
        // onRequestPermissionsResult reads index 1 as the storage permission.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The request is made just by building the anonymous c_WebService subclass, since nothing
        // else is called on it. The reply arrives in a_Result inside PostExecute.
        if (a_CheckRequestPermission(permissions, 1)) new c_WebService(cLogin_act.this, c_WebService.a_typWebservice.Belmeto_CheckVer, false) {
            @Override
            public void PostExecute() {
                super.PostExecute();
                try {
                    if (!a_Result.equals("null") && !a_Result.equals("[]")) {
                        // Any reply containing "Error" is shown to the user word for word.
                        if (a_Result.contains("Error")) {
                            c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", a_Result, false);
                        } else {
                            // Kept in c_Variables whether or not it is newer than the installed
                            // build.
                            c_Variables.a_LastVer = a_Result;
                            // For example, installed 415 and reply "420" show the update dialog,
                            // while "415" shows nothing. Text that is not a number ends in the
                            // catch below.
                            if (c_Public.a_getAppVerCode(a_Context) < Integer.parseInt(a_Result)) {
                                c_SweetAlertDialog alertDialog = new c_SweetAlertDialog(a_Context);
                                alertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                alertDialog.setTitleText("بروزرسانی اپلیکیشن");
                                alertDialog.setContentText("لطفا نسخه جدید اپلیکیشن را دانلود و نصب نمایید.\n با تشکر.");
                                alertDialog.setConfirmText("باشه");
                                alertDialog.setCancelText("بعدا");
                                alertDialog.setConfirmClickListener(new c_SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(c_SweetAlertDialog sweetAlertDialog) {
                                        // The confirm button opens the store page with ACTION_VIEW
                                        // and then closes the dialog.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/belmeto.ir.HampaNew"));
                                        a_Context.startActivity(browserIntent);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                                // "Later" only closes the dialog and stores nothing, so the
                                // reminder comes back on the next start.
                                alertDialog.setCancelClickListener(new c_SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(c_SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // A malformed version reply is only printed to the log, and no dialog appears.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so the views around it do
     * not move.
     */
    private void b_SetVisibilityProgressBarLogin(boolean isShow) {
        if (isShow) {
            a_ProgressBarLogin.setVisibility(View.VISIBLE);
        } else {
            a_ProgressBarLogin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The View argument is not read. The method starts the login chain and returns before any
     * reply arrives.
     */
    public void a_Enter(View view) {
        try {
            b_SetVisibilityProgressBarLogin(true);
            c_EditText mTxtUser = findViewById(R.id.txtuser);
            String a_User = mTxtUser.a_getValue();
            String txtPass = ((c_EditText) findViewById(R.id.txtpass)).a_getText();
            // Empty fields are refused before any network call is made.
            if (a_User.equals("") || txtPass.equals("")) {
                b_SetVisibilityProgressBarLogin(false);
                c_Alert.a_ShowAlert(this, SweetAlertDialog.WARNING_TYPE, "خطا", "نام کاربر یا کلمه عبور صحیح نیست", false);
            } else {
                // First call. It sends the user, the password and the app's version name and
                // code. A reply carrying AddressWCF decides which server every later call goes to.
                new c_WebService(cLogin_act.this, c_WebService.a_typWebservice.Belmeto_CheckUserPass2, true, a_User, txtPass, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE) {
                    @Override
                    public void PostExecute() {
                        super.PostExecute();
                        // A reply of "null" or "[]" is refused like an empty list.
                        if (!a_Result.equals("null") && !a_Result.equals("[]")) {
                            // Turns the JSON reply into a list of rows, of which only the first is
                            // read.
                            List<HashMap<String, Object>> a_data = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                            // A reply that is not JSON, such as the text of a failed connection.
                            if (a_data == null) {
                                b_SetVisibilityProgressBarLogin(false);
                                c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", "خطا در اتصال به سرویس دهنده", false);
                            } else if (a_data.size() != 0) {
                                HashMap<String, Object> a_individualInfo = a_data.get(0);
                                // A non-empty Error value makes the whole raw reply appear in the
                                // alert.
                                if (a_individualInfo.containsKey("Error") && !a_individualInfo.get("Error").equals("")) {
                                    b_SetVisibilityProgressBarLogin(false);
                                    c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", a_Result, false);
                                } else if (a_individualInfo.containsKey("ErrorNumber") && !a_individualInfo.get("ErrorNumber").equals("")) {
                                    // A server-side refusal with an ErrorNumber is reported back
                                    // as a failed login before its ErrorMessage is shown.
                                    a_setLoginData(a_Context, false);
                                    b_SetVisibilityProgressBarLogin(false);
                                    c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", a_individualInfo.get("ErrorMessage").toString(), false);
                                } else {
                                    // A missing or empty AddressWCF falls through to the
                                    // connection-error alert at the end of this branch.
                                    if (a_individualInfo.get("AddressWCF") != null && !a_individualInfo.get("AddressWCF").toString().equals("")) {
                                        // Any address containing "localhost" is refused before any
                                        // shared field is written.
                                        if (a_individualInfo.get("AddressWCF").toString().contains("localhost")) {
                                            b_SetVisibilityProgressBarLogin(false);
                                            c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", "آدرس وب سرویس صحیح نیست", false);
                                        } else {
                                            try {
                                                // These shared fields must be set before the member
                                                // lookup below starts, because it runs against them
                                                // and passes a_CuCode.
                                                c_PublicVariables.a_WCFPath = a_individualInfo.get("AddressWCF").toString();
                                                // LinkHampaPay is optional. Each of the other keys
                                                // must be present: a missing one makes get return
                                                // null, toString throws, and the catch shows the
                                                // out-of-date service message. Fields assigned
                                                // before the failing key keep their new values.
                                                if (a_individualInfo.containsKey("LinkHampaPay"))
                                                    c_PublicVariables.a_LinkHampaPay = a_individualInfo.get("LinkHampaPay").toString();
                                                c_PublicVariables.a_WebPath = a_individualInfo.get("SiteAddress").toString();
                                                c_PublicVariables.a_Token = a_individualInfo.get("Token").toString();
                                                c_PublicVariables.a_CuCode = a_individualInfo.get("CustCode").toString();
                                                c_PublicVariables.a_CuName = a_individualInfo.get("CustomerName").toString();
                                                c_Variables.a_wwwtblShobeId_Bernopa = a_individualInfo.get("wwwtblShobeId").toString();
                                            } catch (Exception ex) {
                                                b_SetVisibilityProgressBarLogin(false);
                                                c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", "نسخه وب سرویس بروز نمی باشد", false);
                                                // Stops here so that the member lookup never starts
                                                // with half-filled settings.
                                                return;
                                            }
                                            // The second call names a stored procedure and passes
                                            // the user name and the customer code just saved.
                                            new c_WebService(a_Context, c_WebService.a_typWebservice.Belmeto, false, "[dbo].[b_sp_SelAzaHamrahBank]", new String[]{a_User, c_PublicVariables.a_CuCode}) {
                                                @Override
                                                public void PostExecute() {
                                                    // A reply containing either of two fixed server
                                                    // error texts is shown raw and ends the login.
                                                    if (a_Result.toString().contains("توکن نامعتبر") || a_Result.toString().contains("خطایی رخ داده است")) {
                                                        b_SetVisibilityProgressBarLogin(false);
                                                        c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", a_Result, false);
                                                    } else if (a_Result != null && !a_Result.equals("null")) {
                                                        List<HashMap<String, Object>> a_data = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                                                        // An empty list means no member matched, which is
                                                        // handled as a wrong user name or password.
                                                        if (a_data.size() != 0) {
                                                            HashMap<String, Object> a_individualInfo = a_data.get(0);
                                                            if (a_individualInfo.containsKey("Error") && !a_individualInfo.get("Error").equals("")) {
                                                                b_SetVisibilityProgressBarLogin(false);
                                                                c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", a_Result, false);
                                                            } else {
                                                                // The sound is the raw resource "reminder" of this
                                                                // package, used both by the builder and by the
                                                                // channel.
                                                                Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/reminder");
                                                                String title = a_individualInfo.get("CustomerName").toString();
                                                                // Channel id "1" given here must match CHANNEL_ID
                                                                // below, so that on API 26 and later the
                                                                // notification goes to that channel.
                                                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(cLogin_act.this, "1").setSmallIcon(R.drawable.ic_loan64_color).setContentTitle(title).setSound(sound).setContentText(a_individualInfo.get("OzvName") + " " + a_individualInfo.get("OzvFamily") + " عزیز خوش آمدید. ");
                                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                                // Channels exist only from API 26. On older versions
                                                                // the builder's own sound is used directly.
                                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                                                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
                                                                    String CHANNEL_ID = "1";
                                                                    final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                                                                    channel.enableLights(true);
                                                                    channel.setLightColor(Color.RED);
                                                                    channel.enableVibration(true);
                                                                    // The values are durations in milliseconds that
                                                                    // switch between off and on, starting with off.
                                                                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                                                                    channel.setSound(sound, audioAttributes);
                                                                    notificationBuilder.setChannelId(CHANNEL_ID);
                                                                    // Creating a channel whose id already exists leaves
                                                                    // its sound, lights and vibration unchanged. Changes
                                                                    // to these settings therefore reach only installs
                                                                    // where the channel does not exist yet.
                                                                    notificationManager.createNotificationChannel(channel);
                                                                }
                                                                // The id comes from the clock cut down to an int, so
                                                                // each login posts a new notification instead of
                                                                // replacing the last one.
                                                                notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                                                                // These must be filled before a_setLoginData runs
                                                                // below, because it sends a_wwwtblAzaId and
                                                                // a_wwwtblShobeId.
                                                                c_Variables.a_wwwtblAzaId = a_individualInfo.get("wwwtblAzaId").toString();
                                                                c_Variables.a_wwwtblAzaNoeId = a_individualInfo.get("wwwtblAzaNoeId").toString();
                                                                c_Variables.a_CustomerNo = a_individualInfo.get("CustCode").toString();
                                                                c_Variables.a_CustomerName = a_individualInfo.get("CustomerName").toString();
                                                                c_Variables.a_wwwtblShobeId = a_individualInfo.get("wwwtblShobeId").toString();
                                                                c_Variables.a_UserName = a_User;
                                                                // With the switch off an empty string is stored, so
                                                                // the next start finds no saved user and leaves the
                                                                // field blank.
                                                                if (a_schSavePass.a_getValue()) {
                                                                    c_PublicVariables.a_setShareData(a_Context, "HampaVar", "a_User", a_User);
                                                                } else {
                                                                    c_PublicVariables.a_setShareData(a_Context, "HampaVar", "a_User", "");
                                                                }
                                                                a_setLoginData(a_Context, true);
                                                                Intent intent = new Intent(a_Context, cMain_act.class);
                                                                startActivity(intent);
                                                                // Finishing removes the login screen from the back
                                                                // stack, so Back in the main screen does not return
                                                                // here.
                                                                finish();
                                                            }
                                                        } else {
                                                            // The login counts as failed and is recorded as
                                                            // such.
                                                            b_SetVisibilityProgressBarLogin(false);
                                                            c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", "نام کاربر یا کلمه عبور صحیح نیست", false);
                                                            a_setLoginData(a_Context, false);
                                                        }
                                                    } else {
                                                        // A null or "null" reply from the member lookup is
                                                        // handled as bad credentials.
                                                        c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", "نام کاربر یا کلمه عبور صحیح نیست", false);
                                                        b_SetVisibilityProgressBarLogin(false);
                                                        a_setLoginData(a_Context, false);
                                                    }
                                                }
                                            };
                                        }
                                    } else {
                                        b_SetVisibilityProgressBarLogin(false);
                                        c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", "خطا در اتصال به سرویس دهنده", false);
                                    }
                                }
                            } else {
                                // The first call returned valid JSON with no rows.
                                b_SetVisibilityProgressBarLogin(false);
                                c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", "کد کاربر یا کلمه عبور صحیح نیست", false);
                            }
                        } else {
                            // The first call answered "null" or "[]".
                            b_SetVisibilityProgressBarLogin(false);
                            c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", "کد کاربر یا کلمه عبور صحیح نیست", false);
                        }
                    }
                };
            }
        } catch (Exception e) {
            // Shown on this activity, with a button that closes it.
            SweetAlertDialog a_dialog = new SweetAlertDialog(cLogin_act.this, SweetAlertDialog.ERROR_TYPE);
            // The alert only gives text and never hides the progress bar.
            a_dialog.setTitleText("اشکال در برقراری ارتباط ..." + System.getProperty("line.separator") + "لطفاً دقایقی دیگر وارد شوید.");
            a_dialog.show();
        }
    }

    /**
     * Records a login attempt on the server and ignores the reply. It sends the member id and
     * branch id from c_Variables, today's Persian short date, an empty field, the MAC address and
     * the outcome.
     */
    public void a_setLoginData(Context a_context, boolean IsSuccess) {
        String a_MacAdd = c_Public.a_getMacAddress(a_context);
        PersianCalendar a_PShamsi = new PersianCalendar();
        String a_shamsiDate = a_PShamsi.getPersianShortDate();
        // IsSuccess + "" turns the flag into the text "true" or "false".
        new c_WebService(a_context, c_WebService.a_typWebservice.Belmeto, false, "[dbo].[b_sp_UpdAxarinVorodBeSite_Ver2]", new String[]{c_Variables.a_wwwtblAzaId, c_Variables.a_wwwtblShobeId, a_shamsiDate, "", a_MacAdd, IsSuccess + ""}) {
            @Override
            public void PostExecute() {
            }
        };
    }

    /**
     * Only the first permission in the array is tested, although all of them are requested.
     * requestPermissions returns at once and the user's answer comes later in
     * onRequestPermissionsResult. So the check below still sees the old state, and the caller gets
     * false on a launch that starts without the permission.
     */
    public boolean a_CheckRequestPermission(String[] a_PermisionType, Integer a_PermisionCode) {
        if (ContextCompat.checkSelfPermission(this, a_PermisionType[0]) != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request, so the rationale result does not change
            // anything.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, a_PermisionType[0])) {
                ActivityCompat.requestPermissions(cLogin_act.this, a_PermisionType, a_PermisionCode);
            } else {
                ActivityCompat.requestPermissions(cLogin_act.this, a_PermisionType, a_PermisionCode);
            }
            if (ContextCompat.checkSelfPermission(this, a_PermisionType[0]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the code that onCreate passes with its permission request.
        switch (requestCode) {
            // 1 (SDCARD)
            case 1:
                // Index 1 is the storage permission in the array built in onCreate. Without it
                // only a toast appears, and nothing else is stopped.
                if (ActivityCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                    c_Alert.a_ShowToast(this, "به علت عدم دسترسی حافظه امکان دریافت نسخه جدید وجود ندارد", true);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default finish, a_Exit also ends the whole process.
        a_Exit(null);
    }

    public void a_Exit(View v) {
        // finishAffinity closes this task's activities. System.exit then ends the process, which
        // also clears the static login state in c_Variables and c_PublicVariables.
        finishAffinity();
        System.exit(0);
    }

    public void a_ResetPass(View v) {
        // Opens the password reminder page in whatever app handles ACTION_VIEW for web links.
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vue.portal.example/RememberPasswordHampa"));
        startActivity(uri);
    }
}
