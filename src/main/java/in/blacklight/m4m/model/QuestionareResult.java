/*
 * Outcome of one game (counts, elapsed time, mode and level) plus a score that computeScore
 * derives from them using QuestionareHandler's factors. It is Parcelable so the result can be
 * handed to another component.
 */
package in.blacklight.m4m.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionareResult implements Parcelable {
    
    private int totalQuestions = 0;
    private int wrongAttempts = 0;
    private int correctAnswers = 0;
    private int timeElapsed = 0;
    private int questionareID = -1;
    private int score = 0;
    private int level = 0;
    
    public static final Creator<QuestionareResult> CREATOR = new Creator<QuestionareResult>() {
	@Override
	public QuestionareResult createFromParcel(Parcel source) {
	    return new QuestionareResult(source);
	}

	@Override
	public QuestionareResult[] newArray(int size) {
	    return new QuestionareResult[size];
	}
    };
    
    public QuestionareResult() {
    }
    
    /**
     * Reads the seven ints in the same order writeToParcel writes them; both must change together.
     */
    private QuestionareResult(Parcel source) {
	totalQuestions = source.readInt();
	wrongAttempts = source.readInt();
	correctAnswers = source.readInt();
	timeElapsed = source.readInt();
	questionareID = source.readInt();
	score = source.readInt();
	level = source.readInt();
    }
    
    /**
     * Mode id and level must be set first because both pick the factors; if either matches
     * nothing, every factor is 0 and the score becomes 0. Example on addition/subtraction easy:
     * factor 20, limit 60; 8 correct, 2 wrong and 40000 ms give 160 - 2 - 10 = 148. With exactly 3
     * correct the score is 60 and no penalty is applied.
     */
    public void computeScore() {
    	int scoreLimit = QuestionareHandler.getQuestionareCorrectScoreFactor(questionareID, level) * 3;
    	int score = correctAnswers * QuestionareHandler.getQuestionareCorrectScoreFactor(questionareID, level);
    	if(score > scoreLimit) {  // wrong and time penalties apply only above the score of three correct answers
    		score -= (wrongAttempts * QuestionareHandler.getQuestionareWrongScoreFactor(questionareID, level));	
    		score -= QuestionareHandler.getQuestionareTimePlenty(questionareID, level, timeElapsed);
    		if(score < scoreLimit) {
    			score = scoreLimit; // penalties never drop the score below the limit
    		}
    	}
    	this.score = score;
    }
    
    @Override
    public int describeContents() {
	return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeInt(totalQuestions);
	dest.writeInt(wrongAttempts);
	dest.writeInt(correctAnswers);
	dest.writeInt(timeElapsed);
	dest.writeInt(questionareID);
	dest.writeInt(score);
	dest.writeInt(level);
    }

    /**
     * Package-private, so only classes in this package can fill the counts; setScore can later
     * overwrite whatever computeScore stored.
     */
    void setWrongAttempts(int wrongAttempts) {
	this.wrongAttempts = wrongAttempts;
    }
    
    void setCorrectAnswers(int correctAnswers) {
	this.correctAnswers = correctAnswers;
    }
    
    public void setTimeElapsed(int timeElapsed) {
	this.timeElapsed = timeElapsed;
    }
    
    void setTotalQuestions(int totalQuestions) {
	this.totalQuestions = totalQuestions;
    }
    
    public void setQuestionareID(int questionareID) {
	this.questionareID = questionareID;
    }
    
    public int getWrongAttempts() {
	return wrongAttempts;
    }
    
    public int getCorrectAnswers() {
	return correctAnswers;
    }
    
    public int getTimeElapsed() {
	return timeElapsed;
    }
    
    public int getTotalQuestions() {
	return totalQuestions;
    }
    
    public int getQuestionareID() {
	return questionareID;
    }
    
    public void setScore(int score) {
	this.score = score;
    }
    
    public int getScore() {
	return score;
    }
    
    public void setLevel(int level) {
	this.level = level;
    }
    
    public int getLevel() {
	return this.level;
    }
    
}
