/*
 * Fixed values for the even-number exercise: grid width and height, target count and base text
 * size.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

public class EvenNumbersSettings {
    public static final int nSpecial = 8;
    public static final int TEXT_SIZE = 20;
    public static final int nNumbersX = 4;
    public static final int nNumbersY = 10;
}
