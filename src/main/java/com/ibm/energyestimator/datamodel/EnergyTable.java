package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.EstimatorJarInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class extends from the ArrayList class and represents the Energy
 * Estimator Table after the data is loaded from the golden file into the data
 * model.
 * 
 * @see EnergyEntry
 * 
 */

public class EnergyTable extends ArrayList {

	private static final long serialVersionUID = 1L;

	protected static String copyright() {
		return "\n\n(C) Copyright Example Systems 1999,2011\n\n";
	}

	/**
	 * Loading replaces this with the root "date" attribute; it stays "dummy" if loading fails
	 * before that point.
	 */
	public String tableCreationDate = "dummy";

	/*
	 * Types of entries in table that we will use to categorize components.
	 */
	public static final String ENTRY_TYPE_PROC = "proc";

	public static final String ENTRY_TYPE_MEMORY = "memory";

	public static final String ENTRY_TYPE_PCI = "pci";

	public static final String ENTRY_TYPE_GX = "gx";

	public static final String ENTRY_TYPE_EXPANSION = "expansion";

	public static final String ENTRY_TYPE_IO = "io";

	public static final String ENTRY_TYPE_DISK = "disk";
	
	public static final String ENTRY_TYPE_SSD = "ssdisk";
	
	public static final String ENTRY_TYPE_TAPE = "tape";

	public static final String ENTRY_TYPE_DVD = "dvd";

	public static final String ENTRY_TYPE_HEA = "hea";
	
	public static final String ENTRY_TYPE_ETH = "eth";
	
	public static final String ENTRY_TYPE_BACKPLANE = "backplane";
	
	public static final String ENTRY_TYPE_PLANAR = "planar";

	public static final String ENTRY_TYPE_FANS = "fans";
	
	public EnergyTable() {
		super();
	}

	public EnergyTable(int size) {
		super(size);
	}

	/**
	 * Adds an EnergyEntry object to the table
	 * 
	 */
	public final void add(EnergyEntry sc) {
		// The inherited add(Object) still accepts any type, but getEntry and every finder cast to
		// EnergyEntry, so only EnergyEntry objects may be stored.
		super.add(sc);
	}

	/**
	 * 
	 * Helper function that returns the entry based on an index value
	 * within the ArrayList
	 */
	public final EnergyEntry getEntry(int index) {
		return (EnergyEntry) get(index);
	}

	/**
	 * Reads the entire contents of the "fileName" resource in the jar and
	 * adds an entry for each element found.
	 */

	public void readTableAsResource(String resourceDirectoryName,
			String fileName) {
		try {
			BufferedReader bufReader = null;
			String tempString;
			// The jar is located through SystemTable.class, not this class.
			String jarFileName = EstimatorJarInputStream.getJarfileName(SystemTable.class);
			bufReader = new BufferedReader(new InputStreamReader(EstimatorJarInputStream.getInputStream(jarFileName,resourceDirectoryName+"/"+fileName)));
			// readLine strips line terminators and they are not put back, so the lines are joined
			// end to end.
			// This is only an initial capacity; the builder grows for larger files.
			StringBuilder goldenBuffer = new StringBuilder(65000);
	
			try {
				tempString = bufReader.readLine();
				while (tempString != null) {
					goldenBuffer.append(tempString);
					tempString = bufReader.readLine();
				}
			} finally {
				bufReader.close();
			}
	
			DOMParser parser = new DOMParser();
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(new InputSource(new StringReader(goldenBuffer.toString())));
			// The document's root element is used, so a leading comment or processing
			// instruction before it is skipped.
			Node node = parser.getDocument().getDocumentElement();
			final NodeList children = node.getChildNodes();
	
			Element element = (Element) node;
			tableCreationDate = element.getAttribute("date");
	
			EnergyEntry myEntry = null;
			Element child = null;
	
			// Every element child becomes an entry whatever its tag name; whitespace text nodes
			// are skipped.
			for (int i = 0; i < children.getLength(); i++) {
				// Get a component and restore it
				if (children.item(i) instanceof Element) {
	
					child = (Element) children.item(i);
	
					myEntry = new EnergyEntry();
					myEntry.restore(child);
					add(myEntry);
	
				}
			}
		} catch (IOException e) {
			// Errors are printed and not rethrown, and entries added before the failure stay in
			// the table. Calling this again appends rather than replaces.
			System.err.println("IO Exception reading ("+fileName+") system Tables");
		} catch (SAXException e) {
			System.err.println("SAX Exception reading ("+fileName+") system Tables");
			e.printStackTrace();
		} catch (Exception e) {
			System.err.println("Exception processing ("+fileName+") system Tables");
			e.printStackTrace();
		}		
		
	}

