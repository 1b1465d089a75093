package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

/**
 * An InfiniBand part. It blocks PCI slots and has no controlling part.
 */

public class InfiniBand extends MiscPart
  {
  /**
   * Blocks PCI slots and has no controlling part, wherever it is placed.
   */
  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2005";
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an InfiniBand part.
	 */
	protected InfiniBand()
		{
		super();
		}

	/**
	 * Constructs an InfiniBand part.
	 *
	 * @param aDescription The description
	 * @param aFeatureNumber The feature code
	 */
	protected InfiniBand(String aDescription, String aFeatureNumber)
		{
		super(aDescription, aFeatureNumber);
		}

	/**
	 * Returns whether or not the Infiniband part is blocking it's associated PCII/O or INS blade's PCI slots.
	 * @return true
	 */
	@Override
	public boolean isBlockingPCISlotPart()
		{
		return true;
		}

	@Override
	public Part getControllingPart()
		{
		// Never has a controlling part.
		return null;
		}

	@Override
	public List<Part> getPossibleControllingParts (PartSlot slot)
		{
		// Returns null rather than an empty list, so callers must check for null.
		return null;
		}
	}
