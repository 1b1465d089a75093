package com.ibm.spt.insulation.p5;

/**
 * The constructor is private, so this class offers only static helpers and cannot be created.
 */
public final class ModelCodeName extends com.ibm.spt.fcresolution.information.ModelCodeName
{

    /**
    * Creates a new ModelCodeName object.
    */
    private ModelCodeName()
    {
    }

    /**
    * Determines the group for a unit.
    *
    * @param unit
    *            a Unit object in the p5 system model
    *
    * @return the group for the specified unit
    */
    public static int getGroup(Unit unit)
    {
        //query the superclass (ModelCodeName)
        return getGroup(ModelCodeName.getModelName(unit));
    }

    /**
    * Determines the SCSI cabling group for a unit.
    *
    * @param unit
    *            a Unit object in the p5 system model
    *
    * @return the SCSI cabling group for the specified unit
    */
    public static int getGroupForSCSICabling(Unit unit)
    {
        //query the superclass (ModelCodeName)
        return getGroupForSCSICabling(ModelCodeName.getModelName(unit));
    }

    /**
    * Determine the model name for a unit.
    *
    * @param unit
    *            a Unit object in the p5 system model
    *
    * @return the model name for the specified unit
    */
    private static String getModelName(Unit unit)
    {
        //get the lvt name, for example, 7040_610
        String modelCodeName = unit.getLVTName();

        //from lvt model to Virtual Panel model.
        StringBuilder sb = new StringBuilder(modelCodeName);

        //if the model code name is 9406-520 or 9405-520, add '_787A' or '_787F' to the end
        if ("9406_520".equals(modelCodeName) || "9405_520".equals(modelCodeName))
        {
            // Only the 9406_520 and 9405_520 names get a suffix; every other name keeps only its
            // own characters.
            if (unit.getSystem().isPlusModel())
            {
                sb.append("_787F");
            }
            else
            {
                sb.append("_787A");
            }
        }

        //replace all the '_' with '-' in the array.
        modelCodeName = sb.toString();
        // For example, "9406_520" on a plus model becomes "9406-520-787F", and "7040_610" becomes
        // "7040-610".
        modelCodeName = modelCodeName.replace('_', '-');

        return modelCodeName;
    }
}
