/*
 * Reads and writes system configurations as XML, either as a plain file or as the lvt.xml entry of
 * a zip archive. restore() loads the file, and restore(String) rewrites old 595/590 tower markup
 * and SAX-parses it with this object as content and error handler. During the parse, startElement
 * creates one object per tag by reflection, attaches it through the current* trackers and pushes
 * it on objectStack, and endElement pops and completes it. restore() then runs applyFixups, an
 * ordered chain of save-version-gated conversions. save() writes the tree through saveXML without
 * validaters and can add CSDML, record and report entries; parse state lives in fields, so an
 * instance handles one parse at a time.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.GlobalSettings;
import com.ibm.as400.itsc.lparvalidater.LPARReportGenerator;
import com.ibm.as400.itsc.lparvalidater.csdml.CSDMLGenerator;
import com.ibm.as400.itsc.lparvalidater.csdml.PostPopulationHandler;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Handles the persistance of LPARConfig objects.
 *	Uses XML format for persistant storage.<br>
 *	If an instance of this class is created with a valid
 *	file name, the following methods are typically called
 *	from the apllication:
 * 	<ul><li><b>save(LPARCofigPersistanceObject aLPARConfig)</b> to save
 *	a LPARConfig instance to the file.
 *	<li><b>restore()</b> to restore a LPARConfig object from the file.
 *	</ul>
 */
public class LPARConfigPersistance extends DefaultHandler {

    //Support for lvt file format (which is an xml file zipped together with
    //the CSDML file, the dump files, etc.
    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2003, 2005";
    /**
     * restore() opens a name ending in .lvt, in any letter case, as a zip archive and reads its
     * lvt.xml entry. save(object) zips only for .lvt, so a .xml or any other name is written and
     * read as plain XML.
     */
    public static final String LVT_LVT_FILE_EXT = ".lvt";
    public static final String LVT_XML_FILE_EXT = ".xml";
    public static final String LVT_DUMP_EXT = ".dmp";
    public static final String LVT_DUMP_DESC = "LVT Dump Record File (*.dmp)";
    /**
     * A .sysplan name is read as a zip archive only while GlobalSettings.dumpEdit is set;
     * otherwise restore() treats it as plain XML.
     */
    public static final String LVT_SYSPLAN_EXT = ".sysplan";

    /**
     * restore() needs it set. When it is null, save(object) still builds and returns the XML
     * without writing it, and startElement puts the text null into its error message prefix.
     */
    protected String fileName; // name of the file to restore or save
    /**
     * Nesting depth that saveXML uses for tab indentation; each child recursion raises it by one
     * and lowers it again, so it is back at its starting value when saveXML returns.
     */
    private int indentLevel;
    /**
     * The LPARConfig whose start tag was seen last; partitions and standalone towers attach to it
     * as they start. In restoreTower it stays null when the XML has no system element, and towers
     * then become towerBase instead.
     */
    private LPARConfig newConfig = null;
    /**
     * currentTowerGroup, currentPartition, currentTower, currentSlotGroup and currentSlot hold the
     * innermost open element of each kind, so a child element knows where to attach itself. While
     * currentTowerGroup is non-null, towers go into the group instead of the configuration.
     * resetSystemVars clears all of them when a system element closes.
     */
    private TowerGroup currentTowerGroup;
    private Partition currentPartition;
    private Tower currentTower;
    private SlotGroup currentSlotGroup;
    private PartSlot currentSlot;
    /**
     * Errors gathered during one parse. restore(String) and restoreTower recreate it, and after
     * parsing any entry at all, warnings included, makes them throw.
     */
    private Vector<ConfigException> allExceptions;               // all exceptions seen so far
    /*
     * Stores all objects created so far to allow for nesting when
     * restoring this system.
     */
    private Stack<LPARConfigPersistanceObject> objectStack;
    /**
     * Object popped by the latest endElement; only endElement reads it.
     */
    private LPARConfigPersistanceObject lastObject;                   // last object we finished processing
    /**
     * True while inside a tower that isMantisX reports and whose drive bay groups still carry old
     * names such as DB1 or DB1(a). setupSlotGroupObject sets it at the first such group and the
     * end of any Tower_ element clears it, so names are converted tower by tower.
     */
    private boolean needDBDriveConvertion = false;
    private LPARConfigProperties properties = LPARConfigProperties.getProperties();
    /**
     * Disk IOA of the most recent converted drive bay group that had one; setupPartObject hands it
     * to later converted groups that arrive without an IOA.
     */
    private PCICard currentPCIIOA;
    /**
     * Counts towers started since the last resetSystemVars and supplies the index stored with each
     * tower entry. The five vectors below are parallel and always grow together. setupTowerObject
     * appends a tower entry (name, index, three dummy fillers). setupPartObject appends an
     * overflow entry (IOA, leftover drive count, disk attributes, partition, three-letter group
     * prefix). addRemainingDrive reads them back by position.
     */
    private int towerIndexCount = 0;
    // Tower index or number of overflow drives for Mantis X conversion
    private Vector<Integer> accumlatedDrive_and_TowerIndex = new Vector<Integer>();
    // Tower name or the disk IOA of the overflow drives
    private Vector<Object> driveAssociatedIOA_and_TowerName = new Vector<Object>();
    // Attributes of the overflow drives
    private Vector<Object> driveAttrsAssociated = new Vector<Object>();
    // Partition assignment of the overflow drives
    private Vector<Object> drivePartitionAssociated = new Vector<Object>();
    // Vector to track the disk IOA drive bay group so the overflow drives can be associated with the correct drive bay group
    private Vector<String> driveGroupAssociated = new Vector<String>();
    private final String dbDriveHeader = "DB";
    private final String dash = "-";
    /**
     * System list being built by restore(String), or the wrapper that save builds around a lone
     * LPARConfig.
     */
    private LVTSystemList systemList = null;
    /**
     * name attribute of the latest DriveBayGroup, PCISlotGroup, INSSlotGroup or LinuxSlotGroup
     * element, captured before drive bay conversion can rewrite it; endElement puts it back on
     * that group when the element closes.
     */
    private String savedSlotGroupName;
    /**
     * Attributes of the last system element; endElement applies them again once the system's
     * children are attached.
     */
    private LPARConfigObjectAttributes savedLPARConfigAttrs = null;// saved until later
    /**
     * Attributes of the LVTSystemList root element, applied to the system list only after a parse
     * with no recorded errors.
     */
    private LPARConfigObjectAttributes savedLVTSystemAttrs = null;// saved until later 

    /**
     * Towers that isExtMediaDrawer names and that own a drive bay group. endElement fills it, and
     * restoreMediaDrawerDiskIOA empties it when the system closes.
     */
    private Vector<Tower> mediaDrawerlist = new Vector<Tower>(0);
    /**
     * Non-null from the start of an AdditionalFeatures element until it closes; while set,
     * setupPartObject records parts as features rather than putting them into slots.
     */
    private AdditionalFeatures additionalFeatures = null;
    /**
     * Result of restoreTower: the latest tower group started, or a tower started with neither a
     * system nor an open tower group.
     */
    private TowerBase towerBase = null;

    private PostPopulationHandler csdmlPostPopulationHandler_;  // used when the CSDML file is generated on save

    /**
     * Constructor for LPARConfigPersistance.
     */
    public LPARConfigPersistance() {
    }

    /**
     *  Constructor used if a file name is known.
     *  @param fileName the name of the file
     */
    public LPARConfigPersistance( String fileName ) {
        this.fileName = fileName;
    }

    /** Specify the CSDMLPostPopulationHandler to use during save.
     *
     * @param csdmlPostPopulationHandler 
     */
    public void setCSDMLPostPopulationHandler( PostPopulationHandler csdmlPostPopulationHandler ) {
        this.csdmlPostPopulationHandler_ = csdmlPostPopulationHandler;
    }
    
    /** Get the CSDMLPostPopulationHandler being used during save.
     * 
     * @return the CSDMLPostPopulationHandler
     */
    public PostPopulationHandler getCSDMLPostPopulationHandler() {
        return( this.csdmlPostPopulationHandler_ );
    }


    /******************************************************************
     *  Methods used to support SAX processing 
     ******************************************************************/

    /**
     *  Receive notification of the end of a document.
     */
    public void endDocument()
            throws org.xml.sax.SAXException {
    }

    /**
     * Receive notification of the end of an element.
     * Pops the finished object off the stack and attaches it to its parent.
     *
     * @param uri The Namespace URI
     * @param localName The local name
     * @param qName The qualified name
     * @exception org.xml.sax.SAXException Any SAX exception, possibly
     *            wrapping another exception.
     */
    public void endElement( String uri, String localName, String qName )
            throws org.xml.sax.SAXException {
        // The root element never produced a stack entry in startElement, so nothing is popped for
        // it.
        if ( qName.equals( "LVTSystemList" ) ) return;

        // createObjectFromXMLTag returns null for validater tags and startElement pushes nothing
        // then, so the same isValidater test keeps pushes and pops paired.
        if ( !properties.isValidater( qName ) ) {

            lastObject = objectStack.pop(); // get completed obj off stack
            // Move a newly created AdditionalFeatures Object to the newly created LPARConfig. This needeed to be
            // done at this point since AdditionalFeatures is at the close of LPAR in the newer save files.
            if ( lastObject instanceof AdditionalFeatures ) {
                // The AdditionalFeatures element closes inside the system element, so the system
                // already exists here. A ConfigException from setAdditionalFeatures becomes a user
                // message on the system instead of ending the parse.
                try {
                    newConfig.setAdditionalFeatures( additionalFeatures );
                } catch ( ConfigException e ) {
                    newConfig.addUserMessage( e );
                }
                // Clearing it returns setupPartObject to placing parts into slots.
                additionalFeatures = null;
            }

            // attach the last object to its parent
            if ( lastObject instanceof LPARConfig ) {
                // The saved system attributes are set again now that all towers and partitions are
                // attached under the system.
                lastObject.setAttributes( savedLPARConfigAttrs );
                // addMissingDBDrive creates the nine DBn-m groups on converted towers before
                // moveD4XToDB30 moves D41/D42 into DB3-0 and reorders the groups. Both run before
                // addRemainingDrive spreads leftover drives over the groups of the same prefix.
                addMissingDBDrive( (LPARConfig)lastObject );
                moveD4XToDB30( (LPARConfig)lastObject );
                // add back drive and drivebay which are knockout because of lack of IOA for driver to plugged into
                addRemainingDrive( (LPARConfig)lastObject );
                restoreMediaDrawerDiskIOA();

                // resetSystemVars must follow addRemainingDrive, which reads the overflow vectors
                // that it replaces. Clearing here keeps one system's trackers and tower indexes
                // out of the next system element.
                resetSystemVars();
                // Tower system IDs are set last, once this system's set of towers is final.
                setTowerSystemIDs( (LPARConfig)lastObject );
            }
            // set back to origin the existing slotGroup name.
            if ( isSlotGroupElement( qName ) )
                ( (SlotGroup)lastObject ).setName( savedSlotGroupName );
            // A closing slot group element gets back the name captured in startElement, which
            // undoes a converted name on that object; addMissingDBDrive later appends -0 where a
            // dash is missing. Closing any Tower_ element ends drive bay name conversion for that
            // tower.
            if ( qName.startsWith( "Tower_" ) )
                needDBDriveConvertion = false;

            // A ConfigException from validater setup or boundary assignment becomes a
            // SAXException, which ends the parse; restore(String) records it.
            try {
                // After the pop, the top of the stack is cast to LPARConfig, so a tower group
                // element must sit directly inside the system element. In restoreTower without a
                // system, newConfig is null and the group is kept only in towerBase.
                if ( lastObject instanceof TowerGroup ) {
                    ( (TowerGroup)lastObject ).initValidaters();
                    if ( newConfig != null )
                        if ( objectStack.peek() != null )
                            ( (LPARConfig)objectStack.peek() ).addTower( (TowerGroup)lastObject );
                    // Later towers are then attached to the configuration, not to this group.
                    currentTowerGroup = null;
                } else if ( lastObject instanceof Tower ) {
                    // Only towers outside a tower group initialize their own validaters here.
                    if ( currentTowerGroup == null )
                        currentTower.initValidaters();
                    currentTower.assignedEADSBoundary();
                    // The tower tracker is cleared. A closing DriveBayGroup instead adds its tower
                    // to mediaDrawerlist, once, when isExtMediaDrawer names that tower.
                    currentTower = null; // reset per tower tracker

                } else if ( lastObject instanceof DriveBayGroup )
                    if ( LPARConfigProperties.getProperties().isExtMediaDrawer( currentTower.getName() ) &&
                         mediaDrawerlist.indexOf( currentTower ) == -1 )
                        mediaDrawerlist.add( currentTower );

            } catch ( ConfigException e ) {
                throw new SAXException( e.toString() );
            }
        }
    }
    /** Set the systemID of the system on all towers and towergroups when
     *  processing has been completed.
     * @param lPARConfig
     */
    private void setTowerSystemIDs( LPARConfig lPARConfig ) {
        // Every tower reached by index and every tower group of the system gets the system's ID;
        // tower groups are reached through their own collection.
        int defaultSysID = lPARConfig.getSystemID();
        for ( int i=0; i < lPARConfig.getNumTowers(); i++ ) {
            lPARConfig.getTower( i ).setSystemID( defaultSysID );
        }

        Enumeration towerGroups = lPARConfig.getTowerGroups().elements();
        while ( towerGroups.hasMoreElements() ) {
            TowerGroup towerGroup = (TowerGroup)towerGroups.nextElement();
            towerGroup.setSystemID( defaultSysID );
        }
    }

    /**
     *  Receive notification of a recoverable parser error.
     */
    public void error( SAXParseException e )
            throws SAXException {

        // The position is appended to the message and the exception rethrown, so the parse stops
        // at the first error. restore(String) does not add SAXParseExceptions again, so each is
        // recorded once.
        allExceptions.add( new ConfigException( ConfigException.ERROR,
                                                e.toString() +
                " at line " + e.getLineNumber() +
                " and column " + e.getColumnNumber() ) );
        throw e;
    }

    /**
     *  Receive notification of a non-recoverable parser error.
     */
    public void fatalError( SAXParseException e )
            throws SAXException {
        // Handled like error(): recorded with line and column, then rethrown.
        allExceptions.add( new ConfigException( ConfigException.ERROR,
                                                e.toString() +
                " at line " + e.getLineNumber() +
                " and column " + e.getColumnNumber() ) );
        throw e;
    }

    /**
     *  Return the file name associated with this object.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     *  Restore a saved LPARConfig
     */
    public LVTSystemList restore()
            throws ConfigException {

        // restore() reads the whole file into a string, converts it with restore(String) and then
        // runs applyFixups on every system.
        ZipFile zipFile = null;
        InputStream in = null;
        ZipEntry sysplanFile = null;

        // Find the file, open a stream to it.

        try {
            // The extension tests use the lower-cased name, so a name such as PLAN.LVT is read as
            // an archive as well.
            if ( fileName.toLowerCase().endsWith(  LVT_LVT_FILE_EXT ) ||
                 ( GlobalSettings.dumpEdit &&
                   fileName.toLowerCase().endsWith(  LVT_SYSPLAN_EXT ) ) ) {  // see if a zip file

                // Used by GUI if saving in lvt format.
                zipFile = new ZipFile( fileName );

                // save writes the XML under this same entry name.
                sysplanFile = zipFile.getEntry( "lvt.xml" );  // name of entry in lvt file

                in = zipFile.getInputStream( sysplanFile );
            } else {                 // Not a zip file, read the xml file directly
                in = new FileInputStream( fileName );
            }
        } catch ( IOException e ) {
            // Any IOException while opening, including a file that is not a readable zip archive,
            // is reported as not found.
            throw new ConfigException( "File " + fileName + " not found" );
        }

        // Read the whole file in.

        StringBuffer xml;

        // Bytes are read in 20000-byte chunks and decoded once after the whole file is read.
        try {
            // The buffers start at 40000 bytes and grow as needed, so a file of any length is read
            // whole.
            byte buf[] = new byte[20000];
            xml = new StringBuffer( 40000 );
            ByteArrayOutputStream bytes = new ByteArrayOutputStream( 40000 );
            int n;
            while ( ( n = in.read( buf ) ) != -1 )bytes.write( buf, 0, n );
            // Decoding uses the platform default charset.
            xml.append( new String( bytes.toByteArray() ) );
            in.close();
		  if (zipFile != null) zipFile.close();
        } catch ( IOException e ) {
            throw new ConfigException( "Read error on file " + fileName + ": " + e.getMessage() );
        }

        // now use the public restore method to transform the XML back to objects.

        LVTSystemList systemList = restore( new String( xml ) );

        // apply fix-ups to and all systems in system list.  

        applyFixups( systemList );

        // Only this file-based path runs applyFixups. A caller of restore(String) gets the systems
        // without the save-version conversions and must call applyFixups itself when it needs
        // them.
        return systemList;
    }
    /**
     *  Restore Media Drawer IOA's to it proper location if the ASPDisk IOA is assign to different tower
     * than the media drawer itself.
     */
    private void restoreMediaDrawerDiskIOA() {
        // For each recorded media drawer tower, slot groups whose disk IOA lives on another tower
        // are linked to the IOA found there. The list is emptied afterwards so the next system
        // starts with none.
        int size = mediaDrawerlist.size();
        for ( int i = 0; i<size; i++ ) {
            Tower twr = mediaDrawerlist.elementAt( i );
            for ( int j = 0; j < twr.getNumSlotGroups(); j++ ) {
                SlotGroup sgroup = twr.getSlotGroup( j );
                if ( sgroup.isDiskIOAonOtherTower() )
                    setDriveBayGroupcontrollerOnOtherTower( sgroup );
            }
        }
        mediaDrawerlist.removeAllElements();
    }

    /** Intent of this is to restored Media Drawer IOA's to its proper location if the correct IOA didn't show up on the tower
     *  and left as a empty slotgroup
     * @param sgroup */
    private void setDriveBayGroupcontrollerOnOtherTower( SlotGroup sgroup ) {
        // The IOA is found in three steps: the tower by description, then the slot by name on that
        // tower, then the part assigned there as a PCICard. Any step that finds nothing leaves bad
        // true, and both other-tower references on the group are then cleared, so a group never
        // keeps a reference that could not be resolved.
        String towerSlotName = sgroup.getSupportingDiskIOATowerSlot();
        boolean bad = false;
        Tower assignedToTwr = newConfig.getTowerbyDesc( sgroup.getSupportingDiskIOATower() );
        // The assignment inside the condition records whether the tower is missing, and the code
        // goes on only when the tower was found. The slot and IOA steps use the same pattern.
        if ( ( bad = assignedToTwr == null ) == false ) {

            PartSlot slot  = null;
            if ( assignedToTwr != null )
                slot  = assignedToTwr.getSlotByName( towerSlotName, null );

            if ( ( bad = slot == null ) == false ) {
                PCICard pciioa = null;
                if ( slot != null ) {
                    pciioa = (PCICard)slot.getAssignedPart();
                }
                if ( ( bad = pciioa == null ) == false )
                    sgroup.setSupportingIOA( pciioa );
            }
        }

        if ( bad ) {
            sgroup.setSupportingDiskIOATower( null );
            sgroup.setSupportingDiskIOATowerSlot( null );
        }
    }

    /** resetSystemVars
     */
    private void resetSystemVars() {
        // Fresh vectors and a zero tower counter mean that the tower indexes recorded for the next
        // system start at 0 again, matching that system's own tower list.
        currentTower = null;
        currentSlotGroup = null;
        currentSlot = null;
        currentTowerGroup = null;
        currentPartition = null;
        needDBDriveConvertion = false;
        accumlatedDrive_and_TowerIndex = new Vector<Integer>();
        driveAssociatedIOA_and_TowerName = new Vector<Object>();
        driveAttrsAssociated = new Vector<Object>();
        drivePartitionAssociated = new Vector<Object>();
        driveGroupAssociated = new Vector<String>();
        towerIndexCount = 0;
    }

    /**
     *  Implements backwards compatibility through
     *  processing of newly restored objects.
     */
    public void applyFixups( LVTSystemList systemList )
            throws ConfigException {
        // Every system goes through the whole chain in this order. A step that throws
        // RuntimeException stops the loop, so later systems are not converted either.
        LPARConfig systems[] = systemList.getSystems();
        for ( int i = 0; i < systems.length; i++ ) {
            // Processing for systems (LPARConfigs) starts here.

            fixupSlotPartitionAssignments( systems[i] );
            // Most steps are gated by earlierVersion on the system's last save version, and a
            // version of N/A gets them all. For example, a file saved at 5.0304 gets the step
            // gated at 5.0310 but not the one gated at 5.0203. Steps without a gate run on every
            // load.
            fixupDriveBayAncestorAssignment( systems[i] );
            fixupPSeriesOperatingSystemReleaseNames( systems[i] );

            // Steps that read only getTower(0) touch just the first tower of the system.
            fixupiSeries_520_550_EMBIDESlot( systems[i] );
            fixupiSeries_550_C04_Description( systems[i] );
            fixupINSBlockedSlots( systems[i] );
            fixupiSeries_270_Tower_to_9406_270( systems[i] );
            fixupSquadrons550TowerDrivebays( systems[i] );

            // fix up order is crucial!
            fixup5790slotNumber( systems[i] );
            // EMB slots get their T names here, before fixupEmbeddedDaughterSlots looks up its T11
            // and T13 groups.
            fixupConvertSYSemEMBslotName( systems[i] );
            fixupSharedProcessors( systems[i] );
            // The T11a/T13a slots created here are renamed by fixup570SlotNames next and used
            // later by fixup9406_550_5709DaughterCard.
            fixupEmbeddedDaughterSlots( systems[i] );
            // fixup570SlotNames turns T13/T13a into T12/T12a on 570 towers, the names that
            // fixupi570Tower then looks up.
            fixup570SlotNames( systems[i] );

            fixup820BlockingSlot( systems[i] );
            fixup7210slotNumbers( systems[i] );
            // fixupi570Tower renames the P4 media bay to P4D1, which fixupForExpandDriveBays looks
            // up further down.
            fixupi570Tower( systems[i] );
            fixup9406_550_5709DaughterCard( systems[i] );
            fixup7209_7210_DriveBays( systems[i] );
            fixup8955_0905_7555_interactive( systems[i] );
            // for 9124_720, 9113_550 and 9111_520 DVD should not be on P4D3
            fixupFirstCDRomPlacement( systems[i] );
            fixup_9110_510_T2SlotRemove( systems[i] );
            // The processor feature code settled here is what fixupInvalidMemoryPoint reads
            // further down.
            fixup_Processor_Features_update( systems[i] );
            fixup_9123_710_T2SlotRemove( systems[i] );
            fixup_9124_720_T10SlotRemove( systems[i] );
            fixup_9123_710_SlotNames( systems[i] );
            fixup_940x_520_SlotNames( systems[i] );
            fixup_9118_575_7210( systems[i] );
            fixup_AIX_52_VirtualEthernet( systems[i] );
            // The 9110 510 and 9123 710 DVD steps give P1D5 its own drive bay group, which
            // fixup_MediaBayMaxDriveCounts casts and updates near the end.
            fixup_9110_510_DVD_ROM_Assign( systems[i] );
            fixupInvalidMemoryPoint( systems[i] );
            fixup_9110_51A_DVD_ROM_Assign( systems[i] );
            fixup_9123_710_DVD_ROM_Assign( systems[i] );
            fixup_DBG_Partition_with_ControllingIOA( systems[i] );
            fixupForExpandDriveBays( systems[i] );
            fixup_825_Media_DriveBays( systems[i] );
            fixup_MediaBayMaxDriveCounts( systems[i] );
            // Fix up for Disk IOAs values after build
            fixupDiskIOAValues( systems[i] );
            //Convert all registered partitions to SPT
            systems[i].convertToSPT( LPARConfig.CONVERT_SPT_ALL );
            // system setup and conversion ends here
        }
    }

