/*
 * Shows a fixed array of views in a ViewPager with a row of page indicators stacked at one spot
 * near the bottom, of which only the one for the current page is visible. The adapter hands out
 * the given views directly, and the page listener swaps indicator visibility as the swipe passes
 * the halfway point, while onPageSelected records the settled page for getPage. The indicators
 * array needs at least one entry and an entry for every page.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;

public class SLMBViewPager extends RelativeLayout {
	/**
	 * Updated only by onPageSelected, so it holds the settled page, not the one shown mid-swipe.
	 */
	private int page = 0;
	public int getPage()
	{
		return page;
	}
	public SLMBViewPager(Context context, View[] views, View[] indicators) {
		super(context);
		
		indicators[0].setVisibility(View.VISIBLE);
		for(int i = 1; i< indicators.length; i++)
		{
			indicators[i].setVisibility(View.INVISIBLE);
		}
		
		SLMBPagerAdapter adapter = new SLMBPagerAdapter(views);
		
		ViewPager exPager = new ViewPager(context);
		    
		exPager.setAdapter(adapter);
		exPager.setCurrentItem(0);
		
		exPager.setOnPageChangeListener(new PageListener(indicators)); 
		addView(exPager);


		// One params object is shared by every indicator, so all of them occupy the same centred
		// bottom slot and only visibility tells them apart.
		LayoutParams indParams = new LayoutParams(Dsp.sc(170), Dsp.sc(4));
		indParams.bottomMargin = Dsp.sc(16);
		indParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		for(int i = 0; i< indicators.length; i++)
		{
			addView(indicators[i], indParams);
		}
	}

	/**
	 * Tracks which indicator is showing so it can hide that one before showing the next.
	 */
	private class PageListener implements ViewPager.OnPageChangeListener
    {
		int lastPage = 0;
		View[] indicators;
		
		public PageListener(View[] indicators)
		{
			this.indicators = indicators;
		}
        public void onPageScrollStateChanged(int state) {
        }
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        	// Rounding switches the indicator once the swipe is past halfway, e.g. position 1 with
        	// offset 0.6 gives page 2.
        	int page = Math.round(position + positionOffset);
        	if(page!= lastPage)
        	{
        		indicators[lastPage].setVisibility(View.INVISIBLE);
        		indicators[page].setVisibility(View.VISIBLE);
        		lastPage = page;
        	}
        }
        public void onPageSelected(int position) {
        	SLMBViewPager.this.page = position;
        }
    }

    /**
     * Serves the caller's views directly, so each view object is also its own page key.
     */
    private class SLMBPagerAdapter extends PagerAdapter
    {
        View[] views;
        @Override
        public int getCount() {
            return views.length;
        }

        public SLMBPagerAdapter(View[] views) {
            this.views = views;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == ((View)object);
        }
        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager) collection).addView(views[position]);
            return views[position];
    }
        /**
         * Pages beyond the offscreen window are taken off and added again when they come back.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

	}
}
