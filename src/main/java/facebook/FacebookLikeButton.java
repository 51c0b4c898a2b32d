/*
 * Shows the Facebook like plugin for one fixed page inside a WebView. The plugin URL is built once
 * and loaded by the constructor. When the page starts navigating to login.php, the client stops it
 * and runs a FacebookConnector login instead, unless the tweet overlay is in front. A successful
 * login reloads the plugin URL in the same view.
 */
package facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.InfoView;

import facebook.facebooklib.DialogError;
import facebook.facebooklib.Facebook;
import facebook.facebooklib.FacebookError;

import java.lang.reflect.Method;
import java.text.MessageFormat;

public class FacebookLikeButton extends WebView {
    public static final String STYLE_STANDARD = "standard";
    public static final String STYLE_BUTTONCOUNT = "button_count";
    public static final String STYLE_BOXCOUNT = "box_count";
    public static final String COLOR_LIGHT = "light";
    public static final String COLOR_DARK = "dark";
    private static final String fburl = "http://www.facebook.com/ExampleAppPage";
    private Context context;
    /**
     * Built once in the constructor and reused by LoginListener to reload after login.
     */
    private String likeurl;
    /**
     * Width and height are only reported through the getters; the plugin URL uses the fixed sizes
     * 90 and 20.
     */
    private int width;
    private int height;
    
    public int getLikeWidth() {
    	return width;
    }
    
    public int getLikeHeight() {
    	return height;
    }
    public FacebookLikeButton(Context context, int width, int height) {
        this(context, STYLE_BUTTONCOUNT,  COLOR_LIGHT, width, height); // default settings
    }
    public FacebookLikeButton(Context context, String style, String color, int width, int height){
        super(context);
        this.context =context;
        this.width = width;
        this.height = height;
        
        // Alpha 0 makes the view fully transparent.
        this.setBackgroundColor(0x00000000);
        this.getSettings().setJavaScriptEnabled(true);
        this.setWebViewClient(new FacebookLikeClient());

        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(false);
        this.setVerticalScrollBarEnabled(false);
    	this.setHorizontalScrollBarEnabled( false );  	
    	this.setInitialScale( Dsp.getSocialWebViewScale() );            	      
    
        try {
        	// getMethod throws rather than returning null, so if this WebView class lacks the
        	// method, both the call and the layout-algorithm setting are skipped. Any reflection
        	// failure is silently ignored.
        	Method m = getClass().getMethod("setIsCacheDrawBitmap",
        			new Class[] { boolean.class });
        			if (m != null) {
        				m.invoke(this, false);
        				//noinspection deprecation
        				this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        			}
        } catch (NoSuchMethodException e) {
        } catch (java.lang.IllegalAccessException e) {
        } catch (java.lang.reflect.InvocationTargetException e) {
        }        
        
        String url ="http://www.facebook.com/plugins/like.php?layout={0}&show_faces=true&width={1}&height={2}&action=like&colorscheme={3}&href={4}";
        
        MessageFormat form = new MessageFormat(url);
        // Placeholders are filled in order; with the defaults this gives layout=button_count,
        // width=90, height=20, colorscheme=light and href set to fburl.
        likeurl = form.format(new Object[]{style, 90, 20, color, fburl});
        loadUrl(likeurl);
    }



    private class LoginListener implements Facebook.DialogListener {
        WebView view;
        /**
         * Keeps the view that was intercepted so onComplete reloads the plugin in that same view.
         */
        public LoginListener(WebView view){
            this.view = view;
        }
        /**
         * Reloading after login lets the plugin show its logged-in state in place of the stopped
         * login page.
         */
        public void onComplete(Bundle values) {
            view.loadUrl(likeurl);
        }

        public void onFacebookError(FacebookError error) {
        }

        public void onError(DialogError e) {
        }

        public void onCancel() {
        }
    }
    private class FacebookLikeClient extends WebViewClient{
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            // Stops the login page from loading inside the small view. Each interception creates a
            // new connector, which restores the stored session, so login does nothing when that
            // session is already valid.
            if(url.contains("login.php")){
                view.stopLoading();
                if (!InfoView.tweetIsInFront) {
                        FacebookConnector fbc = new FacebookConnector(context);
                        fbc.login(new LoginListener(view));         	
                }
 
                
            }

        }
    }
}
