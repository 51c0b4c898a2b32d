/*
 * Holds eight circles laid out on a 4 by 5 tile grid, with one selection that moves back and forth
 * along them. generate() places the circles at random while keeping them spread out, sizes the
 * field and selects the first circle. Each proceed() call moves the selection, sometimes puts a
 * word on it, fades the connecting line and lets the warm-up model change the pace. Settings are
 * the WarmupModel's own, plus the rate bounds.
 */
package com.cytevo.readingtrainer.exercises;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.contentproviders.WordProvider;

import java.util.Map;

public class CirclesModel extends ExerciseModel
{
	public CirclesModel()
	{
	}
	
	public class Circle
	{
		public int x;
		public int y;
		public int radius;
		public boolean selected;
		public String word;
	};
	
	/**
	 * nCircles is static, so it is set before this instance field runs even though it comes later.
	 * The array starts with eight null slots, which generate() fills.
	 */
	public Circle [] circles = new Circle[nCircles];
	private static int nCircles = 8;
	private static int tilesX = 4;
	private static int tilesY = 5;
	private static int spaceX = 10;
	private static int spaceY = 0;

	public static final int MAXRADIUS = 42;
	public static final int MINRADIUS = 25;
	
	public int fieldWidth;
	public int fieldHeight;
	
	/**
	 * Tracks the words-per-minute pace and progress over time; the controller reads its rate for
	 * the timer delay.
	 */
	public WarmupModel warmupModel = new WarmupModel();
	
	private boolean backwards = false;
	
	double lineOpacity = 1;
	public double getLineOpacity()
	{
		return lineOpacity;
	}
	
	public double progress()
	{
		return warmupModel.progress(timeElapsed);
	}
	
	protected void generate()
	{
		for (int i = 0; i < circles.length; ++i)
			circles[i] = new Circle();

		fieldWidth = Dsp.getExerciseFieldWidth();
		fieldHeight = Dsp.getExerciseFieldHeight() + Dsp.sc(48);

		// Each tile is an equal share of the field less the side margins, so a 400 px wide field
		// gives (400 - 20) / 4 = 95 px tiles.
		int tileSizeX = (fieldWidth - spaceX*2) / tilesX;
		int tileSizeY = (fieldHeight - spaceY*2) / tilesY;
		int offsetX = spaceX;
		int offsetY = spaceY;
		
		// tiles marks occupied tiles; neighbours holds, for each occupied tile, how many occupied
		// tiles touch it on a side.
		boolean [][] tiles = new boolean[tilesX][tilesY];
		int [][] neighbours = new int[tilesX][tilesY];
		
		for (int c = 0; c < nCircles; ++c)
		{
			int tileX, tileY;
			int maxNeighbours;
			int nNeighbours;

			tileX = rdm.nextInt(tilesX);
			tileY = rdm.nextInt(tilesY);
			// Draws tiles until one is free and would leave no occupied group larger than two.
			// maxNeighbours goes above 1 if the tile already touches two circles, or touches one
			// that already has a neighbour. So circles end up alone or in pairs, never three in a
			// row.
			do
			{
				tileX = rdm.nextInt(tilesX);
				tileY = rdm.nextInt(tilesY);
				nNeighbours = 0;
				if (tileY > 0 && tiles[tileX][tileY-1]) nNeighbours++;
				if (tileY < tilesY-1 && tiles[tileX][tileY+1]) nNeighbours++;
				if (tileX > 0 && tiles[tileX-1][tileY]) nNeighbours++;
				if (tileX < tilesX-1 && tiles[tileX+1][tileY]) nNeighbours++;

				maxNeighbours = nNeighbours;
				if (tileY > 0 && neighbours[tileX][tileY-1] >= maxNeighbours) { maxNeighbours = neighbours[tileX][tileY-1] + 1; }
				if (tileY < tilesY-1 && neighbours[tileX][tileY+1] >= maxNeighbours) { maxNeighbours = neighbours[tileX][tileY+1] + 1; }
				if (tileX > 0 && neighbours[tileX-1][tileY] >= maxNeighbours) { maxNeighbours = neighbours[tileX-1][tileY] + 1; }
				if (tileX < tilesX-1 && neighbours[tileX+1][tileY] >= maxNeighbours) { maxNeighbours = neighbours[tileX+1][tileY] + 1; }
			}
			while (tiles[tileX][tileY] || maxNeighbours > 1);

			// Records the new circle and bumps the count of each occupied side neighbour, so later
			// draws see the pair.
			tiles[tileX][tileY] = true;
			neighbours[tileX][tileY] = nNeighbours;
			if (tileY > 0 && tiles[tileX][tileY-1]) neighbours[tileX][tileY-1]++;
			if (tileY < tilesY-1 && tiles[tileX][tileY+1]) neighbours[tileX][tileY+1]++;
			if (tileX > 0 && tiles[tileX-1][tileY]) neighbours[tileX-1][tileY]++;
			if (tileX < tilesX-1 && tiles[tileX+1][tileY]) neighbours[tileX+1][tileY]++;
			
			// The centre stays at least 1.1 times the largest radius inside its tile on each side,
			// so no circle reaches past its tile. The tile must be larger than 2.2 times that
			// radius, or nextInt gets a non-positive bound.
			circles[c].x = (int)(tileX * tileSizeX + offsetX + Dsp.sc(CirclesModel.MAXRADIUS)*1.1 + rdm.nextInt((int)(tileSizeX - Dsp.sc(CirclesModel.MAXRADIUS)*2.2)));
			circles[c].y = (int)(tileY * tileSizeY + offsetY + Dsp.sc(CirclesModel.MAXRADIUS)*1.1 + rdm.nextInt((int)(tileSizeY - Dsp.sc(CirclesModel.MAXRADIUS)*2.2)));
			// After display scaling, the radius falls in [MINRADIUS, MAXRADIUS).
			circles[c].radius = Dsp.sc(CirclesModel.MINRADIUS) + rdm.nextInt(Dsp.sc(CirclesModel.MAXRADIUS) - Dsp.sc(CirclesModel.MINRADIUS));
			circles[c].selected = false;
			circles[c].word = "";
		}

		// The walk always starts at the first circle.
		circles[0].selected = true;
	}

