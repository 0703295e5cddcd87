/*
 * A base class for room tasks built on tile objects: execute works through a fixed chain of setup
 * steps and only calls the subclass's doTask once none of them applies. The steps are interacting
 * with a matching object lying between the player and a boundary object, fetching a numbered item
 * from a reachable object when it is missing, doing the same for a name-matched item, and acting
 * on an inventory item when the inventory is full. All object, item and action names are read from
 * a static string table, and all indices from a static int table, both filled in the static
 * initializer. Walking skips tiles holding one named object, and the room counts as finished once
 * few enough of another remain.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Locatable;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

/**
 * Each boolean written as ints[1] != 0 is true and each ints[2] != 0 is false, and isNonZero(b ?
 * ints[1] : ints[2]) is simply b, so the conditions below read as plain boolean tests.
 */
public abstract class AbstractObjectTask extends BaseTask
{
	/**
	 * Holds the names used by every lookup, indexed through ints; it stays null until the static
	 * initializer has run.
	 */
	private static String[] strings;
	/**
	 * Index table: apart from ints[0] and ints[5], entry k holds k - 2 for k from 4 to 21, so
	 * strings[ints[11]] is strings[9].
	 */
	private static int[] ints;
	private static final int regionId;
	
	@Inject
	protected AbstractObjectTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config);
	}
	
	static {
		initIntTable();
		initStringTable();
		// The int table must be built before the string table, since both the size of strings and
		// every index into it are read from ints.
		regionId = ints[0];
	}
	
	private static boolean isGreater(int a, int b) {
		return a > b;
	}
	
	protected boolean hasObjectAt(WorldPoint wp)
	{
		// Any object carrying the name at strings[9] counts as occupying the tile;
		// findClosestFreeTile relies on this.
		return isNotNull(TileObjects.getFirstAt(wp, strings[ints[11]]));
	}
	
	private static void initIntTable() {
		ints = new int[22];
		ints[0] = 15186;
		ints[1] = 1;
		ints[2] = 0;
		ints[3] = 3;
		ints[4] = 2;
		ints[5] = 27297;
		ints[6] = 4;
		ints[7] = 5;
		ints[8] = 6;
		ints[9] = 7;
		ints[10] = 8;
		ints[11] = 9;
		ints[12] = 10;
		ints[13] = 11;
		ints[14] = 12;
		ints[15] = 13;
		ints[16] = 14;
		ints[17] = 15;
		ints[18] = 16;
		ints[19] = 17;
		ints[20] = 18;
		ints[21] = 19;
	}
	
	private static String decryptDesWithDigest(String encrypted, String salt) {
	    
	    try {
	        MessageDigest md = MessageDigest.getInstance("");
	        // The digest is cut to ints[10], which is 8 bytes, the key length DES takes.
	        byte[] key = Arrays.copyOf(md.digest(salt.getBytes(StandardCharsets.UTF_8)), ints[10]);
	        
	        // Create cipher
	        SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
	        Cipher cipher = Cipher.getInstance("DES");
	        // ints[4] is 2, the value of Cipher.DECRYPT_MODE.
	        cipher.init(ints[4], keySpec);
	        
	        // Decrypt
	        byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
	        byte[] decrypted = cipher.doFinal(decoded);
	        
	        return new String(decrypted, StandardCharsets.UTF_8);
	    } catch (Exception e) {
	        e.printStackTrace();
	        // Any failure, including a bad Base64 input or padding, is printed and gives null, and
	        // that null is stored in the string table as is.
	        return null;
	    }
	}
	
	@Override
	public boolean execute()
	{
		TileObject boundaryObject = TileObjects.getNearest(strings[ints[1]]);
		// Looks for the nearest matching object west of the boundary object but east of the
		// player, that is, in between along the x axis; it finds nothing when there is no boundary
		// object.
		TileObject objectBetween = TileObjects.getNearest(o ->
			isNotNull(boundaryObject) && isLess(o.getWorldX(), boundaryObject.getWorldX()) &&
				isNonZero(o.getName().equals(strings[ints[20]]) ? ints[1] : ints[2]) &&
				isGreater(o.getWorldX(), client.getLocalPlayer().getWorldX()));
		if (isNotNull(objectBetween))
		{
			objectBetween.interact(strings[ints[4]]);
			// Each step acts once and returns true, leaving the later steps to later calls of
			// execute.
			return ints[1] != 0;
		}
		if (isZero(Inventory.contains(ints[5]) ? ints[1] : ints[2]))
		{
			// With a full inventory, the first action is to use the cheapest item whose name lacks
			// strings[19], before the object is opened.
			if (isNonZero(Inventory.isFull() ? ints[1] : ints[2]))
			{
				useCheapestItemWhere(item -> isZero(item.getName()
					.contains(strings[ints[19]]) ? ints[1] : ints[2]));
				return ints[1] != 0;
			}
			TileObject chest = TileObjects.getNearest(o -> isNonZero(o.getName()
				.equals(strings[ints[18]]) ? ints[1] : ints[2]) &&
				isNonZero(Reachable.isInteractable(o) ? ints[1] : ints[2]));
			if (isNotNull(chest))
			{
				chest.interact(strings[ints[3]]);
				return ints[1] != 0;
			}
		}
		
		// True when no item has a lowercase name containing strings[16] while also lacking
		// strings[17] in its original case.
		if (isZero(Inventory.contains(i -> isNonZero(i.getName()
			.toLowerCase()
			.contains(strings[ints[16]]) ? ints[1] : ints[2]) &&
			isZero(i.getName().contains(strings[ints[17]]) ? ints[1] : ints[2]))
			? ints[1]
			: ints[2]))
		{
			if (isNonZero(Inventory.isFull() ? ints[1] : ints[2]))
			{
				useCheapestItemWhere(item -> isZero(item.getName()
					.contains(strings[ints[15]]) ? ints[1] : ints[2]));
				return ints[1] != 0;
			}
			TileObject roof = TileObjects.getNearest(o -> isNonZero(o.getName()
				.equals(strings[ints[14]]) ? ints[1] : ints[2]) &&
				isNonZero(Reachable.isInteractable(o) ? ints[1] : ints[2]));
			if (isNotNull(roof))
			{
				roof.interact(strings[ints[6]]);
				return ints[1] != 0;
			}
		}

		if (isNonZero(Inventory.isFull() ? ints[1] : ints[2]))
		{
			// Runs only on a full inventory that lacks item ints[5] or lacks any item whose
			// lowercase name contains strings[13].
			if (!isNonZero(Inventory.contains(ints[5]) ? ints[1] : ints[2]) ||
				isZero(Inventory.contains(o -> o.getName().toLowerCase()
					.contains(strings[ints[13]])) ? ints[1] : ints[2]))
			{
				Item item = Inventory.getFirst(i -> i.hasAction(strings[ints[12]]));
				if (isNotNull(item))
				{
					item.interact(strings[ints[7]]);
					return ints[1] != 0;
				}
			}
		}
		return doTask();
	}

	public abstract boolean doTask();
	
	@Override
	public boolean leaveRoom()
	{
		if (isNonZero(super.leaveRoom() ? ints[1] : ints[2]))
		{
			return ints[1] != 0;
		}
		// Tried only when the inherited leaveRoom returns false.
		TileObject nearest = TileObjects.getNearest(strings[ints[8]]);
		if (isNotNull(nearest))
		{
			nearest.interact(strings[ints[9]]);
			return ints[1] != 0;
		}
		return ints[2] != 0;
	}
	
	private static boolean isNotNull(Object o) {
		return o != null;
	}
	public void walkTo(WorldPoint destination)
	{
		// Passes a condition that accepts every tile.
		walkTo(destination, s -> ints[1] != 0);
	}
	
	private static boolean isZero(int value) {
		return value == 0;
	}
	@Override
	public void walkTo(WorldPoint destination, Predicate<WorldPoint> condition)
	{
		// The set of blocked tiles is taken once per call, so objects that appear during the walk
		// are not avoided.
		Set<WorldPoint> objectTiles = TileObjects.getAll(strings[ints[10]]).stream()
			.map(Locatable::getWorldLocation).collect(Collectors.toSet());
		super.walkTo(destination,
			t -> isZero(objectTiles.contains(t) ? ints[1] : ints[2]) &&
				isNonZero(condition.test(t) ? ints[1] : ints[2]));
	}
	
	@Override
	public int getRegionId()
	{
		return regionId;
	}
	
	private static String decryptDesEmptyKey(String encrypted, String salt) {
	    
	    try {
	        MessageDigest md = MessageDigest.getInstance("");
	        // Unlike decryptDesWithDigest, the whole digest is used as the key, without cutting it
	        // to 8 bytes.
	        byte[] key = md.digest(salt.getBytes(StandardCharsets.UTF_8));
	        
	        // Create cipher
	        SecretKeySpec keySpec = new SecretKeySpec(key, "");
	        Cipher cipher = Cipher.getInstance("");
	        cipher.init(ints[4], keySpec);
	        
	        // Decrypt
	        byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
	        byte[] decrypted = cipher.doFinal(decoded);
	        
	        return new String(decrypted, StandardCharsets.UTF_8);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	@Override
	public boolean isRoomFinished()
	{
		// Finished once at most ints[3], that is 3, objects named strings[0] remain; with 4 left
		// this is false.
		return isLessOrEqual(TileObjects.getAll(strings[ints[2]]).size(), ints[3]);
	}
	
	private static boolean isLess(int a, int b) {
		return a < b;
	}
	
	private static boolean isNonZero(int value) {
		return value != 0;
	}
	
	private static String xorDecode(String encoded, String key) {
	    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	    
	    StringBuilder decoded = new StringBuilder();
	    char[] keyChars = key.toCharArray();
	    int keyIndex = ints[2];
	    
	    for (char encodedChar : encoded.toCharArray()) {
	        // The key repeats: with a 3-character key, the fifth character (index 4) is XORed with
	        // key character 4 % 3 = 1.
	        decoded.append((char) (encodedChar ^ keyChars[keyIndex++ % keyChars.length]));
	    }
	    
	    return String.valueOf(decoded);
	}
	
	protected WorldPoint findClosestFreeTile(WorldPoint origin, WorldPoint target)
	{
		// Offsetting the one-tile area by 2 on every side gives a 5 by 5 square of 25 tiles around
		// origin.
		return origin.toWorldArea().offset(ints[4])
			.toWorldPointList().stream()
			.filter(t -> isZero(hasObjectAt(t) ? ints[1] : ints[2]))
			.filter(t -> isZero(t.equals(origin) ? ints[1] : ints[2]))
			.min(Comparator.comparingInt(t -> t.distanceTo(target))).orElse(target);
	}
	
	private static boolean isLessOrEqual(int a, int b) {
		return a <= b;
	}
	
	private static void initStringTable() {
		strings = new String[ints[21]];
		strings[ints[2]] = decryptDesEmptyKey("", "");
		strings[ints[1]] = decryptDesWithDigest("", "");
		strings[ints[4]] = xorDecode("", "");
		strings[ints[3]] = decryptDesWithDigest("", "");
		strings[ints[6]] = decryptDesWithDigest("", "");
		strings[ints[7]] = decryptDesEmptyKey("", "");
		strings[ints[8]] = xorDecode("", "");
		strings[ints[9]] = decryptDesWithDigest("", "");
		strings[ints[10]] = decryptDesWithDigest("", "");
		strings[ints[11]] = decryptDesWithDigest("", "");
		strings[ints[12]] = xorDecode("", "");
		strings[ints[13]] = decryptDesWithDigest("", "");
		strings[ints[14]] = decryptDesWithDigest("", "");
		strings[ints[15]] = decryptDesEmptyKey("", "");
		strings[ints[16]] = decryptDesEmptyKey("", "");
		strings[ints[17]] = decryptDesWithDigest("", "");
		strings[ints[18]] = decryptDesWithDigest("", "");
		strings[ints[19]] = decryptDesEmptyKey("", "");
		strings[ints[20]] = decryptDesEmptyKey("", "");
	}
	
	@Override
	public boolean isRoomActive()
	{
		// Simply the negation of isRoomFinished.
		return isZero(isRoomFinished() ? ints[1] : ints[2]);
	}
}
