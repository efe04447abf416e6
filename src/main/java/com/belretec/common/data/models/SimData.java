/*
 * Plain holder for one SIM's details, with public fields and no behaviour.
 */
package com.belretec.common.data.models;

public class SimData{
    public String simSerialNumber;
    public String carrierName;
    public String simStatePair;
    public int subscriptionNumber;
    public int slotNo;
}
