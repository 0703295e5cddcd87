package toa.tasks;

/**
 * The phase of the Zebak fight a task acts in.
 */
public enum CombatStyle {
    WAVE,
    JUG,
    ATTACK
}
