/*
 * Landline operator picker. It posts type=landline to URLS.Recharge and turns each entry of the
 * "operators" array into a map keyed by code, name and image. The rows are listed in a
 * RecyclerView through LandlineCodeListAdapter. Tapping a row returns that operator's name and
 * code with RESULT_OK and closes the screen.
 */
package com.dorrilor.in;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorrilor.in.Others.URLS;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Landline_OPTSelectionActivity extends AppCompatActivity {
    RecyclerView listView;
    LandlineCodeListAdapter adapter;

    /**
     * These constants are both the JSON field names read from the server and the keys of the row
     * maps and result extras.
     */
    public static String OPERATOR_NAME = "operator_name";

    public static String OPERATOR_CODE = "operator_code";

    public static String OPERATOR_IMAGE="image";
    /**
     * Row maps in server order, so a RecyclerView position indexes straight into this list.
     */
    ArrayList<HashMap<String, String>> arraylist;
    String dt;
    ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landlinecode);
        listView = findViewById(R.id.list_operator);
        arraylist = new ArrayList<HashMap<String, String>>();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        // Loading starts as soon as the screen is created.
        new DownloadJSON().execute();

    }

    private class DownloadJSON extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(Landline_OPTSelectionActivity.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            OkHttpClient client = new OkHttpClient();

            String response = null;
            try {

                // The request body has just one field, type=landline.
                RequestBody formBody = new FormBody.Builder()
                        .add("type", "landline")
                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Recharge);
                builder.post(formBody);

                Request request = builder.build();
                Response responses = client.newCall(request).execute();

                // Any network or read exception is printed and leaves response null.
                response = responses.body().string();

            } catch (Exception e) {
                e.printStackTrace();

            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The dialog is dismissed first so it closes whatever the outcome.
                mProgressDialog.dismiss();
                if (!TextUtils.isEmpty(result)) {

                    try {

                        // optJSONArray returns null when "operators" is missing or is not an
                        // array. The list then stays empty with no toast.
                        JSONArray posts = new JSONObject(result).optJSONArray("operators");

                        if (posts != null) {
                            for (int i = 0; i < posts.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject jsonobject = posts.getJSONObject(i);
                                // RETRIEVE EACH JSON OBJECTS FROM TABLE AND STORE IN ARRAYLIST
                                map.put(OPERATOR_CODE, jsonobject.getString(OPERATOR_CODE));
                                map.put(OPERATOR_NAME, jsonobject.getString(OPERATOR_NAME));
                                map.put(OPERATOR_IMAGE, jsonobject.getString(OPERATOR_IMAGE));
                                arraylist.add(map);

                            }

                            adapter = new LandlineCodeListAdapter(Landline_OPTSelectionActivity.this, arraylist);

                            listView.setAdapter(adapter);
                            // Taps are mapped to adapter positions, and only name and code are
                            // returned. The image is not included.
                            listView.addOnItemTouchListener(new LandlineCodeListAdapter.RecyclerTouchListener(Landline_OPTSelectionActivity.this, listView, new LandlineCodeListAdapter.ClickListener() {
                                @Override
                                public void onClick(View view, final int position) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra(OPERATOR_NAME, arraylist.get(position).get(OPERATOR_NAME));

                                    returnIntent.putExtra(OPERATOR_CODE, arraylist.get(position).get(OPERATOR_CODE));
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                }

                                @Override
                                public void onLongClick(View view, int position) {

                                }
                            }));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The toast appears only for a null or empty response, not for malformed JSON.
                    Toast.makeText(Landline_OPTSelectionActivity.this, "Could not load the operators", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e
                    ) {
                e.printStackTrace();
            }

        }

    }
}
