/*
 * Holds one named capacity rating with its base, poD and published quantities, a processor limit,
 * a per-brick quantity, a disclosure flag and an optional list of IntermediateRating points.
 * restore fills it from a CapacityRating element, keeping each numeric attribute both as a double
 * and as the text it came from, and adds each IntermediateRating child. contributeDefinition
 * writes it back, preferring the stored text. getFractionalRating estimates the rating at a
 * processor count from these values, and equals and hashCode compare name, units, base, poD and
 * the points.
 */
package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Capacity ratings such as RPERF or SAPS. This class maps a rating name
 * to a base quantity and a poD quantity, optionally refined by a list of
 * intermediate ratings.
 */
public class CapacityRating {

	protected static String copyright() {
		return "\n\n(C) Copyright Example Systems Co. 1999,2011\n\n"; //$NON-NLS-1$
	}

	private String	ratingName	= null;

	private String	units		= null;

	/**
	 * Each numeric quantity is kept twice: the parsed double used in arithmetic and comparisons,
	 * and the attribute text that contributeDefinition writes back when it is present, so the
	 * value comes out as it was read.
	 */
	private double	baseQty;
	private String baseQtyString;

	private double	podQty;
	private String podQtyString;

	/**
	 * Set to the base by restore whenever a base is read, then replaced by the pubQty attribute if
	 * that one parses.
	 */
	private double	publishedQty;
	private String publishedQtyString;

	private double	procLimit;
	private String	procLimitString;
	
	private double	qtyPerBrick;
	private String qtyPerBrickString;
	
	private boolean blockDisclosure; 
	private String blockDisclosureString; 

	/**
	 * Null until the first addRating; the points keep the order they were added in, which is the
	 * order getFractionalRating walks them.
	 */
	private ArrayList<IntermediateRating>               intermediateRatings;

     public static final String NODE_NAME = "CapacityRating";
	public static final String	STORAGEMB		= "STORAGEMB"; //$NON-NLS-1$
	public static final String	DISKARMS		= "DISKARMS"; //$NON-NLS-1$
	public static final String	MEMORYMB		= "MEMORYMB"; //$NON-NLS-1$
	public static final String	TELEPHONY_USERS	= "TELEPHONY_USERS"; //$NON-NLS-1$
	public static final String	SAPS            = "SAPS"; //$NON-NLS-1$
	public static final String	RPERF           = "RPERF"; //$NON-NLS-1$
	public static final String	XPERF           = "XPERF"; //$NON-NLS-1$
	public static final String  NICPW = "NICPW"; //$NON-NLS-1$
	public static final String NICPW_RATING = "NICPW"; //$NON-NLS-1$
	public static final String  ICPW = "ICPW"; //$NON-NLS-1$
	public static final String ICPW_RATING = "ICPW"; //$NON-NLS-1$
	public static final String	CAPACITY_REQUIRED	= "CAPACITY"; //$NON-NLS-1$

	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String UNITS = "units"; //$NON-NLS-1$
	private static final String BASEQTY = "baseQty"; //$NON-NLS-1$
	private static final String PODQTY = "podQty"; //$NON-NLS-1$
	private static final String PUBQTY = "pubQty";
	private static final String PROCLIMIT = "procLimit"; //$NON-NLS-1$
	private static final String BLOCK_DISLOSURE = "blockDisclosure"; 
	private static final String QTY_PER_BRICK = "qtyPerBrick"; //$NON-NLS-1$

	public final double getBaseQty() {
		return baseQty;
	}

	public final String getName() {
		return ratingName;
	}
	/**
	 * Only RPERF and XPERF get a different display spelling; any other name is returned as stored.
	 */
	public final String getHumanName() {
		if ( this.ratingName.equals (RPERF) ) {
			return "rPerf";
		} else if ( this.ratingName.equals (XPERF) ) {
			return "xPerf";
		} else {
			return this.ratingName;
		}
	}

	public final double getPodQty() {
		return podQty;
	}

