package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Marks the start and the end of each validate callback that ValidaterWrapper forwards, and traces
 * how long the validater ran (logger of this class, level FINE).
 */
public class ValidaterManager
{
	private static final ValidaterManager INSTANCE = new ValidaterManager();

	private static final Logger LOG = Logger.getLogger(ValidaterManager.class.getName());

	/** Start time in ms of each validater now running on this thread. */
	private final ThreadLocal<Map<Validater, Long>> running = ThreadLocal.withInitial(HashMap::new);

	public static ValidaterManager getInstance()
	{
		return INSTANCE;
	}

	private ValidaterManager()
	{
	}

	public void beforeValidate(Validater validater)
	{
		running.get().put(validater, System.currentTimeMillis());
	}

	public void afterValidate(Validater validater)
	{
		Long start = running.get().remove(validater);
		if (start != null)
			LOG.log(Level.FINE, validater.getName() + " validated in " + (System.currentTimeMillis() - start) + " ms");
	}
}
