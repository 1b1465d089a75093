/*
 * Subtype of LoadSource that declares no members; it only adds a distinct type.
 */
package com.ibm.spt.insulation.p5;

public abstract interface LoadSourceSetter extends LoadSource {

}
