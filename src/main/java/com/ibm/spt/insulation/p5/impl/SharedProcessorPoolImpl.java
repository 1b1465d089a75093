package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SharedProcessorPoolSetter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Vector;

/**
 * <p>Implementation of the InsulationObject interface known as SharedProcessorPool </p>
 */

public class SharedProcessorPoolImpl extends AbstractInsulationObject implements SharedProcessorPoolSetter{

	//Properties for this insulation object type.
	protected static final SingleProperty ID = generateProperty(SharedProcessorPoolImpl.class, "ID", Integer.class, true);
	protected static final SingleProperty NAME = generateProperty(SharedProcessorPoolImpl.class, "NAME", String.class, false);
	protected static final SingleProperty RESERVED_CAP = generateProperty(SharedProcessorPoolImpl.class, "RESERVED_CAP", Float.class, false);
	protected static final SingleProperty MAX_CAP = generateProperty(SharedProcessorPoolImpl.class, "MAX_CAP", Integer.class, false);
	public static final SingleProperty SYSTEM = generateProperty(SharedProcessorPoolImpl.class, "SYSTEM", P5System.class, true, false);
	public static final ListProperty PARTITIONS = generateListProperty(SharedProcessorPoolImpl.class, "PARTITIONS", PartitionImpl.class, true, false);
	
	
	private static final Property[] PROPS = { ID, NAME, RESERVED_CAP, MAX_CAP, SYSTEM, PARTITIONS};
	
	
	/**
	 * Create a shared proc pool with the given ID, a name derived from the ID and default values.
	 * No parent system is set.
	 */
	public SharedProcessorPoolImpl(Integer nID){
		// The ID must be 0 to 63, or IllegalArgumentException is thrown. A null ID throws when it
		// is unboxed.
		super(PROPS);
		int theID = nID.intValue();
		
		if((theID < 0) || (theID > 63)){
				throw new IllegalArgumentException("Bad Shared Processor Pool ID (" + theID + "), " +
						"values must be between 0 and 63.");
		}else{		
			setID(theID);	//set the id for this first, so we know it before we set the name.
			if(theID == 0){
				// The NoCheck setters are needed because checkRange rejects every change once the
				// ID is 0.
				setNameNoCheck("DefaultPool");
			}else{
				// IDs below 10 get a leading zero: 7 gives "SharedPool07" and 12 gives
				// "SharedPool12".
				setNameNoCheck("SharedPool" + ((theID < 10) ? ("0") : ("")) + theID);
			}
			setReservedCapacityNoCheck(new Float(0.0f));
			// 1 is the smallest maximum capacity that checkRange accepts.
			setMaximumCapacityNoCheck(1);
			setSystem(null);
			setPartitions(null);
		}
	}
	
	
	/**
	 * The ID is the system's ID, then "|", then the pool ID. With no system, pool 5 gives "|5".
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		P5System p5 = this.getSystem();
		String sysID;
		if (p5 != null) {
			sysID = ((P5SystemImpl)(p5)).getStringID(type, excludedProperties);
		} else {
			sysID = "";
		}
		String myID = this.getIDString();
		
		return (sysID + "|" + myID);
	}
	
	
	
	/**
	 * Create an empty shared proc pool.  Used internally by newInstance()
	 */
	private SharedProcessorPoolImpl(){
		super(PROPS);
	}
	
	/**
	 * Get a new InsulationObject to implement this interface, and call the "setObject" method to perform "deep" copies.
	 * 
	 * @return a new object to implement SharedProcessorPoolSetter
	 */
	protected SharedProcessorPoolImpl newInstance(){
		return new SharedProcessorPoolImpl();
	}
	
	/**
	 * Get the parent of this shared proc pool.
	 * @return Parent System of the pool.
	 */
	public com.ibm.spt.insulation.System getParentSystem(){
		return getSystem();
	}

	
	/**
	 * This method returns whether or not the name specified is valid.
	 * Rules:
	 *   - can be 0 > n <= 14 chars
	 *   - can contains number, letters or any of the following special chars " ,./;:~@#^-_=+{}"
	 *     notice leading space included.
	 * 
	 * @param name
	 * @return true if valid,  false otherwise
	 */
	public static boolean validateName(String name){
		// A valid name has 1 to 14 characters, each a letter, a digit or one of SpecialNameChars.
		// For example "Pool_A 1" is valid, and "" or a 15-character name is not.
		if((name == null) || (name.length() == 0) || (name.length() > 14))
			return false;
		for( int i=0; i<name.length(); i++ ) {
        	char testchar = name.charAt(i);
        	if((testchar < 'A' || testchar > 'Z') &&
        	   (testchar < 'a' || testchar > 'z') &&
        	   (testchar < '0' || testchar > '9') &&
        	   (SpecialNameChars.indexOf(testchar) == -1))
        		return false;
		}
		return true;
	}
	
	/**
	 * Special characters accepted in a pool name.
	 * Note we lead with a space character which is also accepted.
	 */
	private static String SpecialNameChars = " ,./;:~@#^-_=+{}";
	
