package com.cytevo.readingtrainer.meta;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.cytevo.readingtrainer.data.UserStore;

/**
 * provides HapticFeedback the static way. Whether haptic feedback should or shouldn't be used
 * is read in from the current user's data when the instance is created.
 */
public class HapticFeedbackProvider {

    private static HapticFeedbackProvider _instance;
    /**
     * The flag is read once, on first use. Call reset after switching users so the next
     * getInstance reads the new user's flag.
     */
    public static HapticFeedbackProvider getInstance(){
        if(_instance == null)
            _instance = new HapticFeedbackProvider();
        return _instance;
    }
    public static void reset(){ _instance = null; }
		
	private boolean feedBackEnabled;

    private HapticFeedbackProvider(){
        // Requires a current user. Any flag value other than "true" disables feedback.
        feedBackEnabled = UserStore.getCurrentUser().getFlag("hapticFeedback").equals("true");
    }

    /**
     * Performs haptic feedback on the given view if it is enabled
     */
	public void giveFeedback(View view)
	{
        if(feedBackEnabled)
		    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
	}
}
