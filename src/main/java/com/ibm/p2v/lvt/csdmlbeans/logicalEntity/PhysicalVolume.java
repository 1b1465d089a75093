/*
 * Models a physical volume as a typed entity in a DataStore. All of its values live in the
 * inherited property and reference stores, not in fields of its own. Typed getters and setters
 * wrap those stores for one optional Disk link, one optional SANVolume link, and the size, name
 * and size_metric properties, with size_metric limited to MB, GB or TB. validate adds every breach
 * of these rules to the passed ValidationException instead of throwing. It records each finished
 * check in the shared set and then hands over to the inherited validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhysicalVolume extends LogicalEntity
{
	public final static String TYPE = "PhysicalVolume";
	// Enum SIZE_METRIC
	public static String SIZE_METRIC_MB = new String("MB");
	public static String SIZE_METRIC_GB = new String("GB");
	public static String SIZE_METRIC_TB = new String("TB");
		
	/**
	 * Backing list for the allowed size_metric values. The setter and validate test it with
	 * contains, which compares by equals, so any string equal to "MB", "GB" or "TB" passes, not
	 * only these instances.
	 */
	private static ArrayList SIZE_METRIC_EnumValues = new ArrayList();
	static {
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_TB);
	}
	/**
	 * Returns a shallow copy, so callers cannot add to or remove from the list the checks use.
	 */
	public static List SIZE_METRIC_EnumValues() { return (List) SIZE_METRIC_EnumValues.clone(); }
	
	public PhysicalVolume(DataStore dataStore)   throws ValidationException
	{
		// Takes the next id from the store's id generator. The second constructor reuses a known
		// id, and the package-private one lets a subtype pass its own type name.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}
	
	public PhysicalVolume(DataStore dataStore, String id)  throws ValidationException
	{
		super(dataStore, TYPE, id);
	}
	
	PhysicalVolume(DataStore dataStore, String objType, String id)  throws ValidationException
	{
		super(dataStore, objType, id);
	}

	// MinOccurs[0] MaxOccurs[1] for reference a-Hardware:Device:Drive:Disk:AssociatedDisk
	public void setReference_Disk_AssociatedDisk(Disk systemObject)
	{
		// Clears existing AssociatedDisk links under the same category and type path before adding
		// the new one, so repeated calls do not pile up links and the getter finds the latest
		// disk.
		super.removeAllReferencesByType(Disk.CATEGORY, "Device:Drive:Disk", "AssociatedDisk");
		super.addRef(systemObject, "AssociatedDisk");
	}
	// MinOccurs[0] MaxOccurs[1] for reference a-Hardware:Device:Drive:Disk:AssociatedDisk
	public Disk getReference_Disk_AssociatedDisk()
	{
		// The type path is a literal that must match the one in the setter and in validate, or
		// links stored by one are not seen by the others.
		List systemObjectList = super.getRefs(Disk.CATEGORY, "Device:Drive:Disk");
		if (systemObjectList==null) return null;
		for (int i=0; i<systemObjectList.size(); i++) {
			Reference ref = (Reference)systemObjectList.get(i);
			// Returns the first reference whose refType is AssociatedDisk and skips other refTypes
			// under the same path; no list or no match gives null.
			if (ref.get_refType().equals("AssociatedDisk"))
				return (Disk)ref.get_systemObject();
		}
		return null;
	}
	
	// MinOccurs[0] MaxOccurs[1] for reference a-LogicalEntity:SANVolume:AssociatedSANVolume
	public void setReference_SANVolume_AssociatedSANVolume(SANVolume systemObject)
	{
		super.removeAllReferencesByType(SANVolume.CATEGORY, SANVolume.TYPE, "AssociatedSANVolume");
		super.addRef(systemObject, "AssociatedSANVolume");
	}
	// MinOccurs[0] MaxOccurs[1] for reference a-LogicalEntity:SANVolume:AssociatedSANVolume
	public SANVolume getReference_SANVolume_AssociatedSANVolume()
	{
		List systemObjectList = super.getRefs(SANVolume.CATEGORY, SANVolume.TYPE);
		if (systemObjectList==null) return null;
		for (int i=0; i<systemObjectList.size(); i++) {
			Reference ref = (Reference)systemObjectList.get(i);
			if (ref.get_refType().equals("AssociatedSANVolume"))
				return (SANVolume)ref.get_systemObject();
		}
		return null;
	}
	
	
	// MinOccurs[1] MaxOccurs[1] for property size
	public Integer getPropValue_size()
	{
		List values = super.getPropertyValues("size");
		if ((values == null))
			return null;
		// Only the first value is read; a second stored value is invisible here and is reported by
		// validate as MaxValues exceeded.
		return (Integer)values.get(0);
	}	
	// MinOccurs[1] MaxOccurs[1] for property size
	public void setPropValue_size(Integer value) throws ValidationException
	{
		// Removing before adding turns the add into a replace, so after one call the property
		// holds a single value.
		super.removeProperty("size");
		super.addPropertyValue("size", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property name
	public String getPropValue_name()
	{
		List values = super.getPropertyValues("name");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property name
	public void setPropValue_name(String value) throws ValidationException
	{
		super.removeProperty("name");
		super.addPropertyValue("name", value);		
	}
	
	// MinOccurs[1] MaxOccurs[1] for property size_metric
	public String getPropValue_size_metric()
	{
		List values = super.getPropertyValues("size_metric");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[1] MaxOccurs[1] for property size_metric
	public void setPropValue_size_metric(String value) throws ValidationException
	{
		// When validateInSetters() returns true, a value outside the list, such as "KB" or null,
		// throws before anything is removed, so the old value stays. When it returns false,
		// anything is stored and only validate reports it.
		if (validateInSetters() && !SIZE_METRIC_EnumValues.contains(value)) {
			throw new ValidationException(value + " is not a valid value for property 'size_metric'. Valid values include " + SIZE_METRIC_EnumValues + ".");
		}
		super.removeProperty("size_metric");
		super.addPropertyValue("size_metric", value);		
	}
	
	@Override
	public void validate(Set validatedObjs, ValidationException validationException)
	{
		String tmp;
		
		// Category[LogicalEntity]
		// Type[PhysicalVolume]
		// SuperType[LogicalEntity]
		
		// Validate reference Device:Drive:Disk refType[AssociatedDisk]
		tmp = new String("r-Hardware:Device:Drive:DiskAssociatedDisk");
		// Each check is skipped if its key is already in the set and adds the key when done. These
		// keys carry no object id, so the check also counts as done for any later object validated
		// with the same set.
		if (!validatedObjs.contains(tmp)) {
			// Validate minOccurs[0] maxOccurs[1]
			List systemObjectList = super.getRefs(Disk.CATEGORY, "Device:Drive:Disk");
			int maxCount = 0;
			for (int i=0; systemObjectList!=null && i<systemObjectList.size(); i++) {
				Reference ref = (Reference)systemObjectList.get(i);
				if (ref.get_refType().equals("AssociatedDisk"))
					maxCount++;
			}
			// Zero links is allowed. Two or more AssociatedDisk links give one message, not one
			// per extra link.
			if(maxCount > 1)
				validationException.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Drive:Disk refType=AssociatedDisk has been exceeded.");
			validatedObjs.add(tmp);
		}
		
		// Validate reference LogicalEntity:SANVolume refType[AssociatedSANVolume]
		tmp = new String("r-LogicalEntity:SANVolumeAssociatedSANVolume");
		if (!validatedObjs.contains(tmp)) {
			// Validate minOccurs[0] maxOccurs[1]
			List systemObjectList = super.getRefs(SANVolume.CATEGORY, SANVolume.TYPE);
			int maxCount = 0;
			for (int i=0; systemObjectList!=null && i<systemObjectList.size(); i++) {
				Reference ref = (Reference)systemObjectList.get(i);
				if (ref.get_refType().equals("AssociatedSANVolume"))
					maxCount++;
			}
			if(maxCount > 1)
				validationException.addExceptionMessage(this, "MaxOccurs[1] for Reference LogicalEntity:SANVolume refType=AssociatedSANVolume has been exceeded.");
			validatedObjs.add(tmp);
		}
		
		// Validate property size
		tmp = new String("p-size");
		if (!validatedObjs.contains(tmp)) {
			List propValues = super.getPropertyValues("size");
			// Validate minOccurs[1] maxOccurs[1]
			if (!super.containsProperty("size")) {
				// size is required. A missing property gives MinOccurs, present but null or empty
				// gives MinValues, and more than one value gives MaxValues, so each state yields
				// at most one of these three messages.
				validationException.addExceptionMessage(this, "MinOccurs[1] for Property size has not been met.");
			}
			if (super.containsProperty("size") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property size has not been met.");
			}
			if (super.containsProperty("size") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property size has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property name
		tmp = new String("p-name");
		if (!validatedObjs.contains(tmp)) {
			List propValues = super.getPropertyValues("name");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("name") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
			}
			if (super.containsProperty("name") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property size_metric
		tmp = new String("p-size_metric");
		if (!validatedObjs.contains(tmp)) {
			List propValues = super.getPropertyValues("size_metric");
			// Validate minOccurs[1] maxOccurs[1]
			if (!super.containsProperty("size_metric")) {
				validationException.addExceptionMessage(this, "MinOccurs[1] for Property size_metric has not been met.");
			}
			if (super.containsProperty("size_metric") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property size_metric has not been met.");
			}
			if (super.containsProperty("size_metric") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property size_metric has been exceeded.");
			}
			// Checks every stored value, not just the first: values "GB" and "XB" give the
			// MaxValues message plus one enum message for "XB".
			for (int i=0; propValues !=null && i < propValues.size(); i++) {
				if (!SIZE_METRIC_EnumValues.contains(propValues.get(i))) {
					validationException.addExceptionMessage(this, "Value for property 'size_metric' is not in Enum list: " + propValues.get(i));
				}
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate Parent Containment.
		if (super.getParent() == null) {
			// This check has no key in the set, so it runs on every call.
			validationException.addExceptionMessage(this, "Parent is null.");
		}

		
		// Inherited checks run last and receive the same set, so the keys added above are visible
		// to them.
		super.validate(validatedObjs, validationException);
	}
	
			
}
