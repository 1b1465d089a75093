package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.util.HexString;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p><code>EthernetPort</code> is a 'physical' port on the 
 * hypervisor that can bond to a network on the hypervisor.</p>
 */
public class EthernetPort extends LogicalEntity {

    /**
     * The object type name of the EthernetPort to access this type
     * in the Repository.
     */
    public static final String TYPE = "EthernetPort";


    //******************************************************
    /** 
     * Enumerated value of 'full' for property <code>duplex</code>
     */
    public static String DUPLEX_FULL = new String("full");

    /** 
     * Enumerated value of 'half' for property <code>duplex</code>
     */
    public static String DUPLEX_HALF = new String("half");

    /** 
     * Enumerated value of 'auto' for property <code>duplex</code>
     */
    public static String DUPLEX_AUTO = new String("auto");


    //******************************************************
    private static ArrayList DUPLEX_EnumValues = new ArrayList();
    static {
        // The list is compared with equals, so the separate new String instances still match any
        // equal string, and identity does not matter. The order of the adds here is the order
        // shown in the setter error messages.
        DUPLEX_EnumValues.add(DUPLEX_FULL);
        DUPLEX_EnumValues.add(DUPLEX_HALF);
        DUPLEX_EnumValues.add(DUPLEX_AUTO);
    }

    /** 
     * Static method which returns a copy of the List of all enumerated values
     * for property <code>duplex</code>.
     * 
     * @return List of type String of enum values for property <code>duplex</code>
     */
    public static List DUPLEX_EnumValues() {
        // ArrayList.clone returns Object, hence the cast. The copy is shallow: callers may add or
        // remove entries without changing what the setters and validate accept, and the shared
        // elements are immutable Strings.
        return (List)DUPLEX_EnumValues.clone();
    }

    //******************************************************
    /** 
     * Enumerated value of '10000' for property <code>config_connection_speed</code>
     */
    public static String CONFIG_CONNECTION_SPEED_10000;

    /** 
     * Enumerated value of '1000' for property <code>config_connection_speed</code>
     */
    public static String CONFIG_CONNECTION_SPEED_1000;

    /** 
     * Enumerated value of '100' for property <code>config_connection_speed</code>
     */
    public static String CONFIG_CONNECTION_SPEED_100;

    /** 
     * Enumerated value of '10' for property <code>config_connection_speed</code>
     */
    public static String CONFIG_CONNECTION_SPEED_10;

    /** 
     * Enumerated value of 'auto' for property <code>config_connection_speed</code>
     */
    public static String CONFIG_CONNECTION_SPEED_AUTO;


    //******************************************************
    private static ArrayList CONFIG_CONNECTION_SPEED_EnumValues = new ArrayList();
    static {
        // These assignments must come before the add calls below, because adding a field before it
        // is set would put null into the list. The list field itself is already initialized, since
        // static initializers run in text order.
        CONFIG_CONNECTION_SPEED_10000 = new String("10000");
        CONFIG_CONNECTION_SPEED_1000 = new String("1000");
        CONFIG_CONNECTION_SPEED_100 = new String("100");
        CONFIG_CONNECTION_SPEED_10 = new String("10");
        CONFIG_CONNECTION_SPEED_AUTO = new String("auto");
        CONFIG_CONNECTION_SPEED_EnumValues.add(CONFIG_CONNECTION_SPEED_10000);
        CONFIG_CONNECTION_SPEED_EnumValues.add(CONFIG_CONNECTION_SPEED_1000);
        CONFIG_CONNECTION_SPEED_EnumValues.add(CONFIG_CONNECTION_SPEED_100);
        CONFIG_CONNECTION_SPEED_EnumValues.add(CONFIG_CONNECTION_SPEED_10);
        CONFIG_CONNECTION_SPEED_EnumValues.add(CONFIG_CONNECTION_SPEED_AUTO);
    }

    /** 
     * Static method which returns a copy of the List of all enumerated values
     * for property <code>config_connection_speed</code>.
     * 
     * @return List of type String of enum values for property <code>config_connection_speed</code>
     */
    public static List CONFIG_CONNECTION_SPEED_EnumValues() {
        return (List)CONFIG_CONNECTION_SPEED_EnumValues.clone();
    }

