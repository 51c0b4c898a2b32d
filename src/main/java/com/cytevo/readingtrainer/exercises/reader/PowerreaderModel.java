/*
 * Holds the Powerreader state: the clustered text, the index of the cluster being shown and the
 * reading speed in words per minute. generate rebuilds the clustered text from the loaded text
 * using the current mode and textoption. progress and timeStep are derived from the token and
 * cluster counts. exportSettings and importSettings store mode, textoption and wpm as strings.
 */
package com.cytevo.readingtrainer.exercises.reader;

import com.cytevo.readingtrainer.Dsp;

import java.util.Map;

public class PowerreaderModel extends ReaderModel {

	private PowerreaderClusteredText.PowerreaderMode mode = PowerreaderClusteredText.PowerreaderMode.BLOCKS;
	private int textoption = 3;

	protected int wpm = 240;
	protected int currentCluster = 0;

	protected PowerreaderClusteredText clusteredText;

	public PowerreaderModel() {
		super();
		// Uses the same parameters as generate but sets no text, so clusteredText is non-null
		// before generate runs.
		clusteredText = new PowerreaderClusteredText(mode, Dsp.getExerciseFieldWidth() - Dsp.sc(32), getFieldHeight(), 0, Dsp.scaleTextSize(ReaderSettings.READERTEXTSIZE), textoption);
	}

	public PowerreaderClusteredText getClusteredText() {
		return clusteredText;
	}

	public int getWpM() {
		return wpm;
	}

	public void setWpM(int value) {
		// Clamps to the range 50 to 1500; for example, 1510 becomes 1500 and 40 becomes 50.
		wpm = Math.min(Math.max(value, 50), 1500);
	}

	public static int getFieldHeight() {
		return Dsp.getPRHeight();
	}

	public int getCurrentCluster() {
		return currentCluster;
	}

	public void proceedCluster() {
		currentCluster++;
	}

	@Override
	public double progress() {
		// With 3 of 12 clusters shown, progress is 0.25; once currentCluster reaches the count it
		// is 1, which also covers a count of 0 without dividing.
		return currentCluster < clusteredText.getClusters() ? currentCluster / (double) clusteredText.getClusters() : 1;
	}

	@Override
	protected void generate() {
		clusteredText = new PowerreaderClusteredText(mode, Dsp.getExerciseFieldWidth() - Dsp.sc(32), getFieldHeight(), 0, Dsp.scaleTextSize(ReaderSettings.READERTEXTSIZE), textoption);
		clusteredText.setText(text.getContent());
	}

	@Override
	public double timeStep() {
		// The average number of tokens per cluster. With 600 tokens in 200 clusters the factor is
		// 3, so at 240 WPM the step is 60/240*3 = 0.75 s.
		double factor = clusteredText.size() / (double) clusteredText.getClusters();
		return 60 / (double) wpm * factor;
	}

	@Override
	public Map<String, String> exportSettings() {
		Map<String, String> result = super.exportSettings();
		result.put("prmode", mode + "");
		result.put("textoption", textoption + "");
		result.put("wpm", wpm + "");
		return result;
	}

	@Override
	public void importSettings(Map<String, String> newSettings) {
		super.importSettings(newSettings);

		if (newSettings.containsKey("prmode")) {
			// valueOf throws on an unknown mode name, and parseInt throws on non-numeric text.
			mode = Enum.valueOf(PowerreaderClusteredText.PowerreaderMode.class, newSettings.get("prmode"));
		}

		if (newSettings.containsKey("textoption")) {
			textoption = Integer.parseInt(newSettings.get("textoption"));
		}

		if (newSettings.containsKey("wpm")) {
			wpm = Integer.parseInt(newSettings.get("wpm"));
		}

	}
}
