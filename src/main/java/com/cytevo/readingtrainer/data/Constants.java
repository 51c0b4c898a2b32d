/*
 * Holds build-time switches, the keys under which AppSettingsStore persists flags, database column
 * and setting names, and tuning numbers for training. Two values are computed once at class load:
 * VERSION from the package manager and CUSTOM_TAG from StoreSettings. Both need
 * SchnellerlesenApp's context to exist before this class is first touched.
 */
package com.cytevo.readingtrainer.data;

import android.content.pm.PackageManager;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.control.StoreSettings;

public class Constants {

    // DEBUG AND TEST FEATURES
    public static final boolean DEBUG_EXES_ENABLED = false;
    /**
     * Like all the DEBUG_ switches, this is a compile-time constant; changing it needs a rebuild,
     * and no stored setting can flip it at runtime.
     */
    public static final boolean DEBUG_SEND_STATS_DISABLED = false;    // for test mode, stats sending can be disabled
    public static final boolean DEBUG_PAUSE_TIME_ENABLED = false;
    public static final boolean DEBUG_UNIT_WAIT_AFTER_EVERY_EXERCISE_ENABLED = false;
    public static final boolean DEBUG_UNIT_WAIT_DISABLED = false;   // for test mode, no unit so no pause between exercises...
    public static final boolean DEBUG_TIMER_CRASH_ENABLED = false;
    /**
     * 180,000 ms, three minutes, one tenth of TIME_FOR_UNIT.
     */
    public static final long DEBUG_TIME_FOR_UNIT = 1000 * 60 * 3;
    public static final boolean DEBUG_FORCE_UPDATE_SCREEN = false;    // for debug mode, write the show update screen flag
    // DEBUG PRESS KIT BUILD
    public static final boolean PRESSKIT_BUILD = false;
    // EVENTS
    public static final int TOOLTIP_STATISTICS = 8;
    /**
     * Tooltip codes step by 8 (8, 16, 24, 32), so each differs from its neighbours.
     */
    public static final int TOOLTIP_LANGUAGE = 16;
    public static final int TOOLTIP_LESELEISTUNG = 24;
    public static final int TOOLTIP_USER = 32;
    public static final boolean DEBUG_FORCE_NEWS = false;
    public static final boolean DEBUG_FORCE_SHOW_APPRATER = false;
    /**
     * Flag keys are the names stored in the appSettings table, so renaming one leaves any value
     * saved under the old name unread.
     */
    public static final String FLAG_APPRATER_STATUS = "appraterStatus";
    public static final String FLAG_BONUS_LIKEDFB = "likedFB";
    public static final String FLAG_BONUS_TWITTER = "usedTwitter";
    public static final String FLAG_BONUS_IMPRESSIONSCACHE = "serializedImpressionsCache";
    /**
     * APPRATER_FIRSTSHOW is derived from this, so changing it also moves that threshold.
     */
    public static final int APPRATER_INCREMENT = 16;
    /**
     * Three increments, "48", kept as a string like the other flag values.
     */
    public static final String APPRATER_FIRSTSHOW = "" + (APPRATER_INCREMENT * 3);
    public static final String APP_NAME = "com.cytevo.readingtrainer";
    /**
     * AppSettingsStore.getCurrentUserId reads this key and returns -1 while it is unset.
     */
    public static final String CURRENTUSER_ID = "CurrentUser";

    public static final boolean TEXT_ENCRYPTION_ENABLED = true;
    public static final boolean GOOGLE_ANALYTICS_ENABLE_DRYRUN = false;
    public static final boolean GOOGLE_ANALYTICS_ENABLE_LOGGING = false;
    public static final StoreSettings.Store TARGET_STORE = StoreSettings.Store.GOOGLE;    //for Google Play
    public static final String FLAG_HAPTIC_FEEDBACK_ENABLED = "hapticFeedback";
    public static final String INSTALL_ID = "installId";
    /**
     * AppUsageStore multiplies this value by 1000, so it must hold whole seconds; an empty value
     * makes logEvent's parse throw.
     */
    public static final String INSTALL_TIME = "installTime";
    public static final String DEVICE_ID = "deviceId";
    public static final String MODEL = "model";
    public static final String ANDROID_VERSION = "androidVersion";
    public static final String APK_MOD_TIME = "apkModTime";
    public static final String APK_HASH = "apkHash";

