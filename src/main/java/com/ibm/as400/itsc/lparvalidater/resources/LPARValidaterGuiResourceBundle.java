/*
 * Supplies the English texts for the shared-drawer dialogs as key and text pairs that Java's
 * resource bundle lookup serves by key; placeholders such as {0} are left for the caller to fill.
 */
package com.ibm.as400.itsc.lparvalidater.resources;

import java.util.ListResourceBundle;

/**
 * Texts of the LPAR validater's dialogs and reports, read through LPARValidaterNLSMessages.
 */
public class LPARValidaterGuiResourceBundle extends ListResourceBundle
{
	/**
	 * Prompt texts are split over numbered keys, each but the last ending in a space, so a dialog
	 * joins them: NoOptionPrompt1 followed by NoOptionPrompt2 or NoOptionPrompt3 gives the reason
	 * a drawer cannot be shared.
	 */
	static final Object[][] guiMsg = new String[][] {
		{ "SharedDrawers.option.NoSplitNoShare", "Do not split or share this drawer"},
		{ "SharedDrawers.option.SplitShare", "Split this drawer and offer its other half for sharing"},
		{ "SharedDrawers.option.HalfShare", "Use the other half of drawer {0} of system {1}"},
		{ "SharedDrawers.info.OptionPrompt1", "This drawer can be split and shared with another system in the same rack. "},
		{ "SharedDrawers.info.OptionPrompt2", "Select how the drawer is to be used."},
		{ "SharedDrawers.info.NoOptionPrompt1", "This drawer cannot be shared: "},
		{ "SharedDrawers.info.NoOptionPrompt2", "no sharing feature is left for this rack."},
		{ "SharedDrawers.info.NoOptionPrompt3", "a split drawer of another type in this rack is still waiting for its other half."},
		{ "SharedDrawers.info.AvailableForSharing", "Available for sharing"},
		{ "SharedDrawers.info.UsedByOther", "Used by system {0} as {1}"},
		{ "SharedDrawers.info.OwnedByOther", "Owned by system {0} as {1}"},
	};

	/**
	 * ListResourceBundle reads these rows to build its key lookup, so each key may appear only
	 * once.
	 */
	protected Object[][] getContents()
	{
		return guiMsg;
	}
}