	/**
	 * Find the entries given a type
	 * 
	 * @param type
	 * @return the entries of that type
	 */
	public final ArrayList<EnergyEntry> findTypes(String type) {
		EnergyEntry entry;
		String entryType;
		// A new list is returned, empty when nothing matches, but the entries in it are shared
		// with the table.
		ArrayList<EnergyEntry> entries = new ArrayList<EnergyEntry>();

		// Find the entries with the matching type
		Iterator engTableIter = iterator();
		while (engTableIter.hasNext()) {
			entry = (EnergyEntry) engTableIter.next();
			entryType = entry.getType();
			if (entryType.equals(type)) {
				entries.add(entry);
			}
		}
		return entries;
	}

	/**
	 * Find an Entry whose unique name equals or contains the given name
	 */
	public final EnergyEntry findEntryUniqueName(String entryName) {
		EnergyEntry entry;
		String uniqueName;

		// Find an entry with the matching uniqueName
		Iterator engTableIter = iterator();
		while (engTableIter.hasNext()) {
			entry = (EnergyEntry) engTableIter.next();
			uniqueName = entry.getUniqueName();
			// This is a partial match: the first entry in table order whose name contains
			// entryName is returned, so a short name can match a longer one.
			if (uniqueName.equals(entryName) || uniqueName.contains(entryName)){
				return entry;
			}
		}
		return null;
	}

	/**
	 * Find an Entry based upon its Family ID
	 */
	public final EnergyEntry findEntryFamily(String entryName) {
		EnergyEntry entry;
		String familyID;

		// Find an entry with the matching familyID
		Iterator engTableIter = iterator();
		while (engTableIter.hasNext()) {
			entry = (EnergyEntry) engTableIter.next();
			familyID = entry.getFamilyID();
			// If familyIDs repeat, the first entry in table order wins.
			if (familyID.equals(entryName)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * 
	 * Finds an Energy Entry based on a feature code string. Will cycle through
	 * the table until we find a matching string or return a null if nothing is
	 * found.
	 */
	public final EnergyEntry findFeatureCode(String fc) {
		EnergyEntry entry;

		// Find an entry with the matching feature code
		Iterator engTableIter = iterator();
		while (engTableIter.hasNext()) {
			entry = (EnergyEntry) engTableIter.next();

			if (entry.getFeatureCode().equals(fc)) {
				return entry;
			}
		}

		// if all tests fail, return null
		return null;
	}

	/**
	 * Find an Entry with a FC and a turbo core match
	 * 
	 * @param fc
	 * @return the matching entry, or null
	 */
	public final EnergyEntry findFeatureCodeTurboCore(String fc) {
		EnergyEntry entry;

		// Find an entry with the matching feature code
		Iterator engTableIter = iterator();
		while (engTableIter.hasNext()) {
			entry = (EnergyEntry) engTableIter.next();
			// Only entries whose mode is exactly "ON" are considered.
			if (entry.isTurboModeEnabled()) {
				if (entry.getFeatureCode().equals(fc)) {
					return entry;
				}
			}
		}

		// if all tests fail, return null
		return null;
	}


	
	/**
	 * keys is split on commas and spaces, so "A1, B2" gives the tokens A1 and B2. keysNotFound is
	 * an output: it is cleared, filled with the tokens, and each matched token is removed. If only
	 * A1 matches, the result holds that entry and keysNotFound is [B2].
	 */
	public final ArrayList<EnergyEntry> findEntriesForKey(String keys,ArrayList<String>keysNotFound) {
		EnergyEntry entry;
		ArrayList<EnergyEntry> entries;
		StringTokenizer keyTokens;
		String tempToken;

		keysNotFound.clear();
		keyTokens = new StringTokenizer(keys, ", ");
		while (keyTokens.hasMoreTokens()) {
			tempToken = keyTokens.nextToken().trim();
			keysNotFound.add(tempToken);
		}
		entries = new ArrayList<EnergyEntry>();
		if (keysNotFound.size() > 0) {
			Iterator engTableIter = iterator();
			// The scan stops as soon as every key has been found.
			while (engTableIter.hasNext() && keysNotFound.size()>0) {
				entry = (EnergyEntry) engTableIter.next();
				// The internal key is tried before the feature code, and each entry is added at
				// most once. remove drops only one occurrence, so a key listed twice needs two
				// matching entries before it is cleared.
				if (keysNotFound.contains(entry.getInternalKey())) {
					entries.add(entry);
					keysNotFound.remove(entry.getInternalKey());
				} else if (keysNotFound.contains(entry.getFeatureCode())) {
					entries.add(entry);
					keysNotFound.remove(entry.getFeatureCode());
				}
			}
		}
		return entries;
	}
}
