/*
 * Supplies a request body as a ServletInputStream by pulling all POST data from a Connection into
 * memory and reading bytes from that copy; init loads it at once and ignores IOException.
 */
package servlet.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

public class AspInputStream extends ServletInputStream {
    private Connection conn;
    private ByteArrayInputStream in = null;
    private byte[] buf;

    public AspInputStream() {
    }

    public void init(Connection conn) {
        this.conn = conn;
        try {
            getData();
        } catch (IOException ie) {
        }
    }

    /**
     * Loads the body here if init's load did not finish; returns -1 at the end of the buffered
     * data.
     */
    public int read() throws IOException {
        if (in == null) {
            getData();
        }
        return in.read();
    }


    private synchronized void getData() throws IOException {
        buf = conn.readPostData();
        in = new ByteArrayInputStream(buf);
    }
}
