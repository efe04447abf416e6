/*
 * Declares an AppCompat activity subclass that adds no behaviour of its own.
 */
package com.dorrilor.in;

import android.support.v7.app.AppCompatActivity;

public class ActionBarActivity extends AppCompatActivity {
}
