/*
 * Empty class with no fields or methods.
 */
package in.blacklight.m4m.model;

public class TimerAttackLevelWins{
}
