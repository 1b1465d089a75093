package com.ibm.estimatorhelpers.systeminfo;

/**
 * This Java Object is used to store the Identity of a system within the web
 * server. 
 * It is assumed that all systems have a Machine Type, 
 * a model and a Processor Feature or Power Feature.
 */

public class SystemIdentityHolder {

/**
 * Any of the three may be null; equals treats two nulls as a match.
 */
private String machineType;
private String model;
private String processorFeature;

/**
 * Returns the common copyright string.
 */
protected static String copyright()
{
   return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
}

/**
 * Private, so outside code must supply all three values through the public constructor.
 */
private SystemIdentityHolder()
{

}

/**
 * Creates a SystemIdentityHolder object.
 * @param s_MachineType restores the MachineType.
 * @param s_model restores the model.
 * @param s_PF restores the Processor feature.
 */

public SystemIdentityHolder(String s_MachineType,
                            String s_model,
                            String s_PF) {
   machineType = s_MachineType;
   model = s_model;
   processorFeature = s_PF;
}
/**
 * This method will get the Machine type associated with this whole SystemIdentityHolder
 * @return the machineType associated with this SystemIdentityHolder
 */
public final String getMachineType() {
   return machineType;
}
/**
 * Sets the Machine Type of this Object.
 * @param machineType the machineType to be set
 */
public final void setMachineType(String machineType) {
   this.machineType = machineType;
}
/**
 * Gets the Model associated with this SystemIdentityHolder object.
 * @return the model associated with this SystemIdentityHolder object.
 */
public final String getModel() {
   return model;
}
/**
 * Sets the Model associated with this SystemIdentityHolder object.
 * @param model the model to be associated with this SystemIdentityHolder object.
 */
public final void setModel(String model) {
   this.model = model;
}



/**
 * Gets the Processor Feature associated with this SystemIdentityHolder object.
 * @return the processor feature associated with this SystemIdentityHolder object.
 */
public final String getProcessorFeature() {
   return processorFeature;
}
/**
 * Sets the Processor Feature associated with this SystemIdentityHolder object.
 * @param pf the processor feature to be associated with this SystemIdentityHolder object.
 */
public final void setProcessorFeature(String pf) {
   processorFeature = pf;
}





/**
 * Checks to see if another SystemIdentity compares equal to this one
 * @param sih the object to compare against
 * @return true if the identities are equal
 */
public boolean equals(SystemIdentityHolder sih) {
   // This overloads rather than overrides Object.equals, so code holding an Object reference
   // compares by identity. A null argument throws NullPointerException.
   if ( !safeStringCompare(machineType, sih.machineType))
   {
      return false;
   }
   if ( !safeStringCompare(model, sih.model))
   {
      return false;
   }
   if ( !safeStringCompare(processorFeature, sih.processorFeature))
   {
      return false;
   }
   return true;
}

/*
 * Only returns true if to strings exactly equal, including nulls.
 */
private boolean safeStringCompare(String s1, String s2) {
   // Two nulls match, and a null first value never matches a non-null second; s1.equals handles a
   // null s2.
   if (( s1 == null ) &&
       ( s2 == null )) {
     return true;
   }
   
   if ( s1 != null ) {
      return s1.equals(s2);
   }
   
   return false;
   
}
}