    /**
     * Opaque key names, used as they stand; changing any of them loses whatever was stored under
     * the old one.
     */
    public static final String nextIntentId = "asdfg";
    public static final String nonceId = "nnoo";
    public static final String validUntilId = "nnoa";
    public static final String validationStatusId = "nnoc";
    public static final String nextCheckId = "nnob";
    public static final String triesId = "nnaac";
    //EXERCISES
    public static final int TRAININGPLAN_UNITSIZE = 8;
    public static final int TRAININGPLAN_BEAUTIFYTO = 5;
    public static final int TRAININGPLAN_DEFAULTWPM = 200;
    public static final int TRAININGPLAN_MAXPAUSE = 30;
    /**
     * The escaped quotes are part of the value, so a search matches only the quoted word "name",
     * not bare occurrences.
     */
    public static final String TEXT_META_TITLE_IDENTIFIER = "\"name\"";
    public static final String TEXT_META_STATUS_IDENTIFIER = "\"stat\"";
    public static final int MAX_SDK_FOR_FORCED_TURN_ANIMATION = 10;    // max version 2.3.3 = 10
    /**
     * 1,800,000 ms, thirty minutes.
     */
    public static final long TIME_FOR_UNIT = 1000 * 60 * 30;
    public static final boolean HELP_RESET_TIME_FOR_UNIT_ENABLED = false;    // for normal "help" button. each click resets the time for unit...
    // DATABASE PART
    public static final String EX_TITLE = "title";
    public static final String EX_TP_TITLE = "tp_title";
    public static final String EX_NAME = "name";
    public static final String EX_DESCRIPTION = "description";
    public static final String EXSETTINGS_WPM = "wpm";
    public static final String EXSETTINGS_PAIR = "pair";
    public static final String EXSETTINGS_TEXTOPTION = "textoption";
    public static final String EXSETTINGS_ANSWERS_RIGHT = "rightAnswers";
    public static final String EXSETTINGS_ANSWERS_WRONG = "wrongAnswers";
    public static final String EXSETTINGS_COLUMNSTOKEN = "token";
    public static final String EXSETTINGS_WPMSTART = "startWPM";
    public static final String EXSETTINGS_WPMSTOP = "stopWPM";
    public static final String EXSETTINGS_WPMMIN = "minWPM";
    public static final String EXSETTINGS_WPMMAX = "maxWPM";
    public static final String EXSETTINGS_WPMDETECT = "wpmDetected";
    public static final String EXSETTINGS_INITIALLEVEL = "initialLevel";
    public static final String FLAG_LOGGING_VERSION = "loggingVersion";
    public static final int LOGGING_VERSION = 85;

