/*
 * Computes how many i5/OS and AIX processor licenses a P5System needs, using its partitions and
 * shared processor pools, and can also show that calculation as HTML tables. CalculateLicenses
 * does the arithmetic, and the two per-OS accessors each take one slot of its result.
 * GetLicenseDetailHTML repeats the same steps while writing rows: set up pool slots, walk the
 * partitions, clamp each pool to its capacity, cap the shared totals by the processors available,
 * then round up and cap by the active processors. ActiveProcs supplies the active processor count
 * to both, so a change to one calculation has to be mirrored in the other to keep the detail
 * matching the counts.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;

import java.util.List;

@SuppressWarnings("unchecked")
public abstract class LicenseUtilities {

	// Licenses required for i5/OS
	public static int CalculateLicenses_i5OS(P5System system) {
		// Takes index 0 of the pair, so the whole calculation runs on every call; fetching both
		// counts this way computes it twice.
		return CalculateLicenses(system)[0];
	}

	// Licenses required for AIX
	public static int CalculateLicenses_AIX(P5System system) {
		// Takes index 1; when both counts are needed, call CalculateLicenses once instead.
		return CalculateLicenses(system)[1];
	}

	/*
	 * Returns { i5/OS licenses, AIX licenses }. Dedicated partitions count their desired physical processors;
	 * shared partitions count desired virtual (uncapped) or desired physical (capped) processors, limited per
	 * pool by the pool's maximum capacity and overall by the processors available to shared pools plus idle
	 * processors shared by dedicated partitions of other OS types. Totals are rounded up and capped by the
	 * number of active processors.
	 */
	public static int[] CalculateLicenses(P5System system) {
		// This is 0 when the system has no processor feature, which caps both final counts at 0.
		double activeProcs = ActiveProcs(system);
		int dedicatedProcs = 0;
		int dedicatedI5osProcs = 0;
		int dedicatedAixProcs = 0;
		int dedicatedNonLicensedProcs = 0;
		int sharedIdleI5osProcs = 0;
		int sharedIdleAixProcs = 0;
		int sharedIdleNonLicensedProcs = 0;
		int sharedIdleNonI5osProcs = 0;
		int sharedIdleNonAixProcs = 0;
		List<SharedProcessorPool> sharedProcessorPools = system.getSharedProcessorPools();
		int poolCount = sharedProcessorPools.size();
		int[] poolIds = new int[poolCount];
		// poolIds and poolInfo follow the list order of the pools; the poolInfo columns hold max
		// capacity, summed i5/OS demand and summed AIX demand.
		double[][] poolInfo = new double[poolCount][3];
		for( int popidx=0; popidx<poolCount; popidx++ ) {
			SharedProcessorPool pool = sharedProcessorPools.get(popidx);
			int id = poolIds[popidx] = pool.getID();
			// The 0.0 stored for pool 0 is never used as a cap, because the clamp step skips ID 0.
			poolInfo[popidx][0] = id==0 ? 0.0 : pool.getMaximumCapacity(); // default pool has no capacity limit
			poolInfo[popidx][1] = 0.0; // i5/OS
			poolInfo[popidx][2] = 0.0; // AIX
		}
		for( Partition lpar : system.getPartitions() ) {
			OperatingSystem os = lpar.getOperatingSystem();
			String osType = os.getType();
			Double desproc = lpar.getDesPhysicalProcs();
			if( desproc == null ) continue; // failsafe
			boolean isShared = lpar.isShared();
			boolean isOS400 = osType == "i5/OS";
			// VIOS reports AIX as its type but counts as neither licensed OS: its shared
			// partitions are skipped and its dedicated processors go to the non-licensed totals.
			boolean isAIX = osType == "AIX" && os != OperatingSystemImpl.VIOS;
			int idleProcs = 0;
			if( isShared ) {
				// Shared partitions of other OS types add no demand, and because idleProcs stays 0
				// they add nothing to the idle totals either.
				if( !isOS400 && !isAIX ) continue; 
				boolean isUncapped = lpar.isUncapped();
				SharedProcessorPool pool = lpar.getSharedProcessorPool();
				// A partition with no pool is counted in the default pool, ID 0.
				int poolID = pool!=null ? pool.getID() : 0;
				// find pool for this lpar
				int poolIdx;
				// Expects poolID to be one of the system's pools; the loop stops at the first
				// matching slot.
				for( poolIdx=0; poolIdx<poolCount; poolIdx++ ) if( poolIds[poolIdx]==poolID ) break;
				double procs;
				if( isUncapped ) {
					// An uncapped partition can grow to its virtual processors, so that count,
					// with any fraction dropped by intValue(), is its demand.
					procs = lpar.getDesVirtualProcs().intValue();
				} else {
					// A capped partition is limited to its desired physical entitlement, which may
					// be fractional, e.g. 0.5.
					procs = desproc;
				}
				if( isOS400 ) {
					poolInfo[poolIdx][1] += procs; // i5/OS
				} else if( isAIX ) {
					poolInfo[poolIdx][2] += procs; // AIX
				}
			} else {
				boolean shareIdleProcs = lpar.isShareProcsIdle();
				// Dedicated processors are whole, so the fraction is dropped: 1.5 desired counts
				// as 1.
				int procs = desproc.intValue();
				dedicatedProcs += procs;
				if( shareIdleProcs ) idleProcs = procs; // could be 0
				if( isOS400 ) {
					dedicatedI5osProcs += procs;
					if( shareIdleProcs ) sharedIdleI5osProcs += procs;
				} else if( isAIX ) {
					dedicatedAixProcs += procs;
					if( shareIdleProcs ) sharedIdleAixProcs += procs;
				} else {
					dedicatedNonLicensedProcs += procs;
					if( shareIdleProcs ) sharedIdleNonLicensedProcs += procs;
				}
			}
			// Idle processors lent by a dedicated partition raise the shared cap of every OS
			// except the partition's own. For example, an idle-sharing dedicated AIX partition
			// with 2 processors adds 2 to the i5/OS figure only.
			if( !isOS400 ) sharedIdleNonI5osProcs += idleProcs; // could be 0
			if( !isAIX ) sharedIdleNonAixProcs += idleProcs; // could be 0
		}
		double sharedPoolI5osLicenses = 0;
		double sharedPoolAixLicenses = 0;
		for( int poolIdx=0; poolIdx<poolCount; poolIdx++ ) {
			if( poolInfo[poolIdx][1] == 0 && poolInfo[poolIdx][2] == 0 ) {
				continue; // nothing assigned to this pool
			}
			// Pool 0 keeps its summed demand unclamped. Other pools clamp each OS on its own, so a
			// pool with capacity 4 and demand of 3 i5/OS and 5 AIX yields 3 and 4.
			if( poolIds[poolIdx] != 0 ) {
				// non-default pool - apply max capacity per OS
				poolInfo[poolIdx][1] = Min(poolInfo[poolIdx][1], poolInfo[poolIdx][0]);
				poolInfo[poolIdx][2] = Min(poolInfo[poolIdx][2], poolInfo[poolIdx][0]);
			}
			// sum results for all pools
			sharedPoolI5osLicenses += poolInfo[poolIdx][1];
			sharedPoolAixLicenses += poolInfo[poolIdx][2];
		}
		// Processors that are not dedicated form the shared base; it is floored at 0 if dedicated
		// processors exceed the active count.
		double sharedAvailableProcessors = Max(activeProcs - dedicatedProcs, 0d);
		// Example: with 8 active processors and 3 dedicated AIX processors shared when idle, the
		// base is 5, the i5/OS cap is 8 and the AIX cap stays 5.
		double sharedMaxAvailableI5osProcs = sharedAvailableProcessors + sharedIdleNonI5osProcs;
		double sharedMaxAvailableAixProcs = sharedAvailableProcessors + sharedIdleNonAixProcs;
		// Each OS's shared licenses are the lesser of its summed pool demand and its own cap.
		double finalSharedI5osLicenses = Min(sharedPoolI5osLicenses, sharedMaxAvailableI5osProcs);
		double finalSharedAixLicenses = Min(sharedPoolAixLicenses, sharedMaxAvailableAixProcs);
		double i5osLicenses = dedicatedI5osProcs + finalSharedI5osLicenses;
		double aixLicenses = dedicatedAixProcs + finalSharedAixLicenses;
		// Adding 0.99 and truncating rounds up fractions above 0.01: 3.2 gives 4 and 3.0 gives 3.
		// The active count is rounded the same way before taking the minimum.
		int fixedI5osLicenses = Min((int)(i5osLicenses+0.99), (int)(activeProcs+0.99));
		int fixedAixLicenses = Min((int)(aixLicenses+0.99), (int)(activeProcs+0.99));
		return new int[] { fixedI5osLicenses, fixedAixLicenses };
	}
	private static int Min(int val1, int val2) { return val1<val2 ? val1 : val2; }
	private static double Min(double val1, double val2) { return val1<val2 ? val1 : val2; }
	private static double Max(double val1, double val2) { return val1>val2 ? val1 : val2; }
	/**
	 * The usable processor count takes precedence over the installed count.
	 */
	private static double ActiveProcs(P5System system) {
		ProcessorFeature pFeat = system.getProcessorFeature();
		if( pFeat == null ) return 0;
		Double userProcs = pFeat.getUsableProcessors();
		if( userProcs != null ) return userProcs.doubleValue();
		return pFeat.getNumProcessors() * 1.0d; // default to all processors active
	}

	// License calculation detail as HTML
	public static String GetLicenseDetailHTML(P5System system) {
		// Returns empty text, with no tables, when there is no processor feature or no partition
		// to report.
		if( system.getProcessorFeature() == null ) return ""; // failsafe
		List<Partition> lpars = system.getPartitions();
		if( lpars==null || lpars.size()==0 ) return "";
		// The last entry of this list is shown as the physical processor count, so the list must
		// not be empty.
		List<Integer> procOptions = system.getDataSource().getAvailableNumbersOfProcessors(system.getProcessorFeature());
		int totalFeatureProcessors = procOptions.get(procOptions.size()-1);
		double activeProcs = ActiveProcs(system);
		int dedicatedProcs = 0;
		int dedicatedI5osProcs = 0;
		int dedicatedAixProcs = 0;
		int dedicatedNonLicensedProcs = 0;
		int sharedIdleI5osProcs = 0;
		int sharedIdleAixProcs = 0;
		int sharedIdleNonLicensedProcs = 0;
		int sharedIdleNonI5osProcs = 0;
		int sharedIdleNonAixProcs = 0;
		// Each table is built in its own buffer and joined at the end, because the summary shown
		// first needs totals known only after the partition pass.
		StringBuffer dedHTML = new StringBuffer();
		dedHTML.append("<u>Dedicated Processor Partitions</u>\n");
		dedHTML.append("<table border=1 cellspacing=0>\n");
		dedHTML.append("<tr><th>Partition</th><th>i5/OS</th><th>AIX</th><th>Other</th></tr>\n");
		List<SharedProcessorPool> sharedProcessorPools = system.getSharedProcessorPools();
		int poolCount = sharedProcessorPools.size();
		// One buffer per pool, indexed like poolIds, so each shared partition's row goes into its
		// pool's table.
		StringBuffer[] spPoolHTML = new StringBuffer[poolCount];
		int[] poolIds = new int[poolCount];
		double[][] poolInfo = new double[poolCount][3];
		for( int popidx=0; popidx<poolCount; popidx++ ) {
			SharedProcessorPool pool = sharedProcessorPools.get(popidx);
			int id = poolIds[popidx] = pool.getID();
			poolInfo[popidx][0] = id==0 ? 0.0 : pool.getMaximumCapacity(); // default pool has no capacity limit
			poolInfo[popidx][1] = 0.0; // i5/OS
			poolInfo[popidx][2] = 0.0; // AIX
			spPoolHTML[popidx] = new StringBuffer();
			spPoolHTML[popidx].append("<u>"+(id==0?"Default ":"")+"Shared Processor Pool (ID "+id+")</u>\n");
			spPoolHTML[popidx].append("<table border=1 cellspacing=0>\n");
			spPoolHTML[popidx].append("<tr><th>Partition</th><th>i5/OS</th><th>AIX</th></tr>\n");
		}
		// Uses the same classification and sums as CalculateLicenses, adding a table row for each
		// counted partition.
		for( Partition lpar : lpars ) {
			OperatingSystem os = lpar.getOperatingSystem();
			String osType = os.getType();
			Double desproc = lpar.getDesPhysicalProcs();
			if( desproc == null ) continue; // failsafe
			boolean isShared = lpar.isShared();
			boolean isOS400 = osType == "i5/OS";
			boolean isAIX = osType == "AIX" && os != OperatingSystemImpl.VIOS;
			int idleProcs = 0;
			if( isShared ) {
				if( !isOS400 && !isAIX ) continue; 
				boolean isUncapped = lpar.isUncapped();
				SharedProcessorPool pool = lpar.getSharedProcessorPool();
				int poolID = pool!=null ? pool.getID() : 0;
				// find pool for this lpar
				int poolIdx;
				for( poolIdx=0; poolIdx<poolCount; poolIdx++ ) if( poolIds[poolIdx]==poolID ) break;
				// The row shows the name, whether virtual or physical processors were counted, and
				// the count under its OS column.
				StringBuffer poolHTML = spPoolHTML[poolIdx];
				poolHTML.append("<tr><td>"+lpar.getName());
				double procs;
				if( isUncapped ) {
					poolHTML.append(", uncapped desired virtual</td>");
					procs = lpar.getDesVirtualProcs().intValue();
				} else {
					poolHTML.append(", capped desired physical</td>");
					procs = desproc;
				}
				if( isOS400 ) {
					poolHTML.append("<td align='right'>"+procs+"</td><td>&nbsp;</td></tr>\n");
					poolInfo[poolIdx][1] += procs; // i5/OS
				} else if( isAIX ) {
					poolHTML.append("<td>&nbsp;</td><td align='right'>"+procs+"</td></tr>\n");
					poolInfo[poolIdx][2] += procs; // AIX
				}
			} else {
				boolean shareIdleProcs = lpar.isShareProcsIdle();
				int procs = desproc.intValue();
				dedicatedProcs += procs;
				dedHTML.append("<tr><td>"+lpar.getName());
				if( shareIdleProcs ) {
					idleProcs = procs; // could be 0
					dedHTML.append(", idle shared");
				}
				dedHTML.append("</td>");
				if( isOS400 ) {
					dedHTML.append("<td align='right'>"+procs+"</td><td>&nbsp;</td><td>&nbsp;</td></tr>\n");
					dedicatedI5osProcs += procs;
					if( shareIdleProcs ) sharedIdleI5osProcs += procs;
				} else if( isAIX ) {
					dedHTML.append("<td>&nbsp;</td><td align='right'>"+procs+"</td><td>&nbsp;</td></tr>\n");
					dedicatedAixProcs += procs;
					if( shareIdleProcs ) sharedIdleAixProcs += procs;
				} else {
					dedHTML.append("<td>&nbsp;</td><td>&nbsp;</td><td align='right'>"+procs+"</td></tr>\n");
					dedicatedNonLicensedProcs += procs;
					if( shareIdleProcs ) sharedIdleNonLicensedProcs += procs;
				}
			}
			if( !isOS400 ) sharedIdleNonI5osProcs += idleProcs; // could be 0
			if( !isAIX ) sharedIdleNonAixProcs += idleProcs; // could be 0
		}
		// With no dedicated processors the buffer is emptied, header included; assembly still adds
		// its cell, which then stays blank.
		if( dedicatedProcs > 0 ) {
			dedHTML.append("<tr><td colspan=4>&nbsp</td></tr>\n");
			dedHTML.append("<tr><td>Total dedicated by OS type</td><td align='right'>"+dedicatedI5osProcs+"</td><td align='right'>"+dedicatedAixProcs+"</td><td align='right'>"+dedicatedNonLicensedProcs+"</td></tr>\n");
			dedHTML.append("<tr><td>Idle shared by OS type</td><td align='right'>"+sharedIdleI5osProcs+"</td><td align='right'>"+sharedIdleAixProcs+"</td><td align='right'>"+sharedIdleNonLicensedProcs+"</td></tr>\n");
			dedHTML.append("</table>\n");
		} else {
			dedHTML.delete(0, dedHTML.length());
		}
		double sharedPoolI5osLicenses = 0;
		double sharedPoolAixLicenses = 0;
		for( int poolIdx=0; poolIdx<poolCount; poolIdx++ ) {
			if( poolInfo[poolIdx][1] == 0 && poolInfo[poolIdx][2] == 0 ) {
				// Pools with no demand are emptied so that the assembly loop, which tests for
				// length 0, leaves them out.
				spPoolHTML[poolIdx].delete(0, spPoolHTML[poolIdx].length());
			} else {
				StringBuffer poolHTML = spPoolHTML[poolIdx];
				poolHTML.append("<tr><td colspan=3>&nbsp</td></tr>\n");
				// Only non-default pools show requirement and capacity rows, and both are written
				// before the clamp so the table shows the values being compared.
				if( poolIds[poolIdx] != 0 ) {
					poolHTML.append("<tr><td>Pool processor requirements</td><td align='right'>"+poolInfo[poolIdx][1]+"</td><td align='right'>"+poolInfo[poolIdx][2]+"</td></tr>\n");
					poolHTML.append("<tr><td>Max capacity of pool</td><td align='right'>"+poolInfo[poolIdx][0]+"</td><td align='right'>"+poolInfo[poolIdx][0]+"</td></tr>\n");
					poolInfo[poolIdx][1] = Min(poolInfo[poolIdx][1], poolInfo[poolIdx][0]);
					poolInfo[poolIdx][2] = Min(poolInfo[poolIdx][2], poolInfo[poolIdx][0]);
				}
				// Written after the clamp, so this row shows the values that go into the sums.
				poolHTML.append("<tr><td>Licenses for pool by OS type</td><td align='right'>"+poolInfo[poolIdx][1]+"</td><td align='right'>"+poolInfo[poolIdx][2]+"</td></tr>\n");
				poolHTML.append("</table>\n");
				sharedPoolI5osLicenses += poolInfo[poolIdx][1];
				sharedPoolAixLicenses += poolInfo[poolIdx][2];
			}
		}
		// From here the arithmetic matches CalculateLicenses step for step, with each intermediate
		// value written to the summary table.
		double sharedAvailableProcessors = Max(activeProcs - dedicatedProcs, 0d);
		double sharedMaxAvailableI5osProcs = sharedAvailableProcessors + sharedIdleNonI5osProcs;
		double sharedMaxAvailableAixProcs = sharedAvailableProcessors + sharedIdleNonAixProcs;
		StringBuffer summHTML = new StringBuffer();
		summHTML.append("<u>Processor Summary</u>\n");
		summHTML.append("<table border=1 cellspacing=0>\n");
		summHTML.append("<tr><td>Physical processors</td><td align='right'>"+totalFeatureProcessors+"</td></tr>\n");
		summHTML.append("<tr><td>Active processors</td><td align='right'>"+activeProcs+"</td></tr>\n");
		summHTML.append("<tr><td>Dedicated processors</td><td align='right'>"+dedicatedProcs+"</td></tr>\n");
		summHTML.append("<tr><td>Shared pool processors (if no idle sharing)</td><td align='right'>"+sharedAvailableProcessors+"</td></tr>\n");
		summHTML.append("</table>\n");
		StringBuffer summLic = new StringBuffer();
		summLic.append("<u>License Summary</u>\n");
		summLic.append("<table border=1 cellspacing=0>\n");
		summLic.append("<tr><th>&nbsp;</th><th>i5/OS</th><th>AIX</th></tr>\n");
		summLic.append("<tr><td>Sum of pool license requirements</td><td align='right'>"+sharedPoolI5osLicenses+"</td><td align='right'>"+sharedPoolAixLicenses+"</td></tr>\n");
		summLic.append("<tr><td>Shared pool license cap by OS type</td><td align='right'>"+sharedMaxAvailableI5osProcs+"</td><td align='right'>"+sharedMaxAvailableAixProcs+"</td></tr>\n");
		double finalSharedI5osLicenses = Min(sharedPoolI5osLicenses, sharedMaxAvailableI5osProcs);
		double finalSharedAixLicenses = Min(sharedPoolAixLicenses, sharedMaxAvailableAixProcs);
		summLic.append("<tr><td>Shared pool licenses (lesser of above)</td><td align='right'>"+finalSharedI5osLicenses+"</td><td align='right'>"+finalSharedAixLicenses+"</td></tr>\n");
		summLic.append("<tr><td>Dedicated licenses</td><td align='right'>"+dedicatedI5osProcs+"</td><td align='right'>"+dedicatedAixProcs+"</td></tr>\n");
		double i5osLicenses = dedicatedI5osProcs + finalSharedI5osLicenses;
		double aixLicenses = dedicatedAixProcs + finalSharedAixLicenses;
		// Rounds up and caps by active processors exactly as CalculateLicenses does, so the bold
		// totals equal its result.
		int fixedI5osLicenses = Min((int)(i5osLicenses+0.99), (int)(activeProcs+0.99));
		int fixedAixLicenses = Min((int)(aixLicenses+0.99), (int)(activeProcs+0.99));
		summLic.append("<tr><td>Total licenses required (capped by active processors)</td><td align='right'><b>"+fixedI5osLicenses+"</b></td><td align='right'><b>"+fixedAixLicenses+"</b></td></tr>\n");
		summLic.append("</table>\n");
		// Places all tables side by side in one row, in this order: processor summary, dedicated,
		// each pool with demand, then license summary, with 10-pixel spacer cells between them.
		StringBuffer html = new StringBuffer();
		html.append("<br><table><tr valign='top'><td>\n");
		html.append(summHTML);
		html.append("</td><td width=10>&nbsp;</td><td>\n");
		html.append(dedHTML);
		html.append("</td>\n");
		for( int poolIdx=0; poolIdx<poolCount; poolIdx++ ) {
			if( spPoolHTML[poolIdx].length() > 0 ) {
				html.append("<td width=10>&nbsp;</td><td>\n");
				html.append(spPoolHTML[poolIdx]);
				html.append("</td>\n");
			}
		}
		html.append("<td width=10>&nbsp;</td><td>\n");
		html.append(summLic);
		html.append("</td>\n");
		html.append("</tr></table>\n");
		return html.toString();
	}
}
