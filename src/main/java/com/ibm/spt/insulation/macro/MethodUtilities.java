package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.p5.ModelCacheImpl;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
	 Helper class holding the methods shared by the macro action implementations.
	 <p>
	 All flows that include a recorder and a model cache are heavily influenced by where the 
	 actionInit() and actionComplete() methods are called.  Pulling out shared methods into 
	 this helper class ensures that the control flows and actions of the macros are 
	 consistent.
 */
public class MethodUtilities  {

	protected static final boolean INCREMENTAL_ACTION = true;
    protected static final boolean NOT_INCREMENTAL_ACTION = false;

    protected static final boolean NULL_CHECK = true;

    protected static final boolean INPLAN_CHECK = true;

	private MacroActionsImpl m_action = null; // Reference to calling class.
	
	private String m_macroName = null;
	private Object[] m_parms = null;
	
	private boolean m_incremental = false;	
	private P5System m_sys = null;
    
	private boolean m_recorded = false;
	private boolean m_noAction = false;
	
	/**
		The MethodUtilities constructor.  Takes the MacroAction impl that created it.
		It uses this object to do recording and message retrieval.
	 */
	protected MethodUtilities(MacroActionsImpl action) {
		m_action = action;
	}
    
	protected void actionInit(boolean incremental, 
			                  String macroName, 
			                  InsulationObject obj,
			                  Object[] parms,
			                  String[] parmNames,
			                  boolean [] checkParmForNulls,
			                  boolean [] inPlanCheck){
		m_macroName = macroName;
		// The copy is taken before any check, so a null parms array fails here with a
		// NullPointerException. Later changes to the caller's array do not change what is
		// recorded, though the elements themselves are shared.
		m_parms = Arrays.copyOf(parms, parms.length); 
		m_incremental = incremental;
		// Parameter checks run before the system is set and the cache is touched, so a rejected
		// call leaves the model cache as it was.
		checkParms(parms, parmNames, checkParmForNulls, inPlanCheck);
		
		setSystem(obj);
		
	    initModelCache();
	}

    /**
    	This is the responsibility method that automates the incremental
    	behavior of macro actions which includes:
    	<ul>
    	  <li>Completing or Invalidating the incremental model.
    	  <li>Calling the {@link #record(Result)} method.
    	  <li>Throwing an exception when the result is a failure and
    	  action exceptions are enabled on the system plan.
    	</ul>
    	Nothing is done when {@link #noAction()} was called.
    	Use {@link #actionCompleteNoRecord(ActionResult)} when the action
    	should not be recorded.
    	@param result result
    	@throws ActionFailedException
     */
	protected void actionComplete(ActionResult result) throws ActionFailedException {
		// Once noAction() has been called, this object skips cache completion, recording and the
		// exception for every later completion. Nothing shown clears the flag.
		if (m_noAction) return;
		
       	// The cache is completed and the result recorded before any exception is thrown, so a
       	// failing result still invalidates or leaves the cache uncommitted and is still recorded.
       	completeModelCache(result);
       	record(result);
		throwException(result);		
    }

    /**
 		This method completes an action by doing the following:
		<ul>
		 <li>Completing or Invalidating the incremental model.
		 <li>Throwing an exception when the result is a failure and
		 action exceptions are enabled on the system plan.
		</ul>
 		This method differs from the {@link #actionComplete(ActionResult)} method 
 		in that it does not record the action to the Recorder. 
     */
	protected void actionCompleteNoRecord(ActionResult result) throws ActionFailedException {
		// Same noAction rule as actionComplete; without it a no-op action would still invalidate
		// the cache in non-incremental mode.
		if(m_noAction) return;
		
		completeModelCache(result);
		throwException(result);
	}
    
    
    protected void inquiryInit( 
    						 String macroName, 
    						 Object[] parms,
    						 String[] parmNames,
    						 boolean [] checkParmForNulls,
    						 boolean [] inPlanCheck){
    	m_macroName = macroName;
    	// No system or incremental flag is set here, so inquiryComplete never touches the model
    	// cache.
    	m_parms = Arrays.copyOf(parms, parms.length); 
    	
    	checkParms(parms, parmNames, checkParmForNulls, inPlanCheck);
    }
    
	/**
	 * Inquiries are recorded first and thrown afterwards, matching the action order.
	 */
	protected void inquiryComplete(InquiryResult iResult) throws InquiryFailedException {
		record(iResult);
		throwException(iResult);
	}
   
