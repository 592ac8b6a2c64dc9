/*
 * Supplies random integers for quiz operands from one shared Random, with all state static and
 * shared by every caller. nextCustomRandomInt tries not to repeat any of the last ten values it
 * produced, using a ring buffer that nextRandomInt never touches. It then adds an offset that
 * grows with the level and depends on the operator. The static initialiser runs initialise before
 * any call, so the buffer and the Random are ready.
 */
package in.blacklight.m4m.model;

import java.util.Random;

public class RandomDigitGenerator {
	private static Random RANDOM = null;
	private static int USED_DIGIT_ARRAY_SIZE = 10;
	private static int POINTER_ARRAY = -1;
	/**
	 * Ring buffer of the last ten custom draws; -1 marks an empty slot, a value nextInt never
	 * returns.
	 */
	private static int[] RECENTLY_USED_RANDOM_DIGITS = null;

	static {
		initialise();
	}

	private static void initialise() {
		if (RANDOM == null) {
			RANDOM = new Random();
		}

		if (RECENTLY_USED_RANDOM_DIGITS == null) {
			POINTER_ARRAY = -1;
			RECENTLY_USED_RANDOM_DIGITS = new int[USED_DIGIT_ARRAY_SIZE];
			for (int i = 0; i < USED_DIGIT_ARRAY_SIZE; i++) {
				RECENTLY_USED_RANDOM_DIGITS[i] = -1;
			}
		}
	}

	public static int nextCustomRandomInt(int value, int level, int operator) {
		int next_random_value = nextCustomRandomInt(value);
		if (operator == BasicOperation.ADDITION_OPERATOR || operator == BasicOperation.SUBTRACTION_OPERATOR) {
			// The offset is (level - LEVEL_EASY) times 10 here, times 2 for the other listed
			// operators, and nothing for any other operator; two levels above easy adds 20 to an
			// addition operand but 4 to a multiplication one.
			next_random_value += ((level - QuestionareHandler.LEVEL_EASY) * 10);
		} else if (operator == BasicOperation.MULTIPLICATION_OPERATOR) {
			next_random_value += ((level - QuestionareHandler.LEVEL_EASY) * 2);
		} else if (operator == BasicOperation.DIVISION_OPERATOR) {
			next_random_value += ((level - QuestionareHandler.LEVEL_EASY) * 2);
		} else if (operator == BasicOperation.PERCENTAGE_OPERATOR) {
			next_random_value += ((level - QuestionareHandler.LEVEL_EASY) * 2);
		} else if (operator == BasicOperation.SQ_ROOT_OPERATOR) {
			next_random_value += ((level - QuestionareHandler.LEVEL_EASY) * 2);
		} else if (operator == BasicOperation.CUBE_ROOT_OPERATOR) {
			next_random_value += ((level - QuestionareHandler.LEVEL_EASY) * 2);
		}
		return next_random_value;
	}

	private static int nextCustomRandomInt(int value) {
		int next_random_value = 0;
		int attempts = 0;

		if (value != 0) {
			try {
				do {
					// Redraws while the value is in the buffer, giving up after five draws and
					// keeping the last one; the value stored is the draw before any level offset.
					next_random_value = RANDOM.nextInt(value);
					attempts++;
				} while (isValueUsedRecently(next_random_value) && attempts < 5);
			} catch (Exception e) {
				e.printStackTrace();
				next_random_value = value;
			}
		}
		POINTER_ARRAY++;
		if (POINTER_ARRAY >= USED_DIGIT_ARRAY_SIZE) {
			POINTER_ARRAY = 0;
		}
		RECENTLY_USED_RANDOM_DIGITS[POINTER_ARRAY] = next_random_value;
		return next_random_value;
	}

	public static int nextRandomInt(int value) {
		int randomValue = 0;
		if (value != 0) {
			try {
				randomValue = RANDOM.nextInt(value);
			} catch (Exception e) {
				e.printStackTrace();
				randomValue = value;
			}
		}
		return randomValue;
	}

	/**
	 * Walks all ten slots backwards from the newest entry, wrapping at 0; before the first store
	 * the pointer is -1 and nothing is checked.
	 */
	private static boolean isValueUsedRecently(int value) {
		boolean valueUsed = false;
		int count = USED_DIGIT_ARRAY_SIZE;
		int i = POINTER_ARRAY;
		while (POINTER_ARRAY >= 0 && count > 0) {
			if (i < 0) {
				i = USED_DIGIT_ARRAY_SIZE - 1;
			}
			if (RECENTLY_USED_RANDOM_DIGITS[i] == value) {
				valueUsed = true;
			}
			i--;
			count--;
		}
		return valueUsed;
	}

}
