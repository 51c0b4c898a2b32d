/*
 * Holds a single shared value, the reader text size of 20.
 */
package com.cytevo.readingtrainer.exercises.reader;

public class ReaderSettings {
	public static final int READERTEXTSIZE = 20;
}
