/*
 * Builds plain-text LPAR validation reports for one or more systems. The detail report covers
 * system selections, partition specifications, memory, CPW and console, load source, virtual I/O
 * slots and a slot-by-slot layout of every tower. The summary report tallies feature codes per
 * partition, per switchable column and in totals. addReportsForGui walks the system list and
 * points the shared m_config field at each system in turn before building its text, and
 * writeHeader re-selects the system from its page index before validating it and printing status,
 * messages and warnings. Feature totals live in an IndexedFeatureCounter with four indexes
 * (normal, normal existing, i5OS, i5OS existing), and each existing index sits one above its base
 * index.
 */
package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AdditionalFeatures;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ESM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.FeatureCounter;
import com.ibm.as400.itsc.lparvalidater.lparconfig.IndexedFeatureCounter;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Package;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Utilities;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterNLSMessages;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Output goes through members inherited from ReportGenerator: addTitle, addDescription, addReport,
 * write and the header format and width getters. Every report method reads whichever system
 * m_config holds at the moment it runs, so it has to be pointed at the right system first.
 */
public class LPARReportGenerator extends ReportGenerator {
    public static final String COPYRIGHT="(C)Copyright IBM Corp. 2003";
	/**
	 * Stays null when the single-config constructor is used; addReportsForGui and writeHeader
	 * index into it, so those two paths require the list constructor.
	 */
	private LVTSystemList systems_=null;
    /**
     * Reassigned by addReportsForGui and writeHeader as they move from system to system; all
     * section builders below read this field rather than taking a config argument.
     */
    protected LPARConfig m_config=null;
    /**
     * Taken once from the configuration given at construction and not refreshed when m_config is
     * later switched to another system.
     */
    private LPARConfigProperties properties=null;
    /**
     * Remember which report kinds addReportsForGui added, so writeHeader can tell whether each
     * system produced one report page or two.
     */
    private boolean detailExists_=false;
    private boolean summaryExists_=false;

    /**
     * Feature names compared by reportSummary when deciding whether feature0143 must be added to
     * the totals.
     */
    private final String feature5703="5703";
    private final String feature0143="0143";

    /**
     * Prefix joined with the system tower name to form a property list key, so a system tower
     * named X is checked against the list "CAGE_REQ_DEVICE_X".
     */
    private final String CAGE_REQ_DEVICE_ = "CAGE_REQ_DEVICE_";
        
    /**
     * The config's own properties become the lookup source for the whole generator; systems_
     * remains null.
     */
    public LPARReportGenerator(LPARConfig config) {
        super();
        m_config=config;
        properties=m_config.getProperties();
    }

    /**
     * m_config starts at the list's getLPARConfig result and is replaced per system once
     * addReportsForGui runs.
     */
    public LPARReportGenerator(LVTSystemList systems) {
        super();
        systems_=systems;
        m_config=systems_.getLPARConfig();
        properties=m_config.getProperties();
    }
    
	/**
	 * For each system, adds a detail report, a summary report, or both, depending on the flags,
	 * which are also stored for writeHeader. The title suffix uses the name text without
	 * parentheses and the footer uses it with them: for a system named SYS1 with quantity 3, the
	 * title gets a second line " SYS1  - Quantity: 3" and the footer reads "- - - End of System
	 * Detail  ( SYS1 ) - Quantity: 3 - - -".
	 */
	public void addReportsForGui(boolean detail, boolean summary) throws Exception
	{
	    detailExists_=detail;
	    summaryExists_=summary;
		for(int x=0;x<systems_.size();x++)
		{
            // Must be set before getNameAndQuantityText and the report builders run, since all of
            // them read m_config.
            m_config=systems_.get(x);
            String title="";
            String footer="";
            String nameAndQty=getNameAndQuantityText(false);
			if(detailExists_)
			{
		        title="LPAR Validation Tool Report - Detail";
		        // The second title line is added only when the system has a name or a quantity
		        // above 1; otherwise the title is the single fixed line.
		        if(!nameAndQty.equals(""))
		            title+=Utilities.LINEFEED+nameAndQty;
				addTitle(title);
				addDescription("LVT - Detail");
				footer="- - - End of System Detail " + getNameAndQuantityText(true);
				footer+=" - - -";
				// The footer is appended straight onto the report body rather than added as a
				// separate report.
				addReport(reportDetailsGui()+footer);
			}
			// When both flags are set, each system adds its detail report first and then its
			// summary, so report pages alternate detail, summary per system; writeHeader's halving
			// of the page index depends on this order.
			if(summaryExists_)
			{
		        title="LPAR Validation Tool Report - Summary";
		        if(!nameAndQty.equals(""))
		            title+=Utilities.LINEFEED+nameAndQty;
				addTitle(title);
				addDescription("LVT - Summary");
				footer="- - - End of System Summary " + getNameAndQuantityText(true);
				footer+=" - - -";
				addReport(reportSummary()+footer);
			}
		}	
	}   	

	/**
	 * Status 2 and 4 map to the two valid texts; any other value, including 0 or a negative
	 * number, is reported as invalid, and the caller then lists the matching messages under it.
	 */
	private String getStatusString(int status)
	{
		String status_str;
		if (status == 2)
               	status_str=  "Valid configuration";
       		else if (status == 4)
       			status_str= "Valid configuration with warnings";
       		else 
  				status_str = "Invalid configuration.  Possible reasons are:";
  		return status_str;
	}
	
	/**
	 * Writes every exception in the vector whose getType equals type, each as "-  " plus its
	 * message under a blank description column. Short lines are padded to the header data width
	 * before being broken into width-sized pieces by Utilities.breakUpString, and every piece
	 * after the first is indented three spaces so wrapped text lines up under the message. An
	 * empty vector, or one with no exception of that type, writes nothing.
	 */
	private void outputMessages(int type, Vector exceptions, StringBuffer buf)
	{
		String[] columns = new String[2];
		for (int i = 0; i < exceptions.size(); i++)
 		{
 			ConfigException msg = (ConfigException) exceptions.elementAt(i);
 			// Types seen in writeHeader: 0 for hardware, 1 for partition, 3 for console and 4 for
 			// load source.
 			if (type == msg.getType())
 			{
	 			columns[0] = getBlankHeader();
     		     		String line = "-  " + msg.getMessage();
     		     		// Padding first means even a short message fills the full data column of
     		     		// the header format.
     		     		if (line.length() < getHeaderDataLength())
     		     			line = Utilities.padString(line, " ", " ", getHeaderDataLength());
     		     		Vector fields = Utilities.breakUpString(line, getHeaderDataLength());	
     		     		for (int j = 0; j < fields.size(); j++)
    	         		{
    	         			if (j > 0)
    	    	         		columns[1] = "   " + (String) fields.elementAt(j);
	    	         		else
	    	    	     		columns[1] = (String) fields.elementAt(j);
	    	    	     	// columns is reused for every line, so column 0 must already hold the
	    	    	     	// blank header before this format call.
	    	    	     	buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
	    	     		}
	    	     	}
	    }
	}
	
	/**
	 * The argument is used as a report page index rather than a count. When both detail and
	 * summary were added, each system owns two consecutive pages, so the index is halved with
	 * integer division: pages 4 and 5 both map to system 2. The method then validates that system
	 * and writes its status block, messages, fixed warnings and disclaimer as one header.
	 */
	protected void writeHeader(int systemQuantity) throws Exception
	{
		// The base class writes its part of the header before the per-system status lines are
		// added.
		super.writeHeader(systemQuantity);
            int towerID = systemQuantity;
            if(detailExists_ && summaryExists_)
	           towerID = towerID /2;
            m_config=systems_ .get(towerID);
		StringBuffer buf = new StringBuffer();
		String[] columns = new String[2];
        
		// Hardware is always listed; each enabled validation is appended, giving for example
		// "Hardware, Partition, Load Source".
		columns[0] = getHeader("Validations Done");
		String vals = new String("Hardware");
		if (m_config.isPartitionValidationOn())
			vals = vals + ", Partition";
		if (m_config.isConsoleValidationOn())
			vals = vals + ", Console";
		if (m_config.isLoadSourceValidationOn())
			vals = vals + ", Load Source";
			
		columns[1] = vals;
		buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
		
		// Validate the partitions and get the status for the different items        	
          	Vector vmessages = new Vector();
        	// validatePartitions reports problems by throwing ConfigException, whose
        	// getExceptionListAlways list becomes the message source for every status section; on
        	// success vmessages stays empty and no message lines appear. The status getters below
        	// are read only after this call.
        	try {
				m_config.validatePartitions();
        			} catch (ConfigException e) {
				vmessages = e.getExceptionListAlways();
        			}
	
		// Get the different messages for each type
		columns[0] = getHeader("Hardware status");
		columns[1] = getStatusString(m_config.getConfigurationStatus());		
		buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
		// Hardware messages (type 0) follow the hardware status line whatever validations are
		// switched on.
		outputMessages(0, vmessages, buf);
		
		// Fixed warning lines from reportStatusDetail are always printed after the hardware
		// messages, wrapped the same way as outputMessages with a three-space indent on
		// continuation pieces.
		String[] statusDetail = reportStatusDetail();
		int size = statusDetail.length;
		for(int x=0;x<size;x++)
      {
      	// A blank string of header-description width keeps these lines aligned under the data
      	// column.
      	columns[0]=Utilities.padString("", " ", " ", getHeaderDescriptionLength());
      	if (statusDetail[x].length() < getHeaderDataLength())
	 		statusDetail[x] = Utilities.padString(statusDetail[x], " ", " ", getHeaderDataLength());
      	Vector fields = Utilities.breakUpString(statusDetail[x], getHeaderDataLength());	
      	for (int j = 0; j < fields.size(); j++)
         {
         		if (j > 0)
	         		columns[1] = "   " + (String) fields.elementAt(j);
	         	else
	    	     		columns[1] = (String) fields.elementAt(j);
	     		buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
	     	}
      }	
		
		// Get all the messages only for Partition if it is set
		if (m_config.isPartitionValidationOn())
		{
			// Partition status and type-1 messages appear only when partition validation is on;
			// the console and load source blocks below follow the same pattern with types 3 and 4.
			columns[0] = getHeader("Partition status");
			columns[1]= getStatusString(m_config.getPartitionStatus());		
			buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
			outputMessages(1, vmessages, buf);
		}

		// Get all the messages only for Console if it is set
		if (m_config.isConsoleValidationOn())
		{
			columns[0] = getHeader("Console status");
			columns[1]= getStatusString(m_config.getConsoleStatus());		
			buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
			outputMessages(3, vmessages, buf);
		}		

		// Get all the messages only for Load Source if it is set
		if (m_config.isLoadSourceValidationOn())
		{
			columns[0] = getHeader("Load Source status");
			columns[1]= getStatusString(m_config.getLoadSourceStatus());		
			buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
			outputMessages(4, vmessages, buf);
		}	
		// Add Disclaimer
		buf.append(reportMsg(reportDisclaimer(), "Disclaimer"));
        buf.append(reportMsg(reportWarningMsg(), "Warning"));
        buf.append(reportMsg(reportCapacityPlanningWarningMsg(), "Warning"));
        buf.append(reportMsg(reportDVDWarningMsg(), "Warning"));
        if(properties.isSquadronsOrLaterSystem(m_config.getSystemTowerName()))
            buf.append(reportMsg(reportPHYPMemoryWarningMsg(), "Warning"));
		
		// The whole status block is sent in a single write call after everything has been built.
		write(buf.toString());
	}

	/**
	 * Breaks msg into header-width pieces, puts the first beside the header label and each
	 * remaining piece beside a blank label of header-description width. breakUpString must return
	 * at least one piece, since elementAt(0) on an empty Vector throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String reportMsg(String msg, String header)
	{
		String[] columns = new String[2];
		StringBuffer buf=new StringBuffer();

		Vector msgs=Utilities.breakUpString(msg, getHeaderDataLength());
		columns[0]=getHeader(header);
		columns[1]=(String)msgs.elementAt(0);
		buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
		columns[0]=Utilities.padString("", " ", " ", getHeaderDescriptionLength());
		for(int y = 1; y < msgs.size(); y++)
		{
			columns[1]=(String)msgs.elementAt(y);
			buf.append(MessageFormat.format(getHeaderFormat(), (Object[])columns));
		}
		return buf.toString();
	}	
		
	/**
	 * Returns null unless LPARConfig.usingInsulationLayer_ is set; only in that case is the tower
	 * layout built.
	 */
	public String reportDetailsGui()
	{
	    String output = null;
	    if (LPARConfig.usingInsulationLayer_)
	        output=reportDetailsGuiILayer();
	    return output;
	}
	
