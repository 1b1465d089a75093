/*
 * Builds one lookup registry of channel and channel-factory metadata and answers type queries
 * against it. loadChannelDefinitions(File[]) fills it in a fixed order: factory types from the
 * extension registry, then channel types from it, then each archive's META-INF/ws-channel.xmi.
 * Archives are remembered in _jarSet so one cannot be read twice. Every entry passes through
 * addChannelMetaData or addChannelFactoryMetaData, which choose the key, drop entries for other
 * platforms and let a platform-specific entry displace a neutral one. getChannelType and
 * getChannelFactoryType resolve a String, Class, GenericChannelData or any other object through
 * getTypeMetaData, which walks names, interfaces and superclasses and stores Class hits in the
 * same _typeMap.
 */
package com.ibm.ws.channel.framework.ctm;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.etools.commonarchive.impl.CommonarchiveFactoryImpl;
import com.ibm.etools.commonarchive.util.ArchiveInit;
import com.ibm.websphere.models.config.channelservice.channels.GenericChannelData;
import com.ibm.websphere.models.descriptor.channel.ChannelFactoryType;
import com.ibm.websphere.models.descriptor.channel.ChannelType;
import com.ibm.websphere.models.descriptor.channel.impl.ChannelPackageImpl;
import com.ibm.ws.bootstrap.ExtClassLoader;
import com.ibm.ws.channel.framework.ChannelTypeManager;
import com.ibm.ws.channel.framework.PlatformCheck;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.security.util.AccessController;
import com.ibm.wsspi.channel.framework.exception.ChannelJARAlreadyLoadedException;
import com.ibm.wsspi.extension.ExtensionRegistryFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jst.j2ee.commonarchivecore.internal.Archive;
import org.eclipse.jst.j2ee.commonarchivecore.internal.exception.OpenFailureException;
import org.eclipse.jst.j2ee.commonarchivecore.internal.exception.ResourceLoadException;
import org.osgi.framework.Bundle;

/**
 * Subclasses inherit the model initialisation done at construction, the shared _typeMap and
 * _jarSet, and the loading entry point; the lookups and the GenericChannelData ID builder of
 * ChannelTypeManager are implemented here.
 */
abstract public class BaseChannelTypeManager implements ChannelTypeManager
{    
    /**
     * Filled by tc's static initialiser through classForName, so a failure to resolve this class
     * name surfaces as NoClassDefFoundError during class initialisation.
     */
    static Class baseChannelTypeManagerClass;

    /**
     * Trace and message component shared by every method here and by the nested metadata classes;
     * the isDebugEnabled and isEntryEnabled checks around it keep trace strings from being built
     * when tracing is off.
     */
    private static TraceComponent tc =
    Tr.register(baseChannelTypeManagerClass == null ?
      (baseChannelTypeManagerClass = classForName("com.ibm.ws.channel.framework.ctm.BaseChannelTypeManager")) :
      baseChannelTypeManagerClass,
      "ChannelFrameworkService",
      "com.ibm.ws.channel.resources.channelframeworkservice");

    /**
     * Archives whose descriptors were read to the end; an archive is added only after its whole
     * descriptor was processed, so an archive that failed to open or parse is not in the set and
     * may be loaded again later.
     */
    protected Set _jarSet;

    /**
     * Single map for both metadata kinds. String keys are configuration class names, or type IDs
     * for generic types; Class keys are added by getTypeMetaData as lookups run. Channel and
     * factory entries therefore share one key space.
     */
    protected Map _typeMap = new HashMap();

    
    /**
     * The model package and archive support are initialised here because loadChannelDefinitions
     * opens archives and reads ws-channel.xmi through them; a subclass must not load archives
     * before this constructor has run.
     */
    public BaseChannelTypeManager()
    {        
         _jarSet = new HashSet();
         // This call will load the configuration classes for channel types
         ChannelPackageImpl.init();
                  
         // This should turn on the extended metamodel
         ArchiveInit.init();
         
        
    }

    /*
     * Registers the channel factory types contributed through the
     * extension registry.
     */
    private void addOSGiChannelFactoryTypes()
    {
        // The extension point ID is the registry's default plugin ID followed by the factory
        // suffix; each element found becomes one OSGiChannelFactoryMetaDataImpl.
        IExtensionRegistry extensionRegistry = ExtensionRegistryFactory.instance().getExtensionRegistry();
        String namespace = new StringBuffer()
                                  .append(ExtensionRegistryFactory.instance().getDefaultPluginID())
                                  .append(".channel-framework-channel-factory-type").toString();
        
        IConfigurationElement[] channelFactoryExtensions = 
            extensionRegistry.getConfigurationElementsFor(namespace);
        
        // Elements are added in registry order, which matters because the add rules keep the first
        // platform-neutral entry for a key; an empty array leaves _typeMap unchanged.
        int extensionCount = channelFactoryExtensions.length;
        for (int i = 0; i < extensionCount; i++) 
        {
            addChannelFactoryMetaData(new OSGiChannelFactoryMetaDataImpl(channelFactoryExtensions[i]));
        }
    }
    
