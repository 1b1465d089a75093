/*
 * Supplies the P5 values for the two parts the base calculator leaves abstract: a linear matrix
 * charge and the InfiniBand space. The matrix is a fixed base plus one coefficient times each
 * count accumulated in the base class, summed through mult so that logging shows every term. The
 * InfiniBand space grows with the memory passed in.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class HypervisorMemoryCalculatorP5 extends HypervisorMemoryCalculator {
    
    public HypervisorMemoryCalculatorP5(long numPhysicalProc, long systemMemory, long maximumSystemMemoryAllowed) {
        super(numPhysicalProc, systemMemory, maximumSystemMemoryAllowed);
    }

    protected long getMatrixValue() {
    
        if (logging) {
            println("Matrix:");
        }
        
        // Coefficients are in bytes per counted item. numLpPerLpValue and numPhysicalProcValue are
        // zero, so the squared partition count and the raw physical processor count add nothing,
        // and physical processors enter only through numLogicalProc and numMaxProcPerLp.
        long matrixBase = 33763434;
        
        long numLpValue = 1239593;
        long numOS400Value = 1100800;
        long numRPAValue = 20352;
        long numSharkValue = 1073152;
        long numLpGroupValue = 128;
        long numLpPerLpValue = 0;
        long numVirtSlotValue = 674;
        long numVirtEthValue = 532864;
        long numVirtScsiValue = 1051648;
        long numVirtScsiServerValue = 527360;
        long numVirtSerialValue = 35456;
        long numVirtSMCValue = 3149824;
        long numVirtVMCValue = 1435165;
        long numIOSlotValue = 17665;
        long numIOBusValue = 145678;
        long numIOEnclosureValue = 651150;
        long numLCTrashValue = 65664;
        long numMaxProcPerLpValue = 6656;
        long numPhypIPValue = 2387305;
        long numHmcValue = 36864;
        long numRioSanLinkValue = 984704;
        long numRioHubValue = 829056;
        long numSmaHubValue = 1284;
        long numPHCAValue = 22797184;
        long numLHCAValue = 9216;
        long numRioHubPerLpValue = 10240;
        long numVirtOpValue = 935040;
        long numPhysicalProcValue = 0;
        long numLogicalProcValue = 42624;
        long numFspHmcValue = 372939;
        long numLpHighwaterValue = 8288;        
        
        // Unlike P6, this sum has no VASI, migration, virtual switch or HEA terms, so the numVasi
        // count raised by VIOS partitions does not change the P5 total. Every term reads
        // accumulated fields, so addPartition and the setters must run before the base class calls
        // this.
        long total = mult(matrixBase, 1,               "Base") +
                     mult(numLpValue, numLP,            "NumLp") +
                     mult(numOS400Value, numOS400,      "NumOS400") +
                     mult(numRPAValue, numRPA,          "NumRPA") +
                     mult(numSharkValue, numShark,      "NumShark") +
                     mult(numLpGroupValue, numLpGroup(),     "NumLpGroup") +
                     mult(numLpPerLpValue, numLpPerLp(),     "NumLpPerLp") +
                     mult(numVirtSlotValue, numVirtSlot,     "NumVirtSlot") +
                     mult(numVirtEthValue, numVirtEth,       "NumVirtEth") +
                     mult(numVirtScsiValue, numVirtSCSI,     "NumVirtScsi") +
                     mult(numVirtScsiServerValue, numVirtSCSIServer, "NumVirtScsiServer") +
                     mult(numVirtSerialValue, numVirtSerial, "NumVirtSerial") +
                     mult(numVirtSMCValue, numVirtSMC,       "NumVirtSMC") +
                     mult(numVirtVMCValue, numVirtVMC,       "NumVirtVMC") +
                     mult(numIOSlotValue, numIOSlot,         "NumIOSlot") +
                     mult(numIOBusValue, numIOBus,           "NumIOBus") +
                     mult(numIOEnclosureValue, numIOEnclosure,"NumIOEnclosure") +
                     mult(numLCTrashValue, numLCTrash,       "NumLCTrash") +
                     mult(numMaxProcPerLpValue, numMaxProcPerLp, "NumMaxProcPerLp") +
                     mult(numPhypIPValue, numPhypIP,         "NumPhypIP") +
                     mult(numHmcValue, numHmc,               "NumHmc") +
                     mult(numRioSanLinkValue, numRioSanLink, "NumRioSanLink") +
                     mult(numRioHubValue, numRioHub,         "NumRioHub") +
                     mult(numSmaHubValue, numSmaHub,         "NumSmaHub") +
                     mult(numPHCAValue, numPHCA,             "NumPHCA") +
                     mult(numLHCAValue, numLHCA,             "NumLHCA") +
                     mult(numRioHubPerLpValue, numRioHubNumLp(), "NumRioHubPerLp") +
                     mult(numVirtOpValue, numVirtOp,         "NumVirtOp") +
                     mult(numPhysicalProcValue, numPhysicalProc,     "NumPhysicalProc") +
                     mult(numLogicalProcValue, numLogicalProc(),         "NumLogicalProc") +
                     mult(numFspHmcValue, numFspHmc,         "NumFspHmc") +
                     mult(numLpHighwaterValue, numLpHighWater(),             "NumLpHighWater");
        
        if (logging) {
            println("\nMatrix total: " + numberFormat.format(total));
        }
        return total;
    }

    protected long getInfinibandSpace(long memory) {
        // Charges 16 bytes per 4 KB page of the given memory; for example, 16 GB is 4,194,304
        // pages, or 64 MB.
        long total = (memory / PAGE_SIZE) * 16;
        if (logging) {
            println("Infiniband Space: " + numberFormat.format(total));
        }
        return total;
    }
}
