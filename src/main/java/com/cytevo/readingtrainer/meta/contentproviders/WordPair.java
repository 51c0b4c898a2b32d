/*
 * Pair of two words, set once in the constructor, with no setters.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

/**
 * Two words shown side by side in the word pairs exercise; they match when both are equal.
 */
public class WordPair {

    private String word1;
    private String word2;

    public WordPair(String word1, String word2) {
        this.word1 = word1;
        this.word2 = word2;
    }

    public String getWord1() {
        return word1;
    }

    public String getWord2() {
        return word2;
    }
}
