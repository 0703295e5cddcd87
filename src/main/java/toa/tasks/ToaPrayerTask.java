/*
 * Drives prayer use in a set map region. run() checks three things: the player is in the
 * subclass's map region, a prayer mode other than NONE is chosen, and the task is enabled. It then
 * flicks or switches on the subclass's prayers, or turns every prayer off. Subclasses supply the
 * region, the mode, the prayer list and the shouldPray and isEnabled decisions. activatePrayers
 * and togglePrayers are a second path that clicks each prayer's widget directly. getAttackPrayer
 * picks the configured offensive prayer from the equipped weapon or the attack style. A static
 * block fills an int table and three decrypted strings that every method indexes, so nothing works
 * before it has run.
 */
package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.packets.WidgetPackets;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

public abstract class ToaPrayerTask extends Task
{
	public static final int idleAnimation;

	/**
	 * initConstants must run first, because initStrings sizes and indexes its array from the
	 * table, and both decrypt helpers read the cipher mode and the DES key length from it.
	 */
	static
	{
		initConstants();
		initStrings();
		idleAnimation = ToaPrayerTask.constants[8];
	}
	protected final SquireAutoTOA plugin;
	protected final TOAConfig config;
	public ToaPrayerTask(final SquireAutoTOA plugin, final TOAConfig config)
	{
		this.plugin = plugin;
		this.config = config;
	}

	/**
	 * Works in two passes. First, every prayer that is on but not in activePrayers is clicked off,
	 * and each protection or offensive prayer dropped this way records its counterparts in
	 * altPrayer. Then togglePrayersMapped runs twice, with a sleep(1) between the runs when the
	 * first one reports an unlit listed prayer. It always returns true.
	 */
	public boolean activatePrayers(List<Prayer> activePrayers)
	{
		// Maps a prayer that would replace a just-disabled prayer to that disabled prayer
		Map<Prayer, Prayer> altPrayer = new HashMap<>();
		for (Prayer prayer : Prayer.values())
		{
			if (isZero(activePrayers.contains(prayer) ? 1 : 0))
			{
				if (isNonZero(Prayers.isEnabled(prayer) ? 1 : 0))
				{
					clickPrayer(prayer);

					switch (prayer)
					{
						case PROTECT_FROM_MELEE:
							altPrayer.put(Prayer.PROTECT_FROM_MAGIC, prayer);
							altPrayer.put(Prayer.PROTECT_FROM_MISSILES, prayer);
							break;
						case PROTECT_FROM_MISSILES:
							altPrayer.put(Prayer.PROTECT_FROM_MELEE, prayer);
							altPrayer.put(Prayer.PROTECT_FROM_MAGIC, prayer);
							break;
						case PROTECT_FROM_MAGIC:
							altPrayer.put(Prayer.PROTECT_FROM_MELEE, prayer);
							altPrayer.put(Prayer.PROTECT_FROM_MISSILES, prayer);
							break;
						// All three melee strength prayers share one set of entries. For example,
						// dropping PIETY makes RIGOUR, EAGLE_EYE and AUGURY each map to PIETY.
						case PIETY:
						case CHIVALRY:
						case ULTIMATE_STRENGTH:
							altPrayer.put(Prayer.RIGOUR, prayer);
							altPrayer.put(Prayer.EAGLE_EYE, prayer);
							altPrayer.put(Prayer.AUGURY, prayer);
							break;
						case RIGOUR:
							altPrayer.put(Prayer.PIETY, prayer);
							altPrayer.put(Prayer.AUGURY, prayer);
							break;
						case AUGURY:
							altPrayer.put(Prayer.PIETY, prayer);
							altPrayer.put(Prayer.RIGOUR, prayer);
							break;
						default:
							break;
					}
				}
			}
		}
		// constants[0] is 0 and constants[1] is 1, so the first call passes disable false and the
		// second passes disable true.
		if (isNonZero(togglePrayersMapped(activePrayers, constants[0] != 0, altPrayer) ? 1 : 0))
		{
			sleep(constants[1]);
		}
		togglePrayersMapped(activePrayers, constants[1] != 0, altPrayer);
		return constants[1] != 0;
	}

	public abstract PrayerMode getPrayerMode();

	private Prayer pickDefaultPrayer()
	{
		// constants[5] evaluates to 60 and constants[7] to 70. A prayer level of 75 with the varp
		// non-zero gives PIETY, 65 gives CHIVALRY, and a level under 60 or a zero varp gives
		// ULTIMATE_STRENGTH.
		return isAtLeast(Skills.getLevel(Skill.PRAYER), constants[5]) && !isZero(Vars.getVarp(constants[6])) ? (isAtLeast(Skills.getLevel(Skill.PRAYER), constants[7]) ? Prayer.PIETY : Prayer.CHIVALRY) : Prayer.ULTIMATE_STRENGTH;
	}

