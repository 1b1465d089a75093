/*
 * Estimates a machine configuration's DC power draw from its bill of materials (BOM), and can
 * rework that estimate for a static power saver mode. calculateSystemPower asks the config for a
 * BOM at the stored utilization and sums each entry's count times its watts into an
 * EstimatedEnergy held in calculatedEnergy, which the getters read. adjustForStaticPowerSaver
 * edits that held BOM in place and then sums it again, so it must run after calculateSystemPower.
 * setUtilizationPct only affects the next calculateSystemPower call.
 */
package com.ibm.energyestimator.calculator;

import com.ibm.energyestimator.datamodel.BOMEntry;
import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.energyestimator.datamodel.EnergyEntry;

import java.util.ArrayList;

public class EstimateCalculator {

    private final DesiredMtmConfigInfo mtmConfig;

    protected static String copyright() {
        return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";	//$NON-NLS-1$

    }

    private EstimatedEnergy calculatedEnergy = new EstimatedEnergy();
    /**
     * Utilization passed to generateBOM; 1.0 unless changed with setUtilizationPct.
     */
    private double utilizationPct = 1.0;
    public static final int ENERGY_SAVER_STATIC = 0;

    

    public EstimateCalculator(final DesiredMtmConfigInfo mtmConfig) {
        this.mtmConfig = mtmConfig;
    }

    /**
     * Falls back to an empty BOM with zero watts when there is no processor feature entry or its
     * n-way increment is 0. The empty BOM, rather than a null one, lets adjustForStaticPowerSaver
     * loop over it afterwards.
     */
    public final void calculateSystemPower() {
        if (mtmConfig.getProcFeatureEntry() != null) {
            int nwayIncrement = mtmConfig.getProcFeatureEntry().getNwayIncrement();
            if (nwayIncrement != 0) {
                ArrayList<BOMEntry> bom = mtmConfig.generateBOM(utilizationPct);
                calculatedEnergy = CALCULATE_SYSTEM_POWER(bom, utilizationPct);
            } else {
                calculatedEnergy = new EstimatedEnergy();
                calculatedEnergy.setBom(new ArrayList<BOMEntry>());
            }
        } else {
            calculatedEnergy = new EstimatedEnergy();
            calculatedEnergy.setBom(new ArrayList<BOMEntry>());
        }
    }

    /**
     * Every entry adds count times dcW to the air total, and entries flagged for water also add
     * count times their water watts. Each total is rounded up on its own, so the parts need not
     * add up to the total. For example, air 10.2 and water 3.3 give total ceil(13.5)=14, air 11
     * and water 4. An empty BOM gives zeros.
     */
    public static final EstimatedEnergy CALCULATE_SYSTEM_POWER(final ArrayList<BOMEntry> bom, double utilPct) {
        double systemWatts = 0.0;
        double waterWatts = 0.0;
        double airWatts = 0.0;
        EnergyEntry engEntry = null;
        double energy = 0.0;
        for (BOMEntry myBomEntry : bom) {
            engEntry = myBomEntry.getEnergyEntry();
            energy = engEntry.getDcW();
            airWatts += (myBomEntry.getCount() * energy);
            if (myBomEntry.isCalcWater()) {
                waterWatts += (myBomEntry.getCount() * myBomEntry.getEnergyEntry().getDcW_water());
            }
        }
        systemWatts = airWatts + waterWatts;
        EstimatedEnergy nCalcEnergy = new EstimatedEnergy();
        nCalcEnergy.setTotalWatts((int) Math.ceil(systemWatts));
        nCalcEnergy.setAirWatts((int) Math.ceil(airWatts));
        nCalcEnergy.setWaterWatts((int) Math.ceil(waterWatts));
        nCalcEnergy.setUtilizationPct(utilPct);
        nCalcEnergy.setBom(bom);
        return nCalcEnergy;
    }

    public final DesiredMtmConfigInfo getMtmConfig() {
        return mtmConfig;
    }

    public final int getCalculatedSystemDCWatts() {
        return calculatedEnergy.getTotalWatts();
    }

