/*
 * Loads the session user's transactions from the server's "transactions" endpoint and lists them.
 * onCreate reads the user id from SessionManager and starts History. Its background step POSTs uid
 * through ServiceHandler and turns each object in the reply's "result" array into a map;
 * onPostExecute then closes the dialog and passes the list and uid to ListAdapter_th. arraylist is
 * filled on the background thread and read on the main thread only after that step has finished.
 */
package com.dorrilor.in;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.dorrilor.in.Others.SessionManager;
import com.dorrilor.in.Others.URLS;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Transaction history: the user's recharges and bill payments from the server, shown with ListAdapter_th. */
public class Trans_History extends Activity {
    /**
     * Each of these strings is both the JSON field read from a transaction object and the map key
     * in the list passed to ListAdapter_th.
     */
    public static String IMAGE = "image";
    public static String ORDER_ID = "order_id";
    public static String TYP = "rtype";
    public static String ADDRESS = "number";
    public static String ADDRESS1 = "operator_name";
    public static String AMT = "amount";

    ProgressDialog pDialog;
    ListView listView;
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_history);
        listView = findViewById(R.id.list_th);
        // Null when no id is stored; ServiceHandler then sends uid with an empty value, because it
        // encodes a null value as "".
        uid = new SessionManager(this).getUserDetails().get("eid");
        new History().execute();
    }

    private class History extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Trans_History.this);
            pDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so it stays up until onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("uid", uid));
            String json = new ServiceHandler().makeServiceCall(URLS.Server + "transactions", ServiceHandler.POST, nameValuePairs);
            try {
                // A null reply from a failed request makes the JSONObject constructor throw; this
                // is caught below and leaves the list empty.
                JSONArray rows = new JSONObject(json).optJSONArray("result");
                // The null check in the loop condition covers a reply that has no "result" array,
                // which yields no rows.
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The image defaults to null when absent, while every other field defaults to
                    // an empty string.
                    map.put(IMAGE, row.optString(IMAGE, null));
                    map.put(ORDER_ID, row.optString(ORDER_ID));
                    map.put(TYP, row.optString(TYP));
                    map.put(ADDRESS, row.optString(ADDRESS));
                    map.put(ADDRESS1, row.optString(ADDRESS1));
                    map.put(AMT, row.optString(AMT));
                    arraylist.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The adapter is set even when no rows were read, giving an empty list.
            listView.setAdapter(new ListAdapter_th(Trans_History.this, arraylist, uid));
        }
    }
}
