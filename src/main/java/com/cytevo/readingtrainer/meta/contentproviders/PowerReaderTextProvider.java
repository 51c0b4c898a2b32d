/*
 * Loads the story texts for the current language from assets into seven buckets by difficulty,
 * keeping only those whose meta status is among the unlocked identifiers. Each kept text gets
 * index 1000 × difficulty + its position in its bucket, counted from 1, and index -1 stands for
 * the clipboard text. Next and previous lookups walk these indices and wrap around at either end.
 * One lazily created instance holds all of this; removeCurrentInstance drops it, so the next
 * getInstance reloads the texts and re-reads the settings flags.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import android.content.res.AssetManager;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.meta.L10N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class PowerReaderTextProvider {

    private static PowerReaderTextProvider instance;
    /**
     * If loading throws IOException, the trace is printed and null is returned; instance stays
     * null, so the next call tries again.
     */
    public static PowerReaderTextProvider getInstance() {
        if (instance == null) {
            try {
                instance = new PowerReaderTextProvider();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }
	public static void removeCurrentInstance() {
		instance = null;
	}

    private SLMBText clipboard;
    private SLMBText[][] texts;
    private LinkedList<String> identifiers;
	/**
	 * Returns buckets 1 to 6 only, leaving out difficulty 0; the inner arrays are the provider's
	 * own.
	 */
	public SLMBText[][] getPowerReaderTexts() {
		SLMBText[][] result = new SLMBText[6][];
		for (int i = 0; i < 6; i++) {
			result[i] = texts[i + 1];
		}
		return result;
	}

    private PowerReaderTextProvider() throws IOException {
        this.identifiers = new LinkedList<String>();
        this.identifiers.add("free");
        // Identifiers must be filled before loadTexts, which filters on them; "free" is always
        // present, the other two only when their flag is non-empty.
        if (!AppSettingsStore.getFlag("likedFB").equals("")) this.identifiers.add("facebook");
        if (!AppSettingsStore.getFlag("usedTwitter").equals("")) this.identifiers.add("twitter");
        loadTexts();
    }

    // Texts
    private void loadTexts() throws IOException {
        ArrayList<LinkedList<SLMBText>> tmpTexts = new ArrayList<LinkedList<SLMBText>>();
        // One bucket per difficulty 0 to 6; a meta file in a directory ending in 7, 8 or 9 makes
        // tmpTexts.get throw.
        for(int i = 0; i < 7; i++) {tmpTexts.add(new LinkedList<SLMBText>());}

        String path = "texts/stories/";
        String languageString = L10N.getCurrentLanguageCode();
        ArrayList<String> files = new ArrayList<String>();
        ArrayList<String> subdirs = new ArrayList<String>();
        // The empty suffix matches every entry, so this first pass collects each subdirectory path
        // of the language folder; the loop then gathers the .meta files inside each one.
        displayFiles(SchnellerlesenApp.getAppContext().getAssets(), path + languageString, "", subdirs);
        for (String dir : subdirs) {
            displayFiles(SchnellerlesenApp.getAppContext().getAssets(), dir, ".meta", files);
        }

        for (String metaFile : files) {
            String pathToFile = metaFile.replace(".meta", "");
            SLMBText text = new SLMBText(pathToFile, true, true);

            int difficultyBase = 1000 * text.getDifficulty();

            // Bucket size is read before the add, and only kept texts are added, so kept texts get
            // consecutive indices: the third kept text of difficulty 2 gets 2000 + 2 + 1 = 2003.
            text.index = difficultyBase + tmpTexts.get(text.getDifficulty()).size() + 1;
            if (identifiers.contains(text.getStatus())) tmpTexts.get(text.getDifficulty()).addLast(text);
        }

        texts = new SLMBText[tmpTexts.size()][];
        for (int i = 0; i < tmpTexts.size(); i++) {
            LinkedList<SLMBText> ll = tmpTexts.get(i);
            Collections.sort(ll);
            texts[i] =  ll.toArray(new SLMBText[ll.size()]);
        }
    }

    public SLMBText getClipboardText() {
        return (clipboard != null) ? clipboard : new SLMBText(true);
    }

    public boolean saveClipboardText() throws IOException {
        boolean saved = true;
        SLMBText text = new SLMBText(true);
        if (text.getContent().length() > 0) {
            clipboard = text;
        } else {
            saved = false;
        }
        return saved;
    }

    public SLMBText getInstructionsText() {
        // Index 1 is the first kept text of difficulty 0; if there is none, findTextByIndex moves
        // on to the next higher index.
        return getTextByIndex(1);
    }

    public SLMBText getTextByIndex(int index) {
        return (index == -1) ? getClipboardText() : findTextByIndex(index);
    }

    public SLMBText getNextText(int index) {
        return getTextByIndex(nextIndex(index));
    }

    public SLMBText getPrevieousText(int index) {
        return getTextByIndex(previousIndex(index));
    }

    public int nextIndex(int index) {
        return adjacentIndex(index, true);
    }

    public int previousIndex(int index) {
        return adjacentIndex(index, false);
    }

    // Helpers
    private SLMBText findTextByIndex(int index) {
        LinkedList<SLMBText> allTexts = new LinkedList<SLMBText>();
        for (SLMBText[] a : texts)
            for (SLMBText t : a)
                allTexts.addLast(t);

        for (SLMBText t : allTexts)
            if (t.index == index)
                return t;
        // When no text has this index, the search repeats with the next higher index, wrapping at
        // the top, so a missing index yields its nearest successor.
        return findTextByIndex(adjacentIndex(index, true));
    }

    private int adjacentIndex(int index, boolean higher) {
        LinkedList<SLMBText> allTexts = new LinkedList<SLMBText>();
        // Keeps texts strictly above the index, or strictly below it when higher is false; after
        // the ascending sort the first is next and the last is previous. With indices 1, 2 and
        // 1001, next of 2 is 1001, while previous of 1 finds none and wraps by searching below
        // 9999, giving 1001.
        for (SLMBText[] a : texts)
            for (SLMBText t : a)
                if (((t.index > index) == higher)  && (t.index != index))
                    allTexts.addLast(t);

        int adjacentIndex;
        if (allTexts.size() == 0) {
            // wrap around to the other end
            adjacentIndex = adjacentIndex((higher) ? 0 : 9999, higher);
        } else {
            Collections.sort(allTexts, new Comparator<SLMBText>() {
                @Override
                public int compare(SLMBText t1, SLMBText t2) {return (t2.index > t1.index) ? -1 : (t2.index < t1.index) ? 1 : 0;}
            });
            adjacentIndex = (higher) ? allTexts.getFirst().index : allTexts.getLast().index;
        }
        return adjacentIndex;
    }

	private void displayFiles(AssetManager mgr, String path, String ending, ArrayList<String> files) {
		try {
			String list[] = mgr.list(path);
			if (list != null)
				for (int i=0; i<list.length; ++i) {
					if (list[i].endsWith(ending)) {
						files.add(path + "/" +list[i]);
					}
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
