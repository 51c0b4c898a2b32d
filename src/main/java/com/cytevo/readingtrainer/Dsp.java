/*
 * Maps a fixed design canvas of 480x762 units (portrait) or 800x480 units (landscape) onto the
 * device screen, and builds the shared activity frame: a title bar, a back button and an optional
 * social-sharing menu. initDisplay must run first. It reads the requested orientation and the
 * display metrics, works out the status bar and soft-key bar heights, and stores one uniform scale
 * factor and the leftover gaps in static fields. The bar heights come from per-model tables for
 * KindleModels entries, or are measured or given fallback values on other devices. Sizing helpers
 * such as sc, newParams and the button-size getters multiply design units by that shared scale.
 * ActivityLayout places content in the scaled canvas below the bar, and SocialButtonListener
 * lazily builds and fades the share menu and the tweet overlay on top of it.
 */
package com.cytevo.readingtrainer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

import facebook.FacebookConnector;

import twitter.TweetView;

/**
 * All display values live in static fields shared by every activity, so they reflect whichever
 * activity last called initDisplay or tryInit.
 */
public class Dsp
{
	public static final float HEIGHT_LICENSEHINT = 64;
	
	public static final float HEIGHT_TOPBAR2 = 48;	//Höhe des Titelbalkens
	
	
	public static int width;		// Breite des Nutzbereichs
	public static int height;		// Höhe des Nutzbereichs
	
	public static int displayMetricsWidth;		// Breite des Anzeigebereichs des Geräts
	public static int displayMetricsHeight;		// Höhe des Anzeigebereichs des Geräts
	
	public static int statusBarHeight;	// Höhe der Statusbar plus Soft-Key-Leiste
	
	/**
	 * Reference canvas for portrait, in design units; values passed to sc, newParams and the size
	 * getters are measured on this canvas.
	 */
	public static final float designSizeX = 480;
	public static final float designSizeY = 762;
	/**
	 * Reference canvas for landscape, used instead of the portrait one whenever the normalised
	 * orientation is not PORTRAIT.
	 */
	public static final float designSizeXLandscape = 800;
	public static final float designSizeYLandscape = 480;

	/**
	 * Uniform factor from design units to pixels; it stays 1.0 until initDisplay runs, so sizing
	 * calls made earlier return unscaled design values.
	 */
	static float scale = 1.0f;

	static int gapXPx = 0;	//Die beider Lücken, die sich am Rand bilden können (Scaling)
	static int gapYPx = 0;
	static boolean initialized = false;
	
	
	/**
	 * Requested orientation after initDisplay has mapped UNSPECIFIED and REVERSE_PORTRAIT to
	 * PORTRAIT.
	 */
	static int orientation;
	
	Button back;
	
