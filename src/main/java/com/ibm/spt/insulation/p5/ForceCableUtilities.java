package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.LinkedList;
import java.util.List;

/**
 * Slot blocking and enabler links caused by force cables in I/O units. Behaviour is keyed on
 * ModelCodeName.getGroup. Groups 0 and 1 check force cables in P1-C5 and P1-C4, and groups 5 and 6
 * check only P1-C4. Other groups are ignored by most methods.
 */
public class ForceCableUtilities
{
   /**
    * For the I/O units, go through all of the slots and make sure any slots
    * blocked by a force cable in another slot are now blocked and can't have a
    * Part added. This will call SlotSetter.setBlockedBy for all blocked slots.
    * 
    * @param unit
    *           A unit whose slots should be checked to make sure no slots are
    *           blocked due to a force cable be placed.
    */
   public static void blockSlotsBlockedByForceCable(Unit unit)
   {
      switch (ModelCodeName.getGroup(unit))
      {
      // Groups 0 and 1 share this handling: a cable in C5 or C4 blocks every real slot of
      // backplane P2. Both slots are checked, so blocking is applied twice if both hold cables.
      case 0:
         // HSL I/O has 2 force cables
      case 1:
         Slot c5Slot = unit.getSlot("P1", "C5");
         if (containsForceCable(c5Slot))
            markSlotsBlocked(c5Slot, "P2", unit);

         Slot c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
            markSlotsBlocked(c4Slot, "P2", unit);
         break;
      // Groups 5 and 6 check only C4, which blocks backplane P3. c4Slot is the variable declared
      // in the previous case, reused here.
      case 5:
         // HSL I/O has 1 force cable
      case 6:
         c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
            markSlotsBlocked(c4Slot, "P3", unit);
         break;
      }
   }

   /**
    * Based on the given part and slot, returns a list of slots that will be
    * blocked if the part is placed in the slot. If the part is not a force
    * cable or the unit has no such slots, null is returned.
    * 
    * Right now this method only supports blocking slots due to placing a force
    * cable.
    */
   public static List<Slot> getSlotsBlockedIfPlaced(Part part, Slot slot, Unit unit)
   {
      // Returns null rather than an empty list when nothing would be blocked, so callers must
      // null-check.
      if (!isForceCable(part))
         return null;

      switch (ModelCodeName.getGroup(unit))
      {
      case 0:
         // HSL I/O has 2 force cables
      case 1:
         return getBlockedSlots("P2", unit);
      case 5:
         // HSL I/O has 1 force cable
      case 6:
         return getBlockedSlots("P3", unit);
      }

      return null;
   }

   private static List<Slot> getBlockedSlots(String backplaneName, Unit unit)
   {
      // Slot names come from the LVT tower of the unit's model mapping, and each must resolve to a
      // slot through getSlot.
      String[] slotNames = unit.getSystem().getModelMapping().getLVTTower(unit).getRealSlotNames(backplaneName);

      List<Slot> slotsToBlock = new LinkedList<Slot>();
      for (int idx = 0; idx < slotNames.length; idx++)
         slotsToBlock.add(unit.getSlot(backplaneName, slotNames[idx]));

      return slotsToBlock;
   }

   private static void markSlotsBlocked(Slot forceCableSlot, String backplaneName, Unit unit)
   {
      List<Slot> slotsToBlock = getBlockedSlots(backplaneName, unit);
      for (int idx = 0; idx < slotsToBlock.size(); idx++)
      {
         Slot slot = slotsToBlock.get(idx);
         ((SlotSetter) slot).setBlockedBy(forceCableSlot);
      }
   }

   private static boolean containsForceCable(Slot slot)
   {
      // Empty slots are checked first, so getPart is read only when a part is present.
      if (slot.isEmpty())
         return false;

      return isForceCable(slot.getPart());
   }

   private static boolean isForceCable(Part part)
   {
      // this returns all of the force 3 or 5
      LPARConfigProperties props = LPARConfigProperties.getProperties();

      // A null part is never a force cable. A force cable is any feature for which isForce3or5 is
      // true.
      if (part == null)
         return false;

      if (props.isForce3or5(part.getFeature()) == true)
         return true;

      return false;
   }

   /**
    * Returns the slot where the force cable for the given slot is if one exists.
    * Otherwise null is returned.
    * 
    * @param slot
    *           The slot whose force cable slot should be returned if one
    *           exists.
    */
   public static Slot getCableSlot(Slot slot)
   {
      Unit unit = slot.getContainingUnit();

      // For groups 0, 1, 5 and 6, only the HSL slot has a cable slot: P1-T10 for groups 0 and 1,
      // and P1-T14 for 5 and 6. C5 is preferred over C4 when both hold cables.
      switch (ModelCodeName.getGroup(unit))
      {
      case 0:
         // HSL I/O has 2 force cables, next check to see if it was an HSL slot
         if (!matches(slot, "P1", "T10"))
            return null;

         Slot c5Slot = unit.getSlot("P1", "C5");
         if (containsForceCable(c5Slot))
            return c5Slot;

         Slot c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
            return c4Slot;

         return null;
      case 1:
         // next check to see if it was an HSL slot
         if (!matches(slot, "P1", "T10"))
            return null;

         c5Slot = unit.getSlot("P1", "C5");
         if (containsForceCable(c5Slot))
            return c5Slot;

         c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
            return c4Slot;

         return null;
      case 2:
         if (matches(slot, "P1", "T5"))
            return slot;
         return null;
      case 3:
         if (matches(slot, "P1", "T11"))
            return slot;
         return null;
      case 4:
         if (matches(slot, "P1", "T10"))
            return slot;
         return null;
      case 5:
         // HSL I/O has 1 force cable, next check to see if it was an HSL slot
      case 6:
         // next check to see if it was an HSL slot
         if (!matches(slot, "P1", "T14"))
            return null;

         c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
            return c4Slot;

         return null;
      }

      return null;
   }