	/**
 	 * Build the detail report followed by the slot layout of every tower
 	 */
    private String reportDetailsGuiILayer()
    {
    	// Starts from the full reportDetails buffer so the tower layout is appended after all
    	// partition sections.
    	StringBuffer buf=reportDetails();
    	// With one tower per page, a form feed separates every tower from the next but is not
    	// added after the last.
    	int towersPerPage =1, numTowers=0, towerCount=0;
        LPARConfigProperties prop=m_config.getProperties();
        String columnData[];
        // Description column width; the vertical bus label is drawn in its last character
        // position, index 39.
        int descriptionColumnWidth = 40; //character width
        String reportBusSeparator="";
        // Declared outside the tower loop, so the bus number carries from one tower to the next
        // and the first slot of a tower gets a bus separator only if its bus differs from the
        // previous tower's last bus.
        int currentBusNumber = 0;

        // Four columns separated by three spaces; the first three widths come from the header
        // string lengths, for example 6 for "Slot  " and 7 for "Device ".
        String lineFormat = "{0}   {1}   {2}   {3}"+Utilities.LINEFEED;
        String columnHeaders[] = {"Slot  ","Partition        ","Device ", "Description"};
        String headerLine = MessageFormat.format(lineFormat, (Object[]) columnHeaders);

        String formatString = lineFormat;
        String lineString;
        columnData = new String[columnHeaders.length];

        buf.append(Utilities.FORMFEED);
        buf.append("-- Tower Properties --");
        buf.append(Utilities.LINEFEED);

        // The three separators mark the table edges, a change of EADS boundary group and a change
        // of bus.
        String reportSeparator = Utilities.getReportSeparator(0);
        String reportSlotGroupSeparator = Utilities.getReportEadsSeparator(0);
        reportBusSeparator=Utilities.getReportBusSeparator(0);
        
        numTowers = m_config.getNumTowers();
        Tower tower = null;
        for(int y=0;y<numTowers;y++)
        {
            // Each tower starts with its description and the properties description of its name,
            // then a framed header row.
            tower = m_config.getTower(y);
            buf.append(tower.getDescription()+" -- "+
                    m_config.getProperties().getDescription(tower.getName()));
            buf.append(Utilities.LINEFEED);
            buf.append(reportSeparator);
            buf.append(headerLine);
            buf.append(reportSeparator);
            
            //insert large description field on keyword Bus # starting with column 4
            //"BUS#" will be inserted vertically in the description column, assumes no description length will exceede 40
            //Not good for Language Translations
            int lastBusNumber = 0;
            // The keyword is painted one character per row down the right edge of the description
            // column; interleaveCount is how many of its characters have been painted for the
            // current bus, and lastBusNumber is the bus they belong to.
            String busNumberKeyword="BUS#";
            int interleaveCount  = 0;
            String busLogo="";  //will display vertically for each column
            int totalNumberOfSlots = 0;
            
            // renderinOrder holds one entry per slot across all slot groups, indexed by each
            // slot's display row, so display rows must be distinct and lie in 0 to total minus 1;
            // a row left unfilled would be a null entry and throw NullPointerException in the
            // render loop.
            for (int y1=0;y1 < tower.getNumSlotGroups(); y1++)
               totalNumberOfSlots = totalNumberOfSlots + tower.getSlotGroup(y1).getNumSlots();
               
            LineContent[] renderinOrder = new LineContent[totalNumberOfSlots];
            // 99 acts as "no group yet": the first slot always differs from it, and startToK
            // tracks the smallest display row seen in the current boundary group.
            int previousEadsBoundary = 99;
            int startToK= 99;
            Vector slotLineGroups = new Vector();
 
            for (int z = 0; z < tower.getNumSlotGroups(); z++)
            {	
                SlotGroup sg = tower.getSlotGroup(z);
                for (int x = sg.getFirstSlotIndex(); x != -1; x = sg.getNextSlotIndex(x))
                {
	                PartSlot slot = sg.getSlot(x);
	                LineContent line = new LineContent();
                
	                int rowPos = slot.getDisplayRow();
	                if (renderinOrder[rowPos] != null)
	                	System.out.println("Oops at row " + rowPos);
	                	
	                renderinOrder[rowPos] = line;
                	line.lvtSlotGroup_ = sg;
	                line.lvtSlot_=slot;

	                // When the EADS boundary changes, the row before the finished group's first
	                // row is recorded. Example: slots on rows 0 to 4 with one boundary, then rows
	                // 5 to 9 with another, record 98 for the first slot and then -1 when row 5 is
	                // reached, so the separator check in the render loop fires before row 0.
	                if (slot.getEadsBoundary() != previousEadsBoundary)
	                 {
	                    slotLineGroups.addElement(new Integer(startToK - 1));	
	                    previousEadsBoundary = slot.getEadsBoundary();
	                    startToK = 99;
	                 }	    
	                startToK = Math.min(rowPos,startToK);
                }
          }	
            // Slots are rendered in display-row order, not in slot group order, using the slot and
            // group saved for each row.
            for(int x1=0; x1<renderinOrder.length;x1++)
            {
                String slotId,controllingId,partitionDescription,description;
                LPARConfigProperties properties;
                
                SlotGroup slotGroup = renderinOrder[x1].lvtSlotGroup_;
                PartSlot slot = renderinOrder[x1].lvtSlot_;
                String slotNamePart = slot.getName();    
                String endGroup =  slot.getContainingBackplane().getName();
                properties = m_config.getProperties();
                slotId=slotNamePart;
                // The Device column text is computed before any bus handling, because bus rows can
                // be inserted ahead of this slot's own row.
                controllingId = generatePartString(slot,slotGroup,tower,properties);
                // A bus change first finishes the previous bus label, then prints the bus
                // separator and records the new bus number; otherwise the slot may get a group
                // separator.
                if(tower.getSlotGroup(slotNamePart,endGroup).getBus() != currentBusNumber)  //put Bus identifier
                {
                    // Only a partly painted label (1 to 3 characters) is completed here, on extra
                    // rows whose first three columns are blank.
                    if(interleaveCount > 0 && interleaveCount < busNumberKeyword.length())
                        {
                            columnData[0]=Utilities.leftJustifyString("",columnHeaders[0].length()); //persist incase of fold over
                            columnData[1]=Utilities.leftJustifyString("",columnHeaders[1].length());
                            columnData[2]=Utilities.leftJustifyString("",columnHeaders[2].length());
                            for(;interleaveCount<busNumberKeyword.length();interleaveCount++)   //paint remaining Bus characters in column down on seperate line
                            {
                                busLogo="";
                                lineString=Utilities.leftJustifyString(busLogo,descriptionColumnWidth-1); //for last 1 characters
                                busLogo=lineString;
                                busLogo+=busNumberKeyword.substring(interleaveCount, interleaveCount+1);    //grab next vertical characters to print out on next line
                                busLogo=Utilities.leftJustifyString(busLogo, Math.max(busLogo.length(), descriptionColumnWidth));
                                columnData[3]=busLogo;
                                buf.append(MessageFormat.format(formatString, (Object[])columnData));
                            }
                        }
                     // After all four characters, an extra row with empty columns closes the
                     // label. For a system unit the row after the four characters carries the bus
                     // number and raises interleaveCount to 5, so this closing row is skipped.
                     if(interleaveCount == busNumberKeyword.length())      //paint closing line of the Bus identifier
                     {
                        columnData[0]=Utilities.leftJustifyString("",columnHeaders[0].length()); //persist incase of fold over
                        columnData[1]=Utilities.leftJustifyString("",columnHeaders[1].length());
                        columnData[2]=Utilities.leftJustifyString("",columnHeaders[2].length());
                        if(prop.isSystemUnit(tower.getName()))
                        {
                            busLogo="";
                            lineString=Utilities.leftJustifyString(busLogo,descriptionColumnWidth-1); //for last 1 characters
                            busLogo=lineString;
                        }
                        else
                        {
                            busLogo="";
                            lineString=Utilities.leftJustifyString(busLogo,descriptionColumnWidth);  //least one character in last column
                            busLogo=lineString;
                        }
                        busLogo=Utilities.leftJustifyString(busLogo,Math.max(busLogo.length(),descriptionColumnWidth));
                        columnData[3]=busLogo;
                        buf.append(MessageFormat.format(formatString, (Object[])columnData));
                     }
                        buf.append(reportBusSeparator);
                        currentBusNumber = tower.getSlotGroup(slotNamePart, endGroup).getBus();
                    }
                else if(slotLineGroups.contains(new Integer(x1-1)))
                    buf.append(reportSlotGroupSeparator);

                partitionDescription = generatePartitionString(slot,slotGroup,tower,properties,m_config);
                description  = generateDescriptionString(slot,slotGroup,tower,properties);

                // An empty or all-blank Device value is shown as "None".
                if(controllingId.trim().length() == 0)
                    controllingId = "None";
                columnData[0] = Utilities.leftJustifyString(slotId,columnHeaders[0].length());
                columnData[1] = Utilities.leftJustifyString(partitionDescription,columnHeaders[1].length());
                columnData[2] = Utilities.leftJustifyString(controllingId,columnHeaders[2].length());

                // Moving to a bus that has not yet had its label painted restarts the label at its
                // first character.
                if(currentBusNumber != lastBusNumber) //if any intermediate values, reset
                    interleaveCount=0;
                // Bus 0 gets no label. For other buses the next keyword character lands at column
                // 40: a description longer than 39 characters has it written over by
                // overWriteChar, a shorter one is padded to 39 and the character appended. For bus
                // 3 the four rows end in B, U, S and # in turn.
                if(currentBusNumber > 0 && interleaveCount < busNumberKeyword.length())      //pad with spaces
                {
                    if(description.length() > descriptionColumnWidth-1)
                       busLogo=Utilities.overWriteChar(description, busNumberKeyword.substring(interleaveCount,interleaveCount+1), descriptionColumnWidth);
                    else
                       busLogo=Utilities.leftJustifyString(description, descriptionColumnWidth-1) +  //for last 1 characters
                            busNumberKeyword.substring(interleaveCount,interleaveCount+1);
                    interleaveCount++;
                    lastBusNumber = currentBusNumber;  //for state
                }               
                else if(currentBusNumber > 0 && interleaveCount == busNumberKeyword.length() && prop.isSystemUnit(tower.getName())) //for system units add bus number on last line
                {
                   if(description.length() > descriptionColumnWidth-1)
                    busLogo=Utilities.overWriteChar(description, Integer.toString(currentBusNumber), descriptionColumnWidth);
                   else
                    busLogo=Utilities.leftJustifyString(description, descriptionColumnWidth-1) + //for last 1 characters
                    Integer.toString(currentBusNumber);
                    interleaveCount++;
                }
                else busLogo=description; //use actual description                
                description=busLogo;
                // Every description cell is at least 40 characters wide so the rows stay aligned.
                description=Utilities.leftJustifyString(description,Math.max(description.length(),descriptionColumnWidth)); //least one character in last column
                columnData[3]= description;
                buf.append(MessageFormat.format(formatString, (Object[])columnData));
            } //end rendring slots

            // After the tower's last slot, any label characters not yet painted are drawn on extra
            // rows with blank first columns.
            for(;interleaveCount<busNumberKeyword.length();interleaveCount++)   //paint remaining Bus characters in column down on seperate line
            {
                columnData[0]=Utilities.leftJustifyString("",columnHeaders[0].length()); //persist incase of fold over
                columnData[1]=Utilities.leftJustifyString("",columnHeaders[1].length());
                columnData[2]=Utilities.leftJustifyString("",columnHeaders[2].length());
                busLogo="";
                lineString=Utilities.leftJustifyString(busLogo,descriptionColumnWidth-1); //for last 1 characters
                busLogo=lineString;
                busLogo+=busNumberKeyword.substring(interleaveCount,interleaveCount+1);    //grab next vertical characters to print out on next line
                busLogo=Utilities.leftJustifyString(busLogo, Math.max(busLogo.length(),descriptionColumnWidth)); //all lines require at least one
                columnData[3]=busLogo;
                buf.append(MessageFormat.format(formatString, (Object[])columnData));
            }
                        
           // Closes a completed label exactly as in the bus-change case; a system unit that
           // already showed its bus number has a count of 5 and skips this row.
           if(interleaveCount == busNumberKeyword.length())      //paint closing line of the Bus identifier
           {
               columnData[0]=Utilities.leftJustifyString("",columnHeaders[0].length()); //persist incase of fold over
               columnData[1]=Utilities.leftJustifyString("",columnHeaders[1].length());
               columnData[2]=Utilities.leftJustifyString("",columnHeaders[2].length());

                if(prop.isSystemUnit(tower.getName()))
                {
                    busLogo="";
                    lineString=Utilities.leftJustifyString(busLogo,descriptionColumnWidth-1); //for last 1 characters
                    busLogo=lineString;
                }
                else
                {
                    busLogo="";
                    lineString=Utilities.leftJustifyString(busLogo,descriptionColumnWidth);  //least one character in last column
                    busLogo=lineString;
                }                
                busLogo=Utilities.leftJustifyString(busLogo, Math.max(busLogo.length(),descriptionColumnWidth));
                columnData[3]=busLogo;            
                buf.append(MessageFormat.format(formatString, (Object[])columnData));                
            }
            buf.append(reportSeparator);
            buf.append(Utilities.LINEFEED);            
            towerCount++;
            // The count resets at each page boundary so the per-page tower count applies again on
            // the next page.
            if (towerCount == towersPerPage)
            {
                towerCount = 0;
                // Only put a Form Feed if it is not the last tower.
                if (y != numTowers-1)
                	buf.append(Utilities.FORMFEED);
            }
        } //end all towers loop

        return(buf.toString());
    }
    	
