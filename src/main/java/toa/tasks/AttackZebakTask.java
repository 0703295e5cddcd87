package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Gear;

@TaskDesc(
        name = "Attacking Zebak",
        priority = 10
)
public class AttackZebakTask extends WaveTask {
    private static final Point zebakTile = new Point(21, 32);

    @Override
    public boolean isComplete() {
        NPC zebak = getNearestTarget();
        if (zebak == null) {
            return (" ".length() & "  ".length()) != 0;
        }

        Player local = Players.getLocal();

        boolean wearingSwapGear = Gear.isEquipped(Gear.matching(config.gearSwapZebak()));
        if (local.getInteracting() != null && wearingSwapGear) return (" ".length() & "  ".length()) != 0;

        int distToZebak = local.distanceTo(toWorldPoint(zebakTile));

        if (!canAttack(zebak, true) && distToZebak > getAttackRange() && getPhase() != CombatStyle.ATTACK) {
            return (" ".length() & "  ".length()) != 0;
        }

        zebak.interact(decodeString("", ""));
        return " ".length() != 0;
    }

    @Inject
    protected AttackZebakTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String decodeString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder extKey = new StringBuilder();
        char[] xorChars = key.toCharArray();
        int keyIndex = 0;
        char[] dataChars = encoded.toCharArray();
        int charCount = dataChars.length;
        int idx = 0;
        do {
            if (!(idx < charCount))
                break;
            char ch = dataChars[idx];
            extKey.append((char) (ch ^ xorChars[keyIndex % xorChars.length]));
            "".length();
            ++keyIndex;
            ++idx;
            "".length();
        } while (((87 + 189 - 73 + 18 ^ 24 + 61 + 33 + 37) & (0x69 ^ 0x75 ^ (0xc6 ^ 0xea) ^ -" ".length())) != 
(133 + 56 - 148 + 108 ^ 27 + 21 + 91 + 93));
        return String.valueOf(extKey);
    }
}
