package com.ibm.as400.itsc.lparvalidater.csdml;

import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;

/**
 * FixedSlotHolder
 * Classes is to have the SlotName and Backplane Relationship for fixed slot
 * <br>
 * 
 * 
 * 
 */
class FixedSlotHolder {

   /**
    * Pairs one fixed slot name with its backplane. Both fields start null, and nothing here checks
    * that the two belong together.
    */
   private String _slotName=null;
   private Backplane _backplane=null;
    
    /**
     * get_backplane
     * @return Returns the _backplane.
     */
    public Backplane get_backplane() {
        return _backplane;
    }
    
    /**
     * set_backplane
     * @param backplane The _backplane to set.
     */
    public void set_backplane(Backplane backplane) {
        this._backplane = backplane;
    }
    
    /**
     * get_slotName
     * @return Returns the _slotName.
     */
    public String get_slotName() {
        return _slotName;
    }
    
    /**
     * set_slotName
     * @param slotName The _slotName to set.
     */
    public void set_slotName(String slotName) {
        this._slotName = slotName;
    }
}
