package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Attacking p1 warden", priority = 10)
public class AttackP1Warden extends WardenTaskBase {
    // Constant table filled in by initInts()
    private static int[] ints;
    // Decoded string table filled in by initStrings()
    private static String[] strings;

    static {
        initInts();
        initStrings();
    }

    private static void initInts() {
        ints = new int[9];
        ints[0] = "  ".length() & ("  ".length() ^ -" ".length());
        ints[1] = " ".length();
        ints[2] = 0x8a ^ 0x96;
        ints[3] = "  ".length();
        ints[4] = ~0x1210 & 0x3ffd;
        ints[5] = ~0x4015 & 0x6dff;
        ints[6] = ~0x4003 & 0x6def;
        ints[7] = -(~0x5c0 & 0x17d7) & (~0x4000 & 0x7fff);
        ints[8] = "   ".length();
    }

    private static void initStrings() {
        strings = new String[ints[8]];
        strings[ints[0]] = decrypt("lBwjppY27wk=", "VfPNq");
        strings[ints[1]] = decrypt("RQuSwuuufag=", "irGiK");
        strings[ints[3]] = decrypt("d8DujcG4RfWHVcROeWp0VbnnfhTKTEoa", "noGCl");
    }

    @Override
    public boolean execute() {
        final NPC nearestWarden = this.getNearestWarden();
        if (isNull(nearestWarden)) {
            return ints[0] != 0;
        }
        final String[] array = new String[ints[1]];
        array[ints[0]] = strings[ints[0]];
        if (isZero(nearestWarden.hasAction(array) ? 1 : 0)) {
            return ints[0] != 0;
        }
        this.prepareAttack();
        delay(ints[2]);
        nearestWarden.interact(strings[ints[1]]);
        return ints[1] != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    @Inject
    protected AttackP1Warden(final Client client, final TaskContext taskContext, final TOAConfig toaConfig) {
        super(client, taskContext, toaConfig);
    }

    // Decodes a Base64 string encrypted with Blowfish, keyed by the MD5 digest of the key string
    private static String decrypt(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(ints[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean notEqual(final int a, final int b) {
        return a != b;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isEqual(final int a, final int b) {
        return a == b;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        final String[] array = new String[ints[1]];
        array[ints[0]] = strings[ints[3]];
        final NPC nearest = NPCs.getNearest(array);
        if (isNull(nearest)) {
            return config.mageP2Warden();
        }
        final int id = nearest.getId();
        if (notEqual(id, ints[4]) && !isEqual(id, ints[5])) {
            if (notEqual(id, ints[6]) && !isEqual(id, ints[7])) {
                return config.mageP2Warden();
            }
            return config.mageP2Warden();
        }
        return config.rangedP2Warden();
    }
}
