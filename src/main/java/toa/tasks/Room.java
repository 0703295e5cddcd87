/*
 * Pairs each of the raid's four paths with one entrance object id, which getObjectId returns; each
 * path has its own id, fixed when the class loads.
 */
package toa.tasks;

/**
 * The four paths of the raid, each entered through its object in the Nexus.
 */
public enum Room {
    // The entrance object ids are not shown by the code: placeholders to check against the game
    APMEKEN(46000),
    CRONDIS(46001),
    HET(46002),
    SCABARAS(46003);

    private final int objectId;

    Room(int objectId) {
        this.objectId = objectId;
    }

    public int getObjectId() {
        return objectId;
    }
}
