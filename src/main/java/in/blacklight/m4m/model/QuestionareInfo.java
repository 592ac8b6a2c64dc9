/*
 * Parcelable carrier for one game's settings: question count, total time, level and mode id, each
 * -1 until set, so the choice can pass between Android components and then reach
 * QuestionareHandler.getQuestionare.
 */
package in.blacklight.m4m.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionareInfo implements Parcelable {

    private int totalQuestions = -1;
    private int totalTime = -1;
    private int level = -1;
    private int questionareID = -1;
    
    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor below.
     */
    public static final Creator<QuestionareInfo> CREATOR = new Creator<QuestionareInfo>() {
	@Override
	public QuestionareInfo createFromParcel(Parcel source) {
	    return new QuestionareInfo(source);
	}

	@Override
	public QuestionareInfo[] newArray(int size) {
	    return new QuestionareInfo[size];
	}
    };
    
    public QuestionareInfo() {
    }
    
    /**
     * Reads the four ints in the exact order writeToParcel writes them; reordering either side
     * alone would swap values such as level and mode id.
     */
    public QuestionareInfo(Parcel source) {
	totalQuestions = source.readInt();
	totalTime = source.readInt();
	level = source.readInt();
	questionareID = source.readInt();
    }
    
    @Override
    public int describeContents() {
	return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeInt(totalQuestions);
	dest.writeInt(totalTime);
	dest.writeInt(level);
	dest.writeInt(questionareID);
    }

    public void setLevel(int level) {
	this.level = level;
    }
    
    public void setTotalQuestions(int totalQuestions) {
	this.totalQuestions = totalQuestions;
    }
    
    public void setTotalTime(int totalTime) {
	this.totalTime = totalTime;
    }
    
    public void setQuestionareID(int questionareID) {
	this.questionareID = questionareID;
    }
    
    public int getLevel() {
	return this.level;
    }
    
    public int getTotalQuestions() {
	return totalQuestions;
    }
    
    public int getTotalTime() {
	return totalTime;
    }
    
    public int getQuestionareID() {
	return questionareID;
    }
    
}
