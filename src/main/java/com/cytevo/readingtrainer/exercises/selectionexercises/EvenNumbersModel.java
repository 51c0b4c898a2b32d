/*
 * Builds a 4 by 10 grid of four-digit number strings in which eight random cells hold even numbers
 * and every other cell an odd one. The even cells are the special targets that the shared
 * selection logic counts. generate fills the grid and resets the special, found and remaining
 * state, so it must run before objectAt or getContent, which read content.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.meta.L10N;

import java.util.Map;

public class EvenNumbersModel extends SelectionExerciseModel {

    public static final int maxValue = 9999;
    public static final int minEvenValue = 1000;
    private String[][] content;

    public EvenNumbersModel() {
    }

    public String[][] getContent() {
        // Array clone is shallow: the outer array is new but its rows are the model's own row
        // arrays.
        return content.clone();
    }

    @Override
    public String objectAt(int x, int y) {
        return content[x][y];
    }

    @Override
    public int nElementsX() {
        return EvenNumbersSettings.nNumbersX;
    }

    @Override
    public int nElementsY() {
        return EvenNumbersSettings.nNumbersY;
    }
    @Override
    public double pointsPerElement() { return 2.5;}


    @Override
    public String toSearch() {
        return L10N.loc("ConentrationNumberColumn_lbl_geradeZahlen");
    }

    @Override
    protected void generate() {
        content = new String[EvenNumbersSettings.nNumbersX][EvenNumbersSettings.nNumbersY];
        special = new boolean[EvenNumbersSettings.nNumbersX][EvenNumbersSettings.nNumbersY];
        found = new boolean[EvenNumbersSettings.nNumbersX][EvenNumbersSettings.nNumbersY];
        // Starts at eight, matching the count the loop below places, so the page is complete
        // exactly when every target is found.
        remaining = EvenNumbersSettings.nSpecial;

        // generate background

        int x,y;

        for (x = 0; x < EvenNumbersSettings.nNumbersX; x++) {
            for (y = 0; y < EvenNumbersSettings.nNumbersY; y++) {
                content[x][y] = ""+generateUnEvenNumber();
                special[x][y] = false;
                found[x][y] = false;
            }
        }

        // add even numbers

        for (int i = 0; i < EvenNumbersSettings.nSpecial; i++) {
            // Draws cells again until it finds one that is not yet special, so the eight targets
            // land in distinct cells. This needs nSpecial no larger than the 40 cells.
            do {
                x = rdm.nextInt(EvenNumbersSettings.nNumbersX);
                y = rdm.nextInt(EvenNumbersSettings.nNumbersY);
            }
            while (special[x][y]);
            special[x][y] = true;
            content[x][y] = ""+generateEvenNumber();
        }
    }

    private int generateUnEvenNumber() {
        // (9999 - 1 - 1000) / 2 = 4499, so nextInt yields 0 to 4498; doubled and shifted by 1001,
        // that gives odd values from 1001 to 9997.
        return rdm.nextInt((maxValue - 1 - minEvenValue) / 2) * 2 + minEvenValue + 1;
    }
    private int generateEvenNumber() {
        // Same range as the odd case, shifted by 1000 instead, giving even values from 1000 to
        // 9996.
        return (rdm.nextInt((maxValue - 1 - minEvenValue) / 2) * 2) + minEvenValue;
    }
    @Override
    public void importSettings(Map<String, String> newSettings) {

    }
}