    public final int getCalculatedAirWatts() {
        return calculatedEnergy.getAirWatts();
    }

    public final int getCalculatedWaterWatts() {
        return calculatedEnergy.getWaterWatts();
    }

    public final double getUtilizationPct() {
        return utilizationPct;
    }

    public final void setUtilizationPct(final double utilizationPct) {
        this.utilizationPct = utilizationPct;
    }

    public final EstimatedEnergy getCalculatedEnergy() {
        return calculatedEnergy;
    }
    
    public final void adjustForStaticPowerSaver() {
		// Uses the utilization stored in the current estimate, not the field, because the field
		// may have changed since the BOM was built.
		ADJUST_FOR_STATIC_POWER_SAVER(calculatedEnergy.getBom(), calculatedEnergy.getUtilizationPct());
		calculatedEnergy = CALCULATE_SYSTEM_POWER(calculatedEnergy.getBom(), calculatedEnergy.getUtilizationPct());
	}
	
	/**
	 * Where several entries match the same role, the last one found is used.
	 */
	public static final void ADJUST_FOR_STATIC_POWER_SAVER(final ArrayList<BOMEntry> bomList, double utilization) {
		// zeroes the fan energy and gives the activated-core entry a negative
		// energy that accounts for the static power saver reduction
		BOMEntry procBOMEntry = null;
		EnergyEntry procEnergyEntry = null;
		BOMEntry activatedBOMEntry = null;
		BOMEntry fanBOMEntry = null;
		EnergyEntry originalFanEnergyEntry = null;
		boolean turboCorePresent = false;
		for (BOMEntry myBomEntry : bomList) {
			// The type "proc" is checked before the family ID, so a processor entry is never taken
			// as the activated-core entry.
			if (myBomEntry.getEnergyEntry().getType().equals("proc")) { //$NON-NLS-1$
				procBOMEntry = myBomEntry;
				if(procBOMEntry.getEnergyEntry().isTurboModeEnabled()){
					turboCorePresent = true;
				}
				continue;
			} else if (myBomEntry.getEnergyEntry().getFamilyID().equals("ActivatedCore")) { //$NON-NLS-1$
				activatedBOMEntry = myBomEntry;
				continue;
			} else if (myBomEntry.getEnergyEntry().getType().equals("fans")) { //$NON-NLS-1$
				fanBOMEntry = myBomEntry;
				continue;
			}
		}
		double procEnergy = 0.0d;
		double deltaWatts = 0.0d;
		double oldUtil = utilization;
		double nway = 0d, minw = 0d, maxw = 0d, sec = 0d, suc = 0d, newUtil = 0d, featureCount=0d;

		if (procBOMEntry != null) {
			procEnergyEntry = procBOMEntry.getEnergyEntry();
			featureCount = procBOMEntry.getCount();  
			minw = procEnergyEntry.getMinW();
			maxw = procEnergyEntry.getMaxW();
			sec = procEnergyEntry.getStaticEnergyCorrection();
			suc = procEnergyEntry.getStaticUtilCorrection();
			// The core count is the n-way increment times the feature count. It is halved when
			// turbo mode is on.
			nway = procEnergyEntry.getNwayIncrement() * featureCount;
			if(turboCorePresent) {
				nway = nway / 2d;
			}
			procEnergy = procEnergyEntry.getDcW();
			deltaWatts = procEnergyEntry.getMaxW() - procEnergyEntry.getMinW();
			// Scales utilization by the correction, so newUtil = util * (1 + suc).
			newUtil = oldUtil + oldUtil*suc;
		}
		double activatedEnergy = 0.0d;

		if (activatedBOMEntry != null) {
			activatedEnergy = activatedBOMEntry.getEnergyEntry().getDcW();
		}

		// The fan entry gets a clone set to 0 W, while originalFanEnergyEntry keeps the old watts
		// for the formula below. If cloning fails, the fan entry stays unchanged.
		if (fanBOMEntry != null) {
			originalFanEnergyEntry = fanBOMEntry.getEnergyEntry();
			try {
				EnergyEntry nFanEE = (EnergyEntry)originalFanEnergyEntry.clone();
				nFanEE.setDcW(0d);
				fanBOMEntry.setEnergyEntry(nFanEE);
			} catch(CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}

		double totalMinWatts = 0d, totalDeltaWatts = 0d, timesNewUtil = 0d, plusTotalMinWatts = 0d, plusFans = 0d,
				timesSec = 0d, totalMaxWatts = 0d, totalMaxMinusTimesSec = 0d, divByProcs = 0d, finalValue = 0d;
		// Skipped when there are no cores, which avoids dividing by zero and leaves finalValue 0.
		// Per core it computes (maxW*n - ((maxW-minW)*n*newUtil + minW*n + fanW*fanCount) * sec) /
		// nway. With minW 100, maxW 200, n 2, newUtil 1, two 50 W fans, sec 0.1 and increment 4:
		// (400 - 500*0.1)/8 = 43.75.
		if(nway > 0d) {
			totalMaxWatts = maxw * featureCount;  			
			totalMinWatts = minw * featureCount;
			totalDeltaWatts = deltaWatts * featureCount;
			timesNewUtil = totalDeltaWatts * newUtil;
			plusTotalMinWatts = timesNewUtil + totalMinWatts;

			plusFans = plusTotalMinWatts + (originalFanEnergyEntry == null ? 0d : originalFanEnergyEntry.getDcW() * fanBOMEntry.getCount());
			timesSec = plusFans * sec;		

			totalMaxMinusTimesSec = totalMaxWatts - timesSec;
			divByProcs = totalMaxMinusTimesSec / nway;

			finalValue = divByProcs;
		}


		// The fans are already zeroed at this point, even when there is no activated-core entry.
		if (activatedBOMEntry == null) {
			return;
		}
		// Records each intermediate value on the entry so the result can be traced.
		activatedBOMEntry.addSpecialNote("original=" + activatedEnergy);
		activatedBOMEntry.addSpecialNote("procEnergy=" + procEnergy);
		activatedBOMEntry.addSpecialNote("min=" + minw);
		activatedBOMEntry.addSpecialNote("max=" + maxw);
		activatedBOMEntry.addSpecialNote("deltaWatts=" + deltaWatts);
		activatedBOMEntry.addSpecialNote("sec=" + sec);
		activatedBOMEntry.addSpecialNote("suc=" + suc);
		activatedBOMEntry.addSpecialNote("oldUtil=" + oldUtil); 
		activatedBOMEntry.addSpecialNote("fanEnergy=" + (originalFanEnergyEntry == null ? 0d : originalFanEnergyEntry.getDcW()));
		activatedBOMEntry.addSpecialNote("nway=" + nway);
		activatedBOMEntry.addSpecialNote("newUtil=" + newUtil);
		activatedBOMEntry.addSpecialNote("totalMaxWatts=" + totalMaxWatts);
		activatedBOMEntry.addSpecialNote("totalMinWatts=" + totalMinWatts);
		activatedBOMEntry.addSpecialNote("totalDeltaWatts=" + totalDeltaWatts);
		activatedBOMEntry.addSpecialNote("timesNewUtil=" + timesNewUtil);
		activatedBOMEntry.addSpecialNote("plusTotalMinWatts=" + plusTotalMinWatts);
		activatedBOMEntry.addSpecialNote("plusFan=" + plusFans);
		activatedBOMEntry.addSpecialNote("timesSec=" + timesSec);
		activatedBOMEntry.addSpecialNote("totalMaxMinusTimesSec=" + totalMaxMinusTimesSec);
		activatedBOMEntry.addSpecialNote("divByProcs=" + divByProcs);

		// Stored as a negative value, so the next sum takes these watts away from the total.
		activatedBOMEntry.getEnergyEntry().setDcW(0d - finalValue);

	}
	
	@Override
	public String toString(){
		// Gives air and water watts joined by a colon, for example "11:4".
		return getCalculatedAirWatts() + ":" + getCalculatedWaterWatts();
	}

 }
