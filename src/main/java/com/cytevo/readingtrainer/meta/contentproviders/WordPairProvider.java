/*
 * Loads same/different word pairs for the current language from the pairs asset folder and hands
 * them out in two independent cycles. Each line of the tab-separated mismatch file gives one
 * different pair and also its first word paired with itself. The second file adds one same-word
 * pair per line. Both lists are shuffled once. getWordpair reads the one the caller picks by
 * position, wrapping to the start. getInstance rebuilds the shared instance when the current
 * language code changes, which reloads both files and resets both positions.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.ArrayShuffle;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.StringOperations;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WordPairProvider {
    private ArrayList<WordPair> mismatchingPairs;
    private ArrayList<WordPair> matchingPairs;
    
    private int matchingPointer;
    private int mismatchingPointer;
    
    private static WordPairProvider instance;
    private static String languageCode;
    
    public static WordPairProvider getInstance() {
        if (instance == null || !(languageCode.equals(L10N.getCurrentLanguageCode()))) {
            languageCode = L10N.getCurrentLanguageCode();
            instance = new WordPairProvider();
        }
        
        return instance;
    }
    
    private WordPairProvider() {
        try {
            initWordPairs();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void initWordPairs() throws IOException {
        mismatchingPointer = 0;
        matchingPointer = 0;
        
        // This local shadows the static languageCode field and only builds the asset path.
        String languageCode = L10N.getCurrentLanguageCode();
        String fileName = "texts/pairs/" + languageCode + "/";
        
        /* Read the mismatching pairs (tab-separated file) */
        InputStream input = SchnellerlesenApp.getAppContext().getAssets().open(fileName + "not_matching.txt");
        BufferedReader r = new BufferedReader(new UnicodeReader(input));
        
        ArrayList<WordPair> missmatch = new ArrayList<WordPair>();
        ArrayList<WordPair> match = new ArrayList<WordPair>();
        
        String line;
        while ((line=r.readLine()) != null) {
            // Every line needs a tab: without one indexOf gives -1, and substring(0, -1) throws
            // StringIndexOutOfBoundsException. Everything after the first tab, including further
            // tabs, goes into word2.
            int pos = line.indexOf("\t");
            // For a line "A<tab>B", word1 is A and word2 is B.
            String word1 = StringOperations.removeUnwantedChars(line.substring(0, pos));
            String word2 = StringOperations.removeUnwantedChars(line.substring(pos+1));
            
            missmatch.add(new WordPair(word1, word2));
            // Each mismatch line also feeds the matching list, so matching pairs come from both
            // files.
            match.add(new WordPair(word1, word1));
        }
        
        // The mismatching list is final at this point; the matching list keeps growing from the
        // second file before it is shuffled.
        mismatchingPairs = ArrayShuffle.shuffle(missmatch);
        r.close();
        input.close();
        
        /* Read the matching pairs */
        input = SchnellerlesenApp.getAppContext().getAssets().open(fileName + "matching.txt");
        r = new BufferedReader(new UnicodeReader(input));
        while ((line=r.readLine()) != null) {
            line = StringOperations.removeUnwantedChars(line);
            match.add(new WordPair(line, line));
        }
        
        matchingPairs = ArrayShuffle.shuffle(match);
        r.close();
        input.close();
    }
    
    /**
     * Each list has its own position, so drawing matching pairs never skips mismatching ones. A
     * list of 4 returns index 1 on its sixth call (pointer 5).
     */
    public WordPair getWordpair(boolean matching) {
        WordPair result;
        
        if (matching) {
            result = matchingPairs.get(matchingPointer % matchingPairs.size());
            matchingPointer++;
        } else {
            result = mismatchingPairs.get(mismatchingPointer % mismatchingPairs.size());
            mismatchingPointer++;
        }
        
        return result;
    }
}
