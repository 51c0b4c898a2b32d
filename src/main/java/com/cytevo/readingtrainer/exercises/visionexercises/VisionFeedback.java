/*
 * Holds per-word results of a vision answer. right[i] tells whether word i counted as correct,
 * correction holds the words to display, and the counters tally true and false entries.
 */
package com.cytevo.readingtrainer.exercises.visionexercises;

public class VisionFeedback {
    public boolean[] right;
    public String[] correction;

    public int getLength() {
        return right == null ? 0 : right.length;
    }

    public VisionFeedback(boolean[] right, String[] correction) {
        this.right = right;
        this.correction = correction;
    }

    public int getCorrect() {
        int result = 0;
        for(boolean r: right) if(r) result++;
        return result;
    }

    public int getIncorrect() {
        int result = 0;
        for(boolean r: right) if(!r) result++;
        return result;
    }
}
