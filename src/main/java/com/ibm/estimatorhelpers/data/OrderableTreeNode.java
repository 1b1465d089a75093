package com.ibm.estimatorhelpers.data;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.w3c.dom.Element;

/**
 * 
 * The class OrderableTreeNode provides for ordering configuration trees
 * 
 */
public class OrderableTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;
	/**
	 * restoreOrderClass clamps restored values to this range; setOrderClass stores any value
	 * unchanged.
	 */
	public static final int MAX_ORDER_CLASS = 9999;
	public static final int MIN_ORDER_CLASS = -9999;
	public static final int DEF_ORDER_CLASS = 0; //default for all nodes
	private static final String ORDER_CLASS_ATTRIBUTE = "orderclass";

	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	private int orderClass = DEF_ORDER_CLASS;

	/**
	 * orders the nodes based upon their order classes
	 * @param newClass
	 */
	public void setOrderClass(int newClass) {
		// Re-inserting the node at its current index lets insert() move it to fit its new class.
		// The parent is cast, so it must be an OrderableTreeNode.
		if (orderClass != newClass) {
			orderClass = newClass;
			OrderableTreeNode parent = (OrderableTreeNode)getParent();
			if (parent != null) {
				//move it physically based on order class
				//this kicks off a massageIndex
				parent.insert(this, parent.getIndex(this));
			}
		}
	}

	/**
	 * @return The order class for this node
	 */
	public int getOrderClass() {
		return orderClass;
	}

	//adjusts the insertion index so the children stay sorted by order class
	private int massageIndex(OrderableTreeNode newComponent, int index) {
		// Example: with children [0, 0, 5] and class 3 requested at index 3, the first loop steps
		// back past the 5 and 2 is returned.
		int numKids = getChildCount();
		if (numKids == 0) {
			return index;
		}
		int targetOrderClass = newComponent.getOrderClass();
		int orderAtIndex;
		if (index <= 0) {
			orderAtIndex = MIN_ORDER_CLASS;
		} else {
			orderAtIndex = ((OrderableTreeNode)getChildAt(index-1)).getOrderClass();
		}
		while (targetOrderClass < orderAtIndex) {
			// This loop never takes index below 0.
			index--;
			if (index <= 0) {
				break; //hey we are at top!!!
			}
			orderAtIndex = ((OrderableTreeNode)getChildAt(index-1)).getOrderClass();
		}
		if ((index < numKids) && (getChildAt(index) == newComponent)) {
			index++; //step past the node itself
		}
		if (index < numKids) { //if we haven't moved down as far as we can go
			orderAtIndex = ((OrderableTreeNode)getChildAt(index)).getOrderClass();
		} else {
			orderAtIndex = MAX_ORDER_CLASS;
		}
		// Moves later while the new class exceeds the class of the child at index, stopping at
		// numKids.
		while (targetOrderClass > orderAtIndex) {
			if (index >= numKids) { //if we hit the end, we are stuck!!!
				break;
			}
			index++;
			if (index < numKids) { //if we haven't moved down as far as we can go
				orderAtIndex = ((OrderableTreeNode)getChildAt(index)).getOrderClass();
			}
		}
		if (newComponent.getParent() == this) { //the node is already a child and is removed before reinsertion, which shifts the later indices down
			int oldIndex = getIndex(newComponent);
			if (oldIndex < index) {
				if (index >= numKids) {
					index--;
				} else {
					orderAtIndex = ((OrderableTreeNode)getChildAt(index)).getOrderClass();
					if (orderAtIndex > targetOrderClass) {
						index--;
					}
				}
			}
		}
		return index;
	}

	/**
	 * @param element
	 */
	protected void restoreOrderClass(Element element) {
		// An absent attribute reads as "", fails parseInt, and leaves the class untouched.
		// Non-numeric text sets 0. Values outside ±9999 are clamped, so "12000" gives 9999.
		String temp = element.getAttribute(ORDER_CLASS_ATTRIBUTE);
		int oc;
		try {
			oc = Integer.parseInt(temp);
			if (oc > MAX_ORDER_CLASS) {
				oc = MAX_ORDER_CLASS;
			} else if (oc < MIN_ORDER_CLASS) {
				oc = MIN_ORDER_CLASS;
			}
		} catch (NumberFormatException e) {
			oc = DEF_ORDER_CLASS;
		}
		if ((temp != null) && (temp.length() > 0)) {
			setOrderClass(oc);
		}
	}

	/**
	 * @param def
	 */
	protected void saveOrderClass(XMLPageSaveLike def) {
		int oc = getOrderClass();
		// The default 0 is never written, so restoring without the attribute keeps 0.
		if (oc != DEF_ORDER_CLASS) {
			def.addAttribute(ORDER_CLASS_ATTRIBUTE, oc);		
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.DefaultMutableTreeNode#insert(javax.swing.tree.MutableTreeNode, int)
	 */
	public void insert(MutableTreeNode newChild, int childIndex) {
		// Other node types go in at the requested index. massageIndex casts the existing children,
		// so all of them must be OrderableTreeNodes.
		if (newChild instanceof OrderableTreeNode) {
			childIndex = massageIndex((OrderableTreeNode)newChild, childIndex);
		}
		super.insert(newChild, childIndex);
	}

	/**
	 * A null or non-orderable node yields defaultOC.
	 */
	private static int getOrderClass(DefaultMutableTreeNode node, int defaultOC) {
		if (node instanceof OrderableTreeNode) {
			return ((OrderableTreeNode)node).getOrderClass();
		}
		return defaultOC;
	}

	/**
	 * @return true if the component can move down in the parent
	 */
	public boolean canMoveDownInParent() {
		return canMoveAfter(getNextSibling());
	}

	/**
	 * @return true if the component can move up in the parent
	 */
	public boolean canMoveUpInParent() {
		return canMoveBefore(getPreviousSibling());
	}

	/**
	 * @param node
	 * @return True if we can move after the next sibling (or if we have no sibling)
	 */
	public boolean canMoveAfter(DefaultMutableTreeNode node) {
		// With no next sibling the comparison is against MAX_ORDER_CLASS, so the result is true
		// only for class 9999 or more.
		if (getOrderClass() >= getOrderClass(node, MAX_ORDER_CLASS)) {
			return true;
		}
		return false;
	}

	/**
	 * @param node
	 * @return True if we can move before the previous sibling (or if we have no sibling)
	 */
	public boolean canMoveBefore(DefaultMutableTreeNode node) {
		// With no previous sibling the comparison is against MIN_ORDER_CLASS, so the result is
		// true only for class -9999 or less.
		if (getOrderClass() <= getOrderClass(node, MIN_ORDER_CLASS)) {
			return true;
		}
		return false;
	}

	/**
	 * moveUpInParent
	 */
	public void moveUpInParent() {
		OrderableTreeNode parent = (OrderableTreeNode)getParent();
		// The target index is only a request; massageIndex may place the node elsewhere.
		parent.insert(this, parent.getIndex(this)-1);
	}

	/**
	 * moveDownInParent
	 */
	public void moveDownInParent() {
		OrderableTreeNode parent = (OrderableTreeNode)getParent();
		parent.insert(this, parent.getIndex(this)+1);
	}

	public void add(OrderableTreeNode newComponent) {
		// Appending at the end lets massageIndex pull the node back before any child of higher
		// class.
		int lastIndex = getChildCount();
		insert(newComponent, lastIndex);
	}

}
