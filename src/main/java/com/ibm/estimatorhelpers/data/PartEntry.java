package com.ibm.estimatorhelpers.data;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Basic abstract class for part entries associated with configurations.
 */
abstract public class PartEntry
{
    protected static String copyright() { return "\n\n(C) Copyright Northwind Software 1999,2011\n\n"; }

    /**
     * Part number for the part entry.
     */
    private String featureCode   = "";

    /**
     * Description of the part entry.
     */
    private String description   = "";

    /**
     * Type of part.
     */
    private String type;

    private static final String FEATURE_ATTRIBUTE_NAME = "feature";

    private static final String DESCRIPTION_ATTRIBUTE_NAME = "description";

    private static final String TYPE_ATTRIBUTE_NAME = "type";

    /**
     * Basic constructor.
     */
    public PartEntry()
    {
    }

    /**
     * Get method for the part number for this part.
     * @return part number for the part.
     */
    public final String getFeatureCode()
    {
        return featureCode;
    }

    /**
     * Set method for the Part Number.
     * @param featCode  Part Number for the part.
     */
    public final void setFeatureCode( String featCode )
    {
        this.featureCode = featCode;
    }

    /**
     * Get method for the Description of the Part.
     * @return String of the Description of the Part.
     */
    public final String getDescription()
    {
        return description;
    }

    /**
     * Set method for the Description of the Part.
     * @param desc String of the Description of the Part.
     */
    public final void setDescription( String desc )
    {
        this.description = desc;
    }

    /**
     * @return Returns the type.
     */
    public final String getType()
    {
        return type;
    }

    /**
     * @param type The type to set.
     */
    public final void setType( String type )
    {
        this.type = type;
    }



    /**
     * Subclasses write their own element here; addAttributes supplies the three shared attributes
     * that restore reads back.
     */
    public abstract void save( XMLPageSaveLike xml );

    public void addAttributes( XMLPageSaveLike xml )
    {
        xml.addAttribute( FEATURE_ATTRIBUTE_NAME, featureCode );
        xml.addAttribute( DESCRIPTION_ATTRIBUTE_NAME, description );
        // type is null until set or restored, and is passed on as it is.
        xml.addAttribute( TYPE_ATTRIBUTE_NAME, type );
    }



    public void restore(Node nd)
    {
        // The node must be an Element; any other node type fails this cast with a
        // ClassCastException.
        Element el = ( Element ) nd;
        String temp;

        temp = el.getAttribute( FEATURE_ATTRIBUTE_NAME );
        // A blank or whitespace-only attribute keeps the current value, so fields absent from the
        // XML keep their defaults. Stored values are trimmed, e.g. " 1234 " becomes "1234".
        if ( ( temp != null ) && ( temp.trim().length() > 0 ) )
        {
            setFeatureCode( temp.trim() );        
        }

        temp = el.getAttribute( DESCRIPTION_ATTRIBUTE_NAME );
        if ( ( temp != null ) && ( temp.trim().length() > 0 ) )
        {
            setDescription( temp.trim() );        
        }

        temp = el.getAttribute( TYPE_ATTRIBUTE_NAME );
        if ( ( temp != null ) && ( temp.trim().length() > 0 ) )
        {
            setType( temp.trim() );        
        }
    }

    /**
     * Override toString method for the PartEntry.<br><br><b>
     * Preconditions: None.</b>
     * <t><t><p><i>
     * @return this PartEntry as a String.
     */
    public String toString()
    {
        // Produces "[code]description:type", e.g. "[1234]Disk:HW"; an unset type prints as "null".
        StringBuilder buff = new StringBuilder();

        buff.append( '[' );
        buff.append( featureCode );
        buff.append( ']' );
        buff.append( description );
        buff.append( ':' );
        buff.append(type);
        return buff.toString();
    }
}
