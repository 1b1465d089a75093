package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

public interface HostEthernetAdapter extends InsulationObject
{        
   /**
    * Looks up one port group by number. getPortGroups returns them all, lowest number first.
    */
   public HostEthernetAdapterPortGroup getPortGroup(int port);
   
   public String getDescription();

   public Part getPart();
   
   /**
    * Returns the ordered list of port groups for this host ethernet adapter.  The lowest port group number is first.
    */
   public List<HostEthernetAdapterPortGroup> getPortGroups();
   
   public List<HostEthernetAdapterCapabilities> getCapabilities();
}
