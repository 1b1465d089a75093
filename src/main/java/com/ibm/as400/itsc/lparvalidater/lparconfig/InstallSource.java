package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;

/**
 * The source to install from: a port, an HEA logical port or a virtual ethernet.
 */
public class InstallSource extends LPARConfigObject
{
    //
	// Data obeject members.
	//
	Port						port				= null;
	/**
	 * Only one of these three is set, by whichever constructor was used.
	 */
	HEALogicalPort				heaLogicalPort		= null;
	VirtualEthernet				virtualEthernet		= null;



    /**
     * Constructs an install source.
     *
     * @param port The port.
     */
    public InstallSource( Port port )
    {
        this.port = port;
    }
    
    /**
     * Install source backed by an HEA logical port.
     */
    public InstallSource( HEALogicalPort  heaLogicalPort )
    {
        this.heaLogicalPort = heaLogicalPort;
    }
    
    
    /**
     * Constructs an install source.
     *
     * @param virtualEthernet The virtual ethernet.
     */
    public InstallSource( VirtualEthernet  virtualEthernet )
    {
        this.virtualEthernet = virtualEthernet;
    }
    
    
    
    /**
     * Checks port, then HEA logical port, then virtual ethernet, and prints "null" if none is set.
     */
    public String toString()
    {
        if (port != null)
        {
            return (Port.getFullPortName (port));
        }
        else if (heaLogicalPort != null)
        {
            // Format is "tower | slot-physicalPort-heaName (description)". It needs the HEA part's
            // tower and slot, and the containing physical port, to be non-null.
            return heaLogicalPort.getHEAPart().getContainingTower().getDescription() + " | " + heaLogicalPort.getHEAPart().getContainingSlot().getName() + "-" + heaLogicalPort.getContainingPhysicalPort().getName() + "-" + heaLogicalPort.getHEAPart().getName() + 
                   " (" + heaLogicalPort.getHEAPart().getDescription() + ")";
        }
        else if (virtualEthernet != null)
        {
            return virtualEthernet.getDescription();
        }
        else
        {
            return ("null");
        }
    }
    

    /**
     * Get the port being used to install from.
     *
     * @return The port being used to install from, or null if not a port.
     */
    public Port getPort()
    {
        return port;
    }


    /**
     * Get the HEA Logical Port being used to install from.
     *
     * @return  The HEA Logical Port being used to install from, or null if not a HEA Logical Port.
     */
    public HEALogicalPort getHEALogicalPort ()
    {
        return heaLogicalPort;
    }

	
    /**
     * Get the virtual ethernet being used to install from.
     *
     * @return The virtual ethernet being used to install from, or null if not a virtual network.
     */
    public VirtualEthernet getVirtualEthernet()
    {
        return virtualEthernet;
    }
}
