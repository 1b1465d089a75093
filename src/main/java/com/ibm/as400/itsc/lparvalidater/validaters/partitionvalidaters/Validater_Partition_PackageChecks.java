package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Partition Validation
 **/
public class Validater_Partition_PackageChecks extends Validater {

   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004"; //$NON-NLS-1$

   Validater_Partition_PackageChecks()
   { }

   public void validate(LPARConfig configByUser, int partitionID) throws ConfigException
   {
   }

   /**
    * Only systems named 9406_520 or 9405_520 are checked. Any other system returns without error.
    */
   public void validatePackageChange( LPARConfig config, String primaryNewCodeFeature) throws ConfigException
   {

       // only 9406-520 and 9405-520 systems restrict changing the processor package

       if( !config.getSystemTower().getName().equals("9406_520") && //$NON-NLS-1$
           !config.getSystemTower().getName().equals("9405_520")){ //$NON-NLS-1$
           return;
       }

       // Make sure it is OK to change the processor package
       boolean plus = false;
       Tower tower = config.getTower(0);
       // The PLUS state is read from tower 0's internal name, while the system check above uses
       // the system tower's display name.
       if( tower.getNameInternal().equals( "9406_520_PLUS") || tower.getNameInternal().equals( "9405_520_PLUS")) //$NON-NLS-1$ //$NON-NLS-2$
       {
           plus = true;
       }
       // Only the first four characters of the new feature code are looked up. A shorter code
       // throws StringIndexOutOfBoundsException.
       boolean ioLessAllowedInHoursing = config.getProperties().isProcSupportingIOPlessOnlyInCEC( primaryNewCodeFeature.substring(0,4));

       // This is an exclusive-or: a change is rejected whenever the PLUS state differs from the
       // new feature's IOP-less-only-in-CEC support. For example, a PLUS tower with a
       // non-supporting feature is rejected.
       if( !plus && ioLessAllowedInHoursing || plus && !ioLessAllowedInHoursing)
       { // can not change CEC board type once defined
           throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.CannotChangeProcessorBackPlane", new Object[]{primaryNewCodeFeature})); //$NON-NLS-1$
       }
  }

    /** Returns 1 if a 9844 is found in a unit that does not support it,
     *  -1 if the primary unit needs a 9844 in its first I/O tower and has none, otherwise 0.
     */
    public int getStatusOf9844InTower( LPARConfig config, int towerIndex){
       int found9844 = 0;
       Tower tower = config.getTower( towerIndex);
       LPARConfigProperties properties = config.getProperties();
       // Tower 0 is treated as the primary unit only on Squadrons systems. On other systems it
       // goes through the expansion-tower branch.
       if( towerIndex == 0 && config.isISeriesSquadronsSystem()){ // primary unit
           int primary9844Count = config.getFirstIOTower().getPartCount( "9844"); //$NON-NLS-1$
           if( properties.isProcSupportingIOPlessOnlyInCEC( config.getTower(0).getProcessorFeatureCode()))
           {
               if( primary9844Count>0)
               {
                    found9844 = 1;
               }
           }
           else if( primary9844Count == 0){ // no 9844 in the first I/O tower
               found9844 = -1;
           }
       }else{ // expansion tower
           String towerName = tower.getName();  // Feature Codes 0595, 5094, 5095, 5294, 8294
           if( ( towerName.equals( "0595") || towerName.equals( "5094") || towerName.equals( "5095") || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                 towerName.equals( "5294") || towerName.equals( "8294")) && //$NON-NLS-1$ //$NON-NLS-2$
                 tower.getPartCount( "9844") > 0){ //$NON-NLS-1$

              // A 9844 in one of these expansion towers is flagged only when no processor package
              // matches the tower.
              if( tower.getPackageFeatureForExpansionTower() == null) // no matching processor package found
                   found9844 = 1;
           }
       }
       return found9844;
    }
}
