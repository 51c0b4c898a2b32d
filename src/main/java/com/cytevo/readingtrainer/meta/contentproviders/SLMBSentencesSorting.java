/*
 * Reads the current language's sentence list from assets and measures each trimmed line's rendered
 * width with a Paint at scaled text size 30. It orders the lines from narrowest to widest and
 * writes them to all_<language>.txt under a test folder on external storage. A "-" line is written
 * between groups of a fifth of the lines each, the same separator SentenceProvider reads when it
 * splits all.txt into length groups.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.L10N;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SLMBSentencesSorting {

    public static void sortSentences() throws IOException {
        String fileName = "texts/sentences/" + L10N.getCurrentLanguageCode() + "/";
        InputStream stream = SchnellerlesenApp.getAppContext().getAssets().open(fileName + "all.txt");
        BufferedReader reader = new BufferedReader(new UnicodeReader(stream));

        Paint p = new Paint();
        p.setTextSize(Dsp.scaleTextSize(30));
        Rect bounds = new Rect();
        String line;

        HashMap<String, Integer> sentences = new HashMap<String, Integer>();
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            p.getTextBounds(line, 0, line.length(), bounds);
            // Keyed by the line, so duplicate lines collapse into one entry.
            sentences.put(line, bounds.width());
        }
        reader.close();

        // order sentences by rendered width, shortest first
        ArrayList<String> sen = new ArrayList<String>();
        // Among equal widths, the entry met first in HashMap iteration order wins, because the
        // comparison is strict.
        while (sentences.size() > 0) {
            String s = "";
            int shortest = Integer.MAX_VALUE;
            for (Map.Entry<String, Integer> e : sentences.entrySet()) {
                if (e.getValue().intValue() < shortest) {
                    s = e.getKey();
                    shortest =  e.getValue().intValue();
                }
            }
            sentences.remove(s);
            sen.add(s);
        }

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File (sdCard.getAbsolutePath() + "/test");
        dir.mkdirs();
        File file = new File(dir, "all_" + L10N.getCurrentLanguageCode() + ".txt");
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            int perGroup = sen.size() / 5;
            for (int i = 0; i < sen.size(); i++) {
                if ((i > 0) && (i % perGroup == 0)) {
                    writer.append("-");
                    writer.newLine();
                }
                writer.append(sen.get(i));
                writer.newLine();
            }
            writer.close();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
