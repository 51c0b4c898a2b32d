/*
 * Renders a +1 widget from an inline HTML page that loads Google's plusone script into a
 * fixed-size absolute box. When the page starts navigating to a URL containing ServiceLogin, the
 * client stops that load and opens a GoogleDialog on a fixed sign-in URL. The dialog is given a
 * listener that ignores every outcome.
 */
package googlePlus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytevo.readingtrainer.Dsp;

import facebook.facebooklib.DialogError;
import facebook.facebooklib.Facebook;
import facebook.facebooklib.FacebookError;

public class GooglePlusOneButton extends WebView {
	private Context context;
	public GooglePlusOneButton(Context context) {
			super(context);
			this.context =context;
			
			// The next call overrides this one, so the view ends up opaque green (ARGB
			// 0xFF00FF00).
			this.setBackgroundColor(0xFFFFFF);
			this.setBackgroundColor(0xFF00FF00);
			this.getSettings().setJavaScriptEnabled(true);
			this.setWebViewClient(new GooglePlusOneButtonClient());
			// The widget box is sized in pixels with values scaled by Dsp.sc, so the +1 widget
			// keeps its size across screen densities.
			String source = "<html><head> " +
					"<title>+1 demo: Basic page</title>" +
					"<link rel=\"canonical\" href=\"http://www.example-company.example/speed-app/\" />" +
					"<style type=\"text/css\"> " +
					".alignmentSize { position:absolute; top:0px; left:0px; " +
					"width:" + Dsp.sc(100.0F) + "px; " +
					"height:" + Dsp.sc(18.0F) + "px; " +
					"} " +
					"</style>" +
					"<script type=\"text/javascript\" src=\"https://apis.google.com/js/plusone.js\"></script>" +
					"</head><body>" +
					"<div class=\"alignmentSize\"><g:plusone size=\"medium\"></g:plusone></div>" +
					"</body></html>";
		   // The inline page is given the base URL as its origin; no history URL is set.
		   this.loadDataWithBaseURL("http://fake.com", source, "text/html", "utf-8",null);
	}

    private class GooglePlusOneButtonClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap b) {
            // Sign-in is moved out of the small widget view and into a separate dialog.
            if (url.contains("ServiceLogin")) {
                view.stopLoading();
                // Passed only because GoogleDialog takes this listener type; all callbacks are
                // empty.
                Facebook.DialogListener dl = new Facebook.DialogListener() {
                    public void onFacebookError(FacebookError error) {
                    }

                    public void onError(DialogError error) {
                    }

                    public void onComplete(Bundle values) {
                    }

                    public void onCancel() {
                    }
                };
                GoogleDialog gd = new GoogleDialog(context,"https://accounts.google.com/ServiceLogin?service=oz&continue=https://plusone.google.com/%2B1/profile/?type%3Dpo%26client%3D1%26gpsrc%3Dwidget%26parent%3Dhttps://plusone.google.com%26proxy%3DI2_1334591541918%26rsz%3D1%26hl%3Den_US%26gpsrc%3Dwidget&hl=en-US#761644762", dl);
                gd.show();


            }
        }


    }
}
