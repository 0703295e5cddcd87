package toa.tasks;

import com.openosrs.client.util.WeaponStyle;

import net.runelite.api.Prayer;

class EnumOrdinalMap {

   static final int[] $SwitchMap$net$runelite$api$Prayer;
   static final int[] $SwitchMap$com$openosrs$client$util$WeaponStyle;

   private static final int PROTECT_FROM_MELEE = 0x0;
   private static final int PROTECT_FROM_MISSILES = 0x1;
   private static final int PROTECT_FROM_MAGIC = 0x2;
   private static final int ULTIMATE_STRENGTH = 0x3;
   private static final int CHIVALRY = 0x4;
   private static final int PIETY = 0x5;
   private static final int RIGOUR = 0x6;
   private static final int AUGURY = 0x7;

   private static int[] switchIndices;

   static {
      initSwitchIndices();

      $SwitchMap$net$runelite$api$Prayer = new int[Prayer.values().length];

      try {
         $SwitchMap$net$runelite$api$Prayer[Prayer.PROTECT_FROM_MELEE.ordinal()] = switchIndices[PROTECT_FROM_MELEE];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$net$runelite$api$Prayer[Prayer.PROTECT_FROM_MISSILES.ordinal()] = switchIndices[PROTECT_FROM_MISSILES];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$net$runelite$api$Prayer[Prayer.PROTECT_FROM_MAGIC.ordinal()] = switchIndices[PROTECT_FROM_MAGIC];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$net$runelite$api$Prayer[Prayer.ULTIMATE_STRENGTH.ordinal()] = switchIndices[ULTIMATE_STRENGTH];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$net$runelite$api$Prayer[Prayer.CHIVALRY.ordinal()] = switchIndices[CHIVALRY];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$net$runelite$api$Prayer[Prayer.PIETY.ordinal()] = switchIndices[PIETY];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$net$runelite$api$Prayer[Prayer.RIGOUR.ordinal()] = switchIndices[RIGOUR];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$net$runelite$api$Prayer[Prayer.AUGURY.ordinal()] = switchIndices[AUGURY];
      } catch (NoSuchFieldError ignored) {
      }

      $SwitchMap$com$openosrs$client$util$WeaponStyle = new int[WeaponStyle.values().length];

      try {
         $SwitchMap$com$openosrs$client$util$WeaponStyle[WeaponStyle.MELEE.ordinal()] = switchIndices[PROTECT_FROM_MELEE];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$com$openosrs$client$util$WeaponStyle[WeaponStyle.RANGE.ordinal()] = switchIndices[PROTECT_FROM_MISSILES];
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$com$openosrs$client$util$WeaponStyle[WeaponStyle.MAGIC.ordinal()] = switchIndices[PROTECT_FROM_MAGIC];
      } catch (NoSuchFieldError ignored) {
      }
   }

   private static void initSwitchIndices() {
      switchIndices = new int[8];

      switchIndices[PROTECT_FROM_MELEE] = 1;
      switchIndices[PROTECT_FROM_MISSILES] = 2;
      switchIndices[PROTECT_FROM_MAGIC] = 3;
      switchIndices[ULTIMATE_STRENGTH] = 4;
      switchIndices[CHIVALRY] = 5;
      switchIndices[PIETY] = 6;
      switchIndices[RIGOUR] = 7;
      switchIndices[AUGURY] = 8;
   }
}
