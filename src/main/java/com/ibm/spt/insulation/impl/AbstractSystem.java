package com.ibm.spt.insulation.impl;

import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.System;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.SystemSetter;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//-------------------------------------------------------------------------
/**
 * Abstract base class for the Insulation layer systems, built on FeatureImpl. It provides:<br> -
 * Storage of the common system properties: Platform, Name, Branded name, Label and Quantity
 * (the number of systems these definitions represent, 1 by default). <br> - System-level
 * validation and the resulting status and message lists.<br> - The system ID, set from the
 * object's hash code on creation. <br> - Access to the list of systems that may share
 * expansion units with this one. <br> A System object is its own parent system.
 */
// ---------------------------------------------------------------------------------------------------------
public abstract class AbstractSystem extends FeatureImpl implements SystemSetter
{

	protected Platform platform;
	protected String name;
	protected String brandedName;
	protected String label;
	protected Integer quantity;

	protected static final SingleProperty PLATFORM = generateProperty(AbstractSystem.class,
			"PLATFORM", Platform.class, true); //$NON-NLS-1$

	public static final SingleProperty NAME = generateProperty(AbstractSystem.class, "NAME",
			String.class, false); //$NON-NLS-1$

	protected static final SingleProperty BRANDEDNAME = generateProperty(AbstractSystem.class,
			"BRANDEDNAME", String.class, true); //$NON-NLS-1$

	public static final SingleProperty LABEL = generateProperty(AbstractSystem.class, "LABEL",
			String.class, false); //$NON-NLS-1$

	protected static final SingleProperty QUANTITY = generateProperty(AbstractSystem.class,
			"QUANTITY", Integer.class, false); //$NON-NLS-1$

	/**
	 * ID for keeping the system identifiable within context of a plan. Set on instantiation as the hashcode of the object.
	 */
	protected int systemID_ = -1;

	/**
	 * Systems that may share expansion units with this system.
	 */
	protected List<System> sharableSystemsList_ = null;

	//*****Constructors*****//

	//-----------------------------------------------------------------------------------------------------------
	/**
	 * Default constructor - Builds a system with specified system types and starting quantity of 1.
	 * 
	 * @param platform
	 *            The platform for this system.
	 */
	//-----------------------------------------------------------------------------------------------------------
	protected AbstractSystem(Platform platform, Property[] props)
	{
		// Systems built this way have no feature code and are marked not available for initial
		// order.
		super(props, null, false);
		// The ID comes from hashCode at construction. copy() later overwrites it with the source's
		// ID.
		this.systemID_ = hashCode();
		setPlatform(platform);
		// Every new system stands for one system until setQuantity is called.
		setQuantity(1);
	}

	/**
	 * Constructor for systems that are also orderable features; feature code and availability go
	 * to FeatureImpl.
	 */
	protected AbstractSystem(Property[] props, Platform platform,
			String IBM6CharFeatureCode, boolean isAvailableForInitialOrder)
	{
		super(props, IBM6CharFeatureCode, isAvailableForInitialOrder);
		this.systemID_ = hashCode();
		setPlatform(platform);
		setQuantity(1);
	}

	protected abstract AbstractSystem newInstance();

	/**
	 * Overridden method for AbstractInsulationObject
	 * 
	 * @return which this feature is in.
	 */
	//-----------------------------------------------------------------------------------------------------------
	public System getParentSystem()
	{
		// A system is its own parent, so code walking up from any object ends at a System.
		return this;
	}// end getParentSystem()--------------------------------------------------

	/**
	 * Returns the systemID_ unique ID identifying this system within context of the plan.
	 * 
	 * @return ID integer of the system.
	 */
	public int getSystemID()
	{
		return systemID_;
	}

	public void reassignSystemID()
	{
		// After copy() a copy has the same ID as its source. Calling this gives it a distinct ID
		// within the plan.
		systemID_ = hashCode();
	}

	public List<System> getSharableSystemList()
	{
		// Can be null: the field starts null and nothing here assigns it. The overload taking a
		// plan builds the list on demand instead.
		return sharableSystemsList_;
	}

	public List<? extends System> getSharableSystemList(SystemPlan plan)
	{
		return generateSharableSystemsList(plan);
	}

	protected abstract List<? extends System> generateSharableSystemsList(SystemPlan plan);


