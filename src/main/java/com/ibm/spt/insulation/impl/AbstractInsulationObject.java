package com.ibm.spt.insulation.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This abstract class defines the root implementation for the entire object model.
 * From here, all the other model objects will be derived.  This will enforce a common
 * structure on all.
 * 
 * Since there are common methods across all interfaces in the object model tree, these
 * methods could be defined in the interface and they would all need to have their own
 * implementations of these methods. to work around this, we pull them into an abstract class
 * and force all implementation classes to inherit from here so that the methods and data
 * structures only need to be defined once. 
 */
public abstract class AbstractInsulationObject implements InsulationObject
{
/*======================================================================*/
/*       D A T A    D E F I N I T I O N S                               */
/*======================================================================*/	
	/**
	 * Properties for this object.
	 */
	private Map<Property, Object> properties_;

	/**
	 * Locks on various properties.
	 */
	private Map<Property, String> locks_;

	/**
	 * A map of all properties. This is stored into by the various generateXxxProperty() methods.
	 */
	private final static Map<String, Property> allProperties_;
	
	/**
	 * Flag for indicating if object matching should be debugged.
	 */
	private static boolean debugMatchCode = false;
	
	/**
	 * Directive issued when recording matching.
	 */
	public static final int RECORD_PLAYBACK = 0;
	
	/**
	 * Directive issued when attempting to record a match already done.
	 */
	public static final int CHECK_MATCH = 1;
	
	/**
	* Non-cloneable properties which are still compared when matching.
	*/
	private static final List<Property> nonCloneablePropertiesToMatch_;
	
	/**
	 * Possible return values when comparing two objects for a match.
	 * CANNOT_TELL: The string IDs do not decide whether the objects match.
	 * NO_MATCH: The objects do not match.
	 * MATCH: The objects do match.
	 */
	private static final int CANNOT_TELL = 0;
	private static final int NO_MATCH = 1;
	private static final int MATCH = 2;

/*======================================================================*/
/*       C O N S T A N T S                                              */
/*======================================================================*/	
	
	/**
	 * Text indicating that access to this method is restricted.
	 */
	protected static final String ACCESS_RESTRICTED = "Access to this method is restricted.";
	
	
/*======================================================================*/
/*       S T A T I C    I N I T I A L I Z E R                           */
/*======================================================================*/
	
	static
	{
		// Created first: reading the PartitionImpl and PartImpl fields below initializes those
		// classes, and any generateProperty call made there needs this map.
		allProperties_ = new Hashtable<String,Property>();
		
		// These non-cloneable properties are still compared by matches(InsulationObject); every
		// other non-cloneable property is skipped there.
		nonCloneablePropertiesToMatch_ = new ArrayList<Property>();
		nonCloneablePropertiesToMatch_.add(PartitionImpl.LOAD_SOURCE);
		nonCloneablePropertiesToMatch_.add(PartitionImpl.ALTERNATE_RESTART_DEVICE);
		nonCloneablePropertiesToMatch_.add(PartitionImpl.PRIMARY_CONSOLE);
		nonCloneablePropertiesToMatch_.add(PartitionImpl.ALTERNATE_CONSOLE);
		nonCloneablePropertiesToMatch_.add(PartImpl.CONTROLLER);
	}
	
	
/*======================================================================*/
/*         S T A T I C    M E T H O D S                                 */
/*======================================================================*/
	
	
	/**
	 * Set a flag which indicates whether we should debug match() code.
	 * @param toggle - True/false toggle value.
	 */
	public static void toggleDebugMatchCode(boolean toggle)
	{
		AbstractInsulationObject.debugMatchCode = toggle; 
	}

	
	/**
	 * If this static method is TRUE, then we are enabled for debugging.
	 */
	protected static boolean isDebugMatchEnabled()
	{
		return debugMatchCode;
	}
	
	
	
/*======================================================================*/
/*         M E T H O D S                                                */
/*======================================================================*/	

	/**
	 * Get a List containing all Property objects defined on this object.
	 */
	public final List<Property> getProperties()
	{
		List<Property> list = new ArrayList<Property>();
		
		// A new list is returned, so changing it does not change this object; order follows the
		// HashMap and is not fixed.
		for(Property property : properties_.keySet())
		{
			list.add(property);
		}
		
		return list;
	}

	/**
	 * Generate a new single property and associate it with the given class.  This will create a name
	 * for the property based upon the class name and the short property within that class.
	 * 
	 * @param clazz - class that owns the property.
	 * @param property - The property name.
	 * @param type - The type of object associated to the property.
	 * @param readOnly - True if the property should always be readonly.
	 */
	protected static final SingleProperty generateProperty(Class<?> clazz, String property, Class<?> type, boolean readOnly)
	{
		// Properties made by this overload are cloneable.
		return generateProperty(clazz,property,type,readOnly, true);
	}
	
	
	/**
	 * Generate a new single property and associate it with the given class.  This will create a name
	 * for the property based upon the class name and the short property within that class.
	 * 
	 * @param clazz - class that owns the property.
	 * @param property - The property name.
	 * @param type - The type of object associated to the property.
	 * @param readOnly - True if the property should always be readonly.
	 */
	protected static final SingleProperty generateProperty(Class<?> clazz, String property, Class<?> type, boolean readOnly, boolean cloneable)
	{
		// The full name is the class name, an underscore and the short name, e.g. class com.x.Disk
		// with "size" gives "com.x.Disk_size". Single and list properties share this one static
		// namespace across all subclasses.
		String fullPropertyName = 	clazz.getName() + '_' + property;
		
		// A second definition of the same name on the same class is rejected, so each name maps to
		// exactly one Property.
		if (allProperties_.containsKey(fullPropertyName) == true)
		{
			throw new IllegalArgumentException("Property " + fullPropertyName + " is already defined.");
		}
		
		SingleProperty result = new SingleProperty(fullPropertyName, type, readOnly, cloneable);
		
		allProperties_.put(fullPropertyName, result);
		
		return result;
	}


