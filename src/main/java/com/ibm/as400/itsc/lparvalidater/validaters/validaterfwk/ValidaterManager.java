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

	/** Start time in ms of each validater now running on each thread. */
	private final Map<Thread, Map<Validater, Long>> running = new HashMap<Thread, Map<Validater, Long>>();

	public static ValidaterManager getInstance()
	{
		return INSTANCE;
	}

	private ValidaterManager()
	{
	}

	public synchronized void beforeValidate(Validater validater)
	{
		Map<Validater, Long> started = running.get(Thread.currentThread());
		if (started == null)
			running.put(Thread.currentThread(), started = new HashMap<Validater, Long>());
		started.put(validater, System.currentTimeMillis());
	}

	public synchronized void afterValidate(Validater validater)
	{
		Map<Validater, Long> started = running.get(Thread.currentThread());
		Long start = started == null ? null : started.remove(validater);
		if (started != null && started.isEmpty())
			running.remove(Thread.currentThread());
		if (start != null)
			LOG.log(Level.FINE, validater.getName() + " validated in " + (System.currentTimeMillis() - start) + " ms");
	}
}
