package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * TLS on the server's one port, for the app's https clients (the sightseeing ones): a connection
 * whose first byte opens a TLS handshake is answered with the certificate data/sight-tls.p12 (for
 * 127.0.0.1; the tests' JVM trusts it: javax.net.ssl.trustStore in pom's argLine), others as plain
 * HTTP. The context comes from the JVM's first TLS provider at each handshake: under Robolectric that
 * is Conscrypt, as for the app's clients (the JDK's own TLS can't start once Conscrypt is the first
 * provider, and Robolectric puts it first only when a test's app starts, after a server started in
 * a test class's @BeforeClass, as the start command's, has read its certificate).
 */
final class SightTls {

    private static final String PASS = "stubpass";
    private static volatile KeyManager[] keys;

    private SightTls() {
    }

    /** Reads the certificate of the data set once. */
    static synchronized void load(Path dataDir) {
        Path store = dataDir.resolve("sight-tls.p12");
        if (keys != null || !Files.exists(store)) {
            return;
        }
        try (InputStream in = Files.newInputStream(store)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            keys = kmf.getKeyManagers();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A context of the first TLS provider now, made for each connection: one kept from an earlier
     * test's app stalls the handshakes of later tests in the same Robolectric sandbox.
     */
    private static SSLContext context() throws GeneralSecurityException {
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(keys, null, null);
        return c;
    }

    /** The client's socket as is, or wrapped in TLS when its first byte opens a TLS handshake. */
    static Socket accept(Socket client) throws IOException {
        if (keys == null) {
            return client;
        }
        client.setSoTimeout(30000);
        InputStream in = client.getInputStream();
        int first = in.read();
        // The byte read goes back in front of the stream, for the plain or the TLS exchange.
        InputStream rest = new SequenceInputStream(
                new ByteArrayInputStream(first < 0 ? new byte[0] : new byte[] {(byte) first}), in);
        Socket plain = new Socket() {
            @Override
            public InputStream getInputStream() {
                return rest;
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return client.getOutputStream();
            }

            @Override
            public boolean isConnected() {
                return client.isConnected();
            }

            @Override
            public InetAddress getInetAddress() {
                return client.getInetAddress();
            }

            @Override
            public int getPort() {
                return client.getPort();
            }

            @Override
            public void setSoTimeout(int timeout) throws SocketException {
                client.setSoTimeout(timeout);
            }

            @Override
            public int getSoTimeout() throws SocketException {
                return client.getSoTimeout();
            }

            @Override
            public synchronized void close() throws IOException {
                client.close();
            }
        };
        if (first != 0x16) {
            return plain;
        }
        SSLSocket s;
        try {
            s = (SSLSocket) context().getSocketFactory().createSocket(plain, null, client.getPort(), true);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        s.setUseClientMode(false);
        return s;
    }
}
