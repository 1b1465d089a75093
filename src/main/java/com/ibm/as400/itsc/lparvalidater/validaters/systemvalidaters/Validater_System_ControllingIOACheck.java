package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_580X;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_5887;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
   Checks the controlling IOA requirements for drive bays and for the drawers
   controlled by external disk IOAs.
   <P>
   Drive bays in external media drawers need a supporting disk controller, repeaters
   in Pearl drawers need one as well, and an external disk IOA may not mix certain
   drawer types, drawer modes and tres towers under the same controller.
 */
public class Validater_System_ControllingIOACheck
 extends Validater
{
    /** Copyright notice string. */
public static final String COPYRIGHT = "(C)Copyright Example Holdings 2003, 2004";


    /**
       Constructor that makes this class inaccessible to the general public.
     */
    Validater_System_ControllingIOACheck()
    {}
    


    /**
       Allows the class to check for any control IOA conditions that need to be checked.
       <P>
     * @param        systemDataStruct  A description of the system.
     * @exception       ConfigException If there are errors with the configuration.
       */
    public void validate(LPARConfig systemDataStruct)
     throws ConfigException
    {
        // Every problem found is collected here so one run reports all of them, and a single
        // ConfigException wrapping the list is thrown at the end.
        java.util.Vector allExceptions = new Vector();
        LPARConfigProperties props = LPARConfigProperties.getProperties();

        Iterator tower_iter = systemDataStruct.getTowers().iterator();
        while (tower_iter.hasNext())
        {
            Tower tower = (Tower)tower_iter.next();

            String towerType= tower.getName();      // says what kind of tower

            List parts_Coll = tower.getAllParts();
            Iterator parts_iter = parts_Coll.iterator();
            while (parts_iter.hasNext())
            {
                Part next_part=(Part)parts_iter.next();

                // The part's slot group decides which check applies, so a part in a drive bay
                // group never reaches the external disk IOA checks below.
                SlotGroup sg=next_part.getContainingSlot().getContainingSlotGroup();
                if (sg instanceof DriveBayGroup)
                {
                    /*
                    A drive bay in an external media drawer (other than a Pearl
                    drawer) needs a supporting disk controller.
                     */
                    DriveBayGroup dbg=(DriveBayGroup)sg;
                    // Only an unsupported drive bay in an external media drawer that is not a
                    // Pearl drawer is reported; drive bays in Pearl drawers get no message here.
                    if ( (dbg.getSupportingIOA()==null) && (props.isExtMediaDrawer(towerType)) &&
                         (props.isPearlDrawer(towerType)==false) )
                    {
                        allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                         LPARValidaterErrorMessages.getErrorMessage("Part.error.AddDiskControllerForDrive"),
                         new Object[] {tower.getUserDefinedName(),
                                       tower.mapSlotName(next_part.getContainingSlot().getName(),
                                       LPARConfig.usingInsulationLayer_) }) ) );
                    }
                }
                else if ( (sg.getSupportingIOA()==null) && (props.isPearlDrawer(towerType)) )
                {
                    // In a Pearl drawer whose slot group has no supporting IOA, only repeaters are
                    // reported; any other part there passes silently and is not checked as an
                    // external disk IOA.
                    if (next_part instanceof Repeater)
                    {
                        allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                         LPARValidaterErrorMessages.getErrorMessage("Part.error.AddDiskControllerForRepeater"),
                         new Object[] {tower.getUserDefinedName(),
                                       tower.mapSlotBpName(next_part.getContainingSlot().getName(),
                                       LPARConfig.usingInsulationLayer_) }) ) );
                    }
                }
                else if (props.isExtDiskIOA(next_part.getName()))
                {
                    // Both checks run for every external disk IOA and only add to the list, so one
                    // IOA can produce several messages.
                    homeRunChecks(systemDataStruct, props, next_part, allExceptions);
                    tresChecks(systemDataStruct, props, next_part, allExceptions);
                }
            }
        }

        // An empty list means the configuration passed.
        if (allExceptions.size()>0)
            throw new ConfigException(allExceptions);
    }    
    

    /**
     * Checks which drawers an external disk IOA may control together, depending on its type, and
     * adds one message per violation to allExceptions. Nothing is thrown here.
     */
    private void homeRunChecks(LPARConfig systemDataStruct, LPARConfigProperties props, Part next_part, Vector allExceptions)
    {
        String nextPartName = next_part.getName();
        java.util.Vector controllees = next_part.getRecursiveControlleePartList();
        // Flattened so each controlled part is looked at once, with its own containing tower; the
        // checks below compare those towers.
        java.util.List controlledParts = PCICard.flattenControlleePartList(controllees);    // need to see if any residing in the same tower, some not
        
        Tower firstTower = null;
        Tower secondTower = null;
        // Worked through: parts in home run drawers A, A, B give homeRunTowerCount 2. The first
        // part counts because firstTower is still null when it is compared, the second is skipped
        // as it is in A, and the third counts.
        if (props.isCadetIOA(nextPartName))
        {
            boolean includesMode2 = false;                  // a home run drawer that is not in mode1
            int homeRunTowerCount = 0;                      // home run parts outside the first tower
            boolean includesNonHomeRunTowers = false;       // any part outside a home run drawer

            java.util.Iterator iter = controlledParts.iterator();
            while( iter.hasNext() )
            {
                Part curr_part = (Part)iter.next();
                if (props.isHomeRunDrawer(curr_part.getContainingTower().getName()))
                {
                    if ( ((Tower_5887)curr_part.getContainingTower()).isMode1()==false)
                        includesMode2 = true;

                    if (curr_part.getContainingTower() != firstTower)
                        homeRunTowerCount++;
                }
                else
                    includesNonHomeRunTowers = true;

                // firstTower and secondTower are the towers of the first two controlled parts,
                // which may be the same tower; they are used only in the message.
                if (firstTower == null)
                    firstTower = curr_part.getContainingTower();
                else if (secondTower == null)
                    secondTower = curr_part.getContainingTower();

                // The test runs at the second part and after every later part until the
                // message has been added once for this IOA.
                if ( (firstTower != null) && (secondTower != null) )
                {
                    // Reported when home run drawers are counted more than once and one of them is
                    // not in mode1, or when any home run drawer is mixed with a tower that is not
                    // one.
                    if ( ((homeRunTowerCount>1)&&(includesMode2)) ||
                         ((homeRunTowerCount>0)&&(includesNonHomeRunTowers)) )
                    {
                        allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                         LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerMediaDrawerMixing"),
                         new Object[] {next_part.getName(),
                                       next_part.getContainingSlot().getName(),
                                       next_part.getContainingTower().getUserDefinedName(),
                                       firstTower.getUserDefinedName(),
                                       secondTower.getUserDefinedName() }) ) );
                        break;
                    }
                }
            }
        }
        else if (props.isSquibIOA(nextPartName))
        {
            // A Squib card that is currently paired skips this check altogether.
            if (!((PCICard)next_part).isPCICardCurrentlyPaired())
            {
                java.util.Iterator iter = controlledParts.iterator();
                while( iter.hasNext() )
                {
                    Part curr_part = (Part)iter.next();
                    // Parts in the first part's tower pass; the first part in any other tower is
                    // compared, and the loop then stops.
                    if (firstTower==null)
                        firstTower = curr_part.getContainingTower();
                    else if (curr_part.getContainingTower()==firstTower)    // same tower, good so far
                        /*NOTHING INSIDE*/;
                    else    // next tower, only the first other tower is checked
                    {
                        // ...allowed only when both towers are home run or Charlotte drawers.
                        Tower nextTower = curr_part.getContainingTower();
                        // && binds tighter than ||, so the error is raised when either tower is
                        // neither a home run drawer nor a Charlotte drawer.
                        if ( (props.isHomeRunDrawer(firstTower.getName())==false) &&
                             (props.isCharlotteDrawer(firstTower.getName())==false) ||
                             (props.isHomeRunDrawer(nextTower.getName())==false) &&
                             (props.isCharlotteDrawer(nextTower.getName())==false) )
                        {
                            allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                             LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerMediaDrawerMixing"),
                             new Object[] {next_part.getName(),
                                           next_part.getContainingSlot().getName(),
                                           next_part.getContainingTower().getUserDefinedName(),
                                           firstTower.getUserDefinedName(),
                                           nextTower.getUserDefinedName() }) ) );
                        }
                        // Leaving here means a third tower is never compared in the Squib check.
                        break;
                    }
                }
            }
        }
        else if (props.isKnorrIOA(nextPartName))
        {
            // In Knorr's case, HRD and Charlotte mixing is allowed, but not HRD and non-HRD mixing...
            boolean includesThis_homeRunTowers = false;
            // firstTower holds the latest home run tower seen and secondTower the latest other
            // tower; Charlotte drawers set neither.
            boolean includesOther_nonHomeRunTowers = false;
            java.util.Iterator iter = controlledParts.iterator();
            while( iter.hasNext() )
            {
                Part curr_part = (Part)iter.next();
                if (props.isHomeRunDrawer(curr_part.getContainingTower().getName()))
                {
                    includesThis_homeRunTowers = true;
                    firstTower = curr_part.getContainingTower();
                }
                else if (props.isCharlotteDrawer(curr_part.getContainingTower().getName()))
                {
                    // Charlotte drawers are allowed.
                }
                else
                {
                    includesOther_nonHomeRunTowers = true;
                    secondTower = curr_part.getContainingTower();
                }

                // Reported once, at the first part that completes the mix, and the break stops
                // further parts.
                if ( (includesThis_homeRunTowers) && (includesOther_nonHomeRunTowers) )
                {
                    // Both towers are set whenever both flags are true, since each flag is set
                    // together with its tower.
                    if ( (firstTower != null) && (secondTower != null) )
                    {
                        allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                         LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerMediaDrawerMixing"),
                         new Object[] {next_part.getName(),
                                       next_part.getContainingSlot().getName(),
                                       next_part.getContainingTower().getUserDefinedName(),
                                       firstTower.getUserDefinedName(),
                                       secondTower.getUserDefinedName() }) ) );
                    }
                    break;
                }   // different/mixed towers placed & bad
            }
        }
        
        // Collect the home run drawers, a mode2 home run drawer and a tres tower
        // controlled by this IOA.
        boolean HomeRunFound=false;
        boolean tresFound=false;
        Tower tresTower=null;
        Tower homeRunTower = null;
        Tower secondHomeRunTower = null;
        Tower mediaTower = null;
        // Collected for every IOA type. homeRunTower is the first home run tower,
        // secondHomeRunTower the first different one, and mediaTower and tresTower the last mode2
        // and tres towers seen.
        java.util.Iterator iter = controlledParts.iterator();
        while( iter.hasNext() )
        {
            Part curr_part = (Part)iter.next();
            Tower thisTowerToTestWith = curr_part.getContainingTower();
            // Every tower reported as a home run drawer must be a Tower_5887, or the cast throws
            // ClassCastException.
            if (props.isHomeRunDrawer(thisTowerToTestWith.getName()))
            {
                HomeRunFound=true;

                if (homeRunTower == null)
                    homeRunTower = thisTowerToTestWith;
                else if (homeRunTower != thisTowerToTestWith)   // separate towers...
                    if (secondHomeRunTower == null)
                        secondHomeRunTower = thisTowerToTestWith;

                if (((Tower_5887)thisTowerToTestWith).isMode2()) // remember a media drawer in mode2
                {
                    mediaTower = thisTowerToTestWith;
                }
            }
            // Tested independently of the home run test, so one tower can set both.
            if (props.isTresTower(curr_part.getContainingTower().getName()) )
            {
                tresFound=true;
                tresTower=thisTowerToTestWith;
            }
        }

        // A mode2 media drawer is not supported for IBM i partitions.
        if ((next_part.getPartition(systemDataStruct).isiSeriesAny()) && (mediaTower!=null))
        {
            allExceptions.add( new ConfigException( java.text.MessageFormat.format(
             LPARValidaterErrorMessages.getErrorMessage("Partition.error.5887Mode2NotSupportIBMi"),
             new Object[] {mediaTower.getUserDefinedName() } ) ) );
        }
        // Two distinct home run towers already imply HomeRunFound; tresTower is set whenever
        // tresFound is true.
        if ((props.isCubicIOA(nextPartName)) && (HomeRunFound) && (tresFound) && (homeRunTower!=null) && (secondHomeRunTower!=null))
        {
            // A Cubic controller may not drive a tres tower together with two home run drawers.
            allExceptions.add( new ConfigException( java.text.MessageFormat.format(
             LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerLimitWithTresAndHomeRun"),
             new Object[] {nextPartName, next_part.getContainingSlot().getName(),
                           next_part.getContainingTower().getUserDefinedName(),
                           tresTower.getUserDefinedName() }) ) );
        }
        // mediaTower is only set for home run drawers, so it implies HomeRunFound.
        if ((props.isCubicIOA(nextPartName) || props.isSquibIOA(nextPartName)) && (HomeRunFound) && (tresFound) && (mediaTower!=null))
        {
            // tres is incompatible with mode 2 drawers
            allExceptions.add( new ConfigException( java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.5887Mode2NotSupportTres"),
             new Object[] {nextPartName, next_part.getContainingSlot().getName(),
                           next_part.getContainingTower().getUserDefinedName(),
                           tresTower.getUserDefinedName(),
                           mediaTower.getUserDefinedName() }) ) );
        }

        if (props.isEMBIOA(nextPartName) || props.isSquibIOA(nextPartName) || props.isKnorrIOA(nextPartName) || props.isCubicIOA(nextPartName))
        {
            // Charlotte drawers and home run drawers may not be mixed under one controller.
            boolean planAllCharlotte=false;
            boolean mode1HomeRunFound=false;
            iter = controlledParts.iterator();
            while( iter.hasNext() )
            {
                Part curr_part = (Part)iter.next();
                
                // For EMB, any Charlotte drawer counts, and a home run drawer counts only in mode1
                // or mode2. For the other types, a Charlotte drawer counts only when
                // isControllingCascading5886s is true, and any home run drawer counts.
                if (props.isEMBIOA(nextPartName))
                {
                    if ( props.isCharlotteDrawer(curr_part.getContainingTower().getName()) )
                        planAllCharlotte=true;

                    else if (props.isHomeRunDrawer(curr_part.getContainingTower().getName()))
                        if ( ((Tower_5887)curr_part.getContainingTower()).isMode1() ||
                             ((Tower_5887)curr_part.getContainingTower()).isMode2())
                            mode1HomeRunFound=true;
                    
                 }
                 else if ( ( props.isSquibIOA(nextPartName) ) ||
                          (props.isKnorrIOA(nextPartName)) ||
                          (props.isCubicIOA(nextPartName)))
                 {
                     if ( props.isCharlotteDrawer(curr_part.getContainingTower().getName()) )
                         if ( ((PCICard)next_part).isControllingCascading5886s() )
                             planAllCharlotte=true;

                     if (props.isHomeRunDrawer(curr_part.getContainingTower().getName()))
                        mode1HomeRunFound = true;
                 }
             }
             // The message names the drawer types with the fixed strings "5886" and "5887" rather
             // than user-defined tower names.
             if ((planAllCharlotte==true) && (mode1HomeRunFound==true))
             {
                allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                 LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerMediaDrawerMixing"),
                 new Object[] {next_part.getName(),
                               next_part.getContainingSlot().getName(),
                               next_part.getContainingTower().getUserDefinedName(),
                               "5886", "5887" }) ) );
             }

            // Home run drawers in more than one tower must all be in mode1.
            boolean shouldStillError=false;
            // Counts changes of tower between consecutive home run parts, so towers A, B, A give
            // 3. Any value above 1 means at least two different home run towers, and parts in
            // other towers do not reset tr.
            int iNumMultiTowers = 0;
            Tower tr = null;
            iter = controlledParts.iterator();
            while( iter.hasNext() )
            {
                Part curr_part = (Part)iter.next();
                if (props.isHomeRunDrawer(curr_part.getContainingTower().getName()) )
                {
                    if (!((Tower_5887)curr_part.getContainingTower()).isMode1())
                        shouldStillError=true;

                    if ( curr_part.getContainingTower() != tr )
                        iNumMultiTowers++;
                    tr = curr_part.getContainingTower();
                }
            }
            // Reported when home run drawers span more than one tower and at least one of them is
            // not in mode1.
            if ((shouldStillError) && (iNumMultiTowers>1))
            {
                allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                 LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerMediaDrawerModeMixing"),
                 new Object[] {next_part.getName(),
                               next_part.getContainingSlot().getName(),
                               next_part.getContainingTower().getUserDefinedName() }) ) );
            }

            // ...Knorr may not control parts in three different towers...
            if (props.isKnorrIOA(nextPartName))
            {
                // the controlled parts must not reach three different towers
                java.util.ArrayList ary = new java.util.ArrayList();
                iter = controlledParts.iterator();
                while( iter.hasNext() )
                {
                    Part curr_part = (Part)iter.next();
                    // Parts without a containing tower are left out, and each tower is kept
                    // once, so the indexes below refer to distinct towers.
                    if ((curr_part.getContainingTower()!=null) && !ary.contains(curr_part.getContainingTower()))
                        ary.add(curr_part.getContainingTower());
                }
                // The first three distinct towers are compared: towers A, B, C and A, A, B, C
                // are both reported.
                if (ary.size()>2)
                    if ( (ary.get(0) != ary.get(1)) && (ary.get(1) != ary.get(2)) && (ary.get(2) != ary.get(0)) )
                        allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                         LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerMediaDrawerKnorrMax"),
                         new Object[] {next_part.getName(),
                                       next_part.getContainingSlot().getName(),
                                       next_part.getContainingTower().getUserDefinedName() }) ) );
            }
        }

        return;
    }



    
    /**
     * Only Cubic IOAs are checked. Messages are added when the controlled parts span three towers
     * and one is a tres tower, and when a Cubic card in a tres tower drives bays in both halves
     * without a usable switch setting while also reaching a second tower.
     */
    private void tresChecks(LPARConfig systemDataStruct, LPARConfigProperties props, Part next_part, Vector allExceptions)
    {
        // Only Cubic controllers are checked against tres towers.
        if (props.isCubicIOA(next_part.getName()))
        {
            boolean tresFound=false;
            Tower controllerTower = next_part.getContainingTower();
            Tower firstTower=null;
            Tower secondTower=null;
            Tower thirdTower=null;
            
            java.util.Vector controllees = next_part.getRecursiveControlleePartList();
            java.util.List controlledParts = PCICard.flattenControlleePartList(controllees);    // need to see if any residing in the same tower, some not
        
            java.util.Iterator iter = controlledParts.iterator();
            while( iter.hasNext() )
            {
                Part curr_part = (Part)iter.next();
                Tower thisTowerToTestWith = curr_part.getContainingTower();
                if (props.isTresTower(thisTowerToTestWith.getName()))
                {
                    tresFound=true;
                }
                
                // firstTower, secondTower and thirdTower end up as the first three distinct towers
                // in list order, and later towers are ignored.
                if (firstTower == null)
                    firstTower = thisTowerToTestWith;
                else if (thisTowerToTestWith != firstTower)
                    if (secondTower == null)
                        secondTower = thisTowerToTestWith;
                    else if ( (thisTowerToTestWith != firstTower) && (thisTowerToTestWith != secondTower))
                        if (thirdTower == null)
                            thirdTower = thisTowerToTestWith;
            }

            // Example: parts in towers A, A, B, C, with A a tres tower, set thirdTower to C and
            // add the message.
            if ( tresFound && (thirdTower!=null) )
            {
                // A tres tower together with three different towers is not allowed.
                allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                 LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerLimitWithTresAndHomeRun"),
                 new Object[] {next_part.getName(),
                               next_part.getContainingSlot().getName(),
                               next_part.getContainingTower().getUserDefinedName(),
                               next_part.getContainingTower().getUserDefinedName() }) ) );
            }

            // This needs the card's own tower to be a tres tower and at least one controlled part
            // in a tres tower. Every tres tower must be a Tower_580X, or the casts below throw
            // ClassCastException.
            if ( (props.isTresTower(controllerTower.getName())) && tresFound )
            {
                // Correct if switch setting 1 is possible, or if no other card controls
                // the bays and one half of the bays is unused.
                boolean tresSwitchOK = ((Tower_580X)controllerTower).getPossibleSwitchSettings((PCICard)next_part).contains(new Integer(1));
                // Also accepted when every P3 bay group is unsupported or supported by this card,
                // and one half, P3_1/P3_2 or P3_3/P3_4, has no supporting IOA at all.
                if (!tresSwitchOK)
                {
                    Tower_580X t580X = (Tower_580X)controllerTower;

                    PCICard card0 = t580X.getDbgP3_1().getSupportingIOA();
                    PCICard card1 = t580X.getDbgP3_2().getSupportingIOA();
                    PCICard card2 = t580X.getDbgP3_3().getSupportingIOA();
                    PCICard card3 = t580X.getDbgP3_4().getSupportingIOA();
                    PCICard card4 = (PCICard)next_part;
                    if ( ((card0==null)||(card0==card4)) &&
                         ((card1==null)||(card1==card4)) &&
                         ((card2==null)||(card2==card4)) &&
                         ((card3==null)||(card3==card4)) &&
                         (((card0==null)&&(card1==null)) || ((card2==null)&&(card3==null))) )
                        tresSwitchOK=true;
                }

                // true when this card controls bays in both halves of the tower
                boolean doesn_cubicTalkToTres_Right=false;
                // True only when the card supports at least one of P3_1/P3_2 and at least one of
                // P3_3/P3_4.
                if ((((Tower_580X)controllerTower).getDbgP3_1().getSupportingIOA() == next_part) ||
                    (((Tower_580X)controllerTower).getDbgP3_2().getSupportingIOA() == next_part))
                    if ((((Tower_580X)controllerTower).getDbgP3_3().getSupportingIOA() == next_part) ||
                        (((Tower_580X)controllerTower).getDbgP3_4().getSupportingIOA() == next_part))
                        doesn_cubicTalkToTres_Right=true;

                // secondTower is set only when the card also controls parts outside the first
                // controlled tower.
                if ((!tresSwitchOK) && doesn_cubicTalkToTres_Right && (secondTower!=null))
                {
                    allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                     LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerLimitWithTresMode2"),
                     new Object[] { next_part.getName(),
                                    next_part.getContainingSlot().getName(),
                                    next_part.getContainingTower().getUserDefinedName(),
                                    next_part.getContainingTower().getUserDefinedName() }) )  );
                }
            }
            
        }   // cubic for tres support
    }
}
