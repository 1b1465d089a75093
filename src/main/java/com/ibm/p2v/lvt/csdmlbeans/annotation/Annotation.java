/*
 * Models an annotation element that is added to a data store on construction and can reference
 * parts, software, hardware, virtual entities and products. References are added with a
 * caller-chosen ref type and read back by target category and type. The comment property is kept
 * as a one-value list. validate records each reference and property key it handles in a shared
 * set, reports comment and parent violations into the given ValidationException, then hands on to
 * the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.annotation;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Hardware;
import com.ibm.p2v.lvt.csdmlbeans.part.Part;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.Software;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualEntity;

import java.util.List;
import java.util.Set;

public class Annotation extends SystemObject {

	public static final String TYPE = null;
	/**
	 * The category index is looked up once by element name and passed to every constructor, so
	 * each stored object is filed as an annotation.
	 */
	public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("Annotation");

	public Annotation(DataStore datastore) throws ValidationException {

		super(CATEGORY,  datastore.getIdGen() );

		datastore.addSystemObject(this);
        
	}

	public Annotation(DataStore datastore, String id) throws ValidationException {

		super(CATEGORY, id );

		datastore.addSystemObject(this);
        
	}

	/**
	 * Package-private so subclasses can pass their own type string, which is stored with setType
	 * before the object is added to the store.
	 */
	Annotation(DataStore datastore, String type, String id) throws ValidationException {

		super(CATEGORY, id );

		super.setType(type);

		datastore.addSystemObject(this);
        
	}

	//////////////////////////////////////
	// Methods for reference Part
	//////////////////////////////////////

	public void addReference_Part(Part ref, String refType) {
		super.addRef(ref, refType);
	}

	/**
	 * Lookup is by the target's category and TYPE, not by ref type, so every Part reference is
	 * returned whatever ref type it was added with.
	 */
	public List getReferences_Part() {
		return super.getRefs(Part.CATEGORY, Part.TYPE);
	}

	//////////////////////////////////////
	// Methods for reference Software
	//////////////////////////////////////

	public void addReference_Software(Software ref, String refType) {
		super.addRef(ref, refType);
	}

	public List getReferences_Software() {
		return super.getRefs(Software.CATEGORY, Software.TYPE);
	}

	//////////////////////////////////////
	// Methods for reference Hardware
	//////////////////////////////////////

	public void addReference_Hardware(Hardware ref, String refType) {
		super.addRef(ref, refType);
	}

	public List getReferences_Hardware() {
		return super.getRefs(Hardware.CATEGORY, Hardware.TYPE);
	}

	//////////////////////////////////////
	// Methods for reference VirtualEntity
	//////////////////////////////////////

	public void addReference_VirtualEntity(VirtualEntity ref, String refType) {
		super.addRef(ref, refType);
	}

	public List getReferences_VirtualEntity() {
		return super.getRefs(VirtualEntity.CATEGORY, VirtualEntity.TYPE);
	}

	//////////////////////////////////////
	// Methods for reference Product
	//////////////////////////////////////

	public void addReference_Product(Product ref, String refType) {
		super.addRef(ref, refType);
	}

	public List getReferences_Product() {
		return super.getRefs(Product.CATEGORY, Product.TYPE);
	}

	//////////////////////////////////////
	// Methods for property: comment
	//////////////////////////////////////

	/**
	 * Returns the value of the comment property.
	 * @return the value of the comment property
	 */
	public String getPropValue_comment() {

		// Only the first stored value is returned, and a missing property gives null.
		List vals = super.getPropertyValues("comment");

		if (vals==null)
			return null;
		else 
			return (String) vals.get(0);
		
	}

	/**
	 * Sets the comment property to the specified value.
	 * @param val value to give the comment property
	 */
	public void setPropValue_comment(String val) throws ValidationException {
	
		// Clearing first keeps comment to a single value, which validate requires through its
		// MaxValues[1] check.
		super.removeProperty("comment");
		super.addPropertyValue("comment", val);
		
	}

	//////////////////////////////////////
	// Methods for package
	//////////////////////////////////////

	public void validate(Set validatedItems, ValidationException ve) {

		// References

		if (!validatedItems.contains("r-Part")) {
			// Reference keys are only recorded, with no occurrence limits checked, so a later
			// validate in the chain that uses the same key skips it.
			validatedItems.add("r-Part");
		}

		if (!validatedItems.contains("r-Software")) {
			validatedItems.add("r-Software");
		}

		if (!validatedItems.contains("r-Hardware")) {
			validatedItems.add("r-Hardware");
		}

		if (!validatedItems.contains("r-VirtualEntity")) {
			validatedItems.add("r-VirtualEntity");
		}

		if (!validatedItems.contains("r-Product")) {
			validatedItems.add("r-Product");
		}

		// Properties

		if (!validatedItems.contains("p-comment")) {

			List vals = super.getPropertyValues("comment");

			// There are three cases. Absent gives MinOccurs, present with no values gives
			// MinValues, and more than one value gives MaxValues, so two comments yield just the
			// MaxValues message.
			if (!super.containsProperty("comment")) {
				ve.addExceptionMessage(this, "MinOccurs[1] for Property comment has not been met.");
			}

			if (super.containsProperty("comment") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property comment has not been met.");
			}

			if (super.containsProperty("comment") && vals!=null && vals.size() > 1) { 
				ve.addExceptionMessage(this, "MaxValues[1] for Property comment has been exceeded.");
			}

			validatedItems.add("p-comment");
		}

		if (super.getParent()==null) {
			ve.addExceptionMessage(this, "Parent is null.");
		}

		super.validate(validatedItems, ve);
	}

}
