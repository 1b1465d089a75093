/*
 * Supplies fcresolution code with resource streams by resolving a name on this class's class
 * loader and passing the URL to ConditionalStreamHandler.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.spt.fcresolution.information.ResourceLoader;

import java.io.InputStream;
import java.net.URL;

public class SPTResourceLoader implements ResourceLoader {

	/* (non-Javadoc)
	 * @see com.ibm.spt.fcresolution.information.ResourceLoader#getInputStream(java.lang.String)
	 */
	@Override
	public InputStream getInputStream(String resName){
		URL url = getClass().getClassLoader().getResource(resName);
		return ConditionalStreamHandler.getInputStream(url);
	}

}