   private static boolean matches(Slot slot, String backplaneName, String slotName)
   {
      if (!slot.getBackplaneName().equals(backplaneName))
         return false;

      if (!slot.getName().equals(slotName))
         return false;
      
      return true;
   }
   
   /**
    * Associates all parts that are blocked by a force cable with the combination
    * IOP/enabler part(s). All parts that are blocked by a force cable have an
    * enabler of an IOP and and a force cable contained in the slots of the
    * controller slot for those parts. For example, a 2849 (Storage IOA) requires
    * an IOP controller slot, but can only be added to the #0593 AC Base I/O Bus
    * / #0683 Dual Storage IOA Fixture. If the 2849 is placed in
    * D01, then the force cable should occupy C5 and the IOP should occupy T10. If
    * the 2849 is placed in D02 then the force cable should occupy C4 and the IOP
    * should occupy T10.
    */
   public static void associateEnablers(P5System system)
   {
      // The system unit group is handled first, then each expansion unit group. A null or empty
      // expansion list leaves only the system unit group.
      associateEnablers(system, system.getSystemUnitGroup());
      List unitGroups = system.getExpansionUnitGroups();
      if (unitGroups != null && unitGroups.size() > 0)
      {
         for (int idx = 0; idx < unitGroups.size(); idx++)
            associateEnablers(system, (UnitGroup) unitGroups.get(idx));
      }

      return;
   }

   /**
    * Associates all parts that are blocked by a force cable with the combination
    * IOP/enabler part(s). All parts that are blocked by a force cable have an
    * enabler of an IOP and and a force cable contained in the slots of the
    * controller slot for those parts. For example, a 2849 (Storage IOA) requires
    * an IOP controller slot, but can only be added to the #0593 AC Base I/O Bus
    * / #0683 Dual Storage IOA Fixture. If the 2849 is placed in
    * D01, then the force cable should occupy C5 and the IOP should occupy T10. If
    * the 2849 is placed in D02 then the force cable should occupy C4 and the IOP
    * should occupy T10.
    */
   public static void associateEnablers(P5System system, Slot slot)
   {
      // This marker slot is skipped before its containing unit is looked up.
      if (slot == Slot.UNATTACHED_CONTROLLER)
         return;

      Unit unit = slot.getContainingUnit();

      switch (ModelCodeName.getGroup(unit))
      {
      case 0:
         // HSL I/O has 2 force cables, next check to see if it was an HSL slot
      case 1:
         // next check to see if it was an HSL slot
         if (!matches(slot, "P1", "T10"))
            return;

         Slot c5Slot = unit.getSlot("P1", "C5");
         if (containsForceCable(c5Slot))
            associateEnablers(system, unit, slot, c5Slot);

         Slot c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
            associateEnablers(system, unit, slot, c4Slot);
         break;
      case 5:
         // HSL I/O has 1 force cable, next check to see if it was an HSL slot
      case 6:
         // next check to see if it was an HSL slot
         if (!matches(slot, "P1", "T14"))
            return;

         c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
            associateEnablers(system, unit, slot, c4Slot);
      }

      return;
   }

   private static void associateEnablers(P5System system, UnitGroup unitGroup)
   {
      List units = unitGroup.getUnits();
      for (int intX = 0; intX < units.size(); intX++)
         associateEnablers(system, (Unit)units.get(intX));
   }

   /**
    * Unlike the slot variant, only the first cable found is used: C5 wins over C4 and the method
    * returns.
    */
   private static void associateEnablers(P5System system, Unit unit)
   {
      switch (ModelCodeName.getGroup(unit))
      {
      case 0:
         // HSL I/O has 2 force cables
      case 1:
         Slot c5Slot = unit.getSlot("P1", "C5");
         if (containsForceCable(c5Slot))
         {
            associateEnablers(system, unit, unit.getSlot("P1", "T10"), c5Slot);
            return;
         }

         Slot c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
         {
            associateEnablers(system, unit, unit.getSlot("P1", "T10"), c4Slot);
            return;
         }
         break;
      case 5:
         // HSL I/O has 1 force cable
      case 6:
         c4Slot = unit.getSlot("P1", "C4");
         if (containsForceCable(c4Slot))
         {
            associateEnablers(system, unit, unit.getSlot("P1", "T14"), c4Slot);
            return;
         }
      }
   }

   /**
    * Every part controlled from controllerSlot that sits in a different unit gets enablerSlot as
    * its enabler. Parts in the controller's own unit are left untouched, and nothing happens when
    * the controller slot is empty.
    */
   private static void associateEnablers(P5System system, Unit unit, Slot controllerSlot, Slot enablerSlot)
   {
      if (controllerSlot.getPart() != null)
      {
         List controlleeSlots = controllerSlot.getControlleeSlots(system);
         if (controlleeSlots != null)
         {
            for (int idx = 0; idx < controlleeSlots.size(); idx++)
            {
               Slot slot = (Slot) controlleeSlots.get(idx);
               if (slot.getContainingUnit() != unit)
               {
                  // Controllee parts must implement PartSetter, since this cast is unchecked.
                  PartSetter part = (PartSetter) slot.getPart();
                  if (part != null)
                     part.setEnabler(enablerSlot);
               }
            }
         }

      }
   }
}
