package com.dorrilor.in;

/** Postpaid operator and circle picker. */
public class OperatorSelectionActivity_Postpaid extends OperatorSelectionActivity {

    @Override
    protected String type() {
        return "postpaid";
    }
}
