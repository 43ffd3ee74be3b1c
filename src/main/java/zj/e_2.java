/*
 * Declares read operations for a source that also works as a java.nio ReadableByteChannel. The
 * methods that declare EOFException signal a source that ends before the requested bytes or value
 * can be read.
 */
package zj;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A buffered byte source that is also a {@link ReadableByteChannel}.
 */
public interface e_2 extends t_2, ReadableByteChannel {
    f_2 C(long byteCount) throws EOFException;

    String F0(Charset charset);

    void H1(long byteCount) throws EOFException;

    boolean N0(long offset, f_2 bytes);

    long P1(byte b);

    long R1() throws EOFException;

    InputStream T1();

    byte[] U();

    boolean W();

    String Y0();

    int d1() throws EOFException;

    byte[] f1(long byteCount) throws EOFException;

    long h0() throws EOFException;

    String k0(long byteCount);

    c_2 n();

    short n1() throws EOFException;

    /**
     * Reads a single byte and throws EOFException when the source is exhausted, like the
     * readShort, readInt and readFully methods below.
     */
    byte readByte() throws EOFException;

    void readFully(byte[] sink) throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    void skip(long byteCount);

    long w0(s_2 sink);
}
