/*
 * Collects Sample entries as a SAX parser reads a sample list. startElement opens a Sample from
 * its name, file and image attributes, and text events append to a shared buffer while one is
 * open. endElement stores the trimmed text as the description and resets state.
 */
package com.ibm.spt.insulation.p5;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class SampleHandler extends DefaultHandler
{
	private Sample sample_;
	private final StringBuffer description_ = new StringBuffer();
	private final List<Sample> samples_ = new ArrayList<Sample>();
	
	public List<Sample> getSamples()
	{
		return samples_;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (sample_ != null)
		{
			description_.append(ch, start, length);
		}
	}
	
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
		characters(ch, start, length);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (qName.equalsIgnoreCase("sample"))
		{
			String name = attributes.getValue("name");
			String file = attributes.getValue("file");
			String image = attributes.getValue("image");
			
			sample_ = new Sample(name, file, image);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (qName.equalsIgnoreCase("sample"))
		{
			sample_.setDescription(description_.toString().trim());
			samples_.add(sample_);
			sample_ = null;
			// Clearing the buffer keeps one sample's text out of the next. Text between samples is
			// dropped, because sample_ is null then.
			description_.setLength(0);
		}
	}
}
