/*
 * Holds the public fields of one news item, and NewsView builds its layout and click behaviour
 * from them.
 */
package com.cytevo.readingtrainer.data.news;

import android.content.Context;

import java.util.Date;

public class NewsObject {

    public int newsid;
    public int revision;
    public String title;
    public String text;
    public boolean showIcons;
    public String link;
    public Date startDate;
    public Date stopDate;
    public int maxImpressions;
    public int minTPProgress;

    /**
     * The default display check always allows display; callers can replace it with extra
     * conditions.
     */
    public IExtendedNewsObject extendedNewsObject = new IExtendedNewsObject() {
        @Override
        public boolean shouldBeShown() {
            return true;
        }
    };

    public interface IExtendedNewsObject {
        public boolean shouldBeShown();
    }

    public NewsView createNewsView(Context context){
        return new NewsView(context, this);
    }

    public boolean shouldBeShown(){
        return extendedNewsObject.shouldBeShown();
    }

}
