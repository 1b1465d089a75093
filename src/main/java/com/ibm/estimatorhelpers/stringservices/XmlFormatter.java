package com.ibm.estimatorhelpers.stringservices;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Xml formatter - takes unformatted XML and will provide you with a nicely
 * formatted, human readable version with one element per line and nested
 * elements indented. This is good for when you are editing XML files.
 * However, note that line breaks and indentation are added to the output, so
 * the result is not byte for byte the same data.
 * <p>
 * Comments are dropped from the output.
 * <p>
 * To invoke this class, call the <code>format()</code> method. Doing so, will
 * create an instance, parse the xml data and return a formatted xml string.
 * <p>
 */
public class XmlFormatter extends DefaultHandler implements LexicalHandler {
	protected static String copyright() {
		return "\n\n(C) Copyright Example Systems Co. 1999,2011\n\n"; //$NON-NLS-1$
	}

	/**
	 * One indent level is five spaces. endElement removes exactly TAB_SPACER_LENGTH characters, so
	 * the spacer and its length must stay in step.
	 */
	private final String TAB_SPACER = "     "; //$NON-NLS-1$
	private final int TAB_SPACER_LENGTH = TAB_SPACER.length();
	private StringBuilder formattedText;
	private StringBuilder tabs;
	/**
	 * True while a start tag has been written without its closing bracket. The next event decides
	 * whether it is finished with '>' or with '/>'.
	 */
	private boolean tagStillOpen = false; 
	/**
	 * True between startCDATA and endCDATA. Text there is copied as it comes.
	 */
	private boolean inCDATA = false;
	/**
	 * Text gathered since the last tag. It is written, or dropped when it is only whitespace,
	 * when the next tag or CDATA section begins.
	 */
	private StringBuilder pendingText = new StringBuilder();
	
	/**
	 * Line breaks follow the platform, so the same input formats differently on different systems.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Creates a new instance of the XmlFormatter.
	 * 
	 */
	public XmlFormatter() {
		this.formattedText = new StringBuilder(""); //$NON-NLS-1$
		this.tabs = new StringBuilder(""); //$NON-NLS-1$
		this.tagStillOpen = false;
	}

