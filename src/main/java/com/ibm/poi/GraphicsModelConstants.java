/*
 * Fixed numbers for the size and placement of the partition table, plus the names of the color
 * settings for partition kinds and borders.
 */
package com.ibm.poi;

/**
 * Constants for partition graphics builder.
 *
 */
public interface GraphicsModelConstants {

	//表格的cell数量，在此即列数，本例为10
	public static final int countOfCellsForModel = 10;
	public static final int countOfNameDescriptionRows = 2;
	public static final int countOfDescriptionRows = 7;
	//提供的表格rows
	public static final int countOfRowsForPartition = 12;
	//幻灯片中的表格开始行 15
	public static final int firstRowForPartition = 15;
		

	public static final int cellNumberCharactersWide = 8;
	public static final int cellStringCharactersWide = 24;
	/**
	 * Holds the same value, 15, as firstRowForPartition.
	 */
	public static final int firstRowForPatition = 15;
	
	/**
	 * These are setting names, one for each partition kind and one for each separator or border.
	 */
	public static final String aix = "AIX partition color";
	public static final String linux = "Linux partition color";
	public static final String ibmI = "IBM i partition color";
	public static final String virtualIO = "VIOS partition color";
	public static final String basicSysInfo = "Basic system info color";
	public static final String topBorder = "Separator color";
	public static final String rightBorder = "Right border color";

}
