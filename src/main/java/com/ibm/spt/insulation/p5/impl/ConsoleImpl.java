/*
 * Represents a partition console that points at one of four target kinds: an I/O slot, a host
 * Ethernet adapter logical port, a virtual Ethernet adapter, or a free-text specify string. Each
 * single-target constructor stores the target and a matching tag in CONSOLE_TYPE. The is...Type
 * predicates compare that tag to decide which stored property getParentSystem and getStringID
 * read. The tag strings written by the private helpers must stay identical to those the predicates
 * test, or every dispatch falls through to its default.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.ConsoleSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.VirtualEthernet;

import java.util.List;

public class ConsoleImpl extends AbstractInsulationObject implements
		ConsoleSetter {

	protected static final SingleProperty SLOT = generateProperty(
			ConsoleImpl.class, "Slot", Slot.class, false, false);
	protected static final SingleProperty HEALP = generateProperty(
			ConsoleImpl.class, "HEALP", HostEthernetAdapterLogicalPort.class,
			false, false);
	protected static final SingleProperty SPECIFY = generateProperty(
			ConsoleImpl.class, "SPECIFY", String.class, false);
	protected static final SingleProperty VLAN = generateProperty(
			ConsoleImpl.class, "VLAN", VirtualEthernet.class, false, false);
	protected static final SingleProperty CONSOLE_TYPE = generateProperty(
			ConsoleImpl.class, "CONSOLETYPE", String.class, false);
	public static final SingleProperty PARTITION = generateProperty(
			ConsoleImpl.class, "PARTITION", Partition.class, false, false);

	/**
	 * All six properties go to the base constructor, and every constructor passes this same array.
	 */
	private static final Property[] PROPS = { SLOT, HEALP, SPECIFY, VLAN,
			CONSOLE_TYPE, PARTITION };

	/**
	 * Bare instance used by newInstance; no tag is set, so every is...Type predicate returns
	 * false.
	 */
	private ConsoleImpl() {
		super(PROPS);
	}

	/**
	 * The consoleType argument is stored as given, and only the exact strings Slot,
	 * HostEthernetAdapterLogicalPort, Specify or VLAN make a predicate match.
	 */
	public ConsoleImpl(Slot slot, HostEthernetAdapterLogicalPort healp,
			String specify, VirtualEthernet vlan, String consoleType) {
		super(PROPS);
		setSlot(slot);
		setHeaLogicalPort(healp);
		setSpecify(specify);
		setVirtualEthernet(vlan);
		setConsoleType(consoleType);
	}

	/**
	 * Picks the target kind from the runtime type. A String is not an InsulationObject, so the
	 * specify form is reachable only through the String constructor. A null argument fails every
	 * instanceof test and reaches obj.getClass(), which throws NullPointerException.
	 */
	public ConsoleImpl(InsulationObject obj) {
		super(PROPS);
		if (obj instanceof Slot) {
			slotType((Slot) obj);
		} else if (obj instanceof HostEthernetAdapterLogicalPort) {
			healpType((HostEthernetAdapterLogicalPort) obj);
		} else if (obj instanceof VirtualEthernet) {
			vlanType((VirtualEthernet) obj);
		} else {
			throw new IllegalArgumentException("Object of type "
					+ obj.getClass() + " is not a valid Console type.");
		}
	}

	public ConsoleImpl(Slot slot) {
		super(PROPS);
		slotType(slot);
	}

	public ConsoleImpl(HostEthernetAdapterLogicalPort portnum) {
		super(PROPS);
		healpType(portnum);
	}

	public ConsoleImpl(String specValue) {
		super(PROPS);
		specifyType(specValue);
	}

	public ConsoleImpl(VirtualEthernet vlan) {
		super(PROPS);
		vlanType(vlan);
	}

	/**
	 * Each helper pairs a target with its tag; for example, slotType stores the slot and the tag
	 * Slot, which isSlotType then matches.
	 */
	private void slotType(Slot slot) {
		setSlot(slot);
		setConsoleType("Slot");
	}

	private void healpType(HostEthernetAdapterLogicalPort healp) {
		setHeaLogicalPort(healp);
		setConsoleType("HostEthernetAdapterLogicalPort");
	}

	private void specifyType(String specValue) {
		setSpecify(specValue);
		setConsoleType("Specify");
	}

	private void vlanType(VirtualEthernet vlan) {
		setVirtualEthernet(vlan);
		setConsoleType("VLAN");
	}

	@Override
	public com.ibm.spt.insulation.System getParentSystem() {
		// Delegates to the tagged target without a null check, so the target for the tag must be
		// set; a Specify console gets null.
		if (isSlotType())
			return getSlot().getParentSystem();
		else if (isHeaLogicalPortType())
			return getHeaLogicalPort().getParentSystem();
		else if (isVirtualEthernetType())
			return getVirtualEthernet().getParentSystem();
		else
			return null;
	}

	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		// Builds a class name, a colon and the target's own ID, so a Specify console holding abc
		// yields java.lang.String:abc. The logical-port branch uses the Impl class name, while the
		// others use interface names. An unmatched tag or a missing target yields an empty string.
		if (isSlotType() && getSlot() != null)
			return com.ibm.spt.insulation.p5.Slot.class.getName()
					+ ":"
					+ ((SlotImpl) getSlot()).getStringID(type,
							excludedProperties);
		else if (isHeaLogicalPortType() && getHeaLogicalPort() != null)
			return HostEthernetAdapterLogicalPortImpl.class
					.getName()
					+ ":" + (getHeaLogicalPort()).getStringID(type, excludedProperties);
		else if (isVirtualEthernetType() && getVirtualEthernet() != null)
			return com.ibm.spt.insulation.p5.VirtualEthernet.class.getName()
					+ ":"
					+ ((VirtualEthernetImpl) getVirtualEthernet())
							.getStringID(type, excludedProperties);
		else if (isMediaType() && getSpecify() != null)
			return java.lang.String.class.getName() + ":" + getSpecify();
		else
			return "";
	}

	protected ConsoleImpl newInstance() {
		return new ConsoleImpl();
	}

	/**
	 * Shows the four targets only; the tag and the partition are left out.
	 */
	public String toString() {
		return "[Console;slot=" + getSlot() + ";healp=" + getHeaLogicalPort()
				+ ";specify=" + getSpecify() + ";vlan=" + getVirtualEthernet()
				+ "]";
	}

	public String getConsoleType() {
		return getValueAsString(CONSOLE_TYPE);
	}

	/**
	 * Private, so the tag changes only together with its target; it is written through setInternal
	 * rather than setValue.
	 */
	private void setConsoleType(String consoleType) {
		setInternal(CONSOLE_TYPE, consoleType);
	}

	public Slot getSlot() {
		return (Slot) getValue(SLOT);
	}

	public void setSlot(Slot val) {
		setValue(SLOT, val);
	}

	public String getSpecify() {
		return getValueAsString(SPECIFY);
	}

	public void setSpecify(String val) {
		setValue(SPECIFY, val);
	}

	public boolean isSlotType() {
		return "Slot".equals(getConsoleType());
	}

	/**
	 * The Specify tag is the case this predicate calls media.
	 */
	public boolean isMediaType() {
		return "Specify".equals(getConsoleType());
	}

	public boolean isHeaLogicalPortType() {
		return "HostEthernetAdapterLogicalPort".equals(getConsoleType());
	}

	public boolean isVirtualEthernetType() {
		return "VLAN".equals(getConsoleType());
	}

	/**
	 * The cast to the Impl class throws ClassCastException if the stored logical port is another
	 * implementation.
	 */
	public HostEthernetAdapterLogicalPortImpl getHeaLogicalPort() {
		return (HostEthernetAdapterLogicalPortImpl) getValue(HEALP);
	}

	public void setHeaLogicalPort(HostEthernetAdapterLogicalPort val) {
		setValue(HEALP, val);
	}

	/**
	 * No constructor here sets the partition.
	 */
	public Partition getPartition() {
		return (Partition) getValue(PARTITION);
	}

	public void setPartition(Partition partition) {
		setValue(PARTITION, partition);
	}

	public VirtualEthernet getVirtualEthernet() {
		return (VirtualEthernet) getValue(VLAN);
	}

	public void setVirtualEthernet(VirtualEthernet val) {
		setValue(VLAN, val);
	}
}
