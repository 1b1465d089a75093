package com.ibm.estimatorhelpers.pagetypes;

/**
 * Each addHorizontalBar call writes a complete standalone SVG document, including the XML
 * declaration. A second call in the same buffer would write a second declaration.
 */
public class SVGPage extends OutputPage {

	/**
	 * The XML version 
	 */
	private static final double xmlVersion = 1.0;
	
	/**
	 * The SVG version 
	 */
	private static final double svgVersion = 1.1;
	
	private static final String standAlone = "no";
	
	private static final String nameSpace = "http://www.w3.org/2000/svg";
	
	private static final String publicIdentifier = "PUBLIC \"-//W3C//DTD SVG 1.1//EN\"";
	
	private static final String systemIdentifier = "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd";
	
	/**
	 * Height of the horizontal bar
	 */
	public static final int heightOfBar = 15;
	
	/**
	 * Maximum width of bar.
	 */
	public static final int maxWidthOfBar = 100;
	
	/**
	 * Color of the bar
	 */
	private static final String colorOfBar = "#006699";

	/**
	 * Returns the short copyright notice.
	 * 
	 * @return copyright notice
	 */
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Constructor
	 */
	public SVGPage() {
		this(300);
	}

	/**
	 * Constructor
	 * 
	 * @param newSize initial size of the page.
	 */
	public SVGPage(int newSize) {
		super(newSize);
		this.setContentType(SVG_CONTENT_TYPE);
	}
	
	/**
	 * Add a horizontal bar visualization.
	 * 
	 * @param percentage percent, from 0.0 to 100.0, to display
	 */
	public final void addHorizontalBar( double percentage ) {
		// The width scales linearly, so 37.5 gives 37.5 out of 100. Values are not clamped: 150
		// gives a rect 150 wide inside an svg 100 wide.
		double		actualWidthOfBar = maxWidthOfBar * (percentage / 100.0d);
		
		this.append("<?xml version=\"");
		// The double constants are written in Double.toString form, giving "1.0" here and "1.1"
		// for the SVG version.
		this.append(xmlVersion);
		this.append("\" standalone=\"");
		this.append(standAlone);
		this.append("\"?>\n");
		
		this.append("<!DOCTYPE svg ");
		this.append(publicIdentifier);
		this.append(" \"");
		this.append(systemIdentifier);
		this.append("\">\n\n");
		
		this.append("<svg width=\"");
		this.append(maxWidthOfBar);
		this.append("\" height=\"");
		this.append(heightOfBar);
		this.append("\" version=\"");
		this.append(svgVersion);
		this.append("\" xmlns=\"");
		this.append(nameSpace);
		this.append("\">\n  <rect width=\"");
		this.append(actualWidthOfBar);
		this.append("\" height=\"");
		this.append(heightOfBar);
		this.append("\" fill=\"");
		this.append(colorOfBar);
		this.append("\" />\n</svg>");
	}
}