    //******************************************************
    /** 
     * Enumerated value of '10000' for property <code>connection_speed</code>
     */
    public static String CONNECTION_SPEED_10000;

    /** 
     * Enumerated value of '1000' for property <code>connection_speed</code>
     */
    public static String CONNECTION_SPEED_1000;

    /** 
     * Enumerated value of '100' for property <code>connection_speed</code>
     */
    public static String CONNECTION_SPEED_100;

    /** 
     * Enumerated value of '10' for property <code>connection_speed</code>
     */
    public static String CONNECTION_SPEED_10;

    /** 
     * Enumerated value of 'auto' for property <code>connection_speed</code>
     */
    public static String CONNECTION_SPEED_AUTO;


    //******************************************************
    private static ArrayList CONNECTION_SPEED_EnumValues = new ArrayList();
    static {
        // This list has the same five values as the config_connection_speed list but is a separate
        // object. Editing one list leaves the setter and validation of the other property
        // unchanged.
        CONNECTION_SPEED_10000 = new String("10000");
        CONNECTION_SPEED_1000 = new String("1000");
        CONNECTION_SPEED_100 = new String("100");
        CONNECTION_SPEED_10 = new String("10");
        CONNECTION_SPEED_AUTO = new String("auto");
        CONNECTION_SPEED_EnumValues.add(CONNECTION_SPEED_10000);
        CONNECTION_SPEED_EnumValues.add(CONNECTION_SPEED_1000);
        CONNECTION_SPEED_EnumValues.add(CONNECTION_SPEED_100);
        CONNECTION_SPEED_EnumValues.add(CONNECTION_SPEED_10);
        CONNECTION_SPEED_EnumValues.add(CONNECTION_SPEED_AUTO);
    }

    /** 
     * Static method which returns a copy of the List of all enumerated values
     * for property <code>connection_speed</code>.
     * 
     * @return List of type String of enum values for property <code>connection_speed</code>
     */
    public static List CONNECTION_SPEED_EnumValues() {
        return (List)CONNECTION_SPEED_EnumValues.clone();
    }

    //******************************************************
    /** 
     * Enumerated value of '1500' for property <code>maximum_receiving_packet_size</code>
     */
    public static Integer MAXIMUM_RECEIVING_PACKET_SIZE_1500;

    /** 
     * Enumerated value of '9000' for property <code>maximum_receiving_packet_size</code>
     */
    public static Integer MAXIMUM_RECEIVING_PACKET_SIZE_9000;


    //******************************************************
    private static ArrayList MAXIMUM_RECEIVING_PACKET_SIZE_EnumValues = new ArrayList();
    static {
        // The property holds Integer objects. A value stored as the String "1500" is not equal to
        // these, so validate would report it as not in the Enum list.
        MAXIMUM_RECEIVING_PACKET_SIZE_1500 = new Integer("1500");
        MAXIMUM_RECEIVING_PACKET_SIZE_9000 = new Integer("9000");
        MAXIMUM_RECEIVING_PACKET_SIZE_EnumValues.add(MAXIMUM_RECEIVING_PACKET_SIZE_1500);
        MAXIMUM_RECEIVING_PACKET_SIZE_EnumValues.add(MAXIMUM_RECEIVING_PACKET_SIZE_9000);
    }

    /** 
     * Static method which returns a copy of the List of all enumerated values
     * for property <code>maximum_receiving_packet_size</code>.
     * 
     * @return List of type Integer of enum values for property <code>maximum_receiving_packet_size</code>
     */
    public static List MAXIMUM_RECEIVING_PACKET_SIZE_EnumValues() {
        return (List)MAXIMUM_RECEIVING_PACKET_SIZE_EnumValues.clone();
    }

    //******************************************************
    /** 
     * Enumerated value of 'enabled' for property <code>flow_control</code>
     */
    public static String FLOW_CONTROL_ENABLED = new String("enabled");

