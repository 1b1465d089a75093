/*
 * Mutators for parts, added on top of the read-only Part view and joined with FeatureSetter, so
 * one object can both read and change a part's slot, controller, partition, switchable, enabler,
 * pairing, identifiers, HEA settings and ports.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.FeatureSetter;

import java.util.List;

/**
 * A PartSetter is a Part that has setters/mutators not available via {@link Part}.
 */
public interface PartSetter extends Part, FeatureSetter {

        public abstract void setOsForEmbeddedPart(Partition partition, boolean isEmbedded);

        public abstract void setInventoryStatus(String value);

        public abstract void setController(Slot slot);

        public abstract void setPartition(Partition partition);

        public abstract void setSwitchable(Switchable switchable);

        public abstract void clearControllerPatitionSwitchable();

        /**
         * Sets the enabler slot for this part.
         * @param enabler The slot this part is enabling.
         */
        public abstract void setEnabler(Slot enabler);

        public abstract void setPairedPart(Part pairedPart);

        public abstract void setSerialNumber(String serialNumber);

        public abstract void setWorldWideName(String worldWideName);

        public abstract void setHeaSettings(HostEthernetAdapter heaSettings);

        public abstract void setPorts(List<Port> ports);

        public abstract void setSlot(Slot slot);

        /**
         * Each force method declares UnsupportedOperationException, so an implementation may
         * refuse to override the feature code, name, controller or initial-order flag, and callers
         * should expect that exception.
         */
        public abstract void forceFeatureCode(String featureCode) throws UnsupportedOperationException;

        public abstract void forceName(String name) throws UnsupportedOperationException;

        public abstract void forceController(Slot controller) throws UnsupportedOperationException;

        /**
         * The Boolean parameter is a wrapper type, so callers can pass null as well as true or
         * false.
         */
        public abstract void forceAvailableForInitialOrder(Boolean availableForInitialOrder) throws UnsupportedOperationException;
}
