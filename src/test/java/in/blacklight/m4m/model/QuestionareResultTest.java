/*
 * Checks QuestionareResult.computeScore on fixed inputs without Robolectric, through a helper that
 * sets the questionare id, level, counts and elapsed time and returns the score.
 */
package in.blacklight.m4m.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuestionareResultTest {

	/**
	 * millis is the elapsed game time in milliseconds; the score is computed only after every
	 * field is set.
	 */
	private static int score(int questionareID, int level, int correct, int wrong, int millis) {
		QuestionareResult result = new QuestionareResult();
		result.setQuestionareID(questionareID);
		result.setLevel(level);
		result.setCorrectAnswers(correct);
		result.setWrongAttempts(wrong);
		result.setTimeElapsed(millis);
		result.computeScore();
		return result.getScore();
	}

	@Test
	public void penaltiesApplyOnlyAboveTheScoreOfThreeRightAnswersAndNeverGoBelowIt() {
		int addSub = QuestionareHandler.ADDITION_SUBTRACTION_QUESTIONARE;
		int easy = QuestionareHandler.LEVEL_EASY;
		// easy addition: 20 a right answer, 1 off a wrong one, 1 a second past 30 s
		assertEquals(40, score(addSub, easy, 2, 9, 200000));
		// Three right answers score 60, and 9 wrong plus 170 s over the limit would take it lower,
		// so it stays at 60.
		assertEquals(60, score(addSub, easy, 3, 9, 200000));
		assertEquals(100 - 3 - 10, score(addSub, easy, 5, 3, 40000));
		// 100 less 30 for wrong answers and 10 for time lands on 60, the floor that three right
		// answers give.
		assertEquals(60, score(addSub, easy, 5, 30, 40000));
		// a quick game earns the seconds it saved
		assertEquals(200 + 20, score(addSub, easy, 10, 0, 10000));
	}

	@Test
	public void theDailyPackAllowsNinetySecondsAtAnyLevel() {
		int daily = QuestionareHandler.DAILY_EXAMS_QUESTIONARE;
		// Ten right answers score 700 here; one wrong answer costs 5, and 100 s is 10 over the 90
		// allowed, at 5 a second. Level -1 and difficult give the same score.
		assertEquals(700 - 5 - (100 - 90) * 5, score(daily, -1, 10, 1, 100000));
		assertEquals(700 - 5 - (100 - 90) * 5, score(daily, QuestionareHandler.LEVEL_DIFFICULT, 10, 1, 100000));
	}
}
