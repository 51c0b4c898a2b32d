/*
 * Holds warm-up speed settings and turns elapsed seconds into a reading speed that ramps linearly
 * from startWpm to endWpm, plus a progress value from 0 to 1 over maxSeconds; the two speeds
 * round-trip through a string map.
 */
package com.cytevo.readingtrainer.exercises;

import java.util.HashMap;
import java.util.Map;

public class WarmupModel {
	public static double maxSeconds = 30;
	public static double maxWpmSeconds = 10;
	
	protected int startWpm = 100;
	protected int endWpm = 200;
	protected int wpm = 250;
	
	public int getWpM() {
		return wpm;
	}
	public int updateWpmForWarmup(double timeElapsed) {
		// The ramp lasts maxSeconds - maxWpmSeconds = 20 s: going from 100 to 200, 10 s gives 150,
		// and 25 s gives 225, which is clamped to 200.
		wpm = (int)(startWpm + (endWpm - startWpm)*timeElapsed/(maxSeconds-maxWpmSeconds));
		if (endWpm > startWpm) {
			wpm = Math.min(wpm, endWpm);
		} else {
			wpm = Math.max(wpm, endWpm);
		}
		return wpm;
	}
	public double progress(double timeElapsed) {
		return Math.min(timeElapsed/maxSeconds, 1.0);
	}

	public Map<String, String> exportSettings() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("startWPM", "" + startWpm);
		result.put("stopWPM", "" + endWpm);
		return result;
	}
	/**
	 * A missing or non-numeric entry leaves the current value unchanged.
	 */
	public void importSettings(Map<String, String> newSettings) {
		if (newSettings.containsKey("startWPM")) {
			try {
				String s = newSettings.get("startWPM");
				startWpm = Integer.parseInt(s);
			} catch (NumberFormatException e) {
			}
		}
		if (newSettings.containsKey("stopWPM")) {
			try {
				String s = newSettings.get("stopWPM");
				endWpm = Integer.parseInt(s);
			} catch (NumberFormatException e) {
			}
		}
	}
}
