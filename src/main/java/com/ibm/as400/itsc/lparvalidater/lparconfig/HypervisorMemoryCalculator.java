/*
 * Estimates how much memory the hypervisor must reserve for a planned partition layout, and the
 * smallest memory one partition may be given. A caller builds a subclass with the processor count
 * and memory sizes in bytes, sets hardware counts and an optional LMB size, and calls addPartition
 * once per partition to accumulate virtual-device counts and hardware page table space.
 * getMemoryNeededForHypervisor then sums the matrix, TCE, main storage management, SPCN log,
 * InfiniBand, HEA and page-table parts, adds 25% and rounds up to the LMB size. The matrix and
 * InfiniBand parts come from the subclass, and the static helpers supply the power-of-two and
 * multiple rounding that all the estimates share.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class HypervisorMemoryCalculator {
    
    /**
     * Installed memory in bytes; it drives the default LMB size, the TCE space and the main
     * storage management bitmap.
     */
    protected long systemMemory;
    /**
     * Upper bound of system memory in bytes, used to size the per-LMB tables in
     * getMainStorageManagementSpace.
     */
    private long maximumSystemMemoryAllowed;
    /**
     * Running sum of each added partition's page table size in bytes, added to the final total
     * unchanged.
     */
    protected long totalHardwarePageTableSpace = 0;
    /**
     * The English locale keeps debug numbers grouped with commas whatever the default locale is.
     */
    protected NumberFormat numberFormat = null;
    
    public static final long MEGABYTE = 1024 * 1024;
    public static final long GIGABYTE = MEGABYTE * 1024;
    public static final long TERABYTE = GIGABYTE * 1024;
    
    public static final int OS400 = 0;
    public static final int AIXLINUX = 1;
    public static final int SHARK = 2;
    public static final int VIOS = 3;
    
    protected boolean logging = false;
    
    /**
     * Starts at 1, so the partition count the matrix uses is one more than the number of
     * addPartition calls; numLpGroup, numLpPerLp, numRioHubNumLp, the high-water count and the
     * migration counts all derive from it.
     */
    protected int numLP = 1;
    protected int numOS400 = 0;
    protected int numRPA = 0;
    protected int numShark = 0;
    protected long numVirtSlot = 0;
    protected long numVirtEth = 0;
    protected long numVirtSCSI = 0;
    protected long numVirtSCSIServer = 0;
    protected long numVirtSerial = 0;
    protected long numVirtSMC = 0;
    /**
     * Starts at one VMC, and numHmc, numFspHmc and numVSwitch also start nonzero, so their matrix
     * terms contribute even when no setter is called.
     */
    protected long numVirtVMC = 1;
    
    private long userSpecifiedLMBSize = 0;
    /**
     * Offered LMB choices in MB, held as strings.
     */
    private static final String[] possibleLMBSizes = {"16", "32", "64", "128", "256"};
    
    protected long numIOSlot = 0;
    protected long numIOBus = 0;
    protected long numIOEnclosure = 0;
    protected long numLCTrash = 0;
    protected long numMaxProcPerLp = 0;
    protected long numPhypIP = 0;
    protected long numHmc = 16;
    protected long numRioSanLink = 0;
    protected long numRioHub = 0;
    protected long numSmaHub = 0;
    protected long numPHCA = 0;
    protected long numLHCA = 0;
    protected long numVirtOp = 0;
    protected long numPhysicalProc;
    protected long numFspHmc = 7;
    protected int numVasi = 0;
    protected int numVSwitch = 1;
    protected int numHEA;
    protected int numLHEA;
    protected int numHEALPort;
    protected long heaSpace;
    protected int numVasiStream;
    protected int numDebugConnection = 5;
    
    /**
     * The number of DDR InfiniBand adapters
     */
    protected long numPHCA2 = 0;
    
    protected int numVrmPool = 0;
    
    protected long numVirtFC = 0;
    protected long numVirtFCServer = 0;
    
    /**
     * Page size in bytes behind every page count and page rounding here.
     */
    protected final static long PAGE_SIZE = 4096;
    
    public HypervisorMemoryCalculator(long numPhysicalProc, long systemMemory, long maximumSystemMemoryAllowed) {
        this.numPhysicalProc = numPhysicalProc;
        this.systemMemory = systemMemory;
        this.maximumSystemMemoryAllowed = maximumSystemMemoryAllowed;
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
    }
   
    /**
     * @return the systemMemory
     */
    protected long getSystemMemoryValue() {
        return systemMemory;
    }
    
    /**
     * @return the maximumSystemMemoryAllowed
     */
    protected long getMaximumSystemMemoryAllowedValue() {
        return maximumSystemMemoryAllowed;
    }


    /**
     * Returns the amount of memory that needs to be reserved for hypervisor
     * @return required memory for the hypervisor in bytes
     */
    public long getMemoryNeededForHypervisor(LPARConfig lparConfig) {
        if (logging) {
            // debugging mode: print totals
            println("----------------------------------------------------------------------------------------------------");
            print("P Totals   Slots " + numberFormat.format(numVirtSlot));
            print("  Eth " + numberFormat.format(numVirtEth));
            print("  SCSI " + numberFormat.format(numVirtSCSI));
            print("  SCSIServer " + numberFormat.format(numVirtSCSIServer));
            print("  Serial " + numberFormat.format(numVirtSerial));
            print("  MaxProc " + numberFormat.format(numMaxProcPerLp));
            println("  HPT Space = " + numberFormat.format(totalHardwarePageTableSpace));
            println("");
        }
        
        // Each part is in bytes. TCE and main storage management scale with systemMemory, while
        // the matrix and HPT parts read the counts gathered by addPartition and the setters, so
        // those calls must come first.
        long memoryNeededForHypervisor = getMatrixValue() + getTranslationControlEntrySpace()
             + getMainStorageManagementSpace() + getSPCNLogSize() + getInfinibandSpace(systemMemory)
             + getHEASpace(systemMemory) + getTotalHardwarePageTableSpace();
        
        if (logging) {
            println("\n\n==================================================");
            print("Total memory:  actual = " + numberFormat.format(memoryNeededForHypervisor));
        }
        
        // add 25% and round up to the logical memory block size
        memoryNeededForHypervisor = roundUpByNumber(
           (long)(memoryNeededForHypervisor * 1.25), getLMBSize(systemMemory, userSpecifiedLMBSize));
        
        if (logging) {
            println("  buffered = " + numberFormat.format(memoryNeededForHypervisor));
            println("==================================================\n");
        }
        
        // The result is always a whole number of LMBs; for example, a raw sum of 300 MB becomes
        // 375 MB, which rounds up to 512 MB with a 256 MB LMB.
        return memoryNeededForHypervisor;
    }
    
    public void addPartition(LPARConfig lparConfig, int osType, int numVirtSlots, int numVirtEth, int numVirtSCSI, int numVirtSCSIServer,
                                    int numVirtSerial, long maxMemoryInBytes, float maxProc) {
        // Records one partition: it bumps the OS-type count, adds the virtual-device counts to the
        // running totals and adds the partition's page table size. An osType matching none of the
        // constants still counts toward numLP and the device totals, and VIOS adds no OS count,
        // raising numVasi only on systems the properties report as Apollo.
        numLP++;
        if (osType == OS400) { numOS400++; if (logging) print ("OS400    "); }
        else if (osType == AIXLINUX) { numRPA++; if (logging) print ("AIXLINUX "); }
        else if (osType == SHARK) { numShark++; if (logging) print("SHARK    "); }
        else if (osType == VIOS) {
            if (lparConfig.getProperties().isApolloSystem(lparConfig.getSystemTowerName())) {
                numVasi++;
            }
        }
        
        // Each partition is charged at least two virtual serial adapters; the Math.max in the
        // accumulation applies the same floor.
        if (numVirtSerial < 2) {
            numVirtSerial = 2;
        }
        
        if (logging) {
            print("  Slots " + numberFormat.format(numVirtSlots));
            print("  Eth " + numberFormat.format(numVirtEth));
            print("  SCSI " + numberFormat.format(numVirtSCSI));
            print("  SCSIServer " + numberFormat.format(numVirtSCSIServer));
            print("  Serial " + numberFormat.format(numVirtSerial));
            print("  MaxProc " + numberFormat.format(maxProc));
            print("  MaxMem " + numberFormat.format(maxMemoryInBytes));
        }
        
        numVirtSlot += numVirtSlots;
        this.numVirtEth += numVirtEth;
        this.numVirtSCSI += numVirtSCSI;
        this.numVirtSCSIServer += numVirtSCSIServer;
        this.numVirtSerial += Math.max(2, numVirtSerial);
        // Each partition is charged at least the full physical processor count: with 4 physical
        // processors, maxProc 2.5 adds 4, while maxProc 6.5 adds 6 because the compound assignment
        // truncates the long-plus-float sum.
        if (maxProc < numPhysicalProc) {
            numMaxProcPerLp += numPhysicalProc;
        } else {
            numMaxProcPerLp += maxProc;
        }
        
        // The size comes from the partition's maximum memory; an 8 GB maximum adds 128 MB, or the
        // P6 value on eClipz systems.
        long hptForPartition = getHPTForPartition(lparConfig, maxMemoryInBytes);
        totalHardwarePageTableSpace += hptForPartition;
        
        if (logging) {
            println("  HPT Space " + numberFormat.format(hptForPartition));
        }
    }
    
    /**
     * Returns minimum memory necessary for the given partition, in MB.
     */
    public static int getMinimumMemoryForPartitionInMB(LPARConfig lparConfig, int os,long virtualMemoryInMB, long partitionMaxMemoryInMB, long lparGroupMaxMemoryInGB, double partitionMemoryInGB) {
        // Inputs arrive in MB and GB and are converted to bytes first; partitionMemoryInGB may be
        // fractional.
        long virtualMemory = virtualMemoryInMB * MEGABYTE;
        long partitionMaxMemory = partitionMaxMemoryInMB * MEGABYTE;
        long lparGroupMaxMemory = lparGroupMaxMemoryInGB * GIGABYTE;
        long partitionMemory = (long)(partitionMemoryInGB * GIGABYTE);
        long hptForPartition = getHPTForPartition(lparConfig, partitionMaxMemory);
        
        long minimumMemory = 0;
        
        // A page table of 256 MB or more raises the base minimum from 128 MB to 256 MB; a larger
        // virtualMemory then replaces either value.
        if (hptForPartition >= 256 * MEGABYTE) {
            minimumMemory = 256 * MEGABYTE;            
        } else {
            minimumMemory = 128 * MEGABYTE;
        }
        
        // for small virtual memory systems, we want to return the
        // virtual memory minimum instead
        if (minimumMemory < virtualMemory) {
            minimumMemory = virtualMemory;
        }

        int minimumMB = 0;
        // OS400 adds 25% of its translation and load-source overhead and rounds up to a multiple
        // of virtualMemory, so virtualMemoryInMB must be positive here, or the remainder in
        // roundUpByNumber divides by zero. Example: an 8 GB maximum and 8 GB memory, a group under
        // 2 TB and 256 MB virtual memory give a 128 MB HPT and an overhead of 32 MB plus 2 KB;
        // with 25% added plus 256 MB that is 296 MB, which rounds to 512 MB.
        if (os == OS400) {
            long maxSize;

            int leadingZeros = 64 - Long.toBinaryString(partitionMemory / PAGE_SIZE - 1).length();
            // maxSize is the partition's page count rounded up to a power of two.
            maxSize = roundUpByPowerOf2(partitionMemory / PAGE_SIZE);
            
            // entries are 8 bytes for a lparGroup max memory of 2 TB or more
            int matrixEntrySize = lparGroupMaxMemory >= 2 * TERABYTE ? 8 : 4;
            long translationControlMinimum = hptForPartition / 16 * matrixEntrySize;
            long loadSourceSpace = matrixEntrySize * maxSize / PAGE_SIZE;
            
            long overhead = translationControlMinimum + loadSourceSpace;
            
            // add 25% to the overhead and round up to a multiple of the virtual memory
            minimumMemory = roundUpByNumber((long)(overhead + overhead * 0.25) + minimumMemory, virtualMemory);
            
            minimumMB = (int)(minimumMemory / MEGABYTE);
            
            // The OS400 result never drops below 256 MB.
            if( minimumMB < 256) {
                minimumMB = 256;
            }
        } else {
            // Other OS types use the base minimum with floors of 128 MB for AIXLINUX and 512 MB
            // for VIOS; SHARK gets no extra floor.
            minimumMB = (int)(minimumMemory / MEGABYTE);
            if (os == AIXLINUX && minimumMB < 128) {
                minimumMB = 128;
            } else if (os == VIOS && minimumMB < 512) {
                minimumMB = 512;
            }
        }
        
        return minimumMB;
    }
    
    /**
     * The page table is 1/64 of the memory after rounding it to a power of two. Examples: 5 GB
     * rounds down to 4 GB, giving 64 MB; 6 GB rounds up to 8 GB, giving 128 MB; 3 GB is not above
     * 4 GB, so it rounds up to 4 GB, giving 64 MB.
     */
    private static long getHPTForPartition(LPARConfig lparConfig, long lparGroupMaxMemory) {
        long minimum = roundUpByPowerOf2(lparGroupMaxMemory);
        // above 4 GB, use the lower power of 2 if the memory exceeds it by at most 25%
        long down = roundDownByPowerOf2(lparGroupMaxMemory);
        if (lparGroupMaxMemory > GIGABYTE * 4 && lparGroupMaxMemory <= down * 1.25) {
            minimum = down;
        }
        minimum = minimum / 64;
        
        // for eClipz systems, the main storage management space
        // of the partition is used instead
        if( LPARConfigProperties.getProperties().isEClipzSystem(lparConfig.getSystemTowerName())) {
            // The computed size is passed in as the hptSize that the P6 routine builds its tables
            // from, and that routine's result replaces it.
            minimum = HypervisorMemoryCalculatorP6.getMSMforPartition(lparConfig, lparGroupMaxMemory, minimum);
        }
        
        return minimum;
    }
    
    /**
     * @return the totalHardwarePageTableSpace
     */
    protected long getTotalHardwarePageTableSpace() {
        if (logging) {
            println("HPT Space: " + numberFormat.format(totalHardwarePageTableSpace));
        }
        return totalHardwarePageTableSpace;
    }
    
    /**
     * @return the systemMemory
     */
    protected long getSystemMemory() {
        return systemMemory;
    }
    
    /**
     * @param value whether logging is enabled
     */
    public void setLogging(boolean value) {
        logging = value;
        // Header lines print as soon as logging turns on, so enable it before addPartition for the
        // per-partition lines to follow them.
        if (logging) {
            // debugging mode: printing out system information
            println("Number of physical processors: " + numPhysicalProc);
            println("System memory: " + numberFormat.format(systemMemory));
            println("Maximum memory allowed in system: " + numberFormat.format(maximumSystemMemoryAllowed));
            println("\nPartition information\n--------------------------");
        }
    }
    
    /**
     * @return the numLP
     */
    protected int numLpGroup() {
        return numLP;
    }
    
    /**
     * @return the numLpPerLp
     */
    protected int numLpPerLp() {
        // Squared partition count; P5 and P6 give it a zero coefficient.
        return numLP * numLP;
    }
    
    /**
     * @return the userSpecifiedLMBSize
     */
    protected long getUserSpecifiedLMBSizeValue() {
        return userSpecifiedLMBSize;
    }
    
    /**
     * @param userSpecifiedLMBSize the userSpecifiedLMBSize to set, in bytes
     */
    public void setUserSpecifiedLMBSize(long userSpecifiedLMBSize) {
        this.userSpecifiedLMBSize = userSpecifiedLMBSize;
    }
    
    /**
     * Returns the possible LMB sizes in MB; the system memory is currently not considered.
     * @param systemMemoryInMB the system memory in MB
     * @return LMB sizes
     */
    public static String[] getPossibleLMBSizes(long systemMemoryInMB) {
        // The same static array is returned on every call, so a caller that changes an element
        // changes it for every later caller.
        return possibleLMBSizes;
    }
    
    /**
     * Gets recommended LMB size in MB
     */
    public static int getLMBSizeMB(long systemMemoryInMB, long userSpecifiedLMBSizeInMB) {
        // Converts MB to bytes for getLMBSize and back again; a user size of 0 MB selects the
        // memory-based default.
        return (int)(getLMBSize(systemMemoryInMB * MEGABYTE, userSpecifiedLMBSizeInMB * MEGABYTE) / MEGABYTE);
    }
    
    /**
     * Returns the user specified LMB size if set, otherwise the default LMB size based on system memory.
     * @return logical memory block size in bytes.
     */
    public static long getLMBSize(long systemMemory, long userSpecifiedLMBSize) {
        long defaultLMBSize = 0;
        
        // Any positive user size wins as given. Otherwise the default doubles from 16 MB at each
        // bound, and the bounds are inclusive: exactly 8 GB gives 32 MB, and 8 GB plus one byte
        // gives 64 MB.
        if (userSpecifiedLMBSize > 0) {
            defaultLMBSize = userSpecifiedLMBSize;
        } else {
            if (systemMemory <= 4 * GIGABYTE) {
                defaultLMBSize = 16 * MEGABYTE;
            }
            else if (systemMemory <= 8 * GIGABYTE) {
                defaultLMBSize = 32 * MEGABYTE;
            }
            else if (systemMemory <= 16 * GIGABYTE) {
                defaultLMBSize = 64 * MEGABYTE;
            }
            else if (systemMemory <= 32 * GIGABYTE) {
                defaultLMBSize = 128 * MEGABYTE;
            }
            else {
                defaultLMBSize = 256 * MEGABYTE;
            }
        }
        return defaultLMBSize;
    }

    /**
     * @param numIOSlot the numIOSlot to set
     */
    public void setNumberOfIOSlots(long numIOSlot) {
        this.numIOSlot = numIOSlot;
    }

    /**
     * @param numIOBus the numIOBus to set
     */
    public void setNumberOfIOBusses(long numIOBus) {
        this.numIOBus = numIOBus;
    }

    /**
     * @param numIOEnclosure the numIOEnclosure to set
     */
    public void setNumberOfIOEnclosures(long numIOEnclosure) {
        this.numIOEnclosure = numIOEnclosure;
    }
   
    public long numIOHubs() {
        // TCE space is spread over RIO hubs plus SDR InfiniBand adapters; the DDR adapters in
        // numPHCA2 are not included.
        return numRioHub + numPHCA;
    }

    public void setNumberOfRioHubs(long numRioHub) {
        this.numRioHub = numRioHub;
    }
    
    /**
     * Set the number of SDR InfiniBand adapters
     */
    public void setNumberOfSDRInfinibandAdapters(long numPHCA) {
        this.numPHCA = numPHCA;
    }

    /**
     * @return the number of RIO hubs multiplied by the number of partitions
     */
    protected long numRioHubNumLp() {
        return numRioHub * numLP;
    }
    
    protected long numLogicalProc() {
        // The matrix counts two logical processors for each physical processor.
        return ( 2 * numPhysicalProc);
    }
    
    protected long numLpHighWater() {
        return numLP;
    }
    
    protected int numInactiveMigration() {
        // Both migration counts and the high-water count equal numLP.
        return numLP;
    }
    
    protected int numActiveMigration() {
        return numLP;
    }
    
    protected void addNumHEA(int numHEA) {
        this.numHEA += numHEA;
    }
    
    protected void addNumLHEA(int numLHEA) {
        this.numLHEA += numLHEA;
    }
    
    protected void addNumHEALPort(int numHEALPort) {
        this.numHEALPort += numHEALPort;
    }
    
    protected void addHEASpace(long numHEARing) {
        heaSpace+=numHEARing;
    }
    
    protected void setHEASpace(long value) {
        heaSpace = value;
    }
    
    public long numVasiStream() {
        // Scales the stream count by 256.
        return  numVasiStream * 256;
    }

    /**
     * Set the number of DDR InfiniBand adapters
     */
    public void setNumberOfDDRInfinibandAdapters(long numPHCA2) {
        this.numPHCA2 = numPHCA2;
    }
    
    /**
     * Set the number of Fibre Channel
     */
    public void setNumberOfFibreChannel(long numVirtFC) {
        this.numVirtFC = numVirtFC;
    }    
    
    /**
     * Set the number of Fibre Channel Server
     */
    public void setNumberOfFibreChannelServer(long numVirtFCServer) {
        this.numVirtFCServer = numVirtFCServer;
    }
    
    protected abstract long getMatrixValue();
    
    protected long mult(long x, long y, String name) {
        // Multiplies a matrix coefficient by its count and, when logging, prints the labelled
        // product; each matrix total is a sum of these calls.
        long product = x * y;
        if (logging) {
            String debugStr = numberFormat.format(x) + " * " +
            numberFormat.format(y) + " \"" + name + "\" = " + numberFormat.format(product);
            println(debugStr);
        }
        return product;
    }
    
    protected long getTranslationControlEntrySpace()  {
        // At least one hub is assumed, so the division never hits zero. Each hub gets
        // systemMemory/32, capped at 134217728 bytes; for example, 64 GB with 2 hubs gives 1 GB
        // per hub, capped to 128 MB, for a 256 MB total.
        long numIOHubs = Math.max(1, numIOHubs());
        long amountPerHub = Math.min(134217728, systemMemory / 32 / numIOHubs);
        long total = amountPerHub * numIOHubs;

        if (logging) {
            println("TCE total: " + numberFormat.format(total) +
                    "  (amountPerHub " + numberFormat.format(amountPerHub) +
                    " * numIOHubs " + numberFormat.format(numIOHubs) + ")");
        }
        return total;
    }
    
    protected static long numPages(long val) {
        // Pages needed for val bytes, with any partial page rounded up: 4097 bytes gives 2.
        return roundUpByNumber(val, PAGE_SIZE) / PAGE_SIZE;
    }
    
    protected long getMainStorageManagementSpace() {
        long lmbSize            = getLMBSize(systemMemory, userSpecifiedLMBSize);
        // Pages per LMB; an LMB smaller than PAGE_SIZE makes this zero, and the divisions below
        // then throw ArithmeticException.
        long pertitionLmbSize   = lmbSize / PAGE_SIZE;
        long totLmbBits             = systemMemory/PAGE_SIZE;
        // bit map size in pages, at least 512
        long bitMapSize             = atLeast(pertitionLmbSize / 32, 512);

        // Sums pages and then converts to bytes: the bitmap, a quarter of it again, 4 bytes per
        // installed LMB, 64 and 8 bytes per LMB of the maximum allowed memory, and 100 bytes per
        // 512 pages of one LMB, each table rounded up to whole pages. Example: 16 GB installed, 32
        // GB allowed and a 64 MB LMB give 512+1+8+1+1+128 = 651 pages, or 2,666,496 bytes.
        long total = (bitMapSize +
                          toPages(totLmbBits / pertitionLmbSize * 4) +
                          toPages(maximumSystemMemoryAllowed / PAGE_SIZE / pertitionLmbSize * 64) +
                          toPages(maximumSystemMemoryAllowed / PAGE_SIZE / pertitionLmbSize * 8) +
                          toPages(pertitionLmbSize / 512 * 100) +
                          bitMapSize / 4) * PAGE_SIZE;
    
        if (logging) {
            println("MSMSpace: total = " + numberFormat.format(total));
        }

        return total;
    }
    
    protected static long atLeast(long lhs, long rhs) {
        long result = rhs;
        if (lhs > rhs) {
            result = lhs;
        }
        return result;
    }
    
    protected long toPages(long bytes) {
        // Gives the same ceiling as numPages, computed through double.
        return (long)Math.ceil((double)bytes / (double)PAGE_SIZE);
    }
    
    protected long getSPCNLogSize() {
        // 28 KB below 8 physical processors and 76 KB from 8 up.
        long spcnLogSize = 20 * 1024 + 8 * 1024;
        if (numPhysicalProc >= 8) {
            spcnLogSize = 76 * 1024;
        }
        if (logging) {
            println("SPCN Log Size: " + numberFormat.format(spcnLogSize));
        }
        return spcnLogSize;
    }
    
    protected abstract long getInfinibandSpace(long memory);
    
    protected long getHEASpace(long memory) {
        if (logging) {
            println("HEA Space: " + numberFormat.format(heaSpace));
        }
        // The memory argument is not consulted; the result is whatever addHEASpace and setHEASpace
        // have stored.
        return heaSpace;
    }

    
    // Default values for additional overheads
    protected long getPLICMatrixValue() {
        // These return zero at this level, and a subclass may override them.
        return 0;
    }
    
    protected long getAMSPoolOverhead() {
        return 0;
    }
    
    protected long getMainStorageManagementPHYPDSpace() {
        return 0;
    }
    
    // Printing Functions
    protected void println(String message) {
        System.out.println(message);
    }
    
    protected void print(String message) {
        System.out.print(message);
    }
    
    protected static long roundUpByPowerOf2(long rhs) {
        // Smallest power of two not below rhs, but never less than 2: 1 gives 2, 5 gives 8, and 8
        // gives 8.
        long up = 2;
        while(rhs > up) {
            up = up * 2;
        }
        return up;
    }
    
    protected static long roundDownByPowerOf2(long rhs) {
        long up = roundUpByPowerOf2(rhs);
        // Returns rhs itself when it is already a power of two, otherwise half the next power up:
        // 5 gives 4, 8 gives 8, and 1 gives 1.
        return up == rhs ? up : up / 2; 
    }
    
    protected static long roundUpByNumber(long numberToRound, long power) {
        // remainder actually holds numberToRound rounded down to a multiple of power, so the test
        // below passes for any nonzero power. Exact multiples are kept and anything else moves up
        // one step: 300 by 256 gives 512, and 512 stays 512. A zero power throws
        // ArithmeticException.
        long remainder = numberToRound - numberToRound % power;
        long returnValue = 0;
        if(remainder % power == 0) {
            returnValue = remainder == numberToRound ? remainder : remainder + power;
        }
        
        return returnValue;        
    }
    
}
