/*
 * Validates adding an expansion tower or tower group to an LPAR configuration, throwing
 * ConfigException with a message key when a rule fails. validate(LPARConfig) rechecks the whole
 * configuration against per-package-group maximums and reports every group that breaks its limit
 * in one exception. The five-argument validate checks one proposed add at a tower index and stops
 * at the first failure. That path runs slot and system-unit checks, then group and package
 * maximums, expansion counts, loop availability, release support, rack space and tower-pairing
 * ratios, in a fixed order. Limits come from LPARConfigProperties keys built from the system tower
 * name, such as that name followed by _PACKAGE_MAX_GROUPS.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.FeatureCounter;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * Validate the addition of tower to a system.
 *
 * Checks to ensure that the current configuration can accomodate the additional tower.
 */

public class Validater_TowerAdd extends Validater {

   // Properties Instance
   private LPARConfigProperties props = LPARConfigProperties.getProperties();
   
 public final static String COPYRIGHT = "(C)Copyright Example Vendor 2003, 2004";

 /**
 Default Constructor
 **/
 Validater_TowerAdd() {
    // The constructor is package-private, so instances are created only from within this package.
    super();

 } // end of constructor


   
   /**
    Validate the LPAR config.
    @param cfg The configuration
    @throws ConfigException
    */
   public void validate( LPARConfig cfg ) throws ConfigException {
	   
	   // Collects one ConfigException per package group over its limit, so a single call reports
	   // every such group rather than only the first.
	   Vector errors = new Vector(); 
	   
	   // Validate that the number of towers per package group doesn't exceed the maximum
      String maxPackages = cfg.getSystemTowerName() + "_PACKAGE_MAX_GROUPS";
      // Keys are built from the system tower name: for a system named 840 this reads
      // 840_PACKAGE_MAX_GROUPS, a space-separated list of group names. When that property is
      // absent, the whole check is skipped and validate returns normally.
      String maxPkgProperty = props.getProperty(maxPackages);
      if (maxPkgProperty != null){
		   String[] groups = props.stringToStringArray( maxPkgProperty, " " );
			  
		   for ( int p = 0; p < groups.length; p++) { 
			      // Get all the packages in this group
			      String packageproperty = cfg.getSystemTowerName() + "_" + groups[p] + "_PACKAGES";
			      // Each group name expands to a property such as 840_G1_PACKAGES that lists the
			      // package features in that group. An absent property yields the empty default
			      // and so an empty list.
			      String groupsString = props.getProperties( packageproperty, "" );
			      groupsString = props.parse( groupsString );
			      Vector packageGroups = props.stringToVector( groupsString, " " );
			      
			      int numTowers = cfg.getNumTowers();
			      int total = 0;
			      Vector packages = new Vector();
			      // Counts every tower in the configuration, tower 0 included, whose expansion
			      // package feature is in this group. Two towers with the same package add two to
			      // total.
			      for ( int npGroups = 0; npGroups < numTowers; npGroups++ ) { 
			         // Get the package of this tower
			    	  String towerName = cfg.getTower(npGroups).getPackageFeatureForExpansionTower();
			         if ( packageGroups.contains(towerName) ) { 
			            total += 1;
			            if ( ! packages.contains(towerName) )
			               packages.add( towerName );
			         }
			         
			      }

			      // Check maximum
		         String propName = cfg.getSystemTowerName() + "_" + groups[p] + "_PACKAGES_MAX";
		         // A group without a _PACKAGES_MAX property gets 0, so any tower in that group is
		         // an error. The test is strict: with a max of 2 and three towers in the group, 2
		         // < 3 adds an error, while exactly two towers pass.
		         int maxPackagesValue = props.getPropertiesIntValue( propName, "0" );                  
		         if ( maxPackagesValue < total ) {
			         // The message lists the group's package names, not the towers that were
			         // counted.
			         errors.add(new ConfigException( 
							   LPARValidaterErrorMessages.getErrorMessage("Tower.error.PackagesAddGroupMax", 
			                              new Object[] { Integer.toString(maxPackagesValue), packageGroups, cfg.getSystemTowerName() })));
		         }                    
		   }
	         
        }
        // Errors are thrown together only after all groups are scanned. An empty list returns
        // normally.
        if (errors.size() > 0) { 
         throw new ConfigException(errors);
        }                 
		return;
   }    // end of validate( LPARConfig)
   
   

