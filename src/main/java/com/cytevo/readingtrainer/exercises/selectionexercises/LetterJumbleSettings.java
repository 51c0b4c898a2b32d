/*
 * Constants for the letter-pair exercise: a 10 by 10 grid, eight targets, the uppercase threshold
 * for mixed pages and base text size.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

public class LetterJumbleSettings {
    public static final int nLettersX = 10;
    public static final int nLettersY = 10;
    public static final int nSpecialLetters = 8;
    public static final int PERCENTAGE_UPPERCASE = 40;
    public static final int TEXT_SIZE = 20;
}
