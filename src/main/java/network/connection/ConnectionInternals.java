/*
 * Abstract set of operations that callers reach through the shared static instance field. Every
 * method here is abstract, so a subclass must be assigned to instance before first use, or calls
 * through it throw a NullPointerException.
 */
package network.connection;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.Nullable;
import javax.net.ssl.SSLSocket;

import app.net2.a_2;
import app.net2.c0_2;
import app.net2.e0_2;
import app.net2.e_2;
import app.net2.j_2;
import app.net2.k_2;
import app.net2.s_2;

import rj.c_2;
import rj.d_2;
import rj.f_2;

/** Internal APIs exposed for use from other packages. */
public abstract class ConnectionInternals {
    /**
     * Shared by all callers. It holds null until something assigns it, and every call sees
     * whatever was assigned last.
     */
    public static ConnectionInternals instance;

    public abstract void addLenient(s_2.a_2 builder, String line);

    public abstract void addLenientPair(s_2.a_2 builder, String name, String value);

    public abstract void applyConnectionSpec(
            k_2 tlsConfiguration, SSLSocket sslSocket, boolean selectedCipherSuites);

    public abstract int getCode(c0_2.a_2 responseBuilder);

    public abstract c_2 getConnection(
            j_2 connectionPool, a_2 address, f_2 streamAllocation, e0_2 route);

    public abstract boolean equalsNonHost(a_2 a, a_2 b);

    public abstract Socket takeSocket(
            j_2 connectionPool, a_2 address, f_2 streamAllocation);

    public abstract void putConnection(j_2 connectionPool, c_2 connection);

    public abstract d_2 getRouteDatabase(j_2 connectionPool);

    /**
     * Both sides may be null: the exception passed in, and the one an implementation returns.
     */
    @Nullable public abstract IOException callEngineFailure(e_2 call, @Nullable IOException e);

    public abstract boolean releaseIfIdle(j_2 connectionPool, c_2 connection);
}