	// returns the architecture type for this system
	public String getArchitectureType()
	{
		return getPlatform().getArchitectureType();
	}

	public List<String> getReportWarnings()
	{
		List<String> lstWarnings = new ArrayList<String>();
		// Only POWER5 pSeries adds the external-disk warning. The other warnings are always
		// present, and the responsibility notice is always last. A null platform throws here.
		if (getPlatform().equals(Platform.PSERIES_POWER5))
			lstWarnings
					.add("  -  WARNING -- ignore disk drive requirement message(s) above if you intend to have the controlling IOA within the specified partition control external disk drives."); //$NON-NLS-1$
		lstWarnings
				.add("  -  WARNING -- switching SCSI tape cards that can potentially control disk (for example 5712) may not be switched between dissimilar operating systems."); //$NON-NLS-1$
		lstWarnings
				.add("  -  WARNING -- partition hardware may be installed in migration towers and cannot be accounted for by the IBM System Planning Tool"); //$NON-NLS-1$
		lstWarnings
				.add("  -  WARNING -- when a 2749 attaches a 3995 Optical Library DataServer, the 2749 must not be placed under the same IOP which drives the Load Source DASD"); //$NON-NLS-1$
		lstWarnings.add("IT IS THE USER'S RESPONSIBILITY TO ENSURE THAT ALL PARTITION REQUIREMENTS ARE MET."); //$NON-NLS-1$

		return lstWarnings;
	}


	//*****Protected Methods*****//

	//-----------------------------------------------------------------------------------------------------------
	/**
	 * Used to determine if this system contains a part or feature code.
	 * 
	 * @param search
	 *            The part or feature code to search for
	 * @return true if the code was found, otherwise false.
	 */
	//-----------------------------------------------------------------------------------------------------------
	protected boolean containsPartFeatureCode(String search)
	{
		// The default finds nothing. Subclasses that hold parts override this.
		return false;
	}



	// returns a copy of this system
	public abstract System copySystem();

	public abstract void unshareAllExpansionUnits();

	@Override
	protected AbstractInsulationObject copy(Map<InsulationObject, InsulationObject> copiedObjects,
			Map<AbstractInsulationObject, Map<Property, Object>> propertiesToCopy,
			List<? extends Property> removeProperties)
	{
		AbstractSystem sys = (AbstractSystem) super.copy(copiedObjects, propertiesToCopy,
				removeProperties);
		// The copy keeps the source's system ID, so plan-level messages filtered by ID still apply
		// to it.
		sys.systemID_ = this.getSystemID();
		return sys;
	}

	//*****Other Methods*****//

	//-----------------------------------------------------------------------------------------------------------
	/**
	 * Used to validate the system.
	 * 
	 * @return List<Message> The list of messages from the validation. If all validation passes, an empty list is returned.
	 */
	//-----------------------------------------------------------------------------------------------------------
	public abstract List<ValidationMessage> validate();

	@Override
	public List<ValidationMessage> validate(SystemPlan plan)
	{
		// System-level messages come first. Plan-level messages, if any, are appended after them.
		List<ValidationMessage> messages = validate();
		if (isPlanLevelValidationRequired())
		{
			// The plan must implement SystemPlanSetter or this cast fails. This step rebuilds and
			// validates the whole plan's LVT models, which is why it runs only when a subclass
			// asks for it.
			List<ValidationMessage> planMessages = ((SystemPlanSetter) plan)
					.rebuildLVTModelsWithoutTowerCachingAndValidate();
			// Of the plan-wide messages, only those tagged with this system's ID are kept.
			List<ValidationMessage> systemLevelPlanMessages = ValidationMessageUtils
					.extractPlanLevelMessagesForSystemID(plan, planMessages, this.getSystemID());
			messages = ValidationMessageUtils.combineMessageLists(messages,
					systemLevelPlanMessages);
		}
		return messages;
	}

	/**
	 * returns true if this class utilizes plan-level LVT model validation, and returns false (by default) if not
	 * 
	 * @return true if plan-level validation is required, false otherwise.
	 */
	protected boolean isPlanLevelValidationRequired()
	{
		return false;
	}

