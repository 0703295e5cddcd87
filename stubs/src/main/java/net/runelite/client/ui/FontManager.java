// Stand-in for the client: the client's fonts, here a plain small font.
package net.runelite.client.ui;

import java.awt.Font;

public class FontManager
{
    /**
     * Plain SansSerif, not RuneLite's RuneScape font.
     */
    private static final Font SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

    public static Font getRunescapeSmallFont()
    {
        return SMALL;
    }
}
