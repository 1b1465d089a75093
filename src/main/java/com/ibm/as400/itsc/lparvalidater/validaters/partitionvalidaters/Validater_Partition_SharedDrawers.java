/*
 * Finds racks that hold more than one shared drawer whose sharing system ID is 0, looking across
 * every system in the LVTSystemList. The check runs only on partition 0. It groups qualifying
 * towers by rack ID, recording each as "SystemName:Description". Each rack with more than one
 * entry gets one error carrying the rack ID, the count and the joined entries. One error is thrown
 * as-is; several are wrapped in a single ConfigException.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.FirstPartitionCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Flags racks that, across all systems, hold more than one shared drawer
 * with a sharing system ID of 0.
 */
public class Validater_Partition_SharedDrawers extends Validater implements FirstPartitionCheck{

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
    
    Validater_Partition_SharedDrawers() {
    }

    @Override
    public void validate(LPARConfig config, int partitionIdx) throws ConfigException {
        // Exits for any other index so the system-wide scan reports each rack once, not once per
        // partition.
        if (partitionIdx != 0)  {
            return;
        }
         
        Vector<ConfigException> errors = new Vector<ConfigException>();
        
        //   RackID      List of <SystemName>:<Drawer Description>
        //   SS          System1:B3008-SX,System2:B3008-SY,...
        //   SS          System3:B3008-SY
        //   CF          System2:B3008-SY
        //   CF          System3:B3008-SX,System3:B3008-SY      
        HashMap rackList = new HashMap(); 
        
        LVTSystemList systemList = LVTSystemList.getSystemList(config);
        LPARConfig systems[] = systemList.getSystems();  
        
        for( int i=0; i<systems.length; i++ ) {
            LPARConfig system = systems[i];
            int numTowers = system.getNumTowers();
            for (int iTowerID = 0; iTowerID < numTowers; iTowerID++) {
                Tower t = system.getTower(iTowerID);
                // Only shared towers whose sharing system ID is 0 are counted; any other tower is
                // ignored.
                if ( t.isShared() && t.getSharingSystemID() == 0) {
                    String rackID = t.getRackID();
                    Vector systemsToCheck = null;
                    
                    if(rackList.containsKey(rackID)) {
                        systemsToCheck = (Vector)rackList.get(rackID);
                    } else {
                        systemsToCheck = new Vector();
                        rackList.put(rackID, systemsToCheck);
                        
                    }
                    // The name comes from the system matching the tower's own system ID, not
                    // necessarily the system being looped over.
                    LPARConfig tempsys = systemList.getSystemByID(t.getSystemID()); 
                    String sysName = tempsys.getSystemName();
                    systemsToCheck.add(sysName + ':' + t.getDescription());  
                }
            }
        }
        // HashMap key order is unspecified, so the order of rack errors can vary between runs.
        Iterator keys = rackList.keySet().iterator();
        while(keys.hasNext()) {
            String key = (String)keys.next();
            Vector systemsToCheck = (Vector) rackList.get(key);
            // For example, rack SS holding System1:B3008-SX and System2:B3008-SY gives count "2"
            // and text "System1:B3008-SX,System2:B3008-SY".
            if (systemsToCheck.size() > 1) {
                String rackID = key;
                int numDrawers = systemsToCheck.size();
                StringBuffer systemsAndDrawers = new StringBuffer();
                for (int j = 0; j < systemsToCheck.size(); j++) {
                    systemsAndDrawers.append((String) systemsToCheck.get(j) + ',');
                }
                // Drops the trailing comma left by the loop; the Vector is known to have at least
                // two entries here.
                systemsAndDrawers.setLength(systemsAndDrawers.length() - 1);
                errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.TooManyUnsharedDrawers"), 
                        new Object[] {rackID, String.valueOf(numDrawers), systemsAndDrawers.toString()})));
            }
        }
        if (errors.size() > 0) {
            ConfigException ex = null;
            // A lone error is thrown directly, so its message reaches the caller without a
            // wrapping collection.
            if( errors.size() > 1 ) {
                ex = new ConfigException(errors);
            } else {
                ex = errors.elementAt(0);
            }
            throw ex;
        }
        
        
    
    }

}
