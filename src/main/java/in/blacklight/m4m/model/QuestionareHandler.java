/*
 * Static lookup tables keyed by mode id and difficulty level, all compared with == against the
 * public int constants below. getQuestionareInfo builds default settings for a mode, and
 * getQuestionare turns a QuestionareInfo into the matching QuestionareAbstract subclass. The
 * correct-answer, wrong-answer and time-penalty factors feed QuestionareResult.computeScore, while
 * the operand and answer ceilings bound numbers per operator and level. The class keeps no
 * instance state, and an unmatched id or level yields null, 0 or 7 depending on the method.
 */
package in.blacklight.m4m.model;

import android.content.Context;

import in.blacklight.m4m.activities.R;

/**
 * Holds only static members, so no instance is ever needed.
 */
public class QuestionareHandler {

    // Questionares constants
    public static int ADDITION_SUBTRACTION_QUESTIONARE = 1;
    public static int MULTIPLICATION_DIVISION_QUESTIONARE = 2;
    public static int SMART_ENOUGH_QUESTIONARE = 3;
    public static int TIME_ATTACK_QUESTIONARE = 4;
    public static int ADVANCE_MATHS_QUESTIONARE = 5;
    public static int DAILY_EXAMS_QUESTIONARE = 6;
    
    // Question Level
    public static int LEVEL_EASY = 5;
    /**
     * Level ids 5 to 7 overlap numerically with mode ids 5 and 6, so a level passed where a mode
     * id is expected would still match a branch; every method here takes them as separate
     * parameters.
     */
    public static int LEVEL_MEDIUM = 6;
    public static int LEVEL_DIFFICULT = 7;
    
    // Other Constants
    public static int TOTAL_QUESTIONS = 10;
    /**
     * In milliseconds; getQuestionareTimePlenty divides it by 1000 to get the allowance in whole
     * seconds, and getQuestionareInfo uses it as the time-attack total.
     */
    public static int TOTAL_TIME_ATTACK = 30000; // 30 sec
    
    
    /**
     * Looks up the localized label through the context's resources; any value other than the three
     * level constants returns null, which callers that display it must handle.
     */
    public static String getLevelLabel(int levelID, Context context) {
	String label = null;
	if(levelID == LEVEL_EASY) {
	    label = context.getResources().getString(R.string.easy);
	}
	else if(levelID == LEVEL_MEDIUM) {
	    label = context.getResources().getString(R.string.medium);
	}
	else if(levelID == LEVEL_DIFFICULT) {
	    label = context.getResources().getString(R.string.difficult);
	}
	
	return label;
    }
    
    /**
     * Same pattern for the six mode ids; an unknown id returns null.
     */
    public static String getQuestionareLabel(int questionareID, Context context) {
	String label = null;
	if(questionareID == ADDITION_SUBTRACTION_QUESTIONARE) {
	    label = context.getResources().getString(R.string.add_sub);
	}
	else if(questionareID == MULTIPLICATION_DIVISION_QUESTIONARE) {
	    label = context.getResources().getString(R.string.multi_div);
	}
	else if(questionareID == SMART_ENOUGH_QUESTIONARE) {
	    label = context.getResources().getString(R.string.smart_enough);
	}
	else if(questionareID == TIME_ATTACK_QUESTIONARE) {
	    label = context.getResources().getString(R.string.time_attack);
	}
	else if(questionareID == ADVANCE_MATHS_QUESTIONARE) {
	    label = context.getResources().getString(R.string.advance_maths);
	}
	else if(questionareID == DAILY_EXAMS_QUESTIONARE) {
	    label = context.getResources().getString(R.string.daily_exams);
	}
	
	return label;
    }
    
