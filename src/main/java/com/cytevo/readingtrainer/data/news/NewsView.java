/*
 * Draws one news item as a fixed layout: a title and description on a blue background, with
 * optional Facebook and Twitter icons down the right edge. Every position is an absolute margin
 * from the top-left corner, derived from the Dsp.sc(416) minimum width. A touch listener swaps the
 * background to a pressed colour on all three coloured views, and a click logs an event and opens
 * the item's link, either inside the app or through an ACTION_VIEW intent.
 */
package com.cytevo.readingtrainer.data.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.BonusTextsActivity;
import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class NewsView extends RelativeLayout {

    private final NewsObject newsObject;
    private TextView title;
    private TextView descriptionText;

    /**
     * Builds an empty view around a default NewsObject; no children are added, so title and
     * descriptionText stay null.
     */
    public NewsView(Context context) {
        super(context);
        this.newsObject = new NewsObject();
    }


    public NewsView(final Context context, final NewsObject newsObject) {
        super(context);
        this.newsObject = newsObject;

        RelativeLayout rootLayout = this;

        rootLayout.setMinimumWidth(Dsp.sc(416));
        rootLayout.setMinimumHeight(Dsp.sc(128));

        rootLayout.setBackgroundColor(SLMBColors.BLUE_70);


        int newsIconSize = Dsp.sc(44);
        RelativeLayout.LayoutParams facebookParams = new RelativeLayout.LayoutParams(newsIconSize, newsIconSize);
        // Puts the Facebook icon's right edge Dsp.sc(16) in from the Dsp.sc(416) width.
        facebookParams.leftMargin = Dsp.sc(416) - newsIconSize - Dsp.sc(16);
        facebookParams.topMargin = Dsp.sc(16);

        if(newsObject.showIcons)
            rootLayout.addView(ImageProvider.getInstance().getBmpImageView("social/facebook_icon", newsIconSize, newsIconSize), facebookParams);

        RelativeLayout.LayoutParams twitterParams = new RelativeLayout.LayoutParams(Dsp.sc(63), Dsp.sc(44));
        twitterParams.leftMargin = Dsp.sc(416) - Dsp.sc(63) - Dsp.sc(12);
        // The Twitter icon sits below the Facebook icon with a Dsp.sc(14) gap.
        twitterParams.topMargin = Dsp.sc(16) + newsIconSize + Dsp.sc(14);

        if(newsObject.showIcons)
            rootLayout.addView(ImageProvider.getInstance().getBmpImageView("rank_up/twitter_bird_large", Dsp.sc(63), Dsp.sc(44)), twitterParams);


        // Text width is the full width minus both side margins, minus the Twitter icon column and
        // its gap when icons are shown; the arguments sum to 309 with icons and 372 without.
        int textsMaxWidth = Dsp.sc(416) - Dsp.sc(16) - Dsp.sc(16) - (newsObject.showIcons ? Dsp.sc(63) : 0) - Dsp.sc(12);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(textsMaxWidth, Dsp.sc(24));
        titleParams.leftMargin = Dsp.sc(16);
        titleParams.topMargin = Dsp.sc(16);

        title = new TextView(context);
        title.setText(newsObject.title);
        // The text views paint their own background, so the touch listener below recolours them
        // with the root to keep the highlight whole.
        title.setBackgroundColor(SLMBColors.BLUE_70);
        // COMPLEX_UNIT_PX treats the value from Dsp.scaleTextSize as raw pixels.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
        title.setTextColor(Color.WHITE);
        title.setPadding(0, 0, 0, 0);
        title.setGravity(Gravity.TOP);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        rootLayout.addView(title, titleParams);

        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(textsMaxWidth, Dsp.sc(64));
        descriptionParams.leftMargin = Dsp.sc(16);
        // The description starts below the title's Dsp.sc(24) box plus a Dsp.sc(10) gap.
        descriptionParams.topMargin = Dsp.sc(16) + Dsp.sc(24) + Dsp.sc(10);
        descriptionText = new TextView(context);
        descriptionText.setLayoutParams(descriptionParams);
        descriptionText.setBackgroundColor(SLMBColors.BLUE_70);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(16));
        descriptionText.setTextColor(Color.WHITE);
        descriptionText.setText(newsObject.text);
        descriptionText.setPadding(0, 0, 0, 0);
        rootLayout.addView(descriptionText, descriptionParams);

        rootLayout.setClickable(true);
        rootLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    NewsView.this.setBackgroundColor(SLMBColors.A_BLUE);
                    title.setBackgroundColor(SLMBColors.A_BLUE);
                    descriptionText.setBackgroundColor(SLMBColors.A_BLUE);
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    NewsView.this.setBackgroundColor(SLMBColors.BLUE_70);
                    title.setBackgroundColor(SLMBColors.BLUE_70);
                    descriptionText.setBackgroundColor(SLMBColors.BLUE_70);
                }
                // Returning false leaves the event unconsumed, so the click listener still runs.
                // This listener only switches the highlight on press and restores it on release or cancel.
                return false;
            }
        });
        rootLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Click event ids are 1003000 plus the newsid capped at 999, separate from the
                // impression ids.
                AppUsageStore.logEvent(1003000 + Math.min(999, newsObject.newsid));
                Intent i;
                // Any link with this prefix opens BonusTextsActivity, whatever follows the prefix.
                if(newsObject.link.startsWith("slmb_local://"))
                    i = new Intent(context, BonusTextsActivity.class);
                else
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(newsObject.link));
                context.startActivity(i);
            }
        });

    }

    public NewsObject getNewsObject(){
        return this.newsObject;
    }


}
