package com.ibm.spt.insulation.p5;

/**
 * Expansion unit of a P5System. Besides the Unit contract it reports sharing between systems:
 * getOwner, getSharedSystem and getSharedUnit describe the other end of a share, and
 * getPackageFeature must be null-checked. Several attributes come in pairs: a Boolean getter that
 * can carry null and a primitive is or supports form. Callers that must tell an unset value from
 * false should use the Boolean form.
 */
public interface ExpansionUnit extends Unit {
   
   /**
    * Returns a reference to the parent system object of this expansion unit.
    */
   public P5System getParent();
   
   //--------------------------------------------------------------
   // Shared Expansion Unit Methods
   //--------------------------------------------------------------
   
   /**
    * Used to determine whether this unit group is sharable and is currently shared from a source to this system.
    */
   public boolean isShared();
   
   /**
    * Determines of this unit group is sharable and is currently shared to this system.
    */
   public boolean isOwner();
   
   /**
    * Gets the system this expansion unit is shared to or from based on the system is sharing to or from another system.
    */
   public P5System getSharedSystem();
   
   /**
    * Returns a frame ID that is valid for the model code name set on this unit group.
    */
   public int getFrameIDFromName(String model);
   
   /**
    * Returns a model that is inline with the model code name of a unit group.
    */
   public String getBaseUnitName(String unitGroupLabel);
   
   /**
    * This will be null if there is no package assigned to the unit or the unit is not an expansion unit.
    * It is highly recommended that the instance of this object be null checked before using it!
    */
   public PackageFeature getPackageFeature();
    
    
    /**
     * Returns whether the unit is capable of being shared.
     */
    public Boolean getSharable();
    
    /**
     * Returns whether the unit is capable of being shared.
     */
    public boolean isSharable();
    
    /**
     * Returns the unit that is shared to this expansion unit from another system or has been shared from this expansion unit.
     * This will return null if this expansion unit is not shared to another expansion unit on this or another system.
     */
    public ExpansionUnit getSharedUnit();
    
    /**
     * The owner is the system that is sharing this unit to another expansion unit on another system.  If this unit is not shared
     * then the owner is itself.
     */
    public P5System getOwner();
    
    /**
     * Returns whether the unit group is capable of being set as a IASP.
     */
    public boolean canSetIASP();
    
    /**
     * Returns the IASP attribute of the unit.  Returns true is the unit is a IASP.
     */
    public Boolean getIASP();
    
    /**
     * Returns the IASP attribute of the unit.  Returns true is the unit is a IASP.
     */
    public boolean isIASP();
    
    /**
     * Returns whether the unit is capable of being set as a IASP.
     */
    public Boolean getSupportsIASP();
    
    /**
     * Returns whether the unit is capable of being set as a IASP.
     */
    public boolean supportsIASP();
}
