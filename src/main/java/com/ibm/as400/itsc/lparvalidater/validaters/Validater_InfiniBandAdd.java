package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InfiniBand;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 Validates the addition of a Infiniband.
 */
public class Validater_InfiniBandAdd extends Validater
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

    /**
     Constructor.
     */
    Validater_InfiniBandAdd()
    {
        // empty constructor
    }

    /**
     Verify that is configuration with at least one InfiniBand defined is correct
     and supported by the platform
     @param config the configuration.
     @exception ConfigException if the configuration is invalid.
     */
    public void validate( LPARConfig config ) throws ConfigException
    {
      // Every rule reads tower 0. When tower 0 holds no InfiniBand, nothing is checked and the
      // method returns normally.
      Tower towerObj       = config.getTower(0);
      String tower0Code    = config.getSystemTowerName(); 
      String sProcFeature  = towerObj.getProcessorFeatureCode();
      // Counts parts in tower 0 only; InfiniBand parts in other towers are not included.
      int    totalNumOfIB  = getNumIBsInCEC(config); 
      
      int numProcNodes = 0;                     
      
      if ( totalNumOfIB > 0 )
      {  
    	 // The processor node count depends on the tower code.
    	 numProcNodes = towerObj.getNumProcessorNodes(tower0Code);
    	 
         if(tower0Code.equals("9117_570") || tower0Code.equals("9124_720") || tower0Code.equals("9116_561"))
         {
            if( numProcNodes == 1)
            {
               // Names the first InfiniBand found in tower 0. The positive count above guarantees
               // that one exists.
               String pName = getNameIBinCEC(config);	
               throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddToSingleProcCard"), new Object[]{ pName, tower0Code, sProcFeature}));  	
            }
         }
         else if( tower0Code.equals("9133_55A"))
         {
            if ( numProcNodes == 1)
            {
               // The slot is looked up by its plain name, while the message uses the mapped name.
               // With one processor node, an InfiniBand in C04 is rejected, and other slots pass.
               PartSlot slot = towerObj.getSlotByName("C04", null);   // plain name used
               Part part = null;
        
               if( ((part=slot.getAssignedPart()) !=null)
                   &&
               ( part instanceof InfiniBand ) )
               {
                  String cName = towerObj.mapSlotName("C04", LPARConfig.usingInsulationLayer_);
                  throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotBeinSlot"), new Object[]{ cName, part.getName() })); 
               }
            } 
         }
         else if( tower0Code.equals("9113_550") ) {
        	LPARConfigProperties properties = config.getProperties();
            // An nway below 4 rejects any InfiniBand; for example, a 2-way feature fails.
            int nway =  properties.getProcessorFeatureCodeNway( sProcFeature );
            if ( nway < 4 )
            {
               String pName = getNameIBinCEC(config);
               throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddInfiniband"), new Object[]{ sProcFeature , pName }));  
            }
         }
         else if( tower0Code.equals("9118_575") )  
         {
        	// Two or more InfiniBand parts in tower 0 need at least one Linux partition. The
        	// message names slots C02 and C05.
        	if( totalNumOfIB > 1 )
        	{
               int totalLinux = config.getTotalLinuxPartition();
               if (totalLinux == 0) 
               {
                  String cNameC02 = towerObj.mapSlotName("C02", LPARConfig.usingInsulationLayer_);
                  String cNameC05 = towerObj.mapSlotName("C05", LPARConfig.usingInsulationLayer_);
                  throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotHave2InfinibandWoLinux"), new Object[]{ cNameC02 , cNameC05 })); 
               }
        	}
        	else if( totalNumOfIB == 1)	
        	{
               // a single InfiniBand needs a Linux or AIX 5.3 or later partition

               if( !config.hasLinuxPartition() && !config.hasPartitionOrLater("AIX_53") ) 
               {
                  // config has no suitable partition so problem
          	      throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddInfinibandWoProperOS"));  
               }
        	}  
         }
      }
    }

	/**
     Verify that is configuration with Infiniband defined is correct
     @param config the configuration.
     @param towerIndex the index of the tower the part will be added to.
     @param slotGroupIndex the index of the slot group the part will be added to.
     @param slotIndex the index of the slot the part will be added to.
     @param obj the part to be added.
     @exception ConfigException if the configuration is invalid.
     */
    public void validate( LPARConfig config, int towerIndex, int slotGroupIndex,
        int slotIndex, LPARConfigObject obj ) throws ConfigException
    {
      // Checks a part before it is added; other objects pass unchecked. The count and processor
      // rules read tower 0, whatever the target tower is.
      if( obj instanceof InfiniBand ) 
      {
         Tower towerObj       = config.getTower(0);
         String tower0Code    = config.getSystemTowerName(); 
         int    numProcNodes  = towerObj.getNumProcessorNodes(tower0Code);
         Tower  indexedTower  = config.getTower(towerIndex);
      
         String sProcFeature = towerObj.getProcessorFeatureCode();

         // On 570, 720 and 561, a single processor node rejects the part, whatever slot it
         // targets.
         if(numProcNodes == 1 )
         {
            if (tower0Code.equals("9117_570") || tower0Code.equals("9124_720") || tower0Code.equals("9116_561") )
            {
               // invalid configuration
               throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddToSingleProcCard"), new Object[]{ obj.getName(), tower0Code, sProcFeature}));
            }
         }	 

         if ( tower0Code.equals("9113_550") ) 
         {
        	 LPARConfigProperties properties = config.getProperties();
        	 int nway =  properties.getProcessorFeatureCodeNway( sProcFeature );
             if ( nway < 4 )
             {
            	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddInfiniband"),new Object[]{ sProcFeature , obj.getName() }));  
            }
         }
         else if( tower0Code.equals("9133_55A") )
         {
            // The count is taken before the new part is placed, so any InfiniBand already in tower
            // 0 blocks the addition. The message reports that existing count.
            int totalNumOfIB = getNumIBsInCEC(config); 
            if( totalNumOfIB > 0 )
         	{
         	   // only one InfiniBand allowed in the CEC
               throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartMAXAllowedInTower"), new Object[]{ new Integer(totalNumOfIB), obj.getName()}));
         	}	
			else
			{
               PartSlot slot = indexedTower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);  
               String slotName = slot.getName();
 
               // slot C04 needs a second processor card
               if(slotName.equals("C04") && numProcNodes < 2 )    
               {
                  // The display name is mapped through the first I/O tower, not the target tower.
                  Tower sysTower = config.getFirstIOTower();
                  String cName = sysTower.mapSlotName("C04", LPARConfig.usingInsulationLayer_);
                  throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotBeinSlot"), new Object[]{ cName, obj.getName() })); 
               }
            }
         }	  
         else if(tower0Code.equals("9118_575") || tower0Code.equals("9125_F2A"))    
         {
            // The Linux requirement applies only when the target tower contains "1811"; otherwise
            // the part passes.
            if (indexedTower.contains("1811")) 
            {
               int totalLinux = config.getTotalLinuxPartition();
               if (totalLinux == 0) 
               {
                   throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAdd2InfinibandWoLinux"));  
               }
            }
         }
      } // end if part is Infiniband 
   }
    
   // returns number of Infiniband cards defined in system  
   private int getNumIBsInCEC(LPARConfig config) 
   {
      Vector ibParts=null;
      int totalNumOfIB = 0;
      // A failed class lookup is rethrown unchecked, so callers need not declare it. A null result
      // counts as zero.
      try{
            ibParts = config.getTower(0).getPartsByType(Class.forName("com.ibm.as400.itsc.lparvalidater.lparconfig.InfiniBand"));
          }	  
          catch(Exception e){throw new RuntimeException(e);}
         
      if( ibParts != null )
            totalNumOfIB = ibParts.size();
    
      return totalNumOfIB;
   }
    
   // returns name of Infiniband in system - one exist 
   private String getNameIBinCEC(LPARConfig config) 
   {
      // Called only after getNumIBsInCEC returned more than zero, so the first element exists.
      // Returns null if no list comes back.
      Tower towerObj = config.getTower(0);
      Vector ibParts=null;
      String pName=null;
      ibParts = towerObj.getPartsByType(InfiniBand.class);
      if( ibParts != null) //  one must exist as get called if any exist in system
         pName =  ((Part)ibParts.elementAt(0)).getName();
      
      return pName;
   }
} // end Validater_InfiniBandAdd
