package toa.tasks;

/**
 * The phase of the Kephri fight a task acts in.
 */
public enum AttackStyle {
    ATTACK,
    SWARM
}
