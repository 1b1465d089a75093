package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.EstimatorJarInputStream;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemCharacteristic;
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
 * Table in memory of system configurations
 */
public class SystemTable extends ArrayList {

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
	public 	SystemTable() {
		super();
	}
  /**
   * constructor with initial capacity
   * @param initialCapacity
   */
	public 	SystemTable(int initialCapacity) {
		super(initialCapacity);
	}
	
  /**
   * Adds a new system to the table
   * @param sc
   */
	public final void add(BasicSystemConfig sc) {
		super.add(sc);
	}

  /**
   * Returns the system at the given index
   * @param systemNumber
   */
	public final BasicSystemConfig getSystem(int systemNumber) {
		// The cast requires every element to be a BasicSystemConfig. Anything added through the
		// inherited raw add(Object) fails here with ClassCastException.
		return (BasicSystemConfig)get(systemNumber);
	}
	
	/**
	 * 	Bubble sorts the table by the string built in createSortString
	 */
	public final void sort() {
		// Passes repeat until one makes no swap. Only strictly greater keys are swapped, so equal
		// keys keep their insertion order. An empty or one-element table skips the inner loop.
		boolean	loopAgain = true;

		trimToSize();
		while (loopAgain) {
			loopAgain = false;
			for (int j=0; j<(size()-1); j++) {
				int k = j + 1;
				
				BasicSystemConfig jSystemConfig = getSystem(j);
				String jSystemMatchString = createSortString(jSystemConfig);
				
				BasicSystemConfig kSystemConfig = getSystem(k);
				String kSystemMatchString = createSortString(kSystemConfig);
			
				// Plain string order, not numeric. With equal prefixes and model, a speed of "800"
				// sorts after "4200" because '8' > '4'.
				if (jSystemMatchString.compareTo(kSystemMatchString) > 0) {
					BasicSystemConfig temp = getSystem(j);
					
					set(j, getSystem(k));
					set(k, temp);
					loopAgain = true;
				}
			}
		}
	}
	
	private String createSortString(BasicSystemConfig theConfig) {
		
		String matchString;
			
		// System x configs use the match-up identifier as is, without the digit prefix. They are
		// compared character by character against the "1", "2" and "3" prefixes of the other
		// systems.
		if (theConfig.isSystemX()) {
			matchString = theConfig.getMatchUpIdentifier();
		} else {
			
			// Non-System-x configs must have system characteristics; the blade and family checks
			// below read them.
			BasicSystemCharacteristic theSystemChar = theConfig.getSystemCharacteristics();
		
			/**
			 * 	Power first
			 * 	System i next
			 * 	all others last
			 */
			if (theConfig.isPowerSystem()) {
				// Example: a non-blade Power7 Power system starts with "111". A System i blade of
				// another family starts with "223".
				matchString = "1";
			}
			else if (theConfig.isSystemI()) {
				matchString = "2";
			}
			else {
				matchString = "3";
			}
			
			/**
			 * 	Blades after non-blades
			 */
			if (theSystemChar.isBlade()) {
				matchString = matchString + "2";
			} 
			else {
				matchString = matchString + "1";				
			}
			
			/**
			 * 	P7 then P6 
			 * then all other flavors of Power Systems
			 */
			if (theSystemChar.isPower7Family()) {
				matchString = matchString + "1";
			}
			else if (theSystemChar.isPower6Family()) {
				matchString = matchString + "2";
			}
			else {
				matchString = matchString + "3";
			}
				
			/**
			 * 	Desired model name next
			 */
			matchString = matchString + theConfig.getDesiredHumanModel();
			
			/**
			 * 	Processor speed next
			 */
			matchString = matchString + theConfig.getSystemCharacteristics().getHumanMHZ();
			
			/**
			 * 	Processor Features last to ensure that identical configs in the same order across MTM will always be select together during sorting
			 */
			matchString = matchString + theConfig.getProcessorFeatureCode();
			
		}
		return matchString;
	}
	
	/**
	 * Loads a table from a packed XML File
	 * 
	 * @param rootDirectoryName
	 * @param xmlFileName
	 * @param configClassName
	 */
	public void readTableAsResource(String rootDirectoryName, String xmlFileName, String configClassName) {
		try {
			//	we need the name of the system table file that is part of the system table
			//	jar file
			BufferedReader bufReader = null;
			// The resource is looked up in the jar that holds SystemTable.
			String jarFile = EstimatorJarInputStream.getJarfileName(SystemTable.class);
			// No charset is given, so the bytes are decoded with the platform default.
			bufReader = new BufferedReader(new InputStreamReader(EstimatorJarInputStream.getInputStream(jarFile, rootDirectoryName+"/"+xmlFileName)));
			// readLine strips line ends, so text split across lines is joined with nothing
			// between.
			//
			//	create a big buffer and read the data into it - then close the file
			//
			StringBuilder goldenBuffer = new StringBuilder(650000);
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
			// The parser does not load external general or parameter entities.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(new InputSource(new StringReader(goldenBuffer.toString())));
			// The document's root element is used, so a leading comment or processing instruction
			// before it is skipped.
			Node firstChild = parser.getDocument().getDocumentElement();
			NodeList children = firstChild.getChildNodes();

			Element firstChildElement = (Element) firstChild;
			// Replaces "dummy". DOM returns an empty string when the attribute is absent.
			tableCreationDate= firstChildElement.getAttribute("date");

			BasicSystemConfig config = null;

			//
			//	run the nodelist to pick off the config objects
			//
			for (int i = 0; i < children.getLength(); i++) {
				// Whitespace text and other non-element children are skipped.
				if ( children.item(i) instanceof Element) {
					Element child = (Element) children.item(i);
					//
					//	This line makes the table dependent on the name of the type of object
					//	it should have
					//
					try {
						// configClassName must name a BasicSystemConfig type with a no-argument
						// constructor. Any failure here prints the stack trace and ends the JVM.
						config = (BasicSystemConfig) Class.forName(configClassName).newInstance();
					} catch (Exception e) {
						e.printStackTrace();
						System.exit(40);
					}
					config.restore(child);
					//
					//	the objects need to make up some of their model strings
					//
					config.buildModelStrings();
					// Entries are appended in document order and not sorted. The table is not
					// cleared, so a second read adds to it, and a failure partway keeps the
					// entries read so far.
					this.add(config);
				}
			}
		}
		catch (IOException ioe) {
			System.err.println("IO Exception reading (" + xmlFileName +
			   ") system Tables");
			ioe.printStackTrace();
		}
		catch (SAXException spe) {
		  System.err.println("SAX Exception reading (" + xmlFileName +
			   ") system Tables");
		  spe.printStackTrace();
		}
		catch (Exception ioe) {
		  System.err.println("Exception processing (" + xmlFileName +
			   ") system Tables");
		  ioe.printStackTrace();
		}
	}

	/**
	 * Does this system table contain an entry for the model passed in? Go through the whole table and find the correct model name
	 * @param inputModelMatchupIdentifier
	 * @return
	 */
	public final boolean systemSupported(String inputModelMatchupIdentifier) {
		// Exact, case-sensitive match by linear scan. A null identifier never matches.
		boolean	foundSystem = false;
		
		for (int theModelIndex = 0; theModelIndex < size(); theModelIndex++) {
			BasicSystemConfig config = (BasicSystemConfig)get(theModelIndex);
			
			String tempCompare = config.getMatchUpIdentifier();
			if (tempCompare.equals(inputModelMatchupIdentifier)) {
				foundSystem = true;
				break;
			}
		}
		return foundSystem;
	}
}
