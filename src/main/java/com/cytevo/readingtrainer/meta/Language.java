/*
 * Plain holder of a language code and that language's own name, filled through setters.
 */
package com.cytevo.readingtrainer.meta;

/**
 * A language the app offers: its code and its name in that language.
 */
public class Language {

	private String languageCode;
	private String name;

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setName(String name) {
		this.name = name;
	}
}
