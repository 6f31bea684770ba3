// Stands in for the MeltaDex REST API server (self-hosted: https://<host>/middleware/index.php/) that the app's rest/*Interface clients call.
package com.meltadex.apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every API path under /middleware/index.php/ over HTTPS on 127.0.0.1 and keeps users,
 * tokens, folders, documents (JSON as the app's models name it, plus the PDF) and sent mails in
 * memory. Requests are handled one at a time under the instance lock.
 */
public class ApiServer {

    public static final String BASE = "/middleware/index.php/";
    private static final String[] ELEMENT_LISTS = {"signatures", "texts", "checks", "radiobuttons", "attachments"};
    private static final String[] EMPTY_LISTS = {"fields", "roles", "requests", "field_invites", "signatures", "texts",
            "checks", "radiobuttons", "attachments", "enumeration_options", "field_validators", "integrations",
            "routing_details", "tags"};

    private static final Gson GSON = new Gson();
    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();      // id -> user as GET user serves it
    private final Map<String, String> passwords = new HashMap<>();           // user id -> password
    private final Map<String, String> rootFolders = new HashMap<>();         // user id -> root folder id
    private final Map<String, String> tokens = new HashMap<>();              // access token -> user id
    private final Map<String, JsonObject> userSignatures = new HashMap<>();  // user id -> last signature
    private final Map<String, JsonObject> folders = new LinkedHashMap<>();   // id -> folder (no contents)
    private final Map<String, JsonObject> documents = new LinkedHashMap<>(); // id -> document (no thumbnail)
    private final Map<String, byte[]> files = new HashMap<>();               // document id -> PDF
    private final Set<String> processing = new HashSet<>();                  // documents served with no thumbnail yet
    private final Map<String, JsonObject> uploads = new HashMap<>();         // attachment id -> attachment
    private final List<JsonObject> outbox = new ArrayList<>();

    /** An answer other than 200; the body is the app's APIError shape. */
    static class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON answer. */
    static class Bytes {
        final String type;
        final byte[] data;

        Bytes(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** A multipart part. */
    static class Part {
        String filename;
        String type;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private ApiServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/localhost.jks")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    public static ApiServer start() throws Exception {
        ApiServer apiServer = new ApiServer();
        apiServer.server.start();
        return apiServer;
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- state for tests and runs ----

    /** Creates a user with the system folders Documents, Templates and Archive; returns its id. */
    public synchronized String createUser(String email, String password) {
        if (userByEmail(email) != null) throw new Fail(400, 65582, "user with this email already exists");
        String id = newId();
        users.put(id, obj("id", id, "first_name", "", "last_name", "", "created", now(), "active", "1", "type", 1,
                "pro", 0, "primary_email", email, "emails", new String[]{email}));
        passwords.put(id, password);
        String root = newFolder(id, null, "Root", true);
        rootFolders.put(id, root);
        newFolder(id, root, "Documents", true);
        newFolder(id, root, "Templates", true);
        newFolder(id, root, "Archive", true);
        return id;
    }

    /** Issues a fresh access token for the user, as oauth2/token does. */
    public synchronized String token(String email) {
        String token = newId();
        tokens.put(token, userId(email));
        return token;
    }

    public synchronized JsonObject user(String email) {
        return copy(users.get(userId(email)));
    }

    /** The id of the user's folder with this name (e.g. "Documents"), or null. */
    public synchronized String folderId(String email, String name) {
        String uid = userId(email);
        for (JsonObject folder : folders.values()) {
            if (uid.equals(str(folder, "user_id")) && name.equals(str(folder, "name"))) return str(folder, "id");
        }
        return null;
    }

    /** Adds a folder under parentId (null: at the top, next to Documents); returns its id. */
    public synchronized String addFolder(String email, String parentId, String name) {
        String uid = userId(email);
        return newFolder(uid, parentId != null ? ownFolder(uid, parentId) : rootFolders.get(uid), name, false);
    }

    /** Adds a document from PDF (or image) bytes to folderId (null: Documents; Templates: a template); returns its id. */
    public synchronized String addDocument(String email, String folderId, String name, byte[] file) throws IOException {
        String uid = userId(email);
        JsonObject doc = newDocument(uid, name, name + ".pdf", pdfOf(file), folderId != null ? ownFolder(uid, folderId) : folderId(email, "Documents"));
        doc.addProperty("template", str(doc, "parent_id").equals(folderId(email, "Templates")));
        return str(doc, "id");
    }

    /** The document as GET document/{id} serves it, or null. */
    public synchronized JsonObject document(String id) {
        return documents.containsKey(id) ? out(documents.get(id)) : null;
    }

    public synchronized List<JsonObject> documents() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject doc : documents.values()) list.add(out(doc));
        return list;
    }

    /** The PDF with the document's signatures, texts, checks and radio buttons drawn in. */
    public synchronized byte[] collapsed(String documentId) throws IOException {
        return collapse(documents.get(documentId));
    }

    /** Adds a signer role to the document; returns its unique_id. */
    public synchronized String addRole(String documentId, String name) {
        JsonObject doc = documents.get(documentId);
        JsonObject role = obj("unique_id", newId(), "name", name,
                "signing_order", String.valueOf(doc.getAsJsonArray("roles").size() + 1));
        doc.getAsJsonArray("roles").add(role);
        return str(role, "unique_id");
    }

    /**
     * Lays a field for a role on the document (type: signature, initials, text, checkbox,
     * enumeration, radiobutton, attachment; page from 0; points from the top left); returns its id.
     */
    public synchronized String addField(String documentId, String roleId, String type, int page, int x, int y,
                                        int width, int height, boolean required, String label) {
        JsonObject doc = documents.get(documentId);
        JsonObject attributes = obj("page_number", page, "x", x, "y", y, "width", width, "height", height,
                "required", required, "label", label, "name", label);
        JsonObject field = obj("id", newId(), "type", type, "role_id", roleId,
                "role", str(find(doc.getAsJsonArray("roles"), "unique_id", roleId), "name"), "json_attributes", attributes);
        doc.getAsJsonArray("fields").add(field);
        return str(field, "id");
    }

    /** Offers options for an enumeration field; custom: the signer may also type one ("Other"). */
    public synchronized void addOptions(String documentId, String fieldId, boolean custom, String... options) {
        JsonObject doc = documents.get(documentId);
        for (String option : options) {
            doc.getAsJsonArray("enumeration_options").add(obj("id", newId(), "enumeration_id", fieldId, "data", option,
                    "created", now(), "updated", now()));
        }
        if (custom) field(doc, fieldId).getAsJsonObject("json_attributes").addProperty("custom_defined_option", "1");
    }

    /** Gives a text field a validator (regex the whole text must match); returns its id. */
    public synchronized String addValidator(String documentId, String fieldId, String regex, String errorMessage) {
        JsonObject doc = documents.get(documentId);
        JsonObject validator = obj("id", newId(), "regex_expression", regex, "error_message", errorMessage);
        doc.getAsJsonArray("field_validators").add(validator);
        field(doc, fieldId).getAsJsonObject("json_attributes").addProperty("validator_id", str(validator, "id"));
        return str(validator, "id");
    }

    /** Adds an option to a radiobutton field, on the field's page (points from the top left). */
    public synchronized void addRadio(String documentId, String fieldId, String value, int x, int y, int width, int height) {
        addRadio(documentId, fieldId, num(field(documents.get(documentId), fieldId).getAsJsonObject("json_attributes"), "page_number"),
                value, x, y, width, height);
    }

    /** Adds an option to a radiobutton field on the given page (from 0). */
    public synchronized void addRadio(String documentId, String fieldId, int page, String value, int x, int y, int width, int height) {
        JsonObject field = field(documents.get(documentId), fieldId);
        if (!field.has("radio")) field.add("radio", new JsonArray());
        field.getAsJsonArray("radio").add(obj("radio_id", newId(), "value", value, "checked", "0", "x", x, "y", y,
                "width", width, "height", height, "page_number", page));
    }

    private static JsonObject field(JsonObject doc, String fieldId) {
        return find(doc.getAsJsonArray("fields"), "id", fieldId);
    }

    /** Stores a user signature as user/signature serves it (data: Base64 PNG). */
    public synchronized void setSignature(String email, String data, int width, int height) {
        String uid = userId(email);
        userSignatures.put(uid, obj("unique_id", newId(), "user_id", uid, "data", data, "width", width,
                "height", height, "created", now()));
    }

    /** Serves the document with no thumbnail, as one still being processed. */
    public synchronized void setProcessing(String documentId) {
        processing.add(documentId);
    }

    /** Mails the server would have sent: type, to, subject, message, .... */
    public synchronized List<JsonObject> outbox() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject mail : outbox) list.add(copy(mail));
        return list;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (!path.startsWith(BASE)) throw new Fail(404, 404, "Unable to find a match to the URI");
            Object result;
            synchronized (this) {
                result = route(ex, ex.getRequestMethod(), path.substring(BASE.length()).split("/"),
                        query(ex.getRequestURI().getRawQuery()), body);
            }
            if (result instanceof Bytes) {
                send(ex, 200, ((Bytes) result).type, ((Bytes) result).data);
            } else {
                send(ex, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail f) {
            send(ex, f.status, "application/json", error(f.code, f.getMessage()));
        } catch (Exception e) {
            send(ex, 500, "application/json", error(500, String.valueOf(e)));
        }
    }

    private Object route(HttpExchange ex, String method, String[] p, Map<String, String> q, byte[] body) throws IOException {
        int n = p.length;
        boolean get = method.equals("GET"), post = method.equals("POST");
        switch (p[0]) {
            case "oauth2":
                if (n == 2 && p[1].equals("token") && post) return postToken(ex, body);
                break;
            case "user":
                if (n == 1 && get) return copy(users.get(bearer(ex)));
                if (n == 1 && post) return postUser(ex, body);
                if (n == 2 && post && (p[1].equals("verifyemail") || p[1].equals("forgotpassword"))) return mailUser(p[1], body);
                if (n == 2 && get && p[1].equals("signature")) return signature(bearer(ex));
                break;
            case "folder":
                if (n == 1 && get) return folderJson(bearer(ex), rootFolders.get(bearer(ex)), q);
                if (n == 2 && get) return folderJson(bearer(ex), p[1], q);
                break;
            case "document":
                String uid = bearer(ex);
                if (n == 1 && post) return upload(ex, uid, body);
                if (n == 2 && get) return out(doc(uid, p[1]));
                if (n == 2 && method.equals("PUT")) return putDocument(uid, doc(uid, p[1]), json(body));
                if (n == 2 && method.equals("DELETE")) return deleteDocument(uid, p[1]);
                if (n == 3 && post && p[2].equals("move")) return move(uid, p[1], json(body));
                if (n == 3 && post && p[2].equals("invite")) return invite(uid, p[1], json(body));
                if (n == 3 && post && p[2].equals("attachment")) return attachment(ex, uid, doc(uid, p[1]), body);
                if (n == 3 && post && p[2].equals("email2")) return email(uid, doc(uid, p[1]), json(body));
                if (n == 3 && get && p[2].equals("download")) return new Bytes("application/pdf", collapse(doc(uid, p[1])));
                if (n == 3 && get && p[2].equals("thumbnail")) return thumbnail(doc(uid, p[1]), q.get("size"));
                break;
            case "template":
                if (n == 1 && post) return makeTemplate(bearer(ex), json(body));
                if (n == 3 && post && p[2].equals("copy")) return copyTemplate(bearer(ex), p[1], json(body));
                break;
        }
        throw new Fail(404, 404, "Unable to find a match to the URI");
    }

    // ---- users and tokens ----

    private JsonObject postToken(HttpExchange ex, byte[] body) throws IOException {
        basic(ex);
        Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
        if (!"password".equals(form.get("grant_type"))) throw new Fail(400, 65536, "unsupported grant_type");
        String uid = userByEmail(form.get("username"));
        if (uid == null || !passwords.get(uid).equals(form.get("password"))) {
            throw new Fail(400, 65536, "invalid username or password");
        }
        return obj("access_token", token(form.get("username")), "token_type", "bearer", "expires_in", 2592000L, "refresh_token", newId(),
                "scope", form.containsKey("scope") ? form.get("scope") : "*");
    }

    private JsonObject postUser(HttpExchange ex, byte[] body) {
        basic(ex);
        JsonObject request = json(body);
        String email = str(request, "email"), password = str(request, "password");
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new Fail(400, 65578, "email and password are required");
        }
        return obj("id", createUser(email.trim(), password), "verified", 0, "email", email.trim());
    }

    private JsonObject mailUser(String kind, byte[] body) {
        String email = str(json(body), "email");
        if (email == null || userByEmail(email) == null) throw new Fail(400, 65541, "user not found");
        JsonObject mail = mail(kind, email, kind.equals("verifyemail") ? "Verify your email" : "Reset your password");
        mail.addProperty("message", kind.equals("verifyemail") ? "Verification code: " + newId().substring(0, 8)
                : "Password reset code: " + newId().substring(0, 8));
        return status("success");
    }

    private JsonObject signature(String uid) {
        return userSignatures.containsKey(uid) ? copy(userSignatures.get(uid)) : obj("user_id", uid);
    }

    // ---- folders ----

    private JsonObject folderJson(String uid, String id, Map<String, String> q) {
        JsonObject folder = copy(folders.get(ownFolder(uid, id)));
        boolean subfolderData = "true".equals(q.get("subfolder-data")) || "1".equals(q.get("subfolder-data"));
        JsonArray inner = new JsonArray();
        for (JsonObject child : folders.values()) {
            if (id.equals(str(child, "parent_id"))) inner.add(innerFolder(child, subfolderData));
        }
        folder.add("folders", inner);
        List<JsonObject> contents = new ArrayList<>();
        for (JsonObject doc : documents.values()) {
            if (id.equals(str(doc, "parent_id"))) contents.add(doc);
        }
        contents.sort(Comparator.comparingLong((JsonObject d) -> d.get("updated").getAsLong()).reversed());
        JsonArray docs = new JsonArray();
        for (JsonObject doc : contents) docs.add(out(doc));
        folder.addProperty("total_documents", contents.size());
        folder.add("documents", docs);
        return folder;
    }

    private JsonObject innerFolder(JsonObject folder, boolean withSubfolders) {
        String id = str(folder, "id");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "created", "name", "user_id", "shared"}) info.add(key, folder.get(key));
        int documentCount = 0, templateCount = 0, folderCount = 0;
        for (JsonObject doc : documents.values()) {
            if (id.equals(str(doc, "parent_id"))) {
                if (doc.get("template").getAsBoolean()) templateCount++;
                else documentCount++;
            }
        }
        JsonArray subFolders = new JsonArray();
        for (JsonObject child : folders.values()) {
            if (id.equals(str(child, "parent_id"))) {
                folderCount++;
                if (withSubfolders) subFolders.add(innerFolder(child, true));
            }
        }
        info.addProperty("document_count", documentCount);
        info.addProperty("template_count", templateCount);
        info.addProperty("folder_count", folderCount);
        if (withSubfolders) info.add("sub_folders", subFolders);
        return info;
    }

    private String newFolder(String uid, String parentId, String name, boolean system) {
        String id = newId();
        folders.put(id, obj("id", id, "created", now(), "name", name, "user_id", uid, "parent_id", parentId,
                "system_folder", system, "shared", false));
        return id;
    }

    private String ownFolder(String uid, String id) {
        JsonObject folder = folders.get(id);
        if (folder == null || !uid.equals(str(folder, "user_id"))) throw new Fail(404, 404, "folder not found");
        return id;
    }

    // ---- documents ----

    private JsonObject upload(HttpExchange ex, String uid, byte[] body) throws IOException {
        Part file = multipart(ex, body).get("file");
        if (file == null || file.data.length == 0) throw new Fail(400, 65582, "file is required");
        String filename = file.filename != null ? file.filename : "document";
        String name = filename.contains(".") ? filename.substring(0, filename.lastIndexOf('.')) : filename;
        String email = str(users.get(uid), "primary_email");
        return out(newDocument(uid, name, filename, pdfOf(file.data), folderId(email, "Documents")));
    }

    private JsonObject newDocument(String uid, String name, String filename, byte[] pdf, String folderId) throws IOException {
        String id = newId();
        long now = now();
        JsonObject doc = obj("id", id, "user_id", uid, "document_name", name, "page_count", String.valueOf(pageCount(pdf)),
                "created", now, "updated", now, "original_filename", filename, "owner", str(users.get(uid), "primary_email"),
                "parent_id", folderId, "template", false);
        for (String list : EMPTY_LISTS) doc.add(list, new JsonArray());
        documents.put(id, doc);
        files.put(id, pdf);
        return doc;
    }

    /** The document if the user owns it or is invited to it. */
    private JsonObject doc(String uid, String id) {
        JsonObject doc = documents.get(id);
        if (doc == null) throw new Fail(404, 404, "document not found");
        if (uid.equals(str(doc, "user_id"))) return doc;
        String email = str(users.get(uid), "primary_email");
        for (JsonElement invite : doc.getAsJsonArray("field_invites")) {
            if (email.equalsIgnoreCase(str(invite.getAsJsonObject(), "email"))) return doc;
        }
        throw new Fail(404, 404, "document not found");
    }

    private JsonObject owned(String uid, String id) {
        JsonObject doc = doc(uid, id);
        if (!uid.equals(str(doc, "user_id"))) throw new Fail(400, 65600, "only the owner may do this");
        return doc;
    }

    private JsonObject putDocument(String uid, JsonObject doc, JsonObject put) {
        String email = str(users.get(uid), "primary_email");
        long now = now();
        for (String list : ELEMENT_LISTS) {
            if (!put.has(list) || !put.get(list).isJsonArray()) continue;
            for (JsonElement element : put.getAsJsonArray(list)) {
                JsonObject item = copy(element.getAsJsonObject());
                JsonObject upload = list.equals("attachments") ? uploads.get(str(item, "attachment_unique_id")) : null;
                if (upload != null) { // the app links its upload by the id document/{id}/attachment returned
                    item.add("id", upload.get("id"));
                    for (Map.Entry<String, JsonElement> e : upload.entrySet()) {
                        if (!item.has(e.getKey()) || item.get(e.getKey()).isJsonNull()) item.add(e.getKey(), e.getValue());
                    }
                } else {
                    item.addProperty("id", newId());
                }
                item.addProperty("user_id", uid);
                item.addProperty("email", email);
                item.addProperty("created", now);
                doc.getAsJsonArray(list).add(item);
                JsonObject field = fieldFor(doc, str(item, "field_id"));
                if (field != null) {
                    field.addProperty("element_id", str(item, "id"));
                    if (str(field, "fulfiller") == null) field.addProperty("fulfiller", email);
                }
                if (list.equals("signatures") && str(item, "data") != null) {
                    setSignature(email, str(item, "data"), num(item, "width"), num(item, "height"));
                }
            }
        }
        for (JsonElement element : doc.getAsJsonArray("field_invites")) {
            JsonObject invite = element.getAsJsonObject();
            if ("pending".equals(str(invite, "status")) && roleDone(doc, str(invite, "role_id"))) {
                invite.addProperty("status", "fulfilled");
                invite.addProperty("updated", now);
            }
        }
        doc.addProperty("updated", now);
        return out(doc);
    }

    /** The field an element belongs to: by field_request_id, else by id. */
    private JsonObject fieldFor(JsonObject doc, String fieldId) {
        if (fieldId == null) return null;
        JsonObject field = find(doc.getAsJsonArray("fields"), "field_request_id", fieldId);
        return field != null ? field : find(doc.getAsJsonArray("fields"), "id", fieldId);
    }

    /** True when every required field of the role is filled (and, with none required, some field is). */
    private boolean roleDone(JsonObject doc, String roleId) {
        boolean anyRequired = false, anyFilled = false;
        for (JsonElement element : doc.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            if (!roleId.equals(str(field, "role_id"))) continue;
            JsonObject attributes = field.getAsJsonObject("json_attributes");
            boolean required = attributes != null && attributes.has("required") && attributes.get("required").getAsBoolean();
            boolean filled = str(field, "element_id") != null;
            if (required && !filled) return false;
            anyRequired |= required;
            anyFilled |= filled;
        }
        return anyRequired || anyFilled;
    }

    private JsonObject deleteDocument(String uid, String id) {
        owned(uid, id);
        documents.remove(id);
        files.remove(id);
        return status("success");
    }

    private JsonObject move(String uid, String id, JsonObject request) {
        JsonObject doc = owned(uid, id);
        String folderId = str(request, "folder_id");
        if (folderId == null) throw new Fail(400, 65582, "folder_id is required");
        doc.addProperty("parent_id", ownFolder(uid, folderId));
        doc.addProperty("updated", now());
        return obj("result", "success");
    }

    private JsonObject invite(String uid, String id, JsonObject request) {
        JsonObject doc = owned(uid, id);
        JsonArray to = request.has("to") && request.get("to").isJsonArray() ? request.getAsJsonArray("to") : new JsonArray();
        if (to.size() == 0) throw new Fail(400, 65582, "to is required");
        long now = now();
        for (JsonElement element : to) {
            JsonObject recipient = element.getAsJsonObject();
            String roleId = str(recipient, "role_id"), email = str(recipient, "email");
            JsonObject role = find(doc.getAsJsonArray("roles"), "unique_id", roleId);
            if (role == null || email == null) throw new Fail(400, 65582, "invalid role_id or email");
            JsonArray invites = doc.getAsJsonArray("field_invites");
            for (int i = invites.size() - 1; i >= 0; i--) {
                if (roleId.equals(str(invites.get(i).getAsJsonObject(), "role_id"))) invites.remove(i);
            }
            int days = num(recipient, "expiration_days") > 0 ? num(recipient, "expiration_days") : 30;
            invites.add(obj("id", newId(), "email", email, "role", str(role, "name"), "role_id", roleId, "status", "pending",
                    "created", now, "updated", now, "expiration_time", now + days * 86400L, "reminder", 0));
            for (JsonElement f : doc.getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                if (!roleId.equals(str(field, "role_id"))) continue;
                field.addProperty("fulfiller", email);
                field.addProperty("field_request_id", newId());
                field.addProperty("originator", str(request, "from"));
                if (str(field, "field_id") == null) field.addProperty("field_id", str(field, "id"));
            }
        }
        doc.addProperty("updated", now);
        return status("success");
    }

    private JsonObject attachment(HttpExchange ex, String uid, JsonObject doc, byte[] body) {
        Map<String, Part> parts = multipart(ex, body);
        Part file = parts.get("file");
        if (file == null || file.data.length == 0) throw new Fail(400, 65582, "file is required");
        String id = newId();
        JsonObject attachment = obj("id", id, "user_id", uid, "document_id", str(doc, "id"));
        for (String key : new String[]{"page_number", "x", "y", "width", "height"}) {
            attachment.addProperty(key, parts.containsKey(key) ? (int) Double.parseDouble(parts.get(key).text().trim()) : 0);
        }
        attachment.addProperty("line_height", parts.containsKey("line_height") ? Double.parseDouble(parts.get("line_height").text().trim()) : 0);
        for (String key : new String[]{"font", "size", "role_id", "field_id"}) {
            if (parts.containsKey(key)) attachment.addProperty(key, parts.get(key).text());
        }
        attachment.addProperty("created", now());
        attachment.addProperty("original_attachment_name", file.filename);
        attachment.addProperty("filename", id + (file.filename != null && file.filename.contains(".")
                ? file.filename.substring(file.filename.lastIndexOf('.')) : ""));
        attachment.addProperty("file_type", "0");
        attachment.addProperty("mime_type", file.type);
        attachment.addProperty("file_size", (long) file.data.length);
        uploads.put(id, attachment);
        return copy(attachment);
    }

    private JsonObject email(String uid, JsonObject doc, JsonObject request) {
        JsonArray to = request.has("emails") && request.get("emails").isJsonArray() ? request.getAsJsonArray("emails") : new JsonArray();
        if (to.size() == 0) throw new Fail(400, 65582, "emails are required");
        JsonObject mail = mail("document", null, str(request, "subject"));
        mail.add("to", to);
        mail.addProperty("from", str(users.get(uid), "primary_email"));
        mail.addProperty("message", str(request, "message"));
        mail.add("client_timestamp", request.get("client_timestamp"));
        mail.addProperty("document_id", str(doc, "id"));
        mail.addProperty("attachment", str(doc, "document_name") + ".pdf");
        return status("success");
    }


    private Bytes thumbnail(JsonObject doc, String size) throws IOException {
        int width = "large".equals(size) ? 800 : "medium".equals(size) ? 300 : 100;
        try (PDDocument pdf = PDDocument.load(collapse(doc))) {
            float scale = width / pdf.getPage(0).getMediaBox().getWidth();
            BufferedImage image = new PDFRenderer(pdf).renderImage(0, scale);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Bytes("image/png", out.toByteArray());
        }
    }

    // ---- templates ----

    private JsonObject makeTemplate(String uid, JsonObject request) throws IOException {
        JsonObject source = owned(uid, str(request, "document_id"));
        String name = str(request, "document_name") != null ? str(request, "document_name") : str(source, "document_name");
        String email = str(users.get(uid), "primary_email");
        JsonObject template = copyOf(uid, source, name, folderId(email, "Templates"));
        template.addProperty("template", true);
        return out(template);
    }

    private JsonObject copyTemplate(String uid, String id, JsonObject request) throws IOException {
        JsonObject template = doc(uid, id);
        if (!template.get("template").getAsBoolean()) throw new Fail(400, 65600, "document is not a template");
        String name = str(request, "document_name") != null ? str(request, "document_name") : str(template, "document_name");
        String email = str(users.get(uid), "primary_email");
        JsonObject copy = copyOf(uid, template, name, folderId(email, "Documents"));
        return obj("id", str(copy, "id"));
    }

    /** A new document from the source's collapsed PDF with its roles and unfilled fields. */
    private JsonObject copyOf(String uid, JsonObject source, String name, String folderId) throws IOException {
        JsonObject doc = newDocument(uid, name, name + ".pdf", collapse(source), folderId);
        doc.addProperty("origin_document_id", str(source, "id"));
        doc.addProperty("origin_user_id", str(source, "user_id"));
        doc.add("roles", copy(source.getAsJsonArray("roles")));
        for (JsonElement element : source.getAsJsonArray("fields")) {
            JsonObject field = new JsonObject();
            for (String key : new String[]{"type", "role", "role_id", "json_attributes"}) field.add(key, element.getAsJsonObject().get(key));
            field.addProperty("id", newId());
            field.addProperty("template_field_id", str(element.getAsJsonObject(), "id"));
            doc.getAsJsonArray("fields").add(field);
        }
        return doc;
    }

    // ---- PDF work ----

    private static int pageCount(byte[] pdf) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf)) {
            return doc.getNumberOfPages();
        }
    }

    /** The file itself if it is a PDF; an image becomes a one-page PDF. */
    private static byte[] pdfOf(byte[] file) throws IOException {
        if (new String(file, 0, Math.min(file.length, 5), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            try {
                pageCount(file);
            } catch (IOException e) {
                throw new Fail(400, 65582, "invalid PDF file");
            }
            return file;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) throw new Fail(400, 65582, "unsupported file type");
        try (PDDocument doc = new PDDocument()) {
            float scale = Math.min(612f / image.getWidth(), 792f / image.getHeight());
            PDPage page = new PDPage(new PDRectangle(image.getWidth() * scale, image.getHeight() * scale));
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.drawImage(JPEGFactory.createFromImage(doc, image), 0, 0,
                        page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Draws the signatures, texts, checks and checked radios (points, top-left origin, page from 0). */
    private byte[] collapse(JsonObject doc) throws IOException {
        if (doc.getAsJsonArray("signatures").size() + doc.getAsJsonArray("texts").size()
                + doc.getAsJsonArray("checks").size() + doc.getAsJsonArray("radiobuttons").size() == 0) {
            return files.get(str(doc, "id"));
        }
        try (PDDocument pdf = PDDocument.load(files.get(str(doc, "id")))) {
            for (String list : new String[]{"signatures", "texts", "checks", "radiobuttons"}) {
                for (JsonElement element : doc.getAsJsonArray(list)) {
                    JsonObject item = element.getAsJsonObject();
                    if (list.equals("radiobuttons")) {
                        if (!item.has("radio") || !item.get("radio").isJsonArray()) continue;
                        for (JsonElement radio : item.getAsJsonArray("radio")) {
                            if ("1".equals(str(radio.getAsJsonObject(), "checked"))) draw(pdf, "radio", radio.getAsJsonObject());
                        }
                    } else {
                        draw(pdf, list, item);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }

    private static void draw(PDDocument pdf, String kind, JsonObject item) throws IOException {
        int pageNumber = num(item, "page_number");
        if (pageNumber < 0 || pageNumber >= pdf.getNumberOfPages()) return;
        PDPage page = pdf.getPage(pageNumber);
        float pageHeight = page.getMediaBox().getHeight();
        float x = num(item, "x"), width = num(item, "width"), height = num(item, "height");
        float bottom = pageHeight - num(item, "y") - height;
        try (PDPageContentStream content = new PDPageContentStream(pdf, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
            switch (kind) {
                case "signatures":
                    if (str(item, "data") == null || width <= 0 || height <= 0) return;
                    String data = str(item, "data");
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(
                            Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1))));
                    if (image != null) content.drawImage(LosslessFactory.createFromImage(pdf, image), x, bottom, width, height);
                    break;
                case "texts":
                    if (str(item, "data") == null) return;
                    float size = Math.max(4, Math.min(72, num(item, "size") > 0 ? num(item, "size") : 12));
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, size);
                    content.setLeading(size * 1.15f);
                    content.newLineAtOffset(x, pageHeight - num(item, "y") - size);
                    for (String line : str(item, "data").split("\n")) {
                        content.showText(line.replaceAll("[^\\x20-\\x7e\\xa0-\\xff]", "?"));
                        content.newLine();
                    }
                    content.endText();
                    break;
                default: // a check mark drawn as a cross, a checked radio as a filled box
                    if (kind.equals("radio")) {
                        content.addRect(x + width / 4, bottom + height / 4, width / 2, height / 2);
                        content.fill();
                    } else {
                        content.setLineWidth(Math.max(1, width / 10));
                        content.moveTo(x, bottom);
                        content.lineTo(x + width, bottom + height);
                        content.moveTo(x, bottom + height);
                        content.lineTo(x + width, bottom);
                        content.stroke();
                    }
            }
        }
    }

    // ---- helpers ----

    /** The document as served: a copy with thumbnail URLs pointing back here. */
    private JsonObject out(JsonObject doc) {
        JsonObject copy = copy(doc);
        if (processing.contains(str(doc, "id"))) return copy;
        JsonObject thumbnail = new JsonObject();
        for (String size : new String[]{"small", "medium", "large"}) {
            thumbnail.addProperty(size, "https://" + host() + BASE + "document/" + str(doc, "id") + "/thumbnail?size=" + size);
        }
        copy.add("thumbnail", thumbnail);
        return copy;
    }

    private JsonObject mail(String type, String to, String subject) {
        JsonObject mail = new JsonObject();
        mail.addProperty("type", type);
        JsonArray recipients = new JsonArray();
        if (to != null) recipients.add(to);
        mail.add("to", recipients);
        mail.addProperty("subject", subject);
        mail.addProperty("sent", now());
        outbox.add(mail);
        return mail;
    }

    private String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String uid = header != null && header.toLowerCase().startsWith("bearer ") ? tokens.get(header.substring(7).trim()) : null;
        if (uid == null) throw new Fail(401, 401, "invalid_token");
        return uid;
    }

    private void basic(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.toLowerCase().startsWith("basic ")) throw new Fail(401, 401, "client authentication required");
    }

    private String userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(str(user, "primary_email"))) return str(user, "id");
        }
        return null;
    }

    private String userId(String email) {
        String uid = userByEmail(email);
        if (uid == null) throw new IllegalArgumentException("no user " + email);
        return uid;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (value != null && value.equals(str(item.getAsJsonObject(), key))) return item.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? 0 : Math.round(e.getAsFloat());
    }

    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T copy(T e) {
        return e == null ? null : (T) new JsonParser().parse(e.toString());
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new Fail(400, 65582, "invalid JSON body");
    }

    /** A JSON object from key, value pairs; values go through Gson. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    private static JsonObject status(String value) {
        return obj("status", value);
    }

    private static byte[] error(int code, String message) {
        return obj("errors", new JsonObject[]{obj("code", code, "message", message)}).toString().getBytes(StandardCharsets.UTF_8);
    }

    private String newId() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
            else map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static Map<String, Part> multipart(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Fail(400, 65582, "multipart/form-data expected");
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = chunk.substring(0, headerEnd);
            String content = chunk.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Part part = new Part();
            String name = null;
            for (String header : headers.split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-type:")) part.type = header.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(header, "name");
                    part.filename = attribute(header, "filename");
                }
            }
            part.data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name != null) parts.put(name, part);
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
