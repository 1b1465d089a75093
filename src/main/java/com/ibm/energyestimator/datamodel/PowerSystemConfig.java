/*
 * Describes one Power server configuration, extending the base system configuration with
 * sub-feature, processor and interactive feature codes, a DLPAR percentage and an OS/400 flag.
 * save writes these as attributes of a PowerSystemConfig XML node that wraps the base class's own
 * output, and restore reads them back and hands child nodes down to the base class.
 * buildModelStrings derives the display and matching strings that getModelString, getHumanModel,
 * getResultsHumanModel, getResultsHumanModelStringWithSpecs and equals(String) return, so it must
 * run before those getters hold values. Equality compares the match-up identifier and sub-feature
 * code, then accepts only when inequalityReason produces an empty report.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.BasicXMLPageSave;
import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemCharacteristic;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;
import com.ibm.estimatorhelpers.systeminfo.CapacityRating;
import com.ibm.estimatorhelpers.systeminfo.ComparisonHelpers;
import com.ibm.estimatorhelpers.systeminfo.SelectionControl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This Class extends the BasicSystemConfig class to expose <br>
 * and/or store additional parameters that are special to the <br>
 * pSeries/iSeries CPU-server products
 */

/*
 * <b>Parameters</b>
 * <ul>
 *                         
 * <li>modelString - The SELECTED server model (i.e. p630-6C4)
 * <li>dlpar - the DLPAR percentage for this server
 *             
 *                         
 * </ul>
 @see BasicSystemConfig
 */

public class PowerSystemConfig extends BasicSystemConfig {

  protected static String copyright() {
    return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
  }

  private String interactiveFeatureCode;

  /**
   * Starts as true, so a configuration that is never restored or set counts as requiring OS/400.
   */
  private boolean os400Required = true;

  private int dlpar; // dlpar percentage

  /**
   * Starting capacity for the save buffer. save raises it to the longest output seen so far, so
   * later saves of the same object start with enough room.
   */
  private int defaultPageSize = 100;

  /**
   * The same array object is returned by every call to getResourceNameArray.
   */
  private static String[] RESOURCE_NAMES = { "RPERF", "NICPW", "ICPW" };

  private String subFeatureCode, humanModelString;

  /**
   * The transient display strings are left out of Java serialization and are filled only by
   * buildModelStrings, so after deserialization they stay null until it runs again.
   */
  private transient String resultsHumanModelString;

  private transient String resultsHumanModelStringWithSpecs;

  private transient String originalModelStringFormatting;

  /**
   * buildModelStrings first sets this to the major/minor string plus any sub-feature code. When
   * system characteristics exist, it then replaces it with a form that carries MHz and n-way
   * specs.
   */
  private String modelString; // this is the SELECTED system

  public static final String NODE_NAME = "PowerSystemConfig";

  // Placeholder Strings
  public static final String SYS_RPERF = "%SYS_RPERF%";
  public static final String SYS_RACKMOUNT = "%SYS_RACKMOUNT%";
  public static final String SYS_DLPAR = "%SYS_DLPAR%";

  // iSeries Specific
  public static final String SYS_CPW = "%SYS_CPW%";
  public static final String SYS_PNICPW = "%SYS_PNICPW%";

  public static final String SYS_ICPW = "%SYS_ICPW%";

  @Override
  public String toString() {
    return super.toString();
  }

  /**
   * Needs the RPERF, MEMORYMB, DISKARMS and STORAGEMB ratings plus system characteristics and
   * selection control to be non-null, since each is dereferenced without a check. Fields are
   * comma-joined in a fixed order, with a literal "?" in two positions.
   */
  public String toStringMinLength() {
    CapacityRating rperfcr = getRating("RPERF");
    CapacityRating memcr = getRating("MEMORYMB");
    CapacityRating diskcr = getRating("DISKARMS");
    CapacityRating storagecr = getRating("STORAGEMB");
    BasicSystemCharacteristic syschar = getSystemCharacteristics();
    SelectionControl selCon = getSelectionControl();

    return getMajorModel() + "," + getMinorModel() + "," +

    getSubFeatureCode() + "," + "?" + "," +

    syschar.getBaseNwayValue() + "," + syschar.getMaxNwayValue() + "," +

    rperfcr.getBaseQtyString() + "," + rperfcr.getPodQtyString() + "," +

    memcr.getBaseQtyString() + "," + diskcr.getBaseQtyString() + ","

        + storagecr.getBaseQtyString() + ","

        + selCon.isOrderable() + ","

        + syschar.getMHZ() + ","

        + syschar.getCache() + ","

        + syschar.getL3Cache() + ","

        + syschar.isPod() + ","

        + "?," + getPriceTier() + ","

        + getLPARable() + "," + selCon.getPriority();
  }

