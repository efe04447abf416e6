package com.dorrilor.in.Others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorrilor.in.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.getUserDetails().get("eid") == null) {
            sessionManager.createSession(URLS.UserId);
        }

        open(R.id.btn_mobile, "com.dorrilor.in.Activity_Mobile");
        open(R.id.btn_datacard, "com.dorrilor.in.Activity_Data");
        open(R.id.btn_dth, "com.dorrilor.in.FirstFragment");
        open(R.id.btn_landline, "com.dorrilor.in.Activity_Landline");
        open(R.id.btn_electricity, "com.dorrilor.in.SecondFragment");

        // the four single-board electricity screens and the transaction history
        open(R.id.btn_elect_best, "com.dorrilor.in.Elect_Best");
        open(R.id.btn_elect_msedc, "com.dorrilor.in.Elect_Msedc");
        open(R.id.btn_elect_reliance, "com.dorrilor.in.Elect_Reliance_Energy");
        open(R.id.btn_elect_tata, "com.dorrilor.in.Elect_Tata_Power");
        open(R.id.btn_history, "com.dorrilor.in.Trans_History");
    }

    /** The button opens the screen by its class name. */
    private void open(int buttonId, final String screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClassName(MainActivity.this, screen));
            }
        });
    }
}
