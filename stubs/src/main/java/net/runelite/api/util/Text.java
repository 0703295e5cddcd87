// Stand-in for the client: text helpers.
package net.runelite.api.util;

public class Text
{
    /** The text without its colour and image tags. */
    public static String removeTags(String text)
    {
        return text.replaceAll("<[^>]*>", "");
    }
}