  public XMLPageSaveLike save() {

    // The buffer capacity comes from defaultPageSize, which grows after each oversized save.
    BasicXMLPageSave xml = new BasicXMLPageSave(defaultPageSize);

    xml.startNodeWithAttributes("PowerSystemConfig");

    // A null feature code is written as an empty attribute. On restore it comes back as an empty
    // string, not null.
    String temp = getSubFeatureCode();
    if (temp == null) {
      temp = "";
    }
    xml.addAttribute("subFeatureCode", temp);
    temp = getProcessorFeatureCode();
    if (temp == null) {
      temp = "";
    }
    xml.addAttribute("procFeat", temp);
    temp = getInteractiveFeatureCode();
    if (temp == null) {
      temp = "";
    }
    xml.addAttribute("intFeat", temp);
    xml.addAttribute("os400Required", isOs400Required());
    xml.addAttribute("DLPAR", dlpar);
    // Closes the start tag only after all attributes are added, so the base class's XML is nested
    // inside this element.
    xml.append('>');

    xml.append(super.save());
    xml.endNode("PowerSystemConfig");

    // Records the largest length produced so far, so the next save preallocates that size.
    if (xml.length() > defaultPageSize) {
      defaultPageSize = xml.length();
    }

    return xml;
  }

  public void restore(Node node) {

    NodeList children = node.getChildNodes();

    // The node must be an Element, or the cast throws ClassCastException.
    Element e = (Element) node;
    String nodeName = e.getNodeName();

    if (nodeName.equals("PowerSystemConfig")) {

      String temp = null;

      // DOM getAttribute returns an empty string, not null, for a missing attribute. So each
      // feature code below is set to "" when absent.
      temp = e.getAttribute("procFeat");

      if (temp != null) {
        setProcessorFeatureCode(temp);
      }

      temp = e.getAttribute("subFeatureCode");
      if (temp != null) {
        setSubFeatureCode(temp);
      }

      temp = e.getAttribute("intFeat");
      if (temp != null) {
        setInteractiveFeatureCode(temp);
      }

      // A missing attribute yields "", and Boolean.valueOf("") is false. So restoring a node
      // without this attribute clears the default true.
      temp = e.getAttribute("os400Required");
      if (temp != null) {
        setOs400Required(Boolean.valueOf(temp));
      }

      temp = e.getAttribute("DLPAR");
      // The length check skips an empty DLPAR attribute. A non-numeric value makes parseInt throw
      // NumberFormatException.
      if (temp != null && temp.length() > 0) {
        setDLPAR(Integer.parseInt(temp));
      }

      // Each child element goes back through this method. Any child not named PowerSystemConfig
      // falls to the else branch and is restored by the base class.
      for (int i = 0; i < children.getLength(); i++) {
        if (children.item(i) instanceof Element) {
          restore(children.item(i));
        }
      }

    } else {
      super.restore(e);
    }
  }

  /**
   * Getter method for the subFeatureCode
   * 
   * @return String - The subFeatureCode
   */

  public String getSubFeatureCode() {
    return subFeatureCode;
  }

  /**
   * setter for the SubFeatureCode
   * 
   * @param subFeatureCode
   *          String - The Feature code desired
   */

  public void setSubFeatureCode(String subFeatureCode) {
    this.subFeatureCode = subFeatureCode;
  }

  /**
   * Need to build Strings for special system checkouts
   */

