/*
 * Shows a form for creating a new user. It has a title, a help text, a name field and a blue arrow
 * button. The Enter key, the keyboard's action key and the arrow all call enterUser. A flag held
 * under lockObject lets only one of those calls proceed at a time. The flag is cleared again when
 * the name is empty or already taken. For a valid name, enterUser creates the user, makes it
 * current, hides the keyboard and opens Startscreen. When onStart runs, a tap on the name field is
 * faked after a short delay.
 */
package com.cytevo.readingtrainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.HapticFeedbackProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class UserAddView extends HekuActivity{
	/*
	 * This is the dialog presented when the user taps "Neuen Nutzer hinzufügen"
	 * in the userlist. After entering the name, this activity closes and 
	 * the startscreen opens. 
	 */
	
	private static final int MARGIN = 18;
	private static final int OK_BUTTON_WIDTH = 64;
	/**
	 * Read once, when the activity is built, so duplicate-name checks compare against the users
	 * that existed at that moment.
	 */
	private User[] users = UserStore.getUserList();
	private EditText username;
	private Object lockObject = new Object();
	/**
	 * Set by the first enterUser call to get through the lock. It is cleared only when that
	 * attempt fails, so a successful name cannot be submitted twice.
	 */
	private boolean userCreated = false;
	/**
	 * Lets showKeyboard toggle the soft keyboard only once.
	 */
	private boolean keyboardShown = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		Dsp.tryInit(this);
		
		super.onCreate(savedInstanceState);
		

		RelativeLayout content = new RelativeLayout(this);
		RelativeLayout activityLayout = (RelativeLayout) Dsp.getActivityLayout(content,this, L10N.loc("User_create_boxname"),null);
		setContentView(activityLayout);
		
		//bg
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Dsp.sc(480),Dsp.sc(450));
		ImageView bgimg = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo",Dsp.sc(480),Dsp.sc(450));
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		para.bottomMargin = Dsp.sc(-54);
		activityLayout.addView(bgimg,para);
		
		//titel
		TextView title = new TextView(this);
		title.setBackgroundColor(SLMBColors.B_GREEN);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setText(L10N.loc("User_create_title"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(24));
		
		RelativeLayout.LayoutParams titlePara = new RelativeLayout.LayoutParams(Dsp.sc(444),Dsp.sc(80));
		titlePara.topMargin=Dsp.sc(MARGIN);
		titlePara.leftMargin=Dsp.sc(MARGIN);
		content.addView(title, titlePara);
		
		//text
		TextView text = new TextView(this);
		text.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		text.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		text.setIncludeFontPadding(false);
		text.setTextColor(Color.WHITE);
		text.setText(L10N.loc("User_create_text"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(20));
		
		RelativeLayout.LayoutParams textPara = new RelativeLayout.LayoutParams(Dsp.sc(444),RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		textPara.leftMargin=Dsp.sc(MARGIN);
		// The text box starts right under the sc(80) title plus the margin.
		textPara.topMargin = Dsp.sc(80)+Dsp.sc(MARGIN);
		// The sc(100) top padding leaves an empty band in the grey box. The name field sits in
		// that band, from sc(116) to sc(180), and the help text starts at about sc(198).
		text.setPadding(Dsp.sc(MARGIN), Dsp.sc(100), Dsp.sc(MARGIN), Dsp.sc(MARGIN));
		text.setLineSpacing(0, 1.2f);
		content.addView(text,textPara);
		
		//usernamebox
		int imeOptions;
		// HTC devices get a Go action key and others get Done. Both lead to onEditorAction, which
		// ignores actionId.
		if(SchnellerlesenApp.isHtcDevice()){
			imeOptions = EditorInfo.IME_ACTION_GO;
		}else{
			imeOptions = EditorInfo.IME_ACTION_DONE;
		}
		username = new EditText(this);
		username.setImeOptions(imeOptions);
		username.setBackgroundColor(SLMBColors.E_LIGHT_GREY);
		username.setSingleLine(true);
		username.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		username.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(40));
		username.setGravity(Gravity.CENTER);
		username.setPadding(0,Dsp.sc(4),0,0);
		RelativeLayout.LayoutParams usernamePara = new RelativeLayout.LayoutParams(Dsp.sc(344),Dsp.sc(64));
		usernamePara.topMargin = Dsp.sc(120 - 4);
		usernamePara.leftMargin = Dsp.sc(MARGIN*2);
		content.addView(username,usernamePara);
		
		username.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				
			    // Reacts only to the key-down of Enter, so one press makes one call from this
			    // listener.
			    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
			         (keyCode == KeyEvent.KEYCODE_ENTER)){
			    	AppUsageStore.logEvent(1100);
			    	enterUser();
			        handled = true;
			    }
			    
				return handled;
			}
		});
		username.setOnEditorActionListener(new OnEditorActionListener() {
			// Calls enterUser for any action or event. A double call is absorbed by the
			// userCreated flag.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				enterUser();
				return true;
			}
		});
		username.setId(12355);
		
		SLMBButton ok = new SLMBButton(this,SLMBColors.A_BLUE);

		ok.setTextSize(TypedValue.COMPLEX_UNIT_PX,username.getTextSize());
		ok.setBackgroundDrawable(ImageProvider.getInstance().getBmpImageView("info_screen/arrow-right", Dsp.sc(24), Dsp.sc(40)).getDrawable());

		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AppUsageStore.logEvent(1101);
				enterUser();
			}
		});
		RelativeLayout okLayout = new RelativeLayout(this);
		okLayout.setBackgroundColor(SLMBColors.A_BLUE);
		
		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(Dsp.sc(24),Dsp.sc(40));
		okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		okLayout.addView(ok,okParams);
		
		RelativeLayout.LayoutParams okParams1 = new RelativeLayout.LayoutParams(Dsp.sc(OK_BUTTON_WIDTH),Dsp.sc(OK_BUTTON_WIDTH));
		// Puts the square arrow box directly right of the name field at the same top. Its side,
		// OK_BUTTON_WIDTH, equals the field's 64 height.
		okParams1.leftMargin=usernamePara.leftMargin+usernamePara.width;
		okParams1.topMargin = usernamePara.topMargin;
		
		content.addView(okLayout,okParams1);
	}
	
	private void enterUser(){
		// The check and the set happen together, so only the first call proceeds until the flag is
		// cleared.
		synchronized (lockObject){
			if(this.userCreated){
				return;
			}
			this.userCreated = true;
		}
		// The result is RESULT_CANCELED on every path, including a successful create.
		setResult(RESULT_CANCELED);
		// Decides below how Startscreen is launched and whether this activity finishes itself.
		boolean noUserExists = (users.length == 0);
		
		// Names are trimmed, and the duplicate check is an exact, case-sensitive match.
		final String inputText = username.getText().toString().trim();
		boolean nameExists = false;
		for (User user : users) {
			if(user.getName().equals(inputText)){
				nameExists = true;
			}
		}
		
		if(nameExists){
			Toast.makeText(this,"" + L10N.loc("UserError_alreadyexists"), Toast.LENGTH_LONG).show();
			AppUsageStore.logEvent(106);
			// no user was created, so allow another attempt
			synchronized (lockObject){
				this.userCreated = false;
			}
		}
		else if (inputText.length() < 1){
			// no user was created, so allow another attempt
			synchronized (lockObject){
				this.userCreated = false;
			}
		}
		else{
			User newUser =UserStore.createUser(inputText);
			// The new user starts in whatever language the app is showing.
			newUser.setCurrentLanguage(L10N.getCurrentLanguageCode());
			UserStore.setCurrentUser(newUser);
			HapticFeedbackProvider.reset();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
			
			Startscreen.showHolger=true;
			Intent startscreen = new Intent(this, Startscreen.class);
			// With existing users, CLEAR_TOP closes the activities above an existing Startscreen
			// in the task, this one included. With no users, this activity finishes itself
			// instead.
			if(!noUserExists){
				startscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(startscreen);
			if(noUserExists){
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The field gets focus here, and setKeyboardFocus also fakes a tap on it after 100 ms.
		username.requestFocus();
		setKeyboardFocus(username);
	}
	
	
	/**
	 * The Handler binds to the calling thread's looper, so this must be called on a thread that
	 * has one, such as the main thread. The posted runnable sends a down and then an up touch
	 * event at (0, 0) on the field, which acts like a tap.
	 */
	public static void setKeyboardFocus(final EditText primaryTextField) {
        Handler postHandler = new Handler();
        postHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                primaryTextField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                primaryTextField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 100);
    }
	
	@SuppressWarnings("deprecation")
	public void showKeyboard(){
		// toggleSoftInput would hide a keyboard that is already open, so the flag limits this to
		// the first call.
		if(!keyboardShown ){
			InputMethodManager inputMgr = (InputMethodManager) SchnellerlesenApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			inputMgr.showSoftInput(username , InputMethodManager.SHOW_FORCED);
			keyboardShown = true;
		}
		
	}
	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
	}
}
