/*
 * Picks store-specific values from the build constant Constants.TARGET_STORE: a web link for
 * rating, whether the internal market link should be tried, and a short store tag. Each switch
 * puts default right before the GOOGLE case, so any value other than AMAZON gets the GOOGLE
 * result.
 */
package com.cytevo.readingtrainer.meta.control;

import com.cytevo.readingtrainer.data.Constants;

public class StoreSettings {
    public enum Store { AMAZON, GOOGLE };
    
    public static String getRatingUrl() {
        String url;
        
        switch (Constants.TARGET_STORE) {
            case AMAZON:
                url = "http://www.amazon.com/gp/mas/dl/android?p=com.cytevo.readingtrainer";
            break;
            // There is no break after default, so it falls through into the GOOGLE branch.
            default:
            case GOOGLE:
                url = "http://play.google.com/store/apps/details?id=com.cytevo.readingtrainer";
            break;
        }
        
        return url;
    }
    
    public static String getRatingUrlInternal() {
        return "market://details?id=com.cytevo.readingtrainer";
    }
    
    /**
     * True means the market link from getRatingUrlInternal is worth trying; the AMAZON build
     * answers false.
     */
    public static Boolean tryRatingInternal() {
        Boolean result;
        
        switch (Constants.TARGET_STORE) {
            case AMAZON:
                result = false;
            break;
            default:
            case GOOGLE:
                result = true;
            break;
        }
        
        return result;
    }
    
    public static String getStoreTag() {
        String tag;
        
        switch (Constants.TARGET_STORE) {
            case AMAZON:
                tag = "AMA";
            break;
            default:
            case GOOGLE:
                tag = "PLAY";
            break;
        }
        return tag;
    }
}
