package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.EstimatorJarInputStream;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Table in memory of the tower configurations per machine type and model
 */
public class SystemTowerConfigTable extends ArrayList {

	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}


	/**
	 * ID for serialization
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Date the table was created
	 */
	public String 	tableCreationDate = "dummy";


	/**
	 * Default constructor
	 */
	public 	SystemTowerConfigTable() {
		super();
	}
    /**
     * constructor with initial capacity
     * @param initialCapacity
     */
	public 	SystemTowerConfigTable(int initialCapacity) {
		super(initialCapacity);
	}

    /**
     * Adds a new entry to the table
     * @param stce
     */
	public final void add(SystemTowerConfigEntry stce) {
		super.add(stce);
	}

    /**
     * Returns the entry at the given index
     * @param entryNumber
     */
	public final SystemTowerConfigEntry getEntry(int entryNumber) {
		return (SystemTowerConfigEntry)get(entryNumber);
	}

	/**
	 * Loads a table from a packed XML File
	 * @param resourceDirectoryName
	 * @param xmlFileName
	 */
	public void readTableAsResource(String resourceDirectoryName, String xmlFileName) {
		try {
			//	we need the name of the system table file that is part of the system table
			//	jar file
			BufferedReader bufReader = null;
			// The resource is looked up in the jar that holds SystemTable, not this class.
			String jarFile = EstimatorJarInputStream.getJarfileName(SystemTable.class);
			bufReader = new BufferedReader(new InputStreamReader(EstimatorJarInputStream.getInputStream(jarFile, resourceDirectoryName+"/"+xmlFileName)));
			//
			//	create a big buffer and read the data into it - then close the file
			//
			StringBuilder goldenBuffer = new StringBuilder(65000);
			try {
				String tempString = bufReader.readLine();
				while (tempString != null) {
					goldenBuffer.append(tempString);
					tempString = bufReader.readLine();
				}
			} finally {
				bufReader.close();
			}

			//
			//	feed the buffer to the parser that tries to conform to
			//	the general encoding layout of the data
			//
			DOMParser parser = new DOMParser();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(new InputSource(new StringReader(goldenBuffer.toString())));
			Node firstChild = parser.getDocument().getDocumentElement();
			NodeList children = firstChild.getChildNodes();

			Element firstChildElement = (Element) firstChild;
			tableCreationDate= firstChildElement.getAttribute("date");

			SystemTowerConfigEntry myEntry = null;

			//
			//	run the nodelist to pick off the entries
			//
			for (int i = 0; i < children.getLength(); i++) {
				if ( children.item(i) instanceof Element) {
					Element child = (Element) children.item(i);
					// A fresh entry for each element child, filled by restore and appended in
					// document order. A second read appends to the existing entries.
					myEntry = new SystemTowerConfigEntry();
					myEntry.restore(child);
					this.add(myEntry);
				}
			}
		}
		catch (IOException ioe) {
			// Only a message is printed here, with no stack trace. Entries read before the failure
			// remain.
			System.err.println("IO Exception reading (" + xmlFileName +
			   ") SystemTowerConfigTable");
		}
		catch (SAXException spe) {
		  System.err.println("SAX Exception reading (" + xmlFileName +
			   ") SystemTowerConfigTable");
		  spe.printStackTrace();
		}
		catch (Exception e) {
		  System.err.println("Exception processing (" + xmlFileName +
			   ") SystemTowerConfigTable");
		  e.printStackTrace();
		}
	}
	/**
	 * @param theConfig
	 * @return
	 */
	public final SystemTowerConfigEntry findEntry(BasicSystemConfig theConfig) {
		// A null config yields null, the same as an unmatched one.
		if (theConfig == null) {
			return null;
		} else {
			// The key is the machine type, "-" and the orderable major model; for example "1234"
			// and "ABC" give "1234-ABC".
			String mtm = theConfig.getMachineType()+"-"+theConfig.getOrderableMajorModel();
			return findEntry(mtm);
		}
	}

	/**
	 * @param mtm
	 * @return
	 */
	public final SystemTowerConfigEntry findEntry(String mtm) {
		// Linear scan with exact string equality. The first entry with a matching mtm wins, and
		// null is returned when none matches or mtm is null.
		SystemTowerConfigEntry stce = null;
		//
		//	search for the good one
		//
		for (int i=0; i<this.size(); i++) {
			stce = (SystemTowerConfigEntry)this.get(i);
			if (stce.getMtm().equals(mtm)) {
				return stce;
			}
		}
		return null;
	}
}
