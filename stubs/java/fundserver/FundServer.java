// Stand-in for the fund's SOAP server used by tests and the start run: SOAP 1.1 over HTTP on 127.0.0.1.
package fundserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The fund's two SOAP services in one process: the main service (/BnpHampaService.svc: b_GetHampaVersion,
 * b_CheckUserPass, b_CheckUserPass2, b_ChangePassword) and the per-customer WCF service (/BnpSQLService.svc:
 * b_GetJsonFromSPWithString2, b_ChangePassword), answering from a freshly seeded in-memory H2 store.
 * Requests are handled one at a time (the HttpServer's single dispatcher thread).
 */
public final class FundServer {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final Pattern SHIFT = Pattern.compile("@(T|([+-]\\d+[md])+)");
    static final String BAD_TOKEN = "توکن نامعتبر است";

    /** A login session; tokens never expire or get revoked during a run. */
    static final class Session {
        final String cust, user;
        final int aza;

        Session(String cust, String user, int aza) {
            this.cust = cust;
            this.user = user;
            this.aza = aza;
        }
    }

    private final HttpServer http;
    private final String dbUrl;
    final Connection con;
    private final Procs procs = new Procs(this);
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private volatile int version = 412;
    private volatile String today;

    private FundServer() throws Exception {
        dbUrl = "jdbc:h2:mem:fundserver" + SEQ.incrementAndGet() + "_" + UUID.randomUUID().toString().replace("-", "")
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        con = DriverManager.getConnection(dbUrl, "sa", "");
        seed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
        http.createContext("/", this::exchange);
    }

    public static FundServer start() throws Exception {
        FundServer s = new FundServer();
        s.http.start();
        return s;
    }

    public String mainUrl() {
        return base() + "/BnpHampaService.svc";
    }

    public String wcfUrl() {
        return base() + "/BnpSQLService.svc";
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A new connection to the store (the caller closes it). */
    public Connection db() throws SQLException {
        return DriverManager.getConnection(dbUrl, "sa", "");
    }

    public void setVersion(int v) {
        version = v;
    }

    /**
     * Overrides T, today's Persian date. The seed's dates are relative to T, so this rebuilds the store around the
     * new T (call it right after start(); earlier writes are dropped). Sessions stay valid.
     */
    public synchronized void setToday(String persianDate) throws SQLException {
        if (Jalali.parse(persianDate) == null) throw new IllegalArgumentException("not yyyy/mm/dd: " + persianDate);
        today = persianDate;
        try (Statement st = con.createStatement()) {
            st.execute("DROP ALL OBJECTS");
        }
        seed();
    }

    String today() {
        String t = today;
        return t != null ? t : Jalali.today();
    }

    public void stop() {
        http.stop(0);
        try (Statement st = con.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException ignored) {
            // already closed
        }
    }

    public static void main(String[] args) throws Exception {
        FundServer s = start();
        System.out.println(s.mainUrl());
        System.out.println("WCF: " + s.wcfUrl() + "  T = " + s.today());
    }

    // ---- store ----

    private void seed() throws SQLException {
        String t = today();
        script("schema.sql");
        script("seed.sql");
        // replace the seed's '@...' date shifts in every date column (named *Tarix*), values as parameters
        List<Map<String, Object>> cols = procs.q("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = 'PUBLIC' AND DATA_TYPE = 'CHARACTER VARYING' AND UPPER(COLUMN_NAME) LIKE '%TARIX%'");
        for (Map<String, Object> c : cols) {
            String col = "\"" + c.get("COLUMN_NAME") + "\"", tab = "\"" + c.get("TABLE_NAME") + "\"";
            for (Map<String, Object> v : procs.q("SELECT DISTINCT " + col + " v FROM " + tab + " WHERE " + col + " LIKE '@%'")) {
                String shift = (String) v.get("v");
                if (!SHIFT.matcher(shift).matches()) continue;
                procs.u("UPDATE " + tab + " SET " + col + " = ? WHERE " + col + " = ?",
                        shift.equals("@T") ? t : Jalali.shift(t, shift.substring(1)), shift);
            }
        }
    }

    private void script(String name) throws SQLException {
        String text;
        try (InputStream in = FundServer.class.getResourceAsStream("/fundserver/" + name)) {
            if (in == null) throw new SQLException("resource /fundserver/" + name + " not on the classpath");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException(e);
        }
        text = text.replaceAll("(?m)^--.*$", "");
        try (Statement st = con.createStatement()) {
            for (String sql : text.split(";\\s*(\\n|$)")) if (!sql.isBlank()) st.execute(sql);
        }
    }

    // ---- HTTP / SOAP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean main = path.endsWith("/BnpHampaService.svc"), wcf = path.endsWith("/BnpSQLService.svc");
            if (!"POST".equals(ex.getRequestMethod()) || !(main || wcf)) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Element method = null;
            Map<String, String> a = new HashMap<>();
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
                f.setNamespaceAware(true);
                Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
                method = child(child(env, "Body"), null);
                for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling())
                    if (n instanceof Element) a.put(n.getLocalName(), n.getTextContent());
            } catch (Exception e) {
                method = null;
            }
            String m = method == null ? null : method.getLocalName();
            String r = m == null ? null : answer(m, main, a);
            if (r == null) {
                send(ex, 500, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>" + esc("unknown request " + m + " on " + path)
                        + "</faultstring></s:Fault></s:Body></s:Envelope>");
                return;
            }
            if (r.isEmpty()) r = "[]"; // an empty result element would crash the app (1.2)
            send(ex, 200, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><"
                    + m + "Response xmlns=\"http://tempuri.org/\"><" + m + "Result>" + esc(r) + "</" + m + "Result></" + m
                    + "Response></s:Body></s:Envelope>");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static Element child(Element e, String local) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (local == null || local.equals(n.getLocalName()))) return (Element) n;
        throw new IllegalArgumentException("no element " + local);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The result text of one call; null for a method this endpoint does not have. */
    private synchronized String answer(String method, boolean main, Map<String, String> a) {
        try {
            if (main && method.equals("b_GetHampaVersion")) return String.valueOf(version);
            if (main && method.equals("b_CheckUserPass")) return login(a);
            if (main && method.equals("b_CheckUserPass2")) return login(a); // any b_HampaVersion is accepted
            if (method.equals("b_ChangePassword")) return changePassword(a); // the main and the per-customer service update the same record
            if (!main && method.equals("b_GetJsonFromSPWithString2")) return sp(a);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return "خطایی رخ داده است";
        }
    }

    private String login(Map<String, String> a) throws SQLException {
        Map<String, Object> m = procs.one("SELECT a.Id, a.CustCode, c.CustomerName, c.LinkHampaPay, c.MainShobeId"
                + " FROM wwwtblAza a JOIN Customer c ON c.CustCode = a.CustCode"
                + " WHERE a.CodeMelli = ? AND a.Password = ? AND a.IsHamrahBank ORDER BY a.Id", a.get("b_UserName"), a.get("b_PassWord"));
        if (m == null) // a user name no member has finds no rows; a wrong password is an error row
            return procs.one("SELECT Id FROM wwwtblAza WHERE CodeMelli = ?", a.get("b_UserName")) == null ? "[]"
                    : Json.write(List.of(Procs.row("ErrorNumber", "1", "ErrorMessage", "نام کاربری یا کلمه عبور اشتباه است")));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session((String) m.get("CustCode"), a.get("b_UserName"), (Integer) m.get("Id")));
        Map<String, Object> reply = Procs.row("AddressWCF", wcfUrl(), "LinkHampaPay", m.get("LinkHampaPay"),
                "SiteAddress", "127.0.0.1:" + http.getAddress().getPort() + "/site", "Token", token,
                "CustCode", m.get("CustCode"), "CustomerName", m.get("CustomerName"), "wwwtblShobeId", m.get("MainShobeId"));
        // a fund without a pay link sends no LinkHampaPay key (it is optional)
        if (m.get("LinkHampaPay") == null || m.get("LinkHampaPay").equals("")) reply.remove("LinkHampaPay");
        return Json.write(List.of(reply));
    }

    private String changePassword(Map<String, String> a) throws SQLException {
        Session s = sessions.get(String.valueOf(a.get("b_Token")));
        if (s == null) return BAD_TOKEN;
        String pw = a.get("b_Password");
        if (pw == null || pw.isBlank()) return "Error: کلمه عبور خالی است";
        if (!s.user.equals(a.get("b_CodeMeli")) || !s.cust.equals(a.get("b_CustCode")))
            return "Error: کاربر با توکن همخوانی ندارد";
        procs.u("UPDATE wwwtblAza SET Password = ? WHERE Id = ?", pw, s.aza);
        return "OK";
    }

    private String sp(Map<String, String> a) throws Exception {
        String name = String.valueOf(a.get("b_SpName")).trim();
        String key = name.replaceFirst("(?i)^\\[?dbo]?\\.", "").replace("[", "").replace("]", "").toLowerCase();
        List<String> p = new ArrayList<>();
        String json = a.get("b_SpJsonArrayParameter");
        Object parsed = json == null || json.isBlank() ? List.of() : Json.parse(json);
        if (parsed instanceof List)
            for (Object o : (List<?>) parsed) p.add(o == null ? null : o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString());
        Session s = sessions.get(String.valueOf(a.get("b_Token")));
        // the login log may come with an empty or stale token: never answer it with the invalid-token text
        if (s == null && !key.equals("b_sp_updaxarinvorodbesite_ver2")) return BAD_TOKEN;
        return procs.call(s, key, name, p);
    }
}
