/*
 * Stand-in for the servers that the app calls: its API server and the IP look-up service on
 * 127.0.0.1:443, and the servers that the version reply lists on plain HTTP.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    /** The servers that the version reply lists; nothing listens on DEAD. */
    static final String DOMAIN = "http://127.0.0.1:8081";
    static final String IP = "http://127.0.0.1:8082";
    static final String DEAD = "http://127.0.0.1:1";

    static final Set<String> sessions = Collections.synchronizedSet(new HashSet<>());

    public static void main(String[] args) throws Exception {
        start(HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0));
        start(HttpServer.create(new InetSocketAddress("127.0.0.1", 8082), 0));
        char[] password = "stand-in".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("stubs/keystore.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        start(https);
    }

    static void start(HttpServer server) {
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        if (path.equals("/app/api/getAppVersion")) {
            if (body.contains("\"webSiteType\"") && body.contains("\"marketingGroup\"") && body.contains("\"deviceType\"")) {
                String session = "session=" + UUID.randomUUID();
                sessions.add(session);
                exchange.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
                reply = "{\"status\":\"200\",\"domains\":[\"" + DOMAIN + "\"],\"ips\":[\"" + IP + "\",\"" + DEAD + "\"]}";
            } else {
                reply = "{\"status\":\"400\"}";
            }
        } else if (path.equals("/app/api/keepSession")) {
            boolean known = sessions.contains(exchange.getRequestHeaders().getFirst("Cookie"));
            reply = known ? "{\"status\":\"200\"}" : "{\"status\":\"401\"}";
        } else if ("api.myip.com".equals(exchange.getRequestHeaders().getFirst("Host"))) {
            // Unlike api.myip.com, which also returns the caller's country and country code, this
            // stub returns only an ip field, and that field holds the loopback address the local
            // socket saw rather than a public address.
            reply = "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}";
        } else {
            reply = "reachable";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
