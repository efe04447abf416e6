/*
 * Builds tag-length-value QR strings and checks the fields UpiQrParser fills, what isUpiQr
 * accepts, and what parse does with a length that runs past the end. The builders tlv, qr and
 * vpaPayee are package-visible so UpiPaymentRulesTest can reuse them.
 */
package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belretec.modules.scanqr.UpiQrParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The UPI QR rules UpiQrParser applies: the 000201 prefix, the tag-length-value walk, nested tags, the IFSC split. */
@RunWith(RobolectricTestRunner.class)
public class UpiQrParserTest {

    /** One entry: two-digit tag, two-digit length, value. */
    static String tlv(String tag, String value) {
        // For example tlv("52","5411") gives "52045411". A value of 100 or more characters would
        // give a three-digit length, so values must stay under 100.
        return tag + String.format("%02d", value.length()) + value;
    }

    /** A merchant QR: the given payee entry, category, currency, amount, name, reference, note, then the CRC. */
    static String qr(String payee, String mcc, String amount, String note) {
        // Tag 27 carries the reference and URL as subtags 01 and 02, tag 62 wraps the note in
        // subtag 08, and tag 63 (the CRC) always comes last.
        return tlv("00", "01") + tlv("01", "11") + payee + tlv("52", mcc) + tlv("53", "356")
                + (amount == null ? "" : tlv("54", amount)) + tlv("58", "IN") + tlv("59", "Corner Shop")
                + tlv("27", tlv("00", "A000000524") + tlv("01", "REF123") + tlv("02", "https://shop.example/o/1"))
                + (note == null ? "" : tlv("62", tlv("08", note))) + tlv("63", "ABCD");
    }

    static String vpaPayee(String vpa, String minAmount) {
        // The optional minimum amount goes in subtag 02 of payee tag 26.
        return tlv("26", tlv("00", "A000000524") + tlv("01", vpa) + (minAmount == null ? "" : tlv("02", minAmount)));
    }

    @Test
    public void vpaQrFieldsAndNestedTags() {
        UpiQrParser parser = new UpiQrParser();
        // A second 59 entry after the CRC leaves merchantName as "Corner Shop", so entries after
        // tag 63 do not overwrite earlier fields.
        String qr = qr(vpaPayee("shop@bank", "50.00"), "5411", "120.00", "Groceries") + tlv("59", "After CRC");
        assertTrue(parser.isUpiQr(qr));
        parser.parse(qr);
        assertEquals("shop@bank", parser.vpa);
        assertEquals("50.00", parser.minimumAmount);
        assertEquals("5411", parser.merchantCategoryCode);
        assertEquals("356", parser.currencyCode);
        assertEquals("120.00", parser.amount);
        assertEquals("Corner Shop", parser.merchantName);
        assertEquals("REF123", parser.refId);
        assertEquals("https://shop.example/o/1", parser.refUrl);
        assertEquals("Groceries", parser.transactionNote);
        assertEquals("ABCD", parser.crc);
        // isStaticQr is a static field, so its value is shared across every parser instance.
        assertTrue(UpiQrParser.isStaticQr);
        assertNull(parser.accountNumber);
    }

    @Test
    public void accountQrSplitsIfscFromAccount() {
        UpiQrParser parser = new UpiQrParser();
        // The first 11 characters of the tag 08 value are taken as the IFSC code, and the rest as
        // the account number.
        parser.parse(qr(tlv("08", "BANK0001234" + "001122334455"), "5411", null, null));
        assertEquals("BANK0001234", parser.ifscCode);
        assertEquals("001122334455", parser.accountNumber);
        assertNull(parser.vpa);
        assertNull(parser.amount);
    }

    @Test
    public void notUpiOrBrokenPayloads() {
        UpiQrParser parser = new UpiQrParser();
        assertFalse(parser.isUpiQr("upi://pay?pa=a@b"));
        // Text without the expected prefix makes parse return null rather than throw.
        assertNull(parser.parse("hello world"));
        try {
            // The entry "5904Sh" declares 4 characters, but only 2 remain.
            parser.parse(tlv("00", "01") + tlv("01", "11") + "5904Sh");
            fail("a length past the end of the text must throw");
        } catch (RuntimeException expected) {
        }
    }
}
