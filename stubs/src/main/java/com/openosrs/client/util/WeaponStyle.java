// Stand-in for the client: the combat style a weapon attacks with.
package com.openosrs.client.util;

public enum WeaponStyle
{
    MAGIC,
    RANGE,
    MELEE
}