  public void buildModelStrings() {
    // The base class builds its strings first. Everything below then reads the major and minor
    // models and the system characteristics.
    super.buildModelStrings();

    String brand = "";
    String mm = getMajorModel();

    // For these listed majors the brand becomes "p5-" and the leading character is dropped. For
    // example, major p520 with minor 9405 gives "p5-520-9405", while p630 with minor 6C4 stays
    // "p630-6C4".
    if (getMajorModel().equals("p505") || getMajorModel().equals("p510")
        || getMajorModel().equals("p510Q") || getMajorModel().equals("p520")
        || getMajorModel().equals("p520Q") || getMajorModel().equals("p550")
        || getMajorModel().equals("p550Q") || getMajorModel().equals("p560")
        || getMajorModel().equals("p560Q") || getMajorModel().equals("p570")
        || getMajorModel().equals("p575") || getMajorModel().equals("p590")
        || getMajorModel().equals("p595") || getMajorModel().equals("p52A")
        || getMajorModel().equals("p55A")) {

      brand = "p5-";
      mm = mm.substring(1);
    }

    resultsHumanModelString = brand + mm + "-" + getMinorModel();

    // A null or empty sub-feature code leaves both strings bare. Sub-feature X gives
    // humanModelString "p5-520-9405/X" and modelString equal to the major/minor string followed by
    // X.
    if (getSubFeatureCode() == null || getSubFeatureCode().length() == 0) {
      humanModelString = resultsHumanModelString;
      modelString = getMajorMinorString();

    } else {
      humanModelString = resultsHumanModelString + "/" + getSubFeatureCode();
      modelString = getMajorMinorString() + getSubFeatureCode();

    }

    // if a desired human model is set, show that instead
    if (getDesiredHumanModel().length() > 0) {
      // Only the results string takes the desired human model. humanModelString was already fixed
      // above, so it keeps the built name.
      resultsHumanModelString = getDesiredHumanModel();
    }

    // hold this ModelString for the Equals based on the original Formating
    originalModelStringFormatting = modelString;

    // Now we can build the results string with specs

    if (getSystemCharacteristics() != null) {
      // This overwrites the modelString built above with major/minor, human MHz, base n-way and
      // max n-way, joined by underscores. originalModelStringFormatting keeps the earlier form for
      // equals(String).
      modelString = getMajorMinorString() + "_"
          + getSystemCharacteristics().getHumanMHZ() + "_"
          + getSystemCharacteristics().getBaseNway().toString() + "_"
          + getSystemCharacteristics().getMaxNway().toString();

      String coreSpecs = "", stringRating = "", bladeSetting = "";
      // The rating text depends on the family. System p shows RPERF, System i shows NICPW as CPW,
      // and a generic Power system shows both unless ECO is enabled. If no branch matches, or the
      // needed rating is null, the rating stays empty.
      if (isSystemP()) {
        CapacityRating rperfCR = getRating("RPERF");
        if (rperfCR != null) {
          if (getSystemCharacteristics().hasMultipleProcessorConfigs()) {
            stringRating = rperfCR.getPublishedQtyString() + "-"
                + rperfCR.getPodQtyString() + "&nbsp;rPerfs";

          } else {
            stringRating = rperfCR.getPublishedQtyString() + "&nbsp;rPerfs";
          }
        }
      } else if (isSystemI()) {
        CapacityRating nicpwCR = getRating("NICPW");
        if (nicpwCR != null) {
          if (getSystemCharacteristics().hasMultipleProcessorConfigs()) {
            stringRating = nicpwCR.getPublishedQtyString() + "-"
                + nicpwCR.getPodQtyString() + "&nbsp;CPW";

          } else {
            stringRating = nicpwCR.getPublishedQtyString()
                + "&nbsp;CPW";
          }
        }

      }

      else if (isPowerSystem()) {
        CapacityRating nicpwCR = getRating("NICPW");
        CapacityRating rperfCR = getRating("RPERF");

        // With multiple processor configs, each rating is shown as a published-to-pod range. For
        // example, NICPW published 1000 and pod 4000 plus RPERF 5 and 20 give "1000-4000&nbsp;CPW,
        // 5-20&nbsp;rPerf".
        if (getSystemCharacteristics().hasMultipleProcessorConfigs()) {
          if (getSystemCharacteristics().isECOEnabled()) { // ECO enabled: show
                                                           // only the rPerf
                                                           // rating
            if (rperfCR != null) {
              stringRating = rperfCR.getPublishedQtyString() + "-"
                  + rperfCR.getPodQtyString() + "&nbsp;rPerf";
            }

          }

          else {

            // stringRating is still empty here, so += behaves like assignment. The RPERF part then
            // follows after ", ".
            if (nicpwCR != null) {
              stringRating += nicpwCR.getPublishedQtyString() + "-"
                  + nicpwCR.getPodQtyString() + "&nbsp;CPW";
            }

            if (rperfCR != null) {
              stringRating += ", " + rperfCR.getPublishedQtyString() + "-"
                  + rperfCR.getPodQtyString() + "&nbsp;rPerf";
            }
          }

        } else {

          if (getSystemCharacteristics().isECOEnabled()) { // ECO enabled: show
                                                           // only the rPerf
                                                           // rating
            if (rperfCR != null) {
              stringRating += rperfCR.getPublishedQtyString() + "&nbsp;rPerf";
            }
          } else {
            if (nicpwCR != null) {
              stringRating = nicpwCR.getPublishedQtyString() + "&nbsp;CPW";
            }
            if (rperfCR != null) {
              stringRating += ", " + rperfCR.getPublishedQtyString() + "&nbsp;rPerf";
            }

          }
        }
      }

      // Multiple processor configs always use the plural "cores". With a single config, the
      // singular "core" is used only when the base n-way string is exactly "1".
      if (getSystemCharacteristics().hasMultipleProcessorConfigs()) {

        coreSpecs = getSystemCharacteristics().getHumanCoresAvailable()
            + "&nbsp;cores";
      } else {

        if (getSystemCharacteristics().getBaseNway().toString().equals("1")) { // single
                                                                               // one
                                                                               // way
          coreSpecs = getSystemCharacteristics()
              .getHumanCoresAvailable() + "&nbsp;core";
        }

        else {

          coreSpecs = getSystemCharacteristics()
              .getHumanCoresAvailable() + "&nbsp;cores";
        }

      }

      // The separator goes in only when a rating follows, so a configuration without a rating does
      // not end its core text in a comma.
      if (stringRating.length() != 0) {
        coreSpecs += ", ";
      }

      if (getSystemCharacteristics().isBlade()) {
        bladeSetting = "&nbsp;blade";
      }

      // Example: "p5-520-9405 (1900&nbsp;MHz,&nbsp;2&nbsp;cores, 4.2&nbsp;rPerfs&nbsp;blade)". The
      // blade word falls inside the parentheses, after the rating.
      resultsHumanModelStringWithSpecs = resultsHumanModelString + " ("
          + getSystemCharacteristics().getHumanMHZ() + "&nbsp;MHz,&nbsp;"
          + coreSpecs + stringRating + bladeSetting + ")";

    }

  }

