/*
 * Checks whether adding a part, or the parts already in a configuration, break per-group part
 * limits read from the configuration properties. An entry point first stores the properties in the
 * shared static prop field, then builds a PartGroupMaximumListForSystem that maps each group name
 * to the parts in it, with the part under test appended. Every group that part belongs to is then
 * checked at each level suffix (_PER_CPU, _PER_NODE, _IOP, _EADS, _TOWER, two OS levels, then _SYS
 * when the tower counts). The first limit exceeded throws a ConfigException whose message lists
 * the sorted, de-duplicated part names involved.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Validater for group maximums. The add path and the whole-configuration paths share the same
 * level checks, and a boolean addValidation selects between the Part.error and System.error
 * messages and their count rules.
 */
public class Validater_AddPart_GroupMaxCheck extends Validater {

    public static final String COPYRIGHT
            = "(C)Copyright Example Corp. " + "2003, " + "2005";

    
    /**
     * Set at the start of every validate overload and read by all the helper checks, so the
     * helpers rely on validate having run first; being static, it is shared across instances.
     */
    private static LPARConfigProperties prop = null;
    
    /**
     * A Vector of Strings or the valid text identifiers of the configuration
     * levels.
     */ 
    private static Vector<String> configLevels = null;

     Validater_AddPart_GroupMaxCheck(){
     }

    /**
     * Add path: the part is not yet placed, so its target position comes from the tower, group and
     * slot indexes, and the checks use the add rules (addValidation true).
     */
    @Override
    public void validate(LPARConfig config,int towerIndex,int groupIndex,int slotIndex, LPARConfigObject part) throws ConfigException {
        AddPartInfo info = new AddPartInfo(config, towerIndex, groupIndex, slotIndex, part);
    
        // Must be assigned before initializeList, which reads prop to look up each part's groups.
        prop = info.config.getProperties();
  
        // The list is rebuilt on every call, so counts always reflect the current configuration
        // plus the part under test.
        PartGroupMaximumListForSystem theList = new PartGroupMaximumListForSystem();
        theList.initializeList(config,info);
        
        // Fills the static level list on first use; the returned list is not read here.
        getConfigLevels();
        
        validateGroupMaximumsOnPartAdd(theList,info);
        
    }

    /**
     * Whole-configuration path. It finds the part's own tower, group and slot indexes so it can go
     * through the same add-rule checks as a part being placed.
     */
    @Override
    public void validate(LPARConfig config) throws ConfigException{
    	 
         
    	// getAllParts is cast element by element to Part, so every entry must be a Part or the
    	// cast fails.
    	List parts = config.getAllParts();
    	for(Iterator it = parts.iterator();it.hasNext();){
    		Part part = (Part)it.next();
    	
    	        Tower t = part.getContainingTower();
    	        int towerIndex = config.getTowerIndex(t);
    	        PartSlot slot = part.getContainingSlot();
    	        String backplaneName = slot.getContainingBackplane().getName();
    	        // The group index is found from the slot name together with its backplane name,
    	        // because slot names alone need not be unique within a tower.
    	        int groupIndex = part.getContainingTower().getSlotGroupIndex(slot.getName(),backplaneName); 
    	        // The slot index is the position of the part's own slot inside its containing slot
    	        // group.
    	        int slotIndex = part.getContainingSlot().getContainingSlotGroup().getSlotIndex(part.getContainingSlot());
    	
    	        AddPartInfo info = new AddPartInfo(config, towerIndex, groupIndex, slotIndex, part);
    	    
    	        prop = info.config.getProperties();
    	  
    	        PartGroupMaximumListForSystem theList = new PartGroupMaximumListForSystem();
    	        theList.initializeList(config,info);
    	        
    	        getConfigLevels(); 
    	        
    	        validateGroupMaximumsOnPartAdd(theList,info);
    	        return;
        
    	}
	
        
    }

    /**
     * Validation for a changed processor count. Setting newCPUCount makes the _PER_CPU and
     * _PER_NODE checks use cpu_count instead of the count read from tower 0, and
     * validateGroupMaximums applies the system rules, which allow for the part being counted
     * twice.
     */
    @Override
    public void validate(LPARConfig config,float cpu_count) throws ConfigException {

    	
    	 // prop is set here, before the loop, because initializeList needs it.
    	 prop = config.getProperties();
    	
          
      	          	
     	List parts = config.getAllParts();
    	for(Iterator it = parts.iterator();it.hasNext();){
    		Part part = (Part)it.next();
    	
    	        Tower t = part.getContainingTower();
    	        int towerIndex = config.getTowerIndex(t);
    	        PartSlot slot = part.getContainingSlot();
    	        String backplaneName = slot.getContainingBackplane().getName();
    	        

    	        int groupIndex = part.getContainingTower().getSlotGroupIndex(slot.getName(),backplaneName); 
    	        int slotIndex = part.getContainingSlot().getContainingSlotGroup().getSlotIndex(part.getContainingSlot());
    	
    	        AddPartInfo info = new AddPartInfo(config, towerIndex, groupIndex, slotIndex, part);
    	        // Any value above -1 overrides the processor total; for example, cpu_count 2 with
    	        // a _PER_CPU maximum of 1.5 allows 3 parts.
    	        info.newCPUCount = cpu_count;
    	  
    	        PartGroupMaximumListForSystem theList = new PartGroupMaximumListForSystem();
    	        theList.initializeList(config,info);
    	        
    	        getConfigLevels(); 
    	        
    	        validateGroupMaximums(theList,info);
    	        return;
        
    	}
	
          
    }

    
    
