/*
 * Shows a five-star rating from a percent, with each star covering 20 points. Every slot is a
 * container with a white star image. A filled slot also holds a YellowStar cropped to its share of
 * the star. Horizontal rows fill left to right, and vertical columns fill bottom to top.
 * setPercent rebuilds the yellow layers, show and hide fade the containers in a staggered order,
 * and hide sets the whole view INVISIBLE once the last fade ends.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.meta.ImageProvider;

/**
 * Display a star rating consisting of 0 to 5 filled stars. The amount of filled stars depends on the amount of fill percent given at instantiation.
 * Can be arranged in a row or a column, depending on the given boolean parameter at instantiation.
 */
public class SLMBStarsView extends RelativeLayout {

	/**
	 * stars[i] is null when slot i has no fill. container[i] is always set.
	 */
	YellowStar[] stars = new YellowStar[5];
	RelativeLayout[] container = new RelativeLayout[5];
	float size;
	float percent;
	Context context;
	boolean horizontal;

	public SLMBStarsView(Context context, float starSize, float starMargin, float percent) {
		this(context, starSize, starMargin, percent, true);
	}

	public SLMBStarsView(Context context, float starSize, float starMargin, float percent, boolean horizontal) {
		super(context);

		this.context = context;
		this.horizontal = horizontal;
		this.percent = percent;
		this.size = starSize;

		// The full length of the column, used to place vertical stars from the bottom up.
		final float len = 5 * starSize + 4 * starMargin;

		for (int i = 0; i < 5; i++) {
			// With percent 50: slot 0 gets 50 and is full, slot 1 gets 30 and is full, slot 2 gets
			// 10 and is half full, and slot 3 gets 0 and stays empty.
			float fill = Math.max(0, percent - i * 20);


			RelativeLayout.LayoutParams starParams = new RelativeLayout.LayoutParams(Math.round(starSize), Math.round(starSize));
			// Vertically, slot 0 sits at the bottom. With size 12 and margin 2, len is 68: slot 0
			// has top margin 56 and slot 4 has 0.
			if (horizontal)
				starParams.leftMargin = Math.round(i * (starSize + starMargin));
			else
				starParams.topMargin = Math.round(len - (i + 1) * starSize - i * starMargin);

			container[i] = getStar(starSize, fill, i);

			addView(container[i], starParams);
		}

	}

	private RelativeLayout getStar(float size, float starFilled, int index) {
		RelativeLayout result = new RelativeLayout(context);

		ImageView white = ImageProvider.getInstance().getBmpImageView("stars/white", Math.round(size), Math.round(size));
		RelativeLayout.LayoutParams whiteParams = new RelativeLayout.LayoutParams(Math.round(size), Math.round(size));
		result.addView(white, whiteParams);

		if (starFilled > 0f) {
			stars[index] = new YellowStar(getContext(), Math.round(size), horizontal);
			// Values above 20 are capped at one whole star.
			stars[index].setValue(Math.min(1f, starFilled / 20f));

			// The YellowStar gives its own size and top margin, so a part-filled vertical star
			// lines up with the bottom of its slot.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stars[index].width(), stars[index].height());
			params.topMargin = stars[index].topMargin();
			result.addView(stars[index], params);
		}

		return result;
	}


	public void setPercent(float percent) {
		for (int i = 0; i < 5; i++) {

			// Removes the old yellow layer before the rebuild, so layers do not pile up across
			// calls.
			if (stars[i] != null)
				container[i].removeView(stars[i]);

			float fill = Math.max(0, percent - i * 20);

			stars[i] = null;
			if (fill > 0) {
				stars[i] = new YellowStar(getContext(), Math.round(size), horizontal);
				stars[i].setValue(Math.min(1, fill / 20));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stars[i].width(), stars[i].height());
				params.topMargin = stars[i].topMargin();
				container[i].addView(stars[i], params);
			}

		}

