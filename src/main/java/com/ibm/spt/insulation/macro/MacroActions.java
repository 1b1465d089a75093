/*
 * Gives macro actions the system plan and locale they work with.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.SystemPlan;

import java.util.Locale;

public interface MacroActions 
{
	public SystemPlan getSystemPlan();

	public Locale getLocale();
	
	public boolean isSaveRestoreRequired();
	
}
