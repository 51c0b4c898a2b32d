/*
 * Models one readable text. It is either an asset text addressed by a base path, with title and
 * status from <path>.meta, content from <path>.cont and optional questions from qanda/<name>.cont
 * beside it, or a clipboard text that reads the system clipboard. Content is read again on every
 * getContent call, and for a text with questions each call also reloads and reshuffles them, so
 * getQuestions returns null until getContent has run. The public index field is set by the caller
 * and is the only key compareTo uses.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.ClipboardManager;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.ArrayShuffle;
import com.cytevo.readingtrainer.meta.L10N;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SLMBText implements Comparable<SLMBText> {
    private String pathToText;
    private String title;

    private int difficulty;
    private String status;

    private TextQuestion[] questions;
    private boolean hasQA;

    private boolean isClipboardText;
    public int index;

    public SLMBText(String pathToText, boolean hasMetaFile, boolean hasQA) throws IOException{
        this.pathToText = pathToText;
        if (hasMetaFile) {
        	// difficulty is the last character of the containing directory name
        	String tmpdiff = pathToText.substring(0, pathToText.lastIndexOf('/'));
        	// For "…/d3/story" the parent directory is "…/d3" and difficulty is 3; a directory not
        	// ending in a digit throws NumberFormatException.
        	this.difficulty = Integer.parseInt(tmpdiff.substring(tmpdiff.length() - 1));
        }

        if (hasMetaFile) {
            this.getMetaInformationFromFile();
        } else {
            this.setStandardInfo();
        }
        this.hasQA = hasQA;
    }

    /**
     * Status and questions stay null and hasQA false, so getContent never loads questions for a
     * clipboard text.
     */
    public SLMBText(boolean isClipboardText) {
        this.index = -1;
        this.pathToText = "";
        this.title = L10N.loc("clipboard");
        this.difficulty = -1;
        this.isClipboardText = isClipboardText;
    }

    public String getTitle() {
        return this.title;
    }

    public String getStatus() {
        return this.status;
    }

    public String getContent() {
        String textFromFile = null;
        // Returns null when reading the asset fails.
        try {textFromFile = getTextFromFile();} catch (IOException e) {e.printStackTrace();}
        return textFromFile;
    }

    public int getWordsInText() {
        return CountWords(this.getContent());
    }
    private int CountWords(String in){
        String trim = in.trim();
        // Splits on runs of whitespace after trimming: " a  b\nc " counts 3, and a blank string
        // counts 0.
        return trim.length() == 0 ? 0 : trim.split("\\s+").length;
    }

    public int getDifficulty() {
        return this.difficulty;
    }

    public TextQuestion[] getQuestions() {
        return this.questions;
    }

    private void loadQAFromFile() {
        ArrayList<TextQuestion> questions = new ArrayList<TextQuestion>();
        // For pathToText "x/y/story" these give name "story.cont", folder "x/y/qanda" and full
        // path "x/y/qanda/story.cont".
        String qafileName = this.pathToText.substring(this.pathToText.lastIndexOf("/")).substring(1, this.pathToText.substring(this.pathToText.lastIndexOf("/")).length()) + ".cont";
        String qafilePath = this.pathToText.substring(0, this.pathToText.lastIndexOf("/")) + "/qanda";
        String qafile = this.pathToText.substring(0, this.pathToText.lastIndexOf("/")) + "/qanda" + this.pathToText.substring(this.pathToText.lastIndexOf("/")) + ".cont";

        String textFromFile = "";
        // If the file is absent or listing fails, textFromFile stays "", which splits into one
        // empty string and leaves questions empty.
        if (checkIfInAssets(SchnellerlesenApp.getAppContext().getAssets(), qafilePath, qafileName)) {
            try {
                InputStream stream = SchnellerlesenApp.getAppContext().getAssets().open(qafile);
                BufferedReader reader = new BufferedReader(new UnicodeReader(stream));
                StringBuilder builder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    // Lines are rejoined with CRLF because TextQuestion splits its block on
                    // "\r\n".
                    builder.append("\r\n");
                }
                textFromFile = builder.toString();

                reader.close();
                stream.close();
            } catch (IOException e) {}
        }

        // questions are separated by a numbered line ("1.", "2.", ...)
        Pattern questionSeparator = Pattern.compile("[\r\n]+[1-9]\\.", Pattern.MULTILINE);
        // Each separator match eats the line break and the number, but the first question has no
        // break before it and keeps its "1." prefix, which is stripped below.
        String[] lines = questionSeparator.split(textFromFile);
        for (String s : lines) {
            if (!s.equals("")) {
				questions.add(new TextQuestion(s.startsWith("1.") ? s.substring(2).trim() : s.trim()));
			}
        }

        this.questions = ArrayShuffle.shuffle(questions).toArray(new TextQuestion[0]);
    }

    // help methods to get the meta information from the corresponding meta file
    private HashMap<String, String> readMetafile() throws IOException {
        HashMap<String, String> dictionary = new HashMap<String, String>();
        InputStream stream = SchnellerlesenApp.getAppContext().getAssets().open(this.pathToText + ".meta");
        BufferedReader reader = new BufferedReader(new UnicodeReader(stream));
        String line;
        while ((line = reader.readLine()) != null) {
            // Skips blank lines, lines starting with ;, # or ', and lines without '='; the key is
            // split off at the first '='.
            if (!line.trim().equals("") && (line != null) && !line.startsWith(";") && !line.startsWith("#") && !line.startsWith("'") && line.contains("=")) {
                int index = line.indexOf('=');
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();
                // Surrounding quotes are stripped only from the value and keys keep theirs, so a
                // line "name" = "Title" is stored under the quoted key "name", as the lookups
                // below expect.
                if (((value.startsWith("\"") && value.endsWith("\"")) || (value.startsWith("'") && value.endsWith("'"))) ){
                    value = value.substring(1, value.length() - 1);
                }
                dictionary.put(key, value);
            }
        }
        reader.close();
        stream.close();
        return dictionary;
    }
    private void getMetaInformationFromFile() throws IOException {
    	HashMap<String, String> data = readMetafile();

        if (data.containsKey("\"name\"")) this.title = data.get("\"name\"");
        else this.title = "";

        // Missing keys leave an empty title or status; an empty status matches none of the
        // provider's identifiers.
        if (data.containsKey("\"stat\"")) this.status = data.get("\"stat\"");
        else this.status = "";
    }
    private void setStandardInfo() {
        this.difficulty = 0;
        this.title = "";
        this.status = "locked";
    }

    // get the content from the corresponding file
    private String getTextFromFile() throws IOException {
        if (!this.isClipboardText) {
            if (this.hasQA) {
				this.loadQAFromFile();
			}

            StringBuffer result= new StringBuffer();
            result.append("");
            InputStream stream = SchnellerlesenApp.getAppContext().getAssets().open(this.pathToText + ".cont");
            BufferedReader reader = new BufferedReader(new UnicodeReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, ends with the platform line separator.
                result.append(line).append(System.getProperty("line.separator"));
            }
            reader.close();
            stream.close();

            return result.toString();
        } else {
            ClipboardManager ClipMan = (ClipboardManager)SchnellerlesenApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence clipText = ClipMan.getText();
            // An empty clipboard gives "" rather than null.
            return (clipText == null) ? "" : "" + clipText;
        }
    }

    @Override
    public String toString() {
        return this.getTitle();
	}

	/**
	 * True only when the name appears in the listing of path; an IOException gives false.
	 */
	public boolean checkIfInAssets(AssetManager mgr, String path, String folderName){
		boolean fileExists = false;
		try {
			List<String> mapList = Arrays.asList(mgr.list(path));
			if(mapList.contains(folderName)){
				fileExists = true;
			} else {
				fileExists = false;
			}
		} catch (IOException e){
		}
		return fileExists;
	}

    @Override
    public int compareTo(SLMBText another) {
        // Orders by index alone, so two texts with equal index compare as equal.
        return new Integer(this.index).compareTo(another.index);
    }
}
