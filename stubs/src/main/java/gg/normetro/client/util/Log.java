// Stand-in for the client: the script log; lines go to the world's log with the tick they were written at.
package gg.normetro.client.util;

import gg.normetro.client.GameWorld;

public class Log
{
    public static void info(String message)
    {
        GameWorld.get().log(String.valueOf(message));
    }

    /** Each {} of the message is replaced by the next argument. */
    public static void info(String message, Object... args)
    {
        StringBuilder line = new StringBuilder(String.valueOf(message));
        for (Object arg : args)
        {
            int at = line.indexOf("{}");
            if (at < 0)
            {
                line.append(' ').append(arg);
            }
            else
            {
                line.replace(at, at + 2, String.valueOf(arg));
            }
        }
        GameWorld.get().log(line.toString());
    }
}
