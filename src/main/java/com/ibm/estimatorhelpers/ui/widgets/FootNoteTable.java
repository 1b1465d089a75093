package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.pagetypes.XMLPageLike;

/**
 * class FootNoteTable
 */
public class FootNoteTable {
	protected static String copyright(){
		return "\n\n(C) Copyright Acme Systems 1999,2011\n\n";
	}
	/**
	 * Empty while head is null. tail is kept so appends need no walk.
	 */
	FootNoteEntry head=null;
	FootNoteEntry tail=null;
	/**
	 * adds the specified entry to the table.
	 */
	private final void add(final FootNoteEntry entry){
		if(entry!=null){
			//is this the beginning of the table
			if(head==null){
				head=entry;
				entry.setNextLink(null);
				tail=entry;
			}
			else
			{
				//make this the tail of the linked list
				tail.setNextLink(entry);
				// Cleared so a link the entry still carries from earlier use does not pull other
				// entries into this table.
				entry.setNextLink(null);
				tail=entry;
			}
		}
	}
	/**
	 * Adds the specified entry uniquely to the table.
	 * @return the entry itself if it was added, otherwise the
	 * 					entry already in the table with the same text.
	 */
	public final FootNoteEntry addUnique(final FootNoteEntry entry){
		// Uniqueness is by text only and the tag is ignored, so callers should use the returned
		// entry's tag. A null entry throws here.
		final FootNoteEntry found=findNote(entry.getText());
		if(found==null){
			add(entry);
			return entry;
		}
		return found;
	}
	/**
	 * Find the note on the list, returns a match otherwise null.
	 * @param note
	 * @return
	 */
	private final FootNoteEntry findNote(final String note){
		FootNoteEntry current=head;
		while(current!=null){
			if(current.getText().equals(note)){
				return current;
			}
			current=current.getNextLink();
		}
		return null;
	}
	/**
	 * Get the size of the foot note table.
	 * @return
	 */
	public final int size(){
		int curSize=0;
		FootNoteEntry current=head;
		while(current!=null){
			curSize++;
			current=current.getNextLink();
		}
		return curSize;
	}
	/**
	 * Get the specified note. (<b>Note</b>: this is similar to
	 * <code>ArrayList(x).get(i)</code>)
	 *
	 * @param i
	 * 			the index of the note entry.
	 */
	public final FootNoteEntry get(final int i){
		// Returns null for an index past the end or a negative one. Each call walks from the head.
		int curSize=0;
		FootNoteEntry current=head;
		while(i!=curSize){
			if(current==null){
				break;
			}
			curSize++;
			current=current.getNextLink();
		}
		return current;
	}

	public final void toXML(XMLPageLike xmlPage){
		xmlPage.startNode("SpecialNotes");
		FootNoteEntry current=head;
		while(current!=null){
			xmlPage.startNodeWithAttributes("footNote");
			xmlPage.addAttribute("tagText",current.getTagText());
			xmlPage.addAttribute("text",current.getText());
			xmlPage.add("/>");
			current=current.getNextLink();
		}
		xmlPage.endNode("SpecialNotes");
	}
}
