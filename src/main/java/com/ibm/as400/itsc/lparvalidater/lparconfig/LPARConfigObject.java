package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

import org.w3c.dom.Element;

/**
 * An object of the configuration model with a name and a description. Each object carries the
 * validaters that check adding something under it, removing it and moving it to another
 * partition. They are listed in the properties under the object's type (simple class name),
 * loaded when the object is made, and under its name, loaded by initValidatersByName(), e.g.
 * "DriveBay_AddValidaters" and "2757_RemoveValidaters".
 */
public abstract class LPARConfigObject extends LPARConfigPersistanceObject
{
	protected String name;
	protected String description;

	private ValidaterSet addValidaters = new ValidaterSet("Add");
	private ValidaterSet removeValidaters = new ValidaterSet("Remove");
	private ValidaterSet changePartitionValidaters = new ValidaterSet("ChangePartition");

	/** The element ReportMnfg made for this object. */
	private Element element;

	protected LPARConfigObject()
	{
		initValidatersByType();
	}

	protected LPARConfigObject(String name, String description)
	{
		this();
		this.name = name;
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** The stored name, even where a subclass shows another one through getName(). */
	public String getNameInternal()
	{
		return name;
	}

	public void setNameInternal(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes attributes = super.getAttributes();
		attributes.put("name", escape(name));
		attributes.put("description", escape(description));
		return attributes;
	}

	public void setAttributes(LPARConfigObjectAttributes attributes)
	{
		super.setAttributes(attributes);
		if (attributes.containsKey("name"))
			name = (String)attributes.get("name");
		if (attributes.containsKey("description"))
			description = (String)attributes.get("description");
	}

	/** Runs the add validaters for adding obj under this object; true when none refuses. */
	public boolean validateAdd(LPARConfig cfg, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject obj)
		throws ConfigException
	{
		addValidaters.validate(cfg, towerIndex, slotGroupIndex, slotIndex, obj);
		return true;
	}

	/** Runs the remove validaters for removing obj from under this object; true when none refuses. */
	public boolean validateRemove(LPARConfig cfg, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject obj)
		throws ConfigException
	{
		removeValidaters.validate(cfg, towerIndex, slotGroupIndex, slotIndex, obj);
		return true;
	}

	/** Runs the change-partition validaters for moving slot (may be null) to newPartition. */
	public boolean validateChangePartition(LPARConfig cfg, int towerIndex, int slotGroupIndex, LPARConfigObject slot,
		int newPartition) throws ConfigException
	{
		changePartitionValidaters.validate(cfg, towerIndex, slotGroupIndex, (PartSlot)slot, newPartition);
		return true;
	}

	public void addRemoveValidater(Validater validater)
	{
		removeValidaters.addValidater(validater);
	}

	public void clearRemoveValidater()
	{
		removeValidaters = new ValidaterSet("Remove");
	}

	/** Adds the validaters listed for this object's name. */
	public void initValidatersByName()
	{
		initValidaters(getNameInternal());
	}

	/** Adds the validaters listed for this object's type. */
	protected void initValidatersByType()
	{
		initValidaters(className());
	}

	private void initValidaters(String key)
	{
		if (key == null)
			return;
		LPARConfigProperties properties = LPARConfigProperties.getProperties();
		addValidaters.initValidaters(properties, key + "_AddValidaters");
		removeValidaters.initValidaters(properties, key + "_RemoveValidaters");
		changePartitionValidaters.initValidaters(properties, key + "_ChangePartitionValidaters");
	}

	public Element getElement()
	{
		return element;
	}

	public void setElement(Element element)
	{
		this.element = element;
	}
}