    /**
     * Only the id selects the subclass; total time, question count and level are passed through
     * unchanged in that argument order. An id outside 1 to 6 returns null, as does a
     * QuestionareInfo whose id was left at its default of -1.
     */
    public static QuestionareAbstract getQuestionare(QuestionareInfo info) {
	QuestionareAbstract questionareInterface = null;
	int questionareID = info.getQuestionareID();
	if(questionareID == ADDITION_SUBTRACTION_QUESTIONARE) {
	    questionareInterface = new AddSubQuestionare(info.getTotalTime(), info.getTotalQuestions(), questionareID, info.getLevel());
        }
        else if(questionareID == MULTIPLICATION_DIVISION_QUESTIONARE) {
            questionareInterface = new MulDivQuestionare(info.getTotalTime(), info.getTotalQuestions(), questionareID, info.getLevel());
        }
        else if(questionareID == SMART_ENOUGH_QUESTIONARE) {
            questionareInterface = new SmartEnoughQuestionare(info.getTotalTime(), info.getTotalQuestions(), questionareID, info.getLevel());
        }
        else if(questionareID == TIME_ATTACK_QUESTIONARE) {
            questionareInterface = new TimeAttackQuestionare(info.getTotalTime(), info.getTotalQuestions(), questionareID, info.getLevel());
        }
        else if(questionareID == ADVANCE_MATHS_QUESTIONARE) {
            questionareInterface = new AdvanceMathsQuestionare(info.getTotalTime(), info.getTotalQuestions(), questionareID, info.getLevel());
        }
        else if(questionareID == DAILY_EXAMS_QUESTIONARE) {
            questionareInterface = new DailyQuestionare(info.getTotalTime(), info.getTotalQuestions(), questionareID, info.getLevel());
        }
	
	return questionareInterface;
    }
    
    
    /**
     * Points per correct answer, rising with mode and level, for example 20, 25, 30 for
     * addition/subtraction on easy, medium, difficult. computeScore multiplies it by the correct
     * count and by 3 for its floor. Daily exams ignore the level and give 70; an unknown mode, or
     * an unknown level in a levelled mode, gives 0.
     */
    public static int getQuestionareCorrectScoreFactor(int questionareID, int level) {
	int scoreFactor = 0;
	if(questionareID == ADDITION_SUBTRACTION_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 20;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 25;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 30;
	    }
	}
	else if(questionareID == MULTIPLICATION_DIVISION_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 30;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 35;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 40;
	    }
	}
	else if(questionareID == SMART_ENOUGH_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 40;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 45;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 50;
	    }
	}
	else if(questionareID == TIME_ATTACK_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 50;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 60;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 70;
	    }
	}
	else if(questionareID == ADVANCE_MATHS_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 60;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 70;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 80;
	    }
	}
	else if(questionareID == DAILY_EXAMS_QUESTIONARE) {
	    scoreFactor = 70;
	}
	
	return scoreFactor;
    }
    
    /**
     * Points deducted per wrong attempt, keyed the same way, for example 4 for time attack on
     * medium. Unknown inputs give 0, which removes the deduction entirely.
     */
    public static int getQuestionareWrongScoreFactor(int questionareID, int level) {
	int scoreFactor = 0;
	if(questionareID == ADDITION_SUBTRACTION_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 1;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 2;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 3;
	    }
	}
	else if(questionareID == MULTIPLICATION_DIVISION_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 1;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 2;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 3;
	    }
	}
	else if(questionareID == SMART_ENOUGH_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 2;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 3;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 4;
	    }
	}
	else if(questionareID == TIME_ATTACK_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 3;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 4;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 5;
	    }
	}
	else if(questionareID == ADVANCE_MATHS_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		scoreFactor = 4;
	    }
	    else if(level == LEVEL_MEDIUM) {
		scoreFactor = 5;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		scoreFactor = 6;
	    }
	}
	else if(questionareID == DAILY_EXAMS_QUESTIONARE) {
	    scoreFactor = 5;
	}
	
	return scoreFactor;
    }
    
    // Penalty points per second spent beyond the allowed time
    public static int getQuestionareTimePlenty(int questionareID, int level, int timeElapsed) {
	// Whole seconds over the 30-second allowance times a per-mode, per-level multiplier; integer
	// division truncates both terms before subtracting. Example: addition/subtraction on medium
	// with 42500 ms elapsed gives (42 - 30) * 2 = 24. Under the allowance the result is negative,
	// and unknown inputs leave it 0.
	int timePlenty = 0;
	if(questionareID == ADDITION_SUBTRACTION_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 1;
	    }
	    else if(level == LEVEL_MEDIUM) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 2;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 3;
	    }
	}
	else if(questionareID == MULTIPLICATION_DIVISION_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 1;
	    }
	    else if(level == LEVEL_MEDIUM) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 2;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 3;
	    }
	}
	else if(questionareID == SMART_ENOUGH_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 2;
	    }
	    else if(level == LEVEL_MEDIUM) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 3;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 4;
	    }
	}
	else if(questionareID == TIME_ATTACK_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 3;
	    }
	    else if(level == LEVEL_MEDIUM) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 4;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 5;
	    }
	}
	else if(questionareID == ADVANCE_MATHS_QUESTIONARE) {
	    if(level == LEVEL_EASY) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 4;
	    }
	    else if(level == LEVEL_MEDIUM) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 5;
	    }
	    else if(level == LEVEL_DIFFICULT) {
		timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK/1000)) * 6;
	    }
	}
	else if(questionareID == DAILY_EXAMS_QUESTIONARE) {
	    // Daily exams allow three times the base, 90 seconds, with multiplier 5 on every level:
	    // 100000 ms gives (100 - 90) * 5 = 50.
	    timePlenty = ((timeElapsed/1000) - (TOTAL_TIME_ATTACK*3/1000)) * 5;
	}

	return timePlenty;
    }

    /**
     * Default settings per mode: easy level and TOTAL_QUESTIONS questions. Only time attack sets a
     * total time, 30000 ms; the other modes keep the -1 default. DAILY_EXAMS_QUESTIONARE and
     * unknown ids have no branch, so every field stays -1 and getQuestionare would return null for
     * that info.
     */
    public static QuestionareInfo getQuestionareInfo(int id) {
	QuestionareInfo info = new QuestionareInfo();
	if(id == ADDITION_SUBTRACTION_QUESTIONARE) {
	    info.setQuestionareID(ADDITION_SUBTRACTION_QUESTIONARE);
	    info.setLevel(LEVEL_EASY);
	    info.setTotalQuestions(TOTAL_QUESTIONS);
	}
	else if(id == MULTIPLICATION_DIVISION_QUESTIONARE) {
	    info.setQuestionareID(MULTIPLICATION_DIVISION_QUESTIONARE);
	    info.setLevel(LEVEL_EASY);
	    info.setTotalQuestions(TOTAL_QUESTIONS);
	}
	else if(id == SMART_ENOUGH_QUESTIONARE) {
	    info.setQuestionareID(SMART_ENOUGH_QUESTIONARE);
	    info.setLevel(LEVEL_EASY);
	    info.setTotalQuestions(TOTAL_QUESTIONS);
	}
	else if(id == TIME_ATTACK_QUESTIONARE) {
	    info.setQuestionareID(TIME_ATTACK_QUESTIONARE);
	    info.setLevel(LEVEL_EASY);
	    info.setTotalQuestions(TOTAL_QUESTIONS);
	    info.setTotalTime(TOTAL_TIME_ATTACK);
	}
	else if(id == ADVANCE_MATHS_QUESTIONARE) {
	    info.setQuestionareID(ADVANCE_MATHS_QUESTIONARE);
	    info.setLevel(LEVEL_EASY);
	    info.setTotalQuestions(TOTAL_QUESTIONS);
	}
	
	return info;
    }
    
    /**
     * Upper bound for a single operand, chosen by level and the operator constants from
     * BasicOperation. Any level other than easy or medium, invalid values included, falls into the
     * difficult branch. Multiplication and division stay at 7 on every level, and an operator
     * matching no branch also returns 7.
     */
    public static int getOperandMaxValue(int level, int operator) {
	if(level == QuestionareHandler.LEVEL_EASY) {
	    if(operator == BasicOperation.ADDITION_OPERATOR || operator == BasicOperation.SUBTRACTION_OPERATOR) {
		return 20;
	    }
	    else if(operator == BasicOperation.MULTIPLICATION_OPERATOR || operator == BasicOperation.DIVISION_OPERATOR) {
		return 7;
	    }
	    else if(operator == BasicOperation.PERCENTAGE_OPERATOR) {
		return 9;
	    }
	    else if(operator == BasicOperation.SQ_ROOT_OPERATOR) {
		return 50;
	    }
	    else if(operator == BasicOperation.CUBE_ROOT_OPERATOR) {
		return 50;
	    }
	    
	    
	}
	else if(level == QuestionareHandler.LEVEL_MEDIUM) {
	    if(operator == BasicOperation.ADDITION_OPERATOR || operator == BasicOperation.SUBTRACTION_OPERATOR) {
		return 25;
	    }
	    else if(operator == BasicOperation.MULTIPLICATION_OPERATOR || operator == BasicOperation.DIVISION_OPERATOR) {
		return 7;
	    }
	    else if(operator == BasicOperation.PERCENTAGE_OPERATOR) {
		return 9;
	    }
	    else if(operator == BasicOperation.SQ_ROOT_OPERATOR) {
		return 70;
	    }
	    else if(operator == BasicOperation.CUBE_ROOT_OPERATOR) {
		return 70;
	    }
	}
	else {
	    if(operator == BasicOperation.ADDITION_OPERATOR || operator == BasicOperation.SUBTRACTION_OPERATOR) {
		return 35;
	    }
	    else if(operator == BasicOperation.MULTIPLICATION_OPERATOR || operator == BasicOperation.DIVISION_OPERATOR) {
		return 7;
	    }
	    else if(operator == BasicOperation.PERCENTAGE_OPERATOR) {
		return 9;
	    }
	    else if(operator == BasicOperation.SQ_ROOT_OPERATOR) {
		return 100;
	    }
	    else if(operator == BasicOperation.CUBE_ROOT_OPERATOR) {
		return 100;
	    }
	}
	
	return 7;
    }
    
    /**
     * Upper bound for an answer, chosen the same way as getOperandMaxValue. Addition (40, 80,
     * 120), subtraction (20, 40, 60) and multiplication (49, 81, 121) grow with level; division,
     * percentage, square root and cube root keep 7, 30, 5 and 3 on all levels. Unmatched operators
     * return 7.
     */
    public static int getAnswerMaxValue(int level, int operator) {
	if(level == QuestionareHandler.LEVEL_EASY) {
	    if(operator == BasicOperation.ADDITION_OPERATOR) {
		return 40;
	    }
	    else if(operator == BasicOperation.SUBTRACTION_OPERATOR) {
		return 20;
	    }
	    else if(operator == BasicOperation.MULTIPLICATION_OPERATOR) {
		return 49; // (7 * 7) = 49
	    }
	    else if(operator == BasicOperation.DIVISION_OPERATOR) {
		return 7;
	    }
	    else if(operator == BasicOperation.PERCENTAGE_OPERATOR) {
		return 30;
	    }
	    else if(operator == BasicOperation.SQ_ROOT_OPERATOR) {
		return 5;
	    }
	    else if(operator == BasicOperation.CUBE_ROOT_OPERATOR) {
		return 3;
	    }
	}
	else if(level == QuestionareHandler.LEVEL_MEDIUM) {
	    if(operator == BasicOperation.ADDITION_OPERATOR) {
		return 80;
	    }
	    else if(operator == BasicOperation.SUBTRACTION_OPERATOR) {
		return 40;
	    }
	    else if(operator == BasicOperation.MULTIPLICATION_OPERATOR) {
		return 81;
	    }
	    else if(operator == BasicOperation.DIVISION_OPERATOR) {
		return 7;
	    }
	    else if(operator == BasicOperation.PERCENTAGE_OPERATOR) {
		return 30;
	    }
	    else if(operator == BasicOperation.SQ_ROOT_OPERATOR) {
		return 5;
	    }
	    else if(operator == BasicOperation.CUBE_ROOT_OPERATOR) {
		return 3;
	    }
	}
	else {
	    if(operator == BasicOperation.ADDITION_OPERATOR) {
		return 120;
	    }
	    else if(operator == BasicOperation.SUBTRACTION_OPERATOR) {
		return 60;
	    }
	    else if(operator == BasicOperation.MULTIPLICATION_OPERATOR) {
		return 121;
	    }
	    else if(operator == BasicOperation.DIVISION_OPERATOR) {
		return 7;
	    }
	    else if(operator == BasicOperation.PERCENTAGE_OPERATOR) {
		return 30;
	    }
	    else if(operator == BasicOperation.SQ_ROOT_OPERATOR) {
		return 5;
	    }
	    else if(operator == BasicOperation.CUBE_ROOT_OPERATOR) {
		return 3;
	    }
	}

	return 7;
    }

}
