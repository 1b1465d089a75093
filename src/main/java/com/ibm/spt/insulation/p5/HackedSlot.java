package com.ibm.spt.insulation.p5;

import java.util.List;
import java.util.Vector;

/**
 * There are cases where in the LVT, it has hacked the slot info for a particular slot and told us to either shift it to another backplane,
 * move the slot information or move which models are perferred to mount on this particular slot even
 * though the LVT does not allow it.  Instead of putting a really complicated object of a list of strings in the slot's info
 * we will put this small holder object inside of the LVTInfo@slot object and instead of using strings for move, use index points
 * to match what is in LVTInfo object. 
 */
final class HackedSlot 
{
   private String backplaneName_;
   private String slotName_;
   private String slotNameWithSameEADSBoundary_;
   private List<String []> controllees_; // in the correct order by precedence
   
   /**
    * The controllee list starts as null and is created on the first addControllee, so
    * getControllees returns null until then.
    */
   HackedSlot(String backplaneName, String slotName, String slotNameWithSameEADSBoundary)
   {
      backplaneName_ = backplaneName;
      slotName_ = slotName;
      slotNameWithSameEADSBoundary_ = slotNameWithSameEADSBoundary;
   }
   
   /**
    * This returns this object so that the caller can get this and set the controllees in the same line.
    */
   HackedSlot addControllee(String backplaneName, String slotName)
   {
      if (controllees_ == null)
         controllees_ = new Vector<String []>();
      
      // Each entry is {backplaneName, slotName}, and the order in which entries are added is their
      // precedence.
      controllees_.add(new String []{ backplaneName, slotName });
      
      return this;
   }
   
   String getSlotName()
   {
      return slotName_;
   }
   
   String getBackplaneName()
   {
      return backplaneName_;
   }

   String getGroupSlotName()
   {
      return slotNameWithSameEADSBoundary_;
   }
   
   /**
    * Needs an exact, case-sensitive match on both names. Returns false when no controllees were
    * added, and stored names must be non-null.
    */
   boolean isControllee(String backplaneName, String slotName)
   {
      if (controllees_ == null)
         return false;
      
      for (int controlleeIndex = 0; controlleeIndex < controllees_.size(); controlleeIndex++)
      {
         String []strs = controllees_.get(controlleeIndex);
         if (strs[0].equals(backplaneName) && strs[1].equals(slotName))
            return true;
      }
      
      return false;
   }
   
   /**
    * Returns the internal list itself, so changes made by the caller alter this object.
    */
   List<String []> getControllees()
   {
      return controllees_;
   }
}
