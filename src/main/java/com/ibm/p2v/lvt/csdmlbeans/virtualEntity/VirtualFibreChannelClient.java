/*
 * A fibre-channel client that can point at a VirtualFibreChannelServer through a reference tagged
 * "connection". The setter clears earlier connections before adding the new one. The getter scans
 * the server-typed references for that tag. validate reports more than one such reference and then
 * runs the inherited wwpn, slot, required and parent checks.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class VirtualFibreChannelClient extends VirtualFibreChannel
{
	/**
	 * Composite type, built by appending a colon and this class's name to the parent type.
	 */
	public final static String TYPE = VirtualFibreChannel.TYPE + ":" + "VirtualFibreChannelClient"; 

	public VirtualFibreChannelClient(DataStore store) throws ValidationException
	{
		super(store, TYPE, store.getIdGen().getNextId());
	}

	public VirtualFibreChannelClient(DataStore store, String id)
		throws ValidationException
	{
		super(store, TYPE, id);
	}

	VirtualFibreChannelClient(DataStore store, String type, String id)
		throws ValidationException
	{
		super(store, type,  id);
	}


	public void setReference_VirtualFibreChannelServer_connection(VirtualFibreChannelServer vfcs)
	{
		// Clearing every server reference tagged "connection" first leaves one after the call, so
		// the MaxOccurs check in validate passes.
		super.removeAllReferencesByType (VirtualFibreChannelServer .CATEGORY, 
			VirtualFibreChannelServer.TYPE, "connection");
		super.addRef(vfcs, "connection");
	}

	public VirtualFibreChannelServer getReference_VirtualFibreChannelServer_connection()
	{
		List refs = super.getRefs(VirtualFibreChannelServer.CATEGORY,
			VirtualFibreChannelServer.TYPE);
		if (refs == null)
			return null;
		// Returns the first reference tagged "connection". Server-typed references with other tags
		// are skipped, and null is returned when none matches.
		for (int i = 0; i < refs.size(); i++)
		{
			Reference ref = (Reference)refs.get(i);
			if (ref.get_refType().equals("connection"))
				return (VirtualFibreChannelServer)
					ref.get_systemObject();
		}
		return null;
	}


    public void validate(java.util.Set traversedNodes, ValidationException ve)
    {
		String name = "r-VirtualEntity:" + VirtualFibreChannelServer .TYPE + "connection";
		if (!traversedNodes.contains(name))
		{
			List refs = super.getRefs(VirtualFibreChannelServer .CATEGORY,
				VirtualFibreChannelServer.TYPE);
			int count = 0;
			for (int i = 0; refs != null && i < refs.size(); i++)
			{
				Reference ref = (Reference)refs.get(i);
				if (ref.get_refType().equals("connection"))
					count ++;
			}
			// Zero connections is accepted; only a count of two or more is reported.
			if (count > 1)
				ve.addExceptionMessage(this, "MaxOccurs[1] for Reference "
					+ "VirtualEntity:" + VirtualFibreChannelServer.TYPE
					+ " refType=connection has been exceeded.");
		}
		traversedNodes.add(name);

		super.validate(traversedNodes, ve);
    }

}