	/**
	 * Generate a new list property and associate it with the given class.  This will create a name
	 * for the property based upon the class name and the short property within that class.
	 * 
	 * @param clazz - class that owns the property.
	 * @param property - The property name.
	 * @param type - The type of object associated to the property.
	 * @param readOnly - True if the property should always be readonly.
	 */
	protected static final ListProperty generateListProperty(Class<?> clazz, String property, Class<?> type, boolean readOnly)
	{
		// Properties made by this overload are cloneable.
		return generateListProperty(clazz,property,type,readOnly, true); 
	}

	/**
	 * Generate a new list property and associate it with the given class.  This will create a name
	 * for the property based upon the class name and the short property within that class.
	 * 
	 * @param clazz - class that owns the property.
	 * @param property - The property name.
	 * @param type - The type of object associated to the property.
	 * @param readOnly - True if the property should always be readonly.
	 */
	protected static final ListProperty generateListProperty(Class<?> clazz, String property, Class<?> type, boolean readOnly, boolean cloneable)
	{
		String fullPropertyName = 	clazz.getName() + '_' + property;
		
		if (allProperties_.containsKey(fullPropertyName) == true)
		{
			throw new IllegalArgumentException("Property " + fullPropertyName + " is already defined.");
		}
		
		ListProperty result = new ListProperty(fullPropertyName, type, readOnly, cloneable); 
		
		allProperties_.put(fullPropertyName, result);
		
		return result;
	}
	
	
	/**
	 * Constructor.
	 */
	protected AbstractInsulationObject(Property[] definedProperties)
	{
		properties_ = new HashMap<Property,Object>();
		locks_ = new HashMap<Property,String>();
		// Only the given properties are valid on this object, and each starts with a null value.
		addProperties(definedProperties);
	}
	
	
	/**
	 * Store the given array of property objects into the data store for this object.
	 */
	protected void addProperties(Property[] properties)
	{
		if (properties == null)
		{
			return;
		}
		
		for(int i=0; i<properties.length; i++)
		{
			// A property already present has its value reset to null; a duplicate in the array
			// just collapses into one entry.
			properties_.put(properties[i], null);
		}		
	}
	
	
	/**
	 * Common print method for debugging.
	 */
	public final void print()
	{
		print(0, new HashMap<AbstractInsulationObject,AbstractInsulationObject>());
	}
	
	
	
	/**
	 * Print this object's data to stderr after a given number of indents.  Also use the third
	 * parameter to keep track of objects we've already printed, so that an endless loop is not
	 * entered into if the object has "circular" references. 
	 * 
	 * @param indent - The number of indents thus far.
	 * @param existingPrints - Map of already printed objects, so that endless loop is avoided.
	 */
	private void print(int indent, Map<AbstractInsulationObject,AbstractInsulationObject> existingPrints)
	{
		// Recorded before recursing, so a cycle back to this object prints only its class and
		// hash. The map works by identity because equals and hashCode are final and identity
		// based.
		existingPrints.put(this, this);
		
		for(int i=0; i<indent; i++)
		{
			System.err.print(" ");
		}		
		
		System.err.println(this.getClass().getName() + '[' + Integer.toHexString(this.hashCode()).toUpperCase() + ']');
		
		for(Property key : properties_.keySet())
		{
			for(int i=0; i<indent; i++)
			{
				System.err.print(" ");
			}		
			System.err.println("  key=" + key);
	
			for(int i=0; i<indent; i++)
			{
				System.err.print(" ");
			}		
			System.err.print("  value=");
			
			Object value = properties_.get(key);
			
			if (value instanceof AbstractInsulationObject)
			{
				Object existingObject = existingPrints.get(value);
				
				if (existingObject == null)
				{
					((AbstractInsulationObject)value).print(indent+2, existingPrints);
				}
				else
				{
					System.err.println(existingObject.getClass().getName() + '[' + Integer.toHexString(existingObject.hashCode()).toUpperCase() + ']');
				}
			}
			else if (key.isListProperty())
			{
				List<?> list = (List<?>)value;
				
				if (value == null)
				{
					System.err.println("null");
				}
				else
				{
					System.err.println("<list>");
					
					for(int i=0; i<list.size(); i++)
					{
						Object listValue = list.get(i);
						
						if (listValue instanceof AbstractInsulationObject)
						{
							Object existingObject = existingPrints.get(listValue);
							
							if (existingObject == null)
							{
								((AbstractInsulationObject)listValue).print(indent+2, existingPrints);
							}
							else
							{
								System.err.println(existingObject.getClass().getName() + '[' + Integer.toHexString(existingObject.hashCode()).toUpperCase() + ']');
							}
						}
						else
						{
							for(int x=0; x<indent; x++)
							{
								System.err.print(" ");
							}		
							System.err.println(listValue);
						}
					}
				}
			}
			else
			{
				System.err.println(value);
			}
		}
	}
	
	/**
	 * If the given property is not on this object, thow an exception.
	 */
	private void checkValid(Property property)
	{
		if (isValid(property) == false)
		{
			throw new IllegalArgumentException("Property is not valid: " + property);
		}
	}
	
	
	/**
	 * If the given property value isn't an instance of the appropriate type, throw an exception.
	 */
	private void checkType(Property property, Object value)
	{
		// Null is always accepted, whatever the type.
		if (value == null)
		{
			return;
		}
		
		Class<?> type = property.getType();
		
		if (!type.isInstance(value))
		{
			throw new IllegalArgumentException("Property type '" + value.getClass().getName() + "' is not compatible with required type of '" + type.getName() + "' for property: " + property);
		}		
	}
	
	
	/**
	 * If any value in the given property value list isn't an instance of the appropriate type, throw an exception.
	 */
	private void checkType(ListProperty property, List<?> values)
	{
		if (values == null)
		{
			return;
		}		
		
		Class<?> type = property.getType();
		
		for(int i = 0; i < values.size(); i++)
		{
			Object obj = values.get(i);
			
			if (!type.isInstance(obj))
			{
				throw new IllegalArgumentException("Property type '" + obj.getClass().getName() + "' at list index " + i + " is not compatible with required type of '" + type.getName() + "' for property: " + property);
			}
		}		
	}
	
