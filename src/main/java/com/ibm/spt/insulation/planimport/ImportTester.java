/*
 * Runs an interactive console session that loads a system plan file chosen from a directory and
 * walks the user through a fixed sequence of import steps: processor feature, partition profiles
 * with operating systems, double-high unit pairing, card identification, then finalization.
 * handleSteps writes a recorder marker before each step, and when a step returns true it undoes
 * the plan to the previous step's marker and runs that earlier step again. The loaded plan, its
 * import actions and the chosen processor feature are held in fields that later steps read. With
 * the -defaults argument every prompt takes its default answer and card identification is skipped.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.macro.ImportActions;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An interactive class for testing import of files.
 */
public class ImportTester {

	/**
	 * One reader over standard input, shared by every prompt so that buffered input is not lost
	 * between steps.
	 */
	private BufferedReader consoleIn = null;
	private String planDirectory = null;
	/**
	 * Replaced on each pass of doImport; every step method reads it, so the steps must run only
	 * after a load.
	 */
	private SystemPlan plan = null;
	private ImportActions importActions = null;
	/**
	 * Set in step 0 and read by buildProfileSelectionMatrix, so the profile step depends on the
	 * processor step having run first.
	 */
	private ProcessorFeature chosenProcessorFeature = null;
	/**
	 * Supplies the letter labels for top halves and card choices; handleCardIDInput maps a typed
	 * letter back to its index with indexOf on this string.
	 */
	private static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Static and advanced after every file choice, so pressing Enter at the next prompt picks the
	 * file after the last one chosen.
	 */
	private static int defaultFileIndex = 0;
	
	boolean noprompt = false;
	
