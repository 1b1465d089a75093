/*
 * Prepares the admin side of the launcher under a configuration directory taken from a system
 * property or ../../conf. setupAdminAuthFile fills a pre-existing properties file with a random
 * 256-character pattern and the localhost address, then mirrors the pattern into a system
 * property. setupAdminPort binds a port, writes a private virtual host file holding the admin root
 * entry, points the virtual host property at it and adds the port to the web container port
 * property. createProcessLock holds a file lock in the static _lockFileHandle so only one process
 * at a time gets past it; writeLockInfo depends on that handle already being open.
 */
package com.ibm.lwi;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdminSetup {

    /** Directory separator (/ or \) */
    private static String sep = String.valueOf(File.separatorChar);
    /**
     * Read once at class initialization; ResourceBundle.getBundle throws MissingResourceException
     * if the bundle is absent, which would make class initialization fail.
     */
    private static Locale currentLocale = Locale.getDefault();
    private static ResourceBundle labels = ResourceBundle.getBundle(
        "com.ibm.lwi.LaunchLWIBundle", currentLocale);
    /**
     * The 62 letters and digits the pattern is drawn from; each is ASCII, so the byte cast when
     * storing a character loses nothing.
     */
    private static String randomCharacterSet =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Length of the generated pattern and size of the byte array holding it.
     */
    static int NUM_RANDOM_BYTES = 256;

    public static String ADMIN_AUTH_PATTERN_PROPERTY =
        "com.ibm.lwi.adminAuthPattern";
    public static String ADMIN_AUTH_LOCALHOST_PROPERTY =
        "com.ibm.lwi.localhost";
    public static String ADMIN_PORT_PROPERTY =
        "com.ibm.lwi.admin.http.port";
    public static String EXISTING_VH_PROPERTY =
        "com.ibm.pvc.webcontainer.vhost.configfile";
    public static String WEBCONTAINER_PORT_PROPERTY =
        "com.ibm.pvc.webcontainer.port";
    /**
     * Path relative to the configuration directory returned by getConfDir.
     */
    public static String ADMIN_AUTH_PROPERTIES =
        "admin/adminAuth.properties";
    public static String LOCK_FILE_NAME =
        "admin/lwi.lck";

    /**
     * Used as the property key written to and read from the private virtual host file.
     */
    public static String LWI_ADMIN_ROOT =
        "/LWIApplication";

    /**
     * Turns the pattern already stored in the auth file into extra seed bits; returns 0 when the
     * file is missing, the key is empty, or anything at all is thrown.
     */
    private static long createSeedFromExistingAuthPattern() {
        // from existing file
        try {
            FileInputStream fis =
                new FileInputStream(getAdminAuthFile());

            Properties props = new Properties();
            try {
                props.load(fis);
            } finally {
                fis.close();
            }
            String existingPattern =
                 props.getProperty(ADMIN_AUTH_PATTERN_PROPERTY);
            
            if (existingPattern == null || existingPattern.length() == 0) {
                return 0;
            }
            
            // Seeding Random with the pattern's hash makes the shift sequence repeat for the same
            // pattern, so the result depends only on the old pattern.
            Random ran = new Random(existingPattern.hashCode());
            long seed = 0;
            for (int index=0; index < existingPattern.length(); index++) {
                long singleByte = existingPattern.charAt(index);
                // The remainder ranges from -55 to 55, and Java uses only the low six bits of a
                // long shift count, so -5 shifts by 59; 'A' (65) with a shift of 3 adds 520.
                seed += singleByte << (ran.nextInt() % 56);
            }
            return seed;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Builds a new File on each call, so setting com.ibm.lwi.configurationArea later changes every
     * path derived from it; the default is relative to the working directory.
     */
    public static File getConfDir() {
        // check for overridden configuration
        String configLWIDir =
            System.getProperty("com.ibm.lwi.configurationArea");
        File confDirFile = null;
        if (configLWIDir != null) {
            confDirFile = new File(configLWIDir);
        } else {
            confDirFile = new File(".." + sep + ".." +
                sep + "conf");
        }
        return confDirFile;
    }

    public static File getAdminAuthFile() {
        return new File(getConfDir(), ADMIN_AUTH_PROPERTIES);
    }

    /**
     * Returns the first address "localhost" resolves to, bracketing IPv6 addresses (for example
     * [::1]) so they can stand as a URL host; falls back to the literal "localhost" when
     * resolution fails or yields nothing.
     */
    private static String getLocalhostAddress() {
       InetAddress[] allLocalhost = null;
       try {
           allLocalhost = InetAddress.getAllByName("localhost");
       } catch (Exception e) {
           LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "getLocalhostAddress", e.getMessage(), e);
       }
       if (allLocalhost == null || allLocalhost.length == 0) {
           return "localhost";
       }

       InetAddress localhostAddress = allLocalhost[0];
       String returnAddress = "localhost";
       if (localhostAddress instanceof Inet6Address) {
           returnAddress = "[" + localhostAddress.getHostAddress() + "]";
       } else {
           returnAddress = localhostAddress.getHostAddress();
       }
       return returnAddress;
    }

    /**
     * The shifts place each hash at a different bit position before the sum, and the old pattern's
     * derived value is added last.
     */
    public static void setupAdminAuthFile() {
        // Mix system time and several hashcodes into a seed that supplements
        // the secure random generator used to pick the password characters.
        // Initialize seed with system.currenttime
        long seed = System.currentTimeMillis();

        // add runtime's hashcode shifted left 8 bits
        seed += (((long) Runtime.getRuntime().hashCode()) << 8);

        // add class loader's hashcode shifted left 32 bits
        seed += (((long) ClassLoader.getSystemClassLoader().hashCode()) << 32);

        // add system properties' hashcode shifted left 48 bits
        seed += (((long) System.getProperties().hashCode()) << 48);
        seed += createSeedFromExistingAuthPattern();

        Random randomGenerator = new SecureRandom();
        // Draw once so the generator seeds itself before the extra seed is mixed in.
        randomGenerator.nextInt();
        randomGenerator.setSeed(seed);
        byte[] randomBytes = new byte[NUM_RANDOM_BYTES];

        // The clock only has millisecond resolution.
        // Sleep to ensure that the time mixed into the seed does change.
        try {
 	    Thread.currentThread().sleep(1);
 	} catch (Exception e) {
        }

        // With 256 characters the sleep runs at indexes 0, 40, ..., 240, seven times in total, so
        // the clock mixed into the seed has moved on between batches.
        for (int index=0; index<NUM_RANDOM_BYTES; index++) {
            // every 40 number of characters, sleep
            if ((index % 40) == 0) {
                try {
		    Thread.currentThread().sleep(1);
		} catch (Exception e) {
	        }
            }
            // make sure seed changes so you don't get the same "random"
            // number.
            randomGenerator.setSeed(randomGenerator.nextLong() +
                System.currentTimeMillis());
            // The scale factor is the length, which is 62 for the 62 characters. The check caps the
            // index at length-1 so charAt cannot go out of range.
            double byteIndex =
                randomGenerator.nextDouble()*randomCharacterSet.length();
            // For example, nextDouble() of 0.5 gives 31.0, which selects 'f'.
            if (byteIndex >= (randomCharacterSet.length() - 1)) {
                byteIndex = randomCharacterSet.length() - 1;
            }
            randomBytes[index] = (byte) randomCharacterSet.charAt(
                (int)byteIndex);
        }
        String password = new String(randomBytes);

        File authFile = getAdminAuthFile();

        // The file is never created here; if it is absent, nothing is written and the system
        // property stays unset.
        if (!authFile.exists()) {
            String fullPath = authFile.getAbsolutePath();
            try {
                fullPath = authFile.getCanonicalPath();
            } catch (Exception e) {
            }
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "setupAdminAuthFile", labels.getString("NO_ADMIN_AUTH_FILE") +
                " " + fullPath);
            return;
        }
        RandomAccessFile fileAccessor = null;

        try {
            fileAccessor = new RandomAccessFile(authFile, "rw");
            // Truncating first keeps the tail of a longer earlier file from surviving after the
            // new lines.
            fileAccessor.setLength(0);
            fileAccessor.writeBytes(ADMIN_AUTH_PATTERN_PROPERTY);
            fileAccessor.writeBytes("=");
            // The file gets two lines, the pattern entry and the localhost entry, each ended by
            // the platform line separator.
            fileAccessor.write(randomBytes);
            fileAccessor.writeBytes(System.getProperty("line.separator"));
            fileAccessor.writeBytes(ADMIN_AUTH_LOCALHOST_PROPERTY);
            fileAccessor.writeBytes("=");
            fileAccessor.writeBytes(getLocalhostAddress());
            fileAccessor.writeBytes(System.getProperty("line.separator"));
            fileAccessor.close();
            fileAccessor = null;
            // Set only after the file has been written and closed, so in-process readers see the
            // same pattern as the file.
            System.setProperty(ADMIN_AUTH_PATTERN_PROPERTY,
                new String(randomBytes));
        } catch (Exception e) {
            // Reached after truncation may already have happened; the system property keeps its
            // previous value.
            String fullPath = authFile.getAbsolutePath();
            try {
                fullPath = authFile.getCanonicalPath();
            } catch (Exception ce) {
            }
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "setupAdminAuthFile", labels.getString("NO_ADMIN_AUTH_FILE") +
                " " + fullPath, e);
            if (fileAccessor != null) {
                try {
                    fileAccessor.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Deleting the private virtual host file first means that if any later step returns early, no
     * file from an earlier run remains for getExistingAdminPort to read.
     */
    protected static void setupAdminPort() {

        File existingVH = getPrivateVirtualHostFile();
        if (existingVH.exists()) {
            existingVH.delete();
        }
        String adminPortString = System.getProperty(ADMIN_PORT_PROPERTY);
        LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
            "setupAdminPort", "Setting admin port: " + adminPortString);
        if (adminPortString == null || adminPortString.length() == 0) {
            // default to 0 which will allocate a free port
            adminPortString = "0";
        }

        int adminPortValue = 0;
        try {
            adminPortValue = Integer.parseInt(adminPortString);
        } catch (Exception e) {
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "setupAdminPort", labels.getString("ERROR_CONVERTING_ADMIN_PORT") +
                " " + e.toString());
            return;
        }
        // Zero passes on so the system picks a free port; a port above 65535 is rejected by the
        // ServerSocket constructor and handled by the catch below.
        if (adminPortValue < 0) {
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "setupAdminPort", labels.getString("ERROR_CONVERTING_ADMIN_PORT") +
                " " + adminPortValue);
            return;
        }
        ServerSocket testSocket = null;
        try {
            testSocket = new ServerSocket(adminPortValue);
            // With port 0 this is where the port the system actually assigned is learned.
            adminPortValue = testSocket.getLocalPort();
            LaunchLWI.logger.logp(Level.INFO, "com.ibm.lwi.LaunchLWI",
                "setupAdminPort", LWI_ADMIN_ROOT + "=" + adminPortValue);
        }
        catch (Exception e) {
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "setupAdminPort", labels.getString("ERROR_OPENING_PORT") + " " +
                e.toString());
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "setupAdminPort", ADMIN_PORT_PROPERTY + "=" + adminPortValue);
            return;

        }
        // The test socket stays bound while the file and property are written and is closed only
        // afterwards, releasing the port for whatever binds it next; the web container property
        // changes only if the file was written.
        if (setupVirtualHostFile(adminPortValue)) {
            addAdminPortToWebcontainer(adminPortValue);
        }
                
        try {
            testSocket.close();
        } catch (Throwable t) {
        }
    }

    /**
     * The admin port always goes first. With port 5000: null, empty or "-1" gives "5000"; "8080"
     * gives "[5000,8080]"; "[8080,5678]" gives "[5000,8080,5678]". Surrounding whitespace is
     * trimmed before the checks.
     */
    private static void addAdminPortToWebcontainer(int adminPortValue) {
        // add admin port to web container port list
        String existing =
            System.getProperty(WEBCONTAINER_PORT_PROPERTY);

        LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
            "addAdminPortToWebcontainer",
            "Existing " + WEBCONTAINER_PORT_PROPERTY +
                ": " + existing);
        if (existing == null) {
            existing = "";
        } else {
            existing = existing.trim();
        }
        if ("-1".equals(existing)) {
            existing = "";
        }
        String newValue = null;
        // no existing ports defined
        if (existing.length() == 0) {
            newValue = adminPortValue + "";
        } else if (existing.charAt(0) == '[') {
            // if in form of [8080,5678] cut off bracket and add to list
            newValue = "[" + adminPortValue + "," 
                + existing.substring(1);
        } else {
            // In form of 8080,5678
            newValue = "[" + adminPortValue + ","
                + existing + "]";
        }
        LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
            "addAdminPortToWebcontainer",
            "Added admin port to webcontainer: " + newValue);
        System.setProperty(WEBCONTAINER_PORT_PROPERTY,
            newValue);
    }

    /**
     * Resolves to admin/lwivirtualhost.properties under the configuration directory;
     * setupAdminPort deletes and rewrites this file.
     */
    public static File getPrivateVirtualHostFile() {
        File confDir = getConfDir();
        return new File(confDir, "admin/lwivirtualhost.properties");
    }

    /**
     * Returns -1 when the file is absent or unreadable, when the admin root key is missing or
     * empty, or when its value is not an integer, which is logged.
     */
    public static int getExistingAdminPort() {
        File existingVH = getPrivateVirtualHostFile();
        if (existingVH == null || !existingVH.exists()) {
            return -1;
        }
        Properties vhProps = new Properties();
        try {
            InputStream is = new FileInputStream(existingVH);
            try {
                vhProps.load(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
            "getExistingAdminPort", e.toString());
            return -1;
        }
        String portString = vhProps.getProperty(LWI_ADMIN_ROOT);
        if (portString == null || portString.length() == 0) {
            return -1;
        }
        int returnPort=-1;
        try {
            returnPort = Integer.parseInt(portString);
        } catch (Throwable t) {
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
            "getExistingAdminPort", t.toString());
        }
        return returnPort;
    }

    /**
     * Copies the virtual host file named by the system property, if it exists, into the private
     * file, appends the admin root entry, then repoints the property at the private file; returns
     * false and leaves the property unchanged on any failure.
     */
    private static boolean setupVirtualHostFile(int adminPortValue) {
        String existingVHName = System.getProperty(EXISTING_VH_PROPERTY);
        LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
            "setupVirtualHostFile", "Existing virtual host from property: "
            + existingVHName);
        File existingVH = null;
        if (existingVHName != null && existingVHName.length() > 0) {
            existingVH = new File(existingVHName);
        }
        File newVH = getPrivateVirtualHostFile();
        LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
            "setupVirtualHostFile", "New virtual host file" +
            newVH.getAbsolutePath());

        DataOutputStream vhOS = null;
        InputStream vhIS = null;
        try {
            vhOS = new DataOutputStream(
                new FileOutputStream(newVH));
            if (existingVH != null && existingVH.exists()) {
                LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
                    "setupVirtualHostFile", "Copying existing virtual host file ");
                vhIS = new FileInputStream(existingVH);
                int size = vhIS.available();
                // available() can report 0, so a 1000-byte buffer is used instead; the loop reads
                // until end of stream whatever the buffer size.
                if (size <= 0) {
                    size = 1000;
                }
                byte[] buffer = new byte[size];
                while ((size = vhIS.read(buffer)) > 0) {
                    vhOS.write(buffer, 0, size);
                }
                vhIS.close();
            }
            // The leading newline puts the entry on its own line even if the copied file has no
            // trailing newline; port 5000 yields "/LWIApplication=5000".
            vhOS.writeBytes("\n");
            vhOS.writeBytes(LWI_ADMIN_ROOT);
            vhOS.writeBytes("=");
            vhOS.writeBytes(adminPortValue + "");
            vhOS.writeBytes("\n");
            vhOS.close();
        } catch (Exception e) {
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "setupVirtualHostFile", labels.getString("ERROR_CONVERTING_ADMIN_PORT") +
                " " + e.toString());
            if (vhIS != null) {
                try {
                    vhIS.close();
                } catch (Throwable t) {
                }
            }
            if (vhOS != null) {
                try {
                    vhOS.close();
                } catch (Throwable t) {
                }
            }
            return false;
        }
        System.setProperty(EXISTING_VH_PROPERTY, newVH.getAbsolutePath());
        return true;
    }

    /**
     * Held open for the life of the process because the file lock lives on this handle's channel,
     * and closing the channel releases the lock.
     */
    private static RandomAccessFile _lockFileHandle = null;

    /**
     * Creates the lock file if needed and exits with status 1 if it cannot be created or opened.
     * Tries a non-blocking lock first; if another process holds it, it announces the wait on
     * stdout and the log, then blocks until it can lock.
     */
    public static void createProcessLock() {
        File lockFile = getProcessLockFile();
        LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
            "createProcessLock", "Attempting to lock file: " +
            lockFile.getAbsolutePath());

        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (Exception e) { 
                LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                    "createProcessLock", "", e);
            }
        }

        if (!lockFile.exists()) {
            String msg = labels.getString("ERROR_CREATING_LOCK_FILE") + " " +
                    lockFile.getAbsolutePath();
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "createProcessLock", msg);
           System.exit(1);
           return;
        }

        try {
            _lockFileHandle = new RandomAccessFile(lockFile, "rw");
        } catch (Exception e) {
           String msg = labels.getString("ERROR_CREATING_LOCK_FILE") + " " +
                    lockFile.getAbsolutePath() + " " + e.toString();
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "createProcessLock", msg, e);
           System.exit(1);
           return;
        }

        FileChannel fileChannel = _lockFileHandle.getChannel();
        FileLock lock=null;

        // first attempt to get a lock without blocking
        try {
            // A lock already held by this same JVM makes both tryLock and lock throw, so a second
            // call in one process ends in exit status 1.
            lock = fileChannel.tryLock();
        } catch (Exception e) {
            LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
                "createProcessLock", "Exception while calling tryLock: ", e);
        }

        LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
            "createProcessLock", "tryLock returned: " + lock);

        if (lock!=null) {
            writeLockInfo(lockFile);
            return;
        }

        String msg = labels.getString("WAITING_FOR_LOCK");
        LaunchLWI.logger.logp(Level.INFO,
            "com.ibm.lwi.LaunchLWI", "createProcessLock", msg);
        System.out.println(msg);

        // Else attempt to get a blocking lock
        try {
            lock = fileChannel.lock();
        } catch (Exception e) {
            msg = labels.getString("ERROR_CREATING_LOCK_FILE") + " " +
                    lockFile.getAbsolutePath() + " " + e.toString();
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "createProcessLock", msg, e);
            System.exit(1);
        }
        LaunchLWI.logger.logp(Level.FINE, "com.ibm.lwi.LaunchLWI",
            "createProcessLock", "lock returned: " + lock);
        if (lock==null) {
            throw new RuntimeException(
                labels.getString("ERROR_CREATING_LOCK_FILE") + " " +
                    lockFile.getAbsolutePath());
        }
        writeLockInfo(lockFile);
    }

    /**
     * Writes "lockdate=<millis>,<date text>" plus a newline at the handle's current position,
     * which is 0 on a newly opened handle, then cuts the file at the end of that record so
     * leftovers of a longer earlier record are removed. Any failure exits with status 1.
     */
    private static void writeLockInfo(File lockFile) {
        try {
           String msg = "lockdate="+System.currentTimeMillis()+","+
                new Date().toString()+"\n";
           _lockFileHandle.write(msg.getBytes());
           _lockFileHandle.setLength(_lockFileHandle.getFilePointer());
        }
        catch (Exception e) {
           String msg = labels.getString("ERROR_CREATING_LOCK_FILE") + " " +
                    lockFile.getAbsolutePath() + " " + e.toString();
            LaunchLWI.logger.logp(Level.SEVERE, "com.ibm.lwi.LaunchLWI",
                "writeLockInfo", msg, e);
           System.exit(1);
        }
    }

    /**
     * Resolves to admin/lwi.lck under the configuration directory.
     */
    public static File getProcessLockFile() {
        return new File(getConfDir(), LOCK_FILE_NAME);
    }

    /**
     * Takes the process lock and holds it for 30 seconds; starting a second copy during that time
     * goes through the waiting path.
     */
    public static void main(String[] args) throws Exception {
        // Assigns the shared logger every method here writes through, which must be set before
        // createProcessLock runs.
        LaunchLWI.logger = Logger.getLogger("test");
        createProcessLock();
        System.out.println("Lock acquired. Sleeping");
        Thread.currentThread().sleep(30000);
    }
}
