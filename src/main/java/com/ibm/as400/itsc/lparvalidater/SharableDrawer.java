package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerFactory;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterNLSMessages;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A class that assists in making choices on the sharability of an expansion tower drawer.
 *
 */
public class SharableDrawer {

  /** The key for the Shared value stored in the Tower construction map. */
  public static final String SHARED_KEY = "SHARED";

  /** The sharability value indicating that the drawer is owned and the sharable half of a shared pair. */
  public static final String OWNED_SHARE_HALF = "OWNED_SHARE_HALF";
  /** The sharability value indicating that the drawer is used as part of a share. */
  public static final String USE_HALF = "USE_HALF";
  /** The sharability value indicating that the drawer is neither shared nor sharable. */
  public static final String NOT_SHARED = "NOT_SHARED";

  /** The key for the SharingFeature value stored in the Tower construction map. */
  public static final String SHARED_FEATURE_KEY = "SHARED_FEATURE";

  /** The key for the ID of the system SharingSystemID value stored in the Tower construction map. */
  public static final String SHARED_SYSTEM_ID_KEY = "SHARED_SYSTEM_ID";

  /** The key for SharingTowerDescription value stored in the Tower construction map. */
  public static final String SHARED_TOWER_DESC_KEY = "SHARED_TOWER_DESC";

  //  Pre-determined popup option String values; substituted with NLS.
  public static final String NOSPLIT_NOSHARE = LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.option.NoSplitNoShare");
  public static final String SPLIT_SHARE = LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.option.SplitShare");
  
  private String sharingFeatureCode = null; // the feature code of the available shared drawer, if any
  private SharedTarget[] availableSharedDrawers = null; // shared targets, if any



  /**
   * Gets all the shared targets within the same rack/frame of an owner with the available feature code.
   * @return The array of shared target for the options available.
   */
  public static SharedTarget[] getAvailableSharedDrawers(LPARConfig systemConfiguration, String featureCode) {
    // A fresh instance is used per call, so the result holds only this scan's drawers. It stays
    // null when the rack has no matching owned drawer that is still unjoined.
    SharableDrawer sd = new SharableDrawer();
    sd.getPossible(systemConfiguration, featureCode);
    return sd.availableSharedDrawers;
  }


  /**
   * Gets all the sharing possibilities and determine if a sharing
   * situation already exists (exists, unclaimed next feature, or unrelated).
   * @return A Vector of the sharing possibility Strings. The first one is a prompt.
   */
  private Vector<String> getPossible(LPARConfig systemConfiguration, String featureCode) {
    // This is the family of sharing features a rack can hand out. Each one already used by a
    // shared tower in the same rack is removed before SPLIT_SHARE is offered.
    return getSharingPossibilities(systemConfiguration, featureCode, new String[] { "4671", "4672", "4673", "4674" });
  }


