package com.ibm.as400.itsc.lparvalidater.datamodel;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a list of the different types of configuration objects.  The constants are registered
 * by name so they can be looked up with lookupByName.
 */
public class DataModelNames {
    /**
     * This must come before the constants because static initializers run in textual order.
     * Otherwise the constructors below would put into a null map.
     */
    private static final Map<String, DataModelNames> constants = new HashMap<String, DataModelNames>();
    
    /** the virtual disk name of the object */
    public final static DataModelNames VIRTUAL_DISK = new DataModelNames("com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk");
    /** the virtual ethernet name of the object */
    public final static DataModelNames VIRTUAL_ETHERNET = new DataModelNames("com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet");
    /** the virtual fibre name of the object */
    public final static DataModelNames VIRTUAL_FIBER = new DataModelNames("com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre");
    /** the virtual serial name of the object */
    public final static DataModelNames VIRTUAL_SERIAL = new DataModelNames("com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial");
    /** the virtual slot group name of the object */
    public final static DataModelNames VIRTUAL_SLOT_GROUP= new DataModelNames("com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup");
    
    /** the name this object */
    private final String iDataModelName;

    /** hidden constructor for pseudo-enum pattern */
    private DataModelNames() {
    	// The final field must be assigned for this to compile. This constructor always throws.
    	iDataModelName=null;
        throw new UnsupportedOperationException("Default private construstor of class DataModelNames should never be used.");
    }

    /**
     * Constructor for DataModelNames.
     */
    private DataModelNames(final String name) {
        super();
        iDataModelName = name;
        // Each constant registers itself so that lookupByName can find it. A repeated name would
        // replace the earlier entry in the map.
        constants.put(name, this);
    }

    /**
     * Accessor method for DataModelName.
     * @return String the name of this object
     */
    public String getName() {
        return iDataModelName;
    }

    /**
     * The hash is taken from the name, while equality stays identity. The two agree because each
     * name is created once, by the private constructor.
     */
    public int hashCode() {
        return getName().hashCode();
    }

    public boolean equals(final Object object) {
        return super.equals(object);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("DataModelNames").append("@").append(this.getName());
        return buf.toString();
    }


    /**
     * gets a datamodelnames object by its name
     * @param name the name of the object
     * @return the DataModelNames object
     */
    public static DataModelNames lookupByName(final String name) {
        // An unknown name raises IllegalArgumentException rather than returning null.
        if (constants.containsKey(name) == false) {
            throw new IllegalArgumentException("Wrong argument " + name);
        }
        return constants.get(name);
    }
}
