package com.ibm.spt.insulation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The purpose of this class is to find embedded system plans
 * in a .pwm archive and remove the archives, down to a set level deep.
 *  
 * The level deep can be controlled by an entry in the
 * SPT.properties file, located in the IBM_SPT_HOME directory.
 * Set SERVICEABILITY_REVISION_COUNT=0 or 
 * SERVICEABILITY_REVISION_COUNT=-1 (for ALL) in SPT.properties 
 * if you need to see more levels of embedded system plans. 
 */
public class NestedSysplanTrimmer {

	/**
	 * The file name is matched exactly as spelled, so on case-sensitive file systems the file must
	 * be named in upper case.
	 */
	private static final String SPT_PROPERTIES="SPT.PROPERTIES";
	private static final String NESTING_PROPERTY_NAME = "SERVICEABILITY_REVISION_COUNT";
	private final static int DEFAULT_NESTING_LEVEL = 4;
	/**
	 * Read once during class initialization. Later changes to the properties file take effect only
	 * in a new JVM.
	 */
	private static int nestingLevel = 0;

	static {
		nestingLevel = getDesiredNestingLevel();
	}
	
	/**
	 * Remove nested system plans, down to a certain depth.
	 * The depth can be controlled by setting the property
	 * "SERVICEABILITY_REVISION_COUNT" in "SPT.properties".
	 * The SPT.properties file must exist in the 
	 * IBM_SPT_HOME directory.
	 * Values less than 0 have no effect. 
	 * Entering 0 means that only the base system plan is
	 * returned. Entering 1 means that the base plan and
	 * the first level embedded system plan are
	 * returned. All other embedded sysplans are omitted.
	 * 
	 * @param bytes the archive bytes, expected to be a .pwm archive
	 * @return new archive bytes, with (possible) embedded sysplans truncated.
	 */
	public static byte[] trimNestedSysplans(byte[] bytes) {
		byte[] retval = bytes;
		// A negative level returns the bytes unchanged. Zero returns null, which callers must
		// accept. A level n > 0 keeps this archive plus n-1 nesting levels below it; for example,
		// the default 4 passes 3.
		if (nestingLevel < 0) {
			// this is not an error, it just means
			// don't remove anything.  Return the original,
			// unchanged byte array.
			retval =  bytes;
		} else if (nestingLevel==0) {
			// this is not an error, it means
			// possible embedded sysplans should all be removed.
			// Return null to indicate this.
			retval = null;
		} else {
			try {
				InputStream in = new ByteArrayInputStream(bytes);
				InputStream newin = trimEmbeddedSysplansToLevel(in,nestingLevel-1);
				retval = loadStreamToByteArray(newin);
			} catch (Exception e) {
				// On any failure retval still holds the original bytes.
				e.printStackTrace();
				// return the original, unchanged byte array,
				// so that at least the base system plan is returned.
			}
		}
		return retval;
	}
	
	/*
	 * Does the real work. This method recursively
	 * calls itself to find and remove embedded system
	 * plans which are beyond the level desired by
	 * SERVICEABILITY_REVISION_COUNT.
	 */
	private static InputStream trimEmbeddedSysplansToLevel(InputStream in, int level) throws IOException {
		ZipInputStream zin = new ZipInputStream(in);
		// The constructor sizes are initial capacities only; the output grows as needed.
		ByteArrayOutputStream bout = new ByteArrayOutputStream(40000);
		ZipOutputStream zout = new ZipOutputStream(bout);
		ZipEntry entry = zin.getNextEntry();
		byte[] buffer = new byte[32768];
		while (entry != null) {
			// TODO (for later): peek at this as a zip stream, if it 
			// contains a spt.xml then leave it alone, else if it
			// doesn't contain spt.xml then put it back in the base
			// without expanding it.
			String name = entry.getName();
			boolean recursed = false;
			// Only entries named exactly "spt/recordedLoadPlan" count as nested plans. Each
			// recursion step handles one nesting level.
			if (name.equals("spt/recordedLoadPlan")) {
				// At level 0 the nested plan entry is left out of the output entirely.
				if (level == 0) {
					// not an error, just means recursion has reached end
					entry = zin.getNextEntry(); 
					continue;
				}
				// The nested entry is buffered whole so the recursion gets its own stream, while
				// zin stays positioned for the next entry.
				InputStream in2_ = copyInputStream(zin);
				InputStream in3_ = trimEmbeddedSysplansToLevel(in2_,level-1);
				zout.putNextEntry(new ZipEntry(name));
				// in3_ is a ByteArrayInputStream, so available() counts the remaining bytes and
				// reaches 0 exactly at the end.
				while (in3_.available()!=0) {
					int nRead = in3_.read(buffer,0,buffer.length);
					if (nRead!=-1) {
						zout.write(buffer,0,nRead);
					}
				}
				recursed = true;
				entry = zin.getNextEntry();
			} 
			if (!recursed) {
				// The copied entry carries only the name. Time, comment and other attributes of
				// the source entry are not kept.
				zout.putNextEntry(new ZipEntry(name));
				// ZipInputStream.available() returns 1 until the current entry's end is reached,
				// so the last read can return -1, which the check below skips.
				while (zin.available()!=0) {
					int nRead = zin.read(buffer,0,buffer.length);
					if (nRead!=-1) {
						zout.write(buffer,0,nRead);
					}
				}
				entry = zin.getNextEntry();
			}
		}

		// Closing zout writes the zip central directory. bout holds a complete archive only after
		// this call.
		zin.close();
		zout.close();
		return new ByteArrayInputStream(bout.toByteArray());
	}

	private static byte[] loadStreamToByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[20000];
		int nRead = in.read(buf);
		while (nRead > 0) {
			b.write(buf,0,nRead);
			nRead = in.read(buf);
		}
		b.flush();
		return b.toByteArray();
	}
	

	private static InputStream copyInputStream(InputStream in) throws IOException {
		InputStream retval = null;
		byte[] b = loadStreamToByteArray(in);
		retval = new ByteArrayInputStream(b);
		return retval;
	}
	
	/**
	 * Find and return the preferred nesting level. It will be set in the
	 * SPT.properties file as "SERVICEABILITY_REVISION_COUNT".  Return
	 * DEFAULT_NESTING_LEVEL if value cannot be found. (Note, there is
	 * nothing wrong with a return value of -1, it just means no nested system
	 * plans are removed.)
	 */
	private static int getDesiredNestingLevel() {
		int retval = DEFAULT_NESTING_LEVEL;
		String iBMSPTHome = java.lang.System.getProperty("IBM_SPT_HOME");
		if (iBMSPTHome==null) {
			// Without the IBM_SPT_HOME system property, the file is looked for under c:\.
			iBMSPTHome = "c:\\";
		}
		String sptPropPath = iBMSPTHome+File.separator+SPT_PROPERTIES;
		File pf = new File(sptPropPath);
		if (pf.exists()) {
			try {
				Properties props = new Properties();
				InputStream in = new FileInputStream(pf);
				props.load(in);
				in.close();
				String sRevCount = props.getProperty(NESTING_PROPERTY_NAME);
				// A value that does not parse as an int leaves the default in place.
				if (sRevCount!=null) 
					retval = Integer.parseInt(sRevCount);
			} catch (IOException ioe) {
				;
			} catch (NumberFormatException nfe) {
				;
			}
		}
		return retval;
	}
}
