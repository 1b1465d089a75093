package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.I5OSInstallationLocationSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualFibre;

import java.util.List;

/**
 * Holds at most one installation location at a time: a slot, a virtual SCSI disk or a virtual
 * fibre. TYPE names which one is in use.
 */
public abstract class AbstractI5OSInstallationLocation	extends		AbstractInsulationObject
														implements	I5OSInstallationLocationSetter {
	
	
	/**
	 * SLOT: this is a property, for each <code>I5OSInstallationLocation</code>, 
	 * representing a slot.  A <code>Slot</code> instance is stored in 
	 * this property.
	 * DEFAULT: null
	 * [type: SINGLE, not hidden, settable] 
	 */
	protected static final SingleProperty SLOT = 
		generateProperty(AbstractI5OSInstallationLocation.class, "SLOT", Slot.class, false, false);

	/**
	 * VIRTUAL_SCSI_CONNECTION: this is a property, for each <code>I5OSInstallationLocation</code>,
	 * representing a virtual SCSI connection.  A <code>VirtualDisk</code> instance is stored in
	 * this property.
	 * DEFAULT: null 
	 * [type: SINGLE, not hidden, settable]
	 */
	protected static final SingleProperty VIRTUAL_SCSI_CONNECTION = 
		generateProperty(AbstractI5OSInstallationLocation.class, "VIRTUAL_SCSI_CONNECTION", VirtualDisk.class, false, false);

	/**
	 * VIRTUAL_FIBRE_CONNECTION: this is a property, for each <code>I5OSInstallationLocation</code>,
	 * representing a virtual Fibre connection.  A <code>VirtualFibre</code> instance is stored in
	 * this property.
	 * DEFAULT: null 
	 * [type: SINGLE, not hidden, settable]
	 */
	protected static final SingleProperty VIRTUAL_FIBRE_CONNECTION = 
		generateProperty(AbstractI5OSInstallationLocation.class, "VIRTUAL_FIBRE_CONNECTION", VirtualFibre.class, false, false);

	/**
	 * TYPE: this is a property, for each <code>I5OSInstallationLocation</code>, 
	 * representing the type of the I5OS installation location represented.  There are 
	 * three possible types; slot, virtual SCSI, and virtual Fibre.
	 * DEFAULT: null
	 * [type: SINGLE, not hidden, settable] 
	 */
	protected static final SingleProperty TYPE = 
		generateProperty(AbstractI5OSInstallationLocation.class, "TYPE", String.class, false);
        
	/**
     * PARTITION: this is a property, for each <code>I5OSInstallationLocation</code>, which
     * represents the partition of this installation location.
     * DEFAULT: null
     * [type: SINGLE, not hidden, settable]
     */
    public static final SingleProperty PARTITION = 
        generateProperty(AbstractI5OSInstallationLocation.class, "PARTITION", Partition.class, false, false);

    
	
	/**
	 * Constructor for this object.
	 */
	protected AbstractI5OSInstallationLocation(Property[] props){
		// No location is set here, so TYPE keeps its default until one of the three location
		// setters runs.
		super(props);
	}

	/**
	 * Creates an I5OS installation location on a slot.
	 * @param s <code>Slot</code> which represents the installation location.
	 * @param props Static list of properties known to this <code>AbstractInsulationObject</code>.
	 */
	AbstractI5OSInstallationLocation(Slot s, Property[] props){
		super(props);
		setSlot(s);
	}

	/**
	 * Creates an I5OS installation location on a virtual SCSI connection.
	 * @param v <code>VirtualDisk</code> which represents the installation location.
	 * @param props Static list of properties known to this <code>AbstractInsulationObject</code>.
	 */
	AbstractI5OSInstallationLocation(VirtualDisk v, Property[] props){
		super(props);
		setVirtualSCSIConnection(v);
	}

	/**
	 * Creates an I5OS installation location on a virtual Fibre connection.
	 * @param v <code>VirtualFibre</code> which represents the installation location.
	 * @param props Static list of properties known to this <code>AbstractInsulationObject</code>.
	 */
	AbstractI5OSInstallationLocation(VirtualFibre v, Property[] props){
		super(props);
		setVirtualFibreConnection(v);
	}

	/**
	 * Creates an I5OS installation location.
	 * @param o Instance of a <code>Slot</code>, a <code>VirtualDisk</code>,
	 * or a <code>VirtualFibre</code> corresponding to the type of I5OS installation
	 * location being created.
	 * @param props Static list of properties known to this <code>AbstractInsulationObject</code>.
	 */
	AbstractI5OSInstallationLocation(InsulationObject o, Property[] props){		 
		super(props);
		// A null o reaches the final branch and fails with NullPointerException from o.getClass(),
		// not with IllegalArgumentException.
		if (o instanceof Slot){
			setSlot((Slot)o);
		}else if (o instanceof VirtualDisk){
			setVirtualSCSIConnection((VirtualDisk)o);
		}else if (o instanceof VirtualFibre){
			setVirtualFibreConnection((VirtualFibre)o);
		}else{
			throw new IllegalArgumentException("Object of type " + o.getClass() + " is not a valid i5/OS installation location type.");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.impl.AbstractInsulationObject#checkRange(com.ibm.spt.insulation.impl.Property, java.lang.Object)
	 */
	protected boolean checkRange(Property p, Object newValue){
		// Setting any location to a non-null value clears the other two and records the matching
		// TYPE, so only one location stays set. Setting a location to null leaves the others and
		// TYPE unchanged. The value is always accepted.
		if (newValue != null){
			if (SLOT == p){
				setInternal(VIRTUAL_SCSI_CONNECTION, null);
				setInternal(VIRTUAL_FIBRE_CONNECTION, null);
				// These TYPE strings must match the literals tested in isSlotType,
				// isVirtualSCSIConnectionType and isVirtualFibreConnectionType.
				setInternal(TYPE, "Slot");
			}else if (VIRTUAL_SCSI_CONNECTION == p){
				setInternal(SLOT, null);
				setInternal(VIRTUAL_FIBRE_CONNECTION, null);
				setInternal(TYPE, "VirtualSCSIConnection");
			}else if (VIRTUAL_FIBRE_CONNECTION == p){
				setInternal(SLOT, null);
				setInternal(VIRTUAL_SCSI_CONNECTION, null);
				setInternal(TYPE, "VirtualFibreConnection");
			}			
		}
		return true;
	}	
	
	/**
	 * Creates a new instance of an <code>I5OSInstallationLocation.</code>
	 * @return New instance.
	 */
	protected abstract AbstractI5OSInstallationLocation newInstance();

	/**
	 * Gets the <code>InsulationObject</code> which represents the I5OS installation
	 * location.
	 * @return Instance of the <code>InsulationObject</code>
	 */
	public InsulationObject getI5OSInstallationLocationInsulationObject(){
		// Checks in the order slot, then virtual SCSI, then virtual fibre. The first non-null
		// value wins, and the result is null when none is set.
		InsulationObject retn = null;
		
		// obtain the insulation object which represents the i5OS
		// installation location 
		Slot slot = getSlot();
		VirtualDisk virtualSCSIConnection = getVirtualSCSIConnection();
		VirtualFibre virtualFibreConnection = getVirtualFibreConnection();

		if (slot != null){
			retn = slot; 
		}
		if (retn == null && virtualSCSIConnection != null){
			retn = virtualSCSIConnection;
		}			
		if (retn == null && virtualFibreConnection != null){
			retn = virtualFibreConnection;
		}
		
		return retn;
	}

    /**
     * Indicates if this object represents a slot.
     * @return <code>true</code> if the type is <code>Slot</code>; <code>false</code>
     * otherwise.
     */
    public boolean isSlotType(){
    	// Throws NullPointerException while TYPE is unset, as do the other two type tests.
    	return getType().equals("Slot");
    }
    
    
    /**
     * Indicates if this object represents a virtual SCSI connection.
     * @return <code>true</code> if the type is <code>VirtualSCSIConnection</code>; <code>false</code>
     * otherwise.
     */
    public boolean isVirtualSCSIConnectionType(){
    	return getType().equals("VirtualSCSIConnection");
    }
    
    /**
     * Indicates if this object represents a virtual Fibre connection.
     * @return <code>true</code> if the type is <code>VirtualFibreConnection</code>; <code>false</code>
     * otherwise.
     */
    public boolean isVirtualFibreConnectionType(){
    	return getType().equals("VirtualFibreConnection");
    }
	
	/**
	 * Used to get the <code>System</code> object to which this object belongs.
	 * @return <code>System</code> which either the parent of the parent of this one, or 
	 * <code>null</code> if there is no parent System or any of its parents.
	 */
	public com.ibm.spt.insulation.System getParentSystem(){
		// Branches on TYPE, not on which location is stored. If TYPE names a location that was
		// later set to null, the call throws NullPointerException. When TYPE matches none of the
		// three, the result is null.
		if (isSlotType()){
			return getSlot().getParentSystem();
		}else if (isVirtualSCSIConnectionType()){
			return getVirtualSCSIConnection().getParentSystem();
		}else if (isVirtualFibreConnectionType()){
			return getVirtualFibreConnection().getParentSystem();
		}
		return null;
	}

    /* (non-Javadoc)
     * @see com.ibm.spt.insulation.impl.AbstractInsulationObject#getStringID(int, java.util.List)
     */
	public String getStringID(int type, List<? extends Property> excludedProperties){
		// The string ID is the class name of the location type followed by the location's own string ID.
		if ((isSlotType()) && getSlot() != null){
				// For a slot whose own ID is "S", this gives Slot's fully qualified class name
				// followed by ":S". The stored location must be the matching Impl class for the
				// cast.
				return (Slot.class.getName() + ":" + ((SlotImpl)getSlot()).getStringID(type, excludedProperties));

		}else if ((isVirtualSCSIConnectionType()) && getVirtualSCSIConnection() != null){
			return (VirtualDisk.class.getName() + ":" + ((VirtualDiskImpl)getVirtualSCSIConnection()).getStringID(type, excludedProperties));
			
		}else if ((isVirtualFibreConnectionType()) && getVirtualFibreConnection() != null){
			return (VirtualFibre.class.getName() + ":" + ((VirtualFibreImpl)getVirtualFibreConnection()).getStringID(type, excludedProperties));
		}
		// The result is empty when TYPE matches no branch or the matching location is null.
		return "";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return "[I5OSInstallationLocation;slot=" + getSlot() + ";virtualscsi=" + getVirtualSCSIConnection() + ";virtualfibre=" + getVirtualFibreConnection() + "]";
	}

    /**
     * Gets the slot which represents the installation location.
     * @return Slot 
     */
    public Slot getSlot(){
    	return (Slot)getValue(SLOT);
    }

    /**
     * Sets the slot which represents the installation location.
     * @param s Slot.
     */
    public void setSlot(Slot s){
    	setValue(SLOT, s);
    }
    
    /**
     * Gets the virtual disk of the virtual SCSI connection which represents the installation location.
     * @return Virtual disk
     */
    public VirtualDisk getVirtualSCSIConnection(){
    	return (VirtualDisk)getValue(VIRTUAL_SCSI_CONNECTION);
    }

    /**
     * Sets the virtual disk of the virtual SCSI connection which represents the installation location.
     * @param v Virtual disk
     */
    public void setVirtualSCSIConnection(VirtualDisk v){
    	setValue(VIRTUAL_SCSI_CONNECTION, v);
    }

    /**
     * Gets the virtual fibre connection which represents the installation location.
     * @return Virtual fibre connection
     */
    public VirtualFibre getVirtualFibreConnection(){
    	return (VirtualFibre)getValue(VIRTUAL_FIBRE_CONNECTION);
    }

    /** 
     * Sets the virtual fibre connection which represents the installation location.
     * @param v Virtual fibre connection
     */
    public void setVirtualFibreConnection(VirtualFibre v){
    	setValue(VIRTUAL_FIBRE_CONNECTION, v);
    }

    /**
     * Gets the I5OS installation location type.
     * @return Type
     */
    public String getType(){
    	return getValueAsString(TYPE);
    }

    /**
     * Sets the I5OS installation location type.
     * @param type Type
     */
    public void setType(String type){
    	// Setting TYPE directly can make it disagree with the stored location. getParentSystem,
    	// getStringID and the type tests all follow TYPE.
    	setValue(TYPE, type);
    }
    
    /**
     * Gets the partition
     */
    public Partition getPartition() {
        return (Partition)getValue(PARTITION);
    }


    /**
     * Sets the partition
     * @param v the partition
     */
    public void setPartition(Partition v){
        // The partition is independent of the location, and checkRange never clears it.
        setValue(PARTITION,v);
    }
}