	/**
	 	Indicates no action is necessary.
	 * @return the OK action result
	 */
	protected ActionResult noAction() {
		m_noAction = true;
		// The caller gets a successful result, but actionComplete will then do nothing with it.
		return MacroActionsImpl.ACTION_OK;
	}
    /**
     * Creates a new non-partition ERROR message.
     * @param messageKey
     * @param messageParms
     * @param sourceObject
     * @return
     */
	protected ActionResult actionError(String messageKey, String[] messageParms, InsulationObject sourceObject) {
		return actionError(ValidationMessage.createErrorMessage(messageKey, 
																  m_action.getMessage(messageKey,messageParms),
                  												  sourceObject));
	}
	
	/**
	 * Creates a new failed operation ERROR message.  No Message ID is stored.
	 * @param messageKey
	 * @param messageParms
	 * @param sourceObject
	 * @return
	 */
	protected ActionResult failedOperationError(String messageKey, String[] messageParms, InsulationObject sourceObject) {
		String messageText = m_action.getMessage(messageKey,messageParms);
		ValidationMessage msg = new ValidationMessage("ERROR",messageText,"FAILED_OPERATION",sourceObject);
		return actionError(msg);
	}

	/**
	    Short helper method to allow for the construction of a partition message with a message key
	    for retrieving the message text from the resource bundle.
	 */
	protected ActionResult partitionError(String messageKey, String[] messageParms, InsulationObject sourceObject) {
		String messageText = m_action.getMessage(messageKey,messageParms);
		return actionError(ValidationMessage.createPartitionErrorMessage(messageKey, messageText, sourceObject));
	}
	
	/**
		Convenience wrapper method that creates an inquiry hardware error message
		by doing the following:
		<ul>
        <li>Retrieving the message text from the resource bundle.
        <li>Creating the hardware ERROR message.
        <li>Passing the message into {@link #inquiryError(ValidationMessage)}.
        </ul>
     */
   	protected InquiryResult inquiryHardwareError(String messageKey, String[] messageParms, InsulationObject sourceObject) {
		String messageText = m_action.getMessage(messageKey,messageParms);
		return inquiryError(ValidationMessage.createHardwareErrorMessage(messageKey, 
																         messageText, 
																         sourceObject));
	}
    
    /**
            Constructs an InquiryResult holding the given message.
     */
    protected InquiryResult inquiryError(ValidationMessage msg) {
        List msgList = new ArrayList();

        msgList.add(msg);
        
        return new InquiryResult(msgList,true);
    }
    
	/** 
		Convenience wrapper method that creates a hardware action error message
		by doing the following: 
		<ul>
        <li>Retrieving the message text from the resource bundle.
        <li>Creating the hardware ERROR message.
        <li>Passing the message into its work horse method 
        {@link #actionError(ValidationMessage)}.
        </ul>
	*/
    protected ActionResult hardwareError(String messageKey, String[] messageParms, InsulationObject sourceObject) {
		String messageText = m_action.getMessage(messageKey,messageParms);
		return actionError(ValidationMessage.createHardwareErrorMessage(messageKey, 
																     messageText, 
																     sourceObject));
	}
    
    protected ActionResult actionError(ConfigException ce) {
	    ArrayList msgList = new ArrayList();
		ValidationMessageUtils.addValidationMessagesToList(ce,this,msgList);
		return new ActionResult(msgList,null);
    }
    
    /** 
    	Constructs an ActionResult holding the given message.
    */
	protected ActionResult actionError(ValidationMessage msg) {
		List msgList = new ArrayList();
		msgList.add(msg);
		return new ActionResult(msgList,null);
	}
    
 	/**
	    Verifies the given object is in the plan.
	    @param object An Insulation bean
	    @param errorObjectType The type of the Insulation bean
	 */
	protected void checkInPlan(InsulationObject object, String errorObjectType) {
		if (!m_action.getSystemPlan().isObjectInPlan(object)) {
			throw new IllegalStateException("The " + errorObjectType + " is not in the plan.");
		}
	}
	
    /**
     	Posts the result to the associated plan recorder, if there is one.  The result
     	is recorded only once.  Protected access is granted so the 
     	method can be called for exceptional use cases.
     */
	protected void record(Result result) {
		// Only the first result is recorded. Later calls on this object are ignored, even if no
		// recorder existed at the first call, because the flag is set either way.
		if (m_recorded) return;		
		
		if (m_action.getRecorder() != null)  {
			m_action.record(m_macroName, m_parms,result);
		}
		m_recorded = true;
	}
	/** 
	 	Throws exception according to the current exception policy.  If the result
	 	is null or successful an exception will not be thrown.
	 */
	
	private void throwException(ActionResult result) throws ActionFailedException {
		if (result == null) return;
		
		if (result.succeeded()) return; 
		
		// A failed result becomes an exception only when the plan enables action exceptions;
		// otherwise the caller must inspect the returned result.
		if (this.throwException()) {
			throw new ActionFailedException(result);
		}
	}
	
