// Stand-in for the client: a spell of a spellbook.
package net.unethicalite.api.magic;

public interface Spell
{
}