  public String getModelString() {
    return modelString;
  }

  public String getHumanModel() {
    return humanModelString;
  }

  public String[] getResourceNameArray() {
    return RESOURCE_NAMES;
  }

  /**
   * this is a Def implementation of a single rating,for just the one Base
   */

  public StringBuilder getXMLRattingAttributes() {
    // This writes attributes only, with a leading and trailing space, for the caller to place
    // inside an element. getRating("RPERF") must be non-null. A null human model or sub-feature
    // code is appended as the text "null" by StringBuilder.
    StringBuilder buff = new StringBuilder(50);

    buff.append(" Model=\"");
    buff.append(getHumanModel());
    buff.append("\" RPERF=\"");

    buff.append(getRating("RPERF").getBaseQtyString());
    buff.append("\" subFeatureCode=\"");
    buff.append(getSubFeatureCode());
    buff.append("\" ");
    return buff;
  }

  public void podXMLAttributes(StringBuilder buff, double nway) {

    buff.append("podRPERF=\"");
    // The fractional RPERF rating at the given n-way is cast to int, which drops the fraction. For
    // example, 12.7 is written as podRPERF="12".
    buff.append((int) getFractionalRating("RPERF", nway));
    buff.append("\" ");

  }

  /**
   * return the DLPAR percentage
   * 
   * @return DLPAR percentage
   */

