/*
 * Stand-in for the app's server, which can't be had: the main API (v2/authn/...), the trust-data
 * service (under /tai/) and the public-IP lookup (/ip/). A small HTTP
 * server on 127.0.0.1 (ephemeral port) with its state in memory. It issues activation codes (each
 * activates once), checks the device headers it handed out, holds verifications until they are
 * answered or expire, and keeps what the device sends (answers, push endpoint, profile picture,
 * enrollments, alias, trust data). Started by the tests and by the start command (main); it starts the
 * session-recording stand-in (standin.jalvibex) beside it.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.jalvibex.JalvibexStandIn;

public class StandInServer {

    /** System property holding the public-IP lookup URL; start() points it at this server. */
    public static final String IP_CHECK_URL_PROPERTY = "drarafen.ipcheck.url";
    /** How long a verification stays answerable unless the caller says otherwise. */
    public static final long DEFAULT_TTL_MILLIS = 5 * 60 * 1000L;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The time format the app reads (created_at) and the server keeps its times in. */
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX").withZone(ZoneOffset.UTC);

    /** The server's key pair (its public key goes to devices as server_public_key). */
    private static final KeyPair SERVER_KEYS = rsaKeys();
    /** The trust service's key pair (its public key is the key of a created trust device). */
    private static final KeyPair TAI_KEYS = rsaKeys();

    private final String accessKey = token(16);
    private final String taiAesKey = Base64.getEncoder().encodeToString(bytes(32));
    private final Map<String, Boolean> activationCodes = new HashMap<>(); // code -> used
    private final Map<String, JsonObject> devices = new LinkedHashMap<>(); // entity key -> device
    private final Map<String, JsonObject> verifications = new LinkedHashMap<>(); // uuid -> record
    private final Map<String, JsonObject> answers = new HashMap<>(); // uuid -> decoded answer
    private final Map<String, JsonObject> taiDevices = new HashMap<>(); // alias -> device
    private final JsonObject settings = new JsonObject();
    private final JsonObject user = new JsonObject();
    private final JsonArray surveys = new JsonArray();
    private final JsonArray pushes = new JsonArray(); // {to: device token, data: {drarafen: json}}
    private final Map<String, String> logs = new HashMap<>(); // log id -> uploaded log text
    private String minSdkVersion = "21"; // an Android API level
    private String debugMode = "0";
    private int trustScore = 100;
    private HttpServer http;
    private JalvibexStandIn jalvibex;

    public StandInServer() {
        settings.addProperty("wellness_enabled", false);
        settings.addProperty("mobile_credential_enabled", false);
        settings.addProperty("min_available_modalities", 1);
        user.addProperty("first_name", "Stand-in");
        user.addProperty("last_name", "User");
        user.addProperty("email", "user@stand-in.invalid");
        user.addProperty("status", "active");
        JsonObject modalities = new JsonObject();
        modalities.addProperty("face", true);
        modalities.addProperty("voice", true);
        modalities.addProperty("fingerprint", true);
        modalities.addProperty("eye", false);
        user.add("modality_status", modalities);
    }

    /** Starts listening on 127.0.0.1 and points the public-IP lookup at this server. */
    public StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty(IP_CHECK_URL_PROPERTY, baseUrl() + "/ip");
        jalvibex = JalvibexStandIn.start(0);
        System.setProperty(JalvibexStandIn.URL_PROPERTY, jalvibex.url());
        return this;
    }

    public String baseUrl() {
        // By name: TrustKit, which every SDK call goes through, takes host names only, not IPs.
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(IP_CHECK_URL_PROPERTY);
        jalvibex.stop();
        System.clearProperty(JalvibexStandIn.URL_PROPERTY);
    }

    /** A new activation code, wrapped in the activation string that QRCodeDecoder reads. */
    public synchronized String issueActivationString() {
        String code = token(8);
        activationCodes.put(code, false);
        return activationString(code);
    }

    /**
     * The activation string for any activation key (issued or not): a deep link carrying an
     * unsigned JWT whose payload is {"accessKey", "activationKey", "url"}.
     */
    public String activationString(String activationKey) {
        JsonObject payload = new JsonObject();
        payload.addProperty("accessKey", accessKey);
        payload.addProperty("activationKey", activationKey);
        payload.addProperty("url", baseUrl());
        return "bcid://authenticator/open_otp?code=" + b64url("{\"alg\":\"none\",\"typ\":\"JWT\"}")
                + "." + b64url(payload.toString()) + ".";
    }

    /** A pending verification for the user's devices, as a push request would create. */
    public String addVerification(String requestType, String message) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("request_type", requestType);
        fields.put("message", message);
        return addVerification(fields, DEFAULT_TTL_MILLIS);
    }

    /** A pending verification with the given fields (BCVerificationData names); returns its uuid. */
    public synchronized String addVerification(Map<String, ?> fields, long ttlMillis) {
        return createVerification(GSON.toJsonTree(fields).getAsJsonObject(), ttlMillis)
                .get("uuid").getAsString();
    }

    /** Ends a verification's time now, as the clock would once its expiry is reached. */
    public synchronized void expireNow(String uuid) {
        verifications.get(uuid).addProperty("expires_at", TIME.format(Instant.now().minusMillis(1)));
    }

    /** The verification as the server holds it now (expired once its time is up), or null. */
    public synchronized JsonObject verification(String uuid) {
        JsonObject v = verifications.get(uuid);
        return v == null ? null : refresh(v).deepCopy();
    }

    /** The answer the device sent for a verification (the user_verification it signed), or null. */
    public synchronized JsonObject answerOf(String uuid) {
        JsonObject a = answers.get(uuid);
        return a == null ? null : a.deepCopy();
    }

    /**
     * The pushes sent so far, each {"to": device token, "data": {"drarafen": json text}}; the
     * server cannot deliver them, a test hands them on.
     */
    public synchronized JsonArray pushesSent() {
        return pushes.deepCopy();
    }

    /** The log text the app uploaded under this log id (its issue id), or null. */
    public synchronized String logOf(String logId) {
        return logs.get(logId);
    }

    /** The trust data (device context, verification, data) the trust devices sent, oldest first. */
    public synchronized JsonArray trustData() {
        JsonArray all = new JsonArray();
        for (JsonObject d : taiDevices.values()) all.addAll(d.getAsJsonArray("events"));
        return all.deepCopy();
    }

    /** The most recently activated device's record as stored from what it sent, or null. */
    public synchronized JsonObject device() {
        JsonObject last = null;
        for (JsonObject d : devices.values()) last = d;
        return last == null ? null : last.deepCopy();
    }

    /** Sets one field of the settings answer (Settings names, e.g. "wellness_enabled"). */
    public synchronized void setSetting(String key, Object value) {
        settings.add(key, GSON.toJsonTree(value));
    }

    /** Sets one field of the user record (BCSdkUserData names, e.g. "mobile_credential_token"). */
    public synchronized void setUser(String key, Object value) {
        user.add(key, GSON.toJsonTree(value));
    }

    /** The session-recording server started with this one. */
    public JalvibexStandIn jalvibex() {
        return jalvibex;
    }

    /** The authenticator's debug_mode: "1" or "2" has the app launch session recording, "0" not. */
    public synchronized void setDebugMode(String mode) {
        debugMode = mode;
    }

    public synchronized void setMinSdkVersion(String androidVersion) {
        minSdkVersion = androidVersion;
    }

    /** The score the trust service gives data signed by a registered trust device. */
    public synchronized void setTrustScore(int score) {
        trustScore = score;
    }

    /** Adds a survey (Survey names: name, questions, updated_at, ...). */
    public synchronized void addSurvey(Map<String, ?> survey) {
        surveys.add(GSON.toJsonTree(survey));
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer().start();
        System.out.println("Stand-in server: " + server.baseUrl());
        System.out.println("Activation string: " + server.issueActivationString());
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        try {
            reply = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), body);
        } catch (RuntimeException e) {
            reply = error(400, 0, e.toString());
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.status == 204 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (reply.status != 204) os.write(out);
        }
    }

    private Reply route(HttpExchange ex, String method, String path, String body) {
        if (path.startsWith("/ip/")) {
            return new Reply(200, "text/plain",
                    ex.getRemoteAddress().getAddress().getHostAddress() + "\n");
        }
        if (path.startsWith("/logs/") && method.equals("POST")) {
            logs.put(path.substring(6), body);
            return new Reply(204, "text/plain", "");
        }
        if (path.startsWith("/tai/") && method.equals("POST")) {
            return trustAi(path.substring(5), JsonParser.parseString(body).getAsJsonObject());
        }
        if (!path.startsWith("/v2/authn/")) {
            return error(404, 0, "Unknown path");
        }
        String p = path.substring("/v2/authn/".length());
        String givenAccessKey = ex.getRequestHeaders().getFirst("bcaccesskey");
        if (!accessKey.equals(givenAccessKey)) {
            return error(401, 0, "Unknown access key");
        }
        if (method.equals("POST") && p.equals("activate")) {
            return activate(JsonParser.parseString(body).getAsJsonObject());
        }
        if (method.equals("GET") && p.equals("min_sdk_version")) {
            JsonObject version = obj("android", minSdkVersion);
            version.addProperty("ios", minSdkVersion);
            return json(200, version);
        }
        JsonObject device = devices.get(String.valueOf(ex.getRequestHeaders().getFirst("bcentitykey")));
        if (device == null || !Objects.equals(str(device, "secret_token"),
                ex.getRequestHeaders().getFirst("bcsecrettoken"))) {
            return error(401, 0, "Unknown device");
        }
        switch (method + " " + p) {
            case "GET ":
                return json(200, authenticator(device));
            case "GET settings":
                return json(200, settings);
            case "GET surveys":
                return json(200, surveys);
            case "POST deactivate":
                devices.remove(device.get("entity_key").getAsString());
                return json(200, obj("status", "deactivated"));
            case "POST update_notification_endpoint":
                device.add("notification_endpoint", JsonParser.parseString(body));
                return json(200, new JsonObject());
            case "POST update":
                JsonObject update = JsonParser.parseString(body).getAsJsonObject()
                        .getAsJsonObject("authenticator");
                for (Map.Entry<String, JsonElement> e : update.entrySet()) {
                    device.getAsJsonObject("authenticator").add(e.getKey(), e.getValue());
                }
                return json(200, new JsonObject());
            case "POST user_verifications":
                return json(200, createVerification(
                        JsonParser.parseString(body).getAsJsonObject(), DEFAULT_TTL_MILLIS));
            case "GET verifications":
                JsonArray pending = new JsonArray();
                for (JsonObject v : verifications.values()) {
                    if (refresh(v).get("status").getAsString().equals("pending")) pending.add(v);
                }
                return json(200, pending);
            case "GET verifications/history":
                JsonArray all = new JsonArray();
                for (JsonObject v : verifications.values()) all.add(refresh(v));
                return json(200, all);
            case "PUT profile_pic":
                device.add("profile_image",
                        JsonParser.parseString(body).getAsJsonObject().get("profile_image"));
                return new Reply(204, "application/json", "");
            case "DELETE profile_pic":
                device.remove("profile_image");
                return new Reply(204, "application/json", "");
            default:
                break;
        }
        if (p.startsWith("verifications/")) {
            String[] parts = p.split("/");
            JsonObject v = verifications.get(parts[1]);
            if (v == null) return error(404, 0, "Unknown verification");
            if (method.equals("GET") && parts.length == 2) return json(200, refresh(v));
            if (method.equals("POST") && parts.length == 3 && parts[2].equals("update")) {
                return answer(v, device, ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
        }
        if (method.equals("PUT") && p.startsWith("authenticator_enrollments/modality/")) {
            String modality = p.substring(p.lastIndexOf('/') + 1);
            JsonObject enrollment = JsonParser.parseString(body).getAsJsonObject()
                    .getAsJsonObject("enrollment");
            enrollment.addProperty("modality", modality);
            device.getAsJsonObject("enrollments").add(modality, enrollment);
            if ("enrolled".equals(str(enrollment, "status"))) device.addProperty("status", "enrolled");
            return json(200, new JsonObject());
        }
        return error(404, 0, "No such endpoint: " + method + " " + path);
    }

    // ---------------------------------------------------------------- main API

    private Reply activate(JsonObject deviceInfo) {
        String code = str(deviceInfo, "activation_key");
        Boolean used = code == null ? null : activationCodes.get(code.trim());
        if (used == null) return error(422, 5105, "Invalid activation key");
        if (used) return error(422, 5107, "Activation key already used");
        activationCodes.put(code.trim(), true);

        JsonObject device = deviceInfo.deepCopy();
        device.addProperty("entity_key", token(16));
        device.addProperty("user_uuid", UUID.randomUUID().toString());
        device.addProperty("status", "activated");
        device.add("authenticator", new JsonObject());
        device.add("enrollments", new JsonObject());
        devices.put(device.get("entity_key").getAsString(), device);

        JsonObject response = obj("activation_key", code);
        response.addProperty("entity_key", str(device, "entity_key"));
        response.addProperty("user_uuid", str(device, "user_uuid"));
        response.addProperty("otp_secret", token(20));
        response.addProperty("server_public_key",
                Base64.getEncoder().encodeToString(SERVER_KEYS.getPublic().getEncoded()));
        response.addProperty("trustai_aeskey", taiAesKey);
        response.addProperty("trustai_url", baseUrl() + "/tai");
        return json(200, response);
    }

    private JsonObject authenticator(JsonObject device) {
        JsonObject a = obj("user_uuid", str(device, "user_uuid"));
        a.addProperty("status", str(device, "status"));
        a.addProperty("vendor", str(device, "vendor"));
        a.addProperty("model", str(device, "model"));
        a.addProperty("authenticator_sk_pbk", str(device, "public_key"));
        JsonArray enrollments = new JsonArray();
        for (Map.Entry<String, JsonElement> e : device.getAsJsonObject("enrollments").entrySet()) {
            JsonObject en = e.getValue().getAsJsonObject();
            enrollments.add(en);
            a.addProperty(e.getKey() + "_status", str(en, "status"));
            a.addProperty(e.getKey() + "_vendor", str(en, "vendor"));
            a.addProperty(e.getKey() + "_num_enrollment_attempts", str(en, "num_enrollment_attempts"));
        }
        a.add("authenticator_enrollments", enrollments);
        a.add("user", user.deepCopy());
        a.add("modality_status", user.get("modality_status"));
        a.addProperty("debug_mode", debugMode);
        for (Map.Entry<String, JsonElement> e : device.getAsJsonObject("authenticator").entrySet()) {
            a.add(e.getKey(), e.getValue());
        }
        return a;
    }

    private JsonObject createVerification(JsonObject fields, long ttlMillis) {
        Instant now = Instant.now();
        JsonObject v = fields.deepCopy();
        v.addProperty("uuid", UUID.randomUUID().toString());
        // Request types are kept as the SDK reads them (SdkConstants): a test request is 2, a
        // mobile-credential request 3.
        String type = str(v, "request_type");
        if ("DEMO".equals(type)) v.addProperty("request_type", "2");
        if ("MOBILE".equals(type)) v.addProperty("request_type", "3");
        if (!v.has("transaction_id")) v.addProperty("transaction_id", token(8));
        // Like the app's push handling: one factor from any modality unless the request says so.
        if (!v.has("modality_factors")) v.addProperty("modality_factors", 1);
        if (!v.has("modality_subset")) {
            v.add("modality_subset", GSON.toJsonTree(new String[]{"face", "voice", "eye", "fingerprint"}));
        }
        v.addProperty("status", "pending");
        v.addProperty("created_at", TIME.format(now));
        v.addProperty("updated_at", TIME.format(now));
        v.addProperty("expires_at", TIME.format(now.plusMillis(ttlMillis)));
        verifications.put(v.get("uuid").getAsString(), v);
        push(v);
        return v;
    }

    /** The push the server sends each device with a notification endpoint about a verification. */
    private void push(JsonObject v) {
        JsonObject content = obj("verification_id", str(v, "uuid"));
        content.add("modality_factors", v.get("modality_factors"));
        content.add("modality_subset", v.get("modality_subset"));
        content.addProperty("body", str(v, "message"));
        content.add("wellness_enabled", settings.get("wellness_enabled"));
        for (JsonObject device : devices.values()) {
            if (!device.has("notification_endpoint")) continue;
            JsonObject message = obj("to",
                    str(device.getAsJsonObject("notification_endpoint"), "device_token"));
            message.add("data", obj("drarafen", content.toString()));
            pushes.add(message);
        }
    }

    /** A pending verification whose time is up becomes expired. */
    private JsonObject refresh(JsonObject v) {
        if (v.get("status").getAsString().equals("pending")
                && Instant.now().isAfter(Instant.parse(v.get("expires_at").getAsString()))) {
            v.addProperty("status", "expired");
        }
        return v;
    }

    /**
     * Takes the device's signed answer (a JWS compact: header.payload.signature, signed with the
     * key sent at activation). An expired verification stays expired and the answer is not
     * stored; a failed attempt is answered "failure" and the verification stays pending for
     * another attempt; any other answer settles it.
     */
    private Reply answer(JsonObject v, JsonObject device, String contentType, String body) {
        if (contentType == null || !contentType.startsWith("application/jose")) {
            return error(415, 0, "Expected application/jose");
        }
        JsonObject payload = verifiedPayload(body.trim(), str(device, "public_key"));
        if (payload == null) return error(401, 0, "Bad signature");
        JsonObject answer = payload.has("user_verification")
                ? payload.getAsJsonObject("user_verification") : payload;
        if (payload.has("authenticator_context")) {
            answer.add("authenticator_context", payload.get("authenticator_context"));
        }
        String status = refresh(v).get("status").getAsString();
        if (status.equals("expired")) return json(200, v);
        if (!status.equals("pending")) return error(422, 0, "Verification already answered");
        answers.put(v.get("uuid").getAsString(), answer);
        String response = str(answer, "challenge_response");
        for (String key : new String[]{"attempt_count", "wellness_success", "reader_name"}) {
            if (answer.has(key)) v.add(key, answer.get(key));
        }
        v.addProperty("challenge_response", response);
        v.addProperty("updated_at", TIME.format(Instant.now()));
        if ("failure".equals(response)) {
            JsonObject failed = v.deepCopy();
            failed.addProperty("status", "failure");
            return json(200, failed);
        }
        v.addProperty("status", response == null ? "failure" : response);
        return json(200, v);
    }

    /** The payload of a JWS compact signed RS256 or ES256 with the given public key, or null. */
    private static JsonObject verifiedPayload(String jws, String publicKey) {
        try {
            String[] parts = jws.split("\\.");
            Base64.Decoder url = Base64.getUrlDecoder();
            String alg = JsonParser.parseString(new String(url.decode(parts[0]), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("alg").getAsString();
            boolean rsa = alg.equals("RS256");
            if (!rsa && !alg.equals("ES256")) return null;
            PublicKey key = KeyFactory.getInstance(rsa ? "RSA" : "EC").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)));
            Signature signature = Signature.getInstance(
                    rsa ? "SHA256withRSA" : "SHA256withECDSAinP1363Format");
            signature.initVerify(key);
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(url.decode(parts[2]))) return null;
            return JsonParser.parseString(new String(url.decode(parts[1]), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- trust-data service

    private Reply trustAi(String path, JsonObject body) {
        switch (path) {
            case "device":
                // data is the device record {device_id, public_key, timestamp}, AES-GCM encrypted
                // with the key handed out at activation and the request's nonce.
                JsonObject taiDevice;
                try {
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    Base64.Decoder mime = Base64.getMimeDecoder();
                    cipher.init(Cipher.DECRYPT_MODE,
                            new SecretKeySpec(mime.decode(taiAesKey), "AES"),
                            new GCMParameterSpec(128, mime.decode(str(body, "nonce"))));
                    taiDevice = JsonParser.parseString(new String(
                            cipher.doFinal(mime.decode(str(body, "data"))), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                } catch (GeneralSecurityException e) {
                    return error(400, 0, "Cannot decrypt device data");
                }
                String alias = "tai-" + token(8);
                taiDevice.add("events", new JsonArray());
                taiDevices.put(alias, taiDevice);
                JsonObject created = obj("alias", alias);
                created.addProperty("key",
                        Base64.getEncoder().encodeToString(TAI_KEYS.getPublic().getEncoded()));
                return json(200, created);
            case "data/realtime":
            case "data":
                // data is Base64 of a JWS signed with the key the trust device registered.
                JsonObject known = taiDevices.get(str(body, "alias"));
                JsonObject event = known == null ? null : verifiedPayload(new String(
                        Base64.getMimeDecoder().decode(str(body, "data")), StandardCharsets.UTF_8),
                        str(known, "public_key"));
                if (path.equals("data/realtime")) {
                    JsonObject score = new JsonObject();
                    score.addProperty("score", event == null ? 0 : trustScore);
                    return json(200, score);
                }
                if (known == null) return error(404, 0, "Unknown trust device");
                if (event == null) return error(401, 0, "Bad signature");
                // the signed payload's data is the trust pack, encrypted (JWE) to the trust service's key
                try {
                    JWEObject pack = JWEObject.parse(str(event, "data"));
                    pack.decrypt(new RSADecrypter(TAI_KEYS.getPrivate()));
                    known.getAsJsonArray("events").add(JsonParser.parseString(pack.getPayload().toString()));
                } catch (ParseException | JOSEException e) {
                    return error(400, 0, "Cannot decrypt trust data");
                }
                return json(200, new JsonObject());
            default:
                return error(404, 0, "No such endpoint: " + path);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json", body.toString());
    }

    /** The error shape BackendManager reads: {"errors": {"message", "details": [{"code"}]}}. */
    private static Reply error(int status, int code, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("code", code);
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject errors = obj("message", message);
        errors.add("details", details);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        body.addProperty("message", message);
        return json(status, body);
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String token(int n) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes(n)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String b64url(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
