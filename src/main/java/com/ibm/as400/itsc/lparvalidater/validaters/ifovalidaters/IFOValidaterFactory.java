package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

/**
 * Provides the Validater for IFO.
 * 
 */
public class IFOValidaterFactory extends AbstractValidaterFactory
{
  /** Singleton instance of this class. */
  private final static IFOValidaterFactory INSTANCE = new IFOValidaterFactory();
    
  /** 
   * Retrieves the singleton instance of this class.
   * 
   * @return  The singleton instance of this class. 
   */
  public static IFOValidaterFactory getInstance()
  {
    // Created eagerly when the class loads, so every caller shares one factory.
    return INSTANCE;
  }
      
  /** Constructor. */
  private IFOValidaterFactory()
  {
  }

  /**
   * Creates a Validater.
   * 
   * @param  validaterName  Name of the Validater to create.
   * 
   * @return The Validater.  
   * 
   * @exception ClassNotFoundException If an error occurred while finding the class definition of the Validater.
   * @exception InstantiationException If an error occurred while instantiating the Validater.
   * @exception IllegalAccessException If an error occurred while accessing the Validater.
   */
  protected Validater createValidater(ValidaterNames validaterName) throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    // The named class is loaded and built through its no-argument constructor. The validater
    // constructors are package-private, so a class outside this package fails with
    // IllegalAccessException.
    return (Validater) Class.forName(validaterName.getName()).newInstance();
  }
}
