// Stand-in for the LWI server application (not in this repository, not served): an Equinox
// application that LaunchLWI starts with -application com.ibm.lwi.application.LWIApplication. It
// registers ILWIApplicationServices and runs until the platform stops it or stop() is called;
// verifyAdminAuthPattern checks the pattern AdminSetup published.
package com.ibm.lwi.application;

import com.ibm.lwi.AdminSetup;
import com.ibm.lwi.application.services.ILWIApplicationServices;

import java.util.concurrent.CountDownLatch;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class LWIApplication implements IApplication, ILWIApplicationServices {
    private final CountDownLatch stopped = new CountDownLatch(1);

    public static boolean verifyAdminAuthPattern(String pattern) {
        String expected = System.getProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY);
        return pattern != null && expected != null && expected.length() > 0 && expected.equals(pattern);
    }

    public Object start(IApplicationContext context) throws Exception {
        Bundle bundle = FrameworkUtil.getBundle(LWIApplication.class);
        if (bundle != null && bundle.getBundleContext() != null) {
            bundle.getBundleContext().registerService(ILWIApplicationServices.class.getName(), this, null);
        }
        context.applicationRunning();
        System.out.println("LWIApplication started");
        stopped.await();
        System.out.println("LWIApplication stopped");
        return IApplication.EXIT_OK;
    }

    public void stop() {
        stopped.countDown();
    }
}
