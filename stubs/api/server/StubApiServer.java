// Stand-in for the app's API server: users, sessions, password recovery, asset uploads, feeds, push tokens, messages and polls, kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 (free port) that answers the app's API under /api.
 * All state is in memory; every handler runs under this object's lock.
 */
public class StubApiServer {

    /** Texts the app compares with its own strings (error_user_not_found, error_incorrect_password). */
    public static final String USER_NOT_FOUND = "Usuário não encontrado";
    public static final String WRONG_PASSWORD = "Senha incorreta";
    public static final String EMAIL_MISSING = "Email não informado";
    public static final String BLANK = "não pode ficar em branco";
    public static final String TAKEN = "já está em uso";

    public static final String DISSERTATION = "dissertation";
    public static final String MULTIPLE_CHOICE = "multiple_choice";
    public static final String CHECK_BOX = "check_box";

    private static final String[] USER_FIELDS = {"name", "email", "birth_on", "ddd", "phone", "city"};
    private static final String[] PUBLIC_USER_FIELDS = {"name", "birth_on", "email", "ddd", "phone", "city"};

    private final HttpServer http;
    private final ExecutorService executor;

    // Users keyed by id; each object holds every stored field, password and facebook_id included.
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Set<String> recoveries = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> feeds = new ArrayList<>();
    private final Map<Integer, List<String>> tokens = new HashMap<>();
    private final Map<Integer, List<String>> messages = new HashMap<>();
    private final Map<Integer, Poll> polls = new LinkedHashMap<>();
    private Poll activePoll;
    private int nextUserId = 1;
    private int nextFeedId = 1;
    private int nextPollId = 1;

    public StubApiServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the stub API server", e);
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The app's endpoint setting: "http://127.0.0.1:PORT/api". */
    public String endpoint() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    // ---------------------------------------------------------------- operator side

    /** Creates a poll and makes it the active one; returns its id. */
    public synchronized int createPoll(String kind, String question, String... options) {
        if (!DISSERTATION.equals(kind) && !MULTIPLE_CHOICE.equals(kind) && !CHECK_BOX.equals(kind)) {
            throw new IllegalArgumentException("unknown poll kind: " + kind);
        }
        if (blank(question)) {
            throw new IllegalArgumentException("a poll needs a question");
        }
        Poll poll = new Poll(nextPollId++, kind, question);
        if (DISSERTATION.equals(kind)) {
            if (options.length > 0) {
                throw new IllegalArgumentException("a dissertation poll has no options");
            }
        } else {
            if (options.length == 0) {
                throw new IllegalArgumentException("a " + kind + " poll needs options");
            }
            for (String option : options) {
                if (blank(option) || poll.votes.containsKey(option)) {
                    throw new IllegalArgumentException("blank or repeated option: " + option);
                }
                poll.votes.put(option, 0);
            }
        }
        polls.put(poll.id, poll);
        activePoll = poll;
        return poll.id;
    }

    /** Queues a message for the user; GET /notifications delivers it once. */
    public synchronized void sendMessage(int userId, String description) {
        pending(messages, userId).add(description);
    }

    // ---------------------------------------------------------------- read-only views

    /** The user's id for this email (case-insensitive), or 0 when there is none. */
    public synchronized int userId(String email) {
        JsonObject user = userByEmail(email);
        return user == null ? 0 : user.get("id").getAsInt();
    }

    /** True once PUT /user_passwords was accepted for this email. */
    public synchronized boolean recoveryRequested(String email) {
        return email != null && recoveries.contains(key(email));
    }

    /** The device tokens registered for the user, in order of arrival. */
    public synchronized List<String> tokens(int userId) {
        List<String> list = tokens.get(userId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** The bytes uploaded under this file name, or null. */
    public synchronized byte[] file(String name) {
        byte[] bytes = files.get(name);
        return bytes == null ? null : bytes.clone();
    }

    /** Copies of the stored feeds, as sent back to the app (with their ids). */
    public synchronized List<JsonObject> feeds() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject feed : feeds) {
            copy.add(copy(feed));
        }
        return copy;
    }

    // ---------------------------------------------------------------- dispatch

    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        ApiError(int status, String message) {
            this(status, error(message));
        }

