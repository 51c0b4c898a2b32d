/*
 * Serves one sentence per item, checks the typed answer token by token, awards points scaled by
 * speed and moves wpm up or down after each item. wpmSum and itemsWrong collect totals over the
 * session. newInitialLevel turns their average into the next starting value, so initialLevel here
 * holds a wpm figure that initDifficulty clamps into wpm.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class SentencesInputModel extends SentencesModel
{
    public static int nSentences = 5;
    int itemsWrong = 0;
    int wpmSum = 0;

    @Override
    protected void setDifficultyForLevel()
    {
        sentenceLevel = Math.min(getLevel() + 1, 5);
    }

    @Override
    protected String generateToken()
    {
        return nextSentence();
    }

    @Override
    public VisionFeedback evaluateInput(String input) {

        // check matches:
        VisionFeedback result = VisionExerciseModel.matchTokens(input, currentToken());
        // points
        int wrongs = 0;
        for (Boolean isRight : result.right) { if (!isRight) wrongs++; }
        int correctCount = result.getCorrect();
        if (result.getIncorrect() == 0)
        {
            // An answer with no incorrect entry earns one extra point before the cap below.
            correctCount++;
        }
        // Example: getCorrect 6, getLength 6, no errors, getCurrentWpm 240: correctCount is 7, the
        // cap 6+2-0 = 8 allows it, giving 7*240/120 = 14 points.
        points += Math.max(0,Math.min(correctCount, result.getLength()+2 - result.getIncorrect()))*getCurrentWpm()/120.0;
        // wpm is summed before the adjustment below, so the sum records the speed each item was
        // shown at.
        wpmSum += wpm;
        if (wrongs == 0)
        {
            // A perfect item raises difficulty by 2 and adds WPMSTEP, clamped to WPMMIN..WPMMAX;
            // one miss takes off half a step, and two or more take off one and a half steps.
            changeDifficultyBy(2);
            wpm = (int) Math.min(Math.max(wpm + WPMSTEP, WPMMIN), WPMMAX);
        }
        else if (wrongs == 1)
        {
            wpm = (int) Math.min(Math.max(wpm - 0.5*WPMSTEP, WPMMIN), WPMMAX);
        }
        else // 2 or more wrongs
        {
            wpm = (int) Math.min(Math.max(wpm - 1.5*WPMSTEP, WPMMIN), WPMMAX);
        }

        if (result.getIncorrect() > 0) {
            itemsWrong++;
        }
        return result;
    }

    @Override
    public int newInitialLevel()
    {
        // Example: wpmSum 1330 over 5 sentences averages 266, which is floored to 260.
        int newInitial = ((int)(wpmSum/(double)nSentences/10))*10;

        // With 5 sentences, a rate under 0.2 means no wrong items and 0.4 or more means at least
        // 2, so exactly 1 wrong item always keeps the old level.
        if (!(itemsWrong/(double)nSentences < 0.2 && newInitial > initialLevel) &&
                !(itemsWrong/(double)nSentences >= 0.4 && newInitial < initialLevel))
            newInitial = initialLevel; // only move up on few errors, down on many, or else stay

        return newInitial;
    }

    @Override
    public void initDifficulty()
    {
        wpm = (int) Math.min(Math.max(initialLevel, WPMMIN), WPMMAX);
        setDifficultyForLevel();
    }

    @Override
    protected int maxSteps() {
        return 2;
    }
}