    /** 
     * Enumerated value of 'disabled' for property <code>flow_control</code>
     */
    public static String FLOW_CONTROL_DISABLED = new String("disabled");


    //******************************************************
    private static ArrayList FLOW_CONTROL_EnumValues = new ArrayList();
    static {
        FLOW_CONTROL_EnumValues.add(FLOW_CONTROL_ENABLED);
        FLOW_CONTROL_EnumValues.add(FLOW_CONTROL_DISABLED);
    }

    /** 
     * Static method which returns a copy of the List of all enumerated values
     * for property <code>flow_control</code>.
     * 
     * @return List of type String of enum values for property <code>flow_control</code>
     */
    public static List FLOW_CONTROL_EnumValues() {
        return (List)FLOW_CONTROL_EnumValues.clone();
    }

    //******************************************************
    /** 
     * Enumerated value of 'full' for property <code>config_duplex</code>
     */
    public static String CONFIG_DUPLEX_FULL = new String("full");

    /** 
     * Enumerated value of 'half' for property <code>config_duplex</code>
     */
    public static String CONFIG_DUPLEX_HALF = new String("half");

    /** 
     * Enumerated value of 'auto' for property <code>config_duplex</code>
     */
    public static String CONFIG_DUPLEX_AUTO = new String("auto");


    //******************************************************
    private static ArrayList CONFIG_DUPLEX_EnumValues = new ArrayList();
    static {
        CONFIG_DUPLEX_EnumValues.add(CONFIG_DUPLEX_FULL);
        CONFIG_DUPLEX_EnumValues.add(CONFIG_DUPLEX_HALF);
        CONFIG_DUPLEX_EnumValues.add(CONFIG_DUPLEX_AUTO);
    }

    /** 
     * Static method which returns a copy of the List of all enumerated values
     * for property <code>config_duplex</code>.
     * 
     * @return List of type String of enum values for property <code>config_duplex</code>
     */
    public static List CONFIG_DUPLEX_EnumValues() {
        return (List)CONFIG_DUPLEX_EnumValues.clone();
    }


    //******************************************************
    /**
     * Constructs a new EthernetPort System Object in the DataStore specified
     * using an auto-generated ID.
     * 
     * @param dataStore DataStore to construct the EthernetPort in.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public EthernetPort(DataStore dataStore) throws ValidationException {
        // getIdGen() is called on dataStore before the superclass constructor runs, so a null
        // store fails with NullPointerException before any object is built.
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    /**
     * Constructs a EthernetPort System Object in the DataStore specified
     * using the ID specified.
     * 
     * @param dataStore DataStore to construct the EthernetPort in.
     * @param ID Specified ID to use in construction of this new EthernetPort
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public EthernetPort(DataStore dataStore, final String ID) throws ValidationException {
        super(dataStore, TYPE, ID);
    }

    /**
     * Constructor used when subclassing the EthernetPort.
     * 
     * @param dataStore DataStore to construct the EthernetPort in.
     * @param type Object type used for this EthernetPort's true object type.
     * @param ID Specified ID to use in construction of this new EthernetPort
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    EthernetPort(DataStore dataStore, String type, String ID) throws ValidationException {
        // This constructor is package-private, so only classes in this package can pass their own
        // type name. The object is then created under that name instead of TYPE, while the
        // property and reference rules of this class still apply through validate.
        super(dataStore, type, ID);
    }

    /**
     * Replaces any reference of refType <code>physicalPort</code> with a
     * reference to the given hardware port.
     * 
     * @param refValue The <code>com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort</code> to link.
     */
    public void setReference_EthernetPort_physicalPort(com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort refValue) {
        // Remove the current value if it exists...
        super.removeAllReferencesByType(com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort.CATEGORY, TYPE, "physicalPort");

        // Add the new value
        super.addRef(refValue, "physicalPort");
    }

