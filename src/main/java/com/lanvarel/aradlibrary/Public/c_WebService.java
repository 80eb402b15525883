/*
 * Runs one SOAP request per instance on an AsyncTask: every constructor stores its arguments and
 * ends with DoExecute, so creating the object starts the call. onPreExecute resets the shared
 * timer, checks connectivity and may show a progress dialog. doInBackground picks the request
 * method from a_typWebservice, and onPostExecute stores the reply in a_Result, calls the
 * PostExecute hook, dismisses the dialog and may show a blocking error. Transport and parse
 * failures come back as text starting "c_WebService/DoExecute: " rather than as exceptions.
 */
package com.lanvarel.aradlibrary.Public;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanvarel.aradlibrary.Variables.c_PublicVariables;

import java.io.IOException;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class c_WebService {
    public Context a_Context;
    /**
     * Passed to execute as the varargs array. Only the SpName constructor sets it, so other
     * constructors pass null.
     */
    String[] a_JasonParam;
    /**
     * Gates both showing the progress dialog in onPreExecute and dismissing it in onPostExecute.
     */
    boolean a_ShowWating;
    /**
     * Stays null until onPostExecute assigns the reply text.
     */
    public String a_Result;
    String a_Url;
    private String a_Params = "";
    String a_Token = "";
    a_typMethod a_MethodType;
    String a_SpName = "";
    /**
     * Holds the progress dialog and is then reused for the error dialog.
     */
    SweetAlertDialog a_dlgLoading;
    a_typWebservice a_wsType;
    /**
     * Each value selects one request method in doInBackground. The two ChangePass values differ
     * only in endpoint.
     */
    public enum a_typWebservice {
        Belmeto, Belmeto_CheckUserPass, Belmeto_ChangePass
        , Belmeto_CheckVer, Belmeto_ChangePass_wcf2
        , Belmeto_CheckUserPass2
    }

    String a_Username = "", a_Password = "";

    String a_VersionName = "";
    int a_VersionCode;

    /**
     * Sent as b_CustCode by the change-password request.
     */
    String wwwtblShobeId = "";

    /**
     * The constructors differ only in which fields they fill. Each one ends with DoExecute, so
     * construction itself starts the network call.
     */
    public c_WebService(Context mContext, a_typWebservice wsType, boolean ShowWating) {
        this.a_Context = mContext;
        this.a_wsType = wsType;
        this.a_ShowWating = ShowWating;
        DoExecute();
    }

    public c_WebService(Context mContext, a_typWebservice wsType, boolean ShowWating, String Username, String Password) {
        this.a_Context = mContext;
        this.a_wsType = wsType;
        this.a_Username = Username;
        this.a_Password = Password;
        this.a_ShowWating = ShowWating;
        DoExecute();
    }

    public c_WebService(Context mContext, a_typWebservice wsType, boolean ShowWating, String Username, String Password, String wwwtblShobeId) {
        this.a_Context = mContext;
        this.a_wsType = wsType;
        this.a_Username = Username;
        this.a_Password = Password;
        this.a_ShowWating = ShowWating;
        this.wwwtblShobeId = wwwtblShobeId;
        DoExecute();
    }

    public c_WebService(Context mContext, a_typWebservice wsType, boolean ShowWating, String Username, String Password, String VersionName, int VersionCode) {
        this.a_Context = mContext;
        this.a_wsType = wsType;
        this.a_Username = Username;
        this.a_Password = Password;
        this.a_VersionName = VersionName;
        this.a_VersionCode = VersionCode;
        this.a_ShowWating = ShowWating;
        DoExecute();
    }

    public c_WebService(Context mContext, a_typWebservice wsType, boolean ShowWating, String SpName, String[] JasonParam) {
        this.a_Context = mContext;
        this.a_wsType = wsType;
        this.a_JasonParam = JasonParam;
        this.a_SpName = SpName;
        this.a_ShowWating = ShowWating;
        DoExecute();
    }

    public c_WebService(Context mContext, a_typWebservice wsType, boolean ShowWating, String Url, String Params, a_typMethod methodType) {
        this.a_Context = mContext;
        this.a_wsType = wsType;
        this.a_Url = Url;
        this.a_MethodType = methodType;
        this.a_Params = Params;
        this.a_ShowWating = ShowWating;
        DoExecute();
    }

    /**
     * Url comes before ShowWating here, the reverse of the constructor above, which also takes Url
     * and Params.
     */
    public c_WebService(Context mContext, a_typWebservice wsType, String Url, boolean ShowWating, String Params, String Token, a_typMethod methodType) {
        this.a_Context = mContext;
        this.a_wsType = wsType;
        this.a_Url = Url;
        this.a_Token = Token;
        this.a_MethodType = methodType;
        this.a_Params = Params;
        this.a_ShowWating = ShowWating;
        DoExecute();
    }

    /**
     * Each call creates and starts a new task. A second call runs another request over the same
     * fields and dialog.
     */
    public void DoExecute() {
        new DataAsync().execute(a_JasonParam);
    }

    public enum a_typMethod {
        POST_METHOD, GET_METHOD
    }

    /**
     * An inner class, so all its callbacks read and write the enclosing instance's fields.
     */
    private class DataAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String xmlString = "";
            // The else branch returns a fixed message when the task has been cancelled, which
            // onPreExecute does when no network is detected.
            if (!isCancelled()) {
                switch (a_wsType) {
                    case Belmeto:
                        // Each string parameter becomes one array element; for example,
                        // {"5","abc"} is sent as ["5","abc"].
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < params.length; i++) {
                            jsonArray.put(params[i]);
                        }
                        xmlString = a_Belmeto_GetJsonFromSPWithString(a_SpName, jsonArray.toString());
                        break;
                    case Belmeto_CheckUserPass:
                        xmlString = a_Belmeto_CheckUserPass(a_Username, a_Password);
                        break;
                    case Belmeto_ChangePass:
                        // This case sends to the endpoint decoded from c_Text.input. The _wcf2
                        // case below uses a_WCFPath, which also switches the SOAP action
                        // namespace.
                        xmlString = a_Belmeto_ChangePass(a_Username, a_Password, wwwtblShobeId, c_Text.PrivateMethod(c_Text.input));
                        break;
                    case Belmeto_ChangePass_wcf2:
                        xmlString = a_Belmeto_ChangePass(a_Username, a_Password, wwwtblShobeId, c_PublicVariables.a_WCFPath);
                        break;
                    case Belmeto_CheckVer:
                        xmlString = a_Belmeto_CheckVer();
                        break;
                    case Belmeto_CheckUserPass2:
                        xmlString = a_Belmeto_CheckUserPass2(a_Username, a_Password,a_VersionName);
                        break;
                    default:
                        xmlString="ARAD: Webservice Type Not Set";
                        break;
                }
            } else {
                xmlString = "No WiFi Found";
            }
            return xmlString;
        }

        @Override
        protected void onPostExecute(String a_Result) {
            // The parameter shadows the field, so the outer instance is named explicitly.
            c_WebService.this.a_Result = a_Result;
            PostExecute();

            if (a_ShowWating)
                a_dlgLoading.dismissWithAnimation();

            // When the reply contains the Persian text checked here, a non-cancelable error dialog
            // replaces the loading one. Its confirm button ends the whole process with
            // System.exit(0).
            if (a_Result.toString().contains("توکن نامعتبر")) {
                a_dlgLoading = new SweetAlertDialog(a_Context, SweetAlertDialog.ERROR_TYPE);
                a_dlgLoading.setTitleText("خطا 1005");
                a_dlgLoading.setContentText("امکان دسترسی به اطلاعات وجود ندارد");
                a_dlgLoading.setCancelable(false);
                a_dlgLoading.show();
                a_dlgLoading.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        System.exit(0);
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            // Resets the shared timer in c_Variable at the start of every request.
            c_Variable.a_Timer = 600.0;
            // When the connectivity check fails, the task is cancelled and no dialog is shown.
            if (!c_Public.b_isNetworkConnected(a_Context)) {
                cancel(true);
            } else {
                if (a_ShowWating) {
                    a_dlgLoading = new SweetAlertDialog(a_Context, SweetAlertDialog.PROGRESS_TYPE);
                    a_dlgLoading.setTitleText("برقراری ارتباط با سِرور ...");
                    a_dlgLoading.show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * Calls b_GetJsonFromSPWithString2 on a_WCFPath. It sends the procedure name, the JSON array
     * string, the current token, an empty b_DbName and b_Comapact=true, and returns the response
     * primitive as text. The call blocks, so it belongs on the background thread, as
     * doInBackground uses it.
     */
    public String a_Belmeto_GetJsonFromSPWithString(String StoreProcedur, String JsonParam) {
                String NAMESPACE = "http://tempuri.org/";
                String URL = c_PublicVariables.a_WCFPath;
                String METHOD_NAME = "b_GetJsonFromSPWithString2";
                String SOAP_ACTION = "http://tempuri.org/BnpSQLService/" + METHOD_NAME;

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("b_DbName", "");
                request.addProperty("b_SpName", StoreProcedur);
                request.addProperty("b_Token", c_PublicVariables.a_Token);
                request.addProperty("b_Comapact", true);
                request.addProperty("b_SpJsonArrayParameter", JsonParam);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 write the envelope in the form .NET services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                try {
                    androidHttpTransport.call(SOAP_ACTION, envelope);
                    // A non-primitive response would throw ClassCastException, which these catch
                    // blocks do not handle.
                    SoapPrimitive soap = (SoapPrimitive) envelope.getResponse();
                    return soap.toString();
                } catch (IOException e) {
                    Log.e("c_WebService ", String.valueOf(e.getMessage()));
                    return "c_WebService/DoExecute: " + e.getMessage();
                } catch (XmlPullParserException e) {
                    Log.e("aa", "aaa");
                    e.printStackTrace();
                    return "c_WebService/DoExecute: " + e.getMessage();
                }
            }

    /**
     * Sends a parameterless b_GetHampaVersion request to the endpoint decoded from c_Text.input.
     */
    public String a_Belmeto_CheckVer() {
        String URL = c_Text.PrivateMethod(c_Text.input);
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "b_GetHampaVersion";
        String SOAP_ACTION = "http://tempuri.org/BnpHampaService/" + METHOD_NAME;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapPrimitive soap = (SoapPrimitive) envelope.getResponse();
            return soap.toString();
        } catch (IOException e) {
            Log.e("c_WebService ", String.valueOf(e.getMessage()));
            e.printStackTrace();
            return "c_WebService/DoExecute: " + e.getMessage();
        } catch (XmlPullParserException e) {
            Log.e("aa", "aaa");
            e.printStackTrace();
            return "c_WebService/DoExecute: " + e.getMessage();
        }
    }

    /**
     * Sends the user name and password to the same decoded endpoint. The reply text is returned
     * unchanged.
     */
    public String a_Belmeto_CheckUserPass(String UserCode, String Password) {
                String URL = c_Text.PrivateMethod(c_Text.input);
                String NAMESPACE = "http://tempuri.org/";
                String METHOD_NAME = "b_CheckUserPass";
                String SOAP_ACTION = "http://tempuri.org/BnpHampaService/" + METHOD_NAME;

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("b_UserName", UserCode);
                request.addProperty("b_PassWord", Password);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                try {
                    androidHttpTransport.call(SOAP_ACTION, envelope);
                    SoapPrimitive soap = (SoapPrimitive) envelope.getResponse();
                    return soap.toString();
                } catch (IOException e) {
                    Log.e("c_WebService ", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    return "c_WebService/DoExecute: " + e.getMessage();
                } catch (XmlPullParserException e) {
                    Log.e("aa", "aaa");
                    e.printStackTrace();
                    return "c_WebService/DoExecute: " + e.getMessage();
                }
            }

    /**
     * Same as a_Belmeto_CheckUserPass, plus the version name as b_HampaVersion.
     */
    public String a_Belmeto_CheckUserPass2(String UserCode, String Password,String Version) {
        String URL = c_Text.PrivateMethod(c_Text.input);
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "b_CheckUserPass2";
        String SOAP_ACTION = "http://tempuri.org/BnpHampaService/" + METHOD_NAME;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("b_UserName", UserCode);
        request.addProperty("b_PassWord", Password);
        request.addProperty("b_HampaVersion", Version);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapPrimitive soap = (SoapPrimitive) envelope.getResponse();
            return soap.toString();
        } catch (IOException e) {
            Log.e("c_WebService ", String.valueOf(e.getMessage()));
            e.printStackTrace();
            return "c_WebService/DoExecute: " + e.getMessage();
        } catch (XmlPullParserException e) {
            Log.e("aa", "aaa");
            e.printStackTrace();
            return "c_WebService/DoExecute: " + e.getMessage();
        }
    }

    /**
     * The SOAP action namespace follows the endpoint: BnpSQLService when URL equals a_WCFPath,
     * otherwise BnpHampaService. UserCode goes out as b_CodeMeli, together with the current token.
     */
    public String a_Belmeto_ChangePass(String UserCode, String Password, String CustCode,String URL) {
                String NAMESPACE = "http://tempuri.org/";
                String METHOD_NAME = "b_ChangePassword";
                String SOAP_ACTION = "http://tempuri.org/BnpHampaService/" + METHOD_NAME;
        if (URL.equals(c_PublicVariables.a_WCFPath)) {
            SOAP_ACTION = "http://tempuri.org/BnpSQLService/" + METHOD_NAME;
        }
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("b_CodeMeli", UserCode);
                request.addProperty("b_Password", Password);
                request.addProperty("b_CustCode", CustCode);
                request.addProperty("b_Token", c_PublicVariables.a_Token);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                try {
                    androidHttpTransport.call(SOAP_ACTION, envelope);
                    SoapPrimitive soap = (SoapPrimitive) envelope.getResponse();
                    return soap.toString();
                } catch (IOException e) {
                    Log.e("c_WebService ", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    return "c_WebService/DoExecute: " + e.getMessage();
                } catch (XmlPullParserException e) {
                    Log.e("aa", "aaa");
                    e.printStackTrace();
                    return "c_WebService/DoExecute: " + e.getMessage();
                }
            }
    /**
     * An empty hook run on the main thread after a_Result is set and before the dialog is
     * dismissed. Subclasses override it to read the result.
     */
    public void PostExecute() {

    }
}
