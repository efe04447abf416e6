/*
 * Holds one credential's data as public fields that Gson maps to and from the JSON keys named by
 * each @SerializedName; it has no logic, and its @Expose marks keep every field when Gson is set
 * to include only exposed fields.
 */
package com.belretec.common.data.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CredDetails {

    @SerializedName("credentialDataKi")
    @Expose
    public String credentialDataKi;
    /**
     * An int, so a JSON body without this key leaves it at 0 rather than null.
     */
    @SerializedName("credentialDataLength")
    @Expose
    public int credentialDataLength;
    @SerializedName("credentialSubType")
    @Expose
    public String credentialSubType;
    @SerializedName("atmCrdType")
    @Expose
    public String atmCrdType;
    @SerializedName("credentialDataCode")
    @Expose
    public String credentialDataCode;
    @SerializedName("atmCrdLength")
    @Expose
    public int atmCrdLength;
    @SerializedName("formatType")
    @Expose
    public String formatType;
    @SerializedName("credentialDataValue")
    @Expose
    public String credentialDataValue;
    @SerializedName("credentialDataType")
    @Expose
    public String credentialDataType;
    @SerializedName("credentialType")
    @Expose
    public String credentialType;
}
