package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

/**
 * Klasse für die grafische Benutzeroberfläche der Paarsuche. Enthält alle
 * nötigen Funktionen, um diese zu steuern.
 * 
 */
public class WordPairsView extends SelectionExerciseView {

	/**
	 * One box per field cell, indexed [x][y] and built by setGreyBoxes. addRectAnimation,
	 * highlightAt and removeBlinking index it directly, so it must exist before any feedback or
	 * highlight arrives.
	 */
	private View[][] greyBoxes;
	/**
	 * Switches updateHintLabels from the search target to the remaining count after the first
	 * FOUND. Nothing in this class sets it back to true.
	 */
	boolean nothingFoundYet = true;

	/**
	 * Erstellt die Paarsuche.
	 * 
	 * @param savedInstanceState
	 *            -- Nötig für die Android-Umgebung.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The field must be a WordPairsViewField, because addRectAnimation(int, int, int) casts to it.
	 */
	protected SelectionExerciseViewField getNewExerciseField() {
		return new WordPairsViewField(this,null);
	}
	
	/**
	 * The boxes are built after the superclass set-up, and setGreyBoxes reads the field geometry
	 * and the model grid size.
	 */
	@Override
	public void initExerciseField() {
		super.initExerciseField();
		// Erstelle die grauen Hintergrundboxen der Paarsuche
		setGreyBoxes();
	}

	/*
	 * Rechteckanimation für die Paarsuche. Dabei wird ein Rechteck anstatt
	 * eines Kreises an der Koordinate erstellt; bei einem Treffer wird zudem
	 * die durch x und y bestimmte graue Box eingefärbt.
	 */
	protected void addRectAnimation(float posx, float posy, float width, float height,
			int color, int x, int y) 
	{
		// Die View, auf der die Animation ausgeführt wird
		View transitionView = new View(this);

		// Die Animationsebene
		RelativeLayout rl = animationLayer;

		// Referenz auf die Resourcen
		Resources res = getResources();

		// Lade den aussehen des Hintergrundes fuer das mittlere Element
		GradientDrawable shapedBoxBackground;

		// Überprufe welchen Wert die Farbe des Rechtecks hat.
		if (color == SLMBColors.A_BLUE) 
		{
			// Lade den aussehen des Hintergrundes fuer das mittlere Element
			shapedBoxBackground = (GradientDrawable) res
					.getDrawable(R.drawable.box_word_pairs);
			// Ändere die Farbe der Box für gefundene Elemente
			shapedBoxBackground.setColor(getResources().getColor(
					R.color.lightright));
			// Setze den Hintergrund auf das graustufende Rechteck
			greyBoxes[x][y].setBackgroundDrawable(shapedBoxBackground);
			shapedBoxBackground = (GradientDrawable) res
					.getDrawable(R.drawable.box_word_pairs);
			// Ändere die Farbe auf Blau
			shapedBoxBackground.setColor(color);
			// Setze den neuen Vordergrundwert für das animierte Rechteck
			transitionView.setBackgroundDrawable(shapedBoxBackground);
		} else {
			// Lade den aussehen des Hintergrundes fuer das animierte Rechteck
			shapedBoxBackground = (GradientDrawable) res
					.getDrawable(R.drawable.box_word_pairs);
			// Ändere die Farbe auf die übergebene Farbe
			shapedBoxBackground.setColor(color);
			// Setze den Hintergrund auf das positiv geladene und
			// farbwechselnde Rechteck
			transitionView.setBackgroundDrawable(shapedBoxBackground);
		}
		

		// Size is rounded up and position truncated, e.g. width 40.2 at x 10.7 gives a 41 pixel
		// box at 10, the same rounding setGreyBoxes uses, so overlay and grey box line up.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) FloatMath.ceil(width), (int) FloatMath.ceil(height));
		params.leftMargin = (int) posx;
		params.topMargin = (int) posy;
		// x and y only select the grey box when color is A_BLUE, so they must be valid cell
		// indices in that case.
		rl.addView(transitionView, params);

		// Verwende die fade Animation für die Rechtecke
		Animation fadeVisToInvisAnim = AnimationUtils.loadAnimation(this,
				R.anim.fade_visible_to_invisible);

		// Setze das gleiche Animationsfinalisierungslistener für
		// alleRechteckanimationen
		fadeVisToInvisAnim
				.setAnimationListener(new AnimationObjectRemovalListener(
						transitionView));
		// Each overlay gets its own listener bound to that overlay view.
		transitionView.startAnimation(fadeVisToInvisAnim);

	}

	// Rechnet die Feldkoordinaten in Position und Größe des Rechtecks um.
	@Override
	protected void addRectAnimation(int x, int y, int color) 
	{
		// Converts cell indices to pixel position and size, then passes the indices on so a hit
		// can recolour its grey box.
		addRectAnimation(exerciseFieldDrawingView.getX(x),
				exerciseFieldDrawingView.getY(y),
				((WordPairsViewField) exerciseFieldDrawingView)
					.getRectWidth(),
				((WordPairsViewField) exerciseFieldDrawingView)
					.getRectHeight(), color, x, y);
	}

