package toa.tasks;

import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

public class NpcState {
    private static int[] intConstants;

    static {
        initIntConstants();
        lowIdConstant = intConstants[0];
        highIdConstant = intConstants[1];
        projectileIds = List.of(intConstants[2], intConstants[3]);
    }

	public static final int lowIdConstant;
	public static final int highIdConstant;
	public static final List<Integer> projectileIds;
	
	public static void setPreviousPoint(WorldPoint value) {
		previousPoint = value;
	}

	public static WorldPoint getCurrentPoint() {
		return currentPoint;
	}

	public static void setNpcs(List<NPC> value) {
		npcs = value;
	}

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = ~0x1030 & 0x18B5;
        intConstants[1] = ~0x4220 & 0x6FF5;
        intConstants[2] = ~0x450 & 0xCDB;
        intConstants[3] = ~0x4153 & 0x49DF;
    }

    public static void setCurrentPoint(WorldPoint value) {
		currentPoint = value;
	}

	public static WorldPoint getPreviousPoint() {
		return previousPoint;
	}

	public static void setHiddenNpcs(List<NPC> value) {
		hiddenNpcs = value;
	}

	public static List<NPC> getNpcs() {
		return npcs;
	}

	public static List<NPC> getHiddenNpcs() {
		return hiddenNpcs;
	}

    public static void clearState() {
		previousPoint = null;
		currentPoint = null;
		npcs = null;
		hiddenNpcs = null;
	}

	private static WorldPoint previousPoint;
	private static WorldPoint currentPoint;
	private static List<NPC> npcs;
	private static List<NPC> hiddenNpcs;
	
}
