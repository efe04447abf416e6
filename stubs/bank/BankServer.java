package bank;

import com.belretec.api.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the bank's UPI server, which can't be had here. An in-process HTTPS server on
 * 127.0.0.1:8443 (the port of DeviceUtils.baseUrl and UpiUtils.baseUrl; stubs/hosts maps their
 * hosts here) with the certificate of stubs/bank.p12, the one shipped as res/raw/yes_uat_der.
 *
 * Each request is the app's JSON envelope {"requestMsg", "pgMerchantId"}: requestMsg is decrypted
 * with the merchant's key as CryptoHelper encrypts it, split on "|" in the order the sender writes
 * the fields (LAYOUTS), and the reply is the pipe separated answer encrypted with the same key.
 * A request that can't be read with the merchant's key is answered "MC12" in clear.
 * listKeysService is plain JSON. The SMS gateway is {@link #receiveSms}: the network's part of
 * device binding, handed the SMS the app sent.
 *
 * State (merchants, banks, accounts with balances, questions, profiles) starts from
 * stubs/bank/bank-data.txt and changes with the requests: device bindings, VPAs, linked accounts,
 * MPINs, payments, collect requests. A device is known by the Android id and SIM ICCID every
 * request carries.
 */
public class BankServer {

	public static final int PORT = 8443;
	static final String DATA = "stubs/bank/bank-data.txt";

	/** Field order of each request as the app writes it (PaymentGateway, SecurityQuestion, PaymentRequests). */
	static final Map<String, String[]> LAYOUTS = new HashMap<>();
	static final String D = "|ActiveIccId|AndroidId|BluetoothAddress|MacAddress";
	static final String T = "|SystemTrace|ProductName|AcquirerName|TranChannel|EsimOrderId|QuickPiePlus|ForexData|UserRegToken|Se|SdkVersion";
	static final String CARD = "|CardNumber|CardExpiry|CardCvv|Latitude|Longitude|IfscCode|Mmid|Mpin";

	static {
		layout("fundTransfer", "MerchantId|TerminalId|Amount|AccountNumber" + CARD + D + T);
		layout("balanceInquiry", "MerchantId|TerminalId|Amount" + CARD + D + T);
		layout("statusCheck", "MerchantId|TerminalId|OrderId|Amount|CardNumberHash" + CARD + D + T);
		layout("accountStatement", "MerchantId|TerminalId|Code|AccountNumber" + CARD + D + T);
		layout("beneficiaryAdd", "MerchantId|TerminalId|BeneficiaryAccountNumber|Code|MobileNumber|AccountNumber|Mpin|Mmid|CardCvv|CardExpiry|Latitude|Longitude|CardNumber|IfscCode" + D + T);
		layout("merchantQuery", "MerchantId|TerminalId|Amount" + CARD + D + T);
		layout("refundRequest", "MerchantId|TerminalId|Date|ReferenceId|RefundAmount|CustomerMobileNumber|SecretQuestionId|SecretAnswer" + CARD + D + T);
		layout("accountDetails", "MerchantId|TerminalId|TranType|MaskedCardNumber" + CARD + D + T);
		layout("cardRequest", "MerchantId|TerminalId|Mode|OperationType|TranType|MaskedCardNumber|Date|SecretAnswer" + CARD + D + T);
		layout("decryptedPayment", "MerchantId|TerminalId|Amount" + CARD + D + T);
		layout("refundCheck", "MerchantId|TxnId|Amount|RefundId" + CARD + D + "|RefundNote" + T);
		layout("lookup", "MerchantId|TxnId|OnTheSpotFlag|ErrorCode|Amount|Code|Rating|TranType|MaskedCardNumber|AccId|SecretQuestionId|SecretAnswer" + CARD + D + T);
		layout("vpaValidation", "MerchantId|TxnId" + CARD + D + T);
		layout("payeeRegistration", "MerchantId|PayerMmid|RequestId|DeviceIdForSim|Mode|PayeeName|PayeeVpa|PayeeAccountNumber|PayeeIfsc|PayeeMobile|CardExpiry|CardCvv|IpAddress|Longitude|Mmid|PayeeNickname|IfscCode|PinValue" + D + T);
		layout("passwordChange", "MerchantId|TerminalId|OldMpin|NewMpin|Code|Amount|PinType|Mpin|CardExpiry|CardCvv|Latitude|Longitude|IfscCode|Mmid|CardNumber" + D + T);
		layout("encodedRequest", "MerchantId|RequestId|NfcTag|Tvr|Atc|UnpredictableNumber|Cryptogram|AadhaarNumber|Citizenship|Consent|LatLong|PhoneNumber|SecretAnswer|PanNumber|Mpin|CardExpiry|CardCvv|Latitude|Longitude|IfscCode|Mmid|CardNumber|ActiveIccId|AndroidId|MacAddress|BluetoothAddress" + T);
		layout("tokenRequest", "MerchantId|PayerMmid|RequestId|Mpin|AadhaarNumber|Citizenship|PhoneNumber|Consent|LatLong|CardExpiry|CardCvv|Latitude|Longitude|Mmid|CardNumber|IfscCode|Otp|Code|ActiveIccId|AndroidId|MacAddress|BluetoothAddress" + T);
		layout("mobileRegistration", "MerchantId|TerminalId|MobileNumber|AadhaarNumber|Citizenship|PhoneNumber|Consent|LatLong" + CARD + D + T);
		layout("getSecQueListMEService", "PgMerchantId|TxnRef|DeviceVersion|MobileNumber|DeviceId|SdkVersion|SimDeviceId|IpAddress|Timestamp|AccountId|ActiveIccId|AndroidId|BluetoothAddress|MacAddress|Add1|Add2|Add3|Add4|Add5|Add6|Add7|Add8|Add9|Add10");
		layout("meTransCollectSvc", "Mid|TrnRefNo|PayerVA|Amount|TxnNote|ExpiryType|ExpTime|MerchCatcode|PayerAccNo|PayerIfsc|PayerMobileNo|PayerMMID|PayerAdhar|PayeeVA|PayeeAccNo|PayeeIfsc|PayeeAdhar|PayeeMobileNo|PayeeMMID|Add1|Add2|Add3|Add4|Add5|Add6|Add7|Add8|Add9|Add10");
	}

	static void layout(String name, String fields) {
		LAYOUTS.put(name, fields.split("\\|"));
	}

	static class Account {
		String mobile, id, number, bankCode, holder, mpin, card, expiry;
		BigDecimal balance;
	}

	static class Bank {
		String id, name, code, ifsc, statusCode;
	}

	static class Binding {
		String mobile, iccId, deviceId;
	}

	static class Profile {
		String mobile, vpa, questionId, answer, androidId, iccId, regRefId, regDate;
		final List<Account> accounts = new ArrayList<>();
		Account primary;
	}

	/** What a device asked for last, used by the next request of the same job. */
	static class Pending {
		String vpa;
		List<Account> listed = new ArrayList<>();
		Pay pay;
		Collect approve;
	}

	static class Pay {
		String txnId, payeeVpa, orderNo;
		Account payer;
		BigDecimal amount;
	}

	static class Collect {
		String id, payeeVa, payerVa, note, orderNo, status = "P", refId, expTime;
		BigDecimal amount;
	}

	private static BankServer instance;

	final Map<String, String> merchants = new LinkedHashMap<>();
	final Map<String, Bank> banks = new LinkedHashMap<>();
	final List<Account> accounts = new ArrayList<>();
	final Map<String, String> questions = new LinkedHashMap<>();
	final Map<String, Binding> bindings = new HashMap<>();
	final Map<String, Profile> profiles = new HashMap<>();
	final Map<String, Pending> pending = new HashMap<>();
	final List<Collect> collects = new ArrayList<>();
	final Map<String, byte[]> tokens = new HashMap<>();
	String gatewayNo, gatewayKey, gatewayContent;
	/** Replies leave add1..add10 blank, as a bank with nothing to add sends them, instead of "NA". */
	public boolean blankAdds;
	private long counter = 100000;
	private HttpsServer server;

	/**
	 * Starts the server once per JVM (tests and the start command); later calls return the same one.
	 * Under Robolectric call it from a test or @Before, not @BeforeClass: the TLS provider is
	 * taken when it starts and must be the one the sandbox installs.
	 */
	public static synchronized BankServer start() throws Exception {
		trustBank();
		if (instance == null) {
			BankServer bank = new BankServer();
			bank.load();
			bank.listen();
			instance = bank;
		}
		return instance;
	}

	/**
	 * The device's trust store, as the network's part: a device trusts the bank's certificate through
	 * its CA store, which under Robolectric does not read javax.net.ssl.trustStore. Plain HTTPS
	 * clients (the list-keys call) take HttpsURLConnection's default socket factory, which is set
	 * here to trust stubs/truststore.jks; pinned calls (CertPostClient) keep their own check.
	 */
	static void trustBank() throws Exception {
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream("stubs/truststore.jks")) {
			trusted.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext device = SSLContext.getInstance("TLS");
		device.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(device.getSocketFactory());
	}

	/** Forgets everything the requests did: back to the data file. */
	public synchronized void reset() throws IOException {
		merchants.clear();
		banks.clear();
		accounts.clear();
		questions.clear();
		bindings.clear();
		profiles.clear();
		pending.clear();
		collects.clear();
		tokens.clear();
		blankAdds = false;
		load();
	}

	void load() throws IOException {
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|");
			switch (f[0]) {
				case "merchant":
					merchants.put(f[1], f[2]);
					break;
				case "gateway":
					gatewayNo = f[1];
					gatewayKey = f[2];
					gatewayContent = f[3];
					break;
				case "bank":
					Bank b = new Bank();
					b.id = f[1];
					b.name = f[2];
					b.code = f[3];
					b.ifsc = f[4];
					b.statusCode = f[5];
					banks.put(b.code, b);
					break;
				case "account":
					Account a = new Account();
					a.mobile = f[1];
					a.id = f[2];
					a.number = f[3];
					a.bankCode = f[4];
					a.holder = f[5];
					a.balance = new BigDecimal(f[6]);
					a.card = f[7];
					a.expiry = f[8];
					accounts.add(a);
					break;
				case "question":
					questions.put(f[1], f[2]);
					break;
				case "profile":
					Profile p = new Profile();
					p.mobile = f[1];
					p.vpa = f[2];
					p.primary = account(f[3]);
					p.accounts.add(p.primary);
					p.questionId = f[4];
					p.answer = f[5];
					p.androidId = f[6];
					p.iccId = f[7];
					p.regRefId = nextId("REG");
					p.regDate = now();
					profiles.put(p.mobile, p);
					Binding bind = new Binding();
					bind.mobile = p.mobile;
					bind.iccId = p.iccId;
					bindings.put(p.androidId, bind);
					break;
				default:
					throw new IOException("unknown record " + line);
			}
		}
	}

	void listen() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/bank.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		long until = System.currentTimeMillis() + 120_000;
		while (true) {
			try {
				// another test JVM may hold the port for a while
				server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				break;
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > until) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/upi", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String reply;
		try {
			reply = name.equals("listKeysService") ? listKeys(new JSONObject(body)) : envelope(name, body);
		} catch (Exception e) {
			reply = null;
		}
		byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 400 : 200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** Decrypts, splits and answers one enveloped request; "MC12" in clear when the key doesn't fit. */
	String envelope(String name, String body) throws Exception {
		String[] layout = LAYOUTS.get(name);
		if (layout == null) {
			return null;
		}
		JSONObject json = new JSONObject(body);
		String key = merchants.get(json.optString("pgMerchantId"));
		String plain;
		try {
			plain = new String(new CryptoUtils().decrypt(Base64.getDecoder().decode(json.getString("requestMsg")),
					key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "MC12";
		}
		String[] values = plain.split("\\|", -1);
		Map<String, String> req = new HashMap<>();
		for (String field : layout) {
			req.put(field, "");
		}
		for (int i = 0; i < layout.length && i < values.length; i++) {
			String v = values[i];
			req.put(layout[i], v.equals("null") ? "" : v);
		}
		String[] answer;
		synchronized (this) {
			answer = answer(name, req);
		}
		String text = String.join("|", answer);
		byte[] sealed = new CryptoUtils().encrypt(text.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(sealed);
	}

	String[] answer(String name, Map<String, String> r) throws Exception {
		String device = r.get("AndroidId");
		Pending pend = pending.computeIfAbsent(device, d -> new Pending());
		Binding bind = bindings.get(device);
		Profile profile = bind == null ? null : profiles.get(bind.mobile);
		boolean own = profile != null && device.equals(profile.androidId);
		String ref = nextId("YBL");
		switch (name) {
			case "merchantQuery":
				return checkDevice(r, bind, profile, own, ref);
			case "decryptedPayment": {
				JSONArray list = new JSONArray();
				for (Bank b : banks.values()) {
					list.put(new JSONObject().put("bankId", Integer.parseInt(b.id)).put("bankName", b.name)
							.put("bankCode", b.code).put("ifsc", b.ifsc).put("statusCode", Integer.parseInt(b.statusCode)));
				}
				return row(ref, "S", "Bank list", list.toString());
			}
			case "beneficiaryAdd": {
				// Accounts the mobile number holds at the bank (Code), remembered for the link that follows;
				// without a bank code, the accounts linked to the device's profile.
				String mobile = last10(r.get("MobileNumber").isEmpty() && bind != null ? bind.mobile : r.get("MobileNumber"));
				boolean linked = r.get("Code").isEmpty();
				pend.listed.clear();
				JSONArray list = new JSONArray();
				for (Account a : accounts) {
					if (linked ? own && profile.accounts.contains(a) : a.mobile.equals(mobile) && a.bankCode.equalsIgnoreCase(r.get("Code"))) {
						pend.listed.add(a);
						Bank b = banks.get(a.bankCode);
						boolean primary = profile != null && profile.primary == a;
						list.put(new JSONObject().put("accId", Integer.parseInt(a.id)).put("accountId", Integer.parseInt(a.id))
								.put("accNo", mask(a.number)).put("accountNumber", mask(a.number)).put("accName", a.holder)
								.put("accountType", "SAVINGS").put("crdLength", 6).put("bankCode", a.bankCode).put("bankName", b.name)
								.put("ifscCode", b.ifsc).put("mpinFlag", a.mpin == null ? "N" : "Y")
								.put("defAccFlag", primary ? "T" : (profile != null && profile.accounts.contains(a) ? "C" : "F")));
					}
				}
				if (list.length() == 0) {
					return row(ref, "MT20", "No account found for this mobile number with the bank", "[]", "NA");
				}
				return row(ref, "S", "Account list", list.toString(), profile == null ? "NA" : profile.regRefId);
			}
			case "vpaValidation": {
				String vpa = r.get("Mmid").toLowerCase();
				Profile holder = byVpa(vpa);
				if (holder != null) {
					return row(ref, "VE", "Virtual address exists", maskName(holder.primary.holder));
				}
				pend.vpa = vpa;
				return row(ref, "VN", "Virtual address is not registered", "NA");
			}
			case "lookup": {
				// Links the listed account the user picked (AccId) and keeps the secret question and answer.
				Account picked = account(r.get("AccId"));
				if (bind == null || pend.vpa == null || !pend.listed.contains(picked)) {
					return row(r.get("TxnId"), ref, "NA", "MR01", "Registration details missing", now(), "NA", "NA", "NA");
				}
				if (profile != null && own) {
					return row(r.get("TxnId"), ref, profile.vpa, "MR02", "Already registered", profile.regDate, profile.regRefId, "91" + profile.mobile, "NA");
				}
				Profile p = new Profile();
				p.mobile = bind.mobile;
				p.vpa = pend.vpa;
				p.primary = picked;
				p.accounts.add(p.primary);
				p.questionId = r.get("SecretQuestionId");
				p.answer = r.get("SecretAnswer");
				p.androidId = device;
				p.iccId = bind.iccId;
				p.regRefId = nextId("REG");
				p.regDate = now();
				profiles.put(p.mobile, p);
				pend.vpa = null;
				Account a = p.primary;
				return row(r.get("TxnId"), ref, p.vpa, "S", "Registered successfully", p.regDate, p.regRefId, "91" + p.mobile,
						a.id + "!" + a.number + "!" + a.bankCode + "!" + banks.get(a.bankCode).name);
			}
			case "statusCheck": {
				if (!own) {
					return row("NA", ref, "NA", "MF01", "Profile not found");
				}
				for (Account a : pend.listed) {
					if (!profile.accounts.contains(a)) {
						profile.accounts.add(a);
						return row("NA", ref, profile.vpa, "S", "Account linked");
					}
				}
				return row("NA", ref, profile.vpa, "MA01", "No new account to link");
			}
			case "accountStatement": {
				if (!own) {
					return row(ref, "MF01", "Profile not found");
				}
				Account a = account(r.get("AccountNumber"));
				if (a == null || !profile.accounts.contains(a)) {
					return row(ref, "MA02", "Account not linked");
				}
				if (r.get("Code").equalsIgnoreCase("T")) {
					profile.primary = a;
					return row(ref, "S", "Primary account changed");
				}
				if (profile.primary == a) {
					return row(ref, "MA03", "The primary account can't be removed");
				}
				profile.accounts.remove(a);
				return row(ref, "S", "Account removed");
			}
			case "accountDetails": {
				Profile p = profile != null ? profile : null;
				if (p == null || p.questionId == null) {
					return row(ref, "NA", "MF01", "Profile not found", "[]");
				}
				JSONArray q = new JSONArray().put(new JSONObject().put("secQid", p.questionId).put("quesdtls", questions.get(p.questionId)));
				return row(ref, "NA", "S", "Secret question", q.toString());
			}
			case "getSecQueListMEService": {
				JSONArray q = new JSONArray();
				for (Map.Entry<String, String> e : questions.entrySet()) {
					q.put(new JSONObject().put("quesId", e.getKey()).put("quesName", e.getValue()));
				}
				return row(ref, "S", "Security questions", q.toString());
			}
			case "cardRequest": {
				// Moves the mobile number's profile to this device and SIM once the secret answer matches.
				if (profile == null) {
					return row(ref, "MU03", "No profile for this mobile number; create a new UPI id", bind == null ? "NA" : bind.mobile);
				}
				if (!r.get("SecretAnswer").equalsIgnoreCase(profile.answer)) {
					return row(ref, "MU04", "The answer to the secret question does not match", profile.mobile);
				}
				profile.androidId = device;
				profile.iccId = r.get("ActiveIccId");
				bind.iccId = r.get("ActiveIccId");
				return row(ref, "S", "Device updated", profile.mobile);
			}
			case "refundRequest": {
				if (!own) {
					return row(ref, "MF01", "Profile not found");
				}
				if (!r.get("SecretQuestionId").equals(profile.questionId) || !r.get("SecretAnswer").equalsIgnoreCase(profile.answer)) {
					return row(ref, "MU04", "The answer to the secret question does not match");
				}
				profiles.remove(profile.mobile);
				bindings.remove(device);
				return row(ref, "S", "Profile deregistered");
			}
			case "passwordChange": {
				if (!own) {
					return row(ref, "NA", "NA", "MF01", "Profile not found");
				}
				if (r.get("NewMpin").isEmpty()) {
					// set MPIN, first step: the debit card (last six digits, expiry MMYY) must be the account's
					Account a = profile.primary;
					if (!r.get("CardNumber").equals(a.card) || !r.get("CardExpiry").equals(a.expiry)) {
						return row(ref, ref, "NA", "MA04", "Debit card details do not match the account");
					}
					return credentialPayload(ref, profile);
				}
				// change of MPIN: the old one (Mpin) must match, the new one (NewMpin) replaces it
				String fresh = pin(r.get("NewMpin"));
				if (!checkPin(profile.primary, r.get("Mpin"))) {
					return row(ref, ref, "NA", "ZM", "Invalid MPIN");
				}
				if (fresh == null) {
					return row(ref, ref, "NA", "ZM", "New MPIN not given");
				}
				profile.primary.mpin = fresh;
				return row(ref, nextId("NPCI"), "NA", "S", "MPIN changed successfully");
			}
			case "encodedRequest": {
				String pin = pin(r.get("Mpin"));
				if (!own || pin == null) {
					return row(ref, ref, "NA", own ? "ZM" : "MF01", own ? "MPIN not given" : "Profile not found");
				}
				profile.primary.mpin = pin;
				return row(ref, nextId("NPCI"), "NA", "S", "MPIN set successfully");
			}
			case "mobileRegistration": {
				Account a = own ? profile.primary : null;
				if (a == null) {
					return row("NA", "MF01", "Profile not found", "NA", "NA", "NA", "NA");
				}
				if (!checkPin(a, r.get("Mpin"))) {
					return row("NA", "ZM", "Invalid MPIN", a.holder, mask(a.number), banks.get(a.bankCode).ifsc, "NA");
				}
				return row("NA", "S", "Balance enquiry successful", a.holder, mask(a.number), banks.get(a.bankCode).ifsc, a.balance.toPlainString());
			}
			case "fundTransfer": {
				// First step of a payment: payer account (AccountNumber), payee VPA (Mmid), amount and
				// the merchant's order number (TerminalId) are staged for the PIN step.
				if (!own) {
					return row(ref, "NA", "MF01", "Profile not found", "NA", "NA", "NA");
				}
				Account payer = account(r.get("AccountNumber"));
				if (payer == null || !profile.accounts.contains(payer)) {
					payer = profile.primary;
				}
				Profile payee = byVpa(r.get("Mmid"));
				if (payee == null) {
					return row(ref, "NA", "ZH", "Invalid payee virtual address", r.get("Mmid"), "NA", "NA");
				}
				Pay pay = new Pay();
				pay.txnId = nextId("YBT");
				pay.payer = payer;
				pay.payeeVpa = payee.vpa;
				pay.amount = new BigDecimal(r.get("Amount"));
				pay.orderNo = r.get("TerminalId");
				pend.pay = pay;
				return row(ref, pay.txnId, "S", "Enter MPIN", payee.vpa, payee.primary.holder, pay.amount.toPlainString());
			}
			case "payeeRegistration": {
				Pay pay = pend.pay;
				if (pay == null) {
					return payRow(ref, null, "NA", "MP01", "No payment pending", "NA");
				}
				pend.pay = null;
				String status = transfer(pay.payer, byVpa(pay.payeeVpa), pay.amount, r.get("PinValue"));
				return payRow(ref, pay, profile.vpa, status, describe(status), status.equals("S") ? nextRrn() : "NA");
			}
			case "balanceInquiry": {
				// Collect requests waiting for the VPA (Mmid) or the device's own VPA.
				String vpa = !r.get("Mmid").isEmpty() ? r.get("Mmid") : (own ? profile.vpa : "");
				JSONArray list = new JSONArray();
				for (Collect c : collects) {
					if (c.payerVa.equalsIgnoreCase(vpa) && c.status.equals("P")) {
						// custRefNo is the payee's reference for the request (its TrnRefNo), payeeName the payee's account holder.
						Profile payee = byVpa(c.payeeVa);
						list.put(new JSONObject().put("npciTrnRefNo", c.id).put("payeeVa", c.payeeVa).put("payerVa", c.payerVa)
								.put("txnAmount", c.amount.toPlainString()).put("txnNote", c.note == null ? "" : c.note)
								.put("orderNo", c.orderNo).put("custRefNo", c.orderNo).put("collectExpTime", c.expTime)
								.put("payeeName", payee == null ? "" : payee.primary.holder));
					}
				}
				return row(ref, "S", list.length() == 0 ? "No pending collect request" : "Pending collect requests", list.toString());
			}
			case "refundCheck": {
				// First step of answering a collect request: TxnId names it, RefundNote is A (approve) or R (decline).
				Collect c = collect(r.get("TxnId"));
				if (c == null || !c.status.equals("P") || !own || !c.payerVa.equalsIgnoreCase(profile.vpa)) {
					return row(ref, "NA", "MC01", "No such pending collect request");
				}
				if (r.get("RefundNote").equalsIgnoreCase("R")) {
					c.status = "R";
					return row(ref, c.id, "S", "Collect request declined");
				}
				pend.approve = c;
				return row(ref, c.id, "A", "Enter MPIN");
			}
			case "tokenRequest": {
				Collect c = pend.approve;
				if (c == null || !own) {
					return collectRow(ref, null, "NA", "MC01", "No collect request pending", "NA");
				}
				pend.approve = null;
				String status = transfer(profile.primary, byVpa(c.payeeVa), c.amount, r.get("Mpin"));
				if (status.equals("S")) {
					c.status = "A";
					c.refId = nextRrn();
				}
				return collectRow(ref, c, profile.vpa, status, describe(status), status.equals("S") ? c.refId : "NA");
			}
			case "meTransCollectSvc": {
				Profile payer = byVpa(r.get("PayerVA"));
				String order = r.get("TrnRefNo");
				if (payer == null) {
					return new String[]{order, ref, r.get("Amount"), "ZH", "Invalid payer virtual address", r.get("PayerVA"),
							r.get("PayeeVA"), "ZH", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA"};
				}
				Collect c = new Collect();
				c.id = nextId("NPCI");
				c.payerVa = payer.vpa;
				c.payeeVa = r.get("PayeeVA");
				c.amount = new BigDecimal(r.get("Amount"));
				c.note = r.get("TxnNote");
				c.orderNo = order;
				c.expTime = expiry(r.get("ExpTime"));
				collects.add(c);
				return row(order, ref, c.amount.toPlainString(), "S", "Collect request sent", c.payerVa, c.payeeVa,
						"00", "NA", c.id, "NA", "NA");
			}
			default:
				return row(ref, "MC05", "Technical Error");
		}
	}

	String[] checkDevice(Map<String, String> r, Binding bind, Profile profile, boolean own, String ref) {
		String device = r.get("AndroidId");
		String icc = r.get("ActiveIccId");
		String deviceStatus, simStatus, smsStatus, mobile = "NA", vpa = "NA", desc, msg = "NA";
		if (bind == null) {
			deviceStatus = "DN";
			simStatus = "SNN";
			smsStatus = "SN";
			desc = "Device not bound; send the SMS";
		} else {
			mobile = bind.mobile;
			smsStatus = "SS";
			if (own) {
				deviceStatus = "DR";
				simStatus = icc.equals(profile.iccId) ? "SNM" : "SNN";
				vpa = profile.vpa;
				desc = "Device registered";
			} else if (profile != null) {
				deviceStatus = "DN";
				simStatus = "SNM";
				vpa = profile.vpa;
				desc = "Profile registered on another device";
			} else {
				deviceStatus = "DN";
				simStatus = "SNN";
				desc = "Mobile number verified";
				msg = "Your mobile number " + mobile + " is verified";
			}
		}
		return row(ref, "S", desc, deviceStatus, simStatus, smsStatus, device, mobile, vpa,
				bind == null ? "NA" : bind.iccId, msg, bind == null || bind.deviceId == null ? "NA" : bind.deviceId,
				gatewayNo, gatewayContent, gatewayKey, "Y");
	}

	String[] credentialPayload(String ref, Profile p) {
		// yblRefNo|yblTxnId|keyCode|xmlPayload|S|controls|configuration|salt|payInfo|trust|languagePref|merchantTxnId|x|x|payer|payee|credType|credSubType|deviceToken|appIdentifier|credData
		return new String[]{ref, nextId("YBT"), "NPCI", "NA", "S", "NA", "NA", "NA", "NA", "NA", "en_US", "NA", "NA", "NA",
				p.vpa, p.vpa, "PIN", "MPIN", "NA", "NA", "NA"};
	}

	String[] payRow(String ref, Pay pay, String payerVa, String status, String desc, String rrn) {
		Account a = pay == null ? null : pay.payer;
		String[] head = {ref, pay == null ? "NA" : pay.txnId, pay == null ? "NA" : pay.amount.toPlainString(), now(), status, desc,
				status.equals("S") ? "00" : status, status.equals("S") ? rrn : "NA", payerVa == null ? "NA" : payerVa, rrn, pay == null ? "NA" : pay.orderNo,
				a == null ? "NA" : mask(a.number), a == null ? "NA" : a.holder, a == null ? "NA" : banks.get(a.bankCode).ifsc};
		return withAdds(head);
	}

	String[] collectRow(String ref, Collect c, String payerVa, String status, String desc, String rrn) {
		String[] head = {ref, ref, c == null ? "NA" : c.id, c == null ? "NA" : c.amount.toPlainString(), now(), status, desc,
				status.equals("S") ? "00" : status, status.equals("S") ? rrn : "NA", payerVa, rrn, c == null ? "NA" : c.orderNo,
				"NA", "NA", "NA"};
		return withAdds(head);
	}

	/** Debits the payer and credits the payee's primary account once the MPIN matches. */
	String transfer(Account payer, Profile payee, BigDecimal amount, String wirePin) {
		if (payee == null) {
			return "ZH";
		}
		if (!checkPin(payer, wirePin)) {
			return "ZM";
		}
		if (payer.balance.compareTo(amount) < 0) {
			return "Z9";
		}
		payer.balance = payer.balance.subtract(amount);
		payee.primary.balance = payee.primary.balance.add(amount);
		return "S";
	}

	static String describe(String status) {
		switch (status) {
			case "S":
				return "Transaction successful";
			case "ZM":
				return "Invalid MPIN";
			case "Z9":
				return "Insufficient funds in the account";
			case "ZH":
				return "Invalid payee virtual address";
			default:
				return "Transaction failed";
		}
	}

	boolean checkPin(Account a, String wirePin) {
		String pin = pin(wirePin);
		return a.mpin != null && a.mpin.equals(pin);
	}

	/**
	 * The PIN as the CL stand-in encodes it (Base64 of the digits), Base64 encoded once more by
	 * NPCILib for each credential (twice for a payment): decoded until the digits show.
	 */
	static String pin(String wire) {
		String v = wire == null ? "" : wire.replaceAll("\\s", "");
		for (int i = 0; i < 5 && !v.isEmpty(); i++) {
			if (v.matches("\\d{4,6}")) {
				return v;
			}
			try {
				v = new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8).replaceAll("\\s", "");
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * SMS gateway: the network hands over the SMS the app sent from the SIM with number
	 * {@code fromMobile}. The text is "<content> <URL encoded Base64 of CipherUtils.encrypt(
	 * deviceId|simNumber|androidId|wifiMac|btAddr, gateway key)>"; it binds that device and SIM
	 * to the mobile number. Returns false when the SMS is not for the gateway or can't be read.
	 */
	public synchronized boolean receiveSms(String fromMobile, String destination, String text) {
		if (destination == null || !destination.equals(gatewayNo) || text == null) {
			return false;
		}
		try {
			String token = URLDecoder.decode(text.substring(text.lastIndexOf(' ') + 1), "UTF-8");
			String plain = new String(new CryptoUtils().decrypt(Base64.getDecoder().decode(token),
					gatewayKey.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			String[] f = plain.split("\\|", -1);
			Binding bind = new Binding();
			bind.mobile = last10(fromMobile);
			bind.deviceId = f[0];
			bind.iccId = f[1].equals("null") ? "" : f[1];
			bindings.put(f[2].equals("null") ? "" : f[2], bind);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** listKeysService: a fresh token for the device, Base64 in listKeys[0].keyValue. */
	synchronized String listKeys(JSONObject req) throws Exception {
		if (!"GET_TOKEN".equals(req.optString("txnType"))) {
			return new JSONObject().put("result", "FAILURE").toString();
		}
		byte[] token = new byte[16];
		new SecureRandom().nextBytes(token);
		tokens.put(req.getString("credDataValue").split("\\|")[0], token);
		return new JSONObject().put("result", "SUCCESS")
				.put("listKeys", new JSONArray().put(new JSONObject().put("keyValue", Base64.getEncoder().encodeToString(token))))
				.toString();
	}

	// ---- state look-ups for tests and the start command ----

	public synchronized BigDecimal balance(String accountId) {
		return account(accountId).balance;
	}

	public synchronized String vpaOf(String mobile) {
		Profile p = profiles.get(last10(mobile));
		return p == null ? null : p.vpa;
	}

	public synchronized String mpinOf(String accountId) {
		return account(accountId).mpin;
	}

	public synchronized String collectStatus(String id) {
		Collect c = collect(id);
		return c == null ? null : c.status;
	}

	public String merchantKey(String merchantId) {
		return merchants.get(merchantId);
	}

	public String gatewayNumber() {
		return gatewayNo;
	}

	Account account(String id) {
		for (Account a : accounts) {
			if (a.id.equals(id) || a.number.equals(id)) {
				return a;
			}
		}
		return null;
	}

	Profile byVpa(String vpa) {
		for (Profile p : profiles.values()) {
			if (p.vpa.equalsIgnoreCase(vpa)) {
				return p;
			}
		}
		// An account and IFSC address (<account number>@<IFSC>.ifsc.npci, what a QR without a VPA gives):
		// that account is the payee.
		String[] parts = vpa == null ? new String[0] : vpa.toLowerCase().split("@");
		if (parts.length == 2 && parts[1].endsWith(".ifsc.npci")) {
			String ifsc = parts[1].substring(0, parts[1].length() - ".ifsc.npci".length());
			for (Account a : accounts) {
				if (a.number.equals(parts[0]) && banks.get(a.bankCode).ifsc.equalsIgnoreCase(ifsc)) {
					Profile p = new Profile();
					p.vpa = vpa;
					p.primary = a;
					p.accounts.add(a);
					return p;
				}
			}
		}
		return null;
	}

	Collect collect(String id) {
		for (Collect c : collects) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** A reply: the given fields followed by add1..add10 ("NA", or blank with blankAdds). */
	static String[] row(String... fields) {
		return withAdds(fields);
	}

	static String[] withAdds(String[] fields) {
		String[] out = Arrays.copyOf(fields, fields.length + 10);
		for (int i = 0; i < out.length; i++) {
			if (out[i] == null || out[i].isEmpty()) {
				out[i] = i >= fields.length && instance.blankAdds ? "" : "NA";
			}
		}
		return out;
	}

	synchronized String nextId(String prefix) {
		return prefix + (++counter) + Long.toHexString(System.nanoTime() & 0xffffff);
	}

	synchronized String nextRrn() {
		return String.valueOf(600000000000L + (++counter));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** When a collect request that expires after the given minutes (30 when none are given) expires. */
	static String expiry(String minutes) {
		long after = minutes.matches("[0-9]+") ? Long.parseLong(minutes) : 30;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + after * 60000));
	}

	static String mask(String number) {
		return "XXXXXX" + number.substring(number.length() - 4);
	}

	static String maskName(String name) {
		return name.charAt(0) + name.substring(1).replaceAll("[^ ]", "X");
	}

	static String last10(String mobile) {
		String digits = mobile == null ? "" : mobile.replaceAll("\\D", "");
		return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
