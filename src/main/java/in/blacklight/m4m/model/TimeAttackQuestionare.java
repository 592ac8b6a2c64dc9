/*
 * Timed quiz that draws its questions from SmartEnoughQuestionare.generateSmartQuestion at its
 * level.
 */
package in.blacklight.m4m.model;

public class TimeAttackQuestionare extends QuestionareAbstract {
	TimeAttackQuestionare(int totalTime, int totalQuestions, int questionareID, int level) {
		totalTimeForQuestionare = totalTime;
		this.totalQuestions = totalQuestions;
		this.questionareID = questionareID;
		this.level = level;
	}

	@Override
	public Question generateQuestion() {
		return SmartEnoughQuestionare.generateSmartQuestion(level);
	}

	@Override
	public QuestionareResult generateResult(int timeElapsed) {
		QuestionareResult result = new QuestionareResult();
		result.setTotalQuestions(totalQuestions);
		result.setWrongAttempts(wrongAttempts);
		// Unlike SmartEnoughQuestionare, credits as correct only the getTotalQuestionPlayed count
		// rather than the full total.
		result.setCorrectAnswers(getTotalQuestionPlayed());
		result.setTimeElapsed(timeElapsed);
		result.setQuestionareID(questionareID);
		result.setLevel(level);
		result.computeScore();
		return result;
	}
	
}
