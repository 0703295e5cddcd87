// Stand-in for the client: the chat dialog box.
package net.unethicalite.api.widgets;

import gg.normetro.client.GameWorld;
import java.util.Arrays;

public class Dialog
{
    public static boolean isOpen()
    {
        return GameWorld.get().dialogOpen;
    }

    public static boolean canContinue()
    {
        GameWorld world = GameWorld.get();
        return world.dialogOpen && world.dialogOptions.isEmpty();
    }

    public static boolean isViewingOptions()
    {
        GameWorld world = GameWorld.get();
        return world.dialogOpen && !world.dialogOptions.isEmpty();
    }

    public static void continueSpace()
    {
        GameWorld.get().act("dialog: continue");
    }

    /** Chooses the option by its number, from 1; false when there is no such option. */
    public static boolean chooseOption(int index)
    {
        GameWorld world = GameWorld.get();
        if (!isViewingOptions() || index < 1 || index > world.dialogOptions.size())
        {
            return false;
        }
        // Only records the choice, so the options stay shown, whereas choosing in the client moves
        // the dialog on.
        world.act("dialog: choose " + index + " \"" + world.dialogOptions.get(index - 1) + "\"");
        return true;
    }

    /** Chooses the first option shown whose text contains one of the given texts. */
    public static boolean chooseOption(String... options)
    {
        GameWorld world = GameWorld.get();
        for (int i = 0; i < world.dialogOptions.size(); i++)
        {
            String shown = world.dialogOptions.get(i);
            if (isViewingOptions() && Arrays.stream(options).anyMatch(o -> o != null && shown.contains(o)))
            {
                return chooseOption(i + 1);
            }
        }
        return false;
    }
}