    /**
     * Method used to find the reference of refType <code>physicalPort</code>.
     * If no such reference exists <code>null</code> is returned.
     * 
     * @return <code>com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort</code> The linked object of 
     * type <code>com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort</code> that is specified in the
     * <code>refType</code> attribute of the reference.
     */
    public com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort getReference_EthernetPort_physicalPort() {
        List refs = super.getRefs(com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort.CATEGORY, TYPE);
        // A null list means the store holds no references of this category, and it is treated the
        // same as no match.
        if(refs == null)
            return null;

        for(int i=0; i < refs.size(); i++) {
            Reference ref = (Reference)refs.get(i);
            // Only references whose refType is "physicalPort" count; other references in the same
            // category are skipped. The first match is returned.
            if(ref.get_refType().equals("physicalPort"))
                return (com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort)ref.get_systemObject(); // There should only be 1
        }

        return null;
    }

    /**
     * <p>The <code>EthernetPort duplex</code> property is a Enum property which 
     * indicates the current duplex value to support communication with
     * the hypervisor (e.g. full, half or auto).</p>
     *
     * @return The String value of <code>duplex</code> property or null
     * if the property has not been set.
     */
    public String getPropValue_duplex() {       
        List values = super.getPropertyValues("duplex");

        if(values == null) {
            return null;
        }

        // Only a null list is handled. A list that is present but empty would make get(0) throw
        // IndexOutOfBoundsException. When several values are stored, only the first is returned,
        // and validate reports the extra ones as exceeding MaxValues.
        return (String)values.get(0);
    }


    /**
     * Sets the <code>duplex</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort duplex</code> property is a Enum property which 
     * indicates the current duplex value to support communication with
     * the hypervisor (e.g. full, half or auto).</p>
     *
     * @param duplex duplex value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_duplex(final String duplex) throws ValidationException {

        // The check runs before the old value is removed, so a rejected value leaves the stored
        // duplex unchanged. When validateInSetters() is false, any string is stored as given, null
        // included. ArrayList.contains matches with String.equals, so the check is exact and
        // case-sensitive: "full" passes, while "Full" or "full " is rejected.
        if(validateInSetters() && !DUPLEX_EnumValues.contains(duplex)) {
            throw new ValidationException(duplex + " is not a valid value " +
                        "for property 'duplex'. Valid values include " + DUPLEX_EnumValues + ".");
        }


        // Remove the old value
        super.removeProperty("duplex");

        // Add the new value
        super.addPropertyValue("duplex", duplex);
    }


    /**
     * <p>The <code>EthernetPort config_connection_speed</code> property is 
     * expressed in mbps and indicates the bandwidth requested to 
     * support communication with the hypervisor (e.g. 'auto', 
     * '10', '100', '1000', '10000').</p>
     *
     * @return The String value of <code>config_connection_speed</code> property or null
     * if the property has not been set.
     */
    public String getPropValue_config_connection_speed() {       
        List values = super.getPropertyValues("config_connection_speed");

        if(values == null) {
            return null;
        }

        return (String)values.get(0);
    }


    /**
     * Sets the <code>config_connection_speed</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort config_connection_speed</code> property is 
     * expressed in mbps and indicates the bandwidth requested to 
     * support communication with the hypervisor (e.g. 'auto', 
     * '10', '100', '1000', '10000').</p>
     *
     * @param config_connection_speed config_connection_speed value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_config_connection_speed(final String config_connection_speed) throws ValidationException {

        // The same rules apply as in the duplex setter: the check comes before removal, it is
        // exact on the text, and it is skipped when validateInSetters() is false. For example,
        // "1000" passes, while "1000 " or "1Gbps" is rejected.
        if(validateInSetters() && !CONFIG_CONNECTION_SPEED_EnumValues.contains(config_connection_speed)) {
            throw new ValidationException(config_connection_speed + " is not a valid value " +
                        "for property 'config_connection_speed'. Valid values include " + CONFIG_CONNECTION_SPEED_EnumValues + ".");
        }


        // Remove the old value
        super.removeProperty("config_connection_speed");

        // Add the new value
        super.addPropertyValue("config_connection_speed", config_connection_speed);
    }


    /**
     * <p>The <code>EthernetPort macAddress</code> property indicates the unique
     * media access control address of the hardware port device 
     * (e.g. 0x00a0c9c1192e, ea0071fff76f#ff3f:3031).</p>
     *
     * @return The HexString value of <code>macAddress</code> property or null
     * if the property has not been set.
     */
    public HexString getPropValue_macAddress() {       
        List values = super.getPropertyValues("macAddress");

        if(values == null) {
            return null;
        }

        // The stored value is cast to HexString. A value of another type stored under "macAddress"
        // throws ClassCastException here.
        return (HexString)values.get(0);
    }


