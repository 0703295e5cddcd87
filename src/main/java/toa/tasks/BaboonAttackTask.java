package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Attacking Baboons", priority = 10, blocking = true, register = true)
public class BaboonAttackTask extends TaskBase
{
    private static int[] intConstants;
    private static String[] stringConstants;

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.babaBaboonAttackStyle();
    }
    
    @Inject
    protected BaboonAttackTask(final Client client, final TaskContext context, final TOAConfig config)
    {
        super(client, context, config);
    }
    
    @Override
    @Subscribe
    public void onChatMessage(final ChatMessage chatMessage)
    {
        if (chatMessage.getMessage().contains(BaboonAttackTask.stringConstants[BaboonAttackTask.intConstants[2]])) {
            sleep(BaboonAttackTask.intConstants[3]);
        }
    }
    
    @Override
    public boolean isTaskComplete() {
        if (isNonZero(config.redX() ? 1 : 0)) {
            return BaboonAttackTask.intConstants[0] != 0;
        }
        final NPC nearestNpc = NPCs.getNearest(npc -> npc.getName().equals(BaboonAttackTask.stringConstants[BaboonAttackTask.intConstants[5]]) && isZero(npc.isDead() ? 1 : 0));
        if (isNull(nearestNpc)) {
            return BaboonAttackTask.intConstants[0] != 0;
        }
        final NPC referenceNpc = NPCs.getNearest(npc -> npc.getName().contains(BaboonAttackTask.stringConstants[BaboonAttackTask.intConstants[4]]));
        if (isNotNull(referenceNpc) && isGreater(nearestNpc.distanceTo(referenceNpc), BaboonAttackTask.intConstants[1])) {
            return BaboonAttackTask.intConstants[0] != 0;
        }
        prepareAttack();
        nearestNpc.interact(BaboonAttackTask.stringConstants[BaboonAttackTask.intConstants[0]]);
        return BaboonAttackTask.intConstants[2] != 0;
    }
    
    static {
        initIntConstants();
        initStringConstants();
    }
    
    private static void initStringConstants() {
        (stringConstants = new String[BaboonAttackTask.intConstants[6]])[BaboonAttackTask.intConstants[0]] = xorDecrypt("", "");
        BaboonAttackTask.stringConstants[BaboonAttackTask.intConstants[2]] = cipherDecrypt("", "");
        BaboonAttackTask.stringConstants[BaboonAttackTask.intConstants[4]] = desDecrypt("", "");
        BaboonAttackTask.stringConstants[BaboonAttackTask.intConstants[5]] = xorDecrypt("", "");
    }
    
    private static void initIntConstants() {
        (intConstants = new int[7])[0] = (0xc8 ^ 0xaa ^ (0x5d ^ 0x2a)) & (73 + 116 - 136 + 134 ^ 170 + 23 - 79 + 60 ^ -" ".length());
        BaboonAttackTask.intConstants[1] = 0xbc ^ 0xa3 ^ (0xac ^ 0xbb);
        BaboonAttackTask.intConstants[2] = " ".length();
        BaboonAttackTask.intConstants[3] = 0xbb ^ 0xa4 ^ (0x22 ^ 0x38);
        BaboonAttackTask.intConstants[4] = "  ".length();
        BaboonAttackTask.intConstants[5] = "   ".length();
        BaboonAttackTask.intConstants[6] = 0x85 ^ 0x81;
    }
    
    // Base64-decodes the text, then XORs it with the repeating key
    private static String xorDecrypt(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = BaboonAttackTask.intConstants[0];
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        int i = BaboonAttackTask.intConstants[0];
        while (isLess(i, length)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (" ".length() < 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    private static boolean isLess(final int a, final int b) {
        return a < b;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    // Decrypts Base64 text with a DES key taken from the first bytes of the key's digest
    private static String desDecrypt(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), intConstants[1]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    // Decrypts Base64 text with a key made from the digest of the given key string
    private static String cipherDecrypt(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    private static boolean isGreater(final int a, final int b) {
        return a > b;
    }
}
