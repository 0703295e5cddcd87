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

import net.runelite.api.Prayer;

@TaskDesc(name = "Handling Obelisk Prayers", priority = Integer.MAX_VALUE)
public class ObeliskPrayerTask extends ToaPrayerTask
{
    @Inject
    public ObeliskPrayerTask(final SquireAutoTOA plugin, final TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public boolean shouldPray() {
        return this.plugin.testNearestNpc(npc -> npc.getName().equals(strPool[intPool[1]]));
    }

    private static void initStrPool() {
        strPool = new String[intPool[2]];
        strPool[intPool[1]] = decryptBlowfish("", "");
    }

    private static void initIntPool() {
        intPool = new int[4];
        intPool[0] = (0x7F59 & ~0x4409);
        intPool[1] = ((76 + 18 - 89 + 173 ^ 20 + 10 - -73 + 30) & (122 + 89 - 123 + 50 ^ 125 + 25 - 123 + 162 ^ -" ".length()));
        intPool[2] = " ".length();
        intPool[3] = "  ".length();
    }

    @Override
    public List<Prayer> getPrayers()
    {
        return List.of(this.getAttackPrayer());
    }

    @Override
    public int getMapRegion()
    {
        return intPool[0];
    }

    @Override
    public PrayerMode getPrayerMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public boolean isEnabled()
    {
        return this.shouldPray();
    }

    private static String decryptBlowfish(String text, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intPool[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int[] intPool;

    static {
        initIntPool();
        initStrPool();
    }

    private static String[] strPool;
}
