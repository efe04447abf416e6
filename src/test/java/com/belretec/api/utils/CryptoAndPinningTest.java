/*
 * Checks the two layers every bank call rests on: CryptoHelper encryption with the merchant key,
 * and CertPostClient, which posts only to a server whose certificate matches the one it is given.
 * Each test starts the BankServer first. The request test encrypts a pipe-separated field list
 * with the same key it later uses to decrypt the reply.
 */
package com.belretec.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.belretec.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

import bank.BankServer;

/** The bank transport: CryptoHelper with the merchant key, CertPostClient pinned to yes_uat_der. */
@RunWith(RobolectricTestRunner.class)
public class CryptoAndPinningTest {

    static final String MID = "YESB0000001";
    static final String KEY = "bank-merchant-key-0001";

    @Before
    public void startBank() throws Exception {
        // Runs before each test, because the pinning test posts to
        // DeviceUtils.secretQuestionListUrl and expects this server to answer.
        BankServer.start();
    }

    @Test
    public void cryptoHelperRoundTripsWithTheSameKeyAndFailsWithAnother() throws Exception {
        CryptoHelper helper = new CryptoHelper();
        String cipher = helper.encrypt("YESB0000001|REQ1|null|NA", KEY);
        assertNotEquals("YESB0000001|REQ1|null|NA", cipher);
        // The ciphertext is trimmed before decrypting, as the server reply is in the other test.
        assertEquals("YESB0000001|REQ1|null|NA", helper.decrypt(cipher.trim(), KEY));
        try {
            // Decrypting with a different key must throw; if it returns instead, fail() ends the
            // test.
            helper.decrypt(cipher, "another-key");
            fail("decrypted with another key");
        } catch (Exception expected) {
            // the reply can't be read with another key
        }
    }

    @Test
    public void certPostClientTalksToThePinnedServerOnly() throws Exception {
        String url = DeviceUtils.secretQuestionListUrl;
        CryptoHelper helper = new CryptoHelper();
        JSONObject json = new JSONObject();
        json.put("requestMsg", helper.encrypt(MID + "|REQ1|35|9876543210|dev|1|sim|10.0.0.1|t|A1|icc|and|bt|mac|||||||||NA|NA", KEY));
        json.put("pgMerchantId", MID);
        String reply = new CertPostClient(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.yes_uat_der)).request(url, "POST", json.toString());
        // The decrypted reply is pipe-separated and its second field must be "S"; split takes a
        // regex, so the pipe is escaped.
        assertEquals("S", helper.decrypt(reply.trim(), KEY).split("\\|")[1]);

        // pinned to a certificate the server doesn't show: no request, "MC12"
        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            cacerts.load(in, null);
        }
        // Takes whichever certificate the JDK's cacerts store lists first, used only as a
        // certificate the bank server does not show.
        Certificate other = cacerts.getCertificate(Collections.list(cacerts.aliases()).get(0));
        // The mismatch comes back as the returned string "MC12" rather than as an exception, so no
        // try block is needed here.
        String refused = new CertPostClient(new ByteArrayInputStream(other.getEncoded())).request(url, "POST", json.toString());
        assertEquals("MC12", refused);
    }
}
