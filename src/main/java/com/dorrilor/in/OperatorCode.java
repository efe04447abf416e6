package com.dorrilor.in;

/** An operator as Activity_Mobile's operator spinner list holds it. */
public class OperatorCode {
    private String operatorcode;

    public String getOperatorcode() {
        return operatorcode;
    }
}