	/*
	 * Diese Methode beschreibt das Blinken des Rechtecks an der Koordinate.
	 */
	@Override
	public void highlightAt(int x, int y)
	{
		//Setze das Blinken auf TRUE
		exerciseFieldDrawingView.setBlinking(true);
		//Lade die private Animation und verwende dazu die 
		//passende Datei aus dem Animationsverzeichnis
		Animation mBlinkAnimation = AnimationUtils.loadAnimation(this,
				R.anim.text_blink);
		// rectBlinkingTextViews is guarded by its own lock in every method here. Blinking is
		// applied to the grey box of the cell, not to the drawn text.
		synchronized(rectBlinkingTextViews)
		{
			//nehme das TextView hinzu und starte mit dem Highlighting
			rectBlinkingTextViews.add(greyBoxes[x][y]);
			//Starte die Animation auf dem Rechteck
			greyBoxes[x][y].startAnimation(mBlinkAnimation);
			/*TODO blinking for rects currently only works for rects in greyBoxes
			 * (i.e. in grey state before any animation is over)
			 */
		}
	}

	/**
	 * Clears only the first entry matching this cell and stops. Does nothing if the cell is not
	 * blinking.
	 */
	@Override
	protected void removeBlinking(int x, int y) 
	{
		synchronized(rectBlinkingTextViews)
		{
			for(int i = 0; i < rectBlinkingTextViews.size();++i)
			{
				if(greyBoxes[x][y].equals(rectBlinkingTextViews.get(i)))
				{
					greyBoxes[x][y].clearAnimation();
					rectBlinkingTextViews.remove(i);
					break;
				}
			}
		}
	}

	@Override
	/*
	 * Beende sämtliches Highlighting in der Paarsuche und entferne dieses.
	 */
	public void removeHighlighting()
	{
		// Empties the list from the front until it is empty. The field view may still be null
		// here, so it is checked before blinking is turned off.
		synchronized(rectBlinkingTextViews)
		{
			//Entferne alle Animationen und schalte das Blinken
			//im Übungsfeld aus
			while(rectBlinkingTextViews.size() > 0)
			{
				rectBlinkingTextViews.get(0).clearAnimation();
				rectBlinkingTextViews.remove(0);
			}
			if(exerciseFieldDrawingView != null)
			{
				exerciseFieldDrawingView.setBlinking(false);
			}
		}
	}

	/*
	 * Zuätzlich zu den Feedbackfunktionen der Oberklasse werden bei der
	 * Paarsuche die entsprechenden Rechtecke hinzugemalt.
	 */
	@Override
	public void showFeedback(SelectionExerciseModel.InputFeedback feedback, int x, int y) 
	{
		// The superclass feedback runs first, then the rectangle is added on top.
		super.showFeedback(feedback, x, y);
		switch (feedback) 
		{
		case FOUND:
			//Entferne auch das Highlighting
			if(exerciseFieldDrawingView.isBlinking())
			{
				removeBlinking(x,y);
			}
			
			addRectAnimation(x,y, SLMBColors.A_BLUE);
			// The first hit switches the hint labels to the remaining count.
			nothingFoundYet = false;
			break;
		case WRONG:
			addRectAnimation(x,y, SLMBColors.G_RED);
			break;
		// A cell found earlier gets no rectangle at all.
		case ALREADYFOUND:
			// Keine Effekte für bereits gefundene Elemente
			break;
		}
	}

	@Override
	protected ExerciseController createController() {
		return new WordPairsController(this);
	}

	public RelativeLayout getRelativeLayout() 
	{
		return animationLayer;
	}

	/**
	 * Recreates the array on every call, sized from the model, and adds one light grey box per
	 * cell at that cell's field position. Views from earlier calls are not removed here.
	 */
	public void setGreyBoxes() {
		int nElemsX = ((WordPairsModel) controller.getModel()).nElementsX();
		int nElemsY = ((WordPairsModel) controller.getModel()).nElementsY();
		greyBoxes = new View[nElemsX][nElemsY];

		// die Animationsebene
		RelativeLayout rl = animationLayer;
		// Referenz auf die Resourcen
		Resources res = getResources();

		for (int iy = 0; iy < nElemsY; ++iy) 
		{
			for (int ix = 0; ix < nElemsX; ++ix) 
			{
				// Die graue Box an der Position x und y.
				View greyBoxView = new View(this);
				// lade den aussehen des Hintergrundes fuer das mittlere Element
				GradientDrawable shapedBoxBackground = (GradientDrawable) res
						.getDrawable(R.drawable.box_word_pairs);
				shapedBoxBackground.setColor(SLMBColors.E_LIGHT_GREY);
				// Setze den grauen Hintergrund auf das Rechteck
				greyBoxView.setBackgroundDrawable(shapedBoxBackground);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) FloatMath.ceil(exerciseFieldDrawingView
								.getRectWidth()), (int) FloatMath
								.ceil(exerciseFieldDrawingView.getRectHeight()));
				params.leftMargin = (int) exerciseFieldDrawingView.getX(ix);
				params.topMargin = (int) exerciseFieldDrawingView.getY(iy);
				greyBoxes[ix][iy] = greyBoxView;

				rl.addView(greyBoxView, params);
			}
		}
	}

	/**
	 * Before the first hit, hint 1 shows what to search for. Afterwards hint 2 shows the remaining
	 * count, and the other pair is cleared with null.
	 */
	public void updateHintLabels() 
	{
		//Solange der Benutzer noch keine Elemente gefunden hat
		if(nothingFoundYet)
		{
			setHint1DescText(L10N.loc("SLMB_gesucht"));
			setHint1Text(((SelectionExerciseModel)controller.getModel()).toSearch());
			setHint2DescText(null);
			setHint2Text(null);
		}
		else
		{
			setHint2DescText(L10N.loc("SLMB_remaining"));
			setHint2Text(((SelectionExerciseModel)controller.getModel()).getRemaining() + "");
			setHint1DescText(null);
			setHint1Text(null);
		}		
	}
}
