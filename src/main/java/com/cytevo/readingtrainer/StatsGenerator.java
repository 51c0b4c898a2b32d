/*
 * Fills the statistics store with made-up results for the current user, at most once per process,
 * guarded by a static flag. For each single exercise it adds rising scores until they pass 110
 * plus a random 0 to 18. Then it adds eight rounds of reading-speed and comprehension results with
 * a climbing wpm value. Each item gets the next training-plan progress value, because the progress
 * counter is raised before the item is built.
 */
package com.cytevo.readingtrainer;

import com.cytevo.readingtrainer.data.StatisticItem;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.Exercise;
import com.cytevo.readingtrainer.meta.ExerciseFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StatsGenerator {
	/**
	 * Set at the end of generateStats, so any later call skips generation.
	 */
	private static boolean statsHaveBeenCreated = false;
	private final static int pointsAfterAllExercises = 110;
	
	public static void generateStats(){
		if(!statsHaveBeenCreated){
			User currentUser = UserStore.getCurrentUser();
			Random random = new Random();
			
			//einzeluebungen:
			for(Map.Entry<String, Exercise> ex : ExerciseFactory.Instance.einzeluebungen.entrySet()){
				boolean pointsWereLower = false;
				int round =  0;
				// Every exercise starts its run from 45 points.
				float currentPoints = 45;
				do{
					currentUser.setTrainingPlagProgress(currentUser.getTrainingPlanProgress()+1);
					
					float points_capped = 0;
					// At most one dip per exercise, never in round 0 and never once the score is
					// above 90. When it happens, the 20% chance from nextInt(10) >= 8 records a
					// lower score without changing currentPoints.
					if(random.nextInt(10) >= 8 && !pointsWereLower && round != 0 && !(currentPoints > 90)){
						// For example, round 4 and currentPoints 70 give 70 - 6 = 64.
						points_capped = (currentPoints - (int) (round * 1.5f) );
						pointsWereLower = true;						
					}else{
						// For example, round 3 and currentPoints 60 give 4 + 60 + 0..13, so 64
						// to 77.
						points_capped = (int) (round * 1.5f) + currentPoints + random.nextInt(14);
						currentPoints = points_capped;
					}
					
					int seconds_elapsed = 50 + random.nextInt(20);
					final Map<String, String> settings = new HashMap<String, String>();
					
					StatisticItem result = new StatisticItem(
							points_capped,
							currentUser.getIdentifier(),
							ex.getValue().module,
							System.currentTimeMillis(),
							true,
							currentUser.getTrainingPlanProgress(),
							seconds_elapsed,
							currentUser.getCurrentLanguage(),
							settings 
						);
	
					StatisticsStore.addNewItem(result);
					
					round++;
				}while(!(currentPoints > pointsAfterAllExercises + random.nextInt(19)));
				
			}
			
			int wpm = 240 + random.nextInt(200);
			
			// Each round adds one Comprehension item and one WPMTest item with 0 points. The
			// Comprehension item also holds the speed under "wpm", where a real play stores it.
			for(int i=0;i<8;i++){
				currentUser.setTrainingPlagProgress(currentUser.getTrainingPlanProgress()+1);
				
				// Gives between 50 and 120 seconds.
				int seconds_elapsed = 50 + random.nextInt(21 + 50);
				// The gain grows with the round. For example, starting at 300, round 0 adds 0 to
				// 76 and round 1 adds 20 to 96.
				wpm = wpm + i * 20 + random.nextInt(77);
				int right = 2 + random.nextInt(3);
				// There are always four answers: 2 to 4 right and 0 to 2 wrong.
				int wrong = 4 - right;
				final Map<String, String> settings = new HashMap<String, String>();
				settings.put("wpmDetected", wpm + "");
				settings.put("rightAnswers", right+ "");
				settings.put("wrongAnswers", wrong + "");
				
				// A copy, so the "wpm" key is added only to the Comprehension item and not to the
				// WPMTest settings.
				final Map<String, String> comprehensionSettings = new HashMap<String, String>(settings);
				comprehensionSettings.put("wpm", wpm + "");
				
				// The user's current speed ends at the value of the last round.
				currentUser.setCurrentWPM(wpm);
				
				StatisticsStore.addNewItem(
						new StatisticItem(
							(float) wpm,
							currentUser.getIdentifier(),
							"Comprehension",
							System.currentTimeMillis(),
							true,
							currentUser.getTrainingPlanProgress(),
							seconds_elapsed,
							currentUser.getCurrentLanguage(),
							comprehensionSettings
						));
				
				StatisticsStore.addNewItem(
						new StatisticItem(
							0,
							currentUser.getIdentifier(),
							"WPMTest",
							System.currentTimeMillis(),
							true,
							currentUser.getTrainingPlanProgress(),
							seconds_elapsed,
							currentUser.getCurrentLanguage(),
							settings
						));
				
			}
		}
		statsHaveBeenCreated = true;
	}
}
