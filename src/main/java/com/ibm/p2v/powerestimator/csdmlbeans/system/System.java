/*
 * Models a system-level element as a SystemObject, with typed accessors for its child objects,
 * references and named properties, plus a validation pass over them. Each constructor registers
 * the new object with the given DataStore, so creating an instance is enough to place it in the
 * store. Child and reference accessors pass a category index and a type string to the superclass.
 * Property accessors read and write named value lists, and single-valued properties are replaced
 * by a remove-then-add pair. validate checks occurrence limits, collects messages in a shared
 * ValidationException, marks each checked key in a shared set and finally hands both to the
 * superclass.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.system;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.powerestimator.csdmlbeans.product.Product;
import com.ibm.p2v.powerestimator.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.MemoryPool;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.Partition;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.SharedProcessorPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Because the class is named System, its simple name shadows java.lang.System in this package and
 * in any file that imports it, so code there must use the qualified name to reach the standard
 * class.
 */
public class System extends SystemObject
{

	/**
	 * Returns a fixed notice string framed by two leading and two trailing newlines.
	 */
	protected static String copyright()
	{
		return "\n\n" + "(C) Copyright Sample Vendor 1999,2011\n\n";
	}
	

	/**
	 * Resolved once, when the class is initialised, by looking up the name "System" in the
	 * ElementTypes singleton; every constructor passes this index to the superclass.
	 */
	public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("System");
	/**
	 * No type string is defined at class level; only the package-private constructor sets a type
	 * on an instance.
	 */
	public static final String TYPE = null;
	

	/**
	 * Takes a fresh id from the store's id generator and then registers this object with the
	 * store; the store must be non-null, and a declared ValidationException reaches the caller.
	 */
	public System(DataStore dataStore) throws ValidationException
	{
		super( CATEGORY, dataStore.getIdGen());
		// Registering after the superclass call means the store sees the category and id already
		// set.
		dataStore.addSystemObject( this );
	}
	

	/**
	 * Uses the caller-supplied id instead of drawing one from the store's generator; whether a
	 * duplicate id is rejected is decided by addSystemObject.
	 */
	public System(DataStore dataStore, String id) throws ValidationException
	{
		super( CATEGORY, id);
		dataStore.addSystemObject( this );
	}


	/**
	 * Package-private, so only code in this package can create a System with an explicit type; the
	 * type is set before registration, so the store receives the object already typed.
	 */
	System(DataStore dataStore, String type, String id) throws ValidationException
	{
		super( CATEGORY, id);
		super.setType( type);
		dataStore.addSystemObject( this );
	}
	
	/**
	 * Appends without removing existing children, so any number of operating systems may be
	 * attached; validate sets no limit on them.
	 */
	public void addChild_OperatingSystem(OperatingSystem operatingSystem)
	{
		super.addChild(operatingSystem);
	}

	public List getChildren_OperatingSystem()
	{
		// Callers should be ready for a null result: the single-child getters below treat a null
		// list from getChildren as "none".
		return super.getChildren(OperatingSystem.CATEGORY, "OperatingSystem");
	}

		
	public void addChild_SharedProcessorPool(SharedProcessorPool sharedProcessorPool)
	{
		super.addChild(sharedProcessorPool);
	}

	public List getChildren_SharedProcessorPool()
	{
		return super.getChildren(SharedProcessorPool.CATEGORY, "SharedProcessorPool");
	}

		
	public void setChild_MemoryPool(MemoryPool memoryPool)
	{
			//There can be only one.
			//Remove all the other addChild_s first.
		super.removeAllChildren(MemoryPool.CATEGORY, "MemoryPool");
		// Because the removal runs first, calling this twice leaves only the second pool, which
		// keeps the MaxOccurs[1] check in validate satisfied.
		super.addChild(memoryPool);
	}
	
	public MemoryPool getChild_MemoryPool()
	{
		// Uses the same category and type string as the setter, so it sees exactly the pool that
		// setChild_MemoryPool left behind.
		List children = super.getChildren(MemoryPool.CATEGORY, "MemoryPool");

		if (children == null)
		{
			return null;
		}
		else
		{
			// A non-null list is read at index 0, which after setChild_MemoryPool is the only
			// entry.
			return ((MemoryPool)children.get(0));
		}		
	}
	
	public void addChild_Partition(Partition partition)
	{
		super.addChild(partition);
	}

