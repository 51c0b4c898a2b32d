/*
 * Shows a localized Twitter page in a WebView and turns its tweet-intent navigation into an in-app
 * tweet overlay. On an intent/tweet load, it logs a usage event, stops the load and, unless an
 * overlay is already in front, sets the shared InfoView.tweetIsInFront flag. It then disables the
 * parent and list view and shows a RelativeLayout holding a TweetView, building it on the first
 * use and reshowing it later, before starting authorization. The TweetView callback hides the
 * overlay, re-enables the views and clears the flag. FacebookLikeButton also reads that flag to
 * suppress its login while the overlay is shown.
 */
package twitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.InfoView;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.meta.L10N;

import java.lang.reflect.Method;

public class TweetButton extends WebView {
    public static final String STYLE_STANDARD = "standard";
    public static final String STYLE_BUTTONCOUNT = "button_count";
    public static final String STYLE_BOXCOUNT = "box_count";
    public static final String COLOR_LIGHT = "light";
    public static final String COLOR_DARK = "dark";
    public static boolean twitterInFront = false;
    private Context context;
    /**
     * Created on the first intercept together with twitterLayout and reused for every later one.
     */
    private TweetView tv;
    private RelativeLayout twitterLayout;
    /**
     * Disabled while the overlay is shown and re-enabled by finishedTweet.
     */
    private ListView lv;
    private int width;
    private int height;
    
    public int getLikeWidth() {
    	return width;
    }
    
    public int getLikeHeight() {
    	return height;
    }
    public TweetButton(Context context, int width, int height,ListView lv) {

     this(context, STYLE_BUTTONCOUNT,  COLOR_LIGHT, width, height,lv); // default settings
    }
    public TweetButton(Context context, String style, String color, int width, int height,ListView lv){
        super(context);
        this.lv = lv;
        this.context =context;
        this.width = width;
        this.height = height;
       // Opaque green background.
       this.setBackgroundColor(0xFF00FF00);
        WebSettings ws = this.getSettings();
        ws.setJavaScriptEnabled(true);
        this.setWebViewClient(new TweetClient());
        this.getSettings().setLoadsImagesAutomatically(true);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setBuiltInZoomControls(false);
        this.setVerticalScrollBarEnabled(false);
    	this.setHorizontalScrollBarEnabled( false );  	
    	this.setInitialScale( Dsp.getSocialWebViewScale() );
    
        // Same reflection step as in FacebookLikeButton: if the method is missing, both the call
        // and the layout setting are skipped, and errors are ignored.
        try {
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
        
        
        // The start URL comes from the localization table, so it can differ per language.
        String twitterUrl= L10N.loc("Twitter_Url");
  
        loadUrl(twitterUrl);

    }
    private class TweetClient extends WebViewClient{
        public void onPageStarted(final WebView view, String url, Bitmap b){
            // Only navigation to a tweet intent is intercepted; any other URL loads normally.
            if(url.contains("intent/tweet")){
            	// Logged on every intercept, even when the overlay is already in front.
            	AppUsageStore.logEvent(132);
                view.stopLoading();
                // The static flag blocks a second overlay while one is shown and also stops
                // FacebookLikeButton from starting a login.
                if (!InfoView.tweetIsInFront) {
                	InfoView.tweetIsInFront = true;
                	((ViewGroup) view.getParent()).setClickable(false);
                	((ViewGroup) view.getParent()).setEnabled(false);
            		lv.setClickable(false);
            		lv.setEnabled(false);
                	 // The overlay is built on the first intercept and added to this view's parent
                	 // at full size, which requires that parent to be a ViewGroup; later
                	 // intercepts only make it visible again.
                	 if (twitterLayout == null) {
                     twitterLayout = new RelativeLayout(context);
                     twitterLayout.setBackgroundColor(
                             context.getResources().getColor(R.color.helpoverlaybg));
                     tv = new TweetView(context, true,  L10N.loc("Twitter_TweetPost"),
                             new TweetView.TweetListener() {
                                // Undoes every disabling step in reverse and clears the flag, so
                                // the next intercept can show the overlay again.
                                public void finishedTweet() {
                                   twitterLayout.setVisibility(View.INVISIBLE);
                                   ((ViewGroup) view.getParent()).setClickable(true);
                                   ((ViewGroup) view.getParent()).setEnabled(true);
                                   lv.setClickable(true);
                                   lv.setEnabled(true);
                                   InfoView.tweetIsInFront = false;
                                }
                             });
                     twitterLayout.addView(tv);
                     // The fixed id is set after the view has been added to the overlay.
                     tv.setId(222);
                     ((ViewGroup) view.getParent()).addView(twitterLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));             	 
                } else {
                	twitterLayout.setVisibility(View.VISIBLE);
                }
                // Runs for both a new and a reshown overlay, so each showing sets the flag and
                // starts authorization again.
                tv.createDialog = true;
                tv.startAuth(true);

               
                	
                }
            }
        }
    }
}
