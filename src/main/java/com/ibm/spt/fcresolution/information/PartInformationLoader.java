package com.ibm.spt.fcresolution.information;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This class takes care of loading the feature code
 * database, which we then use to answer CCIN queries.
 *
 */
public class PartInformationLoader {
	
	/**
	 * The loader class name and the resource path are resolved only at run time, so a wrong value
	 * shows up only as a printed exception during class initialization.
	 */
	private static final String LOCATOR_CLASS = "com.ibm.spt.insulation.planimport.SPTResourceLoader";
	private static final String RESOURCE_NAME = "com/ibm/spt/fcresolution/information/PartInformationDB.txt";
	
	/**
	 * This is filled once, when the class initializes, and every instance shares it. It stays null
	 * if loading throws anything that is not an IOException while reading.
	 */
	private static List<PartInformation> featureCodePartInformation = null;
	
	// Some convenient local variables
	private static int column = 0;

	// Use these values to grab data from the table
	private static final int columnCCIN = column++;
	private static final int columnCodename = column++;
	private static final int columnZeropriced = column++;
	// Skip a column, it is not read
	private static final int columnLegacyi5os = column++;
	private static final int columnConvergedDefault = column++;
	private static final int columnConvergedI5OSIOPRequired = column++;
	private static final int columnConvergedGen25Cassetted = column++;
	private static final int columnConvergedGen30Cassetted = column++;
	private static final int columnConvergedGen40Cassetted = column++;
	private static final int columnConvergedWithAuxCache = column++;
	private static final int columnConvergedCIMVersion = column++;
	private static final int columnConvergedLowProfile = column++;
	private static final int columnI5OSIOPDefault = column++;
	private static final int columnI5OSIOPSF2 = column++;
	private static final int columnI5OSIOPCassetted = column++;
	private static final int columnI5OSIOPCIM = column++;
	private static final int columnI5OSIOPwithAuxCache = column++;
	private static final int columnI5OSIOPlessDefault = column++;
	private static final int columnI5OSIOPlessSF2 = column++;
	private static final int columnI5OSIOPless515 = column++;
	private static final int columnI5OSIOPlessCassetted = column++;
	private static final int columnI5OSIOPlessAuxCache = column++;
	private static final int columnI5OSIOPlessCIM = column++;
	private static final int columnDADefault = column++;
	private static final int columnDAObsolete = column++;
	private static final int columnDACIM = column++;
	private static final int columnDASF2 = column++;
	private static final int columnDAAuxCache = column++;
	private static final int columnDA515 = column++;
	private static final int columnDACassetted = column++;
	private static final int columnpSeries = column++;
	private static final int columnReducedPrice = column++;
	private static final int columnReducedPrice505 = column++;
	private static final int columnpSeriesCassetted = column++;
	
	// DASD and Pearl columns
	private static final int columnAIXLinuxVIOSDefaultDASD = column++;
	private static final int columnAIXLinuxVIOSDASDWithCarrier = column++;
	private static final int columni5OSDefaultDASD = column++;
	private static final int columni5OSDASDWithCarrier = column++;
	private static final int columnDADefaultDASD = column++;
	private static final int columni5OSPearl = column++;
	private static final int columnDAPearl = column++;
		
	// Converged Media column
	private static final int columnConvergedMedia = column++;
	private static final int columnConvergedMediaLowProfile = column++;
	private static final int columnISeriesMedia = column++;
	private static final int columnISeriesECLipzMedia = column++;
	private static final int columnISeriesExpUnitMedia = column++;
	private static final int columnPSeriesMedia = column++;
	private static final int columnPSeriesRP505Media = column++;
	private static final int columnPSeriesRP561Media = column++;
	
	// HEA column
	private static final int columnHEA = column++;
	private static final int columnHEALowProfile = column++;
	
	// Other feature codes column
	private static final int columnGXSlots = column++;
	private static final int columnOtherFeatureCodes = column++;
	private static final int columnPowerEstimatorCategory = column++;
	private static final int columnOrderStatus = column++;
	
	static {
		
		try {
			// The resource loader is found by name at run time and must be castable to
			// ResourceLoader. It also needs an accessible no-argument constructor.
			featureCodePartInformation = loadCCINFeatureCodeDatabase(
					
					((ResourceLoader)(Class.forName(LOCATOR_CLASS).newInstance())).getInputStream(RESOURCE_NAME)
			);
		}
		
		catch (Exception e) {
			
			// Any failure here is only printed. The class still initializes, and
			// getPartInformationList then returns null.
			e.printStackTrace();
			
		}
		
	}
	
	// accessor.  The return value should NOT be changed.
	public List<PartInformation> getPartInformationList() {
		// Returns the shared static list itself, so callers of any instance see the same list. It
		// is null if the static load failed.
		return featureCodePartInformation;
	}

