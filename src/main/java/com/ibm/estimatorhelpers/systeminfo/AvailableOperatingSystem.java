/*
 * Holds one operating system choice together with a processor limit and moves it to and from XML.
 * restore reads an AvailableOS element and takes its procLimit attribute. It then sends each child
 * element back through restore, so that an OperatingSystem child is rebuilt by
 * BasicOperatingSystem.restoreKnownOS. contributeDefinition writes the same shape back. Ordering
 * looks only at the operating system, while equality also needs equal limits.
 */
package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Store a possible operating system configuration
 */
public class AvailableOperatingSystem implements Comparable {
	protected static String copyright() {
		return "\n\n(C) Copyright Example Systems Co. 1999,2011\n\n"; //$NON-NLS-1$
	}

	 public static final String NODE_NAME = "AvailableOS"; //$NON-NLS-1$

	private static final String PROC_LIMIT_ATTRIBUTE = "procLimit"; //$NON-NLS-1$

	private BasicOperatingSystem	os;					//actual operating system
	private double					procLimit;		//processor limit for this operating system

	public AvailableOperatingSystem() {
	}

	public AvailableOperatingSystem(BasicOperatingSystem newOs, double newProcLimit) {
		this.os = newOs;
		this.procLimit = newProcLimit;
	}

	/**
	 * restores available OS definitions
	 */
	public final void restore(Node node) {
		// The node must be a DOM Element; elements with names other than AvailableOS and
		// OperatingSystem are passed over.
		Element element = (Element) node;
		String nodeName = element.getNodeName();
		if (nodeName.equals(NODE_NAME)) {
			String temp = null;

			temp = element.getAttribute(PROC_LIMIT_ATTRIBUTE);
			if (temp != null && temp.length() > 0) {
				// A non-numeric value makes parseDouble throw NumberFormatException, which leaves
				// this method; an empty or missing attribute gives 0.0 instead.
				setProcLimit(Double.parseDouble(temp));
			}
			else {
				setProcLimit(0.0);
			}

			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); ++i) {
				if (children.item(i) instanceof Element) {
					restore(children.item(i));
				}
			}
		}
		else if (nodeName.equals("OperatingSystem")) //$NON-NLS-1$
		{
			this.os = BasicOperatingSystem.restoreKnownOS(node);
		}

	}

	/**
	 * 
	 * @param definitionXML
	 */
	public void contributeDefinition(XMLPageSaveLike definitionXML) {
		definitionXML.startNodeWithAttributes(NODE_NAME);
		// Zero or negative limits are not written, and restore turns the missing attribute back
		// into 0.0.
		if (this.procLimit > 0.0) {
			definitionXML.addAttribute(PROC_LIMIT_ATTRIBUTE, this.procLimit);
		}
		// Closes the start tag opened by startNodeWithAttributes before the operating system
		// writes its own nested data, so os must be set by this point.
		definitionXML.append(">"); //$NON-NLS-1$
		this.os.saveData(definitionXML);
		definitionXML.endNode(NODE_NAME);
	}

	 @Override
	 public String toString()
	 {
	   return ("Available OS:  limit=" + this.procLimit + ":" + os.toString());
	 }
	public final BasicOperatingSystem getOs() {
		return this.os;
	}

	public final double getProcLimit() {
		return this.procLimit;
	}

	public final boolean hasProcessorLimits() {
		if (this.procLimit > 0.0) {
			return true;
		}
		else {
			return false;
		}
	}

	public final void setOs(BasicOperatingSystem os) {
		this.os = os;
	}

	public final void setProcLimit(double procLimit) {
		this.procLimit = procLimit;
	}

	/**
	 * Ordering is by operating system alone, so two entries differing only in limit compare as 0;
	 * an argument of any other type raises ClassCastException.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof AvailableOperatingSystem) {
			AvailableOperatingSystem aos2 = (AvailableOperatingSystem) obj;
			BasicOperatingSystem os1 = this.getOs();
			BasicOperatingSystem os2 = aos2.getOs();

			return os1.compareTo(os2);

		}

		throw new ClassCastException("Cannot compare this two different objects"); //$NON-NLS-1$
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AvailableOperatingSystem) {
			AvailableOperatingSystem aos2 = (AvailableOperatingSystem) obj;
			BasicOperatingSystem os1 = this.getOs();
			BasicOperatingSystem os2 = aos2.getOs();

			//Now compare the operating system
			if ((os1 != null) && (os2 == null)) {
				return false;
			}
			else if ((os1 == null) && (os2 != null)) {
				return false;
			}
			// if both operating systems are null they are equal
			else if ((os1 == null) && (os2 == null)) {
				return true;
			}

			boolean res = false;
			res = os1.equals(os2);

			if (res == false) {
				return false;
			}

			double A = this.getProcLimit();
			double B = aos2.getProcLimit();

			// Limits are compared exactly, so 2.0 and 2.0000001 count as different.
			if (A == B) {
				return true;
			}
			return false;
		}
		// For other types this is Object identity, which is false here because obj cannot be this.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Entries without an operating system are equal whatever their limits, so the limit is not hashed.
		BasicOperatingSystem os1 = this.getOs();
		return (os1 == null) ? 0 : os1.hashCode();
	}


}