    /**
     * Sets the <code>macAddress</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort macAddress</code> property indicates the unique
     * media access control address of the hardware port device 
     * (e.g. 0x00a0c9c1192e, ea0071fff76f#ff3f:3031).</p>
     *
     * @param macAddress macAddress value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_macAddress(final HexString macAddress) throws ValidationException {


        // Remove the old value
        super.removeProperty("macAddress");

        // Add the new value
        super.addPropertyValue("macAddress", macAddress);
    }


    /**
     * <p>The <code>EthernetPort connection_speed</code> property is expressed 
     * in mbps and indicates the bandwidth currently used 
     * to support communication with the hypervisor (e.g. 'auto', 
     * '10', '100', '1000', '10000').</p>
     *
     * @return The String value of <code>connection_speed</code> property or null
     * if the property has not been set.
     */
    public String getPropValue_connection_speed() {       
        List values = super.getPropertyValues("connection_speed");

        if(values == null) {
            return null;
        }

        return (String)values.get(0);
    }


    /**
     * Sets the <code>connection_speed</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort connection_speed</code> property is expressed 
     * in mbps and indicates the bandwidth currently used 
     * to support communication with the hypervisor (e.g. 'auto', 
     * '10', '100', '1000', '10000').</p>
     *
     * @param connection_speed connection_speed value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_connection_speed(final String connection_speed) throws ValidationException {

        // The values accepted here come from CONNECTION_SPEED_EnumValues, not the config list.
        // Changing one list therefore does not change what this setter accepts.
        if(validateInSetters() && !CONNECTION_SPEED_EnumValues.contains(connection_speed)) {
            throw new ValidationException(connection_speed + " is not a valid value " +
                        "for property 'connection_speed'. Valid values include " + CONNECTION_SPEED_EnumValues + ".");
        }


        // Remove the old value
        super.removeProperty("connection_speed");

        // Add the new value
        super.addPropertyValue("connection_speed", connection_speed);
    }


    /**
     * <p>The <code>EthernetPort location_code</code> property indicates the 
     * service location information of a hardware device.  Example:
     * U0.1-P1-2:U1234.111.987654-P1/h2/e1</p>
     *
     * @return The String value of <code>location_code</code> property or null
     * if the property has not been set.
     */
    public String getPropValue_location_code() {       
        List values = super.getPropertyValues("location_code");

        if(values == null) {
            return null;
        }

        return (String)values.get(0);
    }


    /**
     * Sets the <code>location_code</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort location_code</code> property indicates the 
     * service location information of a hardware device.  Example:
     * U0.1-P1-2:U1234.111.987654-P1/h2/e1</p>
     *
     * @param location_code location_code value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_location_code(final String location_code) throws ValidationException {


        // Remove the old value
        super.removeProperty("location_code");

        // Add the new value
        super.addPropertyValue("location_code", location_code);
    }


    /**
     * <p>The <code>EthernetPort maximum_receiving_packet_size</code> property 
     * is an Enum property which indicates the current maximum 
     * incoming packet size to support communication with the 
     * hypervisor (e.g. '1500', '9000').</p>
     *
     * @return The Integer value of <code>maximum_receiving_packet_size</code> property or null
     * if the property has not been set.
     */
    public Integer getPropValue_maximum_receiving_packet_size() {       
        List values = super.getPropertyValues("maximum_receiving_packet_size");

        if(values == null) {
            return null;
        }

        // The stored value is cast to Integer. A value stored under this name with another type
        // throws ClassCastException here instead of returning.
        return (Integer)values.get(0);
    }


