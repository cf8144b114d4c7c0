/*
 * Stand-in for the merchant web service the app posts to (Constants MERCHANT_URL, an ASMX SOAP
 * service of the points vendor) and for its picture hosts. That service can't be reached here, so
 * this small replacement on the JDK's HTTP server and DOM takes the same SOAP 1.2 POSTs, answers
 * them from an in-memory state loaded from stubs/merchant-data.xml, and serves stubs/images by GET.
 *
 * Run:   java -cp <classes> merchantstub.MerchantServer PORT
 * Tests: MerchantServer.shared() (or start(0)), then point the app's URL constants at url().
 *
 * Operations live in area classes (StartOps, MemberOps, ...), each with
 * static void register(Map<String, Operation> ops); the server calls every one of AREAS found.
 */
package merchantstub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MerchantServer {

    /** One operation: returns the content of <OpResult>, built with Xml. */
    public interface Operation {
        String answer(Request r) throws Exception;
    }

    /** Area classes (package merchantstub) whose static register(Map) adds their operations. */
    static final String[] AREAS = {"StartOps", "HomeOps", "MemberOps", "RewardOps", "ContentOps", "VisitOps", "NoticeOps", "SettingsOps"};

    /** The pictures' fixed host (images.loyalty-app.example, see stubs/hosts) is reached on port 80. */
    static final int PICTURE_PORT = 80;

    /** The service path of MERCHANT_URL; any POST path is accepted. */
    public static final String SERVICE_PATH = "/rrmem/RRANDRV1.asmx";

    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    private static MerchantServer shared;
    static boolean verbose;

    private final File dir;
    private final Map<String, Operation> ops = new HashMap<>();
    private Document data;
    private HttpServer http;
    private HttpServer pictures;

    MerchantServer(File dir) throws Exception {
        this.dir = dir;
        for (String area : AREAS) {
            try {
                Class.forName("merchantstub." + area).getMethod("register", Map.class).invoke(null, ops);
            } catch (ClassNotFoundException notWrittenYet) {
                // area not present
            }
        }
        reset();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: MerchantServer PORT");
            System.exit(2);
        }
        verbose = true;
        MerchantServer s = start(Integer.parseInt(args[0]));
        System.out.println("Merchant service at " + s.url() + SERVICE_PATH);
        System.out.println("Pictures at " + s.url() + "/rrmemimages/be/<name>"
                + (s.pictures != null || s.port() == PICTURE_PORT ? " and http://images.loyalty-app.example/rrmemimages/be/<name>" : ""));
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port), and on port 80 for the pictures' host when free. */
    public static MerchantServer start(int port) throws Exception {
        MerchantServer s = new MerchantServer(new File(System.getProperty("merchantstub.dir", "stubs")));
        s.http = s.listen(port);
        if (port != PICTURE_PORT) {
            try {
                s.pictures = s.listen(PICTURE_PORT);
            } catch (IOException e) {
                System.err.println("merchantstub: port " + PICTURE_PORT + " not bound (" + e.getMessage()
                        + "); pictures of images.loyalty-app.example are served only if another server has it");
            }
        }
        return s;
    }

    /** The one server of this JVM, started on a free port at first use (the app keeps the URL in static finals). */
    public static synchronized MerchantServer shared() throws Exception {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    private HttpServer listen(int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        h.createContext("/", this::handle);
        h.start();
        return h;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the base of the service (SERVICE_PATH) and picture URLs. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        if (pictures != null) {
            pictures.stop(0);
        }
        if (shared == this) {
            shared = null;
        }
    }

    /** Reloads the state from the data file, dropping every change the operations made. */
    public synchronized void reset() throws Exception {
        data = parse(Files.readAllBytes(new File(dir, "merchant-data.xml").toPath()));
    }

    /** The state; change it only while holding this server's lock (operations already do). */
    public Document data() {
        return data;
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder b = f.newDocumentBuilder();
        return b.parse(new ByteArrayInputStream(xml));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                picture(ex);
            } else if ("POST".equals(ex.getRequestMethod())) {
                soap(ex);
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } finally {
            ex.close();
        }
    }

    private void picture(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File f = new File(dir, "images/" + name);
        if (verbose) {
            System.out.println("GET " + path);
        }
        if (name.isEmpty() || name.startsWith(".") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String n = name.toLowerCase(Locale.ROOT);
        ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void soap(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        String op = "";
        try (InputStream in = ex.getRequestBody()) {
            Element opEl = operationElement(parse(in.readAllBytes()));
            op = name(opEl);
            Operation o = ops.get(op);
            if (o == null) {
                status = 500;
                reply = fault("soap:Sender", "Unknown operation: " + op);
            } else {
                Request r = new Request(this, opEl);
                String result;
                synchronized (this) {
                    result = o.answer(r);
                }
                String ns = opEl.getNamespaceURI() == null ? "http://tempuri.org/" : opEl.getNamespaceURI();
                reply = envelope("<" + op + "Response xmlns=\"" + Xml.esc(ns) + "\"><" + op + "Result>"
                        + result + "</" + op + "Result></" + op + "Response>");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fault("soap:Receiver", String.valueOf(e));
        }
        if (verbose) {
            System.out.println("POST " + op + " -> " + status);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** The first child element of the envelope's Body (the envelope's first child when it has no Body). */
    private static Element operationElement(Document doc) {
        Element root = doc.getDocumentElement();
        Element body = null;
        for (Element c : Xml.children(root, null)) {
            if (name(c).equals("Body")) {
                body = c;
            }
        }
        Element op = Xml.child(body != null ? body : root, null);
        if (op == null) {
            throw new IllegalArgumentException("no operation element in the request");
        }
        return op;
    }

    static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst("^.*:", "");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12 + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String code, String reason) {
        return envelope("<soap:Fault><soap:Code><soap:Value>" + code + "</soap:Value></soap:Code><soap:Reason>"
                + "<soap:Text xml:lang=\"en\">" + Xml.esc(reason) + "</soap:Text></soap:Reason></soap:Fault>");
    }

    /** One request: the operation's arguments by element name, and the merchant and member they name. */
    public static class Request {
        private final MerchantServer server;
        private final String op;
        private final Map<String, String> args = new HashMap<>();

        Request(MerchantServer server, Element opEl) {
            this.server = server;
            this.op = name(opEl);
            for (Element a : Xml.children(opEl, null)) {
                args.put(name(a).toLowerCase(Locale.ROOT), a.getTextContent());
            }
        }

        public String op() {
            return op;
        }

        /** The argument element's text (name matched ignoring case, e.g. "sC", "sKeyDo"); "" when absent. */
        public String arg(String name) {
            String v = args.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        public Document data() {
            return server.data;
        }

        /** The <merchant> whose id is sC, when sADo is its access code; null otherwise. */
        public Element merchant() {
            Element m = Xml.find(server.data.getDocumentElement(), "merchant", "id", arg("sC"));
            return m != null && m.getAttribute("accessCode").equals(arg("sADo")) ? m : null;
        }

        /** The merchant's <member> whose key is sKeyDo; null when none or the merchant is not valid. */
        public Element member() {
            return member(arg("sKeyDo"));
        }

        public Element member(String key) {
            return key.isEmpty() ? null : Xml.find(Xml.child(merchant(), "members"), "member", "key", key);
        }

        /** The merchant's <location> with this id, or null. */
        public Element location(String id) {
            return Xml.find(Xml.child(merchant(), "locations"), "location", "id", id);
        }
    }
}
