package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This validater ensures that the part being added is supported for the
 * processor of the system, and throws a ConfigException if not.
 * <br>
 * It looks for the existence of "XYZ_UNSUPPORTED_PROCESSORS" keys, where XYZ
 * is the name of the part. If it finds the key, the processor feature code of
 * the first tower cannot be included in the list
 *  <br>
 * Adding part condition<br>
 * Part has name<br>
 * <br>
 */
public class Validater_AddPart_UnsupportedProcCheck extends Validater {

  public static final String COPYRIGHT = "(C)Copyright Example Corp. 2006";
  private static final String UNSUPPORTED_PROC = "_UNSUPPORTED_PROCESSORS";

  Validater_AddPart_UnsupportedProcCheck() {
  }

  @Override
  public void validate(LPARConfig config_object, int towerID,
                       int slotGroupNumber, int slotNumber, LPARConfigObject obj)
  throws ConfigException { 
    LPARConfigProperties props = config_object.getProperties();
    // Only tower 0's processor feature code is checked, whatever towerID the part is added to.
    String procFC = config_object.getTower(0).getProcessorFeatureCode(); //read tower 0 only
    if(isUsupportedForProc(props, obj.getName(), procFC)){
      throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartTowerPlusCheck"), obj.getName()));
    }
  }
  
  /**
   * The key is the part name plus the suffix, for example "5709" becomes
   * "5709_UNSUPPORTED_PROCESSORS".
   */
  private boolean isUsupportedForProc(LPARConfigProperties props, String partName, String procFC){
    StringBuffer key = new StringBuffer(partName);
    key.append(UNSUPPORTED_PROC);
    // With no such key the part is allowed on every processor. With the key present, the part is
    // rejected when procFC appears in the list.
    if(props.getProperty(key.toString()) != null){
      return props.isInList(key.toString(), procFC);
    } else { //there is no list of unsupported processors for this part
      return false;
    }
  }
  
  @Override
  public void validate(LPARConfig config_object)throws ConfigException{
    // The whole-configuration check runs the per-part validate on every part through the visitor
    // and reports all collected errors together.
    java.util.List<ConfigException> errors = new DetailValidationVisitor().visitValidator(config_object, this);
    throwExceptionIfNeeded(errors);
  }
  
}