        ApiError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    private static final class Poll {
        final int id;
        final String kind;
        final String question;
        final Map<String, Integer> votes = new LinkedHashMap<>();
        final Map<Integer, List<String>> answersByUser = new HashMap<>();

        Poll(int id, String kind, String question) {
            this.id = id;
            this.kind = kind;
            this.question = question;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JsonElement reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(exchange, body);
            }
            status = 200;
        } catch (ApiError e) {
            status = e.status;
            reply = e.body;
        } catch (RuntimeException e) {
            status = 500;
            reply = error("Erro interno: " + e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(HttpExchange exchange, byte[] body) throws ApiError {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/")) {
            throw notFound();
        }
        path = path.substring("/api".length());
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> query = formDecode(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");

        if (path.equals("/registers") && method.equals("POST")) {
            return register(jsonBody(body, "user"));
        }
        if (path.startsWith("/registers/") && method.equals("PUT")) {
            int id;
            try {
                id = Integer.parseInt(path.substring("/registers/".length()));
            } catch (NumberFormatException e) {
                throw new ApiError(404, USER_NOT_FOUND);
            }
            return updateUser(id, jsonBody(body, "user"));
        }
        if (path.equals("/sessions") && method.equals("POST")) {
            return login(jsonBody(body, null));
        }
        if (path.equals("/user_passwords") && method.equals("PUT")) {
            return recoverPassword(jsonBody(body, null));
        }
        if (path.equals("/assets") && method.equals("POST")) {
            return upload(contentType, body);
        }
        if (path.equals("/feeds") && method.equals("POST")) {
            return createFeed(jsonBody(body, "feed"));
        }
        if (path.equals("/mobile_registers") && method.equals("POST")) {
            return registerToken(formDecode(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.equals("/notifications") && method.equals("GET")) {
            return notifications(intParam(query, "user_id"));
        }
        if (path.equals("/active_polls") && method.equals("GET")) {
            return activePoll(intParam(query, "user_id"));
        }
        if (path.equals("/poll_answers") && method.equals("POST")) {
            return answerPoll(jsonBody(body, "poll_answer"));
        }
        throw notFound();
    }

    // ---------------------------------------------------------------- users and sessions

    private JsonElement register(JsonObject in) throws ApiError {
        Map<String, JsonArray> errors = missingFields(in);
        if (blank(str(in, "password")) && blank(str(in, "facebook_id"))) {
            addError(errors, "password", BLANK);
        }
        String email = str(in, "email");
        if (!blank(email) && userByEmail(email) != null) {
            addError(errors, "email", TAKEN);
        }
        if (!errors.isEmpty()) {
            return fullErrors(errors);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        copyFields(in, user);
        putIfPresent(user, "password", str(in, "password"));
        putIfPresent(user, "facebook_id", str(in, "facebook_id"));
        putIfPresent(user, "os", str(in, "os"));
        users.put(user.get("id").getAsInt(), user);
        return publicUser(user);
    }

    private JsonElement updateUser(int id, JsonObject in) throws ApiError {
        JsonObject user = users.get(id);
        if (user == null) {
            throw new ApiError(404, USER_NOT_FOUND);
        }
        Map<String, JsonArray> errors = missingFields(in);
        String email = str(in, "email");
        if (!blank(email)) {
            JsonObject owner = userByEmail(email);
            if (owner != null && owner != user) {
                addError(errors, "email", TAKEN);
            }
        }
        if (!errors.isEmpty()) {
            return fullErrors(errors);
        }
        copyFields(in, user);
        if (!blank(str(in, "password"))) {
            user.addProperty("password", str(in, "password"));
        }
        if (!blank(str(in, "facebook_id"))) {
            user.addProperty("facebook_id", str(in, "facebook_id"));
        }
        return publicUser(user);
    }

    private JsonElement login(JsonObject in) throws ApiError {
        String email = str(in, "email");
        if (blank(email)) {
            throw new ApiError(422, EMAIL_MISSING);
        }
        JsonObject user = userByEmail(email);
        if (user == null) {
            return message(USER_NOT_FOUND);
        }
        String facebookId = str(in, "facebook_id");
        String password = str(in, "password");
        boolean ok;
        if (!blank(facebookId)) {
            ok = facebookId.equals(str(user, "facebook_id"));
        } else {
            ok = !blank(password) && password.equals(str(user, "password"));
        }
        return ok ? publicUser(user) : message(WRONG_PASSWORD);
    }

    private JsonElement recoverPassword(JsonObject in) throws ApiError {
        String email = str(in, "email");
        if (blank(email)) {
            throw new ApiError(422, EMAIL_MISSING);
        }
        if (userByEmail(email) == null) {
            throw new ApiError(404, USER_NOT_FOUND);
        }
        recoveries.add(key(email));
        return new JsonObject();
    }

    private static Map<String, JsonArray> missingFields(JsonObject in) throws ApiError {
        Map<String, JsonArray> errors = new LinkedHashMap<>();
        for (String field : USER_FIELDS) {
            if (blank(str(in, field))) {
                addError(errors, field, BLANK);
            }
        }
        return errors;
    }

    private static void addError(Map<String, JsonArray> errors, String field, String message) {
        JsonArray list = errors.get(field);
        if (list == null) {
            list = new JsonArray();
            errors.put(field, list);
        }
        list.add(new JsonPrimitive(message));
    }

    private static JsonObject fullErrors(Map<String, JsonArray> errors) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonArray> e : errors.entrySet()) {
            fields.add(e.getKey(), e.getValue());
        }
        JsonObject reply = new JsonObject();
        reply.add("full_errors", fields);
        return reply;
    }

    private static void copyFields(JsonObject in, JsonObject user) throws ApiError {
        for (String field : USER_FIELDS) {
            user.addProperty(field, str(in, field));
        }
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("id", user.get("id"));
        for (String field : PUBLIC_USER_FIELDS) {
            out.add(field, user.get(field));
        }
        return out;
    }

    private JsonObject userByEmail(String email) {
        if (email == null) {
            return null;
        }
        String wanted = key(email);
        for (JsonObject user : users.values()) {
            if (user.has("email") && key(user.get("email").getAsString()).equals(wanted)) {
                return user;
            }
        }
        return null;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- assets and feeds

    private JsonElement upload(String contentType, byte[] body) throws ApiError {
        String boundary = boundary(contentType);
        if (boundary == null) {
            throw new ApiError(422, "Envie o arquivo como multipart/form-data");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int after = pos + delimiter.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                break; // closing delimiter
            }
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), after);
            int headersEnd = headersStart < 0 ? -1
                    : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int contentStart = headersEnd + 4;
            int contentEnd = indexOf(body, separator, contentStart);
            if (contentEnd < 0) {
                throw new ApiError(400, "Corpo multipart malformado");
            }
            String headers = new String(body, headersStart + 2, Math.max(0, headersEnd - headersStart - 2),
                    StandardCharsets.UTF_8);
            String disposition = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1);
                }
            }
            if (disposition != null && "file".equals(dispositionParam(disposition, "name"))) {
                String filename = dispositionParam(disposition, "filename");
                if (filename != null) {
                    filename = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
                }
                if (blank(filename)) {
                    throw new ApiError(422, "O arquivo não tem nome");
                }
                files.put(filename, Arrays.copyOfRange(body, contentStart, contentEnd));
                JsonObject reply = new JsonObject();
                reply.addProperty("file", filename);
                return reply;
            }
            pos = contentEnd + 2;
        }
        throw new ApiError(422, "Arquivo não informado");
    }

    private static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return null;
        }
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String value = p.substring("boundary=".length()).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }

    private static String dispositionParam(String disposition, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))",
                Pattern.CASE_INSENSITIVE).matcher(disposition);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private JsonElement createFeed(JsonObject in) throws ApiError {
        for (String field : new String[]{"title", "comment", "occurrence_on", "city"}) {
            if (blank(str(in, field))) {
                throw new ApiError(422, field + " " + BLANK);
            }
        }
        if (intField(in, "user_id") <= 0) {
            throw new ApiError(422, "user_id inválido");
        }
        JsonElement assets = in.get("assets");
        if (assets != null && !assets.isJsonNull()) {
            if (!assets.isJsonArray()) {
                throw new ApiError(422, "assets deve ser uma lista");
            }
            for (JsonElement asset : assets.getAsJsonArray()) {
                if (!asset.isJsonObject()) {
                    throw new ApiError(422, "asset inválido");
                }
                for (String field : new String[]{"original", "thumbnail"}) {
                    String name = str(asset.getAsJsonObject(), field);
                    if (blank(name) || !files.containsKey(name)) {
                        throw new ApiError(422, "Arquivo não enviado: " + field + " " + name);
                    }
                }
            }
        }
        JsonObject feed = copy(in);
        feed.addProperty("id", nextFeedId++);
        feeds.add(feed);
        return copy(feed);
    }

    // ---------------------------------------------------------------- push tokens and messages

    private JsonElement registerToken(Map<String, String> form) throws ApiError {
        String token = form.get("device_token");
        if (blank(token)) {
            throw new ApiError(422, "device_token " + BLANK);
        }
        int userId = intParam(form, "user_id");
        if (userId <= 0) {
            throw new ApiError(422, "user_id inválido");
        }
        List<String> list = pending(tokens, userId);
        if (!list.contains(token)) {
            list.add(token);
        }
        return new JsonPrimitive("ok");
    }

    private JsonElement notifications(int userId) {
        JsonArray list = new JsonArray();
        List<String> queued = messages.remove(userId);
        if (queued != null) {
            for (String description : queued) {
                JsonObject message = new JsonObject();
                message.addProperty("description", description);
                list.add(message);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("has_poll", activePoll != null && !activePoll.answersByUser.containsKey(userId));
        reply.add("messages", list);
        return reply;
    }

    // ---------------------------------------------------------------- polls

    private JsonElement activePoll(int userId) {
        JsonObject reply = new JsonObject();
        if (activePoll != null) {
            reply.add("poll", pollJson(activePoll, userId));
        }
        return reply;
    }

    private JsonElement answerPoll(JsonObject in) throws ApiError {
        Poll poll = polls.get(intField(in, "poll_id"));
        if (poll == null) {
            throw new ApiError(404, "Enquete não encontrada");
        }
        int userId = intField(in, "user_id");
        if (userId <= 0) {
            throw new ApiError(422, "user_id inválido");
        }
        JsonElement given = in.get("answers");
        List<String> answers = new ArrayList<>();
        if (given != null && given.isJsonArray()) {
            for (JsonElement answer : given.getAsJsonArray()) {
                if (!answer.isJsonPrimitive() || blank(answer.getAsString())) {
                    throw new ApiError(422, "Resposta em branco");
                }
                answers.add(answer.getAsString());
            }
        } else if (given != null && !given.isJsonNull()) {
            throw new ApiError(422, "answers deve ser uma lista");
        }
        if (answers.isEmpty()) {
            throw new ApiError(422, "Resposta não informada");
        }
        if (poll.answersByUser.containsKey(userId)) {
            throw new ApiError(422, "Enquete já respondida");
        }
        if (!DISSERTATION.equals(poll.kind)) {
            if (MULTIPLE_CHOICE.equals(poll.kind) && answers.size() != 1) {
                throw new ApiError(422, "Escolha uma única opção");
            }
            if (new HashSet<>(answers).size() != answers.size()) {
                throw new ApiError(422, "Opção repetida");
            }
            for (String answer : answers) {
                if (!poll.votes.containsKey(answer)) {
                    throw new ApiError(422, "Opção inválida: " + answer);
                }
            }
            for (String answer : answers) {
                poll.votes.put(answer, poll.votes.get(answer) + 1);
            }
        }
        poll.answersByUser.put(userId, answers);
        JsonObject reply = new JsonObject();
        reply.add("poll", pollJson(poll, userId));
        return reply;
    }

    private static JsonObject pollJson(Poll poll, int userId) {
        JsonObject out = new JsonObject();
        out.addProperty("id", poll.id);
        out.addProperty("kind", poll.kind);
        out.addProperty("question", poll.question);
        List<String> mine = poll.answersByUser.get(userId);
        out.addProperty("answered", mine != null);
        if (mine == null) {
            out.add("answers", JsonNull.INSTANCE);
        } else {
            StringBuilder joined = new StringBuilder();
            for (String answer : mine) {
                joined.append(joined.length() == 0 ? "" : ", ").append(answer);
            }
            out.addProperty("answers", joined.toString());
        }
        JsonArray options = new JsonArray();
        for (Map.Entry<String, Integer> vote : poll.votes.entrySet()) {
            JsonObject option = new JsonObject();
            option.addProperty("answer", vote.getKey());
            option.addProperty("amount", vote.getValue());
            options.add(option);
        }
        out.add("options", options);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static ApiError notFound() {
        return new ApiError(404, "Não encontrado");
    }

    private static JsonObject error(String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", inner);
        return reply;
    }

    private static JsonObject message(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        return reply;
    }

    /** Parses the body as a JSON object; with wrapper, returns the object under that key. */
    private static JsonObject jsonBody(byte[] body, String wrapper) throws ApiError {
        JsonElement root;
        try {
            root = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            throw new ApiError(400, "JSON inválido");
        }
        if (root == null || !root.isJsonObject()) {
            throw new ApiError(400, "JSON inválido: esperado um objeto");
        }
        if (wrapper == null) {
            return root.getAsJsonObject();
        }
        JsonElement inner = root.getAsJsonObject().get(wrapper);
        if (inner == null || !inner.isJsonObject()) {
            throw new ApiError(400, "JSON inválido: esperado \"" + wrapper + "\"");
        }
        return inner.getAsJsonObject();
    }

    /** A primitive field as a string; null when absent or null. */
    private static String str(JsonObject in, String field) throws ApiError {
        JsonElement value = in.get(field);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (!value.isJsonPrimitive()) {
            throw new ApiError(400, "JSON inválido: " + field);
        }
        return value.getAsString();
    }

    private static int intField(JsonObject in, String field) throws ApiError {
        String value = str(in, field);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, field + " inválido");
        }
    }

    private static int intParam(Map<String, String> params, String name) throws ApiError {
        String value = params.get(name);
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " inválido");
        }
    }

    private static void putIfPresent(JsonObject target, String field, String value) {
        if (!blank(value)) {
            target.addProperty(field, value);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static List<String> pending(Map<Integer, List<String>> map, int userId) {
        List<String> list = map.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(userId, list);
        }
        return list;
    }

    private static Map<String, String> formDecode(String raw) {
        Map<String, String> out = new TreeMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!out.containsKey(name)) {
                    out.put(name, value);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
