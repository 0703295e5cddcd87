package toa.tasks;

// Maps each Element ordinal to a 1-based case number; constants missing at runtime are skipped
class AttackTypeMapping {
    private static int[] intConstants;
    static final int[] switchMap;

    static {
        initIntConstants();
        switchMap = new int[Element.values().length];
        all: {
            death: {
                try {
                    switchMap[Element.DEATH.ordinal()] = intConstants[0];
                } catch (NoSuchFieldError ex) {
                    break death;
                }
                "".length();
                if ((0x63 ^ 0x67) < "  ".length()) {
                    break all;
                }
            }
            fire: {
                try {
                    switchMap[Element.FIRE.ordinal()] = intConstants[1];
                } catch (NoSuchFieldError ex) {
                    break fire;
                }
                "".length();
                if ("  ".length() < 0) {
                    break all;
                }
            }
            air: {
                try {
                    switchMap[Element.AIR.ordinal()] = intConstants[2];
                } catch (NoSuchFieldError ex) {
                    break air;
                }
                "".length();
                if ("   ".length() == 0) {
                    break all;
                }
            }
            lightning: {
                try {
                    switchMap[Element.LIGHTNING.ordinal()] = intConstants[3];
                } catch (NoSuchFieldError ex) {
                    break lightning;
                }
                "".length();
                if (-" ".length() != -" ".length()) {}
            }
        }
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = " ".length();
        intConstants[1] = "  ".length();
        intConstants[2] = "   ".length();
        intConstants[3] = 0x2e ^ 0x2a;
    }
}
