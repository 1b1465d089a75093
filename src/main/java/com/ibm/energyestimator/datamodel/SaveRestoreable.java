package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Node;

/**
* This Interface provides two methods for <br>
* Saving and Restoring objects (state) to and from XML Nodes.
*/

public interface SaveRestoreable {

/**
* Writes the XML represenation of <br>
* the State of the Object into the given page.
*
@param page page the state is written to
*/

public void save(XMLPageSaveLike page);

/**
* Takes the Input Node and reconstitutes the State of the Object <br>
* from the XML text
*
@param node Node to be restored
*/

public void restore(Node node);

}
