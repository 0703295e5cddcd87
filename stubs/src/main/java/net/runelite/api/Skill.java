// Stand-in for the client: the skills the plugin reads.
package net.runelite.api;

public enum Skill
{
    ATTACK, DEFENCE, STRENGTH, HITPOINTS, RANGED, PRAYER, MAGIC, MINING
}
