/*
 * Wraps one Facebook session object: the constructor restores any stored session into it, login
 * starts authorization only when that session is not valid, and post opens the "feed" dialog. The
 * default login listener reacts to an error by logging out and retrying through the shared attempt
 * counter, so a failed login gets at most two attempts in all. The context must be an Activity,
 * because both authorization calls cast it.
 */
package facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import facebook.facebooklib.DialogError;
import facebook.facebooklib.Facebook;
import facebook.facebooklib.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookConnector {
    public static final String appId = "YOUR_FACEBOOK_APP_ID";
    private String[] permissions = {"publish_stream"};
    /**
     * Stays -1 until the first login; login resets it to 0 and each error raises it by one.
     */
    private int tryloginCounter = -1;

    private Facebook facebook = new Facebook(appId);

    private Context context;

    public FacebookConnector(Context context) {
        SessionStore.restore(facebook, context);
        this.context = context;
    }

    /**
     * Logout failures are only printed, so callers carry on as if the session were cleared.
     */
    private void clearCredentials() {
        try {
            facebook.logout(context);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out of Facebook and clears the current session.
     */
    public void logout() {
        clearCredentials();
    }

    /**
     * Starts the authorization with the default login listener, unless the session is still valid.
     */
    public void login() {
        login(null);
    }

    /**
     * Does nothing while the session is valid. A null listener selects LoginListener, which
     * retries; a caller-supplied listener gets no retry, though the counter is still reset.
     */
    public void login(Facebook.DialogListener facebookDialog){
        if(!facebook.isSessionValid()){
            tryloginCounter = 0;
            facebook.authorize((Activity)context, permissions, -1, facebookDialog == null ? new LoginListener() : facebookDialog);
        }
    }

    // Retries the authorization without resetting the attempt counter
    private void retryLogin() {
        if (!facebook.isSessionValid()) {
            facebook.authorize((Activity)context, permissions, -1, new LoginListener());
        }
    }

    public void post(Bundle params){

        facebook.dialog(context, "feed", params, new PostListener());
    }
    private class LoginListener implements Facebook.DialogListener {

        public void onComplete(Bundle values) {
        }

        /**
         * Trace: first error sets the counter to 1, which is below 2, so it retries; a second
         * error sets it to 2 and stops.
         */
        public void onFacebookError(FacebookError error) {
            clearCredentials();
            tryloginCounter++;
            if (tryloginCounter < 2) {
                retryLogin();
            }
        }

        /**
         * Same retry rule as onFacebookError.
         */
        public void onError(DialogError e) {
            clearCredentials();
            tryloginCounter++;
            if (tryloginCounter < 2) {
                retryLogin();
            }
        }

        public void onCancel() {
        }
    }
    /**
     * Every outcome of the feed dialog is ignored.
     */
    private class PostListener implements Facebook.DialogListener {

        public void onComplete(Bundle values) {
        }

        public void onFacebookError(FacebookError error) {
        }

        public void onError(DialogError e) {
        }

        public void onCancel() {
        }
    }
}
