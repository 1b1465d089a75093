package com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

// ***********************************************************************
/**
 * Creates Validation objects used to validate tower configurations.
 */
public class TowerValidaterFactory extends AbstractValidaterFactory
{
   // Singleton.
   private static final TowerValidaterFactory INSTANCE = new TowerValidaterFactory();

   // Construct singleton.
   private TowerValidaterFactory()
   {
      super();
   }

   
   // ***********************************************************************
   /**
    * Returns the single instance of the factory object.  <br>
    *
    * @return The single instance of this factory object.
    */
   public static TowerValidaterFactory getInstance()
   {
      // INSTANCE is built once when the class loads, so every caller gets the same factory.
      return (INSTANCE);
   }

   
   // ***********************************************************************
   /** 
    * @return The validater.
    */
   protected Validater createValidater(ValidaterNames validaterName) throws
       ClassNotFoundException,
       InstantiationException,
       IllegalAccessException
   {
      // The class named by validaterName is created through its no-argument constructor.
      // Validaters here have package-private constructors, so this works only for classes in this
      // package.
      return ((Validater) 
               Class.forName(validaterName.getName()).newInstance());
   }


}
