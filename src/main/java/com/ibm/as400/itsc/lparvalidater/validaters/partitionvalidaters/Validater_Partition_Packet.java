package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_Packet;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.FirstPartitionCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Partition packet validation
 **/
public class Validater_Partition_Packet extends Validater implements FirstPartitionCheck{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005"; //$NON-NLS-1$
    Validater_Partition_Packet()
    {}

    public void validate( LPARConfig config, int partitionID) throws ConfigException
    {
        // All other partition IDs return without any check.
        if( partitionID == 0){ // only want to perform test when at the primary partition
            // The returned set holds the primary packet parts still required for the
            // configuration.
            TreeSet packetRequired = Validater_System_Packet.validateForTower( config, partitionID, new Vector());

            if( ! packetRequired.isEmpty()){
                // With load-source validation on, nothing is raised here even when packets are
                // required.
                if( ! config.isLoadSourceValidationOn()){
                    String messageSubID = "Partition.info.PacketLoadSource"; //$NON-NLS-1$
                    LPARConfigProperties properties = config.getProperties();
                    Vector vectorPrimaryParts = properties.getPacketPrimaryPartsVector();
                    Vector vectorSecondaryParts = properties.getPacketSecondaryPartsVector();
                    Vector partPackets = new Vector();
                    // map each required primary packet part to its secondary part
                    Iterator iterator = packetRequired.iterator();
                    while( iterator.hasNext()){
                        // The primary and secondary part vectors are parallel by index. A required
                        // part missing from the primary list gives indexOf -1, and get(-1) throws
                        // ArrayIndexOutOfBoundsException.
                        partPackets.add( vectorSecondaryParts.get( vectorPrimaryParts.indexOf( iterator.next())));
                    }
                    String instructionalMessage = LPARValidaterErrorMessages.getErrorMessage( messageSubID,
                                                    new Object[]{ packetRequired, partPackets});

                    // The instructional message is raised as a ConfigException with severity INFORMATION, so the
                    // caller receives it through the same throw path as errors.
                    throw new ConfigException( ConfigException.INFORMATION, instructionalMessage);
                }
            }
        }
        return;
    }
}
