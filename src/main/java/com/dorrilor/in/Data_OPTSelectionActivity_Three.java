package com.dorrilor.in;

/** The landline screen's circle picker (its result is read with Data_OPTSelectionActivity_Two's keys). */
public class Data_OPTSelectionActivity_Three extends Data_OPTSelectionActivity_Two {
}
