/*
 * Holds two lookup tables for colouring Excel sheets with Apache POI. The first maps RGB colours
 * to POI IndexedColors values with display names. The second maps named profile parts, such as
 * partition types, to RGB colours. The constructor fills both with defaults, and callers can read
 * or replace the part colours as "#RRGGBB" strings, which pass through colorToHTMLColor and
 * htmlColorToColor. createStyles joins the tables: it looks up each part's Color in the colour
 * table to pick an indexed fill colour, so every part colour must be one of that table's keys.
 */
package com.ibm.poi;

import java.awt.Color;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;

public class ColorMaper {

	/**
	 * Keys are opaque RGB colours; each value is a TreeMap holding exactly one IndexedColors entry
	 * and its display name.
	 */
	private Map<Color, TreeMap<IndexedColors, String>> colorsMap = null;
	
	/**
	 * Part name to colour, kept in insertion order so getHTMPartColor and createStyles walk parts
	 * in a stable order.
	 */
	private Map<String, Color> rowsMap = null;
	
	/**
	 * Holds the map returned by the latest createStyles call, and stays null until that method
	 * runs.
	 */
	private Map<String, CellStyle> styles = null;
	
	/**
	 * After construction both tables hold their defaults; the styles field is not filled here.
	 */
	public ColorMaper(){
		createColorsMap();
		createRowsMap();
	}

