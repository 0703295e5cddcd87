/*
 * Holds string-keyed values and writes them out as text. toString picks a format for each value by
 * its runtime type: quoted strings, plain integers and booleans, nested maps rendered recursively,
 * and arrays written element by element. The punctuation comes from stringTable, which the static
 * initializer fills after intTable. Each slot is filled by one of two Cipher-based routines or an
 * XOR routine. Entry order follows HashMap iteration and is not guaranteed.
 */
package toa.tasks;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ValueMap {
   // Lookup tables filled by the static initializer
   private static String[] stringTable;
   private final HashMap<String, Object> values = new HashMap();
   private static int[] intTable;

   private static boolean notEqual(int left, int right) {
      return left != right;
   }

   /**
    * A null value is dropped, so it neither adds an entry nor removes an existing one. A repeated
    * key replaces the earlier value.
    */
   void put(String key, Object value) {
      if (nonNull(value)) {
         this.values.put(key, value);
         "".length();
      }

   }

   private static boolean nonNull(Object value) {
      return value != null;
   }

   static {
      initIntTable();
      initStringTable();
   }

   /**
    * Hashes the key and cuts or zero-pads the digest to intTable[8] bytes for a DES key. It then
    * decrypts the Base64 input in mode intTable[2] (Cipher.DECRYPT_MODE). Any exception prints a
    * stack trace and returns null, which leaves that table slot null.
    */
   private static String decryptDes(String encrypted, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intTable[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Works like decryptDes but keeps the full digest as the key. Failures likewise print a stack
    * trace and return null.
    */
   private static String decryptCipher(String encrypted, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(intTable[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static boolean isTrue(int value) {
      return value != 0;
   }

   private static void initStringTable() {
      stringTable = new String[intTable[8]];
      stringTable[intTable[0]] = decryptDes("", "");
      stringTable[intTable[1]] = decryptDes("", "");
      stringTable[intTable[2]] = decryptCipher("", "");
      stringTable[intTable[3]] = decryptCipher("", "");
      stringTable[intTable[4]] = decryptDes("", "");
      stringTable[intTable[5]] = decodeXor("", "");
      stringTable[intTable[6]] = decodeXor("", "");
      stringTable[intTable[7]] = decodeXor("", "");
   }

   private String quote(String text) {
      return "" + text + "";
   }

   private static boolean equal(int left, int right) {
      return left == right;
   }

   private static boolean lessThan(int left, int right) {
      return left < right;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      Set entries = this.values.entrySet();
      builder.append(stringTable[intTable[0]]);
      "".length();
      int count = intTable[0];
      Iterator iterator = entries.iterator();

      while(isTrue(iterator.hasNext() ? 1 : 0)) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Object value = entry.getValue();
         builder.append(this.quote((String)entry.getKey())).append(stringTable[intTable[1]]);
         "".length();
         if (isTrue(value instanceof String ? 1 : 0)) {
            builder.append(this.quote(String.valueOf(value)));
            "".length();
            "".length();
            if (((0x4D ^ 0x4A) & ~(0x62 ^ 0x65)) != 0) {
               return null;
            }
         } else if (isTrue(value instanceof Integer ? 1 : 0)) {
            // The integer is turned into text and parsed back, so the same number is appended.
            builder.append(Integer.valueOf(String.valueOf(value)));
            "".length();
            "".length();
            if (" ".length() >= "   ".length()) {
               return null;
            }
         } else if (isTrue(value instanceof Boolean ? 1 : 0)) {
            builder.append(value);
            "".length();
            "".length();
            if ((0x7B ^ 0x7F) < "  ".length()) {
               return null;
            }
         } else if (isTrue(value instanceof ValueMap ? 1 : 0)) {
            // A map that contains itself, directly or indirectly, recurses until the stack
            // overflows.
            builder.append(value.toString());
            "".length();
            "".length();
            if (null != null) {
               return null;
            }
         } else if (isTrue(value.getClass().isArray() ? 1 : 0)) {
            builder.append(stringTable[intTable[2]]);
            "".length();
            // Array.get boxes primitive elements, so int[] and Object[] are handled alike. A null
            // element makes toString throw.
            int length = Array.getLength(value);

            for(int index = intTable[0]; lessThan(index, length); "".length()) {
               StringBuilder elementBuilder = builder.append(Array.get(value, index).toString());
               String separator;
               // Example with three elements: indices 0 and 1 are followed by stringTable[3],
               // index 2 by stringTable[4], and stringTable[5] then closes the array.
               if (notEqual(index, length - intTable[1])) {
                  separator = stringTable[intTable[3]];
                  "".length();
                  if (null != null) {
                     return null;
                  }
               } else {
                  separator = stringTable[intTable[4]];
               }

               elementBuilder.append(separator);
               "".length();
               ++index;
               "".length();
               if (-" ".length() == (132 ^ 128)) {
                  return null;
               }
            }

            builder.append(stringTable[intTable[5]]);
            "".length();
         }

         count++;
         String suffix;
         if (equal(count, entries.size())) {
            suffix = stringTable[intTable[6]];
            "".length();
            if (-(3 ^ 7) >= 0) {
               return null;
            }
         } else {
            suffix = stringTable[intTable[7]];
         }

         builder.append(suffix);
         "".length();
         "".length();
         if (null != null) {
            return null;
         }
      }

      return String.valueOf(builder);
   }

   /**
    * Base64-decodes the input as UTF-8, then XORs each character with the key character at its
    * position modulo the key length, so the key repeats. With a two-character key, characters 0, 1
    * and 2 use key characters 0, 1 and 0.
    */
   private static String decodeXor(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = intTable[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int index = intTable[0]; lessThan(index, length); "".length()) {
         char current = chars[index];
         builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         ++index;
         "".length();
         if (-(0xAE ^ 0xAA) > 0) {
            return null;
         }
      }

      return String.valueOf(builder);
   }

   /**
    * Must run before initStringTable, because the table size, every slot index, the cipher mode
    * and the DES key length are read from here.
    */
   private static void initIntTable() {
      intTable = new int[9];
      intTable[0] = (0x34 ^ 0x74 ^ (0x6B ^ 0x37)) & (0 ^ 0x21 ^ (0x8C ^ 0xB1) ^ -" ".length());
      intTable[1] = " ".length();
      intTable[2] = "  ".length();
      intTable[3] = "   ".length();
      intTable[4] = 0x76 ^ 0x72;
      intTable[5] = 0x63 ^ 0x66;
      intTable[6] = 0x8D ^ 0x8B;
      intTable[7] = 0x76 ^ 0x71;
      intTable[8] = 0x35 ^ 0x7F ^ (0x47 ^ 5);
   }
}