    /**
     * Sets the <code>maximum_receiving_packet_size</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort maximum_receiving_packet_size</code> property 
     * is an Enum property which indicates the current maximum 
     * incoming packet size to support communication with the 
     * hypervisor (e.g. '1500', '9000').</p>
     *
     * @param maximum_receiving_packet_size maximum_receiving_packet_size value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_maximum_receiving_packet_size(final Integer maximum_receiving_packet_size) throws ValidationException {

        // ArrayList.contains uses Integer.equals, so any Integer holding 1500 or 9000 passes,
        // whether or not it is the same instance as the constants. A null argument or any other
        // number, such as 1400, is rejected when validation in setters is on.
        if(validateInSetters() && !MAXIMUM_RECEIVING_PACKET_SIZE_EnumValues.contains(maximum_receiving_packet_size)) {
            throw new ValidationException(maximum_receiving_packet_size + " is not a valid value " +
                        "for property 'maximum_receiving_packet_size'. Valid values include " + MAXIMUM_RECEIVING_PACKET_SIZE_EnumValues + ".");
        }


        // Remove the old value
        super.removeProperty("maximum_receiving_packet_size");

        // Add the new value
        super.addPropertyValue("maximum_receiving_packet_size", maximum_receiving_packet_size);
    }


    /**
     * <p>The <code>EthernetPort flow_control</code> property is an Enum property 
     * indicating the current flow control setting to support 
     * communication with the hypervisor (e.g. enabled or disabled).</p>
     *
     * @return The String value of <code>flow_control</code> property or null
     * if the property has not been set.
     */
    public String getPropValue_flow_control() {       
        List values = super.getPropertyValues("flow_control");

        if(values == null) {
            return null;
        }

        return (String)values.get(0);
    }


    /**
     * Sets the <code>flow_control</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort flow_control</code> property is an Enum property 
     * indicating the current flow control setting to support 
     * communication with the hypervisor (e.g. enabled or disabled).</p>
     *
     * @param flow_control flow_control value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_flow_control(final String flow_control) throws ValidationException {

        // Only "enabled" and "disabled" are accepted. Unlike duplex and the speeds, this property
        // has no "auto" value.
        if(validateInSetters() && !FLOW_CONTROL_EnumValues.contains(flow_control)) {
            throw new ValidationException(flow_control + " is not a valid value " +
                        "for property 'flow_control'. Valid values include " + FLOW_CONTROL_EnumValues + ".");
        }


        // Remove the old value
        super.removeProperty("flow_control");

        // Add the new value
        super.addPropertyValue("flow_control", flow_control);
    }


    /**
     * <p>The <code>EthernetPort portName</code> property indicates the name of the 
     * network interface. (e.g. eth0).</p>
     *
     * @return The String value of <code>portName</code> property or null
     * if the property has not been set.
     */
    public String getPropValue_portName() {       
        List values = super.getPropertyValues("portName");

        if(values == null) {
            return null;
        }

        return (String)values.get(0);
    }


    /**
     * Sets the <code>portName</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort portName</code> property indicates the name of the 
     * network interface. (e.g. eth0).</p>
     *
     * @param portName portName value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_portName(final String portName) throws ValidationException {


        // Remove the old value
        super.removeProperty("portName");

        // Add the new value
        super.addPropertyValue("portName", portName);
    }


    /**
     * <p>The <code>EthernetPort config_duplex</code> property is a Enum property 
     * which indicates a incoming packet transmit configuration 
     * to support communication with the hypervisor (e.g. full, 
     * half or auto).</p>
     *
     * @return The String value of <code>config_duplex</code> property or null
     * if the property has not been set.
     */
    public String getPropValue_config_duplex() {       
        List values = super.getPropertyValues("config_duplex");

        if(values == null) {
            return null;
        }

        return (String)values.get(0);
    }