   /**
    Validate adding a tower or tower group at the given tower index.
    @param cfg The configuration
    @param t the tower index.
    @param g not used here.
    @param i1 not used here.
    @param t2 The tower or tower-group
    @throws ConfigException
    */
   public void validate( LPARConfig cfg, int t, int g, int i1, LPARConfigObject t2 ) throws ConfigException {
      // Checks in the TowerBase block form one if/else chain, each failure thrown at once, so
      // earlier rules win. The standalone checks after the chain (rack space, 5078 and 5088
      // pairing) also need a TowerBase. The 8294 count and checkBighornSupported at the end run
      // for any object.
      String towerName = t2.getName();
      
      if ( t2 instanceof TowerBase ) {
         // This local props shadows the field, so checks in this block read the configuration's
         // own properties, while helpers such as checkTowerGroupMax use the shared field.
         LPARConfigProperties props = cfg.getProperties();
         
        // Towers fill indices from 0 upward, so t must be at or past the current count. With three
        // towers (indices 0 to 2), t = 2 is occupied and t = 3 is allowed.
        if ( cfg.getNumTowers() > t ) {
            throw new ConfigException( 
                  LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddOccupied") );
            
         } else if ( t == 0 && ! props.isSystemUnit( towerName ) ) {
            // Index 0 is reserved for the system unit; any other tower name placed there is
            // rejected.
            throw new ConfigException( 
                  LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddSysUnit") );
            
         // Check if the tower is allowed on this expansion
         } else if ( t > 0 &&
                 ! props.isExpansionTowerAllowed(cfg.getSystemTowerName(), cfg.getTower(0).getName(), towerName,
                           cfg.getTower(0).getProcessorFeatureCode()) ) {
            // There are two messages for a disallowed expansion tower. When tower 0's processor
            // feature code ends with 8350_1, the message also carries the 4-digit processor code.
            if(cfg.getTower(0).getProcessorFeatureCode().endsWith("8350_1")) {
               throw new ConfigException(java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddInvalidExpansionTower8350"), 
                                                  new Object[]{towerName,cfg.getSystemTowerName(),cfg.getTower(0).get4DigitProcessorFeatureCode()}));
            }else{
               throw new ConfigException(java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddInvalidExpansionTower"), 
                                                   new Object[]{towerName,cfg.getSystemTowerName()}));
            }

         // Cannot have V4R5 partition if 5078 or 0578 expansion tower is present                                             
         } else if ( t > 0 && (towerName.equals("5078") || towerName.equals("0578")) &&
                 cfg.getTower(0).getPrimaryPartitionRls().equals("V4R5M0")) {
            // A 5078 or 0578 expansion tower is refused only when tower 0's primary partition
            // release equals exactly V4R5M0.
            throw new ConfigException (          
            java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddInvalidV4R5OSPartiton"), 
                      new Object[]{towerName}));
         
         } else if(checkTowerGroupMax(cfg, t2)){
            
         } else if(checkPackageGroupMax(cfg,(TowerBase)t2)){
            
         } else if (t > 0){
            // Enforce a maximum number of expansion towers.
            if(cfg.getSystemTower().systemUsesDynamicTowerMaximums()){
               // With dynamic maximums, the limit comes from loop capacity rather than a fixed
               // count. numberTowers is how many towers are being added: 1 for a single tower, or
               // the group size. tTower is the tower, or the group's first tower, whose type picks
               // the rule that applies.
               int numberTowers = 1;
               Tower tTower;
               if (t2 instanceof TowerGroup){
                  TowerGroup tg = (TowerGroup) t2;
                  numberTowers = tg.getNumTowers();
                  tTower = tg.getTower(0);
               } else {
                  // tower
                  tTower = (Tower) t2;
               }

   
               if ( tTower.isRIOExpansionUnit()){
                  // Only RIO expansion units are compared against the 9411 limit read from
                  // properties.
                  int maxRIOexpansions=props.getMaximumRIOExpansionsFor9411();
                  int currenttower9411= cfg.getNumberOf9411ExpansionUnits();
                  
                  // The current 9411 count is raised by the towers being added only when the tower
                  // is iSeries-only; otherwise the existing count is compared as it stands.
                  // Example: with a limit of 6 and five counted, a two-tower iSeries-only group
                  // gives 7 > 6 and throws.
                  if(tTower.isISeriesOnly()){
                     //adding this tower so add to the total
                     if (!(t2 instanceof TowerGroup)){
                        currenttower9411++;
                     } else {
                        currenttower9411 += ((TowerGroup)t2).getNumTowers();
                     }
                  }
                  
                  if ( currenttower9411 > maxRIOexpansions) {
                     String e = LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAdd9411Max",
                                   new Integer (maxRIOexpansions));
                     throw new ConfigException( e );
   
                  } else if ((cfg.isLoopValidationOnTowerAdd()) && (!cfg.getExpansionLoops().isLoopAvailable(cfg, tTower, numberTowers))){
                     // Loop availability is checked only when the configuration enables loop
                     // validation on add. The message depends on whether RIO adapters are taken
                     // from additional features or from the parts list.
                     String msg;
                     if (cfg.areRIOadaptersInAdditionalFeatures()){
                        msg  = LPARValidaterErrorMessages.getErrorMessage("Tower.error.AddRIOfromAdditionalFeatures");
                     } else {
                        msg  = LPARValidaterErrorMessages.getErrorMessage("Tower.error.AddRIOfromPartsList");
                     }
                     throw new ConfigException(msg, true);
                  }

               } else if (tTower.isInfiniBandExpansionUnit() &&
            		   cfg.isLoopValidationOnTowerAdd()){
                    // InfiniBand units are not counted against the 9411 limit and only need a free
                    // loop, checked when loop validation on add is enabled.
                    if (!cfg.getExpansionLoops().isLoopAvailable(cfg, tTower, numberTowers)){
	                  String msg;
	                  if (cfg.areRIOadaptersInAdditionalFeatures()){
	                     msg  = LPARValidaterErrorMessages.getErrorMessage("Tower.error.AddInfiniBandfromAdditionalFeatures");
	                  } else {
	                     msg  = LPARValidaterErrorMessages.getErrorMessage("Tower.error.AddInfiniBandfromPartsList");
	                  }
	                  throw new ConfigException(msg, true);
               }
              }
   
            } else{
               // Without dynamic maximums, a fixed count from getMaxExpTowers for this
               // configuration applies.
               Tower tower0 = cfg.getTower(0);
               String typeNumber = cfg.getSystemTowerName();
   
               int maxTowers = props.getMaxExpTowers(cfg);
               // If tower 0 is part of group, bump the maximum number.
               int groupOffset = 0;
               TowerGroup tregroup = tower0.getTowerGroup();
               if (tregroup != null) {
                  // When tower 0 belongs to a group, the other members of that group do not use up
                  // the limit: a three-tower group raises the allowance by 2.
                  groupOffset = tregroup.getNumTowers() - 1;
               }
               // External media drawers and tower 0 are left out of the current count. Example: 5
               // towers including one media drawer gives 5 - 1 - 1 = 3 expansion towers. With a
               // maximum of 3, no group offset and one new tower, 3 + 1 > 3 throws, unless the new
               // tower is itself an external media drawer.
               int currentTowers = cfg.getNumTowers() - cfg.getNumExtMediaDrawers();
               currentTowers = currentTowers-1; // Adjust so tower0 has index = 0
   
               int numNewTowers = 1;
               if (t2 instanceof TowerGroup){
                  numNewTowers = ((TowerGroup) t2).getNumTowers();
               } 
               // External media drawers don't count for tower limitations
               if ((currentTowers + numNewTowers > maxTowers + groupOffset) &&
                  ! props.isExtMediaDrawer(towerName) ) {
                  String maxTowersMsg = java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                              "Tower.error.TowerAddMaxExpansionTowers"), 
                        new Object[]{typeNumber, new Integer( maxTowers )});
                  throw new ConfigException( maxTowersMsg );
   
               }            
            }
   
            // These run only for expansion adds (t > 0) that passed the limits above: release
            // support comes first, then the pairing ratios in checkTowerChanges.
            checkTowerSupportedRLS(cfg, towerName);
            checkTowerChanges(cfg, t2, cfg.getSystemTowerName());
                        
            if(props.isPSeriesSquadronsOrLaterSystem(cfg.getSystemTowerName())){

               // The partition check below applies only on systems flagged as supporting i5OS
               // expansion towers or as Synergy systems, and only for towers marked as running
               // i5OS.
               boolean os400 = (props.isPSeriesSupportingi5OSExpTowers(cfg.getSystemTowerName())||props.isSynergySystem(cfg.getSystemTowerName()));
               // if adding exp tower running i5OS, make sure at least one partition is running a supported OS/400 release
               if(os400 && props.isExpTowerRunningi5OSforPSeries(towerName)){
		            int numPartitions = cfg.getNumPartitions();
		
		            boolean foundOS400Partition = false;
		            // Stops at the first partition whose version is a supported OS/400 release.
		            // With zero partitions, the tower is always rejected.
		            for(int i=0;i<numPartitions; i++){
		               Partition aPartition = cfg.getPartition(i);
		               if(props.isOS400SupportedRelease(aPartition.getVersion())){
		                  foundOS400Partition = true;
		                  break;
		               }
		            }
		            if (!foundOS400Partition){
		               String msg = LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerNeedsOS400Partition",towerName);
		               throw new ConfigException( msg, true);
		            }
               }

            } else if(props.isISeriesSquadronsSystemOrLater(cfg.getSystemTowerName())) { 
               // AIX expansion towers need an AIX or Linux partition
               is7311XXXSupported(cfg,cfg.getTower(0),t2); 
             }

            

         }
         
         
         // Rack space is checked only when a single Tower, not a tower group, is added as an
         // expansion. The tower's rack size times the system quantity counts only when the tower
         // is owned, and is added to the EIA already used in tower 0's rack.
         if(t > 0 && t2 instanceof Tower){ 
	         Tower tower0 = cfg.getTower(0);
	         int eiaSpaceForAddComponents = 0;
	         int currentEIA = LVTSystemList.getSystemList(cfg).getEIASpaceCurrentlyConsumedForRackID(tower0.getRackID()); 
	            
	         if (((Tower)t2).isOwned())
	   	      eiaSpaceForAddComponents += props.getRackSizeOfTower(towerName)*cfg.getSystemQuantity();
	            
	         // Exceeding 32 EIA throws only when tower 0 is a rackable system. Example with a
	         // quantity of 1: 28 used plus a 4-unit tower gives 32 and passes, while a 5-unit
	         // tower gives 33 and fails.
	         if ((currentEIA + eiaSpaceForAddComponents)>32){
	            if (props.isRackableSystem(tower0.getName())){
	               throw new ConfigException(java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.ChangeRackID.PhysicalSpaceReachedForRackExp"), new Object[]{}));
	            }
	         }
		  }


         // Runs for any index, including 0. Adding a 5078 requires more 5074 towers than the 5078
         // towers counted.
         if ( towerName.equals("5078") ) {
          // Need 5074 tower -- calculate if we've got enough towers to allow this.
          FeatureCounter fc = cfg.countTowers( true );
          // Does new possible set of towers from adding this tower 
          // still give a one to one ratio of 5078to5074?
          int newFC5074 = fc.getCounter( "5074" );
          // On an 840 system, one extra 5074 is credited. Example: one 5074 and one 5078 counted
          // gives 1 <= 1, which throws on other systems, but on 840 the credit makes it 2 and the
          // add passes.
          if ( cfg.getSystemTowerName().equals("840") ) {
              newFC5074++;
          }
          if ( newFC5074 <= fc.getCounter( "5078" )  ) {
              throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNeeds5074") );
          }
        }
        
        // A 5088 needs at least one 5074 or 5094 already in the configuration. The check is
        // skipped on 870 and 890 systems, which checkTowerChanges handles with its own ratios.
        int foundOne = 0;
        // Handle 5074 or 5094 towers required by external PCI exp trays
        if ( towerName.equals("5088") && !cfg.getSystemTowerName().equals("870") && !cfg.getSystemTowerName().equals("890")) {
          
          //need a 5074 or 5094 tower with this config, if not then fail
          for(int i = 0; i<cfg.getNumTowers();i++){
            Tower theTower = cfg.getTower(i);
            if( (theTower.getName().equals("5074")) || 
               (theTower.getName().equals("5094")) ){
                  // The loop stops at the first matching tower; one 5074 or 5094 is enough.
                  foundOne = 1;
                  break;
            }
          } 

          if(foundOne == 0){
               throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNeed5074_5094"));
          }    
        }
      }
      
      
      // Counts existing 8294 towers whatever kind of object t2 is. Adding a second 8294 is
      // refused.
      int count=0;
      // 8294 tower can only have one.  let's count 8294 towers.
      for(int i=0;i<cfg.getNumTowers();i++){
         Tower theTower = cfg.getTower(i);
         String tName = theTower.getName();
         if(tName.equals("8294")){
            count++;
         }
      }
      
      if((count >= 1) && towerName.equals("8294")){
         throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerOnlyAllowsOne8294"));
      }
      // Runs last, after every earlier rule has passed.
      checkBighornSupported(cfg,towerName);
      
      return;
   }
   
   /**
    * Only the names 5078, 5088, 8079, 8093 and 8094 are checked; any other name returns at once.
    * Counts come from countTowers(true), and each system type (840, 870, 890, the rest) has its
    * own ratio between these towers and the towers that host them.
    */
   private void checkTowerChanges(LPARConfig cfg, LPARConfigObject t2, String typeModel) throws ConfigException{

      
      if ( t2.getName().equals( "5078") || t2.getName().equals( "5088") || t2.getName().equals( "8079") || t2.getName().equals( "8093") || t2.getName().equals( "8094") ) {
         FeatureCounter fc = cfg.countTowers( true );
         
         // only need to count if the type is 840        
        if(typeModel.equals("840")){
         int fC5074 = fc.getCounter( "5074" );
         int fC840 = fc.getCounter( "840" );
         int f5078 = fc.getCounter("5078");
         int fC8079 = fc.getCounter( "8079" );
        
         // On 840, the 5078 plus 8079 total must stay below the 840 plus 5074 total, and more than
         // one 8079 is never allowed. Example: one 840, one 5074 and one 5078 give 1 >= 2, which
         // is false, so the add passes; two 5078 give 2 >= 2 and throw.
         if ((((f5078 + fC8079) >= (fC840 + fC5074)) && ( (f5078 + fC8079) > 0 )) ||
              ( (fC8079 > 1 )) ) 
         {
             ConfigException e;
             
             if (t2.getName().equals("5078"))
             {
                 e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNeeds5074") );
             }    
             else
                 e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNoRoom") );
             throw e;                    
         }
         
        }        

        // only need to count if the type is 870 
        if(typeModel.equals("870")){
         // counts for 870 only
         int fC8094 = fc.getCounter("8094");
         int fC5088 = fc.getCounter( "5088" );
         int fCount870 = fc.getCounter("870");
         int fC5074 = fc.getCounter("5074");

         int fC5094 = fc.getCounter("5094");
         // On 870, 8094 plus 5088 must stay below 870 plus 5074 plus 5094, and an 8094 is refused
         // once any 8094 is counted. A failing 5088 gets the needs-5074-or-5094 message; other
         // towers get the no-room message.
         if(
              ((((fC8094 + fC5088) >= (fCount870 + fC5074+fC5094)) && ( (fC8094 + fC5088) > 0 )) ||
              ( ((fC8094 ) >= 1 && t2.getName().equals("8094")))) )
         {
             ConfigException e;
             if (t2.getName().equals("5088"))
                 e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNeed5074_5094") );
             else
                 e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNoRoom") );
             throw e;
         }
        }
        // only need to count if the type is 890
        else if(typeModel.equals("890")){
        // counts for 890 only
         int fC8094 = fc.getCounter("8094");
         int fC5088 = fc.getCounter( "5088" );
         int fCount890 = fc.getCounter("890");
         int fC5074 = fc.getCounter("5074");

         int fC5094 = fc.getCounter("5094");
         
         int fC8093 = fc.getCounter("8093");
         
         // On 890, the same rule also counts 8093. Adding an 8093 or 8094 fails once either one is
         // already counted.
         if( ((( (fC8094 + fC8093 + fC5088)  >= (fCount890 + fC5074+fC5094) ) && ( (fC8094 + fC8093 + fC5088) > 0 )) ||
              ( ((fC8094 +fC8093 ) >= 1 && (t2.getName().equals("8093") || t2.getName().equals("8094")))) ))
         {
             ConfigException e;
             if (t2.getName().equals("5088"))
                 e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNeed5074_5094") );
             else
                 e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNoRoom") );
             throw e;
         }
        }
        else {
            // Other systems apply three tests in order. First, a 5088 needs more 5074 plus 5094
            // than 5088s. Second, a 5078 needs more 5074s than 5078s. Third, for any checked name,
            // 5078 plus 5088 must stay below 5094 plus 5074. Example: adding an 8079 with one 5074
            // and one 5078 counted fails the third test, since 1 >= 1.
            if ( ((t2.getName().equals( "5088")) && (!cfg.getSystemTowerName().equals("890")) &&         
                                     (!cfg.getSystemTowerName().equals("870")) &&
                                     (!cfg.getSystemTowerName().equals("840")))&&
                 (fc.getCounter("5088") >= (fc.getCounter("5094") +fc.getCounter("5074"))) ) 
            {
             
               throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNeed5074_5094") );
            }
             else if ((((t2.getName().equals( "5078")) && (!cfg.getSystemTowerName().equals("890")) &&             
                                   (!cfg.getSystemTowerName().equals("870")) &&                                      
                                   (!cfg.getSystemTowerName().equals("840"))  )) && 
               ( fc.getCounter( "5078" ) >= fc.getCounter("5074") ))
            {
               throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNeeds5074") );
            }   
            else if ((( (!cfg.getSystemTowerName().equals("890")) &&             
                                   (!cfg.getSystemTowerName().equals("870")) &&                                      
                                   (!cfg.getSystemTowerName().equals("840")) ) ) && 
                 (fc.getCounter( "5078" ) + fc.getCounter("5088")) >= (fc.getCounter( "5094" ) +
                  fc.getCounter("5074")) )
            {
               throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddNeed5074_5094") );
            }           
        }
      
      
      
      }
   }
   
   
   /**
    * Rejects a tower whose model is not supported for the configuration's releases, and the
    * message lists the supported releases. Non-squadrons systems also show partition 0's version.
    * A supported tower goes on to the special per-system release restrictions.
    */
   private void checkTowerSupportedRLS(LPARConfig cfg, String towerName) throws ConfigException{
   
        if (! cfg.isExpansionUnitSupportedForReleases(towerName)) {     
            String errorMsg;
            String supportedRLS = cfg.getProperties().getSupportedReleaseListForModelType(towerName);

            if (cfg.isSquadronsOrLaterSystem()) {
                errorMsg = LPARValidaterErrorMessages.getErrorMessage(
                                "Tower.error.TowerAddUnsupportedVRM",
                                new Object[] { towerName, supportedRLS });
            } else {
                String partitionRLS =  cfg.getPartition(0).getVersion();
                errorMsg = LPARValidaterErrorMessages.getErrorMessage(
                                "Tower.error.TowerAddUnsupportedVRMLegacy",
                                new Object[] { towerName, supportedRLS, partitionRLS });                  
            }

            throw new ConfigException(errorMsg, true);               
        } 
        // else continue in function.. tower supports the release so let's see if there are exceptions 
        checkSpecialReleaseRestrictions(cfg,towerName);
   }
   
   /**
    * Only AIX expansion towers on iSeries squadrons systems are checked. They need at least one
    * AIX or Linux partition, and the loop stops at the first one found.
    */
   private void is7311XXXSupported(LPARConfig cfg, Tower primTower, LPARConfigObject t2) throws ConfigException {         
      LPARConfigProperties props  = cfg.getProperties();

      // AIX expansion towers on iSeries systems need an AIX or Linux partition
      if (props.isAIXExpansionTower(t2.getName()) && props.isISeriesSquadronsSystem(primTower.getName())) {
         int numPartitions = cfg.getNumPartitions();
         int foundPartition = 0;

         for (int i = 0; i < numPartitions; i++) {
            Partition aPartition = cfg.getPartition(i);
            if (aPartition.isAixPartition() || aPartition.isLinux()) {
               foundPartition += 1;
               break;
            }
         }

         if (foundPartition == 0) {
            throw new ConfigException(java.text.MessageFormat.format(
               LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddAIXLinuxExpantionTower"),
                   new Object[] { t2.getName() }),true);                                       
         } else
            return;
      } else
         return;
   }
   
   
   /**
    * Returns false on every path that does not throw, so in validate's else-if chain its empty
    * branch is never the one taken and the chain moves on. For a tower group, the limit per group
    * name is checked first, and the group is then judged by its first tower's name.
    */
   private boolean checkTowerGroupMax(LPARConfig cfg, LPARConfigObject t2 ) throws ConfigException {
     
	  String towerName = t2.getName();

      // is a tower group?
      boolean isTowerGroup = false;
      if ( t2 instanceof TowerGroup ) {
         isTowerGroup = true;
      }     
      
      // Does this type of system have a limit on how many towergroups you can have of this type?
      String towerType =  cfg.getSystemTowerName();
         
      if(isTowerGroup){
         checkMaxTOWERGROUP(cfg,towerType, towerName);      
      }    
         
      
	   // Get the list of towers/tower groups this system supports.
	   String maxTowers=towerType+ "_TOWER_MAX_GROUPS";

	   // Reads from the shared props field. Without a <type>_TOWER_MAX_GROUPS property, the group
	   // limits are skipped.
	   String maxTowerProperty=props.getProperty(maxTowers);
      if (maxTowerProperty != null){
         //Check the supported towers from the properties
		   if(isTowerGroup){
            TowerGroup tw = (TowerGroup) t2;
            Tower primaryTower = tw.getTower(0);
            towerName = primaryTower.getName();
         } 
        
         String[] groups = props.stringToStringArray( maxTowerProperty, " " );
		  
		   for ( int p = 0; p < groups.length; p++) { 
	            // Get all the towers in this group
	            String maxKey = towerType+ "_" + groups[p] + "_TOWERS";

			      String towerProp = props.getProperties(maxKey,"");
			      towerProp=props.parse(towerProp);
			      Vector towerGroup = props.stringToVector( towerProp, " " );
			     // Only groups whose list contains the new tower's name are counted.
			     if ( towerGroup.contains( towerName ) ) {
			      
			         int numTowers = cfg.getNumTowers();
			         int total = 0;
			         Vector towers = new Vector();
	               // Count towers and add up number per group.
			         for ( int npGroups = 0; npGroups < numTowers; npGroups++ ) { 
			            // Get the props for this tower  
	                  Tower tower = cfg.getTower(npGroups);
	                  
				      String currName = tower.getName();
				    
		            	// Only RIO, InfiniBand and external media drawer towers named in the list
		            	// count. desc labels group members as group/tower, so each distinct kind
		            	// appears once in the error message.
		            	if((tower.isRIOExpansionUnit()||
		            			props.isExtMediaDrawer(currName)||
		            			tower.isInfiniBandExpansionUnit())  
		            			&&  towerGroup.contains( currName )  ){
			            
				            total += 1;
				            
	                     String desc = null;
	                     TowerGroup tg = tower.getTowerGroup();
	                     if (tg == null){
	                        desc = currName;
	                     } else {
	                        desc = tg.getName() + '/' + currName;
	                     }               
				            if ( ! towers.contains(desc) ) {
				               towers.add( desc );
				              }
		            	}
			         }
	   
				      // Check maximum
	               String propName = towerType + "_" + groups[p] + "_TOWER_MAX";
				   // An absent _TOWER_MAX defaults to 0, which always fails for a listed tower. A
				   // group adds its size minus one, so maxNum <= total means existing plus new
				   // towers exceed the limit. Example: with max 4 and three counted, a single
				   // tower gives 4 <= 3 and passes; a two-tower group gives 4 <= 4 and throws.
				   int maxNum = props.getPropertiesIntValue( propName, "0" );
				   
	               String newDesc = towerName;
	               if ( t2 instanceof TowerGroup ) {
	                  TowerGroup tw = (TowerGroup) t2;
	                  // adjust for all towers in group
				      total += tw.getNumTowers() - 1;
	                  newDesc = tw.getName() + '/' + towerName;
	               }
	               if ( maxNum <= total ) {
	                  if ( ! towers.contains(newDesc) ) {
	                     towers.add( newDesc );
					     }
				            // The message carries the system type, the limit and the distinct
				            // tower descriptions, with the new one appended.
				            throw new ConfigException( 
				               LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddGroupMax", 
				                                 new Object[] { towerType, Integer.toString(maxNum), towers }) );
		         
			         }
               }   
		   } // end of p	                 
      } // end checking the tower max       
	   return false;

	} 
   
   
   
   /*
    * Checks the maximum number of tower groups of this name the system allows.
    */
   private void checkMaxTOWERGROUP(LPARConfig cfg, String typeModel, String towerGroupName) throws ConfigException {  
      
      // Integer.MAX_VALUE means this group name has no limit.
      int max = props.getMaxTowerGroupAllowed(typeModel, towerGroupName);
      if (max < Integer.MAX_VALUE) {
         // Counts distinct group objects with this name by walking each tower's group, comparing
         // with equals, so a three-tower group counts once. Reaching max already refuses one more
         // group.
         Vector allTgs = new Vector();
         Tower[] allTowers = cfg.getTowers().toArray(new Tower[0]);
         for (int i = 0; i < allTowers.length; i++) {
            TowerGroup tg = allTowers[i].getTowerGroup();
            if (tg != null && tg.getName().equals(towerGroupName)) {
               if (! allTgs.contains(tg)) {
                  allTgs.add(tg);
               }
            }
         }
         if (allTgs.size() >= max) {
            throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddTowerGroupMax", new Object[]{Integer.toString(max), towerGroupName, typeModel}));
         } else {
            return;
         }
      } else {
         // This tower group doesn't have a max, so we're done here.
         return;
      }
   }
   
   
   /**
    * Only a single Tower with a non-empty package feature is checked; groups and towers without a
    * package return false. Like checkTowerGroupMax, it returns false whenever it does not throw.
    */
   private boolean checkPackageGroupMax(LPARConfig cfg, TowerBase t2 ) throws ConfigException {
      if(t2 instanceof Tower){
         Tower tower = (Tower) t2;
         String pkg = tower.getPackageFeatureForExpansionTower();
         if(pkg == null || pkg.length() <= 0){
            return false;
         }
         // The system has limits on how many towers of the same package group the system can have.   
          // Get the list of packags this system supports.
         String maxPackages = cfg.getSystemTowerName() + "_PACKAGE_MAX_GROUPS";
         // Takes the shared properties instance directly rather than the configuration's own.
         LPARConfigProperties props = LPARConfigProperties.getProperties();
         String maxPkgProperty = props.getProperty(maxPackages);
         if (maxPkgProperty != null){

			   String[] groups = props.stringToStringArray( maxPkgProperty, " " );
			  
			   for ( int p = 0; p < groups.length; p++) { 
				      // Get all the packages in this group
				      String packageproperty = cfg.getSystemTowerName() + "_" + groups[p] + "_PACKAGES";
				      String groupsString = props.getProperties(packageproperty,"");
				      groupsString = props.parse(groupsString);
				      Vector packageGroups = props.stringToVector( groupsString, " " );
			      
			         // Only groups that contain this tower's package are counted.
			         if ( packageGroups.contains(pkg)) {
			      
			            int numTowers = cfg.getNumTowers();
			            int total = 0;
			            Vector packages = new Vector();
			            for ( int npGroups = 0; npGroups < numTowers; npGroups++ ) { 
			               // Get the package of this tower
			               String pkgname = cfg.getTower(npGroups).getPackageFeatureForExpansionTower();
			               if ( packageGroups.contains(pkgname) ) { 
			                  total += 1;
			                  if ( ! packages.contains(pkgname) )
			                     packages.add( pkgname );
		                  }
			         
			               }
			    
					    // Check maximum
				       String propName = cfg.getSystemTowerName() + "_" + groups[p] + "_PACKAGES_MAX";
				       // Uses <= where validate(LPARConfig) uses <, so this fails as soon as the
				       // counted towers reach the maximum. An absent max of 0 always fails for a
				       // listed package.
				       int maxNum = props.getPropertiesIntValue( propName, "0" );
                                       
				       if ( maxNum <= total ) {
                                               if ( ! packages.contains( t2.getName() ) )
					         packages.add( pkg );

					       throw new ConfigException( 
						   LPARValidaterErrorMessages.getErrorMessage("Tower.error.PackagesAddGroupMax", 
					                       new Object[] { Integer.toString(maxNum), packageGroups, cfg.getSystemTowerName()}) );
				       }                    
			         }
		         }
         }
      } // end of valid check of max. Check if the package group has been set to max.
      return false;
   }     
   
   private void checkBighornSupported(LPARConfig cfg, String towerName ) throws ConfigException {
	   
	   String systemModel =  cfg.getSystemTowerName();
	   // Only 5720 and 5724 towers on 9119_FHB, 9119_FHA and 9119_595 systems are checked. They
	   // need some tower in the configuration that is in the BONNIECLYDE_ALL_TOWERS list or is a
	   // 5803.
	   if ((("5720".equals(towerName)) || ("5724".equals(towerName)))  &&
	      (("9119_FHB".equals(systemModel)) ||
	       ("9119_FHA".equals(systemModel)) ||
	       ("9119_595".equals(systemModel)))) {
		 
		   // 5803 also supports 5720s and 5724s
		   Vector bonnieClydeTowers = props.stringToVector(props.getProperty("BONNIECLYDE_ALL_TOWERS"), " ");
		   bonnieClydeTowers.add("5803");
		   
		   Tower[] towers = cfg.getTowers().toArray(new Tower[0]);
		   for (int i = 0; i < towers.length; i++) {
			   Tower currTower = towers[i];
			   String currModel = currTower.getName();
			   // Any single matching tower is enough to allow the add.
			   if (bonnieClydeTowers.contains(currModel)) {
				   return;
			   }
		   }
		// If we make it to here, we don't have a supported tower to put the 5720/5724 in.
		   throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddBighornTower", new Object[]{towerName, systemModel, bonnieClydeTowers}));
	   
	 	  
	   }
	   return;
   }
   
   /*
    * Some towers on some systems need a partition running one of a specific list of releases.
    * Each condition is a triple of system model, tower and allowed release list.
    */
   private void checkSpecialReleaseRestrictions(LPARConfig cfg, String towerName) throws ConfigException {     
        // Both release lists are single property strings; partition releases are matched against
        // them below by substring.
        String validList = cfg.getProperties().getProperty("ECLIPZ_I_PRIMARY_SUPPORTED_RELEASE_LIST");
        String nativeList = cfg.getProperties().getProperty("ECLIPZ_P_SECONDARY_SUPPORTED_RELEASE_LIST");
        // A flat array read in steps of three: system model, tower name, allowed release list.
        // Example: a 9119_FHA system adding a 0595 uses validList.
        String[] condition = {"9119_FHB","5786",validList, 
                              "9119_FHA","0588",validList, 
                              "9119_FHA","0595",validList,
                              "9119_FHA","5088",validList,
                              "9119_FHA","5094",validList,
                              "9119_FHA","5096",validList,
                              "9119_FHA","5294",validList,
                              "9119_FHA","5296",validList, 
                              "9119_FHA","5786",validList,
                              "9119_FHA","5790",validList,
                              "9119_595","5886",nativeList,
                              "9119_590","5886",nativeList,
                              "9117_570","5886",nativeList,
                              };
        String systemmodel = cfg.getSystemTowerName();
        for(int i=0;i<condition.length;i=i+3){
            // The first triple that matches both system and tower decides the result, since it
            // either returns or throws.
            if (systemmodel != null && systemmodel.equals(condition[i])){
                if(towerName != null && (i+1 < condition.length)) {
                    if(towerName.equals(condition[i+1])) {
                        String validvrm = condition[i+2];
                        String[] existingVRMs = cfg.getPartitionReleases();
                        
                        for(int v=0;v<existingVRMs.length;v++){
                            // The add passes if any partition release is contained in the allowed
                            // list string. With no partitions, the loop is empty and the add
                            // fails.
                            if(validvrm.contains(existingVRMs[v])){
                                // we have a releas on the system which is allowed
                                return;
                            }
                        } 
                        // we have failed the check
                        String errorMsg = LPARValidaterErrorMessages.getErrorMessage(
                            "Tower.error.TowerAddUnsupportedVRM",
                                new Object[] { towerName, validvrm });                            
                            throw new ConfigException(errorMsg, true);              
                    }
                }
            }
        }
   }  
   
} // end of Validater_TowerAdd
