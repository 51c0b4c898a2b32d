/*
 * Builds a shuffled list of story texts for the current language and hands them out one after
 * another, starting over at the first once the list runs out. It collects every asset ending in
 * ".cont" from the "1" and "wordFinder" subfolders of the language's story folder and wraps each
 * path, minus the extension, in an SLMBText. getInstance keeps one shared instance and builds a
 * new one whenever the current language code differs from the one stored. A new instance reloads
 * and reshuffles the texts and resets the read position to zero.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import android.content.res.AssetManager;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.ArrayShuffle;
import com.cytevo.readingtrainer.meta.L10N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextSearchTextProvider {
    private ArrayList<SLMBText> texts;
    
    private static TextSearchTextProvider instance;
    private static String languageCode;
    
    private int textpointer;
    
    public static TextSearchTextProvider getInstance() {
        // The null check comes first, so the static languageCode is never read before getInstance
        // has set it.
        if (instance == null || !(languageCode.equals(L10N.getCurrentLanguageCode()))) {
            languageCode = L10N.getCurrentLanguageCode();
            instance = new TextSearchTextProvider();
        }
        
        return instance;
    }
    
    private TextSearchTextProvider() {
        try {
            loadTexts();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public SLMBText getNextText() throws IOException {
        SLMBText result;
        
        // The modulo wraps the position: with 5 texts, call 6 (pointer 5) returns index 0 again.
        // At least one text must be loaded, since a size of zero makes the modulo throw
        // ArithmeticException.
        result = texts.get(textpointer % texts.size());
        textpointer++;
        
        return result;
    }
    
    private void loadTexts() throws IOException {
        textpointer = 0;
        ArrayList<SLMBText> loaded = new ArrayList<SLMBText>();
                
        /* folder "1" */
        String path = "texts/stories/";
        String languageString = L10N.getCurrentLanguageCode();
        ArrayList<String> files = new ArrayList<String>();
        // The folder must appear in its parent's listing before it is listed, so a language
        // without it adds nothing.
        if (checkIfInAssets(SchnellerlesenApp.getAppContext().getAssets(), path + languageString, "1")) {
            displayFiles(SchnellerlesenApp.getAppContext().getAssets(), path + languageString + "/1", ".cont", files);

            for (String s : files) {
                // The path keeps its folders and loses only the extension, so "…/1/story.cont"
                // becomes "…/1/story".
                String pathToFile = s.replace(".cont", "");
                SLMBText newText = new SLMBText(pathToFile, false, false);
                loaded.add(newText);
            }
        }
        
        /* wordFinder */
        if (checkIfInAssets(SchnellerlesenApp.getAppContext().getAssets(), path + languageString, "wordFinder")) {
            // The list is shared with the first folder, so it is cleared here; otherwise the
            // folder-1 texts would be added a second time.
            files.clear();
            displayFiles(SchnellerlesenApp.getAppContext().getAssets(), path + languageString + "/wordFinder", ".cont", files);

            for (String s : files) {
                String pathToFile = s.replace(".cont", "");
                SLMBText newText = new SLMBText(pathToFile, false, false);
                loaded.add(newText);
            }
        }
        
        // The order is shuffled once per load and then stays fixed for this instance.
        texts = ArrayShuffle.shuffle(loaded);
    }
    
    /**
     * Reports whether folderName is a direct entry of path. Any IOException from the listing
     * counts as not found.
     */
    private boolean checkIfInAssets(AssetManager assets, String path, String folderName) {
        boolean result = false;
        
        try {
            final List<String> mapList = Arrays.asList(assets.list(path));
            if (mapList.contains(folderName)) {
                result = true;
            }
        } catch (IOException e) {}
        
        return result;
    }
        
    /**
     * Appends to the caller's list the full path of each direct entry of path whose name ends with
     * extension. Subfolders are not searched, and a listing error only prints a stack trace.
     */
    private void displayFiles(AssetManager assets, String path, String extension, ArrayList<String> files) {
        try {
            final String[] mapList = assets.list(path);
            if (mapList!=null) {
                for (int i = 0; i < mapList.length; i++) {
                    if (mapList[i].endsWith(extension)) {
                        files.add(path + "/" + mapList[i]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
}
