/*
 * Loads a saved Facebook session from the private "facebook-session" preferences file.
 */
package facebook;

import android.content.Context;
import android.content.SharedPreferences;

import facebook.facebooklib.Facebook;

/**
 * Keeps the Facebook session in the app's preferences.
 */
public class SessionStore {

    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    private static final String KEY = "facebook-session";

    /**
     * Restores a saved access token and its expiry into the Facebook object.
     *
     * @return whether the restored session is valid
     */
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // With nothing saved, the token is null and the expiry 0. Whether that counts as valid is
        // left to isSessionValid.
        session.setAccessToken(savedSession.getString(TOKEN, null));
        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
        return session.isSessionValid();
    }
}