    /*
     * Registers the channel types contributed through the
     * extension registry.
     */
    private void addOSGiChannelTypes()
    {        
        // Same lookup as addOSGiChannelFactoryTypes but on the channel-type extension point,
        // producing OSGiChannelMetaDataImpl instances.
        IExtensionRegistry extensionRegistry = ExtensionRegistryFactory.instance().getExtensionRegistry();
        String namespace = new StringBuffer()
                                  .append(ExtensionRegistryFactory.instance().getDefaultPluginID())
                                  .append(".channel-framework-channel-type").toString();
        
        IConfigurationElement[] channelExtensions = 
            extensionRegistry.getConfigurationElementsFor(namespace);
        
        int count = channelExtensions.length;
        for (int i = 0; i < count; i++) 
        {
            // A ClassNotFoundException declared by the metadata constructor is reported to FFDC
            // and only that element is skipped, so the remaining elements in the loop are still
            // registered.
            try 
            {
                addChannelMetaData(new OSGiChannelMetaDataImpl(channelExtensions[i]));
            } catch (ClassNotFoundException e) {
                FFDCFilter.processException(e,
                       "com.ibm.ws.channel.framework.ctm.BaseChannelTypeManager.BaseChannelTypeManager",
                       "87",
                       this);
            }
        }
    }
    
