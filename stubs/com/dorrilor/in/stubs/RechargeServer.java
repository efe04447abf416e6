package com.dorrilor.in.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the recharge server (the host in URLS and the eight wallet-balance hosts, reached
 * through stubs/hosts): an in-process server on 127.0.0.1, https port 443
 * (certificate in stubs/recharge-server.jks). It keeps a wallet per user, the operator lists, the
 * electricity bills due and the transactions, read from stubs/recharge/*.tsv at start:
 * POST .../wallet_balance (uid), .../operators (type), .../recharge (recharge or bill payment,
 * modes wallet / online / online_wallet), .../check_amount (bill fetch) and .../transactions (uid: history).
 */
public final class RechargeServer {
    private static RechargeServer running;
    private static HttpsServer https;

    private final Map<String, BigDecimal> wallets = new HashMap<>();
    private final Map<String, List<String[]>> operators = new HashMap<>();
    private final Map<String, BigDecimal> bills = new HashMap<>();
    private final List<Map<String, String>> transactions = new ArrayList<>();
    private int nextTxn;

    private RechargeServer() {
    }

    /** Starts the server once per JVM (waiting while another process holds the ports) and loads fresh state. */
    public static synchronized RechargeServer start() throws Exception {
        if (running == null) {
            RechargeServer server = new RechargeServer();
            HttpHandler handler = server::handle;
            InetAddress local = InetAddress.getByName("127.0.0.1");
            https = bind(() -> HttpsServer.create(new InetSocketAddress(local, 443), 0));
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.start();
            running = server;
        }
        running.load();
        return running;
    }

    /** Stops the server (the app's calls then fail as on a lost network); start() starts it again. */
    public static synchronized void stop() {
        if (running == null) return;
        https.stop(0);
        running = null;
    }

    private interface Binder<T> {
        T bind() throws IOException;
    }

    private static <T> T bind(Binder<T> binder) throws Exception {
        long until = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) throw e;
                Thread.sleep(200);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(dataDir().getParentFile(), "recharge-server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static File dataDir() {
        return new File(System.getProperty("recharge.data", "stubs/recharge"));
    }

