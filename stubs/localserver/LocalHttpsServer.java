package localserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the stand-in servers in stubs/: an HTTPS server on 127.0.0.1 only, with the key kept in
 * stubs/tls/server.p12 (the JVM that runs the program trusts stubs/tls/trust.p12, see pom.xml).
 */
public final class LocalHttpsServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private LocalHttpsServer() {
    }

    /** Starts a server on the given port of 127.0.0.1 (0 picks a free one); contexts are added by the caller. */
    public static HttpsServer start(int port) throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("localserver.keystore", "stubs/tls/server.p12"))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return server;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
