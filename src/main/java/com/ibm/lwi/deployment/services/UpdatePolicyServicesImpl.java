package com.ibm.lwi.deployment.services;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Rewrites the policy XML by streaming SAX events into policyFile.new, then replaces the original
 * with it. All state is static, so only one operation can run at a time.
 */
public class UpdatePolicyServicesImpl extends DefaultHandler implements
		IUpdatePolicyServices {

	public static Locale currentLocale = Locale
			.getDefault();

	private boolean debug = false;
	private static int ADD = 1; // Add pattern
	private static int DELETE = 2; // Remove pattern
	private static int action; // Current action

	private static String pattern = null;
	private static String siteURL = null;

	public static String sep = String.valueOf(File.separatorChar);
	public static String INSTALL_DIR = ".." + sep + ".." + sep;
	public static String UPDATE_POLICY_XML = INSTALL_DIR + "update.images" + sep
			+ "update_policy.xml";

	private static String policyFile;
	private static PrintWriter out;
	private static File tmpFile;
	private static File orgFile;

	public void UpdatePolicyServicesImpl() {
	}

	// Add an entry to the policy file
	public void addURLMapPattern(String urlMapPattern, String siteURL) {

		setAction(ADD);
		setMapPattern(urlMapPattern);
		setURL(siteURL);
		parse();
	}

	// Remove an entry from the policy file
	public void removeURLMapPattern(String urlMapPattern) {

		setAction(DELETE);
		setMapPattern(urlMapPattern);
		parse();
	}

	public static void parse() {
		DefaultHandler handler = new UpdatePolicyServicesImpl();

		// An ADD without a URL defaults to the install's update.images directory.
		if ((action == ADD) && (siteURL == null))
			siteURL = INSTALL_DIR + "update.images";

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// The system property overrides the default policy path.
			policyFile = System.getProperty(
					"org.eclipse.update.core/updatePolicyURL",
					UPDATE_POLICY_XML);

			// create new file to write policy file to
			tmpFile = new File(policyFile + ".new");
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(tmpFile), "UTF-8")));

			// open up old policy file
			orgFile = new File(policyFile);

			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(orgFile, handler);

		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure to open or parse is thrown to the caller, before the delete and
			// rename below, so the original file stays in place.
			if (out != null)
				out.close();
			throw new RuntimeException(t);
		}

		// cleanup old policy file
		try {
			out.close();
			// The original is deleted first so the rename has no existing target.
			orgFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// replace old policy file with new policy file
		tmpFile.renameTo(new File(policyFile));

	}

	/***************************
	 * Public util methods
	 ***************************/

	public static void setAction(int newAction) {
		action = newAction;
	}

	public static void setMapPattern(String map) {
		pattern = map;
	}

	public static void setURL(String url) {
		siteURL = url;
	}

	public static String getMapPattern() {
		return pattern;
	}

	public static String getURL() {
		return siteURL;
	}

	public static int getAction() {
		return action;
	}

	/***************************
	 * ContentHandler methods
	 ***************************/

	public void startDocument() throws SAXException {
		if (debug)
			emit("START DOCUMENT");

		emit("<?xml version='1.0' encoding='UTF-8'?>");
		nl();

	}

	public void endDocument() throws SAXException {

		if (debug)
			emit("END DOCUMENT");
		try {
			out.flush();
			nl();
		} catch (Exception e) {
			throw new SAXException("I/O error", e);
		}

	}

	public void startElement(String namespaceURI, String lName, // local name
			String qName, // qualified name
			Attributes attr) throws SAXException {

		if (action == DELETE) /* Remove URL Pattern from policy file */
			removeElement(namespaceURI, lName, qName, attr);
		else if (action == ADD) /* Add URL Pattern to policy file */
			addElement(namespaceURI, lName, qName, attr);
	}

	/**
	 * Copies each start tag to the output. The element whose pattern equals the new one is
	 * dropped, so re-adding a pattern does not duplicate it.
	 */
	private void addElement(String namespaceURI, String lName, // local name
			String qName, // qualified name
			Attributes attr) throws SAXException {

		String mapPattern = pattern;

		String eName = lName; // element name
		if ("".equals(eName))
			eName = qName; // namespaceAware = false

		if (debug)
			emit("ELEMENT: ");
		if (attr != null) {
			String line = "<" + eName + " ";
			for (int i = 0; i < attr.getLength(); i++) {
				String aName = attr.getLocalName(i); // Attr name
				if ("".equals(aName))
					aName = attr.getQName(i);

				// Attributes collected so far were never emitted, so the whole start tag is
				// dropped.
				if (aName.equals("pattern")
						&& attr.getValue(i).equals(mapPattern))
					return;

				line = line + (aName) + "=\"" + escapeAttr(attr.getValue(i)) + "\" ";
			}
			emit(line);
			/*
			 * I hope this is the right way to tell if this is url map
			 * definition
			 */
			if (eName.equals("url-map"))
				emit("/>");
			else
				emit(">");
		}

	}

	/**
	 * Same copy as addElement. The matching url-map is omitted and nothing takes its place.
	 */
	private void removeElement(String namespaceURI, String lName, // local name
			String qName, // qualified name
			Attributes attr) throws SAXException {

		String mapPattern = pattern;

		String eName = lName; // element name
		if ("".equals(eName))
			eName = qName; // namespaceAware = false

		if (debug)
			emit("ELEMENT: ");
		if (attr != null) {
			String line = "<" + eName + " ";
			for (int i = 0; i < attr.getLength(); i++) {
				String aName = attr.getLocalName(i); // Attr name
				if ("".equals(aName))
					aName = attr.getQName(i);

				if (aName.equals("pattern")
						&& attr.getValue(i).equals(mapPattern))
					return;

				line = line + (aName) + "=\"" + escapeAttr(attr.getValue(i)) + "\" ";
			}
			emit(line);
			/*
			 * I hope this is the right way to tell if this is url map
			 * definition
			 */
			if (eName.equals("url-map"))
				emit("/>");
			else
				emit(">");
		}

	}

	public void endElement(String namespaceURI, String sName, // simple name
			String qName // qualified name
	) throws SAXException {

		if (debug)
			emit("END_ELM: ");
		String eName = sName; // element name
		if ("".equals(eName))
			eName = qName; // not namespaceAware

		// url-map end tags are skipped because the start tag was already closed.
		if (eName.equals("url-map"))
			return;

		// For ADD, the new url-map is written before every closing tag other than url-map, so it
		// lands inside each enclosing element, including the root.
		if (action == ADD) {
			emit("\t<url-map pattern=\"" + escapeAttr(pattern) + "\" url=\"" + escapeAttr(siteURL)
					+ "\" />");
			nl();
		}

		emit("</" + eName + ">");
	}

	public void characters(char buf[], int offset, int len)
			throws SAXException {

		String s = new String(buf, offset, len);

		emit(escapeAttr(s));
	}

	/***************************
	 * Utility Methods
	 ***************************/

	private void debug(String s) {
		if (debug)
			System.err.println(s);
	}

	// Escape a value for use inside a double-quoted XML attribute
	private static String escapeAttr(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	// Wrap I/O exceptions in SAX exceptions, to
	// suit handler signature requirements
	private void emit(String s) throws SAXException {
		// Each write is flushed, so output reaches the file as it is produced.
		try {
			out.write(s);
			out.flush();
		} catch (Exception e) {
			throw new SAXException("I/O error", e);
		}
	}

	private void nl() throws SAXException {
		String lineEnd = System.getProperty("line.separator");

		try {
			out.write(lineEnd);
		} catch (Exception e) {
			throw new SAXException("I/O error", e);
		}
	}

}
