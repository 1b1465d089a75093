package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LinuxIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This validater ensures that the addition of any high performance part that is
 * only allowed once per partition does not exceed that limit <br>
 * Adding part condition<br>
 * check the limit prior to adding a part
 */
public class Validater_AddPart_iSeries_LAN_Check extends Validater
{

    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2005";

    Validater_AddPart_iSeries_LAN_Check()
    {
    }

    /**
     * @exception throws
     *                ConfigException if part is known not to work with existing
     *                hardware
     */
    @Override
    public void validate(LPARConfig config_object, int towerID,
            int slotGroupNumber, int slotNumber, LPARConfigObject obj)
        throws ConfigException
    {
        // Properties come from the static accessor, not from config_object.
        LPARConfigProperties props = LPARConfigProperties.getProperties();
        // we only care if this is an IOA as IOP does not cause problem
        if ((obj instanceof PCIIOA)
                && (!props.isIOAThatDoNotNeedIOPSupportInList(obj.getName())))
        {

            Tower tower = config_object.getTower(towerID);
            SlotGroup group = tower.getSlotGroup(slotGroupNumber);
            // get the associated controller
            PartSlot slot = group.getSlot(slotNumber);
            PCIIOP controller = null;
            if (obj instanceof PCICard)
            {
            	// The controlling IOP is found from the slot; only PCICard objects can have one.
            	controller = ((PCICard)obj).getControllingIOPForPart(slot);
            }
            //some very few IOA don't need IOP
            if (controller != null){
                // Parts under INS controllers are exempt from the LAN limits.
                if(!props.isINS(controller.getName())){
                // get the list of parts
                String listOfParts = props
                        .getMutualExclusive_iSeriesLANIOA();
                int numSlots = group.getNumSlots();
                PartSlot t;
                int partition = group.getAssignedPartition();
                // The new part is counted once here, before the group's slots are scanned.
                int exclusiveCards = 0;
                int commonCards = 0;
                // "NA" appears in messages only if no exclusive part is found, and both messages
                // are thrown only after one is found.
                String duplicated1GigCard = "NA";
                String partname;
                // if slot is mutually exclusive object
                if (props.isInString(listOfParts, obj.getName()))
                {
                    // Only a whole entry of the list counts as exclusive.
                    exclusiveCards++;
                    duplicated1GigCard = obj.getName();
                } else
                {
                    commonCards++;
                }
                for (int i = 0; i < numSlots; i++)
                {
                    // A slot counts if it follows the group's partition (-99) or is assigned to
                    // the same partition as the group.
                    t = group.getSlot(i);
                    // only occupied slots of this partition
                    if (t.getAssignedPart() != null
                            && (t.getSlotPartitionAssignment() == -99 || (t
                                    .getSlotPartitionAssignment() == partition)))
                    {
                        partname = t.getAssignedPart().getName();
                        // this slot is in the same partition as the new
                        // object and may contain a conflicting part
                        if (props.isInString(listOfParts, partname))
                        {
                            exclusiveCards++;
                            duplicated1GigCard = partname;
                        } else if (props.isIOA(partname) && !props.isDaughterIOA(partname) 
                                && !(obj instanceof AIXIOA || obj instanceof LinuxIOA))  
                        {
                            commonCards++;
                        }
                    }
                }
                // only one mutually exclusive part is allowed
                if (exclusiveCards > 1)
                {
                    // Two or more exclusive parts in one partition group are always rejected.
                    throw new ConfigException(
                            MessageFormat
                                    .format(
                                            LPARValidaterErrorMessages
                                                    .getErrorMessage("Part.error.HighPerOneLANIOAIOALimitError"),
                                            duplicated1GigCard, listOfParts));
                } else if (commonCards > 1 && exclusiveCards > 0
                                && !props.isDaughterIOA(obj.getName()) 
                                && !isCacheCard(obj))
                        // a mutually exclusive part cannot share with other IOAs
                {
                    // For example, 1 exclusive and 2 common parts are rejected unless the new part
                    // is a daughter IOA or a cache card.
                    throw new ConfigException(
                            MessageFormat
                                    .format(
                                            LPARValidaterErrorMessages
                                                    .getErrorMessage("Part.error.HighPerLANIOAAdditionalIOALimitError"),
                                                    controller.getName(), duplicated1GigCard, listOfParts));
                }
            }
            }
        }
    }
    
    /**
     * Treats parts whose name ends in "b" as cache cards.
     * @param obj the part to check
     * @return true if the part name ends in "b"
     */
    private boolean isCacheCard(LPARConfigObject obj){
        // Only the last character of the name is checked, so every name ending in "b" is treated
        // as a cache card.
        boolean isCache = false;
        if(obj.getName().endsWith("b"))
            isCache = true; 
        return isCache;
    }

    @Override
    public void validate(LPARConfig config_object) throws ConfigException{

        java.util.List<ConfigException> errors = new DetailValidationVisitor().visitValidator(
                config_object, this);
        throwExceptionIfNeeded(errors);
    }
    
}