	public List getChildren_Partition()
	{
		return super.getChildren(Partition.CATEGORY, "Partition");
	}

		
	public void addChild_Annotation(Annotation annotation)
	{
		super.addChild(annotation);
	}

	public List getChildren_Annotation()
	{
		// Unlike most child getters here, the type string comes from Annotation.TYPE rather than a
		// literal.
		return super.getChildren(Annotation.CATEGORY, Annotation.TYPE);
	}

		
	public void addChild_SystemUnit(SystemUnit systemUnit)
	{
		super.addChild(systemUnit);
	}

	public List getChildren_SystemUnit()
	{
		// validate requires at least one child under this category and type string.
		return super.getChildren(SystemUnit.CATEGORY, "Device:Unit:SystemUnit");
	}

		
	public void addChild_Product(Product product)
	{
		super.addChild(product);
	}

	public List getChildren_Product()
	{
		// Like the annotation getter, this filters on the Product class's TYPE constant.
		return super.getChildren(Product.CATEGORY, Product.TYPE);
	}

		
	public void addChild_ExpansionUnit(ExpansionUnit expansionUnit)
	{
		super.addChild(expansionUnit);
	}

	public List getChildren_ExpansionUnit()
	{
		return super.getChildren(ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit");
	}

		
	public void setChild_ProcessorPool(ProcessorPool processorPool)
	{
			//There can be only one.
			//Remove all the other addChild_s first.
		super.removeAllChildren(ProcessorPool.CATEGORY, "ProcessorPool");
		// The removal above guarantees a single pool after this call, as validate's MaxOccurs[1]
		// rule expects.
		super.addChild(processorPool);
	}
	
	public ProcessorPool getChild_ProcessorPool()
	{
		// A null list means no pool; otherwise the first entry is returned.
		List children = super.getChildren(ProcessorPool.CATEGORY, "ProcessorPool");

		if (children == null)
		{
			return null;
		}
		else
		{
			return ((ProcessorPool)children.get(0));
		}		
	}
		
	public void setReference_Partition_service(Partition partition)
	{
			//There can be only one.
			//Remove all the other addRef's first.
		super.removeAllReferencesByType(Partition.CATEGORY, "Partition", "service");
		// With the old "service" references gone, this leaves exactly one, so validate's
		// MaxOccurs[1] count for this refType holds.
		super.addRef(partition, "service");
	}
	
	public Partition getReference_Partition_service()
	{
		// getRefs returns every Partition reference whatever its refType, so the loop picks the
		// first whose refType is "service". Example: refTypes ["other", "service"] return the
		// object behind the second reference, and ["other"] falls through to null.
		List refs = super.getRefs(Partition.CATEGORY, "Partition");

		if (refs == null)
		{
			return null;
		}
		else
		{
			for (int i = 0; i < refs.size(); i++)
			{
				Reference ref = (Reference)refs.get(i);
				// equals is called on the stored refType, so each stored reference is expected to
				// carry a non-null refType.
				if (ref.get_refType().equals("service"))
				{
					SystemObject o = ref.get_systemObject();
					return ((Partition)o);
				}
			}
			
			return null;
		}
	}
		
	/**
	 * Adds without removing, so several shared expansion units may be referenced; validate places
	 * no limit on them.
	 */
	public void addReference_ExpansionUnit_shared(ExpansionUnit expansionUnit)
	{
		super.addRef(expansionUnit, "shared");
	}
	
	/**
	 * Returns the matching Reference objects themselves, not the expansion units; callers reach
	 * each unit through get_systemObject.
	 */
	public List getReferences_ExpansionUnit_shared()
	{
		List refs = super.getRefs(ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit");

		if (refs == null)
		{
			return null;
		}
		else
		{
			// The list is created only on the first match, so the result is null both when getRefs
			// returns null and when no reference has refType "shared"; callers never receive an
			// empty list.
			ArrayList returnList = null;
			
			for (int i = 0; i < refs.size(); i++)
			{
				Reference ref = (Reference)refs.get(i);
				if (ref.get_refType().equals("shared"))
				{
					if (returnList == null)
					{
						returnList = new ArrayList();
					}
					
					returnList.add(ref);
				}
			}
			
			return returnList;
		}
	}
		

	
	/**
	 * Single-valued getters like this one return null when there is no value list and otherwise
	 * cast the first value, so a value stored under this name must be a String.
	 */
	public String getPropValue_server_feature()
	{
		List values = super.getPropertyValues("server_feature");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (String) values.get(0);
		}
	}
	
	/**
	 * Replacing rather than appending keeps at most one value, as validate's MaxValues[1] check
	 * expects; if addPropertyValue throws, the old value has already been removed.
	 */
	public void setPropValue_server_feature(String value) throws ValidationException
	{
		super.removeProperty("server_feature");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("server_feature",value);
	}
		
	/**
	 * Same first-value pattern, here cast to Float.
	 */
	public Float getPropValue_NICPW()
	{
		List values = super.getPropertyValues("NICPW");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Float) values.get(0);
		}
	}
	
	/**
	 * Remove-then-add again keeps at most one value.
	 */
	public void setPropValue_NICPW(Float value) throws ValidationException
	{
		super.removeProperty("NICPW");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("NICPW",value);
	}
		
	/**
	 * Same first-value pattern, cast to Integer.
	 */
	public Integer getPropValue_mem_region_size()
	{
		List values = super.getPropertyValues("mem_region_size");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Integer) values.get(0);
		}
	}
	
	public void setPropValue_mem_region_size(Integer value) throws ValidationException
	{
		super.removeProperty("mem_region_size");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("mem_region_size",value);
	}
		
	/**
	 * The stored value must be an Integer for this cast to succeed.
	 */
	public Integer getPropValue_quantity()
	{
		List values = super.getPropertyValues("quantity");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Integer) values.get(0);
		}
	}
	
	public void setPropValue_quantity(Integer value) throws ValidationException
	{
		super.removeProperty("quantity");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("quantity",value);
	}
		
	/**
	 * name is one of three properties validate requires, so a System on which setPropValue_name
	 * was never called fails validation with a MinOccurs message.
	 */
	public String getPropValue_name()
	{
		List values = super.getPropertyValues("name");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (String) values.get(0);
		}
	}
	
	public void setPropValue_name(String value) throws ValidationException
	{
		super.removeProperty("name");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("name",value);
	}
		
	/**
	 * Multi-valued: the whole list is returned, and like the single-valued reads it can be null
	 * when nothing was added.
	 */
	public List getPropValues_description()
	{
		return super.getPropertyValues("description");
	}
	
	/**
	 * Appends without removing, so repeated calls accumulate values; validate checks only that a
	 * present property has at least one value.
	 */
	public void addPropValue_description(String value) throws ValidationException
	{
		super.addPropertyValue("description",value);
	}
		
	/**
	 * Cast to Float; returns null when no value list exists.
	 */
	public Float getPropValue_utilization()
	{
		List values = super.getPropertyValues("utilization");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Float) values.get(0);
		}
	}
	
	public void setPropValue_utilization(Float value) throws ValidationException
	{
		super.removeProperty("utilization");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("utilization",value);
	}
		
	/**
	 * Cast to Integer; returns null when no value list exists.
	 */
	public Integer getPropValue_processor_count()
	{
		List values = super.getPropertyValues("processor_count");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Integer) values.get(0);
		}
	}
	
	public void setPropValue_processor_count(Integer value) throws ValidationException
	{
		super.removeProperty("processor_count");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("processor_count",value);
	}
		
	/**
	 * valid_virtual is required by validate, so an instance needs a setter call before it
	 * validates cleanly.
	 */
	public Boolean getPropValue_valid_virtual()
	{
		List values = super.getPropertyValues("valid_virtual");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Boolean) values.get(0);
		}
	}
	
	public void setPropValue_valid_virtual(Boolean value) throws ValidationException
	{
		super.removeProperty("valid_virtual");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("valid_virtual",value);
	}
		
	/**
	 * Same first-value pattern, cast to String.
	 */
	public String getPropValue_processor_feature()
	{
		List values = super.getPropertyValues("processor_feature");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (String) values.get(0);
		}
	}
	
	public void setPropValue_processor_feature(String value) throws ValidationException
	{
		super.removeProperty("processor_feature");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("processor_feature",value);
	}
		
	/**
	 * Same first-value pattern, cast to String.
	 */
	public String getPropValue_accelerator_feature()
	{
		List values = super.getPropertyValues("accelerator_feature");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (String) values.get(0);
		}
	}
	
	public void setPropValue_accelerator_feature(String value) throws ValidationException
	{
		super.removeProperty("accelerator_feature");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("accelerator_feature",value);
	}
		
	/**
	 * Same first-value pattern, cast to Float.
	 */
	public Float getPropValue_ICPW()
	{
		List values = super.getPropertyValues("ICPW");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Float) values.get(0);
		}
	}
	
	public void setPropValue_ICPW(Float value) throws ValidationException
	{
		super.removeProperty("ICPW");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("ICPW",value);
	}
		
	/**
	 * Same first-value pattern, cast to String.
	 */
	public String getPropValue_edition_feature()
	{
		List values = super.getPropertyValues("edition_feature");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (String) values.get(0);
		}
	}
	
	public void setPropValue_edition_feature(String value) throws ValidationException
	{
		super.removeProperty("edition_feature");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("edition_feature",value);
	}
		
	/**
	 * Multi-valued like description: the full list is returned and may be null.
	 */
	public List getPropValues_validation_rule_set()
	{
		return super.getPropertyValues("validation_rule_set");
	}
	
	/**
	 * Appends, so values accumulate across calls.
	 */
	public void addPropValue_validation_rule_set(String value) throws ValidationException
	{
		super.addPropertyValue("validation_rule_set",value);
	}
		
	/**
	 * valid_hardware is the third property validate requires to be present.
	 */
	public Boolean getPropValue_valid_hardware()
	{
		List values = super.getPropertyValues("valid_hardware");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Boolean) values.get(0);
		}
	}
	
	public void setPropValue_valid_hardware(Boolean value) throws ValidationException
	{
		super.removeProperty("valid_hardware");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("valid_hardware",value);
	}
		
	/**
	 * Same first-value pattern, cast to Float.
	 */
	public Float getPropValue_RPERF()
	{
		List values = super.getPropertyValues("RPERF");
		if (values == null)
		{
			return null;
		}
		else
		{
			return (Float) values.get(0);
		}
	}
	
	public void setPropValue_RPERF(Float value) throws ValidationException
	{
		super.removeProperty("RPERF");		//Maximum occurrences = 1, so remove first.
		super.addPropertyValue("RPERF",value);
	}
		
	/**
	 * Multi-valued: the full list is returned and may be null.
	 */
	public List getPropValues_unplaced_features()
	{
		return super.getPropertyValues("unplaced_features");
	}
	
	/**
	 * Appends, so every call adds one more value.
	 */
	public void addPropValue_unplaced_features(String value) throws ValidationException
	{
		super.addPropertyValue("unplaced_features",value);
	}
	
	// Keys in alreadyValidated are prefixed "c-" for children, "r-" for references and "p-" for properties.
	@Override
	public void validate(Set alreadyValidated, ValidationException errors)
	{
		{
			// Each block tests and adds its key before any counting, so a later call with the same
			// set skips that rule entirely. Messages go into errors rather than being thrown, so
			// one pass reports every failed rule.
			String nameKey = "Software:OperatingSystem";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
			}
		}
		{
			// Operating systems, shared processor pools, partitions, annotations, products and
			// expansion units are only marked as seen; no count rule applies to them.
			String nameKey = "VirtualEntity:SharedProcessorPool";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
			}
		}
		{
			String nameKey = "VirtualEntity:MemoryPool";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
	
				// More than one pool can exist only if children were added without
				// setChild_MemoryPool, which always clears first.
				List children = super.getChildren(MemoryPool.CATEGORY, "MemoryPool");
	
				// A null list or a single child passes; for example, two pools add one MaxOccurs
				// message.
				if (children != null && children.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxOccurs[1] for Child " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "VirtualEntity:Partition";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
			}
		}
		{
			String nameKey = "Annotation";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
			}
		}
		{
			// The key carries a "Hardware:" prefix that the lookup type string lacks; the key only
			// names the rule in the set and in the message.
			String nameKey = "Hardware:Device:Unit:SystemUnit";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
	
				List children = super.getChildren(SystemUnit.CATEGORY, "Device:Unit:SystemUnit");
	
				// Required child: a null list and an empty list both add the MinOccurs message, so
				// a System needs addChild_SystemUnit at least once to validate.
				if (children == null || children.size() < 1)
				{
					errors.addExceptionMessage(this, "MinOccurs[1] for Child " + nameKey + " has not been met.");
				}
			}
		}
		{
			String nameKey = "Product";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
			}
		}
		{
			String nameKey = "Hardware:Device:Unit:ExpansionUnit";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
			}
		}
		{
			String nameKey = "VirtualEntity:ProcessorPool";
			if (!alreadyValidated.contains("c-" + nameKey))
			{
				alreadyValidated.add("c-" + nameKey);
	
				List children = super.getChildren(ProcessorPool.CATEGORY, "ProcessorPool");
	
				// Same upper bound as the memory pool: a null list or one pool passes.
				if (children != null && children.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxOccurs[1] for Child " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			// The refType is appended directly, giving the key "r-VirtualEntity:Partitionservice",
			// so another refType on the same target type would get its own key.
			String nameKey = "VirtualEntity:Partition";
			if (!alreadyValidated.contains("r-" + nameKey + "service"))
			{
				alreadyValidated.add("r-" + nameKey + "service");
	
				List refs = super.getRefs(Partition.CATEGORY, "Partition");
	
				int refCount = 0;
				// The null test sits in the loop condition, so a null list gives refCount 0 and no
				// message. Example: refTypes ["service", "other", "service"] count 2 and add one
				// MaxOccurs message.
				for (int i = 0; refs != null && i < refs.size(); i++)
				{
					
					if (((Reference)refs.get(i)).get_refType().equals("service"))
					{
						refCount++;
					}
				}
	
				if (refCount > 1)
				{
					errors.addExceptionMessage(this, "MaxOccurs[1] for Reference " + nameKey + " refType=service has been exceeded.");
				}
			}
		}
		{
			// Shared expansion-unit references are only marked; no count is checked.
			String nameKey = "Hardware:Device:Unit:ExpansionUnit";
			if (!alreadyValidated.contains("r-" + nameKey + "shared"))
			{
				alreadyValidated.add("r-" + nameKey + "shared");
			}
		}
		{
			// Optional single-valued property: nothing is reported when it is absent. When
			// present, a null or empty value list adds MinValues and more than one value adds
			// MaxValues; for example, two values added straight through the superclass give one
			// MaxValues message.
			String nameKey = "server_feature";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				// Presence and values are queried separately, so a property can exist with no
				// values, which is the case this test reports.
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "NICPW";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "mem_region_size";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "quantity";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			// Required property: absence adds only the MinOccurs message, because both later tests
			// also require containsProperty; present with one value adds nothing.
			String nameKey = "name";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (! super.containsProperty(nameKey))
				{
					errors.addExceptionMessage(this, "MinOccurs[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			// Multi-valued property: only the lower bound is checked, so any number of values from
			// addPropValue_description passes.
			String nameKey = "description";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
			}
		}
		{
			String nameKey = "utilization";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "processor_count";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			// Checked like name: absence gives MinOccurs, and otherwise exactly one value is
			// needed.
			String nameKey = "valid_virtual";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (! super.containsProperty(nameKey))
				{
					errors.addExceptionMessage(this, "MinOccurs[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "processor_feature";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "accelerator_feature";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "ICPW";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "edition_feature";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			// Only the lower bound is checked, matching the appending setter above.
			String nameKey = "validation_rule_set";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
			}
		}
		{
			// Checked like name and valid_virtual, making this the third required property.
			String nameKey = "valid_hardware";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (! super.containsProperty(nameKey))
				{
					errors.addExceptionMessage(this, "MinOccurs[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			String nameKey = "RPERF";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
				if (super.containsProperty(nameKey) && valueList != null && valueList.size() > 1)
				{
					errors.addExceptionMessage(this, "MaxValues[1] for Property " + nameKey + " has been exceeded.");
				}
			}
		}
		{
			// Only the lower bound is checked, so accumulated values from
			// addPropValue_unplaced_features all pass.
			String nameKey = "unplaced_features";
			if (!alreadyValidated.contains("p-" + nameKey))
			{
				alreadyValidated.add("p-" + nameKey); 
				List valueList = super.getPropertyValues(nameKey);
				if (super.containsProperty(nameKey) && (valueList == null || valueList.size() < 1))
				{
					errors.addExceptionMessage(this, "MinValues[1] for Property " + nameKey + " has not been met.");
				}
			}
		}
		// Runs after all checks here with the same set, so every key marked above is already
		// present when the superclass validates.
		super.validate(alreadyValidated, errors);
	}

}
