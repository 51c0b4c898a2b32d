/*
 * Builds, stores and serves the fixed-size exercise sequence of the current training-plan unit for
 * the current user. The unit number is the user's plan progress divided by the unit size, and the
 * position within it is the remainder, so getCurrentModule rebuilds the array whenever progress
 * crosses into a new unit. Units 0 to 2 have fixed exercise lists and later ones are drawn by
 * makeUnit; units whose number is divisible by three open with a WPM test and close with the
 * PowerReader. Each built unit is written to the user's flags by module name, and loadUnit reads
 * these back so a restart reproduces the same unit.
 */
package com.cytevo.readingtrainer.meta;

import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TrainingPlan {
	
	/**
	 * Created when the class initialises, so UserStore must already have a current user at that
	 * point.
	 */
	public static TrainingPlan Instance = new TrainingPlan();
	
	/**
	 * Indexed by position in the unit; slots 5 and 6 always hold the same objects as earlier
	 * slots, so settings set on one apply to both.
	 */
	private Exercise[] currentTPUnit;
	/**
	 * Number of the unit held in currentTPUnit, or -1 when no unit number has been stored yet.
	 */
	private int unitInTP;
	
	/**
	 * These private settings are used to cache the settings of the WPM-Test
	 * of a TP-unit, such that they can be saved with the unit.
	 */
	private Map<String, String> privateSettings = new HashMap<String, String>();
	
	private TrainingPlan(){
		String storedUnit = UserStore.getCurrentUser().getFlag("tpInUnit");
		// With -1 and non-negative progress, the check below always builds a fresh unit.
		if(storedUnit.length()==0){
			unitInTP=-1;
		}
		else{
			unitInTP=Integer.parseInt(storedUnit);
		}
		// A stored unit is reused only when it still matches the progress; otherwise it is rebuilt
		// and saved.
		if(UserStore.getCurrentUser().getTrainingPlanProgress()/Constants.TRAININGPLAN_UNITSIZE != unitInTP){
			buildUnit();
		}else{
			loadUnit();
		}
	}
	
	public Exercise getCurrentModule(){
		// For a unit size of 8, progress 19 gives unit 2 and position 3, while progress 24 moves
		// to unit 3 and triggers a rebuild first.
		int unitPointer = UserStore.getCurrentUser().getTrainingPlanProgress() / Constants.TRAININGPLAN_UNITSIZE;
		if(unitPointer != unitInTP)
			buildUnit();
		int expointer = UserStore.getCurrentUser().getTrainingPlanProgress() % Constants.TRAININGPLAN_UNITSIZE;
		return currentTPUnit[expointer];
	}
	
	private void buildUnit(){
		unitInTP = UserStore.getCurrentUser().getTrainingPlanProgress()/Constants.TRAININGPLAN_UNITSIZE;
		// makeUnit reads the unitInTP set just above to choose its layout.
		switch(unitInTP){
		case 0:
			currentTPUnit = makeFirstUnit();
			break;
		case 1:
			currentTPUnit = makeSecondUnit();
			break;
		case 2:
			currentTPUnit = makeThirdUnit();
			break;
		default: currentTPUnit = makeUnit();
		}
		for(Exercise ex : currentTPUnit){
			ex.isTpExercise = true;
		}
		// Saving straight away keeps the tpInUnit flag equal to unitInTP, so the next constructor
		// call loads instead of rebuilding.
		saveUnit();
	}
	
	
	/**
	 * Stores the exercises of the current TP-unit in the user's flags.
	 */
	private void saveUnit(){
		User currentUser = UserStore.getCurrentUser();
		
		Exercise ex1 = null;
		Exercise ex2 = null;
		Exercise ex3 = null;
		Exercise speed1 = null;
		Exercise speed2 = null;
		
		// These slots must match the builders' layouts: in units divisible by three the first
		// warmup is in slot 1, otherwise it is in slot 0 and slot 3 holds the third exercise.
		speed2 = currentTPUnit[4];
		ex1 = currentTPUnit[5];
		ex2 = currentTPUnit[6];
		
		if(unitInTP%3 == 0){ // PRspecial Unit
			ex3 = null;
			speed1 = currentTPUnit[1];
			
			String prmode = "0";
			if(privateSettings.containsKey("prmode"))
				prmode = privateSettings.get("prmode");
			currentUser.setFlag("textindex", prmode);
			
			// privateSettings was filled by this unit's builder; the stored index lets loadUnit
			// give the WPM test the same text and derive the PowerReader text from it.
			String textindex = "2001";
			if(privateSettings.containsKey("textindex"))
				textindex = privateSettings.get("textindex");
			currentUser.setFlag("textindex", textindex);
			
		}else{
			ex3 = currentTPUnit[3];	
			speed1 = currentTPUnit[0];
			currentUser.setFlag("ex3", ex3.module);
		}
		
		currentUser.setFlag("ex1", ex1.module);
		currentUser.setFlag("ex2", ex2.module);
		
		currentUser.setFlag("speed1", speed1.module);
		currentUser.setFlag("speed2", speed2.module);
		
		// Written last; the constructor compares it with the progress to choose between loading
		// and building.
		currentUser.setFlag("tpInUnit",""+ unitInTP);
	}
	
	/**
	 * Restores currentTPUnit from the user's flags
	 */
	private void loadUnit(){
		
		User currentUser = UserStore.getCurrentUser();
		Exercise[] result = new Exercise[Constants.TRAININGPLAN_UNITSIZE];
		ExerciseFactory exfac = new ExerciseFactory();
		Exercise speed1 = null;
		Exercise speed2 = null;
		Exercise ex1 = null;
		Exercise ex2 = null;
		Exercise ex3 = null; 
		
		// Exercises come back from module names alone, so the warmup settings below are set again
		// with the same values the builders use.
		ex1 = exfac.getTPExerciseByModulename(currentUser.getFlag("ex1"));
		ex2 = exfac.getTPExerciseByModulename(currentUser.getFlag("ex2"));
		
		speed1 = exfac.getTPExerciseByModulename(currentUser.getFlag("speed1"));
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("startWPM", "WPM%100");
		settings.put("stopWPM", "WPM%110");
		speed1.setSettings(settings);
		
		speed2 = exfac.getTPExerciseByModulename(currentUser.getFlag("speed2"));
		settings = new HashMap<String, String>();
		settings.put("startWPM", "WPM%110");
		settings.put("stopWPM", "WPM%115");
		speed2.setSettings(settings);
		
		if(unitInTP%3 == 0)
			// the PR-unit
			{
			// If the flag does not parse, 2001 is kept, and nextIndex then gives the PowerReader
			// the text after it.
			int textindex = 2001; // the first PR-unit
			try{
				textindex = Integer.parseInt(currentUser.getFlag("textindex"));
			}catch(NumberFormatException nfe){
				
			}
			ex3 = null;
			// The WPM test gets the stored flag as it is, while the PowerReader below gets the
			// index after it, as in makeUnit.
			result[0] = exfac.getTPExerciseByModulename("WPMTest");
				Map<String, String> wpmTestSettings = new HashMap<String, String>();
				wpmTestSettings.put("textindex", currentUser.getFlag("textindex"));
				result[0].setSettings(wpmTestSettings);
			
			result[1] = speed1;
			result[5] = ex1;
			
			result[2] = ex1;
			result[6] = ex2;
			
			result[3] = ex2;
			result[4] = speed2;
			
			result[7] = exfac.getTPExerciseByModulename("PowerReader");
			Map<String, String> readerSettings = new HashMap<String, String>();
			textindex = PowerReaderTextProvider.getInstance().nextIndex(textindex);
			readerSettings.put("textindex", ""+textindex);
			readerSettings.put("wpm", "WPM+80");
			result[7].setSettings(readerSettings);
		}
		else{
			// not the PR-unit
			ex3 = exfac.getTPExerciseByModulename(currentUser.getFlag("ex3"));

			// This layout mirrors what saveUnit reads: ex1 fills slots 1 and 5, ex2 slots 2 and 6,
			// and ex3 slots 3 and 7.
			result[0] = speed1;
			result[5] = ex1;
			
			result[1] = ex1;
			result[6] = ex2;
			
			result[2] = ex2;
			result[7] = ex3;
			
			result[3] = ex3;
			result[4] = speed2;
		}
		
		// mark the exercises as TP exercises so that the system can differ
		// between exercise drawing from same repository or from the TP.
		for(Exercise ex : result){
			ex.isTpExercise = true;
		}
		
		currentTPUnit = result;
	}
	
	private Exercise[] makeUnit(){
		
		Exercise[] result = new Exercise[Constants.TRAININGPLAN_UNITSIZE];
		
		ExerciseFactory exfac = new ExerciseFactory();
		
		Exercise ex1 = null;
		Exercise ex2 = null;
		Exercise ex3 = null;
		Exercise speed1 = null;
		Exercise speed2 = null;
		
		Random rand = new Random();
		
		
		// add two different random warmups
		Exercise[] warmups = exfac.warmup.values().toArray(new Exercise[0]);
		speed1 = warmups[rand.nextInt(warmups.length)];
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("startWPM", "WPM%100");
		settings.put("stopWPM", "WPM%110");
		speed1.setSettings(settings);
		
		speed2 = warmups[rand.nextInt(warmups.length)];
		// On a collision speed2 takes the next warmup in array order, wrapping to index 0; with a
		// single warmup both slots stay the same object and the second settings replace the first.
		if(speed1==speed2){
			for(int i = 0; i < warmups.length; i++){
				if(warmups[i] == speed1){
					speed2 = warmups[(i+1) % warmups.length];
				}
			}
		}
		settings = new HashMap<String, String>();
		settings.put("startWPM", "WPM%110");
		settings.put("stopWPM", "WPM%115");
		speed2.setSettings(settings);
		
		
		// The least-played exercises of groups 1, 2 and 0 fill the three practice slots.
		ex1 = exfac.getLeastPlayedExerciseForGroup(1);
		ex2 = exfac.getLeastPlayedExerciseForGroup(2);
		ex3 = exfac.getLeastPlayedExerciseForGroup(0);
		
		// Only units 3, 6, 9 and so on take this branch, because buildUnit sends units 0 to 2 to
		// the fixed builders.
		if(unitInTP%3 == 0){
			User currentUser = UserStore.getCurrentUser();
			result[0] = exfac.getTPExerciseByModulename("WPMTest");
				Map<String, String> wpmTestSettings = new HashMap<String, String>();
				String textindex = currentUser.getFlag("textindex");
				int newIndex = 2001;
				// The saved index advances once for the WPM test and again for the PowerReader, so
				// each such unit moves two texts on; an unparsable flag leaves 2001 for the test.
				try{
					newIndex = Integer.parseInt(textindex);
					newIndex = PowerReaderTextProvider.getInstance().nextIndex(newIndex);
				}catch(NumberFormatException e){ }
				wpmTestSettings.put("textindex", newIndex+"");
				// Kept so saveUnit can store this text index in the user's flags.
				privateSettings = wpmTestSettings;
				result[0].setSettings(wpmTestSettings);
				
			result[1] = speed1;
			result[5] = ex1;
			
			result[2] = ex1;
			result[6] = ex2;
			
			result[3] = ex2;
			result[4] = speed2;
			
			result[7] = exfac.getTPExerciseByModulename("PowerReader");
			Map<String, String> readerSettings = new HashMap<String, String>();
			newIndex = PowerReaderTextProvider.getInstance().nextIndex(newIndex);
			readerSettings.put("textindex", ""+newIndex);
			readerSettings.put("wpm", "WPM+80");
			result[7].setSettings(readerSettings);
		}
		else{
			// Here ex3 sits in slots 2 and 6 and ex2 in slots 3 and 7; saveUnit and loadUnit swap
			// the flag names the same way, so the layout survives a reload.
			result[0] = speed1;
			result[5] = ex1;
			
			result[1] = ex1;
			result[6] = ex3;
			
			result[2] = ex3;
			result[7] = ex2;
			
			result[3] = ex2;
			result[4] = speed2;
		}
		
		return result;
	}
	
	
	/**
	 * Builds the first TP-unit, starting with a WPM-Test and ending with the PowerReader.
	 * 
	 * @return exercise[]
	 */
	private Exercise[] makeFirstUnit(){
		
		Exercise[] result = new Exercise[Constants.TRAININGPLAN_UNITSIZE];
		
		ExerciseFactory exfac = new ExerciseFactory();
		
		result[0] = exfac.getTPExerciseByModulename("WPMTest");
		Map<String, String> wpmTestSettings = new HashMap<String, String>();
		wpmTestSettings.put("textindex", "1");
		result[0].setSettings(wpmTestSettings);
		// Lets saveUnit record index 1, from which unit 3 derives its texts.
		privateSettings = wpmTestSettings;
		result[0].setCustomTPDescription(L10N.loc("TPDescription_0_0")); 
				
		result[1] = exfac.getTPExerciseByModulename("CirclesWarmup");
		Map<String, String> settings = new HashMap<String, String>();
  		settings.put("startWPM", "WPM%100");
		settings.put("stopWPM", "WPM%110");
		result[1].setSettings(settings);
		
		
		
		
		result[4] = exfac.getTPExerciseByModulename("ColumnsWarmup");
		Map<String, String> settings2 = new HashMap<String, String>();
  		settings2.put("startWPM", "WPM%110");
		settings2.put("stopWPM", "WPM%115");
		result[4].setSettings(settings2);
		
		
		// Slots 2 and 5, and 3 and 6, share objects, matching the positions saveUnit reads in a
		// unit divisible by three.
		result[2] = result[5] = exfac.getTPExerciseByModulename("LetterJumble");
		result[3] = result[6] = exfac.getTPExerciseByModulename("WordPairs");
		result[7] = exfac.getTPExerciseByModulename("PowerReader");

		Map<String, String> readerSettings = new HashMap<String, String>();
		readerSettings.put("wpm", "WPM+80");
		readerSettings.put("textindex", "1001");
		result[7].setSettings(readerSettings);
		
		return result;
	}
	
	private Exercise[] makeSecondUnit(){
		
		Exercise[] result = new Exercise[Constants.TRAININGPLAN_UNITSIZE];
		
		ExerciseFactory exfac = new ExerciseFactory();
		
		result[0] = exfac.getTPExerciseByModulename("CirclesWarmup");
		Map<String, String> settings = new HashMap<String, String>();
  		settings.put("startWPM", "WPM%100");
		settings.put("stopWPM", "WPM%110");
		result[0].setSettings(settings);
				
		// Each practice exercise fills slots n and n+4, and slot 3 is what saveUnit records as
		// ex3.
		result[1] = result[5] = exfac.getTPExerciseByModulename("WordSearch");
		result[2] = result[6] = exfac.getTPExerciseByModulename("NumbersInput");
		result[3] = result[7] = exfac.getTPExerciseByModulename("TextSearch");
		result[4] = exfac.getTPExerciseByModulename("WordsWarmup");
		
		Map<String, String> settings2 = new HashMap<String, String>();
  		settings2.put("startWPM", "WPM%110");
		settings2.put("stopWPM", "WPM%115");
		result[4].setSettings(settings2);
				
		return result;
	}
	
	private Exercise[] makeThirdUnit(){
		
		Exercise[] result = new Exercise[Constants.TRAININGPLAN_UNITSIZE];
		
		ExerciseFactory exfac = new ExerciseFactory();
		
		result[0] = exfac.getTPExerciseByModulename("ColumnsWarmup");
		Map<String, String> settings = new HashMap<String, String>();
  		settings.put("startWPM", "WPM%100");
		settings.put("stopWPM", "WPM%110");
		result[0].setSettings(settings);
				
		result[1] = result[5] = exfac.getTPExerciseByModulename("NumberSearch");
		result[2] = result[6] = exfac.getTPExerciseByModulename("WordPairs");
		result[3] = result[7] = exfac.getTPExerciseByModulename("WordsInput");
		result[4] = exfac.getTPExerciseByModulename("NumbersWarmup");	
		Map<String, String> settings2 = new HashMap<String, String>();
  		settings2.put("startWPM", "WPM%110");
		settings2.put("stopWPM", "WPM%115");
		result[4].setSettings(settings2);
		return result;
	}
}