	/**
	 * If the given property is not settable, throw an exception.
	 */
	private void checkCanSet(Property property)
	{
		// canSet also checks validity, so an unknown property fails there first.
		if (!canSet(property))
		{
			throw new IllegalArgumentException("Property " + property + " is read-only because: " + getReasonForLock(property));
		}				
	}
	
	
	/**
	 * This method should be overriden by sub-classes to check the range of a property when
	 * a value is being stored. For example, a "RAM" value should not be allowed to be negative,
	 * and this method could be used to perform such checking.
	 * 
	 * By default, this method always returns true, indicating no checking is performed.
	 * 
	 * @param prop - Property whose value is being changed.
	 * @param newValue - The new value for the property
	 * 
	 * @return True if value is OK, false otherwise.
	 */
	protected boolean checkRange(Property prop, Object newValue)
	{
		return true;
	}
	
	/**
	 * This method is responsible for "assigning parents" down the InsulationObject tree,
	 * making sure that an object's parents are poroperly recorded To make things symmetrical, all
	 * methods which assign parents should use this approach so that duplicate code is not needed.
	 * 
	 * If the new parent is of the parent property's type, its current back reference is
	 * cleared on the old owner (if any, and not this object), and the new parent is then
	 * made to reference this object.
	 * 
	 * @param parentProperty - Property representing the "parent" which will reference this object.
	 * @param newParent - Parent object.
	 * @param reverseChildrenProperty - Property that is used for the reverse mapping to children.
	 */	
	protected void assignParent(SingleProperty parentProperty, AbstractInsulationObject newParent, SingleProperty reverseChildrenProperty)
	{
		if (newParent == null)
		{
			return;
		}
		
		Class<?> childType = parentProperty.getType();
		
		// Nothing happens if newParent is not of the parent property's type.
		if (childType.isInstance(newParent))
		{
			AbstractInsulationObject currentParent = (AbstractInsulationObject)newParent.getValue(reverseChildrenProperty);
			// newParent already points at another object: that object's parentProperty is cleared
			// so only one object claims newParent. This object's own parentProperty is not set
			// here.
			if (currentParent != null && currentParent != this)
			{
				currentParent.setInternal(parentProperty, null);
			}
			
			// setInternal skips locks, read-only checks and the preSet and postSet hooks.
			newParent.setInternal(reverseChildrenProperty, this);					
		}
	}
	
	/**
	 * This method is responsible for "assigning parents" down the InsulationObject tree,
	 * making sure that an object's parents are poroperly recorded To make things symmetrical, all
	 * methods which assign parents should use this approach so that duplicate code is not needed.
	 * 
	 * Case 1:
	 * A single child is given.  If the child already belongs to another parent, it is removed
	 * from that parent's children, and this object is recorded as the child's parent.
	 * 
	 * Case 2:
	 * A list of children is given.  Each child of the matching type is handled as in case 1.
	 * 
	 * @param parentProperty - Property representing the "children" from the parent object.
	 * @param childrenOrChild - Child object or list of children for this parent.
	 * @param reverseParentProperty - Property that is used for the reverse mapping to parent.
	 */	
	protected void assignParent(ListProperty parentProperty, Object childrenOrChild, SingleProperty reverseParentProperty)
	{
		if (childrenOrChild == null)
		{
			return;
		}
		
		Class<?> childType = parentProperty.getType();
		
		if (childType.isInstance(childrenOrChild))
		{
			// Case 1
			AbstractInsulationObject newChild = (AbstractInsulationObject)childrenOrChild;
			
			AbstractInsulationObject currentParent = (AbstractInsulationObject)newChild.getValue(reverseParentProperty);
			
			if (currentParent != null && currentParent != this)
			{
				// getValues returns the stored list itself, so this removal changes the old parent
				// directly, without its hooks.
				List<?> childrenAtCurrentParent = currentParent.getValues(parentProperty);
				childrenAtCurrentParent.remove(newChild);
			}
			
			newChild.setInternal(reverseParentProperty, this);
		}
		else
		{
			// Case 2
			@SuppressWarnings("unchecked")
			List<Object> listToHandle = (List<Object>)childrenOrChild;
			
			for(int i = 0; i < listToHandle.size(); i++)
			{
				Object listItem = listToHandle.get(i);
				
				if (listItem != null && childType.isInstance(listItem))
				{
					assignParent(parentProperty, listItem, reverseParentProperty);
				}
			}
		}
	}
	
	
	/**
	 * Get the parent system for this object.
	 */
	public abstract com.ibm.spt.insulation.System getParentSystem();
	

	/**
	 * Comparison which only returns true if both objects being compared are == 
	 */
	public final boolean equals(Object obj)
	{
		// Identity equality lets instances be used as keys in the copy, print and match maps
		// without two distinct objects colliding.
		return (this == obj);
	}
	
	
	/**
	 * We should use the normal Object hashCode.  hashCode is not allowed to be overriden
	 * since the equals method is final.
	 */
	public final int hashCode()
	{
		return super.hashCode();
	}
	
	
	public boolean matches(InsulationObject otherObject)
	{
		// Since equals is identity here, this and the next branch test the same thing.
		if (this == otherObject)
		{
			return true;
		}		
		else if (equals(otherObject))
		{
			return true;
		}

		if (!(otherObject instanceof AbstractInsulationObject))
		{
			return false;
		}

		//Use the internal list so that certain non-cloneable properties are still compared.
		return checkMatch(((AbstractInsulationObject)otherObject), null, nonCloneablePropertiesToMatch_, new HashMap<AbstractInsulationObject,Map<AbstractInsulationObject,AbstractInsulationObject>>());
	}


	public boolean matches(AbstractInsulationObject otherObject, List<? extends Property> propertiesToIgnore)
	{
		if (this == otherObject)
		{
			return true;
		}		
		else if (equals(otherObject))
		{
			return true;
		}

		// With no include list, every non-cloneable property is skipped.
		return checkMatch(otherObject, propertiesToIgnore, null,new HashMap<AbstractInsulationObject,Map<AbstractInsulationObject,AbstractInsulationObject>>());
	}


