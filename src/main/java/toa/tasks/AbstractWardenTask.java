package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

public abstract class AbstractWardenTask extends BaseTask
{

    protected AbstractWardenTask(Client client, TaskContext taskContext, TOAConfig config, PathTracker pathHandler)
    {
        super(client, taskContext, config);
        this.handler = pathHandler;
    }

    public abstract boolean canRun();

    @Override
    public void reset()
    {
        handler.reset();
    }

    @Override
    public boolean startRoom()
    {
        TileObject nearest = TileObjects.getNearest(STRINGS[2]);
        if (nearest != null && Reachable.isInteractable(nearest))
        {
            nearest.interact(STRINGS[3]);
            return true;
        }
        return false;
    }

    @Override
    public boolean isRoomActive()
    {
        return !isRoomFinished();
    }

    @Override
    public boolean isRoomFinished()
    {
        return false;
    }

    @Override
    public boolean execute()
    {
        TileObject obj = TileObjects.getNearest(object -> object.getName().equals(STRINGS[4])
                && object.hasAction(STRINGS[5])
                && object.getWorldX() > client.getLocalPlayer().getWorldX());
        if (obj != null)
        {
            obj.interact(STRINGS[0]);
            return true;
        }
        TileObject door = TileObjects.getNearest(object -> object.getId() == 45335
                && object.getWorldX() > client.getLocalPlayer().getWorldX());
        if (door == null)
        {
            return false;
        }
        // Look for a second object with the same id in the same column
        TileObject otherDoor = TileObjects.getNearest(object -> object.getId() == 45335
                && object.getWorldX() == door.getWorldX()
                && object != door);
        if (otherDoor == null)
        {
            Log.info(STRINGS[1], new Object[] { Integer.valueOf(door.getWorldX()) });
            handler.setDoorX(door.getWorldX());
        }
        return (getPuzzleX() <= handler.getStage() ? false : canRun());
    }

    public abstract int getPuzzleX();

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.rangedP2Warden();
    }

    @Override
    public int getRegionId()
    {
        return REGION_ID;
    }

    protected final PathTracker handler;
    private static String[] STRINGS;
    protected static final int REGION_ID = 14162;

    static
    {
        initStrings();
    }

    private static String decryptDes(String ciphertext, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] encryptedBytes = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] arrayOfChar1;
        int j = (arrayOfChar1 = input.toCharArray()).length;
        for (int i = 0; i < j; i++) {
            char c = arrayOfChar1[i];
            sb.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(sb);
    }

    private static String decryptAes(String ciphertext, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decryptedData = cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes the string table used by this task
    private static void initStrings() {
        STRINGS = new String[6];
        STRINGS[0] = decryptDes("", "");
        STRINGS[1] = decodeXor("", "");
        STRINGS[2] = decryptAes("", "");
        STRINGS[3] = decryptAes("", "");
        STRINGS[4] = decodeXor("", "");
        STRINGS[5] = decodeXor("", "");
    }

}
