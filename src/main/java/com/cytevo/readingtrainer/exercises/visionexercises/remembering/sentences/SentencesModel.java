/*
 * Shared base for the sentence models: nextSentence fetches a sentence at sentenceLevel from
 * SentenceProvider and records its word count, which nTokens then reports as the token count of
 * the item.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingModel;
import com.cytevo.readingtrainer.meta.StringOperations;
import com.cytevo.readingtrainer.meta.contentproviders.SentenceProvider;

public abstract class SentencesModel extends RememberingModel
{
    protected int sentenceLevel = 1;
    protected int sentenceLength = 0;

    protected String nextSentence()
    {
        String sentence = SentenceProvider.getInstance().getSentence(sentenceLevel);
        // Words are counted on the simplifiedLowerCase form, split on single spaces.
        sentenceLength = StringOperations.simplifiedLowerCase(sentence).split(" ").length;
        return sentence;
    }

    @Override
    public int nTokens() {
        return sentenceLength;
    }

    @Override
    protected int maxTokens()
    {
        // Both subclasses take their item count from SentencesInputModel.nSentences.
        return SentencesInputModel.nSentences;
    }

    @Override
    public String difficultyDescription()
    {
        return ""+sentenceLevel;
    }
}
