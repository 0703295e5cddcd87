package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling Kephri Prayers", priority = Integer.MAX_VALUE)
public class KephriPrayerTask extends ToaPrayerTask {
    private static String[] strings;
    private int flickTicks = 0;

    static {
        strings = new String[3];
        strings[0] = xorDecode("", "");
        strings[1] = cipherDecode("", "");
        strings[2] = xorDecode("", "");
    }

    @Inject
    public KephriPrayerTask(SquireAutoTOA plugin, TOAConfig config) {
        super(plugin, config);
    }

    @Override
    public PrayerMode getPrayerMode() {
        return PrayerMode.FLICK;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getMapRegion() {
        return 14164;
    }

    @Override
    public boolean shouldPray() {
        return this.plugin.isNearestNpcOneOf(11719, 11720, 11721);
    }

    @Override
    public List<Prayer> getPrayers() {
        if (hasKephriGraphic()) {
            flickTicks = 6;
        }

        if (flickTicks > 0) {
            flickTicks--;
            return List.of(getAttackPrayer(), Prayer.PROTECT_FROM_MAGIC);
        }

        NPC passive = NPCs.getNearest(strings[0]);
        if (passive != null
                && passive.getWorldArea().distanceTo(Players.getLocal()) <= 2
                && Reachable.isInteractable(passive)) {
            return List.of(getAttackPrayer(), Prayer.PROTECT_FROM_MELEE);
        }

        NPC aggressive = NPCs.getNearest(strings[1], strings[2]);
        if (aggressive != null) {
            return List.of(getAttackPrayer(), Prayer.PROTECT_FROM_MISSILES);
        }

        return List.of(getAttackPrayer());
    }

    private boolean hasKephriGraphic() {
        int count = 0;
        for (GraphicsObject graphic : Static.getClient().getGraphicsObjects()) {
            if (graphic.getId() == 2149) {
                count++;
            }
        }

        return count >= 6;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    // Decrypts Base64 input with a key derived from the digest of the given key string
    private static String cipherDecode(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
