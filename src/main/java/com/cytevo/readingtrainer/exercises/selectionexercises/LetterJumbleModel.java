/*
 * Builds a 10 by 10 letter grid in which eight cells hold the current confusable pair, four of
 * each letter, among random other letters. The pair comes from a per-language table by index, and
 * the page number decides whether letters are lowercase, uppercase or mixed. importSettings
 * supplies the pair index, generate fills the special, found and remaining state that clicks are
 * checked against, and nextPair gives the index for the following run.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.meta.L10N;

import java.util.Map;

/**
 * Letters of an easily confused pair have to be found among other letters.
 */
public class LetterJumbleModel extends SelectionExerciseModel {

    /**
     * Both tables hold seven pairs in the same order, so a stored pair index falls in the same
     * range for either table.
     */
    public static final char[][] letterPairsLatin = {{'O', 'G'}, {'M', 'N'}, {'H', 'K'}, {'U', 'W'}, {'B', 'D'}, {'F', 'T'}, {'P', 'G'}};
    public static final char[][] letterPairsCyrillic = {{'\u041e', '\u0413'}, {'\u041c', '\u041d'}, {'\u0416', '\u041a'}, {'\u0423', '\u0428'}, {'\u0411', '\u0414'}, {'\u0424', '\u0422'}, {'\u041f', '\u0413'}};
    /**
     * Table in use for the current language: the Cyrillic table itself for "ru", otherwise an
     * adapted clone of the Latin one.
     */
    private char[][] letterPairs;

    private char[][] content;
    /**
     * Index into letterPairs; 0 after construction until importSettings supplies a stored value.
     */
    private int letterPair;
    private enum LetterType {
        PLAIN, CAPITAL, MIXED
    }

    public int getLetterPairInt() {
        return letterPair;
    }

    /**
     * Pages 0 and 1 are lowercase, 2 and 3 uppercase, and every other page value mixed.
     */
    private LetterType getLetterType(int page) {
        switch (page) {
            case 0: case 1: return LetterType.PLAIN;
            case 2: case 3: return LetterType.CAPITAL;
            default: return LetterType.MIXED;
        }
    }

    /**
     * Returns the internal table itself, not a copy.
     */
    public char[][] getLetterPairs() {
        return letterPairs;
    }

    public char[][] getContent() {
        return content.clone();
    }

    /**
     * Picks the pair table for the current language and starts at the first pair.
     */
    public LetterJumbleModel() {
        // A copy is adapted, so the shared table stays as declared for the other languages.
        letterPairs = L10N.getCurrentLanguageCode().equals("ru") ? letterPairsCyrillic : letterPairsLatin.clone();
        // adapt the Letter Pairs for different languages:
        if (L10N.getCurrentLanguageCode().equals("es")) {
            // Assigning a new row leaves the static table alone; writing into an existing row,
            // such as letterPairs[1][0], would change letterPairsLatin for every later model,
            // because clone copied only the outer array.
            letterPairs[1] = new char[] {'M', 'R'};
        }
        if (L10N.getCurrentLanguageCode().equals("it")) {
            letterPairs[3] = new char[] {'U', 'V'};
        }
        if (L10N.getCurrentLanguageCode().equals("pl")) {
            letterPairs[0] = new char[] {'Y', 'G'};
            letterPairs[1] = new char[] {'M', 'R'};
        }
        if (L10N.getCurrentLanguageCode().equals("tr")) {
            letterPairs[0] = new char[] {'Y', 'G'};
            letterPairs[3] = new char[] {'U', 'V'};
        }
        letterPair = 0;
    }

    @Override
    public int nElementsX() {
        return LetterJumbleSettings.nLettersX;
    }

    @Override
    public int nElementsY() {
        return LetterJumbleSettings.nLettersY;
    }

    @Override
    public String objectAt(int x, int y) {
        // The char is turned into a one-letter String, which the grid draws directly.
        return ""+content[x][y];
    }

