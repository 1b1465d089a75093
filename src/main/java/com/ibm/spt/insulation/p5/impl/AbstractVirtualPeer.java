package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualPeerSetter;

import java.util.List;

//--------------------------------------------
/**
 *  AbstractVirtualPeer adds a peer and a server flag to AbstractVirtualSlot.
 */
public abstract class AbstractVirtualPeer extends AbstractVirtualSlot 
	implements VirtualPeerSetter {
	
	/**
	 * A SingleProperty indicating whether this Peer is the server of its pair.
	 * The value is of type Boolean
	 * True indicates this Partition is the Server, False indicates it is the Client.
	 * Null indicates that no value has been set.
	 */
	protected final static SingleProperty SERVER = generateProperty( AbstractVirtualPeer.class, "SERVER", Boolean.class, false);
	/**
	 * A SingleProperty indicating the Peer that this Peer is paired with.
	 * The value is of type VirtualPeer
	 */
	protected final static SingleProperty PEER = generateProperty( AbstractVirtualPeer.class, "PEER", VirtualPeer.class, false, false);
	
	//--------------------------------------------------------------------
	/**
	 * Creates an AbstractVirtualPeer
	 * @param id
	 * @param partition
	 * @param slotNumber
	 * @param props
	 * @param server
	 * @param peer
	 */
	protected AbstractVirtualPeer(
			int id, Partition partition, int slotNumber,
			com.ibm.spt.insulation.impl.Property[] props,
			boolean server, VirtualPeer peer ) {
		super(id, partition, slotNumber, props);
		// The server flag is always set here, so a freshly built peer reports "true" or "false"
		// rather than an empty string. The peer may be null.
		setServer( server );
		setPeer(peer);
	}
	
	//--------------------------------------------------------------------
	/**
	 * Override this method to return the string ID of an IOSlot or descendent.
	 * 
	 * First part is super's part.
	 * 
	 * The String ID has the following sub fields:
	 * this part
	 * Pairing in terms of Server (true/false, or empty if not set)
	 */
	public String getStringID( int type, java.util.List<? extends com.ibm.spt.insulation.impl.Property> excludedProperties ) {
		// A super ID of "X" gives "X|true" for a server, "X|false" for a client and "X|" when the
		// flag is unset.
		String strServer = this.getServerString();	// won't be null
		return super.getStringID( type, excludedProperties ) + "|" + strServer;
	}
		
	/**
	 * true if this partition is the server end in the pair, false for
	 *  client or if no value has been set.
	 */
	public boolean isServer() {
		Boolean server = getServer();
		// An unset flag counts as client.
		if (server == null)
			return false;
		return server.booleanValue();
	}
	
	/**
	 * @see #isServer()
	 */
	public Boolean getServer() {
		return (Boolean)getValue(SERVER);
	}

	/**
	 * @see #isServer()
	 */	
	public String getServerString() {
		Boolean server = getServer();
		if( server == null )
			return "";
		return server.toString();
	}

	/**
	 * @see #isServer()
	 */
	public void setServer(boolean isServer) {
		// The boolean is boxed on storage, so this method cannot clear the flag back to null.
		setValue(SERVER, isServer);
	}

	/**
	 * Returns the peer this peer is paired with.
	 */
	public VirtualPeer getPeer() {
		return (VirtualPeer)getValue(PEER);
	}

	public void setPeer(VirtualPeer virtualPartPeer) {
		setValue(PEER, virtualPartPeer);
	}
}
