/*
 * Builds one- or two-operator arithmetic questions whose displayed text evaluates to the stored
 * answer under normal precedence. generateSmartQuestion picks how many operators and which ones,
 * and getOperatorStack orders them so the part that binds tighter is built first. That first
 * BasicOperation's answer is fed into a second one built by an operand helper. The method is
 * static and shared with TimeAttackQuestionare, and getOperator turns operator IDs into the spaced
 * symbols of the text.
 */
package in.blacklight.m4m.model;

import java.util.Stack;

public class SmartEnoughQuestionare extends QuestionareAbstract {
	SmartEnoughQuestionare(int totalTime, int totalQuestions, int questionareID, int level) {
		totalTimeForQuestionare = totalTime;
		this.totalQuestions = totalQuestions;
		this.questionareID = questionareID;
		this.level = level;
	}

	@Override
	public Question generateQuestion() {
		return generateSmartQuestion(level);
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

	private static BasicOperation getBasicOperation(int operator, int level) {
		BasicOperation basicOperation;
		// Operators ranked below multiplication go to the add/subtract builder, all others to the
		// multiply/divide builder.
		if (operator < BasicOperation.MULTIPLICATION_OPERATOR) {
			basicOperation = AddSubQuestionare.getAddSubBasicOperationObject(operator, level);
		} else {
			basicOperation = MulDivQuestionare.getMulDivBasicOperationObject(operator, level);
		}
		return basicOperation;
	}

	public static Question generateSmartQuestion(int level) {
		Question question = new Question();
		int firstOperand;
		int secondOperand;
		int thirdOperand = 0;
		int answer;

		int numberOfOperators = 0;
		// A draw of 0, 1 or 2 out of ten gives a single operator, so about three questions in ten
		// have one.
		if ((RandomDigitGenerator.nextRandomInt(10)) < 3) {
			numberOfOperators = 1;
		} else {
			numberOfOperators = 2;
		}
		BasicOperation basicOperation;
		Stack<Integer> operators;

		int firstOperator = RandomDigitGenerator.nextRandomInt(4);
		int secondOperator;
		// After an operator ranked above subtraction, the second is drawn only from 0 or 1.
		if (firstOperator > BasicOperation.SUBTRACTION_OPERATOR) {
			secondOperator = RandomDigitGenerator.nextRandomInt(2);
		} else {
			secondOperator = RandomDigitGenerator.nextRandomInt(4);
		}
		operators = getOperatorStack(numberOfOperators, firstOperator, secondOperator);

		if (numberOfOperators == 1) {
			basicOperation = getBasicOperation(operators.elementAt(0), level);
			firstOperand = basicOperation.getFirstOperand();
			secondOperand = basicOperation.getSecondOperand();
			answer = basicOperation.getAnswer();
		} else {
			BasicOperation firstExpInOrder = getBasicOperation(operators.elementAt(0), level);
			BasicOperation secondExpInOrder;
			// An add or subtract followed by a higher-ranked operator: that operator's result is
			// built first and becomes the right operand, with a fresh left operand; e.g. 3 x 4 =
			// 12, then 7 + 12 = 19, shown as 7 + 3 x 4.
			if (firstOperator < BasicOperation.MULTIPLICATION_OPERATOR && secondOperator > BasicOperation.SUBTRACTION_OPERATOR) {
				secondExpInOrder = getBasicOperationHavingSecondOperand(operators.elementAt(1),
						firstExpInOrder.getAnswer(), level);
				answer = secondExpInOrder.getAnswer();
				firstOperand = secondExpInOrder.getFirstOperand();
				secondOperand = firstExpInOrder.getFirstOperand();
				thirdOperand = firstExpInOrder.getSecondOperand();
			} else {
				// Left-to-right case: the first result is the left operand of the second step;
				// e.g. 5 - 2 = 3, then 3 + 6 = 9, shown as 5 - 2 + 6.
				secondExpInOrder = getBasicOperationHavingFirstOperand(operators.elementAt(1),
						firstExpInOrder.getAnswer(), level);
				answer = secondExpInOrder.getAnswer();
				firstOperand = firstExpInOrder.getFirstOperand();
				secondOperand = firstExpInOrder.getSecondOperand();
				thirdOperand = secondExpInOrder.getSecondOperand();
			}
		}

		StringBuffer questionExp = new StringBuffer("");
		questionExp.append(firstOperand);
		// The text uses the operators in drawn order, not stack order, which matches where each
		// operand was placed above.
		questionExp.append(getOperator(firstOperator));
		questionExp.append(secondOperand);
		if (numberOfOperators > 1) {
			questionExp.append(getOperator(secondOperator));
			questionExp.append(thirdOperand);
		}
		question.setTime(-1);
		question.setAnswer(String.valueOf(answer));
		question.setQuestion(questionExp.toString());
		return question;
	}

	private static Stack<Integer> getOperatorStack(int numberOfOperators, int firstOperator, int secondOperator) {
		Stack<Integer> operators = new Stack<Integer>();
		if (numberOfOperators > 1) {
			// Same test as in generateSmartQuestion, which relies on index 0 being the part
			// evaluated first.
			if (firstOperator < BasicOperation.MULTIPLICATION_OPERATOR && secondOperator > BasicOperation.SUBTRACTION_OPERATOR) {
				operators.addElement(new Integer(secondOperator));
				operators.addElement(new Integer(firstOperator));
			} else {
				operators.addElement(new Integer(firstOperator));
				operators.addElement(new Integer(secondOperator));
			}
		} else {
			operators.addElement(new Integer(firstOperator));
		}
		return operators;
	}

	/**
	 * Only addition and subtraction get a random second operand and an answer; any other operator
	 * leaves both unset.
	 */
	private static BasicOperation getBasicOperationHavingFirstOperand(int operator, int firstOperand, int level) {
		BasicOperation basicOperation = new BasicOperation();
		basicOperation.setOperator(operator);
		basicOperation.setFirstOperand(firstOperand);
		int secondOperand;
		if (operator == BasicOperation.ADDITION_OPERATOR) {
			secondOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level,
					operator), level, operator);
			basicOperation.setSecondOperand(secondOperand);
			basicOperation.setAnswer(firstOperand + secondOperand);
		} else if (operator == BasicOperation.SUBTRACTION_OPERATOR) {
			secondOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level,
					operator), level, operator);
			basicOperation.setSecondOperand(secondOperand);
			basicOperation.setAnswer(firstOperand - secondOperand);
		}
		return basicOperation;
	}

	/**
	 * Mirror of the previous helper: the given value is the right operand and the left one is
	 * random, so a subtraction answer can be negative.
	 */
	private static BasicOperation getBasicOperationHavingSecondOperand(int operator, int secondOperand, int level) {
		BasicOperation basicOperation = new BasicOperation();
		basicOperation.setOperator(operator);
		basicOperation.setSecondOperand(secondOperand);
		int firstOperand;
		if (operator == BasicOperation.ADDITION_OPERATOR) {
			firstOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level,
					operator), level, operator);
			basicOperation.setFirstOperand(firstOperand);
			basicOperation.setAnswer(firstOperand + secondOperand);
		} else if (operator == BasicOperation.SUBTRACTION_OPERATOR) {
			firstOperand = RandomDigitGenerator.nextCustomRandomInt(QuestionareHandler.getOperandMaxValue(level,
					operator), level, operator);
			basicOperation.setFirstOperand(firstOperand);
			basicOperation.setAnswer(firstOperand - secondOperand);
		}
		return basicOperation;
	}

	public static String getOperator(int operatorID) {
		String operator = "";
		if (operatorID == BasicOperation.ADDITION_OPERATOR) {
			operator = " + ";
		} else if (operatorID == BasicOperation.SUBTRACTION_OPERATOR) {
			operator = " - ";
		} else if (operatorID == BasicOperation.MULTIPLICATION_OPERATOR) {
			operator = " x ";
		} else if (operatorID == BasicOperation.DIVISION_OPERATOR) {
			// Any other ID yields an empty string, leaving the two operands run together.
			operator = " / ";
		}
		return operator;
	}
}
