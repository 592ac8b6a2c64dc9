/*
 * Value holder for one generated arithmetic operation: two operands, the operator id and the
 * precomputed answer, each -1 until set.
 */
package in.blacklight.m4m.model;

public class BasicOperation {
	/**
	 * Consecutive operator ids 0 to 6, from addition to cube root; generators depend on this
	 * order, for example drawing below SUBTRACTION_OPERATOR + 1 to get addition or subtraction.
	 */
	static int ADDITION_OPERATOR = 0;
	static int SUBTRACTION_OPERATOR = ADDITION_OPERATOR + 1;
	static int MULTIPLICATION_OPERATOR = SUBTRACTION_OPERATOR + 1;
	static int DIVISION_OPERATOR = MULTIPLICATION_OPERATOR + 1;
	static int PERCENTAGE_OPERATOR = DIVISION_OPERATOR + 1;
	static int SQ_ROOT_OPERATOR = PERCENTAGE_OPERATOR + 1;
	static int CUBE_ROOT_OPERATOR = SQ_ROOT_OPERATOR + 1;
	
	private int answer = -1;
	private int firstOperand = -1;
	private int secondOperand = -1;
	private int operator = -1;
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	public int getAnswer() {
		return answer;
	}
	public void setFirstOperand(int firstOperand) {
		this.firstOperand = firstOperand;
	}
	public int getFirstOperand() {
		return firstOperand;
	}
	public void setOperator(int operator) {
		this.operator = operator;
	}
	public int getOperator() {
		return operator;
	}
	public void setSecondOperand(int secondOperand) {
		this.secondOperand = secondOperand;
	}
	public int getSecondOperand() {
		return secondOperand;
	}	
}
