package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class SharedProcPool extends LPARConfigObject {


	/**
	 * Pools in LPARConfig.sharedProcessorPools are kept in ascending ID order. Both static methods
	 * below depend on that.
	 */
	private int poolID;
	private float reserved_cap;
	private int max_cap;

	/**
	 * Constructs a shared processor pool object
	 * @param id The ID of the pool
	 * @param name The name of the pool
	 * @param reserved_cap
	 * @param max_cap
	 */
	
	public SharedProcPool ( int id, String name, float reserved_cap, int max_cap) {
		super( name, null );
		poolID = id;
		this.reserved_cap = reserved_cap;
		this.max_cap = max_cap;		
	}
	
	public int getID() {
		return poolID;
	}
	
	public float getReservedCapacity() {
		return reserved_cap;
	}
	
	public void setReservedCapacity(float reserved_cap) {
		this.reserved_cap = reserved_cap;
	}
	
	public int getMaxCapacity() {
		return max_cap;
	}
	
	public void setMaxCapacity(int max_cap) {
		this.max_cap = max_cap;
	}
	
	public static SharedProcPool GetPoolByID(LPARConfig sys, int id) {
		for(int i=0; i < sys.sharedProcessorPools.size(); i++)
		{
			SharedProcPool pool = sys.sharedProcessorPools.get(i);
			if(pool.getID() == id)
			{
				return pool;
			}
			// The list is sorted, so once a larger ID is seen the wanted ID cannot follow.
			if(pool.getID() > id)
				break;
		}
		return null;
	}
	/**
	 * Add the pool to the pool list.
	 * Scans the pool list to make sure we do not create duplicates.
	 * @return TRUE if successfully added, FALSE if duplicate ID or if pool is already in the array.
	 */
	public static boolean AddPoolToSystem(LPARConfig sys, SharedProcPool pool) {
		//run through the array of pools and check for duplicate pool ids
		if(sys.sharedProcessorPools.contains(pool))
			return false;

		int id = pool.getID();
		int i;
		for(i=0; i < sys.sharedProcessorPools.size(); i++)
		{
			SharedProcPool xpool = sys.sharedProcessorPools.get(i);
			if(xpool.getID() == id)
			{
				return false;
			}
			if(xpool.getID() > id)
			{
				break;	//found the slot to insert into, no duplicates here
			}
		}
		// i is the first position with a larger ID, or the end. With IDs 0, 2, 5, adding 3 inserts
		// it at index 2, which keeps the order.
		sys.sharedProcessorPools.add(i, pool);
	
		return true;
	}
}
