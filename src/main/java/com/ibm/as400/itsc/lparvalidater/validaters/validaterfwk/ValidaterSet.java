package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigPropertiesIterator;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A named, ordered list of validaters that runs each one and reports all failures as one
 * ConfigException. Every validate overload returns at once while LPARConfig.copyMode is set.
 */
public class ValidaterSet extends LPARConfigPersistanceObject
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2005";
	private Vector<Object> validaterList = new Vector<Object>();
	protected String name;
	
	public ValidaterSet()
	{
	}
	public ValidaterSet(String setName)
	{
		name = setName;
	}
	
	/**
	 * Duplicates are detected by the name field, which is the simple class name. The first
	 * validater with a given name is kept, later ones are dropped, and insertion order is
	 * preserved.
	 */
	public void addValidater(Validater validater)
	{
		
		// Skip validaters whose name is already in the list
		int found = 0;
		for (int i=0; i < this.validaterList.size(); i++)
		{
			Validater validInList = (Validater) this.validaterList.elementAt(i);
			if (validater.name.equals(validInList.name))
			{
				found = 1;
			}
		}
		if (found == 0)
			validaterList.add(validater);
		
	}
	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes attrs = super.getAttributes();
		// An unnamed set is stored as the text "null", which setAttributes reads back as that
		// string, not as null.
		attrs.put("name",String.valueOf(name));
		return(attrs);		
	}
	public Vector<Object> getChildren()
	{
		// Returns the live list, not a copy, so changes by the caller change this set.
		return(validaterList);
	}
	public String getName()
	{
		return name;
	}
	public boolean hasChildren()
	{
		return (validaterList.size() > 0);
	}
	public void initValidaters(LPARConfigProperties props, String rootKey)
	{
		LPARConfigPropertiesIterator valIter = new LPARConfigPropertiesIterator(props, rootKey);
		while(valIter.hasNext())
		{
			Validater val = null;
			String key = (String) valIter.next();
			// Surrounding blanks are removed first, because they would keep the name from
			// matching. Keys are short names relative to the validaters package.
			key = key.trim();
			try
			{
				val = Validater.getValidater(key);
			}
			catch(Exception e) 
			{
				System.out.println("Internal error: Couldn't create " + 
					key + " class or object");
				throw (new RuntimeException(e.toString()));
			}
			addValidater(val);
		}
	}
	public void setAttributes(LPARConfigObjectAttributes attrs)
	{
		super.setAttributes(attrs);
		name = (String)attrs.get("name");
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	/* Method to validate a single partition */
	public void validate(LPARConfig cfg,int partitionID)
		throws ConfigException
	{
		/*Optimization*/
		if (LPARConfig.copyMode == true) return;
		ConfigException rCex;
		Vector<ConfigException> eList = new Vector<ConfigException>();
		// All validaters run even after one fails, so a single call reports every problem.
		// ConfigExceptions are kept as they are; any other exception is wrapped with the
		// validater's name. For example, a validater X that does not override this overload yields
		// "X: java.lang.RuntimeException".
		for(Iterator<Object> vit = this.validaterList.iterator();vit.hasNext();)
		{
		Validater validater = (Validater)vit.next();
			try
			{
			 	validater.validate(cfg, partitionID);
			}
			catch(ConfigException cex)
			{
				eList.add(cex);
			}
			catch(Exception e)
			{
				rCex = new ConfigException(validater.getName()+": "+e.toString());
				eList.add(rCex);
			}
		}
		if (eList.size()>0)
		{
			ConfigException cfge;
			// One failure is rethrown unchanged, and several are combined into one
			// ConfigException.
			if (eList.size()>1)
				cfge = new ConfigException(eList);
			else
				cfge = eList.elementAt(0);
			throw(cfge);
		}
	}
	
	public void validate(LPARConfig cfg)
		throws ConfigException
	{		
		/*Optimization*/
		if (LPARConfig.copyMode == true) return;
		
		// Whole-configuration checks run concurrently on a thread pool.
		performValidationAsynMode(cfg);
	}
	
	/* method to validate resources in new partiton */
	public void validate(LPARConfig cfg, int busID, int frameID,
					PartSlot slot, int partitionID)
	throws ConfigException
	{
		/*Optimization*/
		if (LPARConfig.copyMode == true) return;
		
		ConfigException rCex;
		Vector<ConfigException> eList = new Vector<ConfigException>();
		for(Iterator<Object> vit = this.validaterList.iterator();vit.hasNext();)
		{
		Validater validater = (Validater)vit.next();
			try
			{
				validater.validate(cfg,busID,frameID,slot,partitionID);
			}
			catch(ConfigException cex)
			{
				eList.add(cex);
			}
			catch(Exception e)
			{
				rCex = new ConfigException(validater.getName()+": "+e.toString());
				eList.add(rCex);
			}
		}
		if (eList.size()>0)
		{
			ConfigException cfge;
			if (eList.size()>1)
				cfge = new ConfigException(eList);
			else
				cfge = eList.elementAt(0);
			throw(cfge);
		}
	}

	/* defines a new partition name */
	public void validate(LPARConfig cfg, String partitionName) throws ConfigException
	{
		/*Optimization*/
		if (LPARConfig.copyMode == true) return;
		
		ConfigException rCex;
		Vector<ConfigException> eList = new Vector<ConfigException>();
		for(Iterator<Object> vit = this.validaterList.iterator();vit.hasNext();)
		{
		Validater validater = (Validater)vit.next();
			try
			{
				validater.validate(cfg,partitionName);
			}
			catch(ConfigException cex)
			{
				eList.add(cex);
			}
			catch(Exception e)
			{
				// This overload and the ones below use getMessage, not toString. The base
				// RuntimeException has no message, so it is reported as "X: null".
				rCex = new ConfigException(validater.getName()+": "+e.getMessage());
				eList.add(rCex);
			}
		}
		
		if (eList.size()>0)
		{
			ConfigException cfge;
			if (eList.size()>1)
				cfge = new ConfigException(eList);
			else
				cfge = eList.elementAt(0);
			throw(cfge);
		}
	}
	
	/* machine and partition level validation */
	public void validate(LPARConfig cfg, int busID, int lineNbr, int partNbr, LPARConfigObject lpco) throws ConfigException
	{
		/*Optimization*/
		if (LPARConfig.copyMode == true) return;

		ConfigException rCex;
		Vector<ConfigException> eList = new Vector<ConfigException>();
		for(Iterator<Object> vit = this.validaterList.iterator();vit.hasNext();)
		{
		Validater validater = (Validater)vit.next();
			try
			{
				validater.validate(cfg,busID,lineNbr,partNbr,lpco);
			}
			catch(ConfigException cex)
			{
				eList.add(cex);
			}
			catch(Exception e)
			{
				rCex = new ConfigException(validater.getName()+": "+e.getMessage());
				eList.add(rCex);
			}
		}
		if (eList.size()>0)
		{
			ConfigException cfge;
			if (eList.size()>1)
				cfge = new ConfigException(eList);
			else
				cfge = eList.elementAt(0);
			throw(cfge);
		}
	}
	
	public void validate(LPARConfig cfg, int partition,int busID, int slot,
		LPARConfigObject lpco, PCICard pciCard) throws ConfigException
	{
		/*Optimization*/
		if (LPARConfig.copyMode == true) return;
		
		ConfigException rCex;
		Vector<ConfigException> eList = new Vector<ConfigException>();
		for(Iterator<Object> vit = this.validaterList.iterator();vit.hasNext();)
		{
		Validater validater = (Validater)vit.next();
			try
			{
				validater.validate(cfg, partition,busID,slot,lpco, pciCard);
			}
			catch(ConfigException cex)
			{
				eList.add(cex);
			}
			catch(Exception e)
			{
				rCex = new ConfigException(validater.getName()+": "+e.getMessage());
				eList.add(rCex);
			}
		}
		if (eList.size()>0)
		{
			ConfigException cfge;
			if (eList.size()>1)
				cfge = new ConfigException(eList);
			else
				cfge = eList.elementAt(0);
			throw(cfge);
		}
	}

	/**
    * Validates the specified <code>Part</code> in the specified part slot in
    * the specified <code>LPARConfig</code> object.
	 * @param cfg The <code>LPARConfig</code> to validate.
	 * @param part The <code>Part</code> to validate.
	 * @param slot The part slot to validate.
	 * @throws ConfigException if the specified <code>LPARConfig</code> object
	 * is not valid.
	 */
	public void validate(LPARConfig cfg, Part part, PartSlot slot)
			throws ConfigException
	{
		/*Optimization*/
		if (LPARConfig.copyMode == true) return;
		
		ConfigException rCex;
		Vector<ConfigException> eList = new Vector<ConfigException>();
		for(Iterator<Object> vit = this.validaterList.iterator();vit.hasNext();)
		{
		Validater validater = (Validater)vit.next();
			try
			{
				validater.validate(cfg,part, slot);
			}
			catch(ConfigException cex)
			{
				eList.add(cex);
			}
			catch(Exception e)
			{
				rCex = new ConfigException(validater.getName()+": "+e.getMessage());
				eList.add(rCex);
			}
		}
		if (eList.size()>0)
		{
			ConfigException cfge;
			if (eList.size()>1)
				cfge = new ConfigException(eList);
			else
				cfge = eList.elementAt(0);
			throw(cfge);
		}
	}

	/* 
	 * Async processing for 1-N validaters and one and only one thread per validator
	 * 
	 * The <code>ValidaterSet</code> blocks on the caller thread until all tasks have completed or
	 * the timeout is reached
	 * 
	 * If the number of tasks are significantly greater than the configured number of system
	 * threads, it is suggested that you call validate asynchronously
	 * from another thread so that the blocking occurs in another thread
	 * 
	 * @param cfg The configuration being validated
	 */
	public void performValidationAsynMode(LPARConfig cfg) throws ConfigException
	{
		// Create collection to hold ConfigExceptions
		List<ConfigException> ceList = new Vector<ConfigException>();
		  // The flags are cleared for each validater, so the submit test depends only on the
		  // current one.
		  boolean hasP4RequestedChange = false, hasP5RequestedChange = false; // set when the current validater is a P4 or P5 one
		  // create ExecutorService with Fixed thread size based on the configured number of system threads
		  ExecutorService svc = Executors.newFixedThreadPool(cfg.getProperties().getNumSystemThreads());
		  // Cache a thread factory
		  ThreadFactory tFactory = Executors.defaultThreadFactory();
		  // Each Thread is used only as a Runnable. The pool calls its run() on a pool thread, and
		  // the Thread itself is never started.
		  for (Iterator<Object> iter=validaterList.iterator();iter.hasNext();)
			{
			// by default set to true for processing
			boolean processEntireSystem = true;
			hasP4RequestedChange = false;
			hasP5RequestedChange = false;
			Validater validater = (Validater)iter.next();
			// Generic validaters always run. P4 validaters run on legacy systems, and P5
			// validaters run on Squadrons or P6 systems.
			if ((validater instanceof P4ValidationSupport) || (validater instanceof P5ValidationSupport)) // P4 or P5 specific validater
			{
				// only process the P4/P5 validators based on type of system being updated
				processEntireSystem = false;
				if (validater instanceof P4ValidationSupport)
					hasP4RequestedChange = true;
				else if (validater instanceof P5ValidationSupport)
					hasP5RequestedChange = true;
			}
			// Submit generic validaters, and P4/P5 validaters only on a matching system type
			if (processEntireSystem || (hasP4RequestedChange && cfg.isLegacySystem()) || ((hasP5RequestedChange && (cfg.isSquadronsSystem() || cfg.isP6System()))))
				// Create Thread and pass the Validater in to perform the validation
				svc.submit(tFactory.newThread(new AsyncValidaterWorker(validater,cfg,ceList)));
		}

		// Signal no more requests
		svc.shutdown();
		// Wait until all tasks have completed
		try
		{
			// Waits at most 50 seconds. Tasks still running afterwards are not cancelled, and
			// errors they add later are not reported. On interrupt, the method goes on with
			// whatever has been collected so far.
			svc.awaitTermination(50L,TimeUnit.SECONDS);
		}
		catch(InterruptedException ioe)
		{
			ioe.printStackTrace();
		}
		// ceList is a Vector, so worker threads can add to it concurrently.
		if (ceList.size()>0)
		{
			ConfigException cfge;
			if (ceList.size()>1)
				cfge = new ConfigException(ceList);
			else
				cfge = ceList.get(0);
			throw(cfge);
		}
	}


   /**
    * Gather a <code>List</code> of <code>Validater</code> s and 
    * call validate on each one expecting a possible
    * <code>List</code> of <code>ConfigException</code> s to be returned.
    * Return the <code>ConfigException</code> in the event of 1 or many
    * exceptions occurred when validating the entire <code>LPARConfig</code>
    * 
    * This callback is used to follow a divide and conquer approach by spawning a new thread for every 
    * LPAR in the <code>LPARConfig</code>
    * 
    * For every LPAR in the system a dedicated Thread will be spawned for that LPAR and 
    * every <code>Validater</code> associated with the <code>LPARConfig</code>.
    * 
    * The <code>ValidaterSet</code> blocks on the caller thread until all tasks have completed or
	 * the timeout is reached
	 * 
    * @param cfg The <code>LPARConfig</code> to be validated.
    * @param someCounter Not used.
	 */
    public void performValidationAsyncMode(LPARConfig cfg, int someCounter)
		throws ConfigException
		{
			// Create collection to hold ConfigExceptions
			List<ConfigException> ceList = new Vector<ConfigException>();
		
			// create ExecutorService with Fixed thread size based on the configured number of system threads
			ExecutorService svc = Executors.newFixedThreadPool(cfg.getProperties().getNumSystemThreads());
			// Cache a thread factory
			ThreadFactory tFactory = Executors.defaultThreadFactory();
			
			int numLPARs = cfg.getNumPartitions();
			int size = validaterList.size();
			// Creates one task per assigned partition and non-first-check validater, plus one task
			// per FirstPartitionCheck validater on index 0. For example, 3 partitions and 2
			// validaters, one of them a first check, give 3 + 1 = 4 tasks. If partition 0 is
			// "Unassigned", no first check runs.
			for (int i=0;i<numLPARs;i++)
			{
				// skip "Unassigned" partitions 
				if (cfg.getPartition(i).getVersion().equals("Unassigned"))
					continue;
				
				for (int v=0;v<size;v++)
				{
					Validater validator = (Validater)validaterList.get(v);
					// on the first LPAR perform all the FirstPartitionCheck items.  If there are other in the
					// list execute them now also.
					if (i==0 && (validator instanceof FirstPartitionCheck))
					{
						// place on the thread pool
						// Create Thread and pass the Validater in to perform the validation
						svc.submit(tFactory.newThread(new AsyncValidaterWorkerPartitionLevel(validator,cfg,i,ceList)));
					}
					else if (!(validator instanceof FirstPartitionCheck))
					{
						// place on the thread pool
						// Create Thread and pass the Validater in to perform the validation
						svc.submit(tFactory.newThread(new AsyncValidaterWorkerPartitionLevel(validator,cfg,i,ceList)));
					}
				}
			}
			// Signal no more requests
			svc.shutdown();
			// Wait until all tasks have completed
			try
			{
				// Uses the same 50-second bound; results still pending after it are not reported.
				svc.awaitTermination(50L,TimeUnit.SECONDS);
			}
			catch(InterruptedException ioe)
			{
				ioe.printStackTrace();
			}
			if (ceList.size()>0)
			{
				ConfigException cfge;
				if (ceList.size()>1)
					cfge = new ConfigException(ceList);
				else
					cfge = ceList.get(0);
				throw(cfge);
			}
		}
	
}
