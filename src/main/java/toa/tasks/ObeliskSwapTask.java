package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;

@TaskDesc(name = "Swapping for obelisk", register = true)
public class ObeliskSwapTask extends ToaAutoTask
{
    @Inject
    public ObeliskSwapTask(TOAConfig config, ExecutorService executor)
    {
        super(config, executor);
    }

    @Override
    public boolean isActive()
    {
        return this.config.obeliskGear().isSelected();
    }

    @Override
    public int[] resolveIds(String name)
    {
        if (name.contains(strPool[intPool[0]])) {
            return this.getEquipmentIds(this.config.obeliskGear());
        }
        return new int[intPool[0]];
    }

    private static void initIntPool() {
        intPool = new int[2];
        intPool[0] = (0xD8 ^ 0x9A ^ (0xDA ^ 0xAC)) & (0x30 ^ 0x49 ^ (0x50 ^ 0x1D) ^ -" ".length());
        intPool[1] = " ".length();
    }

    private static boolean isLessThan(final int n, final int limit) {
        return n < limit;
    }

    private static int[] intPool;

    static {
        initIntPool();
        initStrPool();
    }

    private static void initStrPool() {
        strPool = new String[intPool[1]];
        strPool[intPool[0]] = xorDecode("", "");
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String xorDecode(String text, final String key) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intPool[0];
        final char[] textChars = text.toCharArray();
        final int length = textChars.length;
        int index = intPool[0];
        while (isLessThan(index, length)) {
            final char c = textChars[index];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++index;
            "".length();
            if (((0x2B ^ 0x60) & ~(0x8B ^ 0xC0)) > "  ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static String[] strPool;
}