	/**
	 * Only PORTRAIT and LANDSCAPE are valid after the normalisation below; any other requested
	 * orientation, such as SENSOR or REVERSE_LANDSCAPE, makes getStatusBarHeight throw
	 * IllegalArgumentException after orientation and the display sizes have already been written.
	 */
	public static void initDisplay(Activity startactivity)
	{
		orientation = startactivity.getRequestedOrientation();
		
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
		{
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		// A requested reverse portrait is treated as portrait, like UNSPECIFIED, so the height
		// helpers below accept it.
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
		{
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		startactivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		displayMetricsWidth = metrics.widthPixels;
		displayMetricsHeight = metrics.heightPixels;

		
		// The status bar height is computed first and the soft-key height is added to it; in
		// portrait the sum is subtracted from the usable height before the scale is fitted.
		statusBarHeight = getStatusBarHeight(orientation, metrics);
		statusBarHeight += getSoftKeyBarHeight(startactivity, orientation);
		
		// Skalierung berechnen
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			// Example: a 1080x1920 screen at density 3 with a permanent menu key gives bars =
			// ceil(25*3) = 75, fx = 1080/480 = 2.25 and fy = 1845/762 ≈ 2.42, so scale = 2.25,
			// width = 1080 and height = (int)1714.5 = 1714.
			float fx = (float)metrics.widthPixels / designSizeX;
			float fy = (float)(metrics.heightPixels - statusBarHeight) / designSizeY;
			// Taking the smaller factor keeps the whole canvas on screen without distorting its
			// aspect ratio; the other axis is left with a gap.
			scale = Math.min(fx, fy);
			
			width = (int)(designSizeX * scale);
			height = (int)(designSizeY * scale);
		}
		else
		{
			// In landscape the bar height is not subtracted before fitting, although it is still
			// subtracted from gapYPx below.
			float fx = (float)metrics.widthPixels / designSizeXLandscape;
			float fy = (float)metrics.heightPixels / designSizeYLandscape;
			scale = Math.min(fx, fy);
		
			width = (int)(designSizeXLandscape * scale);
			height = (int)(designSizeYLandscape * scale);
		}
		
		// Pixels left over after the scaled canvas; in the example gapXPx = 0 and gapYPx = 1920 -
		// (1714 + 75) = 131, which ActivityLayout halves to centre the content.
		gapXPx = metrics.widthPixels - width;
		
		gapYPx = metrics.heightPixels - (height + statusBarHeight);
		
		initialized = true;
	}

	
	/**
	 * See if device has Softkeys - and if, return their height.
	 * 
	 * @param activity
	 * @param orientation
	 * @return height of the soft key bar in pixels
	 */
	private static int getSoftKeyBarHeight(Activity activity, int orientation)
	{
		int height = 0;
		
		// A device whose MODEL string matches a KindleModels identifier gets the per-model table
		// and skips the detection below.
		for (Constants.KindleModels kindle: Constants.KindleModels.values())
		{		
			// Concatenating with "" turns a null MODEL into the text "null" instead of making
			// equals throw.
			String modelName = "" + android.os.Build.MODEL;
			if (modelName.equals(kindle.getModelIdentifier()))
			{
				height = getKindleSoftKeyBarHeight(kindle, orientation);
				return height;
			}
		}
		
		// Other devices count a soft bar only on API 14+ without a permanent menu key. In portrait
		// the measured height is used, or 120 px when it cannot be measured (below API 17, or no
		// difference found). In landscape it counts 0.
		if ((android.os.Build.VERSION.SDK_INT >= 14) && hasSoftNavigationBar(activity))
		{
			height = getSoftNavigationBarHeight(activity);
			
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				// Fallback when the height could not be determined
				if (height == 0)
				{
					height = 120;
				}
			}
			else
			{
				height = 0;
			}
		}
		else
		{
			height = 0;
		}
		
		return height;
	}
	
	
	/**
	 * Is there a Softbar like the Galaxy Series has or not?
	 */
	private static boolean hasSoftNavigationBar(Activity activity)
	{
		boolean hasNavigationBar = false;
		
		if (android.os.Build.VERSION.SDK_INT >= 14)
		{
		    Context context = activity.getBaseContext();
		    // A false hasPermanentMenuKey is taken to mean the navigation keys are drawn on
		    // screen.
		    hasNavigationBar = (ViewConfiguration.get(context).hasPermanentMenuKey()) ? false : true;
		}
		return hasNavigationBar;
	}
	
	
	/**
	 * Get the Softbar's exact height. Can only be determined in API Levels >= 17
	 * 
	 * @param activity
	 * @return height in pixels, 0 if unknown
	 */
	@TargetApi(17)
	private static int getSoftNavigationBarHeight(Activity activity)
	{
		int height = 0;
		
		if (android.os.Build.VERSION.SDK_INT >= 17)
		{
			// getMetrics reports the display minus system decorations and getRealMetrics reports
			// the full panel, so the difference is the bar, e.g. 1920 - 1776 = 144 px.
			// usableHeight is copied out before getRealMetrics overwrites the same object, and a
			// zero or negative difference leaves 0.
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int usableHeight = metrics.heightPixels;
			
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realHeight = metrics.heightPixels;
			
			if (realHeight > usableHeight)
			{
				height = realHeight - usableHeight;
			}			
		}
		
		return height;
	}
	
	
	
