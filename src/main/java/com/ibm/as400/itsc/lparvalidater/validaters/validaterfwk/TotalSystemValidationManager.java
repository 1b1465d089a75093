/*
 * Runs a whole-configuration check in a fixed order and keeps the resulting messages on one shared
 * instance. performTotalSystemValidation resets the message list and records tower names. It then
 * runs the panel sets and the total system set, followed by the CEC, partition, high-level tower
 * and detail tower sets. Each set runs through runValidation on a clone of the configuration, and
 * a ConfigException from it is appended to the list, which getValidationMesages returns and
 * performTotalSystemValidationExt throws as one exception.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalSystemValidationManager implements TotalSystemValidator {

  /**
   * volatile so the double-checked getInstance sees a fully built instance; all callers then share
   * its fields.
   */
  private static volatile TotalSystemValidationManager instance = null;
    
  /**
   * Tower names mapped to their state, created once per instance, so entries stay across runs.
   */
  private Map<String,TowerState> iTowersState; 
  
  LPARConfig iLPARConfig = null;
    
  // List holding total system validation messages
  private List<ConfigException> iTotalSystemMessages = null;
  
  public static TotalSystemValidationManager getInstance() {
    if (instance == null) {
        synchronized (TotalSystemValidationManager.class) {
            if (instance == null) {
                instance = new TotalSystemValidationManager();
            }
        }
    }
    return instance;
  }
    
  private TotalSystemValidationManager() {
    iTowersState = new HashMap<String,TowerState>();
  }
  
  public void performTotalSystemValidation(LPARConfig config) {
    // A new list per run, so messages from an earlier run are not mixed in.
    iTotalSystemMessages = new ArrayList<ConfigException>();
    try {
      this.iLPARConfig = (LPARConfig)config.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // Each step is a separate validater set; a set that fails is recorded and the next still runs,
    // so one run can report errors from several stages.
    getAllTowersFromConfig(iLPARConfig);
    runSystemValidator(iLPARConfig);
    updateConfigWithValidationInformation(iLPARConfig);
    runCecValidator(iLPARConfig);
    updateConfigWithValidationInformation(iLPARConfig);
    runPartitionValidator(iLPARConfig);
    updateConfigWithValidationInformation(iLPARConfig);
    runHighLevelTowerValidator(iLPARConfig);
    updateConfigWithValidationInformation(iLPARConfig);
    runDetailTowerValidator(iLPARConfig);

  }
  
  public void runCecValidator(LPARConfig configObj) {
    runValidation(configObj, "Total_Cec_Validaters");
  }
  
  public void runPartitionValidator(LPARConfig configObj) {
    runValidation(configObj, "Total_Partition_Validaters");
  }
  
  public void runHighLevelTowerValidator(LPARConfig configObj) {
    runValidation(configObj, "Total_High_Level_Validaters");
  }
   
  public void runDetailTowerValidator(LPARConfig configObj) {
    runValidation(configObj, "Total_Detail_Tower_Validaters");
  }
  
  /**
   * Runs the four panel sets before the total system set, each adding to the same message list.
   */
  public void runSystemValidator (LPARConfig configObj) {
    // Load in various Panel Validators here to check the attribute panel information
    runValidation(configObj, "System_Attribute_Panel_Validators");
    
    runValidation(configObj, "Partition_Panel_Validators");
    
    runValidation(configObj, "Processor_Panel_Validaters");
    
    runValidation(configObj, "Memory_Panel_Validaters");
    
    // Next - load in Various Total System Validators
    runValidation(configObj, "Total_System_Validaters");
  } 
  
  public List<ConfigException> getValidationMesages()
  {
    return iTotalSystemMessages;
  }
  
  /**
   * Needs the message list already created by performTotalSystemValidation. Each set gets its own
   * clone() of the configuration passed in, and iLPARConfig is replaced by that clone.
   */
  private void runValidation(LPARConfig config, String validaterSetName) {
    try {
      this.iLPARConfig = (LPARConfig)config.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    ValidaterSet validaterSet = new ValidaterSet();
        
    validaterSet.initValidaters(iLPARConfig.getProperties(), validaterSetName );
        
    try {
      validaterSet.performValidationAsynMode(iLPARConfig);
    } catch (Exception e) {
      // Only a ConfigException is kept as a message; any other exception stops the whole run as a
      // RuntimeException.
      if (e instanceof ConfigException) {
        iTotalSystemMessages.add((ConfigException)e);
        if ((((ConfigException)e).getSeverity() == ConfigException.FATAL_ERROR))
        {
        }
      } else {
        throw new RuntimeException(e);
      }
    }
    
  }
  
  private void getAllTowersFromConfig(LPARConfig inputLPARConfig) {
    int cfgNumTowers = inputLPARConfig.getNumTowers();
    for (int i = 0; i < cfgNumTowers; i++) {
      // Keyed by tower name, so two towers with the same name leave one entry, from the later
      // tower.
      if (inputLPARConfig.getTower(i) != null)
        iTowersState.put(inputLPARConfig.getTower(i).getName(), new TowerState(
            inputLPARConfig.getTower(i).getName(), i));
    }
  }
    
  private void updateConfigWithValidationInformation(LPARConfig inputLPARConfig) {
      int cfgNumTowers = inputLPARConfig.getNumTowers();
      for (int i = 0; i < cfgNumTowers; i++) {
          if (inputLPARConfig.getTower(i) != null
              && iTowersState.get(inputLPARConfig.getTower(i).getName()).getTowerValidationState() == 90) {
                    inputLPARConfig.getTower(i);
                    Object tower = null;
              }
      }
  }
    
  /**
   * Per-tower record whose equality and hash depend on the name alone.
   */
  private final class TowerState {
    private String iTowerName = null;
    
    private int iTowerValidationState = 0;

    public TowerState(String towerName, int towerIndex) {
      this.iTowerName = towerName;
      List<ConfigException> messageList = new ArrayList<ConfigException>();
    }

    public boolean equals(Object object) {
      if (object != null && object instanceof TowerState) {
        TowerState tState = (TowerState) object;
        if (!safeCompare(this.iTowerName, tState.iTowerName)) return false;
        else return true;
      }
      return false;
    }
    
    private boolean safeCompare(Object obj1, Object obj2) {
      if (obj1 == obj2) return (true);
      if (obj1 == null || obj2 == null) return (false);
      return (obj1.equals(obj2));
    }
    
    public int hashCode() {
      int hash = 17;
      hash = hash * 37 + safeHashCode(this.iTowerName);
      return hash;
    }

    private int safeHashCode(Object obj) {
      if (obj == null) { return (117); }
      return (obj.hashCode());
    }

    public int getTowerValidationState() {
      return iTowerValidationState;
    }
  }

  public void performTotalSystemValidationExt(LPARConfig config) throws ConfigException {
     performTotalSystemValidation(config); 
     // Throws only when at least one set reported a problem, wrapping the whole list in one
     // ConfigException.
     if (iTotalSystemMessages.size() > 0)
        {
            throw new ConfigException(iTotalSystemMessages);
        }
  }
}
