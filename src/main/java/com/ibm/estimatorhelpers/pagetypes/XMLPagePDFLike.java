package com.ibm.estimatorhelpers.pagetypes;

/**
 * XML Page for PDF generation. 
 * 
 *
 */
public interface XMLPagePDFLike extends XMLPageLike {
}
