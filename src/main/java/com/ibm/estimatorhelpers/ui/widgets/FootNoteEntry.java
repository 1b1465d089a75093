package com.ibm.estimatorhelpers.ui.widgets;

/**
 * This class serves as an entry in a foot note table.
 */
public class FootNoteEntry {
	protected static String copyright(){
		return "\n\n(C) Copyright Acme Systems 1999,2011\n\n";
	}
	private final String tagText;
	private final String text;
	/**
	 * The entry is its own list node, so it can belong to only one FootNoteTable at a time.
	 */
	private FootNoteEntry nextLink;
	/**
	 * private constructor to prevent empty calls.
	 */
	@SuppressWarnings("unused")
	private FootNoteEntry(){
		this.tagText="";
		this.text="";
	}
	/**
	 * Constructs a FootNoteEntry specifying the tagText
	 * and the text -- this is the only public constructor
	 * @param tagText
	 * @param note
	 */
	public FootNoteEntry(final String tagText, final String note){
		// Text must not be null once the entry is in a FootNoteTable, since lookups call equals on
		// it.
		this.tagText=tagText;
		this.text=note;
	}
	/**
	 * Set the next Footnote on the list
	 * For internal list implementation.
	 * @param next
	 */
	public final void setNextLink(final FootNoteEntry next){
		this.nextLink=next;
	}
	/**
	 * Gets the next foot note on the List,
	 * @return
	 */
	public final FootNoteEntry getNextLink(){
		return this.nextLink;
	}
//============getters=============================================
	/**
	 * Returns the tag text whether inside the tag of the inside the link.
	 * @return
	 */
	public final String getTagText(){
		return tagText;
	}
	/**
	 * Get the text of the note (what is displayed at the bottom of the page).
	 * @return
	 */
	public final String getText(){
		return this.text;
	}
	/**
	 * Get the <br>&lt;a <br>href=&quot;#note&lt;tagtext&gt;&quot; &gt;&lt;sup&gt;&lt;sup&gt;&lt;tagtext&gt;&lt;/sup&gt;&lt;/sup&gt;&lt;/a&gt
	 * @return
	 */
	public final String getLinkToFootNoteHTML(){
		// The href fragment "note" plus tag text must match the anchor name written by
		// toTableRowHTML. Tag text is inserted as given.
		return "<a href=\"#note" + this.getTagText()
					+ "\"><sup><sup>(" + this.getTagText() + ")</sup></sup></a>";
	}
	/**
	 * Formats the footnote as a table row
	 * <br><br>
	 * &lt;tr&gt;&lt;td valign=&quot;top&quot;&gt;&lt;(tagText)&gt;&lt;<br>
	 * a name=&quot;note&lt;tagtext&gt;&quot;&lt;&gt;&lt;/a&gt;&lt;/td&gt;&lt;td&gt;&lt;text&gt;&lt;/td&gt;&lt;/tr&gt;
	 * @return
	 */
	public final String toTableRowHTML(){
		return "<tr><td valign=\"top\">(" + this.getTagText()
				+ ")<a name=\"note" + this.getTagText() + "\"/>"
				+ "</td><td>" + this.getText() + "</td></tr>";
	}
	/**
	 * Returns the tag text in parentheses followed by the text.
	 */
	@Override
	public String toString(){
		return "("+this.tagText+") "+this.text;
	}
}
