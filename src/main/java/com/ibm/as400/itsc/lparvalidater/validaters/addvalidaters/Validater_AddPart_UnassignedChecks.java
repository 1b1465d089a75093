package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Checks that a disk added under a controller in an unassigned slot shares at
 * least one supported release with that controller.
 */
public class Validater_AddPart_UnassignedChecks extends Validater {

    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2009";

    Validater_AddPart_UnassignedChecks() {
    }

    @Override
    public void validate(LPARConfig config, int towerId, int slotGroupNumber,
            int slotNumber, LPARConfigObject config_object, PCICard controller)
            throws ConfigException {
        // Stays false unless the disk and the controller share at least one release, and is only
        // read inside the disk branch below.
        boolean supported = false;
        // Only check if partition is unassigned
        if ((config_object instanceof Disk)
                && (controller != null)
                && (controller.getContainingSlot().getActualPartition() == -4)) {
            // collect the releases supported by the disk and by the
            // controller, then see if they share one
            LPARConfigProperties props = config.getProperties();
            // The release-type checks below leave componentType unchanged when a token matches
            // none of them, so the type from the previous token is reused. The variable is shared
            // with the controller loop, which therefore starts with the disk loop's last value.
            String componentType = null;
            // get list of disk partrelease codes
            Vector<String> partPartReleases = new Vector<String>();
            String partCode = config_object.getName();
            // Despite its name, this first holds the disk's releases. The three lists are joined
            // with spaces so that one StringTokenizer walks them all.
            String ctrlPartReleaseList = props
                    .getSupportedOS400ReleasesForPart(partCode)
                    + " "
                    + props.getSupportedAIXReleasesForPart(partCode)
                    + " "
                    + props.getSupportedLinuxReleasesForPart(partCode);
            // The disk is looked up against the tower it is being added to (towerId); the
            // controller is looked up against its own containing tower further down.
            String towerTypeModel = config.getTower(towerId).getName();
            StringTokenizer tokenizer = new StringTokenizer(ctrlPartReleaseList);
            while (tokenizer.hasMoreTokens()) {
                String partRelease = tokenizer.nextToken();
                // OS400 is tested first, so a release that satisfies more than one check is
                // treated as OS400. AIX is only taken when the system tower is not an OpenPower
                // system.
                if (props.isOS400SupportedRelease(partRelease)) {
                    componentType = "OS400";
                } else if (props.isAixSupportedRelease(partRelease)
                        && !props.isOpenPowerSystem(config
                                .getSystemTowerName())) { // only allow AIX for
                                                            // non-OpenPower
                                                            // systems
                    componentType = "AIX";
                } else if (props.isLinuxSupportedRelease(partRelease)) {
                    componentType = "Linux";
                }
                // get the parts that the current tower supports for the
                // current release (tower, osType, version)
                String[][] validParts = props.getValidPartsFromTab(towerTypeModel, componentType, partRelease, config.getSystemTowerName(), config.getPartition(0).getVersion());
                boolean release_found = false;
                if (validParts != null) {
                    // search through the tower-os supported parts for
                    // current part code
                    // look in each "category" for supported parts for
                    // the os/tower/release
                    for (int i = 0; i < validParts.length; i++) {
                        for (int j = 0; j < validParts[i].length; j++) {
                            String searchPartCode = validParts[i][j];
                            // This is a prefix match, so a table entry such as "5709b" also counts
                            // as part "5709".
                            if (searchPartCode.startsWith(partCode)) {
                                // found, so break out
                                partPartReleases.add(partRelease);
                                release_found = true;
                                // Stopping at the first match means each release is added at most
                                // once.
                                break; // break out of inner loop
                            }
                        }
                        if (release_found)
                            break; // goto next release code
                    }
                }
            } // end for each release code
            // get list of controller partrelease codes
            Vector<String> ctrlPartReleases = new Vector<String>();
            // The partCode and release list are reused for the controller.
            partCode = controller.getName();
            ctrlPartReleaseList = props
                    .getSupportedOS400ReleasesForPart(partCode)
                    + " "
                    + props.getSupportedAIXReleasesForPart(partCode)
                    + " "
                    + props.getSupportedLinuxReleasesForPart(partCode);
            Tower containingTowerObj = controller.getContainingTower();
            // EMB controllers skip the valid-parts table and depend only on the tower support
            // check.
            if (props.isEMBIOA(partCode)) {
                tokenizer = new StringTokenizer(ctrlPartReleaseList);
                while (tokenizer.hasMoreTokens()) {
                    String partRelease = tokenizer.nextToken();
                    if (props.isPartSupportedForTower(config, containingTowerObj, 
                            partRelease, controller)) {
                        ctrlPartReleases.addElement(partRelease);
                    }
                } // end for each release code
            } else { // non-EMB controllers
                tokenizer = new StringTokenizer(ctrlPartReleaseList);
                while (tokenizer.hasMoreTokens()) {
                    String partRelease = tokenizer.nextToken();
                    if (props.isOS400SupportedRelease(partRelease)) {
                        componentType = "OS400";
                    } else if (props.isAixSupportedRelease(partRelease)
                            && !props.isOpenPowerSystem(config
                                    .getSystemTowerName())) { // only allow AIX
                                                                // for
                                                                // non-OpenPower
                                                                // systems
                        componentType = "AIX";
                    } else if (props.isLinuxSupportedRelease(partRelease)) {
                        componentType = "Linux";
                    }
                    // get the parts that the current tower supports for the
                    // current release (tower, osType, version)
                    String[][] validParts = props.getValidPartsFromTab(
                            containingTowerObj.getName(), componentType, partRelease, config.getSystemTowerName(),
                            config.getPartition(0).getVersion());
                    boolean release_found = false;
                    if (validParts != null) {
                        // search through the tower-os supported parts for
                        // current part code
                        for (int i = 0; i < validParts.length; i++) {
                            // look in each "category" for supported parts for
                            // the os/tower/release
                            for (int j = 0; j < validParts[i].length; j++) {
                                String searchPartCode = validParts[i][j];
                                if (searchPartCode.startsWith(partCode)) {
                                    // A non-EMB controller release counts only if the part is in
                                    // the table and also passes the tower support check.
                                    if (props
                                            .isPartSupportedForTower(
                                                    config,
                                                    containingTowerObj,
                                                    partRelease,
                                                    controller)) {
                                        // found, so break out
                                        ctrlPartReleases.add(partRelease);
                                        release_found = true;
                                        break; // break out of inner loop
                                    }
                                }
                            }
                            if (release_found)
                                break; //goto next release
                        }
                    }
                } // end for each release code
            } // end else // non-EMB controllers
            // For example, disk releases {R1, R2} and controller releases {R2} share R2, so the
            // add is allowed. If either list is empty, the add is rejected.
            for (int i = 0; i < partPartReleases.size(); i++) {
                String r = partPartReleases.get(i);
                if (ctrlPartReleases.contains(r)) {
                    supported = true;
                    break; 
                }
            }
            // Message arguments in order: disk name, disk tower's user name, controller name,
            // controller tower's user name.
            if(!supported)
                throw new ConfigException(MessageFormat.format(
                        LPARValidaterErrorMessages
                                .getErrorMessage("Part.error.AddDiskUnassignedControllerError"), 
                                config_object.getName(), 
                                config.getTower(towerId).getUserDefinedName(), 
                                controller.getName(), 
                                containingTowerObj.getUserDefinedName()));
            // Objects that are not disks, or that have no controller or an assigned slot, pass
            // without any check.
            return;
        }// End of if this config object is a disk and controller != null
    }
}