	/**
	 * Groups every part in the configuration by group name. Each GroupMaxListObject keeps its
	 * parts in insertion order and may hold the same part more than once.
	 */
	private class PartGroupMaximumListForSystem {
		List<GroupMaxListObject> theList = new Vector<GroupMaxListObject>();
		
		
		PartGroupMaximumListForSystem() {
			
		}
	
	    /**
	     * Linear search by name. A match appends the part to that group; with no match, a new
	     * group is created and appended to the end of theList.
	     */
	    private void addPartToGroup(String groupName,Part part) {
	    	int groupExists = 0;
	    	
	    	for (GroupMaxListObject g: theList) {
	    		if (g.groupName.equals(groupName)) {
	    			g.addPartToGroup(part);
	    			groupExists = 1;
	    		}
	    		
	    	}
	    	
	        // The flag is only set inside the loop, so a new group is created once per unknown
	        // name.
	        if (0==groupExists) {
	        	GroupMaxListObject g = new GroupMaxListObject(groupName);
	        	theList.add(g);
	        	g.addPartToGroup(part);
	        	
	        	
	        }
	    	
			
		}
	    
	    /**
	     * A part's group list depends on its name, its own tower name and the system tower name,
	     * so the same part type can belong to different groups in different towers.
	     */
	    public void initializeList(LPARConfig config,AddPartInfo info){
	    	List<Part> p = config.getAllParts();
	    	  	
	    	
	        for (Part part: p) {
	        	// Each group name returned for the part gets that part added, so one part can be
	        	// counted in several groups.
	        	List<String> groups = prop.getGroupMaximumsForPart(part.getName(),part.getContainingTower().getName(),config.getSystemTowerName());
	        	for (String groupName : groups) {
	        		addPartToGroup(groupName,part);
	    		}
	        	  			
	    	}
		       	
	        
            //part to add
	        List groups = prop.getGroupMaximumsForPart(info.part.getName(),info.config.getTower(info.towerIndex).getName(),info.config.getSystemTowerName());
    	    // The part under test is added using the tower at towerIndex, not its containing
    	    // tower, because on the add path it may not be placed yet. If it is already in the
    	    // configuration, it ends up listed twice in its groups.
    	    for (Iterator iter = groups.iterator(); iter.hasNext();) {
    		        addPartToGroup((String) iter.next(), (Part)info.part);
    		}
  			
	    
	       	
	    	
	    }
	     
		
	}
	

	/**
	 * One group name and the parts counted against its maximums; partsInGroup is never null after
	 * construction.
	 */
	private class GroupMaxListObject {
		String groupName = null;
		List<Part> partsInGroup = null;
		
		GroupMaxListObject (String groupName){
			this.groupName = groupName;
			partsInGroup = new Vector<Part>();
		}
		
		private void addPartToGroup(Part part) {
			
			partsInGroup.add(part);
		 
		}
		
		
	
	}
	


    /**
     * 
     * AddPartInfo
     * <p>
     * 
     * Provides the capability to retrieve information about the part being added
     * and the components in the system that are necesary to validate the add
     * 
     * 
     */
    private class AddPartInfo {
    
        /**
         * Set once in the constructor and read by every level check; towerIndex, groupIndex and
         * slotIndex locate the target slot as
         * config.getTower(towerIndex).getSlotGroup(groupIndex).getSlot(slotIndex).
         */
        public LPARConfig config = null;
        public int towerIndex = -1;
        public int groupIndex = -1;
        public int slotIndex = -1;
        public LPARConfigObject part = null;
        /**
         * -1 means no processor override. Only the cpu_count overload of validate sets it, and the
         * CPU and node checks use it only when it is above -1.
         */
        private float newCPUCount = -1;
        
        AddPartInfo(LPARConfig config,int towerIndex, int groupIndex, int slotIndex, LPARConfigObject part) {
        
            this.config = config;
            this.towerIndex = towerIndex;
            this.groupIndex = groupIndex;
            this.slotIndex = slotIndex;
            this.part = part;
        
        }
    
    }
    
