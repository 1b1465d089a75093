/*
 * Turns one LPARConfig into a new sheet of an HSSF workbook, drawn as stacked pseudo-3D blocks: a
 * summary block for the whole system, then one block per partition, coloured by partition type.
 * drawModel calls initModel, then drawBackground, then draw3DRectangle once per block. initModel
 * sets the shared fields wb, sheet, styles and patriarch, and creates the title row.
 * drawBackground creates the styled grid of rows and cells that the other methods later look up.
 * draw3DRectangle colours that grid, writes GraphicModel values into it and draws shapes on its
 * edges, so it fails if the grid rows are missing.
 */
package com.ibm.poi;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.EscherGraphics;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFShapeGroup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;

public class GraphicDrawer implements GraphicsModelConstants {
	/**
	 * initModel builds the cell styles from this, and drawModel picks block colours from it, so a
	 * replacement must be set before drawModel.
	 */
	private ColorMaper colorManager=new ColorMaper();
	private HSSFWorkbook wb=null;
	private HSSFSheet sheet=null;
	private Map<String,CellStyle> styles=null;
	private HSSFPatriarch patriarch=null;
	private LPARConfig config=null;

	/**
	 * Bundles the placement and colours of one block: rowNumber is the header row, and countOfRows
	 * body rows follow it. leftHighColor colours the top face, rightHighColor the side face and
	 * rectangleColor the body cells.
	 */
	private class Rectangle3dModel {
		private HSSFSheet sheet = null;
		private HSSFPatriarch patriarch = null;
		private HSSFWorkbook wb = null;
		private short cellNumber = 0;
		private int rowNumber = 0;
		private int countOfRows = 0;
		private Color leftHighColor = null;
		private Color rightHighColor = null;
		private Color rectangleColor = null;

		public Rectangle3dModel(HSSFPatriarch patriarch, HSSFWorkbook wb,
				HSSFSheet sheet, short cellNumber, int rowNumber,
				int countOfRows, Color leftHighColor,
				Color rightHighColor, Color rectangleColor) {
			this.patriarch=patriarch;
			this.wb=wb;
			this.sheet = sheet;
			this.cellNumber = cellNumber;
			this.rowNumber = rowNumber;
			this.countOfRows = countOfRows;
			this.leftHighColor = leftHighColor;
			this.rightHighColor = rightHighColor;
			this.rectangleColor = rectangleColor;
		}

		public short getCellNumber() {
			return cellNumber;
		}

		public int getCountOfRows() {
			return countOfRows;
		}

		public Color getLeftHighColor() {
			return leftHighColor;
		}

		public HSSFPatriarch getPatriarch() {
			return patriarch;
		}

		public Color getRectangleColor() {
			return rectangleColor;
		}

		public Color getRightHighColor() {
			return rightHighColor;
		}

		public int getRowNumber() {
			return rowNumber;
		}

		public HSSFSheet getSheet() {
			return sheet;
		}

		public HSSFWorkbook getWb() {
			return wb;
		}
	}

	/**
	 * Only stores the config; nothing is drawn until drawModel.
	 */
	public GraphicDrawer(LPARConfig iconfig) {
		config=iconfig;
	}

