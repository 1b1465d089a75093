/*
 * Marker interface that adds nothing to PackageFeature's read-only queries.
 */
package com.ibm.spt.insulation.p5;

public interface PackageFeatureSetter extends PackageFeature {
	
}