	/**
	 * Add summary information to the report
	 */
	public String reportSummary() throws ConfigException
	{
		// The summary has three parts: per-partition feature tables in blocks of four partitions,
		// a table for the switchable columns, and totals tables. Everything is built from
		// per-column FeatureCounter tables and one IndexedFeatureCounter that holds the overall
		// counts.
		StringBuffer buf = new StringBuffer();
		// Number of partitions shown side by side in each block of the per-partition table.
		int itemsPerPass = 4;
		int numPartitions = m_config.getNumPartitions();
		// Four extra counter slots follow the real partitions: Sw-LPAR, Sw-IASP-IOP, Sw-IASP-TWR
		// and SW-AIX. With 3 partitions they are indexes 3, 4, 5 and 6, and the array has length
		// 7.
		int partition1 = numPartitions;
		int partition2 = numPartitions + 1;
		int partition3 = numPartitions + 2;
        int aix_partition = numPartitions + 3;
		// Number of partition blocks: 6 partitions give ceil(1.5) = 2 blocks, 4 give 1, and 0 give
		// none.
		int okPrint = (int)Math.ceil(((double)numPartitions) / (double)itemsPerPass);
		int startedValue = 0;
		int startedAt = 0;
		FeatureCounter[] counters = new FeatureCounter[numPartitions+4];
        // Four counter indexes: FCNORM, FCNORM_EXIST, FCI5OS and FCI5OS_EXIST.
        IndexedFeatureCounter fcCounter = new IndexedFeatureCounter(4);
        // Per-tower counts that are merged into the totals after the slot walk, keyed by tower
        // name.
        FeatureCounter towerCounters = m_config.countTowers(false);
        Vector exclPart = new Vector();
        Part[] featuresReq = null;
        String flineFormat;
        int labelLength = 20;
        String[] flineData1 = new String[2];
        int requiredFcCount = 0;
        
        try
        {
		    // Clears both flags before getRequiredFeatures is called once per tower just below.
		    m_config.setAdded_5101(false);
		    m_config.setAdded_5111(false);
		    
		    for (int x = 0; x < m_config.getNumTowers(); x++)
				featuresReq = m_config.getTower(x).getRequiredFeatures(m_config);
		    
		    //Update overall tally with featureReq. defined for county, include package feature	
            Enumeration configChildren = m_config.getChildren().elements();
            
		    // Each TowerGroup child expands to its towers and each Tower child forms a group of
		    // one; any other child is skipped.
		    while(configChildren.hasMoreElements())
		    {
				Object configChild = configChildren.nextElement();
				Vector towerGroup = new Vector();
		    
				if (configChild instanceof TowerGroup)
				{
					TowerGroup t = (TowerGroup) configChild;
					for(int ii = 0; ii < t.getNumTowers(); ii++)
					towerGroup.add(t.getTower(ii));
				}
				else if (configChild instanceof Tower)
		    		towerGroup.add((Tower) configChild);
		    	else continue;

    			// Both TowerGroup and Tower children are treated as TowerBase here; their required
    			// features go into the totals once per child, except names in the RACK_IDS list.
    			TowerBase towerBase = (TowerBase) configChild;
				    Part[] reqParts = towerBase.getRequiredFeatures(m_config);//Tally up the required features for towers
				    LPARConfigProperties props = m_config.getProperties();
				    
				    if(reqParts != null)
				    {
					    for (int ii = 0; ii < reqParts.length; ii++)
					    {
					    	Part reqPart = reqParts[ii];
						    if(props.isInList("RACK_IDS",reqPart.getName()))//Remove rackIds
							    continue;
						    updateCounters(fcCounter, reqPart, towerBase);
						}
					}
				    // Excluded features are only collected here and are removed from the totals
				    // after all tallies are done.
				    Part[] excluded = ((TowerBase)configChild).getExcludedFeatures();//Tally up the excluded features for this tower
				    if(excluded != null)
				    {
				    	for(int fci=0;fci<excluded.length;fci++)
				    		exclPart.add(excluded[fci]);
				    }
			
					for (int ee = 0; ee < towerGroup.size(); ee++)
					{
					    Tower tower = (Tower) towerGroup.elementAt(ee);
						requiredFcCount++;	
						// Slot groups are walked from last to first, and each group's slots by
						// first/next index until -1.
						for(int z = tower.getNumSlotGroups()-1; z >= 0; z--)
						{
							SlotGroup group = tower.getSlotGroup(z);
			        			
						    //Traverse entire slot group and place in table
						    for(int x = group.getFirstSlotIndex(); x > -1; x = group.getNextSlotIndex(x))
						    {
							    PartSlot slot = group.getSlot(x);
							    Part part;
							
							    if((part = slot.getAssignedPart())!= null)
							    {
									// Switchable assignments go to the extra columns: SwOS400 to
									// Sw-LPAR, SwIASP to Sw-IASP-TWR on a switchable IASP tower
									// and to Sw-IASP-IOP otherwise, and SwAIX to SW-AIX. Any other
									// value is used as a partition index.
									int partition = group.getAssignedPartition(slot);
								    if(partition == Partition.SwOS400)	 //automatic assignment is counted in the Sw-LPAR column
								        partition = partition1;
								    if(partition == Partition.SwIASP) //switchable IASP goes to the IOP or tower column
								    {
										if(tower.isSwIASPTwr())
										{
										    partition = partition3;
										}
										else
										    partition = partition2;
								    }
								    if(partition == Partition.SwAIX)    //switchable AIX column
								        partition = aix_partition;
						            // Every assigned part reaches the overall totals, including
						            // parts whose partition is negative and therefore skipped from
						            // the per-column tables.
						            updateCounters(fcCounter, part, tower);
								    // A drive disk counts as its getNumDisks value, so a disk part
								    // holding 4 disks adds 4 to its column; other parts add 1.
								    int multiplier = 1;
								    if(properties.isDriveDisk(part.getName()))
								    {
										Disk disk = (Disk)part;
								        multiplier = disk.getNumDisks();
								    }
							    	if(partition >= 0)
						            {
									    if(counters[partition] == null)
										counters[partition] = new FeatureCounter();
								    	counters[partition].addCounter(part, multiplier);
								    }
							
						 		   // A 5703 in a Mantis X tower on a Regatta system also needs feature 0143
								    if(part.getName().equals(feature5703) && !fcCounter.containsKey(feature0143) && properties.isMantisX(tower.getName()) && properties.isRegattaSystem(m_config.getSystemTowerName()))
						            {
										// The name check in the condition means only the first
										// qualifying part adds feature0143 to the totals.
										Part extraPart = PartFactory.buildNonPlaceablePart(feature0143, "Generic");
										if(!fcCounter.containsKey(extraPart))
						                updateCounters(fcCounter, extraPart, tower);
								    }
								
								    // When the processor needs a cage and the part name is in the
								    // CAGE_REQ_DEVICE_ list for this system, the cage feature is
								    // added once; part is reassigned here, but the next slot
								    // fetches its own part, so later iterations are unaffected.
								    if (properties.isCageRequiredProcessor( m_config.getSystemTowerName(), m_config.getTower(0).getProcessorFeatureCode()) &&
											properties.isInList(CAGE_REQ_DEVICE_ + m_config.getSystemTowerName(),part.getName()) &&
										    !fcCounter.containsKey(properties.getCageReqFeature(m_config.getSystemTowerName())))
								    {
										part = PartFactory.buildNonPlaceablePart(properties.getCageReqFeature(m_config.getSystemTowerName()), "Generic");
										updateCounters(fcCounter, part, tower);
									}					    
								}
						    }
						}
					}
				}

				// With an OS400 partition on a system the properties class as pSeries squadrons or
				// later, each configuration-level required feature is added under FCNORM, with
				// getI5OnPSeriesFeature as its count.
				if(m_config.hasOS400Partition() && properties.isPSeriesSquadronsOrLaterSystem(m_config.getTower(0)
						   		.getName()))
    			{
					Part[]  fCartridges = m_config.getRequiredFeatures(null);
					for (int fci = 0; fci < fCartridges.length; fci++ )
					{
						fcCounter.addCounter(PartFactory.buildNonPlaceablePart(
			    			fCartridges[fci].getName(), "Generic"),m_config.getI5OnPSeriesFeature(),0);
			    }
				}
			boolean expRunsi5OS = properties.isPSeriesSupportingi5OSExpTowers(m_config.getSystemTowerName()); 
			
			// Tower counts go under FCI5OS for expansion towers running i5OS on systems that
			// support them, and under FCNORM otherwise.
			Enumeration keys = towerCounters.keys();	
			while (keys.hasMoreElements())	
			{
		    String key = (String) keys.nextElement();
		    int count = towerCounters.get(key).intValue();
		    if(expRunsi5OS && properties.isExpTowerRunningi5OSforPSeries(key))
				fcCounter.addCounter(PartFactory.buildNonPlaceablePart(
		        	key, "Generic"),count,FCI5OS);
			else
				fcCounter.addCounter(PartFactory.buildNonPlaceablePart
		            (key, "Generic"),count,FCNORM);	
			}
		    //Start Summarization Report
		    startedValue = 0;
		    startedAt = 0;		
				
		    //add partition line to output
		    flineData1[0] = Utilities.padString("Partitions", ".", ":", labelLength);
		    flineData1[1] = String.valueOf(numPartitions);
		    flineFormat = "{0} {1}"+Utilities.LINEFEED;
		    buf.append(MessageFormat.format(flineFormat,(Object[])flineData1));
		    
		    buf.append(Utilities.LINEFEED);
			// Table layout: column 0 holds the feature code and is as wide as "Feature Code"; the
			// four partition columns are 11 wide.
			int colShift = 1;
			int minSizeColumn = 11;  // Width of maximumsize of partition name
			int numColumn = 4;	// Number of partitions in a block
			flineFormat ="{0}   {1}   {2}   {3}   {4}"+Utilities.LINEFEED;
			String [] flineData2 = new String[numColumn+colShift];
			String [] flineData3 = new String[numColumn+colShift];
			String feature = "Feature Code";
			flineData2[0] = Utilities.leftJustifyString(feature, feature.length());
			int[] columnWidths = new int[numColumn+colShift];
			columnWidths[0] = flineData2[0].length();
			for (int y = 0; y < numColumn; y++)
			{
		    	flineData3[colShift+y]=Utilities.rightJustifyString ("0", minSizeColumn);
			    columnWidths[colShift+y] = minSizeColumn;	    	
			}

			Integer integerOne =  new Integer(1);

			// Partition feature codes are set before they are read by getFeatureCode just below.
			m_config.setPartitionFeatureCodes();
			// only include partition feature codes for reportable systems
			if (m_config.isPartitionsReportable())
			{
			// Each partition's own feature code gets count 1 in that partition's column; put
			// replaces any count already there. It enters the overall totals only if that name is
			// not yet present.
			for(int i = 0; i < numPartitions; i++)  //counters for primary partitions
			{
		    	FeatureCounter hTable = counters[i];
		    	String partFeatureCode = m_config.getPartition(i).getFeatureCode();
		    	if(hTable == null)
				{
				    hTable = new FeatureCounter();
				    counters[i] = hTable;
				}
		    	hTable.put(PartFactory.buildNonPlaceablePart(partFeatureCode, "Generic"), integerOne);
		    	// only add the feature to the overall count if it is not counted yet
				if(!fcCounter.containsKey(partFeatureCode)) {
						fcCounter.addCounter(PartFactory.buildNonPlaceablePart(partFeatureCode, "Generic"),1,FCNORM);
				}
			}
			}
			// Add processors for the system
			String procCode = m_config.getTower(0).getProcessorFeatureCode();
			int pos = procCode.indexOf("_");
			if (pos < 0)
		    	pos = 4;
			String procFeat = procCode.substring(0,pos); 
			int processors = properties.getNumProcessorsByFeatureCode(m_config.getTower(0).getProcessorFeatureCode(), procFeat);
			fcCounter.addCounter(PartFactory.buildNonPlaceablePart(procFeat, "Generic"),processors);

			//Add server feature for the system
			String server = m_config.getTower(0).getServerFeatureCode();
			// A server feature is added only when it is neither null nor the literal text "null".
			if (server != null && !server.equals("null"))
				fcCounter.addCounter(PartFactory.buildNonPlaceablePart(server, "Generic"),1,FCNORM);

			//Add interactive feature for the system
			String interactive = m_config.getTower(0).getInteractiveFeature();
			if (interactive != null && !interactive.equals("N/A"))
				fcCounter.addCounter(PartFactory.buildNonPlaceablePart(interactive, "Generic"),1,FCNORM);
			// remove the system unit feature from the list
			fcCounter.remove(PartFactory.buildNonPlaceablePart(m_config.getSystemTowerName(), "Generic"));

			//Remove excluded features
			for(int i = 0; i < exclPart.size(); i++)			
				fcCounter.remove(exclPart.elementAt(i));
				// Update the counters if there is a package feature code
			addPackageFeatures(fcCounter);
				// Update the counters if there is a additional feature list
				
			addAdditionalFeatures(fcCounter);
				
			//Populate from Key's table
			Set features = fcCounter.keySet();
			// Feature rows appear in sorted order; Arrays.sort requires the Part keys to be
			// mutually Comparable or it throws ClassCastException.
			Part[] fKeys = (Part[])features.toArray(new Part[features.size()]);
			Arrays.sort(fKeys);

			//Display all feature code header due to size constraints
			for(int fci=0;fci<okPrint;fci++)
			{
		    	//Calculate start of iteration
		    	startedAt = (fci * itemsPerPass);
		    	startedValue = ((fci+1) * itemsPerPass);
		    	if(startedValue > numPartitions)
				startedValue = numPartitions;
		    		// All four columns are reset first, so columns beyond the last partition in
		    		// the final block show "--" in the header and "0" in the rows.
		    		for(int tt=0; tt < itemsPerPass; tt++)
					{
						flineData2[colShift+tt] = Utilities.rightJustifyString("--", columnWidths[colShift+tt]);
						flineData3[colShift+tt] = Utilities.rightJustifyString("0", minSizeColumn);
					}    
		    		boolean overflowExist = false;
		    		int tt = 0;
		    		String[] overflow = new String[itemsPerPass];
		    		// Names longer than a column are kept from character 11 onward in overflow and
		    		// printed on following rows.
		    		for (int x = startedAt; x < startedValue; x++, tt++)
		    		{
			    		String name= m_config.getPartition(x).getDescription();
			    		int maxLength = columnWidths[colShift+tt];
			    		flineData2[colShift+tt] = Utilities.rightJustifyString (name, maxLength);
			    		if (name.length() > maxLength)
			    		{
			    			overflow[tt] = name.substring(maxLength);
			    			overflowExist = true;
			    		}
		    		}
		    		buf.append(MessageFormat.format(flineFormat, (Object[])flineData2));
		    		// Overflow rows keep printing while any column still has text left, with the
		    		// feature label blanked on those rows and restored afterwards.
		    		while (overflowExist)	// Output overflow until there is no more to be output
		    		{
		    			overflowExist = false; 
		    			int y = 0;
		    			for (int x = startedAt; x < startedValue; x++,y++)
		    			{
		    		    	String ov = overflow[y];
		    		    	if (ov == null)
		    		    		ov = "";
		    		    	int maxLength = columnWidths[colShift+y ];
		    		    	flineData2[colShift+y] = Utilities.leftJustifyString (ov, maxLength);
		    		    	if (ov.length() > maxLength)
		    		    	{
		    		    		overflow[y] = ov.substring(maxLength);
		    		    		overflowExist = true;
		    		    	}
		    		    	else
								{
		    		    		overflow[y] = null;
		    		    	}
		    		    }
		    		    flineData2[0] = Utilities.leftJustifyString("", feature.length());
						buf.append(MessageFormat.format(flineFormat, (Object[])flineData2));
		    		    flineData2[0] = Utilities.leftJustifyString(feature, feature.length());
						}
					buf.append(Utilities.getReportSeparator(0));
						
					//Calculate counter occurrences
					for(int j1 = 0;j1 < fKeys.length; j1++)
			    	{
						Part pk1 = fKeys[j1];
						if(needReportedFeature(pk1.getName()))
						{
					    	flineData3[0] = Utilities.centerString(pk1.getName(), columnWidths[0]);
					    	int col = 0;
					    	for (int x = startedAt; x < startedValue; x++, col++)
							{
						    	// The per-column FeatureCounter is read as a Hashtable keyed by
						    	// Part with Integer counts.
						    	Hashtable hCounter = (Hashtable) counters[x];
						    	int value = 0;
						    	if(hCounter != null)
						    	{
								Integer intVal = (Integer) hCounter.get(pk1);
								if (intVal != null)
								    value =  intVal.intValue() ;
						    	}
						    	flineData3[colShift+col] = Utilities.rightJustifyString(String.valueOf(value), columnWidths[colShift+col]);
					    	}
					    	buf.append(MessageFormat.format(flineFormat, (Object[])flineData3));
						}
		    		}
		    		buf.append(Utilities.LINEFEED);
			}

			// Display the AIX partition if there is one
			String[] data1 = null;
			String[] colHeader = null;
			Hashtable part1;
			Hashtable part2;
			Hashtable part3;
			Hashtable part4;
			// The SW-AIX column appears only when at least one part was assigned to it; otherwise
			// the table has three data columns.
			if (counters[aix_partition]== null || counters[aix_partition].size() == 0)
			{
			//Default version
				flineFormat = "{0}   {1}   {2}   {3}"+Utilities.LINEFEED;	
				data1 = new String[4];
				colHeader = new String[4];
			}
			else
			{
			    flineFormat = "{0}   {1}   {2}   {3}   {4}"+Utilities.LINEFEED;	
			    data1 = new String[5];
			    colHeader = new String[5];
			}
			// Column widths come from the label lengths, and each count is right-justified to its
			// label's width.
			String p1 = "    Sw-LPAR";
			String p2 = "Sw-IASP-IOP";
			String p3 = "Sw-IASP-TWR";
			String p4 = "SW-AIX";
			data1[0] = Utilities.leftJustifyString(feature, feature.length());
			data1[1] = Utilities.leftJustifyString(p1, p1.length());
			data1[2] = Utilities.leftJustifyString(p2, p2.length());
			data1[3] = Utilities.leftJustifyString(p3, p3.length());
			if (data1.length == 5)
			    data1[4] = Utilities.leftJustifyString(p4, p4.length());
			buf.append(MessageFormat.format(flineFormat, (Object[])data1));
			buf.append(Utilities.getReportSeparator(0));		
			part1 = counters[partition1] ;
			part2 = counters[partition2] ;
			part3 = counters[partition3] ;
			part4 = counters[aix_partition] ;

			// Each reportable feature gets a row; a missing column table or a missing entry shows
			// 0.
			for(int j = 0;j < fKeys.length; j++)
			{
			    Part pk = fKeys[j];
			    if(needReportedFeature(pk.getName()))
				{
			     	colHeader[0] = Utilities.centerString (pk.getName(), data1[0].length());
		
			    	int part1Val = 0;
				    if(part1 != null && part1.containsKey(pk))
				    	part1Val = ((Integer) part1.get(pk)).intValue();
					colHeader[1] = Utilities.rightJustifyString(String.valueOf(part1Val), data1[1].length());
		
					int part2Val = 0;
					if(part2 != null && part2.containsKey(pk))
				    		part2Val = ((Integer) part2.get(pk)).intValue();
					colHeader[2] = Utilities.rightJustifyString(String.valueOf(part2Val), data1[2].length());
			    
				    int part3Val = 0;
					if(part3 != null && part3.containsKey(pk))
				    		part3Val = ((Integer) part3.get(pk)).intValue();
					colHeader[3] = Utilities.rightJustifyString(String.valueOf(part3Val), data1[3].length());
			    	
					if (data1.length == 5)
					{
				    int part4Val = 0;
							if(part4 != null && part4.containsKey(pk))
					    part4Val = ((Integer) part4.get(pk)).intValue();
							colHeader[4] = Utilities.rightJustifyString(String.valueOf(part4Val), data1[4].length());
					}
					buf.append(MessageFormat.format(flineFormat, (Object[])colHeader));
			   	}
			}
			buf.append(Utilities.LINEFEED);

			//Get total counts
			removePackageFeatures(fcCounter);
				// The system tower name heads the first totals table only when i5OS counts exist,
				// to tell it apart from the second table.
				if (fcCounter.totalCounter(FCI5OS) > 0)
					buf.append("\n  " + m_config.getSystemTowerName() + "\n");
			// Totals for the base index 0 and its existing index 1; the second table below uses
			// FCI5OS and FCI5OS_EXIST.
			generateTotalsTable(fKeys, fcCounter,0,buf);
			// Only display the 9411-100 total when i5/OS expansion features are counted
			if (fcCounter.totalCounter(FCI5OS) > 0)
			{
				buf.append(Utilities.LINEFEED);
				buf.append("\n  9411-100\n");
				generateTotalsTable(fKeys, fcCounter,FCI5OS,buf);
			}
			buf.append(Utilities.LINEFEED);
		}
		catch(Exception ex)
		{
			// Any exception from the summary steps is rethrown as ConfigException carrying only
			// its localized message.
			throw new ConfigException(ex.getLocalizedMessage());
		}
		return(buf.toString());
	} 
    
