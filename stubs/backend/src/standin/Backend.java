/*
 * Backend stand-in: a small working replacement, for the tests and the start command, of the app's
 * backend (https://api.eventguide.example/...) and of the outside hosts the app calls (place search,
 * Uber's estimates, the native ads request, Facebook's picture, static map images). It runs in the
 * JVM that starts it, with the JDK's own HTTP server: HTTPS on port 443 with the self-signed
 * certificate in stand-in.p12, plain HTTP on port 80, both on 127.0.0.1 (or -Dbackend.ip). The hosts
 * file beside it maps the hosts to 127.0.0.1 (-Djdk.net.hosts.file). Its data comes from seed.json and is kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static HttpsServer https;
    private static HttpServer http;
    private static Api api;

    /** The folder of the stand-in's files: -Dbackend.dir, else stubs/backend. */
    public static File dir() {
        return new File(System.getProperty("backend.dir", "stubs/backend"));
    }

    /** Starts the servers once per JVM, with fresh data. */
    public static synchronized Api start() throws Exception {
        if (https == null) {
            api = new Api(new File(dir(), "seed.json"));
            InetAddress lo = InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1"));
            https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", Backend::handle);
            https.setExecutor(Executors.newFixedThreadPool(4));
            https.start();
            http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            http.createContext("/", Backend::handle);
            http.setExecutor(Executors.newFixedThreadPool(2));
            http.start();
        }
        return api;
    }

    /** Forgets all accounts and changes: the seed's data again. */
    public static synchronized Api reset() throws Exception {
        start();
        api.reset();
        return api;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "stand-in".toCharArray();
        try (InputStream in = new FileInputStream(new File(dir(), "stand-in.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Api.Answer answer;
        try {
            answer = api.answer(new Api.Call(ex));
        } catch (Exception e) {
            e.printStackTrace();
            answer = Api.Answer.error(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", answer.contentType);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** Runs the stand-in alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:443 (https) and :80 (http)");
        Thread.currentThread().join();
    }
}
