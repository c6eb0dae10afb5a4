package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers (business, pay and log hosts in one), on 127.0.0.1 over TLS.
 * It does the SDK's handshake for real: it hands out an RSA public key, takes the client's 3DES
 * session key sealed with it, and answers with a token for that key. Requests are then read as the
 * client sends them (plain, or 3DES with a signature in X-Signature) and answered in the envelope
 * {code, message, data}: code "0" is success, "18" an unknown token (the client resets its key).
 * Accounts, their keys and tickets are made from what the clients sent; nothing is canned.
 */
public final class GHomeServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The login channels the client config offers (the string the mode dialog reads from its right). */
    public String loginType = "11100101";
    /** Event-log records received (each a JSON object of /report/ge/app). */
    public final List<JSONObject> logRecords = new ArrayList<>();
    /** Paths requested, in order. */
    public final List<String> paths = new ArrayList<>();
    /** Apps whose service is closed: their client config is refused. */
    public final Set<String> closedApps = ConcurrentHashMap.newKeySet();
    /** Whether the game's agreement pages are set; without them /agreement/user answers no data. */
    public boolean agreementPages = true;

    // QR login and tracking: the login codes other devices show (code -> shown, scanned, confirmed,
    // cancelled), which ad media the client reports to (media -> "1" on, "0" off) and the trace id of
    // each device.
    public final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    public final Map<String, String> adReportStatus = new TreeMap<>(Map.of("facebook", "1", "applog", "1"));
    private final Map<String, String> adTraceIds = new ConcurrentHashMap<>();

    private final HttpsServer server;
    private final KeyPair rsa;
    private final Map<String, String> keysByToken = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> guestsByDevice = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> accountsByUser = new ConcurrentHashMap<>();
    // Logins: the sign-in channels' and e-mail accounts, the e-mail codes and picture
    // captchas, and what the server asks of a player after the login.
    /** Accounts of the sign-in channels and of e-mail, keyed by login type and the channel's user. */
    private final Map<String, JSONObject> accountsByChannel = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** What the e-mail dialog offers, sent in the client config (emailRegister, emailResetPwd, emailPwdLogin, emailCodeLogin: 0 is off). */
    public final Map<String, Integer> emailSwitches = new ConcurrentHashMap<>();
    /** The user each device last logged in (or was refused) as. */
    private final Map<String, String> usersByDevice = new ConcurrentHashMap<>();
    /** The last code sent to each e-mail address: the player's mailbox. */
    public final Map<String, String> mailbox = new ConcurrentHashMap<>();
    /** E-mail addresses with a failed password: they pass a picture captcha first. Captcha tickets to their rand strings. */
    private final Set<String> captchaRequired = ConcurrentHashMap.newKeySet();
    private final Map<String, String> captchaTickets = new ConcurrentHashMap<>();
    /** Activation codes handed out for the game's test: while there are any, an account enters one before it plays. */
    public final Set<String> activationCodes = ConcurrentHashMap.newKeySet();
    /** Whether the game asks each player for a birthday. */
    public boolean collectBirthday;
    /** Users whose account deletion is pending: their logins are refused until they cancel it. */
    public final Set<String> deleting = ConcurrentHashMap.newKeySet();

    // Payments, unfinished orders, binding and deleting an account.
    /** Whether a payment first needs the player's birthday (-10310536) until one is reported. */
    public boolean birthdayRequired;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, String> webTicketDevices = new ConcurrentHashMap<>();

    private GHomeServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
        server = LocalHttpsServer.start(port);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the port of 127.0.0.1 (0 picks a free one). */
    public static GHomeServer start(int port) throws Exception {
        return new GHomeServer(port);
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (paths) {
            paths.add(path);
        }
        String body = read(exchange.getRequestBody());
        String reply;
        try {
            reply = answer(exchange, path, body);
        } catch (Exception e) {
            reply = envelope("-1", "bad request: " + e, null);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        boolean html = reply.startsWith("<");
        exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange, String path, String body) throws Exception {
        String token = exchange.getRequestHeaders().getFirst("X-TOKEN");
        switch (path) {
            case "/fh/basic/publickey":
                return ok(new JSONObject().put("key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())));
            case "/fh/basic/handshake":
                return handshake(body);
            case "/report/ge/app":
                JSONArray records = new JSONArray(body);
                synchronized (logRecords) {
                    for (int i = 0; i < records.length(); i++) {
                        logRecords.add(records.getJSONObject(i));
                    }
                }
                return ok(null);
            case "/agreement/privacy":
            case "/agreement/service":
                return "<html><body><h1>" + path.substring(11) + "</h1></body></html>";
            case "/fh/open/getticket":
                return ticket(exchange.getRequestURI().getRawQuery());
            // Payments: the payment, refund and revoke pages and the web ticket the revoke page asks for.
            case "/pay/page":
                return payPage(orders.get(String.valueOf(parse(exchange.getRequestURI().getRawQuery()).get("orderId"))));
            case "/pay/page/pay":
                return "<html><body><p>" + (pay(parse(body).get("orderId")) ? "Paid." : "This order can't be paid.") + "</p></body></html>";
            case "/refund":
                return REFUND_PAGE;
            case "/revoke":
                return REVOKE_PAGE;
            case "/revoke/confirm":
                return revoke(webTicketDevices.remove(String.valueOf(parse(body).get("ticket"))));
            case "/fh/open/getsdk2webticket":
                return webTicket(exchange.getRequestURI().getRawQuery());
            // QR login (the code another device shows) and the ad-tracking init.
            case "/web/qrcode/scan":
            case "/web/qrcode/confirm":
            case "/web/qrcode/cancel":
                return qrCode(path.substring(12), parse(body), exchange.getRequestHeaders().getFirst("X-APP-ID"), token);
            case "/adi/client/init":
                return adInit(parse(body));
            // Logins: the e-mail dialog's first ask (plain), the picture captcha's page
            // (its script hands a ticket to the dialog's bridge) and the Apple sign-in page.
            case "/basic/email/init": {
                boolean captcha = captchaRequired.contains(parse(body).get("email"));
                return ok(new JSONObject().put("needPicCaptcha", captcha ? "1" : "0")
                        .put("captchaParams", captcha ? UUID.randomUUID().toString() : ""));
            }
            case "/captcha": {
                String ticket = UUID.randomUUID().toString();
                String rand = Long.toHexString(RANDOM.nextLong());
                captchaTickets.put(ticket, rand);
                JSONObject answer = new JSONObject().put("code", 0)
                        .put("data", new JSONObject().put("ret", 0).put("ticket", ticket).put("randstr", rand).toString());
                return "<html><body><script>var answer = " + answer + ";</script>"
                        + "<button onclick=\"jsBridge.AuthCallback(JSON.stringify(answer))\">Verify</button></body></html>";
            }
            case "/login/webview/apple":
                return "<html><body><h1>Sign in with Apple</h1></body></html>";
            default:
        }
        if (path.equals("/fh/basic/getClientConfig") || path.equals("/agreement/user") || path.equals("/fh/account/active")) {
            Map<String, String> params = parse(body);
            switch (path) {
                case "/fh/basic/getClientConfig":
                    if (closedApps.contains(exchange.getRequestHeaders().getFirst("X-APP-ID"))) {
                        return envelope("-10869541", "the game's service is closed", null);
                    }
                    return clientConfig(params);
                case "/agreement/user":
                    if (!agreementPages) {
                        return ok(null);
                    }
                    String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
                    String lang = "?lang=" + exchange.getRequestHeaders().getFirst("X-LANGUAGE");
                    return ok(new JSONObject().put("privacyAgreementUrl", base + "/agreement/privacy" + lang)
                            .put("userServiceAgreementUrl", base + "/agreement/service" + lang));
                default:
                    return ok(new JSONObject().put("result", 1).put("deviceid", params.get("deviceid")));
            }
        }
        // Everything else comes sealed with the session key of the token and signed.
        String key = token == null ? null : keysByToken.get(token);
        if (key == null) {
            return envelope("18", "verify token fail", null);
        }
        Map<String, String> params = parse(des3(false, key, body));
        String signature = exchange.getRequestHeaders().getFirst("X-Signature");
        boolean plainReply = path.equals("/fh/basic/loginarea") || path.equals("/fh/basic/getarealist")
                || path.equals("/fh/basic/getProductList");
        if (signature == null || !signature.equalsIgnoreCase(sign(params, key, !plainReply))) {
            return envelope("-10869545", "signature error", null);
        }
        params.put("X-CHANNEL", exchange.getRequestHeaders().getFirst("X-CHANNEL"));
        JSONObject data = business(path, params);
        if (data == null) {
            return null;
        }
        if (data.has("userid")) {
            usersByDevice.put(device(params), data.getString("userid"));
        }
        if (data.has("error")) {
            return envelope(data.getString("error"), data.optString("message"), null);
        }
        return plainReply ? ok(data) : envelope("0", "", des3(true, key, data.toString()));
    }

    private String handshake(String body) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        Map<String, String> params = parse(new String(cipher.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8));
        String randkey = params.get("randkey");
        if (randkey == null || randkey.length() < 24) {
            return envelope("-10869543", "bad session key", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        keysByToken.put(token, randkey);
        return envelope("0", "", des3(true, randkey, new JSONObject().put("token", token).toString()));
    }

    private String clientConfig(Map<String, String> params) throws JSONException {
        String device = params.get("deviceidserv");
        if (device == null || device.isEmpty()) {
            device = "dev-" + UUID.randomUUID();
        }
        JSONObject config = new JSONObject().put("login_type", loginType).put("is_default_guest_login", 0)
                .put("is_show_guest_remark", 0).put("brand_logo", "").put("debug", 1);
        for (Map.Entry<String, Integer> entry : emailSwitches.entrySet()) {
            config.put(entry.getKey(), entry.getValue());
        }
        return ok(new JSONObject().put("deviceIdServ", device).put("config", config));
    }

    /** The signed paths: logins, logout, areas, products. */
    private JSONObject business(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/nation/account/nationguestlogin": {
                String device = params.get("deviceid");
                JSONObject account = guestsByDevice.get(device);
                if (account == null) {
                    String userId = String.valueOf(100000000L + RANDOM.nextInt(900000000));
                    account = new JSONObject().put("userid", userId).put("guestId", "guest" + userId).put("isBind", 0)
                            .put("loginType", 1).put("deviceid", device);
                    guestsByDevice.put(device, account);
                    accountsByUser.put(userId, account);
                }
                return login(account);
            }
            case "/fh/account/loginauto": {
                JSONObject account = accountsByUser.get(params.get("user_id"));
                if (account == null || !account.optString("autokey").equals(params.get("autokey"))) {
                    return new JSONObject().put("error", "-4100602").put("message", "auto login key expired");
                }
                return login(account);
            }
            case "/fh/account/logout": {
                JSONObject account = accountsByUser.get(params.get("user_id"));
                if (account == null || !account.optString("autokey").equals(params.get("autokey"))) {
                    return new JSONObject().put("error", "-4100603").put("message", "not logged in");
                }
                account.remove("autokey");
                account.remove("ticket");
                return new JSONObject().put("result", 1).put("message", "logged out");
            }
            case "/fh/basic/loginarea": {
                JSONObject account = accountsByUser.get(params.get("userid"));
                if (account == null) {
                    return new JSONObject().put("error", "-10869544").put("message", "not logged in");
                }
                account.put("area", params.get("area"));
                return new JSONObject().put("userid", params.get("userid")).put("area", params.get("area"));
            }
            case "/fh/basic/getarealist": {
                String app = params.get("x-app-id");
                JSONArray areas = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    areas.put(new JSONObject().put("areaId", String.valueOf(i)).put("areaName", "Area " + i + " of app " + app));
                }
                return new JSONObject().put("appId", app).put("areaList", areas);
            }
            case "/fh/basic/getProductList": {
                String app = params.get("x-app-id");
                JSONArray products = new JSONArray();
                int[] gems = {60, 300, 980};
                for (int gem : gems) {
                    products.put(new JSONObject().put("productId", app + ".gem" + gem).put("name", gem + " gems")
                            .put("channel", params.get("x-channel")));
                }
                return new JSONObject().put("appId", app).put("productList", products);
            }
            // Payments, unfinished orders, binding and deleting an account.
            case "/pay/payprepare":
                return payPrepare(params);
            case "/pay/orderStatusQuery": {
                JSONObject order = orders.get(String.valueOf(params.get("orderid")));
                JSONObject account = signedIn(params.get("epdeviceid"));
                if (order == null || account == null || !order.getString("appMid").equals(account.getString("userid"))) {
                    return error("-10310501", "no such order");
                }
                boolean paid = !order.getString("status").equals("unpaid");
                return new JSONObject().put("status", paid ? 1 : 0).put("message", paid ? "The order is paid." : "The order is not paid.");
            }
            case "/pay/querySupplementOrderList": {
                JSONObject account = signedIn(params.get("epdeviceid"));
                return account == null ? error("-10869544", "not logged in") : new JSONObject().put("supplementOrderList", refunds(account).toString());
            }
            case "/nation/account/loginConfirm": {
                JSONObject account = signedIn(params.get("deviceid"));
                return account == null ? error("-10869544", "no login to confirm") : login(account);
            }
            case "/nation/account/queryUnbindCompanyIds": {
                JSONObject account = guestsByDevice.get(params.get("deviceid"));
                if (account == null) {
                    return error("-10869544", "not logged in");
                }
                // The channels the client config offers (login_type, read from its right) that the account has not bound.
                String[] companies = {"", "503", "502", "504", "", "505", "506", "588"};
                JSONObject bound = account.optJSONObject("bound");
                JSONArray unbound = new JSONArray();
                for (int i = 0; i < companies.length && i < loginType.length(); i++) {
                    if (loginType.charAt(loginType.length() - 1 - i) == '1' && !companies[i].isEmpty()
                            && (bound == null || !bound.has(companies[i]))) {
                        unbound.put(companies[i]);
                    }
                }
                return new JSONObject().put("unbindCompanyIds", unbound);
            }
            case "/nation/account/nationgooglebind":
                return bind(params, "502", params.get("googletoken"));
            case "/nation/account/nationfacebookbind":
                return bind(params, "503", params.get("facebooktoken"));
            case "/nation/account/twitterBind":
                return bind(params, "505", params.get("thirduserid"));
            case "/nation/account/lineBind":
                return bind(params, "506", params.get("thirduserid"));
            case "/nation/account/emailBind":
                if (params.get("code") == null || !params.get("code").equals(mailbox.get(params.get("email")))) {
                    return error("-4100620", "the verification code is wrong");
                }
                mailbox.remove(params.get("email"));
                return bind(params, "588", params.get("email"));
            // Logins: the sign-in channels (the channel's token stands for its check),
            // e-mail with its codes and captcha, and the steps after a login.
            case "/nation/account/nationlogin": {
                boolean google = "502".equals(params.get("companyid"));
                String token = params.get(google ? "googletoken" : "facebooktoken");
                return channelLogin(google ? 3 : 2, token, token);
            }
            case "/nation/account/twitterlogin":
                return channelLogin(6, params.get("thirduserid"), params.get("accesstoken"));
            case "/nation/account/linelogin":
                return channelLogin(7, params.get("thirduserid"), params.get("linetoken"));
            case "/nation/account/appleidlogin":
                return channelLogin(4, params.get("userId"), params.get("appleToken"));
            case "/basic/email/sendCode":
            case "/basic/email/picCheckSendCode": {
                JSONObject refused = captcha(path, params);
                if (refused != null) {
                    return refused;
                }
                mailbox.put(params.get("email"), String.format("%06d", RANDOM.nextInt(1000000)));
                return new JSONObject().put("result", 1);
            }
            case "/nation/account/emailLogin":
            case "/nation/account/register":
            case "/nation/account/resetPassword": {
                String email = params.get("email");
                JSONObject account = accountsByChannel.get("8:" + email);
                if (params.get("code") == null || !params.get("code").equals(mailbox.get(email))) {
                    return error("-4100608", "wrong or expired e-mail code");
                } else if (path.endsWith("register") && account != null) {
                    return error("-4100609", "e-mail already registered");
                } else if (path.endsWith("resetPassword") && account == null) {
                    return error("-4100609", "no account with this e-mail");
                }
                mailbox.remove(email);
                if (params.containsKey("password")) {
                    passwords.put(email, params.get("password"));
                }
                return path.endsWith("resetPassword") ? new JSONObject().put("result", 1) : channelLogin(8, email, email);
            }
            case "/nation/account/login":
            case "/nation/account/picChecklogin": {
                String email = params.get("email");
                JSONObject refused = captcha(path, params);
                if (refused == null && (params.get("password") == null || !params.get("password").equals(passwords.get(email)))) {
                    captchaRequired.add(email);
                    refused = error("-4100607", "wrong e-mail or password");
                }
                return refused != null ? refused : channelLogin(8, email, email);
            }
            case "/nation/account/innerUserActivate":
            case "/nation/account/reportUserInfo":
            case "/nation/account/cancelAcctDeletion": {
                JSONObject account = signedIn(device(params));
                if (account == null) {
                    return error("-10869544", "not logged in");
                } else if (path.endsWith("cancelAcctDeletion")) {
                    deleting.remove(account.getString("userid"));
                    return login(account);
                } else if (path.endsWith("innerUserActivate") && !activationCodes.contains(params.get("activecode"))) {
                    return error("-4100610", "invalid activation code");
                } else if (path.endsWith("reportUserInfo") && !String.valueOf(params.get("birthday")).matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return error("-4100615", "invalid birthday");
                }
                account.put(path.endsWith("innerUserActivate") ? "activated" : "birthday", params.getOrDefault("birthday", params.get("activecode")));
                return new JSONObject().put("result", 1);
            }
            default:
                return null;
        }
    }

    /** Logs in a channel's user, making the account on its first login; without the channel's token it is refused. */
    private JSONObject channelLogin(int loginType, String user, String token) throws JSONException {
        if (user == null || token == null) {
            return error("-4100604", "no sign-in of the channel");
        }
        JSONObject account = accountsByChannel.get(loginType + ":" + user);
        if (account == null) {
            String userId = String.valueOf(100000000L + RANDOM.nextInt(900000000));
            account = new JSONObject().put("userid", userId).put("isBind", 1).put("loginType", loginType);
            accountsByChannel.put(loginType + ":" + user, account);
            accountsByUser.put(userId, account);
        }
        return login(account);
    }

    /** The account signed in on the device, whatever its channel (the user it last logged in, or was refused, as). */
    private JSONObject signedIn(String device) {
        return device == null ? null : accountsByUser.get(usersByDevice.getOrDefault(device, ""));
    }

    /** A request of an e-mail that must pass the picture captcha: without a ticket of the captcha's page it is refused. */
    private JSONObject captcha(String path, Map<String, String> params) throws JSONException {
        if (path.contains("picCheck")) {
            String rand = params.get("ticket") == null ? null : captchaTickets.remove(params.get("ticket"));
            if (rand == null || !rand.equals(params.get("randStr"))) {
                return error("-4100606", "picture captcha failed");
            }
            captchaRequired.remove(params.get("email"));
        } else if (captchaRequired.contains(params.get("email"))) {
            return error("-4100606", "picture captcha required");
        }
        return null;
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("error", code).put("message", message);
    }

    /** The device a sealed request comes from (its common parameter, lower-cased or not). */
    private static String device(Map<String, String> params) {
        return params.containsKey("epdeviceid") ? params.get("epdeviceid") : params.getOrDefault("epDeviceId", "");
    }

    /**
     * A fresh auto-login key and ticket for the account, answered as the login's data with what the
     * server asks next (an activation code, a birthday); an account pending deletion is refused.
     */
    private JSONObject login(JSONObject account) throws JSONException {
        if (refunds(account).length() > 0) { // refunded orders are made up before the account enters
            return error("-4100611", "refunded orders to make up").put("userid", account.getString("userid"));
        }
        if (deleting.contains(account.getString("userid"))) {
            return error("-4100613", "account deletion pending").put("userid", account.getString("userid"));
        }
        account.put("autokey", UUID.randomUUID().toString()).put("ticket", UUID.randomUUID().toString());
        return new JSONObject(account.toString()).put("result", 1)
                .put("activation", activationCodes.isEmpty() || account.has("activated") ? 0 : 1)
                .put("needCollectInfo", collectBirthday && !account.has("birthday") ? 1 : 0);
    }

    private String ticket(String query) throws Exception {
        Map<String, String> q = parse(query);
        String key = keysByToken.get(q.get("token"));
        if (key == null) {
            return envelope("18", "verify token fail", null);
        }
        Map<String, String> params = parse(des3(false, key, q.get("cipher")));
        String clear = "appid=" + params.get("appid") + "&areaid=" + params.get("areaid") + "&deviceid=" + params.get("deviceid")
                + "&seq=" + params.get("seq") + "&simid=" + params.get("simid") + "&token=" + params.get("token");
        if (!md5((clear + key).toLowerCase()).equalsIgnoreCase(q.get("sign"))) {
            return envelope("-10869545", "signature error", null);
        }
        JSONObject data = new JSONObject().put("ticket", UUID.randomUUID().toString()).put("appid", params.get("appid"))
                .put("areaid", params.get("areaid"));
        return envelope("0", "", des3(true, key, new JSONObject().put("data", data).toString()));
    }

    // Payments, unfinished orders, binding and deleting an account.

    /** An order for the device's account; with refunded orders left, only one that makes one of them up. */
    private JSONObject payPrepare(Map<String, String> params) throws JSONException {
        JSONObject account = signedIn(params.get("deviceid"));
        if (account == null) {
            return error("-10869544", "not logged in");
        }
        if (birthdayRequired && !account.has("birthday")) {
            return error("-10310536", "tell us your birthday before paying");
        }
        boolean makeUp = "2".equals(params.get("ordertype"));
        if (!makeUp && refunds(account).length() > 0) {
            return new JSONObject().put("resultCode", -10310522).put("resultMsg", "refunded orders to make up first");
        }
        JSONObject refunded = makeUp ? orders.get(String.valueOf(params.get("traceno"))) : null;
        if (makeUp && (refunded == null || !refunded.getString("status").equals("refunded")
                || !refunded.getString("appMid").equals(account.getString("userid")))) {
            return error("-10310540", "no such refunded order");
        }
        String orderId = "P" + (100000000L + RANDOM.nextInt(900000000));
        orders.put(orderId, new JSONObject().put("payOrderNo", orderId).put("gameOrderNo", params.get("traceno"))
                .put("appMid", account.getString("userid")).put("areaId", params.get("areaid"))
                .put("productId", params.get("productid")).put("payChannelCode", params.get("X-CHANNEL"))
                .put("orderType", params.get("ordertype")).put("ext", params.get("ext")).put("status", "unpaid"));
        return new JSONObject().put("resultCode", 0).put("orderId", orderId).put("paymentUrl", url() + "/pay/page?orderId=" + orderId);
    }

    /** The payment provider charges an open order (the payment page's Pay, or a billing stand-in a test sets). */
    public synchronized boolean pay(String orderId) {
        JSONObject order = orderId == null ? null : orders.get(orderId);
        if (order == null || !order.optString("status").equals("unpaid")) {
            return false;
        }
        try {
            order.put("status", "paid").put("payTime", java.time.LocalDateTime.now().withNano(0).toString());
            if ("2".equals(order.optString("orderType"))) {
                orders.get(order.getString("gameOrderNo")).put("status", "madeUp");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The store refunds a paid order: its player makes it up before logging in or paying again. */
    public synchronized boolean refund(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null || !order.optString("status").equals("paid")) {
            return false;
        }
        try {
            order.put("status", "refunded").put("refundTime", java.time.LocalDateTime.now().withNano(0).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The account's refunded orders, not yet made up. */
    private JSONArray refunds(JSONObject account) {
        JSONArray list = new JSONArray();
        for (JSONObject order : orders.values()) {
            if (order.optString("appMid").equals(account.optString("userid")) && order.optString("status").equals("refunded")) {
                list.put(order);
            }
        }
        return list;
    }

    /** Binds the device's guest account to a channel's user (company id); a user bound already answers 601. */
    private JSONObject bind(Map<String, String> params, String company, String channelUser) throws JSONException {
        JSONObject account = guestsByDevice.get(params.get("deviceid"));
        if (account == null || channelUser == null) {
            return error("-10869544", "not logged in");
        }
        for (JSONObject other : accountsByUser.values()) {
            JSONObject bound = other.optJSONObject("bound");
            if (bound != null && channelUser.equals(bound.optString(company))) {
                return error("601", "this account is bound already");
            }
        }
        if (!account.has("bound")) {
            account.put("bound", new JSONObject());
        }
        account.getJSONObject("bound").put(company, channelUser);
        return new JSONObject(account.put("isBind", 1).toString()).put("result", 1);
    }

    /** A web ticket for the revoke page, asked for as getticket asks (cipher, token and signature in the query). */
    private String webTicket(String query) throws Exception {
        Map<String, String> q = parse(query);
        String key = keysByToken.get(q.get("token"));
        if (key == null) {
            return envelope("18", "verify token fail", null);
        }
        Map<String, String> params = parse(des3(false, key, q.get("cipher")));
        if (!sign(params, key, true).equalsIgnoreCase(q.get("sign"))) {
            return envelope("-10869545", "signature error", null);
        }
        String ticket = UUID.randomUUID().toString();
        webTicketDevices.put(ticket, String.valueOf(params.get("deviceid")));
        return envelope("0", "", des3(true, key, new JSONObject().put("data", new JSONObject().put("ticket", ticket)).toString()));
    }

    /** The revoke page confirms with its web ticket: the device's account is marked for deletion and signed out. */
    private String revoke(String device) throws JSONException {
        JSONObject account = signedIn(device);
        if (account == null) {
            return envelope("-4100630", "the web ticket is not valid", null);
        }
        deleting.add(account.getString("userid"));
        account.remove("autokey");
        account.remove("ticket");
        return ok(null);
    }


    private static String payPage(JSONObject order) {
        if (order == null) {
            return "<html><body><p>No such order.</p></body></html>";
        }
        String id = order.optString("payOrderNo");
        return "<html><body><h1>Order " + id + ": " + order.optString("productId") + "</h1>"
                + "<form method=\"post\" action=\"/pay/page/pay\"><input type=\"hidden\" name=\"orderId\" value=\"" + id + "\">"
                + "<button type=\"submit\">Pay</button></form>"
                + "<p><a href=\"wallet://pay?orderId=" + id + "\">Pay with a wallet app</a></p></body></html>";
    }

    /** The refund page: lists the orders to make up through the dialog's bridge and pays one when tapped. */
    private static final String REFUND_PAGE = "<html><body><h1>Orders to make up</h1><ul id=\"orders\"></ul><script>"
            + "function onList(json) { var list = document.getElementById('orders'); list.innerHTML = '';"
            + " JSON.parse(json).forEach(function (order) { var item = document.createElement('li');"
            + " item.textContent = order.productId + ' (' + order.payOrderNo + ') '; var pay = document.createElement('button');"
            + " pay.textContent = 'Pay'; pay.onclick = function () { supplementJsBridge.SupplementPay(JSON.stringify(order), 'onPaid'); };"
            + " item.appendChild(pay); list.appendChild(item); }); }"
            + "function onPaid(json) { onList(JSON.stringify(JSON.parse(json).supplementList)); }"
            + "supplementJsBridge.GetSupplementList('{}', 'onList');</script></body></html>";

    /** The revoke page: gets a web ticket through the dialog's bridge, confirms the deletion with it, and reports. */
    private static final String REVOKE_PAGE = "<html><body><h1>Delete your account</h1>"
            + "<button onclick=\"logoffJsBridge.RevokeCallback('{&quot;code&quot;:-2}')\">Keep my account</button>"
            + "<button id=\"delete\" disabled onclick=\"remove()\">Delete my account</button><script>var ticket;"
            + "function onTicket(json) { ticket = JSON.parse(json).ticket; document.getElementById('delete').disabled = false; }"
            + "function remove() { logoffJsBridge.RevokeCallback('{\"code\":-3}');"
            + " fetch('/revoke/confirm', {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},"
            + " body: 'ticket=' + encodeURIComponent(ticket)}).then(function (r) { return r.json(); }).then(function (r) {"
            + " logoffJsBridge.RevokeCallback(JSON.stringify({code: Number(r.code), msg: r.message})); }); }"
            + "logoffJsBridge.GHomeUnregisterGetWebTicket('{}', 'onTicket');</script></body></html>";

    /** Another device asks to log in by QR code: the code its picture carries. */
    public String showQrCode() {
        String code = UUID.randomUUID().toString();
        qrCodes.put(code, "shown");
        return code;
    }

    /** A logged-in client scans a shown code, then confirms or cancels the login it asks for. */
    private String qrCode(String step, Map<String, String> params, String appId, String token) throws JSONException {
        String code = params.getOrDefault("codeKey", "");
        String state = qrCodes.get(code);
        if (token == null || !keysByToken.containsKey(token)) {
            return envelope("18", "verify token fail", null);
        }
        if (state == null || state.equals("confirmed") || state.equals("cancelled")) {
            return envelope("-4100701", "unknown or used code", null);
        }
        if (!step.equals("scan") && !state.equals("scanned")) {
            return envelope("-4100702", "code not scanned", null);
        }
        qrCodes.put(code, step.equals("scan") ? "scanned" : step.equals("confirm") ? "confirmed" : "cancelled");
        return ok(new JSONObject().put("codeKey", code).put("prompt", "Log in to app " + appId + " on the other device?"));
    }

    /** The ad-tracking init: the device's trace id and the media to report to. */
    private String adInit(Map<String, String> params) throws JSONException {
        String device = params.getOrDefault("android_id", "") + "/" + params.getOrDefault("epDeviceId", "");
        JSONArray media = new JSONArray();
        for (Map.Entry<String, String> entry : adReportStatus.entrySet()) {
            media.put(new JSONObject().put("ad_media", entry.getKey()).put("ad_report_status", entry.getValue()));
        }
        return ok(new JSONObject().put("adTraceId", adTraceIds.computeIfAbsent(device, d -> md5(d + UUID.randomUUID())))
                .put("adConfigList", media));
    }

    /** The client's signature of the sorted parameters: sign2 (lower-cased) for sealed replies, else sign3. */
    static String sign(Map<String, String> params, String key, boolean lowerCase) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(key);
        return md5(lowerCase ? text.toString().toLowerCase() : text.toString());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 3DES (ECB, PKCS#5/7 padding) with the session key; text in, Base64 out, or back. */
    static String des3(boolean encrypt, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(key.substring(0, 24).getBytes(StandardCharsets.UTF_8), "DESede"));
        if (encrypt) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String form) {
        Map<String, String> params = new TreeMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String ok(JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("code", "0").put("message", "");
        if (data != null) {
            reply.put("data", data);
        }
        return reply.toString();
    }

    private static String envelope(String code, String message, String data) {
        try {
            JSONObject reply = new JSONObject().put("code", code).put("message", message);
            if (data != null) {
                reply.put("data", data);
            }
            return reply.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