    /**
     * Each package adds 1 under its name and its existing count under the matching existing index;
     * with has9411_100 true, the i5OS index pair is used instead of the normal one.
     */
    private void addPackageFeatures(IndexedFeatureCounter fcCounter) throws ConfigException
    {
        int baseIndex = FCNORM;
        int existIndex = FCNORM_EXIST;
        if(m_config.has9411_100())
        {
            baseIndex = FCI5OS;
            existIndex = FCI5OS_EXIST;
        }

        Package[] packages = m_config.getPackages();
        for(int i=0;i<packages.length;i++)
        {
            Package pack = packages[i];
            fcCounter.addCounter(PartFactory.buildNonPlaceablePart(
                            pack.getName(), "Generic"),1,baseIndex);
            if(pack.getNumExisting() > 0)
            {
                fcCounter.addCounter(pack,pack.getNumExisting(),existIndex);
            }
        }
    }
    
    /**
     * Adds each non-package additional feature at its quantity through the two-argument
     * addCounter, and its existing count under FCNORM_EXIST; packages are left to
     * addPackageFeatures.
     */
    private void addAdditionalFeatures(IndexedFeatureCounter fcCounter) throws ConfigException
    {
        AdditionalFeatures addList = m_config.getAdditionalFeatures();
        if(addList != null)
        {
            Part[] features = addList.getFeatures();
            if(features!=null)
            {
                for(int i=0;i<features.length;i++)
                {
                    Part feature = features[i];
                    // Skipping packages here keeps them from being counted twice, since
                    // addPackageFeatures already counts every package.
                    if(!(feature instanceof Package))
                    {
                        fcCounter.addCounter(feature,feature.getQuantity());
                        if(feature.getNumExisting() > 0)
                            fcCounter.addCounter(feature,feature.getNumExisting(),FCNORM_EXIST);
                    }
                }
            }
        }
    }
    
    /**
     * For each package, subtracts one of its package tower by name and each implied part times its
     * package quantity. A part listed with quantity 2 loses 2 from the base index, and another 2
     * from the existing index when the package has any existing units.
     */
    private void removePackageFeatures(IndexedFeatureCounter fcCounter) throws ConfigException
    {
        Package[] packages = m_config.getPackages();
        for(int y=0;y<packages.length;y++)
        {
            Package pack= packages[y];
            int baseIndex = FCNORM;
            int existIndex = FCNORM_EXIST;
            if(m_config.has9411_100())
            {
                baseIndex = FCI5OS;
                existIndex = FCI5OS_EXIST;
            }
            //remove pack named feature
            Tower pkgTwr=pack.getTowerPkg();
            if(pkgTwr != null)
                fcCounter.addCounter(PartFactory.buildNonPlaceablePart(
                                pkgTwr.getName(),"Generic"),-1,baseIndex);
            // remove package implied parts
            String name=pack.getName();
            Vector partList = properties.getPackagePartListForTower(name);
            for(int i=0;i<partList.size();i++)
            {
                String partName=(String)partList.get(i);
                int quant=properties.getPackagePartQuantity(name,partName);
                Part feature = PartFactory.buildNonPlaceablePart(partName, "Generic");
                fcCounter.addCounter(feature,quant*-1,baseIndex);
                if(pack.getNumExisting() > 0)
                    fcCounter.addCounter(feature,quant*-1,existIndex);
            }
	    }
    }
    
