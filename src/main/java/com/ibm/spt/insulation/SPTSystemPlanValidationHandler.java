package com.ibm.spt.insulation;

import com.ibm.spt.insulation.p4.DataSource;
import com.ibm.spt.insulation.p4.P4System;

import java.util.ArrayList;
import java.util.List;

/**
 * SPTSystemPlanValidationHandler is responsible for maintaining a list of 
 * messages of proper severity across many invocations of the platform 
 * specific SystemPlanValidationHandlers.
 *
 */
public final class SPTSystemPlanValidationHandler implements SystemPlanValidationHandler
{
	/**
	 * Systems gathered by validate between startValidation and endValidation. They are checked as
	 * a group in endValidation.
	 */
	private final List<System> systemsToValidate_;
	public SPTSystemPlanValidationHandler() {
		systemsToValidate_ = new ArrayList<System>();
	}
	/**
	 * Clears systems left from a previous run. This always returns null, so callers must read null
	 * as "no messages".
	 */
	public List<ValidationMessage> startValidation()
	{
		//Remove any packages we are carrying over from the prior validation
		systemsToValidate_.clear();
	
		// TODO validate the plan here such as check to ensure all systems are from the same group
		return null;
	}
	/**
	 * A POWER4 system must be the only system in the plan. The first system is always accepted. A
	 * later one is rejected if it or the first is POWER4, and rejected systems are not recorded.
	 */
	public List<ValidationMessage> validate(System s)
	{
		//A P4 system cannot be combined with any other system in the plan
		if (systemsToValidate_.size() > 0) {
			if (s instanceof P4System) {
				ValidationMessage vm = new ValidationMessage("ERROR",
						"Multiple POWER4 systems not allowed in plan.","SYSTEM", this);
				List<ValidationMessage> l = new ArrayList<ValidationMessage>();
				l.add(vm);
				return l;
			} else if (systemsToValidate_.get(0) instanceof P4System) {
				ValidationMessage vm = new ValidationMessage("ERROR",
						"POWER4 systems not allowed in plan with other systems.",
						"SYSTEM", this);
				List<ValidationMessage> l = new ArrayList<ValidationMessage>();
				l.add(vm);
				return l;				
			}
		}
		systemsToValidate_.add(s);
		return null;
	}
	
	public List<ValidationMessage> endValidation()
	{
		// Collect and save all of the errors and warnings
		List<ValidationMessage> sv = new ArrayList<ValidationMessage>();
		
		// Checking only the first entry is enough, because validate never lets a POWER4 system
		// share the list.
		if (systemsToValidate_.size() > 0 && systemsToValidate_.get(0) instanceof P4System) {
			// Do the validation
			DataSource ds = new DataSource();
			
			combine(ds.startValidation(), sv);
			combine(ds.validate(systemsToValidate_.get(0)), sv);
			combine(ds.endValidation(), sv);	

		} else {
			com.ibm.spt.insulation.p5.DataSource source = 
				new com.ibm.spt.insulation.p5.DataSource();
			combine(source.startValidation(), sv);
			for (int i = 0; i < systemsToValidate_.size(); i++) {
				combine(source.validate(systemsToValidate_.get(i)), sv);
			}
			combine(source.endValidation(), sv);
		}

		// Clearing the list lets the same handler run another validation.
		systemsToValidate_.clear();
		return sv;
	}
	
	/**
	 * A null source list is treated as empty.
	 */
	private static <T> void combine(List<T> l1, List<T> dest) {
		if (l1 != null) {
			for (int i=0; i < l1.size(); i++) {
				dest.add(l1.get(i));
			}
		}
	}
    	
}
