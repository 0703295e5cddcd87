// Stand-in for the client: spell selection.
package net.unethicalite.api.magic;

import gg.normetro.client.GameWorld;

public class Magic
{
    public static SpellBook getCurrentSpellBook()
    {
        return SpellBook.getCurrent();
    }

    public static boolean isSpellSelected(Spell spell)
    {
        return GameWorld.get().selectedSpell == spell;
    }

    /** Selects the spell in the client, ready to cast on the next click. */
    public static void selectSpell(Spell spell)
    {
        GameWorld world = GameWorld.get();
        world.selectedSpell = spell;
        world.act("select spell " + spell);
    }
}
