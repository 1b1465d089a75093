/*
 * Holds one feature code and the maximum count allowed for it, and converts both to and from XML
 * attributes named fc and max. restore fills the fields from an existing element, and save writes
 * them back out as one self-closing element.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TowerConfigEntry implements SaveRestoreable
  {
  protected static String copyright()
    {
    return "\n\n(C) Copyright Sample Holdings 1999,2011\n\n";
    }
  public static final String NODE_NAME="TowerConfigEntry";
  private String featureCode="";
  private int maxAllowed=0;
  private static final String FEATURE_CODE_ATTRIBUTE_NAME="fc";
  private static final String MAX_ALLOWED_ATTRIBUTE_NAME="max";
  public void restore(Node node)
    {
    // The node must be an Element, or this cast throws ClassCastException.
    Element element=(Element) node;
      {
      String temp=element.getAttribute(FEATURE_CODE_ATTRIBUTE_NAME);
      setFeatureCode(temp);
      }
      {
      String temp=element.getAttribute(MAX_ALLOWED_ATTRIBUTE_NAME);
      // parseInt throws NumberFormatException unless the attribute is a decimal integer; for
      // example, "12" gives 12.
      setMaxAllowed(Integer.parseInt(temp));
      }
    }
  public void save(XMLPageSaveLike xmlPageSave)
    {
    xmlPageSave.startNodeWithAttributes(NODE_NAME);
    xmlPageSave.addAttribute(FEATURE_CODE_ATTRIBUTE_NAME,featureCode);
    xmlPageSave.addAttribute(MAX_ALLOWED_ATTRIBUTE_NAME,maxAllowed);
    // This ends the element as self-closing, so it has to come after both attributes are added.
    xmlPageSave.append("/>");
    }
  public final String getFeatureCode()
    {
    return featureCode;
    }
  public final void setFeatureCode(String featureCode)
    {
    this.featureCode=featureCode;
    }
  public final int getMaxAllowed()
    {
    return maxAllowed;
    }
  public final void setMaxAllowed(int maxAllowed)
    {
    this.maxAllowed=maxAllowed;
    }
  }