	/**
	 * Returns the status (ok = 0, warning = 1 or error = 2) for this system using a pre-validated list of messages.
	 * 
	 * @param List<Message>
	 *            messages A list of messages from validation.
	 * @return int The status of the system (0=ok, 1=warning, 2=error)
	 */
	public int getStatus(List<ValidationMessage> messages)
	{

		// Severities are matched exactly and case-sensitively; any other severity counts as ok.
		// The first ERROR returns 2 at once, while a WARNING sets 1 and scanning continues. For
		// example, [WARNING, INFO, ERROR] gives 2, [WARNING, INFO] gives 1, and an empty list
		// gives 0. The result is also stored as systemStatus.
		int status = 0;

		for (int len = 0; len < messages.size(); len++)
		{
			ValidationMessage c_message = messages.get(len);
			String messageStatus = c_message.getSeverity();
			if ("ERROR".equals(messageStatus)) //$NON-NLS-1$
			{
				status = 2;
				systemStatus = status;
				return status;
			} else if ("WARNING".equals(messageStatus)) //$NON-NLS-1$
			{
				status = 1;
				systemStatus = status;
			}
		}
		systemStatus = status;
		return status;
	}


	protected boolean isLVTDriveBayGroupSplit(DriveBayGroup group)
	{
		int drivesAvail, maxDrives;

		drivesAvail = group.getDrivesAvailable();
		maxDrives = group.getMaxDrives();
		// A group counts as split only when partly used. With 4 max drives, 2 available is split,
		// but 0 or 4 available is not.
		if (drivesAvail > 0 && drivesAvail < maxDrives)
			return true;
		return false;
	}

	//-----------------------------------------------------------------------------------------------------------
	/**
	 * Returns an LPARConfig structure for the current System object.
	 * 
	 * @return lvtLPARConfig An LPARConfig object built from the underlying system data.
	 */
	//-----------------------------------------------------------------------------------------------------------
	public abstract LPARConfig getLPARConfig();

	public Platform getPlatform()
	{
		return (Platform) getValue(PLATFORM);
	}

	protected void setPlatform(Platform platform)
	{
		setInternal(PLATFORM, platform);
	}

	/**
	 * Returns the name of the system
	 * 
	 * @return String The name of the system
	 */
	public String getName()
	{
		return this.getValueAsString(NAME);
	}

	public void setName(String name)
	{
		setValue(NAME, name);
	}

	public String getBrandedName()
	{
		return getValueAsString(BRANDEDNAME);
	}

	protected void setBrandedName(String brandedName)
	{
		setInternal(BRANDEDNAME, brandedName);
	}

	public String getLabel()
	{
		return getValueAsString(LABEL);
	}

	public void setLabel(String m)
	{
		setValue(LABEL, m);
	}

	/**
	 * Returns the number of systems this System represents.
	 * 
	 * @return the number of systems this System object represents.
	 */
	public Integer getQuantity()
	{
		return (Integer) this.getValue(QUANTITY);
	}

	/**
	 * Sets the number of systems this System represents.
	 * 
	 * @param q
	 *            The number of systems this System represents.
	 */
	public void setQuantity(Integer q)
	{
		this.setValue(QUANTITY, q);
	}

	protected List<ValidationMessage> messageInfoList;
	protected List<ValidationMessage> messageList;
	/**
	 * Stays 0 until getStatus(messages) or setStatus runs; getStatus() does not revalidate.
	 */
	protected int systemStatus = 0;

	@Override
	public void setMessageListInfo(List<ValidationMessage> messages)
	{
		// The list is stored as a copy, so later changes to the caller's list do not reach it. A
		// null argument throws.
		this.messageInfoList = new ArrayList<ValidationMessage>(messages);
	}

	@Override
	public void setMessageList(List<ValidationMessage> messages)
	{
		this.messageList = new ArrayList<ValidationMessage>(messages);
	}

	@Override
	public List<ValidationMessage> getMessageList()
	{
		// Returns the stored list itself, or null if it was never set.
		return this.messageList;
	}

	@Override
	public List<ValidationMessage> getMessageInfoList()
	{
		return this.messageInfoList;
	}

	@Override
	public int getStatus()
	{
		return this.systemStatus;
	}

	/**
	 * Used to set the system hardware status.
	 * 
	 * @param status
	 *            the system hardware status.
	 */
	@Override
	public void setStatus(int status)
	{
		this.systemStatus = status;
	}

}
