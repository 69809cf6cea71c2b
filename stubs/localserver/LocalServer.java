/* Local replacement for the app's backend (not a library stand-in): a loopback HTTP server on the
   JDK's com.sun.net.httpserver that answers the form-POST operations the app sends to R.string.princ1
   from the faces and comments of stubs/localserver/seed.json, keeps the comments, ratings, proposed
   tags and download counts it receives, and serves the placeholder thumbnails (/png/), previews
   (/gif/) and the AES-encrypted watch-face binaries (/bin/). */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Serves every request on one daemon thread, once start() has read the seed file into the face and
 * comment tables; the API handler and the public query methods share these tables and lock on the
 * instance. handleApi decodes the URL-encoded form and passes it to answer(), which dispatches on
 * oper; any IllegalArgumentException there, a NumberFormatException from a bad number included,
 * becomes a 200 reply whose error is true. handleFile finds the face by stripping the suffix from
 * the last path segment and answers 404 unless the whole path matches. binary() seeds its Random
 * with the id's hash, so it returns the same bytes for the same id.
 */
public final class LocalServer {

    /** The server's name for the rating operation (the value of R.string.aggr1). */
    public static final String OPER_RATING = "aggiornaVotoMB7";
    /** The server's name for the download-count operation (the value of R.string.aggd1). */
    public static final String OPER_DOWNLOAD = "aggiornaDownloadMB7";

    static final String SEED_FILE = "stubs/localserver/seed.json";
    private static final String TAG_SEPARATOR = "_|_";
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int IMAGE_WIDTH = 192;
    private static final int IMAGE_HEIGHT = 490;

    /** One comment as the server keeps it. */
    public static final class Comment {
        public final int id;
        public final String faceId;
        public final String text;
        public final int parentId;
        public final long time;

        Comment(int id, String faceId, String text, int parentId, long time) {
            this.id = id;
            this.faceId = faceId;
            this.text = text;
            this.parentId = parentId;
            this.time = time;
        }
    }

    private static final class Face {
        String id;
        String naz;
        String aut;
        String car;
        List<String> tags;
        int dow;
        int cdm;
        int cra;
        double sra;
        long ins;
        long duc;
        int colour;
    }

    private final Gson gson = new Gson();
    private final Key binKey;
    private final String apiPath;
    private final Map<String, Face> faces = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, List<List<String>>> proposedTags = new HashMap<>();
    private int lastCommentId;
    private HttpServer server;
    private ExecutorService executor;

    private LocalServer(String apiPath, Key binKey) {
        this.apiPath = apiPath;
        this.binKey = binKey;
    }

