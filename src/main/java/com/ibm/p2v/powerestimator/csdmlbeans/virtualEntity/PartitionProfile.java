/*
 * Models a partition profile as a node in a DataStore-backed entity tree. It holds single
 * Processors, VirtualProcessors and Memory children, any number of host Ethernet adapter logical
 * port children, tagged references to partitions, slots and shared processor pools, and named
 * property values. Single-valued children and properties stay single because each setter clears
 * the existing entries before adding, and each getter reads the first stored entry or returns
 * null. Reference getters fetch every reference of one target type and keep those whose tag
 * matches the string the paired add method stores. validate records schema violations into a
 * shared error collector, then passes the same already-validated key set to the superclass.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot;
import com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This abstract class contains the base code for PartitionProfile
 */
public abstract class PartitionProfile extends VirtualEntity
{
	/**
	 * The public constructors pass this as the entity type; subclasses in this package can supply
	 * a different type through the package-private constructor.
	 */
	public static final String TYPE = "PartitionProfile";

	protected static String copyright()
	{
		return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
	}

	// Creates a profile with the next generated id.
	public PartitionProfile( DataStore dataStore ) throws ValidationException
	{
		// The id comes from the data store's id generator and is passed with TYPE to the
		// superclass.
		super( dataStore,TYPE,dataStore.getIdGen().getNextId() );
	}

	public PartitionProfile( DataStore dataStore,String id ) throws ValidationException
	{
		super( dataStore,TYPE,id );
	}
	
	/**
	 * Package-private so that subclasses in this package can register under a type string other
	 * than TYPE.
	 */
	PartitionProfile( DataStore dataStore,String type,String id ) throws ValidationException
	{
		super( dataStore,type,id );
	}

	/**
	 * Sets the Processors child element.
	 */
	public void setChild_Processors( Processors arg0 )
	{
		// Clearing the existing Processors children first keeps at most one, which is the
		// MaxOccurs[1] rule that validate checks.
		super.removeAllChildren(Processors.CATEGORY,"Processors");
		super.addChild( arg0 );
	}

	/**
	 * Gets the Processors child element.
	 */
	public Processors getChild_Processors()
	{
		// A null list means no Processors child, and the method returns null for it; otherwise the
		// first child is returned, which is the only one when it was set through
		// setChild_Processors.
		List children = super.getChildren(Processors.CATEGORY,"Processors");
		if ( children == null )
		{
			return null;
		}
		else
		{
			return (Processors) children.get(0);
		}
	}

	/**
	 * Sets the VirtualProcessors child element.
	 */
	public void setChild_VirtualProcessors( VirtualProcessors arg0 )
	{
		// Same replace-then-add pattern as setChild_Processors, keeping at most one
		// VirtualProcessors child.
		super.removeAllChildren(VirtualProcessors.CATEGORY,"VirtualProcessors");
		super.addChild( arg0 );
	}

	/**
	 * Gets the VirtualProcessors child element.
	 */
	public VirtualProcessors getChild_VirtualProcessors()
	{
		List children = super.getChildren(VirtualProcessors.CATEGORY,"VirtualProcessors");
		if ( children == null )
		{
			return null;
		}
		else
		{
			return (VirtualProcessors) children.get(0);
		}
	}

	/**
	 * Adds a HostEthernetAdapterLogicalPort child element.
	 */
	public void addChild_HostEthernetAdapterLogicalPort( HostEthernetAdapterLogicalPort arg0 )
	{
		// Unlike the set methods, this appends without clearing, so logical ports accumulate;
		// validate places no limit on their number.
		super.addChild( arg0 );
	}

	/**
	 * Get HostEthernetAdapterLogicalPort child elements.
	 */
	public List getChildren_HostEthernetAdapterLogicalPort()
	{
		return super.getChildren(HostEthernetAdapterLogicalPort.CATEGORY,"HostEthernetAdapterLogicalPort");
	}

	/**
	 * Sets the Memory child element.
	 */
	public void setChild_Memory( Memory arg0 )
	{
		// Replaces any existing Memory child so that at most one remains.
		super.removeAllChildren(Memory.CATEGORY,"Memory");
		super.addChild( arg0 );
	}

	/**
	 * Gets the Memory child element.
	 */
	public Memory getChild_Memory()
	{
		List children = super.getChildren(Memory.CATEGORY,"Memory");
		if ( children == null )
		{
			return null;
		}
		else
		{
			return (Memory) children.get(0);
		}
	}

