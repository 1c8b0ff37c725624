/*
 * Replacement for the school's web service, which can't be had here: a small SOAP 1.1 server on
 * this machine, at the address of the payonline_url setting, that answers each method the app
 * calls from its own data (stubs/server/data/*.json), computed on the call's parameters. Tests
 * and the start command run it.
 */
package schoolservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbenia.rbschool.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SchoolService {
    /** One service method: the call's parameters in, the text of its Result element out. */
    public interface Method {
        String answer(Map<String, String> params);
    }

    private static SchoolService running;

    public final HttpServer server;
    public final Map<String, Method> methods = new HashMap<>();
    /** All tables of the data files, by name; methods read and store here. */
    public JsonObject data;

    private SchoolService(URI address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/Service.asmx", this::handleSoap);
        HomeMethods.register(this);
        AssignmentMethods.register(this);
        AttendanceMethods.register(this);
        FeeMethods.register(this);
        LearningMethods.register(this);
        ExamMethods.register(this);
        OnlineAssignmentMethods.register(this);
        RecordMethods.register(this);
        ConversationMethods.register(this);
        server.start();
    }

    /**
     * Starts the service at the address of the app's payonline_url setting, once per process, and
     * loads its data afresh, so each caller starts from the data files.
     */
    public static synchronized SchoolService startFor(Context context) throws IOException {
        // Each Robolectric sandbox loads its own copy of this class: the server that holds the port
        // is kept in a system property, which they share, and a new copy stops it first.
        Object current = System.getProperties().get("schoolservice.server");
        if (running == null || current != running.server) {
            if (current instanceof HttpServer) {
                ((HttpServer) current).stop(0);
            }
            running = new SchoolService(URI.create(context.getString(R.string.payonline_url)));
            System.getProperties().put("schoolservice.server", running.server);
        }
        running.data = load(new File("stubs/server/data"));
        return running;
    }

    private static JsonObject load(File folder) throws IOException {
        JsonObject all = new JsonObject();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : part.entrySet()) {
                all.add(table.getKey(), table.getValue());
            }
        }
        return all;
    }

    /** Stores the data's signed-in student in the app's preferences, as the app's sign-in does. */
    public void signIn(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, JsonElement> pref : data.getAsJsonObject("student").entrySet()) {
            if (pref.getValue().getAsJsonPrimitive().isNumber()) {
                editor.putInt(pref.getKey(), pref.getValue().getAsInt());
            } else {
                editor.putString(pref.getKey(), pref.getValue().getAsString());
            }
        }
        editor.commit();
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    /** The rows of a table that the test accepts, in their stored order. */
    public List<JsonObject> rows(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (test.test(row.getAsJsonObject())) {
                found.add(row.getAsJsonObject());
            }
        }
        return found;
    }

    /** Whether a row's field, read as text, equals a call parameter. */
    public static boolean is(JsonObject row, String field, String value) {
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value);
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void handleSoap(HttpExchange exchange) throws IOException {
        String name = null;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element call = firstElement(firstElement(envelope));
            name = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "Not a SOAP call: " + e);
            return;
        }
        Method method = methods.get(name);
        String result;
        synchronized (this) {
            result = method == null ? null : method.answer(params);
        }
        String body;
        if (result == null) {
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>No method " + name
                    + "</faultstring></soap:Fault>";
        } else {
            body = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                    + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    + "</" + name + "Result></" + name + "Response>";
        }
        send(exchange, result == null ? 500 : 200, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                        + "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                        + "</soap:Body></soap:Envelope>");
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }
}