    /**
     * Sets the <code>config_duplex</code> property for EthernetPort
     *
     * <p>The <code>EthernetPort config_duplex</code> property is a Enum property 
     * which indicates a incoming packet transmit configuration 
     * to support communication with the hypervisor (e.g. full, 
     * half or auto).</p>
     *
     * @param config_duplex config_duplex value to set.
     * @throws ValidationException Is thrown when a validation error occurs.
     */
    public void setPropValue_config_duplex(final String config_duplex) throws ValidationException {

        // CONFIG_DUPLEX_EnumValues has the same contents as the duplex list but is a separate
        // object, checked with the same exact, case-sensitive match.
        if(validateInSetters() && !CONFIG_DUPLEX_EnumValues.contains(config_duplex)) {
            throw new ValidationException(config_duplex + " is not a valid value " +
                        "for property 'config_duplex'. Valid values include " + CONFIG_DUPLEX_EnumValues + ".");
        }


        // Remove the old value
        super.removeProperty("config_duplex");

        // Add the new value
        super.addPropertyValue("config_duplex", config_duplex);
    }


    /**
     * @see com.ibm.p2v.csdml.data.SystemObject#validate(Set, ValidationException)
     */
    @Override
    public void validate(Set validatedElements, ValidationException vexcp) {
        // Validate Reference: physicalPort
        if(!validatedElements.contains("r-Hardware:EthernetPortphysicalPort")) {

            // This is the same lookup as in the getter: references in the hardware EthernetPort
            // category, then filtered by refType. A null list counts as zero.
            List refs = super.getRefs(com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort.CATEGORY, TYPE);
            int count1 = 0;
            for(int i=0; refs != null && i < refs.size(); i++) {
                Reference ref = (Reference)refs.get(i);
                if(ref.get_refType().equals("physicalPort"))
                    count1++;
            }

            // Problems are recorded in vexcp rather than thrown, so validation continues and all
            // messages are collected. Zero references is accepted, since no minimum is checked.
            // The getter returns only the first match, so a second reference shows up only through
            // this message.
            if(count1 > 1) {
                vexcp.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:EthernetPort refType=physicalPort has been exceeded.");
            }

            // The key is added after the count whatever the result, so within one validation pass
            // this reference is checked once, even when several classes in the chain reach it.
            validatedElements.add("r-Hardware:EthernetPortphysicalPort");
        }


        // Validate Property: duplex
        if(!validatedElements.contains("p-duplex")) {

            List values = super.getPropertyValues("duplex");

            // An absent property is allowed, because the minimum only applies once the property
            // exists. A property that is present with a null or empty list fails here. Two or more
            // values fail the maximum check that follows.
            if(super.containsProperty("duplex") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property duplex has not been met.");
            }
            if(super.containsProperty("duplex") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property duplex has been exceeded.");
            }

            // Every stored value is compared with the enum list, not just the first one the getter
            // returns. A bad second value is therefore reported alongside the MaxValues message.
            for(int i=0; values != null && i < values.size(); i++) {
                if(!DUPLEX_EnumValues.contains(values.get(i))) {
                    vexcp.addExceptionMessage(this, "Value for property 'duplex' is not in Enum list: " + values.get(i));
                }
            }

            validatedElements.add("p-duplex");
        }


        // Validate Property: config_connection_speed
        if(!validatedElements.contains("p-config_connection_speed")) {

            List values = super.getPropertyValues("config_connection_speed");

            if(super.containsProperty("config_connection_speed") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property config_connection_speed has not been met.");
            }
            if(super.containsProperty("config_connection_speed") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property config_connection_speed has been exceeded.");
            }

            for(int i=0; values != null && i < values.size(); i++) {
                if(!CONFIG_CONNECTION_SPEED_EnumValues.contains(values.get(i))) {
                    vexcp.addExceptionMessage(this, "Value for property 'config_connection_speed' is not in Enum list: " + values.get(i));
                }
            }

            validatedElements.add("p-config_connection_speed");
        }


        // Validate Property: macAddress
        if(!validatedElements.contains("p-macAddress")) {

            // macAddress, location_code and portName have no enum list, so only the number of
            // values is checked. Their setters likewise store any value without a check.
            List values = super.getPropertyValues("macAddress");

            if(super.containsProperty("macAddress") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property macAddress has not been met.");
            }
            if(super.containsProperty("macAddress") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property macAddress has been exceeded.");
            }

            validatedElements.add("p-macAddress");
        }


        // Validate Property: connection_speed
        if(!validatedElements.contains("p-connection_speed")) {

            List values = super.getPropertyValues("connection_speed");

            if(super.containsProperty("connection_speed") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property connection_speed has not been met.");
            }
            if(super.containsProperty("connection_speed") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property connection_speed has been exceeded.");
            }

            for(int i=0; values != null && i < values.size(); i++) {
                if(!CONNECTION_SPEED_EnumValues.contains(values.get(i))) {
                    vexcp.addExceptionMessage(this, "Value for property 'connection_speed' is not in Enum list: " + values.get(i));
                }
            }

            validatedElements.add("p-connection_speed");
        }


        // Validate Property: location_code
        if(!validatedElements.contains("p-location_code")) {

            List values = super.getPropertyValues("location_code");

            if(super.containsProperty("location_code") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property location_code has not been met.");
            }
            if(super.containsProperty("location_code") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property location_code has been exceeded.");
            }

            validatedElements.add("p-location_code");
        }


        // Validate Property: maximum_receiving_packet_size
        if(!validatedElements.contains("p-maximum_receiving_packet_size")) {

            List values = super.getPropertyValues("maximum_receiving_packet_size");

            if(super.containsProperty("maximum_receiving_packet_size") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property maximum_receiving_packet_size has not been met.");
            }
            if(super.containsProperty("maximum_receiving_packet_size") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property maximum_receiving_packet_size has been exceeded.");
            }

            for(int i=0; values != null && i < values.size(); i++) {
                if(!MAXIMUM_RECEIVING_PACKET_SIZE_EnumValues.contains(values.get(i))) {
                    vexcp.addExceptionMessage(this, "Value for property 'maximum_receiving_packet_size' is not in Enum list: " + values.get(i));
                }
            }

            validatedElements.add("p-maximum_receiving_packet_size");
        }


        // Validate Property: flow_control
        if(!validatedElements.contains("p-flow_control")) {

            List values = super.getPropertyValues("flow_control");

            if(super.containsProperty("flow_control") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property flow_control has not been met.");
            }
            if(super.containsProperty("flow_control") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property flow_control has been exceeded.");
            }

            for(int i=0; values != null && i < values.size(); i++) {
                if(!FLOW_CONTROL_EnumValues.contains(values.get(i))) {
                    vexcp.addExceptionMessage(this, "Value for property 'flow_control' is not in Enum list: " + values.get(i));
                }
            }

            validatedElements.add("p-flow_control");
        }


        // Validate Property: portName
        if(!validatedElements.contains("p-portName")) {

            List values = super.getPropertyValues("portName");

            if(super.containsProperty("portName") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property portName has not been met.");
            }
            if(super.containsProperty("portName") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property portName has been exceeded.");
            }

            validatedElements.add("p-portName");
        }


        // Validate Property: config_duplex
        if(!validatedElements.contains("p-config_duplex")) {

            List values = super.getPropertyValues("config_duplex");

            if(super.containsProperty("config_duplex") && (values == null || values.size() < 1)) {
                vexcp.addExceptionMessage(this, "MinValues[1] for Property config_duplex has not been met.");
            }
            if(super.containsProperty("config_duplex") && (values != null && values.size() > 1)) {
                vexcp.addExceptionMessage(this, "MaxValues[1] for Property config_duplex has been exceeded.");
            }

            for(int i=0; values != null && i < values.size(); i++) {
                if(!CONFIG_DUPLEX_EnumValues.contains(values.get(i))) {
                    vexcp.addExceptionMessage(this, "Value for property 'config_duplex' is not in Enum list: " + values.get(i));
                }
            }

            validatedElements.add("p-config_duplex");
        }


        // Validate Parent
        if(super.getParent() == null) {
            // This check has no key in validatedElements, so it adds its message on every call
            // that reaches it.
            vexcp.addExceptionMessage(this, "Parent is null.");
        }

        // The superclass runs last and gets the same set, so the keys added above stop it from
        // checking these elements again. A subclass that does its own checks first and then calls
        // this method can add the same keys, and the matching blocks here are then skipped.
        super.validate(validatedElements, vexcp);
    }


}
