package com.dorrilor.in;

/** Circle picker: the server's circles, returned under Data_OPTSelectionActivity's keys. */
public class Data_OPTSelectionActivity_Two extends Data_OPTSelectionActivity {

    @Override
    protected String type() {
        return "circle";
    }
}
