/*
 * Serves one word per item with two differing letters swapped, scores the retyped answer against
 * the unswapped word, and adapts speed and word length. generateToken draws a new word only while
 * newToken is set, which evaluateInput sets after a right answer and generateToken sets itself
 * after three misses; otherwise it repeats the current token. tokenWrongs counts misses on the
 * current word and overallWrongs counts them across the session, which newInitialLevel uses to
 * shift the next starting level.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.lettermixup;

import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingModel;
import com.cytevo.readingtrainer.meta.contentproviders.WordProvider;

public class LetterMixupModel extends RememberingModel {

    public static int nWords = 10;
    protected int wordLength = 4;
    protected String realToken = "";
    protected int tokenWrongs = 0;
    protected int overallWrongs = 0;
    protected boolean newToken = true;

    public int getTokenWrongs() {
        return tokenWrongs;
    }

    @Override
    public int nTokens() {
        return 1;
    }

    @Override
    protected void setDifficultyForLevel()
    {
        // Example: level 2, step 1 gives (1+2)*90+120 = 390 wpm.
        wpm = (getStep() + getLevel()) * 90 + 120;
        // Length grows by one per level from 4 and reaches its cap of 7 at level 3.
        wordLength = Math.min(getLevel()+4, 7);
    }

    @Override
    protected int maxTokens() {
        return nWords;
    }

    @Override
    public String difficultyDescription() {
        return "" + wordLength;
    }

    @Override
    protected String generateToken() {
        String token;
        // after 3 wrongs: new word:
        if (tokenWrongs == 3) {
            newToken = true;
        }

        if (newToken) {

            realToken = WordProvider.getInstance().getSimpleWordLMU(wordLength);

            // pick two positions holding different letters:
            int pos1 = rdm.nextInt(realToken.length());
            int pos2 = rdm.nextInt(realToken.length());

            // pos2 advances at most once per letter; if all letters match ignoring case, the loop
            // ends without a differing pair and the swap leaves the word as it was.
            for (int i = 0; i < realToken.length(); i++) {

                // Uppercasing makes the comparison ignore case, so an upper and a lower form of
                // the same letter are not treated as a usable pair.
                if (realToken.toUpperCase().charAt(pos1) !=
                        realToken.toUpperCase().charAt(pos2)) {
                    break;
                } else {
                    pos2 = (pos2+1)%realToken.length();
                }
            }
            // switch:
            char[] chars = realToken.toCharArray();
            chars[pos1] = realToken.charAt(pos2);
            chars[pos2] = realToken.charAt(pos1);
            // The miss count resets only when a fresh word is drawn, so misses accumulate across
            // repeats of the same word.
            tokenWrongs = 0;
            token = new String(chars);
        } else {
            // Stepping the index back before currentToken() makes the retry reuse the previous
            // token instead of moving on to a new item.
            currentTokenIndex--;
            token = currentToken();
        }
        return token;
    }

    @Override
    public VisionFeedback evaluateInput(String input) {
        // The answer is matched against realToken, the unswapped word, so the player must type the
        // original spelling.
        VisionFeedback result = VisionExerciseModel.matchTokens(input, realToken);
        if (result.getCorrect() > 0)
        {
            int wrongCounter = getTokenWrongs();
            // Example: level 2, step 1, one earlier miss gives (6+1+10-3)*0.6 = 8.4 points.
            points += (getLevel()*3 + getStep() + 10 - wrongCounter*3)*0.6;
        }
        // Only the first entry decides, since nTokens is 1; a success on the first try raises
        // difficulty, a success after two misses lowers it, and a success after one miss leaves it
        // unchanged.
        if (result.right[0]) {
            newToken = true;
            if (tokenWrongs == 0) // too easy
            {
                changeDifficultyBy(1);
            }
            else if (tokenWrongs == 2) {
                changeDifficultyBy(-1);
            }
        } else {
            newToken = false;
            tokenWrongs++;
            overallWrongs++;
            // The third miss lowers difficulty, and generateToken then sees tokenWrongs == 3 and
            // draws a new word.
            if (tokenWrongs == 3) {
                changeDifficultyBy(-1);
            }
        }
        return result;
    }

    @Override
    public int newInitialLevel()
    {
        // Example: 3 overall wrongs gives +2, 5 to 10 keep the level, 12 gives -1, and 16 or more
        // give -2; the result never goes below 0.
        int initialOffset = 0;
        int wrongs = overallWrongs;
        if (wrongs < 2)
        {
            initialOffset = 3;
        }
        else if (wrongs < 4)
        {
            initialOffset = 2;
        }
        else if (wrongs < 5)
        {
            initialOffset = 1;
        }
        else if (wrongs > 15)
        {
            initialOffset = -2;
        }
        else if (wrongs > 10)
        {
            initialOffset = -1;
        }

        return Math.max(initialLevel + initialOffset, 0);
    }

    @Override
    public void initDifficulty()
    {
        // level is set directly from initialLevel so that wpm and word length are recomputed from
        // the starting level.
        level = initialLevel;
        setDifficultyForLevel();
    }
}
