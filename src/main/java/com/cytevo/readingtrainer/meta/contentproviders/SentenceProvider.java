/*
 * Loads the current language's all.txt sentence file, splits it into groups at separator lines,
 * shuffles each group and hands out sentences round-robin per group. getInstance keeps one shared
 * instance and builds a new one when the language code changes. Each new instance reloads and
 * reshuffles, so the rotation starts over.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.ArrayShuffle;
import com.cytevo.readingtrainer.meta.L10N;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SentenceProvider {

	private ArrayList<ArrayList<String>> sentences;
    private int[] sentencePointer;
    private static SentenceProvider instance;
    private static String languageCode;

    public static SentenceProvider getInstance() {
        // On the first call instance is null, so the check never reaches the still-null
        // languageCode.
        if ((instance == null) || (!languageCode.equals(L10N.getCurrentLanguageCode()))) {
            languageCode = L10N.getCurrentLanguageCode();
            instance = new SentenceProvider();
        }
        return instance;
    }

    public SentenceProvider() {
        try {
            loadSentences();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadSentences() throws IOException {
        String fileName = "texts/sentences/" + L10N.getCurrentLanguageCode() + "/";
        InputStream stream = SchnellerlesenApp.getAppContext().getAssets().open(fileName + "all.txt");
        BufferedReader reader = new BufferedReader(new UnicodeReader(stream));
        ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();

        // a line containing "-" starts the next length group
        int n = 0;
        items.add(new ArrayList<String>());
        String line;
        while ((line = reader.readLine()) != null) {
            // Any line containing a hyphen anywhere counts as a separator, not only a lone "-". A
            // sentence with a hyphen is therefore dropped and starts a new group.
            if (line.contains("-")) {
                n++;
                items.add(new ArrayList<String>());
            } else {
                items.get(n).add(line);
            }
        }
        reader.close();

        // shuffle and prepare pointer
        sentences = new ArrayList<ArrayList<String>>();
        sentencePointer = new int[n + 1];
        for (int i = 0; i <= n; i++) {
            sentences.add(ArrayShuffle.shuffle(items.get(i)));
            sentencePointer[i] = 0;
        }
    }

    public String getSentence(int length) {
        // Length is clamped to the existing groups: with six groups, length 9 uses group 5, and
        // length 0 or 1 uses group 0. The pointer taken modulo the group size cycles through the
        // shuffled group; an empty group makes the modulo throw ArithmeticException.
        int lengthPointer =  Math.max(0, Math.min(length - 1, sentences.size() - 1));
        String result = sentences.get(lengthPointer).get(sentencePointer[lengthPointer] % sentences.get(lengthPointer).size());
        sentencePointer[lengthPointer]++;
        return result;
    }

}
