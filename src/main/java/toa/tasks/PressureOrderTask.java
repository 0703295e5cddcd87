package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Doing pressure order", priority = 5, blocking = true)
public class PressureOrderTask extends AbstractWardenTask
{
    private final Set<WorldPoint> visitedPoints = new HashSet<>();
    private static String[] strings;
    private static int[] ints;

    static
    {
        initInts();
        initStrings();
    }
    
    @Inject
    protected PressureOrderTask(Client client, TaskContext taskContext, TOAConfig config, PathTracker pathTracker)
    {
        super(client, taskContext, config, pathTracker);
    }

    @Override
    public boolean isRoomFinished()
    {
        return intEquals(TileObjects.getAll(ints[2]).size(), ints[3]);
    }

    @Override
    public void reset()
    {
        visitedPoints.clear();
    }

    private static boolean toBoolean(int n)
    {
        return n != 0;
    }

    @Override
    public boolean isRoomActive()
    {
        return toBoolean((TileObjects.getAll(ints[4]).stream().anyMatch(Reachable::isInteractable)) ? 1 : 0);
    }

    @Override
    public boolean canRun()
    {
        final Queue<WorldPoint> pathQueue = this.handler.getPathQueue();
        
        if (!isNotNull(pathQueue) || toBoolean((pathQueue.isEmpty()) ? 1 : 0)) {

            final TileObject source = TileObjects.getNearest(strings[ints[1]]);
            if (isNull(source)) {
                return ints[1] != 0;
            }
            
            source.interact(strings[ints[0]]);
            sleep(ints[5]);
            return ints[0] != 0;
        }

        final WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        final WorldPoint destination = pathQueue.peek();
        
        if (isNotNull(destination) && toBoolean((destination.equals(playerLocation)) ? 1 : 0)) {
            pathQueue.remove();
        }

        Log.info(strings[ints[6]], new Object[]{destination, visitedPoints});

        // Look at the 3x3 area centred on the player
        if (toBoolean(playerLocation.dx(ints[7]).dy(ints[7])
                .createWorldArea(ints[8], ints[8])
                .contains(destination) ? 1 : 0)) {

            Movement.setDestination(destination);
            
        } else {
            final WorldPoint frontier = playerLocation.dx(ints[7]).dy(ints[7])
                    .createWorldArea(ints[8], ints[8])
                    .toWorldPointList().stream()
                    .filter(p -> toBoolean(TileObjects.getAll(ints[4])
                            .stream().noneMatch(o -> o.getWorldLocation().equals(p))
                            ? 1 : 0))
                    .filter(p -> isZero(p.equals(playerLocation) ? 1 : 0))
                    .min(Comparator.comparingInt(p -> p.distanceTo(destination)))
                    .orElse(null);

            Log.info(strings[ints[8]], new Object[]{frontier});
            
            if (isNotNull(frontier)) {
                Movement.setDestination(frontier);
            }
        }
        return ints[0] != 0;
    }

    @Override
    public int getPuzzleX()
    {
        final TileObject source = TileObjects.getNearest(strings[ints[9]]);
        if (!isNotNull(source)) {
            return ints[1];
        }
        return source.getWorldLocation().getX();
    }

    private static boolean isNotNull(Object o)
    {
        return o != null;
    }

    private static boolean isNull(Object o)
    {
        return o == null;
    }

    private static boolean intEquals(int a, int b)
    {
        return a == b;
    }

    private static boolean isLessThan(int a, int b)
    {
        return a < b;
    }

    private static boolean isZero(int n)
    {
        return n == 0;
    }

    private static String decryptDes(final String encrypted,
            final String key)
    {
        try
        {
            final SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                            ints[10]),
                    "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[6], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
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
            cipher.init(ints[6], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encrypted, final String key)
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
        strings = new String[ints[5]];
        strings[ints[1]] = decryptDes("", "");
        strings[ints[0]] = decryptXor("", "");
        strings[ints[6]] = decryptDes("", "");
        strings[ints[8]] = decryptString("", "");
        strings[ints[9]] = decryptString("", "");
    }

    private static void initInts()
    {
        (ints = new int[11])[0] = " ".length();
        ints[1] = (151 + 75 - 216 + 149 ^ 63 + 52 - 19 + 42) & (188 + 206 - 262 + 78 ^ 180 + 167 - 317 + 169 ^ -" ".length());
        ints[2] = -(~0x1E & 0x4AFF) & (~0x402 & 0xFFFF);
        ints[3] = 0xCC ^ 0xA8 ^ (0xE9 ^ 0x84);
        ints[4] = ~0x44E0 & 0xF5FC;
        ints[5] = 128 + 77 - 69 + 15 ^ 92 + 105 - 104 + 53;
        ints[6] = "  ".length();
        ints[7] = -" ".length();
        ints[8] = "   ".length();
        ints[9] = 0x48 ^ 0x4C;
        ints[10] = 0x81 ^ 0x89;
    }
}
