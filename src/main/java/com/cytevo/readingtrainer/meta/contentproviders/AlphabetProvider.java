/*
 * Builds, once per instance, the lowercase and uppercase letter lists for the language L10N
 * reports as current. It starts from a to z and A to Z, then replaces, adds or removes letters
 * according to the language code. A third list joins the uppercase letters followed by the
 * lowercase ones. The getters hand out the lists held in the fields, so a caller that changes one
 * changes it for every later caller.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import com.cytevo.readingtrainer.meta.L10N;

import java.util.Arrays;
import java.util.LinkedList;

public class AlphabetProvider {

    private LinkedList<Character> allowedCharsUp;
    private LinkedList<Character> allowedCharsLow;

	private LinkedList<Character> allChars;

    public AlphabetProvider() {
        this.allowedCharsUp = new LinkedList<Character>();
        this.allowedCharsLow = new LinkedList<Character>();
        char i;
        for (i = 'a'; i <= 'z'; i++) {
            allowedCharsLow.add(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            allowedCharsUp.add(i);
        }

        // Cyrillic А to Я and а to я span 32 letters each in Unicode, but Ё and ё lie outside that
        // range, so they are appended last.
        if (L10N.getCurrentLanguageCode().equals("ru")) {
            allowedCharsLow.clear();
            allowedCharsUp.clear();
            for (i = 'А'; i <= 'Я'; i++) {
                allowedCharsUp.add(i);
            }
            for (i = 'а'; i <= 'я'; i++) {
                allowedCharsLow.add(i);
            }
            allowedCharsLow.add('ё');
            allowedCharsUp.add('Ё');
        }
        if (L10N.getCurrentLanguageCode().equals("es")) {
            allowedCharsUp.add('Ñ');
            allowedCharsLow.add('ñ');
        }
        if (L10N.getCurrentLanguageCode().equals("it")) {
            allowedCharsUp.removeAll(Arrays.asList('J','K','W','Y'));
            allowedCharsLow.removeAll(Arrays.asList('j','k','w','y'));
        }
        if (L10N.getCurrentLanguageCode().equals("pl")) {
            allowedCharsUp.removeAll(Arrays.asList('Q','V','X'));
            allowedCharsUp.addAll(Arrays.asList('Ą','Ć','Ę','Ł','Ń','Ó','Ś','Ź','Ż'));
            allowedCharsLow.removeAll(Arrays.asList('q','v','x'));
            allowedCharsLow.addAll(Arrays.asList('ą','ć','ę','ł','ń','ó','ś','ź','ż'));
        }
        if (L10N.getCurrentLanguageCode().equals("tr")) {
            allowedCharsUp.addAll(Arrays.asList('Ç','Ğ','İ','Ö','Ş','Ü'));
            allowedCharsUp.removeAll(Arrays.asList('Q','W','X'));
            allowedCharsLow.addAll(Arrays.asList('ç','ğ','ı','ö','ş','ü'));
            allowedCharsLow.removeAll(Arrays.asList('q','w','x'));
        }

		// Copied from the two lists at this point, so later changes made through the other getters
		// do not reach allChars.
		allChars = new LinkedList<Character>();
		allChars.addAll(allowedCharsUp);
		allChars.addAll(allowedCharsLow);
    }

    public LinkedList<Character> getAllowedLowercaseChars(){
        return allowedCharsLow;
    }

	public LinkedList<Character> getAllowedUppercaseChars(){
        return allowedCharsUp;
    }

	public LinkedList<Character> getAllAllowedChars(){
        return allChars;
    }

}