	public boolean matches(AbstractInsulationObject otherObject, List<? extends Property> propertiesToIgnore, List<? extends Property> includeThisList)
	{
		if (this == otherObject)
		{
			return true;
		}		
		else if (equals(otherObject))
		{
			return true;
		}

		return checkMatch(otherObject, propertiesToIgnore, includeThisList,new HashMap<AbstractInsulationObject,Map<AbstractInsulationObject,AbstractInsulationObject>>());
	}
	


	/**
	 * Compare the given object with this object to determine if they "match" with each other.  
	 * Here are the rules:
	 * 1.) Both objects must be of the same class
	 * 2.) If both objects have a string ID, the IDs decide a mismatch; a repeated comparison
	 *     of a pair with equal IDs is a match.
	 * 3.) Every property that is not ignored must match.  Non-cloneable properties are only
	 *     compared if they are in the include list.
	 * 
	 * @param otherObj - Other object we are comparing.
	 * @param propertiesToIgnore - Properties that are never compared.
	 * @param includeThisList - Non-cloneable properties that are still compared.
	 * @param comparedObjs - Pairs of objects already compared, to stop endless recursion.
	 * 
	 * @return - True if both objects are the same and all of the children values also match.  Otherwise
	 *           false.
	 */
	protected boolean checkMatch(AbstractInsulationObject otherObj, List<? extends Property> propertiesToIgnore, List<? extends Property> includeThisList, Map<AbstractInsulationObject,Map<AbstractInsulationObject,AbstractInsulationObject>> comparedObjs)
	{
		//Objects of different classes never match.
		if (!this.getClass().equals(otherObj.getClass())) {
			return false;
		}
		
		//Record which objects this one has already been compared against, so that circular
		//references do not recurse forever.
		Map<AbstractInsulationObject,AbstractInsulationObject> ourDirectory = comparedObjs.get(this);
		
		if (ourDirectory == null) {
			//This will be the first time we've surveyed this object.
			ourDirectory = new HashMap<AbstractInsulationObject,AbstractInsulationObject>();
			comparedObjs.put(this, ourDirectory);
		}
		
		// First visit of this pair: the pair is recorded before any recursion. MATCH and
		// CANNOT_TELL both fall through to the full property comparison; only NO_MATCH stops
		// early.
		if (ourDirectory.get(otherObj) == null) {
			ourDirectory.put(otherObj, otherObj);
			
			int result = fastMatch(otherObj, propertiesToIgnore);
			switch(result) {
				case MATCH:
					//this is a match, but won't get noted because we haven't finished the survey
					break;
				case NO_MATCH:
					return false;
			}
		}
		else {
			// Pair seen before: when the IDs decide, the answer is returned at once. With
			// CANNOT_TELL the pair is taken as matching, since it is still being compared or
			// has already matched.
			switch(fastMatch(otherObj, propertiesToIgnore)) {
			case NO_MATCH:
				return false;
			case MATCH:
				//if it's been matched previously and it didn't fail now, then must be fine. 
				return true;
			}
			return true;
		}
		
		//Loop through each property.  For every property, they must match.
		//Any that matches as itself or as a null are fine.  For those that contain
		//children, we must process each child to make sure it all matches.
		//If the children are also a class object then we must iterate down
		//and do the same thing.
		for (Property property : properties_.keySet()) {
			if (!checkMatch(property, otherObj, propertiesToIgnore, includeThisList,comparedObjs)) {
				ourDirectory.remove(otherObj);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * This method uses the string IDs of the objects to determine if they're the same in
	 * an attempt to avoid unneccessary recursion.
	 * 
	 * @return An integer, MATCH, NO_MATCH, or CANNOT_TELL        
	 */
	private int fastMatch(AbstractInsulationObject otherObj, List<? extends Property> propertiesToIgnore) {
		// Type 1 has the same value as CHECK_MATCH.
		String tstStringId = getStringID(1, propertiesToIgnore);
		String cmpStringId = otherObj.getStringID(1, propertiesToIgnore);
		
		// Results: both null gives CANNOT_TELL, equal non-null IDs give MATCH, and one null or
		// differing IDs give NO_MATCH; e.g. "A" against null is NO_MATCH.
		if(tstStringId == null && cmpStringId == null) {
			return CANNOT_TELL;
		}
		
		//name match is all we need here
		if(tstStringId != null && cmpStringId != null && tstStringId.equals(cmpStringId)) {
			return MATCH;
		}
		
		return NO_MATCH;
	}

	/**
	 * This will just check basically if an individual property is contained
	 * in a list or not. 
	 */
	protected boolean isInList(Property key, List<? extends Property> list){
		if(list == null) {
			return false;
		}
		
		if(list.contains(key)){
			return true;
		}
		return false;
	}

	/**
	 * An object will have a way to return a kind of string identifier for it. Typically,
	 * this would be the name of the object or some such attribute.
	 * 
	 * The idea behind this method is to have a way to return some string info to aid
	 * in comparisons if possible. This basically provides a short-cut during matching to
	 * allow some mismatch checks to just compare string names.
	 * 
	 * @param excludedProperties - The properties of this object to leave out of the ID.
	 */
	public abstract String getStringID(int type, List<? extends Property> excludedProperties);
	
	/**
	 * Compare two objects.  Based on the property, this can lead to the list or object matching 
	 * approaches.
	 * 
	 * @param propertyKey - Property we are looking at.
	 * @param otherObj - Other object we are comparing against.
	 * 
	 * @return - True if the two items are equal, otherwise false.
	 */
	private boolean checkMatch(Property propertyKey, AbstractInsulationObject otherObj, List<? extends Property> propertiesToIgnore, List<? extends Property> includeThisList, Map<AbstractInsulationObject,Map<AbstractInsulationObject,AbstractInsulationObject>> comparedObjs)
	{
		if(okayToSkip(propertyKey,propertiesToIgnore,includeThisList)) {
			return true;
		}
		
		// A property this object has but the other lacks is a mismatch; the reverse is never
		// checked from this side.
		if (otherObj.isValid(propertyKey) == false) {
			return false;
		}

		Object firstObj = properties_.get(propertyKey);
		Object secondObj = otherObj.properties_.get(propertyKey);
		
		
		if ( (firstObj == null && secondObj != null) ||
				(firstObj != null && secondObj == null) ) {
			return mismatchFound(propertyKey, otherObj, firstObj, secondObj, propertiesToIgnore);
		}
		else if (firstObj == null) {
			//Both are null so we can consider this to be OK.
			//Move onto other children.
			return true;
		}
		
		// Nested objects are compared with the same ignore and include lists and the same pair
		// directory.
		if (firstObj instanceof AbstractInsulationObject) {
			AbstractInsulationObject firstAbsIObj = (AbstractInsulationObject)firstObj;
			AbstractInsulationObject otherAbsIObj = (AbstractInsulationObject)secondObj;
			

			if (!firstAbsIObj.checkMatch(otherAbsIObj, propertiesToIgnore, includeThisList, comparedObjs)) {
				return mismatchFound(propertyKey, otherObj, firstAbsIObj, otherAbsIObj, propertiesToIgnore);
			}
		}
		else if (propertyKey.isListProperty() == true) {
			List<?> theList = (List<?>)firstObj;
			List<?> otherList = (List<?>)secondObj;
			
			if (compareLists(theList, otherList, propertiesToIgnore, includeThisList, comparedObjs) == false) {
				return mismatchFound(propertyKey, otherObj, theList, otherList, propertiesToIgnore);
			}
		}
		else if (firstObj.equals(secondObj) == false) {
			return mismatchFound(propertyKey, otherObj, firstObj, secondObj, propertiesToIgnore);
		}
		
		return true;
	}

	/**
	 * Verify that it is ok to skip this variable during matching.
	 * Will skip because it is included in the propertiesToIgnore variable
	 * or if it isn't cloneable and ISN'T in the includeThisList list.
	 * 
	 * @return True only if we can ignore it. False if we can't ignore it.
	 */
	private boolean okayToSkip(Property propertyKey, List<? extends Property> propertiesToIgnore, List<? extends Property> includeThisList){
		/*
		 * Okay to skip if:
		 * We are supposed to ignore it OR
		 * it isn't cloneable and we are told to NOT include it
		 * which basically means - if it isn't cloneable and doesn't need to be checked, 
		 * it is okay to skip it.
		 * 
		 */
		if(propertiesToIgnore != null && propertiesToIgnore.contains(propertyKey)){
			return true;
		}
		// A non-cloneable property is compared only when the include list names it.
		if(!propertyKey.canClone() && (includeThisList == null || !includeThisList.contains(propertyKey))){
			return true;
		}
		return false;
	}
	
	/**
	 * Basically, unlike 'equals', this method uses the matching
	 * methodology to determine if the objects in the lists are equal. Each element of the
	 * first list must match a distinct element of the second list.
	 */
	private static boolean compareLists(List<?> list, List<?> otherList, List<? extends Property> propertiesToIgnore, List<? extends Property> includeThisList, Map<AbstractInsulationObject,Map<AbstractInsulationObject,AbstractInsulationObject>> comparedObjs) {
		if (list.size() != otherList.size()) {
			return listSizeMismatch(list, otherList);
		}
		
		if (list.isEmpty()) {
			return true;
		}

		@SuppressWarnings("unchecked") List<Object> ourList = ((List<Object>)list);
		@SuppressWarnings("unchecked") List<Object> otherCopyList = ((List<Object>)otherList);
		
		// The other list is copied because matched elements are removed from it; the stored list
		// stays unchanged.
		List<Object> copyOfOtherList = new ArrayList<Object>();
		
		for (int x=0; x<otherCopyList.size(); x++) {
			copyOfOtherList.add(otherCopyList.get(x));
		}

		// The first element decides the comparison mode for the whole list, and every element is
		// then treated that way.
		if (ourList.get(0) instanceof AbstractInsulationObject) {
			for (int x=0; x<ourList.size(); x++) {
				// Each element takes the first unmatched element that fits, so duplicates count:
				// [a, a] against [a, b] fails on the second a.
				if (!isObjectInList(copyOfOtherList, (AbstractInsulationObject)ourList.get(x), propertiesToIgnore, includeThisList, comparedObjs)) {
					return false;
				}
			}
			
		}
		else {
			for (int x=0; x<ourList.size(); x++) {
				if (!isObjectInList(copyOfOtherList,ourList.get(x))) {
					return false;
				}
			}
		}
		
		return true;
	}
	

	/**
	 * Returns true if the search object was found in the list; the found element is
	 * removed from the list.
	 * If the object wasn't found in the list after looking at every object
	 * in the list, then false.
	 * 
	 * We don't just use the "contains" method because we can have the same object in a
	 * list twice, and each occurrence must be matched only once.
	 */
	private static boolean isObjectInList(List<?> list, Object objToFind) {
		for (int x=0; x<list.size(); x++) {
			if (objToFind.equals(list.get(x))) {
				// The hit is removed so it cannot satisfy a later duplicate.
				list.remove(x);
				return true;
			}
		}
		return listObjectMismatch(objToFind, list);
	}
	
	
	/**
	 * See isObjectInList(List<?>, Object) for more detail. This is basically the same
	 * except it is looking for an AbstractInsulationObject.
	 */
	private static boolean isObjectInList(List<?> list, AbstractInsulationObject objToFind, List<? extends Property> propertiesToIgnore, List<? extends Property> includeThisList, Map<AbstractInsulationObject,Map<AbstractInsulationObject,AbstractInsulationObject>> comparedObjs) {
		for (int x=0; x<list.size(); x++) {
			// A failed trial still leaves its pair in comparedObjs.
			if (objToFind.checkMatch(((AbstractInsulationObject)list.get(x)), propertiesToIgnore, includeThisList, comparedObjs)) {
				list.remove(x);
				return true;
			}
		}
		return listObjectMismatch(objToFind, list);
	}
	

	
	/**
	 * This method will get called if we find a mis-match.
	 * 
	 * @return Always false.
	 */
	private boolean mismatchFound(Property key, AbstractInsulationObject otherObj, Object firstObj, Object otherFirstObj, List<? extends Property> propertiesToIgnore) {
		if (isDebugMatchEnabled() == true) {
			System.err.println("!MATCH property:" + key + " value:" + firstObj + "!=" + otherFirstObj + " on " + otherObj.getStringID(CHECK_MATCH, propertiesToIgnore) + " [vs] " + getStringID(CHECK_MATCH, propertiesToIgnore));
		}
		
		return false;
	}
	

	private static boolean listSizeMismatch(List<?> list, List<?> otherList) {
		if (isDebugMatchEnabled() == true) {
			System.err.println("!MATCH List sizes do not match sourceList:" + list + "[vs] targetList:" + otherList);
		}
		return false;
	}
	
	private static boolean listObjectMismatch(Object objToFind, Object otherList) {
		if (isDebugMatchEnabled() == true) {
			System.err.println("!MATCH Object:" + objToFind + " not in list:" + otherList);
		}
		return false;
	}	
	
	
	/**
	 * Get a clone of this object and return a reference to it.  Objects referenced more
	 * than once are copied only once, and references through non-cloneable properties are
	 * relinked to the copies where those exist.
	 */
	public InsulationObject copy()
	{
		return copy(new HashMap<InsulationObject,InsulationObject>(), new HashMap<AbstractInsulationObject,Map<Property,Object>>(), null);
	}



	/**
	 * Get a clone of this object and return a reference to it. Non-cloneable properties
	 * in the given list are copied as well.
	 */
	public InsulationObject copy(List<? extends Property> ignoreProperties)
	{
		return copy(new HashMap<InsulationObject,InsulationObject>(), new HashMap<AbstractInsulationObject,Map<Property,Object>>(),ignoreProperties);
	}
	


	/**
	 * Get a clone of this object and return a reference to it.  Always take a parameter
	 * which represents the collection of objects that we've already copied -- this will be
	 * used to map duplicate object instances to the same reference.
	 * 
	 * @param insulationCopyMap - Map of originals to their copies.
	 * @param backRefs - Values of non-cloneable properties per copy, to be relinked to copies.
	 * @param ignoreProperties - Non-cloneable properties that are copied anyway.
	 */
	protected InsulationObject copy(Map<InsulationObject,InsulationObject> insulationCopyMap, Map<AbstractInsulationObject,Map<Property,Object>> backRefs, List<? extends Property> ignoreProperties )
	{
		// If newInstance returns this object itself, the original is returned unchanged and
		// nothing is copied.
		AbstractInsulationObject newCopy = newInstance();
		
		if (newCopy == this)
		{
			return newCopy;
		}
		
		// Registered before any property is copied, so references that lead back here reuse this
		// copy and cycles end.
		insulationCopyMap.put((InsulationObject)this, (InsulationObject)newCopy);
		
		// Copy all properties
		for (Property key : properties_.keySet())
		{
			Object value = properties_.get(key);
			
			if (value != null)
			{
				if (value instanceof AbstractInsulationObject)
				{
					AbstractInsulationObject copyObject = (AbstractInsulationObject)value;
					
					//try to see if we've already copied it. If this doesn't exist, it
					//may still exist, but will be accomplished in the backrefs code at the
					//end.
					InsulationObject newObjectReference = insulationCopyMap.get(copyObject);
			
					// An object already copied is linked directly, even through a non-cloneable
					// property.
					if (newObjectReference != null)
					{
						// Store the reference to the copied object
						value = newObjectReference;
					}
					else
					{
						// A non-cloneable reference to an object not copied yet is left null and
						// remembered in backRefs; it is relinked at the end only if the target
						// gets copied somewhere in the graph. Properties in ignoreProperties are
						// deep-copied instead.
						if (!key.canClone() && (ignoreProperties == null || !ignoreProperties.contains(key))) {
							Map<Property,Object> theseRefs = backRefs.get(newCopy);
							
							if (theseRefs == null) {
								theseRefs = new HashMap<Property,Object>();
								backRefs.put(newCopy, theseRefs);
							}
							
							theseRefs.put(key, value);
							value = null;
						}
						else {
							value = copyObject.copy(insulationCopyMap, backRefs, ignoreProperties);
						}
					}
				}
				else if (value instanceof InsulationObject)
				{
					InsulationObject copyObject = (InsulationObject)value;
					
					//try to see if we've already copied it.
					InsulationObject newObjectReference = insulationCopyMap.get(copyObject);
					
					if (newObjectReference != null)
					{
						// Store the reference to the copied object
						value = newObjectReference;
					}
					else
					{
						// A plain InsulationObject is copied with its own copy(), so nothing is
						// put into insulationCopyMap here.
						value = copyObject.copy();
					}
				}
				// Check for List type
				else if (key.isListProperty() == true)
				{
					List<?> listToFill = new ArrayList<Object>();
					
					// ignoreProperties does not apply to list properties; only canClone decides.
					if (key.canClone() == true)
					{
						List<?> copyList = (List<?>)value;
						
						for (int i=0; i<copyList.size(); i++)
						{
							Object listValue = copyList.get(i);
							
							// Elements that are not insulation objects, such as strings, are
							// shared with the original.
							if (listValue instanceof AbstractInsulationObject)
							{
								AbstractInsulationObject iObj = (AbstractInsulationObject)listValue;
								
								//try to see if we've already copied it.
								InsulationObject newObjectReference = insulationCopyMap.get(iObj);
								
								if (newObjectReference != null)
								{
									// Store the reference to the copied object
									listValue = newObjectReference;
								}
								else
								{
									listValue = iObj.copy(insulationCopyMap, backRefs, ignoreProperties);
								}
							}
							else if (listValue instanceof InsulationObject)
							{
								InsulationObject copyObject = (InsulationObject)listValue;
								
								//try to see if we've already copied it.
								InsulationObject newObjectReference = insulationCopyMap.get(copyObject);
								
								if (newObjectReference != null)
								{
									// Store the reference to the copied object
									listValue = newObjectReference;
								}
								else
								{
									listValue = copyObject.copy();
								}									
							} 
							((List<Object>)listToFill).add(listValue);
						}
					}
					else {
						//we can't clone this list. so if anything is in this list, 
						//remember to link it up in the backrefs.
						Map<Property,Object> theseRefs = backRefs.get(newCopy);
						
						if (theseRefs == null) {
							theseRefs = new HashMap<Property,Object>();
							backRefs.put(newCopy, theseRefs);
						}
						
						// The copy gets an empty list for now; the original list is kept so its
						// elements can be relinked to their copies.
						theseRefs.put(key, value);
					}
					
					value = listToFill;
				}
				
				// Null values are not written, and setInternal skips locks, range checks and the
				// preSet and postSet hooks.
				if (key.isListProperty() == true)
				{
					newCopy.setInternal((ListProperty)key, (List<?>)value);
				}
				else
				{
					newCopy.setInternal((SingleProperty)key, value);
				}
			}
		}
		
		// Locks and their reasons are carried over as they are.
		for(Property key : locks_.keySet())
		{
			newCopy.lock(key, locks_.get(key));
		}
		
		//We've done the easy copy. Now let's look at 
		//whomever could not be copied to see if we
		//copied their references.
		Iterator<Map.Entry<AbstractInsulationObject,Map<Property,Object>>> backRefIter = backRefs.entrySet().iterator();
		// backRefs is shared by every nested copy call, so each call retries all pending entries,
		// not just its own; entries still unresolved wait for an outer call, and those left at the
		// top stay null or empty.
		while (backRefIter.hasNext()) {
			Map.Entry<AbstractInsulationObject,Map<Property,Object>> backRefEntry = backRefIter.next();
			
			AbstractInsulationObject copyObj = backRefEntry.getKey();
			Map<Property,Object> propertiesToFix = backRefEntry.getValue();
			
			Iterator<Map.Entry<Property,Object>> propertyIter = propertiesToFix.entrySet().iterator();
			
			while (propertyIter.hasNext()) {
				Map.Entry<Property,Object> property = propertyIter.next();
				
				Property propertyKey = property.getKey();
				
				if (propertyKey instanceof SingleProperty) {
					//just a simple map to a property that is singular. 
					SingleProperty singleProperty = (SingleProperty)propertyKey;
					Object valueToFix = property.getValue();
					
					// For example, a child whose parent is copied before it finds the parent at
					// the lookup above; a reference to a sibling not yet copied waits here until
					// the sibling's copy exists.
					Object copiedObject = insulationCopyMap.get(valueToFix);
					
					//if we can't map it, we can't map it. so don't keep spinning our wheels or checking
					//it below.
					if (copiedObject != null) {
						copyObj.setInternal(singleProperty,copiedObject);
						propertyIter.remove();
						
						if (propertiesToFix.isEmpty()) {
							// An object with nothing left to fix is dropped so later passes skip
							// it.
							backRefIter.remove();
						}
					}
				}
				else if (propertyKey instanceof ListProperty) {
					ListProperty listProperty = (ListProperty)propertyKey;
					
					List<Object> listToBackRef = (List<Object>)property.getValue();
					
					//This was just an empty list then keep moving along!
					if (listToBackRef == null || listToBackRef.isEmpty()) {
						// A null or empty list is skipped and its entry stays pending.
						continue;
					}
					
					List<Object> setList = new ArrayList<Object>();
					
					for (Object valueToFix : listToBackRef) {
						Object copiedObject = insulationCopyMap.get(valueToFix);
						
						//if we can't map it, we can't map it. so don't keep spinning our wheels or checking
						//it below.
						if (copiedObject != null) {
							setList.add(copiedObject);
							
							if (propertiesToFix.isEmpty()) {
								backRefIter.remove();
							}
						}
					}
					
					// A list is relinked only when every element has a copy; otherwise the copy
					// keeps its empty list and the entry stays pending.
					if (listToBackRef.size() == setList.size()) {
						copyObj.setInternal(listProperty,setList);
						propertyIter.remove();
					}
				}
			}
		}
		
		
		return newCopy;
	}

	

	
	/**
	 * In the case where we want to check who is accessing a particular method, you can use this
	 * method to compare the invoking class.
	 * 
	 * @param clazz - Name of the class which needs access.
	 * @param method - Array of method names to compare.
	 */
	protected boolean accessAllowed(String clazz, String...method)
	{
        // Use a throwable's stack trace to find the caller.
		Throwable th = new Throwable();
        StackTraceElement[] stackTraceElements = th.getStackTrace();
        
        //Index 0 is this method and index 1 its caller, so index 2 is the caller of the method
        //that requested the check. If it is in clazz and its name is in the list of method names
        //then let it through.
        if (stackTraceElements[2].getClassName().equals(clazz))
        {
        	for (String methodName : method)
        	{
        		if (stackTraceElements[2].getMethodName().equals(methodName))
        		{
        			return true;
        		}
        	}
        }
        
		return false;
	}

	
	
/*======================================================================*/
/*          A B S T R A C T   M E T H O D S                             */
/*======================================================================*/
	
	
	/**
	 * This abstract class defines the basic constructor.  All concrete instances
	 * of this should be able to be constructed with 0 parameters.
	 */
	protected abstract AbstractInsulationObject newInstance();

	
	/**
	 * This method is called before the value associated to the property is set.
	 */
	protected void preSet(Property key, Object value)
	{
		//Nothing by default.
	}
	
	
	/**
	 * This method is called after the set of the given property has been completed.
	 */
	protected void postSet(Property key, Object value)
	{
		//Nothing by default.
	}

	
	
	//getValue should be SingleProperty
	public Object getValue(SingleProperty property)
	{
		checkValid(property);
		return properties_.get(property);
	}
	
	public int getValueAsInt(SingleProperty property)
	{
		// Works through toString, so Integer 5 gives "5" and 5, while Double 5.0 gives "5.0" and a
		// NumberFormatException; a null value throws.
		return Integer.parseInt(getValue(property).toString());
	}
	
	public String getValueAsString(SingleProperty property)
	{
		Object obj = getValue(property);
		return obj == null ? null : obj.toString();
	}
	
	public boolean getValueAsBoolean(SingleProperty property)
	{
		// True only for Boolean.TRUE; a null value throws.
		return getValue(property).equals(Boolean.TRUE);
	}
	
	
	//getValues should be ListProperty
	public List getValues(ListProperty property)
	{
		checkValid(property);
		// This is the stored list, so callers who change it bypass the lock, type and range
		// checks.
		return (List)properties_.get(property);
	}
	
	
	public final void setValue(SingleProperty spKey, Object value)
	{
		checkValid(spKey);
		checkCanSet(spKey);
		checkType(spKey, value);

		if (checkRange(spKey, value) == false)
		{
			throw new IllegalArgumentException("Value '" + value + "' is out of range for property: " + spKey);
		}
		
		// preSet runs after every check and before the store, so it sees the old value and can
		// throw to stop the change.
		preSet(spKey, value);
		properties_.put(spKey, value);
		postSet(spKey, value);
	}
	
	public final void setValue(SingleProperty spKey, int value)
	{
		setValue(spKey, Integer.valueOf(value));
	}
	
	public final void setValue(SingleProperty spKey, boolean value)
	{
		setValue(spKey, value ? Boolean.TRUE : Boolean.FALSE);
	}

	public final void setValue(SingleProperty spKey, double value)
	{
		setValue(spKey, new Double(value));
	}
	
	public final void setValues(ListProperty lpKey, List<?> value)
	{
		checkValid(lpKey);
		checkCanSet(lpKey);
		// The whole list is type checked here and passed to checkRange as one value, then stored
		// by reference.
		checkType(lpKey, value);
		
		if (checkRange(lpKey, value) == false)
		{
			throw new IllegalArgumentException("One or more values are out of range for property: " + lpKey);
		}
		
		preSet(lpKey, value);
		properties_.put(lpKey, value);
		postSet(lpKey, value);
	}
	
	public final void addValue(ListProperty lpKey, Object value)
	{
		checkValid(lpKey);
		checkCanSet(lpKey);
		// value is declared Object, so the single-value overload runs and checks the element
		// against the list's element type; checkRange also receives just the element.
		checkType(lpKey, value);
		
		if (checkRange(lpKey, value) == false)
		{
			throw new IllegalArgumentException("Value '" + value + "' is out of range for property: " + lpKey);
		}
		
		preSet(lpKey, value);
		
		List list = getValues(lpKey);
		
		// The list is created on first add; later adds change the stored list in place.
		if (list == null)
		{
			list = new ArrayList<Object>();
			properties_.put(lpKey, list);
		}
		
		list.add(value);
		postSet(lpKey, value);
	}
	
	
	public final void removeValue(ListProperty lpKey, Object value)
	{
		checkValid(lpKey);
		checkCanSet(lpKey);
		
		// There is no type or range check on removal, and the hooks run even when the list is
		// null.
		preSet(lpKey, value);
		
		List list = getValues(lpKey);
		
		if (list != null)
		{
			// Removes only the first equal element; insulation objects compare by identity.
			list.remove(value);
		}
		
		postSet(lpKey, value);
	}

	
	//==================================================
	
	protected void addInternal(ListProperty lpKey, Object value)
	{
		// Like addValue but without the lock and read-only check.
		checkValid(lpKey);
		checkType(lpKey, value);
		
		if (checkRange(lpKey, value) == false)
		{
			throw new IllegalArgumentException("Value '" + value + "' is out of range for property: " + lpKey);
		}
		
		preSet(lpKey, value);
		List list = getValues(lpKey);
		
		if (list == null)
		{
			list = new ArrayList<Object>();
			properties_.put(lpKey, list);
		}

		list.add(value);
		postSet(lpKey, value);
	}
	
	protected void removeInternal(ListProperty lpKey, Object value)
	{
		checkValid(lpKey);
		
		preSet(lpKey, value);
		List list = getValues(lpKey);
		
		if (list != null)
		{
			list.remove(value);
		}
		
		postSet(lpKey, value);
	}
	
	
	
	protected void setInternal(SingleProperty key, int value)
	{
		setInternal(key, Integer.valueOf(value));
	}
	
	protected void setInternal(SingleProperty key, boolean value)
	{
		setInternal(key, Boolean.valueOf(value));
	}
	
	
	protected void setInternal(SingleProperty key, Object value)
	{
		// Only validity and type are checked; locks, range and hooks are skipped.
		checkValid(key);
		checkType(key, value);
		
		properties_.put(key, value);
	}
	
	
	protected void setInternal(ListProperty key, List<?> value)
	{
		checkValid(key);
		checkType(key, value);
		
		properties_.put(key, value);
	}

	public Class<?> getType(Property property)
	{
		checkValid(property);
		return property.getType();
	}
	
	public boolean canSet(Property property)
	{
		// An unknown property throws rather than returning false.
		checkValid(property);
		
		if (property.isAlwaysReadOnly() == true)
		{
			return false;
		}
		
		if (locks_.get(property) != null)
		{
			return false;
		}
		
		return true;
	}
	
	
	public String getReasonForLock(Property property)
	{
		if (canSet(property) == true)
		{
			return null;
		}
		
		// An always read-only property reports that reason even if it is also locked.
		if (property.isAlwaysReadOnly())
		{
			return "Property is always read-only.";
		}
		
		return locks_.get(property);
	}
	
	
	protected void lock(Property property, String reason)
	{
		checkValid(property);
		
		// A null reason is stored as "UNKNOWN" so that a non-null entry always means locked;
		// locking again replaces the reason.
		locks_.put(property, reason != null ? reason : "UNKNOWN");
	}
	
	protected void unlock(Property property)
	{
		checkValid(property);
		
		// One unlock removes the lock however many times lock was called.
		locks_.remove(property);
	}
	
	public boolean isValid(Property property)
	{
		// A valid property may still hold null.
		return properties_.containsKey(property);
	}
}