	/**
	 * Checks in order. With no equipment container it returns melee. A weapon is looked up in
	 * WeaponMap, and an unknown id counts as MELEE. With no weapon, the attack-style widget
	 * decides, and melee is the last fallback.
	 */
	public Prayer getAttackPrayer()
	{
		ItemContainer container = Static.getClient().getItemContainer(InventoryID.EQUIPMENT);

		if (isNull(container))
		{
			return config.meleePrayer().getPrayer();
		}

		// constants[2] is 3, the slot index read from the equipment container.
		Item weapon = container.getItem(constants[2]);

		if (isNotNull(weapon))
		{
			WeaponStyle weaponStyle = WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE);

			switch (weaponStyle)
			{
				case MELEE:
					return config.meleePrayer().getPrayer();
				case RANGE:
					return config.rangePrayer().getPrayer();
				case MAGIC:
					return config.magePrayer().getPrayer();
				default:
					break;
			}
		}

		// Reached when no weapon is equipped, or when the weapon's style is none of the three
		// handled cases.
		Widget styleWidget = Widgets.get(Combat.getAttackStyle().getWidgetInfo());

		if (isNotNull(styleWidget))
		{
			String[] actions = styleWidget.getActions();

			// Only a widget with exactly one action is inspected. That action is compared with the
			// decrypted strings: index 0 means ranged, and index 1 or 2 means magic.
			if (isNotNull(actions) && isEqual(actions.length, constants[1]))
			{
				String action = actions[constants[0]];

				if (action.equals(decryptedStrings[constants[0]]))
				{
					return config.rangePrayer().getPrayer();
				}
				if (action.equals(decryptedStrings[constants[1]]) || action.equals(decryptedStrings[constants[4]]))
				{
					return config.magePrayer().getPrayer();
				}
			}
		}
		return config.meleePrayer().getPrayer();
	}

	private static boolean isLessThan(int a, int b)
	{
		return a < b;
	}

	private static boolean isGreaterThan(int a, int b)
	{
		return a > b;
	}

	/**
	 * Triggers the first option of the prayer's widget through WidgetPackets. A prayer whose
	 * widget is not loaded is skipped without notice.
	 */
	private void clickPrayer(Prayer prayer)
	{
		Widget widget = Widgets.get(prayer.getWidgetInfo());

		if (isNull(widget))
		{
			return;
		}

		WidgetPackets.widgetFirstOption(widget);
	}

	/**
	 * With disable false, listed prayers that are off are only noted, and listed prayers that are
	 * on get clicked. With disable true, every listed prayer with a loaded widget is clicked. It
	 * returns true only when disable was false and at least one listed prayer was off.
	 */
	public boolean togglePrayers(List<Prayer> active, boolean disable)
	{
		int anyInactive = constants[0];

		for (Prayer prayer : active)
		{
			if (isZero(Prayers.isEnabled(prayer) ? 1 : 0) && !isNonZero(disable ? 1 : 0))
			{
				if (isZero(Prayers.isEnabled(prayer) ? 1 : 0))
				{
					anyInactive = constants[1];
				}
			}
			else
			{
				Widget widget = Widgets.get(prayer.getWidgetInfo());

				if (isNull(widget))
				{
					continue;
				}

				WidgetPackets.widgetFirstOption(widget);
			}
		}
		return (anyInactive & 1) != 0;
	}

	public abstract List<Prayer> getPrayers();

	public abstract boolean shouldPray();

	private static boolean isEqual(int a, int b)
	{
		return a == b;
	}

	/**
	 * Behaves like togglePrayers, but it always leaves PROTECT_ITEM alone. While disable is false
	 * it also skips prayers that are keys of altPrayers, so the counterparts of a prayer just
	 * clicked off are not touched in the first pass.
	 */
	private boolean togglePrayersMapped(List<Prayer> active, boolean disable, Map<Prayer, Prayer> altPrayers)
	{
		int anyInactive = constants[0];

		for (Prayer prayer : active)
		{
			if (isSame(prayer, Prayer.PROTECT_ITEM))
			{
				continue;
			}
			if (isZero(disable ? 1 : 0) && isNonZero(altPrayers.containsKey(prayer) ? 1 : 0))
			{
				continue;
			}

			if (isZero(Prayers.isEnabled(prayer) ? 1 : 0) && !isNonZero(disable ? 1 : 0))
			{
				if (isZero(Prayers.isEnabled(prayer) ? 1 : 0))
				{
					anyInactive = constants[1];
				}
			}
			else
			{
				clickPrayer(prayer);
			}
		}
		return (anyInactive & 1) != 0;
	}

	public abstract int getMapRegion();

	private static boolean isNotNull(Object object)
	{
		return object != null;
	}

	private static void initConstants() {
		constants = new int[10];
		constants[0] = (0xc2 ^ 0x8f) & ~(0x48 ^ 5);
		constants[1] = 1 << 0;
		constants[2] = 1 << 0 | 1 << 1;
		constants[3] = -1 << 0;
		constants[4] = 1 << 1;
		constants[5] = 0x73 ^ 0x4f;
		constants[6] = -(~0x65d0 & 0x75d3) & (~0x2080 & 0x3fc7);
		constants[7] = 0xd ^ 0x1f ^ (0x36 ^ 0x62);
		constants[8] = ~0x4040 & 0x55e2;
		constants[9] = 0x4e ^ 0x29 ^ (0xd ^ 0x62);
	}

	private static boolean isNonZero(int n)
	{
		return n != 0;
	}

	public abstract boolean isEnabled();

	/**
	 * The key is the 16-byte MD5 digest of the UTF-8 key text, and constants[4] is 2,
	 * Cipher.DECRYPT_MODE. The input is Base64 and the output is read as UTF-8. Any failure prints
	 * the stack trace and returns null, and a null entry then just never matches in
	 * getAttackPrayer's equals calls.
	 */
	private static String decryptBlowfish(String encryptedText, String key)
	{
		try
		{
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");

			cipher.init(constants[4], secretKey);

			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isNull(Object object)
	{
		return (object == null) ? constants[1] != 0 : constants[0] != 0;
	}

	private static boolean isAtLeast(int a, int b)
	{
		return a >= b;
	}

	private static void disableAllPrayers()
	{
		Prayers.disableAll();
	}

	private static boolean isSame(Object a, Object b)
	{
		return a == b;
	}

	/**
	 * Compares each loaded map region with getMapRegion(), which is called again on every
	 * iteration.
	 */
	private boolean isInMapRegion()
	{
		for (int region : Static.getClient().getMapRegions())
		{
			if (isEqual(region, getMapRegion()))
			{
				return constants[1] != 0;
			}
		}
		return constants[0] != 0;
	}

	private static String decryptDes(String encryptedText, String key)
	{
		try
		{
			// DES needs an 8-byte key, so the 16-byte MD5 digest is cut to its first constants[9]
			// = 8 bytes.
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
			Cipher cipher = Cipher.getInstance("DES");

			cipher.init(constants[4], secretKey);

			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isZero(int n)
	{
		return n == 0;
	}

	/**
	 * Returns true only after prayers were flicked or switched on. Every path that disables
	 * prayers or skips returns false.
	 */
	public boolean run()
	{
		if (isNonZero(isInMapRegion() ? 1 : 0) && isNotSame(this.getPrayerMode(), PrayerMode.NONE) && !isZero(this.isEnabled() ? 1 : 0))
		{
			// When the pose animation equals constants[8], the same value published as
			// idleAnimation, or prayer points are zero, all prayers are turned off instead.
			if (isNotEqual(Players.getLocal().getPoseAnimation(), constants[8]) && !isZero(Prayers.getPoints()))
			{
				List<Prayer> active = getPrayers();

				if (isZero(shouldPray() ? 1 : 0))
				{
					disableAllPrayers();
					return constants[0] != 0;
				}

				// Current hitpoints above the base level means the player is boosted. RAPID_HEAL
				// is added to a copy, so the list returned by getPrayers is left unchanged.
				if (isGreaterThan(Combat.getCurrentHealth(), Skills.getLevel(Skill.HITPOINTS)))
				{
					active = new ArrayList<>(active);
					active.add(Prayer.RAPID_HEAL);
				}

				if (isSame(this.getPrayerMode(), PrayerMode.FLICK))
				{
					Prayers.flick(active);
				}
				else
				{
					// Non-flick mode only switches prayers on, so prayers that are on but not
					// listed stay on.
					for (Prayer prayer : active)
					{
						if (isZero(Prayers.isEnabled(prayer) ? 1 : 0))
						{
							Prayers.toggle(prayer);
						}
					}
				}
				return constants[1] != 0;
			}
			disableAllPrayers();
			return constants[0] != 0;
		}
		return constants[0] != 0;
	}

	private static boolean isNotEqual(int a, int b)
	{
		return a != b;
	}

	private static boolean isNotSame(Object a, Object b)
	{
		return a != b;
	}

	/**
	 * The array length constants[2] is 3, and it is filled at indices 0, 1 and constants[4] = 2.
	 * An entry stays null if its decryption fails.
	 */
	private static void initStrings() {
		decryptedStrings = new String[constants[2]];

		decryptedStrings[constants[0]] = decryptBlowfish("91xWLHvZ4ds=", "BfmzD");
		decryptedStrings[constants[1]] = decryptBlowfish("OA/fVVmlXd4E9IaJPOgckA==", "WGpaZ");
		decryptedStrings[constants[4]] = decryptDes("5Lx7Y4jXgV65i2pY+tzAlw==", "MXOgU");
	}

	/**
	 * Returns whether value occurs in regions; an empty array gives false.
	 */
	private boolean containsRegion(int[] regions, int value)
	{
		for (int region : regions)
		{
			if (isEqual(region, value))
			{
				return constants[1] != 0;
			}
		}
		return constants[0] != 0;
	}

	private static String[] decryptedStrings;

	/**
	 * This field must stay without an initializer. Static initializers run in source order, so one
	 * placed here would run after the static block and overwrite the table it filled.
	 */
	private static int[] constants;
}
