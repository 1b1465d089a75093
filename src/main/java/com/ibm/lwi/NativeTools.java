package com.ibm.lwi;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides access to native helper functions.
 */
public class NativeTools {

    private static String BASE_LIB_NAME="java_nativetools";
    private static boolean _libLoaded = false;
    private static String LINUX = "Linux";
    private static String AIX = "AIX";
    private static String HP = "HP-UX";
    private static String SUN = "SunOS";
    private static String X86_ARCH = "x86";
    private static String S390X_ARCH = "s390x";
    private static String PPC64_ARCH = "ppc64"; 
    private static String PPC_ARCH = "ppc";
    private static String PA_RISC_ARCH = "PA_RISC";
    private static String SPARC_ARCH = "sparc";

    // entries of {java os.name, java os.arch, native library architecture}
    private static String[][] _knownArchitectures = { 
        { AIX, PPC_ARCH, PPC_ARCH },
        { LINUX, X86_ARCH, X86_ARCH },
        { LINUX, "i386", X86_ARCH },
        { LINUX, "i686", X86_ARCH },
        { LINUX, S390X_ARCH, S390X_ARCH },
        { LINUX, "s390", S390X_ARCH },
        { LINUX, PPC64_ARCH, PPC64_ARCH },
        { LINUX, "ppc", PPC64_ARCH },
        { SUN, SPARC_ARCH, SPARC_ARCH },
        { HP, PA_RISC_ARCH, PA_RISC_ARCH }
    };

    public static Logger logger = Logger.getLogger("com.ibm.lwi");

    /**
     *--------------------------------------------------------------
     * nativeUnsetLDPRELOAD()
     *
     * Native call that unsets the LD_PRELOAD environment variable.
     * Call unsetLDPRELOAD() instead, which loads the library first.
     *--------------------------------------------------------------
    */
    private static native void nativeUnsetLDPRELOAD();

    /**
     *--------------------------------------------------------------
     * getLibName()
     *
     * @return Platform-specific name of the shared (dynamic)
     * library containing the native code, or null if the platform
     * is not known.
     *--------------------------------------------------------------
     **/
    private static String getLibName() {
        String javaArch = System.getProperty("os.arch");
        String osname = System.getProperty("os.name");
        String knownArch = null;

        for (int i = 0; i < _knownArchitectures.length; i++) {
            if (_knownArchitectures[i][0].equals(osname) &&
                _knownArchitectures[i][1].equals(javaArch)) {
                knownArch = _knownArchitectures[i][2];
                break;
            }
        }

        logger.logp(Level.FINE, "com.ibm.lwi.NativeTools", "getLibName()", "javaArch="+javaArch+" knownArch="+knownArch+" osname="+osname);

        if (knownArch == null) {
            return null;
        }

        // For example Linux on i686 gives "java_nativetools.Linux.x86". System.loadLibrary then
        // adds the platform prefix and suffix to find the file.
        String libName = BASE_LIB_NAME+"."+osname+"."+knownArch;
        logger.logp(Level.FINE, "com.ibm.lwi.NativeTools", "getLibName()", "libName="+libName);
        return libName;
    }

    /**
     *--------------------------------------------------------------
     * loadNativeLib()
     *
     * Attempt to load our native library.
     *--------------------------------------------------------------
     **/
    private static synchronized boolean loadNativeLib () {
        // A failed load leaves _libLoaded false, so every later call tries to load again.
        if (!_libLoaded) {
            String libName = getLibName();
            if (libName == null) {
                return false;
            }
            
            try {                
                System.loadLibrary(libName);
                _libLoaded = true;
                logger.logp(Level.FINE, "com.ibm.lwi.NativeTools", "loadNativeLib()", "Load was successful of " + libName);
            } catch (Throwable x) {
               // Only logged at FINE, because a missing library just means LD_PRELOAD is left as
               // it is.
               logger.logp(Level.FINE, "com.ibm.lwi.NativeTools", "loadNativeLib()", "Load was not successful of " + libName, x);
            }
        }
        return _libLoaded;
    }


    /**
     *---------------------------------------------------------------
     * unsetLDPRELOAD()
     *  
     * Loads the native library and unsets the LD_PRELOAD variable.
     * On platforms without a known native library this does nothing.
     * 
     *--------------------------------------------------------------
     */
    public synchronized static void unsetLDPRELOAD() {
        // All errors, including a missing library or a refused native call, are logged at FINE and
        // never reach the caller.
        try {
                if (loadNativeLib()) {
                    nativeUnsetLDPRELOAD();
                    logger.log(Level.FINE, "Successfully unset LD_PRELOAD");
                }
        } catch (Throwable t) {
            // security exception or UnsatisfiedLink Error involved
            logger.logp(Level.FINE, "com.ibm.lwi.NativeTools", "unsetLDPRELOAD()", "Unset of LD_PRELOAD not successful", t);
        }
    }
}
