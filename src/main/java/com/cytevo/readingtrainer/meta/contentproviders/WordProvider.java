/*
 * Loads word lists by word length for the current language and hands out words in a cycle per
 * length, skipping any word that has a character outside the alphabet's allowed set. Slot 3 holds
 * the speed words, and slots 4 to 7 each have a main list and an extra LMU list. Every list is
 * shuffled once at load. Slots 0 to 2, and LMU slot 3, stay null. getInstance rebuilds the shared
 * instance when the current language code changes, which reloads all files and resets every
 * position.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.ArrayShuffle;
import com.cytevo.readingtrainer.meta.L10N;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class WordProvider {
    private static WordProvider instance;
    private static String languageCode;
    
    /* Words are stored in arrays indexed by word length; index 3 holds the speed words */
    private String[][] words;
    /**
     * Next read position for each slot of words; it grows without bound and is wrapped by modulo
     * when read.
     */
    private int[] wordPointer;
    
    /**
     * Only indices 4 to 7 get LMU lists; getSimpleWordLMU's range check keeps index 3 and below
     * from being read.
     */
    private String[][] wordsLMU;
    private int[] wordPointerLMU;
    
    /**
     * Filled only after initWords returns, so word filtering cannot run during loading.
     */
    private LinkedList<Character> allowedChars;
    
    public static WordProvider getInstance() {
        if (instance == null || !(languageCode.equals(L10N.getCurrentLanguageCode()))) {
            languageCode = L10N.getCurrentLanguageCode();
            instance = new WordProvider();
        }
        
        return instance;
    }
    
    private WordProvider() {
        try {
            initWords();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Set even if loading failed, since it comes after the try block.
        allowedChars = new AlphabetProvider().getAllAllowedChars();
    }
    
    private void initWords() throws IOException {
        words = new String[8][];
        wordsLMU = new String[8][];
        wordPointer = new int[8];
        wordPointerLMU = new int[8];
        
        String languageCode = L10N.getCurrentLanguageCode();
        String filename = "texts/words/" + languageCode + "/";
        
        for (int i=3; i<8; i++) {
            // Slot 3 reads speed.txt and slots 4 to 7 read "4.txt" to "7.txt". AssetManager.open
            // throws for a missing file, which ends loading at that slot and leaves it and all
            // higher slots null.
            InputStream stream = SchnellerlesenApp.getAppContext().getAssets().open(filename + (i==3?"speed.txt":i+".txt"));
            BufferedReader r;
            
            if (stream != null) {
                r = new BufferedReader(new UnicodeReader(stream));

                wordPointer[i] = 0;

                ArrayList<String> tmp = new ArrayList<String>();
                String word;
                while ((word=r.readLine()) != null) {
                    tmp.add(word);
                }
                // The list is shuffled before it is copied into an array, so the order is random
                // and then fixed for this instance.
                words[i] = ArrayShuffle.shuffle(tmp).toArray(new String[tmp.size()]);
                r.close();
                stream.close();
                
                // The speed slot has no LMU file; for i = 5 the file read is "5_LMU.txt".
                if (i>3) {
                    //read the LMU additions for all except the speed words
                    stream = SchnellerlesenApp.getAppContext().getAssets().open(filename + i + "_LMU" + ".txt");
                    if (stream != null) {
                        r = new BufferedReader(new UnicodeReader(stream));

                        wordPointerLMU[i] = 0;

                        ArrayList<String> tmpLMU = new ArrayList<String>();
                        String wordLMU;
                        while ((wordLMU=r.readLine()) != null) {
                            tmpLMU.add(wordLMU);
                        }
                        wordsLMU[i] = ArrayShuffle.shuffle(tmpLMU).toArray(new String[tmpLMU.size()]);
                        r.close();
                        stream.close();
                    }
                }
            }
        }
    }
    
    /**
     * Accepts a word only if each of its chars is in allowedChars; an empty string passes. Each
     * lookup is a linear scan of the linked list.
     */
    private boolean isSimpleWord(String input) {
        boolean result = false;
        
        char[] chars = input.toCharArray();
        for (char x : chars) {
            if (!allowedChars.contains(x)) {
                return result;
            }
        }
        
        result = true;
        return result;
    }
    
    public String getSimpleWord(int length) {
        String result;
        
        // The range matches the slots filled by initWords.
        if (length<3 || length>7) {
            throw new UnsupportedOperationException("getSimpleWord() was called with parameter " + length);
        }
        
        // Rejected words still move the position on, so the next call starts past them. The list
        // must hold at least one accepted word, or the loop never ends. For a list of 10, position
        // 12 reads index 2.
        do {
            result = words[length][wordPointer[length] % words[length].length];
            wordPointer[length]++;
        } while (!isSimpleWord(result));
        
        return result;
    }
    
    public String getSimpleWordLMU(int length) {
        String result;
        
        // The lower bound is 4 because the speed slot has no LMU list.
        if (length<4 || length>7) {
            throw new UnsupportedOperationException("getSimpleWordLMU() was called with parameter " + length);
        }
        
        do {
            result = wordsLMU[length][wordPointerLMU[length] % wordsLMU[length].length];
            wordPointerLMU[length]++;
        } while (!isSimpleWord(result));
        
        return result;
    }
    
    public String getSpeedWord() {
        // Slot 3 is the speed list, so this returns a speed word rather than a three-letter word.
        return getSimpleWord(3);
    }
}
