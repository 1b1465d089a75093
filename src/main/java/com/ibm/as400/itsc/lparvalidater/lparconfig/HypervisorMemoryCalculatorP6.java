/*
 * Supplies the P6 matrix charge and a zero InfiniBand charge, and sizes the per-partition main
 * storage management space that the base page-table calculation uses on eClipz systems. The matrix
 * keeps the P5 form with different coefficients and adds VASI, migration, virtual switch and HEA
 * terms fed by counts the base class keeps.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class HypervisorMemoryCalculatorP6 extends HypervisorMemoryCalculator {
    
    public HypervisorMemoryCalculatorP6(long numPhysicalProc, long systemMemory, long maximumSystemMemoryAllowed) {
        super(numPhysicalProc, systemMemory, maximumSystemMemoryAllowed);
    }

    protected long getMatrixValue() {
    
        if (logging) {
            println("Matrix:");
        }

        // Coefficients are in bytes per item. The squared-partition, both migration terms and the
        // HEA logical-port term have zero coefficients, so they add nothing however large their
        // counts are.
        long matrixBase = 75312967;
        long numLpValue = 2660657;
        long numOS400Value = 71680;
        long numRPAValue = 22912;
        long numSharkValue = 1073152;
        long numLpGroupValue = 128;
        long numLpPerLpValue = 0;
        long numVirtSlotValue = 257;
        long numVirtEthValue = 536576;
        long numVirtScsiValue = 1060352;
        long numVirtScsiServerValue = 530944;
        long numVirtSerialValue = 37888;
        long numVirtSMCValue = 3152384;
        long numVirtVMCValue = 918718;
        long numIOSlotValue = 16001;
        long numIOBusValue = 137360;
        long numIOEnclosureValue = 400663;
        long numLCTrashValue = 65664;
        long numMaxProcPerLpValue = 8448;
        long numPhypIPValue = 132862;
        long numHmcValue = 37284;
        long numRioSanLinkValue = 984704;
        long numRioHubValue = 1220992;
        long numSmaHubValue = 12292;
        long numPHCAValue = 40941631;
        long numLHCAValue = 9216;
        long numRioHubPerLpValue = 86016;
        long numVirtOpValue = 935040;
        long numPhysicalProcValue = 6656;
        long numLogicalProcValue = 46976;
        long numFspHmcValue = 397836;
        long numLpHighwaterValue = 8288;
        long numVasiValue = 36265984;
        long numInactiveMigrationValue = 0;
        long numActiveMigrationValue = 0;
        long numVSwitchValue = 98432;
        long numHEAValue = 48663813;
        long numLHEAValue = 8320;
        long numHEALPortValue = 0;

        // numVSwitch starts at 1 and numVasi grows with each VIOS partition on Apollo systems, so
        // those terms apply without any setter; the HEA counts come from addNumHEA and addNumLHEA.
        long total = mult(matrixBase, 1,              "Base") +
                     mult(numLpValue, numLP,          "NumLp") +
                     mult(numOS400Value, numOS400,    "NumOS400") +
                     mult(numRPAValue, numRPA,        "NumRPA") +
                     mult(numSharkValue, numShark,    "NumShark") +
                     mult(numLpGroupValue, numLpGroup(), "NumLpGroup") +
                     mult(numLpPerLpValue, numLpPerLp(), "NumLpPerLp") +
                     mult(numVirtSlotValue, numVirtSlot, "NumVirtSlot") +
                     mult(numVirtEthValue, numVirtEth, "NumVirtEth") +
                     mult(numVirtScsiValue, numVirtSCSI, "NumVirtScsi") +
                     mult(numVirtScsiServerValue, numVirtSCSIServer, "NumVirtScsiServer") +
                     mult(numVirtSerialValue, numVirtSerial, "NumVirtSerial") +
                     mult(numVirtSMCValue, numVirtSMC, "NumVirtSMC") +
                     mult(numVirtVMCValue, numVirtVMC, "NumVirtVMC") +
                     mult(numIOSlotValue, numIOSlot,   "NumIOSlot") +
                     mult(numIOBusValue, numIOBus, "NumIOBus") +
                     mult(numIOEnclosureValue, numIOEnclosure, "NumIOEnclosure") +
                     mult(numLCTrashValue, numLCTrash, "NumLCTrash") +
                     mult(numMaxProcPerLpValue, numMaxProcPerLp, "NumMaxProcPerLp") +
                     mult(numPhypIPValue, numPhypIP, "NumPhypIP") +
                     mult(numHmcValue, numHmc, "NumHmc") +
                     mult(numRioSanLinkValue, numRioSanLink, "NumRioSanLink") +
                     mult(numRioHubValue, numRioHub, "NumRioHub") +
                     mult(numSmaHubValue, numSmaHub, "NumSmaHub") +
                     mult(numPHCAValue, numPHCA, "NumPHCA") +
                     mult(numLHCAValue, numLHCA, "NumLHCA") +
                     mult(numRioHubPerLpValue, numRioHubNumLp(), "NumRioHubPerLp") +
                     mult(numVirtOpValue, numVirtOp, "NumVirtOp") +
                     mult(numPhysicalProcValue, numPhysicalProc, "NumPhysicalProc") +
                     mult(numLogicalProcValue, numLogicalProc(), "NumLogicalProc") +
                     mult(numFspHmcValue, numFspHmc, "NumFspHmc") +
                     mult(numLpHighwaterValue, numLpHighWater(), "NumLpHighWater") +
                     mult(numVasiValue, numVasi, "NumVasi") +
                     mult(numInactiveMigrationValue, numInactiveMigration(), "NumInactiveMigrations") +
                     mult(numActiveMigrationValue, numActiveMigration(), "NumActiveMigrations") +
                     mult(numVSwitchValue,numVSwitch, "NumVSwitch") +
                     mult(numHEAValue,numHEA,"NumHEA") +
                     mult(numLHEAValue,numLHEA,"NumLHEA") +
                     mult(numHEALPortValue,numHEALPort,"NumHEALPort");
        
        if (logging) {
            println("\nMatrix total: " + numberFormat.format(total));
        }

        return total;
    }
    
    /**
     * Returns the main storage management space of a partition in bytes.
     */
    protected static long getMSMforPartition(LPARConfig lparConfig, long lparGroupMaxMemory, long hptSize) {
        // The LMB size is taken from the partition configuration in MB rather than from the
        // calculator's own setting, then converted to bytes; it sizes the LMB data and map tables.
        long mapLmbSize = HypervisorCalculatorLPARConfig.getLMBSizeInMB(lparConfig) * 1024 * 1024;
        long PMT = numPages(hptSize);
        // PMT is the page count of hptSize in bytes, and WMT is the page-table size divided by 8.
        long WMT = PMT * PAGE_SIZE / 8;
        
        // PMNT is WMT/64, held between 16384 and 8388608; for example, a 128 MB page table gives a
        // PMT of 32768, a WMT of 16,777,216 and a PMNT of 262144.
        long PMNT     = atLeast(WMT / 64, 16384);
        if(PMNT > 8388608) PMNT = 8388608;
        long metaWpd  = numPages(8 * PMNT);
        long metaWnpd = numPages(8 * PMNT);
        long metaHash = numPages(128 * 128 + 16 * PMNT);
        
        // metaVpd, metaDD and metaLmbData each add one page on top of their rounded table sizes.
        long metaVpd  = 1 + numPages(roundUpByNumber(numPages(8 * WMT), 64) * 8);
        long metaDD   = 1 + numPages(roundUpByNumber(PMNT, 64) * 8);
        
        long metaLmbData  = 1 + numPages(numPages(roundUpByNumber(lparGroupMaxMemory, mapLmbSize)));
        long MapLB        = numPages(64 + lparGroupMaxMemory / mapLmbSize * 2);
        
        // Totals the pages, including one extra page and the PMT pages themselves, and converts to
        // bytes. For a 128 MB page table and an 8 GB maximum with 64 MB LMBs, this is 35,913
        // pages, or 147,099,648 bytes.
        return PAGE_SIZE * (1 + metaWpd + metaWnpd + metaHash + metaVpd + metaDD + metaLmbData + MapLB + PMT);
    }

    protected long getInfinibandSpace(long memory) {
        // InfiniBand space is always zero on P6, so the memory argument has no effect.
        long total = 0;
        if (logging) {
            println("Infiniband Space: " + numberFormat.format(total));
        }
        return total;
    }
}
