/*
 * Describes one sample system plan: a name, a plan file path, an image, and a description set
 * after construction. Both resolve methods load the plan file anew, so each call reads the file
 * again.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.impl.SystemPlanImpl;

import java.io.IOException;

public class Sample
{
	private String name_;
	private String file_;
	private String image_;
	private String desc_;
	
	Sample(String name, String file, String image)
	{
		name_ = name;
		file_ = file;
		image_ = image;
	}
	
	void setDescription(String desc)
	{
		desc_ = desc;
	}
	
	public String getDescription()
	{
		return desc_;
	}
	
	public SystemPlan resolvePlan() throws IOException, InsulationConversionException, com.ibm.p2v.csdml.exception.ValidationException
	{
		return SystemPlanImpl.load(file_);
	}

	public com.ibm.spt.insulation.System resolveSystem() throws IOException, InsulationConversionException, com.ibm.p2v.csdml.exception.ValidationException
	{
		// Takes the loaded plan's first system. An empty system list makes get(0) throw
		// IndexOutOfBoundsException.
		return SystemPlanImpl.load(file_).getSystems().get(0);
	}

	public String getFile()
	{
		return file_;
	}
	
	public String getImage()
	{
		return image_;
	}
	
	public String getName()
	{
		return name_;
	}
}