    private synchronized void load() throws IOException {
        wallets.clear();
        operators.clear();
        bills.clear();
        transactions.clear();
        nextTxn = 1;
        for (String[] row : rows("wallets.tsv")) wallets.put(row[0], new BigDecimal(row[1]));
        for (String[] row : rows("operators.tsv")) {
            operators.computeIfAbsent(row[0], k -> new ArrayList<>()).add(new String[]{row[1], row[2], row.length > 3 ? row[3] : ""});
        }
        for (String[] row : rows("bills.tsv")) bills.put(row[0] + "/" + row[1], new BigDecimal(row[2]));
    }

    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir(), name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            rows.add(line.split("\t"));
        }
        return rows;
    }

    // ------------------------------------------------------------------ state, for tests

    public synchronized void setBalance(String uid, String amount) {
        wallets.put(uid, new BigDecimal(amount));
    }

    public synchronized BigDecimal balance(String uid) {
        return wallets.get(uid);
    }

    public synchronized List<Map<String, String>> transactions() {
        return new ArrayList<>(transactions);
    }

    public synchronized BigDecimal billDue(String operator, String number) {
        return bills.get(operator + "/" + number);
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(exchange);
        JSONObject reply;
        int code = 200;
        synchronized (this) {
            if (path.endsWith("/wallet_balance")) {
                reply = walletBalance(form);
            } else if (path.endsWith("/operators")) {
                reply = operators(form);
            } else if (path.endsWith("/recharge")) {
                reply = recharge(form);
            } else if (path.endsWith("/check_amount")) {
                reply = checkAmount(form);
            } else if (path.endsWith("/transactions")) {
                reply = history(form);
            } else {
                reply = result("1", "Not found");
                code = 404;
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields; a field sent twice keeps its last value. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static JSONObject result(String status, String message) {
        try {
            JSONObject item = new JSONObject().put("status", status).put("message", message);
            return new JSONObject().put("result", new JSONArray().put(item));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject walletBalance(Map<String, String> form) {
        BigDecimal balance = wallets.get(form.get("uid"));
        if (balance == null) return result("1", "Unknown user");
        try {
            JSONObject item = new JSONObject().put("amt", balance.toPlainString());
            return new JSONObject().put("result", new JSONArray().put(item));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject operators(Map<String, String> form) {
        JSONArray list = new JSONArray();
        try {
            for (String[] op : operators.getOrDefault(form.get("type"), Collections.<String[]>emptyList())) {
                list.put(new JSONObject().put("operator_code", op[0]).put("operator_name", op[1]).put("image", op[2]));
            }
            return new JSONObject().put("operators", list);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String[] operator(String type, String code) {
        for (String[] op : operators.getOrDefault(type, Collections.<String[]>emptyList())) {
            if (op[0].equals(code)) return op;
        }
        return null;
    }

    /** rtype as the screens send it → the operator list it is checked against. */
    private static String listOf(String rtype) {
        if (rtype == null) return null;
        switch (rtype.toUpperCase()) {
            case "PREPAID": return "prepaid";
            case "POSTPAID": return "postpaid";
            case "DATA CARD": return "datacard";
            case "DTH": return "dth";
            case "LANDLINE": return "landline";
            case "ELECTRICITY": return "electricity";
            default: return null;
        }
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject recharge(Map<String, String> form) {
        String uid = form.get("client_userid");
        BigDecimal balance = wallets.get(uid);
        if (balance == null) return result("1", "Unknown user");
        String rtype = form.get("rtype");
        String list = listOf(rtype);
        if (list == null) return result("1", "Unknown recharge type " + rtype);
        String operator = form.get("operator");
        if (operator(list, operator) == null) return result("1", "Unknown operator " + operator);
        String number = form.getOrDefault("number", "").trim();
        if (number.isEmpty()) return result("1", "Number required");
        if ((list.equals("prepaid") || list.equals("postpaid")) && !number.matches("[0-9]{10}")) {
            return result("1", "Invalid mobile number " + number);
        }
        if ((list.equals("prepaid") || list.equals("postpaid") || list.equals("landline"))
                && operator("circle", form.get("circle")) == null) {
            return result("1", "Unknown circle " + form.get("circle"));
        }
        BigDecimal amount = amount(form.getOrDefault("amount", ""));
        if (amount == null) return result("1", "Invalid amount");
        String billKey = operator + "/" + number;
        if (list.equals("electricity") && !bills.containsKey(billKey)) {
            return result("1", "No bill found for consumer number " + number);
        }

        String mode = form.get("mode");
        BigDecimal fromWallet;
        if ("wallet".equals(mode)) {
            if (balance.compareTo(amount) < 0) return result("1", "Insufficient wallet balance");
            fromWallet = amount;
        } else if ("online_wallet".equals(mode)) {
            BigDecimal walletPart = amount(form.getOrDefault("wallet_amount", ""));
            if (walletPart == null) walletPart = BigDecimal.ZERO;
            fromWallet = walletPart.min(amount);
            if (balance.compareTo(fromWallet) < 0) return result("1", "Insufficient wallet balance");
        } else if ("online".equals(mode)) {
            fromWallet = BigDecimal.ZERO;
        } else {
            return result("1", "Unknown payment mode " + mode);
        }

        wallets.put(uid, balance.subtract(fromWallet));
        if (list.equals("electricity")) bills.put(billKey, bills.get(billKey).subtract(amount).max(BigDecimal.ZERO));
        String txnId = "TXN" + (nextTxn++);
        Map<String, String> txn = new LinkedHashMap<>();
        txn.put("txn_id", txnId);
        txn.put("client_userid", uid);
        txn.put("rtype", rtype);
        txn.put("operator", operator);
        txn.put("number", number);
        txn.put("amount", amount.toPlainString());
        txn.put("mode", mode);
        txn.put("from_wallet", fromWallet.toPlainString());
        txn.put("status", "0");
        transactions.add(txn);
        return result("0", "Recharge of Rs " + amount.toPlainString() + " to " + number + " successful, transaction id " + txnId);
    }

    /** The user's transactions, newest first, with the operator's name and image (rtype's operator list). */
    private JSONObject history(Map<String, String> form) {
        String uid = form.get("uid");
        if (!wallets.containsKey(uid)) return result("1", "Unknown user");
        JSONArray rows = new JSONArray();
        try {
            for (int i = transactions.size() - 1; i >= 0; i--) {
                Map<String, String> txn = transactions.get(i);
                if (!uid.equals(txn.get("client_userid"))) continue;
                String[] op = operator(listOf(txn.get("rtype")), txn.get("operator"));
                JSONObject row = new JSONObject().put("order_id", txn.get("txn_id")).put("rtype", txn.get("rtype"))
                        .put("number", txn.get("number")).put("operator_name", op[1]).put("amount", txn.get("amount"));
                if (!op[2].isEmpty()) row.put("image", op[2]);
                rows.put(row);
            }
            return new JSONObject().put("result", rows);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject checkAmount(Map<String, String> form) {
        if (!wallets.containsKey(form.get("client_userid"))) return result("1", "Unknown user");
        String operator = form.get("operator");
        if (operator("electricity", operator) == null) return result("1", "Unknown operator " + operator);
        BigDecimal due = bills.get(operator + "/" + form.getOrDefault("number", "").trim());
        if (due == null) return result("1", "Invalid consumer number");
        if (due.signum() == 0) return result("3", "0");
        return result("0", due.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }
}
