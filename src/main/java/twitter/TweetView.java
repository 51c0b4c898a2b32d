/*
 * RelativeLayout holding one EditText prefilled with the tweet text. startAuth builds and shows a
 * confirm dialog only when both its argument and the createDialog field are true. OK calls tweet,
 * which URL-encodes the edited text and opens the Twitter app or the web page. The listener is
 * called from the dialog's dismiss.
 */
package twitter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

import java.net.URLEncoder;

/**
 * Shows the text to tweet, editable, and hands it on to Twitter once the user confirms it in
 * twitterAuthDialog. The listener hears of the end, sent or cancelled.
 */
public class TweetView extends RelativeLayout {

	public interface TweetListener {
		void finishedTweet();
	}

	/**
	 * Checked by startAuth together with its argument; both must be true for the dialog to appear.
	 */
	public boolean createDialog;
	public Dialog twitterAuthDialog;
	public EditText edit;

	private TweetListener listener;

	/**
	 * @param fullScreen true to cover the whole screen, false to leave the title bar free
	 */
	public TweetView(Context context, boolean fullScreen, String text, TweetListener listener) {
		super(context);
		this.listener = listener;

		edit = new EditText(context);
		edit.setText(text);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		edit.setTextColor(SLMBColors.C_DARK_GREY);
		edit.setBackgroundColor(SLMBColors.K_BACKGROUND);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Dsp.sc(448), Dsp.sc(160));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// When fullScreen is false, the title bar height is added, so the box starts 16 scaled
		// units below the bar.
		params.topMargin = (fullScreen ? 0 : Dsp.getTitleBarHeight()) + Dsp.sc(16);
		// The view carries its own 448 by 160 centred params, which a parent adding it without
		// params will use.
		setLayoutParams(params);
		addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void startAuth(boolean showDialog) {
		// Without both flags, there is no dialog and the listener is not called.
		if (!showDialog || !createDialog)
			return;
		// The message shows the text as it is now; tweet reads the field again when OK is tapped.
		twitterAuthDialog = new AlertDialog.Builder(getContext())
				.setTitle("Twitter")
				.setMessage(edit.getText())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tweet();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		// every way the dialog goes (ok, cancel, back, a tap beside it) ends the tweet
		twitterAuthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.finishedTweet();
			}
		});
		twitterAuthDialog.show();
	}

	/**
	 * Posts through the Twitter app if it is installed, otherwise through the website.
	 */
	private void tweet() {
		Intent intent;
		try {
			// Encodes the text in UTF-8 for use as a query value, with spaces becoming '+'.
			String status = URLEncoder.encode(edit.getText().toString(), "utf-8");
			try {
				// getPackageInfo throws when the Twitter app is absent, which selects the web URL
				// below.
				getContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://post?message=" + status));
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/?status=" + status));
			}
		} catch (Exception e) {
			// If encoding fails, nothing is launched.
			return;
		}
		// NEW_TASK lets the launch work even when getContext() is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
