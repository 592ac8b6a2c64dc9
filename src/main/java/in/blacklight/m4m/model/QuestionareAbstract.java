package in.blacklight.m4m.model;

public abstract class QuestionareAbstract {
    
    // Instance Variables
    protected int totalTimeForQuestionare = -1;
    protected int totalQuestions = 0;
    protected int questionareID = -1;
    protected int level = 0;
    protected int wrongAttempts = 0;
    protected int currentQuestionNumber = 0;
    protected Question currentQuestion = null;
    
    
    public int getTotalTime() {
	return totalTimeForQuestionare;
    }
    
    /**
     * Compares lengths only, so the input is ready to judge once it has as many characters as the
     * answer. Call nextQuestion first; currentQuestion starts null.
     */
    public boolean validateUserAttempt(String userInput) {
	boolean valid = false;
    	if(userInput.length() == currentQuestion.getAnswer().length())
    		valid = true;
	return valid;
    }
    
    /**
     * Check that user input is correct or not
     * @param userInput
     * @return state (true - correct, false - incorrect)
     */
    public boolean userAttempt(String userInput) {
	boolean correctAttempt = false;
	// The match is exact and case-sensitive. Every miss adds one wrong attempt, so one question
	// can count several.
	if(userInput.equals(currentQuestion.getAnswer())) {
	    correctAttempt = true;
	    correctAttempt();
	}
	else {
	    wrongAttempt();
	}
	
	return correctAttempt;
    }
    
    public void wrongAttempt() {
    	wrongAttempts++;
    }
    
    public void correctAttempt () {
    }
    
    /**
     * Check whether more questions left or not
     * @return (true - more questions available to play, false - no more questions to play)
     */
    public boolean moreQuestionAvailable() {
	boolean hasMore = false;
	if(currentQuestionNumber < totalQuestions) {
	    hasMore = true;
	}
	
	// Pushing the counter past the total makes getTotalQuestionPlayed return totalQuestions, e.g.
	// 10 questions gives 11 - 1 = 10.
	if(!hasMore) {
	    // No more question available to play, So set current question number greater than total number
	    currentQuestionNumber = totalQuestions + 1;
	}
	return hasMore;
    }
    
    public Question nextQuestion() {
	// generateQuestion runs before the increment, so it sees the count of questions already
	// issued.
	Question question = generateQuestion();
	currentQuestion = question;
	currentQuestionNumber++;
	return question;
    }
    
    public int getTotalQuestionPlayed() {
	return (currentQuestionNumber - 1);
    }
    
    public int getTotalQuestions() {
    	return totalQuestions;
    }
    
    public int getCurrentQuestionNumber() {
    	return currentQuestionNumber;
    }
    
    public abstract Question generateQuestion();
    
    public abstract QuestionareResult generateResult(int timeElapsed);
    
}