    /**
     * Initializes Processor Feature Code and TotalProcessors
     * @param lparConfig
     */
    private void fixup_Processor_Features_update( LPARConfig lparConfig ) {
        // The system tower's feature code is kept when it has a description. Otherwise the code
        // with _total appended is tried. Failing that, the code's first four characters with _n
        // are tried, n moving away from the total. The first match becomes the code and the total
        // is clamped to its range. Example: total 3, no description for the plain code, one for
        // code_3 with minimum 4. nwayAdjustedTotalProcessors stays 0, 3 is below 4, and 4 > 0 sets
        // the total to 4.
        Tower twr = lparConfig.getTower( 0 );
        String resetProcessorFeatureCode = twr.getProcessorFeatureCode();
        int resetTotalProcessors = twr.getTotalProcessors();
        int nwayAdjustedTotalProcessors = 0;
        boolean foundProcessorFeatureCode = false;

        // Check for valid input values
        if ( ( LPARConfigProperties.getProperties().getDescription( resetProcessorFeatureCode ) == null )
             || ( ( LPARConfigProperties.getProperties().getDescription( resetProcessorFeatureCode ).equals( "" ) ) ) ) {
            if ( ( resetTotalProcessors > 0 )
                 && ( LPARConfigProperties.getProperties().getDescription( resetProcessorFeatureCode + "_" + Integer.toString( resetTotalProcessors ) ) != null )
                 && ( !LPARConfigProperties.getProperties().getDescription( resetProcessorFeatureCode + "_" + Integer.toString( resetTotalProcessors ) ).equals( "" ) ) ) {
                resetProcessorFeatureCode = resetProcessorFeatureCode + "_" + Integer.toString( resetTotalProcessors );
                foundProcessorFeatureCode = true;
            }
            //    If we haven't found a valid Processor Feature Code based on the values imported from the xml save file
            //    try matching the i-Series Processor Feature Code with the i-Series CoD 64 way enclosures 
            if ( foundProcessorFeatureCode == false ) {
                // The base is the code's first four characters, so the code must have at least
                // four characters. Each round tests total-j before total+j for j up to 63, and the
                // flag stops the search at the first hit.
                String resetProcessorFeatureCodeBase = resetProcessorFeatureCode.substring( 0, 4 );
                for ( int j = 0; j < 64; j++ )
                {
                    if ( ( foundProcessorFeatureCode == false )
                         && ( (resetTotalProcessors - j) > 0 )
                         && ( LPARConfigProperties.getProperties().getDescription( resetProcessorFeatureCodeBase + "_" + Integer.toString( resetTotalProcessors - j ) ) != null )
                         && ( !LPARConfigProperties.getProperties().getDescription( resetProcessorFeatureCodeBase + "_" + Integer.toString( resetTotalProcessors - j ) ).equals( "" ) ) ) {
                        resetProcessorFeatureCode = resetProcessorFeatureCodeBase + "_" + Integer.toString( resetTotalProcessors - j );
                        nwayAdjustedTotalProcessors = resetTotalProcessors - j;
                        foundProcessorFeatureCode = true;
                    }
                    else if ( ( foundProcessorFeatureCode == false )
                              && ( (resetTotalProcessors + j) > 0 )
                              && ( LPARConfigProperties.getProperties().getDescription( resetProcessorFeatureCodeBase + "_" + Integer.toString( resetTotalProcessors + j ) ) != null )
                              && ( !LPARConfigProperties.getProperties().getDescription( resetProcessorFeatureCodeBase + "_" + Integer.toString( resetTotalProcessors + j ) ).equals( "" ) ) ) {
                        resetProcessorFeatureCode = resetProcessorFeatureCodeBase + "_" + Integer.toString( resetTotalProcessors + j );
                        nwayAdjustedTotalProcessors = resetTotalProcessors + j;
                        foundProcessorFeatureCode = true;
                    }
                }//end for loop
            }//end block number -2- for i-Series 64 way processor code	
        }// end block 1
        // There are three outcomes. A total within the code's minimum..maximum stays. Otherwise
        // the minimum is taken when it exceeds nwayAdjustedTotalProcessors, else the maximum when
        // it is below it; if neither holds, the total is left unchanged. Nothing changes at all
        // when no code was found.
        if ( foundProcessorFeatureCode ) {
            twr.setProcessorFeatureCode( resetProcessorFeatureCode );
            if ( ( resetTotalProcessors >= LPARConfigProperties.getProperties().getProcessorFeatureCodeNwayMinimum( resetProcessorFeatureCode ) )
                 && ( resetTotalProcessors <= LPARConfigProperties.getProperties().getProcessorFeatureCodeNway( resetProcessorFeatureCode ) ) ) {
                // Everything is consistent, reset Total Processors based on the imported xml file values
                twr.setTotalProcessors( resetTotalProcessors );
            }// end block -A-
            else
                if ( LPARConfigProperties.getProperties().getProcessorFeatureCodeNwayMinimum( resetProcessorFeatureCode ) > nwayAdjustedTotalProcessors ) {
                twr.setTotalProcessors( LPARConfigProperties.getProperties().getProcessorFeatureCodeNwayMinimum( resetProcessorFeatureCode ) );
            }// end block A-1
            else
                if ( LPARConfigProperties.getProperties().getProcessorFeatureCodeNway( resetProcessorFeatureCode ) < nwayAdjustedTotalProcessors ) {
                twr.setTotalProcessors( LPARConfigProperties.getProperties().getProcessorFeatureCodeNway( resetProcessorFeatureCode ) );
            }// end block Number A-2-
        }// end Block Number 3
    }

