/*
 * Lays out a text's space-separated tokens in a field of given width and height, measured with a
 * Paint at textSize, and records each token's position, bounds, line and page; it then numbers the
 * tokens into reading clusters. setText does the layout and ends by calling clusterText, which
 * picks a strategy by mode: groups of clusterOption lines (LINES), width-balanced blocks within
 * each line (BLOCKS), or runs of clusterOption tokens (CENTEREDWORDS). Until setText runs, the
 * token and cluster arrays are null and size() and getClusters() return 0. Cluster numbers start
 * at 0 and never decrease along the token order, which getClusters relies on.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.LinkedList;

public class PowerreaderClusteredText {
	public enum PowerreaderMode { BLOCKS, LINES, CENTEREDWORDS };
	public static final HashMap<String, String> LocalizationVarsForModes = new HashMap<String, String>() { 
		private static final long serialVersionUID = 1L;

		{
			put(PowerreaderMode.LINES.toString(), "PowerReader_seg_zeilen_flie\u00dfend");
			put(PowerreaderMode.BLOCKS.toString(), "PowerReader_seg_w\u00f6rter_flie\u00dfend");
			put(PowerreaderMode.CENTEREDWORDS.toString(), "PowerReader_seg_zentriert");
		}
	};
	public static final int[] PossibleOptions = { 1, 2, 3 };
	/**
	 * Lowest rating found so far by findBestBlockSeperation; findBestBlockCluster resets it before
	 * each search.
	 */
	double bestRating;
	private int numPages;
	
	public int[] cluster;
	public Integer[] tokenLines;
	public Integer[] tokenPages;
	public Point[] tokenPositions;
	public Rect[] tokenSizes;
	public String[] tokens;
	private Paint paint = new Paint();
	PowerreaderMode mode;
	
	int fieldHeight;
	int fieldWidth;
	int lineSpaceY;
	public int textSize;
	int clusterOption;
	
	public int getFieldWidth() {
		return fieldWidth;
	}

	public int getFieldHeight() {
		return fieldHeight;
	}

	public PowerreaderMode getVisualMode() {
		return mode;
	}

	public int getClusterOption() {
		return clusterOption;
	}

	public PowerreaderClusteredText(PowerreaderMode mode, int fieldWidth,
			int fieldHeight, int lineSpaceY, int textSize, int clusterOption) {
		this.mode = mode;
		this.fieldHeight = fieldHeight;
		this.fieldWidth = fieldWidth;
		this.lineSpaceY = lineSpaceY;
		this.textSize = textSize;
		this.clusterOption = clusterOption;

		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
	}

	public int size() {
		return tokens == null ? 0 : tokens.length;
	}
	public int getClusters() {
		// Takes the last token's cluster number plus one, so clusters ending at 4 give 5.
		return cluster == null || cluster.length == 0 ? 0 : cluster[cluster.length - 1] + 1;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setText(String text) {
		final String s = text.replaceAll("\u00A0", " ")
				.replaceAll("\r", " ").replaceAll("\n", " ");
		// Non-breaking spaces and line breaks become plain spaces first, so splitting on single
		// spaces yields the words plus empty strings for repeated spaces, which the loop skips.
		String[] parts = s.split(" ");
		LinkedList<String> tokens = new LinkedList<String>();
		LinkedList<Rect> tokenSizes = new LinkedList<Rect>();
		LinkedList<Point> tokenPositions = new LinkedList<Point>();
		LinkedList<Integer> tokenPages = new LinkedList<Integer>();
		LinkedList<Integer> tokenLines = new LinkedList<Integer>();
		Rect bounds = new Rect();
		// A fixed sample string is measured once to get the line height and top offset, and every
		// token's rect is later given these same top and bottom values.
		paint.getTextBounds("\u00c2gy\"", 0, 4, bounds);
		float[] widths = new float[1];
		paint.getTextWidths(" ", widths);
		float lineHeight = bounds.height();
		float spaceX = widths[0];

		// The first line starts at y = lineHeight, while each new page restarts at initY, the
		// negated top offset.
		double lastX = 0, lastY = lineHeight, initY = -bounds.top;
		int page = 0, line = 0;
		int pointer = 0;

		for (final String part : parts) {
			final String token = part.trim();
			if (!token.equals("")) {
				// pointer marks where the previous token ended in s, so space is the run of
				// separators before this token.
				final int p = s.indexOf(part, pointer);
				final String space = s.substring(pointer, p);

				Rect tokenRect = new Rect();
				paint.getTextBounds(token, 0, token.length(), tokenRect);
				tokenRect.top = bounds.top;
				tokenRect.bottom = bounds.bottom;

				for (final char c : space.toCharArray()) {
					// A space advances x only while x plus one space width stays below fieldWidth,
					// and the advance also adds the token's left bound.
					if (c == ' ' && spaceX + lastX < fieldWidth) {
						lastX += tokenRect.left + spaceX;
					} else if (c == '\n') {
						lastX = 0;
						lastY += lineSpaceY + lineHeight;
						line++;
						if (lastY > fieldHeight - lineHeight) {
							lastY = initY;
							page++;
						}
					}
				}
				// Wraps when the token would reach the right edge: with fieldWidth 300 and x at
				// 250, a 60-wide token gives 310 and moves to x 0 on the next line; passing
				// fieldHeight - lineHeight also starts a new page.
				if (tokenRect.width() + lastX >= fieldWidth) {
					lastY += lineSpaceY + lineHeight;
					line++;
					lastX = 0;
					if (lastY > fieldHeight - lineHeight) {
						lastY = initY;
						page++;
					}
				}
				tokenPositions.add( new Point((int) lastX, (int) lastY));
				lastX += tokenRect.width();
				tokenSizes.add(tokenRect);
				tokens.add(token);
				tokenPages.add(page);
				tokenLines.add(line);

				if (lastX != 0) {
					if (tokenRect.left < 0) {
						lastX += -tokenRect.left;
					}
					lastX += tokenRect.right - tokenRect.left - tokenRect.width();
				}
				pointer += space.length() + token.length();
			}
		}
		this.tokens = tokens.toArray(new String[0]);
		this.tokenSizes = tokenSizes.toArray(new Rect[0]);
		this.tokenPositions = tokenPositions.toArray(new Point[0]);
		this.tokenPages = tokenPages.toArray(new Integer[0]);
		this.tokenLines = tokenLines.toArray(new Integer[0]);
		
		// An empty text still counts as one page.
		numPages = page+1;
		
		clusterText();
	}
	public int getNumberOfPages(){
		return numPages;
	}

	protected void clusterText() {
		cluster = new int[tokens.length];
		switch (mode) {
		case LINES:
			clusterLines();
			break;
		case BLOCKS:
			clusterBlocks();
			break;
		case CENTEREDWORDS:
			clusterCenteredWords();
			break;
		default:
			break;
		}
	}

	protected void clusterLines() {
		int line = 0, page = 0, c = 0;
		for (int t = 0, currentSize = 0; t < tokenPositions.length; t++) {
			if (tokenLines[t] != line) {
				line = tokenLines[t];
				currentSize++;
			}
			if (currentSize >= clusterOption || page != tokenPages[t]) {
				c++;
				currentSize = 0;
				page = tokenPages[t];
			}
			cluster[t] = c;
		}
	}

	protected void clusterBlocks() {
		LinkedList<String> lineTokens;
		LinkedList<Rect> lineRects;
		int l = 0;
		int c = 0;
		lineTokens = new LinkedList<String>();
		lineRects = new LinkedList<Rect>();
		for (int t = 0; t < tokenPositions.length; t++) {
			// The collected line is handed to clusterLine when the line number changes. The last
			// line, final token included, is finished off below.
			if (tokenLines[t] != l) {
				// t is one past the line's last token; clusterLine returns how many cluster
				// numbers the line used, which moves the base c on for the next line.
				c += clusterLine(lineTokens, lineRects, t, c);

				l++;
				lineRects.clear();
				lineTokens.clear();
			}
			if (t < tokens.length) {
				lineTokens.add(tokens[t]);
				lineRects.add(tokenSizes[t]);
			}

			if (tokenPositions.length - 1 == t) {
				clusterLine(lineTokens, lineRects, t + 1, c);
			}
		}
	}

	private int clusterLine(LinkedList<String> lineTokens,
			LinkedList<Rect> lineRects, int t, int c) {
		Rect[] line;
		line = new Rect[lineTokens.size()];
		for (int i = 0; i < lineTokens.size(); i++) {
			line[i] = lineRects.get(i);
		}
		// One separation is dropped for each whole share (fieldWidth / clusterOption) left free
		// after the line's last token: with fieldWidth 600 and clusterOption 3, a line ending at x
		// 250 leaves 350, floor(350 / 200) = 1, so 2 - 1 = 1 separation and two blocks.
		int seperations = clusterOption - 1;
		if(line.length == 0){
			seperations = 0;
		} else{		
			// Die Zeile wird in Cluster segmentiert, danach wird pro Cluster ein
			// Block gebildet.
			// Dabei soll die Zeile gleichmaessig auf die Segmente verteilt werden,
			// soweit wie moeglich.
			seperations -= (int) (Math
					.floor((double) (fieldWidth - (tokenPositions[t - 1].x + line[line.length - 1].width())) / ((double) fieldWidth / clusterOption)));
		}
		// Caps the separations at the token count minus one, so every block keeps at least one
		// token.
		if (seperations < lineTokens.size() || lineTokens.size() <= 0) {
		} else {
			seperations = lineTokens.size() - 1;
		}
		int[] lineClusters;
		// With no separation, every token in the line gets offset 0 and the line forms one
		// cluster.
		if (seperations > 0) {
			lineClusters = findBestBlockCluster(line, seperations);
		} else {
			lineClusters = new int[line.length];
		}
		// Set cluster
		for (int i = (t - line.length); i < t; i++) {
			// The line's tokens occupy indices t - line.length up to t - 1, and each gets its
			// in-line block number plus the base c.
			cluster[i] = lineClusters[i - (t - line.length)] + c;
		}
		// Block numbers rise along the line, so the last one plus one is the count; an empty line
		// uses none.
		return lineClusters.length > 0 ? lineClusters[lineClusters.length - 1] + 1 : 0;
	}

	// Each cluster might be a word on its own.
	protected void clusterCenteredWords() {
		for (int t = 0; t < tokens.length; t++) {
			// Integer division groups consecutive tokens: clusterOption 3 puts tokens 0 to 2 in
			// cluster 0 and tokens 3 to 5 in cluster 1.
			cluster[t] = t / clusterOption;
		}
	}

	private int[] findBestBlockCluster(Rect[] tokens, int nSeperators) {
		final int[] nToSeparation;
		final int[] bestSeperation;
		double optLen = 0.0;
		// The target block width optLen is the line's mean token width; this is reached only with
		// at least two tokens, since separations are capped at the count minus one.
		for(Rect token: tokens) optLen+=token.width();
		optLen /= tokens.length;
		bestRating = Double.MAX_VALUE;

		bestSeperation = new int[nSeperators];
		nToSeparation = new int[nSeperators];

		// Calculates the best possible seperation.
		// Basically tries every possibility
		findBestBlockSeperation(tokens,0,  nSeperators, nSeperators, optLen, bestSeperation, 0.0, nToSeparation, 0);
		// Constructs separated clusters
		int[] clusters = new int[tokens.length];
		int start = 0;
		// bestSeperation holds ascending split indices, so 5 tokens split at {2, 4} give clusters
		// 0, 0, 1, 1, 2.
		for (int s = 0; s < bestSeperation.length; s++) {
			for (int i = start; i < bestSeperation[s]; i++) {
				clusters[i] = s;
			}
			start = bestSeperation[s];
		}
		for (int i = bestSeperation[bestSeperation.length-1]; i < tokens.length; i++) {
			clusters[i] = bestSeperation.length;
		}
		return clusters;
	}

	private void findBestBlockSeperation(Rect[] tokens, int lastSeperation, int remainingSeperators,int nSeperators,
			double optLen, int[] bestSeperation, double tmpRating, int[] currentSeperation, int depth) {
		// At the leaf, the last block's squared deviation from optLen is added, and the split is
		// kept only if strictly better, so the first split found wins ties.
		if (remainingSeperators == 0) {
			//Terminating sequence
			double d = 0.0;
			for (int j = lastSeperation; j < tokens.length; j++)
				d += tokens[j].width();
			d -= optLen;
			double rating = tmpRating + d * d;
			if (rating < bestRating) {
				bestRating = rating;
				for (int i = 0; i < bestSeperation.length; i++) {
					bestSeperation[i] = currentSeperation[i];
				}
			}
		} else {
			//Making a list of all possibilities
			//For each seperation, try every possible cluster here.
			for (int i = lastSeperation + 1; i <= tokens.length-remainingSeperators ; i++) {
				// Each candidate end i leaves at least one token for every remaining block; the
				// block from lastSeperation to i - 1 adds its squared deviation and the search
				// recurses, visiting every combination of split points.
				double d = 0.0;
				for (int j = lastSeperation; j < (i); j++)
					d += tokens[j].width();

				d -= optLen;
				// currentSeperation is overwritten depth by depth as branches are tried and is
				// copied out only on an improvement.
				currentSeperation[depth] = i;
				findBestBlockSeperation(tokens, i,
						remainingSeperators - 1, nSeperators, optLen,
						bestSeperation, tmpRating + d * d, currentSeperation, depth+1);
			}
		}
	}
	

}
