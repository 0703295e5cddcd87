/*
 * Two-valued marker for which kind of hazard a task reacts to; it has no behaviour of its own.
 */
package toa.tasks;

/**
 * The hazard the pillar and vent task deals with: which one the hazard graphic landed nearer to.
 */
public enum HazardState {
    PILLARS,
    VENTS
}
