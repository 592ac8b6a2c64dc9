/*
 * Generates mixed advanced questions for one level: percentages, square or cube roots, and time
 * unit conversions. generateQuestion draws a type number below 10 and hands off to one of three
 * static builders. Each builder draws nonzero values from RandomDigitGenerator within the limits
 * QuestionareHandler gives per level and operator. Each one works backwards from a whole-number
 * answer, so the expression shown always has an integer result. generateResult summarises a round
 * as the other questionares do.
 */
package in.blacklight.m4m.model;

public class AdvanceMathsQuestionare extends QuestionareAbstract {
	
	/**
	 * Each pair multiplies to 100, so scaling the percentage by the first number and the base by
	 * the second keeps p% of q equal to the product of the unscaled operands.
	 */
	private static int [][] percentageFractions = {{100, 1}, {10, 10}, {1, 100}, {25, 4}, {20, 5}, {5, 20}, {4, 25}};
	
	AdvanceMathsQuestionare(int totalTime, int totalQuestions, int questionareID, int level)
	{
		totalTimeForQuestionare = totalTime;
		this.totalQuestions = totalQuestions;
		this.questionareID = questionareID;
		this.level = level;
	}
	
	@Override
	public Question generateQuestion() {
		return generateQuestion(level);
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
	
	private static Question generateQuestion(int level)
	{
		Question question = null;
		int questionTypeIdentificationScale = 10;
		int questionTypeID = RandomDigitGenerator.nextRandomInt(questionTypeIdentificationScale);
		// Draws above 6 give a percentage question, 5 and 6 give a root, and 4 or below give a
		// time conversion.
		if(questionTypeID > 6)
			question = generatePercentageQuestion(level);
		else if(questionTypeID > 4)
			question = generateRootQuestion(level);
		else
			question = generateTimeRelatedQuestion(level);
		return question;
	}
	
	private static Question generatePercentageQuestion(int level)
	{
		Question question = new Question();
		int anwser = 0;
		int maxFirstOperand = QuestionareHandler.getOperandMaxValue(level, BasicOperation.PERCENTAGE_OPERATOR);
		int firstOperand = 0;
		// Zero is redrawn so that neither operand, and hence the answer, is 0.
		while (firstOperand == 0)
			firstOperand = RandomDigitGenerator.nextCustomRandomInt(maxFirstOperand, level, BasicOperation.PERCENTAGE_OPERATOR);
		int secondOperand = 0;
		int maxSecondOperand = QuestionareHandler.getOperandMaxValue(level, BasicOperation.PERCENTAGE_OPERATOR);
		while (secondOperand == 0)
			secondOperand = RandomDigitGenerator.nextCustomRandomInt(maxSecondOperand, level, BasicOperation.PERCENTAGE_OPERATOR);
		anwser = firstOperand * secondOperand;
		int fractionArraySize = 0;
		// Easy picks from the first 3 fraction pairs, medium from the first 5 and difficult from
		// all 7.
		if (level == QuestionareHandler.LEVEL_EASY)
			fractionArraySize = 3;
		else if(level == QuestionareHandler.LEVEL_MEDIUM)
			fractionArraySize = 5;
		else if(level == QuestionareHandler.LEVEL_DIFFICULT)
			fractionArraySize = 7;
		int[] fraction = percentageFractions[RandomDigitGenerator.nextRandomInt(fractionArraySize)];
		// Worked example: operands 3 and 8 give answer 24; with pair {25, 4} the question becomes
		// "75% of 32", and 0.75 × 32 = 24.
		firstOperand = firstOperand * fraction[0];
		secondOperand = secondOperand * fraction[1];
		question.setAnswer(String.valueOf(anwser));
		question.setQuestion(new StringBuilder(String.valueOf(firstOperand)).append("% of ").append(secondOperand).toString());
		return question;
	}
	
	private static Question generateRootQuestion(int level)
	{
		Question question = new Question();
		int anwser = 0;
		int operator = BasicOperation.SQ_ROOT_OPERATOR;
		int questionTypeIdentificationScale = 2;
		// A draw of 1 switches to cube root; any other draw keeps square root.
		int questionType = RandomDigitGenerator.nextRandomInt(questionTypeIdentificationScale);
		if(questionType == 1)
			operator = BasicOperation.CUBE_ROOT_OPERATOR;
		while (anwser == 0)
			anwser = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getAnswerMaxValue(level, operator), level, operator);
		// The shown operand is the answer raised to the power: answer 7 gives "√ 49" for a square
		// root or "#√343" for a cube root.
		if(operator == BasicOperation.SQ_ROOT_OPERATOR)
		{
			int operand = anwser * anwser;
			question.setQuestion(new StringBuilder("\u221A ").append(operand).toString());
		}
		else if(operator == 	BasicOperation.CUBE_ROOT_OPERATOR)
		{
			int operand = anwser * anwser * anwser;
			question.setQuestion(new StringBuilder("#\u221A").append(operand).toString());
		}
		question.setAnswer(String.valueOf(anwser));
		return question;
	}
	
	private static Question generateTimeRelatedQuestion(int level)
	{
		Question question = new Question();
		int anwser = 0;
		int operator = BasicOperation.MULTIPLICATION_OPERATOR;
		int operand = 0;
		// All three conversions draw their operand within the multiplication operator's limits for
		// the level.
		int typeOfQuestions = 3;
		int selectedType = RandomDigitGenerator.nextRandomInt(typeOfQuestions);
		String firstPartOfQuestion = null;
		String secondPartOfQuestion = null;
		//0 for days and hours
		//1 for hours and minutes
		//2 for minutes and seconds
				
		if(selectedType == 0)
		{
			while (operand == 0)
				operand  = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operator), level, operator);
			// Operand 3 gives "3 days = ? hrs" with answer 72; the other two cases multiply by 60
			// instead.
			anwser = operand * 24;
			firstPartOfQuestion = " days";
			secondPartOfQuestion = "hrs";
		}
		else if(selectedType == 1)
		{
			while (operand == 0)
				operand  = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operator), level, operator);
			anwser = operand * 60;
			firstPartOfQuestion = " hrs";
			secondPartOfQuestion = "mins";
		}
		else if(selectedType == 2)
		{
			while (operand == 0)
				operand  = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level, operator), level, operator);
			anwser = operand * 60;
			firstPartOfQuestion = " mins";
			secondPartOfQuestion = "secs";
		}
		
		question.setQuestion(new StringBuilder(String.valueOf(operand)).append(firstPartOfQuestion).append(" = ? ").append(secondPartOfQuestion).toString());
		question.setAnswer(String.valueOf(anwser));
		
		return question;
	}
}