	/**
	 * Kindle Fire's soft key bar has different heights in different screen orientations. 
	 * @param orientation - see {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT} / {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}
	 * @return int
	 */
	private static int getKindleSoftKeyBarHeight(Constants.KindleModels kindleModel, int orientation)
	{
		// 122 is the starting value; in portrait an unlisted model keeps it only when
		// SchnellerlesenApp.isAmazonDevice() is true.
		int height = 122;
		
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			switch (kindleModel)
			{
				case KindleFire:
				case KindleFire2nd:
					height = 60;
					break;
				
				case KindleFireHD89WiFi:
				case KindleFireHD89WAN:
					height = 90;
					break;
					
				case KindleFireHD7:
				case KindleFireHD73:
					height = 78;
					break;				
				
				case KindleFireHDX7WAN:
				case KindleFireHDX7Wifi:
					height = 117;
					break;
					
				case KindleFireHD893WAN: /** Kindle Fire HD 8.9" Wifi + WAN */
				case KindleFireHD893WiFi:
					height = 122;
					break;
					
				default:
					if (!SchnellerlesenApp.isAmazonDevice())
					{
						height = 0;
					}
					break;
			}
		}
		else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			// In landscape only KindleFire reports a bar; every other model gets 0.
			switch (kindleModel)
			{
				case KindleFire:
					height = 20;
					break;
				
				default:
					height = 0;
					break;
			}
		}
		else
		{
			throw new IllegalArgumentException("Invalid value for orientation value in \"DSP.getStatusBarHeight(int orientation)\"");
		}
		
		return height;
	}
	
	
	/**
	 * In portrait a matching KindleModels entry uses its own table, and other devices get ceil(25
	 * dp * density), e.g. 25 * 1.5 = 37.5 becomes 38. Landscape counts 0, and any other
	 * orientation throws.
	 */
	private static int getStatusBarHeight(int orientation, DisplayMetrics metrics)
	{
		int height;
		
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			String modelName = "" + android.os.Build.MODEL;
			Constants.KindleModels[] kindleArray = Constants.KindleModels.values(); 
			int len = kindleArray.length;
			
			for (int i = 0; i < len; i++)
			{
				if (modelName.equals(kindleArray[i].getModelIdentifier()))
				{
					return getKindleStatusBarHeight(kindleArray[i]);
				}
			}
			
			// Statusbar-Höhe: 25 dp
			height = (int)FloatMath.ceil(25 * metrics.density);
		}
		else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			height = 0;
		}
		else
		{
			throw new IllegalArgumentException("Invalid value for orientation value in \"DSP.getStatusBarHeight(int orientation)\"");
		}
		
		return height;
	}	

	
	/**
	 * Calculates the height of the status bar in different 
	 * screen resolutions.
	 * 
	 * <p> Portrait mode supported only for the moment 
	 * @param kindleModel 
	 */
	private static int getKindleStatusBarHeight(Constants.KindleModels kindleModel)
	{
		// For an unlisted model, 55 is kept only when isAmazonDevice() is true; otherwise the
		// default case returns 0.
		int height = 55;
		
		switch (kindleModel)
		{
			case KindleFire:
				height = 40;
				break;
			
			case KindleFire2nd:
				height = 27;
				break;
			
			case KindleFireHD89WiFi:
			case KindleFireHD89WAN:
				height = 40;
				break;
			
			case KindleFireHD7:
			case KindleFireHD73:
				height = 35;
				break;
				
			case KindleFireHDX7WAN:
			case KindleFireHDX7Wifi:
				height = 51;
				break;
				
			case KindleFireHD893WAN: /** Kindle Fire HD 8.9" Wifi + WAN */
			case KindleFireHD893WiFi:
				height = 55;
				break;
				
			default:
				if (!SchnellerlesenApp.isAmazonDevice())
				{
					height = 0;
				}
				break;
		}
		
		return (height);
	}
	
	/**
	 * Recomputes everything on each call without consulting the initialized flag, so calling it
	 * from a new activity refreshes the shared values for that activity's orientation.
	 */
	public static void tryInit(Activity activity)
	{
		initDisplay(activity);
	}


	public static float getScale()
	{
		return scale;
	}

	/**
	 * The view's drawable must be a BitmapDrawable, or the cast throws; the result is the bitmap
	 * size times scale, truncated, e.g. 100x40 at 2.25 gives 225x90.
	 */
	public static Point scaleImage(ImageView image)
	{
		BitmapDrawable bd = (BitmapDrawable) image.getDrawable();
		int h = bd.getBitmap().getHeight();
		int w = bd.getBitmap().getWidth();
		Point out = new Point((int) (w * scale), (int) (h * scale));
		return out;
	}

	
	/**
	 * Scale Layout size
	 */
	public static int sc(float i)
	{
		// Truncates toward zero, unlike scaleTextSize, which rounds: at scale 1.5, sc(3) =
		// (int)4.5 = 4 but scaleTextSize(3) = 5.
		return (int) (i * scale);
	}
	
	
	/**
	 * Keeps the fractional part, for callers that need pixel values without truncation.
	 */
	public static float scale_f(float f)
	{
		return f * scale;
	}
	
	
	/*
	 * Fixed design size of the exercise field, scaled to the display.
	 */
	public static int getExerciseFieldWidth()
	{
		// 448 and 554 are design units, so the field keeps its proportion to the canvas; at scale
		// 2.25 it is 1008x1246 px.
		return (int)(448 * scale);
	}
	
	public static int getExerciseFieldHeight()
	{
		return (int)(554 * scale);
	}
	
	/**
	 * Raw device width in pixels, not the scaled canvas width.
	 */
	public static int getVisibleWidth()
	{
		return displayMetricsWidth;
	}
	
	/**
	 * Device height minus the status and soft-key bars, in pixels; unlike height, it still
	 * includes the vertical gap.
	 */
	public static int getVisibleHeight()
	{
		return displayMetricsHeight - statusBarHeight;
	}
	
	
	/**
	 * Full device height including the bars; getDesignHeightWithoutBars gives the scaled canvas
	 * height instead.
	 */
	public static int getHeight()
	{
		return displayMetricsHeight;
	}
	
	/**
	 * Visible height minus the title bar and 160 more design units, scaled together: in the
	 * example 1845 - sc(208) = 1845 - 468 = 1377.
	 */
	public static int getPRHeight()
	{
		return (displayMetricsHeight - statusBarHeight) - sc(HEIGHT_TOPBAR2 + 160);
	}
	
	
	/**
	 * Like getPRHeight but reserves 176 design units below the title bar: 1845 - sc(224) = 1845 -
	 * 504 = 1341.
	 */
	public static int getWPMTestHeight()
	{
		return (displayMetricsHeight - statusBarHeight) - sc(HEIGHT_TOPBAR2 + 176);
	}

	
	public static int getDesignHeightWithoutBars()
	{
		return height;
	}
	/**
	 * Skaliert textgröße nach erstellung im editor.
	 * @param size
	 * @return
	 */
	public static int scaleTextSize(int size)
	{
		// Rounds rather than truncates, e.g. 24 at 2.25 gives 54 and 13 gives Math.round(29.25) =
		// 29.
		return Math.round((size * scale));
	}

	
	/**
	 * Generates parameters for a RelativeLayout.LayoutParams Object.
	 * Scales the Values.
	 * <p>
	 * Bsp. Logo.setLayoutParams(Dsp.newParams(Logo.WIDTH, Logo.HEIGHT));
	 * @param w
	 * @param h
	 * @return
	 */
	public static RelativeLayout.LayoutParams newParams(int w, int h)
	{

		return new RelativeLayout.LayoutParams((int)(w * scale), (int)(h * scale));

	}

	/**
	 * Generates parameters for a RelativeLayout.LayoutParams Object.
	 * Scales the Values.
	 * <p>
	 * Bsp. Logo.setLayoutParams(Dsp.newParams(Logo.WIDTH,
	 * Logo.HEIGHT,1000,1000));
	 * @param w
	 * @param h
	 * @param x
	 * @param y
	 * @return
	 */
	public static RelativeLayout.LayoutParams newParams(int w, int h, int x, int y)
	{

		// The position becomes the left and top margins in scaled pixels, e.g. x = 10 at 2.25
		// gives leftMargin 22.
		RelativeLayout.LayoutParams out = new RelativeLayout.LayoutParams(sc(w), sc(h));
		out.leftMargin = sc(x);
		out.topMargin = sc(y);
		return out;

	}

	/**
	 * Generates parameters for a RelativeLayout.LayoutParams Object.
	 * Scales the Values.
	 * @param r
	 * @return
	 */
	public static RelativeLayout.LayoutParams newParams(Rect r)
	{

		// The Rect is read in design units: its width and height give the size, and its left and
		// top give the margins.
		RelativeLayout.LayoutParams out = new RelativeLayout.LayoutParams(sc(r.width()), sc(r
				.height()));
		out.leftMargin = sc(r.left);
		out.topMargin = sc(r.top);
		return out;

	}

	
	public static View getActivityLayout(int layoutID, Context context, View bg)
	{
		// Inflated without a parent, so the root's XML layout params are not applied; the wrapper
		// below assigns its own params.
		View input = View.inflate(context, layoutID, null);
		
		input.setBackgroundColor(context.getResources().getColor(R.color.start_bg));
		
		return getActivityLayout(input, context, bg);
	}
	
	
	public static int getGapY()
	{
		return gapYPx;
	}
	
	/**
	 * Returns the horizontal space left over after scaling
	 * 
	 * @return gap in pixels
	 */
	public static int getGapX()
	{	
		return gapXPx;
	}
	
	
	public static int getTitleBarHeight()
	{
		// Scaled 48 design units, e.g. 108 px at 2.25; the same value as sc(HEIGHT_TOPBAR2).
		return (int)(HEIGHT_TOPBAR2 * scale);
	}
	
	/**
	 * Factor from the social buttons' base sizes to their size on the design canvas.
	 */
	private static final float standardLayoutSocialButtonScale = 1.75f;
	
	public static int getTwitterButtonHeight()
	{
		float heightStandardTwitterButton = 20;
		// The cast truncates before scaling: 20 * 1.75 = 35, then 35 * scale; the width path gives
		// (int)192.5 = 192 before scaling.
		int heightStandardLayoutTwitterButton = (int)(heightStandardTwitterButton * standardLayoutSocialButtonScale);
		
		return (int)(heightStandardLayoutTwitterButton * scale);
	}
	
	
	public static int getTwitterButtonWidth()
	{
		float widthStandardTwitterButton = 110;
		int widthStandardLayoutTwitterButton = (int)(widthStandardTwitterButton * standardLayoutSocialButtonScale);
		
		return (int)(widthStandardLayoutTwitterButton * scale);
	}
	
	
	/**
	 * 175 design units, equal to 100 * standardLayoutSocialButtonScale, scaled to pixels.
	 */
	public static int getSocialWebViewScale()
	{
		return (int)(175 * scale);
	}
	
	
	public static int getFbButtonHeight()
	{
		return getTwitterButtonHeight();
	}
	
	
	public static int getFbButtonWidth()
	{
		// 120 * 1.75 = 210 design units before scaling; the height reuses the Twitter height.
		float widthStandardFbButton = 120;
		int widthStandardLayoutFbButton = (int)(widthStandardFbButton * standardLayoutSocialButtonScale);
		
		return (int)(widthStandardLayoutFbButton * scale);
	}
	
	

	/**
	 * Centres contents in a box of the scaled canvas size; context must be an Activity because of
	 * the cast below.
	 */
	public static View getActivityLayout(View contents, Context context,  View bg)
	{
		RelativeLayout out = new RelativeLayout(context);
		out.setBackgroundColor(context.getResources().getColor(R.color.start_bg));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Outside portrait mode the content fills the visible area below the title bar
		int orientationActivity = ((Activity)context).getRequestedOrientation(); 
		if(orientationActivity == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
		{
			orientationActivity = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		if(orientationActivity != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			// Outside portrait these values replace the canvas size set above: the height becomes
			// the visible width minus statusBarHeight, the width becomes the full device height,
			// and the top margin is one title bar.
			param.height = Dsp.getVisibleWidth() - Dsp.statusBarHeight;
			param.width = Dsp.getHeight(); 
			
			param.leftMargin = 0;
			param.topMargin = Dsp.sc(Dsp.HEIGHT_TOPBAR2);
		}

		// bg is added first with MATCH_PARENT so it is drawn beneath contents; a null bg or null
		// contents is skipped.
		if(bg != null) out.addView(bg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		if(contents != null) out.addView(contents, param);

		return out;
	}

	
	
	public static View getActivityLayout(int layoutID, Context context, String titleText, View bg)
	{
		View input = View.inflate(context, layoutID, null);
		
		return getActivityLayout(input, context, titleText, bg);
	}
	
	
	
	/**
	 * Defaults to no share button and fixedText true.
	 */
	public static View getActivityLayout(View contents, Context context, String titleText,  View bg)
	{
		return new ActivityLayout(contents, context, titleText, bg, false, true);
	}
	
	
	
	
	public static View getActivityLayout(View contents, Context context,  String titleText, View bg, boolean showFacebook, boolean fixedText)
	{
		return new ActivityLayout(contents, context, titleText, bg, showFacebook, fixedText);
	}
	
	
	/**
	 * Frame with a full-width title bar holding the title, a back button and, when showFacebook is
	 * set, a share button; contents sit in the scaled canvas below the bar. Build it only after
	 * initDisplay, since every size here comes from the static scale and gaps.
	 */
	public static class ActivityLayout extends RelativeLayout
	{
		/**
		 * Stays null unless showFacebook was true; triggerBack depends on it.
		 */
		public SocialButtonListener socialButtonListener = null;
		/**
		 * Copied into the listener only once, at the end of construction.
		 */
		public boolean isRankup = false;
		/**
		 * SocialButtonListener toggles its clickability so it cannot be used while the tweet
		 * overlay is shown.
		 */
		public Button back;
		
		public ActivityLayout(View contents, Context context,  String titleText, View bg, boolean showFacebook, boolean fixedText)
		{
			super(context);
			
			int tbHeight = getTitleBarHeight();
			
			setBackgroundColor(context.getResources().getColor(R.color.start_bg));
			// bg is added first so the bar and contents are drawn over it.
			if (bg != null) this.addView(bg);

			RelativeLayout topBarDark = new RelativeLayout(context);
			topBarDark.setBackgroundColor(SLMBColors.I_ACTIONBAR);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tbHeight);
			addView(topBarDark, params);
			
			/* Set text shown in bar */
			TextView topBarText = new TextView(context);
			topBarText.setText(titleText);
			topBarText.setTextColor(Color.WHITE);
			topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(24));
			topBarText.setGravity(Gravity.CENTER);
			// Reuses the bar's full-width params, so the centred text spans the whole bar.
			topBarDark.addView(topBarText, params);
	
			
			/* Back button with its icon */
			RelativeLayout.LayoutParams bg_param = new RelativeLayout.LayoutParams(sc(29), sc(26));
			// The clock icon sits at 16,11 inside a back button 61 units wide that spans the full
			// bar height, giving a touch target larger than the icon.
			bg_param.leftMargin = sc(16);
			bg_param.topMargin = sc(11);
			
			back = new Button(context);
			StateListDrawable states = new StateListDrawable();
			// The pressed state shows opaque black. The empty state set matches every state, so it
			// must come after the pressed entry, because StateListDrawable picks the first match.
			states.addState(new int[] {android.R.attr.state_pressed}, 
			    new ColorDrawable(Color.argb(255, 0, 0, 0)));
			states.addState(new int[] { }, 
			    new ColorDrawable(Color.argb(0, 0, 0, 0)));
			back.setBackgroundDrawable(states);
			// The context is cast to Activity, so the layout must be built with an Activity.
			back.setOnClickListener(new BackButtonListener((Activity)context));
			topBarDark.addView(back, new RelativeLayout.LayoutParams(sc(61), tbHeight));
			// The icon is added after the button, so it is drawn on top of the pressed highlight.
			topBarDark.addView(ImageProvider.getInstance().getBmpImageView("actionbar_clock", sc(29), sc(26)), bg_param);
			
			if( showFacebook )
			{
				/* Share icon and button on the right side */
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(sc(26), sc(26));
				params2.rightMargin = sc(11);
				params2.topMargin = sc(11);
				params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
				
				topBarDark.addView(ImageProvider.getInstance().getBmpImageView("social/share_button", sc(26), sc(26)), params2);
				
				
				Button button = new Button(context);
				StateListDrawable statesb = new StateListDrawable();
				statesb.addState(new int[] {android.R.attr.state_pressed}, 
				    new ColorDrawable(Color.argb(255, 0, 0, 0)));
				statesb.addState(new int[] { }, 
				    new ColorDrawable(Color.argb(0, 0, 0, 0)));				
				button.setBackgroundDrawable(statesb);
			
				
				socialButtonListener = new SocialButtonListener(this, fixedText);
				button.setOnClickListener(socialButtonListener);
				// A button 48 units wide at the right edge of the bar covers the 26-unit share
				// icon and its 11-unit margin.
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(48 * scale), tbHeight);
				params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				topBarDark.addView(button, params3);
				
				socialButtonListener.isRankup = isRankup;
			}


			// The content box is the canvas minus the bar, shifted right by half the horizontal
			// gap and down by half the vertical gap plus the bar: in the example topMargin = 131/2
			// + 108 = 65 + 108 = 173.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height - tbHeight);
			
			param.leftMargin = gapXPx / 2;
			param.topMargin = (gapYPx / 2) + tbHeight;
			

			if(contents != null) addView(contents, param);
		}
		
		
		/**
		 * Returns true when a visible tweet overlay is being closed, so the caller can consume the
		 * back press; it needs socialButtonListener, which exists only when showFacebook was true.
		 */
		public boolean triggerBack()
		{
			return socialButtonListener.triggerBack();
		}
	}
	
	
	
	/**
	 * Returns to the start screen from any activity that uses this frame.
	 */
	private static class BackButtonListener implements View.OnClickListener
	{
		Activity activity;

		public BackButtonListener(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// With no users stored, the tap is ignored.
			if (UserStore.getUserList().length == 0) return;
			
			AppUsageStore.logEvent(AppUsage.ScreenID.TOPBARBUTTON);

			// CLEAR_TOP removes activities above an existing start screen, and the current
			// activity is finished after starting it; a static flag on Startscreen is set to false
			// first.
			Intent startscreen = new Intent(activity, com.cytevo.readingtrainer.Startscreen.class);
			com.cytevo.readingtrainer.Startscreen.showHolger = false;
			startscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(startscreen);
			activity.finish();

		}
		
	}
	
	
	/**
	 * One click handler serves three kinds of view, told apart by tag: the "fb" and "tw" rows of
	 * the share menu and, for any other view such as the untagged top-bar share button, a toggle
	 * of that menu. The menu and the tweet overlay are created lazily on first use, added to the
	 * layout, and afterwards only shown or hidden.
	 */
	public static class SocialButtonListener implements OnClickListener, TweetView.TweetListener
	{
		FacebookConnector fbConnector;
		/**
		 * The ActivityLayout the overlays are added to; fadeInTwitter and fadeOutTwitter cast it
		 * to ActivityLayout.
		 */
		RelativeLayout layout;
		/**
		 * Null until the share button is first tapped.
		 */
		RelativeLayout buttonsLayout;
		/**
		 * Full-screen tweet overlay, null until the Twitter row is first tapped.
		 */
		RelativeLayout twitterLayout;
		TweetView twitterView;
		/**
		 * Selects the tweet text that includes rank and reading score.
		 */
		boolean fixedText;
		public boolean isRankup;
		
				
		public boolean triggerBack()
		{
			// Only a visible overlay counts; a hidden or never-built one leaves the back press to
			// the caller.
			if (twitterLayout != null && twitterLayout.getVisibility() == RelativeLayout.VISIBLE)
			{
				fadeOutTwitter();
				return true;
			}
			else
			{
				return false;
			}
		}
		
		public SocialButtonListener(RelativeLayout layout, boolean fixedText)
		{
			this.layout = layout;
			// The connector is created once per listener and reused for every post.
			fbConnector = new FacebookConnector(layout.getContext());
			this.fixedText = fixedText;
		}
		@Override
		public void onClick(View v)
		{
			// Facebook row: logs the share, builds the post from the current user's rank index and
			// reading score, posts it, and closes the menu.
			if (v.getTag() != null && v.getTag().equals("fb"))
			{
				SchnellerlesenApp.getAppTracker().sendEvent("SocialSharing", "Facebook");
				AppUsageStore.logEvent(isRankup ? 182 : 130);
				
				// Requires a current user; the rank index also selects the caption text through
				// User.rankForIndex.
				int rang = UserStore.getCurrentUser().getRankIndex();
				int leseleistung = (int)UserStore.getCurrentUser().getLeseleistung();
				Bundle params = new Bundle();
				params.putString("app_id", "YOUR_FACEBOOK_APP_ID");
			    params.putString("link", L10N.loc("FB-linkpage"));
			    params.putString("picture", "http://images.example/reading_trainer_img/rank_" + rang + ".png");
			    params.putString("name", L10N.loc("SLMB_apptitle"));
			    params.putString("caption", L10N.loc("FB-Post_caption", User.rankForIndex(rang)));
			    params.putString("description", L10N.loc("FB-Post_description", leseleistung));
			    params.putString("message", "");
			    fbConnector.post(params);	
			    fadeOutButtons();
			}
			else if (v.getTag() != null && v.getTag().equals("tw"))
			{
				SchnellerlesenApp.getAppTracker().sendEvent("SocialSharing", "Twitter");
				AppUsageStore.logEvent(isRankup ? 181 : 131);
				
				// The overlay and TweetView are built once and reused on later taps, so the tweet
				// text is fixed when they are first created.
				if (twitterView == null)
				{
					twitterLayout = new RelativeLayout(v.getContext());
					// Starts invisible so fadeInTwitter can reveal it with an animation.
					twitterLayout.setVisibility(RelativeLayout.INVISIBLE);
					twitterLayout.setBackgroundColor(v.getContext().getResources().getColor(R.color.helpoverlaybg));
					twitterLayout.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Disabling the overlay blocks further taps until fadeOutTwitter
							// re-enables it at the end of the fade; any open auth dialog is
							// dismissed first.
							twitterLayout.setClickable(true);
							twitterLayout.setEnabled(false);
							if (twitterView != null) twitterView.createDialog = false;
							if (twitterView != null && twitterView.twitterAuthDialog != null) twitterView.twitterAuthDialog.dismiss();
							finishedTweet();
						}
					});
					layout.addView(twitterLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					
					// With fixedText the text is formatted with rank and reading score; otherwise
					// a generic text is used.
					String tweetText = fixedText ? L10N.loc("Twitter_FixPost", 
							User.rankForIndex(UserStore.getCurrentUser().getRankIndex()), 
							(int)UserStore.getCurrentUser().getLeseleistung())
							: L10N.loc("Twitter_TweetPost");
					twitterView = new TweetView(v.getContext(), false, tweetText, this);
					twitterView.setClickable(true);
					twitterView.setEnabled(false);
					twitterLayout.addView(twitterView);
				}
				
				// The menu is hidden while the overlay fades in.
				fadeInTwitter();
				fadeOutButtons();
			}
			else
			{
				// Any other view, such as the top-bar share button, toggles the menu.
				if (buttonsLayout == null)
				{
					buttonsLayout = new RelativeLayout(v.getContext());
					buttonsLayout.setBackgroundColor(SLMBColors.K_BACKGROUND);
					// The panel height is two 64-unit rows plus one pixel; the second row starts
					// at sc(64) + 1, leaving a one-pixel line of panel background between the
					// rows.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sc(160), sc(128) + 1);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// Placed at the right edge, just below the title bar.
					params.topMargin = sc(HEIGHT_TOPBAR2);
					buttonsLayout.setVisibility(RelativeLayout.INVISIBLE);
					layout.addView(buttonsLayout, params);
					// A tap on the layout outside the menu closes it; fadeInButtons and
					// fadeOutButtons toggle the layout's clickability so it only catches taps
					// while the menu is open.
					layout.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							fadeOutButtons();
						}
					});
					
					SLMBButton fb = new SLMBButton(v.getContext(), SLMBColors.A_BLUE);
					fb.setBackgroundColor(SLMBColors.A_BLUE, SLMBColors.H_DARKBLUE);
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(sc(160), sc(64));
					fb.setTag("fb");
					fb.setOnClickListener(this);
					buttonsLayout.addView(fb, params1);
					
					SLMBButton tw = new SLMBButton(v.getContext(), SLMBColors.A_BLUE);
					tw.setBackgroundColor(SLMBColors.A_BLUE, SLMBColors.H_DARKBLUE);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(sc(160), sc(64));
					params2.topMargin = sc(64) + 1;
					tw.setTag("tw");
					tw.setOnClickListener(this);
					buttonsLayout.addView(tw, params2);
					
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(sc(32), sc(32));
					params3.leftMargin = sc(16);
					params3.topMargin = sc(16);
					buttonsLayout.addView(ImageProvider.getInstance().getBmpImageView("social/facebook_icon", sc(32), sc(32)), params3);
					
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(sc(40), sc(28));
					params4.leftMargin = sc(16);
					// 82 = 64 + 18, so the 28-unit icon is centred in the second row, just as the
					// 32-unit icon at 16 is centred in the first.
					params4.topMargin = sc(82) + 1;
					buttonsLayout.addView(ImageProvider.getInstance().getBmpImageView("social/twitter_icon", sc(40), sc(28)), params4);
					
					TextView fbtv = new TextView(v.getContext());
					fbtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(20));
					fbtv.setTextColor(Color.WHITE);
					fbtv.setGravity(Gravity.CENTER_VERTICAL);
					fbtv.setText("Facebook");
					RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, sc(64));
					// Labels start 16 units right of their icons, so the Twitter label sits at 72
					// because its icon is 40 units wide instead of 32.
					params5.leftMargin = sc(64);
					buttonsLayout.addView(fbtv, params5);
					
					TextView twtv = new TextView(v.getContext());
					twtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(20));
					twtv.setTextColor(Color.WHITE);
					twtv.setGravity(Gravity.CENTER_VERTICAL);
					twtv.setText("Twitter");
					RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, sc(64));
					params6.leftMargin = sc(72);
					params6.topMargin = sc(64) + 1;
					buttonsLayout.addView(twtv, params6);
				}
				
				// Each tap on the share button flips the menu between shown and hidden.
				if (buttonsLayout.getVisibility() == RelativeLayout.VISIBLE)
				{
					fadeOutButtons();
				}
				else
				{
					fadeInButtons();
				}
			}
		}


		@Override
		public void finishedTweet()
		{
			fadeOutTwitter();
		}
		
		
		/**
		 * The back button is disabled while the overlay is shown, and Twitter authorisation only
		 * starts after the 500 ms fade-in ends.
		 */
		private void fadeInTwitter()
		{
			((ActivityLayout)layout).back.setClickable(false);
			twitterLayout.setVisibility(RelativeLayout.VISIBLE);
			final AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(500);
			alpha.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					twitterView.createDialog = true;
					twitterView.startAuth(true);
				}
			});
			twitterLayout.startAnimation(alpha);
		}
			
		private void fadeOutTwitter()
		{
			final AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setDuration(500);
			alpha.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					// The keyboard is hidden at the start of the fade, using the window token of
					// the tweet's edit field.
					InputMethodManager mgr = (InputMethodManager)SchnellerlesenApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(twitterView.edit.getWindowToken(), 0); 
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// After the fade the overlay is hidden, the back button is restored, and the
					// overlay is re-enabled for the next opening.
					twitterLayout.setVisibility(RelativeLayout.INVISIBLE);
					((ActivityLayout)layout).back.setClickable(true);
					twitterLayout.setEnabled(true);
				}
			});
			twitterLayout.startAnimation(alpha);
		}
			
		/**
		 * Shows the menu with a 500 ms fade and makes the layout clickable, so a tap outside the
		 * menu closes it.
		 */
		private void fadeInButtons()
		{
			buttonsLayout.setVisibility(RelativeLayout.VISIBLE);
			final AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(500);
			buttonsLayout.startAnimation(alpha);
			layout.setClickable(true);
		}
		
		/**
		 * Does nothing before the menu is first built, so the Facebook and Twitter paths can call
		 * it unconditionally; visibility is set before the animation starts.
		 */
		private void fadeOutButtons()
		{
			if (buttonsLayout != null)
			{
				layout.setClickable(false);
				final AlphaAnimation alpha = new AlphaAnimation(1, 0);
				alpha.setDuration(500);
				buttonsLayout.setVisibility(RelativeLayout.INVISIBLE);
				buttonsLayout.startAnimation(alpha);
			}
		}
		
	}
	
}