	// This method performs the work of creating the feature code database.
	private static List<PartInformation> loadCCINFeatureCodeDatabase(InputStream _inputStream) {
		
		// This list becomes the shared table. Its order follows the data file.
		List<PartInformation> partInformation = new ArrayList<PartInformation>();
		
		try {
			
			// Bytes outside ASCII decode to replacement characters rather than failing. An
			// unsupported charset name would raise an IOException, which the catch below handles.
			BufferedReader reader = new BufferedReader(new InputStreamReader(_inputStream, "US-ASCII"));
			String line = null;
			
			while ((line = reader.readLine()) != null) {
				
				// Everything after the end marker is ignored, even non-comment rows.
				if (line.startsWith("##ENDOFTABLE")) break;
				// Lines starting with # are comments. This check runs after the end-marker test,
				// so "##ENDOFTABLE" still stops reading.
				if (line.length() == 0 || line.charAt(0) == '#') continue;
				
				String ccin = null;
				String codeName = null;
				
				// FIXME There's probably a better way to do the following...
				List<String> convergedFeatureCode;
				List<String> convergedI5OSIOPRequiredFeatureCode;
				List<String> convergedGen25CassettedFeatureCode;
				List<String> convergedGen30CassettedFeatureCode;
				List<String> convergedGen40CassettedFeatureCode;
				Map<String, String> convergedFeatureCodeWithAuxCacheCard;
				List<String> convergedFeatureCodeCIMVersion;
				List<String> convergedFeatureCodeLowProfile;
				List<String> iOPControlledFeatureCode;
				List<String> iOPControlledFeatureCodeCIM;
				List<String> iOPControlledFeatureCodeSF2;
				List<String> iOPControlledFeatureCodeCassetted;
				Map<String, String> iOPControlledFeatureCodeWithAuxCacheCard;
				List<String> iOPlessFeatureCode;
				List<String> iOPlessFeatureCodeCIM;
				List<String> iOPlessFeatureCodeSF2;
				List<String> iOPlessFeatureCode515;
				List<String> iOPlessFeatureCodeCassetted;
				Map<String, String> iOPlessFeatureCodeWithAuxCacheCard;
				List<String> directAttachFeatureCode;
				List<String> directAttachFeatureCodeCIM;
				List<String> directAttachFeatureCodeSF2;
				Map<String, String> directAttachFeatureCodeWithAuxCacheCard;
				List<String> directAttachFeatureCode515;
				List<String> directAttachFeatureCodeCassetted;
				List<String> pSeriesFeatureCode;
				List<String> pSeriesFeatureCodeCassetted;
				List<String> reducedPriceFeatureCode;
				List<String> reducedPriceFeatureCode505;
				List<String> gxSlotFeatureCodes;
				List<String> aixLinuxVIOSDASDFeatureCode;
				List<String> aixLinuxVIOSDASDWithCarrierFeatureCode;
				List<String> i5OSOwnedDASDFeatureCode;
				List<String> i5OSOwnedDASDWithCarrierFeatureCode;
				List<String> directAttachDASDFeatureCode;
				List<String> i5OSPearlFeatureCode;
				List<String> daPearlFeatureCode;
				List<String> convergedMediaFeatureCodes;
				List<String> convergedMediaLowProfileFeatureCodes;
				List<String> iSeriesMediaFeatureCodes;
				List<String> iSeriesECLipzMediaFeatureCodes;
				List<String> iSeriesMediaExpUnitFeatureCodes;
				List<String> pSeriesMediaFeatureCodes;
				List<String> pSeriesMediaRPFeatureCode505;
				List<String> pSeriesMediaRPFeatureCode561;
				List<String> heaFeatureCodes;
				List<String> heaLowProfileFeatureCodes;
				List<String> zeroPricedList;
				List<String> otherFeatureCodes;
				String powerEstimatorCategory = null;
				
				// Avoid code duplication; the shared empty list is never modified
				convergedFeatureCode = convergedI5OSIOPRequiredFeatureCode = convergedGen25CassettedFeatureCode = convergedGen30CassettedFeatureCode = convergedGen40CassettedFeatureCode = convergedFeatureCodeCIMVersion = convergedFeatureCodeLowProfile = 
				iOPControlledFeatureCode = iOPControlledFeatureCodeCIM = iOPControlledFeatureCodeSF2 = iOPControlledFeatureCodeCassetted = 
				iOPlessFeatureCode = iOPlessFeatureCodeCIM = iOPlessFeatureCodeSF2 = iOPlessFeatureCode515 = iOPlessFeatureCodeCassetted =
				directAttachFeatureCode = directAttachFeatureCodeCIM = directAttachFeatureCodeSF2 = directAttachFeatureCode515 = directAttachFeatureCodeCassetted =
				pSeriesFeatureCode = pSeriesFeatureCodeCassetted =
				reducedPriceFeatureCode = reducedPriceFeatureCode505 =
				gxSlotFeatureCodes =
				aixLinuxVIOSDASDFeatureCode = aixLinuxVIOSDASDWithCarrierFeatureCode = i5OSOwnedDASDFeatureCode = i5OSOwnedDASDWithCarrierFeatureCode = directAttachDASDFeatureCode = i5OSPearlFeatureCode = daPearlFeatureCode =
				convergedMediaFeatureCodes =
				convergedMediaLowProfileFeatureCodes =
				iSeriesMediaFeatureCodes = iSeriesECLipzMediaFeatureCodes = iSeriesMediaExpUnitFeatureCodes = pSeriesMediaFeatureCodes = pSeriesMediaRPFeatureCode505 = pSeriesMediaRPFeatureCode561 =
				heaFeatureCodes = heaLowProfileFeatureCodes =					
				otherFeatureCodes =
				zeroPricedList = new ArrayList<String>();
				
				// Split the line into its tab-separated columns
				String[] split = line.split("\t");
				
				// String.split drops trailing empty strings, so a line made only of tabs yields an
				// empty array. Such a line is skipped. For the same reason, a row whose last
				// columns are empty comes back shorter, which is why every later column is guarded
				// by an index check.
				if (split.length == 0) continue;
				
				// We know that the split array will have at least
				// one element -- the CCIN.  Then, grab that.
				List<String> ccinList = getColumnValue(split[columnCCIN]);
				// ccin stays null when the first column holds nothing but quotes, N/A, spaces or
				// commas. Only the first value of that column is kept.
				if (!ccinList.isEmpty())
					ccin = ccinList.get(0);
				// The code name is taken as written, without removing quotes or trimming.
				if (columnCodename < split.length) codeName = split[columnCodename];
				
				// A column beyond the end of the split array keeps its shared empty default, so
				// short rows are accepted. A missing list column means no feature code of that
				// kind.
				if (columnZeropriced < split.length) {
					zeroPricedList = getColumnValue(split[columnZeropriced]);
				}
				
				// Converged feature code
				if (columnConvergedDefault < split.length) {
					convergedFeatureCode = getColumnValue(split[columnConvergedDefault]);
				}
				
				// Converged feature code (i5OS/IOP required)
				if (columnConvergedI5OSIOPRequired < split.length) {
					convergedI5OSIOPRequiredFeatureCode = getColumnValue(split[columnConvergedI5OSIOPRequired]);
				}
				
				// Converged feature code (cassetted)
				// For -25
				if (columnConvergedGen25Cassetted < split.length) {
					convergedGen25CassettedFeatureCode = getColumnValue(split[columnConvergedGen25Cassetted]);
				}
				
				// Converged feature code (cassetted)
				// For -30
				if (columnConvergedGen30Cassetted < split.length) {
					convergedGen30CassettedFeatureCode = getColumnValue(split[columnConvergedGen30Cassetted]);
				}
				
				// Converged feature code (cassetted)
				// For -40
				if (columnConvergedGen40Cassetted < split.length) {
					convergedGen40CassettedFeatureCode = getColumnValue(split[columnConvergedGen40Cassetted]);
				}
				
				// Converged feature code (with Auxiliary Cache card)
				if (columnConvergedWithAuxCache < split.length) {
					// A column present but empty between tabs still goes through getMapColumnValue
					// and gives an empty map.
					convergedFeatureCodeWithAuxCacheCard = getMapColumnValue(split[columnConvergedWithAuxCache]);
				}
				else {
					convergedFeatureCodeWithAuxCacheCard = new HashMap<String, String>();
				}
				
				// Converged feature code (CIM version)
				if (columnConvergedCIMVersion < split.length) {
					convergedFeatureCodeCIMVersion = getColumnValue(split[columnConvergedCIMVersion]);
				}
				
				// Converged feature code (low profile)
				if (columnConvergedLowProfile < split.length) {
					convergedFeatureCodeLowProfile = getColumnValue(split[columnConvergedLowProfile]);
				}
				
				// IOP Controlled feature code for these CCINs
				if (columnI5OSIOPDefault < split.length) {
					iOPControlledFeatureCode = getColumnValue(split[columnI5OSIOPDefault]);
				}
				
				// IOP Controlled feature code for these CCINs with CIM
				if (columnI5OSIOPCIM < split.length) {
					iOPControlledFeatureCodeCIM = getColumnValue(split[columnI5OSIOPCIM]);
				}
				
				// IOP Controlled feature code for these CCINs with SF2
				if (columnI5OSIOPSF2 < split.length) {
					iOPControlledFeatureCodeSF2 = getColumnValue(split[columnI5OSIOPSF2]);
				}
				
				// IOP Controlled feature code for these CCINs with cassetted drives
				if (columnI5OSIOPCassetted < split.length) {
					iOPControlledFeatureCodeCassetted = getColumnValue(split[columnI5OSIOPCassetted]);
				}
				
				// IOP Controlled feature code for these CCINs with Auxiliary Cache
				if (columnI5OSIOPwithAuxCache < split.length) {
					// Same rule as the converged map: an absent column gets a fresh empty map.
					iOPControlledFeatureCodeWithAuxCacheCard = getMapColumnValue(split[columnI5OSIOPwithAuxCache]);
				}
				else {
					iOPControlledFeatureCodeWithAuxCacheCard = new HashMap<String, String>();
				}
				
				// IOPless feature code for these CCINs
				if (columnI5OSIOPlessDefault < split.length) {
					iOPlessFeatureCode = getColumnValue(split[columnI5OSIOPlessDefault]);
				}
				
				// IOPless feature code for these CCINs with CIM
				if (columnI5OSIOPlessCIM < split.length) {
					iOPlessFeatureCodeCIM = getColumnValue(split[columnI5OSIOPlessCIM]);
				}
				
				// IOPless feature code for these CCINs with SF2
				if (columnI5OSIOPlessSF2 < split.length) {
					iOPlessFeatureCodeSF2 = getColumnValue(split[columnI5OSIOPlessSF2]);
				}
				
				// IOPless feature code for these CCINs with 515
				if (columnI5OSIOPless515 < split.length) {
					iOPlessFeatureCode515 = getColumnValue(split[columnI5OSIOPless515]);
				}
				
				// IOPless feature code for these CCINs with cassetted disks
				if (columnI5OSIOPlessCassetted < split.length) {
					iOPlessFeatureCodeCassetted = getColumnValue(split[columnI5OSIOPlessCassetted]);
				}
				
				// IOPless feature code for these CCINs with Auxiliary Cache
				if (columnI5OSIOPlessAuxCache < split.length) {
					// Same rule as the converged map: an absent column gets a fresh empty map.
					iOPlessFeatureCodeWithAuxCacheCard = getMapColumnValue(split[columnI5OSIOPlessAuxCache]);
				}
				else {
					iOPlessFeatureCodeWithAuxCacheCard = new HashMap<String, String>();
				}
				
				// Direct attach feature code for these CCINs
				if (columnDADefault < split.length) {
					directAttachFeatureCode = getColumnValue(split[columnDADefault]);
				}
				
				// Direct attach feature code for these CCINs with CIM
				if (columnDACIM < split.length) {
					directAttachFeatureCodeCIM = getColumnValue(split[columnDACIM]);
				}
				
				// Direct attach feature code for these CCINs with SF2
				if (columnDASF2 < split.length) {
					directAttachFeatureCodeSF2 = getColumnValue(split[columnDASF2]);
				}
				
				// Direct attach feature code for these CCINs with Auxiliary Cache
				if (columnDAAuxCache < split.length) {
					// Same rule as the converged map: an absent column gets a fresh empty map.
					directAttachFeatureCodeWithAuxCacheCard = getMapColumnValue(split[columnDAAuxCache]);
				}
				else {
					directAttachFeatureCodeWithAuxCacheCard = new HashMap<String, String>();
				}
				
				// Direct attach feature code for these CCINs with 515
				if (columnDA515 < split.length) {
					directAttachFeatureCode515 = getColumnValue(split[columnDA515]);
				}
				
				// Direct attach feature code for these CCINs with cassetted disks
				if (columnDACassetted < split.length) {
					directAttachFeatureCodeCassetted = getColumnValue(split[columnDACassetted]);
				}
				
				// pSeries feature code
				if (columnpSeries < split.length) {
					pSeriesFeatureCode = getColumnValue(split[columnpSeries]);
				}
				
				// pSeries feature code for cassetted devices
				if (columnpSeriesCassetted < split.length) {
					pSeriesFeatureCodeCassetted = getColumnValue(split[columnpSeriesCassetted]);
				}
				
				// Reduced price feature code
				if (columnReducedPrice < split.length) {
					reducedPriceFeatureCode = getColumnValue(split[columnReducedPrice]);
				}
				
				// Reduced price feature code for 505
				if (columnReducedPrice505 < split.length) {
					reducedPriceFeatureCode505 = getColumnValue(split[columnReducedPrice505]);
				}
				
				// GX Slots
				if (columnGXSlots < split.length) {
					gxSlotFeatureCodes = getColumnValue(split[columnGXSlots]);
				}
				
				// Other Feature codes
				if (columnOtherFeatureCodes < split.length)
					otherFeatureCodes = getColumnValue(split[columnOtherFeatureCodes]);
				
				// Power Estimator Category
				if (columnPowerEstimatorCategory < split.length) {
					// Taken raw, without removing quotes or trimming. An empty column in the
					// middle of a row gives "" rather than null, and "" is still passed to the
					// part.
					powerEstimatorCategory = split[columnPowerEstimatorCategory];
				}

				// DASD no carrier
				if (columnAIXLinuxVIOSDefaultDASD < split.length) {
					aixLinuxVIOSDASDFeatureCode = getColumnValue(split[columnAIXLinuxVIOSDefaultDASD]);
				}
				
				// DASD with carrier
				if (columnAIXLinuxVIOSDASDWithCarrier < split.length) {
					aixLinuxVIOSDASDWithCarrierFeatureCode = getColumnValue(split[columnAIXLinuxVIOSDASDWithCarrier]);
				}
				
				// DASD no carrier
				if (columni5OSDefaultDASD < split.length) {
					i5OSOwnedDASDFeatureCode = getColumnValue(split[columni5OSDefaultDASD]);
				}
				
				// DASD with carrier
				if (columni5OSDASDWithCarrier < split.length) {
					i5OSOwnedDASDWithCarrierFeatureCode = getColumnValue(split[columni5OSDASDWithCarrier]);
				}
				
				// DASD
				if (columnDADefaultDASD < split.length) {
					directAttachDASDFeatureCode = getColumnValue(split[columnDADefaultDASD]);
				}
				
				// i5OS pearl
				if (columni5OSPearl < split.length) {
					i5OSPearlFeatureCode = getColumnValue(split[columni5OSPearl]);
				}
				
				// DA pearl
				if (columnDAPearl < split.length) {
					daPearlFeatureCode = getColumnValue(split[columnDAPearl]);
				}
				
				// Converged Media
				if (columnConvergedMedia < split.length) {
					convergedMediaFeatureCodes = getColumnValue(split[columnConvergedMedia]);
				}
				
				// Converged Media Low Profile
				if (columnConvergedMediaLowProfile < split.length) {
					convergedMediaLowProfileFeatureCodes = getColumnValue(split[columnConvergedMediaLowProfile]);
				}
				
				// iSeries Media
				if (columnISeriesMedia < split.length) {
					iSeriesMediaFeatureCodes = getColumnValue(split[columnISeriesMedia]);
				}
				
				// iSeries ECLipz Media
				if (columnISeriesECLipzMedia < split.length) {
					iSeriesECLipzMediaFeatureCodes = getColumnValue(split[columnISeriesECLipzMedia]);
				}
				
				// iSeries Media Expansion Unit
				if (columnISeriesExpUnitMedia < split.length) {
					iSeriesMediaExpUnitFeatureCodes = getColumnValue(split[columnISeriesExpUnitMedia]);
				}
				
				// pSeries Media
				if (columnPSeriesMedia < split.length) {
					pSeriesMediaFeatureCodes = getColumnValue(split[columnPSeriesMedia]);
				}
				
				// pSeries Media on RP 505
				if (columnPSeriesRP505Media < split.length) {
					pSeriesMediaRPFeatureCode505 = getColumnValue(split[columnPSeriesRP505Media]);
				}
				
				// pSeries Media on RP 561
				if (columnPSeriesRP561Media < split.length) {
					pSeriesMediaRPFeatureCode561 = getColumnValue(split[columnPSeriesRP561Media]);
				}
				
				// HEA
				if (columnHEA < split.length) {
					heaFeatureCodes = getColumnValue(split[columnHEA]);
				}
				
				// HEA Low Profile
				if (columnHEALowProfile < split.length) {
					heaLowProfileFeatureCodes = getColumnValue(split[columnHEALowProfile]);
				}

				// Create the instance of this guy.
				PartInformationImpl pif = new PartInformationImpl();
				
				// Set CCIN
				pif.setCCIN(ccin);
				
				// Set code name
				pif.setCodeName(codeName);
				
				// zeroPricedList can be empty or can contain a list of feature codes
				if (!zeroPricedList.isEmpty()) {
					// Zero-priced codes have no dedicated setter and go only to the additional
					// feature codes.
					pif.addAdditionalFeatureCodes(zeroPricedList);
				}
				
				// convergedFeatureCode can be empty, or may contain more than one
				// feature code.  The first one contains the feature code.  The
				// remaining are just added to the PartInformation object.
				if (!convergedFeatureCode.isEmpty()) {
					// The first feature code in the list will be the converged feature code
					pif.setConvergedFeatureCode(convergedFeatureCode.get(0));
					// The whole list, including its first entry, also goes to the additional
					// feature codes. For example, "X, Y" sets X as the converged code and adds
					// both X and Y.
					pif.addAdditionalFeatureCodes(convergedFeatureCode);
				}
				
				// Same thing with convergedI5OSIOPRequiredFeatureCode
				if (!convergedI5OSIOPRequiredFeatureCode.isEmpty()) {
					// Only the first code is stored here. Unlike the neighbouring columns, this
					// list is not added to the additional feature codes.
					pif.setConvergedI5OSIOPRequiredFeatureCode(convergedI5OSIOPRequiredFeatureCode.get(0));
				}
				
				// Same thing with convergedGen25CassettedFeatureCode
				if (!convergedGen25CassettedFeatureCode.isEmpty()) {
					pif.setConvergedGen25CassettedFeatureCode(convergedGen25CassettedFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(convergedGen25CassettedFeatureCode);
				}
				
				// Same thing with convergedGen30CassettedFeatureCode
				if (!convergedGen30CassettedFeatureCode.isEmpty()) {
					pif.setConvergedGen30CassettedFeatureCode(convergedGen30CassettedFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(convergedGen30CassettedFeatureCode);
				}
				
				// Same thing with convergedGen40CassettedFeatureCode
				if (!convergedGen40CassettedFeatureCode.isEmpty()) {
					pif.setConvergedGen40CassettedFeatureCode(convergedGen40CassettedFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(convergedGen40CassettedFeatureCode);
				}
				 
				// The convergedFeatureCodeWithAuxCacheCard is different, it's
				// a Map<String, String> but the set* method takes care of that.
				pif.setConvergedFeatureCodeWithAuxCacheCard(convergedFeatureCodeWithAuxCacheCard);
				
				// Same thing with convergedFeatureCodeCIMVersion
				if (!convergedFeatureCodeCIMVersion.isEmpty()) {
					pif.setConvergedCIMVersionFeatureCode(convergedFeatureCodeCIMVersion.get(0));
					pif.addAdditionalFeatureCodes(convergedFeatureCodeCIMVersion);
				}
				
				// Same thing with convergedFeatureCodeLowProfile
				if (!convergedFeatureCodeLowProfile.isEmpty()) {
					pif.setConvergedLowProfileFeatureCode(convergedFeatureCodeLowProfile.get(0));
					pif.addAdditionalFeatureCodes(convergedFeatureCodeLowProfile);
				}
				
				// Same thing with iOPControlledFeatureCode
				if (!iOPControlledFeatureCode.isEmpty()) {
					pif.setIOPControlledFeatureCode(iOPControlledFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(iOPControlledFeatureCode);
				}
				
				// Same thing with iOPControlledFeatureCodeCIM
				if (!iOPControlledFeatureCodeCIM.isEmpty()) {
					pif.setIOPControlledFeatureCodeCIM(iOPControlledFeatureCodeCIM.get(0));
					pif.addAdditionalFeatureCodes(iOPControlledFeatureCodeCIM);
				}
				
				// Same thing with iOPControlledFeatureCodeSF2
				if (!iOPControlledFeatureCodeSF2.isEmpty()) {
					pif.setIOPControlledFeatureCodeSF2(iOPControlledFeatureCodeSF2.get(0));
					pif.addAdditionalFeatureCodes(iOPControlledFeatureCodeSF2);
				}
				
				// Same thing with iOPControlledFeatureCodeCassetted
				if (!iOPControlledFeatureCodeCassetted.isEmpty()) {
					pif.setIOPControlledFeatureCodeCassetted(iOPControlledFeatureCodeCassetted.get(0));
					pif.addAdditionalFeatureCodes(iOPControlledFeatureCodeCassetted);
				}
				
				// Same thing with iOPlessFeatureCode
				if (!iOPlessFeatureCode.isEmpty()) {
					pif.setIOPlessFeatureCode(iOPlessFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(iOPlessFeatureCode);
				}
				
				// Same thing with iOPlessFeatureCodeCIM
				if (!iOPlessFeatureCodeCIM.isEmpty()) {
					pif.setIOPlessFeatureCodeCIM(iOPlessFeatureCodeCIM.get(0));
					pif.addAdditionalFeatureCodes(iOPlessFeatureCodeCIM);
				}
				
				// Same thing with iOPlessFeatureCodeSF2
				if (!iOPlessFeatureCodeSF2.isEmpty()) {
					pif.setIOPlessFeatureCodeSF2(iOPlessFeatureCodeSF2.get(0));
					pif.addAdditionalFeatureCodes(iOPlessFeatureCodeSF2);
				}
				
				// Same thing with iOPlessFeatureCode515
				if (!iOPlessFeatureCode515.isEmpty()) {
					pif.setIOPlessFeatureCode515(iOPlessFeatureCode515.get(0));
					pif.addAdditionalFeatureCodes(iOPlessFeatureCode515);
				}
				
				// Same thing with iOPlessFeatureCodeCassetted
				if (!iOPlessFeatureCodeCassetted.isEmpty()) {
					pif.setIOPlessFeatureCodeCassetted(iOPlessFeatureCodeCassetted.get(0));
					pif.addAdditionalFeatureCodes(iOPlessFeatureCodeCassetted);
				}
				
				// Same thing with directAttachFeatureCode
				if (!directAttachFeatureCode.isEmpty()) {
					pif.setDirectAttachFeatureCode(directAttachFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(directAttachFeatureCode);
				}
				
				// Same thing with directAttachFeatureCodeCIM
				if (!directAttachFeatureCodeCIM.isEmpty()) {
					pif.setDirectAttachFeatureCodeCIM(directAttachFeatureCodeCIM.get(0));
					pif.addAdditionalFeatureCodes(directAttachFeatureCodeCIM);
				}
				
				// Same thing with directAttachFeatureCodeSF2
				if (!directAttachFeatureCodeSF2.isEmpty()) {
					pif.setDirectAttachFeatureCodeSF2(directAttachFeatureCodeSF2.get(0));
					pif.addAdditionalFeatureCodes(directAttachFeatureCodeSF2);
				}
				
				// Same thing with directAttachFeatureCode515
				if (!directAttachFeatureCode515.isEmpty()) {
					pif.setDirectAttachFeatureCode515(directAttachFeatureCode515.get(0));
					pif.addAdditionalFeatureCodes(directAttachFeatureCode515);
				}
				
				// Same thing with directAttachFeatureCodeCassetted
				if (!directAttachFeatureCodeCassetted.isEmpty()) {
					pif.setDirectAttachFeatureCodeCassetted(directAttachFeatureCodeCassetted.get(0));
					pif.addAdditionalFeatureCodes(directAttachFeatureCodeCassetted);
				}

				// Same thing with pSeriesFeatureCode
				if (!pSeriesFeatureCode.isEmpty()) {
					pif.setPSeriesFeatureCode(pSeriesFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(pSeriesFeatureCode);
				}
				
				// Same thing with pSeriesFeatureCodeCassetted
				if (!pSeriesFeatureCodeCassetted.isEmpty()) {
					pif.setPSeriesFeatureCodeCassetted(pSeriesFeatureCodeCassetted.get(0));
					pif.addAdditionalFeatureCodes(pSeriesFeatureCodeCassetted);
				}

				// Same thing with reducedPriceFeatureCode
				if (!reducedPriceFeatureCode.isEmpty()) {
					pif.setReducedPriceFeatureCode(reducedPriceFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(reducedPriceFeatureCode);
				}
				
				// Same thing with reducedPriceFeatureCode505
				if (!reducedPriceFeatureCode505.isEmpty()) {
					pif.setReducedPriceFeatureCode505(reducedPriceFeatureCode505.get(0));
					pif.addAdditionalFeatureCodes(reducedPriceFeatureCode505);
				}
				

				// GX Slots
				if (!gxSlotFeatureCodes.isEmpty()) {
					// Set the special GX slots feature code
					pif.setGXSlotFeatureCode(gxSlotFeatureCodes.get(0));
					// Now add all of the GX slot feature codes as "other" feature codes
					pif.addAdditionalFeatureCodes(gxSlotFeatureCodes);
				}
				
				// AIX Linux VIOS DASD
				if (!aixLinuxVIOSDASDFeatureCode.isEmpty()) {
					pif.setAIXLinuxVIOSDASDFeatureCode(aixLinuxVIOSDASDFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(aixLinuxVIOSDASDFeatureCode);
				}
				
				// AIX Linux VIOS DASD with carrier
				if (!aixLinuxVIOSDASDWithCarrierFeatureCode.isEmpty()) {
					pif.setAIXLinuxVIOSDASDWithCarrierFeatureCode(aixLinuxVIOSDASDWithCarrierFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(aixLinuxVIOSDASDWithCarrierFeatureCode);
				}
				
				// i5OS Owned DASD
				if (!i5OSOwnedDASDFeatureCode.isEmpty()) {
					pif.seti5OSOwnedDASDFeatureCode(i5OSOwnedDASDFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(i5OSOwnedDASDFeatureCode);
				}
				
				// i5OS Owned DASD with carrier
				if (!i5OSOwnedDASDWithCarrierFeatureCode.isEmpty()) {
					pif.seti5OSOwnedDASDWithCarrierFeatureCode(i5OSOwnedDASDWithCarrierFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(i5OSOwnedDASDWithCarrierFeatureCode);
				}
				
				// Direct attach DASD
				if (!directAttachDASDFeatureCode.isEmpty()) {
					pif.setDirectAttachDASDFeatureCode(directAttachDASDFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(directAttachDASDFeatureCode);
				}
				
				// i5OS Pearl
				if (!i5OSPearlFeatureCode.isEmpty()) {
					pif.seti5OSPearlFeatureCode(i5OSPearlFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(i5OSPearlFeatureCode);
				}
				
				// DA Pearl
				if (!daPearlFeatureCode.isEmpty()) {
					pif.setDAPearlFeatureCode(daPearlFeatureCode.get(0));
					pif.addAdditionalFeatureCodes(daPearlFeatureCode);
				}
				
				// Converged Media
				if (!convergedMediaFeatureCodes.isEmpty()) {
					pif.setConvergedMediaFeatureCode(convergedMediaFeatureCodes.get(0));
					pif.addAdditionalFeatureCodes(convergedMediaFeatureCodes);
				}
				
				// Converged Media Low Profile
				if (!convergedMediaLowProfileFeatureCodes.isEmpty()) {
					pif.setConvergedMediaLowProfileFeatureCode(convergedMediaLowProfileFeatureCodes.get(0));
					pif.addAdditionalFeatureCodes(convergedMediaLowProfileFeatureCodes);
				}
				
				// iSeries Media
				if (!iSeriesMediaFeatureCodes.isEmpty()) {
					pif.setISeriesMediaFeatureCode(iSeriesMediaFeatureCodes.get(0));
					pif.addAdditionalFeatureCodes(iSeriesMediaFeatureCodes);
				}
				
				// iSeries ECLipz Media
				if (!iSeriesECLipzMediaFeatureCodes.isEmpty()) {
					pif.setISeriesECLipzMediaFeatureCode(iSeriesECLipzMediaFeatureCodes.get(0));
					pif.addAdditionalFeatureCodes(iSeriesECLipzMediaFeatureCodes);
				}
				
				// iSeries Media Expansion Unit
				if (!iSeriesMediaExpUnitFeatureCodes.isEmpty()) {
					pif.setISeriesMediaExpUnitFeatureCode(iSeriesMediaExpUnitFeatureCodes.get(0));
					pif.addAdditionalFeatureCodes(iSeriesMediaExpUnitFeatureCodes);
				}
				
				// pSeries Media
				if (!pSeriesMediaFeatureCodes.isEmpty()) {
					pif.setPSeriesMediaFeatureCode(pSeriesMediaFeatureCodes.get(0));
					pif.addAdditionalFeatureCodes(pSeriesMediaFeatureCodes);
				}
				
				// pSeries Media on RP505
				if (!pSeriesMediaRPFeatureCode505.isEmpty()) {
					pif.setPSeriesMediaRPFeatureCode505(pSeriesMediaRPFeatureCode505.get(0));
					pif.addAdditionalFeatureCodes(pSeriesMediaRPFeatureCode505);
				}
				
				// pSeries Media on RP561
				if (!pSeriesMediaRPFeatureCode561.isEmpty()) {
					pif.setPSeriesMediaRPFeatureCode561(pSeriesMediaRPFeatureCode561.get(0));
					pif.addAdditionalFeatureCodes(pSeriesMediaRPFeatureCode561);
				}
				
				// HEA
				if (!heaFeatureCodes.isEmpty()) {
					pif.setHEAFeatureCode(heaFeatureCodes.get(0));
					pif.addAdditionalFeatureCodes(heaFeatureCodes);
				}
				
				// HEA Low Profile
				if (!heaLowProfileFeatureCodes.isEmpty()) {
					pif.setHEALowProfileFeatureCode(heaLowProfileFeatureCodes.get(0));
					pif.addAdditionalFeatureCodes(heaLowProfileFeatureCodes);
				}
				
				// Other feature codes, if any
				if (!otherFeatureCodes.isEmpty()) {
					// These codes go only to the additional feature codes, with no dedicated
					// setter.
					pif.addAdditionalFeatureCodes(otherFeatureCodes);
				}
				
				// Stuff the map of IOP Controlled Cards with Aux Cache
				pif.setIOPControlledFeatureCodeWithAuxCacheCard(iOPControlledFeatureCodeWithAuxCacheCard);
				
				// Stuff the map of IOPless Cards with Aux Cache
				pif.setIOPlessFeatureCodeWithAuxCacheCard(iOPlessFeatureCodeWithAuxCacheCard);
				
				// Stuff the map of DA cards with Aux Cache
				pif.setDirectAttachFeatureCodeWithAuxCacheCard(directAttachFeatureCodeWithAuxCacheCard);
				
				// Stuff the power estimator category
				if (powerEstimatorCategory != null) {
					// Only set when the column exists in this row, so a short row leaves the
					// part's category untouched.
					pif.setPowerEstimatorCategory(powerEstimatorCategory);
				}
				
				// Every data row adds one entry, in file order. Rows sharing a CCIN are not
				// merged.
				partInformation.add(pif);
				
			}
			
		}
		
		catch (IOException ioe) {
		
			// The rows parsed before the read error are kept. The caller gets a partial list
			// rather than null.
			ioe.printStackTrace();
			
		}
		
		finally {
			try {
				if (_inputStream != null) _inputStream.close();
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		// An empty list here means the table had no data rows before the end marker or end of
		// file.
		return partInformation;
	
	}
	
	// Strips the quotes from a comma-separated column value and
	// returns the trimmed, non-empty values other than "N/A" as a List.
	private static List<String> getColumnValue(String _arg) {
		
		List<String> list = new ArrayList<String>();
		
		// Quotes are removed anywhere in the text, not only at the ends. For example, "A, N/A,,B "
		// gives [A, B]. A column holding only N/A, spaces or commas gives an empty list.
		String[] intermediateArray = _arg.replaceAll("\"", "").split(",");
		for (int i = 0; i < intermediateArray.length; i++) {
			String value = intermediateArray[i].trim();
			// N/A is compared after trimming and is case-sensitive, so "n/a" is kept as a value.
			if ((!("N/A".equals(value))) && (value.length() > 0)) list.add(value);
		}
		return list;
		
	}
	
	// Get a Map<String, String> back from a comma-separated list of key=value pairs
	private static Map<String, String> getMapColumnValue(String _arg) {
		
		Map<String, String> mapValue = new HashMap<String, String>();
		
		// Split never yields null. An empty column between tabs arrives here as "" and gives an
		// empty map.
		if (_arg == null) return mapValue;
		if (_arg.length() == 0) return mapValue;
		
		// Expects comma-separated key=value pairs, with quotes removed anywhere in the text. For
		// example, "A=B, C=D" becomes {A=B, C=D}. Keys and values are trimmed. A repeated key
		// keeps its last value.
		String[] intermediateArray = _arg.replaceAll("\"", "").split(",");
		for (int i = 0; i < intermediateArray.length; i++) {
			String[] keyValueArray = intermediateArray[i].trim().split("=");
			if (keyValueArray.length < 2) continue;
			// Both sides are trimmed, so "A = B" and "A=B" give the same entry.
			mapValue.put(keyValueArray[0].trim(), keyValueArray[1].trim());
		}
		
		return mapValue;
	}
	
}
