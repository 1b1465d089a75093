package com.ibm.estimatorhelpers.pagetypes;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse an XML String to determine if it meets the specific criteria
 *
 */
public class ValidityParser extends DefaultHandler {

	/**
	 * Returns the short copyright notice.
	 * 
	 * @return copyright notice
	 */
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}
	
	/**
	 * Appropriate tags for the input
	 */
	private static final String[] VALID_TAGS = { "P","p", "I", "i", "B", "b", "HR", "hr", 
					"A", "a",  "h1", "h2","h3", "h4",  "H1", "H2", "H3", "H4", "br", "BR", "U", "u"	,
					"IMG", "img"};

	/**
	 * Keeps track of tags
	 */
	private EntryStack startTags;
	
	/**
	 * Set to true once an error has been found
	 */
	private boolean valid;

	/**
	 * If in error, the error message that is set
	 */
	private String theError = null;
	
	/**
	 * Keeps track of all of the tags on its way down
	 * (startElement) 
	 */
	private class EntryStack{
		static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
				"Package: com.ibm.estimatorhelpers.pagetypes\n" +
				"(C) Copyright Example Vendor 1999,2011 All Rights Reserved.\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
				" disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

		private class Entry{
			static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
					"Package: com.ibm.estimatorhelpers.pagetypes\n" +
					"(C) Copyright Example Vendor 1999,2011 All Rights Reserved.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					" disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

			private Entry next;
			private String  tag;
			
			public Entry(){
				next = null;
				tag = "";
			}
			
			public Entry(String t, Entry n){
				next = n;
				tag = t;
			}
			
			public void setNext( Entry n ){
				next = n;
			}
			public void setTag( String t ){
				tag = t;
			}
			public Entry getNext(){
				return next;
			}
			public String getTag(){
				return tag;
			}
		}

		/**
		 * first is a sentinel that marks the bottom. When top == first the stack is empty.
		 */
		private Entry first = new Entry();
		private  Entry top = first;

		public EntryStack(){}

		public void push( String value ){
			Entry temp = new Entry();
			temp.setTag(value);
			temp.setNext(top);
            top = temp;
		}

		public String pop(){
			// Popping an empty stack returns "" instead of throwing, so a mismatch is reported
			// rather than crashing.
			if (top != first){
				Entry retNode = top;
				top = top.getNext();
				return retNode.getTag();
			}
			return "";
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param xmlFile what to parse
	 */
	public ValidityParser(String xmlFile) {
		super();
		startTags = new EntryStack();
		theError = "";
		valid = false;
		
		// The whole parse runs inside the constructor. Results can be read with isValid and
		// getErrorMessage as soon as it returns.
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// Keep external entities and DTDs out of the parse
		try
		{
		  // If the factory rejects a feature, the error is printed and parsing continues with the
		  // factory's defaults.
		  spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(Exception e)
		  {  System.err.println(e);  }
		
		try
		{
		  SAXParser parser = spf.newSAXParser();

		  StringReader forParser = new StringReader(xmlFile);
		  
		  InputSource theInfo = new InputSource(forParser);
		  // XML requires a single root element, so input with several top-level elements fails
		  // with a SAXException.
		  parser.parse(theInfo, this);
		}
		catch(SAXException e)
		{
			setError(true);
			// Keeps the text after the first ':' and the character after it, so "x: msg" becomes
			// "msg". With no colon, indexOf gives -1 and only the first character is dropped.
			setErrorMessage( e.toString().substring( e.toString().indexOf(":") + 2 ));
		}
		catch(IOException e)
		  {  System.err.println(e);  }
		catch(Exception e)
		  {  System.err.println(e);  }
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// A factory that is not namespace-aware reports an empty localName, so qName is used
		// instead.
		String local = localName;
		
		if ( local.length() == 0  ) {
			local = qName;
		}
		
		// The tag is pushed before validation so that endElement always has a matching entry to
		// pop.
		startTags.push( local );
		// Each new error overwrites the message, so only the last error found is kept.
		if ( !isValidTag( local )  ) {
			setError(true);
			setErrorMessage( "The text contains an invalid tag - &lt;" + local + "&gt;"  );
		}
		// The match ignores case. A prefix of "http" also accepts "https".
		if ( local.equalsIgnoreCase("img")  ) {
			if ( atts.getIndex("src") == -1  ) {
				setError(true);
				setErrorMessage("All &lt;" + local + "&gt;" + " tags must contain 'src' attribute"   );
			} else if ( !atts.getValue("src").startsWith("http")  ) {
				setError(true);
				setErrorMessage( "All images must come from an 'http' source"    );
			}
		}
		for ( int i = 0; i < atts.getLength(); i++ ) {
			String attName = atts.getLocalName(i);
			if ( attName == null || attName.length() == 0 ) {
				attName = atts.getQName(i);
			}
			String lowerName = attName.toLowerCase(Locale.ENGLISH);
			// Catches any attribute name starting with "on" in any case, for example onclick or
			// ONLOAD.
			if ( lowerName.startsWith("on") ) {
				setError(true);
				setErrorMessage( "Event handler attributes are not allowed" );
			} else if ( ( lowerName.equals("href") || lowerName.equals("src") )
					&& hasScriptScheme( atts.getValue(i) ) ) {
				setError(true);
				setErrorMessage( "Links must not use a 'javascript' source" );
			}
		}
	}

	/**
	 * Determine if a link value uses the javascript scheme, ignoring
	 * whitespace, control characters and case.
	 * 
	 * @param value the attribute value
	 * @return true if the value uses the javascript scheme, else false
	 */
	private static boolean hasScriptScheme( String value ) {
		if ( value == null ) {
			return false;
		}
		StringBuilder compact = new StringBuilder(value.length());
		for ( int i = 0; i < value.length(); i++ ) {
			char c = value.charAt(i);
			// Drops every character at or below U+0020, including tabs, newlines and other
			// controls. So " Java\tScript:x" compacts to "JavaScript:x" and matches.
			if ( c > ' ' ) {
				compact.append(c);
			}
		}
		return compact.toString().toLowerCase(Locale.ENGLISH).startsWith("javascript:");
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String tag = startTags.pop();
		String local = localName;
		
		if ( local.length() == 0  ) {
			local = qName;
		}

		// Names are compared ignoring case, so <B>...</b> passes this check.
		if ( !tag.equalsIgnoreCase(local)  ) {
			setError(true);
			setErrorMessage( "There is not a well formed tag around - " + tag    );
		}
	}

	private void setError( boolean which ) {
		valid = which;
	}
	
	/**
	 * Whether an error was found during parsing.
	 * 
	 * @return true if an error was found, else false
	 */
	public boolean isValid() {
		return valid;
	}

	private void setErrorMessage( String message ) {
		theError = message;
	}
	
	/**
	 * If parse is invalid, this is the error message.
	 * 
	 * @return the error
	 */
	public String getErrorMessage() {
		return theError;
	}
	
	/**
	 * Determine if the specified tag is a valid tag
	 * 
	 * @param theTag what to check
	 * @return true if valid, else false
	 */
	private static boolean isValidTag( String theTag ) {
		for ( int i = 0; i < VALID_TAGS.length; i++ ) {
			// The comparison ignores case, so each tag matches in any mix of upper and lower case.
			if ( VALID_TAGS[i].equalsIgnoreCase( theTag )  ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Check the 'src' attribute of an image tag. 
	 * 
	 * @param atts the attributes to verify
	 * @return true if 'src' is present and does not start with "http", else false
	 */
	private static boolean isValidImgTag(Attributes atts) {
		if ( atts.getIndex("src") == -1  ) {
			return false;
		}
		if ( atts.getValue("src").startsWith("http")  ) {
			return false;
		}
		return true;
	}
	
}