    /**
     * Checks only the groups the added part belongs to, at each level in a fixed order. The first
     * level exceeded throws, so the later levels are not checked for that call.
     */
    private void validateGroupMaximumsOnPartAdd(PartGroupMaximumListForSystem theList,AddPartInfo info) throws ConfigException {
    	   
    	// add check for intensive parts, cpu, iop, eads
    	for (GroupMaxListObject g : theList.theList) {
    		// The group lookup is repeated for every group in the list; a group that does not
    		// contain the added part is skipped entirely.
    		if (prop.getGroupMaximumsForPart(info.part.getName(), info.config.getTower(info.towerIndex).getName(),info.config.getSystemTowerName()).contains(g.groupName)) {
                validateGroupCPULevelGroupMaximum(g,info,true);
                validateGroupNODELevelGroupMaximum(g,info,true);
                
                validateGroupIOPLevelGroupMaximum(g,info,true);
                validateGroupEADSLevelGroupMaximum(g,info,true);
                validateGroupTOWERLevelGroupMaximum(g,info,true);
                validateGroupOSAixLinuxLevelGroupMaximum(g,info,true);
                validateGroupOSIBMiLevelGroupMaximum(g,info,true);
               	// The _SYS check runs only when the target tower counts toward system totals, as
               	// decided by isTowerPartsCountable.
               	if (isTowerPartsCountable(info.config.getTower(info.towerIndex),info.config.getSystemTowerName())) {
               		validateGroupSYSLevelGroupMaximum(g,info,true);
                                              		
                				
                }
                	
    		}
    	}
    	
    } 
    
    /**
     * validateGroupMaximums
     * Validate all of the group maximums
     */
    private void validateGroupMaximums(PartGroupMaximumListForSystem theList,AddPartInfo info) throws ConfigException {
    	   
    	// add check for intensive parts, cpu, iop, eads
    	
    	for (GroupMaxListObject g : theList.theList) {
    		// Same group filter and check order as the add path, but every level except _SYS gets
    		// addValidation false.
    		if (prop.getGroupMaximumsForPart(info.part.getName(), info.config.getTower(info.towerIndex).getName(),info.config.getSystemTowerName()).contains(g.groupName)) {
                validateGroupCPULevelGroupMaximum(g,info,false);
            	validateGroupNODELevelGroupMaximum(g,info,false);
                
                validateGroupIOPLevelGroupMaximum(g,info,false);
                validateGroupEADSLevelGroupMaximum(g,info,false);
               validateGroupTOWERLevelGroupMaximum(g,info,false);
               validateGroupOSAixLinuxLevelGroupMaximum(g,info,false);
               validateGroupOSIBMiLevelGroupMaximum(g,info,false);
               // The _SYS check is called with addValidation true here.
               if (isTowerPartsCountable(info.config.getTower(info.towerIndex),info.config.getSystemTowerName())) {
            	   validateGroupSYSLevelGroupMaximum(g,info,true);
                 	        
               }
    		}
    	}
    }
    
    
    /**
     * Decides whether parts in a tower count toward a system-level total. A null tower or a system
     * unit always counts. Any other tower does not count when isMTM is true, or when its
     * membership in the 9411 family does not match whether the system type is "9411_100".
     */
    private boolean isTowerPartsCountable(Tower inTower, String inSystemType) {
        boolean towerCountable = true;
        if (inTower != null) {
        	// The checks below only apply to towers other than the system unit.
        	if (!inTower.isSystemUnit()) {
        		if (inTower.isMTM())
        			towerCountable = false;
        		// Example: on a system of type "9411_100", a tower with isPartOf9411 false is not
        		// counted; on any other system type, a tower with isPartOf9411 true is not
        		// counted.
        		if (!inSystemType.equals("9411_100") && inTower.isPartOf9411())
        					towerCountable = false;
        				else if (inSystemType.equals("9411_100") && !inTower.isPartOf9411())
        					towerCountable = false;
        	}
        }
        return towerCountable;	    	
        
    }
    
    
    
    
    
    /**
     * Limits group size to groupMax times the processor count, rounded down. A
     * system-type-specific maximum is used first, then the group default. Exceptions listed for
     * the system tower name or the target tower name skip the check.
     */
    private void validateGroupCPULevelGroupMaximum(GroupMaxListObject theList, AddPartInfo info, boolean addValidation) throws ConfigException {
    
    	//check if group is exception at all levels	
	    Vector systemLevelException = prop.getGroupsSystemException(theList.groupName,"_PER_CPU");
	    Vector towerLevelException = prop.getGroupsTowerException(theList.groupName,"_PER_CPU");
        // The system exception is tested before the tower exception. Either match ends the check
        // with no error.
        if (systemLevelException.contains(info.config.getSystemTowerName())) return;

	    if (towerLevelException.contains(info.config.getTower(info.towerIndex).getName())) return;
	    String theLevel = "_PER_CPU";
    	
	    float groupMax = prop.getGroupMaximumForLevel(info.config.getSystemTowerName(),theList.groupName,theLevel);
	    // A negative value means no limit is defined, so the system-type lookup falls back to the
	    // default, and when both are negative the check is skipped.
	    if (groupMax < 0) groupMax = prop.getGroupMaximumForLevel(theList.groupName,theLevel); //system default
	    if (groupMax < 0) return;
	    //do the validation
	    
	    float maxProcessors = info.config.getTower(0).getTotalProcessors();  //get system total processors
	    // The processor total always comes from tower 0 unless a cpu_count override is set.
	    if (info.newCPUCount > -1)
	    	maxProcessors = info.newCPUCount;
	    
	    
	    // Add rule: every entry in partsInGroup, including the appended new part, is counted. For
	    // example, groupMax 0.5 with 3 processors allows 1 part, so a second entry throws.
	    if ((addValidation) && (theList.partsInGroup.size() > calculatePartPerProcessor(maxProcessors,groupMax))) {
	    	Vector nList = new Vector();
	    	/* iterate through list and build new unique list */
	    	for (Part p: theList.partsInGroup) {
	    		if (!nList.contains(p.getName())) nList.add(p.getName());
	    	}
	    	Collections.sort(nList);
	    	
	    	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddGroupPERCPUMAXExceed"),new Float(groupMax),nList));
	    	
	    }
	    else if ((!addValidation) && ((theList.partsInGroup.size()-1) > calculatePartPerProcessor(maxProcessors,groupMax))) {  //-1 to compensate for the fact that we are validating before the move occurs
	    	// The names are put in a sorted, de-duplicated list for the message, because
	    	// partsInGroup may hold the same part, or parts with the same name, more than once.
	    	Vector nList = new Vector();
	    	/* iterate through list and build new unique list */
	    	for (Part p: theList.partsInGroup) {
	    		if (!nList.contains(p.getName())) nList.add(p.getName());
	    	}
	    	Collections.sort(nList);
	    	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.GroupPERCPUMAXExceed"),new Float(groupMax),nList));
	    	
	    	
	    }
    }
    
