package com.dorrilor.in;

/** DTH operator picker (FirstFragment reads its result with Data_OPTSelectionActivity's keys). */
public class DTH_OPTSelectionActivity extends Data_OPTSelectionActivity {

    @Override
    protected String type() {
        return "dth";
    }
}
