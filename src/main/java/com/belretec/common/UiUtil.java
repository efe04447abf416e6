/*
 * Static helpers for a payment UI: drawable lookups for bank and card codes from two maps filled
 * by initLogos, a checkable icon built from two vector drawables, random request ids, and a pair
 * of amount-field helpers. In that pair, an input filter limits what can be typed and a focus
 * listener pads the value to two decimals when the field loses focus. The logo maps stay null
 * until initLogos runs, so getBankLogo, getCardLogo and hasBankLogo need it called first.
 */
package com.belretec.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.belretec.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class UiUtil {
    private static String TAG = "UiUtil";
    /**
     * Allows up to six digits with an optional dot and up to two decimals, such as "123456.78", or
     * an empty string. The filter checks the whole text as it would read after each edit.
     */
    private static Pattern amountPattern = Pattern.compile("[0-9]{0,6}+((\\.[0-9]{0,2})?)||(\\.)?");
    /**
     * Both maps are keyed by four-letter codes such as "SBIN", with drawable resource ids as
     * values.
     */
    private static Map<String, Integer> bankLogos;
    private static Map<String, Integer> cardLogos;

    public static int getBankLogo(String bankCode) {
        int bankLogo;
        // A code with no entry falls back to the generic bank icon, so the result is a drawable id
        // in both branches.
        if (bankLogos.containsKey(bankCode)) {
            bankLogo = bankLogos.get(bankCode);
        } else {
            bankLogo = R.drawable.yes_sdk_ic_bank;
        }

        return bankLogo;
    }


    /**
     * Creates a {@link StateListDrawable} from the specified {@link Drawable}s.
     */
    public static StateListDrawable createStateIcon(
            @NonNull Context context,
            @DrawableRes int regularId,
            @DrawableRes int selectedId) {
        Drawable regularIcon = loadVector(context, regularId);
        Drawable selectedIcon = loadVector(context, selectedId);

        // Create the state list drawable.
        StateListDrawable iconDrawable = new StateListDrawable();
        // The checked state must be added first: a StateListDrawable uses the first entry whose
        // states match, and the empty set added next matches any state.
        iconDrawable.addState(new int[]{android.R.attr.state_checked}, selectedIcon);
        // The empty state set is the default, used whenever the view is not checked.
        iconDrawable.addState(new int[]{}, regularIcon);

        return iconDrawable;
    }

    public static VectorDrawableCompat loadVector(@NonNull Context context, @DrawableRes int id) {
        return VectorDrawableCompat.create(context.getResources(), id, null);
    }

    public static String generateRequestId() {
        // "REQ" plus the 32 upper-case hex digits of a UUID with its dashes removed gives 35
        // characters.
        String requestId = "REQ" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        // Trimming to 30 keeps "REQ" and the first 27 hex digits.
        requestId = requestId.substring(0, 30);
        return requestId;
    }

    public static void applyFocusFormatter(final EditText text) {
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Formatting runs only when the field loses focus, not while the user types.
                if (!hasFocus) {
                    if (text.getText().toString().length() <= 0) {
                        // An empty field is shrunk to size 10 (scaled pixels with this setTextSize
                        // overload) before formatting, which leaves empty text unchanged.
                        text.setTextSize(10.0f);
                    }
                    formatAmount(text);
                }
            }
        });
    }

    public static void setAmountFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
                        // The candidate is the text as it would read after the edit: the new
                        // text replaces dest's dstart..dend, so inserts and replacements count.
                        String amountVal = dest.toString().substring(0, dstart)
                                + src.subSequence(start, end) + dest.toString().substring(dend);
                        // For example, with "123456" in the field, typing "7" gives "1234567",
                        // which has too many digits and fails the match.
                        if (!amountPattern.matcher(amountVal).matches()) {
                            // Returning an empty string drops the typed text, so the field keeps
                            // its old value.
                            return "";
                        }

                        // Null accepts the source text as typed.
                        return null;
                    }
                }
        });
    }

    /**
     * Lets callers tell a real logo from the generic fallback that getBankLogo returns for unknown
     * codes.
     */
    public static boolean hasBankLogo(String bankCode) {
        return bankLogos.containsKey(bankCode);
    }

    /**
     * Card codes use the same generic bank icon as the fallback.
     */
    public static int getCardLogo(String cardType) {
        int bankLogo;
        if (cardLogos.containsKey(cardType)) {
            bankLogo = cardLogos.get(cardType);
        } else {
            bankLogo = R.drawable.yes_sdk_ic_bank;
        }

        return bankLogo;
    }

    public static void formatAmount(EditText text) {
        String amount = text.getText().toString();
        // A lone "." becomes "0.00". The local string is still "." after this, and "." split on
        // dots gives an empty array, so neither branch below changes it.
        if (amount.equalsIgnoreCase(".")) {
            text.setText("0.00");
        }

        // A whole number such as "7" becomes "7.00"; an empty string is left as it is.
        if (!amount.contains(".")) {
            if (!amount.isEmpty()) {
                text.setText(amount + ".00");
            }
        } else {
            // split drops trailing empty strings, so "3465." gives ["3465"] and ".5" gives ["",
            // "5"].
            String[] split = amount.split("\\.");
            //For input like "3465."
            if (split.length == 1) {
                // Appends to the current field text, so "3465." becomes "3465.00".
                text.setText(text.getText().toString() + "00");
            } else if (split.length == 2) {
                int len = split[1].length();
                // One decimal is padded, so "12.5" becomes "12.50" and ".5" becomes ".50"; two
                // decimals are left as they are.
                if (len == 1) {
                    text.setText(text.getText().toString() + "0");
                }
            }
        }

        // setText moves the cursor to the start, so the cursor is put back at the end of the
        // formatted text.
        text.setSelection(text.getText().length());
    }

    /**
     * Builds new maps on each call, replacing any earlier ones, and must run before any logo
     * lookup.
     */
    public static void initLogos() {
        bankLogos = new HashMap<>();
        cardLogos = new HashMap<>();

        //Banks
        bankLogos.put("SBIN", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("HDFC", R.drawable.yes_sdk_ic_hdfc);
        bankLogos.put("ICIC", R.drawable.yes_sdk_ic_icici_bank);
        bankLogos.put("UTIB", R.drawable.yes_sdk_ic_axis);
        bankLogos.put("AXIS", R.drawable.yes_sdk_ic_axis);
        bankLogos.put("SCBL", R.drawable.yes_sdk_ic_scb);
        bankLogos.put("ANDB", R.drawable.yes_sdk_ic_andhra_bank);
        bankLogos.put("SBBJ", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("SBMY", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("SBTR", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("STBP", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("SBHY", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("ALLA", R.drawable.yes_sdk_ic_allahabad_bank);
        bankLogos.put("BARB", R.drawable.yes_sdk_ic_bank_of_baroda);
        bankLogos.put("MAHB", R.drawable.yes_sdk_ic_bank_of_maharashtra);
        bankLogos.put("CNRB", R.drawable.yes_sdk_ic_canara_bank);
        bankLogos.put("CSBK", R.drawable.yes_sdk_ic_catholic_syrian_bank);
        bankLogos.put("CBIN", R.drawable.yes_sdk_ic_central_bank_of_india);
        bankLogos.put("FDRL", R.drawable.yes_sdk_ic_federal_bank);
        // This replaces the HDFC entry put above; with a HashMap the later put wins, so HDFC
        // resolves to this drawable.
        bankLogos.put("HDFC", R.drawable.yes_sdk_ic_hdfc_bank);
        bankLogos.put("HSBC", R.drawable.yes_sdk_ic_hsbc);
        bankLogos.put("IBKL", R.drawable.yes_sdk_ic_idbi_bank);
        bankLogos.put("INDB", R.drawable.yes_sdk_ic_indusind);
        bankLogos.put("KARB", R.drawable.yes_sdk_ic_karnataka_bank);
        bankLogos.put("KKBK", R.drawable.yes_sdk_ic_kotak_mahindra_bank);
        bankLogos.put("ORBC", R.drawable.yes_sdk_ic_oriental_bank);
        bankLogos.put("PUNB", R.drawable.yes_sdk_ic_punjab_national_bank);
        bankLogos.put("RATN", R.drawable.yes_sdk_ic_rbl);
        bankLogos.put("SIBL", R.drawable.yes_sdk_ic_south_indian_bank);
        bankLogos.put("UCBA", R.drawable.yes_sdk_ic_uco_bank);
        bankLogos.put("SYNB", R.drawable.yes_sdk_ic_syndicate_bank);
        bankLogos.put("UBIN", R.drawable.yes_sdk_ic_union);
        bankLogos.put("UTBI", R.drawable.yes_sdk_ic_united_bank_of_india);
        bankLogos.put("VIJB", R.drawable.yes_sdk_ic_vijaya_bank);
        bankLogos.put("YESB", R.drawable.yes_sdk_ic_yes_bank);
        bankLogos.put("DBSS", R.drawable.yes_sdk_ic_dbs);
        bankLogos.put("DCBL", R.drawable.yes_sdk_ic_dcb);
        bankLogos.put("IDFB", R.drawable.yes_sdk_ic_idfc);
        bankLogos.put("BKDN", R.drawable.yes_sdk_ic_dena_bank);

        bankLogos.put("TJSB", R.drawable.yes_sdk_ic_tjsb);
        // These three codes were already put above with the same drawables, so putting them again
        // changes nothing.
        bankLogos.put("IDFB", R.drawable.yes_sdk_ic_idfc);
        bankLogos.put("DCBL", R.drawable.yes_sdk_ic_dcb);
        bankLogos.put("DBSS", R.drawable.yes_sdk_ic_dbs);
        bankLogos.put("LAVB", R.drawable.yes_sdk_ic_lvb);
        bankLogos.put("IDIB", R.drawable.yes_sdk_ic_indian_bank);
        bankLogos.put("KVBL", R.drawable.yes_sdk_ic_karur_vysya_bank);

        //Cards
        cardLogos.put("YESB", R.drawable.yes_sdk_ic_yes_bank);
        cardLogos.put("SBIN", R.drawable.yes_sdk_ic_sbi);
        cardLogos.put("UTIB", R.drawable.yes_sdk_ic_axis);
        cardLogos.put("HDFC", R.drawable.yes_sdk_ic_hdfc_bank);
        cardLogos.put("ICIC", R.drawable.yes_sdk_ic_icici_bank);
        cardLogos.put("KKBK", R.drawable.yes_sdk_ic_kotak_mahindra_bank);


        // More bank entries after the card ones; the order between the two maps has no effect on
        // lookups.
        bankLogos.put("CORP", R.drawable.yes_sdk_ic_corporation_bank);
        bankLogos.put("BKID", R.drawable.yes_sdk_ic_boi);
        bankLogos.put("JAKA", R.drawable.yes_sdk_ic_jandk);
        bankLogos.put("ESFB", R.drawable.yes_sdk_ic_equitasbank);
        bankLogos.put("IOBA", R.drawable.yes_sdk_ic_indian_oversea);
        // This replaces the earlier PUNB entry, so PUNB resolves to this drawable.
        bankLogos.put("PUNB", R.drawable.yes_sdk_ic_punjabnationalbank);
        bankLogos.put("PSIB", R.drawable.yes_sdk_ic_punjab_and_sind_bank);
        bankLogos.put("PMCB", R.drawable.yes_sdk_ic_punjab_mah_co_op_bank);
        bankLogos.put("SRCB", R.drawable.yes_sdk_ic_saraswat_bank);
        bankLogos.put("CIUB", R.drawable.yes_sdk_ic_city_union_bank);
        bankLogos.put("BMBL", R.drawable.yes_sdk_ic_bhartiyamahilabank);
        bankLogos.put("ASBL", R.drawable.yes_sdk_ic_apnabank);
        bankLogos.put("VVSB", R.drawable.yes_sdk_ic_vvsk_bank);
        bankLogos.put("MSNU", R.drawable.yes_sdkic_mehesana);
        bankLogos.put("AIRP", R.drawable.yes_sdk_ic_bharti_airtel_limited);

    }
}
