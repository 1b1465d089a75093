/*
 * Looks up the slot groups of a unit code by parsing a bundled XML resource. Each call uses a new
 * DBXMLParser, which maps the code to a file name through the public UNIT_ fields of ModelCodeName
 * and then SAX-parses that file with itself as the handler. State carries across events: a Unit
 * whose name maps to the requested code turns processing on until its end tag, a Backplane sets
 * the current backplane name, and each Group adds one SlotCollectionInformation.
 */
package com.ibm.spt.fcresolution.information;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SlotInformationXMLDB implements SlotInformationDB {

	private static final String UNIT = "Unit";
	private static final String BACKPLANE = "Backplane";
	private static final String SLOTS = "Slots";
	private static final String SLOT = "Slot";
	private static final String GROUP = "Group";

	@Override
	public List<SlotCollectionInformation> getSlotCollectionInformationForUnit(int unitCode) {
		List<SlotCollectionInformation> res = null;
		SlotInformationXMLDB.DBXMLParser parser = new DBXMLParser();
		try {
			// Any failure (no matching field, missing resource, parser error) is printed, and null
			// is returned.
			res = parser.parseForUnit(unitCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	@SuppressWarnings("unused")
	static class DBXMLParser extends DefaultHandler {
		
		private List<SlotCollectionInformation> list = null;
		private int unitType = 0;
		private boolean processUnit = false;
		private String backplane = null;

		protected void debug(String msg) {
			if (false) System.out.println(msg);
		}

		protected List<SlotCollectionInformation> parseForUnit(int unitType)
				throws Exception {

			synchronized(this) {
				this.unitType = unitType;
				this.processUnit = false;
				this.list = new ArrayList<SlotCollectionInformation>();
			}
			
			// get unit file name
			String unitCodeName = null;
			ModelCodeName mcn = new ModelCodeName();

			// A field named UNIT_X whose int value equals the code gives file name X. For example,
			// UNIT_ABC with that value leads to ".../xmldb/ABC.xml". If several fields match, the
			// last one scanned wins.
			Field fieldlist[] = mcn.getClass().getFields();
			for (int i = 0; i < fieldlist.length; i++) {
				Field fld = fieldlist[i];
				String tempUnitCodeName = fld.getName();
				if (tempUnitCodeName.startsWith("UNIT_") && fld.getInt(mcn) == unitType) {
					unitCodeName = tempUnitCodeName.substring(5, tempUnitCodeName.length());
				}
			}

			if (unitCodeName == null) {
				throw new Exception("Cannot map unit to filename.");
			}

			String name;
			InputStream stream;

			name = "/com/ibm/spt/fcresolution/information/xmldb/" + unitCodeName + ".xml";
			stream = this.getClass().getResourceAsStream(name);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// The handler must be set before parsing, because the callbacks fill this.list, which
			// is returned afterwards.
			xr.setContentHandler(this);
			xr.parse(new InputSource(stream));
			
			return this.list;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			try {
				// Unit is checked regardless of processUnit so a matching unit can switch
				// processing on. Other elements are ignored outside it.
				if (qName.equals(UNIT)) {
					handleUnit(atts);
				} else if (this.processUnit && qName.equals(BACKPLANE)) {
					handleBackplane(atts);
				} else if (this.processUnit && qName.equals(SLOTS)) {
					handleSlots(atts);
				} else if (this.processUnit && qName.equals(SLOT)) {
					handleSlot(atts);
				} else if (this.processUnit && qName.equals(GROUP)) {
					handleGroup(atts);
				}
			} catch (Exception e) {
				// A failing element is printed and skipped, and parsing continues with the next
				// event.
				e.printStackTrace();
			}
		}

		private void handleSlots(Attributes atts) {
			// Nothing to handle for slots
			
		}

		private void handleGroup(Attributes atts) throws Exception {
			
			String orderString = atts.getValue("order");
			if (orderString == null) {
				throw new Exception("Group: order attribute must be set");
			}
			debug("Group order is:"+orderString);
			
			// Splits on single whitespace characters, so "C1 C2 C3" gives three slot names in that
			// order.
			String[] slotNames = orderString.split("\\s");
			
			synchronized(this) {
				// Uses the enclosing Backplane's name, or null when the Group is not inside a
				// Backplane.
				SlotCollectionInformation sci = new SlotCollectionInformation(
						this.backplane, 
						slotNames
				);
				this.list.add(sci);
			}
		}

		private void handleSlot(Attributes atts) {
			// Nothing to handle for slots
			
		}

		private void handleBackplane(Attributes atts) throws Exception {
			synchronized(this) {
				this.backplane = atts.getValue("name");
				
				if (this.backplane == null) {
					throw new Exception("Backplane name must be set");
				}
			}
			debug("Backplane name:"+this.backplane);
		}

		private void handleUnit(Attributes atts) throws Exception {
			
			String type = atts.getValue("name");
			int unitCode = 0;
			ModelCodeName mcn = new ModelCodeName();

			// The code below maps UNIT_ + type into the unit code
			Field field = mcn.getClass().getField("UNIT_" + type);
			unitCode = field.getInt(mcn);
			
			synchronized(this) {
				// This is the only place processUnit becomes true. endUnit clears it when any Unit
				// closes.
				if (unitCode == this.unitType) {
					this.processUnit = true;
				}
			}
			
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			debug("End, URI:" + uri + " localName:" + localName + " qName:"
					+ qName);
			
			try {
				if (qName.equals(UNIT)) {
					endUnit();
				} else if (this.processUnit && qName.equals(BACKPLANE)) {
					endBackplane();
				} else if (this.processUnit && qName.equals(SLOTS)) {
					endSlots();
				} else if (this.processUnit && qName.equals(SLOT)) {
					endSlot();
				} else if (this.processUnit && qName.equals(GROUP)) {
					endGroup();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void endSlot() {
			// Nothing to handle for slots			
		}

		private void endSlots() {
			// Nothing to handle for slots
		}

		private void endGroup() {
			// Nothing to handle for groups	
		}

		private void endBackplane() {
			synchronized(this) {
				// Clearing the name keeps a later Group from reusing a backplane that has already
				// closed.
				this.backplane = null;
			}
		}

		private void endUnit() {
			synchronized(this) {
				this.processUnit = false;
			}
		}

	}
}