    /**
     * Prints one totals table for baseIndex, with baseIndex+1 as its existing index. The Exists
     * column and its separator appear only when some existing count is above zero; rows appear
     * only for reportable features whose base count is above zero, and a zero existing count
     * leaves that cell blank. A feature with base 3 and existing 1 prints 3 and 1.
     */
    private void generateTotalsTable(Part[] fKeys,IndexedFeatureCounter fcCounter, int baseIndex,StringBuffer buf)
    {
        String[] data3;
        String[] HeadDesc = new String[4];
        String fCodeHdr = "Feature Code";
        String flineFormat1 = "{0}   {1}   {2}   {3}"+Utilities.LINEFEED;
        int widthDesc = 45;
        String dHdr = "Description";
        String dTotal = "Total";
        String dExist = "Exists";
        String dashSpace="";    //under exist if exist counters

        if(fcCounter.totalCounter(baseIndex+1) > 0)
            dashSpace=Utilities.getReportSeparatorExists();
        else
        {
            dExist="";
            dashSpace=Utilities.getReportSeparator(0);
        }
                        
        HeadDesc[0] = Utilities.leftJustifyString(fCodeHdr, fCodeHdr.length());
        HeadDesc[1] = Utilities.leftJustifyString(dHdr, widthDesc);
        HeadDesc[2] = Utilities.leftJustifyString(dTotal,dTotal.length());
        HeadDesc[3] = Utilities.leftJustifyString(dExist,dExist.length());
        buf.append(MessageFormat.format(flineFormat1, (Object[])HeadDesc));
        buf.append(dashSpace);
        String description;
        int total = 0;
        for(int i=0;i<fKeys.length;i++)
        {
            Part pk1 = fKeys[i];
            if(needReportedFeature(pk1.getName()))
            {
                // Use the description from the part properties file
                description = getFeatureCodeDescription(pk1);
                if(description == "")   //if no description use processor feature code for description
                    description = properties.getDescription(m_config.getTower(0).getProcessorFeatureCode());
                data3 = new String[HeadDesc.length+1];	
                data3[0] = Utilities.centerString(pk1.getName()
                    , HeadDesc[0].length());
                data3[1] = Utilities.leftJustifyString
                    (description, widthDesc);
                // total is reused: first the base count that decides whether the row prints, then
                // the existing count.
                if((total = fcCounter.getCounter(pk1,baseIndex)) > 0)
                {
                    data3[2] =Utilities.rightJustifyString(String.valueOf(total), HeadDesc[2].length());
                    dTotal = "";
                    if((total = fcCounter.getCounter(pk1,baseIndex+1)) > 0)
                        dTotal = String.valueOf(total);
                    data3[3] = Utilities.rightJustifyString(dTotal, HeadDesc[3].length());
                    buf.append(MessageFormat.format(flineFormat1, (Object[])data3));
                }
            }
        }
    }

    /**
     * Adds one part to the totals: drive disks count getNumDisks and other parts 1, under FCI5OS
     * when the tower base runs i5OS in an expansion tower and under FCNORM otherwise. The existing
     * count goes to the matching existing index only when it is above zero.
     */
    private void updateCounters(IndexedFeatureCounter fcCounter, Part reqPart, TowerBase towerBase)
    {
        int mult=1;
        if(properties.isDriveDisk(reqPart.getName()))
        {
            Disk disk = (Disk)reqPart;
            mult = disk.getNumDisks();
        }
        int exists = reqPart.getNumExisting();
        
        if(towerBase.isExpRunningi5OS())
        {
            fcCounter.addCounter(reqPart, mult, FCI5OS);
            if(exists > 0)
                fcCounter.addCounter(reqPart, exists,FCI5OS_EXIST);
        }
        else
        {
            fcCounter.addCounter(reqPart, mult, FCNORM);
            if(exists > 0)
                fcCounter.addCounter(reqPart, exists,FCNORM_EXIST);
        }
    }
    
	/**
	 * Purely numeric feature names are reported, for example "5703"; other names, including
	 * numbers too long for an int, are reported only if the properties list them as expansion
	 * towers.
	 */
	private boolean needReportedFeature(String feat)
	{
		boolean report = false;
		try
		{
			Integer.parseInt(feat);
			report = true;
		}
		catch (NumberFormatException nfe)
		{
			if(properties.isExpansionTower(feat))
				report = true;
		}
		return report;
	}    

/**
  * Search properties file for FC rather than through
  * system int.
  */
	private String getFeatureCodeDescription(Part key)
	{
		String t;
		if ((t = key.getCorrectType()) != null)
		    return properties.getDescription(key.getName(), t);
		return properties.getDescription(key.getName());
	}
    
 	/**
 	 * Sections are appended in a fixed order: system selections, partition specifications, memory,
 	 * CPW and consoles, load source, then virtual I/O.
 	 */
 	public StringBuffer reportDetails()
 	{
 		StringBuffer buf = new StringBuffer(8000);  // Increase to 8k to avoid growing buffer
		buf.append(reportSystemDetails());
		buf.append(reportPartitionDetails());
		buf.append(reportPartitionMemoryDetails());
		buf.append(reportPartitionCPWSectionForSquadrons());
		buf.append(reportPartitionLoadSource());
		buf.append(getVirtualIODetails());
		return buf;
	}
	/**
	 * Fixed disclaimer text, printed under the "Disclaimer" label through reportMsg.
	 */
	private String reportDisclaimer()
	{
        StringBuffer buf = new StringBuffer(
           "This LPAR validation is provided \"as is\" " +
           "without warranty of any kind. IBM is not responsible for items ordered or not ordered as a result of this output.  " +
           "IBM DISCLAIMS ANY AND ALL EXPRESS AND IMPLIED WARRANTIES AND CONDITIONS INCLUDING, BUT NOT LIMITED TO, THE WARRANTIES AND CONDITIONS OF MERCHANTABILITY AND FITNESS " + 
           "FOR A PARTICULAR PURPOSE. IBM WILL NOT BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL, EXEMPLARY, PUNITIVE OR CONSEQUENTIAL DAMAGES WITH RESPECT TO THE LPAR VALIDATION.");
        return buf.toString();
	}

	/**
	 * Fixed placement and data protection warning; reportMsg wraps it to the header width.
	 */
	private String reportWarningMsg()
	//following code does not need translation
	{
        StringBuffer buf = new StringBuffer("The output of this tool displays the parts placement required for the partitions you have defined. As you configure your order using ");
        buf.append("eConfig you will have the opportunity to ask that IBM manufacturing place these parts per the LVT designations for the 9406-570, 9406-595, ");
        buf.append("9117-570, 9118-575, 9119-590 and 9119-595 system using the Customer Specified Placement (CSP) feature.  Access the following website for more details ");
        buf.append("http://placement.example/csp    If this CSP feature is not selected IBM manufacturing will place all the parts ");
        buf.append("assuming they are in a single partition system.  It is the customer responsibility to move the parts for the customized partitioning.  ");
        buf.append("IBM services are available for a fee to perform this placement if requested.  ");
        buf.append("Please be advised that verification of disk placement with respect to data protection restrictions has NOT been completed for this system.  ");
        buf.append("If this system will be utilizing the customer specified placement program it is your responsibility to ensure that data protection ");
        buf.append("restrictions are met as verification of these requirements will NOT be completed during the manufacturing process.  Please ensure that ");
        buf.append("placement of all internal disks is in compliance with the restrictions of the data protection defined for the system.  ");
        buf.append("For additional information with respect to data protection restrictions please consult the IBM product documentation.");
        return buf.toString();	   
	}

	/**
	 * Fixed capacity planning warning, shown for every system.
	 */
	private String reportCapacityPlanningWarningMsg()
	{
        StringBuffer buf = new StringBuffer("It is strongly recommended that you do capacity planning for the workload planned in each ");
        buf.append("partition and then determine the LPAR  configuration required to achieve the desired ");
        buf.append("performance and room for growth in that partition.").append("");
        return buf.toString();	    
	}
	
	/**
	 * Fixed warning about drive use in secondary partitions, shown for every system.
	 */
	private String reportDVDWarningMsg()
	{
		StringBuffer buf = new StringBuffer("Warning - The 5705 can drive internal disk and an external tape or DVD. However, in a LPAR system, when the 5705 is used");
		buf.append(" in a secondary partition for the partition load source disk, an external tape or DVD that is also attached cannot be used as an");
		buf.append(" ALT IPL device for that partition."); 
		return buf.toString();
	}
	
	/**
	 * Fixed hypervisor memory warning; writeHeader shows it only for squadrons-or-later systems.
	 */
	private String reportPHYPMemoryWarningMsg()
	{
		StringBuffer buf = new StringBuffer("Warning - The Hypervisor Memory that is calculated assumes the maximum number of I/O connections to the system unit.");
		buf.append(" This may result in an over-estimate of the amount of Hypervisor Memory required, particularly if the system has a fairly small number of I/O connections.");
		buf.append(" Therefore, you should consider the Hypervisor Memory to be a somewhat generous estimate of the amount of Hypervisor Memory that will be used by the actual system.");
		return buf.toString();		
	}
	
	/**
	 * Heading repeated at the top of every partition section, with the parenthesised name text,
	 * such as "-- Partition Specifications ( SYS1 ) --".
	 */
	private String getParitionSectionHeader()
	{
		return "-- Partition Specifications" + getNameAndQuantityText(true) + " --"
			+ Utilities.LINEFEED;
	}	

	/**
 	 * Add partition detail information to the report
 	 */
	public String reportPartitionDetails()
	{
		StringBuffer buf = new StringBuffer(getParitionSectionHeader());
		String[] columnHeaders = null;
		String lineFormat = null;
		if(m_config.isSquadronsSystem())
		{
			buf.append("               OS               Processing Units   Virtual Processors");
			buf.append(Utilities.LINEFEED);
			lineFormat = PARTITION_SECTION1_SQUADRONS_FORMAT;
			columnHeaders = PARTITION_SECTION1_SQUADRONS;		
		}
		else
		{
			lineFormat = RPT_DETAIL_HDR_FMT;
			columnHeaders = RPT_DETAIL_HDR_ARGS;
                }
		buf.append(MessageFormat.format(lineFormat, (Object[])columnHeaders));
		if(m_config.isSquadronsSystem())
			buf.append(Utilities.getDynamicReportSeparator(88));
		else
			buf.append(Utilities.getReportSeparator(0));
		Partition p = null;
		double totProcessors = 0.00, totDesiredProcessors = 0.00;
		int totBatchCPW = 0;
		float totInteractivePercent = 0;
		int totInteractiveCPW = 0;
		int totMemory = 0;
		int numPartitions = m_config.getNumPartitions();
		for(int i = 0; i < numPartitions; i++)
		{
			p = m_config.getPartition(i);
			if(m_config.isSquadronsSystem())
				buf.append(getPartitionSpecificationDetailLineSquadrons(p));
			else
				buf.append(getPartitionSpecificationDetailLineLegacy(p));
			totProcessors+=p.getProcessors();
			totDesiredProcessors+=p.getDesiredProcessors();
			totBatchCPW+=p.getBatchCPW();
			totInteractivePercent+=p.getInteractiveCPWPercent();
			totInteractiveCPW+=p.getInteractiveCPW();
			totMemory+=p.getMemory();
		}
		
		String totalLine = null;
		if(m_config.isSquadronsSystem())
			totalLine = getPartitionSpecificationSummaryLineSquadrons(totProcessors, totDesiredProcessors);
		else
			totalLine = getPartitionSpecificationSummaryLineLegacy(totProcessors, totBatchCPW, totMemory, totInteractivePercent, totInteractiveCPW);
		buf.append(totalLine);
		buf.append(Utilities.LINEFEED);		
		return buf.toString();
	}

