/*
 * Generates random addition and subtraction questions for one level and summarises a finished
 * round. generateQuestion picks an operator and builds a BasicOperation through the
 * package-visible static helper. That helper draws both operands from RandomDigitGenerator, capped
 * by the level's maximum from QuestionareHandler. The question is rendered as first operand,
 * operator symbol from SmartEnoughQuestionare, then second operand. The constructor fills the
 * base-class fields that generateResult reads.
 */
package in.blacklight.m4m.model;

public class AddSubQuestionare extends QuestionareAbstract {
	
	AddSubQuestionare(int totalTime, int totalQuestions, int questionareID, int level)
	{
		totalTimeForQuestionare = totalTime;
		this.totalQuestions = totalQuestions;
		this.questionareID = questionareID;
		this.level = level;
	}
	
	@Override
	public Question generateQuestion() {
		Question question = new Question();
		BasicOperation basicOperation = getAddSubBasicOperationObject(level);
		StringBuffer questionExp = new StringBuffer("");
		questionExp.append(basicOperation.getFirstOperand());
		questionExp.append(SmartEnoughQuestionare.getOperator(basicOperation.getOperator()));
		questionExp.append(basicOperation.getSecondOperand());
		question.setTime(-1);
		question.setAnswer(String.valueOf(basicOperation.getAnswer()));
		question.setQuestion(questionExp.toString());
		return question;
	}

	@Override
	public QuestionareResult generateResult(int timeElapsed) {
		// Every question is recorded as answered correctly; mistakes reach computeScore only
		// through the base class's wrongAttempts count.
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
	private static BasicOperation getAddSubBasicOperationObject(int level)
	{
		// The bound is SUBTRACTION_OPERATOR + 1, which is 2, matching the ids of addition (0) and
		// subtraction (1).
		int operator = RandomDigitGenerator.nextRandomInt(BasicOperation.SUBTRACTION_OPERATOR + 1);
		return getAddSubBasicOperationObject(operator, level);	
	}
	
	/**
	 * Package-visible entry that builds the operation for a given operator id and level; the
	 * answer is computed from the same two operands that are stored in the result.
	 */
	static BasicOperation getAddSubBasicOperationObject(int operator, int level)
	{
		BasicOperation basicOperation = new BasicOperation();
		int firstOperand = getFirstOperand(operator, level);
		int secondOperand = getSecondOperand(operator, level);
		int answer = getAnswer(operator, firstOperand, secondOperand);
		basicOperation.setAnswer(answer);
		basicOperation.setFirstOperand(firstOperand);
		basicOperation.setSecondOperand(secondOperand);
		basicOperation.setOperator(operator);		
		return basicOperation;
	}
	
	/**
	 * An operator id other than addition or subtraction leaves the operand at 0; both listed ids
	 * draw the same way, capped by the level's maximum for that operator.
	 */
	private static int getFirstOperand(int operatorID, int level)
	{
		int operand = 0;
		if(operatorID == BasicOperation.ADDITION_OPERATOR)
			operand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operatorID), level, operatorID);
		else if(operatorID == BasicOperation.SUBTRACTION_OPERATOR)
			operand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operatorID), level, operatorID);
		return operand;
	}	
	
	private static int getSecondOperand(int operatorID, int level)
	{
		int secondOperand = 0;
		if(operatorID == BasicOperation.ADDITION_OPERATOR)
			secondOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operatorID), level, operatorID);
		else if(operatorID == BasicOperation.SUBTRACTION_OPERATOR)
			secondOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operatorID), level, operatorID);
		return secondOperand;
	}
	
	/**
	 * Subtraction is first minus second with no reordering, so 7 and 9 give -2; an unknown
	 * operator gives 0.
	 */
	private static int getAnswer(int operatorID, int firstOperand, int secondOperand)
	{
		int answer = 0;
		if(operatorID == BasicOperation.ADDITION_OPERATOR)
			answer = firstOperand + secondOperand;
		else if(operatorID == BasicOperation.SUBTRACTION_OPERATOR)
			answer = firstOperand - secondOperand;
		return answer;
	}

}
