package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Tower for the 8205_E6B system unit. The P2 backplane feature code decides which drive bays are
 * shown and whether C19 holds an embedded card.
 */
@SuppressWarnings("serial")
public class Tower_8205_E6B extends Tower_pHVx
{

  final public static String COPYRIGHT = "(C)Copyright IBM Corp. 2010";

  public static final String TOWER_NAME = "8205_E6B";

  public static final String TOWER_DESCRIPTION = "IBM pSeries 8205-E6B System Unit";

  public Tower_8205_E6B()
  {
    super();
    // These assignments come after super() so that they take the place of the values set there.
    name = TOWER_NAME;
    description = TOWER_DESCRIPTION;
  }

  @Override
  public String determineCableRequied(LPARConfig lparConfig) throws ConfigException
  {
    // do nothing
    return null;
  }

  @Override
  public void setBackplaneFeatureCode(List<String> features) throws ConfigException
  {
    // An empty list throws from get(0). A null first entry leaves the backplane code unchanged.
    if (features.get(0) != null)
    {
      setBackplaneFeatureCode(features.get(0));
    }
  }

  @Override
  public void setBackplaneFeatureCode(String feature) throws ConfigException
  {
    // change this to use a constant ?
    if (feature != null)
    {
      // disable the 6 pack and add the missing slots...for paired or controller card
      Backplane backplane = getBackplane("P2");
      // D9 is made slimline on every call with a non-null feature, whatever the backplane.
      DriveBay d9Bay = ((DriveBay) getSlotByName("D9", null));
      // set the slimline bay
      d9Bay.setSlimline(true);
      // set the features
      if (feature.equals(""))
      {
        // An empty string stands for the first selectable backplane.
        feature = getSelectableBackplanes().get(0);
      }

      boolean scrub = false;
      // On the first assignment the backplane has no code yet, so there is no D7/D8 check and no
      // scrub.
      if (null != backplane.getFeatureCode())
      {
        // Scrub only when the change crosses into or out of eightDASDBackplaneFeatures: exactly
        // one of the old and new codes is in that set, and they differ. For example, going from a
        // code in the set to one outside it scrubs. Two codes both inside the set, or both outside
        // it, never scrub.
        if (((eightDASDBackplaneFeatures.contains(backplane.getFeatureCode())) || (eightDASDBackplaneFeatures.contains(feature)))
            && ((!eightDASDBackplaneFeatures.contains(backplane.getFeatureCode())) || (!eightDASDBackplaneFeatures.contains(feature)))
            && (!backplane.getFeatureCode().equals(feature)))
        {
          scrub = true;
          // check D7, D8
          if ((getSlotByName("D7", null).getAssignedPart() != null) || (getSlotByName("D8", null).getAssignedPart() != null))
          {
            // This throws before setFeatureCode runs, so a refused change leaves the backplane's
            // old code and all slots as they were.
            throw new ConfigException("Not all parts have been removed from the backplane that is being changed.");
          }
        }
      }
      backplane.setFeatureCode(feature);
      // A feature in neither set only records the code and leaves slots, groups and C19 untouched.
      if (sixDASDBackplaneFeatures.contains(feature))
      {
        for (DriveBayGroup group : getDriveBayGroups())
        {
          // Both branches cap every group at one drive. A scrub resets the available drives to
          // that cap.
          group.setMaxDrives(1);
          if (scrub == true)
          {
            // TODO: How do we scrub the parts from the drive being controlled by the PCI Card?
            group.setDrivesAvailable(group.getMaxDrives());
          }
        }
        // TODO: need to remove the pair PCI card...
        getSlotByName("C19", null).setAssignedPart(null);
        // C19 was emptied just above, so the card in T9 has its pairing cleared.
        if (getSlotByName("T9", null).getAssignedPart() != null)
        {
          ((PCICard) getSlotByName("T9", null).getAssignedPart()).setPairedPCICard(null);
        }

        // This is weird it looks like the Drive Bays will need more validation,,,,
        getSlotByName("D1", null).setHidden(false);
        getSlotByName("D2", null).setHidden(false);
        getSlotByName("D3", null).setHidden(false);
        getSlotByName("D4", null).setHidden(false);
        getSlotByName("D5", null).setHidden(false);
        getSlotByName("D6", null).setHidden(false);
        // The six-bay layout hides D7 and D8. The eight-bay branch shows them again.
        getSlotByName("D7", null).setHidden(true);
        getSlotByName("D8", null).setHidden(true);

        ((DriveBay) getSlotByName("D1", null)).setSFF(true);
        ((DriveBay) getSlotByName("D2", null)).setSFF(true);
        ((DriveBay) getSlotByName("D3", null)).setSFF(true);
        ((DriveBay) getSlotByName("D4", null)).setSFF(true);
        ((DriveBay) getSlotByName("D5", null)).setSFF(true);
        ((DriveBay) getSlotByName("D6", null)).setSFF(true);
        ((DriveBay) getSlotByName("D7", null)).setSFF(true);
        ((DriveBay) getSlotByName("D8", null)).setSFF(true);
        // TODO: can we just call the embedded logic.
      }
      else if (eightDASDBackplaneFeatures.contains(feature))
      {
        for (DriveBayGroup group : getDriveBayGroups())
        {
          group.setMaxDrives(1);
          if (scrub == true)
          {
            // TODO: How do we scrub the parts from the drive being controlled by the PCI Card?
            // also scrub values for Managed By PCI Card etc.
            group.setDrivesAvailable(group.getMaxDrives());
          }
        }
        // TODO: can we call the embedded logic?
        Part pci = PartFactory.buildEmbeddedPart("2BD9", "C19", getName(), "PCICard");
        // The tower is set on the part before the part goes into C19.
        pci.setContainingTower(this);
        // The new card is paired with the T9 card only when T9 is occupied, and only this card's
        // pairing is set.
        getSlotByName("C19", null).setAssignedPart(pci);
        // check to see if we need to pair the cards...

        if (getSlotByName("T9", null).getAssignedPart() != null)
        {
          ((PCICard) pci).setPairedPCICard(((PCICard) getSlotByName("T9", null).getAssignedPart()));
        }

        // This is weird it looks like the Drive Bays will need more validation,,,,
        getSlotByName("D1", null).setHidden(false);
        getSlotByName("D2", null).setHidden(false);
        getSlotByName("D3", null).setHidden(false);
        getSlotByName("D4", null).setHidden(false);
        getSlotByName("D5", null).setHidden(false);
        getSlotByName("D6", null).setHidden(false);
        getSlotByName("D7", null).setHidden(false);
        getSlotByName("D8", null).setHidden(false);

        ((DriveBay) getSlotByName("D1", null)).setSFF(true);
        ((DriveBay) getSlotByName("D2", null)).setSFF(true);
        ((DriveBay) getSlotByName("D3", null)).setSFF(true);
        ((DriveBay) getSlotByName("D4", null)).setSFF(true);
        ((DriveBay) getSlotByName("D5", null)).setSFF(true);
        ((DriveBay) getSlotByName("D6", null)).setSFF(true);
        ((DriveBay) getSlotByName("D7", null)).setSFF(true);
        ((DriveBay) getSlotByName("D8", null)).setSFF(true);
      }
    }
  }

