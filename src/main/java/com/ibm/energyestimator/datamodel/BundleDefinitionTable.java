/*
 * Keeps bundle definition entries loaded from an XML resource inside the jar holding this class.
 * readTableAsResource reads the resource whole into a string, parses it with a DOM parser, stores
 * the root's date attribute and restores one entry per child element in document order.
 * findFeatureCode then searches the loaded entries linearly. Read failures are printed to standard
 * error rather than thrown, and entries added before a failure stay in the table.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.EstimatorJarInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Table containing the bundle definition entries read from XML.
 */
public class BundleDefinitionTable extends ArrayList {
	private static final long serialVersionUID = 1;

	protected static String copyright() {
		return com.ibm.energyestimator.datamodel.Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Holds "dummy" until a read replaces it with the root's date attribute, which becomes "" when
	 * that attribute is absent.
	 */
	public String tableCreationDate = "dummy";

	public BundleDefinitionTable() {
		super();
	}

	public BundleDefinitionTable(int initSize) {
		super(initSize);
	}

	/**
	 * The list is a raw ArrayList, so inherited add methods still accept any object; getEntry
	 * would then throw ClassCastException on it.
	 */
	public final void add(BundleDefinitionEntry newEntry) {
		super.add(newEntry);
	}

	public final BundleDefinitionEntry getEntry(int index) {
		return (BundleDefinitionEntry) get(index);
	}

	// Reads table from an XML file as a resource
	public void readTableAsResource(String resourceDirectoryName, String fileName) {
		StringBuilder goldenBuffer;

		try {
			BufferedReader bufReader = null;

			String jarFileName = com.ibm.estimatorhelpers.EstimatorJarInputStream.getJarfileName(BundleDefinitionTable.class);
			java.io.InputStream fileStream = EstimatorJarInputStream.getInputStream(jarFileName,resourceDirectoryName + "/" + fileName);
			InputStreamReader freader = new InputStreamReader(fileStream);
			bufReader = new BufferedReader(freader);

			goldenBuffer = new StringBuilder(65000);

			try {
				// readLine strips line terminators and lines are appended with nothing between
				// them, so text split across lines is joined directly.
				String tempString = bufReader.readLine();
				while (tempString != null) {
					goldenBuffer.append(tempString);
					tempString = bufReader.readLine();
				}
			} finally {
				bufReader.close();
			}

			DOMParser parser = new DOMParser();
			parser.parse(new InputSource(new StringReader(goldenBuffer.toString())));

			Element element;
			// The document's root element is used, so anything before it is skipped.
			Node node = parser.getDocument().getDocumentElement();
			NodeList children = node.getChildNodes();

			element = (Element) node;
			tableCreationDate = element.getAttribute("date");

			BundleDefinitionEntry myEntry = null;
			for (int i = 0; i < children.getLength(); i++) {
				// Whitespace text and comment nodes are skipped; only element children become
				// entries.
				if (children.item(i) instanceof Element) {
					element = (Element) children.item(i);
					myEntry = new BundleDefinitionEntry();
					myEntry.restore(element);
					add(myEntry);
				}
			}
		} catch (IOException ioExcept) {
			System.err
					.println("IO Exception reading (" + fileName + ") BundleDefinitionEntry Tables");
		} catch (SAXException saxExcept) {
			System.err
					.println("SAX Exception reading (" + fileName + ") BundleDefinitionEntry Tables");
			saxExcept.printStackTrace();
		} catch (Exception excep) {
			// This also catches NumberFormatException from restore, so one bad quantity ends the
			// loop and leaves earlier entries in place.
			System.err.println("Exception processing (" + fileName + ") BundleDefinitionEntry Tables");
			excep.printStackTrace();
		}
	}

	public final BundleDefinitionEntry findFeatureCode(String featureCode) {
		Iterator engTableIter;
		BundleDefinitionEntry entry;

		BundleDefinitionEntry result = null;

		engTableIter = iterator();
		while (engTableIter.hasNext()) {
			entry = (BundleDefinitionEntry) engTableIter.next();
			// The first entry whose code equals featureCode is returned; a null featureCode
			// matches nothing, so the result is null.
			if (entry.getBundleFC().equals(featureCode)) {
				result = entry;
				break;
			}
		}

		return result;
	}

}
