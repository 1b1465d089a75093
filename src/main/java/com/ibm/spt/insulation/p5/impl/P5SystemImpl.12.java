package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIRiserCard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.macro.VirtualDiskActionsImpl;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.BackplaneSetter;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.IOPLessIOAUtilities;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Implements P5SystemSetter. Part add, replace and remove steps keep the insulation-layer units,
 * backplanes and slots in step with the LVT towers reached through getModelMapping() and data_.
 */
public class P5SystemImpl extends AbstractSystem implements P5SystemSetter
{
   private DataSource     data_;
   private LPARConfig     lparConfig_;
   private IOPLessIOAUtilities iopless_;
   /**
    * Reapplies each tower's SPT and LVT slot order to every backplane of its unit through data_.
    * It stops at the first unit that has no LVT tower.
    */
   @Override
   public void updateSlotOrder()
   {
     for (Unit unit : getUnits())
     {
       Tower lvtTower = getModelMapping().getLVTTower(unit);
       if (lvtTower == null) return;
       Vector spt = lvtTower.getSlotOrderForSPT();
       Vector lvt = lvtTower.getSlotOrderForLVT();
       for (Backplane backplane : unit.getBackplanes())
         data_.updateBackplane(unit, lvtTower, backplane.getName(), spt, lvt);
     }
   }
   /**
    * After a PCI riser card is added, this builds an insulation backplane that mirrors the tower's
    * dynamic backplane owned by a PCIRiserCard. It gives that backplane one slot per LVT PartSlot,
    * in the same order, and then reruns the slot ordering.
    */
   @SuppressWarnings("unchecked")
   private void addPartUpdateForPCIRiserCard(Slot slot, Part part, Slot controller)
   {
      Unit unit = slot.getContainingUnit();
      Tower tower = getModelMapping().getLVTTower(unit);
      if (tower == null) return;
      Vector spt_slot_order = tower.getSlotOrderForSPT();
      Vector lvt_slot_order = tower.getSlotOrderForLVT();
      // The tower lookup comes first, so a unit without a tower returns before the part type is
      // checked.
      if(!part.isPCIRiserCard()) return;
      
      List<com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane> dynamic_backplanes = tower.getDynamicBackplanes();
      com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane dynamic_backplane = null;
      for (com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane d : dynamic_backplanes)
      {
        // The loop does not break, so when several dynamic backplanes are owned by a riser card,
        // the last one in the list is used.
        if (d.getOwningPart() instanceof PCIRiserCard)
        {
           dynamic_backplane = d;
        }
      }
      Backplane backplane = ILayerFactory.createBackplane(dynamic_backplane.getName());   
      data_.addBackplaneFeature(this,backplane,dynamic_backplane);  
      ((BackplaneSetter)backplane).setUnit(unit);
      // The backplane is attached to the unit before its slots are created from it, so
      // updateSlotOrder below also covers it.
      unit.forceBackplane(backplane);
      List<PartSlot> pbSlots = dynamic_backplane.getSlots();
      List<Slot> slots = new ArrayList<Slot>();
      for (int j = 0; j < pbSlots.size(); j++)
      {
         PartSlot pSlot = pbSlots.get(j);
         Slot s = (Slot)data_.createSlot(tower, backplane, pSlot, spt_slot_order, lvt_slot_order);
         slots.add(s);
      }    
      ((BackplaneSetter)backplane).setOwningPart(part);
      ((BackplaneSetter)backplane).setSlots(slots);
      updateSlotOrder();
      
   }
   