    // STATS
    public static final String FLAG_STATS_SEND_ENABLED = "sendStats";
    /**
     * When this equals the name of SendDatabaseTask.ServerReturnValue.SL, AppUsageStore sends
     * nothing more, even on a forced event.
     */
    public static final String FLAG_STATS_RETURN_VALUE = "statsServerReturnValue";
    /**
     * Holds the install-relative timestamp, in hundredths of a second, of the event stored at the
     * last send; truncateEvents deletes rows at or below it.
     */
    public static final String FLAG_STATS_SENT_EVENT_TIME = "statsSentTime";
    /**
     * Wall-clock milliseconds before which unforced sends wait; empty until the first logged event
     * sets it 10 seconds ahead.
     */
    public static final String FLAG_STATS_SEND_NEXT = "statsSendNext";
    public static final String FLAG_STATS_SEND_OFTEN = "statsSendOften";
    /**
     * Addresses that replace the stats and version servers' when set, e.g. a server on this machine.
     */
    public static final String FLAG_STATS_SERVER_URL = "statsServerUrl";
    public static final String FLAG_VERSION_SERVER_URL = "versionServerUrl";
    public static final float LESELEISTUNG_SCHWELLE = 30f;
    public static final float LESELEISTUNG_FACTOR_DOWN = 0.2f;
    public static final float LESELEISTUNG_FACTOR_UP = 0.7f;
    //TRAINING PLAN
    public static final String TRAININGPLAN_PRMODE = "prmode";
    public static final String TRAININGPLAN_SPEED1 = "speed1";
    public static final String TRAININGPLAN_SPEED2 = "speed2";
    public static final String TRAININGPLAN_SPEED1_START = "WPM%100";
    /**
     * The speed1 end string equals the speed2 start string, so the two ranges meet without a gap.
     */
    public static final String TRAININGPLAN_SPEED1_END = "WPM%110";
    public static final String TRAININGPLAN_SPEED2_START = "WPM%110";
    public static final String TRAININGPLAN_SPEED2_END = "WPM%115";
    /**
     * Equal to the non-_TP factors (0.2 and 0.7) but kept separate, so either pair can change
     * without the other.
     */
    public static final float LESELEISTUNG_FACTOR_DOWN_TP = 0.2f;
    public static final float LESELEISTUNG_FACTOR_UP_TP = 0.7f;
    //FLAGS
    public static final String FLAG_SHOWUPDATESCREEN = "updateScreenShown";
    public static final String FLAG_USERTIP_SHOWN = "userTipShown";
    public static final String FLAG_SETTINGSTIP_SHOWN = "settingsTipShown";
    public static final String FLAG_STATISTICTIP_SHOWN = "statTipShown";
    public static final String FLAG_LANGTIP_SHOWN = "langTipShown";
    public static final String FLAG_LESELEISTUNGTIP_SHOWN = "readingPowerTipShown";
    public static final String FLAG_VISIONEXTIP_SHOWN = "visionexTipShown";
    public static final String FLAG_RANKUPSHOWN = "rankupShown";
    public static final String FLAG_TRAININGTIP_SHOWN = "trainingTipShown";
    public static final String FLAG_FTSTIP_SHOWN = "ftsTipShown";
    // VALUES
    public static final String FLAG_TWITTER_TOKEN = "twitterToken";
    public static final String FLAG_TWITTER_SECRET = "twitterSecret";
    public static final String FLAG_VERSION_MESSAGE = "versionMessage";
    public static final String FLAG_VERSION_STATUS = "versionStatus";
    public static final String TRAININGPLAN_FLAG_BEAUTIFIED_UNTIL = "BeautifiedUntil";
    public static final String TRAININGPLAN_FLAG_NEXTUNIT = "NextUnitStarts";
    //HELPER
    public static final String TRAININGPLAN_TEXTINDEX = "textindex";
    public static final String TRAININGPLAN_EX1 = "ex1";
    public static final String TRAININGPLAN_EX2 = "ex2";
    public static final String TRAININGPLAN_EX3 = "ex3";
    public static final String TRAININGPLAN_SAVEDUNIT = "tpInUnit";
    /**
     * Static and not final, since it is set in the initializer below; it stays null if the package
     * lookup fails, because that exception is only printed.
     */
    public static String VERSION;
    static {
        try {
            VERSION = SchnellerlesenApp.getAppContext().getPackageManager().getPackageInfo(SchnellerlesenApp.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once at class load, so a store tag that changes afterwards is not reflected here.
     */
    public static String CUSTOM_TAG = "LIVE-" + StoreSettings.getStoreTag();

    /**
     * Each device model constant carries one identifier string, returned unchanged by
     * getModelIdentifier.
     */
    public static enum KindleModels {
        KindleFire("Kindle Fire"),
        KindleFire2nd("KFOT"),
        KindleFireHD7("KFTT"),
        KindleFireHD89WiFi("KFJWI"),
        KindleFireHD89WAN("KFJWA"),
        KindleFireHD73("KFSOWI"),
        KindleFireHDX7WAN("KFTHWA"),
        KindleFireHDX7Wifi("KFTHWI"),
        KindleFireHD893WAN("KFAPWA"),
        /**
         * The trailing comma before the semicolon is legal Java and adds no constant.
         */
        KindleFireHD893WiFi("KFAPWI"),;

        private final String modelIdentifier;

        private KindleModels(String modelIdentifier) {

            this.modelIdentifier = modelIdentifier;
        }

        public String getModelIdentifier() {

            return modelIdentifier;
        }
    }

}
