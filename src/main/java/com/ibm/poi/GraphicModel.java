/*
 * Builds a sparse table of cells, each a row, a column and a value, from either one partition or a
 * whole LPAR configuration, and lets callers read any cell back by position. The constructor
 * chosen decides which init method fills the table, and every row is an offset from
 * iFirstRowToDisplay. Labels go in columns 3, 5 and 7, with each value in the column to its right.
 * PartitionStrategy pairs a rectangle count with a color, and only the partition constructor
 * creates the list that holds such strategies.
 */
package com.ibm.poi;

import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Console;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Modeling class.
 * Provides strategies for displaying PowerPoint pictures.
 * The class models the data to display and the display strategies.
 * @see GraphicsModelConstants
 */
public class GraphicModel implements GraphicsModelConstants {

	/**
	 * Only the partition constructor sets this, and only the configuration constructor sets
	 * iLPARConfig, so one of the two always stays null.
	 */
	Partition  iPartition = null;
	List<GraphicModel.PartitionStrategy>  iPartitionStrategy = null;
	List<GraphicModel.PartitionStrategy>  list = null;
	/**
	 * Cells are found again by position equality (see CellData.equals), so if two cells shared a
	 * position, getDataForCell would return the one added first.
	 */
	List<CellData> iCellModel = null;
	/**
	 * Every cell row is this base plus a small offset, so it must not be null: the additions unbox
	 * it.
	 */
	Integer iFirstRowToDisplay = null;
	LPARConfig iLPARConfig = null;
	

	/**
	 * Both lists are created before the init calls, because initPartitionModel adds straight into
	 * iCellModel.
	 */
	public GraphicModel(Partition iPartition, Integer iFirstRowToDisplay) {
		this.iPartition = iPartition;
		this.iFirstRowToDisplay = iFirstRowToDisplay;
		iCellModel = new ArrayList<CellData>();
		iPartitionStrategy = new ArrayList<GraphicModel.PartitionStrategy>();
		initPartitionModel();
		initPartitionStrategy();
	}
	
