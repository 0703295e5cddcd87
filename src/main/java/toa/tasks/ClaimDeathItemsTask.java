package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.RunePouch;
import net.unethicalite.api.magic.RunePouch.RuneSlot;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(
        name = "Claiming Death Items",
        priority = 100,
        blocking = true,
        register = true
)
public class ClaimDeathItemsTask extends ConfiguredTask
{

    private static final int DEATH_CHEST_ID = 46078;

    private static final String[] stringTable = new String[17];

    static
    {
        stringTable[6] = decodeXor7("", "");
        stringTable[9] = decodeXor7("", "");
        stringTable[12] = decodeXor7("", "");
        stringTable[13] = decryptDes27("", "");
        stringTable[14] = decodeXor7("", "");
        stringTable[15] = decryptCipher("", "");
        stringTable[16] = decryptDes27("", "");
    }

    private boolean needsRescan;

    private final TaskContext taskContext;

    @Inject
    protected ClaimDeathItemsTask(Client client, TOAConfig config, TaskContext taskContext) {
        super(client, config);
        this.taskContext = taskContext;
    }

    @Override
    public boolean performTask()
    {
        if (isZero(needsRescan ? 1 : "".length()))
        {
            return "".length() != 0;
        }
        else if (isNonZero((Bank.isPinWindowOpen()) ? 1 : "".length()))
        {
            Log.info(decryptDes27("",
                    ""));
            return " ".length() != 0;
        }
        else if (isNonZero((Dialog.canContinue()) ? 1 : "".length()))
        {
            needsRescan = "".length() != 0;
            return "".length() != 0;
        }
        else if (isNonZero(Dialog.isViewingOptions() ? 1 : "".length()))
        {
            Dialog.chooseOption("  ".length());
            "".length();
            return " ".length() != 0;
        }
        else if (isNonZero((Inventory.isFull()) ? 1 : "".length()))
        {

            final var loadout = config.kephriMelee();

            final var itemsToRestore = taskContext.getItemIds(loadout);
            if (isNonZero((Inventory.contains(itemsToRestore)) ? 1 : "".length()))
            {
                Log.info(decryptDes27("",
                        ""));
                taskContext.equip(itemsToRestore);
            }
            else
            {
                Log.info(decryptDes27("",
                        ""));
                fillRunePouch();
            }

            return " ".length() != 0;
        }

        final var itemPickerWidget = Widgets.get(602, "   ".length());
        if (isZero((Widgets.isVisible(itemPickerWidget)) ? 1 : "".length()))
        {

            Log.info(decodeXor7("", ""));

            final var deathChest = TileObjects.getNearest(new int[]
            { DEATH_CHEST_ID });
            if (isNull(deathChest))
            {
                return "".length() != 0;
            }

            deathChest.interact(decodeXor7("", ""));
            return " ".length() != 0;
        }

        final var itemChildren = itemPickerWidget.getChildren();
        if (isNotNull(itemChildren) && isNonZero(itemChildren.length) && !isNonZero((noneVisible(itemChildren)) ? 1 : "".length()))
        {

            final var claimX = Widgets.get(602, 6);
            if (isNonZero((Widgets.isVisible(claimX)) ? 1 : "".length()))
            {
                if (isNonZero((claimX.hasAction(stringTable[6])) ? 1 : "".length()))
                {
                    Log.info(decodeXor7("", ""));
                    claimX.interact(decodeXor7("", ""));
                    return " ".length() != 0;
                }
            }


            if (isNonZero((Widgets.isVisible(claimX)) ? 1 : "".length()))
            {
                if (isNonZero((claimX.hasAction(stringTable[9])) ? 1 : "".length()))
                {
                    Log.info(decryptDes27("",
                            ""));
                    claimX.interact(decryptCipher("",
                            ""));
                    return " ".length() != 0;
                }
            }

            return "".length() != 0;
        }
        else
        {
            Log.info(decryptDes27("",
                    ""));
            needsRescan = "".length() != 0;
        }

        return " ".length() != 0;
    }

    // Returns false as soon as one of the widgets is visible, true when none is
    private boolean noneVisible(Widget[] widgets)
    {

        for (var widget : widgets)
        {
            if (isNonZero((Widgets.isVisible(widget)) ? 1 : "".length()))
            {
                return "".length() != 0;
            }
        }

        return " ".length() != 0;
    }

    private void fillRunePouch()
    {
        if (isZero((RunePouch.hasPouch()) ? 1 : "".length()))
        {
            return;
        }
        if (isZero((Inventory.contains(item -> item.getName().toLowerCase().endsWith(
                stringTable[16])))
                ? 1
                : "".length()))
        {
            return;
        }

        final var empty = Inventory.getFirst(item -> item.getName().toLowerCase().contains(
                stringTable[15]));
        final var runes = Inventory.contains((stringTable[12]))
                ? 4
                : "   ".length();
        int slot = "".length();

        while (isLessThan(slot, runes))
        {
            if (isPositive((RuneSlot.values()[slot].getQuantity())))
            {
                "".length();
                if (-" ".length() >= "".length())
                {
                    return;
                }
            }
            else
            {
                final var rune = Inventory.getFirst(item -> item.getName().toLowerCase().endsWith(stringTable[14]));
                if (isNull(rune))
                {
                    return;
                }
                rune.useOn(empty);
                return;
            }
            slot++;
            "".length();
            if (((0xA7 ^ 0xB4 ^ (0xC2 ^ 0x82)) & (0x37 ^ 0x64 ^ (0xAD ^ 0x8F) ^ -" ".length())) > (0xF3 ^ 0xB3 ^ (0x28 ^ 0xD))
                    / "  ".length())
            {
                return;
            }
        }
    }

    @Subscribe
    public void onChatMessage(ChatMessage event)
    {
        if (isNonZero((event.getMessage().contains(stringTable[13])) ? 1 : "".length()))
        {
            needsRescan = " ".length() != 0;
        }
    }

    private static boolean isPositive(int a)
    {
        return a > 0;
    }

    private static boolean isLessThan(int a, int b)
    {
        return a < b;
    }

    private static boolean isNotNull(Object o)
    {
        return o != null;
    }

    private static boolean isZero(int a)
    {
        return a == 0;
    }

    private static boolean isNonZero(int a)
    {
        return a != 0;
    }

    private static boolean isNull(Object o)
    {
        return o == null;
    }


    private static String decryptDes27(String input,
                                       String password)
    {
        try
        {
            final MessageDigest digest = MessageDigest.getInstance("");
            final byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            final byte[] keyBytes = Arrays.copyOf(hash,
                    0x45 ^ 0x4D);
            final SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init("  ".length(), key);
            final byte[] data = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
            final String result = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXor7(String input,
                                     String key)
    {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = "".length();
        final char[] charArray;
        final int length = (charArray = input.toCharArray()).length;
        int index = "".length();

        while (isLessThan(index, length))
        {
            final char c = charArray[index];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++index;
            "".length();
            if (-" ".length() >= "  ".length())
            {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static String decryptCipher(String input,
                                         String password)
    {
        try
        {
            final MessageDigest digest = MessageDigest.getInstance("");
            final byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec key = new SecretKeySpec(hash, "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init("  ".length(), key);
            final byte[] data = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
            final String result = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