   /**
    * This works like the riser-card case, but it picks the dynamic backplane whose owning part is
    * the very object assigned to the LVT slot resolved from the given slot.
    */
   @SuppressWarnings("unchecked")
   private void addPartUpdateForSSDModuleController(Slot slot, Part part, Slot controller)
   {
      AbstractUnit unit = slot.getContainingUnit();
      Tower tower = getModelMapping().getLVTTower(unit);
      PartSlot controllerslot = InsulationToLVTConverter.resolveLVTSlot(slot, tower);
      if (tower == null) return;
      Vector spt_slot_order = tower.getSlotOrderForSPT();
      Vector lvt_slot_order = tower.getSlotOrderForLVT();
      if(!part.isSSDModuleController()) return;
      
      List<com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane> dynamic_backplanes = tower.getDynamicBackplanes();
      com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane dynamic_backplane = null;
      for (com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane d : dynamic_backplanes)
      {
        // This is an identity comparison, not equals().
        if (d.getOwningPart() == controllerslot.getAssignedPart())
        {
           dynamic_backplane = d;
        }
      }
      Backplane backplane = ILayerFactory.createBackplane(dynamic_backplane.getName());   
      data_.addBackplaneFeature(this,backplane,dynamic_backplane);  
      ((BackplaneSetter)backplane).setUnit(unit);
      unit.forceBackplane(backplane);
      List<PartSlot> pbSlots = dynamic_backplane.getSlots();
      List<Slot> slots = new ArrayList<Slot>();
      for (int j = 0; j < pbSlots.size(); j++)
      {
         PartSlot pSlot = pbSlots.get(j);
         Slot s = (Slot)data_.createSlot(tower, backplane, pSlot, spt_slot_order, lvt_slot_order);
         slots.add(s);
      }    
      ((BackplaneSetter)backplane).setOwningPart(part);
      ((BackplaneSetter)backplane).setSlots(slots);
      updateSlotOrder();
      
   }
   
   /**
    * This applies only to 8202_E4B and 8205_E6B units when feature 5631 is added. Occupied P2
    * slots D1 to D3 are controlled by the slot the part went into, and occupied D4 to D6 by slot
    * P1-T9. Empty slots are left as they are.
    */
   private void addPartUpdateForEvertWOB(Slot slot, Part part, Slot controller)
   {
     Unit unit = slot.getContainingUnit();
     if (!"8202_E4B".equals(unit.getLVTName()) &&
          !"8205_E6B".equals(unit.getLVTName()))
          return;
          
     Slot slot_8202_E4B = unit.getSlot("P1", "T9");

     if (!"5631".equals(part.getFeature()))
         return;
         
     List<Slot> slotList = unit.getSlots();
     for (int i = 0; i < slotList.size(); i++)
     {
          Slot compSlot = (Slot)slotList.get(i);
          Backplane compBP = compSlot.getBackplane();
          String compSlotSlotName = compSlot.getName();
          String compBPBPName = compBP.getName();
         
          if ("P2".equals(compBPBPName) &&
             ("D1".equals(compSlotSlotName)  ||
              "D2".equals(compSlotSlotName) ||
              "D3".equals(compSlotSlotName)) &&
             !compSlot.isEmpty())
          {
              ((PartSetter)compSlot.getPart()).setController(slot);
          }
          else if ("P2".equals(compBPBPName) &&
                   ("D4".equals(compSlotSlotName) ||
                    "D5".equals(compSlotSlotName) ||
                    "D6".equals(compSlotSlotName)) &&
                   !compSlot.isEmpty())
          {
              ((PartSetter)compSlot.getPart()).setController(slot_8202_E4B);
          }
     }
     // The hardware panel is validated before the slot order is refreshed.
     validateHardwarePanel();
     updateSlotOrder();
   }
   /**
    * This applies only to 9117_MMB and 9179_MHB units when feature 5662 is added. All six occupied
    * P2-C9 drive slots are controlled by P2-C9-T1, whatever slot the part was added to. The part
    * in P2-C9-T2 is then paired with the part in T1, and its controller, partition and switchable
    * are cleared.
    */
   private void addPartUpdateForBalcones(Slot slot, Part part, Slot controller)
   {
     Unit unit = slot.getContainingUnit();
     if (!"9117_MMB".equals(unit.getLVTName()) &&
          !"9179_MHB".equals(unit.getLVTName()))
          return;
          
     Slot slot_9117_MMB_logical = unit.getSlot("P2-C9", "T1");
     Slot slot_9117_MMB_8291 = unit.getSlot("P2-C9", "T2");

     if (!"5662".equals(part.getFeature()))
         return;
         
     List<Slot> slotList = unit.getSlots();
     for (int i = 0; i < slotList.size(); i++)
     {
          Slot compSlot = (Slot)slotList.get(i);
          Backplane compBP = compSlot.getBackplane();
          String compSlotSlotName = compSlot.getName();
         
          if ("P2-C9".equals(compBP.getName()) &&
             ("D1".equals(compSlotSlotName)  ||
              "D2".equals(compSlotSlotName) ||
              "D3".equals(compSlotSlotName) ||
              "D4".equals(compSlotSlotName) ||
              "D5".equals(compSlotSlotName) ||
              "D6".equals(compSlotSlotName))  &&
             !compSlot.isEmpty())
          {
              ((PartSetter)compSlot.getPart()).setController(slot_9117_MMB_logical);
          }
     }
     ((PartSetter)slot_9117_MMB_8291.getPart()).setPairedPart(slot_9117_MMB_logical.getPart());
     ((PartSetter)slot_9117_MMB_8291.getPart()).setController(null);
     ((PartSetter)slot_9117_MMB_8291.getPart()).setPartition(null);
     ((PartSetter)slot_9117_MMB_8291.getPart()).setSwitchable(null);
     validateHardwarePanel();
   }

