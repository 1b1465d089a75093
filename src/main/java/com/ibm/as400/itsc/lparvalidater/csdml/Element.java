package com.ibm.as400.itsc.lparvalidater.csdml;

/**
 * Element
 * <br>
 * 
 * 
 * 
 */
class Element {
	
	/** number of used values */
	private int _usedElementCount = 0;
	
	/** element values */
	private Property[] _values = null;
	
	/**
	 * Constructor
	 * @param initialSize
	 */
	public Element(int initialSize){
		_values = new Property[initialSize];
	}
	
	/**
	 * Get Size
	 * @return number of values
	 */
	public int getSize(){
		return _usedElementCount;
	}
	
	/**
	 * Add the value.
	 * Values with the same name get the new value, then the value is added to the end
	 * @param value
	 */
	public void addValue(Property value){
	
		
        if(_values.length<=_usedElementCount){
        	// Capacity grows by 1.75 and truncates, so 5 slots become 8 and 8 become 14; existing
        	// entries keep their positions.
        	Property[] temp  = new Property[(int)((double)_values.length*1.75)];
        	for(int i = 0 ; i < _values.length; i++){
        		temp[i] = _values[i];
        	}
        	_values = temp;
        }
    	
		// Every earlier entry with the same name takes the new value, and the new property is
		// still appended, so one name can occupy several positions.
		for(int i = 0 ; i < _usedElementCount; i++){
			if(_values[i].getName().equals(value.getName())){
				_values[i].setValue(value.getValue());
			}
		}
        _values[_usedElementCount++]=value;
		
        
	}
	
	/**
	 * Return the array of values
	 * @return Values
	 */
	public Property[] getValues()
	{
		// This is the backing array, which may be longer than getSize(); only the first getSize()
		// entries are filled.
		return _values;
	}
	
	/**
	 * Does this element contains that value
	 * @param value
	 * @return true, if yes otherwise false
	 */
	public boolean containsValue(String value){
		for(int i = 0 ; i < _usedElementCount; i++){
			if(_values[i].equals(value))return true;
		}
		return false;
	}
}
