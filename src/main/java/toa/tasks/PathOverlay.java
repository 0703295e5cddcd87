package toa.tasks;

import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

@Singleton
public class PathOverlay extends BaseTileOverlay
{
	private final Client client;
	private final PathTracker pathTracker;
	private final TOAConfig config;
	private static String[] labels;
	private static int[] constants;

	static 
	{
		initConstants();
		initLabels();
	}

	private static boolean isNull(Object object) 
	{
		return object == null;
	}

	@Inject
	protected PathOverlay(Client client, PathTracker pathTracker, TOAConfig config)
	{
		super(config);
		this.client = client;
		this.pathTracker = pathTracker;
		this.config = config;
		setPriority(OverlayPriority.HIGH);
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_SCENE);
	}

	// Decrypts a Base64 string with DES, keyed by the first 8 bytes of the key's digest
	private static String decryptDes(String encoded, String key) 
	{
		try {
			MessageDigest digestAlgorithm = MessageDigest.getInstance("");
			byte[] digest = digestAlgorithm.digest(key.getBytes(StandardCharsets.UTF_8));
			byte[] keyBytes = Arrays.copyOf(digest, constants[5]);
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} 
		catch (Exception exception) 
		{
			exception.printStackTrace();
			return null;
		}
	}

	private static boolean isNotNull(Object object) 
	{
		return object != null;
	}

	private void renderLabel(Graphics2D graphics2D, WorldPoint worldPoint, Color color, String text) 
	{
		LocalPoint localPoint = LocalPoint.fromWorld(this.client, worldPoint);
		if (isNull(localPoint)) 
		{
			return;
		}
		Point canvasPoint = Perspective.localToCanvas(this.client, localPoint, this.client.getPlane());
		if (isNull(canvasPoint)) 
		{
			return;
		}
		this.drawTileAt(graphics2D, color, localPoint);
		OverlayUtil.renderTextLocation(graphics2D, canvasPoint, text, Color.WHITE);
	}

	private static void initLabels() 
	{
		labels = new String[constants[4]];
		String[] firstTarget = labels;
		int firstIndex = constants[0];
		String firstEncoded = "";
		String firstKey = "";
		String firstLabel = decryptWithKey(firstEncoded, firstKey);
		firstTarget[firstIndex] = firstLabel;
		String[] secondTarget = labels;
		int secondIndex = constants[1];
		String secondEncoded = "";
		String secondKey = "";
		String secondLabel = decryptDes(secondEncoded, secondKey);
		secondTarget[secondIndex] = secondLabel;
		String[] thirdTarget = labels;
		int thirdIndex = constants[2];
		String thirdEncoded = "";
		String thirdKey = "";
		String thirdLabel = decryptWithKey(thirdEncoded, thirdKey);
		thirdTarget[thirdIndex] = thirdLabel;
		String[] fourthTarget = labels;
		int fourthIndex = constants[3];
		String fourthEncoded = "";
		String fourthKey = "";
		String fourthLabel = decryptDes(fourthEncoded, fourthKey);
		fourthTarget[fourthIndex] = fourthLabel;
	}

	private static boolean isNonZero(int n) {
		return n != 0;
	}

	private static void initConstants() 
	{
		constants = new int[6];
		constants[0] = 0;
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 4;
		constants[5] = 8;
	}

	// Decrypts a Base64 string with a key built from the full digest of the key text
	private static String decryptWithKey(String encoded, String key) 
	{
		try {
			MessageDigest digestAlgorithm = MessageDigest.getInstance("");
			byte[] digest = digestAlgorithm.digest(key.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKeySpec = new SecretKeySpec(digest, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} 
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	public Dimension render(Graphics2D graphics2D) 
	{
		if (isNotNull(NpcState.getPreviousPoint()))
			this.renderLabel(graphics2D, NpcState.getPreviousPoint(), Color.GREEN, labels[constants[0]]);

		if (isNotNull(NpcState.getCurrentPoint()))
			this.renderLabel(graphics2D, NpcState.getCurrentPoint(), Color.BLUE, labels[constants[1]]);

		if (isNotNull(NpcState.getNpcs())) 
		{
			final Iterator<NPC> iterator = NpcState.getNpcs().iterator();
			while (isNonZero(iterator.hasNext() ? 1 : 0)) 
			{
				final WorldPoint worldLocation = iterator.next().getWorldLocation();
				this.renderLabel(graphics2D, worldLocation, Color.RED, labels[constants[2]]);
			}
		}
		if (isNotNull(NpcState.getHiddenNpcs())) 
		{
			final Iterator<NPC> hiddenIterator = NpcState.getHiddenNpcs().iterator();
			while (isNonZero(hiddenIterator.hasNext() ? 1 : 0)) 
			{
				final WorldPoint hiddenLocation = hiddenIterator.next().getWorldLocation();
				this.renderLabel(graphics2D, hiddenLocation, Color.RED, labels[constants[3]]);
			}
		}
		return null;
	}
}
