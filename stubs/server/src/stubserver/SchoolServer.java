/*
 * Routes HTTP requests on the loopback address to the handlers that the area classes add through
 * on(), keyed by path with repeated slashes collapsed. read() turns each exchange into a Request
 * built from the query string and a form, multipart or raw body. dispatch() runs the matching
 * handler while holding the Store's lock and wraps any result that is not an Answer with
 * Answer.ok. A GET with no handler falls back to a stored file. An Answer.Fail becomes a failure
 * answer, and any other exception becomes a status 500.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the school platform's HTTP server: answers the app's endpoints from an in-memory
 * Store loaded from school.json (path: system property "school.data", default
 * stubs/server/school.json). Each area's endpoints live in one class with a static
 * register(SchoolServer) method, listed in registerAreas().
 *
 * Start: java -cp <classes>:<gson and smack jars> stubserver.SchoolServer [port]   (default 8080);
 * the tests and the README's start command run it in-process instead.
 */
public class SchoolServer {

    private final Store store;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public SchoolServer(Store store) {
        this.store = store;
        registerAreas();
    }

    /** A server on the data file named by "school.data" (default stubs/server/school.json). */
    public SchoolServer() throws IOException {
        this(Store.load(System.getProperty("school.data", "stubs/server/school.json")));
    }

    /** One line per area. */
    private void registerAreas() {
        FilesApi.register(this);
        StartApi.register(this);
        MainApi.register(this);
        AffairsApi.register(this);
        MarkApi.register(this);
        HomeworkApi.register(this);
        TopicApi.register(this);
        ClassApi.register(this);
        AppraiseApi.register(this);
        ReportApi.register(this);
        TalkApi.register(this);
    }

    public Store store() {
        return store;
    }

    /** Adds an endpoint; path as the app's constant has it, e.g. "/mobile/userModel/login.json". */
    public void on(String path, Endpoint endpoint) {
        String p = collapse("/" + path);
        if (endpoints.put(p, endpoint) != null) {
            throw new IllegalStateException("endpoint registered twice: " + p);
        }
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port); returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SchoolServer server = new SchoolServer();
        int bound = server.start(port);
        System.out.println("School server stand-in on http://127.0.0.1:" + bound + "/");
    }

    // ---- request handling

    private void exchange(HttpExchange ex) throws IOException {
        Answer answer;
        Request req = null;
        try {
            req = read(ex);
            answer = dispatch(req);
        } catch (Answer.Fail f) {
            answer = Answer.fail(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Answer a = Answer.fail("server error: " + e);
            answer = new Answer(500, a.contentType, a.body);
        }
        System.out.println("[school-server] " + (req == null ? ex.getRequestURI() : req) + " -> " + answer.status);
        ex.getResponseHeaders().set("Content-Type", answer.contentType);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer dispatch(Request req) throws Exception {
        Endpoint e = endpoints.get(req.path);
        if (e != null) {
            Object r;
            synchronized (store) {
                try {
                    r = e.handle(req);
                } catch (Answer.Fail f) {
                    return Answer.fail(f.getMessage());
                }
            }
            return r instanceof Answer ? (Answer) r : Answer.ok(r);
        }
        if ("GET".equals(req.method)) {
            Store.StoredFile f;
            synchronized (store) {
                f = store.file(req.path.substring(1));
            }
            if (f != null) {
                return Answer.bytes(f.contentType, f.data);
            }
        }
        return Answer.notFound(req.path);
    }

    private static String collapse(String path) {
        return path.replaceAll("/{2,}", "/");
    }

    private static Request read(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        // the raw target, since java.net.URI reads a leading "//x" as a host
        String target = ex.getRequestURI().toString();
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        Request req = new Request(ex.getRequestMethod().toUpperCase(),
                collapse(q < 0 ? target : target.substring(0, q)), "http://" + host + "/");
        parseForm(q < 0 ? null : target.substring(q + 1), req.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return req;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            Multipart.parse(body, boundary(type), req);
        } else if (lower.isEmpty() || lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else {
            req.body = new String(body, StandardCharsets.UTF_8);
        }
        return req;
    }

    static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new Answer.Fail("multipart without boundary");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
