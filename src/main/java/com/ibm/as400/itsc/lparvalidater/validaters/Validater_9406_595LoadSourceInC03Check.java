/*
 * Checks, when the first I/O tower's internal name is 9194 or 8294, where each partition's load
 * source sits relative to slot C03. It first finds the part in C03 and the part controlling it. It
 * then scans every partition's load source, recording whether any is a SAN boot part and whether
 * any shares a slot with either C03 part. A warning is raised when neither was found, or when a
 * SAN boot load source exists while C03 holds a part that is neither an IOA disk nor a direct
 * attach disk IOA. Both warnings need load source validation to be on.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * LSU disk must be in C03 on 595 systems
 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater
 *
 */


public class Validater_9406_595LoadSourceInC03Check extends Validater{

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
    private static final String SANBOOT_IOP = "2847";
    
    private static final String SLOT_NAME = "C03";
    
    /*Package-private so that instances are created through the factory.
     */
    Validater_9406_595LoadSourceInC03Check() {}
    /**
     * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig)
     */

    public void validate(LPARConfig lparConfig)  throws ConfigException {
        	
    	Vector exceptionList = new Vector();
    	Part controlPart = null, controlPart1 = null;
        boolean found = false,foundIoaDisk=false,foundSan=false, foundDirectAttach = false, validateLoadsource = false;
        int numOfPartitions = lparConfig.getNumPartitions();
        LPARConfigProperties props = lparConfig.getProperties();
        Tower tw = lparConfig.getFirstIOTower();
        //check here only legal machines (9194, 8294)
        if(!tw.getNameInternal().equals("9194") && !tw.getNameInternal().equals("8294"))
        	return;
        // An empty C03 slot leaves controlPart and controlPart1 null, so no load source can match
        // it.
        PartSlot ps = tw.getSlotGroup(SLOT_NAME, null).getSlot(SLOT_NAME);
    	if(ps!=null){
        	controlPart =ps.getAssignedPart();
        }
        if(controlPart !=null){
        	controlPart1 =controlPart.getControllingPart();
        }
       //check is done on all the partitions
        for(int i=0; i<numOfPartitions; i++){
            LoadSource ls = lparConfig.getPartition(i).getLoadSource();
           if(ls!=null){
           	Part lSrcPart = ls.getPart();
           	 // A load source counts as SAN boot when its part is a SAN boot IOA for the system
           	 // tower or is SANBOOT_IOP. Such a partition is not then tested for C03 placement.
           	 if(lSrcPart!=null && (lparConfig.getProperties().isSANBootIOA(lparConfig.getSystemTowerName(),lSrcPart.getNameInternal()) ||
           			lSrcPart.getNameInternal().equals(SANBOOT_IOP)))
           	 {
           		// found and foundSan are combined over all partitions: one matching partition is
           		// enough to suppress the first warning for the whole configuration.
           		foundSan = true;
           	 }
           	 //the load source counts as in C03 if it shares the slot of the C03 part or of its controlling part
           	 else if(lSrcPart!=null && lSrcPart.getContainingSlot()!=null && (lSrcPart.equalsInSameSlot(controlPart) || (controlPart1!=null && lSrcPart.equalsInSameSlot(controlPart1)))) 
           		found=true;
       	     }
       	
        }
   //classify the part in the C03 slot
        if(controlPart!=null && props.isIOADisk(controlPart.getName())) {
        	// Only a non-null controlPart sets validateLoadsource, so an empty C03 never triggers
        	// the SAN boot warning.
        	foundIoaDisk = true;
        	validateLoadsource = true;
        } else if(controlPart!=null && props.isDirectAttachDiskIOA(controlPart.getName())) {
        	foundDirectAttach = true;
        	validateLoadsource = true;
        } else if(controlPart!=null) {
        	validateLoadsource = true;
        }
        // Example: if no partition boots from SAN and none loads from C03 or from its controller's
        // slot, the LoadSourceCntrlrNotInC03 warning is raised, typed as a load source exception.
        if(foundSan==false && found==false && lparConfig.isLoadSourceValidationOn()){
        	String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
            "Tower.error.LoadSourceCntrlrNotInC03"),new Object[] {
        			tw.mapSlotName(SLOT_NAME, LPARConfig.usingInsulationLayer_), lparConfig.getFirstIOTower().getName()});
                
        	exceptionList.add(new ConfigException(ConfigException.WARNING, message, ConfigException.TYPE_LOAD_SOURCE));
        	throwExceptionIfNeeded(exceptionList);
        }
        else if(foundSan && validateLoadsource && !(foundIoaDisk || foundDirectAttach) && lparConfig.isLoadSourceValidationOn()) {
        		// Example: a SAN boot load source with some other kind of controller in C03
        		// reaches here. An IOA disk or direct attach IOA in C03, or an empty C03, does
        		// not.
        		String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                "Tower.error.SanBootOrderNeedEmptyC03orDiskIOAorDirectAttach"), new Object[] {
        				tw.mapSlotName(SLOT_NAME, LPARConfig.usingInsulationLayer_), lparConfig.getFirstIOTower().getName()});
                    
        		exceptionList.add(new ConfigException(ConfigException.WARNING, message));
            	throwExceptionIfNeeded(exceptionList);
        }
	}
}