    /**
     * Same pattern as the processor check, but per processor node, and the maximum is looked up
     * only by the target tower name, with no system default. A newCPUCount override replaces the
     * node count when it is set.
     */
    private void validateGroupNODELevelGroupMaximum(GroupMaxListObject theList, AddPartInfo info,boolean addValidation) throws ConfigException {
        
    	
    
    	//check if group is exception at all levels	
	    Vector systemLevelException = prop.getGroupsSystemException(theList.groupName,"_PER_NODE");
	    Vector towerLevelException = prop.getGroupsTowerException(theList.groupName,"_PER_NODE");
        String systemType = info.config.getSystemTowerName();
	    String theLevel = "_PER_NODE";
    	
        if (systemLevelException.contains(systemType)) return;

	    if (towerLevelException.contains(info.config.getTower(info.towerIndex).getName())) return;

        // Negative means no per-node limit for this tower and group, so nothing is checked.
        float groupMax = prop.getGroupMaximumForLevel(info.config.getTower(info.towerIndex).getName(),theList.groupName,theLevel);
	    if (groupMax < 0) return;
	    //do the validation
	    float numNodes = info.config.getTower(0).getNumProcessorNodes(systemType);
	    if (info.newCPUCount > -1)
	    	numNodes = info.newCPUCount;
	    
	    // Add rule: the group size including the new part must not exceed floor(groupMax * nodes);
	    // for example, 2.0 per node with 2 nodes allows 4 parts.
	    if ((addValidation) && (theList.partsInGroup.size() > calculatePartPerProcessor(numNodes,groupMax))) {
	    	Vector nList = new Vector();
	    	/* iterate through list and build new unique list */
	    	for (Part p: theList.partsInGroup) {
	    		if (!nList.contains(p.getName())) nList.add(p.getName());
	    	}
	    	Collections.sort(nList);
	    	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddGroupPERNODEMAXExceed"),new Float(groupMax),nList));
	    	
	    }
	    else if ((!addValidation) && ((theList.partsInGroup.size()-1) > calculatePartPerProcessor(numNodes,groupMax))) {  //-1 to compensate for the fact that we are validating before the move occurs
	    	Vector nList = new Vector();
	    	/* iterate through list and build new unique list */
	    	for (Part p: theList.partsInGroup) {
	    		if (!nList.contains(p.getName())) nList.add(p.getName());
	    	}
	    	Collections.sort(nList);
	    	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.GroupPERNODEMAXExceed"),new Float(groupMax),nList));
	    	
	    	
	    }
	    

    }
    
