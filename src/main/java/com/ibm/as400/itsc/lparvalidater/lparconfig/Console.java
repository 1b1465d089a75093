/*
 * Describes where a partition's console comes from: a physical port part, a console specify code,
 * a HEA logical port or a virtual Ethernet. Each constructor sets just one of the four fields and
 * leaves the rest null, and toString builds a display label from whichever one is set.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;

public class Console extends LPARConfigObject
{
	Part ioa = null;
	String specify = null;
	HEALogicalPort HEALP = null;
	VirtualEthernet vLAN = null;
		
	//Console is physical console port
	public Console(Part ioa)
	{
		this.ioa = ioa;
	}
	
	//Console is defined by a specify code
	public Console(String specify)
	{
		this.specify = specify;
	}

	//Console VIO to HEA
	public Console(HEALogicalPort HEALP)
	{
		this.HEALP = HEALP;
	}

	//Console is vLAN/HMC
	public Console(VirtualEthernet vLAN)
	{
		this.vLAN = vLAN;
	}

	
	public String toString()
	{
		String returnString = "null";
		
		// Fields are checked in the order ioa, specify, HEALP, vLAN, and the first non-null one
		// wins; with none set, the label is the literal "null".
		if (ioa!=null)
			returnString = ioa.getContainingTower().getDescription()
				+ " | "
				+ ioa.getContainingSlot().getName() + "-" + ioa.getName()
				+ " (" + ioa.getDescription() + ")";
		else if (specify!=null)
		{
			// Only codes 5552 and 5550 get named labels; any other code falls to the
			// unknown-specify label.
			if (specify.equals("5552"))
				returnString = "5552 (Thin Console)";
			else if (specify.equals("5550"))
				returnString = "5550 (Hardware Management Console)";
			else
				returnString = "Uknown Console Specify";
		}
		else if (HEALP!=null)
			returnString = HEALP.getHEAPart().getContainingTower().getDescription()
				+ " | "
				+ HEALP.getHEAPart().getContainingSlot().getName()
				+ "-" + HEALP.getContainingPhysicalPort().getName() 
				+ "-" + HEALP.getHEAPart().getName()
				+ " (" + HEALP.getHEAPart().getDescription() + ")";
		else if (vLAN!=null)
			returnString = vLAN.getDescription();
		return returnString;
	}
	
	public Part getIOA() 
	{return this.ioa;}
	public HEALogicalPort getHEALP() 
	{return this.HEALP;}
	public String getSpecify() 
	{return this.specify;}
	public VirtualEthernet getVLAN() 
	{return this.vLAN;}
}
