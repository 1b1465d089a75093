/*
 * Builds informational cabling ValidationMessages for one system and collects them, in the order
 * added, in a list the caller reads with getMessages. Callers pass maps of controller slots to
 * drive groups, or of slot pairs for repeater cabling; each entry becomes a message whose text
 * comes from the InsulationMessages resource bundle, filled by MessageFormat with part, unit and
 * slot strings. Before the first message, addMessage queues a single intro message for the system,
 * guarded by a flag shared by every add method, so an instance that adds nothing leaves the list
 * empty.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Create cabling message texts from cabling info supplied by the caller.
 */
class CablingMessages
{
    /**
     * Set once the intro message is queued and never reset, so each instance emits at most one
     * intro.
     */
    private boolean initialCablingMessage_m = false;
    private P5System cablingSystem_m = null; // For this system's initial cabling message

    CablingMessages(P5System system)
    {
        this.cablingSystem_m = system;
    }

    // Vector of cable messages, and an accessor
    List<ValidationMessage> cableMessages_m = new Vector<ValidationMessage>();
    /**
     * Returns the live list, so messages added later also appear in a list already handed out.
     */
    List<ValidationMessage> getMessages() { return this.cableMessages_m; }

    /**
     * Loaded when the instance is created; a missing bundle makes the constructor throw
     * MissingResourceException.
     */
    ResourceBundle bundle_m = ResourceBundle.getBundle("com.ibm.spt.insulation.InsulationMessages");

    // Singleton message IDs (for 1 message of this type per system)
    static final String msgid_intro = "CODE_CONVERTER_CABLING_INTRO";

    // Message IDs
    static final String msgid_remoteRepeater = "CODE_CONVERTER_CABLING_CONTROLLER_REMOTE";
    static final String msgid_repeaterToRepeater = "CODE_CONVERTER_CABLING_CONTROLLER_LOCAL";
    /**
     * Used when a drive group has a slot outside the controller's unit.
     */
    static final String msgid_ioaToRepeater = "CODE_CONVERTER_DISK_CONNECTOR_REQUIRED_CABLING_REMOTE";
    /**
     * Used when every slot of a drive group is in the controller's unit.
     */
    static final String msgid_ioaToDisk = "CODE_CONVERTER_DISK_CONNECTOR_REQUIRED_CABLING_LOCAL";

    //--------------------------------------------------------------------------------------------
    // Adds a message for each drive group of each controller. Drive groups whose slots are all
    // in the controller's unit get a local disk message, all others a remote cabling message.
    //-------------------------------------------------------------------------------------------


