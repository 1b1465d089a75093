/*
 * Models one physical port of a host Ethernet adapter as a Hardware object whose data lives in the
 * DataStore given to the constructor, with typed accessors built on the superclass's generic
 * reference and property lists. References carry a refType tag: "portAttributes" points to an
 * EthernetPort and "promiscuous_LPAR" to a Partition. Each reference setter clears matching
 * references before adding, so it replaces rather than accumulates. The properties port_ID and
 * port_Name are stored as value lists, and the getters read only the first element; port_ID is
 * limited to 0 and 1. validate checks these rules and records each rule key in the shared set
 * before deferring to Hardware.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.Partition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HostEthernetAdapterPhysicalPort
    extends Hardware
{

    /**
     * Gets a fresh id from the DataStore's id generator and tags the object with TYPE.
     */
    public HostEthernetAdapterPhysicalPort(DataStore ds)
        throws ValidationException
    {
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public HostEthernetAdapterPhysicalPort(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }

    /**
     * Package-private so that subclasses in this package can pass their own subtype string in
     * place of TYPE.
     */
    HostEthernetAdapterPhysicalPort(DataStore ds, String subtype, String id)
        throws ValidationException
    {
        super(ds, subtype, id);
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Reference required
    // Method for setting reference Reference_EthernetPort_portAttributes to the instance of com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort
    public void setReference_EthernetPort_portAttributes(com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort instance)
    {
        // Remove any existing referenced EthernetPort objects before setting
        super.removeAllReferencesByType(com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort.CATEGORY, "EthernetPort", "portAttributes");
        // Without the removal above, a second call would leave two portAttributes references, and
        // validate would then report MaxOccurs[1].
        super.addRef(instance, "portAttributes");
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Reference required, single cardinality
    // Method for referencing the instance of com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort that was the value of Reference_EthernetPort_portAttributes in Hardware
    public com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort getReference_EthernetPort_portAttributes()
    {
        // getRefs returns every reference to an EthernetPort-typed object whatever its tag, so the
        // loop filters by refType; null means there are no such references at all.
        List refs = super.getRefs(com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort.CATEGORY, "EthernetPort");
        if (refs == null)
            return null;
        for (int i = 0; i < refs.size(); ++i) {
          Reference ref = (Reference) refs.get(i);
          // The first match wins; if duplicates exist, which validate reports, the later ones are
          // never returned here.
          if (ref.get_refType().equals("portAttributes")) {
              return (com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort) ref.get_systemObject();
          }
        }
        return null;
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Reference optional
    // Method for setting reference promiscuous_LPAR to the instance of com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.Partition
    public void setReference_Partition_promiscuous_LPAR(Partition instance)
    {
        // Remove any existing referenced Partition objects before setting
        super.removeAllReferencesByType(Partition.CATEGORY, "Partition", "promiscuous_LPAR");
        super.addRef(instance, "promiscuous_LPAR");
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Reference optional, single cardinality
    // Method for referencing the instance of com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.Partition that was the value of Reference_Partition_promiscuous_LPAR in Hardware
    public Partition getReference_Partition_promiscuous_LPAR()
    {
        // The reference is optional, so a null result is normal and means no promiscuous partition
        // has been set.
        List refs = super.getRefs(Partition.CATEGORY, "Partition");
        if (refs == null)
            return null;
        for (int i = 0; i < refs.size(); ++i) {
          Reference ref = (Reference) refs.get(i);
          if (ref.get_refType().equals("promiscuous_LPAR")) {
              return (Partition) ref.get_systemObject();
          }
        }
        return null;
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Property optional
    // Method for obtaining the port_ID property
    public Integer getPropValue_port_ID()
    {
        // The getter returns only element 0 of the stored list; it returns null when the property
        // has never been set.
        List values = super.getPropertyValues("port_ID");
        if (values == null)
            return null;
        return (Integer) values.get(0);
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Property optional
    // Method for updating the port_ID property
    public void setPropValue_port_ID(Integer val)
        throws ValidationException
    {

    	// When validateInSetters is off, any Integer is stored unchecked and only validate catches
    	// a bad value. With checking on, setPropValue_port_ID(2) throws with a message listing [0,
    	// 1].
    	if ( super.validateInSetters() ) {
		    // ArrayList.contains compares with equals, so any Integer holding 1 matches PORT_ID_1;
		    // null is never contained, so null is rejected while checking is on.
		    if (!(PORT_ID_EnumValues.contains(val))) {
		        throw new ValidationException(val + " is not a valid value for property \'port_ID\'. Valid values include " + PORT_ID_EnumValues + ".");
		    }
        }

        // Remove any existing values before setting
        super.removeProperty("port_ID");
        // After removeProperty, the list holds exactly this one value, which is what the
        // first-element getter expects.
        super.addPropertyValue("port_ID", val);
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Property optional
    // Method for obtaining the port_Name property
    public String getPropValue_port_Name()
    {
        List values = super.getPropertyValues("port_Name");
        if (values == null)
            return null;
        return (String) values.get(0);
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Property optional
    // Method for updating the port_Name property
    public void setPropValue_port_Name(String val)
        throws ValidationException
    {

        // Remove any existing values before setting
        super.removeProperty("port_Name");
        // port_Name has no allowed-value list, so any string is stored; only the one-value rule is
        // checked later, in validate.
        super.addPropertyValue("port_Name", val);
    }


    /////////////////////////////////////////////////////////////////////////////////
    public static Integer PORT_ID_0 = new Integer("0");
    public static Integer PORT_ID_1 = new Integer("1");
    /**
     * This is the private list that both the setter and validate test against; callers only ever
     * see copies of it.
     */
    private static ArrayList PORT_ID_EnumValues = new ArrayList();

    static {
        PORT_ID_EnumValues.add(PORT_ID_0);
        PORT_ID_EnumValues.add(PORT_ID_1);
    }

    /**
     * ArrayList.clone gives a shallow copy, so changing the returned list cannot widen the allowed
     * set.
     */
    public static List PORT_ID_EnumValues() {
        return (List) PORT_ID_EnumValues.clone();
    }


    /**
     * Errors are collected into errors rather than thrown. Keys are prefixed r- for references and
     * p- for properties, and a rule whose key is already in alreadyValidated is skipped. The same
     * set is passed to super.validate.
     */
    public void validate( Set alreadyValidated , ValidationException errors ){
        // object's specific checks
        // for every min occurrence
        if (!alreadyValidated.contains("r-LogicalEntity:EthernetPort" + "portAttributes")) {
            List refs = super.getRefs(com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort.CATEGORY, "EthernetPort");
            int cardinalityCounter = 0;
            // A null reference list counts as zero references.
            for (int i = 0; ((refs != null) && (i < (refs.size()))); ++i) {
                Reference ref = (( Reference ) refs.get(i));
                if (ref.get_refType().equals("portAttributes")) {
                    ++cardinalityCounter;
                }
            }
            // portAttributes is required: zero matching references produces the MinOccurs message,
            // and two produce the MaxOccurs message below.
            if (cardinalityCounter < 1) {

                errors.addExceptionMessage(this, "MinOccurs[1] for Reference LogicalEntity:EthernetPort refType=portAttributes has not been met.");
            }
            if (cardinalityCounter > 1) {

                errors.addExceptionMessage(this, "MaxOccurs[1] for Reference LogicalEntity:EthernetPort refType=portAttributes has been exceeded.");
            }
            alreadyValidated.add("r-LogicalEntity:EthernetPort" + "portAttributes");
        }
        // for every max occurrence
        if (!alreadyValidated.contains("r-VirtualEntity:Partition" + "promiscuous_LPAR")) {
            // The partition reference is optional, so only the upper bound is checked; zero
            // references is valid.
            List refs = super.getRefs(Partition.CATEGORY, "Partition");
            int cardinalityCounter = 0;
            for (int i = 0; ((refs != null) && (i < (refs.size()))); ++i) {
                Reference ref = (( Reference ) refs.get(i));
                if (ref.get_refType().equals("promiscuous_LPAR")) {
                    ++cardinalityCounter;
                }
            }
            if (cardinalityCounter > 1) {

                errors.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:Partition refType=promiscuous_LPAR has been exceeded.");
            }
            alreadyValidated.add("r-VirtualEntity:Partition" + "promiscuous_LPAR");
        }
        // for every min occurrence
        if (!alreadyValidated.contains("p-port_ID")) {
            List valueList = super.getPropertyValues("port_ID");
            // port_ID is optional, so a missing property is fine. A property that exists with a
            // null or empty value list fails MinValues.
            if ((super.containsProperty("port_ID"))) {
                if (((valueList == null) || ((valueList.size()) < 1))) {
                    errors.addExceptionMessage(this, "MinValues[1] for Property port_ID has not been met.");
                }
            }
            if ((super.containsProperty("port_ID")) && (!((valueList == null) || ((valueList.size()) < 1)))) {
                if ((valueList.size()) > 1) {
                    errors.addExceptionMessage(this, "MaxValues[1] for Property port_ID has been exceeded.");
                }
            }
            // Each stored value is rechecked, which catches values set while setter checking was
            // off; a stored 3 yields "not in Enum list: 3".
            for (int i = 0; ((valueList != null) && (i < (valueList.size()))); ++i) {
                if (!(PORT_ID_EnumValues.contains(valueList.get(i)))) {
                    errors.addExceptionMessage(this, "Value for property 'port_ID' is not in Enum list: " + valueList.get(i));
                }
            }
            alreadyValidated.add("p-port_ID");
        }
        // for every min occurrence
        if (!alreadyValidated.contains("p-port_Name")) {
            List valueList = super.getPropertyValues("port_Name");
            if ((super.containsProperty("port_Name"))) {
                if (((valueList == null) || ((valueList.size()) < 1))) {
                    errors.addExceptionMessage(this, "MinValues[1] for Property port_Name has not been met.");
                }
            }
            if ((super.containsProperty("port_Name")) && (!((valueList == null) || ((valueList.size()) < 1)))) {
                if ((valueList.size()) > 1) {
                    errors.addExceptionMessage(this, "MaxValues[1] for Property port_Name has been exceeded.");
                }
            }
            alreadyValidated.add("p-port_Name");
        }
        // A port must be attached to a parent, so a free-standing instance always fails
        // validation.
        if( super.getParent() == null){
            errors.addExceptionMessage(this, "Parent is null.");
        }
        // The superclass checks run after this class's checks and share the same key set and error
        // collector.
        super.validate(alreadyValidated, errors);
    }

    protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

    /**
     * TYPE is also the key that HostEthernetAdapterPortGroup uses to look up its port children.
     */
    public static final String TYPE = "HostEthernetAdapterPhysicalPort";
}