    /**
     * Limits how many group members are in slots served by the same controlling IOP as the part
     * under test. Only PCICard parts have an IOP looked up, so the check does nothing for any
     * other kind of part.
     */
    private void validateGroupIOPLevelGroupMaximum(GroupMaxListObject theList, AddPartInfo info,boolean addValidation) throws ConfigException {
    	
	    Tower t = info.config.getTower(info.towerIndex);
    

    //check if group is exception at all levels	
	    Vector systemLevelException = prop.getGroupsSystemException(theList.groupName,"_IOP");
	    Vector towerLevelException = prop.getGroupsTowerException(theList.groupName,"_IOP");
        if (systemLevelException.contains(info.config.getSystemTowerName())) return;
	    if (towerLevelException.contains(t.getName())) return;

	    String theLevel = "_IOP";
    	
	    // Only the group default is used at this level; there is no lookup by system or tower.
	    float groupMax = prop.getGroupMaximumForLevel(theList.groupName,theLevel); //system default
	    if (groupMax < 0) return;
	    //do the validation
    	
    	//need to find the iop that controls the card, 
      // if parts in list are ins, ignore
      // if number of parts under iop is > max, exception
    
    Part p = null;
    int partCount = 0;
    
    SlotGroup sg = t.getSlotGroup(info.groupIndex);
    
    PartSlot sourceSlot = sg.getSlot(info.slotIndex);
    
    // The IOP is resolved from the target slot, so on the add path the result describes where the
    // card would go.
    if (info.part instanceof PCICard) {
    	
    	p = ((PCICard)info.part).getControllingIOPForPart(sourceSlot);
    }
    
    Vector partsList = new Vector();
       	
    // Skipped when no IOP is found, when the IOP's name is listed as INS, or when the part is
    // listed as not needing IOP support. The loop starts at the slot after the first index, goes
    // to -1, and counts parts in the same group that are in the same partition as the IOP's slot.
    if ((p != null) && (!prop.isINS(p.getName())) && (!prop.isIOAThatDoNotNeedIOPSupportInList(info.part.getName()))) {
	    /* iterate through group and find parts */
    	
    	for (int i = sg.getNextSlotIndex(sg.getFirstSlotIndex());i != -1;i = sg.getNextSlotIndex(i)) {
    		PartSlot ps = sg.getSlot(i);
    		
    		Part possibleChild = ps.getAssignedPart();
    		// A slot is counted only if it has a part and that part's partition number equals the
    		// IOP slot's partition number.
    		if ((possibleChild != null) && (possibleChild.getContainingSlot().getActualPartition() == p.getContainingSlot().getActualPartition())) {
    			//if partsInGroup contains possibleChild, and the parent is the same, then possibleChild is child
    			if (theList.partsInGroup.contains(possibleChild)) {
    			if (!partsList.contains(possibleChild.getName())) partsList.add(possibleChild.getName());
    			partCount++;
    			}
    			
    		}
    	}
    	// The added part's name is always in the message list, even when partCount does not
    	// include it.
    	if(!partsList.contains(info.part.getName())) partsList.add(info.part.getName());  //part being added
    	// Add rule: the new card counts as one more, so with groupMax 2 and two existing members,
    	// partCount+1 = 3 throws.
    	if ((addValidation) && (partCount+1 > groupMax)) {
        	Collections.sort(partsList);
    
    		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddGroupIOPMAXExceed"),new Float(groupMax),partsList,p.getName(),t.mapSlotName(p.getContainingSlot().getName(), LPARConfig.usingInsulationLayer_)));
		}
     	else if ((!addValidation) && (partCount > groupMax)) {
    		Collections.sort(partsList);
    		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.GroupIOPMAXExceed"),new Float(groupMax),partsList,p.getName(),t.mapSlotName(p.getContainingSlot().getName(), LPARConfig.usingInsulationLayer_),info.config.getTower(info.towerIndex).getUserDefinedName()));
    		
     	}
    }
    
     
    
    }
    
    /**
     * Limits group members within the EADS slot set that contains the target slot. Which sets
     * apply depends on whether the target slot's backplane belongs to a riser part or directly to
     * the tower.
     */
    private void validateGroupEADSLevelGroupMaximum(GroupMaxListObject theList, AddPartInfo info,boolean addValidation) throws ConfigException {
    	
  
    //check if group is exception at all levels	
	    Vector systemLevelException = prop.getGroupsSystemException(theList.groupName,"_EADS");
	    Vector towerLevelException = prop.getGroupsTowerException(theList.groupName,"_EADS");
    	// The default maximum is read before the exception lists are checked; a negative value
    	// ends the check.
    	float groupMax = prop.getGroupMaximumForLevel(theList.groupName,"_EADS"); //system default
	    if (groupMax < 0) return;
        if (systemLevelException.contains(info.config.getSystemTowerName())) return;
	    if (towerLevelException.contains(info.config.getTower(info.towerIndex).getName())) return;

	    
	    //do the validation
    
    int partCount = 0;
    
    Tower t = info.config.getTower(info.towerIndex);
    PartSlot sourceSlot = t.getSlotGroup(info.groupIndex).getSlot(info.slotIndex);
    String startEADSName = sourceSlot.getName();
 
    Vector slotOrderPartsList = null;
    Vector partsList = new Vector();  // parts that will be counted
    partsList.add(info.part.getName());  // part being added
    
    // get eads list based on riser
    Vector bps  = t.getBackplanes();
    Vector topGroups = new Vector();
    Iterator bpit = bps.iterator();
    // The first non-null backplane whose slots contain the target slot decides which EADS sets are
    // searched. If none matches, topGroups stays empty and no parts are counted.
    while (bpit.hasNext()) {
    	Backplane b = (Backplane)bpit.next();
    	if (b != null) {
    		if ((b.getSlots() != null) && (b.getSlots().contains(sourceSlot))) {
    			// A backplane with no owning part uses the tower's EADS sets; otherwise the sets
    			// for the riser that owns it are used.
    			if (b.getOwningPart() == null)
    				topGroups = prop.getEADSforTower(t.getName());
    			else
    				topGroups = prop.getEADSforRiser(b.getOwningPart());
    			break;
    		}
    		
    	}
    }

    // Each element is a list of slot names. The first list containing the target slot name is
    // taken as the slot order to count over.
    Iterator it = topGroups.iterator();
    while (it.hasNext()) {
    	Vector members = (Vector)it.next();
    	
    	if (members.contains(startEADSName)) {
    		slotOrderPartsList = members;
    		break;
    	}
    }
    
    // Every slot named in the chosen set is looked up in the tower by name, and its assigned part
    // is counted if that part is one of this group's members.
    if (slotOrderPartsList != null) {
    	
    	Iterator eit = slotOrderPartsList.iterator();
    	while (eit.hasNext()) {
    		String pName = (String)eit.next();
    		PartSlot possiblePartContainer = t.getSlotByName(pName,null);
    		// possiblePartContainer is dereferenced directly, so every name in the EADS set must
    		// resolve to a slot in this tower.
    		Part possibleChild = possiblePartContainer.getAssignedPart();
       		//if partsInGroup contains possibleChild, then possibleChild is an eads part
			if (theList.partsInGroup.contains(possibleChild)) {
				if (!partsList.contains(possibleChild.getName()))partsList.add(possibleChild.getName());
				partCount++;
			} 
    	}
    }
 
    Collections.sort(partsList);
    // Add rule: partCount + 1 > groupMax. The system rule, partCount > groupMax, uses the count as
    // found.
    if ((addValidation) && (partCount + 1 > groupMax)) {
		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddGroupEADSMAXExceed"),new Float(groupMax),partsList));
	}
 	else if ((!addValidation) && (partCount > groupMax)) {
		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.GroupEADSMAXExceed"),new Float(groupMax),partsList,t.getUserDefinedName())); 		
    
    }
    
    }
    
