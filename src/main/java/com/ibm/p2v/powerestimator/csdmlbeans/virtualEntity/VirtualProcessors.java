/*
 * Models a virtual-processor entity held in a DataStore, with three single-valued Integer
 * properties (desired, max, min) stored in the property lists kept by VirtualEntity. Each getter
 * reads the first element of the named list, and each setter replaces the whole list with one
 * value. validate checks that every property is present with exactly one value and records each
 * checked property in the shared validated set, so a repeated pass skips it. It then reports a
 * null parent and hands the same set and error collector to VirtualEntity.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class VirtualProcessors extends VirtualEntity {


    //******************************************************************

    /**
     * 
     * @return The copyright
     */
    protected static String copyright() {
    	return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n";
    }
    
    //******************************************************************
                    
	public static final String TYPE = "VirtualProcessors";

	//******************************************************************
	// CONSTRUCTORS
	//******************************************************************

	/**
	 * @param ds The data store.
	 * @throws ValidationException If validation fails.
	 */
	public VirtualProcessors( DataStore ds ) throws ValidationException {
		// Takes a fresh id from the store's id generator, so each entity built this way gets the
		// next id instead of one the caller chooses.
		super( ds, VirtualProcessors.TYPE, ds.getIdGen().getNextId() );

	}

	//------------------------------------------------------------------
	/**
	 * @param ds The data store.
	 * @param id The id to use.
	 * @throws ValidationException If validation fails.
	 */
	public VirtualProcessors( DataStore ds, final String id ) throws ValidationException {
		super( ds, VirtualProcessors.TYPE, id );

	}

	//------------------------------------------------------------------
	/**
	 * @param ds The data store.
	 * @param id_tag The entity type.
	 * @param id The id to use.
	 * @throws ValidationException If validation fails.
	 */
	VirtualProcessors( DataStore ds, final String id_tag, final String id ) throws ValidationException {
		// Package-private, so code in this package can build the entity under a type tag other
		// than TYPE while reusing the same accessors and validation.
		super( ds, id_tag, id );

	}

	//******************************************************************
	// PROPERTY: desired  --> java.lang.Integer
	//******************************************************************

		public Integer getPropValue_desired() {
			List values = super.getPropertyValues( "desired" );
	
			// A null list means desired was never set, so the getter returns null and callers must
			// handle an absent value.
			if( values == null )
				return null;
			
	        // Only the first value is read, and validate reports an error when more than one is
	        // stored.
	        return (Integer) values.get( 0 );
		
		}
		//------------------------------------------------------------------
        public void setPropValue_desired( Integer newVal ) throws ValidationException {
		    // Removing first leaves newVal as the only value of desired, so validate sees a list
		    // of size one and raises none of its three errors for this property.
		    super.removeProperty( "desired" );
		    super.addPropertyValue( "desired", newVal );
        }
		//------------------------------------------------------------------

	//******************************************************************
	// PROPERTY: max  --> java.lang.Integer
	//******************************************************************

		public Integer getPropValue_max() {
			List values = super.getPropertyValues( "max" );
	
			if( values == null )
				return null;
			
	        return (Integer) values.get( 0 );
		
		}
		//------------------------------------------------------------------
        public void setPropValue_max( Integer newVal ) throws ValidationException {
		    // Same remove-then-add order as setPropValue_desired, which keeps max single-valued.
		    super.removeProperty( "max" );
		    super.addPropertyValue( "max", newVal );
        }
		//------------------------------------------------------------------

	//******************************************************************
	// PROPERTY: min  --> java.lang.Integer
	//******************************************************************

		public Integer getPropValue_min() {
			List values = super.getPropertyValues( "min" );
	
			if( values == null )
				return null;
			
	        return (Integer) values.get( 0 );
		
		}
		//------------------------------------------------------------------
        public void setPropValue_min( Integer newVal ) throws ValidationException {
		    super.removeProperty( "min" );
		    super.addPropertyValue( "min", newVal );
        }
		//------------------------------------------------------------------

		//------------------------------------------------------------------
        @Override
        public void validate(final Set validated, final ValidationException errors) {
        		// valueList is reassigned before each property's checks, so no list carries over
        		// from one block to the next.
        		List valueList = null;

        		// Once a "p-" key is in the caller's set, later calls that use that set skip this
        		// property and add no duplicate messages.
        		if( !validated.contains("p-desired") ) 
        		{
        			valueList = super.getPropertyValues( "desired" );
			if( !super.containsProperty( "desired" ) )
				errors.addExceptionMessage( this, "MinOccurs[1] for Property desired has not been met." );
        			
			// Example: if desired exists but its list is null or empty, the first check passes and
			// this one reports MinValues. A list of two values passes this check and trips the
			// MaxValues check below.
			if( super.containsProperty( "desired" ) && ( valueList == null || valueList.size() < 1 ) )
				errors.addExceptionMessage( this, "MinValues[1] for Property desired has not been met." );
					        			
			if( super.containsProperty( "desired" ) && valueList != null && valueList.size() > 1 )
				errors.addExceptionMessage( this, "MaxValues[1] for Property desired has been exceeded." );
        			
        			// The key is added even when errors were reported, so a failing property is
        			// reported only once per validated set.
        			validated.add( "p-desired" );
        		}
        			
        		if( !validated.contains("p-max") ) 
        		{
        			valueList = super.getPropertyValues( "max" );
			if( !super.containsProperty( "max" ) )
				errors.addExceptionMessage( this, "MinOccurs[1] for Property max has not been met." );
        			
			if( super.containsProperty( "max" ) && ( valueList == null || valueList.size() < 1 ) )
				errors.addExceptionMessage( this, "MinValues[1] for Property max has not been met." );
					        			
			if( super.containsProperty( "max" ) && valueList != null && valueList.size() > 1 )
				errors.addExceptionMessage( this, "MaxValues[1] for Property max has been exceeded." );
        			
        			validated.add( "p-max" );
        		}
        			
        		if( !validated.contains("p-min") ) 
        		{
        			valueList = super.getPropertyValues( "min" );
			if( !super.containsProperty( "min" ) )
				errors.addExceptionMessage( this, "MinOccurs[1] for Property min has not been met." );
        			
			if( super.containsProperty( "min" ) && ( valueList == null || valueList.size() < 1 ) )
				errors.addExceptionMessage( this, "MinValues[1] for Property min has not been met." );
					        			
			if( super.containsProperty( "min" ) && valueList != null && valueList.size() > 1 )
				errors.addExceptionMessage( this, "MaxValues[1] for Property min has been exceeded." );
        			
        			// The parent check that follows is not guarded by the validated set, so it
        			// runs on every call. The VirtualEntity checks come last and use the same set
        			// and collector.
        			validated.add( "p-min" );
        		}
        			
                //-----------------------------------------------
			
                if( super.getParent() == null )
					errors.addExceptionMessage( this, "Parent is null." );
		
		

			//------------------------------------
	
	        super.validate( validated, errors );
	
	    }
	   	//------------------------------------------------------------------
	   	 
	    	    

}