   /**
    * This returns at once for an unattached controller. When a disk drive is added to a Charlotte
    * drawer, the parts in both link slots (C1-T1 and C2-T1) get one controller. If the
    * controller's part is in the ESM category, that is the C1-T1 slot of the controller's unit;
    * otherwise it is the controller itself.
    */
   private void addPartUpdateForESMs(Slot slot, Part part, Slot controller)
   {
       
      if (controller == Slot.UNATTACHED_CONTROLLER) return;
      LPARConfigProperties properties = data_.getProperties();
      Unit unit = slot.getContainingUnit();
      //Handle the new drawers that can have ESMs
      if (properties.isCharlotteDrawer(unit.getLVTName()) &&
          part.isDiskDrive()
         )   //Charlotte
      {
         //If the controller part is an ESM, give both link parts the
         //ESM's link slot as a controller
         if ("ESM".equals(controller.getPart().getCategory()))
         {
             Slot ds1_link_slot  = unit.getSlot("C1", "T1");
             Slot ds2_link_slot  = unit.getSlot("C2", "T1");
             Slot esm_link_slot = controller.getContainingUnit().getSlot("C1", "T1");
             ((PartSetter)ds1_link_slot.getPart()).setController(esm_link_slot);
             ((PartSetter)ds2_link_slot.getPart()).setController(esm_link_slot);
          }
          else
          {
             Slot ds1_link_slot  = unit.getSlot("C1", "T1");
             Slot ds2_link_slot  = unit.getSlot("C2", "T1");
             ((PartSetter)ds1_link_slot.getPart()).setController(controller);
             ((PartSetter)ds2_link_slot.getPart()).setController(controller);
          }
      }
   }
   /**
    * Handle a DVD drive on the E570 backplane.
    * If a DVD drive is being added to the E570 in P4-D1, and the origin operating
    * system of that drive is i5/OS, then P4-D2 of the system unit is blocked
    * by that drive and should not be assignable.
    */
   private void addPartUpdateFor570DVD(Slot slot, Part part)
   {
      // The model is matched on this system's toString() value.
      if (!"9406_570".equals(toString())) return;
      LPARConfigProperties properties = data_.getProperties();
      String feature = part.getFeature();
      if (!properties.isDriveCDROM(feature)) return;

      Backplane bp = slot.getBackplane();
      String backplane = bp.getName();
      String slotname = slot.getName();
      
      if (!"P4".equals(backplane)) return;
      if (!"D1".equals(slotname)) return;
      
      String predictedOS = part.getOriginOS().getType();
      Unit sulevel = slot.getContainingUnit();
      // Only a system-unit slot is blocked, and only for an i5/OS origin drive. A DVD in an
      // expansion unit blocks nothing.
      if (sulevel instanceof SystemUnit &&
          "i5/OS".equals(predictedOS))
      {
         SlotSetter dest = (SlotSetter)sulevel.getSlot("P4", "D2");
         dest.setBlockedBy(slot);
      }
   }
   
