/*
 * Answers questions about a system plan by reading its CSDML object tree, reached through the
 * plan's data store and CSDMLQueryUtilities. It finds the matching P5System and narrows the
 * processor features the data source offers, using five in-place filters that compare each
 * candidate with the plan's system units, processors, memory, backplane, installed operating
 * systems and configured interactive CPW. It also lists partitions, profiles and their possible
 * operating systems, expansion units that are double-high or half units, and the selectable
 * backplanes for each system unit. Further queries report slots whose parts the feature code
 * resolver cannot identify, look up parts by FRU, feature code or CCIN, and classify card types.
 * Every method is static and shares one DataSource and the double-high type list, and each public
 * query resolves the System from the plan's data store again, so calls need no set order.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.software.i5OS;
import com.ibm.p2v.lvt.csdmlbeans.system.System;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.spt.fcresolution.FeatureCodeResolverFactory;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.AuditLogEntry;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.CSDMLConverter;
import com.ibm.spt.insulation.p5.CSDMLHandler;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.ProcessorFeatureSetter;
import com.ibm.spt.insulation.p5.SystemProperties;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.planimport.csdmlfcr.MachineImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CSDMLSystemProperties
{
   /**
    * One DataSource shared by every caller; it supplies system lookups, candidate processor
    * features, processor counts, memory values, processor mixes and supported operating systems to
    * all the filters below.
    */
   private static DataSource dataSource = new DataSource();
   
   private static final boolean DEBUG_PROC_FEATURE_FILTERS = false;

   /**
    * Filled once by the static block below and then only read; getDoubleHighUnitTypes and
    * isFeatureCodeADoubleHighTower test membership by exact string equality.
    */
   private static List<String> POSSIBLE_DOUBLE_HIGH_TYPES = null;
   
   static {
      // The initial capacity of 5 matches the five entries added right after.
      POSSIBLE_DOUBLE_HIGH_TYPES = new ArrayList<String>(5);
      POSSIBLE_DOUBLE_HIGH_TYPES.add("5294");
      POSSIBLE_DOUBLE_HIGH_TYPES.add("5296");
      POSSIBLE_DOUBLE_HIGH_TYPES.add("8294");
      POSSIBLE_DOUBLE_HIGH_TYPES.add("5097");
      POSSIBLE_DOUBLE_HIGH_TYPES.add("5079");

   }
   
   
   /**
    * Resolves the CSDML System from the plan's data store and hands it to the System overload, so
    * both entry points give the same result.
    */
   public static P5System getSystem( SystemPlan obj )
   {
      System sys = CSDMLQueryUtilities.getSystem( obj.getDataStore() );
      return getSystem( sys );
   } // getSystem( SystemPlan )
   
   
   public static P5System getSystem( System sys )
   {
      // The machine type-model string is split on "-", so index 0 holds the type and index 1 the
      // model, e.g. "9406-MMA" gives "9406" and "MMA".
      String mtm = CSDMLQueryUtilities.getSystemMachineTypeModel( sys );
      String[] mtmParts = mtm.split( "-" );
      // The data source's result is cast to the setter interface so name and label can be written;
      // when no system matches the type and model, null is returned before any property is set.
      P5SystemSetter sCfg = (P5SystemSetter)dataSource.getSystem( mtmParts[0], mtmParts[1] );
      if( sCfg == null )
      {
         return null;
      }

      // Name and label come from the plan's System, so the returned object carries this plan's
      // name and marshalled description.
      sCfg.setName( getSystemName( sys ) );
      sCfg.setLabel( getSystemDescription( sys ) );

      return sCfg;
   } // getSystem( System )
   
   
   /**
    * Candidates come from the data source and are then pruned in place, in this order: system unit
    * count, processors and memory, system unit backplane, installed operating systems, configured
    * interactive CPW. The CPW filter runs last and removes nothing when it would remove every
    * survivor, so moving it earlier would change which features it can see.
    */
   public static List<ProcessorFeature> getAvailableProcessorFeatures( SystemPlan sp )
   {
      System sys = CSDMLQueryUtilities.getSystem( sp.getDataStore() );
      P5System pSys = getSystem( sys );
      List<ProcessorFeature> procFeatures = dataSource.getAvailableProcessorFeatures( pSys );
      filterProessorFeaturesByNumberOfSystemUnits( procFeatures, sys, pSys );
      filterProessorFeaturesByProcessorsAndMemory( procFeatures, sys, pSys );
      filterProessorFeaturesBySystemUnitBackplane( procFeatures, sys );
      filterProessorFeaturesByInstalledOperatingSystemTypesAndVersions( procFeatures, sys, pSys );
      filterProessorFeaturesByConfiguredCPW( procFeatures, sys, sp );

      // Total memory and activated processor count are read once after filtering and the same two
      // values are written onto every surviving feature.
      Double memory = CSDMLQueryUtilities.getTotalSystemMemory( sys );
      Integer proc   = CSDMLQueryUtilities.getNumberOfActivatedProcessors( sys );

      for( ProcessorFeature curFeature : procFeatures )
      {
         ((ProcessorFeatureSetter)curFeature).setNumProcessors( proc );
         ((ProcessorFeatureSetter)curFeature).setMemoryGB( memory );
      }//for( ProcessorFeature curFeature : procFeatures )

      return procFeatures;
   } // getAvailableProcessorFeatures( SystemPlan )

   
   /**
    * Removes a feature when it cannot offer the plan's processor count, cannot satisfy the
    * configurable pool count, tops out below the per-partition processor maximum, or, when it has
    * no processor mix, when the plan's total memory falls outside its memory range. Checks run in
    * that order and the first failure removes the feature.
    */
   private static void filterProessorFeaturesByProcessorsAndMemory(List<ProcessorFeature> procFeatures, System sys, P5System pSys)
   {
      int unitCount = sys.getChildren_SystemUnit().size();
      // A 9406-MMA with exactly three system units skips this filter completely; the unit-count
      // filter handles the same case by counting it as two units.
      boolean is57sSixEightMubsOnly = CSDMLQueryUtilities.getSystemMachineTypeModel(sys).equals("9406-MMA") && unitCount == 3;
      if (is57sSixEightMubsOnly)
      {
         //Special case for a 9406-MMA with three system units: do not filter by processors or memory.
         return;   
      }
      // The loop indexes this copy and removes from procFeatures, so removals never shift the
      // positions still to be visited.
      List<ProcessorFeature> removeList = new Vector<ProcessorFeature>();
      removeList.addAll(procFeatures);

      // The per-partition maximum is capped at the free processor count, e.g. a maximum of 8.0
      // with 6 free processors becomes 6.0, so a feature is never required to reach more
      // processors than the plan has.
      Float maxProcPerLPar = CSDMLQueryUtilities.getMaxProcessorsMaximum(sys);
      // processor_count on the system is preferred, and the pool's count is used only when that
      // property is absent.
      Integer freeProcs = sys.getPropValue_processor_count();
      ProcessorPool pPool = sys.getChild_ProcessorPool();

      if (freeProcs == null)
      {
         // If this property is not present, then fall-back to "count"
         freeProcs = pPool.getPropValue_count();
      }

      if (maxProcPerLPar > freeProcs)
      {
         maxProcPerLPar = freeProcs.floatValue();
      }

      // When the pool has no configurable count, both pool checks below are skipped and only the
      // count and maximum checks apply.
      Float procsAssignedToFreePool = pPool.getPropValue_configurable_count();

      for (int i = 0; i < removeList.size(); i++)
      {
         ProcessorFeature curProcFeature = removeList.get(i);
         // The first entry of this list is read as the feature's smallest processor count and the
         // last as its largest.
         List<Integer> proc = dataSource.getAvailableNumbersOfProcessors(curProcFeature);

         // The plan's free count must be one of the feature's offered counts exactly; a feature
         // offering 4 and 8 is removed for a plan with 6.
         if (!proc.contains(freeProcs))
         {
            procFeatures.remove(curProcFeature);
            continue;
         } // if( !proc.contains(freeProcs) )

         if (procsAssignedToFreePool != null)
         {
            // A pool count below 1 means a fractional configuration, which is kept only when the
            // feature's usable processors equal it exactly as floats, e.g. 0.5 against 0.5; a null
            // usable count removes the feature.
            if (procsAssignedToFreePool < 1f)
            {
               // fractional processor count: the usable processors must match exactly
               Double tmpUsableProcs = curProcFeature.getUsableProcessors();
               if (tmpUsableProcs == null || tmpUsableProcs.floatValue() != procsAssignedToFreePool.floatValue())
               {
                  procFeatures.remove(curProcFeature);
                  continue;
               } // if( tmpUsableProcs == null || tmpUsableProcs != procsAssignedToFreePool )
            } // if( procsAssignedToFreePool < 1 )
            else
            {
               // For whole counts the pool must hold at least the smallest offered count, e.g. a
               // pool of 2.0 against offered counts 4 and 8 removes the feature.
               int minCapProcF = proc.get(0).intValue();
               if (procsAssignedToFreePool < minCapProcF)
               {
                  procFeatures.remove(curProcFeature);
                  continue;
               } // if( procsAssignedToFreePool < minCapProcF )
            } // else - if( procsAssignedToFreePool < 1 )
         } // if( procsAssignedToFreePool != null )

         // The largest offered count must reach the capped maximum, e.g. offered counts 1, 2 and 4
         // against a maximum of 6.0 remove the feature.
         int maxCapProcF = proc.get(proc.size() - 1).intValue();
         if (maxCapProcF < maxProcPerLPar)
         {
            procFeatures.remove(curProcFeature);
            continue;
         } // if( maxCapProcF < maxProcPerLPar )

         // A feature that has any processor mix list keeps its place without the memory range
         // check.
         List<String> mixList = dataSource.getSupportedProcessorMix(curProcFeature);

         if (mixList != null)
         {
            continue;
         } // if( mixList != null )

         // Total memory does not change between iterations and is the same value later stamped
         // onto the surviving features.
         Double memSysTotal = CSDMLQueryUtilities.getTotalSystemMemory(sys);

         // Collections.min and max need a non-empty list; the range they give is inclusive at both
         // ends.
         List<Double> possibleMemories = dataSource.getAvailableMemoryValues(pSys, curProcFeature);
         Double memoryLowerLimit = Collections.min(possibleMemories);
         Double memoryUpperLimit = Collections.max(possibleMemories);

         // With possible memories from 16 to 64, a plan with 32 GB keeps the feature and one with
         // 128 GB removes it.
         if (memSysTotal < memoryLowerLimit || memSysTotal > memoryUpperLimit)
         {
            procFeatures.remove(curProcFeature);
            continue;
         } // if( memSysTotal < memoryLowerLimit || memSysTotal > memoryUpperLimit )
      }//for( int i=0 ; i<removeList.size() ; i++ )
   }//filterProessorFeaturesByProcessorsAndMemory
   
   
   /**
    * Acts only when the system unit's own type-model is 9405-520 or 9406-520. For unit type 1 only
    * features flagged as IOP-less only in the CEC survive, for unit type 0 only unflagged features
    * survive, and any other unit type removes nothing.
    */
   private static void filterProessorFeaturesBySystemUnitBackplane( List<ProcessorFeature> procFeature, System sysCfg )
   {
      //For 520 models, a processor feature that supports IOP-less only in the CEC
      //has to match the system unit type.
      
      SystemUnit     tmpSystemUnit = CSDMLQueryUtilities.getSystemUnit(sysCfg);       
      // The type-model is taken from the system unit, not from the system, so the 520 test reads
      // the unit's model.
      String systemUnitType = CSDMLQueryUtilities.getSystemMachineTypeModel(tmpSystemUnit);

      boolean is57sOr58s = systemUnitType.equals("9405-520") || systemUnitType.equals("9406-520");
      if( is57sOr58s )
      {
         List<ProcessorFeature> removeList = new Vector<ProcessorFeature>();
         
         removeList.addAll( procFeature );
         
         // The unit type is read once, because every candidate is compared with the same system
         // unit.
         int unitType = CSDMLQueryUtilities.getUnitType( tmpSystemUnit );

        for( int i=0 ; i<removeList.size() ; i++ )
        {
           ProcessorFeature tmpFCodeObject = removeList.get(i);
           String tmpProcFeature = tmpFCodeObject.getProcessorFeature();

           boolean supportSystemUnitOnly =
              dataSource.getProperties().isProcSupportingIOPlessOnlyInCEC(tmpProcFeature);

           // Unit type 1 with an unflagged feature, or unit type 0 with a flagged feature, is the
           // mismatch that removes the candidate.
           if( (unitType == 1 && !supportSystemUnitOnly)
                       || (unitType == 0 && supportSystemUnitOnly) )
           {
              procFeature.remove(tmpFCodeObject);
           } // if( Non-0 && CEC_ONLY_PROC )
        }//for( int i=0 ; i<removeList.size() ; i++ )
       }//if( is57sOr58s )
    }//filterProessorFeaturesBySystemUnitBackplane
   
   
   /****************************************************************
    * Filters out any ProcessorFeatures that do not support the installed
    * OS types and versions.
    * @param procFeature
    * @param sysCfg
    * @param pSys
    */
   private static void filterProessorFeaturesByInstalledOperatingSystemTypesAndVersions( List<ProcessorFeature> procFeature, System sysCfg, P5System pSys )
   {
      // Iterating a copy lets candidates be removed from procFeature without skipping the next
      // one.
      List<ProcessorFeature> removeList = new Vector<ProcessorFeature>();
      removeList.addAll( procFeature );
      
      for( int i=0 ; i<removeList.size() ; i++ )
      {
         ProcessorFeature tmpFCodeObject = removeList.get(i);
         // The unfiltered supported list for this feature and system serves both checks below: the
         // exact operating system check and the operating system type check.
         List<OperatingSystem> supportedOS2 = dataSource.getAvailableOperatingSystemsNoFilter( pSys, tmpFCodeObject );
         // The installed list depends only on the plan, so every candidate is compared with the
         // same operating systems.
         List<OperatingSystem> iLayerOS = getiLayerOperatingSystems( sysCfg );
         boolean allOperatingSystemsSupported = true;
         for (int j=0; j<iLayerOS.size(); j++)
         {
            OperatingSystem currentOperatingSystem = iLayerOS.get(j);
            // Membership relies on OperatingSystem equality, so each installed operating system
            // must match an entry of the supported list, level included, for the feature to stay.
            if ( supportedOS2.contains(currentOperatingSystem) == false)
            {
               procFeature.remove(tmpFCodeObject);
               allOperatingSystemsSupported = false;
               break;
            }
         } 
         
         // A feature already removed by the exact check skips the type check, so it is not removed
         // a second time.
         if( !allOperatingSystemsSupported )
         {
            continue;
         }
         
         //every installed OS type must be supported as well
         List<String> iLayerOperatingSystemTypes = getiLayerOperatingSystemTypes( sysCfg );
         // Types cover profiles whose operating system could not be converted, e.g. an OS400
         // profile with no OS object still requires an "i5/OS" type among the supported ones.
         List<String> allOperatingSystemTypes = SystemProperties.getOSTypes( supportedOS2 );
         for( int j=0 ; j<iLayerOperatingSystemTypes.size() ; j++ )
         {
            if( !allOperatingSystemTypes.contains( iLayerOperatingSystemTypes.get( j ) ) )
            {
               procFeature.remove(tmpFCodeObject);
               break; //for( int j=0 ; j<iLayerOperatingSystemTypes.size() ; j++ )
            }
         }//for( int j=0 ; j<iLayerOperatingSystemTypes.size() ; j++ )
      }//for( int i=0 ; i<removeList.size() ; i++ )

   }//filterProessorFeaturesByInstalledOperatingSystemTypesAndVersions
   
   
   /**
    * A null unit list means nothing to compare, so the filter returns without removing anything.
    */
   private static void filterProessorFeaturesByNumberOfSystemUnits( List<ProcessorFeature> procFeature, System sysCfg, P5System pSys )
   {
      //For unit types 22, 7 and 34, filters out processor features whose system unit group
      //does not have the same number of units as the plan.
      List<SystemUnit> fplSystemUnit = sysCfg.getChildren_SystemUnit();
      if( fplSystemUnit == null )
      {
         return;
      }
      
      boolean systemUnitNeedsFiltering = false;

      // Only the first system unit's type decides whether filtering happens, and only types 22, 7
      // and 34 turn it on.
      int unitType = CSDMLQueryUtilities.getUnitType( (SystemUnit)fplSystemUnit.get(0) );
      if( unitType == 22
          || unitType == 7
          || unitType == 34
        )
      {
         systemUnitNeedsFiltering = true;
      }
      
      if( !systemUnitNeedsFiltering )
      {
         return;
      }

      List<ProcessorFeature> removeList = new Vector<ProcessorFeature>();
      removeList.addAll( procFeature );

      // The plan's unit count that each feature's first unit group must match exactly.
      int System_Unit_Count = fplSystemUnit.size();
      boolean is57sSixEightMubsOnly = CSDMLQueryUtilities.getSystemMachineTypeModel(sysCfg).equals("9406-MMA") && System_Unit_Count == 3;
      if (is57sSixEightMubsOnly)
      {
         //Special case for a 9406-MMA with three system units: treat it as two system units.
         System_Unit_Count = 2;
      }

      
      // One SystemProperties instance serves every candidate in this call.
      SystemProperties       sysProps = new SystemProperties();

      for( int i=0 ; i<removeList.size() ; i++ )
      {
         ProcessorFeature tmpFCodeObject = removeList.get(i);
         // Only the first unit group returned for the feature is compared, e.g. a plan with two
         // units removes a feature whose first group holds one unit.
         List<UnitGroup> unitGroups = sysProps.getAvailableSystemUnitGroups( pSys, tmpFCodeObject, null );
         int fcodeUnits = unitGroups.get(0).getUnits().size();
         if( fcodeUnits != System_Unit_Count )
         {
            procFeature.remove(tmpFCodeObject);
            continue;
         }//if( fcodeUnits != System_Unit_Count )
         
      }//for( int i=0 ; i<removeList.size() ; i++ )

   }//filterProessorFeaturesByNumberOfSystemUnits
   
   
   /**
    * Gathers the distinct operating systems that can be converted from any profile of any
    * partition; profiles whose conversion throws are skipped, and a null partition list gives an
    * empty result.
    */
   private static List<OperatingSystem> getiLayerOperatingSystems( System sysObject )
   {
      Vector<OperatingSystem> iLayerOSList = new Vector<OperatingSystem>();

      List<Partition> fpl = sysObject.getChildren_Partition();
      if( fpl == null )
      {
         return iLayerOSList;
      }

      for( int i=0 ; i<fpl.size() ; i++ )
      {
         Partition partition = fpl.get(i);
         List<PartitionProfile> partitionProfiles = CSDMLQueryUtilities.getPartitionProfiles( partition );
         if( partitionProfiles == null )
         {
            continue;
         }
         for( int pProfileIndex = 0 ; pProfileIndex < partitionProfiles.size() ; pProfileIndex++ )
         {
            PartitionProfile currentProfile = partitionProfiles.get(pProfileIndex);
            
            OperatingSystem os = null;
            try
            {
               // A conversion failure is swallowed and leaves os null, so that profile adds
               // nothing here.
               os = CSDMLConverter.getPartitionOS( currentProfile );
            }
            catch( InsulationConversionException e ) {}

            // Vector.contains uses equals, so the same operating system found in several profiles
            // is listed once.
            if( os != null && !iLayerOSList.contains( os ) )
            {
               iLayerOSList.add( os );
            }
         }//for for( int pProfileIndex = 0 ; pProfileIndex < partitionProfiles.size() ; pProfileIndex++ )
         
      }//for( int i=0 ; i<fpl.size() ; i++)

      return iLayerOSList;
   }//getiLayerOperatingSystems( System sysObject )
   
   
   /**
    * Gathers operating system type strings for every profile. A converted operating system
    * supplies its own type; otherwise the CSDML OS object or the profile class decides. A null
    * partition list gives an empty result.
    */
   private static List<String> getiLayerOperatingSystemTypes( System sysObject )
   {
      Vector<String> iLayerOSVector = new Vector<String>();

      List<Partition> fpl = sysObject.getChildren_Partition();
      if( fpl == null )
      {
         return iLayerOSVector;
      }

      for( int i=0 ; i<fpl.size() ; i++ )
      {
         Partition partition = fpl.get(i);
         List<PartitionProfile> partitionProfiles = CSDMLQueryUtilities.getPartitionProfiles( partition );
         if( partitionProfiles == null )
         {
            continue;
         }
         for( int pProfileIndex = 0 ; pProfileIndex < partitionProfiles.size() ; pProfileIndex++ )
         {
            PartitionProfile currentProfile = partitionProfiles.get(pProfileIndex);
            
            OperatingSystem os = null;
            try
            {
               os = CSDMLConverter.getPartitionOS( currentProfile );
            }
            catch( InsulationConversionException e ) {}

            // The else branch also runs when os is non-null but its type is already listed, and
            // the adds below do not check for duplicates, so a type can appear more than once; the
            // caller only tests membership.
            if( os != null && !iLayerOSVector.contains( os.getType() ) )
            {
               iLayerOSVector.add( os.getType() );
            }
            else
            {
               // This is the CSDML software bean, fully qualified because the imported
               // OperatingSystem name belongs to the insulation interface.
               com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem iLayerOS = CSDMLQueryUtilities.getOperatingSystem( currentProfile );

               // Without an OS object the profile class decides: an OS400 profile counts as
               // "i5/OS", a VIOS profile counts as "AIX", and any other profile class adds
               // nothing.
               if( iLayerOS==null )
               {
                  //No OS object: derive the type from the profile type
                  if( currentProfile instanceof OS400PartitionProfile )
                  {
                     String osType = "i5/OS";
                     iLayerOSVector.add( osType );
                  }
                  else if( currentProfile instanceof VIOServerPartitionProfile )
                  {
                     String osType = "AIX";
                     iLayerOSVector.add( osType );
                  }
               }
               else if( iLayerOS instanceof AIX )
               {
                  iLayerOSVector.add( "AIX" );
               }
               else if( iLayerOS instanceof VIOServer )
               {
                  // A VIO server is reported under the "AIX" type, like the VIOS profile fallback
                  // above.
                  iLayerOSVector.add( "AIX" );
               }
               else if( iLayerOS instanceof i5OS )
               {
                  iLayerOSVector.add( "i5/OS" );
               }
               else if( iLayerOS instanceof Linux )
               {
                  iLayerOSVector.add( "Linux" );
               }

            }//else for if( os != null && !iLayerOSVector.contains( os.getType() ) )
         }//for for( int pProfileIndex = 0 ; pProfileIndex < partitionProfiles.size() ; pProfileIndex++ )
         
      }//for( int i=0 ; i<fpl.size() ; i++)

      return iLayerOSVector;
   }//getiLayerOperatingSystemTypes( System sysObject )

   
   /**
    * Removes features that do not support interactive work when any OS400 profile configures
    * interactive CPW, unless the unit type or the plan's origin exempts the plan, or unless that
    * would empty the list.
    */
   private static void filterProessorFeaturesByConfiguredCPW( List<ProcessorFeature> processorFeatures, System sysObject, SystemPlan sp )
   {
      //Unit type 1 is not filtered by interactive CPW.
      int unitType = CSDMLQueryUtilities.getUnitType( CSDMLQueryUtilities.getSystemUnit( sysObject ) );
      // Unit type 1 is checked before the audit log is read.
      if( unitType == 1 )
      {
         return;
      }
      
      //No filtering if the earliest audit log entry comes from an HMC of version V7R3.1.0.0 or later,
      //or from an SDMC.
      AuditLogEntry al = sp.getEarliestAuditLogEntry();
      if( al.isHMCEntry() && al.isVersionGreaterThanOrEqualTo( "V7R3.1.0.0" ) || al.isSDMCEntry() )
      {
         return;
      }
     

      List<ProcessorFeature> removeList = new ArrayList<ProcessorFeature>();
      //if any OS/400 profile has interactive CPW configured,
      //then any non-interactive capable procFeature shall be filtered out
      boolean isInd5250 = doesSystemContainProfilesWithInteractiveCPWConfigured( sysObject );

      for( int i = 0; i < processorFeatures.size(); i++ )
      {
         ProcessorFeature curProcFeature = processorFeatures.get(i);

         // A null answer counts as interactive-capable, so only an explicit false can mark a
         // feature for removal.
         Boolean supportsInteractive = curProcFeature.supportsInteractive();

         if( supportsInteractive != null && !supportsInteractive )
         {
            if( isInd5250 )
            {
               removeList.add( curProcFeature );
            }
         }//if( !supportsInteractive )

      }//for( int i=0 ; i<processorFeatures.size() ; i++ )

      // When every feature would be removed, none is: e.g. three features that all lack
      // interactive support stay in the list even though an interactive profile exists.
      if( removeList.size()==processorFeatures.size() )
      {
         return;
      }

      /* remove any processor feature object which does not meet
       * interactive percentage requirement
       */
      for( ProcessorFeature pFCodeObj : removeList )
      {
         processorFeatures.remove( pFCodeObj );
      }

   }//filterProessorFeaturesByConfiguredCPW
   


   /**
    * Returns true as soon as any profile of an OS400 partition has a desired 5250 CPW percent that
    * is present and non-zero; a null partition list or no such profile gives false.
    */
   private static boolean doesSystemContainProfilesWithInteractiveCPWConfigured( System sysObject )
   {
      List<Partition> fpl = sysObject.getChildren_Partition();
      if( fpl == null )
      {
         return false;
      }
   
      for( int i=0 ; i<fpl.size() ; i++ )
      {
         Partition tmpFPL = fpl.get(i);
         if( (Object)tmpFPL instanceof OS400Partition )
         {
            List<PartitionProfile> partitionProfiles = CSDMLQueryUtilities.getPartitionProfiles( tmpFPL );
            if( partitionProfiles==null )
            {
               continue;         
            }
         
            for( int pProfileIndex=0 ; pProfileIndex < partitionProfiles.size() ; pProfileIndex++ )
            {
               PartitionProfile currentProfile = partitionProfiles.get(pProfileIndex);
            
               // Every profile of an OS400 partition is cast to OS400PartitionProfile, so this
               // loop expects those partitions to hold only that profile class.
               OS400PartitionProfile pProfileObject = (OS400PartitionProfile) currentProfile;
               Float ioCPw = pProfileObject.getPropValue_desired_5250_cpw_percent();
               if( ioCPw == null ) continue; //for( int pProfileIndex=0 ; pProfileIndex < partitionProfiles.size() ; pProfileIndex++ )
               // The Float is unboxed and compared with 0, so 0.0 counts as not configured and any
               // other value, fractional or negative, counts as configured.
               if( ioCPw != 0 )
               {
                  return true;
               }
            }//for for( int pProfileIndex=0 ; pProfileIndex < partitionProfiles.size() ; pProfileIndex++ )
         }//if( tmpFPL instanceof OS400Partition )
      
      }//for( int i=0 ; i<fpl.size() ; i++)
      
      return false;
   }//doesSystemContainProfilesWithInteractiveCPWConfigured( System sysObject )

   
   /**
    * Offers the single converted operating system when the profile yields one; otherwise offers
    * candidates by profile class from the feature's unfiltered supported list. A null profile, or
    * a profile of any other class, gives an empty list.
    */
   private static List<OperatingSystem> getPossibleOperatingSystemsForProfile( PartitionProfile profile, P5System pSys, ProcessorFeature pf )
   {
      List<OperatingSystem> retVal = new Vector<OperatingSystem>();
      
      if( profile == null )
        return retVal;

      // attempt to get the OS object from the profile
      OperatingSystem os = null;
      try
      {
         os = CSDMLConverter.getPartitionOS( profile ); 
      }
      catch( InsulationConversionException e ) {}
      if( os != null )
      {
         retVal.add( os );
      }
      else
      {                        
         List<OperatingSystem> allSupportedOperatingSystems = dataSource.getAvailableOperatingSystemsNoFilter( pSys, pf);
         if( profile instanceof OS400PartitionProfile )
         {
            // The filter result replaces retVal, so an OS400 profile offers exactly the supported
            // "i5/OS" entries.
            retVal = SystemProperties.filterOperatingSystemsByType( allSupportedOperatingSystems, "i5/OS" );
         }
         else if( profile instanceof VIOServerPartitionProfile )
         {
            // VIOS is offered only when the feature supports it.
            if( allSupportedOperatingSystems.contains( OperatingSystemImpl.VIOS ) )
            {
               retVal.add( OperatingSystemImpl.VIOS ); 
            }
         }
         else if( profile instanceof AIXLinuxPartitionProfile )
         {
            // AIX-type entries come from the supported list, while LINUX is added without checking
            // support.
            retVal.addAll( SystemProperties.filterOperatingSystemsByType( allSupportedOperatingSystems, "AIX" ) );
            retVal.add( OperatingSystemImpl.LINUX );
            
            // VIOS is not offered for an AIX/Linux profile
            if( retVal.contains( OperatingSystemImpl.VIOS ) )
            {
               // List.remove drops only the first VIOS occurrence in case the AIX-type filter
               // included it.
               retVal.remove( OperatingSystemImpl.VIOS );
            }
         }
      }
      
      return retVal;
   }

   
   /****************************************************************
    * Request           : SystemPlan
    * Return            : List<String>
    * Description :             Retrieves the double high unit types 
    * found among the expansion units of the plan.
    */
   public static List<String> getDoubleHighUnitTypes( SystemPlan obj )
   {
      // Collects distinct double-high machine types among expansion units in order of first
      // appearance; the result is empty when none match.
      List<String> retVal = new Vector<String>();
      System sysConfig = CSDMLQueryUtilities.getSystem( obj.getDataStore() );
      List<?> fpl = sysConfig.getChildren_ExpansionUnit();
   
      // the list will be NULL if there are no expansion units
      if( fpl == null )
         return retVal;
   
      for( int i=0 ; i<fpl.size() ; i++ )
      {
         Unit curUnit = (Unit)fpl.get(i);
         String curUnitName = curUnit.getPropValue_name();
         // The machine type runs from the second character up to the first '.', e.g. a name
         // "U5294.001.X" gives "5294"; the name must contain a '.' at index 1 or later.
         String machineType = curUnitName.substring( 1,curUnitName.indexOf('.') );
         
         if( POSSIBLE_DOUBLE_HIGH_TYPES.contains( machineType ) )
         {
            // Several units of the same type add that type only once.
            if( !retVal.contains( machineType ) )
            {
               retVal.add( machineType );
            }
         }
      }//for( int i=0 ; i<fpl.size() ; i++ )
      return retVal;
   }
      
   /**
    * Returns one HalfUnit for each expansion unit whose parsed model feature code equals the one
    * given, flagged as bottom half when its second dotted field is "002".
    */
   public static List<HalfUnit> getHalfUnits( SystemPlan obj, String modelFeatureCode )
   {
      List<HalfUnit> retVal = new Vector<HalfUnit>();
   
      System sysConfig = CSDMLQueryUtilities.getSystem(  obj.getDataStore() );
      
      List<?> fpl = sysConfig.getChildren_ExpansionUnit();
   
      // the list will be NULL if there are no expansion units
      if( fpl == null )
         return retVal;
   
      for( int i=0 ; i<fpl.size() ; i++ )
      {
         Unit curExpUnit = (Unit)fpl.get(i);
         String curExpUnitName = curExpUnit.getPropValue_name();
         // The same parse as getDoubleHighUnitTypes: from the second character up to the first
         // '.'.
         String curExpUnitModelFC = curExpUnitName.substring( 1,curExpUnitName.indexOf('.') );
         if( !modelFeatureCode.equals( curExpUnitModelFC ) )
            continue;  //for( int i=0 ; i<fpl.size() ; i++ )
         
         int beginLoc = curExpUnitName.indexOf('.');
         // The field between the first and second '.' is taken, so names compared here need both
         // dots, e.g. "U5294.002.X" gives "002".
         int endLoc = curExpUnitName.indexOf( '.',beginLoc+1 );
         
         String ns_location = curExpUnitName.substring( beginLoc+1, endLoc );
         
         boolean isBottomHalf = false;
         
         // Only "002" marks the bottom half; any other value, e.g. "001", leaves the flag false.
         if( ns_location.equals( "002" ) )
            isBottomHalf = true; 
         
         retVal.add( new HalfUnit( curExpUnitName,isBottomHalf,modelFeatureCode ) );
      }//for( int i=0 ; i<fpl.size() ; i++ )
      
      return retVal; 
   }
   
   
   /**
    * Ids come in partition order; partitions with no id are left out, and a plan without
    * partitions gives an empty list.
    */
   public static List<Integer> getPartitionIDs( SystemPlan plan )
   {
      List<Integer> retVal = new Vector<Integer>();
      System sys = CSDMLQueryUtilities.getSystem( plan.getDataStore() );
      List<Partition> partitions = sys.getChildren_Partition();
      if( partitions == null)
      {
         return retVal;
      }
      for( int i=0; i<partitions.size(); i++ )
      {
        Integer id = partitions.get(i).getPropValue_id();    
        if( id != null)
        {
           retVal.add(id);
        }
      }
      return retVal;
   }
   
   
   /**
    * Returns null when no partition has the given id.
    */
   public static String getPartitionName( SystemPlan plan, Integer partitionId )
   {
      System sys = CSDMLQueryUtilities.getSystem( plan.getDataStore() );
      Partition partition = CSDMLQueryUtilities.getPartition( sys, partitionId );
      if( partition == null )
         return null;
      
      return partition.getPropValue_name();
   }
   
   
   /**
    * Profile names in profile order, skipping profiles with no name; an empty list comes back when
    * the profile list is null.
    */
   public static List<String> getPartitionProfileNames( SystemPlan plan, Integer partitionId )
   {
      List<String> retVal = new Vector<String>();
      
      System sys = CSDMLQueryUtilities.getSystem( plan.getDataStore() );
      Partition partition = CSDMLQueryUtilities.getPartition( sys, partitionId );
      List<PartitionProfile> partitionProfiles = CSDMLQueryUtilities.getPartitionProfiles( partition );
      if( partitionProfiles==null)
         return retVal;      
      
      for( int i=0; i < partitionProfiles.size(); i++)
      {
         PartitionProfile curProfile = partitionProfiles.get(i);
         
         String profileName = curProfile.getPropValue_name();
         
         if( profileName != null )
            retVal.add( profileName );
      }

      return retVal;
   }
   
   
   /**
    * Returns the default profile's name, or null when the partition or its default profile
    * reference is missing.
    */
   public static String getDefaultPartitionProfileName( SystemPlan plan, Integer partitionId )
   {
      System sys = CSDMLQueryUtilities.getSystem( plan.getDataStore() );
      Partition tmp = CSDMLQueryUtilities.getPartition( sys, partitionId );
      if( tmp != null )
      {
         PartitionProfile dp = tmp.getReference_PartitionProfile_defaultProfile();
         if(dp != null)
         {
            return dp.getPropValue_name();
         }
      }
      return null;
   }
   
   
   /**
    * Resolves the plan's P5System, the partition and its named profile, then defers to
    * getPossibleOperatingSystemsForProfile; the feature matters only when the profile yields no
    * converted operating system.
    */
   public static List<OperatingSystem> getPartitionProfileOperatingSystems( SystemPlan plan, ProcessorFeature pf, Integer partitionId, String name )
   {
      System sys = CSDMLQueryUtilities.getSystem( plan.getDataStore() );
      P5System pSys = getSystem( sys );
      Partition partition = CSDMLQueryUtilities.getPartition( sys, partitionId );
      
      PartitionProfile selectedPProfile = CSDMLQueryUtilities.getPartitionProfile( partition, name );
      
      return getPossibleOperatingSystemsForProfile( selectedPProfile, pSys, pf );  
   }
   
   
   /**
    * Returns unit names in the order UnitBusComparator gives; a missing or empty unit list gives a
    * new empty list.
    */
   public static List<String> getSystemUnitNames( SystemPlan plan )
   {
      System sys = CSDMLQueryUtilities.getSystem( plan.getDataStore() );
      List<SystemUnit> systemUnits = sys.getChildren_SystemUnit();
      if( systemUnits == null || systemUnits.size() <= 0 )
      {
         return new ArrayList<String>();
      }
      // Collections.sort reorders the list returned by getChildren_SystemUnit in place before the
      // names are read.
      Collections.sort( systemUnits, UnitBusComparator.COMPARATOR );
      List<String> systemUnitNames = new ArrayList<String>();
      for( SystemUnit systemUnit : systemUnits )
      {
         systemUnitNames.add( ((Unit)systemUnit).getPropValue_name() );
      }
      return systemUnitNames;
   }
   
   
   /**
    * Returns one list of selectable backplane parts per system unit, aligned by index with the
    * units from getSystemUnits, each pruned by rules chosen from that unit's type; an empty list
    * comes back when the system offers no backplanes.
    */
   public static List<List<Part>> getSelectableBackplanes( SystemPlan plan )
   {
      P5System pSys = getSystem( plan );

      List<List<Part>> retVal = new SystemProperties().getSelectableBackplanesForSystem( pSys );
      if( retVal == null || retVal.size() == 0 )
         return Collections.emptyList();

      System sys = CSDMLQueryUtilities.getSystem( plan.getDataStore() );
      List<SystemUnit> systemUnits = CSDMLQueryUtilities.getSystemUnits(sys);
      
      // When there are fewer lists than units, copies of the first list fill the gap, e.g. one
      // list and three units add two copies; extra lists beyond the unit count stay unfiltered.
      if( retVal.size() != systemUnits.size() )
      {
         for( int i = retVal.size(); i < systemUnits.size(); ++i )
         {
            // A new ArrayList per unit keeps removals for one unit from changing another unit's
            // choices.
            List<Part> cloneList = new ArrayList<Part>(retVal.get(0));
            retVal.add(cloneList);
         }
      }

      for( int i = 0; i < systemUnits.size(); ++i )
      {
         List<Part> availableBackplanes = retVal.get(i);
         SystemUnit systemUnit = systemUnits.get(i);

         int sysUnitType = CSDMLQueryUtilities.getUnitType( systemUnit );
         
         // Unit types 23, 24 and 26 to 29 go through the three RAID and DASD checks below, type 34
         // follows the P2-C9 rule, and all other types keep the full list.
         if( sysUnitType == 26 || sysUnitType == 23 || sysUnitType == 24 
               || sysUnitType == 27 ||   sysUnitType == 28 ||   sysUnitType == 29 )
         {
            String modelType = CSDMLQueryUtilities.getSystemMachineTypeModel( systemUnit );
            
            // if the RAID enabler cache card slot is populated,
            // the first 8341/8308 backplane is filtered out
            String[] slotIndex = LPARConfigProperties.getProperties().getRaidEnablerCacheCardSlot(modelType);
            // The property gives a two-part slot location for this type-model, or null when the
            // model has none; a populated slot removes only the first 8341 or 8308 backplane
            // found.
            if(slotIndex != null)
            {
               Slot slot = CSDMLQueryUtilities.getSlot( systemUnit, slotIndex[0], slotIndex[1] );
               if(slot != null)
               {
                  if(CSDMLQueryUtilities.getSlotPart(slot) != null)
                  {
                     Iterator<Part> partsIter = availableBackplanes.iterator();
                     while(partsIter.hasNext())
                     {
                        String feature = partsIter.next().getFeature();
                        if(feature != null && (feature.equals("8341") || feature.equals("8308")))
                        {
                           partsIter.remove();
                           break;
                        }
                     }
                  }
               }
            }
            
            // if the RAID enabler parent slot is electrically connected to a disk in another unit,
            // the first 8341/8308 backplane is filtered out
            slotIndex = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(modelType);
            
            if(slotIndex != null)
            {
               Slot slot = CSDMLQueryUtilities.getSlot( systemUnit, slotIndex[0], slotIndex[1] );
               
               // Scans the "Electrical" reverse references of the part in the parent slot; a
               // disk's unit is reached three parents up and compared by identity with this system
               // unit.
               if(slot != null && CSDMLQueryUtilities.getSlotPart(slot) != null)
               for(Object ref : CSDMLQueryUtilities.getReferencesWithRefType(CSDMLQueryUtilities.getSlotPart(slot).getReverseRefs(), "Electrical"))
               {
                  SystemObject obj = ((Reference) ref).get_systemObject();
                  if(obj instanceof Disk)
                  {
                     // A disk in the same unit leaves the scan running, so later references can
                     // still remove a backplane.
                     Unit diskUnit = (Unit)((Disk) obj).getParent().getParent().getParent();
                     
                     if(diskUnit != systemUnit)
                     {//the disk is not in the same system unit
                        
                        Iterator<Part> partsIter = availableBackplanes.iterator();
                        while(partsIter.hasNext())
                        {
                           String feature = partsIter.next().getFeature();
                           if(feature != null && (feature.equals("8341") || feature.equals("8308")))
                           {
                              partsIter.remove();
                              break;
                           }
                        }
                        // The first disk found in another unit removes at most one backplane and
                        // ends the reference scan.
                        break;
                     }
                  }
               }
            }
            
            // if the P2 backplane has a D9 or D10 slot, the RAID backplanes are filtered out
            Backplane backplane = CSDMLQueryUtilities.getBackplane(systemUnit, "P2");
                  
            // A missing P2 backplane or a null slot list becomes an empty list, so the D9 and D10
            // check finds nothing and removes nothing.
            List<Slot> dasdSlots = (backplane == null) ? null 
                  : backplane.getChildren_Slot();
                  
            dasdSlots = (dasdSlots == null) ? new ArrayList<Slot>() : dasdSlots;

            List<String> dasdSlotIndices = Arrays.asList( new String[] { "D9", "D10" } );
            
            boolean hasDasdSlots = false;
            for( Slot dasdSlot : dasdSlots )
            {
               String dasdSlotIndex = dasdSlot.getPropValue_number();
               if( dasdSlotIndices.contains( dasdSlotIndex ) )
               {
                  hasDasdSlots = true;
                  break; // for( Slot dasdSlot : dasdSlots )
               }//if( dasdSlotIndices.contains( dasdSlotIndex ) )
            }//for( Slot dasdSlot : dasdSlots )
            
            // Unlike the two checks above, every backplane with feature 8341, 8345, 8308 or 8310
            // is removed, not just the first; parts with a null feature are skipped.
            if( hasDasdSlots )
            {
               Iterator<Part> s = availableBackplanes.iterator();
               
               while(s.hasNext())
               {
                  String curBackplaneFeatureCodeString = s.next().getFeature();
   
                  if( curBackplaneFeatureCodeString == null )
                  {
                     continue;
                  }
   
                  boolean filter = curBackplaneFeatureCodeString.equals( "8341" )
                     || curBackplaneFeatureCodeString.equals( "8345" ) 
                     || curBackplaneFeatureCodeString.equals( "8308" )
                     || curBackplaneFeatureCodeString.equals( "8310" );
                  
                  if( filter )
                  {
                     s.remove();
                  }
               }
            }
         }
         else if( sysUnitType == 34 )
         {
            // the presence of the P2-C9 backplane decides whether NO_BACKPLANE is selectable
            if( CSDMLQueryUtilities.getBackplane( systemUnit, "P2-C9" ) != null )
            {
               // P2-C9 is present, so NO_BACKPLANE is filtered out
               Iterator<Part> s = availableBackplanes.iterator();
   
               while( s.hasNext() )
               {
                  Part curBackplanePartObject = s.next();
   
                  // Calling equals on the NO_BACKPLANE feature code lets parts with a null feature
                  // be compared without a call on null.
                  if(PartImpl.NO_BACKPLANE.getFeature().equals(curBackplanePartObject.getFeature()))
                  {
                     s.remove();
                  }
               }
            }
            else
            {
               // P2-C9 is not present, so the only available backplane is NO_BACKPLANE
               Iterator<Part> s = availableBackplanes.iterator();
   
               while( s.hasNext() )
               {
                  Part curBackplanePartObject = s.next();
   
                  if(!PartImpl.NO_BACKPLANE.getFeature().equals(curBackplanePartObject.getFeature()))
                  {
                     s.remove();
                  }
               }
            }
         }
      } // for( int i = 0; i < systemUnits.size(); ++i )
      return retVal;
   }

   
   
   /**
    * Public wrapper that resolves the System from the plan and returns its name property.
    */
   public static String getSystemName( SystemPlan obj )
   {
      System sys = CSDMLQueryUtilities.getSystem( obj.getDataStore() );
      return getSystemName( sys );
   }
   
   private static String getSystemName( System sys )
   {
      return sys.getPropValue_name();
   }

   
   public static String getSystemDescription( SystemPlan obj )
   {
      System sys = CSDMLQueryUtilities.getSystem( obj.getDataStore() );
      return getSystemDescription( sys );
   }
   
   private static String getSystemDescription( System sys )
   {
      // The description property values are turned into one string by
      // CSDMLHandler.marshalDescription.
      return CSDMLHandler.marshalDescription( sys.getPropValues_description() );
   }
   
   
   /**
    * Returns null when no system matches the plan's machine type-model.
    */
   public static String getSystemBrandedName( SystemPlan sp )
   {
      P5System pSys = getSystem( sp );
      if( pSys == null )
      {
         return null;
      }
      return pSys.getBrandedName();
   }
   
   
   /**
    * Builds one SlotId for each slot the feature code resolver reports as holding unidentifiable
    * parts, filling in unit, backplane, slot name, owning partition and profile, and candidate
    * part ids; slots named with a leading "D" are left out unless the plan allows DASD placement
    * or keeping physically placed DASD.
    */
   public static List<SlotId> getSlotsWithUnidentifiedParts( SystemPlan plan )
   {
      List<SlotId> retVal = new ArrayList<SlotId>();
      
      DataStore ds = plan.getDataStore();
      System sys = CSDMLQueryUtilities.getSystem( ds );
      
      // only slots which have unidentifiable parts are returned
      for( com.ibm.spt.fcresolution.Slot slot : FeatureCodeResolverFactory.getInstance()
            .getFeatureCodeResolver( new MachineImpl( sys, ds ) ).getSlotsWithUnidentifiableParts() )
      {
         String portNum = slot.getName();
         
         // Either plan flag being true is enough to keep a "D" slot.
         if( portNum.startsWith( "D" ) )
         {
            if( !plan.canAttemptDASDPlacement()
                  && !plan.canKeepPhysicallyPlacedDASD() )
            {
               continue;
            }
         }
         
         SlotId slotId = new SlotId();
         String backplaneId = slot.getSlotCollection().getBackplaneName();
         String unitId = slot.getSlotCollection().getUnit().getUnitID();
         
         Slot csdmlSlot = (Slot)slot.getModelSlot();
         
         PartitionProfile owningProfile = CSDMLQueryUtilities.getOwningPartitionProfile( csdmlSlot );
         // When the slot has no owning profile and the rule for this slot allows it, ownership is
         // looked up again on the slot holding the top-level controlling part of this slot's part.
         if( owningProfile==null && CSDMLQueryUtilities.shouldLookUpElectricalReferencesForOwner( csdmlSlot ) )
         {
            // didn't find it on first shot, let's look elsewhere
            Slot controllingSlot = (Slot)CSDMLQueryUtilities.getTopLevelControllingPart( CSDMLQueryUtilities.getSlotPart( csdmlSlot ) ).getParent();
            owningProfile = CSDMLQueryUtilities.getOwningPartitionProfile( controllingSlot );
         }
         String profileName = null;
         String partitionName = null;
         
         if( owningProfile != null )
         {
            profileName = owningProfile.getPropValue_name();
            partitionName = ((Partition)owningProfile.getParent()).getPropValue_name();
         }
         else
         {
            // Slots with no owner report "Unassigned" for both partition and profile.
            profileName = "Unassigned";
            partitionName = "Unassigned";
         }
        
         List<PartId> partIds = new ArrayList<PartId>();
         // Each candidate becomes one PartId in candidate order; a null candidate list leaves
         // cardIds empty.
         List<PartInformation> cardInformationList = slot.getPartInformationCandidates();
         if (cardInformationList != null)
         {
            for (PartInformation cardInfo : cardInformationList)
            {
               partIds.add(new PartId(cardInfo));
            }
         }
         slotId.setUnitName( unitId );
         slotId.setBackplaneName( backplaneId );
         slotId.setSlotName( portNum );
         slotId.setPartitionName( partitionName );
         slotId.setProfileName( profileName );
         slotId.setCardIds( partIds );
         retVal.add( slotId );
      }
      
      return retVal;
   }
   
   /**
    * Looks up parts by FRU, then feature code, then CCIN, merging matches without duplicates in
    * that order; when nothing matches, identifiers of seven or more characters are retried as a
    * four-character CCIN plus suffix. The result is never null: every branch assigns a list,
    * possibly empty.
    */
   public static List<PartId> getPartsForIdentifier( String idString )
   {
      List<PartId> retVal = null;
      // Trimmed and upper-cased first, so lookups ignore case and surrounding blanks.
      idString = idString.trim().toUpperCase();
      PartInformationFactory factory = PartInformationFactory.getInstance();
      List<PartInformation> matchedPartInformation = new ArrayList<PartInformation>();
     
      // addAllUnique keeps the first occurrence of each PartInformation, so a part matched by both
      // FRU and feature code appears once.
      addAllUnique( matchedPartInformation, factory.getPartInformationsForFRU( idString ) );
      addAllUnique( matchedPartInformation, factory.getPartInformationsForFeatureCode( idString ) );
      addAllUnique( matchedPartInformation, factory.getPartInformationsForCCIN( idString ) );
      
      if( matchedPartInformation.size() > 0 )
      {
         retVal = convertPartInformationToPardId(matchedPartInformation);
      }      
      else
      {
         // handle codes of 7 or more characters that may hold a CCIN followed by a suffix,
         // i.e. 7739 B01 where 7739 would be the CCIN
         if( idString.length() < 7 )
         {
            // but if it's anything less than that mabye we just won't find anything 
            retVal = convertPartInformationToPardId( matchedPartInformation ); 
         }
         else
         {
            // Spaces and hyphens are stripped before the split, e.g. "7739-B01" becomes "7739B01",
            // giving CCIN "7739" and suffix "B01", queried as "7739 B01".
            idString = idString.replaceAll( " ", "" );
            idString = idString.replaceAll( "-", "" );
            
            String ccin = idString.substring( 0, 4 );
            String suffix = idString.substring( 4 );
            List<PartInformation> ccinMatches = factory.getPartInformationsForCCIN( ccin + ' ' + suffix );
            if( ccinMatches.size() > 0 )
            {
               addAllUnique( matchedPartInformation, ccinMatches );
               retVal = convertPartInformationToPardId( matchedPartInformation );
            }
            else
            {
               // With no suffixed match the bare four-character CCIN is queried, e.g. "7739"
               // alone.
               addAllUnique( matchedPartInformation, factory.getPartInformationsForCCIN( ccin ) );
               retVal = convertPartInformationToPardId( matchedPartInformation );
            }
         }         
      }
      
      
      return retVal;
   }
   
  /**
   * One PartId per PartInformation, in the same order.
   */
  private static List<PartId> convertPartInformationToPardId( List<PartInformation> matchedPartInformation )
   {
      List<PartId> retVal = new ArrayList<PartId>();
      
      for( PartInformation partInfo : matchedPartInformation )
      {
         retVal.add( new PartId( partInfo ) );
      }
      
      return retVal;
   }
   
   /**
    * Adds items to resultsList if they aren't already contained in the list.
    * @param <T>
    * @param resultsList
    * @param newItems
    */
   private static <T> void addAllUnique( List<T> resultsList, List<T> newItems )
   {
      for( T newItem : newItems )
      {
         if( !resultsList.contains( newItem ) )
         {
            resultsList.add(newItem);
         }
      }
   }
   
   /**
    * An exact match against the double-high list; null and any unlisted code give false.
    */
   public static boolean isFeatureCodeADoubleHighTower( String featureCode )
   {
      if (featureCode == null)
      {
         return false;
      }
      if( POSSIBLE_DOUBLE_HIGH_TYPES.contains( featureCode ) )
      {
         return true;
      }
      return false;
   }

   enum CardType {PCI, PCIE, PCIX, UNKNOWN} 
   
   /**
    * Returns the card type shared by all parts, or UNKNOWN if the types vary.
    */
   static CardType getCardType( List<PartInformation> parts )
   {
      CardType retVal = null;
    
      for( PartInformation part : parts )
      {
         CardType tmpRetVal = getCardType( part );
         if( retVal != null && tmpRetVal != retVal )
         {
            return CardType.UNKNOWN; 
         }
         retVal = tmpRetVal;
      }
      
      return retVal == null ? CardType.UNKNOWN : retVal;
   }
  
   /**
    * The first feature code of the part that maps to a known type decides, and UNKNOWN comes back
    * only when none does.
    */
   private static CardType getCardType( PartInformation part )
   {
      for( String featureCode : part.getAllFeatureCodes() )
      {
         CardType retVal = getCardType( featureCode );
         if( retVal != CardType.UNKNOWN)
         {
            return retVal;
         }
      }
      return CardType.UNKNOWN;
   }
   
   private static CardType getCardType( String featureCode )
   {
      // Only the first card spec for the feature code is read; "PCI", "PCI-X" and "PCI-E" map to
      // their types, and any other spec or an empty list gives UNKNOWN.
      List<String> cardSpecs = LPARConfigProperties.getProperties().getCardSpecs(featureCode);
      if (cardSpecs.size() > 0)
      {
         String cardSpec = cardSpecs.get(0);
         if (cardSpec.equals("PCI"))
         {
            return CardType.PCI;
         }
         if (cardSpec.equals("PCI-X"))
         {
            return CardType.PCIX;
         }
         if (cardSpec.equals("PCI-E"))
         {
            return CardType.PCIE;
         }
      }
      return CardType.UNKNOWN;
   }
   
}//public class CSDMLSystemProperties
