package gg.normetro.autotoa.overlay.debug;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskManager;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

import toa.tasks.ItemTracker;

@Singleton
public class DebugOverlay extends OverlayPanel
{
    private final SquireAutoTOA plugin;
    private final TaskManager taskManager;
    private final ItemTracker itemTracker;

    private static String[] labels;
    private static int[] indices;

    @Override
    public Dimension render(Graphics2D graphics)
    {
        if (plugin.isPaintDisabled())
        {
            return null;
        }

        var running = Duration.between(plugin.getStarted(), Instant.now());

        panelComponent.getChildren().add(TitleComponent.builder()
            .color(ColorScheme.BRAND_ORANGE)
            .text(labels[indices[0]])
            .build());

        panelComponent.getChildren().add(LineComponent.builder()
            .left(labels[indices[1]])
            .right(Time.format(running))
            .build());

        panelComponent.getChildren().add(LineComponent.builder()
            .left(labels[indices[2]])
            .right(labels[indices[3]])
            .build());

        panelComponent.getChildren().add(LineComponent.builder()
            .left(labels[indices[4]])
            .right(taskManager.getCurrentTask())
            .build());

        panelComponent.getChildren().add(LineComponent.builder()
            .left(labels[indices[5]])
            .right(String.valueOf(plugin.getStartCount()))
            .build());

        panelComponent.getChildren().add(LineComponent.builder()
            .left(labels[indices[6]])
            .right(String.valueOf(plugin.getMessageCount()))
            .build());

        panelComponent.getChildren().add(LineComponent.builder()
            .left(labels[indices[7]])
            .right(String.valueOf(plugin.getMatchCount()))
            .build());

        for (var group : itemTracker.getItemCounts().keySet())
        {
            panelComponent.getChildren().add(LineComponent.builder()
                .left(group.toString())
                .right(itemTracker.getItemCounts().get(group).toString())
                .build());
        }

        return super.render(graphics);
    }

    private static String decryptWithDigestKey(String encryptedText, String digestKey) {
        try {
            MessageDigest hash = MessageDigest.getInstance("");
            byte[] hashedKey = hash.digest(digestKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(hashedKey, "");
            Cipher aesCipher = Cipher.getInstance("");
            aesCipher.init(indices[2], keySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = aesCipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encryptedText, String key)
    {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] keyBytes = md.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                Arrays.copyOf(keyBytes, indices[8]), "DES"
            );
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indices[2], secretKeySpec);
            byte[] decryptedTextBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initLabels()
    {
        labels = new String[
            indices[8]
            ];
        labels[indices[0]] =
            decryptDes(
                "",
                ""
            )
        ;
        labels[indices[1]] =
            decryptWithDigestKey(
                "",
                ""
            );
        labels[indices[2]] =
            decryptXor(
                "",
                ""
            );
        labels[indices[3]] =
            decryptXor(
                "",
                ""
            );
        labels[indices[4]] =
            decryptDes(
                "",
                ""
            );
        labels[indices[5]] =
            decryptWithDigestKey(
                "",
                ""
            );
        labels[indices[6]] =
            decryptWithDigestKey(
                "",
                ""
            );
        labels[indices[7]] =
            decryptWithDigestKey(
                "",
                ""
            );
    }

    private static String decryptXor(String encryptedText, String key)
    {
        String decoded =
            new String(
                Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8
            );

        StringBuilder msg = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = indices[0];

        for (char c : decoded.toCharArray()) {
            msg.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(msg);
    }

    private static void initIndices()
    {
        indices = new int[9];
        indices[0] = (0xe6 ^ 0xbe) & ~(0x36 ^ 0x6e);
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = "   ".length();
        indices[4] = 0xbd ^ 0xb9;
        indices[5] = 0x39 ^ 2 ^ (0x1f ^ 0x21);
        indices[6] = 0x6d ^ 0x6b;
        indices[7] = 0x72 ^ 0x40 ^ (0x3b ^ 0xe);
        indices[8] = 0xf ^ 7;
    }

    static
    {
        initIndices();
        initLabels();
    }

    @Inject
    protected DebugOverlay(SquireAutoTOA plugin, ItemTracker itemTracker)
    {
        this.plugin = plugin;
        this.taskManager = plugin.getManager();
        this.itemTracker = itemTracker;
        setPosition(OverlayPosition.TOP_LEFT);
        setPriority(OverlayPriority.LOW);
    }
}
