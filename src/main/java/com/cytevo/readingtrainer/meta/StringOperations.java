/*
 * Two static helpers. One keeps only the letters and digits of a token. The other lowercases a
 * text in the default locale, splits it on runs of whitespace and rejoins the cleaned, non-empty
 * words.
 */
package com.cytevo.readingtrainer.meta;

import java.util.Locale;

/**
 * Cleans tokens and typed answers so that they compare with the words the exercises show.
 */
public class StringOperations {

	/**
	 * Strips punctuation and whitespace from a token; letters of every alphabet and digits stay, in their case.
	 */
	public static String removeUnwantedChars(String token) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < token.length(); i++) {
			char c = token.charAt(i);
			if (Character.isLetterOrDigit(c))
				result.append(c);
		}
		return result.toString();
	}

	/**
	 * Lower case without punctuation, the words split by single spaces.
	 */
	public static String simplifiedLowerCase(String text) {
		StringBuilder result = new StringBuilder();
		// Example: " Hi,  you - 42!" gives "hi you 42". The empty piece before the leading space
		// and the lone "-" both clean to nothing and are dropped.
		for (String word : text.toLowerCase(Locale.getDefault()).split("\\s+")) {
			String clean = removeUnwantedChars(word);
			if (clean.length() > 0)
				result.append(result.length() > 0 ? " " : "").append(clean);
		}
		return result.toString();
	}
}