  public int getDLPAR() {
    return dlpar;
  }

  /**
   * setter for DLPAR
   */
  public void setDLPAR(int newDLPAR) {
    dlpar = newDLPAR;
  }

  /**
   * getter for Results Display String for the Model
   */

  public String getResultsHumanModel() {
    return resultsHumanModelString;
  }

  /**
   * getter for Results Display String for the Model with additional attributes
   * like NWay
   */

  public String getResultsHumanModelStringWithSpecs() {
    return resultsHumanModelStringWithSpecs;
  }

  /**
   * an overridden Method of the Super
   */

  public boolean equals(String anotherModelString) {

    // When the base comparison fails, the argument is also checked against the model string as it
    // stood before the specs form replaced it. That field is set only by buildModelStrings, so it
    // must have run first.
    if (!super.equals(anotherModelString)) {

      return originalModelStringFormatting.equals(anotherModelString);
    }
    return true;
  }

  /**
   * Fully Qualified EQUALS, with the feature code as well
   */

  public boolean equals(Object anotherObj) {

    // make sure object exists
    if (anotherObj == null) {
      return false;
    }

    if (anotherObj instanceof PowerSystemConfig) {
      PowerSystemConfig otherConfig = (PowerSystemConfig) anotherObj;

      // check core minor model
      if (!safeEquals(getMatchUpIdentifier(),
          otherConfig.getMatchUpIdentifier())) {

        return false;
      }

      if (!safeEquals(getSubFeatureCode(), otherConfig.getSubFeatureCode())) {
        return false;
      }

      // Both checks above are repeated inside inequalityReason, which also compares processor
      // feature code, rack mount, DLPAR and the base class's attributes. Any text in the report
      // means not equal.
      String reason = inequalityReason(otherConfig);
      if (reason.length() > 0) {
        return false;
      }

      return true;

    } else {
      return false;
    }
  }

  // reason for Equality check failure
  public String inequalityReason(Object anotherObj) {
    // Any other type, including null, returns a fixed message. That message is non-empty, so
    // callers that test the length treat it as unequal.
    if (anotherObj instanceof PowerSystemConfig) {
      StringBuilder reason = new StringBuilder();

      PowerSystemConfig other = (PowerSystemConfig) anotherObj;

      // Each attributeComp call appends to the shared builder when the two values differ. The base
      // class's report is added last, so an empty result means every checked attribute matched.
      ComparisonHelpers.attributeComp(reason, "PowerSystemConfig", "modelString",
          getMatchUpIdentifier(), other.getMatchUpIdentifier());
      ComparisonHelpers.attributeComp(reason, "PowerSystemConfig", "processorFeatureCode",
          getProcessorFeatureCode(), other.getProcessorFeatureCode());
      ComparisonHelpers.attributeComp(reason, "PowerSystemConfig", "subFeatureCode",
          getSubFeatureCode(), other.getSubFeatureCode());
      ComparisonHelpers.attributeComp(reason, "PowerSystemConfig", "rackMount",
          getRackMount(), other.getRackMount());
      ComparisonHelpers.attributeComp(reason, "PowerSystemConfig", "DLPAR", getDLPAR(),
          other.getDLPAR());

      reason.append(super.inequalityReason(anotherObj));

      return reason.toString();
    } else {
      return "Wrong object Type passed in";
    }
  }

  /**
   * getter method retrieves the interactiveFeatureCode
   * 
   * @return String by value is the FeatureCode
   */

  public final String getInteractiveFeatureCode() {
    return interactiveFeatureCode;
  }

  /**
   * getter method retrieves the os400Required
   * 
   * @return boolean by value is the os400Required
   */

  public final boolean isOs400Required() {
    return os400Required;
  }

  /**
   * setter method for the os400Required
   * 
   * @param os400Required
   *          - boolean by value
   */

  public final void setOs400Required(boolean os400Required) {
    this.os400Required = os400Required;
  }

  /**
   * setter method for the interactiveFeatureCode
   * 
   * @param interactiveFeatureCode
   *          - String by value - a Feature Code
   */

  public final void setInteractiveFeatureCode(String interactiveFeatureCode) {
    this.interactiveFeatureCode = interactiveFeatureCode;
  }