    /**
     * Limits how many group members are in partitions for which isAixPartition or isLinux is true.
     * The maximum is looked up by system type at level _OS_AIXLinux, and nothing is counted when
     * the part under test is not in such a partition.
     */
    private void validateGroupOSAixLinuxLevelGroupMaximum(GroupMaxListObject theList, AddPartInfo info, boolean addValidation) throws ConfigException {
        
    	
    	int partCount = 0; 

    	PartSlot sl = info.config.getTower(info.towerIndex).getSlotGroup(info.groupIndex).getSlot(info.slotIndex);
    	
    	Vector listOfContributors = new Vector();   
    	  
    	//check if group is exception at all levels	
    	    Vector systemLevelException = prop.getGroupsSystemException(theList.groupName,"_OS_AIXLinux");
    	    Vector towerLevelException = prop.getGroupsTowerException(theList.groupName,"_OS_AIXLinux");
    	    float groupMax = prop.getGroupMaximumForLevel(info.config.getSystemTowerName(),theList.groupName,"_OS_AIXLinux");
    	    if (groupMax < 0) return;
    	    
    	if (systemLevelException.contains(info.config.getSystemTowerName())) return;
    		
    	if (towerLevelException.contains(info.config.getTower(info.towerIndex).getName())) return;
    		
    	    

    	//only count when the part's partition is AIX/Linux
    	int partitionNumber = sl.getActualPartition();
    	
    	// When the target partition exists and is of neither kind, or is unassigned, the part does
    	// not count toward this limit, so the check ends.
    	if (info.part instanceof Part) {
	    
    		Partition thisParts = info.config.getPartition(partitionNumber);
    	    	
    	    	
        	if ((thisParts != null) && ((!thisParts.isAixPartition() && !thisParts.isLinux()) || 
        				(thisParts.isUnassigned())))
        	return;
        	
    	}
    	
		List parts = theList.partsInGroup;
		Iterator it = parts.iterator();
		while(it.hasNext()){
			Part p = (Part)it.next();
			Partition pstn = info.config.getPartition(p.getContainingSlot().getActualPartition());
			// The getPartition result is used without a null test, so every group member's
			// partition number must resolve. Disabled parts and the part under test itself
			// (compared by reference) are not counted.
			if (!p.isDisabled() && (p != info.part) && (p != null) && ((pstn.isLinux()) || 
					(pstn.isAixPartition())) && (!pstn.isUnassigned())) {
				if (!listOfContributors.contains(p.getName())) listOfContributors.add(p.getName());
				partCount ++;
			
		 	
			}
		}
			
		if(!listOfContributors.contains(info.part.getName())) listOfContributors.add(info.part.getName());  //part being added

   		Collections.sort(listOfContributors);
		
		// Add rule: the new part is the extra one, so with groupMax 3 and three existing members
		// the add throws.
		if ((addValidation) && (partCount + 1 > groupMax)) {
		   			throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddGroupOSMAXExceed"),new Float(groupMax),listOfContributors,"AIX\\Linux"));
		}
		 	else if ((!addValidation) && (partCount > groupMax)) {
		 
		 throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.GroupOSMAXExceed"),new Float(groupMax),listOfContributors,"AIX\\Linux"));		 	
		 	
		 	
		 	
		}
	 	

    	 
    
    }
    