	/**
	 * Add Memory section
	 */
	private String reportPartitionMemoryDetails()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(getParitionSectionHeader());
		buf.append("              OS");
		if (m_config.isSquadronsSystem())
			buf.append("            Virtual Memory       Virtual Slots     Client  Server  Client  Server");
		buf.append(Utilities.LINEFEED);
		buf.append("Partition   Version");
		if (m_config.isSquadronsSystem())
			buf.append("      Min     Des     Max    Serial Ethernet     SCSI    SCSI   Fibre   Fibre   Total");
		else
			buf.append("     Memory       Console        Load Source");
		buf.append(Utilities.LINEFEED);
		if (m_config.isSquadronsSystem())
			buf.append(Utilities.getDynamicReportSeparator(88));
		else
			buf.append(Utilities.getReportSeparator(0));
		Partition p = null;
		int totMaxMemory = 0, totDesiredMemory = 0, totVirtSlots = 0, totVirtEths = 0,
			totMemory = 0, totVirtSerials = 0, totClientScsi = 0, totServerScsi = 0, 
			totClientFibre =0, totServerFibre =0;
		int numPartitions = m_config.getNumPartitions();
		for(int i = 0; i < numPartitions; i++)
		{
			p = m_config.getPartition(i);
			buf.append(getPartitionMemoryDetailLine(p));
			totDesiredMemory += p.getDesiredMemory();
			totMaxMemory  += p.getMaxMemory();
			totVirtSlots += p.getVirtualSlotDevices();
			totVirtEths += p.getVirtualEthernetDevices();
			totMemory  += p.getMemory();
			totVirtSerials += p.getVirtualSerialDevices();
			totClientScsi += p.getVirtualClientSCSIDevices();
			totServerScsi += p.getVirtualServerSCSIDevices();
			totClientFibre += p.getVirtualClientFibreDevices();
			totServerFibre += p.getVirtualServerFibreDevices();
		}
		String totalLine = getPartitionMemoryTotalLine(totDesiredMemory,
			totMaxMemory,totVirtSlots,totVirtEths,totMemory,totVirtSerials,
			totClientScsi,totServerScsi,totClientFibre,totServerFibre);
		buf.append(totalLine);
		buf.append(Utilities.LINEFEED);		
		return buf.toString();
	} 

    /**
     * The first warning appears only on pSeries squadrons systems; the rest always appear, in this
     * order, under the hardware status.
     */
    private String[] reportStatusDetail()
	{
	    ArrayList statusDetail = new ArrayList();
	    boolean squadrons = properties.isPSeriesSquadronsSystem(m_config.getSystemTowerName());
	    if(squadrons)
	        statusDetail.add("  -  WARNING -- ignore disk drive requirement message(s) above if you intend " +
		    				"to have the controlling IOA within the specified partition control external disk drives.");
	    statusDetail.add("  -  WARNING -- switching SCSI tape cards that can potentially control disk (for example 5712) " +
						"may not be switched between dissimilar operating systems.");
	    statusDetail.add("  -  WARNING -- partition hardware may be installed in migration towers and cannot be accounted for by the LPAR validation tool");
	    // Warning on opticial by placing load source in same path as physical group
	    statusDetail.add("  -  WARNING -- when a 2749 attaches a 3995 Optical Library DataServer, " +
	    					"the 2749 must not be placed under the same IOP which drives the Load Source DASD");
	    statusDetail.add("IT IS THE USER'S RESPONSIBILITY TO ENSURE THAT ALL PARTITION REQUIREMENTS ARE MET.");		
	    return (String[]) statusDetail.toArray(new String[statusDetail.size()]);
	}
	/**
 	 * Add system detail information to the report
 	 */
	public String reportSystemDetails()
	{
		StringBuffer buf = new StringBuffer("-- System Selections");
		buf.append(getNameAndQuantityText(true));
		buf.append(" --");
		buf.append(Utilities.LINEFEED);
		buf.append(Utilities.getReportSeparator(0));
		int maxLabelLength = 28;
		int maxDataLength = 41;
    	String lineFormat = "{0} {1}" + Utilities.LINEFEED;
    	Object[] data = new Object[2];
    	// Tower 0 is treated as the system unit for OS level, model, processor, memory and CPW
    	// values.
    	Tower tower = m_config.getTower(0);
    	// pSeries Squadrons or later systems label the OS level with the first partition's description
    	if(properties.isPSeriesSquadronsOrLaterSystem(m_config.getSystemTowerName()))
    		data[0] = Utilities.padString(m_config.getPartition(0).getDescription() + " Partition OS Level", ".", ":", maxLabelLength);
    	else
    		data[0] = Utilities.padString("Primary Partition OS Level", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(tower.getPrimaryPartitionRls(), " ", "", maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("System Model", ".", ":", maxLabelLength);
        // When the system tower belongs to a group, the model description comes from the group's
        // name instead of the system tower name.
        if(tower.getTowerGroup()!=null)
		    data[1] = Utilities.padString(properties.getDescription(tower.getTowerGroup().getName()), " ", "", maxDataLength);
		else
		    data[1] = Utilities.padString(properties.getDescription(m_config.getSystemTowerName()), " ", "", maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("Processor/Package Feature", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(tower.getProcessorFeatureCode() + " - " +
			properties.getDescription(tower.getProcessorFeatureCode()), " ", "", maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("Interactive Feature", ".", ":", maxLabelLength);
		
		/* Add the description unless the interactive feature is N/A */
		String interactive_feat = tower.getInteractiveFeature();
		
		// An interactive feature of "N/A" is shown as is; any other code is followed by " - " and
		// its description.
		if(!interactive_feat.equals("N/A"))
			interactive_feat = tower.getInteractiveFeature() + " - " +
			properties.getDescription(tower.getInteractiveFeature());

		data[1] = Utilities.padString(interactive_feat, " ", "", maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		
		data[0] = Utilities.padString("System Memory (GB)", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(String.valueOf(tower.getMemory()), " ", "", maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("Total Processors", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(String.valueOf(tower.getTotalProcessors()), " ", "",
		    maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("Dedicated Processors", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(String.valueOf(m_config.getTotalDedicatedProcessors()), " ", "",
		    maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("Shared Processors", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(String.valueOf(m_config.getTotalSharedProcessors()), " ", "",
		    maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("Batch CPW", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(String.valueOf(tower.getBatchCPW()), " ", "", maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("Interactive CPW", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(String.valueOf(tower.getInteractiveCPW()), " ", "", maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		data[0] = Utilities.padString("Total Partitions", ".", ":", maxLabelLength);
		data[1] = Utilities.padString(String.valueOf(m_config.getNumPartitions()), " ", "", maxDataLength);
		buf.append(MessageFormat.format(lineFormat, data));
		
        if(properties.isSquadronsOrLaterSystem(m_config.getSystemTowerName()))
		{
            if(properties.showOperatingSystemLicense("OS400"))
            {
        		data[0] = Utilities.padString("OS/400 Licenses Required", ".", ":", maxLabelLength);
        		// Each operating system label is paired with its own argument to
        		// getTotalRequiredLicense.
        		data[1] = Utilities.padString(String.valueOf(m_config.getTotalRequiredLicense(111)), " ", "", maxDataLength);
        		buf.append(MessageFormat.format(lineFormat, data));
            }
            if(properties.showOperatingSystemLicense("AIX"))
            {
        		data[0] = Utilities.padString("AIX Licenses Required", ".", ":", maxLabelLength);
        		data[1] = Utilities.padString(String.valueOf(m_config.getTotalRequiredLicense(112)), " ", "", maxDataLength);
        		buf.append(MessageFormat.format(lineFormat, data));
            }
            if(properties.showOperatingSystemLicense("LINUX"))
            {
        		data[0] = Utilities.padString("Linux Licenses Required", ".", ":", maxLabelLength);
        		data[1] = Utilities.padString(String.valueOf(m_config.getTotalRequiredLicense(113)), " ", "", maxDataLength);
        		buf.append(MessageFormat.format(lineFormat, data));
            }
		}
		buf.append(Utilities.LINEFEED);
		return(buf.toString());
	}

	/**
	 * Builds the name and quantity suffix: for name SYS1 and quantity 3 it gives " ( SYS1 ) -
	 * Quantity: 3" with parentheses and " SYS1  - Quantity: 3" without. An empty name and a
	 * quantity of 1 or less give an empty string.
	 */
	private String getNameAndQuantityText(boolean includeParens)
	{
	    StringBuffer buf = new StringBuffer();
        String systemName=m_config.getSystemName();
        if (!systemName.equals(""))
        {
            if(includeParens)
                buf.append(" (");
            buf.append(" "+systemName+" ");
            if(includeParens)
                buf.append(")");
        }
        int quantity = m_config.getSystemQuantity();
        if (quantity > 1)
	        buf.append(" - Quantity: " + quantity);
	    return buf.toString();
	}
	
	/**
	 * Counter indexes for IndexedFeatureCounter; each existing index equals its base plus one,
	 * which generateTotalsTable relies on.
	 */
	private static final int FCNORM = 0;
	private static final int FCNORM_EXIST = 1;
	private static final int FCI5OS = 2;
	private static final int FCI5OS_EXIST = 3;
	
	/**
	 * Pairs a slot with its slot group so the tower layout can render slots by display row.
	 */
	private static final class LineContent
	{
        SlotGroup lvtSlotGroup_;
        PartSlot  lvtSlot_;
    }
    
	/**
	 * Column widths shared by the memory, load source and CPW sections, so their detail and total
	 * rows line up.
	 */
	private static int PARTITION_COLUMN_SIZE = 11;
    private static int MEMORY_COLUMN_SIZE = 8;
    
    /**
     * Eight legacy columns separated by two spaces; each column is as wide as its header string.
     */
    private static final String RPT_DETAIL_HDR_FMT =("{0}  {1}  {2}  {3}  {4}  {5}  {6}  {7}" + Utilities.LINEFEED);
	private static final String[] RPT_DETAIL_HDR_ARGS = {"Partition ", "OS Ver", "Shared", "# Procs", "Batch CPW", "Mem (MB)", "Int %", "Int CPW"};
	/**
	 * Eleven squadrons columns; the extra spaces before the uncapped column match the gap in the
	 * heading line.
	 */
	private static final String PARTITION_SECTION1_SQUADRONS_FORMAT = "{0} {1} {2} {3} {4} {5} {6} {7} {8}   {9} {10}"
			+ Utilities.LINEFEED;
	private static final String[] PARTITION_SECTION1_SQUADRONS = {"Partition  ", "Version   ", "Shared", "  Min ",
			"  Des ", "  Max ", " Min", " Des", " Max", "  Uncapped  ", " Weight"};
	
	/**
	 * Legacy totals row: the OS and shared columns show dashes, and processors are formatted with
	 * two decimals, so 3.5 prints as 3.50.
	 */
	private String getPartitionSpecificationSummaryLineLegacy(double totProcessors, int totBatchCPW, int totMemory, float totInteractivePercent, int totInteractiveCPW)
	{
		String lineFormat = RPT_DETAIL_HDR_FMT;
		String[] data = new String[RPT_DETAIL_HDR_ARGS.length];
		String[] HeadDesc = RPT_DETAIL_HDR_ARGS;
		DecimalFormat df = new DecimalFormat("##0.00");
		data[0] = Utilities.leftJustifyString("Totals", HeadDesc[0].length());    
		data[1] = Utilities.centerString("---",HeadDesc[1].length());
		data[2] = Utilities.centerString("---",HeadDesc[2].length());
		data[3] = Utilities.rightJustifyString(df.format(totProcessors), HeadDesc[3].length());
		data[4] = Utilities.rightJustifyString(String.valueOf(totBatchCPW), HeadDesc[4].length());
		data[5] = Utilities.rightJustifyString(String.valueOf(totMemory), HeadDesc[5].length());
		data[6] = Utilities.rightJustifyString(String.valueOf(totInteractivePercent), HeadDesc[6].length());
		data[7]= Utilities.rightJustifyString(String.valueOf(totInteractiveCPW),
			HeadDesc[7].length());
		return Utilities.getReportSeparator(0) + MessageFormat.format(lineFormat, (Object[])data);
	}
	
    /**
     * Device text for a phantom slot. An owned tower with sharing ID 0 is shown as available for
     * sharing; an owned tower with another ID, or a tower not owned, is shown with the other
     * system's name and the sharing tower description, looked up by ID through the config's system
     * list.
     */
    private static String getPhantomMsg(Tower ptower) {
    	String msg="";
    	if (ptower.isOwned()) {
    		if (ptower.getSharingSystemID() == 0 ) {
            	msg=LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.AvailableForSharing");
    		} else {
    	    	String[] args = new String[2];
    	    	args[0]  = ptower.getContainingConfig().getSystemList().getSystemByID(ptower.getSharingSystemID()).getSystemName();
    	    	args[1] = ptower.getSharingTowerDesc();
            	msg=MessageFormat.format(LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.UsedByOther"),(Object[])args);
    		}  	
    	} else {
        	String[] args = new String[2];
        	args[0]  = ptower.getContainingConfig().getSystemList().getSystemByID(ptower.getSharingSystemID()).getSystemName();
        	args[1] = ptower.getSharingTowerDesc();
        	msg=MessageFormat.format(LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.OwnedByOther"),(Object[])args);
    	}
    	return msg;
    }

    
    /**
     * Returns the text for the partition column of a slot line.
     */
    public static String generatePartitionString (PartSlot partSlot, SlotGroup supportingCard,
            Tower tower, LPARConfigProperties props,LPARConfig config)
    {
        String part_str;

       // Phantom slots have an empty Partition column; their Device column shows the sharing
       // message instead.
       if (partSlot.isPhantom())
            return("");
          
        part_str = LPARValidater.mapPartitionToDisplayPartition(supportingCard.getAssignedPartition(partSlot),tower.isSwIASPTwr(),config);
        // Drive bay groups append the controlling IOA to the partition name; in an external media
        // drawer the text is replaced by the media drawer partition name, or "N/A" when there is
        // no supporting IOA.
        if(supportingCard instanceof DriveBayGroup)
        {
            part_str += LPARValidater.mapControllingIOA( supportingCard.getSupportingIOA());
            if(props.isExtMediaDrawer(tower.getName()))
            {
                PCICard iocard = supportingCard.getSupportingIOA();
                if (iocard != null)
                    part_str = LPARValidater.getMediaDrwerPartitionName( iocard,
                         	LPARValidater.mapPartitionToDisplayPartition(supportingCard.getAssignedPartition(partSlot),tower.isSwIASPTwr(),config),
                         	supportingCard);
                else
                    part_str = "N/A";
            }
        }
        else
        {
        	// Other slot groups change the text only in media drawers, where an ESM or a missing
        	// IOA gives "N/A".
        	if(props.isExtMediaDrawer(tower.getName()))
        	{
	            part_str += LPARValidater.mapControllingIOA( supportingCard.getSupportingIOA());
	            PCICard iocard = supportingCard.getSupportingIOA();
	            if (iocard != null && !(iocard instanceof ESM))
	            {
	                part_str = LPARValidater.getMediaDrwerPartitionName( iocard,
                    	LPARValidater.mapPartitionToDisplayPartition(supportingCard.getAssignedPartition(partSlot),
                    	tower.isSwIASPTwr(),config),supportingCard);
	            }
	            else
	                part_str = "N/A";
        	}
        }
        
        //*** A slot that is disabled or blocked by a disabled feature have M or
        //*** N/A on an empty slot. Blocking feature should have "" under Partition
        //*** column to eliminate support cables from cards within the same drawer.
        Part part;
        
        // These checks override the text built above: a disabled part shows "Disabled", a blocking
        // part shows nothing, and an empty blocked slot or an empty disabled slot with no
        // supporting IOA shows "N/A".
        if((part = partSlot.getAssignedPart())!= null)
        {
            if(part.isDisabled())
                return "Disabled";
            else if(part.isBlockingPCISlotPart())
                return "";
        }
        else
        {
            if(partSlot.isBlocked())
                return "N/A";
            if(props.isDisabledslot(tower.getName(),partSlot.getName()))
            {
                if(supportingCard.getSupportingIOA() == null)
                    return "N/A";
            }
        }
        return part_str;
    }
    
    /**
     * Description column text, checked in this order: phantom slot empty, disabled part, blocking
     * part naming itself, any other part's description, blocked empty slot naming the blocking
     * slot, disabled slot, and finally the slot's own description.
     */
    public static String generateDescriptionString (PartSlot partSlot, SlotGroup supportingCard,
            Tower thisTower, LPARConfigProperties props)
    {
        if (partSlot.isPhantom())
            return("");
        
        Part part;
        if((part = partSlot.getAssignedPart())!= null)
        {
            if(part.isDisabled())
                return "Disabled";
        	else if(part.isBlockingPCISlotPart())
        		return "Blocked by " + part.getName() + ": " + part.getDescription();
            else if(thisTower.isEMBSlot(partSlot.getName()))
                return part.getDescription();
            return part.getDescription();
        }
        
        if(partSlot.isBlocked())
        	return "Blocked by device in " + partSlot.getBlockingSlot();
        
        if(props.isDisabledslot(thisTower.getName(),partSlot.getName()))
        {
            if(supportingCard.getSupportingIOA() == null)
                return "Currently not available";
            else
                return "Currently not available";
        }
        
        return partSlot.getDescription();
    }
    
    /**
     * Device column text: a phantom slot shows the sharing message, an assigned part shows its
     * display name unless it is a blocking part, blocked and disabled empty slots show "N/A", and
     * any other empty slot shows nothing; the caller then turns an empty result into "None".
     */
    public static String generatePartString(PartSlot partSlot,
            SlotGroup supportingCard,Tower tower,LPARConfigProperties props)
    {
        if (partSlot.isPhantom())
            return(getPhantomMsg(tower));
        
        Part part;
        
        if((part = partSlot.getAssignedPart())!= null)
        {
            if(part.isDisabled())    //"disabled" regardless if blocked or not
                return LPARValidater.getPartNameForDisplay(part);
            else if(part.isBlockingPCISlotPart())
                return "N/A";	//blocking card shows blocked which in in drawer
            else if(tower.isEMBSlot(partSlot.getName()))
                return LPARValidater.getPartNameForDisplay(part);
            return LPARValidater.getPartNameForDisplay(part);
        }
        
        if(partSlot.isBlocked())
            return "N/A";
        
        if(props.isDisabledslot(tower.getName(),partSlot.getName()))
        {
            if(supportingCard.getSupportingIOA() == null)
                return "N/A";
            else
                return "N/A";
        }
        
        return "";
    }
    
	/**
	 * One legacy row per partition. A description longer than the first column wraps onto extra
	 * rows, which start at characters 10 and 20 for a 23-character description.
	 */
	private String getPartitionSpecificationDetailLineLegacy(Partition p)
	{
		
		StringBuffer buf = new StringBuffer();
		
		String[] headerArgs = RPT_DETAIL_HDR_ARGS;
		String lineFormat = RPT_DETAIL_HDR_FMT;
		String[] rowData = new String[RPT_DETAIL_HDR_ARGS.length];
		DecimalFormat df = new DecimalFormat("##0.00");
		rowData[0] = Utilities.leftJustifyString(p.getDescription(), headerArgs[0].length());
		String leftOver;
		leftOver = getLeftover(p.getDescription(), headerArgs[0].length());	
		rowData[1] = Utilities.leftJustifyString(p.getVersion(), headerArgs[1].length());
		rowData[2] = Utilities.centerString((p.getProcessorPoolType() == Partition.SHARED ? "Y" : "N"), headerArgs[2].length());
 		rowData[3] = Utilities.rightJustifyString(df.format(p.getProcessors()), headerArgs[3].length());
		rowData[4] = Utilities.rightJustifyString(String.valueOf(p.getBatchCPW()), headerArgs[4].length());
		rowData[5] = Utilities.rightJustifyString(String.valueOf(p.getMemory()), headerArgs[5].length());
		rowData[6] = Utilities.rightJustifyString(String.valueOf(p.getInteractiveCPWPercent()), headerArgs[6].length());
		rowData[7] = Utilities.rightJustifyString(String.valueOf(p.getInteractiveCPW()), headerArgs[7].length());
		buf.append(MessageFormat.format(lineFormat, (Object[])rowData));
		while(leftOver != null) 
		{
			String out = Utilities.leftJustifyString(leftOver, headerArgs[0].length());
			buf.append(out + Utilities.LINEFEED);
			leftOver = getLeftover(leftOver, headerArgs[0].length());	
		}
		return (buf.toString());
	}

	/**
	 * Returns the text past size, or null when it fits: "ABCDEFGHIJKLM" with size 11 gives "LM",
	 * and an 11-character string gives null.
	 */
	private String getLeftover(String data, int size)
	{
		String leftOver=null;
		if (data.length() > size)	
		{
			leftOver = data.substring(size);	
		}
	return leftOver;
	}
	
	//SQUADRONS OUTPUT
	private String getPartitionSpecificationSummaryLineSquadrons(double totProcessors, double totDesiredProcessors)
	{
		String lineFormat = PARTITION_SECTION1_SQUADRONS_FORMAT;
		String[] rowData = new String[PARTITION_SECTION1_SQUADRONS.length];
		String[] headerArgs = PARTITION_SECTION1_SQUADRONS;
		DecimalFormat df = new DecimalFormat("##0.00");
		rowData[0] = Utilities.leftJustifyString("Totals", headerArgs[0].length());    
		rowData[1] = Utilities.leftJustifyString("------", headerArgs[1].length());    
		rowData[2] = Utilities.centerString("---",headerArgs[2].length());
		rowData[3] = Utilities.rightJustifyString(df.format(totProcessors), headerArgs[3].length());
		rowData[4] = Utilities.rightJustifyString(df.format(totDesiredProcessors), headerArgs[4].length());
		rowData[5] = Utilities.rightJustifyString("----", headerArgs[5].length());
		rowData[6] = Utilities.rightJustifyString("---", headerArgs[6].length());
		rowData[7] = Utilities.rightJustifyString("---", headerArgs[7].length());
		rowData[8] = Utilities.rightJustifyString("---", headerArgs[8].length());
		rowData[9] = Utilities.centerString("---", headerArgs[9].length());
		rowData[10] = Utilities.rightJustifyString("---", headerArgs[10].length());
		return Utilities.getDynamicReportSeparator(88) + MessageFormat.format(lineFormat, (Object[])rowData);
	}
	

	/**
	 * Totals row for the memory section; "Totals" at 11 plus " ------   " spans the same 21
	 * characters as the name, space and 9-wide version of the detail rows, so the memory totals
	 * fall under their columns.
	 */
	private String getPartitionMemoryTotalLine(int totDesired, int totMax,
		int totVirtSlots, int totVirtEths, int totMemory, int totVirtSerials,
		int totClientScsi, int totServerScsi, int totClientFibre, int totServerFibre)
	{
		StringBuffer buf = new StringBuffer();
		if(m_config.isSquadronsSystem())
			buf.append(Utilities.getDynamicReportSeparator(88));
		else
			buf.append(Utilities.getReportSeparator(0));
		DecimalFormat df = new DecimalFormat("##0");
		buf.append(Utilities.leftJustifyString("Totals", PARTITION_COLUMN_SIZE));
		buf.append(" ------   ");
		buf.append(Utilities.rightJustifyString(df.format(totMemory),
			MEMORY_COLUMN_SIZE));
		if(m_config.isSquadronsSystem())
		{
			buf.append(Utilities.rightJustifyString(df.format(totDesired), MEMORY_COLUMN_SIZE));
			buf.append(Utilities.rightJustifyString(df.format(totMax), MEMORY_COLUMN_SIZE));
			buf.append(Utilities.rightJustifyString(df.format(totVirtSerials), 8));
			buf.append(Utilities.rightJustifyString(df.format(totVirtEths), 9));
			buf.append(Utilities.rightJustifyString(df.format(totClientScsi), 9));
			buf.append(Utilities.rightJustifyString(df.format(totServerScsi), 8));
			buf.append(Utilities.rightJustifyString(df.format(totClientFibre), 8));
			buf.append(Utilities.rightJustifyString(df.format(totServerFibre), 8));
			buf.append(Utilities.rightJustifyString(df.format(totVirtSlots), 9));
		}
		buf.append(Utilities.LINEFEED);
		return buf.toString();
	}
	
	/**
	 * Processor values use two decimals, while virtual processor counts and uncapped weight are
	 * rounded to whole numbers; the name wraps as in the legacy line.
	 */
	private String getPartitionSpecificationDetailLineSquadrons(Partition p)
	{
		StringBuffer buf = new StringBuffer();
		String lineFormat = PARTITION_SECTION1_SQUADRONS_FORMAT;
		String[] headerArgs = PARTITION_SECTION1_SQUADRONS;
		String[] rowData = new String[PARTITION_SECTION1_SQUADRONS.length];
		DecimalFormat df = new DecimalFormat("##0.00");
		DecimalFormat integerDf=new DecimalFormat("##0");
		rowData[0] = Utilities.leftJustifyString(p.getDescription(), headerArgs[0].length());
		String leftOver;
		leftOver = getLeftover(p.getDescription(), headerArgs[0].length());	
		rowData[1] = Utilities.leftJustifyString(p.getVersion(), headerArgs[1].length());
		rowData[2] = Utilities.centerString((p.getProcessorPoolType() == Partition.SHARED ? "Y" : "N"), headerArgs[2].length());
 		rowData[3] = Utilities.rightJustifyString(df.format(p.getProcessors()), headerArgs[3].length());
		rowData[4] = Utilities.rightJustifyString(df.format(p.getDesiredProcessors()), headerArgs[4].length());
		rowData[5] = Utilities.rightJustifyString(df.format(p.getMaxProcessors()), headerArgs[5].length());
		rowData[6] = Utilities.rightJustifyString(integerDf.format(p.getMinimumVirtualProcessors()), headerArgs[6].length());
		rowData[7] = Utilities.rightJustifyString(integerDf.format(p.getDesiredVirtualProcessors()), headerArgs[7].length());
		rowData[8] = Utilities.rightJustifyString(integerDf.format(p.getMaximumVirtualProcessors()), headerArgs[8].length());
		rowData[9] = Utilities.centerString((p.getM_uncappedType() == Partition.UNCAPPED ? "Y" : "N"), headerArgs[9].length());
		rowData[10] = Utilities.rightJustifyString(integerDf.format(p.getM_uncappedWeight()), headerArgs[10].length());
		buf.append(MessageFormat.format(lineFormat, (Object[])rowData));
		while(leftOver != null) 
		{
			String out = Utilities.leftJustifyString(leftOver, headerArgs[0].length());
			buf.append(out + Utilities.LINEFEED);
			leftOver = getLeftover(leftOver, headerArgs[0].length());	
		}
		return (buf.toString());
	} 

	/**
	 * Builds one memory row and wraps a long name onto following rows. When a load source exists
	 * but has no part, nothing is written for that column.
	 */
	private String getPartitionMemoryDetailLine(Partition p)
	{
		StringBuffer buf = new StringBuffer();
		DecimalFormat df = new DecimalFormat("##0");
		buf.append(Utilities.leftJustifyString(p.getDescription(), PARTITION_COLUMN_SIZE));
		String leftOver;
		leftOver = getLeftover(p.getDescription(), PARTITION_COLUMN_SIZE);	
		buf.append(" ");

		buf.append(Utilities.leftJustifyString(p.getVersion(),9));
		buf.append(Utilities.rightJustifyString(df.format(p.getMemory()), MEMORY_COLUMN_SIZE));
		if (m_config.isSquadronsSystem())
		{
			buf.append(Utilities.rightJustifyString(df.format(p.getDesiredMemory()), MEMORY_COLUMN_SIZE));
			buf.append(Utilities.rightJustifyString(df.format(p.getMaxMemory()), MEMORY_COLUMN_SIZE));
			buf.append(Utilities.rightJustifyString(df.format(p.getVirtualSerialDevices()), 8));
			buf.append(Utilities.rightJustifyString(df.format(p.getVirtualEthernetDevices()), 9));
			buf.append(Utilities.rightJustifyString(df.format(p.getVirtualClientSCSIDevices()), 9));
			buf.append(Utilities.rightJustifyString(df.format(p.getVirtualServerSCSIDevices()), 8));
			buf.append(Utilities.rightJustifyString(df.format(p.getVirtualClientFibreDevices()), 8));
			buf.append(Utilities.rightJustifyString(df.format(p.getVirtualServerFibreDevices()), 8));
			buf.append(Utilities.rightJustifyString(df.format(p.getVirtualSlotDevices()), 9));
	
		}
		else
		{
			if (p.getPrimaryConsole() != null && p.getPrimaryConsole().getIOA() != null)
			{
				String cons = p.getPrimaryConsole().getIOA().getContainingTower().getDescription() + 
					"\\" + p.getPrimaryConsole().getIOA().getContainingSlot().getName();
				buf.append(Utilities.centerString(cons, 28));
			}
			else
				buf.append(Utilities.centerString("NONE", 28));

			if(p.getLoadSource()!=null)
			{
				if(p.getLoadSource().getPart()!=null)
				{
					String loadSource = p.getLoadSource().getPart().getContainingTower().getDescription() + 
						"\\" + p.getLoadSource().getPart().getContainingSlot().getName();
					buf.append(Utilities.centerString(loadSource, 28));
				}
			}
			else
				buf.append(Utilities.centerString("NONE", 28));
		}
		buf.append(Utilities.LINEFEED);
		while(leftOver != null) 
		{
			String out = Utilities.leftJustifyString(leftOver,PARTITION_COLUMN_SIZE);
			buf.append(out + Utilities.LINEFEED);
			leftOver = getLeftover(leftOver, PARTITION_COLUMN_SIZE);	
		}
		return buf.toString();

	} 
		
	/**
	 * Lists every non-null virtual slot of every partition, only when partition validation is on.
	 * The type label depends on the slot class and its client flag or serial type; serial slots
	 * whose type is not 0, and any other class, get an empty label.
	 */
	private String getVirtualIODetails()
	{
		StringBuffer buf = new StringBuffer(1000);
		
		if ( m_config.isPartitionValidationOn() ) {
			String separator = Utilities.getDynamicReportSeparator(88);
			int numPartitions = m_config.getNumPartitions();
			Partition tempPart = null;
			for(int i =0; i < numPartitions; i++)
			{
				tempPart = m_config.getPartition(i);
				
				buf.append("-- Virtual I/O Details (");
				buf.append(getNameAndQuantityText(false));
				buf.append("Partition ");
				buf.append(tempPart.getName());
				buf.append(" ");
				buf.append(tempPart.getVersion());
				buf.append(" ) --");
				buf.append(Utilities.LINEFEED);
				buf.append("Virtual");
				buf.append(Utilities.LINEFEED);
				buf.append("Slot ID    Slot Type          Value");
				buf.append(Utilities.LINEFEED);			
				buf.append(separator);
				for ( VirtualSlot slot : tempPart.getVirtualSlotGroup().getAllSlots() ) 
				{	
					if ( slot != null )
					{
						String slotType = "";
						buf.append(Utilities.leftJustifyString(Integer.toString(slot.getVirtualSlotID()), 9));
						buf.append(Utilities.leftJustifyString(slot.getName(), 19));						
						if ( slot instanceof VirtualSerial ) {
							if ( ((VirtualSerial)slot).getType() == 0 ) {
								slotType = "Server Serial:";
							}
						} else if (slot instanceof VirtualDisk ) {
							if ( ((VirtualDisk)slot).isClient() ) {
								slotType = "Server SCSI:";
							} else {
								slotType = "Client SCSI:";
							}
						} else if ( slot instanceof VirtualFibre ) {
							if ( ((VirtualFibre)slot).isClient() ) {
								slotType = "Server Fibre:";
							} else {
								slotType = "Client Fibre:";
							}
						} else if ( slot instanceof VirtualEthernet ) {
							slotType = "LAN ID:";
						}
						buf.append(Utilities.leftJustifyString(slotType, 15));
						buf.append(Utilities.leftJustifyString(slot.getGUIValue(m_config), 35));
						buf.append(Utilities.LINEFEED);
					}
				}
				
				buf.append(Utilities.LINEFEED);
			}
		}
		
		return(buf.toString());
	}
		
	/**
	 * Printed only when tower 0's name is squadrons or later; each partition shows its load source
	 * as tower description and slot name, or NONE when it has no load source.
	 */
	public String reportPartitionLoadSource()
	{
		StringBuffer buf = new StringBuffer();

		if(properties.isSquadronsOrLaterSystem(m_config.getTower(0).getName()))
		{
			String separator = Utilities.getDynamicReportSeparator(88);
			buf.append(getParitionSectionHeader());
			buf.append("               OS           Load Source    ");
			buf.append(Utilities.LINEFEED);
			buf.append("Partition    Version        Tower\\Slot    ");
			buf.append(Utilities.LINEFEED);			
			buf.append(separator);

			int numPartitions = m_config.getNumPartitions();
			float totInteractivePercent = 0;
			int totInteractiveCPW = 0;
			int totBatchCPW = 0;
			for(int i =0; i < numPartitions; i++)
			{
				Partition p = m_config.getPartition(i);

				buf.append(Utilities.leftJustifyString(p.getDescription(),
					PARTITION_COLUMN_SIZE));
				buf.append("  ");
				buf.append(Utilities.leftJustifyString(p.getVersion(),
				  	10));

				if(p.getLoadSource()!=null)
				{
					if(p.getLoadSource().getPart()!=null)
					{
						String loadSource = p.getLoadSource().getPart().getContainingTower().getDescription() + 
							"\\" + p.getLoadSource().getPart().getContainingSlot().getName();
						buf.append(Utilities.centerString(loadSource, 22));
					}
				}
				else
					buf.append(Utilities.centerString("NONE", 22));
				
				buf.append(Utilities.LINEFEED);
				totInteractivePercent += p.getInteractiveCPWPercent();
				totInteractiveCPW += p.getInteractiveCPW();
				totBatchCPW += p.getBatchCPW();
			
			}
			buf.append(separator);
			buf.append(Utilities.leftJustifyString("Totals", PARTITION_COLUMN_SIZE));
			buf.append("  ------    ");
			buf.append(Utilities.centerString("------", 22));
			buf.append(Utilities.LINEFEED);
			buf.append(Utilities.LINEFEED);
		}	
		
	return buf.toString();
	}

	/**
	 * Printed only when tower 0's name is squadrons or later. The primary console shows the first
	 * available of IOA location, specify text, HEA logical port details or VLAN ID, and nothing
	 * when the console has none of these; the alternate console shows only an IOA location, else
	 * NONE.
	 */
	public String reportPartitionCPWSectionForSquadrons()
	{
		StringBuffer buf = new StringBuffer();

		if(properties.isSquadronsOrLaterSystem(m_config.getTower(0).getName()))
		{
			String separator = Utilities.getDynamicReportSeparator(88);
			DecimalFormat df = new DecimalFormat("##0");
			buf.append(getParitionSectionHeader());
			buf.append("               OS        Interactive Batch     Pri Console       Alt Console    ");
			buf.append(Utilities.LINEFEED);
			buf.append("Partition    Version     %    CPW    CPW        Tower\\Slot        Tower\\Slot     ");
			buf.append(Utilities.LINEFEED);			
			buf.append(separator);

			int numPartitions = m_config.getNumPartitions();
			float totInteractivePercent = 0;
			int totInteractiveCPW = 0;
			int totBatchCPW = 0;
			for(int i =0; i < numPartitions; i++)
			{
				Partition p = m_config.getPartition(i);
				buf.append(Utilities.leftJustifyString(p.getDescription(),
					PARTITION_COLUMN_SIZE));
				buf.append("  ");
				buf.append(Utilities.leftJustifyString(p.getVersion(),
				  	10));

				buf.append(Utilities.rightJustifyString(df.format(p.getInteractiveCPWPercent()), 3));
				buf.append(Utilities.rightJustifyString(df.format(p.getInteractiveCPW()), 5));
				buf.append(Utilities.rightJustifyString(df.format(p.getBatchCPW()), 10));
				if (p.getPrimaryConsole() != null )
				{
					if ( p.getPrimaryConsole().getIOA() != null )
					{
					String cons = p.getPrimaryConsole().getIOA().getContainingTower().getDescription() + 
						"\\" + p.getPrimaryConsole().getIOA().getContainingSlot().getName();
					buf.append(Utilities.centerString(cons, 22));
					} else if ( p.getPrimaryConsole().getSpecify() != null ) {
						buf.append(Utilities.centerString(p.getPrimaryConsole().getSpecify(), 22));
					} else if ( p.getPrimaryConsole().getHEALP() != null ) {
						buf.append(Utilities.centerString(p.getPrimaryConsole().getHEALP().getHEAPart().getContainingTower().getDescription()
						    + " | " + p.getPrimaryConsole().getHEALP().getHEAPart().getContainingSlot().getName()
						    + "-" + p.getPrimaryConsole().getHEALP().getContainingPhysicalPort().getName()
						    + "-" + p.getPrimaryConsole().getHEALP().getHEAPart().getName()
						    + " (" + p.getPrimaryConsole().getHEALP().getHEAPart().getDescription() + ")"
						 , 22));
					} else if (p.getPrimaryConsole().getVLAN() != null ) {
						buf.append(Utilities.centerString("VLAN: " + p.getPrimaryConsole().getVLAN().getVirtual_LANID()
						 , 22));
					}
				}
				else
					buf.append(Utilities.centerString("NONE", 22));

				if (p.getAlternateConsole() != null && 
					p.getAlternateConsole().getIOA() != null)
				{
					String cons = p.getAlternateConsole().getIOA().getContainingTower().getDescription() + 
						"\\" + p.getAlternateConsole().getIOA().getContainingSlot().getName();
					buf.append(Utilities.centerString(cons, 22));
				}
				else
					buf.append(Utilities.centerString("NONE", 22));
				
				buf.append(Utilities.LINEFEED);
				totInteractivePercent += p.getInteractiveCPWPercent();
				totInteractiveCPW += p.getInteractiveCPW();
				totBatchCPW += p.getBatchCPW();
			
			}
			buf.append(separator);
			buf.append(Utilities.leftJustifyString("Totals", PARTITION_COLUMN_SIZE));
			buf.append("  ------    ");   
			// Totals are rounded to whole numbers by the "##0" format, so an interactive percent
			// total of 12.6 prints as 13.
			buf.append(Utilities.rightJustifyString(df.format(totInteractivePercent), 3));
			buf.append(Utilities.rightJustifyString(df.format(totInteractiveCPW), 5));
			buf.append(Utilities.rightJustifyString(df.format(totBatchCPW), 10));
			buf.append(Utilities.centerString("------", 22));
			buf.append(Utilities.centerString("------", 22));
			buf.append(Utilities.LINEFEED);
			buf.append(Utilities.LINEFEED);
		}

		return buf.toString();
	}
}
