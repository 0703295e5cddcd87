package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class TaskBase extends BaseTask {
    private static final int BABA_REGION;
    protected static final int BABA_NPC_ID;
    protected static final Point southEastSpot;
    protected static final Point southWestSpot;
    protected static final Point northOuterSpot;
    protected static final Point northEastSpot;
    protected static final Point northWestSpot;
    protected static final Point northSpot;
    protected static final Point centerSpot;
    private static final int[] babaNpcIds;

    protected TaskBase(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public boolean isRoomActive() {
        return hasNpc(babaNpcIds);
    }

    public abstract boolean isTaskComplete();

    @Override
    public boolean execute() {
        return isTaskComplete();
    }

    @Override
    public int getRegionId() {
        return BABA_REGION;
    }

    @Override
    public boolean leaveRoom() {
        if (isNonZero(super.leaveRoom() ? 1 : 0)) {
            return true;
        }

        if (isNonZero(Dialog.isOpen() ? 1 : 0) && isNonZero(Dialog.canContinue() ? 1 : 0)) {
            Dialog.continueSpace();
            return true;
        }

        NPC npc = NPCs.getNearest(new String[] {
                stringTable[4],
                stringTable[5]
        });

        if (isNull(npc)) {
            return false;
        }

        if (isNonZero(npc.hasAction(new String[] { stringTable[6] }) ? 1 : 0)) {
            npc.interact(stringTable[7]);
        } else {
            npc.interact(stringTable[8]);
        }

        return true;
    }

    @Override
    public boolean startRoom() {
        TileObject object = TileObjects.getNearest(new String[] { stringTable[2] });

        if (isNull(object)) {
            return false;
        }

        prepareAttack();

        object.interact(stringTable[3]);

        return true;
    }

    // Tier from the ratio of the two varbits: 1 above 66%, 2 above 33%, else 3.
    public int getProgressTier() {
        int progress = Vars.getBit(PROGRESS_VARBIT);
        int maxProgress = Vars.getBit(PROGRESS_MAX_VARBIT);
        int progressTier = 3;

        double percent = progress / (double) maxProgress * 100;

        if (isPositive(compareDoubles(percent, 66.0))) {
            progressTier = 1;
        } else if (isPositive(compareDoubles(percent, 33.0))) {
            progressTier = 2;
        }

        return progressTier;
    }

    public NPC getNearestNpc() {
        return NPCs.getNearest(babaNpcIds);
    }

    @Override
    public boolean isRoomFinished() {
        NPC target =
                NPCs.getNearest(
                        new String[] { stringTable[0], stringTable[1] });

        if (isNotNull(target) && isNonZero(Reachable.isInteractable(target) ? 1 : 0)) {
            return true;
        }

        return false;
    }

    private static final int PROGRESS_VARBIT = 6099;
    private static final int PROGRESS_MAX_VARBIT = 6100;

    private static final String[] stringTable;


    private static String decryptCipher(String cipherText, String secretKey) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] plainText =
                    cipher.doFinal(
                            Base64.getDecoder()
                                    .decode(cipherText.getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String cipherText, String secretKey) {
        try {
            byte[] bytes = MessageDigest.getInstance("")
                    .digest(secretKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec =
                    new SecretKeySpec(Arrays.copyOf(bytes, 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] plainText =
                    cipher.doFinal(
                            Base64.getDecoder()
                                    .decode(cipherText.getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decoded = new StringBuilder();

        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(decoded);
    }

    static {
        stringTable = new String[9];
        stringTable[0] = xorDecode("", "");
        stringTable[1] = decryptCipher("", "");
        stringTable[2] = decryptCipher("", "");
        stringTable[3] = xorDecode("", "");
        stringTable[4] = xorDecode("", "");
        stringTable[5] = decryptDes("", "");
        stringTable[6] = xorDecode("", "");
        stringTable[7] = decryptDes("", "");
        stringTable[8] = decryptDes("", "");

        BABA_REGION = 15188;
        BABA_NPC_ID = 11780;
        southWestSpot = new Point(22, 39);
        northWestSpot = new Point(23, 39);
        northSpot = new Point(42, 39);
        northEastSpot = new Point(42, 35);
        southEastSpot = new Point(41, 39);
        northOuterSpot = new Point(22, 38);
        centerSpot = new Point(33, 37);
        babaNpcIds = new int[] { 11778, 12127, 11780, 11779 };
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static int compareDoubles(double a, double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecSetup() {
        return config.babaSpecialStyle();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.babaAttackStyle();
    }
}