	/**
	 * Returns the wb field rather than the argument, so a null argument yields the workbook that
	 * initModel creates. Each call adds one sheet named after the system.
	 */
	public HSSFWorkbook drawModel(HSSFWorkbook iwb) throws Exception{
		initModel(config.getSystemName(), iwb);
		// drawBackground returns 11 + 12 × partitions, and that count becomes the summary block's
		// body height, so it spans the whole grid; with 3 partitions it is 47 rows.
		int numOfRect = drawBackground(config.getNumPartitions());
		// The summary GraphicModel is keyed from row 6, the first body row under header row 5.
		draw3DRectangle(new Rectangle3dModel(patriarch, iwb, sheet, (short) 2, 5, numOfRect,colorManager.getColorForPart("Separator color"), 
				colorManager.getColorForPart("Right border color"),colorManager.getColorForPart("Basic system info color")), new GraphicModel(config,new Integer(6)),Color.BLUE);
		// firstRowForPartition and countOfRowsForPartition come from GraphicsModelConstants; each
		// partition block has 11 body rows.
		int rowNumCount = firstRowForPartition;
		for (int i = 0; i < config.getNumPartitions(); i++) {
			Partition prt=config.getPartition(i);
			// The tests run in order: a virtual-server or client version string first, then
			// isLinux, then the IBM i release flags, and anything else gets the AIX colour. Only
			// the body colour differs between the branches.
			if(prt.getVersion().equals("I/O_Virtual_Server") || prt.getVersion().equals("Linux_Virtual_Client") || prt.getVersion().equals("AIX_Virtual_Client")){
				GraphicModel mdl=new GraphicModel(prt, new Integer(rowNumCount));
				draw3DRectangle(new Rectangle3dModel(patriarch, iwb, sheet, (short) 2, rowNumCount, 11,colorManager.getColorForPart("Separator color"), 
						colorManager.getColorForPart("Right border color"),colorManager.getColorForPart("VIOS partition color")), mdl,Color.YELLOW);
			}else{
				if(prt.isLinux()){
					GraphicModel mdl=new GraphicModel(prt, new Integer(rowNumCount));
					draw3DRectangle(new Rectangle3dModel(patriarch, iwb, sheet, (short) 2, rowNumCount, 11,colorManager.getColorForPart("Separator color"), 
							colorManager.getColorForPart("Right border color"),colorManager.getColorForPart("Linux partition color")), mdl,Color.YELLOW);
				}else{
					if(prt.isV5R4OrLater() || prt.isV5R3OrEarlier()){
						GraphicModel mdl=new GraphicModel(prt, new Integer(rowNumCount));
						draw3DRectangle(new Rectangle3dModel(patriarch, iwb, sheet, (short) 2, rowNumCount, 11,colorManager.getColorForPart("Separator color"), 
								colorManager.getColorForPart("Right border color"),colorManager.getColorForPart("IBM i partition color")), mdl,Color.YELLOW);
					}else{
						GraphicModel mdl=new GraphicModel(prt, new Integer(rowNumCount));
						draw3DRectangle(new Rectangle3dModel(patriarch, iwb, sheet, (short) 2, rowNumCount, 11,colorManager.getColorForPart("Separator color"), 
								colorManager.getColorForPart("Right border color"),colorManager.getColorForPart("AIX partition color")), mdl,Color.YELLOW);
					}
				}
			}
			// Moves the next block below this one so the blocks stack down the sheet.
			rowNumCount += countOfRowsForPartition;
		}
		return wb;
	}

	private void draw3DRectangle(Rectangle3dModel md,
			GraphicModel model, Color bColor) {
		// An anchor with dx2 1023 and dy2 255 covers one whole cell. The group's 320 × 276 local
		// space is scaled by anchor height in points / 276, so shapes fill the cell height.
		HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 1023, 255,
				md.getCellNumber(), md.getRowNumber(), md.getCellNumber(), md.getRowNumber());
		HSSFShapeGroup shapeGroup = md.getPatriarch().createGroup(anchor);
		shapeGroup.setCoordinates(0, 0, 320, 276);
		float scale = anchor
				.getAnchorHeightInPoints(md.getSheet())
				/ Math.abs(shapeGroup.getY2() - shapeGroup.getY1());
		EscherGraphics graphics = new EscherGraphics(shapeGroup, md.getWb(),

		Color.black, scale);
		
		/**
		 * Draw left angle
		 */
		graphics.setColor(md.getLeftHighColor());
		// This triangle fills the lower-right half of the start cell and forms the slanted left
		// end of the top face.
		graphics.fillPolygon(new int[] { 0, 320, 320 },
				new int[] { 276, 0, 276 }, 3);
		graphics.drawPolygon(new int[] { 0, 320, 320 },
				new int[] { 276, 0, 276 }, 3);
		/**
		 * Draw right angle
		 */
		short tmpPos = (short) (md.getCellNumber() + 1);
		// When the loop finishes, tmpPos is 9, the column used for every right-end shape. Rows and
		// cells must already exist from drawBackground, or getRow or getCell returns null here.
		for (; tmpPos < 9; tmpPos++) {

			CellStyle ss = getStyles().get(

			md.getLeftHighColor().toString());
			Row rowTmp = sheet.getRow(md.getRowNumber());
			Cell cell = rowTmp.getCell(tmpPos);
			cell.setCellStyle(ss);
		}

		// In the header's right cell, an upper-left triangle in the top colour and an inset
		// lower-right triangle in the side colour form the corner where the two faces meet.
		HSSFClientAnchor anchor2 = new HSSFClientAnchor(0, 0, 1023, 255,
				tmpPos, md.getRowNumber(), tmpPos, md.getRowNumber());
		HSSFShapeGroup shapeG2 = md.getPatriarch().createGroup(anchor2);
		shapeG2.setCoordinates(0, 0, 320, 276);

		float scale2 = anchor2
				.getAnchorHeightInPoints(md.getSheet())
				/ Math.abs(shapeG2.getY2() - shapeG2.getY1());
		EscherGraphics graphics2 = new EscherGraphics(shapeG2, md.getWb(),
				Color.gray, scale2);
		
