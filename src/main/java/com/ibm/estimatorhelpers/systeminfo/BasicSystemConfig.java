/*
 * Holds one system model's configuration (model identifiers, price tier, partitioning counts,
 * capacity ratings, upgrade paths, supported operating systems, graphic, selection control and
 * characteristics) and moves it to and from an XML element. restore reads the attributes of a
 * SystemConfig element, then recurses into each child element and hands it by name to a matching
 * helper object; save writes the same attributes and lets each helper contribute its own child
 * element. Model text flows through setModel or the major and minor setters into
 * buildModelStrings, which derives the combined and dashed strings used for matching, display and
 * comparison. inequalityReason compares two configurations field by field and collection by
 * collection, and equals treats an empty reason as equality. Subclasses supply resource names,
 * results XML attributes and formatting for existing systems.
 */
package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.BasicXMLPageSave;
import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class BasicSystemConfig {
  protected static String copyright()
  {
    return "\n\n(C) Copyright Sample Vendor Ltd 1999,2011\n\n";
  }
  /**
   * Element name that restore treats as the configuration itself and that save opens and closes.
   */
  public static final String NODE_NAME = "SystemConfig";
  /**
   * Empty means getDesiredHumanModel falls back to getHumanModel; save writes the attribute only
   * when it is non-empty.
   */
  private String desiredHumanModel = "";
  /**
   * Empty means getOrderableMajorModel falls back to the major model; save omits the attribute
   * when it is empty.
   */
  private String orderableMajorModel="";
  /**
   * Raw string given to setModel. This field and the model fields below are transient; setModel,
   * restore and buildModelStrings fill them.
   */
  private transient String fullModel;
  /**
   * After buildModelStrings this is majorModel plus minorModel; getModelString and, when no legacy
   * id is set, getMatchUpIdentifier return it.
   */
  private transient String model;
  private transient String majorModel;
  private transient String minorModel;
  private transient String majorMinorString;
  private transient String majorDashMinorString;
  /**
   * Cache for getResultsHumanModelStringWithShortSpecs; null until its first call.
   */
  private transient String resultsHumanModelStringWithShortSpecs;
  private String machineType;
  private boolean  sptCapable=false;
  private String   priceTier;
  private BasicSystemCharacteristic characteristics;
  /**
   * List of UpgradeInfo, null until an UpgradeInfo element is restored or a list is set;
   * comparisons treat null and present lists differently.
   */
  private ArrayList upgradeModels;
  private ArrayList availableOSList;//ArrayList[AvailableOperatingSystem]
  /**
   * A positive value makes isLPARable true; save always writes it, even when it is zero.
   */
  private int      LPARable = 0;
  private int      LPARShare = 0;
  /**
   * Keyed by CapacityRating name; null until the first addRating call.
   */
  private HashMap ratings;//HashMap[CapacityRating]
  private SystemGraphic systemGraphic;
  /**
   * Created by the constructor so restore can feed SelectionControl elements into it.
   */
  private SelectionControl selectionControl;
  private String serverPackageFeatureCode;
  private String serverPackageFeatureText;
  /**
   * When non-empty, it replaces the model string as the match-up identifier.
   */
  private String legacyIdentifier="";
  /**
   * Starting buffer size for every save. It is static, so one value is shared and grown by all
   * instances and subclasses.
   */
  private static int defaultPageSize=100;
  private String offeringFamily="";
  /**
   * Prefix that marks a match-up identifier as a too-big model; see isTooBigModel and
   * equals(String).
   */
  public static final String TOO_BIG_MODEL = "Mismatch";
  public static final String VALUE_ATTRIBUTE = "Value";
  private static final String	MACHINE_TYPE_ATTRIBUTE = "machineType";
  public static final String	PRICE_TIER_ATTRIBUTE = "priceTier";
  public static final String LPAR_ATTRIBUTE = "lparable";
  private static final String ORDERABLE_MAJOR_MODEL_ATTRIBUTE = "orderableMajorModel";
  private static final String DESIRED_HUMAN_MODEL_NAME_ATTRIBUTE = "desiredHumanModelName";
  private static final String LEGACY_IDENT_ATTRIBUTE = "legacyID";
  private static final String SPTCAPABLE_ATTRIBUTE="sptCapable";
  private String brand = "";
  /**
   * Zero means save leaves the rackMount attribute out.
   */
  private int rackMount;
  private String processorFeatureCode;

  /**
   * Creates the selection control up front, so restore can hand SelectionControl elements to it
   * and save writes one unless setSelectionControl(null) removed it.
   */
  public BasicSystemConfig()
  {
    super();
    selectionControl = new SelectionControl();
  }

  /**
   * Creates the map even when the argument is null, so getRatings is non-null after any call. A
   * rating whose name is already present replaces the earlier one.
   */
  public final void addRating(CapacityRating capacityData)
  {
    if (ratings == null)
    {
      ratings = new HashMap();
    }
    if (capacityData != null)
    {
      ratings.put(capacityData.getName(), capacityData);
    }
  }

  /**
   * Equal only when inequalityReason reports no difference. Because equals(String) is an overload,
   * a String whose static type is Object comes here and is compared with toString(), while one
   * typed as String is matched against the match-up identifier instead.
   */
  public boolean equals(Object anotherObj)
  {
    String reason;

    //return the trivial checking scenarios
    if (anotherObj == null)
      return false;

    reason = inequalityReason(anotherObj);
    if (reason.length() > 0)
      return false;

    return true;

  }

  /**
   * Describes every difference found between this configuration and the
   * given object; an empty string means they are equal.
   * @param anotherObj
   * @return
   */
  public String inequalityReason(Object anotherObj)
  {

    //return the trivial checking scenarios
    if (anotherObj instanceof String)
    {
      // The whole toString() text must match, so any difference in model name, price tier or
      // nested objects gives the single reason "StringCompare".
      return (this.toString().equals((String)anotherObj) ? "" : "StringCompare");
    }
    else if (anotherObj instanceof BasicSystemConfig)
    {
      // Each difference appends a line that starts with a section tag such as ":upgradeModels:",
      // so the result is empty only when every check below passes. The scalar attributes go
      // through ComparisonHelpers.attributeComp with this builder.
      StringBuilder reason = new StringBuilder();
      BasicSystemConfig other = (BasicSystemConfig) anotherObj;
      // getHumanModel is the dashed major-minor string; the desired human model name is not
      // compared at all.
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "humanModel", this.getHumanModel(), other.getHumanModel());
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "majorModel", this.getMajorModel(), other.getMajorModel());
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "minorModel", this.getMinorModel(), other.getMinorModel());
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "machineType", this.getMachineType(), other.getMachineType());
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "serverPackageFeatureCode", this.getServerPackageFeatureCode(), other.getServerPackageFeatureCode());
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "serverPackageFeatureText", this.getServerPackageFeatureText(), other.getServerPackageFeatureText());
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "lparable", this.getLPARable(), other.getLPARable());
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "lparShare", this.getLPARShare(), other.getLPARShare());
      // getPriceTier shortens a tier of three or more characters and stores it back, so this
      // comparison also trims both objects' stored tiers.
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "priceTier", this.getPriceTier(), other.getPriceTier());
      ComparisonHelpers.attributeComp(reason, "SystemConfig", "sptCapable", this.isSptCapable(), other.isSptCapable());

      //check out upgrades models
      //
      //Overall Summary - upgrade models must exist for new and old or none, and they
      //  must have the same attributes
      ArrayList upgradeModel = (other).getUpgradeModels();

      //check for the existense of any upgrade models (full sets)
      if ((this.upgradeModels != null) && (upgradeModel == null))
      {
        reason.append("\n:upgradeModels:");
        reason.append("new is missing any upgrade");
      }
      if ((this.upgradeModels == null) && (upgradeModel != null))
      {
        reason.append("\n:upgradeModels:");
        reason.append("old is missing any upgrade");
      }
      // With equal sizes, the two passes below check containment both ways using
      // UpgradeInfo.equals. Each item of this list missing from the other adds an "old missing"
      // line, and each item of the other list missing from this one adds a "new missing" line.
      if ((this.upgradeModels != null) && (upgradeModel != null))
      {
        //make sure they are even in size
        if (this.upgradeModels.size() == upgradeModel.size())
        {
          Iterator iter;
          UpgradeInfo info1, info2;
          boolean isSame;

          // iterate over the elements in this outer loop and make sure
          //  we can find them in the other set.
          iter = this.upgradeModels.iterator();
          while (iter.hasNext())
          {
            info1 = (UpgradeInfo)iter.next();
            isSame = false;
            Iterator iterator = upgradeModel.iterator();
            while (iterator.hasNext())
            {
              info2 = (UpgradeInfo)iterator.next();
              if (info1.equals(info2))
              {
                isSame = true;
                break;
              }
            }
            if (!isSame)
            {
              reason.append("\n:upgradeModels:");
              reason.append("old missing [");
              reason.append(info1);
              reason.append("]");
            }
          }

          // do it backwards and make sure the other system doesn't
          //  contain any more than this one.
          iter = upgradeModel.iterator();
          while (iter.hasNext())
          {
            info1 = (UpgradeInfo)iter.next();
            isSame = false;
            Iterator iterator = this.upgradeModels.iterator();
            while (iterator.hasNext())
            {
              info2 = (UpgradeInfo)iterator.next();
              if (info1.equals(info2))
              {
                isSame = true;
                break;
              }
            }
            if (!isSame)
            {
              reason.append("\n:upgradeModels:");
              reason.append("new missing [");
              reason.append(info1);
              reason.append("]");
            }
          }

        }//same set sizes
        else
        {
          // Differing sizes skip the item checks and print both whole lists instead.
          reason.append("\n:upgradeModels:");
          reason.append("number of Upgrades Different");
          reason.append("\nold:" + upgradeModels);
          reason.append("\nnew:" + upgradeModel);
        }
      }//if( thismodels.. and the other model were not null

      //check out ratings
      HashMap otherRatings = other.getRatings();
      // Exactly one side having a ratings map counts as a difference. A map created empty by
      // addRating(null) still counts as present.
      if (  ((this.getRatings() != null) && ((otherRatings) == null))   ||
            ((this.getRatings() == null) && ((otherRatings) != null))        )
      {
        reason.append("\n:Ratings:");
        reason.append("one is missing any Ratings");
      }
      if (  (this.getRatings() != null) &&  ((otherRatings) != null) )
      {
        //TODO: If their sizes are not the same have to determine who is unique
        //  as that alone doesn't make them uneven
        if ((this.getRatings().size()) == (other.getRatings().size()))
        {
          Set keys;
          String key;
          CapacityRating cr1, cr2;
          Iterator iter;

          // Sizes are equal here, so finding every key of this map in the other proves that the
          // key sets match; one pass over this map is enough.
          keys = ratings.keySet();
          iter = keys.iterator();
          while (iter.hasNext())
          {
            key = (String)iter.next();
            cr1 = (CapacityRating)ratings.get(key);
            cr2 = (CapacityRating)otherRatings.get(key);
            // A key absent from the other map is reported, and its value comparison is skipped.
            if (cr2 == null)
            {
              reason.append("\n:Ratings:");
              reason.append("new missing" + " " + key);
              continue;
            }
            if (!cr1.equals(cr2))
            {
              reason.append("\n:Ratings:");
              reason.append(cr1);
              reason.append("!=");
              reason.append(cr2);
            }
          }
        }
        else
        {
          reason.append("\n:Ratings:");
          reason.append("one has more than the other");
        }
      }

      // check to see if there is graphic data in either files.
      //
      // Overall Summary: Either both have graphics data or one doesn't
      SystemGraphic graph, graph2;
      // getSystemGraphic creates an empty graphic on a side that has none and never returns null,
      // so both sides reach graph.inequalityReason for the details.
      graph = this.getSystemGraphic();
      graph2 = other.getSystemGraphic();
      if (  ((graph != null) && (graph2 == null))   ||
            ((graph == null) && (graph2 != null))        )
      {
        reason.append("\n:Graphics:");
        reason.append("one is missing the Graphic");
      }
      else if (graph != null)
      {
        reason.append(graph.inequalityReason(graph2));
      }

      // check to see if there is selection control data in either files.
      //
      // Overall Summary: Either both have selection or one doesn't
      SelectionControl control, control2;
      // The selection control can be null only after setSelectionControl(null); a null on one side
      // only is reported.
      control = this.getSelectionControl();
      control2 = other.getSelectionControl();
      if (  ((control != null) && (control2 == null))   ||
            ((control == null) && (control2 != null))        )
      {
        reason.append("\n:SelectionControl:");
        reason.append("one is missing the Selection Control");
      }
      else if (control != null)
      {
        reason.append(control.inequalityReason(control2));
      }

      // check to see if there is system characteristic in either files.
      //
      // Overall Summary: Either both have characteristic or one doesn't
      BasicSystemCharacteristic sysChar, sysChar2;
      // Characteristics stay null until a SystemCharacteristic element is restored or
      // setCharacteristics is called.
      sysChar = this.getSystemCharacteristics();
      sysChar2 = other.getSystemCharacteristics();
      if (  ((sysChar != null) && (sysChar2 == null))   ||
            ((sysChar == null) && (sysChar2 != null))        )
      {
        reason.append("\n:SystemCharacteristic:");
        reason.append("one is missing a System Characteristic");
      }
      else if (sysChar != null)
      {
        reason.append(sysChar.inequalityReason(sysChar2));
      }

      // check to see if the AvailableOS in either files.
      //
      // Overall Summary: Either both have the same OS's or one doesn't
      ArrayList availOSList, availOSList2;
      // Entries are matched with AvailableOperatingSystem.equals. With equal sizes, only entries
      // of this list are looked up in the other, and each miss is reported as "new is missing".
      availOSList = this.getAvailableOS();
      availOSList2 = other.getAvailableOS();
      if (  ((availOSList != null) && (availOSList2 == null))   ||
            ((availOSList == null) && (availOSList2 != null))        )
      {
        reason.append("\n:AvailableOS:");
        reason.append("one is missing a Available OS");
      }
      else if ((availOSList != null) && (availOSList2 != null))
      {
        //TODO: If their sizes are not the same have to determine who is unique
        //  as that alone doesn't make them uneven
        if ((availOSList.size()) == (availOSList2.size()))
        {
          Iterator iter;
          Iterator iterator;
          AvailableOperatingSystem availOS;
          AvailableOperatingSystem availOS2;
          boolean flag;

          iter = availOSList.iterator();
          while (iter.hasNext())
          {
            availOS = (AvailableOperatingSystem)iter.next();
            flag = false;
            iterator = availOSList2.iterator();
            while (iterator.hasNext())
            {
              availOS2 = (AvailableOperatingSystem)iterator.next();
              if (availOS.equals(availOS2))
              {
                flag = true;
                break;
              }
            }
            if (!flag)
            {
              reason.append("\n:AvailableOS:");
              reason.append("new is missing "  + availOS);
            }
          }
        }
        else
        {
          reason.append("\n:AvailableOS:");
          reason.append("one has more than the other");
        }
      }
      return reason.toString();
    }
    else
    {
      // Any argument that is neither a String nor a configuration, including null, gets this fixed
      // reason.
      return "Wrong object Type passed in";
    }
  }


  /**
   * Two nulls count as equal and one null as unequal; otherwise String.equals decides.
   */
  public final boolean safeEquals(String one, String two)
  {
    if ((one == null) &&
        (two == null))
      return true;
    if ((one == null) ||
        (two == null))
		    return false;
    return one.equals(two);
  }

  /**
   * Matches the match-up identifier exactly; a configuration whose identifier starts with
   * "Mismatch" also matches the bare string "Mismatch". For example, legacy id "MismatchA" matches
   * both "MismatchA" and "Mismatch".
   */
  public boolean equals(String anotherModelString)
  {
    if (anotherModelString == null)
      return false;

    if (getMatchUpIdentifier().equals(anotherModelString))
    {
      return true;
    }
    if ((isTooBigModel() == true) && TOO_BIG_MODEL.equals(anotherModelString))
    {
      return true;
    }

    return false;
  }

  public final int getLPARable()
  {
    return LPARable;
  }

  /**
   * True for any positive LPARable value; zero or negative means false.
   */
  public final boolean isLPARable()
  {
    if (LPARable > 0)
      return true;
    return false;
  }

  public final int getLPARShare()
  {
    return LPARShare;
  }

  public final String getMajorMinorString()
  {
    return majorMinorString;
  }

  public final String getMajorModel()
  {
    return majorModel;
  }

  public final String getMinorModel()
  {
    return minorModel;
  }

  /**
   * The legacy identifier when one is set, otherwise the model string.
   */
  public final String getMatchUpIdentifier()
  {
    if (legacyIdentifier!=null && legacyIdentifier.length()>0)
    {
      return legacyIdentifier;
    }
    return getModelString();
  }

  /**
   * Stays null until setModel, restore or a major or minor setter has run buildModelStrings.
   */
  public String getModelString()
  {
    return model;
  }

  /**
   * The price tier, cut to at most three characters, or "N/A" when unset.
   */
  public final String getPriceTier()
  {
    if (priceTier==null)
      return "N/A";
    if (priceTier.length()>=3)
    {
      // The shortened value is stored back into the field, and save writes that field directly, so
      // a tier saved after this getter runs keeps only three characters. For example, "ABCD"
      // becomes "ABC", while "AB" is returned unchanged.
      priceTier = priceTier.substring(0,3);
    }
    return priceTier;
  }

  /**
   * With no ratings map at all this returns a fresh empty CapacityRating. With a map, an unknown
   * name gives the map's null, which getFractionalRating and getRatingPerProcessor turn into 0.0.
   */
  public final CapacityRating getRating(String ratingName)
  {
    if (ratings != null)
      return (CapacityRating)(ratings.get(ratingName));
    return new CapacityRating();
  }

  public final BasicSystemCharacteristic  getSystemCharacteristics()
  {
    return characteristics;
  }

  /**
   * Compares upModel's match-up identifier with the ID of each UpgradeInfo in order; with no
   * upgrade list the answer is false.
   */
  public final boolean isModelAnUpgrade(BasicSystemConfig upModel)
  {
    String potentialUpgradeString, upModelString;

    if (upgradeModels != null)
    {
      upModelString = upModel.getMatchUpIdentifier();
      for (int i=0;i<upgradeModels.size();i++)
      {
        potentialUpgradeString = ((UpgradeInfo)(upgradeModels.get(i))).getID();
        if (upModelString.equals(potentialUpgradeString))
        {
          return true;
        }
      }
      return false;

    }
    else
    {
      return false;
    }
  }

  /**
   * Always false for every configuration, and final, so subclasses cannot change it.
   */
  public final boolean isTopOfModelFootprint()
  {
    return false;
  }

  /**
   * Needs at least two upgrade entries; a null list or a one-entry list gives false.
   */
  public final boolean isUpgradeable()
  {
    if (upgradeModels==null || upgradeModels.size()<=1)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * True when the getOs() of any available OS entry equals os; with no list the answer is false.
   */
  public final boolean isValidForOS(BasicOperatingSystem os)
  {
    Iterator iter;
    AvailableOperatingSystem element;

    if (availableOSList != null)
    {
      iter = availableOSList.iterator();
      while (iter.hasNext())
      {
        element = (AvailableOperatingSystem)iter.next();
        if (element.getOs().equals(os))
        {
          return true;
        }
      }
      return false;
    }
    else
    {
      return false;
    }
  }

  /**
   * Dispatches on the element name. The SystemConfig element fills this object's attributes and
   * then recurses into each child element; each recognized child name builds or feeds one helper
   * object, and unrecognized names are ignored. The cast requires the node to be an Element.
   */
  public void restore(Node node)
  {
    NodeList children = node.getChildNodes();
    Element  element = (Element)node;

    // since they pass in generic node
    // but I really want to know what element I have
    String nodeName = element.getNodeName();

    // what Node am I really working with today
    // do I want to do something with it or pass it on?
    if (nodeName.equals(BasicSystemConfig.NODE_NAME))
    {
      String temp = null;
      setBrand(element.getAttribute("brand"));
      temp = element.getAttribute("majorModel");
      if (temp != null && temp.length() > 0)
      {
        majorModel = temp;
      }
      else
      {
        majorModel = "";
      }
      // The URL goes into a SystemGraphic created on demand; a SystemGraphic child restored later
      // reuses that same object instead of replacing it.
      temp = element.getAttribute("systemInfoURL");
      if (temp!=null && temp.length()>0)
      {
        setSystemInfoURL(temp);
      }
      temp = element.getAttribute("minorModel");
      if (temp != null && temp.length() > 0)
      {
        minorModel= temp;
      }
      else
      {
        minorModel = "";
      }

      temp=element.getAttribute(DESIRED_HUMAN_MODEL_NAME_ATTRIBUTE);
      if ((temp != null) && (temp.length()!=0))
      {
        setDesiredHumanModel(temp);
      }else
      {
        setDesiredHumanModel("");
      }

      temp=element.getAttribute(LEGACY_IDENT_ATTRIBUTE);
      if ((temp != null) && (temp.length()!=0))
      {
        setLegacyIdentifier(temp);
      }else
      {
        setLegacyIdentifier("");
      }

      // Derived model strings are rebuilt from the major and minor attributes before the children
      // are restored, and again after them.
      buildModelStrings();

      temp = element.getAttribute(PRICE_TIER_ATTRIBUTE);
      // DOM getAttribute returns an empty string for an absent attribute, so a missing tier or
      // machine type is stored as empty text.
      if (temp != null)
        setPriceTier(temp);
      else
        setPriceTier("");
      temp = element.getAttribute(MACHINE_TYPE_ATTRIBUTE);
      if (temp != null)
        setMachineType(temp);
      else
        setMachineType("");
      temp = element.getAttribute(LPAR_ATTRIBUTE);
      // Integer.parseInt throws NumberFormatException for non-numeric text, which stops restore
      // partway.
      if (temp != null && temp.length() > 0)
        setLPARable(Integer.parseInt(temp));
	    temp = element.getAttribute("lparShare");
	    if (temp != null && temp.length() > 0)
		    setLPARShare(Integer.parseInt(temp));

      temp = element.getAttribute("serverPackageFeatureCode");
      // The setters ignore "NONE" and "0", so those values leave the field unset, and the getters
      // then report "NONE".
      if (temp != null && temp.length() > 0)
        setServerPackageFeatureCode(temp);
      temp = element.getAttribute("serverPackageFeatureText");
      if (temp != null && temp.length() > 0)
        setServerPackageFeatureText(temp);

      temp=element.getAttribute(ORDERABLE_MAJOR_MODEL_ATTRIBUTE);
      if (temp!=null && temp.length()>0)
      {
        setOrderableMajorModel(temp);
      }
      temp = element.getAttribute(SPTCAPABLE_ATTRIBUTE);
      // Boolean.valueOf gives true only for "true" in any letter case; any other text stores
      // false.
      if (temp!=null && temp.length()>0)
        setSptCapable(Boolean.valueOf(temp));

      temp = element.getAttribute("rackMount");
      if (temp!=null && temp.length()>0)
        rackMount = Integer.parseInt(temp);


      temp = element.getAttribute("offeringFamily");
      if (temp!=null && temp.length()>0)
        setOfferingFamily(temp);


      // restore the child elements of this node
      for (int i = 0; i < children.getLength(); ++i)
        if (children.item(i) instanceof Element)
          this.restore(children.item(i));

      buildModelStrings();
    }
    else if (nodeName.equals("SystemCharacteristic"))
    {
      // Each SystemCharacteristic element replaces the previous characteristics object, so the
      // last one wins.
      characteristics = new BasicSystemCharacteristic();
      characteristics.restore(element);
    }
    else if (nodeName.equals("CapacityRating"))
    {
      CapacityRating cr = new CapacityRating();
      cr.restore(element);
      // Ratings are keyed by name, so a repeated name overwrites the earlier rating.
      addRating(cr);
    }
    else if (nodeName.equals("UpgradeInfo"))
    {
      if (upgradeModels == null)
      {
        upgradeModels = new ArrayList();
      }
      UpgradeInfo addToList = new UpgradeInfo();
      addToList.restore(element);
      // Upgrade entries keep document order, and duplicates are kept.
      upgradeModels.add(addToList);
    }
    else if (nodeName.equals("SystemGraphic"))
    {
      if (systemGraphic == null)
        systemGraphic = new SystemGraphic();
      systemGraphic.restore(element);
    }
    else if (nodeName.equals("SelectionControl"))
    {
      // Uses the SelectionControl made by the constructor instead of creating a new one.
      selectionControl.restore(element);
    }
    else if (nodeName.equals("AvailableOS"))
    {
      AvailableOperatingSystem availOs = new AvailableOperatingSystem();
      availOs.restore(element);
      addAvailableOS(availOs);
    }
  }

  /**
   * Writes the SystemConfig element with its attributes, then each helper's child element in a
   * fixed order: upgrades, ratings, graphic, selection control, characteristics, available OSs.
   * Saving also normalizes some fields of this object along the way.
   */
  public XMLPageSaveLike save()
  {
    // defaultPageSize sets the starting buffer size, and after every save it is raised to the
    // longest output seen so far by any instance.
    BasicXMLPageSave definitionXML = new BasicXMLPageSave(defaultPageSize);

    definitionXML.startNodeWithAttributes(NODE_NAME);
    definitionXML.addAttribute("brand",getBrand());
    if (desiredHumanModel.length()>0)
      definitionXML.addAttribute(DESIRED_HUMAN_MODEL_NAME_ATTRIBUTE,desiredHumanModel);
    definitionXML.addAttribute("majorModel", getMajorModel());
    // A minor model made of a lone apostrophe is cleared. setMinorModel also rebuilds the model
    // strings, so saving can change the human model, for example from "123-'" to "123-".
    if ((getMinorModel() == null) || (getMinorModel().equals("'")))
    {
      setMinorModel("");
    }
    definitionXML.addAttribute("minorModel", getMinorModel());
    if ((getMachineType() == null) || (getMachineType().equals("'")))
    {
      setMachineType("");
    }
    definitionXML.addAttribute(MACHINE_TYPE_ATTRIBUTE, getMachineType());
    if (legacyIdentifier.length()>0)
      definitionXML.addAttribute(LEGACY_IDENT_ATTRIBUTE, legacyIdentifier);
    // The raw field is written rather than getPriceTier, so no "N/A" substitution or trimming
    // happens here.
    definitionXML.addAttribute(PRICE_TIER_ATTRIBUTE, priceTier);
    // The getters return "NONE" for an unset value, so an unset package code or text is left out
    // and reads back as unset.
    if (!getServerPackageFeatureCode().equals("NONE"))
      definitionXML.addAttribute("serverPackageFeatureCode", getServerPackageFeatureCode());
    if (!getServerPackageFeatureText().equals("NONE"))
      definitionXML.addAttribute("serverPackageFeatureText", getServerPackageFeatureText());
    // A missing graphic is created with a placeholder file name, zero height and the text "null"
    // as URL, so every saved configuration carries a SystemGraphic child.
    if (systemGraphic == null)
    {
      this.getSystemGraphic();
      systemGraphic.setFileName("NONE");
      systemGraphic.setHeight(0);
      systemGraphic.setSystemInfoURL("null");
    }
    if (orderableMajorModel.length()>0)
      definitionXML.addAttribute(ORDERABLE_MAJOR_MODEL_ATTRIBUTE, getOrderableMajorModel());

    // LPAR counts are always written; sptCapable is written only when true and rackMount only when
    // non-zero.
    definitionXML.addAttribute(LPAR_ATTRIBUTE, getLPARable());
    definitionXML.addAttribute("lparShare", getLPARShare());
    if (isSptCapable())
      definitionXML.addAttribute(SPTCAPABLE_ATTRIBUTE, isSptCapable());
    if (getRackMount() != 0)
      definitionXML.addAttribute("rackMount",getRackMount());
    definitionXML.addAttribute("offeringFamily",getOfferingFamily());
    // Closes the start tag so that the child elements written next are nested inside it.
    definitionXML.append('>');

    //
    // Written out of the elements that are below the model
    // but contained within here
    UpgradeInfo currentInfo;
    if (upgradeModels != null)
    {
      for (int i=0; i<upgradeModels.size(); ++i)
      {
        currentInfo = (UpgradeInfo)upgradeModels.get(i);
        currentInfo.contributeDefinition(definitionXML);
      }
    }

    if (ratings != null)
    {
      // HashMap iteration order is unspecified, so ratings can come out in a different order from
      // one run to the next.
      Iterator iter = ratings.keySet().iterator();
      String key;
      CapacityRating cr;
      while (iter.hasNext())
      {
        key = (String)iter.next();
        cr = (CapacityRating)(ratings.get(key));
        cr.contributeDefinition(definitionXML);
      }
    }
    if (systemGraphic != null)
    {
      systemGraphic.contributeDefinition(definitionXML);
    }

    if (selectionControl != null)
    {
      selectionControl.contributeDefinition(definitionXML);
    }
    // Characteristics must be set before saving, because the result is used here without a null
    // check.
    getSystemCharacteristics().contributeDefinition(definitionXML);

    if (availableOSList != null)
    {
      Iterator iter;
      AvailableOperatingSystem element;

      iter = availableOSList.iterator();
      while (iter.hasNext())
      {
        element = (AvailableOperatingSystem)iter.next();
        element.contributeDefinition(definitionXML);
      }
    }
    definitionXML.endNode(NODE_NAME);

    defaultPageSize = (definitionXML.length() > defaultPageSize) ? definitionXML.length() : defaultPageSize;

    return definitionXML;
  }

  public final void setLPARable(int newLPARable)
  {
    LPARable = newLPARable;
  }

  public final void setLPARShare(int newLPARShare)
  {
	  LPARShare = newLPARShare;
  }

  /**
   * Splits a full model string into major and minor model; text inside
   * parentheses is taken as the processor feature code.
   *
   * @param inFullmodel
   */
  public final void setModel(String inFullmodel)
  {
  	int i,j,k;

    boolean isInternalCode;
    fullModel = inFullmodel;

		// model first gets the characters before the first '('; the buildModelStrings call at the
		// end replaces that value with majorModel plus minorModel.
		char buf[]=new char[fullModel.length()];
  	j=0;
		for(i=0;i<fullModel.length();i++)
		{
      if('(' == fullModel.charAt(i))
				break;
  		buf[j++]=fullModel.charAt(i);
		}
  	model = new String(buf,0,j);

    // All outputs are reset first, so a string with no usable characters leaves the major and
    // minor models empty.
    majorModel = "";
    minorModel = "";
    String outModel = "";
    String interactiveFeatureCode="";
    processorFeatureCode = "";
    if (fullModel != null)
    {
      int count = fullModel.length();
      char [] buf2 = new char[count];
      char [] internalFeatureCode = new char[count];
      isInternalCode = false;
      j=0;
      k=0;
      // Outside parentheses, only letters and digits are kept, so dashes, spaces and other
      // separators vanish. Inside, every character up to ')' goes to the feature code, and an
      // unclosed '(' takes the rest of the string.
      for(i=0; i<count; i++)
      {
        if (isInternalCode == true)
        {
          if (')' == fullModel.charAt(i))
          {
             isInternalCode = false;
          }
          else
          {
             internalFeatureCode[k++] = fullModel.charAt(i);
          }
        }
        else if (Character.isLetterOrDigit(fullModel.charAt(i)))
        {
          buf2[j++] = fullModel.charAt(i);
        }
        else if ('(' == fullModel.charAt(i))
        {
          isInternalCode = true;
        }
          // ignore it, all other separators are eaten
      }

			outModel = new String(buf2,0,j);
			
			processorFeatureCode = new String(internalFeatureCode, 0, k);

      // Example: "123-4567XY(ABC)" gives outModel "1234567XY" and feature code "ABC", then major
      // "123" and minor "4567". Seven or more characters split three plus four; shorter text goes
      // wholly to the major model, so "12AB" gives major "12AB" and minor "".
      if (outModel.length() < 7)
        majorModel = outModel;
      else
      {
        majorModel = outModel.substring(0,3);
        minorModel = outModel.substring(3,7);
        if (outModel.length() > 7)
        {
          interactiveFeatureCode = outModel.substring(7);
          if (interactiveFeatureCode.length() > 4)
            interactiveFeatureCode = interactiveFeatureCode.substring(0,4);
        }
      }
      // With no code in parentheses, the minor model stands in, or "NONE" when there is no minor
      // model; "12AB" therefore gets "NONE".
      if (processorFeatureCode.length() == 0)
      {
        processorFeatureCode = minorModel.length() == 0 ? "NONE" : minorModel;
      }
      buildModelStrings();
    }
  }

  /**
   * inequalityReason compares String arguments against this text, so changing the format changes
   * those results. Nested objects print through their own toString.
   */
  public String toString()
  {
    StringBuilder buff = new StringBuilder(100);
    buff.append("[");
    buff.append("Model=");
    buff.append(getDesiredHumanModel());
    buff.append(", ");
    buff.append("PriceTier=");
    buff.append(getPriceTier());
    buff.append(", ");
    buff.append("SystemCharacteristic=");
    buff.append(getSystemCharacteristics());
    buff.append(", ");
    buff.append("SelectionControl=");
    buff.append(selectionControl);
    buff.append(", ");
    buff.append("CapacityRatings=");
    buff.append(ratings);
    buff.append(", ");
    buff.append("SystemGraphic=");
    buff.append(systemGraphic);
    buff.append(", ");
    buff.append("upgradePaths=");
    buff.append(upgradeModels);

    buff.append("]");
    return buff.toString();
  }           // toString

  public final void setCharacteristics(BasicSystemCharacteristic characteristics)
  {
    this.characteristics = characteristics;
  }

  public final void setPriceTier(String priceTier)
  {
    this.priceTier = priceTier;
  }

  public final void setUpgradeModels(ArrayList upgradeModels)
  {
    this.upgradeModels = upgradeModels;
  }

  public abstract String[] getResourceNameArray();

  public abstract void podXMLAttributes( StringBuilder resultsBuffer, double absoluteRatio );

  /**
   * Both major and minor setters rebuild the derived strings at once, so getModelString and
   * getHumanModel follow each change.
   */
  public final void setMajorModel(String majorModel)
  {
    this.majorModel = majorModel;
    buildModelStrings();

  }

  public final void setMinorModel(String minorModel)
  {
    this.minorModel = minorModel;
    buildModelStrings();
  }

  /**
   * model and majorMinorString hold the same concatenation. Example: major "123" and minor "4567"
   * give "1234567" and "123-4567"; an empty minor gives "123" and "123-".
   */
  public void buildModelStrings()
  {
    this.model = majorModel + minorModel;
    this.majorMinorString = majorModel + minorModel;
    this.majorDashMinorString = majorModel + "-" + minorModel;
  }

  /**
   * Always the dashed form; getDesiredHumanModel is the method that prefers a configured display
   * name.
   */
  public String getHumanModel()
  {
    return this.majorDashMinorString;
  } // getHumanModel

  /**
   * Converts a size string ending in GB, MB or nothing to megabytes.
   *
   * @param inputString
   * @return double
   */
  public final double convertToMB(String inputString)
  {
    double value = 0.0;
    // Upper-casing lets lower-case suffixes match. GB is multiplied by 1000, so "2GB" gives
    // 2000.0, "512mb" gives 512.0 and a bare "64" gives 64.0; unparseable text throws
    // NumberFormatException.
    inputString = inputString.toUpperCase();
    if (inputString.endsWith("GB"))
    {
      inputString = inputString.substring(0, inputString.length() - 2);
      value = (Double.valueOf(inputString)).doubleValue() * 1e3;
    }
    else if (inputString.endsWith("MB"))
    {
      inputString = inputString.substring(0, inputString.length() - 2);
      value = (Double.valueOf(inputString)).doubleValue();
    }
    else
    {
      value = (Double.valueOf(inputString)).doubleValue();
    }
    return value;
  }

  /**
   * This class keeps no URL field of its own; the URL lives on a graphic that is created on
   * demand.
   */
  public final void setSystemInfoURL(String systemInfoURL)
  {
    if (systemGraphic == null)
    {
      systemGraphic = new SystemGraphic();
    }

    systemGraphic.setSystemInfoURL(systemInfoURL);
  }

  /**
   * A positive processor limit on the rating pins both the minimum and the maximum n-way to that
   * limit. Asking for exactly the minimum returns the base quantity directly, so with base n-way 2
   * and nway 2 the result is getBaseQty(); other values go to the rating's getFractionalRating.
   * Characteristics must be set.
   */
  public final double getFractionalRating(String ratingName, double nway)
  {
    CapacityRating cr;

    cr = getRating(ratingName);
    if (cr!=null)
    {
      double minNway = getSystemCharacteristics().getBaseNwayValue();
      double maxNway = getSystemCharacteristics().getMaxNwayValue();

      if (cr.getProcLimit() > 0.0)
      {
        maxNway = minNway = cr.getProcLimit();
      }

      if (nway == minNway)
      {
        return cr.getBaseQty();
      }

      return cr.getFractionalRating(nway, minNway, maxNway);
    }
    else
    {
      return 0.0;
    }
  }

  /**
   * At or below the minimum n-way, or when the characteristics report a single processor config,
   * the base quantity is spread evenly over the minimum; base 1000 and minimum 2 give 500.
   * Otherwise the rating for the rounded processor count is divided by that count.
   */
  public final double getRatingPerProcessor(String ratingName, double activatedProcessors)
  {
    CapacityRating cr = getRating(ratingName);

    if (cr != null)
    {
      double minNway = getSystemCharacteristics().getBaseNwayValue();
      double maxNway = getSystemCharacteristics().getMaxNwayValue();

      if (cr.getProcLimit() > 0.0)
      {
        maxNway = minNway = cr.getProcLimit();
      }

      if (activatedProcessors <= minNway  || !getSystemCharacteristics().hasMultipleProcessorConfigs())
        return cr.getBaseQty()/minNway;

      // round fractional processor counts up to the next whole processor
      double intPortion = (int)activatedProcessors;
      // A count within 0.0001 above a whole number is treated as that whole number, so 3.00005
      // stays 3 while 3.4 becomes 4.
      if ( Math.abs(activatedProcessors-intPortion) < 0.0001 )
        activatedProcessors = intPortion;
      else
        activatedProcessors = Math.ceil(activatedProcessors);

      double ratingOfActivatedProcessors = cr.getFractionalRating(activatedProcessors, minNway, maxNway);

      return ratingOfActivatedProcessors/activatedProcessors;
    }
    else
    {
      return 0.0;
    }
  }

  /**
   * Creates and keeps an empty graphic when none is set, so this never returns null, and calling
   * it can change the object.
   */
  public final SystemGraphic getSystemGraphic()
  {
    if (systemGraphic == null)
    {
      systemGraphic = new SystemGraphic();
    }
    return systemGraphic;
  }

  public final void setSystemGraphic(SystemGraphic graphic)
  {
    systemGraphic = graphic;
  }

  public final SelectionControl getSelectionControl()
  {
    return selectionControl;
  }

  public final void setSelectionControl(SelectionControl control)
  {
    selectionControl = control;
  }
 
  /**
   * Prefix test, so both "Mismatch" and "MismatchA" count as too big.
   */
  public final boolean isTooBigModel()
  {
    return (getMatchUpIdentifier().startsWith(TOO_BIG_MODEL));
  }

  /**
   * Creates the list on first use; entries keep insertion order and duplicates are kept.
   */
  public final void addAvailableOS(AvailableOperatingSystem newOs)
  {
  	if (availableOSList == null)
    {
  	  availableOSList = new ArrayList(); 
    }
    availableOSList.add(newOs);
  }

  /**
   * Creates an empty list when none exists, so afterwards getAvailableOS() returns an empty list
   * instead of null, which inequalityReason and haveSameOSs treat differently from null. Returns
   * the first entry whose getOs() equals desiredOs, or null.
   */
  public final AvailableOperatingSystem getAvailableOS(BasicOperatingSystem desiredOs)
  {
  	AvailableOperatingSystem element;
  	
    if (availableOSList == null)
    {
  	  availableOSList = new ArrayList(); 
    }
    Iterator iter = availableOSList.iterator();
    while (iter.hasNext())
    {
      element = (AvailableOperatingSystem)iter.next();
      if (element.getOs().equals(desiredOs))
      {
        return element;
      }
    }
	  return null;
	  
  }

  /**
   * The results-name methods here all fall back to getHumanModel and are not final, so subclasses
   * can override them.
   */
  public String getResultsHumanModel()
  {
    return getHumanModel();
  }

  public String getResultsHumanModelStringWithSpecs()
  {
    return getResultsHumanModel();
  }

  public String getResultsHumanModelStringWithSpecsNoRatings()
  {
    return getResultsHumanModel();
  }

  /**
   * The results model name with clock speed, core count and blade marker,
   * built once and then cached.
   *
   * @return String
   */
  public String getResultsHumanModelStringWithShortSpecs()
  {
    // Built on the first call and never cleared, so later changes to the model or the
    // characteristics do not show in the cached text.
    if (resultsHumanModelStringWithShortSpecs==null)
    {
      String coreSpecs="";
      String bladeSetting = "";
      // The singular "core" is used only for a single-config system whose base n-way prints as
      // "1"; every other case says "cores".
      if (getSystemCharacteristics().hasMultipleProcessorConfigs())
      {
        coreSpecs = getSystemCharacteristics().getHumanCoresAvailable()+"&nbsp;cores";
      }
      else if (getSystemCharacteristics().getBaseNway().toString().equals("1"))
      {
        coreSpecs = getSystemCharacteristics().getHumanCoresAvailable()+"&nbsp;core";
      }
      else
      {
        coreSpecs = getSystemCharacteristics().getHumanCoresAvailable()+"&nbsp;cores";
      }
      if (getSystemCharacteristics().isBlade())
      {
        bladeSetting=",&nbsp;blade";
      }
      // Non-breaking spaces keep the specs on one line in HTML. A typical result is "AB1-C234
      // (N&nbsp;MHz,&nbsp;N&nbsp;cores,&nbsp;blade)".
      resultsHumanModelStringWithShortSpecs = getResultsHumanModel()+
          " ("+getSystemCharacteristics().getHumanMHZ()+"&nbsp;MHz,&nbsp;"+coreSpecs+bladeSetting+")";
    }
    return resultsHumanModelStringWithShortSpecs;
  }

  public final String getMachineType()
  {
    return this.machineType;
  }

  public final void setMachineType(String machineType)
  {
    this.machineType = machineType;
  }

  /**
   * Ignores the placeholder values "NONE" and "0".
   *
   * @param serverPackageFeatureText
   */
  public final void setServerPackageFeatureText(String serverPackageFeatureText)
  {
    // An ignored value keeps whatever text was set before instead of clearing it.
    if (  (!( (serverPackageFeatureText.equals("NONE")))) &&
          (!( (serverPackageFeatureText.equals("0"))))
       )
    {
      this.serverPackageFeatureText = serverPackageFeatureText;
    }
  }

  public final String getServerPackageFeatureText()
  {
    if (serverPackageFeatureText == null)
    {
      return "NONE";
    }else
    {
      return serverPackageFeatureText;
    }
  }

  /**
   * The package-type checks are case-sensitive. This one and some others look for their word
   * anywhere in the feature text, others require it as a prefix, and the super computing check
   * needs an exact match.
   */
  public final boolean isHighAvailabilityModel()
  {
    if (serverPackageFeatureText != null)
    {
      if (serverPackageFeatureText.indexOf("High Av")>=0)
      {
        return true;
      }
      return false;
    }
    else
    {
      return false;
    }
  }

  public final boolean isEnterpriseModel()
  {
    if (serverPackageFeatureText != null)
    {
      if (serverPackageFeatureText.indexOf("Enterprise")>=0)
      {
        return true;
      }
      return false;
    }
    else
    {
      return false;
    }
  }

  public final boolean isStandardModel()
  {
    if (serverPackageFeatureText != null)
    {
      if (serverPackageFeatureText.indexOf("Standard")>=0)
      {
        return true;
      }
      return false;
    }
    else
    {
      return false;
    }
  }

  public final boolean isValueModel()
  {
    if (serverPackageFeatureText != null)
    {
      if (serverPackageFeatureText.indexOf("Value")>=0)
      {
        return true;
      }
      return false;
    }
    else
    {
      return false;
    }
  }

  /**
   * Prefix match: the text must begin with "Solution".
   */
  public final boolean isSolutionModel()
  {
    if( serverPackageFeatureText != null )
    {
      return serverPackageFeatureText.startsWith("Solution");
    }
    else
    {
      return false;
    }
  }

  public final boolean isSAPModel()
  {
    if( serverPackageFeatureText != null )
    {
      return serverPackageFeatureText.startsWith("SAP");
    }
    else
    {
      return false;
    }
  }

  public final boolean isTelephonyModel()
  {
    if( serverPackageFeatureText != null )
    {
      return serverPackageFeatureText.startsWith("Telephony");
    }
    else
    {
      return false;
    }
  }

  public final boolean isExpressEditionModel()
  {
    if (serverPackageFeatureText != null)
    {
      if (serverPackageFeatureText.indexOf("Express")>=0)
      {
        return true;
      }
      return false;
    }
    else
    {
      return false;
    }
  }

  public final boolean isDominoEditionModel()
  {
    if (serverPackageFeatureText != null)
    {
        return serverPackageFeatureText.startsWith("Domino");
    }
    else
    {
        return false;
    }
  }

  public final boolean isCollaborationEditionModel()
  {
    if (serverPackageFeatureText != null)
    {
        return serverPackageFeatureText.startsWith("Collaboration");
    }
    else
    {
        return false;
    }
  }

  /**
   * Exact, case-sensitive match on the whole lower-case text.
   */
  public final boolean isSuperComputingNode()
  {
    if (serverPackageFeatureText != null)
    {
      return serverPackageFeatureText.equals("supercomputernode");
    }
    else
    {
      return false;
    }
  }

  public final boolean isCapacityBackup()
  {
    if (serverPackageFeatureText != null)
    {
      return(serverPackageFeatureText.startsWith("Capacity Backup"));
    }
    else
    {
      return(false);
    }
  }

  /**
   * Ignores the placeholder values "NONE" and "0".
   *
   * @param serverPackageFeatureCode
   */
  public final void setServerPackageFeatureCode(String serverPackageFeatureCode)
  {
      // An ignored value keeps the code set before instead of clearing it.
      if (  (!( (serverPackageFeatureCode.equals("NONE")))) &&
            (!( (serverPackageFeatureCode.equals("0"))))
         )
      {
          this.serverPackageFeatureCode = serverPackageFeatureCode;
      }
  }

  public final String getServerPackageFeatureCode()
  {
    if (serverPackageFeatureCode == null)
    {
        return "NONE";
    }
    else
    {
      return serverPackageFeatureCode;
    }
  }

  /**
   * The orderable major model when one is set, otherwise the major model.
   *
   * @return String
   */
  public final String getOrderableMajorModel()
  {
    if (orderableMajorModel.length()>0)
    {
      return orderableMajorModel;
    }
    return getMajorModel();
  }

  public final void setOrderableMajorModel(String orderableMajorModel)
  {
    this.orderableMajorModel=orderableMajorModel;
  }

  public final ArrayList getUpgradeModels()
  {
    return this.upgradeModels;
  }

  public final boolean isSptCapable()
  {
    return sptCapable;
  }

  public final void setSptCapable(boolean sptCapable)
  {
    this.sptCapable = sptCapable;
  }

  /**
   * @return ArrayList[AvailableOperatingSystem]
   */
  public ArrayList getAvailableOS()
  {
    return this.availableOSList;
  }

  /**
   * Two null lists count as the same; one null list, or lists of differing sizes, do not.
   * Otherwise every entry of the first list must equal some entry of the second by
   * AvailableOperatingSystem.equals.
   */
  public boolean haveSameOSs(ArrayList availOSList1, ArrayList availOSList2)
  {
    if ( ((availOSList1 != null) && (availOSList2 == null)) ||
          ((availOSList1 == null) && (availOSList2 != null))      )
    {
      return false;
    }
    if ((availOSList1 != null) && (availOSList2 != null))
    {
      if ((availOSList1.size()) != (availOSList2.size()))
      {
        return false;
      }
    }
    // Reached only with both lists null or both non-null and of equal size, so the second list is
    // non-null whenever the first is.
    if (availOSList1 != null)
    {
      Iterator iter;
      Iterator iterator;
      AvailableOperatingSystem availOS;
      AvailableOperatingSystem availOS2;
      boolean flag;

      iter = availOSList1.iterator();
      while (iter.hasNext())
      {
        availOS = (AvailableOperatingSystem)iter.next();
        flag = false;
        iterator = availOSList2.iterator();
        while (iterator.hasNext())
        {
          availOS2 = (AvailableOperatingSystem)iterator.next();
          if (availOS.equals(availOS2))
          {
            flag = true;
            break;
          }
        }
        if (!flag)
        {
          return false;
        }
      }
    }
    return true;
  }
  
  
  /**
   * @return HashMap[CapacityRating]
   */
  public final HashMap getRatings()
  {
    return ratings;
  }
  
  
  /**
   * The desired human model name when one is set, otherwise the human model.
   */
  public final String getDesiredHumanModel()
  {
    if (desiredHumanModel.length()>0)
      return desiredHumanModel;
    return getHumanModel();
  }
  
  
  public final void setDesiredHumanModel(String desiredHumanModel)
  {
    this.desiredHumanModel = desiredHumanModel;
  }

  public final String getBrand()
  {
    return brand;
  }

  public final void setBrand(String brand)
  {
    this.brand = brand;
  }

  public final int getRackMount()
  {
    return rackMount;
  }

  public final void setRackMount(int rackMount)
  {
    this.rackMount = rackMount;
  }

  public final String getLegacyIdentifier()
  {
    return legacyIdentifier;
  }

  public final void setLegacyIdentifier(String legacyIdentifier)
  {
    this.legacyIdentifier = legacyIdentifier;
  }

  /**
   * Brand tests are exact, case-sensitive matches against the brand read by restore; the default
   * empty brand matches none of them.
   */
  public final boolean isSystemI()
  {
    return brand.equals("i");
  }

  public final boolean isSystemP()
  {
    return brand.equals("p");
  }

  public final boolean isSystemX()
  {
    return brand.equals("x");
  }
  
  public final boolean isPowerSystem()
  {
    return brand.equals("power");
  }

  public abstract String specialFormatForExisting();
  
  public final String getProcessorFeatureCode()
  {
  	return processorFeatureCode;
  }

  /**
   * Stores the processor feature code; an empty code is stored as null.
   *
   * @param newProcessorFeatureCode
   */
  public final void setProcessorFeatureCode(String newProcessorFeatureCode)
  {
  	// Null is stored as null too, so after this setter the code is either non-empty or null.
  	// setModel, by contrast, always leaves a non-empty value.
  	if (newProcessorFeatureCode != null)
    {
      if (newProcessorFeatureCode.length()==0)
      {
        processorFeatureCode = null;
      }
      else
      {
        processorFeatureCode = newProcessorFeatureCode;
      }
    }
    else
    {
    	processorFeatureCode = newProcessorFeatureCode;
    }
  }
  
  /**
   * A new holder is built on each call from the machine type, the orderable major model and the
   * processor feature code.
   */
  public final SystemIdentityHolder getSystemIdentityHolder()
  {
    return new SystemIdentityHolder( getMachineType(), getOrderableMajorModel(), getProcessorFeatureCode() );
  }
  
  /**
   * restore sets this only from a non-empty attribute, while save always writes it, even when it
   * is empty.
   */
  public String getOfferingFamily() {
	return offeringFamily;
}
  public void setOfferingFamily(String offeringFamily) {
	this.offeringFamily = offeringFamily;
}
  
  /**
   * Joins the machine type and the orderable major model with a dash; type "1234" and major "ABC"
   * give "1234-ABC".
   */
  public final String getMTM() {
	  StringBuilder builder = new StringBuilder();
	  builder.append( getMachineType() );
	  builder.append("-");
	  builder.append(getOrderableMajorModel());
	  return builder.toString();
  }
}
