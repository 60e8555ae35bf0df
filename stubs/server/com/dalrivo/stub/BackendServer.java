// The backend service's stand-in for tests and local runs: HTTP server, SOAP in and out, dispatch, /files/.
package com.dalrivo.stub;

import com.sun.net.httpserver.*;
import org.w3c.dom.*;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

/**
 * Answers the app's SOAP calls (POST to /services/&lt;Service&gt;?wsdl; the Body's element names the
 * operation, its children are the parameters) from the data in State, and serves /files/. The
 * service name in the path is not checked: operation names are unique. Unknown operations answer
 * methodError. Binds 127.0.0.1 only.
 */
public class BackendServer {

    /** One operation: parameters by name in, the reply's return text out. */
    interface Op { String run(Map<String, String> params) throws Exception; }

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Map<String, Op> ops = new HashMap<>();

    private BackendServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The seed file's first line is a // comment, which JSON does not allow.
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json"))),
                StandardCharsets.UTF_8);
        state = new State(seed.replaceFirst("^//[^\n]*\n", ""), "http://127.0.0.1:" + http.getAddress().getPort());
        new AccountOps(state).register(ops);
        new CourseOps(state).register(ops);
        new BillOps(state).register(ops);
        http.createContext("/services/", this::soap);
        http.createContext("/files/", this::file);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 = a free one), loading the seed file. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The base URL the app's serverUrl should be set to. */
    public String getServiceUrl() { return state.base + "/services/"; }

    public State state() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs one operation without HTTP and returns its reply. */
    public String call(String op, Map<String, String> params) {
        Op o = ops.get(op);
        String reply;
        synchronized (state) {
            try {
                reply = o == null ? "methodError" : o.run(params);
            } catch (State.Fail f) {
                reply = f.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                reply = "ParamError";
            }
        }
        System.out.println("[backend] " + op + " " + params.keySet() + " -> "
                + (reply.length() > 160 ? reply.substring(0, 160) + "..." : reply));
        return reply;
    }

    private void soap(HttpExchange ex) throws IOException {
        String op = "Fault";
        String reply;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element body = child(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body");
            Element call = child(body, null);
            op = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
            reply = call(op, params);
        } catch (Exception e) {
            reply = "ParamError";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope "
                + "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><" + op + "Response><return>"
                + reply.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</return></" + op + "Response></soapenv:Body></soapenv:Envelope>";
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        send(ex, 200, xml.getBytes(StandardCharsets.UTF_8), 0);
    }

    /** GET or HEAD of /files/...; a Range "bytes=N-" gives 206 from N on (downloads resume). */
    private void file(HttpExchange ex) throws IOException {
        byte[] data;
        synchronized (state) { data = state.file(ex.getRequestURI().getPath().substring("/files/".length())); }
        if (data == null) {
            send(ex, 404, new byte[0], 0);
            return;
        }
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : path.endsWith(".mp4")
                ? "video/mp4" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= data.length) {
                send(ex, 416, new byte[0], 0);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        send(ex, from > 0 ? 206 : 200, data, from);
    }

    private static void send(HttpExchange ex, int status, byte[] data, int from) throws IOException {
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length - from));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, data.length - from == 0 ? -1 : data.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, data.length - from);
            }
        }
        ex.close();
    }

    /** The first child element with that local name (any name when null). */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) return (Element) n;
        throw new IllegalArgumentException("no element " + name);
    }

    /** Starts on the given port (default 8080) and prints the service URL. */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getServiceUrl());
    }
}
