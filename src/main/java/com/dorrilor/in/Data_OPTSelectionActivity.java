/*
 * Lists the operators (or circles) fetched from the recharge server and returns the one tapped to
 * the caller. onCreate wires the list's click handler and starts DownloadJSON with type(); the
 * task POSTs that type to URLS.Recharge on a background thread, then on the main thread refills
 * arraylist from the reply's "operators" array and sets a SimpleAdapter that shows each name. A
 * tap hands that row's map to onPicked, which by default puts the name and code into the result
 * and finishes. Subclasses change only type() or onPicked, and arraylist is shared by the task and
 * the click handler.
 */
package com.dorrilor.in;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

/** Data-card operator picker: lists the server's operators of its type and returns the one tapped. */
public class Data_OPTSelectionActivity extends AppCompatActivity {
    ListView listView;

    /**
     * Each of these keys has three uses: it is the JSON field read from each operator object, the
     * key in the row map, and, for name and code, the result extra name callers read.
     */
    public static String OPERATOR_NAME = "operator_name";

    public static String OPERATOR_CODE = "operator_code";

    /**
     * Stored in each row map, though this screen's list shows only OPERATOR_NAME and onPicked does
     * not return it.
     */
    public static String OPERATOR_IMAGE = "image";
    ArrayList<HashMap<String, String>> arraylist;
    ProgressDialog mProgressDialog;

    /** The operator list (type) asked of URLS.Recharge. */
    protected String type() {
        // Sent as the "type" form field; subclasses override it to ask for another list, such as
        // "dth", "circle" or "prepaid".
        return "datacard";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_code);
        listView = findViewById(R.id.list_operator);
        // Created before the task starts so onPostExecute can clear and fill it; the click
        // listener indexes it by position, which matches the rows because the SimpleAdapter is
        // built on this same list.
        arraylist = new ArrayList<HashMap<String, String>>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPicked(arraylist.get(position));
            }
        });
        // The request runs off the main thread, and its reply arrives in onPostExecute on the main
        // thread.
        new DownloadJSON().execute(type());
    }

    /**
     * Default pick: returns the row's name and code as RESULT_OK extras under OPERATOR_NAME and
     * OPERATOR_CODE and closes the screen; OperatorSelectionActivity overrides this to take two
     * picks.
     */
    protected void onPicked(HashMap<String, String> item) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(OPERATOR_NAME, item.get(OPERATOR_NAME));
        returnIntent.putExtra(OPERATOR_CODE, item.get(OPERATOR_CODE));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Takes the list type as its only parameter and returns the raw reply body, or null when the
     * request throws.
     */
    class DownloadJSON extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created for each run; when OperatorSelectionActivity starts a second
            // task, this field is replaced by that task's dialog.
            mProgressDialog = new ProgressDialog(Data_OPTSelectionActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            String response = null;
            try {
                // The list type goes in as the single form field "type", taken from the first
                // execute argument.
                RequestBody formBody = new FormBody.Builder()
                        .add("type", params[0])
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Recharge);
                builder.post(formBody);
                Response responses = client.newCall(builder.build()).execute();
                // Reads the whole body as one string; any exception in building or running the
                // call is caught below and leaves response null.
                response = responses.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            // Cleared first so that a second run, such as OperatorSelectionActivity's circle list,
            // replaces the earlier rows instead of appending to them.
            arraylist.clear();
            // A null or empty reply shows a toast and falls through to an empty list.
            if (!TextUtils.isEmpty(result)) {
                try {
                    // optJSONArray gives null when "operators" is missing or is not an array,
                    // which leaves the list empty; a reply that is not a JSON object throws and is
                    // only logged. Example:
                    // {"operators":[{"operator_code":"A","operator_name":"B","image":"C"}]} yields
                    // one row showing B.
                    JSONArray posts = new JSONObject(result).optJSONArray("operators");
                    if (posts != null) {
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject jsonobject = posts.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // getString throws when a field is missing, which ends the loop; rows
                            // added before that point stay in the list.
                            map.put(OPERATOR_CODE, jsonobject.getString(OPERATOR_CODE));
                            map.put(OPERATOR_NAME, jsonobject.getString(OPERATOR_NAME));
                            map.put(OPERATOR_IMAGE, jsonobject.getString(OPERATOR_IMAGE));
                            arraylist.add(map);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Data_OPTSelectionActivity.this, "Could not load the operators", Toast.LENGTH_SHORT).show();
            }
            // The adapter is set on every path, empty or not, and shows only each map's
            // OPERATOR_NAME in a stock one-line row.
            listView.setAdapter(new SimpleAdapter(Data_OPTSelectionActivity.this, arraylist,
                    android.R.layout.simple_list_item_1, new String[]{OPERATOR_NAME}, new int[]{android.R.id.text1}));
        }
    }
}
