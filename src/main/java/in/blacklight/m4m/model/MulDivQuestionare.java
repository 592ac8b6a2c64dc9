/*
 * Generates random multiplication and division questions for one level and summarises a finished
 * round as the other questionares do. generateQuestion picks one of the two operators and builds a
 * BasicOperation through the public static helper. It renders the result as first operand,
 * operator symbol from SmartEnoughQuestionare, then second operand.
 */
package in.blacklight.m4m.model;

public class MulDivQuestionare extends QuestionareAbstract {
	
	MulDivQuestionare(int totalTime, int totalQuestions, int questionareID, int level)
	{
		totalTimeForQuestionare = totalTime;
		this.totalQuestions = totalQuestions;
		this.questionareID = questionareID;
		this.level = level;
	}
	
	@Override
	public Question generateQuestion() {
		Question question = new Question();
		BasicOperation basicOperation = getMulDivBasicOperationObject(level);
		StringBuffer questionExp = new StringBuffer("");
		questionExp.append(basicOperation.getFirstOperand());
		questionExp.append(SmartEnoughQuestionare.getOperator(basicOperation.getOperator()));
		questionExp.append(basicOperation.getSecondOperand());
		question.setTime(-1);
		question.setAnswer(String.valueOf(basicOperation.getAnswer()));
		question.setQuestion(questionExp.toString());
		return question;
	}
	
	private static BasicOperation getMulDivBasicOperationObject(int level)
	{
		// The bound is 2 (DIVISION_OPERATOR - 1). Adding MULTIPLICATION_OPERATOR maps the draw onto
		// MULTIPLICATION_OPERATOR 2 and DIVISION_OPERATOR 3.
		int operator = RandomDigitGenerator.nextRandomInt(BasicOperation.DIVISION_OPERATOR - 1);
		return getMulDivBasicOperationObject(operator + BasicOperation.MULTIPLICATION_OPERATOR, level);
	}
	
	/**
	 * Public entry that builds the operation for a given operator id; any id other than
	 * multiplication is built as a division.
	 */
	public static BasicOperation getMulDivBasicOperationObject(int operator, int level)
	{
		BasicOperation basicOperation = new BasicOperation();
		int firstOperand;
		int secondOperand;
		int answer;
		if(operator == BasicOperation.MULTIPLICATION_OPERATOR)
		{
			firstOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operator), level, operator);
			secondOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operator), level, operator);
			answer = firstOperand * secondOperand;
		}
		else
		{
			// Division works backwards so the quotient is a whole number. The answer and divisor
			// are each a draw plus one, so a draw of 0 still gives 1, and the dividend is their
			// product. For example, draws 4 and 2 give answer 5, divisor 3 and dividend 15.
			answer = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getAnswerMaxValue(level, operator), level, operator) + 1;
			do
			{
				secondOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operator), level, operator) + 1;
			}
			while (secondOperand == 0);
			firstOperand = answer * secondOperand;
		}
		basicOperation.setAnswer(answer);
		basicOperation.setFirstOperand(firstOperand);
		basicOperation.setSecondOperand(secondOperand);
		basicOperation.setOperator(operator);
		return basicOperation;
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
}