    /**
     * Starts the server on the loopback address and the port of apiUrl, answering the API on
     * apiUrl's path and the static files on /png/, /gif/ and /bin/, with the data of the seed file.
     */
    public static LocalServer start(String apiUrl, Key binKey) throws IOException {
        URI uri = URI.create(apiUrl);
        LocalServer localServer = new LocalServer(uri.getPath(), binKey);
        System.setProperty("java.awt.headless", "true");
        localServer.loadSeed();
        localServer.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "localserver");
            thread.setDaemon(true);
            return thread;
        });
        localServer.server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        localServer.server.createContext(uri.getPath(), localServer::handleApi);
        localServer.server.createContext("/png/", localServer::handleFile);
        localServer.server.createContext("/gif/", localServer::handleFile);
        localServer.server.createContext("/bin/", localServer::handleFile);
        localServer.server.setExecutor(localServer.executor);
        localServer.server.start();
        return localServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized int downloads(String faceId) {
        return face(faceId).dow;
    }

    public synchronized int ratingCount(String faceId) {
        return face(faceId).cra;
    }

    public synchronized double ratingSum(String faceId) {
        return face(faceId).sra;
    }

    /** The face's comments in insertion order. */
    public synchronized List<Comment> comments(String faceId) {
        face(faceId);
        List<Comment> result = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.faceId.equals(faceId)) {
                result.add(comment);
            }
        }
        return result;
    }

    /** Every tag proposal received for the face, oldest first, each as its list of tags. */
    public synchronized List<List<String>> proposedTags(String faceId) {
        face(faceId);
        return new ArrayList<>(proposedTags.getOrDefault(faceId, Collections.emptyList()));
    }

    /** The face's binary before encryption, as /bin/<id>.bin serves it encrypted. */
    public static byte[] binary(String faceId) {
        Random random = new Random(faceId.hashCode());
        byte[] header = ("MB7 watch face " + faceId + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[2048 + random.nextInt(2048)];
        byte[] body = new byte[data.length - header.length];
        random.nextBytes(body);
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(body, 0, data, header.length, body.length);
        return data;
    }

    private void loadSeed() throws IOException {
        long now = System.currentTimeMillis();
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED_FILE), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, JsonObject.class);
        }
        JsonArray seedFaces = seed.getAsJsonArray("faces");
        for (int i = 0; i < seedFaces.size(); i++) {
            JsonObject item = seedFaces.get(i).getAsJsonObject();
            Face face = new Face();
            face.id = item.get("id").getAsString();
            face.naz = item.get("naz").getAsString();
            face.aut = item.get("aut").getAsString();
            face.car = item.get("car").getAsString();
            face.tags = new ArrayList<>();
            for (JsonElement tag : item.getAsJsonArray("tags")) {
                face.tags.add(tag.getAsString());
            }
            face.dow = item.get("dow").getAsInt();
            face.cdm = item.get("cdm").getAsInt();
            face.cra = item.get("cra").getAsInt();
            face.sra = item.get("sra").getAsInt();
            // A face whose insertion date is unknown, or that was never updated, goes without it.
            face.ins = item.has("insDaysAgo") ? now - item.get("insDaysAgo").getAsInt() * DAY_MILLIS : -1;
            face.duc = item.has("ducDaysAgo") ? now - item.get("ducDaysAgo").getAsInt() * DAY_MILLIS : -1;
            // Hues spread evenly over the faces, so every placeholder has its own colour.
            face.colour = Color.HSBtoRGB((float) i / seedFaces.size(), 0.55f, 0.85f);
            faces.put(face.id, face);
        }
        for (JsonElement element : seed.getAsJsonArray("comments")) {
            JsonObject item = element.getAsJsonObject();
            Comment comment = new Comment(item.get("id_messaggio").getAsInt(),
                    item.get("id_watchface").getAsString(), item.get("commento").getAsString(),
                    item.get("id_commento_padre").getAsInt(),
                    now - item.get("daysAgo").getAsInt() * DAY_MILLIS);
            comments.add(comment);
            lastCommentId = Math.max(lastCommentId, comment.id);
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")
                || !exchange.getRequestURI().getPath().equals(apiPath)) {
            send(exchange, 404, null, null);
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject reply;
        try {
            reply = answer(form);
        } catch (IllegalArgumentException e) {
            reply = new JsonObject();
            reply.addProperty("error", true);
        }
        send(exchange, 200, "application/json; charset=utf-8",
                gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Carries out one operation; an unknown operation, face or field throws IllegalArgumentException. */
    private synchronized JsonObject answer(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", false);
        String oper = field(form, "oper");
        switch (oper) {
            case "leggiTutteConTagsMB7":
                reply.add("watchfaces", faceList(field(form, "id"), Integer.MAX_VALUE));
                break;
            case "leggiSolo50MB7":
                reply.add("watchfaces", faceList(field(form, "id"), 50));
                break;
            case "leggiSingolaWFConTagsMB7": {
                JsonArray list = new JsonArray();
                list.add(faceJson(face(field(form, "id"))));
                reply.add("watchfaces", list);
                break;
            }
            case "getCommentiMB7": {
                JsonArray list = new JsonArray();
                for (Comment comment : comments(field(form, "id_watchface"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id_messaggio", comment.id);
                    item.addProperty("id_watchface", comment.faceId);
                    item.addProperty("commento", comment.text);
                    item.addProperty("id_commento_padre", comment.parentId);
                    item.addProperty("data_ins", formatDate(comment.time));
                    list.add(item);
                }
                reply.add("commenti", list);
                break;
            }
            case "invioCommentoNuovaGestioneMB7": {
                Face face = face(field(form, "id_watchface"));
                String text = field(form, "commento");
                int parentId = Integer.parseInt(field(form, "id_commento_padre"));
                if (parentId != 0 && comments(face.id).stream().noneMatch(c -> c.id == parentId)) {
                    throw new IllegalArgumentException("unknown comment " + parentId);
                }
                comments.add(new Comment(++lastCommentId, face.id, text, parentId,
                        System.currentTimeMillis()));
                break;
            }
            case "invioTagMB7": {
                Face face = face(field(form, "id_watchface"));
                List<String> tags = new ArrayList<>(
                        Arrays.asList(field(form, "tags").split(Pattern.quote(TAG_SEPARATOR))));
                tags.removeIf(String::isEmpty);
                proposedTags.computeIfAbsent(face.id, id -> new ArrayList<>()).add(tags);
                break;
            }
            case OPER_RATING: {
                Face face = face(field(form, "id"));
                float rating = Float.parseFloat(field(form, "rating"));
                float previous = Float.parseFloat(field(form, "voto_preced"));
                if (previous > 0) {
                    face.sra += rating - previous;
                } else {
                    face.sra += rating;
                    face.cra++;
                }
                break;
            }
            case OPER_DOWNLOAD:
                face(field(form, "id")).dow++;
                break;
            default:
                throw new IllegalArgumentException("unknown operation " + oper);
        }
        return reply;
    }

    private JsonArray faceList(String country, int limit) {
        JsonArray list = new JsonArray();
        for (Face face : faces.values()) {
            if (list.size() < limit && (country.equals("AL") || country.equals(face.naz))) {
                list.add(faceJson(face));
            }
        }
        return list;
    }

    private JsonObject faceJson(Face face) {
        JsonObject item = new JsonObject();
        item.addProperty("id", face.id);
        item.addProperty("dow", face.dow);
        item.addProperty("cds", comments(face.id).size());
        item.addProperty("cdm", face.cdm);
        item.addProperty("cra", face.cra);
        item.addProperty("sra", Math.round(face.sra));
        item.addProperty("naz", face.naz);
        item.addProperty("car", face.car);
        item.addProperty("att", face.id);
        item.addProperty("aut", face.aut);
        item.addProperty("tags", String.join(TAG_SEPARATOR, face.tags));
        item.addProperty("ins", face.ins < 0 ? "" : formatDate(face.ins));
        item.addProperty("duc", face.duc < 0 ? "" : formatDate(face.duc));
        return item;
    }

    private Face face(String faceId) {
        Face face = faces.get(faceId);
        if (face == null) {
            throw new IllegalArgumentException("unknown face " + faceId);
        }
        return face;
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing field " + name);
        }
        return value;
    }

    private static String formatDate(long time) {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date(time));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Face face;
        synchronized (this) {
            face = faces.get(name.replaceFirst("(_preview\\.gif|\\.png|\\.bin)$", ""));
        }
        if (!exchange.getRequestMethod().equals("GET") || face == null) {
            send(exchange, 404, null, null);
        } else if (path.equals("/png/" + face.id + ".png")) {
            send(exchange, 200, "image/png", image(face, "png"));
        } else if (path.equals("/gif/" + face.id + "_preview.gif")) {
            send(exchange, 200, "image/gif", image(face, "gif"));
        } else if (path.equals("/bin/" + face.id + ".bin")) {
            try {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, binKey);
                send(exchange, 200, "application/octet-stream", cipher.doFinal(binary(face.id)));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        } else {
            send(exchange, 404, null, null);
        }
    }

    /** A placeholder image in the face's own solid colour. */
    private static byte[] image(Face face, String format) throws IOException {
        BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < IMAGE_HEIGHT; y++) {
            for (int x = 0; x < IMAGE_WIDTH; x++) {
                image.setRGB(x, y, face.colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
