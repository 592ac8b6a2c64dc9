/*
 * Serves a fixed set of questions that arrive as data instead of being generated. setGameContent
 * must run first. It reads the game id, a map holding parallel "questions" and "answers" vectors,
 * and a display name from list positions 0, 1 and 2. generateQuestion then pairs and removes the
 * front entry of each vector, so the vectors passed in shrink as questions are served.
 */
package in.blacklight.m4m.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class DailyQuestionare extends QuestionareAbstract {
	
	private Vector<String> questions = null;
	private Vector<String> answers = null;
	private String gameID = null;
	private String displayName = null;
	
	DailyQuestionare(int totalTime, int totalQuestions, int questionareID, int level)
	{
		totalTimeForQuestionare = totalTime;
		this.totalQuestions = totalQuestions;
		this.questionareID = questionareID;
		this.level = level;
	}

	@Override
	public Question generateQuestion() {
		Question question = null;
		
		// When the vectors are empty, or content was never set, removal throws; the exception is
		// printed and null is returned.
		try {
			String questionStr = questions.remove(0);
			String anwserStr = answers.remove(0);
			
			question = new Question();
			question.setQuestion(questionStr);
			question.setAnswer(anwserStr);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return question;
	}

	@Override
	public QuestionareResult generateResult(int timeElapsed) {
		QuestionareResult result = new QuestionareResult();
		result.setTotalQuestions(totalQuestions);
		result.setWrongAttempts(wrongAttempts);
		result.setCorrectAnswers(totalQuestions);
		result.setTimeElapsed(timeElapsed);
		result.setQuestionareID(questionareID);
		result.setLevel(level);
		result.computeScore();
		return result;
	}
	
	public void setGameContent(ArrayList<Object> data) {
		gameID = (String) data.get(0);
		HashMap<String, Object> gameContent = (HashMap<String, Object>) data.get(1);
		questions = (Vector<String>) gameContent.get("questions");
		answers = (Vector<String>) gameContent.get("answers");
		displayName = (String) data.get(2);
	}
	
	/**
	 * Same unpacking as the ArrayList overload, for content that arrives as a Vector.
	 */
	public void setGameContent(Vector<Object> data) {
		gameID = (String) data.get(0);
		HashMap<String, Object> gameContent = (HashMap<String, Object>) data.get(1);
		questions = (Vector<String>) gameContent.get("questions");
		answers = (Vector<String>) gameContent.get("answers");
		displayName = (String) data.get(2);
	}

	public String getGameID() {
		return gameID;
	}
}