  /**
   * Caches the formatted row, which is built once on the first call. Later changes to models,
   * feature codes or ratings do not change the returned string.
   */
  private transient String stringForExisting = null;

  public final String specialFormatForExisting() {

    // Both the NICPW and ICPW ratings must be present, since they are dereferenced without a
    // check.
    if (stringForExisting == null) {

      String intFtrCode = getInteractiveFeatureCode();

      if (intFtrCode == null) {
        intFtrCode = "";
      }
      String minorModel = getMinorModel();

      // must do the third set up before we start making Strings!
      if (intFtrCode.length() == 0) {
        // A null or empty interactive feature code is shown as "N/A&nbsp;".
        intFtrCode = "N/A&nbsp;";
      }

      /*
       * iSeries ProcFeat Int Feat Max Processor CPW Current CPW
       * 
       * 810 2CC N/A 2CC 1817 1530
       * 
       * 640-2445 (in TXT) in HTML
       * 
       * 640&nbsp;&nbsp;-&nbsp;2445&nbsp;&nbsp;&nbsp;N/A&nbsp;&nbsp;&nbsp;&nbsp...
       * ...2CC&nbsp&nbsp&nbsp&nbsp;1817&nbsp&nbsp&nbsp&nbsp;1530&nbsp&nbsp&nbsp
       * ...&nbsp;
       */

      String stringSCPW = Integer.toString((int) getRating("NICPW")
          .getPublishedQty());
      // The NICPW column uses the published quantity cast to int. One to four digits get four down
      // to one non-breaking-space entities appended. For example, 530 becomes "530&nbsp&nbsp;".
      switch (stringSCPW.length()) {
        case 1:
          stringSCPW += "&nbsp&nbsp&nbsp&nbsp;";
          break;
        case 2:
          stringSCPW += "&nbsp&nbsp&nbsp;";
          break;
        case 3:
          stringSCPW += "&nbsp&nbsp;";
          break;
        case 4:
          stringSCPW += "&nbsp;";
          break;
        default:
          // Values of five or more digits get no padding and are cut to their first five digits,
          // e.g. 123456 becomes "12345". Shorter values are padded toward a fixed column width,
          // e.g. 1817 becomes "1817&nbsp;".
          stringSCPW = stringSCPW.substring(0, 5);
          break;

      }

      // C.P.W
      String stringICPW = Integer.toString((int) getRating("ICPW").getBaseQty());
      // The ICPW column uses the base quantity rather than the published one, with the same
      // padding and five-digit cut as NICPW.
      switch (stringICPW.length()) {
        case 1:
          stringICPW += "&nbsp&nbsp&nbsp&nbsp;";
          break;
        case 2:
          stringICPW += "&nbsp&nbsp&nbsp;";
          break;
        case 3:
          stringICPW += "&nbsp&nbsp;";
          break;
        case 4:
          stringICPW += "&nbsp;";
          break;
        default:
          stringICPW = stringICPW.substring(0, 5);
          break;

      }

      StringBuilder buff = new StringBuilder(40);

      buff.append(getMajorModel());

      // An empty minor model is replaced by five spacing entities in place of "-" plus the minor
      // model.
      if (minorModel.length() == 0) {
        buff.append("&nbsp&nbsp&nbsp&nbsp&nbsp;");
      } else {
        buff.append("-");
        buff.append(minorModel);
      }

      buff.append("&nbsp&nbsp;");
      buff.append(intFtrCode);

      buff.append("&nbsp;&nbsp;");

      // A null processor feature code prints "N/A&nbsp;", but an empty one prints nothing.
      if (getProcessorFeatureCode() == null) {
        buff.append("N/A&nbsp;");

      } else {
        buff.append(getProcessorFeatureCode());
      }

      buff.append("&nbsp&nbsp&nbsp&nbsp;");
      buff.append(stringSCPW);

      buff.append("&nbsp&nbsp&nbsp&nbsp;");
      buff.append(stringICPW);

      // The row reads: model, interactive feature code, processor feature code, NICPW, then ICPW,
      // each separated by spacing entities.
      stringForExisting = buff.toString();
    }

    return stringForExisting;
  }
}
