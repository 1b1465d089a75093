/*
 * Works out the part candidates for a host Ethernet adapter slot. It returns an empty list when
 * the slot is null, is not an HEA slot, has a number starting with "T", or holds no adapter.
 * Otherwise the adapter's CCIN is tried first. If that yields nothing, the unit type and the
 * layout from getPortLayout pick a CCIN from one of two fixed tables. The second overload maps a
 * resolution slot to its model slot and then delegates.
 */
package com.ibm.spt.insulation.planimport.csdmlfcr;

import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;

import java.util.ArrayList;
import java.util.List;

public class HEAIdentifier {
	
	/**
	 * Port-layout codes produced by getPortLayout. UNKNOWN_CONFIGURATION means no table entry can
	 * match.
	 */
	private static final int UNKNOWN_CONFIGURATION = -1;
	private static final int TWO_PORTS_BOTH_IN_SECOND_PORT_GROUP = 1;
	private static final int TWO_PORT_GROUPS_ONE_PORT_IN_EACH = 2;
	private static final int TWO_PORT_GROUPS_TWO_PORTS_IN_EACH = 3;
	private static final int TWO_PORTS_BOTH_IN_FIRST_PORT_GROUP = 4;
	
	public HEAIdentifier() {
	}
	
	public static List<PartInformation> getHEAPartCandidates(Slot slot) {
		List<PartInformation> parts = new ArrayList<PartInformation>();
		if (slot == null)
			return parts;
		
		if (!((Object) slot instanceof HostEthernetAdapterSlot))
			return parts;
		
		if (slot.getPropValue_number().startsWith("T"))
			return parts;
		
		HostEthernetAdapter hea = (HostEthernetAdapter)CSDMLQueryUtilities.getSlotPart(slot);
		if (hea == null)
			return parts;
		
		// The unit sits two levels above the slot, and its type selects the table used below.
		Unit unit = (Unit)slot.getParent().getParent();
		int unitType = CSDMLQueryUtilities.getUnitType(unit);
		int config = getPortLayout(hea); 
		PartInformationFactory pFactory = 
			PartInformationFactory.getInstance();
		PartInformation p = null;
		// we have the type for the HEA, just need to figure out the part for the specified
		// port layout
		String ccin = hea.getPropValue_ccin();
		
		// Parts known for the adapter's own CCIN take precedence. If the factory returns an empty
		// list, the layout table is used instead.
		if (ccin != null) {
			List<PartInformation> ccinParts = pFactory.getPartInformationsForCCIN(ccin);
			if (ccinParts.size() > 0)
				return ccinParts;
		}
	
		// Unit type 22 and all other types have separate tables, each covering three layouts. A
		// layout missing from the chosen table, including the unknown one, leaves the list empty.
		// For example, type 22 with two groups of one port each gives "181B".
		switch (unitType) {
		case 22:
			switch (config) {
				case TWO_PORTS_BOTH_IN_SECOND_PORT_GROUP:
					p = pFactory.getPartInformationForCCIN("181A");
					parts.add(p);
					break;					
				case TWO_PORT_GROUPS_ONE_PORT_IN_EACH:
					p = pFactory.getPartInformationForCCIN("181B");
					parts.add(p);
					break;					
				case TWO_PORT_GROUPS_TWO_PORTS_IN_EACH:
					p = pFactory.getPartInformationForCCIN("181C");
					parts.add(p);
					break;                
			}
			break;
		default:
			switch (config) {
				case TWO_PORT_GROUPS_ONE_PORT_IN_EACH:
					p = pFactory.getPartInformationForCCIN("1830");
					parts.add(p);
					break;					
				case TWO_PORT_GROUPS_TWO_PORTS_IN_EACH:
					p = pFactory.getPartInformationForCCIN("1819");
					parts.add(p);
					break;					
				case TWO_PORTS_BOTH_IN_FIRST_PORT_GROUP:
					p = pFactory.getPartInformationForCCIN("1818");
					parts.add(p);
					break;                
			}
			break;
		}


		return parts;
	}

	public static List<PartInformation> getHEAPartCandidates(com.ibm.spt.fcresolution.Slot slot) {
		if (slot == null)
			return new ArrayList<PartInformation>();
		
		// The resolution slot's model slot is cast to the model Slot type and passed to the
		// overload above.
		return getHEAPartCandidates((Slot)slot.getModelSlot());
	}
	
	/**
	 * With one port group, two ports in group number 2 or 1 give the second-group or first-group
	 * layout. With two groups, the group numbers are not read: one port in each or two in each
	 * decides the layout, in list order. Any other shape, such as three groups, mixed port counts,
	 * a missing port list or a missing group number, stays UNKNOWN_CONFIGURATION.
	 */
	@SuppressWarnings("unchecked")
	private static int getPortLayout(HostEthernetAdapter hea) {
		// First figure out the configuration		
		List<HostEthernetAdapterPortGroup> portGroups = hea.getChildren_HostEthernetAdapterPortGroup();
		int config = UNKNOWN_CONFIGURATION;
 		if (portGroups != null) {
 			if (portGroups.size() == 1) {
 				HostEthernetAdapterPortGroup portGroup = portGroups.get(0);
 				List<?> physPorts_ = 
 					portGroup.getChildren_HostEthernetAdapterPhysicalPort();
 				Integer groupNumber = portGroup.getPropValue_group_number();
 				if (groupNumber != null && groupNumber.intValue() == 2 && 
 					physPorts_ != null && physPorts_.size() == 2) {
	 				config = TWO_PORTS_BOTH_IN_SECOND_PORT_GROUP;
	 			} else if (groupNumber != null && groupNumber.intValue() == 1 && 
	 					   physPorts_ != null && physPorts_.size() == 2) {
	 				config = TWO_PORTS_BOTH_IN_FIRST_PORT_GROUP;
	 			}
 			} else if (portGroups.size() == 2) {
 				HostEthernetAdapterPortGroup portGroup = portGroups.get(0);
 				List<?> portList1 = 
 					portGroup.getChildren_HostEthernetAdapterPhysicalPort();
 				portGroup = portGroups.get(1);
 				List<?> portList2 = 
 					portGroup.getChildren_HostEthernetAdapterPhysicalPort();
 				if (portList1 != null && portList1.size() == 1 &&
 					portList2 != null && portList2.size() == 1) {
 					config = TWO_PORT_GROUPS_ONE_PORT_IN_EACH;
 				} else if (portList1 != null && portList1.size() == 2 &&
 						   portList2 != null && portList2.size() == 2) {
 					config = TWO_PORT_GROUPS_TWO_PORTS_IN_EACH;
 				}
 			}
 		}
 		
 		return config;
	}
	
}
