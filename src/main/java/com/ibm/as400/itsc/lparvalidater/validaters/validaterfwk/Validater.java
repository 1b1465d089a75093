package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;

import java.util.List;
import java.util.Vector;

/** A  <code>Validater</code> is used to determine if a configuration is valid.
 * Subclasses override the <code>validate</code> methods they support; the
 * base implementations throw a <code>RuntimeException</code>.
 */
public abstract class Validater extends LPARConfigPersistanceObject
{
   /**
    * Indicates that partition specific information is not applicable.
    */
   public static final int n_a = -1;
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

   /**
    * Returns an instance of the specified <code>Validater</code>.  If the 
    * <code>Validater</code> cannot be created, the stack trace is printed
    * and null will be returned.
    *
    * @param validaterName The name of the <code>Validater</code> to return.
    * @return The specified <code>Validater</code> or null, if it cannot be
    * created.
    */
   public static Validater getValidater(String validaterName)
   {
   	// Stays null when the name is unknown or the factory throws. The exception is printed here and
   	// not rethrown, so callers must check for null.
   	Validater ret = null;
		try {
			// The short name is resolved against the validaters package. For example,
			// "memoryvalidaters.Foo" is looked up as
			// "com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters.Foo".
			ValidaterNames vName = ValidaterNames.lookupByName("com.ibm.as400.itsc.lparvalidater.validaters." + validaterName);
			// The factory throws IllegalArgumentException when no factory knows the name, and the
			// catch below turns that into a null result.
			ret = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(vName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
   }
   
   /** Throws a <code>ConfigException</code> if the specified list is not
    * empty: the single element, or one combining all elements.
    * 
    * @param list A list of <code>ConfigException</code> objects.
    * @throws ConfigException
    */
   protected void throwExceptionIfNeeded(List<ConfigException> list)
   		throws ConfigException
   {
			// An empty list returns normally. A single exception is rethrown as is, keeping its
			// own message, and two or more are combined into one.
			if (list.size() > 0) {
				ConfigException cfge;
				if (list.size() > 1)
					 cfge = new ConfigException(list);
				else
					 cfge = list.get(0);
				throw(cfge);
			}   	
   }

	/** The name of the <code>Validater</code>. */
   protected String name = getClassName();

   /** The <code>Validater</code> description. */
   protected String description;


   /**
    * Strips the package from the runtime class name, so "a.b.MemoryCheck" gives "MemoryCheck". The
    * class must be in a named package, since the backward scan stops only at a '.'. The name field
    * calls this during construction and gets the concrete subclass's name, not "Validater".
    */
   protected String getClassName()
   {
      StringBuffer buff = new StringBuffer(this.getClass().getName());
      int pos = buff.length() - 1;
      while (buff.charAt(pos) != '.')
         pos--;
       
      buff.delete(0,pos + 1);
      return(buff.toString());
   }
   /**
    * A plain validater is a leaf: getChildren gives null rather than an empty vector, and
    * hasChildren is always false.
    */
   public Vector<Object> getChildren()
   {
      return null;
   }
   public String getName()
   {
      return name;
   }
   public boolean hasChildren()
   {
      return(false);
   }

	/** Validates the specified <code>LPARConfig</code> object.
	 * @param cfg The <code>LPARConfig</code> to validate.
	 * @throws ConfigException if the specified <code>LPARConfig</code> object
	 * is not valid.
	 */
   public void validate(LPARConfig cfg)
      throws ConfigException
   {
      // The base overloads throw an unchecked RuntimeException, not ConfigException. ValidaterSet
      // catches it as a general Exception and reports it under the validater's name.
      throw new RuntimeException();
   }
   
	/** Validates the specified partition in the <code>LPARConfig</code> object.
	 * @param cfg The <code>LPARConfig</code> defining the partition to 
	 * validate.
	 * @param partitionID The partition ID of the partition to validate.
	 * @throws ConfigException if the specified <code>LPARConfig</code> object
	 * is not valid.
	 */
   public void validate(LPARConfig cfg, int partitionID)
      throws ConfigException
   {
      throw new RuntimeException();
   }
   
	/** Validates the specified part slot in the <code>LPARConfig</code> object.
	 * @param cfg The <code>LPARConfig</code> defining the part slot to 
	 * validate.
	 * @param busID The bus ID of the partition to validate.
	 * @param frameID The frame ID of the partition to validate.
	 * @param slot The part slot to validate.
	 * @param partitionID The partition ID of the partition to validate.
	 * @throws ConfigException if the specified <code>LPARConfig</code> object
	 * is not valid.
	 */
   public void validate(LPARConfig cfg, int busID, int frameID,
      PartSlot slot, int partitionID)
      throws ConfigException
   {
      throw new RuntimeException();
   }
   
	/** Validates the <code>LPARConfigObject</code> specified.
	 * @param cfg The <code>LPARConfig</code> containing the specified
	 * <code>LPARConfigObject</code>.
	 * @param busID The bus ID of <code>LPARConfigObject</code> to validate.
	 * @param lineNbr The line number of <code>LPARConfigObject</code> to validate.
	 * @param partNbr The part number of <code>LPARConfigObject</code> to validate.
	 * @param lpco The <code>LPARConfigObject</code> to validate.
	 * @throws ConfigException if the specified <code>LPARConfig</code> object
	 * is not valid.	 */   
	 public void validate(LPARConfig cfg, int busID, int lineNbr, int partNbr,
      LPARConfigObject lpco)
      throws ConfigException
   {
      throw new RuntimeException();
   }
   
	/** Validates the specified <code>LPARConfigObject</code> in the
    * PCI slot in the specified <code>LPARConfig</code>.
	 * @param cfg The <code>LPARConfig</code> containing the specified 
	 * <code>LPARConfigObject</code>.
	 * @param partition The ID of the partition containing the 
    * <code>LPARConfigObject</code> to validate.
	 * @param frameID The frame ID of <code>LPARConfigObject</code> to validate.
	 * @param slot The PCI slot within the specified partition that the 
    * <code>LPARConfigObject</code> to validate.
	 * @param lpco The <code>LPARConfigObject</code> to validate.
	 * @param pciCard The PCI card to validate.
	 * @throws ConfigException if the specified <code>LPARConfig</code> object
	 * is not valid.
	 */
	 public void validate(LPARConfig cfg, int partition, int frameID, int slot,
      LPARConfigObject lpco, PCICard pciCard)
      throws ConfigException
   {
      throw new RuntimeException();
   }
   
	/** Validates the system name of the <code>LPARConfig</code> object specified.
	 * @param cfg The <code>LPARConfig</code> to validate.
	 * @param name The name of the system to validate.
	 * @throws ConfigException if the specified <code>LPARConfig</code> object
	 * is not valid.
	 */
   public void validate(LPARConfig cfg, String name)
      throws ConfigException
   {
      throw new RuntimeException();
   }
   
	/** Validates the specified <code>Part</code> in the specified part slot in 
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
		throw new RuntimeException();
	}
   
   /**
    * Like the other overloads, this throws unless a subclass overrides it. ValidaterSet and
    * ValidaterWrapper do not forward this overload.
    */
   public void validate(LPARConfig cfg, float warnPercent)
      throws ConfigException
   {
      throw new RuntimeException();
   }
}
