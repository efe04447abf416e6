package com.belretec.common.data.models;

/**
 * A secret question a user can choose at registration, as the bank lists it.
 */
public class SecurityQuestionModel {
    public String quesId;
    public String quesName;
}
