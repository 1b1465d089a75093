package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Blocks removing an NPIV adapter when the partition's remaining NPIV connections would no longer
 * cover its virtual fibre.
 */
public class Validater_RemoveNPIVAdapter extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2010";

 	Validater_RemoveNPIVAdapter() {
        super();
    }

    /**
     * Check whether removing this NPIV (N_port ID Virtualization) adapter
     * leaves enough connections for the partition's virtual fibre.
     * 
     * @param config
     *            LPAR Config object, configuration to validate is currently
     *            still in the model at this point
     * @param victim
     *            The part to remove.
     */
    public void validate(LPARConfig config, int tType, int targetSlotGroup,
            int targetSlotNum,
            com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject victim)
            throws ConfigException {

        LPARConfigProperties props = config.getProperties();
        // The slot's own partition assignment is used, with no fallback to the slot group's
        // partition.
        int partition = config.getTower(tType).getSlotGroup(targetSlotGroup).getSlot(
                targetSlotNum).getSlotPartitionAssignment();
        // The connection count is looked up by part name. Zero or less means the adapter provides
        // none, so no check is made.
        int numConns = props.getNumNpivConnections(victim.getName());
        // Only adapters that provide NPIV connections need checking.
        if (numConns > 0) {

            Partition partObj = config.getPartition(partition);
            VirtualSlotGroup vsh = partObj.getVirtualSlotGroup();
            // A partition without a virtual slot group has no server fibre to protect.
            if (vsh != null) {
                // Example: 8 connections in total, 4 of them from this adapter, and 6 fibre
                // needed. Since 8 - 4 = 4 < 6, removal is refused; with 4 needed it would pass.
                VirtualFibre vf[] = vsh.getServerFibre();
                // Block removal if the partition has server virtual fibre and the
                // remaining NPIV connections would not cover it.
                if (vf.length != 0
                        && vf[0] != null
                        && vf[0] != null
                        && (config.getNpivConnectionsForPartition(partObj) - numConns < partObj.getVirtualFibreForPartition())) {
                    throw new ConfigException(MessageFormat.format(
                            LPARValidaterErrorMessages.getErrorMessage("Part.error.RemoveNPIVAdapter"),
                            new Object[] { victim.getName() }));
                }
            }
        }
    }
}
