/*
 * Stand-in for the NPCI UPI common library (CL): its credential entry screen. One field per
 * credential of the CredAllowed list (type, subtype, dType, dLength); Submit checks each value's
 * length (and digits for NUM) and sends "credBlocks", a HashMap from subtype to the credential
 * block JSON {"type","subType","data":{"code","ki","encryptedBase64String"}}. Cancel, Back or
 * leaving the screen sends "error" {"errorCode","errorText"} instead. The views are found by tag:
 * each field by its subtype, the buttons by "submit" and "cancel".
 */
package org.npci.upi.security.services;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds its entry screen in code, with one masked field per credential from the CredAllowed
 * extra, and sends the result once through the ResultReceiver extra before finishing. Submit puts
 * each credential block in a HashMap keyed by subtype. Each block's encryptedBase64String holds
 * only the Base64 of the UTF-8 value entered, with no encryption. This is unlike the NPCI common
 * library, which encrypts each credential before handing it back.
 */
public class PinEntryActivity extends Activity {
    static final String EXTRA_CONTROLS = "controls";
    static final String EXTRA_CONFIGURATION = "configuration";
    static final String EXTRA_PAY_INFO = "payInfo";
    static final String EXTRA_RECEIVER = "receiver";

    private ResultReceiver receiver;
    private final List<JSONObject> credentials = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        try {
            JSONObject configuration = new JSONObject(getIntent().getStringExtra(EXTRA_CONFIGURATION));
            addText(layout, configuration.optString("payerBankName", "")).setTextSize(20);
        } catch (JSONException | NullPointerException e) {
            // no header to show
        }
        try {
            JSONArray payInfo = new JSONArray(getIntent().getStringExtra(EXTRA_PAY_INFO));
            for (int i = 0; i < payInfo.length(); i++) {
                JSONObject line = payInfo.getJSONObject(i);
                if (!line.isNull("value")) {
                    addText(layout, line.optString("name") + ": " + line.optString("value"));
                }
            }
        } catch (JSONException | NullPointerException e) {
            // no transaction lines to show
        }
        try {
            JSONArray allowed = new JSONArray(getIntent().getStringExtra(EXTRA_CONTROLS));
            for (int i = 0; i < allowed.length(); i++) {
                JSONObject credential = allowed.getJSONObject(i);
                credentials.add(credential);
                String subtype = credential.optString("subtype");
                addText(layout, "Enter " + subtype);
                EditText field = new EditText(this);
                field.setTag(subtype);
                boolean numeric = "NUM".equalsIgnoreCase(credential.optString("dType"));
                field.setInputType(numeric
                        ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                int length = credential.optInt("dLength", 0);
                if (length > 0) {
                    field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                }
                fields.add(field);
                layout.addView(field);
            }
        } catch (JSONException | NullPointerException e) {
            reply(CLServices.errorBundle("L05", "Credentials allowed could not be read"));
            return;
        }

        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setTag("submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(submit);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setTag("cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        layout.addView(cancel);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    private TextView addText(LinearLayout layout, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        layout.addView(view);
        return view;
    }

    private void submit() {
        HashMap<String, String> credBlocks = new HashMap<>();
        for (int i = 0; i < fields.size(); i++) {
            JSONObject credential = credentials.get(i);
            EditText field = fields.get(i);
            String value = field.getText().toString();
            int length = credential.optInt("dLength", 0);
            boolean numeric = "NUM".equalsIgnoreCase(credential.optString("dType"));
            if (value.isEmpty() || (length > 0 && value.length() != length)
                    || (numeric && !value.matches("[0-9]+"))) {
                field.setError(length > 0 ? "Enter " + length + (numeric ? " digits" : " characters")
                        : "Enter a value");
                field.requestFocus();
                return;
            }
            try {
                JSONObject data = new JSONObject();
                data.put("code", CLServices.KEY_CODE);
                data.put("ki", CLServices.KEY_INDEX);
                data.put("encryptedBase64String",
                        Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                JSONObject block = new JSONObject();
                block.put("type", credential.optString("type"));
                block.put("subType", credential.optString("subtype"));
                block.put("data", data);
                credBlocks.put(credential.optString("subtype"), block.toString());
            } catch (JSONException e) {
                reply(CLServices.errorBundle("L06", "Credential could not be built"));
                return;
            }
        }
        Bundle result = new Bundle();
        result.putSerializable("credBlocks", credBlocks);
        reply(result);
    }

    private void cancel() {
        reply(CLServices.errorBundle("USER_ABORTED", "User cancelled the entry"));
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        if (!answered) {
            answered = true;
            if (receiver != null) {
                receiver.send(0, CLServices.errorBundle("USER_ABORTED", "User left the entry"));
            }
        }
        super.onDestroy();
    }

    private void reply(Bundle result) {
        if (!answered) {
            answered = true;
            if (receiver != null) {
                receiver.send(result.containsKey("error") ? 0 : 1, result);
            }
        }
        finish();
    }
}
