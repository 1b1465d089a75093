package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class is the Panel implementation of PanelValidator interface.
 * It provides functionality for running panel-specific validations.
 */

public class PanelValidationManager implements PanelValidator {

    // List holding the validation messages of the last run
    private List<ConfigException> iTotalSystemMessages = null;  
    
    /**
     * Returns a new instance on every call, so each caller has its own message list.
     */
    public static PanelValidationManager getInstance() {
    return new PanelValidationManager();
    }

    /**
     * Returns null when no validation has run or no messages were recorded. Otherwise it returns
     * one ConfigException wrapping a copy of all messages.
     */
    public ConfigException getValidationMesages() {
	if (iTotalSystemMessages != null) {
	    Vector v = new Vector();
	    v.addAll(iTotalSystemMessages);
	    // Return null if there are no messages, else wrap them in one exception
	    if (iTotalSystemMessages.size() == 0)
		return null;
	    else
		return  new ConfigException(v);
	}
	return null;
    }
    /**
     * Only a ConfigException thrown by the set is recorded; any other exception is rethrown
     * unchecked. The list is created here if no panel method has reset it first.
     */
    public void runValidation(LPARConfig config, String validaterSetName) {
	ValidaterSet validaterSet = new ValidaterSet();

	validaterSet.initValidaters(config.getProperties(), validaterSetName);

	try {
	    validaterSet.performValidationAsynMode(config);  
	} catch (Exception e) {
	    if (e instanceof ConfigException) {
		if (iTotalSystemMessages == null)
		    iTotalSystemMessages = new ArrayList<ConfigException>();

		iTotalSystemMessages.add((ConfigException) e);
	    } else {
		throw new RuntimeException(e);
	    }

	}

    }
    
    /**
     * Same as above, but validates a single partition by its index.
     */
    public void runValidation(LPARConfig config, String validaterSetName, int partitionIndex) {
      ValidaterSet validaterSet = new ValidaterSet();

      validaterSet.initValidaters(config.getProperties(), validaterSetName);

      try {
          validaterSet.performValidationAsyncMode(config, partitionIndex);  
      } catch (Exception e) {
          if (e instanceof ConfigException) {
          if (iTotalSystemMessages == null)
              iTotalSystemMessages = new ArrayList<ConfigException>();

          iTotalSystemMessages.add((ConfigException) e);
          } else {
          throw new RuntimeException(e);
          }
      }
  }
    /**
     * 
     * Validation required at Attribute Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
     */
    public boolean runAttributePanelValidators(LPARConfig config) {
        // The list is reset before each run, so the result reflects only this panel's validators.
        // Returns true when nothing was recorded.
        iTotalSystemMessages = new ArrayList<ConfigException>();
        runValidation(config, "System_Attribute_Panel_Validators");
        if (iTotalSystemMessages.size() == 0)
            return true;
        else
            return false;

    }
    /**
     * Validation required at Partition Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
     */
    public boolean runPartitionPanelValidators(LPARConfig config) {
        iTotalSystemMessages = new ArrayList<ConfigException>();
        runValidation(config, "Partition_Panel_Validators");
        if (iTotalSystemMessages.size() == 0)
            return true;
        else
            return false;
    }
    /**
     * Validation required at Memory Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
     */
    public boolean runMemoryPanelValidaters(LPARConfig config) {
        iTotalSystemMessages = new ArrayList<ConfigException>();
        runValidation(config, "Memory_Panel_Validaters");
        if (iTotalSystemMessages.size() == 0)
            return true;
        else
            return false;
    }
    /**
     * Validation required at Processor Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
     */
    public boolean runProcessorPanelValidaters(LPARConfig config) {
        iTotalSystemMessages = new ArrayList<ConfigException>();
        runValidation(config, "Processor_Panel_Validaters");
        if (iTotalSystemMessages.size() == 0)
            return true;
        else
            return false;
    }
    /**
     * Validation required at Manage Pools Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
     */
    public boolean runManagePoolsPanelValidaters(LPARConfig config) {
    iTotalSystemMessages = new ArrayList<ConfigException>();
    runValidation(config, "Manage_Pools_Panel_Validaters");
    if (iTotalSystemMessages.size() == 0)
        return true;
    else
        return false;
    }
	/**
	 * Validation required at Networking Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
	 */
    public boolean runNetworkingValidaters(LPARConfig config) {
    iTotalSystemMessages = new ArrayList<ConfigException>();
    runValidation(config, "Networking_Panel_Validators");
    if (iTotalSystemMessages.size() == 0)
        return true;
    else
        return false;
}
	/**
	 * Validation required at Console Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
	 */
    public boolean runConsoleValidaters(LPARConfig config) {
        // Messages of type 0 are dropped before the result is decided. They do not block leaving
        // the console panel, and getValidationMesages no longer includes them afterwards.
        iTotalSystemMessages = new ArrayList<ConfigException>();
        runValidation(config, "Console_Panel_Validators");
        iTotalSystemMessages = filterOutThisMessageType(iTotalSystemMessages,
                0);
        if (iTotalSystemMessages.size() == 0)
            return true;
        else
            return false;

    }
     /**
     * Validation required at Storage Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
	 */
    public boolean runStorageValidaters(LPARConfig config) {
        iTotalSystemMessages = new ArrayList<ConfigException>();
        runValidation(config, "Storage_Panel_Validators");
        if (iTotalSystemMessages.size() == 0)
            return true;
        else
            return false;

    }
     /**
     * Validation required at Installation Panel before moving to the next panel. 
     * Returns true if no error messages are generated else returns false.
	 */

    public boolean runInstallationValidaters(LPARConfig config) {
        iTotalSystemMessages = new ArrayList<ConfigException>();
        runValidation(config, "Installation_Panel_Validators");
        if (iTotalSystemMessages.size() == 0)
            return true;
        else
            return false;


	}

    /**
     * Flattens nested exceptions. One with a non-empty exception list is replaced by its own
     * filtered children; a leaf of the given type is dropped and the others are kept in order.
     * Example: [A(type 0), B{C(type 1), D(type 0)}] with type 0 gives [C].
     */
    private static List<ConfigException> filterOutThisMessageType(List<ConfigException> aList, int messageType) {
	Vector filteredMessages = new Vector();
	for (int i = 0; i < aList.size(); i++) {
	    ConfigException e = aList.get(i);
	    if (e.getExceptionList() != null
		    && e.getExceptionList().size() > 0) {
		filteredMessages.remove(aList.get(i));
		filteredMessages.addAll(filterOutThisMessageType(e
			.getExceptionList(),messageType));
	    } else {
		if (e.getType() == messageType) {
		    filteredMessages.remove(aList.get(i));
		} else {
		    filteredMessages.add(aList.get(i));
		}
	    }
	}
	return filteredMessages;
    }

}
