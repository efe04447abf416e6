package com.dorrilor.in;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** The electricity operator picker's rows: the same rows and touch listener as LandlineCodeListAdapter. */
public class ElectricityCodeListAdapter extends LandlineCodeListAdapter {

    public ElectricityCodeListAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        super(context, arraylist);
    }
}
