/*
 * Holds one set of HEA resource settings: the HEA it belongs to, the owning partition, a group
 * setting and five queue and region values kept as strings. Every field is read and written
 * through plain accessors with no checks, so any value, including null, is stored as given.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class HEACapabilities extends LPARConfigObject {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";
	
	/**
	 * Group-setting names; a new object starts at the base minimum.
	 */
	public static final String GROUP_SETTING_BASE_MINIMUM = "GROUP_SETTING_BASE_MINIMUM";
	public static final String GROUP_SETTING_LOW  = "GROUP_SETTING_LOW";
	public static final String GROUP_SETTING_MEDIUM  = "GROUP_SETTING_MEDIUM";
	public static final String GROUP_SETTING_HIGH = "GROUP_SETTING_HIGH";
	public static final String GROUP_SETTING_DEDICATED = "GROUP_SETTING_DEDICATED";
	public static final String GROUP_SETTING_CUSTOM = "GROUP_SETTING_CUSTOM";
	
	private HEA containingHEA = null;
	private Partition owner = null;
	private String groupSetting = GROUP_SETTING_BASE_MINIMUM;
	/**
	 * These values stay null until set; nothing here fills them from the group setting.
	 */
	private String interruptibleEventQueue = null;
	private String nonInterruptibleEventQueue = null;
	private String queuePair = null;
	private String completionQueue = null;
	private String memoryRegions = null;
	
	public HEACapabilities() {
	}
	
	HEACapabilities(String customName_p, String type_p) {
		super(customName_p, type_p);
	}
	
	/**
	 * Protected so only code in this package or subclasses links a capabilities object to its HEA.
	 */
	protected void setContainingHEA(HEA hea_p) {
		containingHEA = hea_p;
	}

	public HEA getContainingHEA() {
		return containingHEA;
	}

	public Partition getOwner() {
		return owner;
	}

	public void setOwner(Partition owner_p) {
		owner = owner_p;
	}

	public String getGroupSetting() {
		return groupSetting;
	}

	/**
	 * The value is not checked against the GROUP_SETTING constants, so any string is accepted.
	 */
	public void setGroupSetting(String groupSetting_p) {
		groupSetting = groupSetting_p;
	}

	public String getInterruptibleEventQueue() {
		return interruptibleEventQueue;
	}

	public void setInterruptibleEventQueue(String queue_p) {
		interruptibleEventQueue = queue_p;
	}

	public String getNonInterruptibleEventQueue() {
		return nonInterruptibleEventQueue;
	}

	public void setNonInterruptibleEventQueue(String queue_p) {
		nonInterruptibleEventQueue = queue_p;
	}

	public String getQueuePair() {
		return queuePair;
	}

	public void setQueuePair(String pair_p) {
		queuePair = pair_p;
	}

	public String getCompletionQueue() {
		return completionQueue;
	}

	public void setCompletionQueue(String queue_p) {
		completionQueue = queue_p;
	}

	public String getMemoryRegions() {
		return memoryRegions;
	}

	public void setMemoryRegions(String regions_p) {
		memoryRegions = regions_p;
	}
	
}
