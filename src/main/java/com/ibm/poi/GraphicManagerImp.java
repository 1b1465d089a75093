/*
 * Builds one in-memory .xls from an array of LPARConfig. generateXls runs a new GraphicDrawer per
 * config and passes the same workbook through, so each config adds a sheet, then writes the
 * workbook to bytes. setLPARConfig must be called before generateXls.
 */
package com.ibm.poi;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;

import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class GraphicManagerImp {
	private static GraphicManagerImp _instance = null;
	private LPARConfig[] iLPARConfig=null;
	/**
	 * One ColorMaper is shared by every drawer, and callers can adjust it through getColorManager
	 * before generating.
	 */
	private ColorMaper cmng=new ColorMaper();
	public static synchronized GraphicManagerImp getInstance() {
		if (_instance == null) {
			_instance = new GraphicManagerImp();
		}

		return _instance;
	}
	public ColorMaper getColorManager(){
		return cmng;
	}
	private GraphicManagerImp() {
	}
	
	public void setLPARConfig(LPARConfig[] iiLPARConfig){
		iLPARConfig=	iiLPARConfig;
	}
	
	public ByteArrayOutputStream generateXls() throws Exception{
		// These are set before drawing so the AWT classes used by EscherGraphics run without a
		// display.
		System.setProperty("DISPLAY", "localhost:0");
		// run AWT in headless mode
		System.setProperty("java.awt.headless","true"); 
		ByteArrayOutputStream baos=null;
		HSSFWorkbook wb=null;
		try{			
			for(int kk=0;kk<iLPARConfig.length;kk++){
				GraphicDrawer fm=new GraphicDrawer(iLPARConfig[kk]);
				try {
					fm.setColorManager(cmng);
					// The first pass passes null, so drawModel creates the workbook. A config that
					// throws is printed and skipped, and wb keeps its last value.
					wb=fm.drawModel(wb);					
					
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			 baos = new ByteArrayOutputStream();
			
			// If every config failed, an empty stream is returned. Null is returned only when an
			// exception escapes, such as an unset config array.
			if(wb!=null){
				wb.write(baos);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		return baos;
	}
}
