package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import net.runelite.api.Client;

public abstract class ConfiguredTask extends BaseTask {

	private static int[] constants;

    static {
        initConstants();
        constantFive = constants[5];
        constantFour = constants[4];
        constantTwo = constants[2];
        region = constants[0];
        constantThree = constants[3];
    }

    private static boolean isZero(int value) {
        return value == 0;
    }
    protected static final int constantFive;
    protected static final int constantFour;
    protected final TOAConfig config;
    protected static final int constantTwo;
    private static final int region;
    protected static final int constantThree;

	public boolean run() {
		if (isZero(isInMapRegion(region) ? 1 : 0)) {
			return constants[1] != 0;
		}
		return performTask();
	}
	
	public abstract boolean performTask();

	@Inject
	protected ConfiguredTask(Client client, TOAConfig config) {
		super(client);
		this.config = config;
	}

    private static void initConstants() {
        constants = new int[6];
        constants[0] = ~0x4070 & 0x74FE;
        constants[1] = (58 + 80 - 23 + 30 ^ 149 + 59 - 65 + 31) & (0x42 ^ 0x6B ^ (0x4A ^ 0x5C) ^ -" ".length());
        constants[2] = "   ".length();
        constants[3] = -(~0x2D00 & 0x7DA6) & (~0x2D00 & 0x7FFF);
        constants[4] = 0x8B ^ 0x8D;
        constants[5] = ~0x21A5 & 0x30421E5;
    }
}
