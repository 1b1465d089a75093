/*
 * A hardware bean for a group of host Ethernet adapter ports: it owns up to two
 * HostEthernetAdapterPhysicalPort children and holds a required group_number property limited to 1
 * or 2. Ports are added through addChild_HostEthernetAdapterPhysicalPort, which refuses a third
 * port when validateInSetters is true. validate adds its problems to the shared
 * ValidationException: it wants one or two port children, exactly one group_number value from the
 * enum list, and a parent. It marks each rule it checked in alreadyValidated before calling
 * Hardware's validate. The port_group_multicore_scaling_value property has a getter and a setter,
 * but no enum list and no validate rule.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HostEthernetAdapterPortGroup
    extends Hardware
{

    public HostEthernetAdapterPortGroup(DataStore ds)
        throws ValidationException
    {
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public HostEthernetAdapterPortGroup(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }

    HostEthernetAdapterPortGroup(DataStore ds, String subtype, String id)
        throws ValidationException
    {
        super(ds, subtype, id);
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Containment required
    // Method for adding the child. Only allow 2 of these children
    public void addChild_HostEthernetAdapterPhysicalPort(HostEthernetAdapterPhysicalPort instance)
    {
        // check max occurrence
        if ( super.validateInSetters() ) {
        // Counts the existing children of type HostEthernetAdapterPhysicalPort or a sub-type;
        // getChildren returns null, not an empty list, when there are none.
        List children = super.getChildren(HostEthernetAdapterPhysicalPort.CATEGORY, HostEthernetAdapterPhysicalPort.TYPE);
        if ((! (children == null)) && (children.size() >= 2)) {
        // If two ports are already present, a third throws the unchecked IndexOutOfBoundsException
        // before anything changes. With setter validation off, the port is added anyway, and
        // validate later reports MaxOccurs[2].
        throw new IndexOutOfBoundsException("Max Occurs [2] for Child Hardware:HostEthernetAdapterPhysicalPort has been exceeded.");
        }
        }
        // addChild first detaches the port from any earlier parent, so a port belongs to only one
        // group at a time.
        super.addChild(instance);
    }

    public List getChildren_HostEthernetAdapterPhysicalPort()
    {
        // A copy of the matching children, or null when the group has no ports.
        return super.getChildren(HostEthernetAdapterPhysicalPort.CATEGORY, HostEthernetAdapterPhysicalPort.TYPE);
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Property required
    // Method for obtaining the group_number property
    public Integer getPropValue_group_number()
    {
        List values = super.getPropertyValues("group_number");
        if (values == null)
            return null;
        // Only the first value is returned; null means the property is absent.
        return (Integer) values.get(0);
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Property required
    // Method for updating the group_number property
    public void setPropValue_group_number(Integer val)
        throws ValidationException
    {

    	if ( super.validateInSetters() ) {
		    // Integer.equals is used, so 1 and 2 pass, while 0, 3 and null throw.
		    if (!(GROUP_NUMBER_EnumValues.contains(val))) {
		        throw new ValidationException(val + " is not a valid value for property \'group_number\'. Valid values include " + GROUP_NUMBER_EnumValues + ".");
		    }
        }

        // Remove any existing values before setting
        super.removeProperty("group_number");
        super.addPropertyValue("group_number", val);
    }


    /////////////////////////////////////////////////////////////////////////////////
    public static Integer GROUP_NUMBER_1 = new Integer("1");
    public static Integer GROUP_NUMBER_2 = new Integer("2");
    private static ArrayList GROUP_NUMBER_EnumValues = new ArrayList();

    static {
        GROUP_NUMBER_EnumValues.add(GROUP_NUMBER_1);
        GROUP_NUMBER_EnumValues.add(GROUP_NUMBER_2);
    }

    public static List GROUP_NUMBER_EnumValues() {
        return (List) GROUP_NUMBER_EnumValues.clone();
    }


    public void validate( Set alreadyValidated , ValidationException errors ){
        // object's specific checks
        // for every min occurrence
        if (!alreadyValidated.contains("c-Hardware:HostEthernetAdapterPhysicalPort")) {
            List children = super.getChildren(HostEthernetAdapterPhysicalPort.CATEGORY, HostEthernetAdapterPhysicalPort.TYPE);

            // One or two port children are required: none gives the MinOccurs message, and three
            // give the MaxOccurs message.
            if (children == null || (children.size()) < 1) {

                errors.addExceptionMessage(this, "MinOccurs[1] for Child Hardware:HostEthernetAdapterPhysicalPort has not been met.");
            }
            if (!(children == null) && (children.size() > 2)) {

                errors.addExceptionMessage(this, "MaxOccurs[2] for Child Hardware:HostEthernetAdapterPhysicalPort has been exceeded.");
            }
            alreadyValidated.add("c-Hardware:HostEthernetAdapterPhysicalPort");
        }
        // for every min occurrence
        if (!alreadyValidated.contains("p-group_number")) {
            List valueList = super.getPropertyValues("group_number");
            // Unlike port_ID on a port, group_number is required: an absent property is reported
            // here, and a present one is then checked for how many values it has and whether each
            // is in the enum list.
            if (!(super.containsProperty("group_number"))) {
                errors.addExceptionMessage(this, "MinOccurs[1] for Property group_number has not been met.");
            }
            if ((super.containsProperty("group_number"))) {
                if (((valueList == null) || ((valueList.size()) < 1))) {
                    errors.addExceptionMessage(this, "MinValues[1] for Property group_number has not been met.");
                }
            }
            if ((super.containsProperty("group_number")) && (!((valueList == null) || ((valueList.size()) < 1)))) {
                if ((valueList.size()) > 1) {
                    errors.addExceptionMessage(this, "MaxValues[1] for Property group_number has been exceeded.");
                }
            }
            for (int i = 0; ((valueList != null) && (i < (valueList.size()))); ++i) {
                if (!(GROUP_NUMBER_EnumValues.contains(valueList.get(i)))) {
                    errors.addExceptionMessage(this, "Value for property 'group_number' is not in Enum list: " + valueList.get(i));
                }
            }
            alreadyValidated.add("p-group_number");
        }
        // A group must itself have an owner in the tree, or it is reported.
        if( super.getParent() == null){
            errors.addExceptionMessage(this, "Parent is null.");
        }
        super.validate(alreadyValidated, errors);
    }


    public static final String TYPE = "HostEthernetAdapterPortGroup";

	/**
	 * Returns the first value, or null when the property is unset; validate does not check this
	 * property.
	 */
	public Integer getPropValue_port_group_multicore_scaling_value() {
		List values = super.getPropertyValues("port_group_multicore_scaling_value");
		if (values == null)
			return null;
		return (Integer) values.get(0);
	}

	public void setPropValue_port_group_multicore_scaling_value(Integer value) throws ValidationException {
		// No enum check is made here, and a null value leaves the property removed, because
		// addPropertyValue ignores null.
		super.removeProperty("port_group_multicore_scaling_value");
		super.addPropertyValue("port_group_multicore_scaling_value", value);
	}
}
