/*
 * Parses one question block: its first CRLF line is the question and the rest are answers,
 * shuffled. The correct answer is marked by a (TRUE) prefix, and any leading label up to the first
 * '.' is removed.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import com.cytevo.readingtrainer.meta.ArrayShuffle;

import java.util.ArrayList;

public class TextQuestion {
	private String question;

	private String[] answers;
	private int correctAnwerAt;

	public TextQuestion(String rawString) {
        ArrayList<String> answerList = new ArrayList<String>();

		String[] lines = rawString.split("\r\n");

		this.question = "";
		if (lines.length >= 1)
			this.question = lines[0];
		this.question = this.question.trim();

		for (int i = 1; i < lines.length; i++)
			answerList.add(lines[i]);

		this.answers = ArrayShuffle.shuffle(answerList).toArray(new String[0]);

		// the correct answer is marked with a "(TRUE)" prefix
		this.correctAnwerAt = 0;
		// Stays 0 when no answer is marked, and with several marks the last one wins. For
		// "(TRUE)b. Paris" the marker is removed, then "b." is cut, leaving "Paris".
		for (int i = 0; i < this.answers.length; i++) {
			if (this.answers[i].startsWith("(TRUE)")) {
				this.correctAnwerAt = i;
				this.answers[i] = this.answers[i].substring("(TRUE)".length());
			}

			int index = this.answers[i].indexOf('.');
			if (index > 0)
				this.answers[i] = this.answers[i].substring(index + 1).trim();
		}
	}

	public int getCorrectAnswerAt() {
		return this.correctAnwerAt;
	}

	public String getQuestion() {
		return this.question;
	}

	public String[] getAnswers() {
		return this.answers;
	}
}
