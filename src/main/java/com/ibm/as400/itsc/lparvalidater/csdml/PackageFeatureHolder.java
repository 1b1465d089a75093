package com.ibm.as400.itsc.lparvalidater.csdml;

import com.ibm.p2v.lvt.csdmlbeans.part.Part;

/**
 * PackageFeatureHolder This class exists to hold the part and the number of this part installed in a particular tower.
 */
class PackageFeatureHolder {

  /** package feature code */
  private String _packageFeatureCode = null;

  /** part count */
  private int _partCount = 0;

  /** the part */
  private Part _part = null;

  /**
   * @return Returns the _part.
   */
  public Part get_part() {
    // The part, its count and the feature code are independent fields, and nothing here keeps them
    // consistent.
    return _part;
  }

  /**
   * @param part The _part to set.
   */
  public void set_part(Part part) {
    this._part = part;
  }

  /**
   * Returns _partCount.
   * 
   * @return _partCount.
   */
  public int get_partCount() {
    return _partCount;
  }

  /**
   * increment _partCount
   * 
   */
  public void increment_partCount() {
    _partCount++;
  }

  /**
   * decrement _partCount
   * 
   */
  public void decrement_partCount() {
    // No lower bound is enforced. Callers that decrement must keep the count from going below
    // zero.
    _partCount--;
  }

  /**
   * Set _partCount.
   * 
   * @param count - _partCount to set.
   * 
   */
  public void set_partCount(int count) {
    // This replaces the count outright and discards any earlier increments or decrements.
    this._partCount = count;
  }

  /**
   * Returns _packageFeatureCode.
   * 
   * @return _packageFeatureCode.
   */
  public String get_packageFeatureCode() {
    return _packageFeatureCode;
  }

  /**
   * Set _packageFeatureCode.
   * 
   * @param packageFeatureCode - _packageFeatureCode to set.
   */
  public void set_packageFeatureCode(String packageFeatureCode) {
    this._packageFeatureCode = packageFeatureCode;
  }
}