	/**
		Throws exception according to the current exception policy.
	 */
	private void throwException(InquiryResult result) throws InquiryFailedException {
		if (result == null) return;
				
		if (result.succeeded()) return; 

		if (this.throwException()) {
			throw new InquiryFailedException(result);
		}
	}
	
	/**
		Returns true if the system plan has action exceptions enabled.
	 */
	private boolean throwException() {
		if (m_action.getSystemPlan().isActionExceptionEnabled()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 	Runs null checks, and basic objects checks that are common to all public methods.
	 	@param parms The array of parameters to check.
	 	@param parmNames The array of parameter names
	 	@param checkParmForNulls The parallel array of boolean flags indicating which parameters to check for nulls
	 	@param checkForPlanStatus The parallel array of boolean flags indicating which model objects should be checked for plan status
	 */
	private void checkParms(Object[] parms, 
                            String[] parmNames, 
                            boolean[] checkParmForNulls,
                            boolean[] checkForPlanStatus) {
		
		// The arrays are parallel, so checkParmForNulls and parmNames must be non-null and at
		// least as long as parms. Every null check runs before any plan check, so a
		// NullPointerException naming the parameter takes precedence over the not-in-plan error.
		for (int i=0; i<parms.length; i++) {
            // Check for null parameter
			if (checkParmForNulls[i] && ((parms[i]) == null)) {
                throw new NullPointerException(parmNames[i]);
            }
		}
		
		// A null plan-status array skips the plan checks entirely.
		if (checkForPlanStatus != null) {
			for (int i=0; i<parms.length; i++) {
		        // Check if the object is in plan
				if (checkForPlanStatus[i]) {
					// Any parameter flagged for a plan check must be an InsulationObject, or the
					// cast throws ClassCastException.
					checkInPlan((InsulationObject)parms[i], parmNames[i]);
				}
			}    
		}	
	}
	private void invalidateCache() {
       ((ModelCacheImpl)m_sys.getModelCache()).invalidateCache();
	}
	
	/**
	 * This uses whatever incremental flag is already set. On a fresh object that flag is false, so
	 * the cache is invalidated rather than built.
	 */
	protected void actionInitSystem(InsulationObject obj){
		setSystem(obj);
        initModelCache();
	}
    
	private void setSystem(InsulationObject obj) {
		// A null object leaves any previously set system in place, and all cache steps are then
		// skipped if none was ever set.
		if (obj == null) return;
			
        if (obj instanceof P5System) {
            m_sys = (P5System)obj; 
        }
        else {
        	// Non-system objects are resolved through their parent, which must be a P5System or
        	// the cast fails.
        	m_sys = (P5System)obj.getParentSystem();
        }
	}
	
	private void buildLVTModel(){
        if (m_sys == null) return;
        
		if (m_incremental){
            ((P5SystemSetter)m_sys).buildLVTModel(false);
		}
	}
    
    /**
	 	Builds the LVT model for incremental actions, otherwise invalidates the model cache.
     */
    private void initModelCache() {
        if (m_sys == null) return;
        
        // Incremental actions build the model up front so it can be committed on success; other
        // actions discard the cache before and after.
        if (m_incremental) 
            buildLVTModel();
        else
            invalidateCache();    
    }
	
    /**
        Executes common end of action tasks.  In incremental mode a successful result
        commits the system to the cache; in non-incremental mode the cache is invalidated.
        @param result the ActionResult to complete
     */
    private void completeModelCache(ActionResult result) {
        if (m_sys == null) return;
        
        // If incremental mode and the action was successful, commit the system to the cache. 
        if (m_incremental) {
            // A null or failed result is not committed, which leaves the last committed state in
            // the cache.
            if (result != null && result.succeeded()) {
                ((P5SystemSetter)m_sys).commitSystemToCache();
            }
        }
		else { //Nonincremental
			invalidateCache();
		}
    }
    
    /**
        Generic check for null parameters
        @param parms the parameters to scan
        @param parmNames the parameter names
     */
    protected static void checkForNulls(Object[] parms, String[] parmNames) {
        // parmNames must be at least as long as parms. The first null found is reported by its
        // name.
        for (int i=0; i < parms.length; i++) {
            if (parms[i] == null) {
                throw new NullPointerException(parmNames[i]);
            }
        }
    }
    
    /**
    	Returns this system's LPARConfig, or null if no system is set.
     */
    protected LPARConfig getLVTSystem() {
        // Callers must handle null when no system was resolved by actionInit or actionInitSystem.
        if (m_sys == null) return null;
        return m_sys.getLPARConfig();
    }
}
