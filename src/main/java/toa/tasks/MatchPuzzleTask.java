package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Doing match puzzle", priority = 50, blocking = true)
public class MatchPuzzleTask extends AbstractWardenTask {

    @Override
    public boolean isRoomFinished() {
        final GroundObject object = findPuzzleObject();
        return (object == null);
    }

    public GroundObject findPuzzleObject() {
        TileObject object = TileObjects.getAll(x -> x.hasAction(strings[2]))
                .stream()
                .min(Comparator.comparingInt(TileObject::getId)
                        .thenComparingInt(x -> x.getWorldLocation().distanceTo(Players.getLocal())))
                .orElse(null);

        return (object instanceof GroundObject) ? (GroundObject) object : null;
    }

    @Override
    public boolean canRun() {
        final GroundObject object = findPuzzleObject();
        if (object == null)
            return false;

        object.interact(strings[1]);
        return true;
    }

    @Override
    public int getPuzzleX() {
        final GroundObject object = findPuzzleObject();
        return (object == null) ? 0 : object.getWorldX();
    }

    @Override
    public boolean isRoomActive() {
        return TileObjects.getAll(strings[0]).stream().anyMatch(Reachable::isInteractable);
    }

    @Inject
    protected MatchPuzzleTask(Client client, TaskContext ctx, TOAConfig config, final PathTracker pathTracker) {
        super(client, ctx, config, pathTracker);
    }

    static {
        initInts();
        initStrings();
    }

    private static int[] ints;

    private static void initInts() {
        ints = new int[5];
        ints[0] = " ".length();
        ints[1] = " ".length() & (("   ".length() << " ".length() | " ".length()) ^ -" ".length());
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = "  ".length() << ((0x72 ^ 0x7a) >> "  ".length());
    }

    private static String[] strings;

    private static void initStrings() {
        strings = new String[ints[3]];
        strings[ints[1]] = decodeXorString("", "");
        strings[ints[0]] = decodeXorString("", "");
        strings[ints[2]] = decryptDes("", "");
    }

    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXorString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[1];
        for (char c : encoded.toCharArray()) {
            output.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(output);
    }
}
