/*
 * Saves a system list to a .lvt file in a temporary folder with LPARConfigPersistance and restores
 * it. It checks that names holding XML markup characters, and a console chosen by specify code,
 * come back unchanged. The first test also saves the restored list again without a file and
 * requires the same text as the first save, so any field lost or changed in the round trip shows
 * up as a difference.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LvtSaveRestoreTest
{
	@Test
	void systemListSavedToLvtIsRestoredEqual(@TempDir Path dir) throws Exception
	{
		// Markup characters in user-typed names must survive the XML attributes.
		LPARConfig system = EngineTestSystems.newSystem("Plan <A & \"B\">");
		LVTSystemList list = system.getSystemList();
		system.getPartition(0).setName("P&1");
		String file = new File(dir.toFile(), "plan.lvt").getPath();

		// save returns the text it wrote, which is kept for the comparison at the end.
		String saved = new LPARConfigPersistance(file).save(list);
		LVTSystemList restored = new LPARConfigPersistance(file).restore();

		assertEquals(1, restored.size());
		assertEquals("Plan <A & \"B\">", restored.get(0).getSystemName());
		assertEquals("P&1", restored.get(0).getPartition(0).getName());
		assertEquals(saved, new LPARConfigPersistance().save(restored, null, false));
	}

	@Test
	void consoleSetBySpecifyCodeIsRestored(@TempDir Path dir) throws Exception
	{
		LPARConfig system = EngineTestSystems.newSystem("S1");
		system.getPartition(0).setPrimaryConsoleSpecify("5550");
		String file = new File(dir.toFile(), "plan.lvt").getPath();

		new LPARConfigPersistance(file).save(system.getSystemList());

		assertEquals("5550", new LPARConfigPersistance(file).restore().get(0).getPartition(0).getPrimaryConsole().getSpecify());
	}
}
