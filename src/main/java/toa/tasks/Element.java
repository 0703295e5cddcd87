package toa.tasks;

/**
 * The four elements an attack can be of.
 */
public enum Element {
    DEATH,
    FIRE,
    AIR,
    LIGHTNING
}
