package toa.tasks;

/**
 * How a prayer task keeps its prayers up.
 */
public enum PrayerMode {
    // Flicks the prayers each tick
    FLICK,
    // Turns the prayers on and keeps them on
    TOGGLE,
    // Does not pray
    NONE
}