	public void proceed()
	{
		String word = "";
		// On average one step in three shows a word in the newly selected circle; otherwise it
		// gets the empty string and no word is drawn.
		if (rdm.nextInt(3) == 1)
		{
			word = WordProvider.getInstance().getSpeedWord();
		}
		
		int selected = 0;
		for (int i = 0; i < circles.length; ++i)
		{
			if (circles[i].selected)
			{
				selected = i;
				break;
			}
		}
		
		// Reverses at either end so the selection ping-pongs: with eight circles it runs 6, 7,
		// then 6, 5, down to 0, then 1 again.
		if (selected == 0 && backwards)
		{
			backwards = false;
		}
		else if (selected == circles.length - 1 && !backwards)
		{
			backwards = true;
		}
		
		int newSelected;
		if (backwards)
		{
			newSelected = selected - 1;
		}
		else
		{
			newSelected = selected + 1;
		}
		// Only the selected circle ever carries a word; the old one is cleared.
		circles[selected].selected = false;
		circles[selected].word = "";
		circles[newSelected].selected = true;
		circles[newSelected].word = word;

		// the line fades out until (maxSeconds - maxWpmSeconds) have elapsed.
		// after that it should always be 0.
		lineOpacity = Math.max(0, 1 - (timeElapsed / (WarmupModel.maxSeconds - WarmupModel.maxWpmSeconds)));
		
		// The rate set here gives the delay of the controller's next tick, which is read right
		// after proceed() returns.
		warmupModel.updateWpmForWarmup(timeElapsed);
	}
	
	@Override
	public Map<String, String> exportSettings()
	{
		Map<String, String> result = super.exportSettings();
		
		// Copies every warm-up setting into the base map, then adds the rate bounds as strings.
		for (String key : warmupModel.exportSettings().keySet())
			result.put(key, warmupModel.exportSettings().get(key));

		result.put("minWPM", "" + MINWPM);
		result.put("maxWPM", "" + MAXWPM);
		
		return result;
	}

	@Override
	public void importSettings(Map<String, String> newSettings)
	{
		// Only the warm-up model reads the imported settings; the rate bounds keep their static
		// values.
		warmupModel.importSettings(newSettings);
	}
	
	/**
	 * Bounds passed to scaleWpM_ for this exercise. They are static, so every instance shares
	 * them.
	 */
	public static int MAXWPM = 300;
	public static int MINWPM = 200;

	@Override
	public int scaleWpM(int wpm)
	{
		return scaleWpM_(wpm, MINWPM, MAXWPM);
	}
}