	/**
	 * Adds a Partition reference.
	 */
	public void addReference_Partition_power_control( Partition arg0 )
	{
		// The power_control tag is stored with the reference and must equal the string
		// getReferences_Partition_power_control filters on.
		super.addRef( arg0,"power_control" );
	}

	/**
	 * Get Partition references.
	 */
	public List getReferences_Partition_power_control()
	{
		// Fetches every Partition reference, then keeps only those tagged power_control. The
		// result list is created on the first match, so the method returns null both when there
		// are no Partition references and when none carry this tag, never an empty list. Elements
		// are Reference objects, not Partition instances.
		List refs = super.getRefs(Partition.CATEGORY,"Partition");
		if ( refs == null )
		{
			return null;
		}
		else
		{
			ArrayList returnList = null;
			for ( int i = 0; i < refs.size(); i++ )
			{
				Reference ref = (Reference) refs.get(i);
				if ( ref.get_refType().equals("power_control") )
				{
					if ( returnList == null )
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
	 * Adds a Slot reference.
	 */
	public void addReference_Slot_required( Slot arg0 )
	{
		// Slot references share one target type and are told apart only by the tag string:
		// required, desired or validate.
		super.addRef( arg0,"required" );
	}

	/**
	 * Get Slot references.
	 */
	public List getReferences_Slot_required()
	{
		// Example: with three Slot references tagged required, desired and required, this returns
		// a list of the two required ones; with only desired ones it returns null.
		List refs = super.getRefs(Slot.CATEGORY,"Slot");
		if ( refs == null )
		{
			return null;
		}
		else
		{
			ArrayList returnList = null;
			for ( int i = 0; i < refs.size(); i++ )
			{
				Reference ref = (Reference) refs.get(i);
				if ( ref.get_refType().equals("required") )
				{
					if ( returnList == null )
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
	 * Adds a SharedProcessorPool reference.
	 */
	public void addReference_SharedProcessorPool_shared_proc_pool( SharedProcessorPool arg0 )
	{
		// The shared_proc_pool tag must match the filter in
		// getReferences_SharedProcessorPool_shared_proc_pool.
		super.addRef( arg0,"shared_proc_pool" );
	}

	/**
	 * Get SharedProcessorPool references.
	 */
	public List getReferences_SharedProcessorPool_shared_proc_pool()
	{
		List refs = super.getRefs(SharedProcessorPool.CATEGORY,"SharedProcessorPool");
		if ( refs == null )
		{
			return null;
		}
		else
		{
			ArrayList returnList = null;
			for ( int i = 0; i < refs.size(); i++ )
			{
				Reference ref = (Reference) refs.get(i);
				if ( ref.get_refType().equals("shared_proc_pool") )
				{
					if ( returnList == null )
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
	 * Adds a Slot reference.
	 */
	public void addReference_Slot_desired( Slot arg0 )
	{
		super.addRef( arg0,"desired" );
	}

	/**
	 * Get Slot references.
	 */
	public List getReferences_Slot_desired()
	{
		// Scans the same Slot reference list as the required getter but keeps only references
		// tagged desired.
		List refs = super.getRefs(Slot.CATEGORY,"Slot");
		if ( refs == null )
		{
			return null;
		}
		else
		{
			ArrayList returnList = null;
			for ( int i = 0; i < refs.size(); i++ )
			{
				Reference ref = (Reference) refs.get(i);
				if ( ref.get_refType().equals("desired") )
				{
					if ( returnList == null )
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
	 * Adds a Slot reference.
	 */
	public void addReference_Slot_validate( Slot arg0 )
	{
		super.addRef( arg0,"validate" );
	}

	/**
	 * Get Slot references.
	 */
	public List getReferences_Slot_validate()
	{
		// Keeps only Slot references tagged validate, returning null when none match.
		List refs = super.getRefs(Slot.CATEGORY,"Slot");
		if ( refs == null )
		{
			return null;
		}
		else
		{
			ArrayList returnList = null;
			for ( int i = 0; i < refs.size(); i++ )
			{
				Reference ref = (Reference) refs.get(i);
				if ( ref.get_refType().equals("validate") )
				{
					if ( returnList == null )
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
	 * Get the total_virtual_slots property value.
	 */
	public Integer getPropValue_total_virtual_slots()
	{
		List values = super.getPropertyValues("total_virtual_slots");
		if ( values == null )
		{
			return null;
		}
		else
		{
			// The cast assumes the first value is an Integer, as setPropValue_total_virtual_slots
			// stores it.
			return (Integer) values.get(0);
		}
	}

	/**
	 * Set the total_virtual_slots property value.
	 */
	public void setPropValue_total_virtual_slots( Integer arg0 ) throws ValidationException
	{
		// Removing the property first makes the setter replace rather than append, keeping the
		// single value that validate's MaxValues[1] check expects.
		super.removeProperty("total_virtual_slots");
		super.addPropertyValue("total_virtual_slots",arg0);
	}

	/**
	 * Get the auto_start property value.
	 */
	public Boolean getPropValue_auto_start()
	{
		List values = super.getPropertyValues("auto_start");
		if ( values == null )
		{
			return null;
		}
		else
		{
			return (Boolean) values.get(0);
		}
	}

	/**
	 * Set the auto_start property value.
	 */
	public void setPropValue_auto_start( Boolean arg0 ) throws ValidationException
	{
		super.removeProperty("auto_start");
		super.addPropertyValue("auto_start",arg0);
	}

	/**
	 * Get the all_resources property value.
	 */
	public Boolean getPropValue_all_resources()
	{
		List values = super.getPropertyValues("all_resources");
		if ( values == null )
		{
			return null;
		}
		else
		{
			return (Boolean) values.get(0);
		}
	}

	/**
	 * Set the all_resources property value.
	 */
	public void setPropValue_all_resources( Boolean arg0 ) throws ValidationException
	{
		super.removeProperty("all_resources");
		super.addPropertyValue("all_resources",arg0);
	}

	/**
	 * Get the name property value.
	 */
	public String getPropValue_name()
	{
		List values = super.getPropertyValues("name");
		if ( values == null )
		{
			return null;
		}
		else
		{
			return (String) values.get(0);
		}
	}

	/**
	 * Set the name property value.
	 */
	public void setPropValue_name( String arg0 ) throws ValidationException
	{
		super.removeProperty("name");
		super.addPropertyValue("name",arg0);
	}

	/**
	 * Get the lpar_io_pool_ids property value(s).
	 */
	public List getPropValues_lpar_io_pool_ids()
	{
		// Returns the whole value list from the store, or null when it has none, since this
		// property can hold several values.
		return super.getPropertyValues("lpar_io_pool_ids");
	}

	/**
	 * Add to the lpar_io_pool_ids property value.
	 */
	public void addPropValue_lpar_io_pool_ids( Integer arg0 ) throws ValidationException
	{
		// Appends without removing, so repeated calls build up a list of pool ids; validate
		// enforces only a minimum for this property.
		super.addPropertyValue("lpar_io_pool_ids",arg0);
	}

	/**
	 * Get the conn_monitoring property value.
	 */
	public Boolean getPropValue_conn_monitoring()
	{
		List values = super.getPropertyValues("conn_monitoring");
		if ( values == null )
		{
			return null;
		}
		else
		{
			return (Boolean) values.get(0);
		}
	}

	/**
	 * Set the conn_monitoring property value.
	 */
	public void setPropValue_conn_monitoring( Boolean arg0 ) throws ValidationException
	{
		super.removeProperty("conn_monitoring");
		super.addPropertyValue("conn_monitoring",arg0);
	}

	/**
	 * Validate the object.
	 */
	@Override
	public void validate( Set alreadyValidated,ValidationException errors )
	{
		// Each check is guarded by a key in alreadyValidated, prefixed c- for children, r- for
		// references and p- for properties. The key is added after the check, so with a shared set
		// each rule runs at most once across the validate chain. Violations are added to errors
		// instead of being thrown, so one pass reports all of them.
		if ( !alreadyValidated.contains("c-VirtualEntity:Processors") )
		{
			List children = super.getChildren(Processors.CATEGORY,"Processors");
			// A null list means no children and passes; only a count above one is an error.
			if ( children != null && children.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxOccurs[1] for Child VirtualEntity:Processors has been exceeded.");
			}
			alreadyValidated.add("c-VirtualEntity:Processors");
		}
		if ( !alreadyValidated.contains("c-VirtualEntity:VirtualProcessors") )
		{
			List children = super.getChildren(VirtualProcessors.CATEGORY,"VirtualProcessors");
			if ( children != null && children.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxOccurs[1] for Child VirtualEntity:VirtualProcessors has been exceeded.");
			}
			alreadyValidated.add("c-VirtualEntity:VirtualProcessors");
		}
		// Rules with no constraints still record their key so that the same key is treated as
		// handled in the rest of the validate chain.
		if ( !alreadyValidated.contains("c-LogicalEntity:HostEthernetAdapterLogicalPort") )
		{
			//	No constraints in schema.
			alreadyValidated.add("c-LogicalEntity:HostEthernetAdapterLogicalPort");
		}
		if ( !alreadyValidated.contains("c-VirtualEntity:Memory") )
		{
			List children = super.getChildren(Memory.CATEGORY,"Memory");
			if ( children != null && children.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxOccurs[1] for Child VirtualEntity:Memory has been exceeded.");
			}
			alreadyValidated.add("c-VirtualEntity:Memory");
		}
		if ( !alreadyValidated.contains("r-VirtualEntity:Partitionpower_control") )
		{
			//	No constraints in schema.
			alreadyValidated.add("r-VirtualEntity:Partitionpower_control");
		}
		if ( !alreadyValidated.contains("r-Hardware:Slotrequired") )
		{
			//	No constraints in schema.
			alreadyValidated.add("r-Hardware:Slotrequired");
		}
		if ( !alreadyValidated.contains("r-VirtualEntity:SharedProcessorPoolshared_proc_pool") )
		{
			//	No constraints in schema.
			alreadyValidated.add("r-VirtualEntity:SharedProcessorPoolshared_proc_pool");
		}
		if ( !alreadyValidated.contains("r-Hardware:Slotdesired") )
		{
			//	No constraints in schema.
			alreadyValidated.add("r-Hardware:Slotdesired");
		}
		if ( !alreadyValidated.contains("r-Hardware:Slotvalidate") )
		{
			//	No constraints in schema.
			alreadyValidated.add("r-Hardware:Slotvalidate");
		}
		if ( !alreadyValidated.contains("p-total_virtual_slots") )
		{
			List valueList  = super.getPropertyValues("total_virtual_slots");
			// Optional properties are checked only when present. A present property with no values
			// breaks MinValues[1], one with more than one value breaks MaxValues[1], and an absent
			// property raises nothing.
			if ( super.containsProperty("total_virtual_slots") && ( valueList == null || valueList.size() < 1 ) )
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property total_virtual_slots has not been met.");
			}
			if ( super.containsProperty("total_virtual_slots") && valueList != null && valueList.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property total_virtual_slots has been exceeded.");
			}
			alreadyValidated.add("p-total_virtual_slots");
		}
		if ( !alreadyValidated.contains("p-auto_start") )
		{
			List valueList  = super.getPropertyValues("auto_start");
			if ( super.containsProperty("auto_start") && ( valueList == null || valueList.size() < 1 ) )
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property auto_start has not been met.");
			}
			if ( super.containsProperty("auto_start") && valueList != null && valueList.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property auto_start has been exceeded.");
			}
			alreadyValidated.add("p-auto_start");
		}
		if ( !alreadyValidated.contains("p-all_resources") )
		{
			List valueList  = super.getPropertyValues("all_resources");
			if ( super.containsProperty("all_resources") && ( valueList == null || valueList.size() < 1 ) )
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property all_resources has not been met.");
			}
			if ( super.containsProperty("all_resources") && valueList != null && valueList.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property all_resources has been exceeded.");
			}
			alreadyValidated.add("p-all_resources");
		}
		if ( !alreadyValidated.contains("p-name") )
		{
			List valueList  = super.getPropertyValues("name");
			// name is the only property here that must be present; when it is absent, only the
			// MinOccurs message is added, because the other two checks require containsProperty to
			// be true.
			if ( !super.containsProperty("name") )
			{
				errors.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
			}
			if ( super.containsProperty("name") && ( valueList == null || valueList.size() < 1 ) )
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
			}
			if ( super.containsProperty("name") && valueList != null && valueList.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
			}
			alreadyValidated.add("p-name");
		}
		if ( !alreadyValidated.contains("p-lpar_io_pool_ids") )
		{
			// There is no MaxValues check here because this property may hold several values.
			List valueList  = super.getPropertyValues("lpar_io_pool_ids");
			if ( super.containsProperty("lpar_io_pool_ids") && ( valueList == null || valueList.size() < 1 ) )
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property lpar_io_pool_ids has not been met.");
			}
			alreadyValidated.add("p-lpar_io_pool_ids");
		}
		if ( !alreadyValidated.contains("p-conn_monitoring") )
		{
			List valueList  = super.getPropertyValues("conn_monitoring");
			if ( super.containsProperty("conn_monitoring") && ( valueList == null || valueList.size() < 1 ) )
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property conn_monitoring has not been met.");
			}
			if ( super.containsProperty("conn_monitoring") && valueList != null && valueList.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property conn_monitoring has been exceeded.");
			}
			alreadyValidated.add("p-conn_monitoring");
		}
		// Called after this class's checks, so the superclass receives the keys already added
		// here.
		super.validate( alreadyValidated,errors );
	}
}
