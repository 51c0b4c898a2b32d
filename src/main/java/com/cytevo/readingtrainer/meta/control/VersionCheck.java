/*
 * Constructing this class starts a background HTTP GET that sends the app's version code,
 * language, custom tag, device and install ids and the URL-encoded APK hash to a version server.
 * The response body is one status digit followed by a semicolon-separated message. Back on the UI
 * thread, onPostExecute stores status and message as flags and keeps the stored values when the
 * reply can't be parsed. Status 1 shows a dialog the user can dismiss, and status 2 shows one
 * without an ignore button that cannot be cancelled. Both dialogs have a button that opens the
 * app's store page.
 */
package com.cytevo.readingtrainer.meta.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.meta.L10N;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VersionCheck {
    /* Uses an AsyncTask to load the version status and message from the server and shows them in a dialog if needed */
    public VersionCheck() {
        // AsyncTask.execute has to be called on the UI thread, so this constructor must run there.
        CheckTask task = new CheckTask();
            
        task.execute();
    }
    
    private class CheckTask  extends AsyncTask<Void, Integer, String> {
        @Override
         protected String doInBackground(Void... params) {
            // Stays empty whenever the request fails, which onPostExecute treats as "keep the
            // stored values".
            String responseString = "";
            
            Context context = SchnellerlesenApp.getAppContext();
            
            try {
                int versioncode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                String lang = L10N.getCurrentLanguageCode();
                
                //call version server
                String server = AppSettingsStore.getFlag(Constants.FLAG_VERSION_SERVER_URL);
                // An empty server flag selects the built-in default address. Only the APK hash is
                // URL-encoded; the other query values are appended as they are.
                String uri = (server.equals("") ? "https://versions.app.example/versions/check.php" : server) + "?code=" + versioncode + "&lang=" + lang + "&tag=" + Constants.CUSTOM_TAG + "&androidId=" + AppSettingsStore.getFlag("deviceId") + "&installId=" + AppSettingsStore.getFlag("installId") + "&int=" + URLEncoder.encode(SchnellerlesenApp.getApkMd5Hash(), "UTF-8");
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(new HttpGet(uri));
                StatusLine statusLine = response.getStatusLine();
                
                // On a non-200 reply the content stream is closed and an IOException is thrown,
                // which the catch below turns into an empty result.
                if(statusLine.getStatusCode() != HttpStatus.SC_OK) {
                    //error, close
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                } else {
                    //success, feed the data into result, the rest takes place in onPostExecute
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    // The bytes are decoded with the platform default charset.
                    responseString = out.toString();       
                }
            } catch (Exception e) {
                //something went wrong, take no further actions
            }
             
            return responseString;
        }
        
        @Override
        protected void onPostExecute(String result) {
            //the first character is the status code, the rest is the message: title;text;download button;ignore button
            String status = AppSettingsStore.getFlag("versionStatus");
            String msg = AppSettingsStore.getFlag("versionMessage");
            
            try {
                // For "1Update;Please update;Download;Later", statusNumber is 1 and msg becomes
                // "Update;Please update;Download;Later". An empty result or a non-digit first
                // character throws here before msg is reassigned, so status and message are
                // replaced together or not at all.
                int statusNumber = Integer.parseInt(result.substring(0, 1));
                
                status = "" + statusNumber;
                msg = result.substring(1);
            } catch (Exception e) {
                //error handling isn't needed here
            }
            
            AppSettingsStore.setFlag("versionStatus", status);
            AppSettingsStore.setFlag("versionMessage", msg);

            // Status 0 shows nothing, and any status other than 1 or 2 also shows nothing, but it
            // is still stored.
            if (!status.equals("0")) {
                //on 1 and 2 give the necessary information to user (the information can be blank, then the data in the settings is used)
                if (status.equals("1")) {
                    makeDialog(true, msg);
                }

                if (status.equals("2")) {
                    makeDialog(false, msg);
                }
            }
        }
    }
    
    /**
     * Always returns at least four entries, padding missing ones with "". Because split drops
     * trailing empty strings, "T;X;;" gives ["T","X"], which is padded to ["T","X","",""]. Four or
     * more pieces are returned as split, and makeDialog ignores pieces past the fourth.
     */
    private String[] chopMsg(String msg) {
        String[] result = new String[4];
        
        for (int i=0; i<result.length; i++) {
            result[i] = "";
        }
        
        String[] tmp = msg.split(";");
        
        if (tmp.length >= result.length) {
            result = tmp;
        } else {
            for (int i=0; i<tmp.length; i++) {
                result[i] = tmp[i];
            }
        }
        
        return result;
    }
    
    /* msg format: title;text;download button;ignore button */
    private void makeDialog(final boolean closable, String msg) {
        // The dialog is built on whatever activity the app currently records, so that activity
        // must still be alive when the reply arrives.
        final Activity activity = SchnellerlesenApp.currentActivity;
        String[] strings = chopMsg(msg);
        
        final Dialog alert = new Dialog(activity);
            // With closable false, the back key can't cancel the dialog and no ignore button is
            // added, so the dialog stays until the activity goes away.
            alert.setCancelable(closable);
            alert.setTitle(strings[0]);
            
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(Dsp.sc(8.0f), 0, Dsp.sc(8.0f), Dsp.sc(16.0f));
            
            TextView textView = new TextView(activity);
                textView.setText(strings[1]);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, 0, Dsp.sc(4.0f));
            layout.addView(textView);
            
            Button ok = new Button(activity);
                ok.setText(strings[2]);
                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A non-closable dialog stays open behind the store page that opens.
                        if (closable) {
                            alert.dismiss();
                        }
                        
                        // The market link is tried first; when no app can handle it,
                        // ActivityNotFoundException switches to the web page.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cytevo.readingtrainer")));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.cytevo.readingtrainer")));
                        }
                    }
                });
            layout.addView(ok);
            
            // Only the closable dialog (status 1) gets the ignore button, labelled with the fourth
            // message piece.
            if (closable) {
                Button abort = new Button(activity);
                    abort.setText(strings[3]);
                    abort.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                layout.addView(abort);
            }
        
        alert.setContentView(layout);
        
        alert.show();
    }
}
