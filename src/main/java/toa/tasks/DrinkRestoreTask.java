/*
 * Drinks a matching restore potion when prayer is low or a combat stat is drained, but only during
 * a boss encounter. run() first looks for a drain: boosted prayer at or below 20, or boosted
 * Strength, Magic or Ranged below its real level. It then needs a boss room, found by getBossId()
 * > 0 or by a nearby NPC offering the action strings[3]. With a known boss it also needs
 * getBitValue() above zero, and varbit 14344 must be 0. The drink is the first item in
 * ItemGroup.TEARS_OF_ELIDINIS or named with strings[1] or strings[2], used with strings[0], then
 * gated and recorded through ItemTracker.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking restore", priority = 85)
public class DrinkRestoreTask extends BaseTask {

    private final ItemTracker itemTracker;


    @Inject
    protected DrinkRestoreTask(Client client, ItemTracker itemTracker) {
        super(client);
        this.itemTracker = itemTracker;
    }

    @Override
    public boolean run() {

        Skill[] restores = {Skill.STRENGTH, Skill.MAGIC, Skill.RANGED};

        // Prayer alone triggers at 20 or below: 20 counts, 21 does not.
        boolean anyDrain = (Skills.getBoostedLevel(Skill.PRAYER) <= 20);

            // Example: real Strength 99 with boosted 95 sets anyDrain even at full prayer; a boost
            // above the real level, such as 110 over 99, does not count.
            for (Skill stat : restores) {
                if (client.getBoostedSkillLevel(stat) < client.getRealSkillLevel(stat)) {
                    anyDrain = true;
                    break;
                }
            }

        if (!anyDrain) {
            return false;
        }

        boolean inBossRoom = false;
        // The NPC lookup runs only when getBossId() is 0 or less, because || short-circuits.
        if ((this.getBossId() > 0)
                || NPCs.getNearest(npc -> npc.hasAction(strings[3])) != null) {
            inBossRoom = true;
        }

        if (!inBossRoom) {
            return false;
        }

        // When a boss id is known, a getBitValue() of 0 or below blocks drinking; if the room was
        // found only through the NPC action, this check is skipped.
        if (this.getBossId() > 0 && this.getBitValue() <= 0) {
            return false;
        }

        // Skip while this varbit is set
        if (Vars.getBit(14344) > 0) {
            return false;
        }

            // Unlike the prayer task, only two name strings are matched here.
            Item restorePot = Inventory.getFirst(item ->
                    ItemGroup.TEARS_OF_ELIDINIS.contains(item.getId()) ||
                            item.getName().contains(strings[1]) ||
                            item.getName().contains(strings[2]));
            // Returns true only when a drink was issued; otherwise it returns false and records
            // nothing.
            if (restorePot != null && itemTracker.isBothCooldownsOver()) {
                restorePot.interact(strings[0]);
                this.itemTracker.recordInteractTick();
                return true;
            }

        return false;
    }


    private static String[] strings;

    private static int[] constants;

    static {
        // initConstants must run first, since initStrings sizes and indexes the table through
        // constants.
        DrinkRestoreTask.initConstants();
        DrinkRestoreTask.initStrings();
    }

    private static void initConstants() {
        constants = new int[8];
        constants[0] = 3;
        // 0 & x is 0, so constants[1] is index 0; constants[0] = 3 and constants[6] = 4 are the
        // last index and the size of the string table, and constants[7] = 8 is the DES key length.
        constants[1] = 0 & (53 ^ 103);
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 20;
        constants[5] = ~1061 & 15405;
        constants[6] = 4;
        constants[7] = 8;
    }

    // Decodes the string table used by run()
    private static void initStrings() {
        // Slot 0 is filled by xorDecode, slot 1 by Blowfish, and slots 2 and 3 by DES with
        // different keys; the cipher decoders leave null in a slot when they throw.
        strings = new String[constants[6]];
        strings[constants[1]] = xorDecode("", "");
        strings[constants[2]] = decryptBlowfish("", "");
        strings[constants[3]] = decryptDes("", "sruex");
        strings[constants[0]] = decryptDes("", "SodaR");
    }

    /**
     * Blowfish accepts variable-length keys, so the full digest is used untruncated; errors are
     * printed and yield null.
     */
    private static String decryptBlowfish(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // constants[3] is Cipher.DECRYPT_MODE
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs each char with the key char at keyIndex % key
     * length; a 2-char key applies key chars 0, 1, 0, 1 to input chars 0 to 3.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = constants[1];

        while (i < length) {
            char c = chars[i];
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }

        return String.valueOf(result);
    }

    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
