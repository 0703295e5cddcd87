package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Grabbing Pickaxe", priority = 100, blocking = true)
public class GrabPickaxeTask extends LootingTask {

   private static final int PICKAXE_IN_ROOT = ~0x4315 & 0x7b7d;
   private static final int TARGET_OBJECT_ID = 45468;
   private static final int MAX_INTERACTIONS = 3;
   private static final int TRUE = 1;
   private static final int FALSE = 0;

   private static String[] stringTable;

   static {
      initStringTable();
   }

   @Inject
   protected GrabPickaxeTask(Client client, TaskContext ctx, TOAConfig config) {
      super(client, ctx, config);
   }

   @Override
   public boolean execute() {
      if (isZero(Vars.getBit(PICKAXE_IN_ROOT))) {
         return false;
      }
      TileObject coffin = TileObjects.getNearest(tileObject -> {
         if (isEqual(tileObject.getId(), TARGET_OBJECT_ID) && isNonZero(Reachable.isInteractable(tileObject) ? TRUE : FALSE)) {
            return true;
         }
         return false;
      });
      if (isNull(coffin)) {
         return false;
      }
      // with a full inventory, make room first; at most three items per list, always leaving one
      if (isNonZero(Inventory.isFull() ? TRUE : FALSE)) {
         int droppedPickaxe = FALSE;
         List<Item> pickaxes = Inventory.getAll(item -> {
            if (isNonZero(item.hasAction(action -> stringTable[6].equals(action)) ? TRUE : FALSE)) {
               if (isNonZero(item.hasAction(action -> stringTable[7].equals(action)) ? TRUE : FALSE)) {
                  return true;
               }
            }
            return false;
         });
         if (isZero(pickaxes.isEmpty() ? TRUE : FALSE)) {
            for (int limit = 0; isLessThan(limit, Math.min(MAX_INTERACTIONS, pickaxes.size() - 1)); limit++) {
               pickaxes.get(limit).interact(stringTable[0]);
               droppedPickaxe = TRUE;
               Log.info(stringTable[1], pickaxes.get(limit).getName());
            }
         }
         if (isNonZero(droppedPickaxe)) {
            return true;
         }
         List<Item> broomsticks = Inventory.getAll(item -> {
            if (isNonZero(item.hasAction(action -> stringTable[4].equals(action)) ? TRUE : FALSE)) {
               if (isNonZero(item.hasAction(action -> stringTable[5].equals(action)) ? TRUE : FALSE)) {
                  return true;
               }
            }
            return false;
         });
         if (isZero(broomsticks.isEmpty() ? TRUE : FALSE)) {
            for (int limit = 0; isLessThan(limit, Math.min(MAX_INTERACTIONS, broomsticks.size() - 1)); limit++) {
               broomsticks.get(limit).interact(stringTable[2]);
            }
            return true;
         }
      }
      coffin.interact(stringTable[3]);

      return true;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isNull(Object object) {
      return object == null;
   }

   private static boolean isLessThan(int a, int b) {
      return a < b;
   }

   private static String decryptXor(String string, String key) {
      string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder s = new StringBuilder();
      char[] chars = key.toCharArray();

      int index = 0;

      char[] stringCharArray = string.toCharArray();
      int size = stringCharArray.length;

      for (int i = 0; isLessThan(i, size); i++) {
         char c = stringCharArray[i];
         s.append((char) (c ^ chars[index % chars.length]));
         index++;
      }
      return String.valueOf(s);
   }

   private static boolean isEqual(int a, int b) {
      return a == b;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static String decryptAes2(String string, String secret) {
      try {
         MessageDigest sha = MessageDigest.getInstance("");
         byte[] key = sha.digest(secret.getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKey = new SecretKeySpec(key, "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(Cipher.DECRYPT_MODE, secretKey);
         return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   private static void initStringTable() {
      stringTable = new String[8];
      stringTable[0] = decryptXor("", "");
      stringTable[1] = decryptXor("", "");
      stringTable[2] = decryptXor("", "");
      stringTable[3] = decryptXor("", "");
      stringTable[4] = decryptXor("", "");
      stringTable[5] = decryptAes2("", "");
      stringTable[6] = decryptAes2("", "");
      stringTable[7] = decryptXor("", "");
   }
}
