/*
 * Builds the fixed catalogue of exercises once, in the constructor, and sorts them into three maps
 * by kind: warm-ups, training exercises and reader exercises, each keyed by the exercise's module
 * field. Every exercise gets a moduleInt from 0 to 17 in construction order and a requiredProgress
 * threshold; training and reader entries also get a group and a modulator. After all maps are
 * filled, the constructor sets each entry's exerciseType from the map it sits in. Callers look an
 * exercise up by module across all three maps, or ask for a random training exercise of one group
 * among those StatisticsStore reports as played least often.
 */
package com.cytevo.readingtrainer.meta;

import com.cytevo.readingtrainer.data.StatisticsStore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

public class ExerciseFactory {

    /**
     * Shared instance, created when the class is first loaded; the constructor stays public, so
     * any further instance builds its own separate set of Exercise objects.
     */
    public static ExerciseFactory Instance = new ExerciseFactory();

    /**
     * Training exercises, moduleInt 5 to 14, in groups 0, 1 and 2; the only map
     * getLeastPlayedExerciseForGroup draws from.
     */
    public Map<String, Exercise> einzeluebungen = new HashMap<String, Exercise>();
    /**
     * Warm-up exercises, moduleInt 0 to 4; no group or modulator is set on them here.
     */
    public Map<String, Exercise> warmup = new HashMap<String, Exercise>();
    /**
     * Reader exercises, moduleInt 15 to 17, all in group 3.
     */
    public Map<String, Exercise> reader = new HashMap<String, Exercise>();

    public ExerciseFactory() {

        Exercise exerciseCirclesW = new Exercise("CirclesWarmup");
        exerciseCirclesW.requiredProgress = 80;
        exerciseCirclesW.moduleInt = 0;
        this.warmup.put(exerciseCirclesW.module, exerciseCirclesW);

        Exercise exerciseColumnsW = new Exercise("ColumnsWarmup");
        exerciseColumnsW.requiredProgress = 96;
        exerciseColumnsW.moduleInt = 1;
        this.warmup.put(exerciseColumnsW.module, exerciseColumnsW);

        Exercise exerciseWordsW = new Exercise("WordsWarmup");
        exerciseWordsW.requiredProgress = 112;
        exerciseWordsW.moduleInt = 2;
        this.warmup.put(exerciseWordsW.module, exerciseWordsW);


        Exercise exerciseNumbersW = new Exercise("NumbersWarmup");
        exerciseNumbersW.requiredProgress = 128;
        exerciseNumbersW.moduleInt = 3;
        this.warmup.put(exerciseNumbersW.module, exerciseNumbersW);

        Exercise exerciseSentencesW = new Exercise("SentencesWarmup");
        exerciseSentencesW.requiredProgress = 136;
        exerciseSentencesW.moduleInt = 4;
        this.warmup.put(exerciseSentencesW.module, exerciseSentencesW);

        // Training thresholds run from 8, shared by WordPairs and LetterJumble, up to 120;
        // modulator is 1 for groups 1 and 2 and rises to 1.2, 1.4 and 2 across the three group 0
        // entries.
        Exercise exerciseWordPairs = new Exercise("WordPairs");
        exerciseWordPairs.group = 2;
        exerciseWordPairs.moduleInt = 5;
        exerciseWordPairs.modulator = 1.f;
        exerciseWordPairs.requiredProgress = 8;
        this.einzeluebungen.put(exerciseWordPairs.module, exerciseWordPairs);

        Exercise exerciseLetterJumble= new Exercise("LetterJumble");
        exerciseLetterJumble.group = 2;
        exerciseLetterJumble.moduleInt = 6;
        exerciseLetterJumble.modulator = 1.f;
        exerciseLetterJumble.requiredProgress = 8;
        this.einzeluebungen.put(exerciseLetterJumble.module, exerciseLetterJumble);

        Exercise exerciseNumberInput = new Exercise("NumbersInput");
        exerciseNumberInput.group = 2;
        exerciseNumberInput.moduleInt = 7;
        exerciseNumberInput.modulator = 1.f;
        exerciseNumberInput.requiredProgress = 24;
        this.einzeluebungen.put(exerciseNumberInput.module, exerciseNumberInput);

        Exercise exerciseWordSearch = new Exercise("WordSearch");
        exerciseWordSearch.group = 1;
        exerciseWordSearch.moduleInt = 8;
        exerciseWordSearch.modulator = 1.f;
        exerciseWordSearch.requiredProgress = 32;
        this.einzeluebungen.put(exerciseWordSearch.module, exerciseWordSearch);

        Exercise exerciseSearchText = new Exercise("TextSearch");
        exerciseSearchText.group = 2;
        exerciseSearchText.moduleInt = 9;
        exerciseSearchText.modulator = 1.f;
        exerciseSearchText.requiredProgress = 40;
        this.einzeluebungen.put(exerciseSearchText.module, exerciseSearchText);

        Exercise exerciseSearchNumbers = new Exercise("NumberSearch");
        exerciseSearchNumbers.group = 1;
        exerciseSearchNumbers.moduleInt = 10;
        exerciseSearchNumbers.modulator = 1.f;
        exerciseSearchNumbers.requiredProgress = 56;
        this.einzeluebungen.put(exerciseSearchNumbers.module, exerciseSearchNumbers);

        Exercise exerciseEvenNumbers = new Exercise("EvenNumbers");
        exerciseEvenNumbers.group = 1;
        exerciseEvenNumbers.moduleInt = 11;
        exerciseEvenNumbers.modulator = 1.f;
        exerciseEvenNumbers.requiredProgress = 72;
        this.einzeluebungen.put(exerciseEvenNumbers.module, exerciseEvenNumbers);

        Exercise exerciseLetterMixup = new Exercise("LetterMixup");
        exerciseLetterMixup.group = 0;
        exerciseLetterMixup.moduleInt = 12;
        exerciseLetterMixup.modulator = 1.2f;
        exerciseLetterMixup.requiredProgress = 88;
        this.einzeluebungen.put(exerciseLetterMixup.module, exerciseLetterMixup);

        Exercise exerciseWordInput = new Exercise("WordsInput");
        exerciseWordInput.group = 0;
        exerciseWordInput.moduleInt = 13;
        exerciseWordInput.modulator = 1.4f;
        exerciseWordInput.requiredProgress = 104;
        this.einzeluebungen.put(exerciseWordInput.module, exerciseWordInput);


        Exercise exerciseSentenceInput = new Exercise("SentencesInput");
        exerciseSentenceInput.group = 0;
        exerciseSentenceInput.moduleInt = 14;
        exerciseSentenceInput.modulator = 2.f;
        exerciseSentenceInput.requiredProgress = 120;
        this.einzeluebungen.put(exerciseSentenceInput.module, exerciseSentenceInput);

        // READER
        Exercise exercisePowerReader = new Exercise("PowerReader");
        // Reader entries use modulator 0 except WPMTest with 0.05; Comprehension and WPMTest share
        // requiredProgress 160.
        exercisePowerReader.group = 3;
        exercisePowerReader.modulator = 0.f;
        exercisePowerReader.moduleInt = 15;
        exercisePowerReader.requiredProgress = 8;
        this.reader.put(exercisePowerReader.module, exercisePowerReader);

        Exercise exerciseComprehension= new Exercise("Comprehension");
        exerciseComprehension.group = 3;
        exerciseComprehension.modulator = 0.f;
        exerciseComprehension.moduleInt = 16;
        exerciseComprehension.requiredProgress = 160;
        this.reader.put(exerciseComprehension.module, exerciseComprehension);

        Exercise exerciseWPMTest = new Exercise("WPMTest");
        exerciseWPMTest.group = 3;
        exerciseWPMTest.moduleInt = 17;
        exerciseWPMTest.modulator = 0.05f;
        exerciseWPMTest.requiredProgress = 160;
        this.reader.put(exerciseWPMTest.module, exerciseWPMTest);

        // Types are set only after every put, so each entry's exerciseType follows the map that
        // holds it, overwriting any value set earlier.
        for(Exercise e : einzeluebungen.values())
            e.exerciseType = Exercise.ExerciseType.TRAINING;

        for(Exercise e : warmup.values())
            e.exerciseType = Exercise.ExerciseType.WARMUP;

        for(Exercise e : reader.values())
            e.exerciseType = Exercise.ExerciseType.READER;

    }