	public final String getUnits() {
		return units;
	}
/**
 * Initialize this object by restoring from a DOM Node
 * @param node - DOM Node for this definition
 */
	public final void restore(Node node) {
		// The node must be a DOM Element. Children other than CapacityRating and
		// IntermediateRating elements are passed over.
		Element element = (Element) node;
		String nodeName = element.getNodeName();
		if (nodeName.equals(NODE_NAME)) {
			String temp = null;
			temp = element.getAttribute(NAME);
			// DOM returns an empty string for an absent attribute, so absent and empty both store
			// null.
			if (temp != null && temp.length() > 0) {
				setName(temp);
			}
			else {
				setName(null);
			}
			temp = element.getAttribute(UNITS);
			if (temp != null && temp.length() > 0) {
				setUnits(temp);
			}
			else {
				setUnits(null);
			}
			
			
			
			
			// Each numeric attribute is parsed on its own. An absent one gives parseDouble an
			// empty string, whose NumberFormatException is swallowed, leaving that field as it was
			// (0.0 and null on a new object). A parsed base is also copied into the published
			// quantity, so baseQty="12.5" without pubQty gives publishedQty 12.5 and text "12.5".
			try
			{
			  double base = Double.parseDouble(element.getAttribute(BASEQTY));
			  setBaseQty(base);
			  setBaseQtyString(element.getAttribute(BASEQTY));
			  setPublishedQty(base);
			  setPublishedQtyString(getBaseQtyString());
			  
			} catch (NumberFormatException nfe) {}

            try
            {
              double pod = Double.parseDouble(element.getAttribute(PODQTY));
              setPodQty(pod);
              setPodQtyString(element.getAttribute(PODQTY));
            } catch (NumberFormatException nfe) {}
            
            // Runs after the base so that a present pubQty overrides the copy made there.
            try
            {
              double pub = Double.parseDouble(element.getAttribute(PUBQTY));
              setPublishedQty(pub);
              setPublishedQtyString(element.getAttribute(PUBQTY));
            } catch (NumberFormatException nfe) {}
            try
            {
              double limit = Double.parseDouble(element.getAttribute(PROCLIMIT));
              setProcLimit(limit);
              this.procLimitString = element.getAttribute(PROCLIMIT);
            } catch (NumberFormatException nfe) {}
            try
            {
              double qty = Double.parseDouble(element.getAttribute(QTY_PER_BRICK));
              setQtyPerBrick(qty);
              this.qtyPerBrickString = element.getAttribute(QTY_PER_BRICK);
            } catch (NumberFormatException nfe) {}
			
            try
            {
                // parseBoolean gives true only for "true" in any letter case; an absent attribute
                // gives false, and the stored text becomes the empty string.
                boolean disclosureSetting = Boolean.parseBoolean(element.getAttribute(BLOCK_DISLOSURE));
                setBlockDisclosure(disclosureSetting);
                this.blockDisclosureString = element.getAttribute(BLOCK_DISLOSURE);
            } catch (Exception nfe) {}
			

			// Child elements come back through restore, so each IntermediateRating child is added
			// in document order.
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); ++i) {
				if (children.item(i) instanceof Element) {
					restore(children.item(i));
				}
			}
		}else if (nodeName.equals("IntermediateRating")) { //$NON-NLS-1$
			IntermediateRating ir = new IntermediateRating();
			ir.restore(element);
			this.addRating(ir);
		}
	}

	/**
	 * 
	 * @param definitionXML
	 */
	public void contributeDefinition(XMLPageSaveLike definitionXML) {
		definitionXML.startNodeWithAttributes(NODE_NAME);

		// Name and units are passed on unconditionally, whatever their value.
		definitionXML.addAttribute(NAME, getName());
		definitionXML.addAttribute(UNITS, getUnits());
		// Stored text wins over the double, so a value read as "1.50" goes back out as that same
		// text.
		if (this.baseQtyString != null) {
			definitionXML.addAttribute(BASEQTY, this.baseQtyString);
		}
		else {
			definitionXML.addAttribute(BASEQTY, getBaseQty());
		}

		// A zero poD quantity is left out; restore then leaves it at 0.0, so it comes back the
		// same.
		if (this.podQty != 0.0) {
			if (this.podQtyString != null) {
				definitionXML.addAttribute(PODQTY, this.podQtyString);
			}
			else {
				definitionXML.addAttribute(PODQTY, getPodQty());
			}
		}

		// Left out when zero or equal to the base, because restore copies the base into the
		// published quantity when pubQty is absent. Base 10 with published 10 writes no pubQty and
		// reads back as 10.
		if (this.publishedQty != 0.0 && this.publishedQty != this.baseQty) {
			if (this.publishedQtyString != null) {
				definitionXML.addAttribute(PUBQTY, this.publishedQtyString);
			}
			else {
				definitionXML.addAttribute(PUBQTY, this.publishedQty);
			}
		}

		// The limit and the per-brick quantity are written only from their stored text, which
		// restore sets alongside each parsed value.
		if (this.procLimit != 0.0) {

			definitionXML.addAttribute(PROCLIMIT, this.procLimitString);
		}

		if (this.qtyPerBrick != 0.0) {

            definitionXML.addAttribute(QTY_PER_BRICK, this.qtyPerBrickString);
        }

		
        // Only a true flag is written; when the attribute is absent, restore reads it as false.
        if (blockDisclosure) {
          if (this.blockDisclosureString != null) {
              definitionXML.addAttribute(BLOCK_DISLOSURE, this.blockDisclosureString);
          } else {            
              
              definitionXML.addAttribute(BLOCK_DISLOSURE, this.blockDisclosure);
          }
        }

		// With no points the element closes itself; otherwise each point writes its own element
		// inside, in list order, before the closing tag.
		if (this.intermediateRatings == null || this.intermediateRatings.size() == 0) {
			definitionXML.append(" />"); //$NON-NLS-1$
		}
		else {
			definitionXML.append('>');
			Iterator<IntermediateRating> iter = this.intermediateRatings.iterator();
			while (iter.hasNext()) {
				IntermediateRating element = iter.next();
				element.contributeDefinition(definitionXML);
			}
			definitionXML.endNode(NODE_NAME);
		}

	}

	public final void setBaseQty(double d) {
		baseQty = d;
	}

	public final void setName(String string) {
		ratingName = string;
	}

	public final void setPodQty(double i) {
		podQty = i;
	}

	public final void setUnits(String string) {
		units = string;
	}

	public final void setBaseQtyString(String string) {
		this.baseQtyString = string;
	}

	public final void setPodQtyString(String string) {
		this.podQtyString = string;
	}

	public final String getBaseQtyString() {
		return this.baseQtyString;
	}

	public final String getPodQtyString() {
		return this.podQtyString;
	}

	@Override
	public String toString() {
		if ( this.intermediateRatings == null || this.intermediateRatings.size() == 0 )
			return getName() + ":" + getBaseQtyString() + ":" + getPodQtyString(); //$NON-NLS-1$ //$NON-NLS-2$
		return getName() + ":" + getBaseQtyString() + ":" + getPodQtyString() + " irs=" + this.intermediateRatings; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public String toCVSString() {
		if ( this.intermediateRatings == null || this.intermediateRatings.size() == 0 )
			return getName() + "," + getBaseQtyString() + "," + getPodQtyString(); //$NON-NLS-1$ //$NON-NLS-2$
		return getName() + "," + getBaseQtyString() + "," + getPodQtyString() + " irs=" + this.intermediateRatings; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public final double getPublishedQty() {
		return publishedQty;
	}

	public final String getPublishedQtyString() {
		return publishedQtyString;
	}

	public final void setPublishedQty(double d) {
		publishedQty = d;
	}

	public final void setPublishedQtyString(String string) {
		publishedQtyString = string;
	}

	public final double getProcLimit() {
		return procLimit;
	}

	public final void setProcLimit(double d) {
		procLimit = d;
	}

    /**
     * The list is created even when the argument is null. Afterwards the list is empty rather than
     * null, which equals treats as different from a null list.
     */
    public final void addRating(IntermediateRating capacityPoint) {
        if (this.intermediateRatings == null) {
            this.intermediateRatings = new ArrayList<>();
        }
        if (capacityPoint != null) this.intermediateRatings.add(capacityPoint);
    }
    
    /**
     * Returns the processor capacity for the desired number of processors.
     * If the intermediate ratings are populated, then
     * that data is searched.  If possible, it will interpolate between
     * given datapoints rather than simply scaling based upon the number
     * of processors. 
     * @param desiredNway
     * @param minNway
     * @param maxNway
     * @return the interpolated rating
     */
    public final double getFractionalRating(double desiredNway, double minNway, double maxNway) {

        // Without data points, at or below minNway, or when the range is a single value, the base
        // scales with desired/min: base 10, min 4, desired 2 gives 5. At maxNway the poD quantity
        // is returned when there is one. In between, the value runs linearly from base at min to poD at max: base
        // 10, poD 30, min 4, max 8, desired 6 gives 20. With no poD quantity the base is scaled
        // instead.
        if ( this.intermediateRatings == null || this.intermediateRatings.size() == 0 ) {
            double fraction = desiredNway/minNway ;  // using base SModel
            if (desiredNway <= minNway || maxNway == minNway ) {
                return getBaseQty() * fraction;
            } else if (desiredNway == maxNway && getPodQty() > 0) {
                return getPodQty();
            } else {
                if(getPodQty() > 0) {
                    fraction = (desiredNway - minNway)/(maxNway-minNway);
                    return getBaseQty() + fraction * (getPodQty() - getBaseQty());
                } else {
                    // Without a poD quantity, values above minNway keep scaling the base: base 10,
                    // min 4, desired 6 gives 15.
                    return getBaseQty() * fraction;
                }
            }
        }

        // With points, the segment starts from (0, 0) below and the guess (minNway, base) above.
        // The guess is always replaced, because the loop sets the upper point at the first point
        // at or above desiredNway or else at the last point, so base, poD and maxNway take no part
        // here.
        double x1 = 0.0;
        double y1 = 0.0;
        double x2 = minNway;
        double y2 = this.getBaseQty();
        Iterator<IntermediateRating> iter = this.intermediateRatings.iterator();
       // Trace with points (2, 4), (4, 8), (8, 20) and desiredNway 5: (2, 4) and (4, 8) lie below
       // and each in turn becomes the lower point, then (8, 20), being last, becomes the upper
       // point.
       while (iter.hasNext()) {
           IntermediateRating ir = iter.next();
            if (!iter.hasNext()) {
                // the last data point is always taken as the upper point
                x2 = ir.getProcs();
                y2 = ir.getValue();
            } else if (ir.getProcs() < desiredNway) {
                // a data point below the desired value becomes the lower point
                x1 = ir.getProcs();
                y1 = ir.getValue();
            } else {
                x2 = ir.getProcs();
                y2 = ir.getValue();
                break;
            }
        }        
        // we have two ratings and two points, use point slope
        // y = mx+b to find the value for procs
        double m = (y2-y1)/(x2-x1);
        double b = y2 - m * x2;
        double rating = m * desiredNway + b;
        return rating;

    }

    
    /**
     * Compares name and units with null handled on both sides, then base and poD exactly, then the
     * points; published quantity, limit, per-brick quantity and disclosure flag take no part.
     */
    @Override
    public boolean equals(Object arg0) {
        if ( arg0 instanceof CapacityRating == false ) return false;
        CapacityRating other = (CapacityRating)arg0;
        ArrayList ir2 = other.getIntermediateRatings();
        
        if (other.ratingName != null && this.ratingName == null) return false;
        else if (other.ratingName == null && this.ratingName != null) return false;
        else if (other.ratingName != null && !other.ratingName.equals(this.ratingName)) {
            return false;
        }
        
        if (other.units != null && this.units == null) return false;
        else if (other.units == null && this.units != null) return false;
        else if (other.units != null && !other.units.equals(this.units)) {
            return false;
        }
            
        
        if (other.baseQty != this.baseQty) return false;
        if (other.podQty != this.podQty) return false;
        
        // A null list differs from any list, empty ones included.
        if ( this.intermediateRatings != null && ir2 == null ) return false;
        else if ( this.intermediateRatings == null && ir2 != null) return false;
        else if (this.intermediateRatings != null && ir2 != null ) {
            
            if ( this.intermediateRatings.size() != ir2.size() ) {
                return false;
            }
            
            // Each point needs its own equal point anywhere in the other list.
            ArrayList remaining = new ArrayList(ir2);
            Iterator iterator1 = this.intermediateRatings.iterator();
            while (iterator1.hasNext() ) {
                IntermediateRating intr1 = (IntermediateRating)iterator1.next();
                Iterator iterator2 = remaining.iterator();
                boolean isThere = false;
                while (iterator2.hasNext() ) {
                    IntermediateRating intr2 = (IntermediateRating)iterator2.next();    
                    if (intr1.equals(intr2)) {
                        isThere = true;
                        // Removing the matched point makes duplicates count: [a, a] against [a, b]
                        // fails because the second a finds only b left. The size check above makes
                        // every point of both lists matched.
                        iterator2.remove();
                        break;
                    }
                }
                if ( !isThere) {
                    return false;
                }
            }
            
        }
        
        return true;
    }
    /**
     * The hash comes from the name, the units, the base and poD quantities, and the number of
     * ratings.
     */
    @Override
    public int hashCode() {
        int h = (this.ratingName == null ? 0 : this.ratingName.hashCode());
        h = 31 * h + (this.units == null ? 0 : this.units.hashCode());
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same value since != finds
        // them equal, while their Double hashes differ.
        h = 31 * h + Double.valueOf(this.baseQty + 0.0).hashCode();
        h = 31 * h + Double.valueOf(this.podQty + 0.0).hashCode();
        // Only the number of points is hashed, since equals ignores their order; null and empty
        // lists both give 0, which is allowed because equals still tells them apart.
        h = 31 * h + (this.intermediateRatings == null ? 0 : this.intermediateRatings.size());
        return h;
    }

	/**
	 * @return Returns the procLimitString.
	 */
	public final String getProcLimitString() {
		return procLimitString;
	}
	/**
	 * @param procLimitString The procLimitString to set.
	 */
	public final void setProcLimitString(String procLimitString) {
		this.procLimitString = procLimitString;
	}
	/**
	 * Returns the list held by this object, not a copy, so changes through it affect equals,
	 * hashing and getFractionalRating; null before any addRating.
	 */
	public ArrayList<IntermediateRating> getIntermediateRatings() {
		return this.intermediateRatings;
	}

	/**
	 * @return the qtyPerBrick
	 */
	public final double getQtyPerBrick() {
		return qtyPerBrick;
	}

	/**
	 * @param qtyPerBrick the qtyPerBrick to set
	 */
	public final void setQtyPerBrick(double qtyPerBrick) {
		this.qtyPerBrick = qtyPerBrick;
	}

	/**
	 * @return the qtyPerBrickString
	 */
	public final String getQtyPerBrickString() {
		return qtyPerBrickString;
	}

	/**
	 * @param qtyPerBrickString the qtyPerBrickString to set
	 */
	public final void setQtyPerBrickString(String qtyPerBrickString) {
		this.qtyPerBrickString = qtyPerBrickString;
	}
    public final void setBlockDisclosure(boolean blockDisclosure) {
        this.blockDisclosure = blockDisclosure;
    }

    public final void setBlockDisclosureString(String blockDisclosureString) {
        this.blockDisclosureString = blockDisclosureString;
    }

    public final boolean isBlockDisclosure() {
        return blockDisclosure;
    }


}
