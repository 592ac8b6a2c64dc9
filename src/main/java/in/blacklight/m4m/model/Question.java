/*
 * Holds one question's display text and expected answer string, filled by generators in this
 * package through package-private setters.
 */
package in.blacklight.m4m.model;

public class Question {
	private String question = null;
	private String answer = null;
	private int time = -1;
	
	void setAnswer(String answer) {
		this.answer = answer;
	}
	void setQuestion(String question) {
		this.question = question;
	}
	void setTime(int time) {
		this.time = time;
	}
	public String getQuestion() {
		return question;
	}
	public String getAnswer() {
		return answer;
	}
	public int getQuestionTime() {
		return time;
	}
	/**
	 * Exact string match, so "24" and " 24" differ; userAnswer must not be null.
	 */
	public boolean correctAnswer(String userAnswer)	{
		return userAnswer.equals(this.answer);
	}
}
