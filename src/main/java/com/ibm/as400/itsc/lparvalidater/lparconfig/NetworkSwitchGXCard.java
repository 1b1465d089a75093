/*
 * Miscellaneous part for a network switch GX card that blocks the PCI slot it occupies and has no
 * controlling part.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

public class NetworkSwitchGXCard extends MiscPart {
	private static final long serialVersionUID = 1L;
	
	protected NetworkSwitchGXCard() {
		super();
	}
	
	protected NetworkSwitchGXCard(String name, String description) {
		super(name, description);
	}

  public boolean isBlockingPCISlotPart() {
    return true;
  }

  public Part getControllingPart() {
    return null;
  }

  /**
   * Returns null, not an empty list, whatever slot is passed.
   */
  public List<Part> getPossibleControllingParts(PartSlot slot) {
    return null;
  }

}
