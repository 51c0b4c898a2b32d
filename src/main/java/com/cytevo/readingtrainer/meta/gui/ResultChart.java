/*
 * Draws a line chart of whole-number scores with white axes, grid lines with y labels, an optional
 * gradient background, the latest score in a blue circle, and a star on an earlier best score.
 * setScores truncates and stores the values and then calls updateRange. updateRange derives the y
 * range, the label step and the left text margin, and then sets the high-score index, the point
 * label and the circle radius that onDraw and its helpers read. After graphIsAnimated, the line,
 * the circle and the star are drawn by inner views added to the given layout instead. A dark layer
 * over the line slides right to reveal it, and the circle and star scale up as it passes.
 * onSizeChanged reruns updateRange, so every coordinate follows the current size.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.ImageProvider;

import java.util.LinkedList;

public class ResultChart extends View
{

  public int                           marginRight;
  public int                           marginTop;
  public int                           marginBottom;
  private int                          marginLeft;
  public int                           marginTextAxis    = 30;

  private static float[]               incrementsX       = { 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000 };
  /**
   * Candidate y grid steps, largest first. updateRange takes the first step below yRange / 2.25,
   * so at least about two steps fit in the range.
   */
  private static float[]               incrementsY       = { 2500, 1000, 500, 100, 50, 25, 20, 10, 5, 2, 1 };
  /**
   * Dark grey at the top fading to black at 30% of the height; below that the gradient stays
   * black.
   */
  private static int[]                 gradientColors    = { Color.rgb(76, 76, 76), Color.rgb(0, 0, 0) };
  private static int                   lineColor         = Color.rgb(0, 147, 198);

  /**
   * When true, paintHighScoreStar draws nothing even if all its other conditions hold.
   */
  public boolean                       hideHighscoreStern = false;

  private int                          textMargin;
  private Float[]                      yLabelValues;
  private String[]                     yLabels;
  private float                        xLabelIncrement;
  private float                        yLabelIncrement;
  /**
   * Padded value range. yForValue maps maxY to the top margin and minY to the bottom margin.
   */
  private float                        maxY;
  private float                        minY;
  private float                        maxPoints;
  /**
   * Index of the first occurrence of the highest score; equal later scores do not move it.
   */
  private int                          highScoreIndex;
  public boolean                       showBackground;

  private float[]                      scores            = new float[0];
  private Paint                        labelPaint        = new Paint();
  private Paint                        paint             = new Paint();
  private Rect                         bounds            = new Rect();
  private String                       pointLabel;
  private Paint                        pointPaint        = new Paint();
  private LinearGradient               backGroundGradient;
  /**
   * Half the larger side of the latest score's label plus fatStroke; the circle is drawn with
   * radius + 1.
   */
  private int                          radius;
  private Rect                         backgr            = new Rect();
  private Bitmap                       star;
  /**
   * True once a score after the first falls below the best seen so far; paintHighScoreStar needs
   * it.
   */
  private boolean                      showStar;

  public static final int              LABELFONTSIZE     = 20;
  public static final int              FATSTROKE         = 4;
  public static final int              THINSTROKE        = 2;
  public static final int              POINTFONTSIZE     = 16;
  private final int                    MILLIS_GRAPH_DRAW_ANIMATION = 1000;
  private final int                    MILLIS_DURATION_SCALE_ANIMATION_STAR_AND_POINTCIRCLE = 200;
  public static final int              MARGINRIGHT       = 32;
  public static final int              MARGINTOP         = 16;
  public static final int              MARGINLEFT        = 16;
  public static final int              MARGINBOTTOM      = 16;
  public static final int              TEXTMARGIN        = 10;
  private final int                    MILIIS_GRAPH_HIDE_LAYER_TRANSLATE_ANIMATION_DELAY = 500;

  private OverlayChart                 graphHideLayer;
  private OverlayChartBaseLayout       graphLayer;
  private HighScoreStar                highScoreStar;
  private PointCircle                  pointCircle;

  /**
   * Delay from the start of the hide-layer sweep until its left edge reaches the high-score point.
   */
  private int                          millisUntilHighScoreStar;
  /**
   * Plot-area width right of the y-axis stroke; it is also the distance the hide layer travels.
   */
  private int                          overlayWidth;
  private RelativeLayout               animationBaseLayer;
  private RelativeLayout.LayoutParams  animationBaseLayerParams;
  private RelativeLayout               chartAnimationBaseLayer;
  private RelativeLayout.LayoutParams  chartAnimationBaseLayerParams;
  private RelativeLayout.LayoutParams  highScoreStarParams;
  private int                          labelFontSize;
  private int                          pointFontSize;
  private RelativeLayout.LayoutParams  pointCircleParams;
  private RelativeLayout.LayoutParams  overlayChartParams;
  /**
   * Last applied overlay size, so updateLayoutParams resizes the overlay params only when the size
   * changes.
   */
  private int                          oldOverlayWidth;
  private int oldOverlayHeight;
  private boolean                      makeAnimation     = false;
  private RelativeLayout               baseLayout;
  public int fatStroke;
  private int thinStroke;
  /**
   * Half the side of the square PointCircle view, sized for the widest four-digit label.
   */
  private int                          maxHalfSideLengthPointCircleView;
  
  private void init()
  {
    // All pixel sizes are scaled once here from the density-independent constants.
    marginRight = Dsp.sc(MARGINRIGHT);
    marginTop = Dsp.sc(MARGINTOP);
    marginBottom = Dsp.sc(MARGINBOTTOM);
    marginLeft = Dsp.sc(MARGINLEFT);
    textMargin = Dsp.sc(TEXTMARGIN);
    labelFontSize = Dsp.scaleTextSize(LABELFONTSIZE);
    pointFontSize = Dsp.scaleTextSize(POINTFONTSIZE);
    fatStroke = Dsp.sc(FATSTROKE);
    thinStroke = Dsp.scaleTextSize(THINSTROKE);
    labelPaint.setAntiAlias(true);
    labelPaint.setTextSize(labelFontSize);
    // Uses pointFontSize and fatStroke, so it must run after they are set.
    calculateMaxHalfSideLengthPointCircleView();
    star = ImageProvider.getInstance().getBitmap("stars/graph_star", Dsp.sc(30), Dsp.sc(30));
  }

  public void setScores(float[] scores)
  {
    // Each value is truncated toward zero, e.g. 12.9 becomes 12, so plotted points match their
    // integer labels. The copy keeps later changes to the caller's array out of the chart.
    this.scores = new float[scores.length];
    for (int i = 0; i < scores.length; i++) this.scores[i] = (int)scores[i];
    updateRange();
    invalidate();
  }

  public ResultChart(Context context)
  {
    this(context, null);
    init();
  }

  public ResultChart(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    scores = new float[0];
    init();
  }

  /**
   * Rebuilds everything that depends on the scores and the view size. Worked example: scores 120
   * and 180 give yRange 198 - 108 = 90. The first step with 90 > step * 2.25 is 25. That pads maxY
   * to ceil(180/25)*25*1.1 = 220 and minY to floor(120/25)*25*0.9 = 90, giving labels 200, 175,
   * 150, 125 and 100.
   */
  private void updateRange()
  {
    if (scores.length == 0)
    {
      maxY = 0;
      minY = 0;
    }
    else
    {
      minY = maxY = scores[0];
      for (float score : scores)
      {
        if (score > maxY) maxY = score;
        if (score < minY) minY = score;
      }
    }

    // Pads the range by 10% above the maximum and below the minimum, before rounding.
    float yRange = 1.1f * maxY - 0.9f * minY;
    if (yRange != 0)
    {
      // This fallback survives only when no candidate step matches, that is when yRange <= 2.25;
      // e.g. 2 gives ceil(0.4) = 1.
      yLabelIncrement = FloatMath.ceil(yRange / 5);
      for (int i = 0; i < incrementsY.length; i++)
        if (yRange > incrementsY[i] * 2.25f)
        {
          yLabelIncrement = incrementsY[i];
          break;
        }
      // Rounds the bounds outward to whole steps and pads them again, so the highest label sits
      // below the top edge.
      maxY = FloatMath.ceil(maxY / yLabelIncrement) * yLabelIncrement * 1.1f;
      minY = FloatMath.floor(minY / yLabelIncrement) * yLabelIncrement * 0.9f;
    }
    else if (maxY * 0.1f == 0)
    {
      // Reached when there are no scores or all scores are zero. A fixed 0 to 10 range keeps
      // yForValue from dividing by zero.
      minY = 0;
      maxY = 10;
      yLabelIncrement = 1;
      yLabels = new String[0];
      yLabelValues = new Float[0];
      // With no scores there is nothing to place, so the label arrays stay empty and the animation
      // is not touched.
      if (scores.length == 0) return;
    }

    xLabelIncrement = incrementsX[0];
    for (int i = 0; i < incrementsX.length; i++)
    {
      xLabelIncrement = incrementsX[i];
      if (scores.length < 6 * xLabelIncrement) break;
    }

    LinkedList<String> yLabels = new LinkedList<String>();
    LinkedList<Float> yValues = new LinkedList<Float>();

    float maxWith = 0;
    // Labels run from the highest step multiple at or below maxY down to the last one above minY.
    // Each label's width is measured so the widest one sets the text column.
    for (float y = FloatMath.floor(maxY / yLabelIncrement) * yLabelIncrement; y > minY; y -= yLabelIncrement)
    {
      String text = "" + (int)y;
      yValues.add(y);
      yLabels.add(text);
      Rect bounds = new Rect();
      labelPaint.getTextBounds(text, 0, text.length(), bounds);
      float w = bounds.left + bounds.width();
      if (w > maxWith) maxWith = w;
    }
    // Moves the y-axis right so the widest label fits between the left margin and the axis.
    marginTextAxis = (int)(marginLeft + maxWith);

    this.yLabels = yLabels.toArray(new String[0]);
    yLabelValues = yValues.toArray(new Float[0]);
    calculatePoints();
    pointLabel = getPointLabel();
    setRadiusPointCircle();
    // The first animation is built only once the view has a size, because the layer sizes come
    // from getWidth and getHeight.
    if (makeAnimation && !animationWasShown && getWidth() != 0 && getHeight() != 0)
    {
      animationWasShown = true;
      initiateAnimationViews();
    }
    else if (makeAnimation && animationWasShown)
    {
      // On later calls the existing layers are reused. The star and circle are hidden and their
      // animations cleared before they are repositioned, and then the sweep replays.
      highScoreStar.setVisibility(View.INVISIBLE);
      pointCircle.setVisibility(View.INVISIBLE);
      highScoreStar.clearAnimation();
      pointCircle.clearAnimation();
      updateLayoutParams();
      highScoreStar.setVisibility(View.INVISIBLE);
      pointCircle.setVisibility(View.INVISIBLE);
      
      calculateMillisUntilHighScoreStarSeen();
      startDrawGraphAnimation();          
    }
  }

  /**
   * Example: [5, 9, 7] gives maxPoints 9 and highScoreIndex 1; showStar becomes true at 7. [3, 7]
   * leaves showStar false.
   */
  private void calculatePoints()
  {
    maxPoints = (scores.length > 0) ? scores[0] : 0;
    highScoreIndex = 0;
    showStar = false;
    for (int i = 1; i < scores.length; i++)
    {
      if (scores[i] > maxPoints)
      {
        highScoreIndex = i;
        maxPoints = scores[i];
      }
      if (scores[i] != maxPoints)
      {
        showStar = true;
      }
    }
  }

  private String getPointLabel()
  {
    String s = "";
    if (scores.length > 0)
    {
      int index = scores.length - 1;
      // Text for the circle: the latest score as an integer, or empty when there are no scores.
      s = "" + (int)scores[index];
    }
    return s;
  }

  private Rect getTextBounds(Paint pointPaint)
  {
    Rect bounds = new Rect();
    pointPaint.getTextBounds(pointLabel, 0, pointLabel.length(), bounds);
    return bounds;
  }

  /**
   * Measures with a fresh Paint set up like the one onDraw uses, so the radius matches the drawn
   * label.
   */
  private void setRadiusPointCircle()
  {
    Paint pointPaint = new Paint();
    initiatePaintForPointCircle(pointPaint);
    Rect bounds = getTextBounds(pointPaint);
    this.radius = Math.max(bounds.width(), bounds.height()) / 2 + fatStroke;
  }

  /**
   * Spreads the indices evenly from the y-axis to the right margin. A single score sits at the
   * right edge. Example: width 500, marginTextAxis 60, marginRight 32, five scores; index 2 gives
   * 60 + 408*2/4 = 264.
   */
  private int xForIndex(int index)
  {
    if (scores.length == 1) return getWidth() - marginRight;
    return marginTextAxis + (getWidth() - marginTextAxis - marginRight) * index / (scores.length - 1);
  }

  /**
   * Same position relative to the overlay's left edge, for drawing inside OverlayChartBaseLayout.
   */
  private int xForIndexOverlay(int index)
  {
    if (scores.length == 1) return getWidth() - marginRight;
    return xForIndex(index) - marginTextAxis;
  }

  /**
   * Linear map with y growing downward. Example: minY 90, maxY 220, height 300, margins 16; value
   * 155 gives 16 + 268 * (1 - 65/130) = 150.
   */
  private int yForValue(float value)
  {
    return (int)(((float)marginTop) + ((float)getHeight() - marginTop - marginBottom) * (1f - (value - minY) / (maxY - minY)));
  }

  private int yForValueOverlay(float value)
  {
    // Relative to the overlay's top, which sits at marginTop.
    return yForValue(value) - marginTop;
  }

  @Override
  protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
  {
    super.onSizeChanged(xNew, yNew, xOld, yOld);
    // The shader spans the full new height, so it is rebuilt on every size change.
    backGroundGradient = new LinearGradient(0, 0, 0, getHeight(), gradientColors, new float[] { 0.0f, 0.3f }, Shader.TileMode.MIRROR);
    // Coordinates and animation layout depend on the new width and height. Posted, because this
    // runs during a layout pass, and animation layers added to baseLayout then would never be
    // laid out.
    post(new Runnable()
    {
      public void run()
      {
        updateRange();
      }
    });
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    int i;
    int y;
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setShader(backGroundGradient);
    if (showBackground)
    {
      backgr.set(0, 0, getWidth(), getHeight());
      canvas.drawRect(backgr, paint);
    }

    paint.setShader(null);

    // x-axis
    paint.setStrokeWidth(fatStroke);
    // Extends the x-axis half a stroke left so it meets the thick y-axis without a gap at the
    // corner.
    int half = fatStroke / 2;
    paint.setColor(Color.WHITE);
    canvas.drawLine(marginTextAxis - half, getHeight() - marginBottom, getWidth() - marginRight, getHeight() - marginBottom, paint);

    paint.setStrokeWidth(thinStroke);
    paint.setColor(Color.argb(153, 255, 255, 255));
    paint.setColor(Color.argb(255, 240, 240, 240));
    // Grid lines and labels share labelPaint, so both are drawn in translucent white.
    labelPaint.setColor(Color.argb(153, 255, 255, 255));
    for (i = 0; i < yLabels.length; i++)
    {
      y = yForValue(yLabelValues[i]);
      // label line
      canvas.drawLine(marginTextAxis, y, getWidth() - marginRight, y, labelPaint);
      // label
      labelPaint.getTextBounds(yLabels[i], 0, yLabels[i].length(), bounds);
      // Right-aligns the label textMargin left of the axis and centres it vertically on its grid
      // line.
      canvas.drawText(yLabels[i], marginTextAxis - textMargin - bounds.width() - bounds.left, y + bounds.height() / 2 - bounds.bottom, labelPaint);
    }

    // In animated mode the data line, circle and star are drawn by the overlay views instead.
    if (makeAnimation == false)
    {
      // data lines
      for (i = 1; i < scores.length; i++)
      {
        paint.setColor(lineColor);
        paint.setStrokeWidth(thinStroke);
        canvas.drawLine(xForIndex(i - 1), yForValue(scores[i - 1]), xForIndex(i), yForValue(scores[i]), paint);
      }
    }

    // y-axis
    paint.setStrokeWidth(fatStroke);
    paint.setColor(Color.WHITE);
    canvas.drawLine(marginTextAxis, marginTop, marginTextAxis, getHeight() - marginBottom - half, paint);

    if (makeAnimation == false)
    {
      paintPointCircle(canvas, paint, pointPaint);
      paintHighScoreStar(canvas, paint);
    }
  }

  /**
   * Shared by onDraw and PointCircle. In animated mode it draws at the centre of the square
   * PointCircle view; otherwise it draws at the last data point.
   */
  private void paintPointCircle(Canvas canvas, Paint paint, Paint pointPaint)
  {
    // pointCircle
    if (scores.length > 0)
    {
      initiatePaintForPointCircleAndHighScoreStar(paint);
      initiatePaintForPointCircle(pointPaint);

      int index = scores.length - 1;
      float x = (makeAnimation ? maxHalfSideLengthPointCircleView : xForIndex(index));

      float y = (makeAnimation ? maxHalfSideLengthPointCircleView : yForValue(scores[index]));

      // The circle is filled in lineColor, and the label is then centred on it in white.
      canvas.drawCircle(x, y, radius + 1, paint);

      Rect bounds = getTextBounds(pointPaint);
      canvas.drawText(pointLabel, x - bounds.width() / 2 - bounds.left - 1, y + bounds.height() / 2 - bounds.bottom, pointPaint);
    }
  }

  /**
   * The star appears only for a high score that is not the first point, lies above the latest
   * score, and sits far enough left that it does not overlap the latest-score circle.
   */
  private void paintHighScoreStar(Canvas canvas, Paint paint)
  {
    // show highScore-star if neccessary
    if (scores.length > 0 && !hideHighscoreStern && showStar && highScoreIndex > 0 && maxPoints > scores[scores.length - 1]
          && (xForIndex(scores.length - 1) - xForIndex(highScoreIndex)) > Dsp.sc(15) + radius + 1)
    {
      initiatePaintForPointCircleAndHighScoreStar(paint);
      if (makeAnimation)
      {
        // Inside HighScoreStar, whose size equals the bitmap, the star fills the view from its
        // origin.
        canvas.drawBitmap(star, 0, 0, paint);
        setVisibility(View.VISIBLE);
      }
      else
      {
        canvas.drawBitmap(star, xForIndex(highScoreIndex) - star.getWidth() / 2, yForValue(scores[highScoreIndex]) - star.getHeight() / 2, paint);
      }
    }
  }

  private void initiatePaintForPointCircle(Paint pointPaint)
  {
    pointPaint.setTextSize(pointFontSize);
    pointPaint.setAntiAlias(true);
    pointPaint.setColor(Color.WHITE);
  }

  /**
   * Resets the shader left by the background, then sets the stroke and colour shared by the circle
   * and the star.
   */
  private void initiatePaintForPointCircleAndHighScoreStar(Paint paint)
  {
    paint.setAntiAlias(true);
    paint.setShader(null);
    paint.setStrokeWidth(fatStroke);
    paint.setColor(lineColor);
  }

  /**
   * Child view that draws the star through the outer class, so its position comes from
   * updateLayoutParams margins and its animation can scale it alone.
   */
  private class HighScoreStar extends View
  {
    Paint paint = new Paint();

    public HighScoreStar(Context context)
    {
      super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
      paintHighScoreStar(canvas, paint);
    }
  }

  /**
   * Child view for the latest-score circle, sized from maxHalfSideLengthPointCircleView so it can
   * scale about its centre.
   */
  private class PointCircle extends View
  {
    Paint pointPaint = new Paint();
    Paint paint      = new Paint();

    public PointCircle(Context context)
    {
      super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
      paintPointCircle(canvas, paint, pointPaint);
    }
  }

  /**
   * Opaque dark cover for the plot area that redraws the grid lines at overlay coordinates, so the
   * grid looks unchanged while it hides the line beneath.
   */
  private class OverlayChart extends View
  {
    Paint paint = new Paint();

    public OverlayChart(Context context)
    {
      super(context);
      paint.setAntiAlias(true);
      paint.setColor(Color.WHITE);
      paint.setShader(null);
      paint.setStrokeWidth(thinStroke);
      paint.setColor(Color.argb(255, 240, 240, 240));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
      for (int i = 0; i < yLabels.length; i++)
      {
        int y = yForValue(yLabelValues[i]) - marginTop;
        canvas.drawLine(0, y, getWidth(), y, labelPaint);
      }
    }
  }

  /**
   * Draws the score line at overlay coordinates under the sliding cover.
   */
  private class OverlayChartBaseLayout extends View
  {
    Paint paint = new Paint();

    public OverlayChartBaseLayout(Context context)
    {
      super(context);
      paint.setAntiAlias(true);
      paint.setColor(lineColor);
      paint.setShader(null);
      paint.setStrokeWidth(thinStroke);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
      for (int i = 1; i < scores.length; i++)
      {
        canvas.drawLine(xForIndexOverlay(i - 1), yForValueOverlay(scores[i - 1]), xForIndexOverlay(i), yForValueOverlay(scores[i]), paint);
      }
    }
  }

  /**
   * Must be called before setScores.
   */
  public void graphIsAnimated(RelativeLayout baseLayout)
  {
    // The animation layers are added to this layout, positioned by this chart's getLeft and
    // getTop.
    this.baseLayout = baseLayout;
    makeAnimation = true;
  }

  /**
   * Builds the layer tree. animationBaseLayer covers the chart and holds the plot-area layer plus
   * the star and circle views. The plot-area layer holds the line view under the hide layer.
   */
  private void initiateAnimationViews()
  {
    animationBaseLayer = new RelativeLayout(SchnellerlesenApp.getAppContext());
    chartAnimationBaseLayer = new RelativeLayout(SchnellerlesenApp.getAppContext());
    graphLayer = new OverlayChartBaseLayout(SchnellerlesenApp.getAppContext());
    // Stays invisible until startDrawGraphAnimation, which shows it only while the hide layer
    // covers it.
    graphLayer.setVisibility(INVISIBLE);
    graphHideLayer = new OverlayChart(SchnellerlesenApp.getAppContext());
    graphHideLayer.setBackgroundColor(SLMBColors.C_DARK_GREY);
    highScoreStar = new HighScoreStar(SchnellerlesenApp.getAppContext());
    highScoreStar.setVisibility(INVISIBLE);
    pointCircle = new PointCircle(SchnellerlesenApp.getAppContext());
    pointCircle.setVisibility(INVISIBLE);

    updateLayoutParams();
    
    chartAnimationBaseLayer.addView(graphLayer, overlayChartParams);
    // Added after graphLayer, so it is drawn on top and hides the line until it slides away.
    chartAnimationBaseLayer.addView(graphHideLayer, overlayChartParams);
    animationBaseLayer.addView(chartAnimationBaseLayer, chartAnimationBaseLayerParams);
    animationBaseLayer.addView(highScoreStar, highScoreStarParams);
    animationBaseLayer.addView(pointCircle, pointCircleParams);
    baseLayout.addView(animationBaseLayer, animationBaseLayerParams);
   
    // Needs overlayWidth, which updateLayoutParams has just set.
    calculateMillisUntilHighScoreStarSeen();
    
    startDrawGraphAnimation();
  }

  /**
   * Sizes the overlay to the plot area inside both axes' half strokes. Creates the params on first
   * use, resizes them only when the size changes, and moves the star and circle on every call.
   */
  private void updateLayoutParams()
  {
    overlayWidth = getWidth() - marginTextAxis - fatStroke / 2 - marginRight;
    final int overlayHeight = getHeight() - marginTop - marginBottom - fatStroke / 2;
    boolean isFirstInitialization = false;
    if(animationBaseLayerParams == null)
    {
      isFirstInitialization = true;
      animationBaseLayerParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
      pointCircleParams = new RelativeLayout.LayoutParams(maxHalfSideLengthPointCircleView * 2, maxHalfSideLengthPointCircleView * 2);
      highScoreStarParams = new RelativeLayout.LayoutParams(star.getWidth(), star.getHeight());
      overlayChartParams = new RelativeLayout.LayoutParams(overlayWidth, overlayHeight);
      chartAnimationBaseLayerParams = new RelativeLayout.LayoutParams(overlayWidth, overlayHeight);
    }
    
    if( (oldOverlayWidth != overlayWidth || oldOverlayHeight != overlayHeight) && isFirstInitialization == false)    
    {
      overlayChartParams.width = overlayWidth;
      overlayChartParams.height = overlayHeight;
      chartAnimationBaseLayerParams.width = overlayWidth;
      chartAnimationBaseLayerParams.height = overlayHeight;
    }
    
    if(isFirstInitialization || oldOverlayWidth != overlayWidth || oldOverlayHeight != overlayHeight)
    {
      oldOverlayWidth = overlayWidth;
      oldOverlayHeight = overlayHeight;
      
      final int overlayMarginLeft = marginTextAxis + fatStroke / 2;
      final int overlayMarginTop = marginTop;
      
      // Aligns the full-size layer with this chart inside baseLayout.
      animationBaseLayerParams.setMargins(getLeft(), getTop(), 0, 0);
      overlayChartParams.setMargins(0, 0, 0, 0);
      // Puts the overlay just right of the y-axis stroke and at the top margin.
      chartAnimationBaseLayerParams.setMargins(overlayMarginLeft, overlayMarginTop, 0, 0);
    }

    // The star and circle margins are recomputed on each call, because they depend on the scores.
    highScoreStarParams.setMargins((int)getXCoordinateHighScoreStar(), (int)getYCoordinateHighscoreStar(), 0, 0);  
    pointCircleParams.setMargins((int)getXCoordinatePointCircle(), (int)getYCoordinatePointCircle(), 0, 0);
    // The changed params take effect with the next layout pass.
    animationBaseLayer.requestLayout();
  }
  
  private float getXCoordinateHighScoreStar()
  {
    // Left edge that centres the star bitmap on the high-score point.
    return xForIndex(highScoreIndex) - star.getWidth() / 2;
  }

  private float getYCoordinateHighscoreStar()
  {
    return yForValue(scores[highScoreIndex]) - star.getHeight() / 2;
  }

  private float getXCoordinatePointCircle()
  {
    // Only reached with at least one score, because updateRange returns early for an empty array.
    final int index = scores.length - 1;
    final float x = xForIndex(index);
    return x - maxHalfSideLengthPointCircleView;
  }

  private float getYCoordinatePointCircle()
  {
    final int index = scores.length - 1;
    final float y = yForValue(scores[index]);
    return y - maxHalfSideLengthPointCircleView;
  }

  /**
   * Takes the largest size over the labels 1000, 1111 and so on up to 1999, so any four-digit
   * latest score fits without resizing the view.
   */
  private void calculateMaxHalfSideLengthPointCircleView()
  {
    final Paint pointPaint = new Paint();
    maxHalfSideLengthPointCircleView = 0;
    pointPaint.setTextSize(pointFontSize);
    pointPaint.setAntiAlias(true);
    final Rect bounds = new Rect();
    for (int i = 0; i <= 9; i++)
    {
      final String pointLabel = "1" + i + i + i;
      pointPaint.getTextBounds(pointLabel, 0, pointLabel.length(), bounds);
      final int currentRadius = (Math.max(bounds.width(), bounds.height()) / 2 + fatStroke);
      if (currentRadius > maxHalfSideLengthPointCircleView)
      {
        maxHalfSideLengthPointCircleView = currentRadius;
      }
    }
    // Adds one pixel for the circle's radius + 1 in paintPointCircle.
    maxHalfSideLengthPointCircleView++;
  }

  /**
   * Converts the star's horizontal position in the overlay into a share of the sweep time.
   * Example: 204 px into a 408 px overlay gives 1000 * 204 / 408 = 500 ms.
   */
  private void calculateMillisUntilHighScoreStarSeen()
  {
    float x = xForIndex(highScoreIndex) + 1;
    x = x - marginTextAxis + (fatStroke / 2);
    millisUntilHighScoreStar = (int)Math.ceil(this.MILLIS_GRAPH_DRAW_ANIMATION * x / overlayWidth);
  }

  /**
   * Separates the first build of the layers from later replays in updateRange.
   */
  private boolean animationWasShown = false;
  
  private void startDrawGraphAnimation()
  {
    final ScaleAnimation highscoreStarScaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    // Set delay for scalingup animation so that the star startes to scale up when the Hide-Layer hits it
    highscoreStarScaleAnimation.setDuration(this.MILLIS_DURATION_SCALE_ANIMATION_STAR_AND_POINTCIRCLE);
    // Centres the 200 ms scale on the moment the cover reaches the star. Example: a star at 500 ms
    // starts at 500 - 100 + 500 = 900 ms and ends at 1100 ms.
    highscoreStarScaleAnimation.setStartOffset(this.millisUntilHighScoreStar - (this.MILLIS_DURATION_SCALE_ANIMATION_STAR_AND_POINTCIRCLE / 2) + this.MILIIS_GRAPH_HIDE_LAYER_TRANSLATE_ANIMATION_DELAY);
    highscoreStarScaleAnimation.setInterpolator(new LinearInterpolator());
    
    final ScaleAnimation pointCircleScaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    // Set delay for scalingup animation so that the point circle startes to scale up when the Hide-Layer reaches it
    pointCircleScaleAnimation.setDuration(this.MILLIS_DURATION_SCALE_ANIMATION_STAR_AND_POINTCIRCLE);
    // The cover reaches the right end at 1000 + 500 = 1500 ms, so the circle scales from 1400 to
    // 1600 ms.
    pointCircleScaleAnimation.setStartOffset(this.MILLIS_GRAPH_DRAW_ANIMATION + this.MILIIS_GRAPH_HIDE_LAYER_TRANSLATE_ANIMATION_DELAY - (this.MILLIS_DURATION_SCALE_ANIMATION_STAR_AND_POINTCIRCLE / 2));
    pointCircleScaleAnimation.setInterpolator(new LinearInterpolator());

    // Moves the cover right by its full width, clearing the plot area from left to right.
    // fillAfter keeps it there after the sweep.
    final TranslateAnimation graphHideLayerTranslateAnimation = new TranslateAnimation(0, overlayWidth, 0, 0);  
    animationWasShown = true;
    graphHideLayerTranslateAnimation.setDuration(this.MILLIS_GRAPH_DRAW_ANIMATION);
    graphHideLayerTranslateAnimation.setFillEnabled(false);
    graphHideLayerTranslateAnimation.setFillAfter(true);
    graphHideLayerTranslateAnimation.setStartOffset( this.MILIIS_GRAPH_HIDE_LAYER_TRANSLATE_ANIMATION_DELAY );
    graphHideLayerTranslateAnimation.setInterpolator(new LinearInterpolator());

    // Shown only now, while the cover still lies over it during the start delay.
    graphLayer.setVisibility(VISIBLE);
    graphHideLayer.startAnimation(graphHideLayerTranslateAnimation);
    
    //Start starScaleAnimation only after the animation was started
    highScoreStar.setVisibility(VISIBLE);
    highScoreStar.startAnimation(highscoreStarScaleAnimation);
    
    //Start pointCircleScaleAnimation only after the animation was started
    pointCircle.setVisibility(VISIBLE);
    pointCircle.startAnimation(pointCircleScaleAnimation);  
  }

}