	public static void main(String args[]) {
		try {
			boolean useDefaults = false;
			if (args.length < 1) {
				System.out.println("You must pass a directory name.");
				return;
			}
			// The second argument is optional; any value other than -defaults leaves prompting on.
			if ((args.length > 1) && args[1].equalsIgnoreCase("-defaults")) {
				useDefaults = true;
			}
			ImportTester importTester = new ImportTester(args[0], useDefaults);
			importTester.doImport();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ImportTester(String directory, boolean useDefaults) {
		consoleIn = new BufferedReader(new InputStreamReader(System.in));
		planDirectory = directory;
		noprompt = useDefaults;
	}
	
	/**
	 * Debugging to observe the system's hardware. 
	 */
	private void doPostImportDebugging() {
		// Casts the first system in the plan to P5System, so a plan whose first system is of
		// another type throws ClassCastException here. The results of the getters below are
		// discarded.
		P5System p5System = (P5System)plan.getSystems().get(0);
		p5System.getSystemUnitGroup().getUnit(0).getBackplane("P1");
		p5System.getExpansionUnitGroups();

		int dbgStop = 0;
		dbgStop = 1;
	}
	
	/**
	 * The main loop that lets a user import files in the specified directory.
	 */
	private void doImport() throws Exception {
		// The loop has no exit of its own; the program ends only through System.exit in
		// finishImport or getFilename, or through an exception that reaches main.
		while (true) {
			System.out.println("NOTE: You can now enter \"U\" at most prompts to back up to the previous step.\nYou cannot back up past choosing a processor or back up into the previous import if you've answered 'Yes' to import a new file.");
			String str = getFilename(planDirectory);
			FileInputStream is = new FileInputStream(str);
			// The finally block closes the stream even when load throws.
			try {
				plan = SystemPlanImpl.load(is, 2);
			} finally {
				is.close();
			}
			String producer = getProducingVersion(plan.getDataStore());
			System.out.println("Plan Produced by " + producer + " Importable: " + plan.isImportable());
			// Fetched once per loaded plan; every step hands its choices to this same object.
			importActions = plan.getImportActions(null);
			handleSteps(str);
			// A trailing separator is added so that the file name below is joined into a valid
			// path.
			if (planDirectory.endsWith(File.separator) == false) 
				planDirectory += File.separator;
			
			//	Delete the cached file between imports
			if (new File(planDirectory+ "importModified.sysplan").delete() == false)
				System.out.println("Failed to delete file");
		}
	}

	/**
	 * Output whatever messages there are and determine if we back up.
	 * @return true if the user wants to back up, false otherwise.
	 */
	private boolean finishImport(String filename) throws Exception {
		importActions.finalizeImport();
		outputMessages(plan);
		doPostImportDebugging();
		System.out.print("Import another plan? (Y/N) [Y]>");
		// In default mode the answer is always Y, so files are imported one after another until
		// getFilename runs past the last index and exits.
		String resp = noprompt ? "Y" : consoleIn.readLine();
		// Backing up here makes handleSteps undo to the IdCards marker, even though finalizeImport
		// has already run.
		if ((resp != null) && resp.toUpperCase().equals("U")) {
			return true;
		}
		if ((resp != null) && resp.toUpperCase().startsWith("N")) {
			System.exit(0);
		}
		return false;
	}
	
	/**
	 * Central controller after choosing a .sysplan to import.
	 */
	private void handleSteps(String filename) throws Exception {
		int checkpointCounter = 0;
		int step = 0;
		// Steps 0 to 4 run in order. For example, if step 2 returns true, the plan is undone to
		// the "Partitions" marker and step 1 runs again, rewriting that marker first.
		while (step < 5) {
			switch (step) {
			case 0: 			
				plan.getRecorder().writeMarker("PF");
				// Step 0 has no earlier step, so backing up simply repeats it without any undo.
				if (chooseProcessorFeatures() == true) 
					continue;
				step++;
				break;
			case 1:
				plan.getRecorder().writeMarker("Partitions");
				if (chooseProfilesAndOSes() == true) {
					((SystemPlanSetter)plan).undoToCheckpointMarker("PF");
					step--;
					continue;
				}
				step++;
				break;
			case 2:
				plan.getRecorder().writeMarker("TopBottom");
				if (pairUpDoubleHighs() == true) {
					((SystemPlanSetter)plan).undoToCheckpointMarker("Partitions");
					step--;
					continue;
				}
				step++;
				break;
			case 3:
				plan.getRecorder().writeMarker("IdCards");
				if (identifyCards() == true) {
					((SystemPlanSetter)plan).undoToCheckpointMarker("TopBottom");
					step--;
					continue;
				}
				step++;
				break;
			case 4:
				plan.getRecorder().writeMarker("Finish");
				if (finishImport(filename) == true) {
					((SystemPlanSetter)plan).undoToCheckpointMarker("IdCards");
					step--;
					continue;
				}
				step++;	
				break;
			}
		}
	}
	
	/**
	 * Lets the user choose a file to import.
	 */
	private String getFilename(String directory) throws Exception {
		File dname = new File(directory);
		if (dname.isDirectory() == false) {
			System.out.println("Passed path is not a directory! - " + directory);
			System.exit(1);
		}
		File[] files = dname.listFiles();
		System.out.println("Choose a file to import:");
		// The printed numbers are positions in the files array, and directories are skipped, so
		// the numbering can have gaps. A typed number indexes the same array.
		for (int i=0; i<files.length; i++) {
			String fname = files[i].getName();
			if (files[i].isDirectory()) 
				continue;
			if (fname.lastIndexOf(File.separator) != -1)
				fname = fname.substring(fname.lastIndexOf(File.separator));
			System.out.println("  " + i + ") " + fname);
		}
		System.out.print("Choose [" + defaultFileIndex + "]>");
		String resp = null;
		resp = noprompt ? "" : consoleIn.readLine();
		if (resp == null)
			resp = "";
		int result = 0;
		if (resp.length() != 0) {
			// Non-numeric input throws NumberFormatException, which ends the run through main.
			result = Integer.parseInt(resp);
			if ((result < 0) || (result > (files.length -1))) {
				System.out.println("Choice is out of range.");
				System.exit(1);
			}
			// Choosing 3 makes 4 the default offered at the next prompt.
			defaultFileIndex = result + 1;
		}
		else {
			// Empty input takes the current default and advances it. Once it passes the last file,
			// the program exits.
			result = defaultFileIndex;
			++defaultFileIndex;
			if (result > (files.length -1)) {
				System.out.println("Choice is out of range.");
				System.exit(1);
			}
		}
		return files[result].getAbsolutePath();
	}
	
	private static String getProducingVersion(DataStore dataStore) {
		// Reads only the first audit log entry; an empty array throws here.
		AuditLog[] logs = dataStore.getAuditLogArray();
		String appName = logs[0].getApplicationName();
		String appVer = logs[0].getApplicationVersion();
		return (appName + " " + appVer);
	}

	/**
	 * Let the user chose a processor feature.
	 * @return true if the user wants to undo.
	 */
	private boolean chooseProcessorFeatures() throws Exception {
		List availFeatures = CSDMLSystemProperties.getAvailableProcessorFeatures(plan);
		System.out.println("Choose a processor feature:"); 
		for (int i=0; i<availFeatures.size(); i++) {
			ProcessorFeature feature = (ProcessorFeature)availFeatures.get(i);
			String desc = feature.getDescription();
			System.out.println("  " + i + ") " + desc + "  (" + feature + ")");
		}
		System.out.print("Choose [0]>");
		int result = 0;
		if (noprompt == false) {
			String tmp = consoleIn.readLine();
			// Typing U makes handleSteps repeat this step, since it is the first.
			if ((tmp != null) && tmp.toUpperCase().equals("U")) {
				return true;
			}
			if ((tmp != null)  && (tmp.length() != 0)) {
				result = Integer.parseInt(tmp);
				// An out-of-range number also returns true, which re-prompts instead of failing.
				if ((result < 0) || (result >= availFeatures.size())) {
					System.out.println("Choice is out of range.");
					return true;
				}
			}
		}
		// With no input, or in default mode, the first feature, index 0, is used.
		chosenProcessorFeature = (ProcessorFeature)availFeatures.get(result);
		importActions.setProcessorFeature(chosenProcessorFeature);
		// Each entry is a list of parts. The feature of its first part becomes that backplane's
		// code, and all codes are sent together.
		List values = CSDMLSystemProperties.getSelectableBackplanes(plan);
		if ((values != null) && (values.size() > 0)) {
			System.out.println("Setting default backplane feature code.");
			List backplaneFeatureCodes = new ArrayList();
			for (Iterator iter = values.iterator(); iter.hasNext();) {
				List backplane = (List) iter.next();
				backplaneFeatureCodes.add(((Part)backplane.get(0)).getFeature());
			}
			importActions.setSystemUnitBackplaneFeatureCodes(backplaneFeatureCodes);
		}
		return false;
	}
	
	/**
	 * Let the user choose which partition profiles to import.
	 * @return true if the user wants back up.
	 */
	private boolean chooseProfilesAndOSes() throws Exception {
		List matrix = buildProfileSelectionMatrix();
		for (int i=0; i<matrix.size(); i++) {
			Object[] objArr = (Object[])matrix.get(i);
			String distro = ((OperatingSystem)objArr[2]).getDistro();
			System.out.println(i + ") " + objArr[0] + "\t" + objArr[1] + "\t" + distro);
		}
		System.out.println("Choose profiles to import.  Enter the row numbers as a space delimited list.");
		System.out.println("The default selection is the first option for each partition.");
		System.out.print("Choose>");
		String resp = noprompt ? "" : consoleIn.readLine();
		if (resp == null)
			resp = "";
		if (resp.toUpperCase().equals("U")) {
			return true;
		}
		
		// The default picks the first row of each partition. Rows are grouped by partition, so a
		// row starts a new partition when its id differs from the previous row's. For example, ids
		// [1,1,2,3,3] give "0 2 3". An empty matrix makes matrix.get(0) throw.
		if (resp.length() == 0) {
			// build a default setting
			Object[] Obj = (Object[])matrix.get(0);
			Integer id = (Integer)Obj[3];
			StringBuilder builder = new StringBuilder();
			builder.append("0");
			for (int i = 0; i < matrix.size(); i++) {
				Object[] objTmp = (Object[])matrix.get(i);
				Integer tmpid = (Integer)objTmp[3];
				if (!objTmp[3].equals(id)) {
					builder.append(" ").append(i);
					id = tmpid;
				}
			}
			resp = builder.toString();
			System.out.println("selection string: "+resp);
		}
		
		// Splits on single spaces, so two spaces in a row produce an empty token that
		// Integer.parseInt rejects with NumberFormatException.
		String[] selectionStr = resp.split(" ");
		List ids = new ArrayList();
		List names = new ArrayList();
		List oss = new ArrayList();
		for (int i=0; i<selectionStr.length; i++) {
			int choice = Integer.parseInt(selectionStr[i]);
			if ((choice < 0) || (choice >= matrix.size())) {
				System.out.println(choice + " is out of range.");
				// Re-prompts by recursion and returns whatever the new prompt returns.
				return chooseProfilesAndOSes();
			}
			Object[] obj = (Object[])matrix.get(choice);
			ids.add((Integer)obj[3]);
			names.add((String)obj[1]);
			oss.add((OperatingSystem)obj[2]);
		}
		// The three lists are parallel: position k in each describes the k-th chosen row.
		importActions.choosePartitionProfilesToImport(ids, names, oss);
		return false;
	}
	
	/**
	 * Based on the user's chose processor feature, this builds a list of
	 * partition id/profile name tuples that the user can choose from.  
	 * Each tuple references a certain profile on a partition.	
	 */
	private List<Object[]> buildProfileSelectionMatrix() {
		// Builds one row per partition, profile and operating system, in the order given by
		// getPartitionIDs. Each row holds [0] partition name, [1] profile name, [2] operating
		// system and [3] partition id, and the other methods index rows by these positions.
		List entries = new ArrayList();
		List ids = CSDMLSystemProperties.getPartitionIDs(plan);
		for (Iterator iter = ids.iterator(); iter.hasNext();) {
			Integer id = (Integer)iter.next();
			String partName = CSDMLSystemProperties.getPartitionName(plan, id);
			List profileNames = CSDMLSystemProperties.getPartitionProfileNames(plan, id);
			for (Iterator iterator = profileNames.iterator(); iterator.hasNext();) {
				String name = (String)iterator.next();
				List oses = CSDMLSystemProperties.getPartitionProfileOperatingSystems(plan, chosenProcessorFeature, id, name);
				for (Iterator iter3 = oses.iterator(); iter3.hasNext();) {
					OperatingSystem os = (OperatingSystem)iter3.next();
					Object[] objArr = new Object[4];
					objArr[0] = partName;
					objArr[1] = name;
					objArr[2] = os;
					objArr[3] = id;
					entries.add(objArr);
				}
			}
		}
		return entries;
	}
	
	/**
	 * Lets the user pair top and bottom halves.
	 * @return true if the user wants to back up.
	 */
	private boolean pairUpDoubleHighs() throws Exception {
		List duhTypes =  CSDMLSystemProperties.getDoubleHighUnitTypes(plan);
		// Each double-high type gets its own prompt and its own setDoubleHighUnitPairings call.
		// Backing up at any type's prompt returns to the Partitions marker.
		for (Iterator typeIter = duhTypes.iterator(); typeIter.hasNext();) {
			String type = (String)typeIter.next();
			System.out.println("Type: " + type);
			List combos = CSDMLSystemProperties.getHalfUnits(plan, type);
			List topHalves = new ArrayList();
			List botHalves = new ArrayList();
			Map choice2Bottom = new HashMap(); 
			Map topChoice = new HashMap();
			for (Iterator iter = combos.iterator(); iter.hasNext();) {
				HalfUnit unit = (HalfUnit)iter.next();
				if (unit.isTop())  {
					topHalves.add(unit);
				}
				else {
					botHalves.add(unit);
				}
			}
			int max = topHalves.size();
			if (botHalves.size() > max)
				max = botHalves.size();
			// Bottom halves are listed by number and top halves by letter side by side. The choice
			// maps are keyed by the printed label as a string.
			for (int i=0; i<max; i++) {
				if (i < botHalves.size()) {
					HalfUnit unit = (HalfUnit)botHalves.get(i);
					System.out.print("\t" + i + ")" + unit.getName());
					choice2Bottom.put(i+"", unit);
				}
				if (i < topHalves.size()) {
					HalfUnit unit = (HalfUnit)topHalves.get(i);
					// Labels wrap after 26 top halves, and a repeated letter overwrites the
					// earlier entry in topChoice.
					char ch = ALPHABET.charAt(i % 26);
					System.out.println("\t" + ch + ")" + unit.getName());
					topChoice.put(ch+"", unit);
				}
				else 
					System.out.println("");
			}
			System.out.println("Enter space delimited pairings. The bottom must always come first.  Example (1C 4A)");
			System.out.println("Use * to indicate the other half is owned by another system.  Example: (*C 4*)");
			System.out.print("Enter pairings>");
			String resp = noprompt ? "" :  consoleIn.readLine();
			if (resp == null)
				resp = "";
			if (resp.toUpperCase().equals("U")) {
				return true;
			}
			List result = new LinkedList();

			if (resp.length() == 0) {
				result = generateDefaultPairSelection(botHalves, topHalves);
			}
			else {
				String[] pairings = resp.split(" ");
				for (int i=0; i<pairings.length; i++) {
					String pair = pairings[i];
					// Each token is read as exactly two characters, bottom first, so only bottom
					// labels 0 to 9 can be typed. For example, "1C" pairs bottom 1 with top C, and
					// "*C" pairs top C with the other-system sentinel.
					char bottomC = pair.charAt(0);
					char topC = pair.charAt(1);
					HalfUnit bottom = (HalfUnit)choice2Bottom.get(bottomC + "");
					HalfUnit top = (HalfUnit)topChoice.get(topC + "");
					if (bottomC == '*')
						bottom = HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM;
					if (topC == '*')
						top = HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM;
					bottom.setPairedHalf(top);
					// The sentinel is never added to the result; only real half units are sent to
					// the import actions.
					if (bottom != HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM)
						result.add(bottom);
					if (top != HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM) 
						result.add(top);
				}
			}
			importActions.setDoubleHighUnitPairings(result);
		}		
		return false;
	}

	/**
	 * Let the user choose which card goes where.
	 * @return true if the user wants to back up.
	 */
	private boolean identifyCards() throws Exception {
		while (true) {
			if (noprompt)
				return false;
			// Re-fetched on every pass, so the printed numbering reflects the plan after the last
			// identification.
			List unassigned = CSDMLSystemProperties.getSlotsWithUnidentifiedParts(plan);
			if (unassigned.size() == 0) 
				return false;
			outputCardIDGuesses(unassigned);
			// -1 backs up, 1 ends the loop, and 0 prompts again.
			int result = handleCardIDInput(unassigned);
			if (result == -1)
				return true;
			if (result == 1)
				break;
		}
		return false;
	}
	
	/**
	 * Routine that handles the card choosing loop.
	 * @return -1 to indicate undo, 0 to continue and 1 to end.
	 */
	private int handleCardIDInput(List<SlotId> unassigned) throws Exception {
		System.out.println("Enter a slot number followed by the card you wish to choose.");
		System.out.println("Example: 2A or 1C");
		System.out.println("Other options include \"DONE\" or \"U\" to undo to the previous step.");
		System.out.print(">");
		// End of input, which gives null, is treated the same as DONE.
		String resp = consoleIn.readLine();
		if ((resp == null) || resp.equalsIgnoreCase("DONE"))
			return 1;
		if (resp.equalsIgnoreCase("U"))
			return -1;

		// The shortest usable input is a digit followed by a letter, such as "0A".
		if (resp.length() < 2) {
			System.out.println("Invalid input.");
			return 0;
		}
		
		String[] result = getNumberAndLetter(resp.trim().toUpperCase());
		// Input that starts with a letter gives an empty number part, and Integer.parseInt throws
		// NumberFormatException.
		int slotIndex = Integer.parseInt(result[0]);
		if (slotIndex >= unassigned.size()) {
			System.out.println(slotIndex + " is out of range.");
			return 0;
		}
		SlotId slotId = unassigned.get(slotIndex);
		PartId chosenPartId = null;
		// Z always opens the free-text lookup, whatever cards are listed for the slot.
		if (result[1].equalsIgnoreCase("Z")) {
			chosenPartId = handleAdvancedCardLookup();
		} else {
			int chosenCardIndex = ALPHABET.indexOf(result[1]);
			List cardIds = slotId.getCardIds();
			if ((chosenCardIndex < 0) || (chosenCardIndex >= cardIds.size())) {
				System.out.println(result[1] + " is out of range.");
				return 0;
			}
			chosenPartId = (PartId)cardIds.get(chosenCardIndex);
		}

		// The slot is named by its unit, backplane and slot names, matching the label printed by
		// outputCardIDGuesses.
		plan.getImportActions(null).identifyPart(slotId.getUnitName(), slotId.getBackplaneName(), slotId.getSlotName(), chosenPartId);
		return 0;
	}
	
	private PartId handleAdvancedCardLookup() throws IOException {
		PartId cardchoice = null;
		String found = null;
		System.out.println("Enter FRU, CCIN, part number or feature code.");
		System.out.print(">");
		found = consoleIn.readLine();
		// Loops until a card is chosen. Every pass searches again with the current text in found.
		while (cardchoice == null) {
			List idlist = CSDMLSystemProperties.getPartsForIdentifier(found);
			int jj =0;
			// The number jj counts parts, so all feature codes of one part appear under the same
			// number.
			for (Iterator iter = idlist.iterator(); iter.hasNext();) {
				PartId partId = (PartId) iter.next();
				Iterator tmpite = partId.getFeatureCodeIterator();
				while (tmpite.hasNext()) {
					String fi = (String) tmpite.next();
					List desLst = partId.getDescriptions(fi);
					System.out.println("\t" + jj + ") " + fi + " " + desLst);
				}
				jj++;
				System.out.println("\t~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			}
			System.out.println("Enter your desired card, or re-entry search criteria.");
			System.out.print(">");
			found = consoleIn.readLine();
			// Short input selects a listed card; longer input is a new search
			if (found != null
					&& found.trim().length() < 4) {
				int cardIndex = -1;
				if (found.trim().length() == 0) {
					cardIndex = 0;
				} else {
					cardIndex = Integer.parseInt(found.trim());
				}
				// After an out-of-range number, the next pass searches using that short number as
				// the criteria.
				if (cardIndex >= idlist.size()) {
					System.out.println(cardIndex + " is out of range.");
					cardchoice = null;
					continue;
				}
				cardchoice = (PartId) idlist.get(cardIndex);
			}
		}
		return cardchoice;
	}

	/**
	 * Simple routine that formats the card identification guesses.
	 */
	private static void outputCardIDGuesses(List<SlotId> unassigned) {
		// The row number i is the index that handleCardIDInput uses in unassigned, and the card
		// letters follow the order of getCardIds.
		for (int i=0; i<unassigned.size(); i++) {
			SlotId slotId = unassigned.get(i);
			String partitionName = slotId.getPartitionName();
			if (partitionName == null)
				partitionName = "UNASSIGNED";
			String name = slotId.getUnitName() + "-" + slotId.getBackplaneName() + "-" + slotId.getSlotName();
			System.out.println(i + ") " + name + " owned by " + partitionName);
			List cardIds = slotId.getCardIds();
			int cardIndex = 0;
			for (Iterator iter = cardIds.iterator(); iter.hasNext();) {
				PartId partid = (PartId)iter.next();
				Iterator fcIte = partid.getFeatureCodeIterator();
				while (fcIte.hasNext()) {
					String fc = (String)fcIte.next();
					List descriptions = partid.getDescriptions(fc);
					System.out.println("\t" + ALPHABET.charAt(cardIndex) + ") " + fc + " " + descriptions);
				}
				cardIndex++;
				System.out.println("\t~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			}
			// Z is printed as a fixed option on every slot because handleCardIDInput treats it as
			// the lookup command.
			System.out.println("\tZ) Advanced lookup");
			System.out.println("------------------------------------------------------------------");
		}
	}

	/**
	 * Simply builds selection strings for the bottom/top half pairings.  The default
	 * is to order them in ascending order, like (0A 1B 2C)
	 */
	private List<HalfUnit> generateDefaultPairSelection(List<HalfUnit> botHalves, List<HalfUnit> topHalves) {
		// Pairs halves by position. For example, bottoms [b0,b1,b2] with tops [t0] give b0 paired
		// with t0, and b1 and b2 paired with the other-system sentinel, in the result order b0,
		// t0, b1, b2.
		List result = new LinkedList();
		for (int i=0; i<botHalves.size(); i++) {
			HalfUnit bottom = botHalves.get(i);
			if (i < topHalves.size()) {
				HalfUnit top = topHalves.get(i);
				bottom.setPairedHalf(top);
				result.add(bottom);
				result.add(top);
			} else {
				bottom.setPairedHalf(HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM);
				result.add(bottom);
			}
		}
		// Top halves with no bottom at the same position are paired with the sentinel.
		for (int i=botHalves.size(); i<topHalves.size(); i++) {
			HalfUnit top = topHalves.get(i);
			top.setPairedHalf(HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM);
			result.add(top);
		}
		return result;
	}
	
	/**
	 * With given string like 1A 2C splits it into its components.
	 * @return [1, A]
	 */
	private String[] getNumberAndLetter(String location) {
		int onDigits = 0;
		char ch = location.charAt(onDigits);
		// Stops at the first non-digit, but never at the last character, so the letter part is
		// never empty. For example, "12C" gives ["12","C"] and "123" gives ["12","3"].
		while (Character.isDigit(ch) && (onDigits+1) < location.length()) {
			++onDigits;
			ch = location.charAt(onDigits);
		}
		return (new String[] {location.substring(0,onDigits), location.substring(onDigits)});
	}

	private void outputMessages(SystemPlan plan) {
		// Prints the plan's stored user messages first, then the messages returned by rebuilding
		// and validating the plan.
		List messages = plan.getUserMessages();
		System.out.println("Initial messages:");
		for (int i = 0; messages!=null && i < messages.size(); i++) {
			ValidationMessage vm = (ValidationMessage) messages.get(i);
			System.out.println("\t" + vm.getText());
		}
		messages = ((SystemPlanSetter) plan).rebuildLVTModelsWithoutTowerCachingAndValidate();
		System.out.println("Validation messages:");
		for (int i = 0; messages!=null && i < messages.size(); i++) {
			ValidationMessage vm = (ValidationMessage) messages.get(i);
			System.out.println("\t" + vm.getText());
		}
		
		// Only the first system's expansion unit groups are listed, by the label of each unit.
		List uglist = ((P5System) plan.getSystems().get(0))
				.getExpansionUnitGroups();
		if (uglist != null) {
			System.out.println("Expansion unit group names:");
			for (int i = 0; i < uglist.size(); i++) {
				for (Iterator iterator = ((UnitGroup) uglist.get(i))
						.getUnits().iterator(); iterator.hasNext();) {
					Unit unit = (Unit) iterator.next();
					System.out.println("  " + unit.getLabel());
				}
			}
		}
	}
}