	/**
	 * iPartitionStrategy is left null here, so getPartitionStrategy returns null for a
	 * configuration model.
	 */
	public GraphicModel(LPARConfig iLPARConfig, Integer iFirstRowToDisplay) {
		this.iLPARConfig = iLPARConfig;
		this.iFirstRowToDisplay = iFirstRowToDisplay;
		iCellModel = new ArrayList<CellData>();
		initConfigModel();
	}
	
	
	/**
	 * Writes a system summary into three label/value column pairs: system identity and CPW in
	 * columns 3–4, memory and licences in 5–6, and summed virtual device counts in 7–8.
	 */
	public void initConfigModel(){
		
		// Needs at least one tower; tower 0 also supplies the rack ID used for the Rack Units
		// cell.
		Tower firstTower = iLPARConfig.getTower(0);
		String towerName = iLPARConfig.getSystemTowerName();
		iCellModel.add(new CellData(iFirstRowToDisplay+1, 3, "System"));
		iCellModel.add(new CellData(iFirstRowToDisplay+1, 4, iLPARConfig.getSystemName()));
		iCellModel.add(new CellData(iFirstRowToDisplay+2, 3, "Type"));
		iCellModel.add(new CellData(iFirstRowToDisplay+2, 4, towerName));
		iCellModel.add(new CellData(iFirstRowToDisplay+3, 3, "Partitions"));
		iCellModel.add(new CellData(iFirstRowToDisplay+3, 4, new Integer(iLPARConfig.getNumPartitions())));
		iCellModel.add(new CellData(iFirstRowToDisplay+4, 3, "Expansion Units"));
		iCellModel.add(new CellData(iFirstRowToDisplay+4, 4, new Integer(iLPARConfig.getNumTowers())));
		iCellModel.add(new CellData(iFirstRowToDisplay+5, 3, "Processor Nodes"));

		iCellModel.add(new CellData(iFirstRowToDisplay+5, 4, new Integer(firstTower.getNumProcessorNodes(towerName))));
		
		Partition partition = null;
		// Casting 0.0 starts every accumulator below at 0.
		double mem = 0;
		int desiredMemory = (int)mem;
		int maxMemory = (int)mem;
		int currentMemory = (int)mem;
		int virtualSlots = (int)mem;
		int virtualEthernet = (int)mem;
		int virtualSerial = (int)mem;
		int virtualClientSCSI = (int)mem;
		int virtualServerSCSI = (int)mem;
		
		int bathCPWSum = 0;
	
		int numberOfPartitions = iLPARConfig.getNumPartitions();
		// Each total is the sum over all partitions, for example desired memory of 2048 and 4096
		// MB gives 6144; with no partitions every total stays 0.
		for(int i = 0; i < numberOfPartitions; i++) {
			partition = iLPARConfig.getPartition(i);
			desiredMemory += partition.getDesiredMemory();
			maxMemory += partition.getMaxMemory();
			virtualSlots += partition.getVirtualSlotDevices();
			virtualEthernet += partition.getVirtualEthernetDevices();
			currentMemory += partition.getMemory();
			virtualSerial += partition.getVirtualSerialDevices();
			virtualClientSCSI += partition.getVirtualClientSCSIDevices();
			virtualServerSCSI += partition.getVirtualServerSCSIDevices();
			// This is added up, so after the loop it holds the sum over all partitions,
			// or 0 when there are no partitions.
			bathCPWSum +=  partition.getBatchCPW();
			
		}
		
		// The processor feature code comes from the system tower itself, or from the first tower
		// of a tower group, and stays empty for any other TowerBase kind.
		TowerBase tower = iLPARConfig.getSystemTower();
		String processFeature = "";
		if(tower instanceof Tower)
			processFeature = ((Tower)tower).getProcessorFeatureCode();
		else if (tower instanceof TowerGroup){
			processFeature = ((TowerGroup)tower).getTower(0).getProcessorFeatureCode();
		}
		// Interactive CPW is one system-wide lookup by feature code, not a per-partition sum like
		// Batch CPW.
		int interactiveCPW = LPARConfigProperties.getProperties().getInteractiveCPW(processFeature);
		
		iCellModel.add(new CellData(iFirstRowToDisplay+6, 3, "Interactive CPW"));
		iCellModel.add(new CellData(iFirstRowToDisplay+6, 4, new Integer(interactiveCPW)));
		iCellModel.add(new CellData(iFirstRowToDisplay+7, 3, "Batch CPW"));
		iCellModel.add(new CellData(iFirstRowToDisplay+7, 4, new Integer(bathCPWSum)));
		
		iCellModel.add(new CellData(iFirstRowToDisplay+1, 5, "Desired Memory [MB]"));
		iCellModel.add(new CellData(iFirstRowToDisplay+1, 6, new Integer(desiredMemory)));
		iCellModel.add(new CellData(iFirstRowToDisplay+2, 5, "Maximum Memory [MB]"));
		iCellModel.add(new CellData(iFirstRowToDisplay+2, 6, new Integer(maxMemory)));
		
		long  totalpHypMemoryRequired = TotalSystemValidationHelper.getTotalpHypMemoryRequired(iLPARConfig);
		iCellModel.add(new CellData(iFirstRowToDisplay+3, 5, "Hypervisor Memory [MB]"));
		// The long hypervisor total is narrowed to int by intValue before it is stored.
		iCellModel.add(new CellData(iFirstRowToDisplay+3, 6, new Integer(new Long(totalpHypMemoryRequired).intValue())));
		
		iCellModel.add(new CellData(iFirstRowToDisplay+4, 5, "System Memory [MB]"));
		iCellModel.add(new CellData(iFirstRowToDisplay+4, 6, new Integer(currentMemory)));
		
	
		iCellModel.add(new CellData(iFirstRowToDisplay+5, 5, "Rack Units"));
		// Counts the systems in the system list that share tower 0's rack ID.
		iCellModel.add(new CellData(iFirstRowToDisplay+5, 6, new Integer(iLPARConfig.getSystemList().getNumSystemsForRackID(iLPARConfig.getTower(0).getRackID()))));
		iCellModel.add(new CellData(iFirstRowToDisplay+6, 5, "Counf of IBM Licenses"));
		iCellModel.add(new CellData(iFirstRowToDisplay+6, 6, new Integer(iLPARConfig.getOS400Licenses())));
		iCellModel.add(new CellData(iFirstRowToDisplay+7, 5, "Count of Aix Licenses"));
		iCellModel.add(new CellData(iFirstRowToDisplay+7, 6, new Integer(iLPARConfig.getAixLicenses())));
		
		iCellModel.add(new CellData(iFirstRowToDisplay+1, 7, "VirtualSerial"));
		iCellModel.add(new CellData(iFirstRowToDisplay+1, 8, new Integer(virtualSerial)));
		iCellModel.add(new CellData(iFirstRowToDisplay+2, 7, "VirtualClientSCSI"));
		iCellModel.add(new CellData(iFirstRowToDisplay+2, 8, new Integer(virtualClientSCSI)));
		iCellModel.add(new CellData(iFirstRowToDisplay+3, 7, "VirtualServerSCSI"));
		iCellModel.add(new CellData(iFirstRowToDisplay+3, 8, new Integer(virtualServerSCSI)));
		// These two rows continue the third label column below VirtualServerSCSI.
		iCellModel.add(new CellData(iFirstRowToDisplay+4, 7, "VirtualSlots"));
		iCellModel.add(new CellData(iFirstRowToDisplay+4, 8, new Integer(virtualSlots)));
		iCellModel.add(new CellData(iFirstRowToDisplay+5, 7, "VirtualEthernet"));
		iCellModel.add(new CellData(iFirstRowToDisplay+5, 8, new Integer(virtualEthernet)));
		
	}
	
	
	/**
	 * Initiation of Data Model.
	 * Fills label and value cells with the partition's data.
	 *
	 */
	public void initPartitionModel()
	{
		//Init partition name&description
		iCellModel.add(new CellData(iFirstRowToDisplay + 1, 3 , "Partition Name"));
		// Column 3 holds labels for rows 1–9 and column 4 holds their values; the cells for rows 7
		// and 9 depend on the partition kind.
		iCellModel.add(new CellData(iFirstRowToDisplay + 1, 4 , iPartition.getDescription()));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 2, 3 , "Operating System"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 2, 4 , iPartition.getVersion()));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 3, 3 , "System Memory [MB]"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 3, 4 , new Integer(iPartition.getMemory())));
			
		iCellModel.add(new CellData(iFirstRowToDisplay + 4, 3 , "Desired Memory [MB]"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 4, 4 , new Integer(iPartition.getDesiredMemory())));
						
		iCellModel.add(new CellData(iFirstRowToDisplay + 5, 3 , "Maximum Memory [MB]"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 5, 4 , new Integer(iPartition.getMaxMemory())));
								
		iCellModel.add(new CellData(iFirstRowToDisplay + 6, 3 , "Ethernet Channels"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 6, 4 , new Integer(iPartition.getNumEtherChannels())));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 7, 3 , "Primary Console"));
		// For iSeries partitions the first non-null of HEALP, IOA, Specify and VLAN names the
		// console, wrapped in double quotes, for example an IOA named X gives "X" with its quotes.
		Console console = iPartition.getPrimaryConsole();
		String consoleName= "";
		if (console!=null){
			if (iPartition.isiSeriesAny()){
				if (console.getHEALP()!=null){
					consoleName = "\"" + console.getHEALP().getName() + "\"";
				} else  if (console.getIOA()!=null){
					consoleName = "\"" + console.getIOA().getName() + "\"";
				} else  if (console.getSpecify()!=null){
					consoleName = "\"" + console.getSpecify() + "\"";
				} else  if (console.getVLAN()!=null){
					consoleName = "\"" + console.getVLAN().getName() + "\"";
				}
			}
		}
		// The name stays empty when there is no console, when no source is set, or when the
		// partition is not iSeries.
		iCellModel.add(new CellData(iFirstRowToDisplay + 7, 4 , new String(consoleName)));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 8, 3 , "Batch CPW"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 8, 4 , new Integer(iPartition.getBatchCPW())));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 9, 3 , "Interactive CPW"));
		// Only iSeries partitions get an interactive CPW value, looked up from the containing
		// configuration's system tower in the same way as initConfigModel; other partitions get an
		// empty string so that the cell still exists.
		if (iPartition.isiSeriesAny()){
			TowerBase tower = iPartition.getContainingConfig().getSystemTower();
			String processFeature = "";
			if(tower instanceof Tower)
				processFeature = ((Tower)tower).getProcessorFeatureCode();
			else if (tower instanceof TowerGroup){
				processFeature = ((TowerGroup)tower).getTower(0).getProcessorFeatureCode();
			}
			int interactiveCPW = LPARConfigProperties.getProperties().getInteractiveCPW(processFeature);
			iCellModel.add(new CellData(iFirstRowToDisplay + 9, 4 , new Integer(interactiveCPW)));
		}else
			iCellModel.add(new CellData(iFirstRowToDisplay + 9, 4 , new String("")));
		
		//Init partition second column
		iCellModel.add(new CellData(iFirstRowToDisplay + 1, 5 , "Processor"));
		// Values in column 6 are boxed as Double, including the device counts, while
		// initConfigModel boxes its summed counts as Integer.
		iCellModel.add(new CellData(iFirstRowToDisplay + 1, 6 , new Double(iPartition.getProcessors())));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 2, 5 , "Desired Processor"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 2, 6 , new Double(iPartition.getDesiredProcessors())));
			
		iCellModel.add(new CellData(iFirstRowToDisplay + 3, 5 , "Maximum Processor"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 3, 6 , new Double(iPartition.getMaxProcessors())));
			
		iCellModel.add(new CellData(iFirstRowToDisplay + 4, 5 , "Minimum Virtual Processor"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 4, 6 , new Double(iPartition.getMinimumVirtualProcessors())));		
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 5, 5 , "Maximum Virtual Processor"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 5, 6 , new Double(iPartition.getMaximumVirtualProcessors())));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 6, 5 , "Virtual Slot Devices"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 6, 6 , new Double(iPartition.getVirtualSlotDevices())));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 7, 5 , "Virtual Ethernet Devices"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 7, 6 , new Double(iPartition.getVirtualEthernetDevices())));
		
		iCellModel.add(new CellData(iFirstRowToDisplay + 8, 5 , "Virtual Serial Devices"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 8, 6 , new Double(iPartition.getVirtualSerialDevices())));
		
		//RoW1==Disk/Size/Number
		iCellModel.add(new CellData(iFirstRowToDisplay + 1, 7 , "Disk"));
		iCellModel.add(new CellData(iFirstRowToDisplay + 1, 8 , "Number"));
		
		// A null disk array leaves only the Disk/Number header row.
		Disk[] disks = iPartition.getDiskDrives();
		// Maps each disk name to how many drives carry it, for example names 10, 10, 20 give
		// {10=2, 20=1}.
		Map<String, Integer> diskMap = new HashMap<String, Integer>();
		if (disks!=null){
			for(int j = 0; j < disks.length; j++) {
				// count the disks of each type
				if (diskMap.get(disks[j].getName()) == null)
					diskMap.put(disks[j].getName(), new Integer(1));
				else {
					// Integer is immutable, so the count is replaced with a new one instead of
					// being changed in place.
					Integer temp = diskMap.get(disks[j].getName());
					diskMap.put(disks[j].getName(), new Integer(temp.intValue() + 1));
				}
			}
		}
		//row2 row3....
		Set<String> keySet = diskMap.keySet();
		// Disk rows appear in HashMap iteration order, which is unspecified, so the row order of
		// disk types is not sorted.
		Iterator<String> itKey = keySet.iterator();
	
		int counter = 0;
		while (itKey.hasNext()){
			String key = itKey.next();
			Integer value = diskMap.get(key);
			// Each disk type is looked up once for its size in GB from the containing
			// configuration's properties.
			double mSize = iPartition.getContainingConfig().getProperties().getDiskSizeGB(key);
			// The key is parsed with new Integer, so a disk name must be a decimal number or a
			// NumberFormatException is thrown; a key of 10 with size 70.0 becomes "10 [70.0]GB" in
			// row base+2+counter.
			iCellModel.add(new CellData(iFirstRowToDisplay + 2 + counter, 7 , new Integer(key) + " [" +mSize+"]"+ "GB"));
			iCellModel.add(new CellData(iFirstRowToDisplay + 2 + counter, 8 , value));
			counter++;		
		}

	}
	
	/**
	 * Init strategies for displaying graphical model
	 */
	public void initPartitionStrategy()
	{
		
	}

	/**
	 * 
	 * @return list of partition strategies.
	 * @see PartitionStrategy
	 */
	public List<GraphicModel.PartitionStrategy> getPartitionStrategy() {
		return iPartitionStrategy;
	}
	/**
	 * 
	 * @param iRow  返回该行对应Object
	 * @param iCell 返回改列对应的Object
	 * @return 具体的Object
	 */
	public Object getDataForCell(Integer iRow, Integer iCell) {
		
		// The probe cell carries null data, which works because CellData equality compares only
		// row and column; the search is linear over all cells, and it returns null for a position
		// that was never filled.
		int index = iCellModel.indexOf(new CellData(iRow, iCell, null));
		if (index == -1){
			return null;
		} else{
			return iCellModel.get(index).getData();
		}
	}
	/**
	 * Auxiliary object for model data.
	 *
	 */
	
	private class CellData {
		
		/**
		 * Row and column together identify a cell; iData is the value shown and has no part in
		 * equality.
		 */
		private Integer iRow = null;
		private Integer iCell = null;
		private Object  iData = null;
		
		
		public CellData(Integer iRow, Integer iCell, Object iData) {
			
			this.iRow = iRow;
			this.iCell = iCell;
			this.iData = iData;
		}
		
		/**
		 * Ignores iData, so two cells match whenever their row and column match, whatever they
		 * hold.
		 */
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof CellData))
				return false;
			CellData cellData = (CellData )obj;
			
			return   safeCompare(this.iRow, cellData.iRow) && safeCompare(this.iCell, cellData.iCell);
		}
		
		 public int hashCode() {
	        // Hashes the same two fields that equals compares, which keeps hashCode consistent
	        // with equals.
	        int result = 17;
	        result = 37 * result + safeHashCode(this.iRow);
	        result = 37 * result + safeHashCode(this.iCell);
	        return result;
		 }
		 
		private boolean safeCompare(Object a, Object b) {
			// Treats two nulls as equal and one null as unequal, so an unset row or column does
			// not throw.
			if (a == b)
				return true;
			else 
				if ((a == null) || (b == null))
					return false;
			return a.equals(b);
		}
		
		 private int safeHashCode(Object o) {
				// A null field hashes to the fixed value 117.
				return (o == null) ? 117 : o.hashCode();
		}
		 
		 public Object getData(){
			 return iData;
		 }
		 
		 public String toString(){
			 // Calls toString on iRow and iCell, so it needs both to be non-null.
			 return iRow.toString()+ " row " + iCell.toString() + " cell "+ iData; 
		 }
	}
	
	/**
	 * Strategy description class.
	 *
	 */
	public class PartitionStrategy
	{
		/**
		 * The number of rectangles to draw and the color to draw them in; the count can be changed
		 * later, but the color is fixed at construction.
		 */
		private int countOfRectangleToDisplay = 0;
		private Color strategyColor = null;
	
		
		/**
		 * As a non-static inner class it can only be created through an existing GraphicModel
		 * instance.
		 */
		public PartitionStrategy(int countOfRectToDisplay, Color color)
		{
			countOfRectangleToDisplay = countOfRectToDisplay;
			strategyColor = color;
		}
		/**
		 * Operates as getter for countOfRectangle
		 * @return count of rectangle to display
		 */
		public int getCountOfRectangleToDisplay() {
		
			return countOfRectangleToDisplay;
		}
		
		/**
		 * 
		 * @param countOfRectangleToDisplay set count of rectangle apears
		 */
		
		public void setCountOfRectangleToDisplay( int countOfRectangleToDisplay) {
			this.countOfRectangleToDisplay = countOfRectangleToDisplay;
		}
		/**
		 * Operates as getter for strategyColor
		 * @return color
		 */
		public Color getStrategyColor() {
			return strategyColor;
		}
	
	
	}

}