	/**
	 * This method have all color in format key (Color), value> (TreeMap < Key (IndexedColors), Value (String) )
	 * Color describes color in int (rgb) format, 
	 * this value is not appropriate to set some color in style for new Excel version
	 * then IndexedColors is enumeration more concrete for Excel characteristic
	 * 
	 * return void
	 */
	public void createColorsMap() {
		
		// LinkedHashMap keeps insertion order, which getHTMLColor passes on to its result. Lookups
		// use Color.equals, which compares the packed RGB and alpha value exactly.
		colorsMap = new LinkedHashMap<Color, TreeMap<IndexedColors, String>>();
		
		TreeMap<IndexedColors, String> map = new TreeMap<IndexedColors, String>();
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.ORCHID, "Orchid");
		// Each channel is written as 255 minus a value, so the stored colour is that value's
		// complement: 255-153, 255-255, 255-153 gives RGB (102, 0, 102). Each entry gets its own
		// one-entry TreeMap, which is why map is reassigned before every put.
		colorsMap.put(new Color(255-153,255-255,255-153),map);
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.VIOLET, "Violet");
		colorsMap.put(new Color(255-127,255-255,255-127),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.DARK_RED, "Dark red");
		colorsMap.put(new Color(255-127,255-255,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.BROWN, "Brown");
		colorsMap.put(new Color(255-102,255-204,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.PLUM, "Plum");
		colorsMap.put(new Color(255-102,255-204,255-153),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.RED, "Red");
		colorsMap.put(new Color(255-0,255-255,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.PINK, "Pink");
		colorsMap.put(new Color(255-0,255-255,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.CORAL, "Coral");
		colorsMap.put(new Color(255-0,255-127,255-127),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.ROSE, "Rose");
		colorsMap.put(new Color(255-0,255-102,255-51),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.YELLOW, "Yellow");
		colorsMap.put(new Color(255-0,255-0,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LIGHT_YELLOW, "Light yellow");
		colorsMap.put(new Color(255-0,255-0,255-102),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LEMON_CHIFFON, "Lemon chiffon");
		colorsMap.put(new Color(255-0,255-0,255-51),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.DARK_BLUE, "Dark blue");
		colorsMap.put(new Color(255-255,255-255,255-127),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.BLUE, "Blue");
		colorsMap.put(new Color(255-255,255-255,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LIGHT_BLUE, "Light blue");
		colorsMap.put(new Color(255-204,255-153,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.AQUA, "Aqua");
		colorsMap.put(new Color(255-204,255-51,255-51),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.CORNFLOWER_BLUE, "Cornflower blue");
		colorsMap.put(new Color(255-102,255-102,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.ROYAL_BLUE, "Royal blue");
		colorsMap.put(new Color(255-255,255-153,255-51),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.SKY_BLUE, "Sky blue");
		colorsMap.put(new Color(255-255,255-51,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.PALE_BLUE, "Pale blue");
		colorsMap.put(new Color(255-102,255-51,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LIME, "Lime");
		colorsMap.put(new Color(255-102,255-51,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LIGHT_GREEN, "Light green");
		colorsMap.put(new Color(255-51,255-0,255-51),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.GREEN, "Green");
		colorsMap.put(new Color(255-255,255-127,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.BRIGHT_GREEN, "Bright green");
		colorsMap.put(new Color(255-255,255-0,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LIGHT_CORNFLOWER_BLUE, "Light cornflower blue");
		colorsMap.put(new Color(255-51,255-51,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LIGHT_TURQUOISE, "Light turquoise");
		colorsMap.put(new Color(255-51,255-0,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.TURQUOISE, "Turquoise");
		colorsMap.put(new Color(255-255,255-0,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.SEA_GREEN, "Sea green");
		colorsMap.put(new Color(255-204,255-102,255-153),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.TEAL, "Teal");
		colorsMap.put(new Color(255-255,255-127,255-127),map);
		
		map = new TreeMap<IndexedColors, String>();
		// This colour works out to (153, 51, 102), the same as the Plum entry above, so this put
		// replaces that entry's value while the key keeps Plum's earlier position in iteration
		// order.
		map.put(IndexedColors.MAROON, "Maroon");
		colorsMap.put(new Color(255-102,255-204,255-153),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LAVENDER, "Lavander");
		colorsMap.put(new Color(255-51,255-102,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.TAN, "Tan");
		colorsMap.put(new Color(255-0,255-51,255-102),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.GOLD, "Gold");
		colorsMap.put(new Color(255-0,255-51,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.LIGHT_ORANGE, "Light orange");
		colorsMap.put(new Color(255-0,255-102,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.ORANGE, "Orange");
		colorsMap.put(new Color(255-0,255-153,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.BLUE_GREY, "Blue grey");
		colorsMap.put(new Color(255-153,255-153,255-102),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.DARK_YELLOW, "Dark yellow");
		colorsMap.put(new Color(255-127,255-127,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.DARK_TEAL, "Dark teal");
		colorsMap.put(new Color(255-255,255-204,255-153),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.DARK_GREEN, "Dark green");
		colorsMap.put(new Color(255-255,255-204,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.OLIVE_GREEN, "Olive green");
		colorsMap.put(new Color(255-204,255-204,255-255),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.INDIGO, "Indigo");
		colorsMap.put(new Color(255-204,255-204,255-102),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.WHITE, "White");
		colorsMap.put(new Color(255-0,255-0,255-0),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.GREY_25_PERCENT, "Grey 25 percent");
		colorsMap.put(new Color(255-63,255-63,255-63),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.GREY_40_PERCENT, "Grey 40 percent");
		colorsMap.put(new Color(255-105,255-105,255-105),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.GREY_50_PERCENT, "Grey 50 percent");
		// 255-127 on each channel gives (128, 128, 128), the colour of the default "Right border
		// color" part.
		colorsMap.put(new Color(255-127,255-127,255-127),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.GREY_80_PERCENT, "Grey 80 percent");
		colorsMap.put(new Color(255-204,255-204,255-204),map);
		
		map = new TreeMap<IndexedColors, String>();
		map.put(IndexedColors.BLACK, "Black");
		// 255-255 on each channel gives (0, 0, 0), the colour of the default "Separator color"
		// part.
		colorsMap.put(new Color(255-255,255-255,255-255),map);
	}
	
	/**
	 * This method have setup default row - part to color map 
	 * 
	 * return void
	 */
	public void createRowsMap(){
		// Each default colour equals a key of colorsMap, which createStyles depends on. For
		// example, Linux's (255, 128, 128) matches the Coral entry built as 255-0, 255-127,
		// 255-127.
		rowsMap = new LinkedHashMap<String, Color>();
		rowsMap.put("Basic system info color", new Color(204,255,255));
		rowsMap.put("AIX partition color", new Color(204,255,204));
		rowsMap.put("IBM i partition color", new Color(0,204,255));
		rowsMap.put("Linux partition color", new Color(255,128,128));
		rowsMap.put("VIOS partition color", new Color(255,255,153));
		rowsMap.put("Separator color", new Color(0,0,0));
		rowsMap.put("Right border color", new Color(128,128,128));	
	}
	
	/**
	 * Convert color from java obect representation to String html representation 
	 * @param color Java Color object 
	 * @return html String
	 */
	public String colorToHTMLColor(Color color){
		Formatter fmt = new Formatter();
		// %02x pads each channel to two lowercase hex digits before upper-casing, so (0, 204, 255)
		// gives "#00ccff" and then "#00CCFF". Alpha is not written.
		fmt.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
		return fmt.toString().toUpperCase();
	}
	
	/**
	 *  Convert html color representation to java Color object
	 * @param htmlColor String 
	 * @return Java Color object
	 */
	public Color htmlColorToColor(String htmlColor){
		// Expects "#RRGGBB": index 0 is skipped whatever it holds, and only indices 1 to 6 are
		// read, so trailing characters are ignored. A string shorter than 7 characters throws
		// StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
		// Example: "#FF8080" gives 255, 128, 128.
		int red = Integer.parseInt(htmlColor.substring(1, 3), 16);
		int green = Integer.parseInt(htmlColor.substring(3, 5), 16);
		int blue = Integer.parseInt(htmlColor.substring(5,7),16);
		return new Color(red, green, blue);
	}
	
	/**
	 * Create map with html style color (#hex format) and "friendly", appropriate listed color names  
	 * @return map of html color to color name
	 */
	public Map<String, String> getHTMLColor() {
		// The LinkedHashMap keeps colorsMap's order, so a colour list built from this map shows
		// entries as they were inserted.
		Map<String, String> map = new LinkedHashMap<String, String>();
		
		List<Color> set = new LinkedList<Color>();
		
		set.addAll(colorsMap.keySet());
		
		for(int i=0; i<set.size(); i++){
			// Each inner TreeMap holds one entry, so firstKey picks that IndexedColors and the get
			// returns its display name. For example, the (255, 128, 128) key yields "#FF8080"
			// mapped to "Coral".
			map.put(colorToHTMLColor(set.get(i)),colorsMap.get(set.get(i)).get(colorsMap.get(set.get(i)).firstKey()));
		}
		return map;
	}
	
	/**
	 * Create map with html style color (#hex format) and string identification (name) of profile's part   
	 * @return map of part name to html color
	 */
	public Map<String, String> getHTMPartColor() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		
		List<String> set = new LinkedList<String>();
		
		set.addAll(rowsMap.keySet());
		
		for(int i=0; i<set.size(); i++){
			// Result order follows rowsMap, for example "Linux partition color" mapped to
			// "#FF8080". This is the same shape of map that setHTMPartColor reads back.
			map.put(set.get(i),colorToHTMLColor(rowsMap.get(set.get(i))));
		}
		return map;
	}
	/**
	 * Set color for parts profile, replacing the previous collection
	 * @param map
	 */
	public void setHTMPartColor(Map<String, String> map) {
		List<String> set = new LinkedList<String>();
		// rowsMap is replaced before any value is parsed, so if a value fails to parse, the
		// exception leaves rowsMap holding only the entries put before it. The new order follows
		// the argument map's iteration order.
		rowsMap= new LinkedHashMap<String, Color>();
		set.addAll(map.keySet());
		for(int i=0; i<set.size(); i++){
			// Values are not checked against colorsMap here. A colour missing from that table
			// makes a later createStyles call throw NullPointerException when it looks the colour
			// up.
			rowsMap.put(set.get(i), htmlColorToColor(map.get(set.get(i))));
		}
	}

	/**
	 * Get color for profile part identification - name
	 * @param part
	 * @return color of the part
	 */
	public Color getColorForPart(String part){
		// Returns null for a part name not in rowsMap; the name must match a key exactly.
		return rowsMap.get(part);		
	}
	/**
	 * Create styles for Excel from color and part of profile collection
	 * @param wb
	 * @return map of style name to cell style
	 */
	public Map<String, CellStyle> createStyles(Workbook wb){
	    // Every call replaces the styles field with a new map and also creates new Font and
	    // CellStyle objects in wb, so repeated calls on one workbook keep adding styles to it.
	    styles = new HashMap<String, CellStyle>();
	    CellStyle style;
	    // Title style: 18-point bold font, centred horizontally and vertically, stored under
	    // "sysplan_title".
	    Font titleFont = wb.createFont();
	    titleFont.setFontHeightInPoints((short)18);
	    titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
	    
	    style = wb.createCellStyle();
	    style.setAlignment(CellStyle.ALIGN_CENTER);
	    style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
	    style.setFont(titleFont);
	    styles.put("sysplan_title", style);

	    // Header style: white 11-point text on GREY_50_PERCENT, wrapped. The fill shows only
	    // because the pattern is set to SOLID_FOREGROUND below.
	    Font headerFont = wb.createFont();
	    headerFont.setFontHeightInPoints((short)11);
	    headerFont.setColor(IndexedColors.WHITE.getIndex());
	    style = wb.createCellStyle();
	    style.setAlignment(CellStyle.ALIGN_CENTER);
	    style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
	    style.setFillForegroundColor(IndexedColors.GREY_50_PERCENT.getIndex());
	    style.setFillPattern(CellStyle.SOLID_FOREGROUND);
	    style.setFont(headerFont);
	    style.setWrapText(true);
	    styles.put("header", style);
	    
	    // Body style: centred and wrapped, with every border set to none and each border colour
	    // set to white.
	    style = wb.createCellStyle();
	    style.setAlignment(CellStyle.ALIGN_CENTER);
	    style.setWrapText(true);
	    style.setBorderRight(CellStyle.BORDER_NONE);
	    style.setRightBorderColor(IndexedColors.WHITE.getIndex());
	    style.setBorderLeft(CellStyle.BORDER_NONE);
	    style.setLeftBorderColor(IndexedColors.WHITE.getIndex());
	    style.setBorderTop(CellStyle.BORDER_NONE);
	    style.setTopBorderColor(IndexedColors.WHITE.getIndex());
	    style.setBorderBottom(CellStyle.BORDER_NONE);
	    style.setBottomBorderColor(IndexedColors.WHITE.getIndex());
	    styles.put("cell", style);

	    // One style per part, because a cell fill takes an IndexedColors index rather than an RGB
	    // value, so each part colour is translated through colorsMap.
	    List<String> set = new LinkedList<String>();
	    set.addAll(rowsMap.keySet());
	    for(int i =0; i<set.size(); i++){
		    Color col = rowsMap.get(set.get(i));
		    
		    style = wb.createCellStyle();
		    style.setAlignment(CellStyle.ALIGN_CENTER);
		    style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		    // colorsMap.get(col) returns null when the part colour is not a key there, and
		    // firstKey then throws NullPointerException. For example, Linux's (255, 128, 128)
		    // finds the Coral entry, so the fill uses IndexedColors.CORAL's index.
		    style.setFillForegroundColor(colorsMap.get(col).firstKey().getIndex());
		    style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		    // Styles are keyed by Color.toString(), such as "java.awt.Color[r=255,g=128,b=128]",
		    // not by part name, so callers go through getColorForPart. Two parts with equal
		    // colours share one key, and the later style replaces the earlier one.
		    styles.put(col.toString(), style);
	    }
	    // The returned map is the same object now held in the styles field.
	    return styles;
	}

}
