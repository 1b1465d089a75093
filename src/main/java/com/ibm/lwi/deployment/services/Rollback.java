/*
 * Keeps a persistent log of deployment actions (install, uninstall, enable, disable), grouped into
 * lists keyed by a description string and saved as a serialized Hashtable under rollback_config
 * two directories above the working directory. Every lookup reloads the file through getData(),
 * which keeps the table as read in storedHt and builds dataHt from copies of its lists with
 * reordering applied. writeData and removeData change both tables and then rewrite the file from
 * storedHt, so the file keeps the order of writing while callers see the reordered lists.
 */
package com.ibm.lwi.deployment.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Rollback {
    private static Locale currentLocale = Locale.getDefault();
    private static ResourceBundle msgs = ResourceBundle.getBundle("com.ibm.lwi.deployment.services.deployment",currentLocale);
    private static String sep = String.valueOf(File.separatorChar);
    private static String LWI_INSTALL_DIR = ".."+sep+"..";
    private static String ROLLBACK_FILE = ".."+sep+".."+sep+"rollback_config/configchanges";
    public static final int INSTALL_ACTION=0;
    public static final int UNINSTALL_ACTION=1;
    public static final int ENABLE_ACTION=2;
    public static final int DISABLE_ACTION=3;
    public static final String DEFAULT_DESC = "Config_update_";
    public static final String NO_ROLLBACK = "NO_ROLLBACK";
    private String CacheName = null;
    /**
     * Table handed to callers, holding reordered copies of the stored lists; replaced on every
     * load and set to null by getData(String) when the file is missing or unreadable.
     */
    private static Hashtable dataHt = new Hashtable();
    // The table as read from the file, before any reordering; this is what gets saved.
    private static Hashtable storedHt = null;
    // Platforms whose rollback lists are stored in reverse order
    public static String platformsToReverse = " 7.1.1.0-LWI  7.1.1.1-LWI ";

    private static Logger _logger = null;
	
	/**
	 * Overwrites the whole file with storedHt using Java serialization; a failure is only printed,
	 * leaving the in-memory tables changed but the file not.
	 */
	private static void saveData(){
			try{
				   FileOutputStream fos = new FileOutputStream(ROLLBACK_FILE);
				   ObjectOutputStream oos  = new ObjectOutputStream(fos);
				   oos.writeObject(storedHt);
				   oos.close();
			  }catch(Exception e){
				e.printStackTrace();
			  }
	}
	/**
	 * getData reloads the file first, so the tables and file are updated only when the description
	 * exists on disk.
	 */
	public static void removeData(String description){
		LinkedList dataLL = getData(description);
		if (dataLL != null){
			dataHt.remove(description);
			storedHt.remove(description);
			saveData();
		}
	}

	public static void writeData(String feature, String version,int action,String description) {
		LinkedList dataLL = null;
		int size = 0;

	    if (description == null)
	       description = DEFAULT_DESC;
	    // Passing the NO_ROLLBACK constant records nothing.
	    if (description == NO_ROLLBACK) 
	       return;
	    // Null or the default prefix gets the current time appended, e.g. "Config_update_"
	    // followed by the date text with spaces turned to underscores.
	    if (description == DEFAULT_DESC) 
	       description = description + new Date().toString().replace(' ','_');

		dataLL = getData(description);

		if ( dataLL  != null) size = dataLL.size();
		   else dataLL = new LinkedList();
		try {
			RollbackData rd = new RollbackData();
			rd.featureId = feature;
			rd.version = version;
			rd.action = action;
			rd.description = description;
			// The newest record goes to the front of the list.
			dataLL.addFirst(rd);
	
			// getData leaves dataHt null when the file does not exist yet, so the first write has
			// to create the table. A file that exists but could not be read is left as it is.
			if (dataHt == null) {
				if (new File(ROLLBACK_FILE).exists())
					return;
				dataHt = new Hashtable();
				storedHt = new Hashtable();
			}
			dataHt.put(description,dataLL);
			// dataHt holds copies of the stored lists, so the record must also be prepended to the
			// stored list before storedHt is saved.
			LinkedList storedLL = (LinkedList) storedHt.get(description);
			if (storedLL == null)
				storedLL = new LinkedList();
			storedLL.addFirst(rd);
			storedHt.put(description,storedLL);

           saveData();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	  public static synchronized Hashtable getData() {
			// Cleared first so a failed read leaves storedHt null; the null return becomes dataHt
			// through getData(String), which is what writeData checks.
			storedHt = null;
			try {
				  FileInputStream fis = new FileInputStream(ROLLBACK_FILE);
				  ObjectInputStream ois  = new ObjectInputStream(fis);
				  storedHt = (Hashtable) ois.readObject();
				  ois.close();
				  // Ordering is corrected on every load, on copies of the stored lists, so the file
				  // keeps the order it was read in.
				  dataHt = copyTable(storedHt);
				  fixAllOrdering();
			} catch(FileNotFoundException fex) {
				return null;
			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}	  
       	  return dataHt;
      }

	private static void fixAllOrdering() {
		if (dataHt == null)
		  return;
		Enumeration keys = dataHt.keys();
		while (keys.hasMoreElements()) {
			String rollbackId = (String) keys.nextElement();
			LinkedList rollbackList = (LinkedList) dataHt.get(rollbackId);
			if (rollbackList == null)
			  continue;
			fixOrdering(rollbackList, rollbackId);
		}
	}

	/**
	 * Copies only the table and its lists; the RollbackData objects are shared, so reordering a
	 * copy changes list order but not the stored lists.
	 */
	private static Hashtable copyTable(Hashtable source) {
		Hashtable copy = new Hashtable();
		Enumeration keys = source.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = source.get(key);
			copy.put(key, (value instanceof LinkedList) ? new LinkedList((LinkedList) value) : value);
		}
		return copy;
	}
	/**
	 * Walks adjacent pairs once; where an install of a feature is directly followed by a disable
	 * of the same feature, the two are swapped and the pair skipped, e.g. [install A, disable A,
	 * enable B] becomes [disable A, install A, enable B]. It also keeps the version from the last
	 * application-feature disable it examines, which decides whether the list is reversed.
	 */
	private static void fixOrdering(LinkedList rollbackList, String rollbackId) {
		if ((rollbackList == null))
		   return;
		getLogger().log(Level.FINE, rollbackId + ": Original rollback list: " + rollbackList + " " + rollbackList.size());

		String applicationFeatureVersion = null;
		int size = rollbackList.size();
		for (int index=0; index<(size-1); index++) {
			RollbackData data1 = (RollbackData) rollbackList.get(index);
			RollbackData data2 = (RollbackData) rollbackList.get(index + 1);
			if (data1.featureId != null) {
				if ((data1.action == DISABLE_ACTION) && (data1.featureId.startsWith("com.ibm.lwi.application.feature"))) {
					applicationFeatureVersion = data1.version;
				}
				if ((data1.featureId.equals(data2.featureId)) && (data1.action == INSTALL_ACTION) && (data2.action == DISABLE_ACTION)) {
					rollbackList.set(index, data2);
					rollbackList.set(index+1, data1);
					index++;
				}
			}
		}
		
		reverseListIfNeeded(rollbackList, applicationFeatureVersion);
	}

	/**
	 * Reverses the order of runs of consecutive records with the same feature id, keeping each
	 * run's internal order, but only when the version occurs as a substring of platformsToReverse.
	 * Example: [A1, A2, B1, C1] is read from the bottom as C1, then B1, then the run A1 A2, giving
	 * [C1, B1, A1, A2].
	 */
	private static void reverseListIfNeeded(LinkedList origList, String applicationFeatureVersion) {		
		if ((applicationFeatureVersion == null)) {
		  return;
		}
		getLogger().log(Level.FINE, "Application feature in rollback: " + applicationFeatureVersion);
		if (Rollback.platformsToReverse.indexOf(applicationFeatureVersion) < 0) {
			getLogger().log(Level.FINE, "Do not reverse this platform for rollback.");		
		  return;
		}
		getLogger().log(Level.FINE, "Reversing list");
		LinkedList newList = new LinkedList();
		int origBottomIndex = origList.size() - 1;
		while (origBottomIndex >= 0) {
			RollbackData data = (RollbackData) origList.get(origBottomIndex);
			String featureName = data.featureId;
			int topIndex = origBottomIndex - 1;
			while (topIndex >= 0) {
				RollbackData topData = (RollbackData) origList.get(topIndex);
				String topFeature = topData.featureId;
				if (featureName.equals(topFeature) == false)
				  break;
				topIndex--;
			}
			topIndex++;
			for (int i=topIndex; i<=origBottomIndex; i++) {
				newList.add(origList.get(i));
			}
			origBottomIndex = topIndex - 1;
		}

		getLogger().log(Level.FINE, "Reordered rollback list: " + newList + " " + newList.size());

		getLogger().log(Level.INFO, newList.toString());
		// Refills the list in place, so the list already held in dataHt carries the new order.
		origList.clear();
		origList.addAll(newList);
	}


	/**
	 * Reloads the file on every call; returns null when the file is missing or unreadable, when
	 * description is null, or when the key is absent.
	 */
	public static LinkedList getData(String description) {
    LinkedList dataLL = null;
		try {
      dataHt = getData();
      if (dataHt == null)
        return null;
      if (description == null)
        return dataLL;
      if (dataHt.containsKey(description)) {
        dataLL = (LinkedList)dataHt.get(description);
        return dataLL;
      }
      else
        return null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return dataLL;
	}

	
	/**
	 * Maps the four action constants to localized labels; any other value gives null.
	 */
	public static String getActionString(int action) {
		switch (action) {
			case INSTALL_ACTION: return msgs.getString("ALR1462I_ROLLBACK_INSTALL_ACTION");
			case UNINSTALL_ACTION: return msgs.getString("ALR1463I_ROLLBACK_UNINSTALL_ACTION");
			case ENABLE_ACTION: return msgs.getString("ALR1464I_ROLLBACK_ENABLE_ACTION");
			case DISABLE_ACTION: return msgs.getString("ALR1465I_ROLLBACK_DISABLE_ACTION");
		}
		return null;
	}

	/**
	 * Created once and cached in a static field.
	 */
	public static Logger getLogger() {
		if (_logger != null)
		  return _logger;
		try {
			_logger = Logger.getLogger("com.ibm.lwi.deployment");
		}
		catch (Exception e) {
			System.err.println("Logger com.ibm.lwi could not be created because of exception");
			e.toString();
		}
		return _logger;
	}
}
