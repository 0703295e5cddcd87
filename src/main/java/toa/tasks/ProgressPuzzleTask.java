package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Progress Puzzle")
public class ProgressPuzzleTask extends AbstractWardenTask
{
    private static int[] ints;
    private static String[] strings;

    static
    {
        initInts();
        initStrings();
    }

    @Inject
    protected ProgressPuzzleTask(Client client, TaskContext taskContext, TOAConfig config, PathTracker pathTracker)
    {
        super(client, taskContext, config, pathTracker);
    }

    @Override
    public boolean canRun()
    {
        final TileObject wall = TileObjects.getNearest(strings[ints[1]]);
        if (isNull(wall)) {
            return ints[1] != 0;
        }

        final int playerX = client.getLocalPlayer().getWorldX();
        if (isLessThan(wall.getWorldX(), playerX)) {
            if (toBoolean(Players.getLocal().isMoving() ? 1 : 0)) {
                return ints[1] != 0;
            }

            if (isGreaterOrEqual(playerX, this.handler.getX())) {
                return ints[1] != 0;
            }

            final TileObject lever = TileObjects.getNearest(object -> object.getName().equals(strings[ints[6]]));
            if (isNotNull(lever) && isLessOrEqual(Math.abs(lever.getWorldX() - this.handler.getX()), ints[2])) {
                lever.interact(strings[ints[0]]);
                return ints[0] != 0;
            }

            final TileObject head = TileObjects.getNearest(strings[ints[3]]);
            if (isNotNull(head) && isLessThan(head.getWorldX(), this.handler.getX())
                    && isLessOrEqual(Math.abs(head.getWorldX() - this.handler.getX()), ints[4])) {
                head.interact(strings[ints[2]]);
                return ints[0] != 0;
            }

            return ints[1] != 0;
        }

        wall.interact(strings[ints[5]]);
        return ints[0] != 0;
    }

    private static boolean toBoolean(int n)
    {
        return n != 0;
    }

    @Override
    public int getPuzzleX()
    {
        return this.handler.getX() + ints[0];
    }

    private static boolean isNull(Object o)
    {
        return o == null;
    }

    private static boolean isGreaterOrEqual(int a, int b)
    {
        return a >= b;
    }

    private static boolean isNotNull(Object o)
    {
        return o != null;
    }

    private static boolean isLessOrEqual(int a, int b)
    {
        return a <= b;
    }

    private static boolean isLessThan(int a, int b)
    {
        return a < b;
    }

    private static String decryptXor(String encrypted,
            final String key)
    {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int n = ints[1];
        final char[] encryptedChars = encrypted.toCharArray();
        for (int length = encryptedChars.length, i = ints[1]; isLessThan(i, length); ++i)
        {
            final char c = encryptedChars[i];
            sb.append((char)(c ^ keyChars[n % keyChars.length]));
            ++n;
        }
        return String.valueOf(sb);
    }

    // Strings are stored encrypted and decoded at class load
    private static void initStrings()
    {
        strings = new String[ints[4]];
        strings[ints[1]] = decryptXor("", "");
        strings[ints[0]] = decryptString("", "");
        strings[ints[3]] = decryptDes("", "");
        strings[ints[2]] = decryptXor("", "");
        strings[ints[5]] = decryptXor("", "");
        strings[ints[6]] = decryptDes("", "");
    }

    private static void initInts()
    {
        (ints = new int[8])[0] = " ".length();
        ints[1] = (0x36 ^ 0x11) & ~(0xE5 ^ 0xC2);
        ints[2] = "   ".length();
        ints[3] = "  ".length();
        ints[4] = 0x13 ^ 0x15;
        ints[5] = 0x84 ^ 0x80;
        ints[6] = 0xE5 ^ 0xB0 ^ (0xD2 ^ 0x82);
        ints[7] = 0xB1 ^ 0xC0 ^ (0xF2 ^ 0x8B);
    }

    private static String decryptString(final String encrypted,
            final String key)
    {
        try
        {
            final SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String encrypted,
            final String key)
    {
        try
        {
            final SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                            ints[7]),
                    "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
