/*
 * Picks which news item to show and counts how often each item has been shown. The provider keeps
 * news items sorted by ascending newsid and returns the first one that passes its own check, is
 * under its impression limit and whose minimum plan progress the current user has reached.
 * Impression counts live in a SparseIntArray, saved to an app flag after each count and loaded
 * again on construction. A caller asks needReplaceView whether the displayed NewsView is stale,
 * then takes currentNewsView and reports each display through countImpressionForNewsView.
 */
package com.cytevo.readingtrainer.data.news;

import android.content.Context;
import android.util.SparseIntArray;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.L10N;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class NewsProvider {

    /**
     * Lazily created shared instance; getInstance makes it on first call.
     */
    private static NewsProvider _instance;
    public static NewsProvider getInstance() {
        if(_instance == null){
            _instance = new NewsProvider();
        }
        return _instance;
    }

    private LinkedList<NewsObject> newsObjects;
    private SparseIntArray impressionCache;
    private NewsObject localNewsObject;
    private boolean forceReplace;


    /**
     * The list must exist before createLocalNews adds to it, and the sort runs after the item is
     * in.
     */
    public NewsProvider(){
        loadImpressionsCache();

        newsObjects = new LinkedList<NewsObject>();

        createLocalNews();

        updateNewsList();
    }

    private void createLocalNews(){
        // Drops the previous built-in item before building a new one; on the first call the field
        // is null and nothing is removed.
        newsObjects.remove(localNewsObject);
        // The double-brace block sets the fields inside an anonymous NewsObject subclass.
        localNewsObject = new NewsObject(){ {
            title = L10N.loc("bonustexts_toast_header");
            // The text includes the text count at build time, so languageChanged rebuilds the item
            // to refresh it.
            text = L10N.loc("bonustexts_toast_body", new Object[]{L10N.getTotalNumberOfTextsInLanguage()});
            showIcons = true;
            link = "slmb_local://BonusTextActivity";
            maxImpressions = 10;
            newsid = 1;
            revision = 1;
            minTPProgress = 3;
            extendedNewsObject = new IExtendedNewsObject(){
                @Override
                public boolean shouldBeShown() {
                    // The item shows only while both "usedTwitter" and "likedFB" app flags are
                    // empty and the language has at least one text.
                    boolean hasClickedNone =
                            AppSettingsStore.getFlag("usedTwitter").equals("") &&
                            AppSettingsStore.getFlag("likedFB").equals("");
                    boolean hasTextsInLang =
                            L10N.getTotalNumberOfTextsInLanguage() > 0;
                    return hasClickedNone && hasTextsInLang;

                }
            };
        }};
        newsObjects.add(localNewsObject);
    }

    private void loadImpressionsCache(){
        impressionCache = new SparseIntArray();
        // The flag holds "id:count#" pairs; "1:3#7:1#" loads count 3 for id 1 and count 1 for id
        // 7.
        String data = AppSettingsStore.getFlag("serializedImpressionsCache");
        if(!data.equals("")){
            // split drops the trailing empty token left by the final '#'.
            String[] tokens = data.split("#");
            for (String token : tokens) {
                int index = token.indexOf(':');
                String skey = token.substring(0, index);
                int key = Integer.parseInt(skey);
                String svalue = token.substring(index+1);
                int value = Integer.parseInt(svalue);
                impressionCache.put(key, value);
            }
        }
    }

    private void saveImpressionsCache(){
        String data = "";
        for(int i = 0; i < impressionCache.size(); i++){
            int key = impressionCache.keyAt(i);
            int value = impressionCache.get(key);
            // Writes the reverse of loadImpressionsCache, so every pair, the last included, ends
            // with '#'.
            data += key + ":" + value + "#";
        }
        AppSettingsStore.setFlag("serializedImpressionsCache", data);
    }

    public void countImpressionForNewsView(NewsView view){
        if(view != null){
            int newsid = view.getNewsObject().newsid;
            // Event ids are 1002000 plus the newsid capped at 999, so newsid 1 logs 1002001.
            AppUsageStore.logEvent(1002000 + Math.min(999, newsid));
            // SparseIntArray.get returns 0 for an unseen id, so a first impression stores 1.
            impressionCache.put(newsid, impressionCache.get(newsid) + 1);
            saveImpressionsCache();
            updateNewsList();
        }
    }

    private void updateNewsList(){
        // After this sort, the item with the lowest newsid among those passing the checks wins in
        // currentNewsObject.
        Collections.sort(newsObjects, new NewsObjectComparator());
    }

    private NewsObject currentNewsObject(){
        NewsObject result = null;
        User currentUser = UserStore.getCurrentUser();
        for(int i = 0; i < newsObjects.size(); i++){
            NewsObject newsObject = newsObjects.get(i);
            boolean show = true;
            show = show && newsObject.shouldBeShown();
            // Items reaching their limit drop out; the built-in item stops after 10 impressions.
            show = show && impressionCache.get(newsObject.newsid) < newsObject.maxImpressions;
            show = show && currentUser.getTrainingPlanProgress() >= newsObject.minTPProgress;
            if(show) {
                result = newsObject;
                break;
            }
        }
        return result;
    }

    private class NewsObjectComparator implements Comparator<NewsObject> {
        @Override
        public int compare(NewsObject lhs, NewsObject rhs) {
            // signum caps the result at -1, 0 or 1; the subtraction decides the sign.
            return Integer.signum(lhs.newsid - rhs.newsid);
        }
    }

    public void languageChanged(){
        // Forces the next needReplaceView to answer true once, since the rebuilt item keeps its
        // newsid and revision and would not otherwise differ.
        forceReplace = true;
        createLocalNews();
        updateNewsList();
    }

    public boolean needReplaceView(NewsView view){
        boolean needReplace;
        // The forced flag is used up on first read and skips the item comparison.
        if(forceReplace) {
            needReplace = true;
            forceReplace = false;
        } else {
            NewsObject shouldDisplay = currentNewsObject();
            NewsObject isDisplaying = view == null ? null : view.getNewsObject();
            if(shouldDisplay == null){
                // Nothing to show: replace only if something is displayed, so a null view with no
                // item stays as it is.
                needReplace = isDisplaying != null;
            } else {
                if(isDisplaying == null){
                    needReplace = true;
                } else {
                    // A new revision of the same newsid also counts as a change.
                    needReplace = isDisplaying.newsid != shouldDisplay.newsid ||
                            isDisplaying.revision != shouldDisplay.revision;
                }
            }
        }
        return needReplace;
    }

    public NewsView currentNewsView(Context context){
        NewsObject currentNewsObj = currentNewsObject();
        return currentNewsObj == null ? null : currentNewsObj.createNewsView(context);
    }


}
