package com.cytevo.readingtrainer.exercises.reader;

import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;

/**
 * All model views controllers in the reading related module should extend from
 * this class
 * 
 */
public abstract class ReaderController extends ExerciseController {
	/**
	 * Typed copies of the base fields. The constructor casts, so a non-reader model or view throws
	 * ClassCastException.
	 */
	protected ReaderModel exerciseModel;
	protected ReaderView exerciseView;

	protected ReaderController(ExerciseView exerciseView,
			ExerciseModel exerciseModel) {
		super(exerciseView, exerciseModel);
		this.exerciseModel = (ReaderModel) exerciseModel;
		this.exerciseView = (ReaderView) exerciseView;
	}

	/**
	 * Called when the reading view has been finished
	 */
	public void textFinished() {
		nextPage();
	}

	/** Selection of answer for the current question. 
	 * Shows feedback of the answer if not all questions are finished */
	public void selectAnswer(int answer) {
		// Once every question is finished, a selection changes no counter and shows no feedback.
		if (exerciseModel.getCurrentQuestion() < exerciseModel.getText()
				.getQuestions().length) {
			// The answer index is the answer's position, as tagged in QandaView.
			if (answer == exerciseModel.getText().getQuestions()[exerciseModel
					.getCurrentQuestion()].getCorrectAnswerAt()) {
				exerciseModel.rightAnswers++;
				// feedback
				exerciseView.showFeedBack(true);
			} else {
				exerciseModel.wrongAnswers++;
				exerciseView.showFeedBack(false);
			}
		}
	}

	/**
	 * The question counter advances before nextPage, so the next page sees the following question.
	 */
	public void feedBackFinished() {
		exerciseModel.questionFinished();
		nextPage();
	}
}