   private void addPartUpdateForIOPlessIOA(Slot slot, Slot controller)
   {
      iopless_.updateForAddRemove(slot,controller,IOPLessIOAUtilities.UPDATE_FOR_ADD);
   }
   
   /**
    * With a primary slot, its part is released from its controller and given the partition and
    * switchable of the removed part. An empty primary slot is left as it is. Without a primary
    * slot, the IOP-less controllers are recomputed for removal.
    */
   private void removePartUpdateForIOPlessIOA(Slot slot, Slot primarySlot, Part primary,Slot controller,Partition pp,  Switchable sw)
   {
      if(primarySlot!=null)
      {
         PartSetter ps = (PartSetter)((primarySlot.getPart()!=null)?primarySlot.getPart():null);
         if(ps!=null)
         {
            ps.setController(null);
            ps.setPartition(pp);
            ps.setSwitchable(sw);
         }
      }
      else
      {
         iopless_.updateForAddRemove(slot,controller,IOPLessIOAUtilities.UPDATE_FOR_REMOVE);
      }
   }

   /**
    * Replaces the Part on a Slot, adding the new part and retaining partition/switchable
    * etc. assignments to the Part in the Slot, if possible.
    * 
    * The replacement is first checked against the LVT model through
    * LPARConfig.replacePart(...).
    * 
    * @param part_to_add the part to place in the slot
    * @param slot_to_replace the slot whose part is replaced
    * @return the failure messages; empty if the part was replaced
    */
   @Override
   public List<ValidationMessage> replacePart(Part part_to_add,
                                              Slot slot_to_replace)
   {
      // The checks run in order: controller, controllees, then LPARConfig. LPARConfig is only
      // consulted when nothing has failed, and the model is only changed when the list is still
      // empty.
      List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
      
      if (part_to_add == null) return messages;
      if (slot_to_replace == null) return messages;
      
      // we need to make sure the model is set up for this operation! (You never can be safe enough!)
      buildLVTModel(false);
      
      // Calculate if we will remove a controller, and what site (or another part) will control replacement part.
      P5System firstSystem = slot_to_replace.getOwningSystem();
      // This runs before any check, so it takes effect even when the replacement is refused.
      invalidateLoadSourceAndConsolesRecursive(slot_to_replace);
      Part firstPart = slot_to_replace.getPart();
      boolean controlslot_required = part_to_add.wouldPartRequireController(slot_to_replace,firstSystem);
      // This is true only when the slot is uncontrolled and the new part needs no controller. When
      // a controller is needed, it instead tells whether the old part's controller may control the
      // new part.
      boolean validOptions = !slot_to_replace.isControlled() && !controlslot_required;
      if (controlslot_required && !validOptions)
      {
         validOptions = part_to_add.canPartBeControlledBySlot(firstPart.getController(), slot_to_replace, firstSystem);
      }

      //The replace operation is invalid because the new part will not be allowed
      //to be controlled by the controller of the old part.
      if(controlslot_required && !validOptions)
      {
        String feature = part_to_add.getFeature() + " " + part_to_add.getName();
        String originalfeature = firstPart.getFeature() + " " + firstPart.getName();
        addFailureMessage(messages, BundleUtils.GetInstance(null).getMessage("PART_CANNOT_REPLACE_CONTROLLER_NOT_VALID", feature, originalfeature), firstSystem);
      }
         
      //This operation will be invalid if parts that can currently be
      //controlled by firstSlot will no longer be controllable by the new part
      if(!part_to_add.canPartControlSamePartsAsControllingSlot(slot_to_replace, firstSystem))
      {
        String feature = part_to_add.getFeature() + " " + part_to_add.getName();
        String originalfeature = firstPart.getFeature() + " " + firstPart.getName();
        addFailureMessage(messages, BundleUtils.GetInstance(null).getMessage("PART_CANNOT_REPLACE_CONTROLLEES_NOT_VALID", feature, originalfeature), firstSystem);
      }
      
      // Calculate if we can do this operation by machine configuration legacy
      if (messages.isEmpty())
      {
         LPARConfig lparConfig = firstSystem.getLPARConfig();
         try
         {
            String feature = part_to_add.getFeature();
            String os = resolveOS(part_to_add, null, null);
            // The LVT check uses a part built from the feature and from LPARValidater.addPart1
            // with the resolved OS. Every ConfigException message becomes its own ERROR message
            // with the FAILED_OPERATION key.
            lparConfig.replacePart(PartFactory.buildPart(feature, LPARValidater.addPart1(lparConfig, part_to_add.getFeature(), os)), InsulationToLVTConverter.resolveSlot(slot_to_replace));
         }
         catch (ConfigException e)
         {
            List<String> exception_messages = e.getAllMessages();
            for(int i = 0; i < exception_messages.size(); i++)
            {
               String message = exception_messages.get(i);
               messages.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", part_to_add));
            }
         }
      }
      
      // Record in VIOS all entities will be deleted, and remove any list entries for storage, users, and media repos
      // if storage volumes are to be wiped
      if(messages.isEmpty()) // no sense wiping any config volumes without allowing the operation
      {
        // VIOS storage is unassigned only when the top-level controller partition runs VIOS.
        Partition vios = firstPart.getTopLevelControllerPartition();
        if(vios != null && vios.getOperatingSystem() == OperatingSystemImpl.VIOS)
          VirtualDiskActionsImpl.unassignStorageObject(firstPart);
        // remove references to the part on the slot - the slot could be already part of the partition...
        // but it will be added again as well
        ((SlotSetter)slot_to_replace).removeVIOSEntityReferences(true);
        
        // The inner replace does not validate the hardware panel.
        boolean updatehardwarepanel = false;
        
        // The old controller is passed as the primary slot only when the new part needs a
        // controller.
        replacePart(part_to_add,
                    slot_to_replace,
                    ((controlslot_required)?(firstPart.getController()):(null)),
                    updatehardwarepanel);
      }
      return messages;
   }
 
