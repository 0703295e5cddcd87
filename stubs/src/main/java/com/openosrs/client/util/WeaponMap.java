// Stand-in for the client: the attack style of each weapon, by item id. The stand-in knows the weapons the
// scenario names ("weapon <id> <STYLE>"); the client knows them all.
package com.openosrs.client.util;

import java.util.HashMap;
import java.util.Map;

public class WeaponMap
{
    public static final Map<Integer, WeaponStyle> StyleMap = new HashMap<>();
}