	/**
	 * Check the value range of the inputted value to make sure that it is okay.
	 * Checks for validly named object and a parent sys to check against.
	 * Default pool can't be modified.
	 * 
	 * @param f
	 * @param newVal
	 * @return true if the value is okay, false otherwise.
	 */
	protected boolean checkRange(Property f, Object newVal){
		
		// This applies to every property, so no checked setter can change the default pool.
		if (this.getID() == 0) { //if this is the default pool
			return false;  // can't be modified
		}
				
		if(f == NAME){
			String nName = (String)newVal;
			if(nName == null){
				return false;
			}else if(getName().equals(nName)){
				return true;
			}else if(!validateName(nName)){
				return false;
			}else{
				// Names are unique only when a parent system exists. A pool without one skips this
				// check.
				if((getParentSystem() != null) && (((P5System)getParentSystem()).getSharedProcessorPool(nName) != null) ){	//make sure no other pool has the same name.
					return false;
				}
			}
		}else if(f == RESERVED_CAP){
			if(((Float)newVal).floatValue() < 0.0d){	//can't have negative capacity
				return false;
			}
		}else if(f == MAX_CAP){
			if(((Integer)newVal).intValue() < 1){	//this value can't be less than 1
				return false;
			}
		}
		return true;
	}
	
	protected void postSet(Property f, Object newVal){
		if(f == RESERVED_CAP){
			//check to make sure the precision of the value is down to hundredths, if not reset.
			Float nVal = (Float)newVal;
			// Truncates toward zero to hundredths: 1.257 becomes 1.25 and is set again, while 0.5
			// stays as it is. The second set goes through setValue, so checkRange applies to it.
			float val = new BigDecimal(nVal.toString()).setScale(2, RoundingMode.DOWN).floatValue();
			if(Math.abs(val - nVal.floatValue()) >= 0.000001d){
				setReservedCapacity(val);
			}
		}
	}
	
	/**
	 * Get the ID of this shared processor pool.
	 * 
	 * @return ID of the pool
	 */
	public int getID(){
		// Unboxing here requires an ID. getIDString is the variant that tolerates a missing one.
		return (Integer)getValue(ID);
	}
	
	/**
	 * Set the ID of this shared processor pool.
	 * NOTE: Will be set once upon creation and never changed.
	 * 
	 * @param nID
	 */
	protected void setID(int nID){
		setInternal(ID, nID);
	}
	
	/**
	 * Get the sharedProc pool id.
	 * @return pool ID
	 */
	private Integer getIDAsInteger(){
		return (Integer)getValue(ID);
	}
	
	public String getIDString(){
		Integer id = getIDAsInteger();
		return id == null? "" : id.toString();
	}

	
	/**
	 * Get the name of this shared processor pool.
	 * 
	 * @return Name of the pool
	 */
	public String getName(){
		return (String)getValue(NAME);
	}
	
	/**
	 * Set the name of this shared processor pool.
	 * @param nName
	 */
	public void setName(String nName){
		setValue(NAME, nName);
	}
	
	/**
	 * Set name without bounds checking, just sets the value.  Should only happen on initial creation, or
	 * some kind of xml load maybe.
	 */
	public void setNameNoCheck(String nName){
		setInternal(NAME, nName);
	}
	
	/**
	 * Get reserver cpu capacity to set for this shared processor  pool.
	 * 
	 * @return reserved cpu capacity
	 */
	public float getReservedCapacity(){
		return ((Float)getValue(RESERVED_CAP)).floatValue();
	}
	
	/**
	 * Set reserver cpu capacity to set for this shared processor  pool.
	 * @param nResv reserved cpu capacity
	 */
	public void setReservedCapacity(float nResv){
		setValue(RESERVED_CAP, new Float(nResv));
	}
	
	/**
	 * Set reserver cpu capacity to set for this shared processor  pool.
	 * @param nResv reserved cpu capacity
	 */
	public void setReservedCapacity(Float nResv) {
		setValue(RESERVED_CAP, nResv);
	}
	
	/**
	 * Set reserved capacity without any checking, used only for initial loading.
	 * @param nResv2 new reserved capacity value
	 */
	public void setReservedCapacityNoCheck(Float nResv2) {
		setInternal(RESERVED_CAP, nResv2);
	}
	
	/**
	 * Get max cpu capacity of this shared processor  pool.
	 * @return max cpu capacity
	 */
	public int getMaximumCapacity(){
		return ((Integer)getValue(MAX_CAP)).intValue();
	}
	
	/**
	 * Set max cpu capacity of this shared processor  pool.
	 * @param nMax max cpu capacity
	 */
	public void setMaximumCapacity(int nMax){
		setValue(MAX_CAP, nMax);
	}
	
	public void setMaximumCapacityNoCheck(int nMax) {
		setInternal(MAX_CAP,nMax);
	}
	
	/**
	 * Return the system that this processor pool is in.
	 * @return sys containing this SPP
	 */
	public P5System getSystem(){
		return (P5System)getValue(SYSTEM);
	}
	
	/**
	 * Set the parent system for this SharedProcessorPool.  This should be called once on
	 * creation always, only by the creator, and once it's set it should not be changed, which is why
	 * we do not do anything fancy with references in this method.
	 */
	public void setSystem(P5System pSys){
		super.setInternal(SYSTEM, pSys);
	}

	public List<Partition> getPartitions() {
		return getValues(PARTITIONS);
	}
	
	private void setPartitions(List<Partition> p) {
		setInternal(PARTITIONS, p);
	}
	
	/**
	 * The list is created on the first add. Duplicates are not checked, so adding the same
	 * partition twice stores it twice.
	 */
	public void addPartitionRef(Partition par) {
		List<Partition> pars = getPartitions();
		if (pars == null) {
			pars = new Vector<Partition>();
			
			setPartitions(pars);
		}
		pars.add(par);
	}
	
	public void removePartitionRef(Partition par) {
		List<Partition> pars = getPartitions();
		if (pars != null) {
			// List.remove removes only the first matching entry. Removing a partition that is not
			// listed does nothing.
			pars.remove(par);
		}
	}
}
