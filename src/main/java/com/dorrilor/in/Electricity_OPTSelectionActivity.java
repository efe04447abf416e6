/*
 * Loads the list of electricity operators from the server and returns the one the user taps to the
 * calling screen. onCreate sets up the RecyclerView and starts DownloadJSON, which posts
 * type=electricity to URLS.Recharge on a background thread. Its onPostExecute turns each entry of
 * the reply's "operators" array into a map, hands the list to ElectricityCodeListAdapter and
 * attaches a touch listener. A tap sets RESULT_OK with that operator's name and code and finishes
 * the activity.
 */
package com.dorrilor.in;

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

public class Electricity_OPTSelectionActivity extends AppCompatActivity {


    /**
     * Each key names a JSON field of an operator and the map entry built from it; the code and
     * name keys also serve as the result extras that Elect_Tata_Power reads.
     */
    public static String OPERATOR_CODE = "operator_code";
    public static String OPERATOR_NAME = "operator_name";
    public static String OPERATOR_IMAGE = "image";

    /**
     * One map per operator, in the order of the reply; the position from the touch listener
     * indexes straight into this list.
     */
    ArrayList<HashMap<String, String>> arraylist;

    ElectricityCodeListAdapter adapter;
    RecyclerView listView;
    ProgressDialog mProgressDialog;
    String dt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elect_code);

        listView = findViewById(R.id.list_operator);
        arraylist = new ArrayList<>();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        new DownloadJSON().execute();
    }

    private class DownloadJSON extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Electricity_OPTSelectionActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {
            OkHttpClient client = new OkHttpClient();
            String result = null;
            try {


                // The only parameter is the operator type.
                RequestBody requestBody = new FormBody.Builder()
                        .add("type", "electricity")
                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Recharge);
                builder.post(requestBody);
                Request request = builder.build();
                Response response1 = client.newCall(request).execute();
                // Any failure is logged and leaves result null, which leads to the toast below.
                result = response1.body().string();

            } catch (Exception e) {

                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Dismissed before parsing, so it closes whatever the outcome.
                mProgressDialog.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // A reply without an "operators" array leaves the list empty and shows no
                        // toast.
                        JSONArray posts = jsonResponse.optJSONArray("operators");
                        if (posts != null) {
                            for (int i = 0; i < posts.length(); i++) {

                                HashMap<String, String> map = new HashMap<>();
                                JSONObject jsonobject = posts.getJSONObject(i);

                                // getString throws if an entry lacks any of the three keys; the
                                // catch then skips the adapter setup, so no list appears at all,
                                // not even the entries already parsed.
                                map.put(OPERATOR_CODE, jsonobject.getString(OPERATOR_CODE));
                                map.put(OPERATOR_NAME, jsonobject.getString(OPERATOR_NAME));
                                map.put(OPERATOR_IMAGE, jsonobject.getString(OPERATOR_IMAGE));
                                arraylist.add(map);

                            }

                            adapter = new ElectricityCodeListAdapter(Electricity_OPTSelectionActivity.this, arraylist);
                            listView.setAdapter(adapter);
                            // Added once, since the task runs only once per onCreate; a tap ends
                            // the activity, and a long press does nothing.
                            listView.addOnItemTouchListener(new ElectricityCodeListAdapter.RecyclerTouchListener(Electricity_OPTSelectionActivity.this, listView, new ElectricityCodeListAdapter.ClickListener() {
                                @Override
                                public void onClick(View view, final int position) {
                                    Intent returnIntent = new Intent();
                                    // The image is not returned, only the name and the code.
                                    returnIntent.putExtra(OPERATOR_NAME, arraylist.get(position).get(OPERATOR_NAME));
                                    returnIntent.putExtra(OPERATOR_CODE, arraylist.get(position).get(OPERATOR_CODE));
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }

                                @Override
                                public void onLongClick(View view, int position) {

                                }
                            }));
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                } else {
                    // A null or empty reply, including one from a failed request, shows this
                    // message.
                    Toast.makeText(Electricity_OPTSelectionActivity.this, "Could not load the operators", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }


}
