package com.ibm.as400.itsc.lparvalidater.csdml;

/**
 * ForwardReverseMap
 * This class can act as a large Forward and Reverse Map class.
 * <br>
 * 
 * 
 * 
 */
public class ForwardReverseMap {
    
    /** _initialSize - the default initial size of the arrays */
    private int _initialSize=25;
    
    /** _currentSize - the current number elements in the hash */
    private int _currentSize=0;
    
    /** _elementSize - the default size of a element */
    private int _elementSize=5;
    
    /** _forwardElements - forward hash */
    private Element[] _forwardElements = new Element[_initialSize];
    
    /** _reverseElements - reverse hash */
    private Element[] _reverseElements = new Element[_initialSize];
    
    /**
     * init constructor
     */
    public ForwardReverseMap(){
        // nothing to do
    }
    
    /**
     * ForwardReverseMap
     * @param initialSize Size of the primary Map
     */
    public ForwardReverseMap(int initialSize){
        // this() does nothing, and the field initializers already built 25-slot arrays. They are
        // replaced so that the bucket count matches initialSize.
        this();    
			this._initialSize=initialSize;
			this._forwardElements=new Element[_initialSize];
			this._reverseElements=new Element[_initialSize];        
    }
    
    /**
     * addMap
     * adds the a Entry to the Hash Maps.
     * @param key
     * @param value
     */
    public void addMap(String key, String value){
        
        // _initialSize is also the bucket count. The tables grow when the entry count is about to
        // reach it; with 25 buckets, the 25th add triggers growth to 43.
        if(_currentSize+1>=_initialSize){
            reIndex();
        }
        
        // Each pair is stored twice, under the key forward and under the value in reverse, so
        // either side can be looked up.
        Property fprop = new Property(key,value);
        Property rprop = new Property(value,key);
        
        // Repeated keys are counted too, so duplicates move the table toward growth.
        _currentSize++;
        // String.hashCode can be negative, so % yields a value in (-size, size). The sign flips
        // below bring it into 0..size-1.
        int fIndex = key.hashCode()%_initialSize;
        int rIndex = value.hashCode()%_initialSize;
        
        if(fIndex<0){
            fIndex=-fIndex;
        }
        
        if(rIndex<0){
            rIndex=-rIndex;
        }
        
        if(_forwardElements[fIndex]==null){
            _forwardElements[fIndex]=new Element(_elementSize);
        }
        
        if(_reverseElements[rIndex]==null){
            _reverseElements[rIndex]=new Element(_elementSize);
        }

        // A repeated key updates the older entries and is appended again. The first match found by
        // a lookup therefore already holds the newest value.
        _forwardElements[fIndex].addValue(fprop);
        _reverseElements[rIndex].addValue(rprop);
    }
    
    
    /**
     * getForwardMap
     * gives the value from the forward Hash Map for the key.
     * @return String value of the key
     * @param key
     */
    public String getForwardMap(String key){
        int index = key.hashCode()%_initialSize;
    
        if(index<0){
            index=-index;
        }
        if(_forwardElements[index]==null){
            return null;
        }
        Property[] values = _forwardElements[index].getValues();    
        
        // The scan stops at getSize() because the rest of the array is empty.
        for(int j=0;j< _forwardElements[index].getSize();j++){
            if(key.equals(values[j].getName())){
                return values[j].getValue();  
            }
        }
        return null;
        
    }
    
    /**
     * getReverseMap
     * gives the value from the Reverse Hash Map for the key.
     * @return String value of the key
     * @param key
     */
    public String getReverseMap(String key){
        // The reverse table is indexed by the original value, which is stored as the name of the
        // reversed property.
        int index = key.hashCode()%_initialSize;
    
        if(index<0){
            index=-index;
        }
        if(_reverseElements[index]==null){
            return null;
        }
        Property[] values = _reverseElements[index].getValues();    
        
        for(int j=0;j< _reverseElements[index].getSize();j++){
            if(key.equals(values[j].getName())){
                return values[j].getValue();
            }
        }
        return null;        
    }
    
    /**
     * reindex
     * re index the hash maps to contain more elements.
     * 
     */
    private void reIndex(){
    	// Indexes depend on the bucket count, so every stored property is rehashed into new
    	// arrays. The Property objects themselves are moved into the new buckets.
    	_initialSize = (int)(1.75*_initialSize);
    	Element[] _oForwardElements = _forwardElements;
    	Element[] _oReverseElements = _reverseElements;
    	
    	_forwardElements=new Element[_initialSize];
		_reverseElements=new Element[_initialSize];
		
		for(int i=0;i<_oForwardElements.length;i++){
			if(_oForwardElements[i]==null) continue;
			Property[] prop = _oForwardElements[i].getValues();	
			for(int j = 0; j < _oForwardElements[i].getSize();j++){
				int fIndex = prop[j].getName().hashCode()%_initialSize;
		        if(fIndex<0){
		            fIndex=-fIndex;
		        }
		        if(_forwardElements[fIndex]==null){
		            _forwardElements[fIndex]=new Element(_elementSize);
		        }
		        _forwardElements[fIndex].addValue(prop[j]);	
			}					
		}
		
		for(int i=0;i<_oReverseElements.length;i++){
			if(_oReverseElements[i]==null) continue;
			Property[] prop = _oReverseElements[i].getValues();	
			for(int j = 0; j < _oReverseElements[i].getSize();j++){
				// Reverse properties hash on their name, which is the original value, matching the
				// indexing in getReverseMap.
				int fIndex = prop[j].getName().hashCode()%_initialSize;
		        if(fIndex<0){
		            fIndex=-fIndex;
		        }
		        if(_reverseElements[fIndex]==null){
		            _reverseElements[fIndex]=new Element(_elementSize);
		        }
		        _reverseElements[fIndex].addValue(prop[j]);	
			}					
		}
    }
}
