/*
 * Declares write operations for a sink that also works as a java.nio WritableByteChannel. The
 * writing methods return the d_2 type, which lets calls be chained.
 */
package zj;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

/**
 * A buffered byte sink that is also a {@link WritableByteChannel}.
 */
public interface d_2 extends s_2, WritableByteChannel {
    d_2 J();

    d_2 K1(long value);

    d_2 L0(long value);

    d_2 L1(f_2 bytes);

    long M1(t_2 source);

    OutputStream O1();

    @Override
    void flush();

    d_2 g0();

    c_2 n();

    d_2 write(byte[] source);

    d_2 write(byte[] source, int offset, int byteCount);

    d_2 writeByte(int b);

    d_2 writeInt(int i);

    d_2 writeShort(int s);

    d_2 y0(String string);
}