   @Override
   @Deprecated
   public void replacePart(Part part_to_add,
                           Slot slot_to_replace,
                           Slot primarySlot,
                           boolean updatehardwarepanel)
   {
      if (part_to_add == null) return;
      if (slot_to_replace == null) return;
      
      // we need to make sure the model is set up for this operation! (You never can be safe enough!)
      buildLVTModel(false);
      
      // Calculate if we will remove a controller, and what site (or another part) will control replacement part.
      P5System firstSystem = slot_to_replace.getOwningSystem();
      invalidateLoadSourceAndConsolesRecursive(slot_to_replace);
      // Partition and switchable are saved only for an uncontrolled part. They are reapplied after
      // the new part is added.
      Partition p = null;
      Switchable s = null;
      Part firstPart = slot_to_replace.getPart();
      if(firstPart != null)
      {
         if(!slot_to_replace.isControlled())
         {
            p = firstPart.getPartition();
            s = firstPart.getSwitchable();
         }
      }
      
      // Controllee slots are captured before the old part is removed, and at the end they are
      // pointed at this slot again.
      List<Slot> secondarySlots = ((SlotImpl)slot_to_replace).getControlleeSlotsControllersOnly(firstSystem);
      // remove VIOS storage references of the part currently in the slot
      Part part = slot_to_replace.getPart();
      if(part != null)
      {
         Partition partition = part.getTopLevelControllerPartition();
         OperatingSystem os = (p!=null)?partition.getOperatingSystem():null;
   
         // remove vios references. if that part was a storage adapter it could have taken from a vios
         if(os != null && os == OperatingSystemImpl.VIOS) {
           VirtualDiskActionsImpl.unassignStorageObject(part);
         }
      }

      // A Lucid cable or Lucid replacement goes through the full removePart with a hardware panel
      // update. Every other part is only taken off the slot. Both paths then add the new part with
      // a panel update.
      if(part_to_add.isLucidCable() || part_to_add.isLucidReplacement())
      {
         removePart(slot_to_replace, true);
         
            // calculate the valid partition/switchable for this replacement part
         if (primarySlot != null) { /* nothing to set when a primary slot is given */}
         else if (part_to_add != null && slot_to_replace != null)
            InsulationToLVTConverter.setValidPartitionOrSwitchableOnPart(part_to_add, slot_to_replace);
            
         addPart(part_to_add,
                 slot_to_replace,
                 primarySlot,
                 true);
         }
         else
         {
            removePartFromSlot(slot_to_replace);
            if (primarySlot != null) { /* nothing to set when a primary slot is given */}
            else if (part_to_add != null && slot_to_replace != null)
            {
               InsulationToLVTConverter.setValidPartitionOrSwitchableOnPart(part_to_add, slot_to_replace);
            }
            addPart(part_to_add,
                    slot_to_replace,
                    primarySlot,
                    true);
         }
         
         // Reassign the partition and switchable.
         if (primarySlot == null)
         {
            if(p != null || s != null)
               ((SlotSetter)slot_to_replace).reassignPartition(p, s);
         }
         else
         {
            ((PartSetter)part_to_add).setPartition(null);
         }
         
         if (secondarySlots != null && !secondarySlots.isEmpty()) 
         {
            for (int i = 0; i < secondarySlots.size(); i++)
            {
               Slot next_slot = secondarySlots.get(i); 
               PartSetter next_part = (PartSetter)next_slot.getPart();
               if (next_part != null) //Next slot might be <NONE>...
               {
                  next_part.setController(slot_to_replace);
               } 
            }
         }

      if (updatehardwarepanel)
         validateHardwarePanel();
   }
   
