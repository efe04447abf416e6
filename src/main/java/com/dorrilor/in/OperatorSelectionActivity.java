/*
 * Runs the inherited picker twice, first for the operators of type() and then for the circles, and
 * returns both choices together. The operator field keeps the first pick between the two steps.
 */
package com.dorrilor.in;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/** Prepaid operator and circle picker: lists the operators, then the circles, and returns both. */
public class OperatorSelectionActivity extends Data_OPTSelectionActivity {
    public static String RESULT_OPERATORNAME = "operator";
    /**
     * Extra names as written: RESULT_CIRCLCODE carries the circle's name and RESULT_OPERATORID the
     * operator's code.
     */
    public static String RESULT_CIRCLCODE = "operatorid";
    public static String RESULT_CIRCLEID = "circleid";
    public static String RESULT_OPERATORID = "operator_code";

    HashMap<String, String> operator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select operator");
    }

    @Override
    protected String type() {
        return "prepaid";
    }

    @Override
    protected void onPicked(HashMap<String, String> item) {
        // Null means this is the first tap, so it is kept and the list is reloaded with "circle";
        // DownloadJSON clears the list first, so the next tap reads a circle row.
        if (operator == null) {
            operator = item;
            setTitle("Select circle");
            new DownloadJSON().execute("circle");
        } else {
            // Second tap: the operator's name and code come from the kept first pick, and the
            // circle's name and code from this one.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(RESULT_OPERATORNAME, operator.get(OPERATOR_NAME));
            returnIntent.putExtra(RESULT_OPERATORID, operator.get(OPERATOR_CODE));
            returnIntent.putExtra(RESULT_CIRCLCODE, item.get(OPERATOR_NAME));
            returnIntent.putExtra(RESULT_CIRCLEID, item.get(OPERATOR_CODE));
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }
}