		graphics2.setColor(md.getLeftHighColor());
		graphics2.fillPolygon(new int[] { 0, 320, 0 },new int[] { 0, 0, 276 }, 3);
		graphics2.drawPolygon(new int[] { 0, 320, 0 },
				new int[] { 0, 0, 276 }, 3);
			
		graphics2.setColor(md.getRightHighColor());
		graphics2.fillPolygon(new int[] { 10, 320, 320 },
				new int[] { 276, 10, 276 }, 3);
		graphics2.drawPolygon(new int[] { 10, 320, 320 },
				new int[] { 276, 10, 276 }, 3);
		// i2 walks the sheet rows from the row below the header, while i counts down, so i == 1
		// marks the last body row.
		int i2 = md.getRowNumber() + 1;
		for (int i = md.getCountOfRows(); i > 0; i--) {
			short j = md.getCellNumber();
			for (; j < 9; j++) {
                Map<String,CellStyle> stt = getStyles();
				
				
				Row tmpRow = sheet.getRow(i2);
				if(tmpRow.getCell(j)!=null){
						CellStyle ss = stt.get(md.getRectangleColor().toString());
						tmpRow.getCell(j).setCellStyle(ss);
						if(model!=null){
							// Values are looked up by absolute sheet row and column. A Double gets
							// a "0.00" format and an Integer a "0" format, and each one adds a new
							// style to the workbook. Any other object is written as text in the
							// plain body style.
							Object fint=model.getDataForCell(new Integer(i2), new Integer((int)j));
							if(fint!=null){
								if(fint instanceof Double){									
									CellStyle ss2 = stt.get(md.getRectangleColor().toString());
									CellStyle style = wb.createCellStyle();
									style.cloneStyleFrom(ss2);
									DataFormat format = wb.createDataFormat();
									style.setDataFormat(format.getFormat("0.00"));
									tmpRow.getCell(j).setCellStyle(style);
									tmpRow.getCell(j).setCellValue(((Double)model.getDataForCell(new Integer(i2), new Integer((int)j))).doubleValue());
								}else{
									if(fint instanceof Integer){									
										CellStyle ss3 = stt.get(md.getRectangleColor().toString());
										CellStyle style = wb.createCellStyle();
										style.cloneStyleFrom(ss3);
										tmpRow.getCell(j).setCellStyle(style);
										DataFormat format = wb.createDataFormat();
										style.setDataFormat(format.getFormat("0"));
										Integer ss4=(Integer)model.getDataForCell(new Integer(i2), new Integer((int)j));
										// The Integer is converted through its string, so 42 is
										// stored as 42.0 and shown as 42.
										tmpRow.getCell(j).setCellValue(new Double(ss4.toString()).doubleValue());
									}else{
										tmpRow.getCell(j).setCellStyle(ss);
										tmpRow.getCell(j).setCellValue(model.getDataForCell(new Integer(i2), new Integer((int)j)).toString());
									}
								}
							}
						}
				}
			}
			// j has reached 9 here, so the side-face piece for this row goes in the same column as
			// the header's right cell.
			HSSFClientAnchor anchor3 = new HSSFClientAnchor(0, 0, 1023, 255,
					j, i2, j, i2);
			HSSFShapeGroup shapeG3 = md.getPatriarch().createGroup(anchor3);
			shapeG3.setCoordinates(0, 0, 320, 276);
			float scale3 = anchor3
					.getAnchorHeightInPoints(md.getSheet())
					/ Math.abs(shapeG3.getY2() - shapeG3.getY1());
			EscherGraphics graphics3 = new EscherGraphics(shapeG3, md.getWb(),
					Color.blue, scale3);
			// The last row gets a triangle that tapers the bottom of the side face; every other
			// row is filled fully.
			if (i == 1) {
				graphics3.setColor(md.getRightHighColor());
				graphics3.fillPolygon(new int[] { 10, 320, 10 },
						new int[] { 10, 10, 276 }, 3);
				graphics3.drawPolygon(new int[] { 10, 320, 10 },
						new int[] { 10, 10, 276 }, 3);

			} else {
				graphics3.setColor(md.getRightHighColor());
				graphics3.fillPolygon(new int[] { 0, 320, 320, 0 },
						new int[] { 0, 0, 276, 276 }, 4);
				graphics3.drawPolygon(new int[] { 0, 320, 320, 0 },
						new int[] { 0, 0, 276, 276 }, 4);
			}
			i2++;
		}
		// Strategy boxes go on the last body row; the earlier i2++ overshoots it, which the
		// decrement below undoes. More than six strategies throws a RuntimeException that has no
		// message.
		List<GraphicModel.PartitionStrategy> lst = null;
		if(model!=null){
			lst=model.getPartitionStrategy();
		}
		if(lst!=null){
			i2--;
			tmpPos = (short) (md.getCellNumber() + 1);
			int sz=lst.size();
			if(sz>6){
				throw new RuntimeException();
			}
			int pos=0;
			// Each strategy starts in the cell after the previous strategy's last cell. Example: 7
			// boxes draw 5 in column 3 and 2 in column 4, so the next strategy starts at column 5.
			// A count of 0 skips the while loop, so the next strategy reuses the same cell.
			for (; tmpPos < 9 && sz > 0;sz--) {
				HSSFClientAnchor anchor4 = new HSSFClientAnchor(0, 0, 1023, 255,
						tmpPos, i2, tmpPos, i2);
				HSSFShapeGroup shapeG4 = md.getPatriarch().createGroup(anchor4);
				// These groups use a 320 × 320 space, and the boxes, 110 units tall, sit at the
				// top of the cell.
				shapeG4.setCoordinates(0, 0, 320, 320);
				float scale4 = anchor4
						.getAnchorHeightInPoints(md.getSheet())
						/ Math.abs(shapeG4.getY2() - shapeG4.getY1());
				EscherGraphics graphics4 = new EscherGraphics(shapeG4, md.getWb(),
						Color.white, scale4);
				GraphicModel.PartitionStrategy strgt=lst.get(pos);
				int tp=strgt.getCountOfRectangleToDisplay();
				
					// up to five small rectangles per cell, then continue in the next cell
					while(tp!=0) {								
						// The colour is set only when the first slot of a cell is drawn, which
						// covers every fresh graphics object.
						if(tp>0){
							graphics4.setColor(strgt.getStrategyColor());
							graphics4.fillPolygon(new int[] { 0, 50, 50, 0 },new int[] { 0, 0, 110, 110 }, 4);
							graphics4.drawPolygon(new int[] { 0,50, 50, 0 },new int[] { 0, 0, 110, 110 }, 4);
							tp--;
						}
						if(tp>0){
							graphics4.fillPolygon(new int[] { 80, 130, 130, 80 },new int[] { 0, 0, 110, 110 }, 4);
							graphics4.drawPolygon(new int[] { 80, 130, 130, 80 },new int[] { 0, 0, 110, 110 }, 4);							
							tp--;
						}
						if(tp>0){
							graphics4.fillPolygon(new int[] { 160, 210, 210, 160 },new int[] { 0, 0, 110, 110 }, 4);
							graphics4.drawPolygon(new int[] { 160, 210, 210, 160 },new int[] { 0, 0, 110, 110 }, 4);
							tp--;
						}
						if(tp>0){
							graphics4.fillPolygon(new int[] { 240, 290, 290, 240 },new int[] { 0, 0, 110, 110 }, 4);
							graphics4.drawPolygon(new int[] { 240, 290, 290, 240 },new int[] { 0, 0, 110, 110 }, 4);
							tp--;
						}
						if(tp>0){
							graphics4.fillPolygon(new int[] { 320, 360, 360, 320 },new int[] { 0, 0, 110, 110 }, 4);
							graphics4.drawPolygon(new int[] { 320, 360, 360, 320 },new int[] { 0, 0, 110, 110 }, 4);
							tp--;
						}
						// Running out of columns at 9 drops any boxes still left; a negative count
						// draws nothing and only uses up columns.
						tmpPos++;
						if (tmpPos >= 9) {
							break;
						}
						HSSFClientAnchor anchor5 = new HSSFClientAnchor(0, 0, 1023, 255,
								tmpPos, i2, tmpPos, i2);
						HSSFShapeGroup shapeG5 = md.getPatriarch().createGroup(anchor5);
						shapeG5.setCoordinates(0, 0, 320, 320);
						float scale5 = anchor5
								.getAnchorHeightInPoints(md.getSheet())
								/ Math.abs(shapeG5.getY2() - shapeG5.getY1());
						graphics4 = new EscherGraphics(shapeG5, md.getWb(),
								Color.white, scale5);
					}														
					pos++;
			}
		}
	}

	/**
	 * Each call adds a new sheet and rebuilds the style map from colorManager. Sheet names must
	 * differ, since HSSF rejects a duplicate sheet name.
	 */
	private void initModel(String name,HSSFWorkbook iwb) {
		System.err.println("wb="+iwb+"name="+name);
		if (iwb==null) {
			System.err.println("111");
			wb = new HSSFWorkbook();
		} else {
			System.err.println("112");
			wb=iwb;
		}
		System.err.println("this.wb="+wb);
		System.err.println("113");
		styles = colorManager.createStyles(wb);
		System.err.println("114");
		sheet = wb.createSheet(name);
		System.err.println("115");
		patriarch = sheet.createDrawingPatriarch();
		System.err.println("116");
		PrintSetup printSetup = sheet.getPrintSetup();
		System.err.println("117");
		printSetup.setLandscape(true);
		System.err.println("118");
		sheet.setFitToPage(true);
		System.err.println("119");
		sheet.setHorizontallyCenter(true);

		System.err.println("120");
		// Widths are in 1/256 of a character: columns 2 and 9 are 4 characters wide and hold the
		// edge shapes, and columns 3 to 8 get 6144 (24 characters) for data.
		sheet.setColumnWidth(2, 1024);
		System.err.println("121");
		sheet.setColumnWidth(9, 1024);
		System.err.println("122");
		for (int i = 3; i < 9; i++) {
			if (i == 9 || i == 11) {
				sheet.setColumnWidth(i, 0);
			} else {
				sheet.setColumnWidth(i, 6144);
			}
		}
		System.err.println("123");
		// Row 0 holds the system name as a 45 pt title, and drawBackground merges it from A to L.
		Row row = sheet.createRow((short) 0);
		System.err.println("124");
		row.setHeightInPoints((float) 45);
		System.err.println("125");
		Cell cell = row.createCell((short) 0);
		System.err.println("126");
		cell.setCellValue(name);
		System.err.println("127");
		cell.setCellStyle(styles.get("sysplan_title"));
		System.err.println("128");
	}

	/**
	 * The argument is the partition count. The method creates rows 5 through maxZone + 5, with
	 * columns 2 to 9 in the "cell" style; with 2 partitions that is rows 5 to 40.
	 */
	private int drawBackground(int i) {
		CellStyle descriptionStyle = wb.createCellStyle();
		descriptionStyle.setAlignment(CellStyle.ALIGN_CENTER);
		descriptionStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		descriptionStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT
				.getIndex());
		descriptionStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		// These merges cover the first five sheet rows, which are the title row and the rows above
		// the summary block's header.
		sheet.addMergedRegion(CellRangeAddress.valueOf("$A$1:$L$1"));

		CellStyle hrStyle = wb.createCellStyle();
		hrStyle.setAlignment(CellStyle.ALIGN_CENTER);
		hrStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		hrStyle.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
		hrStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		sheet.addMergedRegion(CellRangeAddress.valueOf("$A$2:$L$2"));
		sheet.addMergedRegion(CellRangeAddress.valueOf("$A$3:$L$3"));
		sheet.addMergedRegion(CellRangeAddress.valueOf("$A$4:$L$4"));
		sheet.addMergedRegion(CellRangeAddress.valueOf("$A$5:$L$5"));
		int numPartitions = i;
		int maxZone = 11 + (12 * numPartitions);

		for (int y = 5; y < maxZone + 6; y++) {
			Row row = sheet.createRow((short) y);
			for (int x = 2; x < 10; x++) {
				Cell ss = row.createCell((short) x);
				ss.setCellStyle(styles.get("cell"));
				// The addresses use y as a one-based Excel row, so each merge of A:B and J:L lands
				// on row index y − 1. The x == 2 check makes each row merge once.
				String addr = "$A$" + y;
				String addr2 = "$B$" + y;
				String addr3 = "$J$" + y;
				String addr4 = "$L$" + y;
				if (x == 2 && y > 5) {
					sheet.addMergedRegion(CellRangeAddress.valueOf(addr + ":"
							+ addr2));
					sheet.addMergedRegion(CellRangeAddress.valueOf(addr3 + ":"
							+ addr4));
				}
				ss = null;
			}

		}
		return maxZone;
	}

	/**
	 * The stream is closed even if the write throws; a failure to open the file propagates before
	 * the try.
	 */
	public void writeFile(String name, HSSFWorkbook wb) throws IOException {
		FileOutputStream ostream = null;

		ostream = new FileOutputStream(name);

		try {
			wb.write(ostream);
		} finally {
			ostream.close();
		}
	}

	/**
	 * @return the styles
	 */
	private Map<String,CellStyle> getStyles() {
		return styles;
	}

	/**
	 * @param colorManager the colorManager to set
	 */
	public void setColorManager(ColorMaper colorManager) {
		// Takes effect only if called before drawModel, because initModel and drawModel read
		// colorManager.
		this.colorManager = colorManager;
	}
}