  @Override
  public void initValidaters()
  {
    // Nothing yet.
  }

  /*
   * This really should be a property of the validater
   */
  @Override
  @SuppressWarnings("unchecked")
  public Vector<Vector<String>> getSlotOrderForSPT()
  {
    LPARConfigProperties hprop = LPARConfigProperties.getProperties();
    // The vector returned here is cleared and refilled in place at each stage, and that same
    // vector is returned.
    Vector<Vector<String>> slotOrder = hprop.getSlotOrder(getNameInternal(), null);
    PartSlot dcb = getSlotByName("C19", null);
    // split the rows after D3 when a 5631 is in C19
    if (dcb.getAssignedPart() != null && dcb.getAssignedPart().getName().equals("5631"))
    {
      Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
      Vector<String> temp = null;
      for (Vector<String> component : slotOrder)
      {
        temp = new Vector<String>();
        for (String component2 : component)
        {
          temp.add(component2);
          if (component2.equals("D3"))
          {
            slotOrder2.add(temp);
            temp = new Vector<String>();
          }
        }
        slotOrder2.add(temp);
      }
      slotOrder.clear();
      slotOrder.addAll(slotOrder2);
    }
    // With no dynamic backplanes the SPT order still maps slots to their real names. The LVT order
    // returns them unmapped.
    if (getDynamicBackplanes().isEmpty())
    {
      Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
      Vector<String> temp = null, temp2 = null;
      for (Vector<String> component : slotOrder)
      {
        temp2 = new Vector<String>();
        temp = component;
        for (String component2 : temp)
        {
          temp2.add(getRealSlotName(component2));
        }
        slotOrder2.add(temp2);
      }
      slotOrder.clear();
      slotOrder.addAll(slotOrder2);
      return slotOrder;
    }
    else
    {
      // expand the slot order
      // for slots that are in the Habanero dat file it is good to be listed
      // for dynamic slotOrder we may need to update this only slots listed on
      // the PCI Risers.
      Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
      Vector<String> temp = null, temp2 = null;
      for (Vector<String> component : slotOrder)
      {
        temp2 = new Vector<String>();
        temp = component;
        for (String component2 : temp)
        {
          // only add the activespots
          PartSlot slotFound = getSlotByName(component2, null);
          // Names with no slot, or with an empty slot, are kept as listed.
          if (slotFound != null)
          {
            if (slotFound.getAssignedPart() != null)
            {
              if (slotFound.getAssignedPart() instanceof PCIRiserCard)
              {
                temp2.add(component2);
                final PCIRiserCard pciRiser = (PCIRiserCard) slotFound.getAssignedPart();
                // A riser's dynamic backplane slots are inserted right after the riser, in the
                // same row.
                for (final Iterator<Backplane> iterator = pciRiser.getDynamicBackplanes().iterator(); iterator
                    .hasNext();)
                {
                  Backplane backplane = iterator.next();
                  for (PartSlot slot : backplane.getSlots())
                  {
                    temp2.add(slot.getName());
                  }
                }
              }
              else
              {
                temp2.add(component2);
              }
            }
            else
            {
              temp2.add(component2);
            }

          }
          else
          {
            temp2.add(component2);
          }
        }
        slotOrder2.add(temp2);
      }

      // deal with the PCI risers...(add slot spots)
      slotOrder.clear();
      slotOrder.addAll(slotOrder2);

      // put the module controllers on seperate rows for alignment.
      Vector<Vector<String>> slotOrder3 = new Vector<Vector<String>>();
      for (Vector<String> component : slotOrder)
      {
        temp2 = new Vector<String>();
        for (String component2 : component)
        {
          PartSlot slotFound = getSlotByName(component2, null);
          if (slotFound != null)
          {
            if (slotFound.getAssignedPart() != null)
            {
              if (slotFound.getAssignedPart() instanceof SSDModuleController)
              {
                // A module controller ends its row. Its dynamic backplane slots go on a row of
                // their own, and the rest of the row starts a new one. For example, [A, M, B] with
                // controller M holding X and Y becomes [A, M], [X, Y], [B]. A controller at the
                // end of a row leaves an empty row after it.
                temp2.add(component2);
                slotOrder3.add(temp2);
                temp2 = new Vector<String>();
                final SSDModuleController dmcCard = (SSDModuleController) slotFound.getAssignedPart();
                Vector<String> temp3 = new Vector<String>();
                for (final Iterator<Backplane> iterator = dmcCard.getDynamicBackplanes().iterator(); iterator
                    .hasNext();)
                {
                  Backplane backplane = iterator.next();
                  for (PartSlot slot : backplane.getSlots())
                  {
                    temp3.add(slot.getName());
                  }
                }
                slotOrder3.add(temp3);
              }
              else
              {
                temp2.add(component2);
              }
            }
            else
            {
              temp2.add(component2);
            }

          }
          else
          {
            temp2.add(component2);
          }
        }
        slotOrder3.add(temp2);
      }
      slotOrder.clear();
      slotOrder.addAll(slotOrder3);

      // map every slot to its real slot name (ie. T9s are now on
      // the real backplane)
      Vector<Vector<String>> slotOrder4 = new Vector<Vector<String>>();
      for (Vector<String> component : slotOrder)
      {
        temp2 = new Vector<String>();
        for (String component2 : component)
        {
          // Names are mapped last, so the slots added from risers and controllers are mapped too.
          temp2.add(getRealSlotName(component2));
        }
        slotOrder4.add(temp2);
      }
      slotOrder.clear();
      slotOrder.addAll(slotOrder4);
    }
    return slotOrder;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Vector<Vector<String>> getSlotOrderForLVT()
  {
    LPARConfigProperties hprop = LPARConfigProperties.getProperties();
    Vector<Vector<String>> slotOrder = hprop.getSlotOrder(getNameInternal(), null);
    PartSlot dcb = getSlotByName("C19", null);
    // split the rows after D3 when a 5631 is in C19
    if (dcb.getAssignedPart() != null && dcb.getAssignedPart().getName().equals("5631"))
    {
      Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
      Vector<String> temp = null;
      for (Vector<String> component : slotOrder)
      {
        temp = new Vector<String>();
        for (String component2 : component)
        {
          temp.add(component2);
          if (component2.equals("D3"))
          {
            slotOrder2.add(temp);
            temp = new Vector<String>();
          }
        }
        slotOrder2.add(temp);
      }
      slotOrder.clear();
      slotOrder.addAll(slotOrder2);
    }
    if (getDynamicBackplanes().isEmpty())
    {
      return slotOrder;
    }

    // expand the slot order
    // for slots that are in the Habanero dat file it is good to be listed
    // for dynamic slotOrder we may need to update this only slots listed on the
    // PCI Risers.
    Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
    Vector<String> temp = null, temp2 = null;
    for (Vector<String> component : slotOrder)
    {
      temp2 = new Vector<String>();
      temp = component;
      for (String component2 : temp)
      {
        // only add the activespots
        PartSlot slotFound = getSlotByName(component2, null);
        if (slotFound != null && slotFound.getAssignedPart() != null)
        {
          if (slotFound.getAssignedPart() instanceof PCIRiserCard)
          {
            temp2.add(component2);
            final PCIRiserCard pciRiser = (PCIRiserCard) slotFound.getAssignedPart();
            for (final Iterator<Backplane> iterator = pciRiser.getDynamicBackplanes().iterator(); iterator
                .hasNext();)
            {
              Backplane backplane = iterator.next();
              for (PartSlot slot : backplane.getSlots())
              {
                temp2.add(slot.getName());
              }
            }
          }
          else
          {
            temp2.add(component2);
          }
        }
        else
        {
          temp2.add(component2);
        }
      }
      slotOrder2.add(temp2);
    }
    // deal with the PCI risers... (add spots)
    slotOrder.clear();
    slotOrder.addAll(slotOrder2);

    // put the module controllers on seperate rows for alignment.
    Vector<Vector<String>> slotOrder3 = new Vector<Vector<String>>();
    for (Vector<String> component : slotOrder)
    {
      temp2 = new Vector<String>();
      for (String component2 : component)
      {
        PartSlot slotFound = getSlotByName(component2, null);
        if (slotFound != null && slotFound.getAssignedPart() != null)
        {
          if (slotFound.getAssignedPart() instanceof SSDModuleController)
          {
            temp2.add(component2);
            slotOrder3.add(temp2);
            temp2 = new Vector<String>();
            final SSDModuleController dmcCard = (SSDModuleController) slotFound.getAssignedPart();
            Vector<String> temp3 = new Vector<String>();
            for (final Iterator<Backplane> iterator = dmcCard.getDynamicBackplanes().iterator(); iterator
                .hasNext();)
            {
              Backplane backplane = iterator.next();
              for (PartSlot slot : backplane.getSlots())
              {
                temp3.add(slot.getName());
              }
            }
            slotOrder3.add(temp3);
          }
          else
          {
            temp2.add(component2);
          }
        }
        else
        {
          temp2.add(component2);
        }
      }
      slotOrder3.add(temp2);
    }
    slotOrder.clear();
    slotOrder.addAll(slotOrder3);
    return slotOrder;
  }

  @Override
  public boolean isOkForControllingIOA(SlotGroup slotGroup, PartSlot slot, PCICard pciCard,
      DriveBayGroup currentDriveBays, DriveBayGroup desiredDriveBays)
  {
    boolean retValue = false;
    // There are several cases...currently the alternateArrayStrategy may be
    // worth pursuing. Hopefully the backplane is in the swap spot.
    String featureCode = getBackplane("P2").getFeatureCode();
    PartSlot slotC19 = getSlotByName("C19", null);
    PartSlot slotT9 = getSlotByName("T9", null);
    // Cards are matched by identity with the part in C19 or T9. With 5630, only the card in T9
    // qualifies. With 5618 and C19 filled, D1-D3 go to C19 and D4-D6 to T9, and any other bay gets
    // false. With 5618 and C19 empty, only T9 qualifies. Any other code, including a null one,
    // returns false.
    if (("5630".equals(featureCode)) && (pciCard == slotT9.getAssignedPart()))
    {
      retValue = true;
    }
    else if ("5618".equals(featureCode))
    {
      if (slotC19.getAssignedPart() != null)
      {
        // D1-D3 belong to C19, D4-D6 belong to T9
        if ((currentDriveBays.getName().equals("D1")) || (currentDriveBays.getName().equals("D2"))
            || (currentDriveBays.getName().equals("D3")))
        {
          if (pciCard == slotC19.getAssignedPart())
          {
            retValue = true;
          }
        }
        else if ((currentDriveBays.getName().equals("D4")) || (currentDriveBays.getName().equals("D5"))
            || (currentDriveBays.getName().equals("D6")))
        {
          if (pciCard == slotT9.getAssignedPart())
          {
            retValue = true;
          }
        }

      }
      else
      {
        // TODO: I think we have to push this to all the modules every time the
        // backplane is changed between chosen by the hypervisor.
        // There has to be a better way.
        if (pciCard == slotT9.getAssignedPart())
        {
          retValue = true;
        }
      }
    }
    return retValue;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isEMBSlot(java.lang.String
   * )
   */
  @Override
  public boolean isEMBSlot(String component)
  {
    // C19 counts as an EMB slot whenever the backplane code is 5630, without consulting prop.
    // Every other case is decided by prop.
    if ("C19".equals(component))
    {
      if ((getBackplaneFeatureCode() != null) && (getBackplaneFeatureCode().equals("5630")))
      {
        return true;
      }
    }
    return prop.isEMBSlot(getName(), component);
  }
}