   @Override
   @Deprecated
   public void removePart(Slot slot_to_clear, boolean updatehardwarepanel)
   {
      if(slot_to_clear == null) return;
      if(slot_to_clear.isEmpty()) return;
      
      // The partition, switchable and controller are recorded before anything is removed. They are
      // used afterwards for the IOP-less restore.
      Part part = slot_to_clear.getPart();
      AbstractUnit unit_of_container = slot_to_clear.getContainingUnit();
      
      // record prior assignment of partition and switchables
      Partition part_part = part.getPartition();
      Switchable part_switchable = part.getSwitchable();
      Slot part_controller = part.getController();
      
      List<Slot> slots_to_reassign = new LinkedList<Slot>();
      
      // The slot being cleared is embedded
      if(slot_to_clear.isEmbedded()==true)
      {
         slots_to_reassign.add(slot_to_clear);
      }
      
      // The slot is mapped to its LVT slot and, when lparConfig_ is set, to its IOP-less slot. An
      // embedded controllee equal to the resulting primary slot becomes the source slot, and the
      // other embedded controllees are reassigned.
      PartSlot pse = InsulationToLVTConverter.resolveLVTSlot(slot_to_clear, getModelMapping().getLVTTower(slot_to_clear.getBackplane().getUnit()));
      
      if(lparConfig_!=null)
         pse = lparConfig_.getIopless_().getIOPlessSlot(pse);
      Slot primary = null;
      if(pse!=null)
           primary = resolveILayerSlot(pse);
      Slot sourceSlot = null;
      
              // get the controllees of the source slot
        List<Slot> controlleeSlots = slot_to_clear.getControlleeSlots(this);
        if(controlleeSlots != null && !controlleeSlots.isEmpty())
        {
          for(int i=0; i<controlleeSlots.size(); i++)
          {
             Slot embeddedSlot = controlleeSlots.get(i);
              if(embeddedSlot.isEmbedded()==true)
              {
                
                if(embeddedSlot==primary)
                      sourceSlot = embeddedSlot;
                else
                      slots_to_reassign.add(embeddedSlot);
              }
           }
        }
        
        
        // Remove VIOS entity references to the part
        ((SlotSetter)slot_to_clear).removeVIOSEntityReferences(false);
        // Remove the Part
        removePartsRecursive(slot_to_clear, 2);
        
        // Restore the IOP-less primary slot, or update the IOP-less controllers
        removePartUpdateForIOPlessIOA(slot_to_clear,sourceSlot,part,part_controller,part_part,part_switchable);
        
        // Update blocked slots
        updateBlockedSlots(unit_of_container);
        // The order is: blocked slots, enabled flags, ESM links, reassignment, then the
        // part-specific cleanups below.
        InsulationToLVTConverter.updateSlotEnabledFlags(unit_of_container);
        removePartUpdateForESMs(unit_of_container, part);
        
        // Update slots to slots to reassign
        reassignSlots(slots_to_reassign, (AbstractUnit)unit_of_container);
        
        removePartUpdateForHEA(part);
        removePartUpdateForBalcones(unit_of_container,part);
        removePartUpdateForEvertWOB(unit_of_container,part);
        removePartUpdateForPCIRiserCard(unit_of_container,part);
        removePartUpdateForSSDModuleController(unit_of_container,part);
        
        // For a shared expansion unit, the phantom slots of its shared unit are refreshed.
        if(unit_of_container instanceof ExpansionUnit)
        {
           ExpansionUnit eunit = (ExpansionUnit)unit_of_container;
           if(eunit.isShared())
           {
              ((ExpansionUnitSetter)eunit.getSharedUnit()).updatePhantomSlots();
           }
        }
        
        if (updatehardwarepanel)
        {
           validateHardwarePanel();
        }
   }
   /**
    * Every HEA logical port that has a partition is removed from that partition. Null port groups
    * and null port lists are skipped.
    */
   private void removePartUpdateForHEA(Part part)
   {
      if(part.isHEA())
	  {
	  	 HostEthernetAdapter hea = part.getHeaSettings();
	  	 List<HostEthernetAdapterPortGroup> portGroups = (hea == null) ? null : hea.getPortGroups();
	  	 for(int a1=0;portGroups!=null && a1<portGroups.size();a1++)
	  	 {
	  	 	HostEthernetAdapterPortGroup portGroup = (HostEthernetAdapterPortGroup)portGroups.get(a1);
	  	 	List<HostEthernetAdapterLogicalPort> logicalPorts = (portGroup == null) ? null : portGroup.getLogicalPorts();
	  	 	for(int a2=0;logicalPorts!=null && a2<logicalPorts.size();a2++)
	  	 	{
	  	 		HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort)logicalPorts.get(a2);
	  	 		PartitionSetter partition = (PartitionSetter)(logicalPort.getPartition());
	  	 		if(partition != null)
	  	 		{
	  	 			partition.removeHeaLogicalPort(logicalPort);
	  	 		}
	  	 	}
	  	 }
	  }
   }
   
   /**
    * Undoes the riser-card add. The P1-C1 backplane is detached from its part and unit and
    * emptied, then the remaining backplanes get the tower's slot orders again.
    */
   @SuppressWarnings("unchecked")
   private void removePartUpdateForPCIRiserCard(AbstractUnit unit,Part part)
   {
     
    Tower tower = getModelMapping().getLVTTower(unit);
    
    if (tower == null) return;
    if(part==null || !part.isPCIRiserCard()) return;
    
    Backplane backplane = unit.getBackplane("P1-C1");
    if(backplane == null) return;
    
    ((BackplaneSetter)backplane).setOwningPart(null);
    ((BackplaneSetter)backplane).setUnit(null);
    unit.forceRemoveBackplane(backplane);
    ((BackplaneSetter)backplane).setSlots(null);

    Vector spt_slot_order = tower.getSlotOrderForSPT();
    Vector lvt_slot_order = tower.getSlotOrderForLVT();
    for (Backplane b : unit.getBackplanes())
    {
        data_.updateBackplane(unit, tower, b.getName(), spt_slot_order, lvt_slot_order);
    }

   }

   
}