    void addIOACablingMessages(Map<Slot,List<DriveGroup>> map)
    {
        // Drive groups are numbered from 1 in list order per controller; a group with a null slot
        // list is skipped but still uses its number. Example: groups A, (null slots), B give
        // messages numbered 1 and 3.
        Iterator<Entry<Slot,List<DriveGroup>>> it = map.entrySet().iterator();
        while(it.hasNext())
        {
            Entry<Slot,List<DriveGroup>> entry = it.next();

            Slot controller = entry.getKey();
            AbstractUnit controllerHome = controller.getUnit();

            List<DriveGroup> dgList = entry.getValue();

            for (int i = 0; i < dgList.size(); i++)
            {
                List<Slot> slotList = dgList.get(i).getSlots();

                if (slotList != null)
                {
                    // The controller's unit comes from getUnit, while each drive slot's unit comes
                    // from getContainingUnit.
                    if (isSameUnit(controllerHome, slotList))
                        addIOAToDASDMessage(slotList, controller, i+1);
                    else
                        addIOAToPearlMessage(slotList, controller, i+1);
                }
            }
        }
    }
    //-------------------------------------------------------------------------------------
    void addRepeaterToRepeaterCablingMessages(Map<Slot,Slot> map)
    {
        // Shares genRepeaterCablingMessages with the remote variant; only the message ID differs.
        genRepeaterCablingMessages(msgid_repeaterToRepeater,map);
    }
    //-------------------------------------------------------------------------------------------------------------
    void addRemoteRepeaterCablingMessages(Map<Slot,Slot> map)
    {
        genRepeaterCablingMessages(msgid_remoteRepeater,map);
    }
    //-------------------------------------------------------------------------------------------------------------
    private void genRepeaterCablingMessages(String message,Map<Slot,Slot> map)
    {
        Iterator<Entry<Slot,Slot>> it = map.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry<Slot,Slot> entry = it.next();

            // The map value is the slot the message is attached to and fills inserts 0 to 2, the
            // key fills 3 to 5, and insert 6 is null.
            addRepeaterMessage(message,entry.getKey(),entry.getValue(),null);
        }
    }
    //------------------------------------------------------------------------------------------------------
    private void addIOAToPearlMessage(List<Slot> slotList,Slot controller,int groupNum)
    {
        //Message signature: {0} controller type,{1} controller unit name,{2} controller slot,
        //{3} first drive slot type,{4} first drive slot unit name,{5} first drive slot,{6} group number

        Slot ioaSlot = slotList.get(0);

        // The message is attached to the controller slot and names the drive group only by its
        // first slot; an empty slot list makes get(0) above throw IndexOutOfBoundsException.
        addMessage(controller,msgid_ioaToRepeater,
                   new Object[]{formatPart(controller),
                                getUnitName(controller),
                                formatSlot(controller),
                                formatPart(ioaSlot),
                                getUnitName(ioaSlot),
                                formatSlot(ioaSlot),
                                groupNum});
    }
    //------------------------------------------------------------------------------------------------------
    private void addRepeaterMessage(String message,Slot controller,Slot controlled,Integer groupNumObj)
    {
        //Message signature: {0} host remote repeater type,{1} model:serial, {2} host remote repeater slot,{3}
        // local repeater type,{4} model:serial,{5} local repeater slot,{6} drive numbers for group

        addMessage(controlled,message,
                   new Object[]{formatPart(controlled),
                                getUnitName(controlled),
                                formatSlot(controlled),
                                formatPart(controller),
                                getUnitName(controller),
                                formatSlot(controller),
                                groupNumObj});
    }
    //------------------------------------------------------------------------------------------------------
    private void addIOAToDASDMessage(List<Slot> slotList,Slot controller,int groupNum)
    {
        //Message signature: {0} controller,{1} model:serial of controller,{2} controller slot,{3} drive
        // slot names for group,{4} group number

        addMessage(controller,msgid_ioaToDisk,
                   new Object[]{formatPart(controller),
                                getUnitName(controller),
                                formatSlot(controller),
                                formatDriveNames(slotList),
                                groupNum});
    }
    //-------------------------------------------------------------------------------
    private boolean isSameUnit(Unit controller,List<Slot> slotList)
    {
        // An empty slot list counts as being in the same unit.
        for (int i = 0; i < slotList.size(); i++)
        {
            // Compares by reference, not equals, so the controller and every slot must share the
            // same unit object.
            if (controller != slotList.get(i).getContainingUnit())
                return false;
        }
        return true;
    }
    //-------------------------------------------------------------------------------
    private String getUnitName(Slot slot)
    {
        return slot.getContainingUnit().getUserDefinedName(); // Can return model/serial or 'name' if user provided. We'll take either one.
    }
    //-------------------------------------------------------------------------------
    private String formatDriveNames(List<Slot> contiguousSlotList)
    {
        // Builds "backplane-slot" for a single slot, else "backplane-(first:last)"
        // from the first and last slot of the list.
        Slot firstSlot = contiguousSlotList.get(0);
        // Example: slots D01 to D04 on backplane P3 give "P3-(D01:D04)", and a lone D01 gives
        // "P3-D01"; the slots between the first and the last are not inspected.
        String firstSlotName = firstSlot.getName();
        String drivePackage = firstSlot.getBackplaneName();

        // A single slot is named on its own rather than as a range.
        if (contiguousSlotList.size() == 1)
        {
            return drivePackage + '-' + firstSlotName;
        }

        Slot lastSlot = contiguousSlotList.get(contiguousSlotList.size() - 1);
        String lastSlotName = lastSlot.getName();

        return drivePackage + '-' + '(' + firstSlotName + ':' + lastSlotName + ')';
    }
    //-------------------------------------------------------------------------------
    private void addMessage(Object messageObject,String messageID,Object[] inserts)
    {
        // The intro is added lazily, just before the first real message, and is attached to the
        // system rather than to a slot.
        if (!initialCablingMessage_m)
        {
            ValidationMessage initialMessage = getMessage(cablingSystem_m,msgid_intro,null);
            cableMessages_m.add(initialMessage);
            initialCablingMessage_m = true;
        }
        ValidationMessage msg = getMessage(messageObject,messageID,inserts);
        cableMessages_m.add(msg);
    }
    //-------------------------------------------------------------------------------
    private ValidationMessage getMessage(Object messageObject,String messageID,Object[] inserts)
    {
        // getString throws MissingResourceException for an ID absent from the bundle.
        String message = MessageFormat.format(bundle_m.getString(messageID),inserts);
        // Every cabling message uses the same fixed type strings; only its text and attached
        // object vary.
        return new ValidationMessage(null,"INFORMATION",message,"CABLING",messageObject);
    }
    //------------------------------------------------------------------------------------------------------
    private String formatSlot(Slot slot)
    {
        // Yields "backplane-slot", or null for a null slot; formatPart has no such null check.
        return slot != null ? slot.getBackplaneName() + '-' + slot.getName() : null;
    }
    //------------------------------------------------------------------------------------------------------
    private String formatPart(Slot slot)
    {
        // Return "card feature + card name"

        String result = null;
        // A slot with no part gives null, which MessageFormat renders as the text "null".
        Part part = slot.getPart();
        if (part != null)
        {
            String feature = part.getFeature();
            String name = part.getName();

            // The feature code and the part name, separated by one space.
            result = feature + ' ' + name;
        }
        return result;
    }

}