    /**
     * Same rules as the _OS_AIXLinux check, but it counts members whose partition has isiSeriesAny
     * true and is not unassigned, at level _OS_IBMi.
     */
    private void validateGroupOSIBMiLevelGroupMaximum(GroupMaxListObject theList, AddPartInfo info, boolean addValidation) throws ConfigException {
    
    	int partCount = 0; 

    	PartSlot sl = info.config.getTower(info.towerIndex).getSlotGroup(info.groupIndex).getSlot(info.slotIndex);
    	
    	Vector listOfContributors = new Vector();   
    	  
    	//check if group is exception at all levels	
    	    Vector systemLevelException = prop.getGroupsSystemException(theList.groupName,"_OS_IBMi");
    	    Vector towerLevelException = prop.getGroupsTowerException(theList.groupName,"_OS_IBMi");
    	    float groupMax = prop.getGroupMaximumForLevel(info.config.getSystemTowerName(),theList.groupName,"_OS_IBMi");
    	    if (groupMax < 0) return;
    	    
    	if (systemLevelException.contains(info.config.getSystemTowerName())) return;
    		
    	if (towerLevelException.contains(info.config.getTower(info.towerIndex).getName())) return;
    		
    	    

    	//only count when the part's partition is IBM i
    	int partitionNumber = sl.getActualPartition();
    	    
    	    // When the target partition exists but does not match or is unassigned, the new part
    	    // is not limited by this level.
    	    if (info.part instanceof Part) { 
    	    	
    	    Partition thisParts = info.config.getPartition(partitionNumber);

    	    if ((thisParts != null) && ((!thisParts.isiSeriesAny()) ||
    				(thisParts.isUnassigned())))
    	return;
    	    }
	

    	
		List parts = theList.partsInGroup;
		Iterator it = parts.iterator();
		while(it.hasNext()){
			Part p = (Part)it.next();
			Partition d = info.config.getPartition(p.getContainingSlot().getActualPartition());
			// Only enabled members in assigned, matching partitions count; the part under test is
			// excluded by reference, and the add rule adds it back as +1.
			if ((!p.isDisabled() && (d.isiSeriesAny()) && (!d.isUnassigned())) && (p != info.part) && (p != null)) {
				if (!listOfContributors.contains(p.getName())) listOfContributors.add(p.getName());
				partCount ++;

			}
		}
		
		if(!listOfContributors.contains(info.part.getName())) listOfContributors.add(info.part.getName());  //part being added
	  		
		Collections.sort(listOfContributors);
		
		if ((addValidation) && (partCount + 1 > groupMax)) {
		   throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddGroupOSMAXExceed"),new Float(groupMax),listOfContributors,"IBM i"));
		}
		 else if ((!addValidation) && (partCount > groupMax)) {
		 
		 	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.GroupOSMAXExceed"),new Float(groupMax),listOfContributors,"IBM i"));
		}
	 	
    
    }
    
    
    /**
     * Returns the matching tower of another system when t is shared: the system is found by
     * sharing ID, and the tower by the target tower's sharing description. In every other case it
     * returns null.
     */
    private Tower getSharedTower(AddPartInfo info, Tower t) {
    	
    	Tower SharedTower = null;
    	
    	if (t.isShared()) {
    		int sharedID = t.getSharingSystemID();
    		LPARConfig sharedSystem = info.config.getSystemList().getSystemByID(sharedID);
    		
    		
    		if (sharedSystem != null) {
    			SharedTower = sharedSystem.getTowerbyDesc(info.config.getTower(info.towerIndex).getSharingTowerDesc());
    		}
    	}
    	
    	return SharedTower;
    }
    
