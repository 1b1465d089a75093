/*
 * Estimates how many bytes of memory the hypervisor needs for a system configuration.
 * getMemoryNeededForHypervisor adds up two groups and then takes that sum through a 25% buffer and
 * a round to the LMB size. The first group is the PLIC data matrix, main storage management space,
 * AMS pool, translation control entry, hardware page table, InfiniBand and HEA space. The second
 * is the PHYP-D matrix, SPCN log size and PHYP-D management space. The two matrix methods read
 * resource counts held in inherited fields such as numLP and numVirtSlot, so the result reflects
 * whatever those hold at call time. getMSMforPartition is a static per-partition form of the
 * management-space estimate.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class HypervisorMemoryCalculatorP7 extends HypervisorMemoryCalculator
	{
	/**
	 * Configuration whose LMB size, in MB, sets the memory block used in
	 * getMainStorageManagementSpace; the matrix methods do not consult it.
	 */
	private LPARConfig	lparConfig;
	
	public HypervisorMemoryCalculatorP7(LPARConfig aConfig, long aSystemMemory, long aLMBSize, long aMaximumSystemMemoryAllowed)
		{
		super(aSystemMemory, aLMBSize, aMaximumSystemMemoryAllowed);
		lparConfig = aConfig;
		}

	/**
	 * The memory required for the PHYP-D data matrix
	 */
	protected long getMatrixValue()
		{
		// Output is printed only when the inherited logging flag is set; the sum itself does not
		// depend on it.
		if (logging) println("PHYP-D Matrix:");
		long aMemorySize = 0;

		// Each line passes mult a fixed weight, a count and a label, and adds what it returns; the
		// Base term uses a count of 1, so it is charged once whatever the configuration.
		aMemorySize += mult(44045708, 1, "Base");
		aMemorySize += mult(263306, numLP, "NumLp");
		aMemorySize += mult(1677122, numOS400, "NumOS400");
		// RPA and Shark counts are added together here, and Shark appears again on its own line
		// below, so each Shark unit feeds both terms.
		aMemorySize += mult(1610224, numRPA+numShark, "NumRPA");
		aMemorySize += mult(1052932, numShark, "NumShark");
		// These resources stay in the listing with a weight of 0 here; several of them carry
		// nonzero weights in getPLICMatrixValue.
		aMemorySize += mult(0, numLpGroup(), "NumLpGroup");
		aMemorySize += mult(0, numLpPerLp(), "NumLpNumLp");
		aMemorySize += mult(130, numVirtSlot, "NumVirtSlot");
		aMemorySize += mult(0, numVirtEth, "NumVirtEth");
		aMemorySize += mult(0, numVirtSCSI, "NumVirtScsi");
		aMemorySize += mult(0, numVirtSCSIServer, "NumVirtScsiServer");
		aMemorySize += mult(0, numVirtSerial, "NumVirtSerial");
		aMemorySize += mult(0, numVirtSMC, "NumVirtSMC");
		aMemorySize += mult(461322, numVirtVMC, "NumVirtVMC");
		aMemorySize += mult(9360, numIOSlot, "NumIOSlot");
		aMemorySize += mult(151990, numIOBus, "NumIOBus");
		aMemorySize += mult(1063022, numIOEnclosure, "NumIOEnclosure");
		aMemorySize += mult(0, numLCTrash, "NumLCTrash");
		aMemorySize += mult(0, numMaxProcPerLp, "NumMaxProcPerLp");
		aMemorySize += mult(288926, numPhypIP, "NumPhypIP");
		aMemorySize += mult(610462, numHmc, "NumHmc");
		aMemorySize += mult(0, numRioSanLink, "NumRioSanLink");
		aMemorySize += mult(1312658, numRioHub, "NumRioHub");
		aMemorySize += mult(780, numSmaHub, "NumSmaHub");
		aMemorySize += mult(21768629, numPHCA, "NumPHCA");
		aMemorySize += mult(910, numLHCA, "NumLHCA");
		aMemorySize += mult(0, numRioHubNumLp(), "NumRioHubPerLp");
		aMemorySize += mult(0, numVirtOp, "NumVirtOp");
		aMemorySize += mult(0, numPhysicalProc, "NumPhysicalProc");
		aMemorySize += mult(0, numLogicalProc(), "NumLogicalProc");
		aMemorySize += mult(377110, numFspHmc, "NumFspHmc");
		// The high-water count comes from a method call rather than a field, as with numLpGroup
		// and numRioHubNumLp.
		aMemorySize += mult(8710, numLpHighWater(), "NumLpHighWater");
		aMemorySize += mult(0, numVasi, "NumVasi");
		aMemorySize += mult(0, numInactiveMigration(), "NumInactiveMigrations");
		aMemorySize += mult(0, numActiveMigration(), "NumActiveMigrations");
		aMemorySize += mult(0, numVSwitch, "NumVSwitch");
		aMemorySize += mult(4841042, numHEA, "NumHEA");
		aMemorySize += mult(0, numLHEA, "NumLHEA");
		aMemorySize += mult(0, numHEALPort, "NumHEALPort");
		aMemorySize += mult(0, numVasiStream, "NumVasiStream");
		aMemorySize += mult(315520, numDebugConnection, "NumDebugConnection");
		aMemorySize += mult(22555963, numPHCA2, "NumPHCA2");
		aMemorySize += mult(0, numVrmPool, "NumVrmPool");
		aMemorySize += mult(0, numVirtFC, "NumVirtFC");
		aMemorySize += mult(0, numVirtFCServer, "NumVirtFCServer");
		
		if (logging) println("\nPHYP-D Matrix total: " + numberFormat.format(aMemorySize));
		return aMemorySize;
		}

	/** The memory required for the Partition Licensed Internal Code data matrix
	 */
	protected long getPLICMatrixValue()
		{		
		if (logging) println("PLIC Matrix:");
		long aMemorySize = 0;

		// Same shape as getMatrixValue with its own weights; the two matrices are added in
		// separate steps of getMemoryNeededForHypervisor, not combined here.
		aMemorySize += mult(84660608, 1, "Base");
		aMemorySize += mult(1252736, numLP, "NumLp");
		aMemorySize += mult(393088, numOS400, "NumOS400");
		// As in the PHYP-D matrix, Shark units are folded into the RPA count, but here the
		// separate Shark weight is 0.
		aMemorySize += mult(388992, numRPA+numShark, "NumRPA");
		aMemorySize += mult(0, numShark, "NumShark");
		aMemorySize += mult(256, numLpGroup(), "NumLpGroup");
		aMemorySize += mult(0, numLpPerLp(), "NumLpNumLp");
		aMemorySize += mult(144, numVirtSlot, "NumVirtSlot");
		aMemorySize += mult(544512, numVirtEth, "NumVirtEth");
		aMemorySize += mult(2117376, numVirtSCSI, "NumVirtScsi");
		aMemorySize += mult(534016, numVirtSCSIServer, "NumVirtScsiServer");
		aMemorySize += mult(47232, numVirtSerial, "NumVirtSerial");
		aMemorySize += mult(3154816, numVirtSMC, "NumVirtSMC");
		aMemorySize += mult(534144, numVirtVMC, "NumVirtVMC");
		aMemorySize += mult(19072, numIOSlot, "NumIOSlot");
		aMemorySize += mult(512, numIOBus, "NumIOBus");
		aMemorySize += mult(303360, numIOEnclosure, "NumIOEnclosure");
		aMemorySize += mult(65664, numLCTrash, "NumLCTrash");
		aMemorySize += mult(31744, numMaxProcPerLp, "NumMaxProcPerLp");
		aMemorySize += mult(0, numPhypIP, "NumPhypIP");
		aMemorySize += mult(0, numHmc, "NumHmc");
		aMemorySize += mult(984832, numRioSanLink, "NumRioSanLink");
		aMemorySize += mult(167424, numRioHub, "NumRioHub");
		aMemorySize += mult(11904, numSmaHub, "NumSmaHub");
		aMemorySize += mult(18866432, numPHCA, "NumPHCA");
		aMemorySize += mult(128, numLHCA, "NumLHCA");
		// The derived numRioHubNumLp count has a nonzero weight here, whereas the PHYP-D matrix
		// gives it 0.
		aMemorySize += mult(145408, numRioHubNumLp(), "NumRioHubPerLp");
		aMemorySize += mult(1140224, numVirtOp, "NumVirtOp");
		aMemorySize += mult(17280, numPhysicalProc, "NumPhysicalProc");
		aMemorySize += mult(65920, numLogicalProc(), "NumLogicalProc");
		aMemorySize += mult(0, numFspHmc, "NumFspHmc");
		aMemorySize += mult(52608, numLpHighWater(), "NumLpHighWater");
		aMemorySize += mult(2643840, numVasi, "NumVasi");
		aMemorySize += mult(0, numInactiveMigration(), "NumInactiveMigrations");
		aMemorySize += mult(0, numActiveMigration(), "NumActiveMigrations");
		aMemorySize += mult(262272, numVSwitch, "NumVSwitch");
		aMemorySize += mult(17893760, numHEA, "NumHEA");
		aMemorySize += mult(128, numLHEA, "NumLHEA");
		aMemorySize += mult(0, numHEALPort, "NumHEALPort");
		aMemorySize += mult(68352, numVasiStream, "NumVasiStream");
		aMemorySize += mult(0, numDebugConnection, "NumDebugConnection");
		aMemorySize += mult(44400768, numPHCA2, "NumPHCA2");
		aMemorySize += mult(0, numVrmPool, "NumVrmPool");
		aMemorySize += mult(2117376, numVirtFC, "NumVirtFC");
		aMemorySize += mult(534016, numVirtFCServer, "NumVirtFCServer");

		if (logging) println("\nPLIC Matrix total: " + numberFormat.format(aMemorySize));
		return aMemorySize;
		}

	/**
	 * Calculates Main Store Management space for a given partition
	 * @param partitionConfig Config for determining LMB size
	 * @param partitionMemorySize Size of memory allocated for partition
	 * @param maxMemoryThisPartitionCanHave Max size of memory that a specific partition can have after changes
	 */
	protected static long getMSMforPartition(LPARConfig partitionConfig, long partitionMemorySize, long maxMemoryThisPartitionCanHave)
		{
		// Converts the partition's LMB size from MB to bytes; 256 MB gives 268,435,456.
		long aMemorySizeInBytes = HypervisorCalculatorLPARConfig.getLMBSizeInMB(partitionConfig) * 1024 * 1024;
		// Derived from the partition's maximum memory, not its current size, so raising the
		// maximum grows every table below even with no extra memory assigned.
		long maxMemoryPages = numPages(maxMemoryThisPartitionCanHave);
		// Page count times 4096 divided by 8; the page table is then 1/64 of this, passed to
		// atLeast with 16384.
		long maxPageTableSize = maxMemoryPages * 4096L / 8L;
		long pageTableSize = atLeast(maxPageTableSize / 64L, 16384L);
		// Caps the page table at 0x20000000 (536,870,912), so very large maximums stop growing the
		// terms built on pageTableSize.
		if (pageTableSize > 0x20000000L) pageTableSize = 0x20000000L;
			
		// Each term here is a page count built from pageTableSize, and most add 1 page on top of
		// what numPages returns.
		long ptescale = numPages(pageTableSize * 8L);
		long ptsalloc = 1L + numPages(pageTableSize * 8L);
		long ptableloc = 1L + numPages(pageTableSize * 8L);
		long memblock4kb = 1L + numPages(pageTableSize * 16L);
		long memblock16mb = 1L + numPages(pageTableSize);
		long lmbTable = 1L + numPages(aMemorySizeInBytes / 4096L * 4L);
		// pteTable scales from the uncapped maxPageTableSize, so unlike its neighbours it is not
		// bounded by the 0x20000000 cap.
		long pteTable = 1L + numPages(roundUpByNumber(numPages(maxPageTableSize * 8L), 64L) * 8L);
		long pageTableMap = 1L + numPages(roundUpByNumber(pageTableSize, 16384L) * 8L);

		// number of LMBs in the partition
		long rmo = partitionMemorySize / aMemorySizeInBytes;

		// rmo is a truncated quotient, so memory that does not fill a whole LMB adds nothing;
		// 4,294,967,296 bytes with a 268,435,456-byte LMB gives 16, and 4,400,000,000 bytes still
		// gives 16.
		long hptaccess = 3L + numPages(rmo * (aMemorySizeInBytes / 4096L));
		long lpsr = 1L + numPages(256L + 32L * rmo);
		// One bitmap unit per 524,288 bytes of LMB; a 256 MB LMB gives 268,435,456 / 524,288 =
		// 512.
		long megaBitmapCount = aMemorySizeInBytes / 524288L;
		long pageseg = numPages(8448L + (megaBitmapCount / 8L + 12L * megaBitmapCount));

		/**
		 *  ------------------
		 *  First - Processing after grow/shrink/inlinemove/inactive partition reboot
		 *  ------------------
		 */
		long section1 = 1L + ptescale + ptsalloc + ptableloc + memblock4kb + memblock16mb + lmbTable + pteTable + pageTableMap
						+ hptaccess + lpsr + pageseg + maxMemoryPages
						+ (1L + numPages(8704L + rmo * 4L));

		/**
		 *  ------------------
		 *  Second - Processing after dynamic growing of a partition
		 *  ------------------
		 */
		long section2 = 1L + ptescale + ptsalloc + pteTable + hptaccess + lpsr + pageseg + maxMemoryPages
						+ (1L + numPages(9344L + (rmo * 4L + partitionMemorySize / 4096L) + (rmo + 8095L) / 8096L * megaBitmapCount))
						+ numPages(12288L + 77824L);

		// Both sections are page counts, each turned into bytes with 4096 before they are summed.
		return section1 * 4096L + section2 * 4096L;
		}

	/**
	 * Calculates Main Store Management space, which is added to system total
	 */
	protected long getMainStorageManagementSpace()
		{
		// Integer division by 4096 turns the LMB size into pages; an LMB size under 4096 bytes
		// makes this 0, and the divisions by it below then throw ArithmeticException.
		long lmbSizeInPages = getLMBSize(getSystemMemoryValue(), getUserSpecifiedLMBSizeValue()) / 4096L;
		long maxSystemMemoryInPages = getMaximumSystemMemoryAllowedValue() / 4096L;
		
		// maxSystemMemoryInPages / lmbSizeInPages is the number of LMBs in the maximum system
		// memory; this LMB count is used again in the closing sum with factors 64 and 4.
		long aPartitionFirstProcessTotal = 25L + numPages(maxSystemMemoryInPages / lmbSizeInPages * 16L) + 149L;
		// This block size comes from the stored LPARConfig, while lmbSizeInPages comes from
		// getLMBSize over system memory, so the two may differ.
		long memorySizeToAdd = HypervisorCalculatorLPARConfig.getLMBSizeInMB(lparConfig) * 1024 * 1024;
		
		aPartitionFirstProcessTotal += (1L + numPages(8704L + maxSystemMemoryInPages / memorySizeToAdd * 4L))
			+ (1L + 1L + 41L + 1L + numPages(20544L) + 11L + 44L + 3L);
		// For a 256 MB LMB, lmbSizeInPages is 65,536, and 65,536 / 32 gives 2,048, which is passed
		// to atLeast with 512.
		long totalPages = atLeast(lmbSizeInPages / 32L, 512L);
		aPartitionFirstProcessTotal += totalPages;
		
		/** initialization of page table */
		long pageTableSize = atLeast(totalPages * 4096L / 8L / 64L, 16384L);
		// Same 0x20000000 cap as in getMSMforPartition.
		if (pageTableSize > 0x20000000L) pageTableSize = 0x20000000L;

		long ptescale = numPages(pageTableSize * 8L);
		long megaBitmapCount = memorySizeToAdd / 524288L;
		
		// These page-table terms follow the pattern of section1 in getMSMforPartition, but are
		// sized from memorySizeToAdd and totalPages rather than from a partition's own maximum.
		long aPartitionSecondProcessTotal = ptescale
			+ (1L + numPages(pageTableSize * 8L))
			+ (1L + numPages(pageTableSize * 16L))
			+ (1L + numPages(pageTableSize))
			+ (1L + numPages(pageTableSize * 8L))
			+ (1L + numPages(memorySizeToAdd / 4096L * 4L))
			+ (1L + numPages(roundUpByNumber(pageTableSize, 16384L) * 8L))
			+ numPages(8448L + (megaBitmapCount / 8L + 12L * megaBitmapCount));

		// Adds both process totals and three more LMB-count terms, all in pages, then converts the
		// whole to bytes with 4096.
		long value = (aPartitionFirstProcessTotal + aPartitionSecondProcessTotal
			+ (1L + numPages(maxSystemMemoryInPages / lmbSizeInPages * 64L))
			+ (8193L + numPages(maxSystemMemoryInPages / lmbSizeInPages * 4L))
			+ (1L + numPages(100L * (lmbSizeInPages / 512L)))) * 4096L;
		if (logging) println("MSMSpace: total = " + numberFormat.format(value));
		return value;
		}

	/**
	 * Calculates Main Store Management space required by PHYP-D
	 */
	protected long getMainStorageManagementPHYPDSpace()
		{
		// Both the byte and the page form of the LMB size are kept because the terms below divide
		// by one or the other.
		long lmbSizeInBytes = getLMBSize(getSystemMemoryValue(), getUserSpecifiedLMBSizeValue());
		long lmbSizeInPages = lmbSizeInBytes / 4096L;
		long maxSystemMemoryInPages = getMaximumSystemMemoryAllowedValue() / 4096L;
		
		// A fixed page count is summed with terms scaled from the maximum system memory, and the
		// whole is converted to bytes with 4096.
		long value = (8L + 1L + 1L + 5L + 299L + 2L + 1L + 1L + 2L + 2L
			+ numPages(maxSystemMemoryInPages / lmbSizeInBytes / lmbSizeInPages / 8L) + 2L + 195L
			+ (1L + numPages(maxSystemMemoryInPages / lmbSizeInBytes * 4L))
			+ atLeast(lmbSizeInPages / 32L, 512L) / 4L
			+ (1L + numPages(maxSystemMemoryInPages / lmbSizeInBytes * 12L))) * 4096L;
		if (logging) println("MSM PHYP-D Space: total = " + numberFormat.format(value));
		return value;
		}
	
	/**
	 * @param lparMemorySpace Amount of memory assigned to whole server
	 * @return long Infiniband additional space required (bytes)
	 */
	protected long getInfinibandSpace(long lparMemorySpace)
		{
		// Charges 16 bytes per 4096-byte page of the memory passed in; 8,589,934,592 bytes is
		// 2,097,152 pages, or 33,554,432 bytes, and a partial page adds nothing.
		long aMemorySize = (lparMemorySpace / 4096) * 16;
					
		if (logging) println("Infiniband Space: "+numberFormat.format(aMemorySize));
		return aMemorySize;
		}
	
	protected long getHEASpace(long lparMemorySpace)
		{
		// Stores 8 bytes per page first and then returns the inherited getHEASpace, so the stored
		// value is in place before that call; 8,589,934,592 bytes stores 16,777,216.
		setHEASpace((lparMemorySpace / 4096) * 8);
		return super.getHEASpace(lparMemorySpace);
		}
	
	/**
	 * Get hypervisor memory required for specific LPARConfig
	 * @param aConfig LPARConfig to use for calculation
	 * @return long Memory required for the hypervisor for this LPARConfig
	 */
	public long getMemoryNeededForHypervisor(LPARConfig aConfig) {
		if (logging) println("----------------------------------------------------------------------------------------------------");
		if (logging) print("P Totals");
		if (logging) print("   Slots "+numberFormat.format(numVirtSlot));
		if (logging) print("  Eth "+numberFormat.format(numVirtEth));
		if (logging) print("  SCSI "+numberFormat.format(numVirtSCSI));
		if (logging) print("  SCSIServer "+numberFormat.format(numVirtSCSIServer));
		if (logging) print("  Serial "+numberFormat.format(numVirtSerial));
		if (logging) print("  MaxProc "+numberFormat.format(numMaxProcPerLp));
		if (logging) println("  HPT Space = " + numberFormat.format(totalHardwarePageTableSpace));
		if (logging) println("");
		// LMB size in bytes for the system memory and any user-specified size, used below as an
		// alignment allowance.
		long lmbSize = getLMBSize(getSystemMemoryValue(), getUserSpecifiedLMBSizeValue());
		// InfiniBand and HEA space are computed from systemMemory; lmbSize-1 is added once here
		// and again after the PHYP-D group, giving each group up to one LMB of slack before the
		// final rounding.
		long aMemorySize = getPLICMatrixValue() + getMainStorageManagementSpace() + getAMSPoolOverhead()
			+ getTranslationControlEntrySpace() + getTotalHardwarePageTableSpace()
			+ getInfinibandSpace(systemMemory)+getHEASpace(systemMemory)+(lmbSize-1);

		aMemorySize = aMemorySize + getMatrixValue() + getSPCNLogSize() + getMainStorageManagementPHYPDSpace() +
			(lmbSize-1);
			
		if (logging) println("\n\n==================================================");
		if (logging) print("Total memory:  actual = " + numberFormat.format(aMemorySize));
				
		// Add a 25% buffer and round up to a multiple of the LMB size
		aMemorySize = roundUpByNumber((long)(aMemorySize * 1.25), getLMBSize(systemMemory, getUserSpecifiedLMBSizeValue()));
		// The cast truncates the buffered double; an actual total of 1,000,000,000 becomes
		// 1,250,000,000, which with a 268,435,456-byte LMB rounds up to 1,342,177,280, five LMBs.
		if (logging) println("  buffered = " + numberFormat.format(aMemorySize));
		if (logging) println("==================================================\n");
		return aMemorySize;
	}
	


	}
