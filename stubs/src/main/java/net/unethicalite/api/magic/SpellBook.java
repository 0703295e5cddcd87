// Stand-in for the client: the spellbooks, and the Ancient book's combat spells.
package net.unethicalite.api.magic;

import gg.normetro.client.GameWorld;

public enum SpellBook
{
    STANDARD,
    ANCIENT,
    LUNAR,
    ARCEUUS;

    public enum Ancient implements Spell
    {
        ICE_RUSH, ICE_BURST, ICE_BLITZ, ICE_BARRAGE,
        BLOOD_RUSH, BLOOD_BURST, BLOOD_BLITZ, BLOOD_BARRAGE,
        SHADOW_RUSH, SHADOW_BURST, SHADOW_BLITZ, SHADOW_BARRAGE,
        SMOKE_RUSH, SMOKE_BURST, SMOKE_BLITZ, SMOKE_BARRAGE
    }

    public static SpellBook getCurrent()
    {
        return GameWorld.get().spellbook;
    }
}
