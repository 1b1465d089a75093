/*
 * Builds the tower group for a 9406 MMA system, with one Tower_iMMA per enclosure. The constructor
 * fixes the group name and description. defaultLayout asks the properties how many enclosures the
 * PROCESSOR_PACKAGE requisite allows. The first enclosure gets four default part sets, and each
 * further enclosure, built with the true flag, gets only the 5639 set.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;

public class Tower_9406_MMA extends Tower_9xxx_MMA implements Serializable {

  private static final long serialVersionUID = 1L;

	public static final String TOWER_NAME = "9406_MMA";

	public static final String TOWER_DESCRIPTION = "IBM iSeries MMA Expansion Tower";

  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

	public Tower_9406_MMA() {
		super();

		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}

	public void defaultLayout() throws ConfigException {
		Tower tmp = null;
		try {
                    LPARConfigProperties prop = LPARConfigProperties.getProperties();

                    String procPkg = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
                    // The enclosure count comes from properties keyed by the processor package
                    // requisite.
                    int numEnclosures = prop.getEnclosureQTY(procPkg);

                    tmp = new Tower_iMMA();
                    tmp.setTowerGroup(this);
                    tmp.customSystemTower(buildTowerRequisiteMap);

                    // With several enclosures every suffix is parenthesised: for 3 enclosures the
                    // descriptions are 9406_MMA-(0), 9406_MMA-(1) and 9406_MMA-(2). A single
                    // enclosure is 9406_MMA-0.
                    if (numEnclosures > 1)
                        tmp.setDescription(name+"-(0)");
                    else
                        tmp.setDescription(name+"-0");

                    addTower(tmp);
                    ((Tower_iMMA) tmp).add5639ToDefaultLayout();
                    ((Tower_iMMA) tmp).add3676ToDefaultLayout();
                    ((Tower_iMMA) tmp).add5756ToDefaultLayout();
                    ((Tower_iMMA) tmp).add9693ToDefaultLayout();

                    // Starts at 1 because enclosure 0 was built above, so a count of 0 or 1 adds
                    // nothing more. The new enclosure is read back with getTower(i), which relies
                    // on the towers being held in the order they were added.
                    for (int i = 1; i < numEnclosures; i++)
                    {
                        tmp = new Tower_iMMA(true);
                        tmp.setTowerGroup(this);
                        tmp.customSystemTower(buildTowerRequisiteMap);
                        tmp.setDescription(name+"-("+i+")");
                        addTower(tmp);
                        ((Tower_iMMA) getTower(i)).add5639ToDefaultLayout();
                    }

    } catch (Exception e) {
			// Any failure, checked or not, surfaces as a RuntimeException naming this group.
			throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
		}
	}

}
