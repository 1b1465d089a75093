package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.validaters.CommonValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.AddValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.ConsoleValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.IFOValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters.MemoryValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.PartitionValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.RemoveValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters.ReplaceValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.SystemValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters.TowerValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters.VirtualValidaterFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * This singleton class is responsible for the creation
 * of all concrete <code>Validater</code> instances.
 * To add a new <code>ValidaterFactory</code> implementation to
 * LPARVALIDATER, you must locate the initializeFactories(Set)
 * method in this class and perform one simple step.
 * 
 * Just add that factory to the set of all <code>ValidaterFactory</code>s.
 * 
 * If you write a new concrete <code>Validater</code>, you must add a new 
 * entry to <code>ValidaterNames</code>.  The latter
 * must be added in order to have your new <code>Validater</code>
 * discoverable and leveragable by the other components in
 * LPARVALIDATER.
 * 
 */

public class ValidaterFactoryImpl implements ValidaterFactory {

	// Static INSTANCE
	private final static ValidaterFactoryImpl INSTANCE = new ValidaterFactoryImpl();

	// Set of ValidaterFactory's
	private Set<ValidaterFactory> iFactories = new HashSet<ValidaterFactory>();
	
	
	/**
	 * Returns the singleton instance for this
	 * class
	 * 
	 * @return the singleton instance for this
	 * class
	 */
	public static ValidaterFactoryImpl getInstance(){
		// INSTANCE is built eagerly when the class initializes, so every listed factory's
		// getInstance runs on first use of this class.
		return INSTANCE;
	}
	
	/**
	 * Private ctor
	 *
	 */
	private ValidaterFactoryImpl(){
	
		// Call to initialize the set of all
		// factories.
		initializeFactories(iFactories);
		
	}
	
	///////////////////////////////////////////////////////
	// All ValidaterFactory implementations are
	// initialized to this class EXCLUSIVELY by
	// this method.  To add a new
	// ValidaterFactory, simply just add your new
	// factory below.
	//
	// That is all you need to do to get your
	// new <code>Validater</code> added to the
	// binary once finished implementing it and
	// also to make the <code>Validater</code>
	// leveragable by the rest of LPARVALIDATER
	// services.
	////////////////////////////////////////////////////////
	private void initializeFactories(Set<ValidaterFactory> factories){
		
		// Add existing factories to the set of factories
		factories.add(AddValidaterFactory.getInstance());
		factories.add(ConsoleValidaterFactory.getInstance());
		factories.add(MemoryValidaterFactory.getInstance());
		factories.add(PartitionValidaterFactory.getInstance());
		factories.add(RemoveValidaterFactory.getInstance());
		factories.add(SystemValidaterFactory.getInstance());
		factories.add(CommonValidaterFactory.getInstance());
		factories.add(TowerValidaterFactory.getInstance());
		factories.add(VirtualValidaterFactory.getInstance());
		factories.add(ReplaceValidaterFactory.getInstance());
		factories.add(IFOValidaterFactory.getInstance());
		
		// Add others here with same statement as above...
		
	}
	
	///////////////////////////
	// NEVER CHANGE THE METHOD
	// BELOW......
	///////////////////////////
	public Validater getValidaterInstance(ValidaterNames vName){
		
		// Loop thru set of all factories and return the first
		// non-null Validater
		Validater v = null;
		// iFactories is a HashSet, so factories are tried in no fixed order. A name must be
		// answered by only one factory, or which validater comes back is not determined.
		for (ValidaterFactory f : iFactories){
			// The assignment inside the test keeps the first non-null match in v for use after the
			// loop.
			if ( (v=f.getValidaterInstance(vName)) != null){
				break;
			}
		}
		
		// If v is still sitting at null
		// on the way out...
		if (v == null){
			// No factory knows the name. Validater.getValidater catches this and returns null.
			throw new IllegalArgumentException("Unsupported validater: "+vName.getName());
		}
		
		// Never null here.
		return v;
		
	}
	
	
	
}