    private void fixup_DBG_Partition_with_ControllingIOA( LPARConfig lparConfig ) {
        // For saves before 6.0808, each drive bay group with a supporting IOA takes the partition
        // assigned to the slot holding that IOA, read through that slot's own slot group.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "6.0808" ) ) {
            //  -> If DBG is loaded, it should be assigned to the partition containing the disk IOA 
            for ( int i = 0, stopI = lparConfig.getNumTowers(); i < stopI; i++ ) {
                Tower twr = lparConfig.getTower( i );
                for ( int j = 0, stopJ = twr.getNumSlotGroups(); j < stopJ; j++ ) {
                    for ( DriveBayGroup dbg : twr.getDriveBayGroups() ) {
                        PCICard pciioa = dbg.getSupportingIOA();
                        if ( pciioa != null ) {
                            PartSlot containingPartitionSlot   = pciioa.getContainingSlot();
                            dbg.setAssignedPartition( containingPartitionSlot.getContainingSlotGroup().getAssignedPartition( containingPartitionSlot ) );
                        }
                    }
                }
            }
        }
    }

    /** Move the P1D5 media bay of a 9123 710 out of the P1 slot group into its own drive bay group.
     * 
     * @param lparConfig
     */
    private void fixup_9123_710_DVD_ROM_Assign( LPARConfig lparConfig ) {
        // When the group returned for P1D5 (second argument P1) holds more than one slot, the P1D5
        // bay is taken out into a new zero-drive drive bay group. That group is inserted at slot
        // group index 3 and given the old group's partition, and the old group is named P1.
        // Display rows are recomputed in either case.
        Tower t = lparConfig.getTower( 0 );
        if ( t instanceof Tower_9123_710 ) {
            // Bad SPD spot
            SlotGroup sg = t.getSlotGroup( "P1D5", "P1" );

            // Is there more than one part in the bad spot
            if ( sg.getNumSlots() > 1 ) {
                // Re-create drive bay group where it needs to go
                DriveBayGroup newDriveBayGroup = ( new DriveBayGroup( 1 ) );
                newDriveBayGroup.setBus( 2 );
                newDriveBayGroup.setMaxDrives( 0 );
                newDriveBayGroup.setExpanded( false );
                newDriveBayGroup.setName( "P1D5" );
                t.insertSlotGroupAt( newDriveBayGroup, 3 );

                // Move our missplaced driver bay slot
                PartSlot sgSlot = sg.getSlot( "P1D5" );
                sg.removeSlot( "P1D5" );
                sg.setName( "P1" );
                newDriveBayGroup.addSlot( sgSlot );
                //Move assignment on Group
                newDriveBayGroup.setAssignedPartition( sg.getAssignedPartition() );
            }
            t.fixupSlotDisplayRows();
        }
    }

    private void fixup_MediaBayMaxDriveCounts( LPARConfig lparConfig ) {
        // The P1D5 media bay group of these system towers, or P1D3 on a 9115 505, allows no disks.
        // For the 9110 510 and 9123 710, the earlier DVD steps have already given the bay its own
        // DriveBayGroup for the cast.
        Tower t = lparConfig.getTower( 0 );
        if ( t instanceof Tower_9123_710 ) {
            DriveBayGroup tdbg = (DriveBayGroup)t.getSlotGroup( "P1D5", null );
            tdbg.setMaxDrives( 0 );
            tdbg.setDrivesAvailable( 0 );
        } else if ( t instanceof Tower_9110_510 ) {
            DriveBayGroup tdbg = (DriveBayGroup)t.getSlotGroup( "P1D5", null );
            tdbg.setMaxDrives( 0 );
            tdbg.setDrivesAvailable( 0 );
        } else if ( t instanceof Tower_9110_51A ) {
            DriveBayGroup tdbg = (DriveBayGroup)t.getSlotGroup( "P1D5", null );
            tdbg.setMaxDrives( 0 );
            tdbg.setDrivesAvailable( 0 );
        } else if ( t instanceof Tower_9115_505 ) {
            DriveBayGroup tdbg = (DriveBayGroup)t.getSlotGroup( "P1D3", null );
            tdbg.setMaxDrives( 0 );
            tdbg.setDrivesAvailable( 0 );
        }
    }

    private void fixup_825_Media_DriveBays( LPARConfig lparConfig ) {
        // On an 825 system tower with no group named D17 but one named DB2, bays D17 and D18 move
        // from DB2 into a new drive bay group inserted at index 3.
        Tower t = lparConfig.getTower( 0 );
        if ( t instanceof Tower_825 ) {
            DriveBayGroup dbg1p = null;
            DriveBayGroup dbg2p = null;

            for ( DriveBayGroup dbg: t.getDriveBayGroups() ) {
                if ( dbg.getName().equals( "D17" ) ) {
                    dbg1p = dbg;
                }
                else if ( dbg.getName().equals( "DB2" ) ) {
                    dbg2p = dbg;
                }
            }

            // Does the first group exist
            if ( dbg1p == null ) {
                // If old bay exist, move media drives over to new group
                if ( dbg2p != null ) {
                    DriveBayGroup newBay = new DriveBayGroup( 2 );

                    DriveBay db1 = (DriveBay)dbg2p.getSlot( "D17" );
                    dbg2p.removeSlot( "D17" );
                    newBay.addSlot( db1 );
                    DriveBay db2 = (DriveBay)dbg2p.getSlot( "D18" );
                    dbg2p.removeSlot( "D18" );
                    newBay.addSlot( db2 );

                    t.insertSlotGroupAt( newBay, 3 );
                    // The new group takes DB2's IOA only when one of the moved bays holds a part,
                    // and DB2 drops its IOA when no drives remain on it.
                    if ( db1.getAssignedPart() != null || db2.getAssignedPart() != null ) {
                        newBay.setSupportingIOA( dbg2p.getSupportingIOA() );
                    }
                    if ( dbg2p.getNumDrives() == 0 ) {
                        dbg2p.setSupportingIOA( null );
                    }
                }
            }
        }
    }

    /** Assign the USB controller in T12 to the P1D5 media bay of a 9110 51A
     * 
     * @param lparConfig
     */
    private void fixup_9110_51A_DVD_ROM_Assign( LPARConfig lparConfig ) {
        // When the P1D5 bay has no IOA, the PCICard in slot T12 becomes its IOA, and the T12 slot
        // and its group move to the bay's partition so that both sit in the same partition.
        Tower t = lparConfig.getTower( 0 );
        if ( t instanceof Tower_9110_51A ) {
            // DVD Tower
            SlotGroup sg = t.getSlotGroup( "P1D5", "P1" );
            if ( sg.getSupportingIOA() == null ) {
                PartSlot usbSlot = t.getSlotByName( "T12", "P1" );
                SlotGroup usbGD = t.getSlotGroup( "T12", "P1" );

                sg.setSupportingIOA( (PCICard)usbSlot.getAssignedPart() );
                int partition = sg.getAssignedPartition();
                usbSlot.setSlotPartitionAssignment( partition );
                usbGD.setAssignedPartition( partition );
            }
        }
    }

    /** Move the P1D5 media bay of a 9110 510 out of the P1 slot group into its own drive bay group.
     * 
     * @param lparConfig
     */
    private void fixup_9110_510_DVD_ROM_Assign( LPARConfig lparConfig ) {
        // Same separation as the 9123 710 step: a P1D5 bay found inside a multi-slot group goes
        // into its own drive bay group at index 3 with the old group's partition, and the rest of
        // the group is named P1.
        Tower t = lparConfig.getTower( 0 );
        if ( t instanceof Tower_9110_510 ) {
            // DVD Tower
            SlotGroup sg = t.getSlotGroup( "P1D5", "P1" );

            // Does the SPD slot and "4754 DVD ONLY" slot are same
            if ( sg.getNumSlots() > 1 ) {
                // Re-create drive bay group where it needs to go
                DriveBayGroup newDriveBayGroup = ( new DriveBayGroup( 1 ) );
                newDriveBayGroup.setBus( 2 );
                newDriveBayGroup.setMaxDrives( 0 );
                newDriveBayGroup.setExpanded( false );
                newDriveBayGroup.setName( "P1D5" );
                t.insertSlotGroupAt( newDriveBayGroup, 3 );

                // Move our missplaced driver bay slot
                PartSlot sgSlot = sg.getSlot( "P1D5" );
                sg.removeSlot( "P1D5" );
                sg.setName( "P1" );
                newDriveBayGroup.addSlot( sgSlot );
                // Move assignment on Group
                newDriveBayGroup.setAssignedPartition( sg.getAssignedPartition() );
            }
            t.fixupSlotDisplayRows();
        }
    }

    /** For AIX 5.2 partitions with virtual ethernet, the virtual ethernet adapters are removed.
     * 
     * @param lparConfig
     */
    private void fixup_AIX_52_VirtualEthernet( LPARConfig lparConfig ) {
        // For saves before 6.0523, every partition whose version string is AIX_52 loses all
        // virtual ethernet devices of its virtual slot group, and its device count is set to 0 to
        // match.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "6.0523" ) ) {
            // Check all partitions
            for ( int i = 0, stop_I = lparConfig.getNumPartitions(); i < stop_I; i++ ) {
                Partition partitionToCheck = lparConfig.getPartition( i );
                // If AIX_52
                if ( partitionToCheck.getVersion().equals( "AIX_52" ) ) {
                    // If EthernetAdapter present
                    if ( partitionToCheck.getVirtualEthernetDevices() > 0 ) {
                        // Remove EthernetAdapter
                        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg1 = partitionToCheck.getVirtualSlotGroup();
                        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet vE2 [] = vsg1.getEthernet();
                        for ( int j = 0, stop_J = vE2.length; j < stop_J; j++ )
                        {
                            vsg1.removeVirtualDevice( vE2[j] );
                        }
                        partitionToCheck.setVirtualEthernetDevices( 0 );
                    }
                }
            }
        }
    }

    /** Setup interactive feature 7555 if 8955 0905 7555 used
     * 
     * @param lparConfig
     */
    private void fixup8955_0905_7555_interactive( LPARConfig lparConfig ) {
        // Runs on every load: a 9406_520 system tower with processor feature 8955_0905_7555 gets
        // interactive feature 7555.
        Tower t = lparConfig.getTower( 0 );
        if ( t.getName().equals( "9406_520" ) ) {
            if ( t.getProcessorFeatureCode().equals( "8955_0905_7555" ) )
                t.setInteractiveFeature( "7555" );
        }
    }

    /** Combine the two old drive bays of a 7209/7210 into one single drive bay.
     * 
     * @param lparConfig
     */
    private void fixup7209_7210_DriveBays( LPARConfig lparConfig ) {
        // For saves before 5.0504, the P1D1 and P1D2 groups of each 7209 or 7210 tower merge into
        // one group named P1, with a single new bay P1 for two drives on bus 4. The P1D2 group is
        // removed and the old disks are re-added through addDisk.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "5.0504" ) ) {
            // Check all towers
            for ( int i = 0, stop_I = lparConfig.getNumTowers(); i < stop_I; i++ ) {
                Tower twr = lparConfig.getTower( i );
                if ( twr instanceof Tower_7209 || twr instanceof Tower_7210 ) {
                    // Get the drivebays
                    DriveBayGroup dbg1 = (DriveBayGroup)twr.getSlotGroup( "P1D1", null );
                    DriveBayGroup dbg2 = (DriveBayGroup)twr.getSlotGroup( "P1D2", null );

                    // A tower missing either group ends the whole method, so towers later in the
                    // list are not examined.
                    if ( dbg1 == null || dbg2 == null )
                        return; // if not found, nothing to convert
                    // Get Slot to Drive from each side for association
                    DriveBay db1 = (DriveBay)dbg1.getSlot( 0 );
                    DriveBay db2 = (DriveBay)dbg2.getSlot( 0 );

                    // Remove slots for combine
                    dbg1.delSlot( db1.getName() );
                    dbg2.delSlot( db2.getName() );

                    // Setup parameters for the new driver bay
                    dbg1.setName( "P1" );
                    dbg1.setDrivesAvailable( 2 );
                    dbg1.setBus( 4 );
                    dbg1.setMaxDrives( 2 );
                    dbg1.setExpanded( false );
                    dbg1.setContainingTower( twr );

                    // Create the new slot
                    PartSlot pe1 = new DriveBay( "P1", "P1", 1 );
                    dbg1.addSlot( pe1 );

                    // Remove second
                    twr.removeSlotGroup( dbg2 );

                    //Combine Drives
                    Disk d1 = (Disk)db1.getAssignedPart();
                    Disk d2 = (Disk)db2.getAssignedPart();

                    // Disk counts of the two old bays; each is 0 when its bay was empty.
                    int d1l = 0;
                    int d2l = 0;
                    if ( d1 != null )
                        d1l = d1.getNumDisks();
                    if ( d2 != null )
                        d2l = d2.getNumDisks();

                    // Both drive bays had one drive each
                    if ( d1l == 1 && d2l == 1 ) {
                        // Combine to one drive if the drive type is the same
                        String nameToCheck = "";                         // Sets up base test drive value
                        if ( d2 != null ) {
                            nameToCheck = d2.getName();
                        }
                        // If nameTocheck is the same as d1, combine drives, else place d2 in a different slot
                        if ( d1 != null && d1.getName().equals( nameToCheck ) ) {
                            // Same disk type in both bays: one part with 2 disks fills bay P1 and
                            // leaves no drives available, so no extra bay is added.
                            d1.setNumDisks( 2 );
                            addDisk( dbg1, d1 );
                        }
                        // Both drive bays have one disk
                        else {
                            // Different types: the first disk goes into P1 and leaves 1 drive, so
                            // addDisk appends expanded bay P1(a); the second disk then fills
                            // P1(a).
                            addDisk( dbg1, d1 );
                            addDisk( dbg1, d2 );
                        }
                    }
                    // Only one of the bays had a drive
                    else if ( d1l == 0 && d2l == 1 ) {
                        addDisk( dbg1, d2 );
                    } else if ( d1l == 1 && d2l == 0 ) {
                        addDisk( dbg1, d1 );
                    }
                    twr.fixupSlotDisplayRows();
                }
            }
        }
    }

    /** Replace a plain 5709 card in slot T13a of a 9406 550 with a PCIIOA copy of it.
     * 
     * @param lparConfig
     */
    private void fixup9406_550_5709DaughterCard( LPARConfig lparConfig ) {
        // For saves before 5.0414, a 5709 in slot T13a of a 9406 550 is replaced by a PCIIOA built
        // by clonePart when it is a PCICard but not a PCIIOA, AIXIOA or LinuxIOA.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "5.0414" ) ) {
            // Get the tower
            Tower t = lparConfig.getTower( 0 );
            if ( t instanceof Tower_9406_550 ) {
                // Get partslot of card
                PartSlot partSlotToWorkOn = t.getSlotByName( "T13a", null );
                Part p1 = partSlotToWorkOn.getAssignedPart();
                // If base card is found
                if ( p1 != null && p1.getName().equals( "5709" ) && !( p1 instanceof PCIIOA ) && !( p1 instanceof AIXIOA ) && !( p1 instanceof LinuxIOA ) && p1 instanceof PCICard ) {
                    partSlotToWorkOn.setAssignedPart( clonePart( (PCICard)p1 ) );
                    p1.setContainingTower( t );
                }
            }
        }
    }

    /** Move a DVD ROM from drive bay P4D3 to an empty P4D2
     * 
     * @param lparConfig
     */
    private void fixupFirstCDRomPlacement( LPARConfig lparConfig ) {
        // Get the tower
        Tower t = lparConfig.getTower( 0 );
        // On 9124 720, 9113 550 and 9111 520 system towers, a part in P4D3 moves to P4D2 when P4D2
        // is empty. The user gets a warning naming both slots as mapSlotName shows them. An
        // occupied P4D2 leaves everything as it is.
        if ( t instanceof Tower_9124_720 || t instanceof Tower_9113_550 || t instanceof Tower_9111_520 ) {
            // Get partslot of cd
            PartSlot partSlotToWorkOn = t.getSlotByName( "P4D3", null );
            // Get the cd to verify a cd rom is here
            Part p1 = partSlotToWorkOn.getAssignedPart();
            if ( p1 != null ) {
                // Get new slot
                PartSlot psNew = t.getSlotByName( "P4D2", null );
                // If the new slot is empty
                if ( psNew.getAssignedPart() == null ) {
                    psNew.setAssignedPart( p1 );
                    partSlotToWorkOn.setAssignedPart( null );

                    lparConfig.addUserMessage( new ConfigException( ConfigException.WARNING,
                                                                    MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage( "Mis.warn.DVDMoved" ),
                                                                                          lparConfig.getSystemName(),
                                                                                          t.getUserDefinedName(),
                                                                                          t.mapSlotName( "P4D3",  LPARConfig.usingInsulationLayer_ ),
                                                                                          t.mapSlotName( "P4D2",  LPARConfig.usingInsulationLayer_ ) ) ) );
                }
            }
        }
    }

    /** Removal of Slot T2 from a 9110 510.
     * 
     */
    private void fixup_9110_510_T2SlotRemove( LPARConfig lparConfig ) {

        // Runs on every load: slot group T2 is removed from a 9110 510 system tower with a
        // warning, and display rows are recomputed even when T2 was already gone.
        Tower t = lparConfig.getTower( 0 );
        if ( t instanceof Tower_9110_510 ) {
            SlotGroup sTwo = t.getSlotGroup( "T2", null );

            if ( sTwo != null ) {
                t.removeSlotGroup( sTwo );
                lparConfig.addUserMessage( new ConfigException( ConfigException.WARNING,
                                                                MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage( "Mis.warn.T2Removed" ),
                                                                                      t.mapSlotName( "T1", LPARConfig.usingInsulationLayer_ ) ) ) );

            }
            t.fixupSlotDisplayRows();
        }
    }

    /** Removal of Slot T2 from a 9123 710.
     * @param lparConfig
     */
    private void fixup_9123_710_T2SlotRemove( LPARConfig lparConfig ) {

        // Same as the 9110 510 step, for a 9123 710 system tower.
        Tower t = lparConfig.getTower( 0 );
        if ( t instanceof Tower_9123_710 ) {
            SlotGroup sTwo = t.getSlotGroup( "T2", null );
            if ( sTwo != null ) {
                t.removeSlotGroup( sTwo );
                lparConfig.addUserMessage( new ConfigException( ConfigException.WARNING,
                                                                MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage( "Mis.warn.T2Removed" ),
                                                                                      t.mapSlotName( "T1", LPARConfig.usingInsulationLayer_ ) ) ) );

            }
            t.fixupSlotDisplayRows();
        }
    }

    /** Removal of Slot T10 from a 9124 720.
     * @param lparConfig
     */
    private void fixup_9124_720_T10SlotRemove( LPARConfig lparConfig ) {

        // Same pattern for slot group T10 of a 9124 720; the warning names T9.
        Tower t = lparConfig.getTower( 0 );
        if ( t instanceof Tower_9124_720 ) {
            SlotGroup sTen = t.getSlotGroup( "T10", null );
            if ( sTen != null ) {
                t.removeSlotGroup( sTen );
                lparConfig.addUserMessage( new ConfigException( ConfigException.WARNING,
                                                                MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage( "Mis.warn.T10Removed" ),
                                                                                      t.mapSlotName( "T9", LPARConfig.usingInsulationLayer_ ) ) ) );

            }
            t.fixupSlotDisplayRows();
        }
    }

    /**  Renames slot T10 to T11 on a 9123 710.
     * @param lparConfig
     */
    private void fixup_9123_710_SlotNames( LPARConfig lparConfig ) {
        // Runs on every load for every 9123 710 tower: in the group returned for T10, slot T10 is
        // renamed T11 and the group keeps the name T10.
        for ( int i = 0, stop_I = lparConfig.getNumTowers(); i < stop_I; i++ ) {
            Tower twr = lparConfig.getTower( i );
            if ( twr.getName().equals( "9123_710" ) ) {
                SlotGroup sg04 = twr.getSlotGroup( "T10",null );
                if ( sg04 != null ) {
                    sg04.setName( "T10" );
                    PartSlot ps = sg04.getSlot( "T10" );
                    ps.setName( "T11" );
                }
            }
        }
    }

    /** Rename slot group C05 to C06 and reorder its slots on a 520
     */
    private void fixup_940x_520_SlotNames( LPARConfig lparConfig ) {
        // On a 9405 or 9406 520 system tower, a group returned for C06 that is still named C05 is
        // renamed C06. Its slots C06, C03 and C05 get rows 11, 10 and 9 and new descriptions. The
        // name test means this happens only once.
        Tower twr = lparConfig.getTower( 0 );
        String name = twr.getName();
        if ( name.equals( "9405_520" ) || name.equals( "9406_520" ) ) {
            SlotGroup sg10 = twr.getSlotGroup( "C06", "P1" );

            if ( sg10.getName().equals( "C05" ) ) {
                sg10.setName( "C06" );
                PartSlot ps10 = sg10.getSlot( "C05" );
                ps10.setDisplayRow( 9 );
                ps10.setDescription( "IOA" );
                PartSlot ps08 = sg10.getSlot( "C03" );
                ps08.setDisplayRow( 10 );
                ps08.setDescription( "IOP/IOA" );
                PartSlot new10 = sg10.getSlot( "C06" );
                new10.setDisplayRow( 11 );
                new10.setDescription( "IOP/IOA" );
                // All three slots are removed and each is inserted at index 0, which reverses the
                // insertion order. After inserting C05, C03 and C06 in that order, the group reads
                // C06, C03, C05.
                sg10.removeSlot( "C06" );
                sg10.removeSlot( "C03" );
                sg10.removeSlot( "C05" );
                sg10.insertSlot( ps10, 0 );
                sg10.insertSlot( ps08, 0 );
                sg10.insertSlot( new10, 0 );
                twr.fixupSlotDisplayRows();
            }
        }
    }

    /** Convert a 7910 in slots C05 and C02 of a 7210. 
     * @param lparConfig*/
    private void fixup_9118_575_7210( LPARConfig lparConfig ) {
        // Runs on every load: the parts in C05 and C02 of a 7210 system tower go through
        // convert7910.
        Tower twr = lparConfig.getTower( 0 );
        if ( twr.getName().equals( "7210" ) ) {
            PartSlot ps = twr.getSlotByName( "C05", null );
            convert7910( ps.getAssignedPart(), ps );
            ps = twr.getSlotByName( "C02", null );
            convert7910( ps.getAssignedPart(), ps );
        }
    }

    /** Replace a 7910 HSLRIO part with a NetworkSwitchGXCard part. 
     */
    private void convert7910( Part p, PartSlot ps ) {
        // Only a part named 7910 that is an HSLRIO is replaced, by a NetworkSwitchGXCard part with
        // the same name and description. If PartFactory fails, the old part stays.
        if ( p != null ) {
            if ( p.getName().equals( "7910" ) ) {
                if ( p instanceof HSLRIO ) {
                    try {
                        Part p2 = PartFactory.buildNonPlaceablePart( p.getName(), "NetworkSwitchGXCard" );
                        p2.setDescription( p.getDescription() );
                        ps.setAssignedPart( p2 );
                    } catch ( ConfigException e ) {
                    }
                }
            }
        }
    }

    /** Correct the blocking slots of double wide INS cards on an 820
     * @param lparConfig
     */
    private void fixup820BlockingSlot( LPARConfig lparConfig ) {
        // For saves before 5.0309 on an 820 system tower, each double-wide INS part marks its next
        // adjacent slot as blocked by it and clears any blocking on its previous adjacent slot.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "5.0309" ) ) {
            // check for the proper tower
            Tower twr = lparConfig.getTower( 0 );
            if ( twr instanceof Tower_820 ) {
                // Loop through all groups and check each slot
                for ( int t3=0, stopT3 = twr.getNumSlotGroups(); t3<stopT3; t3++ ) {
                    SlotGroup grp = twr.getSlotGroup( t3 );
                    for ( int t4=0, stopT4 = grp.getNumSlots(); t4<stopT4; t4++ ) {
                        PartSlot slot = grp.getSlot( t4 );
                        Part part = null;
                        // If the slot has a part, check to see if it is a double wide INS card
                        if ( ( part = slot.getAssignedPart() ) != null ) {
                            if ( LPARConfigProperties.getProperties().isDoubleWideINS( twr, part.getName() ) ) {
                                // The next slot is blocked by this one
                                PartSlot slotAssignedBefore = twr.getNextAdjacentSlot( slot );
                                if ( slotAssignedBefore != null ) {
                                    slotAssignedBefore.setBlockingSlot( slot );
                                }
                                // The previous slot is not blocked
                                PartSlot slotAssignedWithFix = ( (Tower_820)twr ).getPrevAdjacentSlot( slot );
                                if ( slotAssignedWithFix != null ) {
                                    slotAssignedWithFix.setBlockingSlot( null );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Change slot name from T13 to T12 and T13a to T12a
     * @param lparConfig
     */
    private void fixup570SlotNames( LPARConfig lparConfig ) {
        // For saves before 5.0304, on 9117 570 and 9406 570 towers the T13 group and its slots T13
        // and T13a become T12 and T12a. A tower without T13 is left alone.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "5.0304" ) ) {
            // Go through towers
            for ( int i=0, stopI_=lparConfig.getNumTowers(); i<stopI_; i++ ) {
                Tower twr = lparConfig.getTower( i );
                String twrName = twr.getName();
                // If the tower is a 9117 570 or a 9406 570
                if ( twrName.equals( "9117_570" ) || twrName.equals( "9406_570" ) ) {
                    SlotGroup T13Group = twr.getSlotGroup( "T13", null );
                    if ( T13Group != null ) {
                        T13Group.setName( "T12" );
                        T13Group.getSlot( "T13" ).setName( "T12" );
                        T13Group.getSlot( "T13a" ).setName( "T12a" );

                        // Only the 9117 570 also needs T15 and its drive bays renamed
                        if ( twrName.equals( "9117_570" ) ) {
                            // Set T15 to T14
                            SlotGroup T15Group = twr.getSlotGroup( "T15", "P1" );
                            T15Group.setName( "T14" );
                            T15Group.getSlot( "T15" ).setName( "T14" );

                            // Find the P2 and P3 groups and shift to 1 and 2
                            for ( Enumeration enum0 = twr.getDriveBayGroups().elements(); enum0.hasMoreElements(); ) {
                                DriveBayGroup group = (DriveBayGroup)enum0.nextElement();
                                String name = group.getName();

                                //Only rename P2 and P3
                                if ( name.equals( "P2" ) || name.equals( "P3" ) ) {
                                    // Every slot of these groups is renamed too, for example P2(a)
                                    // becomes P3_1(a), so expanded children carry their group's
                                    // new prefix.
                                    group.setName( convert570BayName( name ) );

                                    for ( int slotCount=0, stopSlot=group.getNumSlots(); slotCount<stopSlot; slotCount++ ) {
                                        PartSlot slot = group.getSlot( slotCount );

                                        slot.setName( convert570BayName( slot.getName() ) );
                                        slot.setAncestor( slot.getAncestor() );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Renames P2 to P3_1 and P3 to P3_2
     * 
     * @param name
     * @return the new name
     */
    private String convert570BayName( String name ) {
        // Maps P2 to P3_1 and P3 to P3_2, keeping any parenthesised suffix, so P3(b) becomes
        // P3_2(b). Other names, and null, come back unchanged.
        String newName = name;
        if ( name != null ) {
            if ( name.equals( "P2" ) ) {
                newName = "P3_1";
            } else if ( name.equals( "P3" ) ) {
                newName = "P3_2";
            } else if ( name.startsWith( "P2(" ) ) {
                newName = "P3_1" + name.substring( 2 );
            } else if ( name.startsWith( "P3(" ) ) {
                newName = "P3_2" + name.substring( 2 );
            }
        }
        return newName;
    }

    /** Reset shared processors
     * 
     * @param lparConfig
     */
    private void fixupSharedProcessors( LPARConfig lparConfig ) {
        // Runs on every load: the system tower's shared processor value is set to the system's
        // total shared processors, rounded by LPARConfig.roundUpDouble.
        lparConfig.getTower( 0 ).setSharedProcessors( LPARConfig.roundUpDouble( lparConfig.getTotalSharedProcessors() ) );
    }

    /** Rename the embedded slots (EMBIDE, EMBE, EMB, EMB1, EMB2) of 520, 550 and 570 models to their T slot names.
     * @param lparConfig
     */
    private void fixupConvertSYSemEMBslotName( LPARConfig lparConfig ) {

        // For saves before 4.1117, the embedded slots of 520, 550 and 570 models get their T
        // names. Where updateSlotName is used, only the slot is renamed and the group keeps its
        // name.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.1117" ) ) {

            // Tower indexes 0 to maxRange-1 of the configuration are visited, where maxRange is
            // the size of tower 0's tower group, or 1. The do-while checks tower 0 even when
            // maxRange is 1.
            int maxRange = 1;
            TowerGroup tg = lparConfig.getTower( 0 ).getTowerGroup();
            if ( tg != null ) {
                maxRange = tg.getNumTowers();
            }

            int t=0;
            do {
                Tower twr = lparConfig.getTower( t );

                // 520
                if ( twr.getName().equals( "9111_520" ) ) {					
                    updateSlotAndSlotGroupName( twr, "EMBE",  "T6" );
                    updateSlotAndSlotGroupName( twr, "EMB",  "T11" );
                } else if ( twr.getName().equals( "9406_520" ) ) {
                    updateSlotAndSlotGroupName( twr, "EMBIDE",  "T12" );
                    updateSlotAndSlotGroupName( twr, "EMBE",  "T6" );
                    updateSlotAndSlotGroupName( twr, "EMB",  "T11" );
                }		// 550
                else if ( twr.getName().equals( "9113_550" ) ) {
                    updateSlotAndSlotGroupName( twr, "EMBE",  "T7" );
                    updateSlotName( twr, "EMB",  "T13" );
                } else if ( twr.getName().equals( "9406_550" ) ){
                    updateSlotAndSlotGroupName( twr, "EMBIDE",  "T12" );
                    updateSlotAndSlotGroupName( twr, "EMBE",  "T7" );
                    updateSlotName( twr, "EMB",  "T13" );
                }		// 570
                else if ( twr.getName().equals( "9117_570" ) ) {
                    updateSlotAndSlotGroupName( twr, "EMBE",  "T7" );
                    updateSlotAndSlotGroupName( twr, "EMB1",  "T13" );
                    updateSlotAndSlotGroupName( twr, "EMB2",  "T15" );
                } else if ( twr.getName().equals( "9406_570" ) ){
                    updateSlotAndSlotGroupName( twr, "EMBE",  "T7" );
                    updateSlotName( twr, "EMB",  "T13" );
                }

                t++;
            }while ( t<maxRange ); // Needed for a group of towers
        }
    }

    /**
     * Renames the slot named oldSlotNameForSearch inside the group returned for that name; a
     * missing group or slot changes nothing.
     */
    private void updateSlotName( Tower twr, String oldSlotNameForSearch, String newSlotName ) {

        SlotGroup sg = twr.getSlotGroup( oldSlotNameForSearch, null );
        if ( sg != null ) {
            PartSlot pslot = sg.getSlot( oldSlotNameForSearch );
            if ( pslot != null ) {
                pslot.setName( newSlotName );
            }
        }
    }

    /**
     * Like updateSlotName, but the group takes the new name too; both change only when the slot is
     * found.
     */
    private void updateSlotAndSlotGroupName( Tower twr, String oldSlotNameForSearch, String newSlotName ) {

        SlotGroup sg = twr.getSlotGroup( oldSlotNameForSearch, null );
        if ( sg != null ) {
            PartSlot pslot = sg.getSlot( oldSlotNameForSearch );
            if ( pslot != null ) {
                sg.setName( newSlotName );
                pslot.setName( newSlotName );
            }
        }
    }

    /** Renumber slots C06, C07 and C08 of a 5790 to C04, C05 and C06
     * @param lparConfig
     */
    private void fixup5790slotNumber( LPARConfig lparConfig ) {
        // For saves before 4.1110, each non-system 5790 tower has its groups and slots C06, C07
        // and C08 renamed to C04, C05 and C06. The ascending order matters: C06 is looked up
        // before C08 has become C06, so each lookup still finds the old group.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.1110" ) ) {

            //	    Look at towers after cec 
            for ( int i=1, stopI = lparConfig.getNumTowers(); i<stopI; i++ ) {

                Tower twr = lparConfig.getTower( i );
                if ( twr.getName().equals( "5790" ) ) {
                    // Change group name and slot name "C06" to "C04"
                    SlotGroup s06 = twr.getSlotGroup( "C06", "P1" );
                    s06.setName( "C04" );
                    s06.getSlot( "C06" ).setName( "C04" );
                    // Change group name and slot name "C07" to "C05"
                    SlotGroup s07 = twr.getSlotGroup( "C07", null );
                    s07.setName( "C05" );
                    s07.getSlot( "C07" ).setName( "C05" );
                    // Change group name and slot name "C08" to "C06"
                    SlotGroup s08 = twr.getSlotGroup( "C08", null );
                    s08.setName( "C06" );
                    s08.getSlot( "C08" ).setName( "C06" );
                }
            }
        }
    }

    /** Renumber slot C03 to C04 and C04 to C05 on a 7210
     * @param lparConfig
     */
    private void fixup7210slotNumbers( LPARConfig lparConfig ) {
        // For saves before 5.0310, on each 7210 the group returned for C03 becomes C04. Its slot
        // C04 becomes C05, or, if it has none, the separate C04 group in P1 and its slot become
        // C05. Only then does slot C03 become C04, so two slots never share the name C04. A tower
        // without C03 ends the method.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "5.0310" ) ) {
            for ( int i=0, stopI = lparConfig.getNumTowers(); i<stopI; i++ ) {
                Tower twr = lparConfig.getTower( i );
                if ( twr.getName().equals( "7210" ) ) {
                    // normally a C03
                    SlotGroup sg04 = twr.getSlotGroup( "C03", null );
                    if ( sg04 == null ) {
                        return;
                    }
                    // Set the slot group name to reflect new name
                    sg04.setName( "C04" );

                    // Set C04 slot to C05
                    PartSlot sgToMove = sg04.getSlot( "C04" );
                    if ( sgToMove != null ) {
                        sgToMove.setName( "C05" );
                    } else {
                        // If not a C04 name, search for first 04 slot in P1
                        SlotGroup sg042 = twr.getSlotGroup( "C04", "P1" );
                        if ( sg042 != null ) {
                            PartSlot sgToMove2 = sg042.getSlot( "C04" );
                            if ( sgToMove2 != null ) {
                                sg042.setName( "C05" );
                                sgToMove2.setName( "C05" );
                            }
                        }
                    }
                    // Change slot name
                    sgToMove = sg04.getSlot( "C03" );
                    if ( sgToMove != null ) {
                        sgToMove.setName( "C04" );
                    }
                }
            }
        }
    }

    /** Set up the possibly missing build requisite values on the tower and its tower group
     * @param lparConfig
     */
    private void fixupMissingHashMapValue( LPARConfig lparConfig, TowerBase twrBase ) {
        // Called from setupLPARConfigObject as a tower element starts, not from applyFixups. For
        // saves before 4.1006, every build requisite of the tower is recomputed by
        // getBuildRequisiteValue. Its tower group's requisites are filled only where they are
        // missing or N/A.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.1006" ) ) {
            Tower twr = (Tower)twrBase;
            TowerGroup twrGrp = null;
            String[] reqList = twr.getBuildTowerRequisiteList();
            // Override built in properties
            if ( lparConfig.getNumTowers() <= 0 ) {
                for ( int i=0; i<reqList.length; i++ ) {
                    String value = getBuildRequisiteValue( reqList[i], twrBase, lparConfig );
                    twrBase.addBuildRequisite( reqList[i], value );
                }
                // If in Twr group, set the value of this one does not reflect the 
                // actual value on the first Tower
                twrGrp = twr.getTowerGroup();
                if ( twrGrp != null ) {
                    reqList = twrGrp.getBuildTowerRequisiteList();
                    for ( int i=0; i<reqList.length; i++ ) {
                        String reqValue = twrGrp.getBuildTowerRequisiteValue( reqList[i] );
                        if ( ( reqValue == null ) || ( reqValue.equals( "N/A" ) ) ) {
                            String value = getBuildRequisiteValue( reqList[i], twrBase, lparConfig );
                            twrGrp.addBuildRequisite( reqList[i], value );
                        }
                    }
                }
                // If towers have been defined for this file
            } else {
                for ( int i=0; i<reqList.length; i++ ) {
                    String value = getBuildRequisiteValue( reqList[i], twrBase, lparConfig );
                    twrBase.addBuildRequisite( reqList[i], value );
                }
                // If in Twr group, set the value of this one does not reflect the 
                // actual value on the first Tower
                twrGrp = twr.getTowerGroup();
                if ( twrGrp != null ) {
                    reqList = twrGrp.getBuildTowerRequisiteList();
                    for ( int i=0; i<reqList.length; i++ ) {
                        String reqValue = twrGrp.getBuildTowerRequisiteValue( reqList[i] );
                        if ( ( reqValue == null ) || ( reqValue.equals( "N/A" ) ) ) {
                            String value = getBuildRequisiteValue( reqList[i], twrBase, lparConfig );
                            twrGrp.addBuildRequisite( reqList[i], value );
                        }
                    }
                }
            }
        }
    }

    /** Returns the requisite value taken from the system, the tower or its tower group
     * @param  key  Requsite key of the tower to be evaluated.
     * @param  tb   The tower or tower group being evaluated
     * @param  lc   LPARConfig with towers used to return the requisite value (if defined)
     * */
    private String getBuildRequisiteValue( String key, TowerBase tb, LPARConfig lc ) {
        // SYSTEM_TOWER_NAME, PROCESSOR_PACKAGE and INITIAL_EXP_TOWER come from the system when it
        // already has towers. Otherwise they come from the tower itself, or, for a tower in a
        // group, from the group's name and the group's first tower. Any other key gives N/A.
        String value = "N/A";

        // Take the value from the system if towers have already been defined
        boolean overridePropertiesIfNoTowersArePredefined = false;

        // Do towers exist for use?
        if ( lc.getNumTowers() > 0 )
            overridePropertiesIfNoTowersArePredefined = true;

        // Is this a tower or tower group
        TowerGroup tg = null;
        if ( tb instanceof Tower ) {
            tg = ( (Tower)tb ).getTowerGroup();
        } else if ( tb instanceof TowerGroup ) {
            tg = (TowerGroup)tb;
        }

        if ( key.equals( "SYSTEM_TOWER_NAME" ) ) {
            if ( overridePropertiesIfNoTowersArePredefined )
                value = lc.getSystemTowerName();
            else if ( tg == null )
                value = ( (Tower)tb ).getName();
            else
                value = tg.getName();
        } else if ( key.equals( "PROCESSOR_PACKAGE" ) ) {
            if ( overridePropertiesIfNoTowersArePredefined )
                value = lc.getTower( 0 ).getPackageFeatureCode();
            else if ( tg == null )
                value = ( (Tower)tb ).getPackageFeatureCode();
            else
                value = tg.getTower( 0 ).getPackageFeatureCode();
        } else if ( key.equals( "INITIAL_EXP_TOWER" ) ) {
            if ( overridePropertiesIfNoTowersArePredefined )
                value = lc.getTower( 0 ).getName();
            else if ( tg == null )
                value = ( (Tower)tb ).getName();
            else
                value = tg.getTower( 0 ).getName();
        }
        return value;
    }

    /** convert a 270 tower to 9406_270 and make it the system tower
     *  
     * @param lparConfig
     */
    private void fixupiSeries_270_Tower_to_9406_270( LPARConfig lparConfig ) {
        // Check all towers for a 270
        for ( int i=0, stopI=lparConfig.getNumTowers(); i<stopI; i++ ) {
            // Runs on every load: the first tower named 270 is cloned as 9406_270 and replaces the
            // system tower at index 0. Only the first match is handled, and any failure becomes a
            // RuntimeException.
            Tower twr = lparConfig.getTower( i );
            if ( !twr.getName().equals( "270" ) ) {
                continue;
            }

            try {
                // Replace system tower with a clone of the tower under the new name
                lparConfig.replaceSystemTower( lparConfig.getTower( i ).cloneTower( "9406_" + twr.getName() ), 0 );

            } catch ( Exception e ) {
                throw new RuntimeException( "Internal error in Tower " + lparConfig.getTower( i ).getName() + ": " + e.toString() );
            }
            break;
        }
    }

    /** Set the blocking slot next to double wide INS cards
     * 
     * @param lparConfig
     */
    private void fixupINSBlockedSlots( LPARConfig lparConfig ) {

        // For saves before 4.0921, each double-wide INS part in the PCI slot groups of every tower
        // marks its next adjacent slot as blocked by it.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.0921" ) ) {
            for ( int i=0, stopI=lparConfig.getNumTowers(); i<stopI; i++ ) {
                Tower twr = lparConfig.getTower( i );

                for ( int t3=0, stopT3 = twr.getNumSlotGroups(); t3<stopT3; t3++ ) {
                    SlotGroup grp = twr.getSlotGroup( t3 );

                    // Ignore slot groups which are not PCI slot groups
                    if ( !( grp instanceof PCISlotGroup ) ) {
                        continue;
                    }

                    // Check all slots in the group
                    for ( int t4=0, stopT4 = grp.getNumSlots(); t4<stopT4; t4++ ) {
                        PartSlot slot = grp.getSlot( t4 );
                        Part part = null;
                        // If the slot has a part, check to see if it is a double wide INS card
                        if ( ( part = slot.getAssignedPart() ) != null ) {
                            if ( LPARConfigProperties.getProperties().isDoubleWideINS( twr, part.getName() ) ) {
                                PartSlot slotFromService = twr.getNextAdjacentSlot( slot );
                                if ( slotFromService != null ) {
                                    slotFromService.setBlockingSlot( slot );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** fix the ordering of tower drive banks. <br>
     *  The order of the drive bays of 550 systems needed to be flipped.
     * 
     * @param lparConfig
     */
    private void fixupSquadrons550TowerDrivebays( LPARConfig lparConfig ) {
        // For saves before 4.1007, on a 9406 550 system tower the P3 and P2 groups swap names, and
        // their slots swap names and drive descriptions. Both groups are fetched before any
        // renaming, so the first rename cannot affect the second lookup. On a 9113 550 only the
        // display rows change.
        try{
            if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.1007" ) ) {
                Tower twr = lparConfig.getTower( 0 );
                String name = twr.getName();

                if ( name.equals( "9406_550" ) ) {
                    SlotGroup sg02 = twr.getSlotGroup( "P3", "P3" );
                    SlotGroup sg03 = twr.getSlotGroup( "P2", "P2" );

                    // Swap 02 and 03 out for eachother
                    PartSlot ps = sg02.getSlot( "P3" );
                    ps.setName( "P2" );
                    ps.setDescription( "D01,D02,D03,D04" );
                    sg02.setName( "P2" );

                    ps = sg03.getSlot( "P2" );
                    ps.setName( "P3" );
                    ps.setDescription( "D05,D06,D07,D08" );
                    sg03.setName( "P3" );
                } else if ( name.equals( "9113_550" ) ) {
                    SlotGroup sg02 = twr.getSlotGroup( "P3", "P3" );
                    SlotGroup sg03 = twr.getSlotGroup( "P2", "P2" );

                    // Swap the display rows of 02 and 03
                    sg02.getSlot( "P3" ).setDisplayRow( 0 );
                    sg03.getSlot( "P2" ).setDisplayRow( 1 );
                }
            }

        }catch ( Exception e ) {
            throw new RuntimeException( "Unexpected exception in fixupSquadrons550TowerDrivebays()" + e.toString() );
        }
    }

    /** fix C04 descripton for 9406-550 to "IOP/IOA"
     * 
     * @param lparConfig
     */
    private void fixupiSeries_550_C04_Description( LPARConfig lparConfig ) {

        // For saves before 4.0910 on a 9406 550 system tower, slot C04 gets the description
        // IOP/IOA.
        Tower twr = lparConfig.getTower( 0/*Only cec has this slot type*/);
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.0910" ) && twr.getName().equals( "9406_550" ) ) /*Only for 550 setup*/{
            SlotGroup C04Slot = twr.getSlotGroup( "C04", "P1" );

            C04Slot.getSlot( "C04" ).setDescription( "IOP/IOA" );
        }
    }
    /** Create an AIXSlotGroup T12 with an EIDE card for 9406 520/550 and assign it to the first AIX/Linux partition,
     * together with the P4D3 DVD drive bay.
     * 
     * @param lparConfig
     */
    private void fixupiSeries_520_550_EMBIDESlot( LPARConfig lparConfig ) {

        // For saves before 4.0910 on a 9406 520 or 550 system tower, the P4D3 bay leaves its
        // group. A group T12 with an empty PCI slot and a zero-drive drive bay group P4D3 are
        // added, and rows shift to make room. T12 is then filled for the first partition whose
        // isiSeries is false. Any exception becomes a RuntimeException.
        try{
            Tower twr = lparConfig.getTower( 0 );

            //If save version earlier than 4.0910 and the tower is an i520 or and i550, perform conversion
            if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.0910" ) && ( twr.getName().equals( "9406_520" ) || twr.getName().equals( "9406_550" ) ) ) {
                SlotGroup sg = twr.getSlotGroup( "P4D3", "P4" );

                int displayRow = sg.getSlot( "P4D3" ).getDisplayRow();
                // Remove to shift to EMBE position
                sg.delSlot( "P4D3" );

                // Example: if P4D3 sat on row 5, T12 goes on row 6 and the new P4D3 bay takes row
                // 5. Every other slot on row 6 or higher moves down one.
                displayRow = displayRow + 1;

                // Set the new slot
                String newSlotName = "T12";
                int bus = 1; // AI bus

                // Create the new AISlotGroup
                AIXSlotGroup new12 = new AIXSlotGroup( 1 );
                new12.setBus( bus );
                // ...and the actual T12 slot
                PartSlot ps2AIXIOP = new PCISlot( newSlotName, "Embedded IDE controller AIX/Linux only", displayRow );
                // Add slot to groups
                new12.addSlot( ps2AIXIOP );

                new12.setEnableBlueBusline( false );
                new12.setSoftBoundary( false );
                new12.setName( newSlotName );

                // create the DVD drive bay
                DriveBayGroup dbg = new DriveBayGroup( 1 );
                dbg.setBus( 0 );
                dbg.setMaxDrives( 0 ); // set to 0 AIX/Linux
                dbg.setDrivesAvailable( dbg.getMaxDrives() );
                dbg.addSlot( new DriveBay( "P4D3", "AIX/Linux DVD ONLY", displayRow-1 ) );
                dbg.setName( "P4D3" );

                // Add groups and slots to the tower
                twr.addSlotGroup( new12 );
                twr.addSlotGroup( dbg );

                // shift all display rows according to new tower T12 slot
                for ( int spin=0, stopSlot_Spin1=twr.getNumSlotGroups(); spin<stopSlot_Spin1; spin++ ) {

                    SlotGroup g = twr.getSlotGroup( spin );

                    // For row check
                    for ( int slot=0, stopslot1_=g.getNumSlots(); slot<stopslot1_; slot++ ) {
                        PartSlot slot_ = g.getSlot( slot );
                        // If the display row is the same or intersects the slot AND is no the T12 slot, shift it up
                        if ( slot_.getDisplayRow() >= displayRow && !slot_.getName().equals( newSlotName ) ) {
                            // Shift contents
                            slot_.setDisplayRow( slot_.getDisplayRow()+1 );
                        }
                    }
                }

                // -- After adding EMBIDE, assign slot to the first non i-Series partition
                int numPartitions = lparConfig.getNumPartitions();

                // Only the first partition with isiSeries false is handled, since the loop breaks
                // after it; with no such partition, T12 stays empty and unassigned.
                for ( int i=0; i<numPartitions; i++ ) {
                    Partition prt = lparConfig.getPartition( i );

                    if ( prt.isiSeries() )
                    {
                        continue;
                    }
                    // For an isAixPartition partition, an embedded EIDE part of class AIXIOA fills
                    // T12, T12's group takes that partition, and the part becomes P4D3's IOA.
                    // isLinux takes the same path with LinuxIOA after changeEMBIDEPartition. A
                    // partition of neither kind gets only the rows and the P4D3 assignment.
                    if ( prt.isAixPartition() ) {
                        AIXSlotGroup replace1 = (AIXSlotGroup)twr.getSlotGroup(  newSlotName, "P1" );
                        PartSlot newSlot = replace1.getSlot( newSlotName );

                        LPARConfig config = newSlot.getContainingSlotGroup().getContainingTower().getContainingConfig();
                        Part newPart = PartFactory.buildEmbeddedPart( "EIDE",
                                                                      newSlot.getName(),
                                                                      config.getName(), "AIXIOA" );

                        replace1.setAssignedPartition( i );
                        newSlot.setAssignedPart( newPart );     // need to set first before Tower reference

                        newPart.setContainingTower( twr );
                        // transfer drive bays if any residing on this tower
                        ( (DriveBayGroup)twr.getSlotGroup( "P4D3", "P4" ) ).setSupportingIOA( (AIXIOA)newSlot.getAssignedPart() );
                    } else if ( prt.isLinux() ) {
                        twr.changeEMBIDEPartition( "Linux" );
                        SlotGroup replace1 = twr.getSlotGroup(  newSlotName,null );

                        PartSlot newSlot = replace1.getSlot( newSlotName );
                        LPARConfig config = newSlot.getContainingSlotGroup().getContainingTower().getContainingConfig();
                        Part newPart = PartFactory.buildEmbeddedPart( "EIDE",
                                                                      newSlot.getName(),
                                                                      config.getName(), "LinuxIOA" );
                        replace1.setAssignedPartition( i );
                        newSlot.setAssignedPart( newPart );     // need to set first before Tower reference

                        newPart.setContainingTower( twr );

                        // transfer drive bays residing on this tower
                        ( (DriveBayGroup)twr.getSlotGroup( "P4D3", "P4" ) ).setSupportingIOA( (LinuxIOA)newSlot.getAssignedPart() );
                    }

                    // Rows are set again after the part is placed, so T12 ends on the new row and
                    // P4D3 on its old one.
                    twr.getSlotGroup( newSlotName, null ).getSlot( newSlotName ).setDisplayRow( displayRow );

                    SlotGroup emDVDslotGroup = twr.getSlotGroup( "P4D3", "P4" );
                    emDVDslotGroup.setAssignedPartition( i );
                    PartSlot mDVDSlot = emDVDslotGroup.getSlot( "P4D3" );
                    mDVDSlot.setDisplayRow( displayRow-1 );

                    break;
                }

                twr.assignedEADSBoundary();
            }
        }catch ( Exception e ) {
            throw new RuntimeException( "Internal error in LPARConfigPersistance - <fixupiSeries_520_550_EMBIDESlot>: " + e.toString() );
        }
    }

    /** fixupEmbeddedDaughterSlots   <br>
     * Add the daughter card slot next to the embedded disk controller slot and move a 5709 card into it.
     * @param lparConfig
     */
    private void fixupEmbeddedDaughterSlots( LPARConfig lparConfig ) {
        // Columns: system tower name, existing embedded slot, embedded card built for it, card
        // class, new slot added beside it, and the card that moves into the new slot. Among the
        // locals, daughterSlotName holds the second column and baseSlotName the fifth.
        String [][] daughterSetup = {
                          {"9406_520", "T11", "570B", "PCIIOA", "T11a", "5709"},
                          {"9406_550", "T13", "570B", "PCIIOA", "T13a", "5709"},
                          {"9111_520", "T11", "570B", "AIXIOA", "T11a", "5709"},
                          {"9113_550", "T13", "570B", "AIXIOA", "T13a", "5709"},
                          {"9117_570", "T13", "570B", "AIXIOA", "T13a", "5709"},
                          {"9406_570", "T13", "570B", "PCIIOA", "T13a", "5709"}
        };

        try{
            Tower twr = lparConfig.getTower( 0 );
            String myType = twr.getName();

            // check to see if the tower has a daughter setup defined?
            boolean foundAddrow = false;
            int findRow = -1;
            for ( int i = 0; i < daughterSetup.length; i++ ) {
                if ( daughterSetup[i][0].equals( myType ) ) {
                    foundAddrow = true;
                    findRow = i;
                    break;
                }
            }
            // Applies only to towers listed in the table and to saves before 5.0203; if the new
            // slot already exists, the method returns at once.
            if ( foundAddrow  && earlierVersion( lparConfig.getLastSaveVersion(), "5.0203" ) ) {
                // get all the daughter slot data
                String daughterSlotName = daughterSetup[findRow][1];
                String daughterSlotBaseName = daughterSetup[findRow][2];
                String baseClassName = daughterSetup[findRow][3];
                String baseSlotName = daughterSetup[findRow][4];
                String daugherOldCardName = daughterSetup[findRow][5];

                if ( twr.getSlotGroup( baseSlotName, "P1" ) != null ) {
                    return;// we already have the daughter slot of this class defined!
                }

                TowerGroup twrGrp;
                Vector towers;
                // Each tower of tower 0's group is converted, or tower 0 alone when it has no
                // group.
                if ( ( twrGrp = twr.getTowerGroup() ) != null ) {
                    towers = twrGrp.getChildren();
                } else {
                    towers = new Vector( 1 );
                    towers.add( twr );
                }
                for ( Enumeration enum0 = towers.elements(); enum0.hasMoreElements(); ) {
                    Tower twr0 = (Tower)enum0.nextElement();

                    // get the daughter slot group
                    SlotGroup daughterSlotGroup = twr0.getSlotGroup( daughterSlotName, "P1" );

                    // get the slot
                    PartSlot daughterSlot = daughterSlotGroup.getSlot( daughterSlotName );
                    // The new slot takes the existing slot's row, and every other slot on that row
                    // or higher moves down one. For example, T13 on row 4 puts T13a on row 4 and
                    // T13 itself on row 5.
                    int displayRow = daughterSlot.getDisplayRow();

                    // create the new slot
                    PartSlot ps2AIXIOP = new PCISlot( baseSlotName, "RAID Enabler Feature", displayRow );

                    // Add the new slot
                    daughterSlotGroup.addSlot( ps2AIXIOP );

                    // shift all display rows according to the new slot
                    for ( int spin=0, stopSlot_Spin1=twr0.getNumSlotGroups(); spin<stopSlot_Spin1; spin++ ) {
                        SlotGroup g = twr0.getSlotGroup( spin );

                        // For row check
                        for ( int slot=0, stopslot1_=g.getNumSlots(); slot<stopslot1_; slot++ ) {
                            PartSlot slot_ = g.getSlot( slot );
                            // If the display row is the same or intersects the slot AND is no the new slot, shift it up
                            if ( slot_.getDisplayRow() >= displayRow && !slot_.getName().equals( baseSlotName  ) ) {
                                // Shift contents
                                slot_.setDisplayRow( slot_.getDisplayRow()+1 );
                            }
                        }
                    }

                    // move daughter card from the base slot to the new slot
                    // get old card
                    PCICard oldCard = (PCICard)daughterSlot.getAssignedPart();
                    // Three cases follow: the listed card sits in the slot, another card sits
                    // there, or the slot is empty.
                    if ( oldCard != null ) {
                        // The listed card moves to the new slot. A freshly built embedded card
                        // takes the old slot, with the old card's drive, existing, OS-version and
                        // maximum values. Every drive bay group that the old card supported now
                        // points to the new card.
                        if ( oldCard.getName().equals( daugherOldCardName ) ) {
                            // Reassociate new slot with the old card
                            ps2AIXIOP.setAssignedPart( oldCard  );
                            oldCard.setContainingTower( twr0 );

                            // Create the embedded card and associate it with the base slot
                            PCICard newDaughterCard = (PCICard)PartFactory.buildEmbeddedPart( daughterSlotBaseName,
                                                                                              daughterSlot.getName(),
                                                                                              null, baseClassName );
                            // Add the new card
                            daughterSlot.setAssignedPart( newDaughterCard );
                            // reset containing tower
                            newDaughterCard.setContainingTower( twr0 );

                            //  Add values to EMB regarding drives
                            newDaughterCard.setDrivesAvailable( oldCard.getDrivesAvailable() );
                            newDaughterCard.setNumExisting( oldCard.getNumExisting() );
                            newDaughterCard.setOsVersion( oldCard.getOsVersion() );
                            newDaughterCard.setMaxDrives( oldCard.getMaxDrives() );

                            int numSlotGrps = twr0.getNumSlotGroups();

                            //  Loop through again to check and assign drive bays
                            for ( int q2=0; q2<numSlotGrps; q2++ ) {
                                SlotGroup grp = twr0.getSlotGroup( q2 );

                                if ( grp instanceof DriveBayGroup ) {
                                    DriveBayGroup dbg = (DriveBayGroup)grp;
                                    // Move drive bays supported by the old card to the new card
                                    if ( dbg.getSupportingIOA() == oldCard ) {
                                        dbg.setSupportingIOA( newDaughterCard );
                                    }
                                }
                            }
                            // A 9117 570 also gets a disabled embedded card in T15, built without
                            // checking what T15 held.
                            if ( twr0.getName().equals( "9117_570" ) ) {
                                // Add a disabled embedded card in T15
                                PartSlot newSlot2dD = twr0.getSlotByName( "T15", null );
                                PCICard newDaughterCard2 = (PCICard)PartFactory.buildEmbeddedPart( daughterSlotBaseName,
                                                                                                   newSlot2dD.getName(),
                                                                                                   lparConfig.getName(), baseClassName );
                                newDaughterCard2.setDisabled( true );
                                // Add the new card
                                newSlot2dD.setAssignedPart( newDaughterCard2 );
                                // reset containing tower
                                newDaughterCard2.setContainingTower( twr0 );
                            }

                        }
                        else {
                            // Another card in the slot: nothing moves. On a 9117 570, an empty T15
                            // gets an embedded card and reassignDrives splits the P2/P3 bays
                            // between T13 and T15.
                            if ( twr0.getName().equals( "9117_570" ) ) {
                                // attach A card
                                PartSlot newSlot2dD = twr0.getSlotByName( "T15", null );
                                if ( newSlot2dD.getAssignedPart() == null ) {
                                    PCICard newDaughterCard = (PCICard)PartFactory.buildEmbeddedPart( daughterSlotBaseName,
                                                                                                      newSlot2dD.getName(),
                                                                                                      lparConfig.getName(), baseClassName );
                                    // Add the new card      
                                    newSlot2dD.setAssignedPart( newDaughterCard );
                                    // reset containing tower of new card
                                    newDaughterCard.setContainingTower( twr0 );

                                    twr0.setIOADriveValue( lparConfig.getSystemTowerName(), newDaughterCard );
                                }

                                reassignDrives( twr0 );
                            }
                        }
                    } else {
                        // There was no card to move, setup daughter slot base
                        PCICard newDaughterCard = (PCICard)PartFactory.buildEmbeddedPart( daughterSlotBaseName,
                                                                                          daughterSlot.getName(),
                                                                                          lparConfig.getName(), baseClassName );
                        // Add the new card      
                        daughterSlot.setAssignedPart( newDaughterCard );
                        // reset containing tower of new card
                        newDaughterCard.setContainingTower( twr0 );

                        // setIOADriveValue receives the system tower name and the new card; the
                        // same call follows each card built for an empty slot.
                        twr0.setIOADriveValue( lparConfig.getSystemTowerName(), newDaughterCard );

                        if ( twr0.getName().equals( "9117_570" ) ) {
                            // attach A card
                            PartSlot newSlot2dD = twr0.getSlotByName( "T15", null );
                            if ( newSlot2dD.getAssignedPart() == null ) {
                                PCICard newDaughterCard2 = (PCICard)PartFactory.buildEmbeddedPart( daughterSlotBaseName,
                                                                                                   newSlot2dD.getName(),
                                                                                                   lparConfig.getName(), baseClassName );
                                // Add the new card      
                                newSlot2dD.setAssignedPart( newDaughterCard2 );
                                // reset containing tower of new card
                                newDaughterCard2.setContainingTower( twr0 );

                                twr0.setIOADriveValue( lparConfig.getSystemTowerName(), newDaughterCard2 );
                            }
                        }
                    }
                }
            }
        }catch ( Exception e ) {
            throw new RuntimeException( "Internal error in LPARConfigPersistance - <fixupEmbeddedDaughterSlots>: " + e.toString() );
        }
    }

    /**
     * Each card's drivesAvailable becomes its maximum minus the drives already used on the bays it
     * will serve. Example: a P2 group with maximum 4 and 1 available gives missing0 = 3, so the
     * T15 card gets its maximum minus 3. The sums cover every group with the prefix, but only the
     * last such group of each prefix is relinked. The T15 card is enabled first.
     */
    private void reassignDrives( Tower tower570 ) {
        // This function shifts drive bays based on which IOAs have been assigned to what drive bay.
        // All P2 drive bays are assigned to T15 and all P3 drive bays are assigned to T13.

        PCICard I570A =  (PCICard)tower570.getSlotByName( "T13", null ).getAssignedPart();

        PCICard I570B =  (PCICard)tower570.getSlotByName( "T15", null ).getAssignedPart();

        I570B.setDisabled( false );

        //Get the ammount of missing drives for each drive bay
        int missing0 =  0;
        int missing1 =  0;
        DriveBayGroup dbgA = null;
        DriveBayGroup dbgB = null;

        // Loop through drive bays
        for ( Enumeration enum0 = tower570.getDriveBayGroups().elements(); enum0.hasMoreElements(); ) {
            DriveBayGroup dbg = (DriveBayGroup)enum0.nextElement();

            String name = dbg.getName();

            // Missing drives from P2
            if ( name.startsWith( "P2" ) ) {
                dbgA = dbg;
                if ( dbg.getDrivesAvailable() < dbg.getMaxDrives() )
                    missing0 +=  dbg.getMaxDrives() - dbg.getDrivesAvailable();
            }
            // Missing drives from P3
            else if ( name.startsWith( "P3" ) ) {
                dbgB = dbg;
                if ( dbg.getDrivesAvailable() < dbg.getMaxDrives() )
                    missing1 +=  dbg.getMaxDrives() - dbg.getDrivesAvailable();
            }
        }

        // setup IOA
        I570A.setDrivesAvailable( I570A.getMaxDrives() - missing1 );
        I570B.setDrivesAvailable( I570B.getMaxDrives() - missing0 );

        // Associate drive bay groups with cards
        if ( dbgA != null )
            dbgA.setSupportingIOA( I570B );
        if ( dbgB != null )
            dbgB.setSupportingIOA( I570A );
    }

    /** Renames the old hosted AIX/Linux partition versions.
     * 
     * @param lparConfig
     */
    private void fixupPSeriesOperatingSystemReleaseNames( LPARConfig lparConfig ) {

        // For saves before 4.0729, the three old host and hosted version strings are replaced by
        // the names the properties supply; other versions stay.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.0729" ) ) {
            int numPrts = lparConfig.getNumPartitions();

            for ( int pi=0; pi<numPrts; pi++ ) {
                Partition prt1 = lparConfig.getPartition( pi );
                String oVers = prt1.getVersion();
                if ( oVers.equals( "AIX_53_HOST" ) ) {
                    prt1.setVersion( lparConfig.getProperties().getIOVirtualServerName() );
                } else if ( oVers.equals( "AIX_53_HOSTED" ) ) {
                    prt1.setVersion( lparConfig.getProperties().getAIXVirtualClientName() );
                } else if ( oVers.equals( "LINUX_HOSTED" ) ) {
                    prt1.setVersion( lparConfig.getProperties().getLinuxVirtualClientName() );
                }
            }
        }
    }

    /** If a expanded drive bay slot is empty, remove it and set the ancestor reference of the expanded slots.
     * @param lparConfig
     */
    private void fixupDriveBayAncestorAssignment( LPARConfig lparConfig ) {

        // For saves before 4.0726, each expanded drive bay group is checked in two passes, with
        // slotCheck emptied per group. The first pass sets ancestors and drops surplus empty child
        // slots. The second removes the remaining recorded empty child when its parent slot is
        // empty too.
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "4.0726" ) ) {
            int numTwrs = lparConfig.getNumTowers();
            HashMap slotCheck = new HashMap();

            for ( int i=0; i<numTwrs; i++ ) {
                Tower twr = lparConfig.getTower( i );

                int numSlots = twr.getNumSlotGroups();

                for ( int j=0; j<numSlots; j++ ) {
                    SlotGroup sg = twr.getSlotGroup( j );

                    // Only process DriveBays
                    if ( sg instanceof DriveBayGroup ) {
                        DriveBayGroup dbg = (DriveBayGroup)sg;

                        // Only look at expanded because the ancestor slots only exist there
                        if ( dbg.isExpanded() ) {
                            int numBayCount = sg.getNumSlots();

                            slotCheck.clear();

                            //  Loop through all possible expanded slots
                            for ( int grpBayNum = 0; grpBayNum<numBayCount; grpBayNum++ ) {
                                // The slot count is read again after each call because
                                // checkAndRemoveEmptyExpandedSlot may shrink the group.
                                checkAndRemoveEmptyExpandedSlot( twr, dbg, grpBayNum, slotCheck );
                                // Refresh number of slots in case one had been deleted
                                numBayCount = dbg.getNumSlots(); // refresh if changed
                            }

                            //  Loop through the expanded slot number set and see if a slot has been filled
                            Iterator keyIterator = slotCheck.keySet().iterator();
                            // Each key is a parent slot name, mapped to the index of its first
                            // empty child, or to -1 when a filled child was seen first. The key
                            // names the parent slot, and its assigned part is what the test below
                            // reads.
                            if ( keyIterator != null ) {
                                while ( keyIterator.hasNext() ) {
                                    String key = (String)keyIterator.next();

                                    // Get index of possible empty slot
                                    int emptySlotIndex = ( (Integer)slotCheck.get( key ) ).intValue();

                                    // Ignore key if no slot was found or an item is present
                                    if ( emptySlotIndex <= -1 || dbg.getSlot( key ).getAssignedPart() != null ) {
                                        continue;
                                    }

                                    //Remove the slot from the bay
                                    twr.shrinkDriveBayNew( dbg, emptySlotIndex );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Set the ancestor of an expanded slot and remove it if it is empty and another empty slot of the same ancestor was found.<br>
     * Records the index of the empty expanded slot, or -1 if the slot has a part, in "slotCheck".
     * @param grpBayNum
     * @param slotCheck
     */
    private void checkAndRemoveEmptyExpandedSlot( Tower twr, DriveBayGroup slotGroup, int grpBayNum, HashMap slotCheck ) {
        // A slot counts as a child only when '(' and ')' both appear after its first character;
        // the parent name is the text before '(', trimmed. Example in one group P3, P3(a) empty,
        // P3(b) empty: P3 gets no ancestor, index 1 is recorded for P3, and P3(b) is shrunk right
        // away.
        PartSlot slot = slotGroup.getSlot( grpBayNum );

        // Find the parent name prior to (
        String oldName = slot.getName();

        if ( oldName.indexOf( '(' ) <= 0 || oldName.indexOf( ')' ) <= 0 )
        {
            // Not a parent/child slot
            slot.setAncestor( null );
            return;
        }

        oldName = oldName.substring( 0, oldName.indexOf( '(' ) ).trim();
        slot.setAncestor( slotGroup.getSlot( oldName ) );

        //  Value null to be removed or set to index
        if ( slot.getAssignedPart() == null ) {
            //Check to see if key is already set 
            if ( slotCheck.containsKey( oldName ) ) {

                //Remove the slot from the drivebay (shrink)			    
                twr.shrinkDriveBayNew( slotGroup, grpBayNum );
            } else {
                slotCheck.put( oldName, new Integer( grpBayNum ) );
            }
        }
        // Value of -1 will cause the entire bay to stand
        else if ( !slotCheck.containsKey( oldName ) ) {
            // A filled child records -1 only when its parent has no entry yet, so an empty child
            // recorded earlier keeps its index.
            slotCheck.put( oldName, new Integer( -1 ) );
        }
    }

    /**
     * Set the initial partition assignment of all slots.
     * @param lparConfig
     */
    private void fixupSlotPartitionAssignments( LPARConfig lparConfig ) {

        // Runs on every load and touches only slots still at -1. A slot holding an adapter that
        // isHSLAdapter names gets -98. Any other -1 slot gets -99 when it is empty, holds a part
        // missing from the IOA-without-IOP list, or holds a CDROM, Disk, Tape or PCIIOP. A listed
        // IOA of any other kind keeps -1.
        int numTwrs = lparConfig.getNumTowers();
        for ( int twrIndex=0; twrIndex<numTwrs; twrIndex++ ) {
            Tower twr = lparConfig.getTower( twrIndex );

            int numCounts = twr.getNumSlotGroups();

            for ( int j=0; j<numCounts; j++ ) {
                SlotGroup sg = twr.getSlotGroup( j );

                int numSlots = sg.getNumSlots();

                for ( int i=0; i<numSlots; i++ ) {
                    PartSlot slot = sg.getSlot( i );
                    Part part = slot.getAssignedPart();

                    // If the slot is associated with an HSL card, set the partition value to HSL
                    if ( slot != null && part != null && slot.getSlotPartitionAssignment() == -1 && properties.isHSLAdapter( part.getName() ) ) {
                        slot.setSlotPartitionAssignment( -98 );
                    }
                    // Otherwise set up the default
                    else
                        if ( slot.getSlotPartitionAssignment() == -1 &&
                             ( part == null ||
                               !LPARConfigProperties.getProperties().isIOAThatDoNotNeedIOPSupportInList( part.getName() ) ||
                               part instanceof CDROM || part instanceof Disk || part instanceof Tape || part instanceof PCIIOP ) ) {
                        slot.setSlotPartitionAssignment( -99 );
                    }

                }
            }
        }
    }
    /**
     * N/A counts as earlier than everything; otherwise both strings are compared as doubles, so an
     * equal version is not earlier. Example: 5.0309GA2 becomes 5.0309, which is below 5.0310. A
     * version that does not parse as a number throws NumberFormatException.
     */
    private boolean earlierVersion( String previousVersion, String comparedVersion ) {
        boolean greaterOrAfter = false;
        if ( previousVersion.equals( "N/A" ) ) {
            greaterOrAfter = true;

        } else   if ( doubleVal( previousVersion ) < doubleVal( comparedVersion ) ) {
            greaterOrAfter = true;
        }

        return greaterOrAfter;
    }

    private double doubleVal( String val ) {
        // Only the four suffixes GA1 to GA4 are cut off before parsing.
        if ( val.endsWith( "GA2" ) || val.endsWith( "GA1" ) || val.endsWith( "GA3" ) || val.endsWith( "GA4" ) ) {
            val = val.substring( 0, val.length()-3 );
        }

        return Double.parseDouble( val );
    }

    /** Reset the values of disk IOAs and repeaters after they were restored.
     */
    private void fixupDiskIOAValues( LPARConfig lparConfig )
            throws ConfigException {
        // Runs on every load: disk IOA PCICards that are not daughter IOAs, and Repeater parts,
        // get resetValues. Repeater parts go through the same PCICard cast.
        int numTwrs = lparConfig.getNumTowers();
        for ( int i=0; i<numTwrs; i++ ) {
            Tower twr = lparConfig.getTower( i );
            int numSlots = twr.getNumSlotGroups();
            for ( int j=0; j<numSlots; j++ ) {
                SlotGroup sg = twr.getSlotGroup( j );
                int parSlotSize = sg.getNumSlots();
                for ( int h=0; h<parSlotSize; h++ ) {
                    Part p = sg.getSlot( h ).getAssignedPart();
                    if ( p != null ) {
                        String pn = p.getName();
                        if ( ( p instanceof PCICard && properties.isIOADisk( pn ) && !properties.isDaughterIOA( pn ) ) || p instanceof Repeater ) {
                            ( (PCICard)p ).resetValues();
                        }
                    }
                }
            }
        }
    }

    /** Replace a memory value that is invalid for the processor feature with the nearest valid one.
     * @param lparConfig
     */
    private void fixupInvalidMemoryPoint( LPARConfig lparConfig ) throws ConfigException {
        // When the system tower's feature code has a memory model other than N/A and the current
        // memory is not valid for it, element 1 of getNearestMemFromModel's result becomes the
        // memory. The user is warned with both values.
        Tower twr = lparConfig.getTower( 0 );
        String processorFeatureCode = twr.getProcessorFeatureCode();
        double memory = twr.getMemory();
        if ( !lparConfig.getProperties().getValidMemModel( processorFeatureCode ).equals( "N/A" )
             && !lparConfig.getProperties().isValidMemModel( processorFeatureCode, memory ) ) {
            double[] nearestMemory = lparConfig.getProperties().getNearestMemFromModel( processorFeatureCode, memory );
            twr.setMemory( nearestMemory[1] );
            lparConfig.addUserMessage( new ConfigException( ConfigException.WARNING,
                                                            MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage( "Mis.warn.InvalidMemoryPoint" ),
                                                                                  Double.toString( memory ),
                                                                                  Double.toString( nearestMemory[1] ) ) ) );
        }
    }

    /** Convert the drive bays and embedded controllers of a 9406 570 and remove system enclosures
     *  beyond the number allowed for the processor feature.
     * @param lparConfig
     */
    private void fixupi570Tower( LPARConfig lparConfig ) {
        // Only for a 9406_570 system, in three stages. For saves before 5.0412, each i570 tower
        // with a P3 group gets new P3_1/P3_2 disk groups and a disabled T14 controller. On every
        // load, each i570 tower with a P4 group gets P4D1, a P4D2 DVD bay and a T15 IDE
        // controller. Finally, tower 0's group loses towers beyond the enclosure count.
        if ( !lparConfig.getSystemTowerName().equals( "9406_570" ) ) {
            return;
        }
        if ( earlierVersion( lparConfig.getLastSaveVersion(), "5.0412" ) ) {
            for ( int i = 0, stopI = lparConfig.getNumTowers(); i < stopI; i++ ) {
                Tower twr = lparConfig.getTower( i );
                if ( twr instanceof Tower_i570 ) {
                    DriveBayGroup oldBay = (DriveBayGroup)twr.getSlotGroup( "P3", "P3" );
                    // break ends the loop for all remaining towers, not just this one.
                    if ( oldBay == null ) {
                        break;
                    }
                    // Replace a 5709 daughter card by a PCIIOA copy
                    PartSlot daughterSlot = twr.getSlotByName( "T12a", "P1" );
                    PCICard daughterCard = (PCICard)daughterSlot.getAssignedPart();
                    // A 5709 in T12a and the IOA in T12 are both replaced by PCIIOA copies; the
                    // new P3 groups are tied to the T12 copy.
                    if ( daughterCard != null && daughterCard.getName().equals( "5709" ) ) {
                        daughterSlot.setAssignedPart( clonePart( daughterCard ) );
                        daughterCard.setContainingTower( twr );
                    }
                    PartSlot diskIOASlot = twr.getSlotByName( "T12", null );
                    PCIIOA diskIOA = clonePart( (PCICard)diskIOASlot.getAssignedPart() );
                    diskIOASlot.setAssignedPart( diskIOA );
                    diskIOA.setContainingTower( twr );

                    // Collect the old P3 drive bays
                    Vector<DriveBay> oldBays = new Vector<DriveBay>();
                    for ( int j = 0, stopJ = oldBay.getNumSlots(); j < stopJ; j++ ) {
                        DriveBay bay = (DriveBay)oldBay.getSlot( j );
                        if ( bay.getName().startsWith( "P3" ) ) {
                            oldBays.add( bay );
                        }
                    }
                    // The old group keeps its media bays and is renamed P4 with no drives
                    // available; its P3 bays are removed one by one below.
                    oldBay.setName( "P4" );
                    oldBay.setDrivesAvailable( 0 );
                    oldBay.setDrivesAvailable( 0 );

                    // Two new groups of three drives each run on the T12 IOA, P3_2 on row 1 and
                    // P3_1 on row 0; disks fill P3_1 first.
                    DriveBayGroup upperBay = new DriveBayGroup( 1 );
                    upperBay.setBus( 0 );
                    upperBay.setMaxDrives( 3 );
                    upperBay.setDrivesAvailable( 3 );
                    upperBay.addSlot( new DriveBay( "P3_2", "D04, D05, D06", 1 ) );
                    upperBay.setExpanded( false );
                    upperBay.setName( "P3_2" );
                    upperBay.setContainingTower( twr );
                    upperBay.setSupportingIOA( diskIOA );
                    twr.addSlotGroup( upperBay );

                    DriveBayGroup lowerBay = new DriveBayGroup( 1 );
                    lowerBay.setBus( 0 );
                    lowerBay.setMaxDrives( 3 );
                    lowerBay.setDrivesAvailable( 3 );
                    lowerBay.addSlot( new DriveBay( "P3_1", "D01, D02, D03", 0 ) );
                    lowerBay.setExpanded( false );
                    lowerBay.setName( "P3_1" );
                    lowerBay.setContainingTower( twr );
                    lowerBay.setSupportingIOA( diskIOA );
                    twr.addSlotGroup( lowerBay );

                    // Move the disks to the new bays, filling P3_1 first
                    for ( Enumeration<DriveBay> enum0 = oldBays.elements(); enum0.hasMoreElements(); ) {
                        DriveBay bay = enum0.nextElement();
                        oldBay.delSlot( bay.getName() );
                        Disk disk = (Disk)bay.getAssignedPart();
                        if ( disk != null ) {
                            int numDisks = disk.getNumDisks();
                            int drivesAvailable = lowerBay.getDrivesAvailable();
                            // A disk that fits goes whole into P3_1. One that does not fit is
                            // split, with the rest going to P3_2. When P3_1 is already full, the
                            // whole disk goes to P3_2.
                            if ( drivesAvailable > 0 ) {
                                if ( drivesAvailable >= numDisks ) {
                                    addDisk( lowerBay, disk );
                                } else {
                                    // Split the disks between both bays
                                    Disk overflowDisk = cloneDisk( disk );
                                    // Example: 5 disks, 4 existing, 3 free in P3_1. The disk keeps
                                    // 3 disks and 3 existing, and the clone gets 2 disks and 1
                                    // existing. When existing does not exceed the free count, the
                                    // clone's existing count stays as PartFactory built it.
                                    disk.setNumDisks( drivesAvailable );
                                    overflowDisk.setNumDisks( numDisks - drivesAvailable );
                                    int numExisting = disk.getNumExisting();
                                    if ( numExisting > drivesAvailable ) {
                                        disk.setNumExisting( drivesAvailable );
                                        overflowDisk.setNumExisting( numExisting - drivesAvailable );
                                    }
                                    addDisk( lowerBay, disk );
                                    addDisk( upperBay, overflowDisk );
                                }
                            } else {
                                addDisk( upperBay, disk );
                            }
                        }
                    }

                    // Add the disabled embedded disk controller in T14
                    UNIXSlotGroup embeddedGroup = new UNIXSlotGroup( 1 );
                    // A UNIX slot group T14 holding a disabled embedded 570B IOA is inserted right
                    // after the T12a group.
                    embeddedGroup.setBus( 2 );
                    PartSlot embeddedSlot = new PCISlot( "T14", "Integrated Disk Ctrl for AIX/Linux", 0 );
                    UNIXIOA embeddedIOA = createUNIXIOA( "570B", embeddedSlot );
                    embeddedIOA.setDescription( "Embedded AIX/Linux Disk Ctlr" );
                    embeddedSlot.setAssignedPart( embeddedIOA );
                    embeddedIOA.setContainingTower( twr );
                    embeddedGroup.addSlot( embeddedSlot );
                    embeddedGroup.setName( "T14" );
                    embeddedGroup.setSoftBoundary( true );
                    embeddedIOA.setDisabled( true );
                    twr.insertSlotGroupAt( embeddedGroup, twr.getSlotGroupIndex( "T12a", "P1" ) + 1 );

                    // Renumber the display rows from the last slot upwards
                    int numSlotGroups = twr.getNumSlotGroups();
                    // Rows are numbered backwards from the last slot of the last group. With
                    // groups A (1 slot) and B (2 slots), B's second slot gets row 0, B's first row
                    // 1, and A's slot row 2.
                    int displayRow = 0;
                    for ( int j = numSlotGroups - 1; j >= 0; j-- ) {
                        SlotGroup sg = twr.getSlotGroup( j );
                        for ( int k = sg.getNumSlots() - 1; k >= 0; k-- ) {
                            sg.getSlot( k ).setDisplayRow( displayRow++ );
                        }
                    }
                }
            }
        }
        // Runs on every load. Because P4 is renamed P4D1 here, a tower converted earlier has no
        // P4, and the loop stops at the first i570 tower without one.
        for ( int i = 0, stopI = lparConfig.getNumTowers(); i < stopI; i++ ) {
            Tower twr = lparConfig.getTower( i );
            if ( twr instanceof Tower_i570 ) {
                DriveBayGroup mediaBay = (DriveBayGroup)twr.getSlotGroup( "P4", null );
                if ( mediaBay == null ) {
                    break;
                }
                mediaBay.setName( "P4D1" );
                PartSlot mediaSlot = mediaBay.getSlot( 0 );
                mediaSlot.setName( "P4D1" );
                // On towers other than the first, an empty media bay loses its IOA.
                if ( i > 0 && mediaSlot.getAssignedPart() == null ) {
                    mediaBay.setSupportingIOA( null );
                }
                // The zero-drive P4D2 bay is inserted in front of P4D1 and the T15 group in front
                // of T7. T15 then gets an IDEC controller and rows are recomputed.
                DriveBayGroup dvdBay = new DriveBayGroup( 1 );
                dvdBay.setBus( 0 );
                dvdBay.setMaxDrives( 0 );
                dvdBay.setDrivesAvailable( dvdBay.getMaxDrives() );
                dvdBay.addSlot( new DriveBay( "P4D2", "IDE DVDROM AIX/Linux only", 3 ) );
                dvdBay.setName( "P4D2" );
                twr.insertSlotGroupAt( dvdBay, twr.getSlotGroupIndex( "P4D1", "P4" ) );

                UNIXSlotGroup ideGroup = new UNIXSlotGroup( 1 );
                ideGroup.setBus( 2 );
                ideGroup.addSlot( new PCISlot( "T15", "Integrated IDE AIX/Linux Controller", 9 ) );
                ideGroup.setName( "T15" );
                twr.insertSlotGroupAt( ideGroup, twr.getSlotGroupIndex( "T7", "P1" ) );
                Part ideController = createUNIXIOA( "IDEC", twr.getSlotByName( "T15", null ) );
                ideController.setDescription( "Integrated IDE AIX/Linux controller" );
                twr.getSlotByName( "T15", null ).setAssignedPart( ideController );
                ideController.setContainingTower( twr );
                twr.fixupSlotDisplayRows();
            }
        }

        // Remove the system enclosures the processor feature doesn't allow
        String processorFeatureCode = lparConfig.getTower( 0 ).getProcessorFeatureCode();
        // While tower 0's group holds more towers than getEnclosureQTY allows for the feature
        // code, its last tower is removed from the system and from the group. The removed towers
        // are listed by user-defined name in one error message.
        TowerGroup twrGrp = lparConfig.getTower( 0 ).getTowerGroup();
        int enclosureQTY = properties.getEnclosureQTY( processorFeatureCode );
        String removedTowers = "";
        while ( twrGrp.getNumTowers() > enclosureQTY ) {
            Tower twr = twrGrp.getTower( twrGrp.getNumTowers() - 1 );
            try {
                removedTowers = removedTowers + twr.getUserDefinedName() + " ";
                lparConfig.removeSingleTower( twr );
                twrGrp.removeSystemEnclosure();
            } catch ( ConfigException e ) {
            }
        }
        if ( removedTowers.length() > 0 ) {
            String errorMessage = LPARValidaterErrorMessages.getErrorMessage( "System.error.TooManySystemCecs", removedTowers );
            lparConfig.addUserMessage( new ConfigException( errorMessage ) );
        }
    }

    /** Remove misplaced expanded slots from all drive bay groups.
     * @param lparConfig
     */
    private void fixupForExpandDriveBays( LPARConfig lparConfig ) {
        // Runs on every load: an i570 P4D1 media bay allows no drives, and every drive bay group
        // of every tower goes through removeMisplacedSlots.
        for ( int i = 0, stopI = lparConfig.getNumTowers(); i < stopI; i++ ) {
            Tower twr = lparConfig.getTower( i );
            if ( twr instanceof Tower_i570 ) {
                DriveBayGroup mediaBay = (DriveBayGroup)twr.getSlotGroup( "P4D1", null );
                if ( mediaBay != null ) {
                    mediaBay.setMaxDrives( 0 );
                }
            }
            Enumeration driveBays = twr.getDriveBayGroups().elements();
            while ( driveBays.hasMoreElements() ) {
                removeMisplacedSlots( (DriveBayGroup)driveBays.nextElement() );
            }
        }
    }

    /** Remove the first drive bay of type 0 if it is an expanded slot.
     * @param dbg
     */
    private void removeMisplacedSlots( DriveBayGroup dbg ) {
        // Finds the first bay of DISK_TYPE and removes it when its name ends with ')', that is,
        // when an expanded child such as P3(a) comes first. At most one slot goes per call, and a
        // group with no disk bay is left alone.
        int firstIndex = -1;
        int numSlots = dbg.getNumSlots();
        for ( int i = 0; i < numSlots; i++ ) {
            if ( ( (DriveBay)dbg.getSlot( i ) ).getType() == DriveBay.DISK_TYPE ) {
                firstIndex = i;
                break;
            }
        }
        if ( firstIndex < 0 ) {
            return;
        }
        String name = dbg.getSlot( firstIndex ).getName();
        if ( name.endsWith( ")" ) ) {
            dbg.removeSlot( name );
        }
    }

    /**
     * isEMBIOA chooses between an embedded part built for the slot's name and a plain part;
     * factory errors become a RuntimeException.
     */
    private UNIXIOA createUNIXIOA( String partName, PartSlot slot ) {
        try {
            UNIXIOA ioa;
            if ( properties.isEMBIOA( partName ) ) {
                ioa = (UNIXIOA)PartFactory.buildEmbeddedPart( partName, slot.getName(), null, "UNIXIOA" );
            } else {
                ioa = (UNIXIOA)PartFactory.buildPart( partName, "UNIXIOA" );
            }
            return ioa;
        } catch ( ConfigException e ) {
            throw new RuntimeException( "Unexpected exception in LPARConfigPersistance.createUNIXIOA()" + e.toString() );
        }
    }

    /** Create a PCIIOA with the same name, slot, connectors and drive values as the given card.
     * @param card
     */
    private PCIIOA clonePart( PCICard card ) {
        // The copy is a PCIIOA built by PartFactory under the card's name, as an embedded part
        // when isEMBIOA says so. It then gets the card's slot, connectors, drives available and
        // maximum drives.
        try {
            PartSlot containingSlot = card.getContainingSlot();
            PCIIOA pciioa;
            if ( properties.isEMBIOA( card.getName() ) ) {
                pciioa = (PCIIOA)PartFactory.buildEmbeddedPart( card.getName(), containingSlot.getName(), null, "PCIIOA" );
            } else {
                pciioa = (PCIIOA)PartFactory.buildPart( card.getName(), "PCIIOA" );
            }
            pciioa.setContainingSlot( card.getContainingSlot() );
            pciioa.putAllConnectors( card.getAllConnectors() );
            pciioa.setDrivesAvailable( card.getDrivesAvailable() );
            pciioa.setMaxDrives( card.getMaxDrives() );
            return pciioa;
        } catch ( ConfigException e ) {
            throw new RuntimeException( "Unexpected exception in LPARConfigPersistance.clonePart()" + e.toString() );
        }
    }

    /**
     * Only the name carries over; callers set the disk counts on the copy.
     */
    private Disk cloneDisk( Disk disk ) {
        try {
            return (Disk)PartFactory.buildPart( disk.getName(), "Disk" );
        } catch ( ConfigException e ) {
            throw new RuntimeException( "Unexpected exception in LPARConfigPersistance.cloneDisk()" + e.toString() );
        }
    }

    /** Put the disk into the first empty drive bay of the group and add an expanded bay if drives are still available.
     * @param dbg
     * @param disk
     */
    private void addDisk( DriveBayGroup dbg, Disk disk ) {
        // The disk goes into the first empty bay, and the group's free count drops by its disk
        // count. If drives remain, a bay named by nextName is inserted after that bay. Its
        // ancestor is that bay when it has none, else that bay's ancestor, so every expanded bay
        // points at the first one. Example: one bay P3_1, 3 free, a one-disk part leaves 2 and
        // adds P3_1(a) with ancestor P3_1.
        DriveBay bay = null;
        int numSlots = dbg.getNumSlots();
        for ( int i = 0; i < numSlots; i++ ) {
            bay = (DriveBay)dbg.getSlot( i );
            if ( bay.getAssignedPart() == null ) {
                bay.setAssignedPart( disk );
                disk.setContainingSlot( bay );
                dbg.setDrivesAvailable( dbg.getDrivesAvailable() - disk.getNumDisks() );
                break;
            }
        }
        // When no bay was empty, the disk stays unplaced and bay is the last slot, so an extra bay
        // is still appended after it if drives remain.
        if ( dbg.getDrivesAvailable() > 0 ) {
            String lastName = "";
            if ( bay != null ) {
                lastName = bay.getName();
            }
            DriveBay newBay = new DriveBay( nextName( lastName ), "Disk Drives", 0 );
            if ( bay != null && bay.getAncestor() == null ) {
                newBay.setAncestor( bay );
                dbg.setExpanded( true );
            } else {
                PartSlot ancestor = null;
                if ( bay != null ) {
                    ancestor = bay.getAncestor();
                }
                newBay.setAncestor( ancestor );
            }
            dbg.insertSlot( newBay, dbg.getSlotIndex( bay ) + 1 );
        }
    }

    /** Name of the next expanded slot: P3 gives P3(a), P3(a) gives P3(b).
     * @param name
     */
    private String nextName( String name ) {
        String newName;
        int openIndex;
        if ( ( openIndex = name.indexOf( '(' ) ) > 0 ) {
            char letter = name.charAt( openIndex + 1 );
            // The letter is incremented as a char, so (z) is followed by ({; a name that starts
            // with ( gets (a) appended.
            newName = name.substring( 0, openIndex + 1 ) + (char)( letter + 1 ) + ')';
        } else {
            newName = name + "(a)";
        }
        return newName;
    }

    /** Keep the SAX parser from resolving external entities and external DTDs.
     * @param factory
     */
    private static void disableExternalEntities( SAXParserFactory factory ) {
        // Turns off external general entities, external parameter entities and the loading of
        // external DTDs. A parser that does not know a feature throws, and skipping that feature
        // still lets the remaining ones be set.
        String[] features = { "http://xml.org/sax/features/external-general-entities",
                              "http://xml.org/sax/features/external-parameter-entities",
                              "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
        for ( String feature : features ) {
            try {
                factory.setFeature( feature, false );
            } catch ( Exception e ) {
                // feature not supported by this parser
            }
        }
    }

    /**
     *  Restore the systems from an XML string
     */
    public LVTSystemList restore( String xml ) throws ConfigException {
        // Only the error list, stack, conversion flag and system list are reset here; the other
        // trackers are cleared by resetSystemVars when each system element closes.
        allExceptions = new Vector<ConfigException>();
        objectStack = new Stack<LPARConfigPersistanceObject>();
        needDBDriveConvertion = false;
        systemList = LVTSystemList.createLVTSystemList( null );
        systemList.setBeingRestored( true );
        try {
            // Old 595/590 tower markup is rewritten into the tower group layout before parsing.
            String processedXml = preProcessXMLString( xml );
            // Parsing is non-validating and namespace-aware, with external entity and DTD loading
            // turned off where the parser supports it.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating( false );
            factory.setNamespaceAware( true );
            disableExternalEntities( factory );
            XMLReader reader = factory.newSAXParser().getXMLReader();
            // This object is both handlers, so startElement and endElement build the tree while
            // error and fatalError record problems.
            reader.setContentHandler( this );
            reader.setErrorHandler( this );
            reader.parse( new InputSource( new StringReader( processedXml ) ) );
            objectStack = null;
        } catch ( SAXException e ) {
            e.printStackTrace();
            // parse exceptions were already recorded by error() and fatalError()
            if ( !( e instanceof SAXParseException ) ) {
                allExceptions.add( new ConfigException( ConfigException.ERROR, e.toString() ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            allExceptions.add( new ConfigException( ConfigException.ERROR, e.toString() ) );
        }
        // A single error is thrown as it is; several are wrapped together in one ConfigException.
        if ( allExceptions.size() > 0 ) {
            ConfigException e;
            if ( allExceptions.size() > 1 ) {
                e = new ConfigException( allExceptions );
            } else {
                e = allExceptions.elementAt( 0 );
            }
            throw e;
        }
        // The root attributes are applied only after all systems have been added.
        if ( savedLVTSystemAttrs != null ) {
            systemList.setAttributes( savedLVTSystemAttrs );
        }
        systemList.setBeingRestored( false );
        return systemList;
    }

    String preProcessXMLString( String xml ) throws ConfigException {
        return processXMLStringForInitialExpansionTowers( xml );
    }

    /** Convert old 9406_595, 9119_595 and 9119_590 towers to the tower group format with a Tower_9xxx_95x_CEC.
     * @param xml
     */
    String processXMLStringForInitialExpansionTowers( String xml ) throws ConfigException {
        // Already converted
        if ( xml.indexOf( "Tower_9xxx_95x_CEC" ) > -1 ) {
            return xml;
        }
        // Converts whichever of the three old tower kinds appears first, then recurses on the text
        // after it, so every occurrence is converted. Text containing Tower_9xxx_95x_CEC anywhere
        // is returned unchanged.
        String result = xml;
        int index9406_595 = xml.indexOf( "<Tower_9406_595" );
        int index9119_590 = xml.indexOf( "<Tower_9119_590" );
        int index9119_595 = xml.indexOf( "<Tower_9119_595" );
        boolean has9406_595 = index9406_595 > -1;
        boolean has9119_590 = index9119_590 > -1;
        boolean has9119_595 = index9119_595 > -1;
        // The three boolean tests pick the kind whose start tag occurs earliest among those
        // present. With none present, all flags stay false and the text comes back unchanged.
        boolean first9406_595 = false;
        boolean first9119_590 = false;
        boolean first9119_595 = false;
        // Find which of the towers comes first
        if ( has9406_595 && !has9119_590 && !has9119_595 || has9406_595 && !has9119_590 && has9119_595 && index9406_595 < index9119_595
             || has9406_595 && has9119_590 && !has9119_595 && index9406_595 < index9119_590
             || has9406_595 && has9119_590 && has9119_595 && index9406_595 < index9119_590 && index9406_595 < index9119_595 ) {
            first9406_595 = true;
        } else if ( has9119_595 && !has9119_590 && !has9406_595 || has9119_595 && !has9119_590 && has9406_595 && index9119_595 < index9406_595
                    || has9119_595 && has9119_590 && !has9406_595 && index9119_595 < index9119_590
                    || has9406_595 && has9119_590 && has9119_595 && index9119_595 < index9119_590 && index9119_595 < index9406_595 ) {
            first9119_595 = true;
        } else if ( has9119_590 && !has9119_595 && !has9406_595 || has9119_590 && !has9119_595 && has9406_595 && index9119_590 < index9406_595
                    || has9119_590 && has9119_595 && !has9406_595 && index9119_590 < index9119_595
                    || has9406_595 && has9119_590 && has9119_595 && index9119_590 < index9406_595 && index9119_590 < index9119_595 ) {
            first9119_590 = true;
        }
        if ( has9406_595 && first9406_595 ) {
            // One record per 9406_595 start tag: its position, whether an 8294 tower follows, and
            // the 8294 position measured from that start tag.
            final class I595IdxObj {
                boolean has8294 = false;
                int indexOfTower = 0;
                int indexFor8294 = 0;

                I595IdxObj( boolean has8294, int indexOfTower, int indexFor8294 ) {
                    this.has8294 = has8294;
                    this.indexOfTower = indexOfTower;
                    this.indexFor8294 = indexFor8294;
                }
            }
            // Record every 9406_595 tower and whether an 8294 tower follows it
            Vector<I595IdxObj> towers = new Vector<I595IdxObj>();
            int towerIndex = xml.indexOf( "<Tower_9406_595", 0 );
            while ( towerIndex != -1 ) {
                int index8294 = xml.substring( towerIndex ).indexOf( "<Tower_8294" );
                int nextTowerIndex = xml.indexOf( "<Tower_9406_595", towerIndex + 1 );
                boolean has8294 = index8294 < nextTowerIndex && index8294 != -1 || index8294 > nextTowerIndex && nextTowerIndex == -1;
                towers.add( new I595IdxObj( has8294, towerIndex, index8294 ) );
                towerIndex = xml.indexOf( "<Tower_9406_595", towerIndex + 1 );
            }
            // 17 is the length of the closing tag </Tower_9406_595>, so towerXml runs from the
            // first start tag through its first closing tag and after holds the rest.
            int endIndex = xml.indexOf( "</Tower_9406_595>" );
            String before = xml.substring( 0, index9406_595 );
            String towerXml = xml.substring( index9406_595, endIndex + 17 );
            String after = xml.substring( endIndex + 17 );
            I595IdxObj firstTower = towers.elementAt( 0 );
            // A first tower followed by an 8294 becomes a group holding three elements: the CEC,
            // the tower's content as the bottom 8094, and the 8294's content as the top 8094.
            if ( firstTower.has8294 && index9406_595 == firstTower.indexOfTower ) {
                // Counts <Partition occurrences. Each step searches after the previous hit, and a
                // failed search leaves the index unchanged, which ends the loop. Example: one
                // partition at index p gives one step to p and stops, count 1; none gives count 0.
                int numPartitions = 0;
                int partitionIndex = before.indexOf( "<Partition" );
                int previousIndex = -1;
                while ( partitionIndex != previousIndex ) {
                    previousIndex = partitionIndex;
                    partitionIndex = partitionIndex + 1 + before.substring( partitionIndex + 1 ).indexOf( "<Partition" );
                    numPartitions++;
                }
                // Point the partitions to the new tower descriptions
                for ( int i = 0; i < numPartitions; i++ ) {
                    // Each pass rewrites at most the first remaining occurrence of each attribute,
                    // so one pass per partition reaches every partition. References to 9406_595-0
                    // move to the bottom 8294.001 tower, and references to an 8294 tower move to
                    // the top 8294.002 tower.
                    int attrIndex = before.indexOf( "loadSourceTower=\"9406_595-0\"" );
                    if ( attrIndex > 0 ) {
                        before = before.substring( 0, attrIndex ) + "loadSourceTower=\"8294.001-Bottom-1\" "
                                 + before.substring( attrIndex + 29 );
                    }
                    attrIndex = before.indexOf( "primaryConsoleTower=\"9406_595-0\"" );
                    if ( attrIndex > 0 ) {
                        before = before.substring( 0, attrIndex ) + "primaryConsoleTower=\"8294.001-Bottom-1\" "
                                 + before.substring( attrIndex + 33 );
                    }
                    attrIndex = before.indexOf( "secondaryConsoleTower=\"9406_595-0\"" );
                    if ( attrIndex > 0 ) {
                        before = before.substring( 0, attrIndex ) + "secondaryConsoleTower=\"8294.001-Bottom-1\" "
                                 + before.substring( attrIndex + 34 );
                    }
                    attrIndex = before.indexOf( "loadSourceTower=\"8294-" );
                    if ( attrIndex > 0 ) {
                        before = before.substring( 0, attrIndex ) + "loadSourceTower=\"8294.002-Top-1\" "
                                 + before.substring( attrIndex + 24 );
                    }
                    attrIndex = before.indexOf( "primaryConsoleTower=\"8294-" );
                    if ( attrIndex > 0 ) {
                        before = before.substring( 0, attrIndex ) + "primaryConsoleTower=\"8294.002-Top-1\" "
                                 + before.substring( attrIndex + 28 );
                    }
                    attrIndex = before.indexOf( "secondaryConsoleTower=\"8294-" );
                    if ( attrIndex > 0 ) {
                        before = before.substring( 0, attrIndex ) + "secondaryConsoleTower=\"8294.002-Top-1\" "
                                 + before.substring( attrIndex + 29 );
                    }
                }
                int end8294 = xml.indexOf( "</Tower_8294>", firstTower.indexFor8294 );
                // indexFor8294 is relative to the 9406_595 start tag, so adding indexOfTower gives
                // the 8294 start in the whole text; 13 is the length of </Tower_8294>.
                String tower8294 = xml.substring( firstTower.indexFor8294 + firstTower.indexOfTower, end8294 + 13 );
                String rest = xml.substring( end8294 + 13 );
                int tagEnd = towerXml.indexOf( ">" );
                String startTag = towerXml.substring( 0, tagEnd + 1 );
                String content = towerXml.substring( tagEnd + 1, towerXml.length() - 17 );
                // 15 skips <Tower_9406_595, leaving the attribute text without the closing >. The
                // 14 characters after processorFeatureCode=" become the processor package in the
                // group's build requisites.
                String attributes = startTag.substring( 15, startTag.length() - 1 );
                String processorPackage = attributes.substring( attributes.indexOf( "processorFeatureCode=" ) + 22,
                                                                attributes.indexOf( "processorFeatureCode=" ) + 22 + 14 );
                String groupTag = "\t\t<Tower_9406_595 name=\"9406_595\" description=\"9406_595\" buildTowerRequisiteMap=\"INITIAL_EXP_TOWER=9194, PROCESSOR_PACKAGE="
                                  + processorPackage + ", SYSTEM_TOWER_NAME=9406_595\" rackid=\"\">";
                // The CEC becomes an empty element carrying all of the old tower's attributes.
                String cecTag = "\n\t\t  <Tower_9xxx_95x_CEC " + attributes + " />";
                String bottomTower = "\n\t\t  <Tower_8094 description=\"8294.001-Bottom-1\" shared=\"false\" owned=\"true\" Sw-IASP-Twr=\"false\" name=\"8294\">"
                                     + content + "\n\t\t  </Tower_8094>";
                String content8294 = tower8294.substring( tower8294.indexOf( ">" ) + 1, tower8294.length() - 13 );
                String topTower = "\n\t\t  <Tower_8094 description=\"8294.002-Top-1\" shared=\"false\" owned=\"true\" Sw-IASP-Twr=\"false\" name=\"8294\">"
                                  + content8294 + "\n\t\t  </Tower_8094>";
                String convertedTower = groupTag + cecTag + bottomTower + topTower + "\n\t\t</Tower_9406_595>";
                // The recursion continues after the 8294's closing tag, so that tower is not
                // converted twice.
                return before + convertedTower + processXMLStringForInitialExpansionTowers( rest );
            }
            // Without a following 8294, partition references move to 9194-0 and the content goes
            // into a single Tower_9194 inside the group.
            int numPartitions = 0;
            int partitionIndex = before.indexOf( "<Partition" );
            int previousIndex = -1;
            while ( partitionIndex != previousIndex ) {
                previousIndex = partitionIndex;
                partitionIndex = partitionIndex + 1 + before.substring( partitionIndex + 1 ).indexOf( "<Partition" );
                numPartitions++;
            }
            // Point the partitions to the new tower description
            for ( int i = 0; i < numPartitions; i++ ) {
                int attrIndex = before.indexOf( "loadSourceTower=\"9406_595-0\"" );
                if ( attrIndex > 0 ) {
                    before = before.substring( 0, attrIndex ) + "loadSourceTower=\"9194-0\"" + before.substring( attrIndex + 28 );
                }
                attrIndex = before.indexOf( "primaryConsoleTower=\"9406_595-0\"" );
                if ( attrIndex > 0 ) {
                    before = before.substring( 0, attrIndex ) + "primaryConsoleTower=\"9194-0\"" + before.substring( attrIndex + 32 );
                }
                attrIndex = before.indexOf( "secondaryConsoleTower=\"9406_595-0\"" );
                if ( attrIndex > 0 ) {
                    before = before.substring( 0, attrIndex ) + "secondaryConsoleTower=\"9194-0\""
                             + before.substring( attrIndex + 34 );
                }
            }
            int tagEnd = towerXml.indexOf( ">" );
            String startTag = towerXml.substring( 0, tagEnd + 1 );
            String content = towerXml.substring( tagEnd + 1, towerXml.length() - 17 );
            String attributes = startTag.substring( 15, startTag.length() - 1 );
            String processorPackage = attributes.substring( attributes.indexOf( "processorFeatureCode=" ) + 22,
                                                            attributes.indexOf( "processorFeatureCode=" ) + 22 + 14 );
            String groupTag = "\t\t<Tower_9406_595 name=\"9406_595\" description=\"9406_595\" buildTowerRequisiteMap=\"INITIAL_EXP_TOWER=9194, PROCESSOR_PACKAGE="
                              + processorPackage + ", SYSTEM_TOWER_NAME=9406_595\" rackid=\"\">";
            String cecTag = "\n\t\t  <Tower_9xxx_95x_CEC " + attributes + " />";
            String expansionTower = "\n\t\t  <Tower_9194 description=\"9194-0\" shared=\"false\" owned=\"true\" Sw-IASP-Twr=\"false\" name=\"9194\">"
                                    + content + "\n\t\t  </Tower_9194>";
            String convertedTower = groupTag + cecTag + expansionTower + "\n\t\t</Tower_9406_595>";
            return before + convertedTower + processXMLStringForInitialExpansionTowers( after );
        }
        // For 9119_595, the group start tag is kept. A CEC element is built from the nested
        // Tower_579's attributes minus its description and name, and the Tower_579 is copied
        // unchanged. The character just before the start tag is dropped from before.
        if ( has9119_595 && first9119_595 ) {
            int endIndex = xml.indexOf( "</Tower_9119_595>" );
            String before = xml.substring( 0, index9119_595 - 1 );
            String towerXml = xml.substring( index9119_595, endIndex + 17 );
            String after = xml.substring( endIndex + 17 );
            String startTag = towerXml.substring( 0, towerXml.indexOf( ">" ) + 1 );
            int index579 = towerXml.indexOf( "<Tower_579" );
            String tower579 = towerXml.substring( index579, towerXml.indexOf( "</Tower_579" ) + 13 );
            String from579 = towerXml.substring( index579 );
            int tagEnd = from579.indexOf( ">" );
            String attributes = from579.substring( 0, tagEnd + 1 ).substring( 12, tagEnd );
            int descIndex = attributes.indexOf( "description=" );
            int descEnd = attributes.indexOf( "\"", descIndex + 13 );
            int nameIndex = attributes.indexOf( "name=" );
            int nameEnd = attributes.indexOf( "\"", nameIndex + 6 );
            // Drop the description and name attributes of the 579 tower
            String cecAttributes;
            // description and name are cut from the same unchanged string, the earlier one first,
            // so neither cut shifts the other's indexes. Example: a="1" description="x" name="y"
            // b="2" leaves a="1", the spaces between, and b="2".
            if ( nameIndex > descIndex ) {
                cecAttributes = attributes.substring( 0, descIndex ) + attributes.substring( descEnd + 1, nameIndex ) + attributes.substring( nameEnd + 1 );
            } else {
                cecAttributes = attributes.substring( 0, nameIndex ) + attributes.substring( nameEnd + 1, descIndex ) + attributes.substring( descEnd + 1 );
            }
            String cecTag = "\n\t  <Tower_9xxx_95x_CEC " + cecAttributes + " description=\"9119_595-0\" name=\"9119_595\" />\n\t  ";
            String convertedTower = startTag + cecTag + tower579 + "\n\t\t</Tower_9119_595>";
            result = before + convertedTower + processXMLStringForInitialExpansionTowers( after );
        } else if ( has9119_590 && first9119_590 ) {
            // Same conversion as for 9119_595, with 9119_590 in the CEC's description and name.
            int endIndex = xml.indexOf( "</Tower_9119_590>" );
            String before = xml.substring( 0, index9119_590 - 1 );
            String towerXml = xml.substring( index9119_590, endIndex + 17 );
            String after = xml.substring( endIndex + 17 );
            String startTag = towerXml.substring( 0, towerXml.indexOf( ">" ) + 1 );
            int index579 = towerXml.indexOf( "<Tower_579" );
            String tower579 = towerXml.substring( index579, towerXml.indexOf( "</Tower_579" ) + 13 );
            String from579 = towerXml.substring( index579 );
            int tagEnd = from579.indexOf( ">" );
            String attributes = from579.substring( 0, tagEnd + 1 ).substring( 12, tagEnd );
            int descIndex = attributes.indexOf( "description=" );
            int descEnd = attributes.indexOf( "\"", descIndex + 13 );
            int nameIndex = attributes.indexOf( "name=" );
            int nameEnd = attributes.indexOf( "\"", nameIndex + 6 );
            // Drop the description and name attributes of the 579 tower
            String cecAttributes;
            if ( nameIndex > descIndex ) {
                cecAttributes = attributes.substring( 0, descIndex ) + attributes.substring( descEnd + 1, nameIndex ) + attributes.substring( nameEnd + 1 );
            } else {
                cecAttributes = attributes.substring( 0, nameIndex ) + attributes.substring( nameEnd + 1, descIndex ) + attributes.substring( descEnd + 1 );
            }
            String cecTag = "\n\t  <Tower_9xxx_95x_CEC " + cecAttributes + " description=\"9119_590-0\" name=\"9119_590\" />\n\t  ";
            String convertedTower = startTag + cecTag + tower579 + "\n\t\t</Tower_9119_590>";
            result = before + convertedTower + processXMLStringForInitialExpansionTowers( after );
        }
        return result;
    }

    /**
     *  Restore a single tower or tower group from an XML string
     */
    public TowerBase restoreTower( String xml ) throws ConfigException {
        // Parses a single tower or tower group without preprocessing and without a new system
        // list. The result is towerBase, and errors are collected and thrown as in
        // restore(String).
        allExceptions = new Vector<ConfigException>();
        objectStack = new Stack<LPARConfigPersistanceObject>();
        needDBDriveConvertion = false;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating( false );
            factory.setNamespaceAware( true );
            disableExternalEntities( factory );
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler( this );
            reader.setErrorHandler( this );
            reader.parse( new InputSource( new StringReader( xml ) ) );
            objectStack = null;
        } catch ( SAXException e ) {
            if ( !( e instanceof SAXParseException ) ) {
                allExceptions.add( new ConfigException( ConfigException.ERROR, e.toString() ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            allExceptions.add( new ConfigException( ConfigException.ERROR, e.toString() ) );
        }
        if ( allExceptions.size() > 0 ) {
            ConfigException e;
            if ( allExceptions.size() > 1 ) {
                e = new ConfigException( allExceptions );
            } else {
                e = allExceptions.elementAt( 0 );
            }
            throw e;
        }
        return towerBase;
    }

    /** Add the drives which didn't fit into their drive bay during the Mantis X conversion to the other bays of the group.
     * @param lparConfig
     */
    private void addRemainingDrive( LPARConfig lparConfig ) {
        // Walks the parallel vectors in order. A String entry is a tower entry and selects the
        // system tower at the recorded index. Any other non-null entry is an overflow IOA; groups
        // whose names start with its prefix are tried from the last slot group backwards until its
        // leftovers are placed. A null entry, an overflow recorded without an IOA, is skipped.
        // Example: 7 left, 5 per bay: the first empty matching group takes 5, the next takes 2.
        int drivesPerBay = -1;
        Tower twr = null;
        for ( int i = 0; i < driveAssociatedIOA_and_TowerName.size(); i++ ) {
            Object entry = driveAssociatedIOA_and_TowerName.elementAt( i );
            if ( entry != null && entry instanceof String ) {
                // A tower entry: holds the tower index
                twr = lparConfig.getTower( accumlatedDrive_and_TowerIndex.elementAt( i ).intValue() );
                // drivesPerBay stays with the tower selected by the latest tower entry, so each
                // overflow entry is read against the tower recorded before it.
                drivesPerBay = properties.getDriveBayTotalDrive( twr.getName() );
            } else if ( twr != null && entry != null ) {
                // A drive entry: holds the number of remaining drives
                PCICard ioa = (PCICard)entry;
                // For an overflow entry, the count vector holds the leftover disks and the prefix
                // vector the first three characters of the source group's name.
                int remaining = accumlatedDrive_and_TowerIndex.elementAt( i ).intValue();
                String groupPrefix = driveGroupAssociated.elementAt( i );
                for ( int j = twr.getNumSlotGroups() - 1; j >= 0; j-- ) {
                    SlotGroup sg = twr.getSlotGroup( j );
                    if ( sg instanceof DriveBayGroup && sg.getName().startsWith( groupPrefix ) ) {
                        LPARConfigObjectAttributes attrs = (LPARConfigObjectAttributes)driveAttrsAssociated.elementAt( i );
                        int partition = (Integer)drivePartitionAssociated.elementAt( i );
                        remaining = addDBDrive( (DriveBayGroup)sg, attrs, drivesPerBay, remaining, partition, ioa );
                        if ( remaining <= 0 ) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /** Put drives into an empty drive bay group.
     * @return the number of drives still to be placed
     */
    private int addDBDrive( DriveBayGroup dbg, LPARConfigObjectAttributes attrs, int drivesPerBay, int remaining, int partition,
            PCICard ioa ) {
        // A group takes drives only while all its drives are free, so partly used groups, such as
        // the one the overflow came from, are skipped. It gets the overflow's partition and a new
        // Disk holding the smaller of remaining and drivesPerBay. Both the group and the
        // supporting IOA are charged. The return value goes to zero or below once everything is
        // placed.
        PartSlot slot = dbg.getSlot( 0 );
        if ( dbg.getDrivesAvailable() == drivesPerBay ) {
            dbg.setAssignedPartition( partition );
            remaining -= drivesPerBay;
            // Example: 2 remaining, 5 per bay: remaining becomes -3 and the disk gets 5-3 = 2
            // disks.
            if ( remaining < 0 ) {
                drivesPerBay += remaining;
            }
            if ( drivesPerBay > 0 ) {
                Disk disk = new Disk();
                // The same attribute object serves every bay; numDisks is overwritten right before
                // the new disk reads it.
                attrs.put( "numDisks", Integer.toString( drivesPerBay ) );
                disk.setAttributes( attrs );
                slot.setAssignedPart( disk );
                if ( dbg.getSupportingIOA() != ioa ) {
                    dbg.setSupportingIOA( ioa );
                }
                dbg.setDrivesAvailable( dbg.getDrivesAvailable() - disk.getNumDisks() );
                dbg.getSupportingIOA()
                        .setDrivesAvailable( dbg.getSupportingIOA().getDrivesAvailable() - disk.getNumDisks() );
            }
        }
        return remaining;
    }

    /** Move slots D41 and D42 of a Mantis X tower from DB3-2 to DB3-0.
     * @param lparConfig
     */
    private void moveD4XToDB30( LPARConfig lparConfig ) {
        // On towers that isMantisX names, bays D41 and D42 move from DB3-2 to DB3-0. DB3-0 is
        // expected whenever DB3-2 exists, and addMissingDBDrive provides it on converted towers.
        // reOrgMantisXSlotGroup then runs for every such tower.
        String d41 = "D41";
        String d42 = "D42";
        for ( int i = 0; i < lparConfig.getNumTowers(); i++ ) {
            Tower twr = lparConfig.getTower( i );
            if ( properties.isMantisX( twr.getName() ) ) {
                DriveBayGroup db30 = (DriveBayGroup)twr.getSlotGroup( "DB3-0", "DB3" );
                DriveBayGroup db32 = (DriveBayGroup)twr.getSlotGroup( "DB3-2", "DB3" );
                if ( db32 != null ) {
                    if ( db32.getSlot( d41 ) != null ) {
                        db30.addSlot( db32.getSlot( d41 ) );
                        db32.delSlot( d41 );
                    }
                    if ( db32.getSlot( d42 ) != null ) {
                        db30.addSlot( db32.getSlot( d42 ) );
                        db32.delSlot( d42 );
                    }
                }
                reOrgMantisXSlotGroup( twr );
            }
        }
    }

    /** Add the drive bay groups missing on converted Mantis X towers.
     * @param lparConfig
     */
    private void addMissingDBDrive( LPARConfig lparConfig ) {
        // Only converted towers (needMantisXConversion) are handled. Each of the nine DBn-m groups
        // that cannot be found is created with one bay for five drives, using the fixed
        // description and row. A found group whose name has no dash gets -0, so DB1 becomes DB1-0.
        // Afterwards every slot's row is reset from the row table, where names not listed give -1.
        String[] dbNames = {"DB3-0", "DB3-1", "DB3-2", "DB2-0", "DB2-1", "DB2-2", "DB1-0", "DB1-1", "DB1-2"};
        for ( int i = 0; i < lparConfig.getNumTowers(); i++ ) {
            Tower twr = lparConfig.getTower( i );
            if ( properties.isMantisX( twr.getName().trim() ) && twr.needMantisXConversion ) {
                for ( int j = 0; j < dbNames.length; j++ ) {
                    DriveBayGroup dbg = (DriveBayGroup)twr.getSlotGroup( dbNames[j], null );
                    if ( dbg == null ) {
                        DriveBayGroup newBay = new DriveBayGroup( 1 );
                        newBay.setMaxDrives( 5 );
                        newBay.setDrivesAvailable( newBay.getMaxDrives() );
                        newBay.addSlot( new DriveBay( dbNames[j], dbDriveMaintisXDescriptionMapping( dbNames[j] ),
                                                      dbDriveMaintisXDisplayRowMapping( dbNames[j] ) ) );
                        newBay.setExpanded( false );
                        newBay.setName( dbNames[j] );
                        twr.addSlotGroup( newBay );
                    } else {
                        String groupName = dbg.getName();
                        if ( groupName.indexOf( '-' ) < 0 ) {
                            dbg.setName( groupName + "-0" );
                        }
                    }
                }
                for ( int j = 0; j < twr.getNumSlotGroups(); j++ ) {
                    SlotGroup sg = twr.getSlotGroup( j );
                    for ( int k = 0; k < sg.getNumSlots(); k++ ) {
                        PartSlot slot = sg.getSlot( k );
                        slot.setDisplayRow( dbDriveMaintisXDisplayRowMapping( slot.getName() ) );
                    }
                }
            }
        }
    }

    /** Reorder the drive bay groups of a Mantis X tower and set the green separation lines.
     * @param twr
     */
    private void reOrgMantisXSlotGroup( Tower twr ) {
        // On converted towers, all nine groups are taken out and added back with addSlotGroup in
        // the fixed order, so all nine must exist. Every tower passed in then has DB3-2 and DB1-2
        // drawn with the separation line.
        Hashtable<String, SlotGroup> groups = new Hashtable<String, SlotGroup>();
        String[] order = {"DB2-2", "DB2-1", "DB2-0", "DB1-2", "DB1-1", "DB1-0", "DB3-2", "DB3-1", "DB3-0"};
        if ( twr.needMantisXConversion ) {
            for ( int i = 0; i < order.length; i++ ) {
                SlotGroup sg = twr.getSlotGroup( order[i], null );
                twr.removeSlotGroup( sg );
                groups.put( order[i], sg );
            }
            for ( int i = 0; i < order.length; i++ ) {
                twr.addSlotGroup( groups.get( order[i] ) );
            }
        }
        for ( int i = 0; i < order.length; i++ ) {
            SlotGroup sg = twr.getSlotGroup( order[i], null );
            if ( sg != null && ( sg.getName().equals( "DB3-2" ) || sg.getName().equals( "DB1-2" ) ) ) {
                sg.setDBDirveGreenSeperationLine( true );
            }
        }
    }

    /**
     *  Save the object to the file of this instance.
     */
    public String save( LPARConfigPersistanceObject object ) throws Exception {
        // With no file name nothing is written, but the XML is still built and returned. Only a
        // .lvt name gives the archive format. The file stream is closed in every case.
        boolean zipped = false;
        OutputStream out = null;
        if ( fileName != null ) {
            out = new FileOutputStream( fileName );
            if ( fileName.toLowerCase().endsWith( LVT_LVT_FILE_EXT ) ) {
                zipped = true;
            }
        }
        try {
            return save( object, out, zipped );
        } finally {
            if ( out != null ) {
                out.close();
            }
        }
    }

    /**
     *  Save the object to the stream, as lvt file (zip with XML, CSDML, record and report) if zipped.
     *  @return the XML
     */
    public String save( LPARConfigPersistanceObject object, OutputStream out, boolean zipped ) throws Exception {
        // A lone LPARConfig is wrapped in a new system list, so the root element is always the
        // list. When zipped, the archive gets lvt.xml, then sysplan.csdml for a non-legacy system
        // while LPARConfig.usingInsulationLayer_ is set, then Record.dmp when the system list has
        // a recorder, then Report.txt. Each entry is closed before the next one opens.
        PrintStream printer = null;
        ZipOutputStream zipOut = null;
        if ( out != null ) {
            if ( zipped ) {
                zipOut = new ZipOutputStream( new BufferedOutputStream( out ) );
                printer = new PrintStream( zipOut );
            } else {
                printer = new PrintStream( out );
            }
        }
        StringBuffer xml = new StringBuffer();
        xml.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
        if ( object instanceof LPARConfig ) {
            systemList = LVTSystemList.createLVTSystemList();
            systemList.addTemporary( (LPARConfig)object );
            object = systemList;
        }
        saveXML( object, xml );
        try {
            if ( zipped && zipOut != null ) {
                zipOut.putNextEntry( new ZipEntry( "lvt.xml" ) );
            }
            if ( printer != null ) {
                printer.println( xml );
            }
            // The entries after lvt.xml read the system through a cast to LVTSystemList, so zipped
            // saves need a system list or an LPARConfig.
            if ( zipped ) {
                LPARConfig lparConfig = ( (LVTSystemList)object ).getLPARConfig();
                if ( !lparConfig.isLegacySystem() && LPARConfig.usingInsulationLayer_ && zipOut != null ) {
                    zipOut.closeEntry();
                    // A fresh PrintStream over the same zip stream is made for each entry; entries
                    // are closed on zipOut.
                    printer = new PrintStream( zipOut );
                    zipOut.putNextEntry( new ZipEntry( "sysplan.csdml" ) );
                    CSDMLGenerator generator = new CSDMLGenerator( LVTSystemList.getSystemList( lparConfig ).getSystems(),
                                                                   null, properties.getVersion() );
                    generator.setPostPopulationHandler( csdmlPostPopulationHandler_ );
                    generator.saveCSDML( printer );
                }
                if ( zipOut != null ) {
                    zipOut.closeEntry();
                }
                Recorder recorder = lparConfig.getSystemList().getRecorder();
                if ( recorder != null && zipOut != null ) {
                    printer = new PrintStream( zipOut );
                    zipOut.putNextEntry( new ZipEntry( "Record.dmp" ) );
                    printer.println( recorder.output() );
                    zipOut.closeEntry();
                }
                printer = new PrintStream( zipOut );
                if ( zipOut != null ) {
                    zipOut.putNextEntry( new ZipEntry( "Report.txt" ) );
                }
                // The report covers the whole system list, with the GUI reports in viewable form.
                LPARReportGenerator reportGenerator = new LPARReportGenerator( LVTSystemList.getSystemList( lparConfig ) );
                reportGenerator.addReportsForGui( true, true );
                reportGenerator.setCreateViewableReport( true );
                reportGenerator.create();
                printer.println( reportGenerator.getReport() );
                if ( zipOut != null ) {
                    zipOut.closeEntry();
                }
            }
        } catch ( Exception e ) {
            throw e;
        } finally {
            // Closing the PrintStream also closes the zip stream and the stream the caller passed
            // in.
            if ( printer != null ) {
                printer.close();
            }
            if ( zipOut != null ) {
                zipOut.close();
            }
        }
        // The XML is returned whether or not a stream was given.
        return xml.toString();
    }

    /**
     *  Append the XML of the object and its children, except validaters, to the buffer.
     */
    public void saveXML( LPARConfigPersistanceObject object, StringBuffer xml ) throws IOException {
        // Each object starts on a new line indented by indentLevel tabs. Validater and
        // ValidaterSet children are left out, so validaters never reach the file. The end tag gets
        // its own indented line only for objects with children; otherwise it follows the begin tag
        // directly. Example: a list with one childless system gives the list's begin tag, a
        // one-tab line with the system's two tags, then the list's end tag.
        xml.append( "\n" );
        for ( int i = 0; i < indentLevel; i++ ) {
            xml.append( "\t" );
        }
        xml.append( object.xmlBeginTag() );
        if ( object.hasChildren() ) {
            Enumeration children = object.getChildren().elements();
            while ( children.hasMoreElements() ) {
                LPARConfigPersistanceObject child = (LPARConfigPersistanceObject)children.nextElement();
                if ( !( child instanceof Validater ) && !( child instanceof ValidaterSet ) ) {
                    indentLevel++;
                    saveXML( child, xml );
                    indentLevel--;
                }
            }
            xml.append( "\n" );
            for ( int i = 0; i < indentLevel; i++ ) {
                xml.append( "\t" );
            }
            xml.append( object.xmlEndTag() );
        } else {
            xml.append( object.xmlEndTag() );
        }
    }

    /**
     * Receive notification of the start of an element.
     * Creates the object for the element and pushes it on the stack.
     */
    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {
        // Builds the object for each start tag and pushes it for endElement to pop; the root
        // LVTSystemList only has its attributes saved.
        LPARConfigObjectAttributes objectAttributes = new LPARConfigObjectAttributes( attributes );
        StringBuffer errorMessage = new StringBuffer( "Error in LPARConfig save file " );
        // The file name is part of every error message prefix; it is null when XML strings are
        // parsed directly.
        errorMessage.append( fileName ).append( ": " );
        if ( qName.equals( "LVTSystemList" ) ) {
            savedLVTSystemAttrs = objectAttributes;
        } else {
            // The slot group's name is captured before setupSlotGroupObject may convert it.
            if ( isSlotGroupElement( qName ) ) {
                savedSlotGroupName = attributes.getValue( "name" );
            }
            LPARConfigPersistanceObject object = createObjectFromXMLTag( qName, errorMessage );
            // Validater tags give null and are neither set up nor pushed. Objects that are
            // validaters, or are not LPARConfigObjects, are pushed without setup. Everything else
            // is set up before the push, so its children find it through the current trackers.
            if ( object != null ) {
                if ( object instanceof LPARConfigObject && !( object instanceof Validater )
                     && !( object instanceof ValidaterSet ) ) {
                    setupLPARConfigObject( object, objectAttributes, qName, errorMessage );
                }
                objectStack.push( object );
            }
        }
    }

    /**
     * Only these four tags take part in the name capture and restore; other slot group classes
     * keep whatever name they were given.
     */
    private boolean isSlotGroupElement( String tagName ) {
        boolean isSlotGroup = false;
        if ( tagName.equals( "DriveBayGroup" ) || tagName.equals( "PCISlotGroup" ) || tagName.equals( "INSSlotGroup" )
             || tagName.equals( "LinuxSlotGroup" ) ) {
            isSlotGroup = true;
        }
        return isSlotGroup;
    }

    /**
     *  Receive notification of a parser warning.
     */
    @Override
    public void warning( SAXParseException e ) {
        // A warning does not stop the parse, but the recorded entry still makes restore(String)
        // throw once parsing ends.
        allExceptions.add( new ConfigException( e.toString() + " at line " + e.getLineNumber() + " and column "
                                                + e.getColumnNumber() ) );
    }

    /** Convert an old drive bay name: DB1 gives DB1-0, DB1(a) gives DB1-1, DB1(b) gives DB1-2.
     * @param name
     */
    private String dbDriveNameConversion( String name ) {
        // A name ending in ) with a letter other than a or b gives a result ending in -, which
        // callers treat as not convertible and replace with the name from the file. Other names
        // without ), such as D41, pass unchanged.
        StringBuffer converted = new StringBuffer();
        if ( name.length() == 3 && name.startsWith( "DB" ) ) {
            converted.append( name ).append( "-0" );
        } else if ( name.endsWith( ")" ) ) {
            converted.append( name.substring( 0, 3 ) ).append( "-" );
            if ( name.substring( 4, 5 ).equals( "a" ) ) {
                converted.append( "1" );
            } else if ( name.substring( 4, 5 ).equals( "b" ) ) {
                converted.append( "2" );
            }
        } else {
            converted.append( name );
        }
        return converted.toString();
    }

    /** Check if a Mantis X tower still uses the old drive bay names and mark the current tower for conversion.
     */
    private boolean isTowerNeedsConversion( String towerName, String groupName, int maxDrives ) {
        // True only for a tower that isMantisX names, when the group name is neither D41/D42 nor
        // already in DB1-, DB2- or DB3- style. It also marks the current tower for the later group
        // creation and reordering.
        boolean needsConversion = false;
        if ( properties.isMantisX( towerName ) && !groupName.startsWith( "D41" ) && !groupName.startsWith( "D42" ) && !groupName.startsWith( "DB1-" )
             && !groupName.startsWith( "DB2-" ) && !groupName.startsWith( "DB3-" ) ) {
            needsConversion = true;
            currentTower.needMantisXConversion = needsConversion;
        }
        return needsConversion;
    }

    private void setupPartitionObject( LPARConfigPersistanceObject object, LPARConfig lparConfig,
            LPARConfigObjectAttributes attrs, String tagName, StringBuffer errorMessage ) throws SAXException {
        // The partition is added to the current system and becomes the target of virtual device
        // elements; a rejected partition ends the parse with the file name in the message.
        try {
            object.setAttributes( attrs );
            lparConfig.addPartition( (Partition)object );
            currentPartition = (Partition)object;
        } catch ( ConfigException e ) {
            errorMessage.append( "Invalid partition " ).append( tagName ).append( ": " ).append( e.toString() );
            throw new SAXException( errorMessage.toString() );
        }
    }

    /**
     * The group becomes the open tower group, so following towers join it; it is also the
     * restoreTower result.
     */
    private void setupTowerGroupObject( LPARConfigPersistanceObject object, LPARConfigObjectAttributes attrs ) {
        object.setAttributes( attrs );
        currentTowerGroup = (TowerGroup)object;
        towerBase = currentTowerGroup;
    }

    private void setupTowerObject( LPARConfigPersistanceObject object, LPARConfig lparConfig,
            LPARConfigObjectAttributes attrs, String tagName, StringBuffer errorMessage ) throws SAXException {
        // A tower inside an open group joins the group only, and the group reaches the system when
        // it closes. Otherwise the tower joins the system, or becomes the restoreTower result when
        // there is no system.
        object.setAttributes( attrs );
        currentTower = (Tower)object;
        if ( currentTowerGroup != null ) {
            currentTowerGroup.addTower( currentTower );
            currentTower.setTowerGroup( currentTowerGroup );
        } else {
            try {
                if ( lparConfig != null ) {
                    lparConfig.addTower( currentTower );
                } else {
                    towerBase = currentTower;
                }
            } catch ( ConfigException e ) {
                errorMessage.append( "Invalid tower " ).append( tagName ).append( ": " ).append( e.toString() );
                throw new SAXException( errorMessage.toString() );
            }
        }
        // Tower entry for the Mantis X drive conversion
        driveAssociatedIOA_and_TowerName.add( currentTower.getName() );
        // The index is the number of towers started since resetSystemVars, and addRemainingDrive
        // passes it to getTower. The dummy strings fill the other three vectors for this tower
        // entry, and addRemainingDrive does not read them.
        accumlatedDrive_and_TowerIndex.add( Integer.valueOf( towerIndexCount++ ) );
        driveAttrsAssociated.add( "dummy" );
        drivePartitionAssociated.add( "dummy" );
        driveGroupAssociated.add( "dummy" );
    }

    private void setupSlotGroupObject( LPARConfigPersistanceObject object, LPARConfigObjectAttributes attrs )
            throws SAXException {
        // The conversion decision is made at a tower's first DriveBayGroup and then holds until
        // the tower closes.
        String name = (String)attrs.get( "name" );
        String maxDrivesValue = (String)attrs.get( "maxDrives" );
        int maxDrives = maxDrivesValue == null ? -1 : Integer.parseInt( maxDrivesValue );
        if ( object instanceof DriveBayGroup ) {
            if ( !needDBDriveConvertion ) {
                needDBDriveConvertion = isTowerNeedsConversion( currentTower.getName(), name, maxDrives );
            }
            if ( needDBDriveConvertion ) {
                name = dbDriveNameConversion( name );
                // A name that converts to a trailing dash turns conversion off for the rest of
                // this tower and keeps the name from the file.
                if ( name.startsWith( "DB" ) && name.endsWith( "-" ) ) {
                    needDBDriveConvertion = false;
                    name = (String)attrs.get( "name" );
                } else {
                    attrs.put( "name", name );
                }
            }
        }
        // A group named null, in any letter case, is not attached and does not become current, so
        // its slots go to the previous current group.
        if ( !name.equalsIgnoreCase( "null" ) ) {
            currentSlotGroup = (SlotGroup)object;
            currentTower.addSlotGroup( currentSlotGroup );
            currentSlotGroup.setAttributes( attrs );
            // DB3-0 is put on bus 0 with the pink soft boundary line.
            if ( currentSlotGroup.getName().equals( "DB3-0" ) ) {
                ( (DriveBayGroup)object ).setBus( 0 );
                ( (DriveBayGroup)object ).setSoftBoundaryPinkLine( true );
            }
        }
    }

    private void setupPartSlotObject( LPARConfigPersistanceObject object, LPARConfigObjectAttributes attrs )
            throws SAXException {
        // Bay names are converted like group names. While converting, a bay whose new name begins
        // with DB and differs from the current group's name gets a five-drive group of its own,
        // which becomes current. Example: group DB1 with bays DB1, DB1(a) and DB1(b) gives group
        // DB1-0 holding the first bay, plus new groups DB1-1 and DB1-2.
        String name = (String)attrs.get( "name" );
        if ( object instanceof DriveBay && needDBDriveConvertion ) {
            name = dbDriveNameConversion( name );
            if ( name.startsWith( "DB" ) && name.endsWith( "-" ) ) {
                name = (String)attrs.get( "name" );
            } else {
                attrs.put( "name", name );
            }
        }
        // Each converted drive bay gets its own drive bay group
        if ( needDBDriveConvertion && !currentSlotGroup.getName().equals( name ) && name.startsWith( "DB" ) ) {
            // These groups are never on the object stack, so endElement's name restore does not
            // touch them.
            DriveBayGroup newBay = new DriveBayGroup( 1 );
            newBay.setMaxDrives( 5 );
            newBay.setDrivesAvailable( newBay.getMaxDrives() );
            newBay.setExpanded( false );
            newBay.setName( name );
            currentSlotGroup = newBay;
            currentTower.addSlotGroup( currentSlotGroup );
            currentSlotGroup.setAttributes( attrs );
        }
        // On isMantisX towers a C10 slot is stored as C08, while the description and row lookups
        // below still use the name C10.
        if ( properties.isMantisX( currentTower.getName() ) && name.equals( "C10" ) ) {
            attrs.put( "name", "C08" );
        }
        // Only the nine DB group names have a fixed description; other slots keep the description
        // from the file.
        String description = dbDriveMaintisXDescriptionMapping( name );
        if ( description != null ) {
            attrs.put( "description", description );
        }
        object.setAttributes( attrs );
        currentSlot = (PartSlot)object;
        currentSlotGroup.addSlot( currentSlot );
        int displayRow = dbDriveMaintisXDisplayRowMapping( name );
        // Rows from the table apply only while converting; -1 means the name is not in the table.
        if ( displayRow >= 0 && needDBDriveConvertion ) {
            currentSlot.setDisplayRow( displayRow );
        }
    }

    private void setupPartObject( Part part, LPARConfigObjectAttributes attrs, String tagName ) throws SAXException,
            ConfigException {
        // Inside AdditionalFeatures, the part is only counted as a feature by name, quantity and
        // existing count. Otherwise it goes into the current slot. For a Disk on a converted
        // tower, the bay group's maximum and free count are reset to the tower's drives per bay.
        // Any disks beyond that are recorded as an overflow entry for addRemainingDrive.
        String name = (String)attrs.get( "name" );
        part.setAttributes( attrs );
        if ( additionalFeatures != null ) {
            additionalFeatures.addFeature( name, part.getQuantity(), part.getNumExisting() );
        } else {
            int driveBayTotalDrive = properties.getDriveBayTotalDrive( currentTower.getName() );
            currentSlot.setAssignedPart( part );
            part.initValidatersByName();
            if ( needDBDriveConvertion && part instanceof Disk ) {
                Disk disk = (Disk)part;
                DriveBayGroup driveBays = (DriveBayGroup)this.currentSlotGroup;
                // A group with an IOA updates currentPCIIOA; a group without one, such as those
                // created in setupPartSlotObject, takes the last IOA seen.
                if ( driveBays.getSupportingIOA() != null ) {
                    currentPCIIOA = driveBays.getSupportingIOA();
                } else {
                    driveBays.setSupportingIOA( currentPCIIOA );
                }
                driveBays.setMaxDrives( driveBayTotalDrive );
                driveBays.setDrivesAvailable( driveBayTotalDrive );
                // Example: 5 per bay and a 12-disk part. 7 disks are recorded with the IOA,
                // attributes, partition and three-letter prefix such as DB1; the group's free
                // count drops to 0 and the part keeps 5.
                if ( disk.getNumDisks() > driveBayTotalDrive ) {
                    // Remember the drives that don't fit, they are added to other bays later
                    driveAssociatedIOA_and_TowerName.add( currentPCIIOA );
                    accumlatedDrive_and_TowerIndex.add( Integer.valueOf( disk.getNumDisks() - driveBayTotalDrive ) );
                    driveAttrsAssociated.add( attrs );
                    drivePartitionAssociated.add( Integer.valueOf( this.currentSlotGroup.getAssignedPartition() ) );
                    driveGroupAssociated.add( driveBays.getName().substring( 0, 3 ) );
                    driveBays.setDrivesAvailable( driveBays.getDrivesAvailable() - driveBayTotalDrive );
                    disk.setNumDisks( driveBayTotalDrive );
                } else {
                    driveBays.setDrivesAvailable( driveBays.getDrivesAvailable() - disk.getNumDisks() );
                }
                // The IOA is charged with the disks kept in this bay; overflow disks are charged
                // when addDBDrive places them.
                driveBays.getSupportingIOA()
                        .setDrivesAvailable( driveBays.getSupportingIOA().getDrivesAvailable() - disk.getNumDisks() );
            }
        }
    }

    private void setupVirtualSlotGroupObject( com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup group,
            LPARConfigObjectAttributes attrs, String tagName ) throws SAXException, ConfigException {
        // Virtual elements attach to the partition opened last; outside a partition they are
        // created and pushed but not attached.
        if ( currentPartition != null ) {
            currentPartition.setVirtualSlotGroup( group );
        }
    }

    private void setupVirtualEthernetObject( com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet ethernet,
            LPARConfigObjectAttributes attrs, String tagName ) throws SAXException, ConfigException {
        // The device gets its attributes and joins the current partition's virtual slot group, so
        // that partition must already have one.
        if ( currentPartition != null ) {
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup virtualSlotGroup = currentPartition.getVirtualSlotGroup();
            ethernet.setAttributes( attrs );
            virtualSlotGroup.addVirtualDevice( ethernet );
        }
    }

    private void setupVirtualSerialObject( com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial serial,
            LPARConfigObjectAttributes attrs, String tagName ) throws SAXException, ConfigException {
        if ( currentPartition != null ) {
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup virtualSlotGroup = currentPartition.getVirtualSlotGroup();
            serial.setAttributes( attrs );
            virtualSlotGroup.addVirtualDevice( serial );
        }
    }

    private void setupVirtualDiskObject( com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk disk,
            LPARConfigObjectAttributes attrs, String tagName ) throws SAXException, ConfigException {
        if ( currentPartition != null ) {
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup virtualSlotGroup = currentPartition.getVirtualSlotGroup();
            disk.setAttributes( attrs );
            virtualSlotGroup.addVirtualDevice( disk );
        }
    }

    private void setupVirtualFibreObject( com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre fibre,
            LPARConfigObjectAttributes attrs, String tagName ) throws SAXException, ConfigException {
        if ( currentPartition != null ) {
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup virtualSlotGroup = currentPartition.getVirtualSlotGroup();
            fibre.setAttributes( attrs );
            virtualSlotGroup.addVirtualDevice( fibre );
        }
    }

    private void setupLPARConfigObject( LPARConfigPersistanceObject object,
            LPARConfigObjectAttributes attrs, String tagName, StringBuffer errorMessage ) throws SAXException {
        // Dispatches by object type. A ConfigException is recorded and parsing continues, while a
        // SAXException from a helper ends the parse.
        try {
            if ( object instanceof LPARConfig ) {
                object.setAttributes( attrs );
                // The system becomes the target for partitions and towers, and joins the system
                // list at its start tag.
                newConfig = (LPARConfig)object;
                systemList.add( newConfig );
                this.savedLPARConfigAttrs = attrs;
            } else if ( object instanceof Partition ) {
                setupPartitionObject( object, newConfig, attrs, tagName, errorMessage );
            } else if ( object instanceof TowerGroup ) {
                setupTowerGroupObject( object, attrs );
            } else if ( object instanceof Tower ) {
                setupTowerObject( object, newConfig, attrs, tagName, errorMessage );
                if ( newConfig != null ) {
                    // Build requisites of a new tower are settled here, during parsing.
                    fixupMissingHashMapValue( newConfig, (TowerBase)object );
                }
            } else if ( object instanceof SlotGroup ) {
                setupSlotGroupObject( object, attrs );
            } else if ( object instanceof PartSlot ) {
                setupPartSlotObject( object, attrs );
            } else if ( object instanceof Part ) {
                setupPartObject( (Part)object, attrs, tagName );
            } else if ( object instanceof AdditionalFeatures ) {
                setupAdditionalFeaturesObject( (AdditionalFeatures)object, attrs, tagName );
            } else if ( object instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup ) {
                setupVirtualSlotGroupObject( (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup)object,
                                             attrs, tagName );
            } else if ( object instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet ) {
                setupVirtualEthernetObject( (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet)object,
                                            attrs, tagName );
            } else if ( object instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial ) {
                setupVirtualSerialObject( (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)object,
                                          attrs, tagName );
            } else if ( object instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk ) {
                setupVirtualDiskObject( (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)object,
                                        attrs, tagName );
            } else if ( object instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre ) {
                setupVirtualFibreObject( (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre)object,
                                         attrs, tagName );
            }
        } catch ( ConfigException e ) {
            allExceptions.add( e );
        }
    }

    private void setupAdditionalFeaturesObject( AdditionalFeatures additionalFeatures,
            LPARConfigObjectAttributes attrs, String tagName ) {
        // From here until the element closes, setupPartObject records parts as features.
        additionalFeatures.setAttributes( attrs );
        this.additionalFeatures = additionalFeatures;
    }

    /** Create the object for an XML tag; validaters get null.
     */
    private LPARConfigPersistanceObject createObjectFromXMLTag( String tagName, StringBuffer errorMessage ) throws SAXException {
        // Validater tags give null. The five virtual tags come from DataModelFactory. Every other
        // tag names a class in the lparconfig package, so PCISlotGroup creates
        // lparconfig.PCISlotGroup. The exceptions are ValidaterSet and any tag directly inside a
        // ValidaterSet, which use the validaters package. Any failure becomes an invalid tag
        // SAXException, which ends the parse.
        LPARConfigPersistanceObject object = null;
        try {
            if ( !properties.isValidater( tagName ) ) {
                if ( tagName.equals( "VirtualDisk" ) ) {
                    object = DataModelFactory.getInstance().getLPARConfigObjectInstance( DataModelNames.VIRTUAL_DISK );
                }
                if ( tagName.equals( "VirtualEthernet" ) ) {
                    object = DataModelFactory.getInstance().getLPARConfigObjectInstance( DataModelNames.VIRTUAL_ETHERNET );
                }
                if ( tagName.equals( "VirtualFibre" ) ) {
                    object = DataModelFactory.getInstance().getLPARConfigObjectInstance( DataModelNames.VIRTUAL_FIBER );
                }
                if ( tagName.equals( "VirtualSerial" ) ) {
                    object = DataModelFactory.getInstance().getLPARConfigObjectInstance( DataModelNames.VIRTUAL_SERIAL );
                }
                if ( tagName.equals( "VirtualSlotGroup" ) ) {
                    object = DataModelFactory.getInstance()
                            .getLPARConfigObjectInstance( DataModelNames.VIRTUAL_SLOT_GROUP );
                }
                if ( !tagName.equals( "ValidaterSet" ) && ( objectStack.empty() || !( objectStack.peek() instanceof ValidaterSet ) ) ) {
                    if ( object == null ) {
                        object = (LPARConfigPersistanceObject)Class.forName( "com.ibm.as400.itsc.lparvalidater.lparconfig."
                                                                             + tagName ).newInstance();
                    }
                } else {
                    object = (LPARConfigPersistanceObject)Class.forName( "com.ibm.as400.itsc.lparvalidater.validaters."
                                                                         + tagName ).newInstance();
                }
            }
            return object;
        } catch ( Exception e ) {
            errorMessage.append( "invalid tag " ).append( tagName );
            throw new SAXException( errorMessage.toString() );
        }
    }

    private String dbDriveMaintisXDescriptionMapping( String name ) {
        // Fixed five-slot descriptions of the nine DBn-m groups; any other name gives null.
        String description = null;
        if ( name.equals( "DB3-0" ) ) {
            description = "D31,D32,D33,D34,D35";
        } else if ( name.equals( "DB3-1" ) ) {
            description = "D36,D37,D38,D39,D40";
        } else if ( name.equals( "DB3-2" ) ) {
            description = "D46,D47,D48,D49,D50";
        } else if ( name.equals( "DB2-0" ) ) {
            description = "D06,D07,D08,D09,D10";
        } else if ( name.equals( "DB2-1" ) ) {
            description = "D16,D17,D18,D19,D20";
        } else if ( name.equals( "DB2-2" ) ) {
            description = "D26,D27,D28,D29,D30";
        } else if ( name.equals( "DB1-0" ) ) {
            description = "D01,D02,D03,D04,D05";
        } else if ( name.equals( "DB1-1" ) ) {
            description = "D11,D12,D13,D14,D15";
        } else if ( name.equals( "DB1-2" ) ) {
            description = "D21,D22,D23,D24,D25";
        }
        return description;
    }

    private int dbDriveMaintisXDisplayRowMapping( String name ) {
        // Rows for converted towers: D42 0, D41 1, DB3-0..2 rows 2 to 4, DB1-0..2 rows 5 to 7,
        // DB2-0..2 rows 8 to 10. C15 down to C01 take rows 11 to 24, with C10 absent. Any other
        // name gives -1.
        int displayRow = -1;
        if ( name.equals( "DB3-0" ) ) {
            displayRow = 2;
        } else if ( name.equals( "DB3-1" ) ) {
            displayRow = 3;
        } else if ( name.equals( "DB3-2" ) ) {
            displayRow = 4;
        } else if ( name.equals( "DB2-0" ) ) {
            displayRow = 8;
        } else if ( name.equals( "DB2-1" ) ) {
            displayRow = 9;
        } else if ( name.equals( "DB2-2" ) ) {
            displayRow = 10;
        } else if ( name.equals( "DB1-0" ) ) {
            displayRow = 5;
        } else if ( name.equals( "DB1-1" ) ) {
            displayRow = 6;
        } else if ( name.equals( "DB1-2" ) ) {
            displayRow = 7;
        } else if ( name.equals( "D41" ) ) {
            displayRow = 1;
        } else if ( name.equals( "D42" ) ) {
            displayRow = 0;
        } else if ( name.equals( "C01" ) ) {
            displayRow = 24;
        } else if ( name.equals( "C02" ) ) {
            displayRow = 23;
        } else if ( name.equals( "C03" ) ) {
            displayRow = 22;
        } else if ( name.equals( "C04" ) ) {
            displayRow = 21;
        } else if ( name.equals( "C05" ) ) {
            displayRow = 20;
        } else if ( name.equals( "C06" ) ) {
            displayRow = 19;
        } else if ( name.equals( "C07" ) ) {
            displayRow = 18;
        } else if ( name.equals( "C08" ) ) {
            displayRow = 17;
        } else if ( name.equals( "C09" ) ) {
            displayRow = 16;
        } else if ( name.equals( "C11" ) ) {
            displayRow = 15;
        } else if ( name.equals( "C12" ) ) {
            displayRow = 14;
        } else if ( name.equals( "C13" ) ) {
            displayRow = 13;
        } else if ( name.equals( "C14" ) ) {
            displayRow = 12;
        } else if ( name.equals( "C15" ) ) {
            displayRow = 11;
        }
        return displayRow;
    }
}