    /**
     * Limits group members in the target tower, together with its shared counterpart from another
     * system when there is one. The maximum is looked up by target tower name, and a negative
     * value skips the check.
     */
    private void validateGroupTOWERLevelGroupMaximum(GroupMaxListObject theList, AddPartInfo info, boolean addValidation) throws ConfigException {
             
    	int partCount = 0;
    	
    	 //check if group is exception at all levels	
	    Vector systemLevelException = prop.getGroupsSystemException(theList.groupName,"_TOWER");
	    Vector towerLevelException = prop.getGroupsTowerException(theList.groupName,"_TOWER");
    	if (systemLevelException.contains(info.config.getSystemTowerName())) return;

    	if (towerLevelException.contains(info.config.getTower(info.towerIndex).getName())) return;

	    float max = prop.getGroupMaximumForLevel(info.config.getTower(info.towerIndex).getName(), theList.groupName,"_TOWER");
	    if (max < 0) return;  //group not defined
	    
	    Tower currentTower = info.config.getTower(info.towerIndex);
	    // With a shared tower, members in both physical towers count toward the same limit.
	    Tower sharedTower = getSharedTower(info,currentTower);
    	
    	
    	List parts = theList.partsInGroup;
        Vector nlist = new Vector();
        if (!nlist.contains(info.part.getName())) nlist.add(info.part.getName());
    	Iterator it = parts.iterator();
    	while (it.hasNext()) {
    		Part p = (Part)it.next();
    		// Containing towers are compared by reference. Members with no containing tower, or in
    		// any other tower, are not counted.
    		if ( (p.getContainingTower() != null) && (p.getContainingTower() == info.config.getTower(info.towerIndex))) {
    			partCount++;
    			if (!nlist.contains(p.getName())) nlist.add(p.getName());
    		}
    		else if ((sharedTower != null) && (p.getContainingTower() != null) && (sharedTower == p.getContainingTower())) {
    			partCount++;
     			if (!nlist.contains(p.getName())) nlist.add(p.getName());
    		}
    	}
    	
    	Collections.sort(nlist);
    	
    	
    	// Both rules use partCount > max with no +1, so the new part counts only if it already has
    	// a containing tower in the counted set.
    	if ((addValidation) && (partCount > max)) {
    		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddGroupTOWERMAXExceed"),new Float(max),nlist,info.config.getTower(info.towerIndex).getName()));
    	}
    	else if ((!addValidation) && (partCount > max)) {
    		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.GroupTOWERMAXExceed"),new Float(max),nlist,info.config.getTower(info.towerIndex).getName(),info.config.getTower(info.towerIndex).getName()));
    	}
    
    	
    }
    
    
    /**
     * Limits group members across the whole system. Only members whose containing tower passes
     * isTowerPartsCountable are counted, so towers that are not counted do not use up the system
     * allowance.
     */
    private void validateGroupSYSLevelGroupMaximum(GroupMaxListObject theList, AddPartInfo info, boolean addValidation) throws ConfigException {
     	int partCount = 0;
    	
   	 	//check if group is exception at all levels	
	    Vector systemLevelException = prop.getGroupsSystemException(theList.groupName,"_SYS");
	    Vector towerLevelException = prop.getGroupsTowerException(theList.groupName,"_SYS");
		if (systemLevelException.contains(info.config.getSystemTowerName())) return;

		if (towerLevelException.contains(info.config.getTower(info.towerIndex).getName())) return;

	    // The maximum is looked up by system type first and may be replaced below.
	    float max = prop.getGroupMaximumForLevel(info.config.getSystemTowerName(),theList.groupName,"_SYS");

	    
	    //maybe need to lookup 9411
	    
	   
	    if ((info.config.has9411_100())) {
	    	// When the configuration has a 9411_100, a positive maximum defined for "9411_100"
	    	// replaces the system-type value; zero or negative leaves it unchanged.
	    	float max9411 = prop.getGroupMaximumForLevel("9411_100",theList.groupName,"_SYS");
	    	if (max9411 > 0) max = max9411;  //only assign new max if it defined in prop file
	    }
	    
	    // Checked after the 9411 override, so a limit defined only under 9411_100 is still
	    // enforced.
	    if (max < 0) return;  //group not defined
    	
	    List parts = theList.partsInGroup;
	    Vector nlist = new Vector(); // for exception
	    if (!nlist.contains(info.part.getName())) nlist.add(info.part.getName());
        
		Iterator it = parts.iterator();
		while (it.hasNext()) {
			Part p = (Part)it.next();
			// Members with no containing tower are left out of both the count and the name list.
			if ((p.getContainingTower() != null) && (isTowerPartsCountable(p.getContainingTower(),info.config.getSystemTowerName()))) {
				if (!nlist.contains(p.getName())) nlist.add(p.getName());

				partCount++;
			}
		}
		
		Collections.sort(nlist);
		// Add rule: partCount > max. The other rule subtracts one, so with max 4 a count of 5
		// passes and 6 throws.
		if ((addValidation) && (partCount > max)) {
			throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddGroupSYSMAXExceed"),new Float(max),nlist,info.config.getSystemTowerName()),true);
		}
		
		//if partCount after add -1 > max
		else if (!addValidation && (partCount -1) > max) {
			throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.GroupSYSMAXExceed"),new Float(max),nlist,info.config.getSystemTowerName()),true);

		}
    	
    	
    }
    
    
   /**
    * Builds the static list of the twelve level suffixes on first call and returns the same list
    * on every later call.
    */
   private Vector<String> getConfigLevels(){	
        if (configLevels == null) {
    	configLevels = new Vector<String>();
    	
    	configLevels.addElement(new String("_PER_CPU"));
    	configLevels.addElement(new String("_PER_NODE"));
    	configLevels.addElement(new String("_PER_LOOP"));
    	configLevels.addElement(new String("_IOP"));
    	configLevels.addElement(new String("_EADS"));
    	configLevels.addElement(new String("_LPAR"));
    	configLevels.addElement(new String("_TOWER"));
    	configLevels.addElement(new String("_SYS"));
    	configLevels.addElement(new String("_PLANAR"));
    	configLevels.addElement(new String("_SLOTGROUPING"));
    	configLevels.addElement(new String("_OS_IBMi"));
    	configLevels.addElement(new String("_OS_AIXLinux"));
    	
       
    
        return configLevels;
        }
     else {
    	return configLevels;
    	}
    }
    
   /**
    * Returns floor(theMax * numModulesOrNodes) for non-negative inputs. Example: 1.5 per processor
    * with 3 processors gives 4.5, and the check allows 4.
    */
   float calculatePartPerProcessor(float numModulesOrNodes,float theMax) {
	   
	   float partsPerCard = (theMax * numModulesOrNodes) ;
	   // Taking off the fractional remainder rounds down, so a fractional allowance never permits
	   // an extra part.
	   partsPerCard = partsPerCard - (partsPerCard%1);
	   return partsPerCard;
   }
    
    
    
}
