/*
 * Publishes a JSFExtensionFactory as an OSGi service under the ExtensionFactory interface name
 * while the bundle runs. start stores the bundle context before registering, because
 * registerJsfService reads that field. stop withdraws the registration and clears both fields.
 */
package com.ibm.pvc.servlet.jsf;

import com.ibm.ws.jsf.extprocessor.JSFExtensionFactory;
import com.ibm.wsspi.webcontainer.extension.ExtensionFactory;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class JSFBundleActivator implements BundleActivator {
    
    // Bundle context
    private BundleContext context = null;
    
    // Services
    protected ServiceRegistration jsfservice = null;
    
    public void start(BundleContext bundleContext) throws Exception {
        this.context = bundleContext;
        registerJsfService();
    }

    public void stop(BundleContext bundlecontext) throws Exception {
        if(jsfservice != null) {
            jsfservice.unregister();
            // Clearing the field makes a repeated stop skip unregister, which OSGi rejects on an
            // already removed registration.
            jsfservice = null;
        }
        
        context = null;
    }
    
    private void registerJsfService() {
        Hashtable hashtable = new Hashtable(7);
        hashtable.put("service.vendor", "IBM");
        hashtable.put("service.description", "JSF Extension Factory Service - IBM Implementation");
        hashtable.put("service.pid", ExtensionFactory.class.getName());
        Thread currentThread = Thread.currentThread();
        ClassLoader classloader = currentThread.getContextClassLoader();
        // The factory is built and registered with this bundle's class loader as the thread
        // context loader. The caller's loader is put back afterwards.
        currentThread.setContextClassLoader(getClass().getClassLoader());
        
        JSFExtensionFactory jsfExtensionFactory = new JSFExtensionFactory();
        
        jsfservice = context.registerService(ExtensionFactory.class.getName(), jsfExtensionFactory, hashtable);
        currentThread.setContextClassLoader(classloader);
    }
}