   /* (non-Javadoc)
     * @see com.ibm.ws.channel.framework.ChannelTypeManager#getChannelType(java.lang.Object)
     */
    public ChannelMetaData getChannelType(Object o)
    {
        // Returns null both when nothing is registered for the key and when the key resolves to
        // factory metadata, because the failed cast is caught here rather than passed to the
        // caller.
        ChannelMetaData cmd;
        try
        {
            cmd = (ChannelMetaData) getTypeMetaData(o);
        }
        catch (ClassCastException cce)
        {
            return null;
        }
        return cmd;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.channel.framework.ChannelTypeManager#getChannelFactoryType(java.lang.Object)
     */
    public ChannelFactoryMetaData getChannelFactoryType(Object o)
    {
        // Mirror of getChannelType: a key that resolves to channel metadata makes the cast fail,
        // and null is returned instead.
        ChannelFactoryMetaData cfmd;
        try
        {
            cfmd = (ChannelFactoryMetaData) getTypeMetaData(o);
        }
        catch (ClassCastException cce)
        {
            return null;
        }
        return cfmd;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ws.channel.framework.ChannelTypeManager#createFullyQualifiedGenericID(com.ibm.websphere.models.config.channelservice.channels.GenericChannelData)
     */
    public String createFullyQualifiedGenericID(GenericChannelData gcd)
    {
        // Uses only the type ID of the configuration object; gcd must be non-null.
        return createFullyQualifiedGenericID(gcd.getTypeID());
    }

    /**
     * Looks up the registered metadata for the given key, falling back to the
     * class name, the implemented interfaces and the superclass for classes.
     * @param o The (unique) object which is used to identify the type of channel.
     */
    protected Object getTypeMetaData(Object o)
    {
        // A null key yields null without touching the map; this is also where the superclass walk
        // in the Class branch ends, since Object and interfaces have no superclass.
        if(o == null) {
            return null;
        }
        
        // Strings are matched exactly, with no fallback; this is the base case the Class branch
        // reaches through the class name.
        if (o instanceof String)
        {
            return _typeMap.get(o);
        }
        else if(o instanceof Class) 
        {
            Object mx = _typeMap.get(o);
            if (mx == null) {
                Class clazz = (Class) o;
               
                mx = getTypeMetaData(clazz.getName());
                
                if (mx == null) {
                    Class[] interfaces = clazz.getInterfaces();
                    // The loop stops at the first interface that yields metadata, so the earlier
                    // interface in the implements clause wins over a later one.
                    for (int i = 0; i < interfaces.length && mx == null; i++) {
                        mx = getTypeMetaData(interfaces[i]);
                    }
                }
                
                if (mx == null) {
                    mx = getTypeMetaData(clazz.getSuperclass());
                }
                
                // The result is stored under the Class itself, and the recursive calls store
                // theirs under each visited interface and superclass, so a later lookup for any of
                // those classes is a single map hit.
                _typeMap.put(o, mx);
            }
            return mx;
        }
        else {
            Object cmd;
            // Any other object is resolved by its type ID when it is GenericChannelData, otherwise
            // by its runtime Class through the branch above.
            if (o instanceof GenericChannelData)
            {
                cmd = getTypeMetaData(createFullyQualifiedGenericID((GenericChannelData) o));
            }
            else
            {
                cmd = getTypeMetaData(o.getClass());
            }
            if ((cmd == null) && (tc.isDebugEnabled()))
            {
                Tr.debug(tc, "could not find channel or channel factory metadata for " + o);
            }
            return cmd;
        }
        
    }

    /**
     * Adds a ChannelMetaData for a channel type described
     * in the current channel framework configuration.
     * @param cmd
     */
    protected void addChannelMetaData(ChannelMetaData cmd)
    {
        if (tc.isEntryEnabled())
        {
            Tr.entry(tc, "addChannelMetaData");
        }
        boolean addChannel = false;
        ChannelMetaData currentCMD;
        // The key is the configuration class name unless it names one of the generic model
        // classes; then the type ID is used, so several generic types sharing one configuration
        // class get distinct keys.
        String configClass = cmd.getConfigurationClass();
        if (checkGeneric(configClass))
        {
            configClass = createFullyQualifiedGenericID(cmd.getTypeID());
        }
        // Entries that PlatformCheck.validOn rejects are dropped before any comparison with an
        // existing entry.
        if(PlatformCheck.validOn(cmd.getPlatform()))
        {            
            currentCMD = (ChannelMetaData) _typeMap.get(configClass);
            // Precedence with an existing entry: existing neutral plus new neutral keeps the
            // existing one; existing neutral plus new platform-specific replaces it; an existing
            // platform-specific entry is never replaced. Example: neutral A then neutral B keeps
            // A, a later platform-specific C replaces A, and a further D is ignored.
            if(currentCMD != null)
            {
                if(currentCMD.getPlatform() == null)
                {
                    if(cmd.getPlatform() == null)
                    {
                        addChannel = false;                    
                        if (tc.isDebugEnabled())
                        {
                            Tr.debug(tc, "Found redundant metadata for configType: " + configClass);
                        }
                    }
                    else
                    {
                        addChannel = true;
                    }
                }
                else
                {
                    // Once a platform-specific entry holds the key, every newcomer is refused; the
                    // branches below differ only in the trace they write.
                    addChannel = false;                    
                    if (tc.isDebugEnabled())
                    {
                        Tr.debug(tc, "Former type exists and platform specified, configType: " + configClass);
                    }
                    if(cmd.getPlatform() == null)
                    {                        
                    }
                    else
                    {
                        if (tc.isDebugEnabled())
                        {
                            Tr.debug(tc, "Found redundant metadata for configType: " + configClass);
                        }
                    }
                }
     
            }
            else
            {
                addChannel = true;
            }            
        }
        else
        {
            addChannel = false;
            if (tc.isDebugEnabled())
            {
                Tr.debug(tc, "Platform does not match current system, configType: " + configClass);
            }
        }
        // The map is written only here; a replacement overwrites the previous value stored under
        // configClass.
        if (addChannel)
        {
            if (tc.isDebugEnabled())
            {
                StringBuffer sb = new StringBuffer();
                sb.append("associating ");
                sb.append(configClass);
                sb.append('/');
                sb.append(cmd);
                Tr.debug(
                    tc,
                    sb.toString());
            }
            _typeMap.put(configClass, cmd);
        }
        if (tc.isEntryEnabled())
        {
            Tr.exit(tc, "addChannelMetaData");
        }
    }

     /**
     * Adds a ChannelFactoryMetaData for a channel factory type described
     * in the current channel framework configuration.
     * @param cfmd
     */
    protected void addChannelFactoryMetaData(ChannelFactoryMetaData cfmd)
    {
        
        // Applies the same key choice, platform filter and precedence rules as addChannelMetaData
        // to factory metadata; both methods write into the same _typeMap.
        if (tc.isEntryEnabled())
        {
            Tr.entry(tc, "addChannelFactoryMetaData");
        }        
        boolean addChannelFactory = false;
        ChannelFactoryMetaData currentCFMD;
        String configClass = cfmd.getConfigurationClass();

        // Generic factories are keyed by type ID, exactly as generic channels are, so the generic
        // ID helper serves both kinds.
        if (checkGeneric(configClass))
        {
            configClass = createFullyQualifiedGenericID(cfmd.getTypeID());
        }
        
        if(PlatformCheck.validOn(cfmd.getPlatform()))
        {            
            currentCFMD = (ChannelFactoryMetaData) _typeMap.get(configClass);
            // Same precedence table as for channels: a neutral entry can be displaced once by a
            // platform-specific one, and nothing displaces a platform-specific entry.
            if(currentCFMD != null)
            {
                if(currentCFMD.getPlatform() == null)
                {
                    if(cfmd.getPlatform() == null)
                    {
                        addChannelFactory = false;                    
                        if (tc.isDebugEnabled())
                        {
                            Tr.debug(tc, "Found redundant metadata for configType: " + configClass);
                        }
                    }
                    else
                    {
                        addChannelFactory = true;
                    }
                }
                else
                {
                    addChannelFactory = false;                    
                    if (tc.isDebugEnabled())
                    {
                        Tr.debug(tc, "Former type exists and platform specified, configType: " + configClass);
                    }
                    if(cfmd.getPlatform() == null)
                    {                        
                    }
                    else
                    {
                        if (tc.isDebugEnabled())
                        {
                            Tr.debug(tc, "Found redundant metadata for configType: " + configClass);
                        }
                    }
                }
     
            }
            else
            {
                addChannelFactory = true;
            }            
        }
        else
        {
            addChannelFactory = false;
            if (tc.isDebugEnabled())
            {
                Tr.debug(tc, "Platform does not match current system, configType: " + configClass);
            }
        }
        if (addChannelFactory)
        {
            if (tc.isDebugEnabled())
            {
                StringBuffer sb = new StringBuffer();
                sb.append("associating ");
                sb.append(configClass);
                sb.append('/');
                sb.append(cfmd);
                Tr.debug(
                    tc,
                    sb.toString());
            }
            // Only reached when no entry exists or a neutral one is being replaced by a
            // platform-specific one.
            _typeMap.put(configClass, cfmd);
        }
        if (tc.isEntryEnabled())
        {
            Tr.exit(tc, "addChannelFactoryMetaData");
        }
    }

    // Lazily resolved classes of the generic channel configuration types.
    static Class genericInboundChannelClass;
    static Class genericOutboundChannelClass;
    static Class genericChannelFactoryClass;
    
    /**
     * True only when configClass exactly equals the fully qualified name of one of the three
     * generic model classes; configClass must be non-null. Each class is resolved once and cached
     * in its static field, and a missing class surfaces as NoClassDefFoundError from classForName.
     */
    protected boolean checkGeneric(String configClass)
    {
        return configClass.equals((genericInboundChannelClass == null ? (genericInboundChannelClass = classForName("com.ibm.websphere.models.config.channelservice.channels.GenericInboundChannel")) : genericInboundChannelClass).getName()) || configClass
                .equals((genericOutboundChannelClass == null ? (genericOutboundChannelClass = classForName("com.ibm.websphere.models.config.channelservice.channels.GenericOutboundChannel")) : genericOutboundChannelClass).getName()) || configClass
                .equals((genericChannelFactoryClass == null ? (genericChannelFactoryClass = classForName("com.ibm.websphere.models.config.channelservice.channels.GenericChannelFactory")) : genericChannelFactoryClass).getName());
    }

    /**
     * Every rule is checked rather than stopping at the first failure, so one call can log several
     * errors for the same archive; the result is true only if none fails.
     */
    protected boolean validate(File archive, ChannelMetaData cmd)
    {
        boolean valid = true;
        if (cmd.getRuntimeClass() == null)
        {
            Tr.error(tc, "channel.descriptor.factory.missing", archive);
            valid = false;
        }
        if (cmd.getConfigurationClass() == null)
        {
            Tr.error(tc, "channel.descriptor.channel.missing", archive);
            valid = false;
        }
        // A channel needs at least one of an application interface or a non-empty device interface
        // list.
        if (cmd.getApplicationInterface() == null && cmd.getDeviceInterface().isEmpty())
        {
            Tr.error(tc, "channel.descriptor.interfaces.missing", archive);
            valid = false;
        }
        // The weight is checked only when the descriptor sets one: a weight of -1 fails, while 0
        // passes.
        if (cmd.isSetDefaultWeight() && (cmd.getDefaultWeight() < 0))
        {
            Tr.error(tc, "channel.descriptor.weight.invalid", new Object[] { archive, new Integer(cmd.getDefaultWeight())});
            valid = false;
        }
        return valid;
    }

    /**
     * A factory needs only its runtime and configuration class; both checks run and each failure
     * logs its own error.
     */
    protected boolean validate(File archive, ChannelFactoryMetaData cfmd)
    {
        boolean valid = true;
        if (cfmd.getRuntimeClass() == null)
        {
            Tr.error(tc, "channel.descriptor.factory.missing", archive);
            valid = false;
        }
        if (cfmd.getConfigurationClass() == null)
        {
            Tr.error(tc, "channel.descriptor.channel.config.missing", archive);
            valid = false;
        }
        return valid;
    }

    /**
     * Registry factories, then registry channels, then each archive in array order. Because the
     * add rules keep first arrivals, registry entries keep a key over later archive entries unless
     * the archive entry is platform-specific and the registry one is not. archives must be
     * non-null.
     */
    protected boolean loadChannelDefinitions(File[] archives)
    {
        boolean result = true;

        addOSGiChannelFactoryTypes();
        
        addOSGiChannelTypes();

        for (int i = 0; i < archives.length; i++)
        {
            try
            {
                // The result is the AND of every archive's result, so one failing archive makes it
                // false while the following archives are still loaded.
                result &= loadChannelDefinitions(archives[i]);
            }
            catch (ChannelJARAlreadyLoadedException cjale)
            {
                // A duplicate archive is reported by its absolute path, and the loop continues
                // with the next one.
                result = false;
                Tr.error(tc, "channel.jar.already.loaded", cjale.getOffendingFile().getAbsolutePath());
            }
        }
        return result;
    }
    
    /**
     * Reads the descriptor and adds it to the framework.
     * @param archive
     * @throws ChannelJARAlreadyLoadedException 
     */
    private boolean loadChannelDefinitions(File archive) throws ChannelJARAlreadyLoadedException
    {        
        // A null entry counts as a failure but logs nothing.
        if (archive == null)
        {
            return false;
        }
        // Only archives that finished successfully are in _jarSet, so this throws only for a
        // repeat of a good load.
        if(_jarSet.contains(archive)) 
        { 
            throw new ChannelJARAlreadyLoadedException(archive); 
        }
        
        Archive ear = null;
        try
        {
            // The descriptor is always read from META-INF/ws-channel.xmi inside the opened
            // archive.
            ear = CommonarchiveFactoryImpl.getActiveFactory().openArchive(archive.getAbsolutePath());
            Resource xmi = ear.getMofResource("META-INF/ws-channel.xmi");
            // Top-level descriptor objects are examined in order; objects of other model types are
            // ignored, and entries failing validate are skipped after their errors are logged,
            // without failing the archive.
            for (Iterator i = xmi.getContents().iterator(); i.hasNext();)
            {
                Object o = i.next();
                if (o instanceof ChannelType)
                {
                    ChannelMetaData cmd = new WCCMChannelMetaDataImpl(archive, (ChannelType) o);
                    if (validate(archive, cmd))
                    {
                        addChannelMetaData(cmd);
                    }
                }
                else if (o instanceof ChannelFactoryType)
                {
                    ChannelFactoryMetaData cfmd = new WCCMChannelFactoryMetaDataImpl(archive, (ChannelFactoryType) o);
                    if (validate(archive, cfmd))
                    {
                        addChannelFactoryMetaData(cfmd);
                    }
                }
            }
            
            // If this jar description has been loaded. store it away for future reference
            _jarSet.add(archive);
            
            // Returns true even when some entries failed validation, because only open and parse
            // errors fail the archive.
            return true;
        }
        catch (OpenFailureException ome)
        {
            // Each failure mode logs its own message key and returns false; the archive is not
            // added to _jarSet.
            Tr.error(tc, "channel.jar.open.failure", new Object[] { archive, ome});
            return false;
        }
        catch (FileNotFoundException fnfe)
        {
            Tr.error(tc, "channel.descriptor.missing", archive);
            return false;
        }
        catch (ResourceLoadException rle)
        {
            Tr.error(tc, "channel.descriptor.parse.failure", new Object[] { archive, rle});
            return false;
        }
        finally
        {
            // Runs on success and on every caught failure; ear stays null only when openArchive
            // itself failed, so nothing is closed then.
            if (null != ear)
            {
                ear.close();
            }
        }
    }
        
    /**
     * Holds the values of one ChannelType read from an archive descriptor; they are read once in
     * the constructor, and the getters return the stored fields.
     */
    private static class WCCMChannelMetaDataImpl implements ChannelMetaData
    {
        private String _jarFile;

        private String _typeID;

        /**
         * Configuration class name cut to the part after the last dot; used only to start
         * toString.
         */
        private String _shortName;

        private String _runtimeClass;

        private String _configurationClass;

        private String _validatorClass;

        private int _defaultWeight;

        private boolean _setDefaultWeight;

        private String _appInterface;

        private List _deviceInterface;

        private ChannelKind _kind;
        
        private String _platform;

        private String _string;
        
        /**
         * Archive file name, '#', then the type ID, for example channels.jar#SomeId; hashCode is
         * taken from it.
         */
        private String _hash;

        public WCCMChannelMetaDataImpl(File archive, ChannelType channelType)
        {
            _shortName = channelType.getConfigurationClass();
            _configurationClass = channelType.getConfigurationClass();
            _runtimeClass = channelType.getRuntimeClass();
            _validatorClass = channelType.getValidatorClass();
            _defaultWeight = channelType.getDefaultWeight();
            _setDefaultWeight = channelType.isSetDefaultWeight();
            _kind = ChannelKind.getKind(channelType.getKind());
            _appInterface = channelType.getApplicationInterface();
            // A new list is built from the descriptor's device interfaces so the sort below
            // reorders this list, not the model's.
            _deviceInterface = new ArrayList(channelType.getDeviceInterface());

            _jarFile = archive.getName();
            // The type ID is the element's URI fragment within its descriptor resource, so it
            // identifies the element inside that one descriptor.
            _typeID = channelType.eResource().getURIFragment(channelType);
            _hash = new StringBuffer().append(_jarFile).append('#').append(_typeID).toString();
            // Sorted in natural order, so toString lists device interfaces in the same order
            // whatever their order in the descriptor.
            Collections.sort(_deviceInterface);

            // Only use the trailing portion of the name after the last dot.
            if (_shortName != null)
            {
                // For a.b.Chan this gives Chan; a name with no dot gives lastIndexOf -1, plus 1 is
                // 0, so the whole name is kept.
                _shortName = _shortName.substring(_shortName.lastIndexOf('.') + 1);
            }
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getClass(java.lang.String)
         */
        public Class getClass(String className) throws ClassNotFoundException
        {
            // A null className returns null rather than throwing; an unknown name propagates
            // ClassNotFoundException to the caller.
            Class result = null;
            if (className != null)
            {
                // check if created or not, if not, use the caller's classLoader
                ClassLoader loader = ExtClassLoader.getInstance();

                if (loader == null)
                {
                    loader = Thread.currentThread().getContextClassLoader();
                }

                result = Class.forName(className, true, loader);
                // Class.forName loads and initializes the class.
            }
            return result;
        }

        /**
         * Based only on archive name and type ID, so two instances built from the same type in the
         * same archive hash alike.
         */
        public int hashCode() {
            return _hash.hashCode();            
        }
        
        public String toString()
        {
            // Built once and cached in _string; the fields it reads are set only in the
            // constructor, so the cached text stays current. Validator, weight and device
            // interfaces appear only when present.
            if (_string == null)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(_shortName);
                sb.append(" (jarFile=");
                sb.append(_jarFile);
                sb.append(", typeID=");
                sb.append(_typeID);
                sb.append(") (kind=");
                sb.append(_kind);
                sb.append(", configChannel=");
                sb.append(_configurationClass);
                sb.append(", runtimeFactory=");
                sb.append(_runtimeClass);
                if (null != _validatorClass)
                {
                    sb.append(", validator=");
                    sb.append(_validatorClass);
                }

                if (_setDefaultWeight)
                {
                    sb.append(", weight=");
                    sb.append(_defaultWeight);
                }

                if (_deviceInterface != null && !_deviceInterface.isEmpty())
                {
                    sb.append(", deviceInterface=[");
                    // Device interfaces are separated by single spaces inside brackets, for
                    // example [a.B c.D].
                    for (Iterator i = _deviceInterface.iterator(); i.hasNext();)
                    {
                        sb.append(i.next());
                        if (i.hasNext())
                        {
                            sb.append(' ');
                        }
                    }
                    sb.append(']');
                }

                sb.append(')');
                _string = sb.toString();
            }
            return _string;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getApplicationInterface()
         */
        public String getApplicationInterface()
        {
            return _appInterface;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getConfigurationClass()
         */
        public String getConfigurationClass()
        {
            return _configurationClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getDefaultWeight()
         */
        public int getDefaultWeight()
        {
            return _defaultWeight;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getDeviceInterface()
         */
        public List getDeviceInterface()
        {
            return _deviceInterface;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getKind()
         */
        public ChannelKind getKind()
        {
            return _kind;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getRuntimeClass()
         */
        public String getRuntimeClass()
        {
            return _runtimeClass;
        }

        public String getValidatorClass()
        {
            return _validatorClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#isSetDefaultWeight()
         */
        public boolean isSetDefaultWeight()
        {
            return _setDefaultWeight;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getJARFile()
         */
        public String getJARFile()
        {
            return _jarFile;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getTypeID()
         */
        public String getTypeID()
        {
            return _typeID;
        }
        
        public String getPlatform()
        {
            return _platform;
        }
    }

    /**
     * Factory counterpart of WCCMChannelMetaDataImpl, keeping class names, type ID and identity
     * for one ChannelFactoryType from an archive descriptor.
     */
    public static class WCCMChannelFactoryMetaDataImpl implements ChannelFactoryMetaData
    {
        private String _typeID;

        private String _shortName;

        private String _configurationClass;

        private String _runtimeClass;

        private String _validatorClass;

        private String _string;

        private String _hash;

        private String _platform;

        private String _jarFile;

        public WCCMChannelFactoryMetaDataImpl(File archive, ChannelFactoryType channelType)
        {
            _shortName = channelType.getConfigurationClass();
            _configurationClass = channelType.getConfigurationClass();
            _runtimeClass = channelType.getRuntimeClass();
            _validatorClass = channelType.getValidatorClass();

            _jarFile = archive.getName();
            _typeID = channelType.eResource().getURIFragment(channelType);
            // Same identity rule as the channel variant: archive file name, '#', then the
            // descriptor fragment.
            _hash = new StringBuffer().append(_jarFile).append('#').append(_typeID).toString();
            // Only use the trailing portion of the name after the last dot.
            if (_shortName != null)
            {
                _shortName = _shortName.substring(_shortName.lastIndexOf('.') + 1);
            }
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getClass(java.lang.String)
         */
        public Class getClass(String className) throws ClassNotFoundException
        {
            // Same loader choice as the channel variant: the extension class loader when it
            // exists, otherwise the thread context loader, with the class initialised on load.
            Class result = null;
            if (className != null)
            {
                // check if created or not, if not, use the caller's classLoader
                ClassLoader loader = ExtClassLoader.getInstance();

                if (loader == null)
                {
                    loader = Thread.currentThread().getContextClassLoader();
                }

                result = Class.forName(className, true, loader);
                // Class.forName loads and initializes the class.
            }
            return result;
        }

        public int hashCode() {
            return _hash.hashCode();            
        }
        
        public String toString()
        {
            if (_string == null)
            {
                // Gives text such as Fac, typeID=x) (configClass=a.b.Fac, runtimeClass=c.D), with
                // the validator added before the last parenthesis when one is set.
                StringBuffer sb = new StringBuffer();
                sb.append(_shortName);
                sb.append(", typeID=");
                sb.append(_typeID);
                sb.append(") (configClass=");
                sb.append(_configurationClass);
                sb.append(", runtimeClass=");
                sb.append(_runtimeClass);
                if (null != _validatorClass)
                {
                    sb.append(", validator=");
                    sb.append(_validatorClass);
                }

                sb.append(')');
                _string = sb.toString();
            }
            return _string;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getConfigurationClass()
         */
        public String getConfigurationClass()
        {
            return _configurationClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getRuntimeClass()
         */
        public String getRuntimeClass()
        {
            return _runtimeClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getValidatorClass()
         */
        public String getValidatorClass()
        {
            return _validatorClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getTypeID()
         */
        public String getTypeID()
        {
            return _typeID;
        }
        
        public String getPlatform()
        {
        	return _platform;
        }
    }

    /*
     * This class has the same functionality as BaseChannelTypeManager.WCCMChannelMetaDataImpl, however
     * it comes from OSGi XML and has reader methods to access those OSGi properties.
     */
    private static class OSGiChannelMetaDataImpl implements ChannelMetaData
    {
        private String _jarFile;

        private String _typeID;

        private String _shortName;

        private String _runtimeClass;

        private String _configurationClass;

        private String _validatorClass;

        private int _defaultWeight;

        private boolean _setDefaultWeight;

        private String _appInterface;

        private List _deviceInterface;

        private ChannelKind _kind;
        
        private String _platform;

        private String _string;
        
        private String _hash;
        
        /**
         * Namespace of the contributing extension element; getClass passes it to
         * Platform.getBundle and _hash uses it for identity.
         */
        private String _bundleName;

        /**
         * Reads every value from attributes of one extension-registry element instead of from a
         * descriptor model object; attributes that are absent stay null.
         */
        public OSGiChannelMetaDataImpl(IConfigurationElement channelType) throws ClassNotFoundException
        {
            _bundleName = channelType.getNamespace();
            // Dumps all attributes as one multi-line trace entry before any of them is stored.
            if (tc.isDebugEnabled())
            {
                StringBuffer sb = new StringBuffer();
                sb.append("constructing ChannelMetaData:\r\n");
                sb.append("\tconfigurationClass: " + channelType.getAttribute("configurationClass") + "\r\n");
                sb.append("\truntimeClass: " + channelType.getAttribute("runtimeClass") + "\r\n");
                sb.append("\tvalidatorClass: " + channelType.getAttribute("validatorClass") + "\r\n");
                sb.append("\tapplicationInterface: " + channelType.getAttribute("applicationInterface") + "\r\n");
                sb.append("\tdeviceInterface: " + channelType.getAttribute("deviceInterface") + "\r\n");
                sb.append("\tkind: " + channelType.getAttribute("kind") + "\r\n");
                sb.append("\tplatform: " + channelType.getAttribute("platform") + "\r\n");
                sb.append("\tid: " + channelType.getAttribute("id"));
                Tr.debug(tc, sb.toString());
            }
            _shortName = channelType.getAttribute("configurationClass");
            _configurationClass = channelType.getAttribute("configurationClass");
            _runtimeClass = channelType.getAttribute("runtimeClass");
            _validatorClass = channelType.getAttribute("validatorClass");
            _appInterface = channelType.getAttribute("applicationInterface");
            _deviceInterface = new ArrayList();
            // The deviceInterface attribute is one space-separated string; each token becomes one
            // list entry, so "a.B c.D" gives [a.B, c.D], and a missing attribute leaves the list
            // empty.
            String deviceInterfaceString = channelType.getAttribute("deviceInterface");
            if(deviceInterfaceString != null)
            {
                StringTokenizer st = new StringTokenizer(deviceInterfaceString, " ");
                // The token count is taken once up front, so the loop makes exactly that many
                // nextToken calls.
                int tokenCount = st.countTokens();
                String dit = null;
                for(int i = 0; i < tokenCount; i++)
                {
                    dit = st.nextToken();
                    if (tc.isDebugEnabled())
                    {
                        Tr.debug(
                            tc,
                            "Added device interface: " + dit);
                    }
                    _deviceInterface.add(dit);
                }
            }
            _kind = ChannelKind.getKind(channelType.getAttribute("kind"));
            _typeID = channelType.getAttribute("id");
            _platform = channelType.getAttribute("platform");
            // Identity is bundle name, '#', then the id attribute, for example some.bundle#tcp, so
            // equal ids from different bundles hash differently.
            _hash = new StringBuffer().append(_bundleName).append('#').append(_typeID).toString();
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getClass(java.lang.String)
         */
        public Class getClass(final String className) throws ClassNotFoundException
        {            
            // A null className returns null; otherwise the class is loaded through the
            // contributing bundle, not a class loader, inside AccessController.doPrivileged.
            Class result = null;
            if (className != null)
            {
                final Bundle bundle = Platform.getBundle(_bundleName);                
                try {
                    result = (Class)AccessController.doPrivileged(new PrivilegedExceptionAction() {
                        public Object run() throws ClassNotFoundException {                                
                            return bundle.loadClass(className);
                        }
                    });
                } catch(PrivilegedActionException e) {
                    // The checked exception from the privileged action arrives wrapped in
                    // PrivilegedActionException; a ClassNotFoundException cause is rethrown as is,
                    // so callers see the same exception type as from the class-loader variants.
                    if (e.getCause() instanceof ClassNotFoundException) {
                        throw (ClassNotFoundException)e.getCause();
                    } else {
                        // shouldn't ever get this case - but just to be safe...
                        throw new ClassNotFoundException(className, e);
                    }
                }                            
            }
            return result;
        }

        public int hashCode() {
            return _hash.hashCode();            
        }
        
        /**
         * Same cached format as the archive variant, so trace output for registry and descriptor
         * channels looks alike.
         */
        public String toString()
        {
            if (_string == null)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(_shortName);
                sb.append(" (jarFile=");
                sb.append(_jarFile);
                sb.append(", typeID=");
                sb.append(_typeID);
                sb.append(") (kind=");
                sb.append(_kind);
                sb.append(", configChannel=");
                sb.append(_configurationClass);
                sb.append(", runtimeFactory=");
                sb.append(_runtimeClass);
                if (null != _validatorClass)
                {
                    sb.append(", validator=");
                    sb.append(_validatorClass);
                }

                if (_setDefaultWeight)
                {
                    sb.append(", weight=");
                    sb.append(_defaultWeight);
                }

                if (_deviceInterface != null && !_deviceInterface.isEmpty())
                {
                    sb.append(", deviceInterface=[");
                    for (Iterator i = _deviceInterface.iterator(); i.hasNext();)
                    {
                        sb.append(i.next());
                        if (i.hasNext())
                        {
                            sb.append(' ');
                        }
                    }
                    sb.append(']');
                }

                sb.append(')');
                _string = sb.toString();
            }
            return _string;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getApplicationInterface()
         */
        public String getApplicationInterface()
        {
            return _appInterface;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getConfigurationClass()
         */
        public String getConfigurationClass()
        {
            return _configurationClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getDefaultWeight()
         */
        public int getDefaultWeight()
        {
            return _defaultWeight;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getDeviceInterface()
         */
        public List getDeviceInterface()
        {
            return _deviceInterface;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getKind()
         */
        public ChannelKind getKind()
        {
            return _kind;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getRuntimeClass()
         */
        public String getRuntimeClass()
        {
            return _runtimeClass;
        }

        public String getValidatorClass()
        {
            return _validatorClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#isSetDefaultWeight()
         */
        public boolean isSetDefaultWeight()
        {
            return _setDefaultWeight;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getJARFile()
         */
        public String getJARFile()
        {
            return _jarFile;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelMetaData#getTypeID()
         */
        public String getTypeID()
        {
            return _typeID;
        }
        
        public String getPlatform()
        {
            return _platform;
        }        
    }

    /**
     * Factory metadata from an extension-registry element: the same attribute names as the channel
     * variant without interfaces, kind or weight, and it reads platform, so registry factories can
     * be platform-specific under the add rules.
     */
    public static class OSGiChannelFactoryMetaDataImpl implements ChannelFactoryMetaData
    {
        private String _typeID;

        private String _shortName;

        private String _configurationClass;

        private String _runtimeClass;

        private String _validatorClass;

        private String _string;

        private String _hash;

        private String _platform;

    	private String _bundleName;
        
        /**
         * Attributes absent from the element stay null; _hash combines the namespace and the id
         * attribute like the channel variant.
         */
        public OSGiChannelFactoryMetaDataImpl(IConfigurationElement channelType)
        {
            _bundleName = channelType.getNamespace();
            _shortName = channelType.getAttribute("configurationClass");
            _configurationClass = channelType.getAttribute("configurationClass");
            _runtimeClass = channelType.getAttribute("runtimeClass");
            _validatorClass = channelType.getAttribute("validatorClass");

            _typeID = channelType.getAttribute("id");
            _platform = channelType.getAttribute("platform");
            _hash = new StringBuffer().append(_bundleName).append('#').append(_typeID).toString();
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getClass(java.lang.String)
         */
        public Class getClass(final String className) throws ClassNotFoundException
        {
            // Same bundle-based loading and exception unwrapping as
            // OSGiChannelMetaDataImpl.getClass.
            Class result = null;
            if (className != null)
            {
                final Bundle bundle = Platform.getBundle(_bundleName);
                try {
                    result = (Class)AccessController.doPrivileged(new PrivilegedExceptionAction() {
                        public Object run() throws ClassNotFoundException {                                
                            return bundle.loadClass(className);
                        }
                    });
                } catch(PrivilegedActionException e) {
                    if (e.getCause() instanceof ClassNotFoundException) {
                        throw (ClassNotFoundException)e.getCause();
                    } else {
                        // shouldn't ever get this case - but just to be safe...
                        throw new ClassNotFoundException(className, e);
                    }
                }
            }
            return result;
        }

        public int hashCode() {
            return _hash.hashCode();            
        }
        
        public String toString()
        {
            if (_string == null)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(_shortName);
                sb.append(", typeID=");
                sb.append(_typeID);
                sb.append(") (configClass=");
                sb.append(_configurationClass);
                sb.append(", runtimeClass=");
                sb.append(_runtimeClass);
                if (null != _validatorClass)
                {
                    sb.append(", validator=");
                    sb.append(_validatorClass);
                }

                sb.append(')');
                _string = sb.toString();
            }
            return _string;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getConfigurationClass()
         */
        public String getConfigurationClass()
        {
            return _configurationClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getRuntimeClass()
         */
        public String getRuntimeClass()
        {
            return _runtimeClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getValidatorClass()
         */
        public String getValidatorClass()
        {
            return _validatorClass;
        }

        /* (non-Javadoc)
         * @see com.ibm.ws.channel.framework.ChannelTypeManager.ChannelFactoryMetaData#getTypeID()
         */
        public String getTypeID()
        {
            return _typeID;
        }
        
        public String getPlatform()
        {
        	return _platform;
        }
    }
    
    /**
     * Returns the type ID unchanged as a new String; a null ID becomes the text "null" through
     * StringBuffer.append, which then serves as a map key.
     */
    protected static String createFullyQualifiedGenericID(String genericTypeID)
    {
       StringBuffer sb = new StringBuffer();
       sb.append(genericTypeID);
       return sb.toString();
    }

    /**
     * Class.forName here resolves through the loader that defined this class; a missing class is
     * turned into an unchecked NoClassDefFoundError carrying the original exception as cause, so
     * static initialisers and checkGeneric need no try block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException _ex)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(_ex);
        }
    }    
    
}
