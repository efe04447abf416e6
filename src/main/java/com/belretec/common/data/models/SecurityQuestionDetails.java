package com.belretec.common.data.models;

/**
 * A secret question registered for a virtual address, as the bank lists it.
 */
public class SecurityQuestionDetails {
    public String secQid;
    public String quesdtls;
}
