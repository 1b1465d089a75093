package com.ibm.spt.insulation.planimport;

import java.util.ArrayList;
import java.util.List;

/**
 * Insulating the plan from external dependencies. In particular there are presently no 
 * dependencies on the csdml beans.
 */
public class SlotId {

	private String unitName;
	private String backplaneName;
	private String slotName;
	private String partitionName;
	private String profileName;
	
	/**
	 * setCardIds stores the caller's list itself, so later changes by the caller show through
	 * here.
	 */
	private List<PartId> cardIds = new ArrayList<PartId>();

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		// Partition and profile names are left out. Unset fields print as "null".
		return unitName+"-"+backplaneName+"-"+slotName;
	}

	/**
	 * @return Returns the backplaneName.
	 */
	public String getBackplaneName() {
		return backplaneName;
	}

	/**
	 * @return Returns the cardIds.
	 */
	public List<PartId> getCardIds() {
		// Returns a copy, so callers cannot change the stored list through it.
		List<PartId> cids = new ArrayList<PartId>();
		cids.addAll(cardIds);
		return cids;
	}

	/**
	 * @return Returns the partitionName.
	 */
	public String getPartitionName() {
		return partitionName;
	}

	/**
	 * @return Returns the profileName.
	 */
	public String getProfileName() {
		return profileName;
	}

	/**
	 * @return Returns the slotName.
	 */
	public String getSlotName() {
		return slotName;
	}

	/**
	 * @return Returns the unitName.
	 */
	public String getUnitName() {
		return unitName;
	}

	/**
	 * @param backplaneName The backplaneName to set.
	 */
	protected void setBackplaneName(String backplaneName) {
		// Setters are protected, so only the package and subclasses can fill a SlotId.
		this.backplaneName = backplaneName;
	}

	/**
	 * @param cardIds The cardIds to set.
	 */
	protected void setCardIds(List<PartId> cardIds) {
		this.cardIds = cardIds;
	}

	/**
	 * @param partitionName The partitionName to set.
	 */
	protected void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	/**
	 * @param profileName The profileName to set.
	 */
	protected void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * @param slotName The slotName to set.
	 */
	protected void setSlotName(String slotName) {
		this.slotName = slotName;
	}

	/**
	 * @param unitName The unitName to set.
	 */
	protected void setUnitName(String unitName) {
		this.unitName = unitName;
	}

}
