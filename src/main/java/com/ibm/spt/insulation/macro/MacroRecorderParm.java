/*
 * Turns one recorded argument into the strings MacroRecorder writes: a type name with one value,
 * or for a List a type name with one value per element. InsulationObject arguments are recorded by
 * getStringID(0, null); null is recorded as NULL_PARAMETER for both type and value.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;

import java.util.ArrayList;
import java.util.List;

public class MacroRecorderParm
{
  /**
   * Only one of parmValue and parmValues gets set: parmValues when isList is true, otherwise
   * parmValue.
   */
  private String parmType = null;
  private String parmValue = null;
  private List<String> parmValues = null;
  private boolean isList = false;
            
  public MacroRecorderParm(Object parm)
  {
    if (parm == null)
    {
        parmType = MacroRecorder.NULL_PARAMETER;
        parmValue = MacroRecorder.NULL_PARAMETER;        
    }
    else if (parm instanceof InsulationObject)
    {
      AbstractInsulationObject a = (AbstractInsulationObject)parm;
      parmType = parm.getClass().getName();
      parmValue = a.getStringID(0, null);
    }
    else if(parm instanceof String)
    {
      parmType = parm.getClass().getName();
      parmValue = (String)parm;
    }
    else if(parm instanceof Integer)
    {
      parmType = parm.getClass().getName();
      parmValue = ((Integer)parm).toString();
    }
    else if(parm instanceof List)
    {
      setList((List<?>)parm);
    }
    else
    {
      parmType = parm.getClass().getName();
      parmValue = parm.toString();
    }
  }
  
  /**
   * Example: [null, "a", 5] gives type java.lang.String and values NULL_PARAMETER, a, 5. The type
   * comes from the first non-null element, so an empty or all-null list keeps NULL_PARAMETER.
   */
  private void setList(List<?> list)
  {
    isList = true;
    parmValues = new ArrayList<String>();
    parmType = MacroRecorder.NULL_PARAMETER;
    
    for (int j = 0; j < list.size(); ++j)
    {
      Object o = list.get(j);
      
      if (o == null)
      {
    	  parmValues.add(MacroRecorder.NULL_PARAMETER);
      }
      else
      {
    	  // Comparing by reference works because parmType was set to this same constant above and
    	  // changes only here.
    	  if (parmType == MacroRecorder.NULL_PARAMETER)
    		  parmType = o.getClass().getName();
    	  
    	  if (o instanceof InsulationObject)
    	  {
    		  AbstractInsulationObject a = (AbstractInsulationObject)list.get(j);
    		  parmValues.add(a.getStringID(0, null));
    	  }
    	  else
    	  {
    		  parmValues.add(o.toString());
    	  }
      }
    }
  }

  public boolean isList()
  {
    return this.isList;
  }
  
  public String getParmType()
  {
    return parmType;
  }
  public String getParmValue()
  {
    return parmValue;
  }
  
  public List<String> getParmValues()
  {
    return parmValues;
  }

}