		this.percent = percent;
	}

	/**
	 * Scores 0 to 100 map to 0 to 80 percent. Scores 100 to 150 map to 80 to 100 percent. Anything
	 * from 150 up gives 100. For example, 125 gives 80 + 25 × 0.4 = 90.
	 */
	public static float scoreToPercent(float score) {

		float percent;

		if (score <= 100)
			percent = score * .8f;
		else if (score >= 150)
			percent = 100;
		else
			percent = 80 + (score - 100) * .4f;

		return percent;
	}

	/**
	 * 650 wpm gives 100 and 325 gives 50. The result is not capped, but each star's fill is
	 * limited to one whole star.
	 */
	public static float wpmToPercent(float wpm) {
		return wpm / 6.5f;
	}

	public void show(boolean animated) {
		// When not animated, the modifier is 0, so every duration and offset is zero and the stars
		// appear at once.
		animateIn(animated ? 1 : 0);
	}

	public void animateIn(final int durModifier) {
		this.setVisibility(VISIBLE);

		final int duration = durModifier * 400;
		final int offset = durModifier * 150;

		for (int i = 0; i < 5; i++) {
			Animation anim = new AlphaAnimation(0f, 1f);
			// With modifier 1, slot 0 runs 400 ms from 0, slot 2 runs 368 ms from 288, and slot 4
			// runs 272 ms from 150 × 4 - 2400 / 48 = 550.
			anim.setDuration((int) (duration - duration * (i * i * .02f)));
			anim.setInterpolator(new AccelerateInterpolator(1f));
			anim.setStartOffset(offset * i - (i * i * offset / 48));
			anim.setFillBefore(false);
			anim.setFillAfter(true);

			container[i].startAnimation(anim);
		}
	}

	public void hide(boolean animated) {
		animateOut(animated ? 1 : 0);
	}

	public void animateOut(final int durModifier) {

		final int duration = durModifier * 400;
		final int offset = durModifier * 150;

		for (int i = 0; i < 5; i++) {
			Animation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration((int) (duration - duration * (i * i * .02f)));
			anim.setInterpolator(new AccelerateInterpolator(1f));
			anim.setStartOffset(offset * i - (i * i * offset / 48));
			anim.setFillBefore(false);
			anim.setFillAfter(true);

			// The last animation has the largest offset and ends last, at 550 + 272 = 822 ms
			// against 750 for the one before it. Its end is therefore when the whole view is
			// hidden.
			if (i == 4)
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						SLMBStarsView.this.setVisibility(INVISIBLE);
					}
				});

			// Reversed index: the fade-out starts at container 4 and finishes with container 0.
			container[4 - i].startAnimation(anim);
		}
	}

	/**
	 * A filled star image cropped to a fraction of its size. Horizontal stars are cut from the
	 * right, and vertical stars keep the bottom part.
	 */
	public static class YellowStar extends RelativeLayout {
		int size;
		int len;
		boolean horizontal;

		ImageView star;

		public YellowStar(Context context, int size, boolean horizontal) {
			super(context);
			this.size = size;
			this.len = size;
			this.horizontal = horizontal;

			star = new ImageView(context);
			// With MATRIX scaling the bitmap is drawn at its own size. Shrinking the view crops it
			// instead of scaling it.
			star.setScaleType(ImageView.ScaleType.MATRIX);

			star.setImageBitmap(ImageProvider.getInstance().getBitmap("stars/filled", size, size));

			addView(star, new LayoutParams(size, size));
		}

		public void setValue(float v) {
			// Truncates. For example, size 12 and v 0.5 give len 6.
			len = (int) (v * size);

			if (horizontal)
				star.getLayoutParams().width = len;
			else {
				Matrix m = new Matrix();
				// Moves the bitmap up by size - len, so its bottom part is visible in the
				// shortened view. The parent adds the same amount from topMargin. With size 12 and
				// len 6, the shift is 6 and the margin is 6.
				m.postTranslate(0, -(size - len));
				star.setImageMatrix(m);

				star.getLayoutParams().height = len;
			}
		}

		public int width() {
			return horizontal ? len : size;
		}

		public int height() {
			return horizontal ? size : len;
		}

		public int topMargin() {
			return horizontal ? 0 : size - len;
		}

	}
}
