/*
 * Warmup sentence source whose level rises with timeElapsed rather than with answers, so
 * setDifficultyForLevel does nothing and evaluateInput always throws.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import com.cytevo.readingtrainer.exercises.WarmupModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class SentencesWarmupModel extends SentencesModel
{

    @Override
    protected void setDifficultyForLevel()
    {

    }

    @Override
    protected String generateToken()
    {
        // The level climbs by 3 from 1 across the span maxSeconds - maxWpmSeconds and is capped at
        // 5; e.g. timeElapsed 30 with a span of 60 gives 2.5, cast to 2.
        sentenceLevel = (int)Math.min(1.0 +3.0*timeElapsed/(WarmupModel.maxSeconds - WarmupModel.maxWpmSeconds), 5.0);
        return nextSentence();
    }

    public SentencesWarmupModel()
    {
        isWarmup = true;
    }

    @Override
    public VisionFeedback evaluateInput(String input) {
        throw new UnsupportedOperationException("evaluateInput() is not supported in Sentences Warmup!");
    }
}