    /**
     * Searches all three maps and returns null when none holds the name.
     */
    public Exercise getTPExerciseByModulename(String exerciseName) {
        return findModuleInExercises(exerciseName);
    }

    /**
     * The group must match at least one training exercise: for group 3, which only reader entries
     * carry, the result array is empty and Random.nextInt(0) throws IllegalArgumentException.
     */
    public Exercise getLeastPlayedExerciseForGroup(int group){
        // new list for all exercises within group
        LinkedList<Exercise> exercisesInGroup = new LinkedList<Exercise>();

        for(Exercise x : einzeluebungen.values()){
            if(x.group == group)
                exercisesInGroup.add(x);
        }

        // find minimum number of modules played
        int min = Integer.MAX_VALUE;
        // Example for group 1 (WordSearch, NumberSearch, EvenNumbers) with play counts 3, 1 and 1:
        // min ends at 1.
        for(Exercise x : exercisesInGroup) {
            int m = StatisticsStore.numberModulePlayed(x.module);
            if(m<min) min = m;
        }

        // filter all exercises with min number of module played
        LinkedList<Exercise> tmp = new LinkedList<Exercise>();
        for(Exercise x : exercisesInGroup) {
            // Counts are read again instead of kept from the first pass; with the example counts
            // NumberSearch and EvenNumbers pass, and one of the two is returned with equal chance.
            if(StatisticsStore.numberModulePlayed(x.module) <= min)
                tmp.add(x);
        }

        Exercise[] result = tmp.toArray(new Exercise[0]);
        return result[new Random().nextInt(result.length)];
    }


    /**
     * Maps are checked in the order training, warm-up, reader, and each hit overwrites the
     * previous one, so a key present in several maps resolves to the last; null if no map holds
     * it.
     */
    private Exercise findModuleInExercises(String module) {
        Exercise result = null;
        if (einzeluebungen.containsKey(module)) {
            result = einzeluebungen.get(module);
        }
        if (warmup.containsKey(module)) {
            result = warmup.get(module);
        }
        if (reader.containsKey(module)) {
            result = reader.get(module);
        }
        return result;
    }
}