  /**
   * Gets user selection of the sharability of the new tower.
   * @return The String of the appropriate sharability.
   * @throws ConfigException Thrown if user cancels dialog.
   */
  public String promptTowerSelection(LPARConfig systemConfiguration, String featureCode) throws ConfigException {

    Vector possibilities = getPossible(systemConfiguration, featureCode);

    // Index 0 is always the prompt added by getSharingPossibilities; removing it leaves only the
    // selectable options.
    String label = (String) possibilities.remove(0);

    // NOSPLIT_NOSHARE is always in the option list, so it is a valid default.
    String selection = (String) JOptionPane.showInputDialog(null,
                                                            label,
                                                            "Shared Expansion Unit Options",
                                                            JOptionPane.QUESTION_MESSAGE,
                                null,
                                (String[]) possibilities.toArray(new String [possibilities.size()]), // choices
                                                            NOSPLIT_NOSHARE); // default
    // Null means the dialog was closed or cancelled, which is reported as a ConfigException rather
    // than returned as a choice.
    if (selection == null || selection.length() == 0)
      throw new ConfigException(MessageFormat.format
                                                 (LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"), "Add Tower"),
                                                 true);

    return selection;
  }


  /**
   * Constructs a new Tower object with a possibly shared expansion drawer.
   * @param featureCode The name of the Tower to construct.
   * @param selection The String naming the selected sharability option.
   * @return A new Tower object constructed with the selected sharability.
   * @throws ConfigException Thrown by inner methods.
   */
  public TowerBase buildTowerMap(LPARConfig systemConfiguration, String featureCode, String selection) throws ConfigException {

    // --  Get possibilities (fills availableSharedDrawers and sharingFeatureCode).
    getPossible(systemConfiguration, featureCode);

    // --  Build Tower according to selection
    boolean setRackID = false;
    TowerBase tower = null;

    // Construct a default map for the new tower based on the master tower.
    tower = TowerFactory.buildTower(featureCode);
    // The defaults come from the master tower at index 0; the share keys below are layered on top.
    HashMap map = tower.buildExpTowerHashmap(systemConfiguration.getTower(0));
    // The selection must be one of the strings produced by getPossible for this same
    // configuration; matching is by content.
    if (selection.equals(NOSPLIT_NOSHARE)) {
      map.put(SHARED_KEY, NOT_SHARED);
      setRackID = false;
    }
    else if (selection.equals(SPLIT_SHARE)) {
      map.put(SHARED_KEY, OWNED_SHARE_HALF);
      // This field is set only when the getPossible call above offered SPLIT_SHARE. It holds the
      // first family feature not yet used in the rack.
      map.put(SHARED_FEATURE_KEY, sharingFeatureCode); // sharingFeatureCode was set in getSharingPossibilities()
      setRackID = true;
    }
    else {
      // Any other selection joins an existing owned drawer. The matched target supplies the
      // feature, the owning system ID and the tower description.
      setRackID = true;
      for (int i = 0; i < availableSharedDrawers.length; i++) {
        if (selection.equals(availableSharedDrawers[i].getPossibility())) {
          map.put(SHARED_KEY, USE_HALF);
          map.put(SHARED_FEATURE_KEY, availableSharedDrawers[i].tower.getSharingFeature());
          map.put(SHARED_SYSTEM_ID_KEY, String.valueOf(availableSharedDrawers[i].system.getSystemID()));
          map.put(SHARED_TOWER_DESC_KEY, availableSharedDrawers[i].tower.getDescription());

          // The first target whose option text matches wins.
          break;
        }
      }
    }

    // Apply the map to the tower before returning it.
    tower.customExpansionTower(map);
    // Both halves of a share go in the master tower's rack, since sharing is only looked for
    // within one rack. Unshared towers are left as customExpansionTower set them.
    if (setRackID) {
      tower.setRackID(systemConfiguration.getTower(0).getRackID());
    }

    return tower;
  }


  /**
   * Gets all the sharing possibilities and determines if a sharing situation already exists
   * (exists, unclaimed next feature, or unrelated). <br> Populates the internal field
   * availableSharedDrawers if shared targets are found.<br>
   * Populates field sharingFeatureCode if SPLIT_SHARE is present.
   * @return A Vector of the the possibility Strings, the first one being an informational prompt.
   */
  private Vector<String> getSharingPossibilities(LPARConfig systemConfiguration, String featureCode, String[] systemSharingFeatureFamily) {

    Vector possibilities = new Vector();
    String prompt = null;

    // A mutable copy is needed because features are removed below; a list from Arrays.asList alone
    // does not support remove.
    Vector availableFeatures = new Vector(Arrays.asList(systemSharingFeatureFamily));
    boolean possiblyShared = false;
    LPARConfig[] systems = systemConfiguration.getSystemList().getSystems();
    Vector sharedTargets      = new Vector();
    // Systems are grouped by the rack ID of their master tower. If this is null, no system
    // matches.
    String sysRackID       = systemConfiguration.getTower(0).getRackID(); // get master tower rack ID

    // Looks at the towers of all systems in the same rack for shared drawers.
    for (int i = 0; i < systems.length; i++) { // all systems in config file
      LPARConfig foundConfig = systems[i];

      String towerRackID = foundConfig.getTower(0).getRackID(); // get rack ID in config file
      if (towerRackID != null && towerRackID.equals(sysRackID)) {

        // check every tower in configuration
        int nTowers = foundConfig.getNumTowers();
        for (int j = 0; j < nTowers; j++) {

          Tower shareCheck = foundConfig.getTower(j);
          // If tower is shared with something else, remove the available sharing feature (e.g., 4671) from consideration.
          if (shareCheck.isShared()) {
            // This removes one occurrence; removing a feature already gone has no effect.
            availableFeatures.remove(shareCheck.getSharingFeature());

            // If tower is owned by another system and has no sharing system yet, consider it as a possibility for join.
            if (foundConfig != systemConfiguration && shareCheck.isOwned() && shareCheck.getSharingSystemID() == 0) {
              // This is set even when the drawer type differs from featureCode. It keeps
              // SPLIT_SHARE from being offered while any owned half in the rack is unjoined.
              possiblyShared = true;
              String sharedDesc = shareCheck.getName();

              // Shared drawers must be of same type as one being added.
              if (sharedDesc.equals(featureCode)) {
                sharedTargets.add(new SharedTarget(foundConfig, shareCheck));
              }
            }
          } // end isShared
        } // end towers
      } // end towerRackID is ok
    }

    possibilities.add(NOSPLIT_NOSHARE);
    if (!sharedTargets.isEmpty()) {
      for (Enumeration en = sharedTargets.elements(); en.hasMoreElements();) {
        SharedTarget target = (SharedTarget) en.nextElement();
        possibilities.add(target.getPossibility());

        prompt = LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.OptionPrompt1") +
                 LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.OptionPrompt2");
      }
      // This is the only place availableSharedDrawers is assigned.
      availableSharedDrawers = (SharedTarget[]) sharedTargets.toArray(new SharedTarget [sharedTargets.size()]);
    }
    else if (availableFeatures.size() > 0 && !possiblyShared){
      possibilities.add(SPLIT_SHARE);
      prompt = LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.OptionPrompt1") +
               LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.OptionPrompt2");
      sharingFeatureCode = (String) availableFeatures.get(0);
    }
    else {
      // Only NOSPLIT_NOSHARE is offered here. The prompt tells apart an unjoined drawer of another
      // type from no free feature.
      if (possiblyShared) {
        prompt = LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.NoOptionPrompt1") +
                 LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.NoOptionPrompt3");
      }
      else {
        prompt = LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.NoOptionPrompt1") +
                 LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.info.NoOptionPrompt2");
      }
    }

    // The prompt goes first; promptTowerSelection removes it before showing the options.
    possibilities.add(0, prompt);
    return possibilities;
  }


  //  Just a helper class to simplify construction and tracking of possibilities.
  public static class SharedTarget {

    private LPARConfig system = null;
    private Tower tower = null;

    private String possibilityString = null;

    private SharedTarget(LPARConfig system, Tower tower) {
      this.system = system;
      this.tower = tower;
      // The option text is built once from the tower description and system name; buildTowerMap
      // matches the user's selection against it.
      this.possibilityString = MessageFormat.format(LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.option.HalfShare"),
                                                    new Object[] { tower.getDescription(), system.getSystemName() });
    }

    public String getPossibility() {
      return possibilityString;
    }
  }

} // end class SharableDrawer