	/**
	 * Callback known as from the SAX interface. When character data is
	 * encountered, it is sent to this method. Inside a CDATA section the char
	 * data is appended to this instance's internal buffer; elsewhere it is kept
	 * until the next tag, as the parser may hand one text in several pieces.
	 * 
	 * @param ch
	 * @param start
	 * @param length
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (this.inCDATA) {
			this.formattedText.append(ch, start, length);
		} else {
			this.pendingText.append(ch, start, length);
		}
	}

	/**
	 * Writes the text gathered since the last tag. Text that is only whitespace is dropped, so
	 * the whitespace between tags does not stack with the added breaks and indents.
	 */
	private void writePendingText() {
		String text = this.pendingText.toString();
		this.pendingText.setLength(0);
		if (!text.trim().equals("")) { //$NON-NLS-1$
			// This text is the element's first content, so the start tag is finished and the text
			// starts on its own line one level in. For example, <a>x</a> becomes "<a>", then "
			// x", then "</a>" on three lines.
			if (this.tagStillOpen) {
				this.formattedText.append('>');
				this.formattedText.append(LINE_SEPARATOR);
				this.tagStillOpen = false;
				this.formattedText.append(this.tabs);
			}
			// The parser has decoded the text, so '&' and '<' are escaped again.
			this.formattedText.append(text.replace("&", "&amp;").replace("<", "&lt;")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/**
	 * Callback method known as from the SAX interface. When a close tag is
	 * encountered, it is sent to this method. We remove a level of indent and
	 * if there is a tag still open, then we must have a self ending tag. If
	 * that is the case, then we close it with a "/>" and set tagStillOpen to
	 * false. Otherwise, we just print out this close tag.
	 * 
	 * @param URI
	 * @param name
	 * @param rawName
	 */
	@Override
	public void endElement(String URI, String name, String rawName) {
		writePendingText();
		// take a level of indent out
		this.tabs.delete(this.tabs.length() - this.TAB_SPACER_LENGTH, this.tabs.length());
		// Nothing arrived since the start tag, so the element is written self closing: <b></b>
		// comes out as <b/>.
		if (this.tagStillOpen) {
			this.formattedText.append("/>"); //$NON-NLS-1$
			this.tagStillOpen = false;
		}
		else {
			// The indent was removed first, so the close tag lines up with its start tag.
			this.formattedText.append(LINE_SEPARATOR);
			this.formattedText.append(this.tabs);
			this.formattedText.append("</"); //$NON-NLS-1$
			this.formattedText.append(rawName);
			this.formattedText.append('>');
		}
	}

	/**
	 * Creates a parser and parses the xml provided and returns a formatted
	 * version of the xml given in input. Any existing xml header is replaced
	 * by a standard header followed by the known entities doctype.
	 * 
	 * @param text
	 *            String
	 * @return the formatted xml string
	 * @throws Exception
	 *             if the xml cannot be parsed
	 */
	public static String format(String text) throws SAXException, Exception {
		String xmlString = null;
		try {
			// Create instances of SAXParserFactory and SAXParser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// turn off validation
			spf.setFeature("http://xml.org/sax/features/validation", false); //$NON-NLS-1$
			// do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			SAXParser parser = spf.newSAXParser();

			// set this instance as the lexical handler
			XmlFormatter handler = new XmlFormatter();
			// Without this property the comment and CDATA callbacks are never called, and CDATA
			// contents would be written as plain text.
			parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler); //$NON-NLS-1$

			// parse the xml input
			StringBuilder newdata = new StringBuilder(Replace.KNOWN_ENTITIES_DOCTYPE.length() + text.length());
			// Only this exact declaration is recognised. It, and anything before it, is cut from
			// the text before the standard header and doctype are put in front.
			int headerInfoLoc = text.indexOf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			String justTheXML=null;
			if (headerInfoLoc >= 0) {
				justTheXML = text.substring(headerInfoLoc + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>".length());
				newdata.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			} else {
				justTheXML = text;
				newdata.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			}

			// The doctype sits between the declaration and the body. Nothing from it reaches the
			// output, because the DTD callbacks write nothing.
			newdata.append(Replace.KNOWN_ENTITIES_DOCTYPE);
			newdata.append(justTheXML);
			// Kept only so the assembled input can be printed when parsing fails.
			xmlString=newdata.toString();
			parser.parse(new InputSource(new StringReader(newdata.toString())), handler);
			return handler.formattedText.toString();
		}
		catch (SAXParseException e) {
			e.printStackTrace();
			System.err.println(xmlString);
			// Line and column refer to the assembled input printed above, which may not line up
			// with the caller's text.
			throw new Exception(e.getMessage() + "   line " + e.getLineNumber() + "  col " + e.getColumnNumber());
		}
		catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Callback method from SAX interface. Start the document.
	 */
	@Override
	public void startDocument() {
		// The parser does not report the input's own declaration, so it is written here once per
		// document.
		this.formattedText.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	}

	/**
	 * Callback method from SAX interface. If tagStillOpen is set, then we must
	 * have a tag in progress, so we drop the ">" and set it to false. Then, for
	 * each attribute, we print it out. We set tagStillOpen to true and take a
	 * single indent level "in."
	 * 
	 * @param URI
	 * @param name
	 * @param rawName
	 * @param attrs
	 */
	@Override
	public void startElement(String URI, String name, String rawName, Attributes attrs) {
		writePendingText();
		// A child element finishes the parent's start tag with a bare '>'. The child supplies its
		// own line break.
		if (this.tagStillOpen) {
			this.formattedText.append('>');
			this.tagStillOpen = false;
		}

		this.formattedText.append(LINE_SEPARATOR);
		this.formattedText.append(this.tabs);
		this.formattedText.append("<"); //$NON-NLS-1$
		this.formattedText.append(rawName);

		for (int i = 0; i < attrs.getLength(); i++) {
			this.formattedText.append(' ');
			this.formattedText.append(attrs.getQName(i));
			this.formattedText.append("=\""); //$NON-NLS-1$
			this.formattedText.append(escapeAttribute(attrs.getValue(i)));
			this.formattedText.append('"');
		}
		// The indent grows only after the tag is written, so the tag itself stays at its parent's
		// level.
		this.tagStillOpen = true;
		this.tabs.append(TAB_SPACER);
	}

	
	private static String escapeAttribute(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;"); //$NON-NLS-1$
				break;
			case '<':
				sb.append("&lt;"); //$NON-NLS-1$
				break;
			case '"':
				sb.append("&quot;"); //$NON-NLS-1$
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		return;
	}

	
	public void endDTD() throws SAXException {
		return;
	}

	
	/**
	 * Entity boundaries are ignored. The replacement text arrives through characters, so
	 * references come out expanded.
	 */
	public void startEntity(String name) throws SAXException {
		return;
	}

	
	public void endEntity(String name) throws SAXException {
		return;
	}

	
	/**
	 * A CDATA section that is an element's first content starts on its own indented line. Its text
	 * arrives through characters before endCDATA.
	 */
	public void startCDATA() throws SAXException {
		writePendingText();
		this.inCDATA = true;
		if (this.tagStillOpen) {
			this.formattedText.append('>');
			this.tagStillOpen = false;
			this.formattedText.append(LINE_SEPARATOR);
			this.formattedText.append(this.tabs);
		}
		this.formattedText.append("<![CDATA["); //$NON-NLS-1$
	}

	
	public void endCDATA() throws SAXException {
		this.inCDATA = false;
		this.formattedText.append("]]>"); //$NON-NLS-1$
	}

	
	/**
	 * Discarding comments here is what keeps them out of the output.
	 */
	public void comment(char[] ch, int start, int length) throws SAXException {
		return;
	}

}