    @Override
    protected void generate() {
        content = new char[LetterJumbleSettings.nLettersX][LetterJumbleSettings.nLettersY];
        special = new boolean[LetterJumbleSettings.nLettersX][LetterJumbleSettings.nLettersY];
        found = new boolean[LetterJumbleSettings.nLettersX][LetterJumbleSettings.nLettersY];
        // Eight targets, placed by the loop below as four of each pair letter.
        remaining = LetterJumbleSettings.nSpecialLetters;

        // generate background

        int x,y;

        for (x = 0; x < LetterJumbleSettings.nLettersX; x++) {
            for (y = 0; y < LetterJumbleSettings.nLettersY; y++) {
                special[x][y] = false;
                found[x][y] = false;
                content[x][y] = generateNormalLetter();
            }
        }

        // add the letters of the selected pair, half of each

        for (int i = 0; i < LetterJumbleSettings.nSpecialLetters; i++) {
            // Redraws the cell until it is not yet special, so all eight targets occupy distinct
            // cells among the 100.
            do {
                x = rdm.nextInt(LetterJumbleSettings.nLettersX);
                y = rdm.nextInt(LetterJumbleSettings.nLettersY);
            }
            while (special[x][y]);
            special[x][y] = true;
            // nSpecialLetters / 2 is 4, so placements 0 to 3 use the pair's first letter and 4 to
            // 7 its second.
            content[x][y] = generateSpecialLetter(i < LetterJumbleSettings.nSpecialLetters/2);
        }
    }

    private char generateNormalLetter() {
        char result;
        do {
            // Compared before case conversion, against the uppercase pair letters, so the
            // background never contains a target letter. The provider must offer at least one
            // letter outside the pair, or this loop never ends.
            result = alphabetProvider.getAllowedUppercaseChars().get(rdm.nextInt(alphabetProvider.getAllowedUppercaseChars().size()));
        } while (result == letterPairs[letterPair][0] || result == letterPairs[letterPair][1]);

        return convertCase(result);
    }
    private char generateSpecialLetter(boolean first) {
        // Targets pass through the same case rule as background letters, so their case follows the
        // page.
        return convertCase( letterPairs[letterPair][first ? 0 : 1]);
    }
    private char convertCase(char c) {
        // CAPITAL keeps the letter as drawn, and the pair tables are uppercase.
        switch (getLetterType(page)) {
            case PLAIN:
                c = Character.toLowerCase(c);
                break;
            case MIXED:
                // nextInt(100) gives 0 to 99. Values 41 to 99 lowercase the letter, so each letter
                // independently stays uppercase with chance 41 in 100 and a target may show in
                // either case.
                if (rdm.nextInt(100) > LetterJumbleSettings.PERCENTAGE_UPPERCASE) {
                    c = Character.toLowerCase(c);
                }
                break;
        }
        return c;
    }
    @Override
    public double pointsPerElement() {
        // Eight finds give 8 × 2.625 = 21 points.
        return 2.625;
    }
    @Override
    public String toSearch() {
        // For the pair O and G this gives "o g" on plain pages, "O G" on capital pages, and "o g O
        // G" on mixed ones.
        if (getLetterType(page) == LetterType.PLAIN) {
            return (letterPairs[letterPair][0] + " " + letterPairs[letterPair][1]).toLowerCase();
        } else if (getLetterType(page) == LetterType.CAPITAL) {
            return (letterPairs[letterPair][0] + " " + letterPairs[letterPair][1]).toUpperCase();
        } else {
            return (letterPairs[letterPair][0] + " " + letterPairs[letterPair][1]).toLowerCase() + " " + (letterPairs[letterPair][0] + " " + letterPairs[letterPair][1]).toUpperCase();
        }
    }
    @Override
    public Map<String, String> exportSettings() {
        // Adds the current pair index to the base settings under "pair".
        Map<String, String> result = super.exportSettings();
        result.put("pair", letterPair+"");
        return result;
    }
    @Override
    public void importSettings(Map<String, String> newSettings) {
        // With no "pair" key, p stays empty and parseInt throws, so letterPair keeps its previous
        // value. A present value must be an index from 0 to 6, since it is not range-checked here.
        String p = "";
        if (newSettings.containsKey("pair")) {
            p = newSettings.get("pair");
        }
        try {
            letterPair = Integer.parseInt(p);
        } catch (NumberFormatException e) {
            // nothing to do here
        }
    }
    public int nextPair() {
        // Indices 0 to 5 return the next index and 6 returns 0. letterPair itself does not change.
        if (letterPair < letterPairs.length-1) {
            return letterPair + 1;
        } else {
            return 0;
        }
    }

}
