/*
 * Downloads a file from a URL into the "download" folder of external storage as soon as it is
 * constructed, using an AsyncTask. A c_SweetAlertDialog shows progress during the download and
 * then turns into a success or error dialog. The task's outputFile field links the background work
 * to onPostExecute: a non-null value means the download worked. After success, the confirm button
 * opens an .apk with the package installer or a .pdf with a PDF viewer.
 */
package com.lanvarel.aradlibrary.Public;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class c_Download {
    private static final String TAG = "Download Task";
    private Context a_Context;
    /**
     * Created in onPreExecute, then reused and changed in place for the progress, success and
     * error states.
     */
    c_SweetAlertDialog progressDialog;
    private String downloadUrl = "", downloadFileName = "";
    private String a_DoneButtonText;

    /**
     * Reports storage as present only when the state equals MEDIA_MOUNTED, so read-only mounted
     * storage counts as absent.
     */
    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            //Check For SD Card
            boolean isPresent = true;

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                isPresent = false;

            }
            return isPresent;

        }

    }


    /**
     * PATH is the download URL. The file name is everything after the last '/', so
     * "x/files/app.apk" gives "app.apk" and "a/b.pdf?x=1" gives "b.pdf?x=1". Building the object
     * starts the download at once.
     */
    public c_Download(Context context, String PATH, String DoneButtonText) {
        a_Context = context;
        downloadUrl = PATH;
        a_DoneButtonText =  DoneButtonText;

        // Name of the downloaded File Extracting it from the URL
        downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1,
                downloadUrl.length());
        Log.e(TAG, downloadFileName);

        //Calling AsyncTask to download the file
        new DownloadingTask().execute();
    }


    // Class Responsible for Downloading the file from the Given URL
    private class DownloadingTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Set only when external storage is mounted.
         */
        File apkStorage = null;
        File outputFile = null;
        /**
         * Set by the cancel button on the UI thread. It is acted on only in onProgressUpdate, so
         * when the server sends no content length, no progress arrives and cancel(true) is never
         * called.
         */
        boolean a_IsCanceled = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back and outside touches cannot close the dialog, so the cancel button is the only
            // way out while the download runs.
            progressDialog = new c_SweetAlertDialog(a_Context, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setTitleText("");
            progressDialog.setContentText("در حال دانلود ...");
            progressDialog.setCancelText("لغو");
            progressDialog.setCancelClickListener(new c_SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(c_SweetAlertDialog sweetAlertDialog) {
                    a_IsCanceled = true;
                    progressDialog.dismissWithAnimation();
                }
            });
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // outputFile is set before any bytes are written and reset to null in the
                // background catch, so being non-null here means the copy loop finished.
                if (outputFile != null) {
                    progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    progressDialog.setTitleText("");
                    progressDialog.setContentText("فایل با موفقیت دانلود گردید");
                    progressDialog.setCancelText("بستن");
                    progressDialog.setCancelClickListener(new c_SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(c_SweetAlertDialog sweetAlertDialog) {
                            progressDialog.dismissWithAnimation();
                        }
                    });
                    // The confirm label is the DoneButtonText given to the constructor.
                    progressDialog.setConfirmText(a_DoneButtonText);

                    progressDialog.setConfirmClickListener(new c_SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(c_SweetAlertDialog sweetAlertDialog) {

                            // The extension starts at the last dot and is lowercased, so
                            // "Report.PDF" gives ".pdf". A name with no dot gives the whole name,
                            // and any type other than .apk or .pdf leaves the intent with no data
                            // or flags.
                            final String extension = downloadFileName.substring(Math.max(downloadFileName.lastIndexOf("."), 0)).toLowerCase();
                            Intent intent = new Intent(Intent.ACTION_VIEW);


                            if (extension.equals(".apk")) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The path is rebuilt from the same storage directory and file
                                // name that doInBackground wrote to.
                                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + downloadFileName)), "application/vnd.android.package-archive");
                            } else if (extension.equals(".pdf")) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + downloadFileName)), "application/pdf");
                            }

                            try {

                                a_Context.startActivity(intent);
                                progressDialog.dismissWithAnimation();
                            } catch (ActivityNotFoundException e) {
                                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                progressDialog.setTitleText("برنامه ای جهت باز نمودن فایل دانلود شده یافت نشد");
                                progressDialog.setContentText("..");
                                progressDialog.setConfirmText("باشه");
                                progressDialog.setConfirmClickListener(new c_SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(c_SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    Log.e(TAG, "Download Failed");
                    progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    progressDialog.setTitleText("امکان دانلود فایل مورد نظر وجود ندارد");
                    progressDialog.setConfirmText("باشه");
                    progressDialog.setConfirmClickListener(new c_SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(c_SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 3000);
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Cancellation is checked only when a progress value arrives.
            if (a_IsCanceled) {
                cancel(true);
            }
            // The title is redrawn only at multiples of 10 percent, so 37 is skipped and 40 is
            // shown; integer division can send the same value many times.
            if (values[0]%10==0) {
                progressDialog.setTitleText(" در حال دانلود ... " + values[0] + " % ");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestProperty("Connection", "Connection");
                c.setRequestMethod("GET");
                c.connect();

                //Check Whether Server returned HTTP_OK code or any error
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
                }


                //Get File if SD card is present
                if (new CheckForSDCard().isSDCardPresent()) {
                    apkStorage = new File(Environment.getExternalStorageDirectory() + "/download/");
                } else
                    Toast.makeText(a_Context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();


                //If File is not present create directory
                if (!apkStorage.exists()) {
                    // mkdir creates only the last directory level.
                    apkStorage.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                outputFile = new File(apkStorage, downloadFileName);//Create Output file in Main File
                //Create New File if not present
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                // Both streams truncate the same file and start at offset 0, and each chunk is
                // written through both at the same offsets.
                FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location
                InputStream is = c.getInputStream();//Get InputStream for connection
                OutputStream output = new FileOutputStream(outputFile, false);
                byte[] buffer = new byte[1024];//Set buffer type
                int len1;//init length
                long total = 0L;
                // getContentLength returns -1 when the length is unknown, and then no progress is
                // published.
                int fileLength = c.getContentLength();

                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);//Write new file
                    total = total + len1;
                    if (fileLength >0)
                    publishProgress((int) (total * 100L / fileLength));

                    output.write(buffer, 0, len1);

                }
                //Close all connection after doing task
                fos.close();
                output.close();
                is.close();
            } catch (Exception e) {

                //Read exception if something went wrong
                e.printStackTrace();
                // A null outputFile is the failure signal that onPostExecute reads.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }
}
