/*
 * Collects a response body in a ByteArrayOutputStream sized by HttpServer.buffersize and sends it
 * to the client through a Connection set by init. Each flush writes the headers through
 * AspServletResponse on the first call only, then sends and clears the buffered bytes; close
 * finishes with a final flush.
 */
package servlet.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;

public class AspOutputStream extends ServletOutputStream
{

    public AspOutputStream(AspServletResponse httpservletresponse)
    {
        res = httpservletresponse;
        committed = false;
        bout = new ByteArrayOutputStream(HttpServer.buffersize);
    }

    public void init(Connection conn2)
    {
        conn = conn2;
    }

    private void flushBytes()
        throws IOException
    {
        // committed marks that headers have gone out; reset and next clear it so a reused stream
        // sends headers again.
        if(!committed)
            res.writeHeaders();
        committed = true;
        if(bout.size() > 0)
        {
            byte buf[] = bout.toByteArray();
            conn.writeClient(buf, 0L, buf.length);
            bout.reset();
        }
    }

    public int getBufferSize()
    {
        return bout.size();
    }

    public void close()
        throws IOException
    {
        finish();
    }

    public void reset()
    {
        bout.reset();
        flushSize = flushSize;
        committed = false;
    }

    public boolean isCommitted()
    {
        return committed;
    }

    public void setFlushSize(int size)
    {
        flushSize = size;
    }

    public void write(int b)
        throws IOException
    {
        bout.write(b);
        // In flush mode the body is sent in chunks once flushSize bytes are buffered, e.g. a size
        // of 4096 flushes on the 4096th byte.
        if(isFlushMode && bout.size() >= flushSize)
            flush();
    }

    public void next()
    {
        reset();
    }

    public void flush()
        throws IOException
    {
        flushBytes();
    }

    protected void finish()
        throws IOException
    {
        // The content length is set only if nothing was sent yet, so it covers the whole body.
        if(!committed)
            if(bout.size() > 0)
                res.setContentLength(bout.size());
        flush();
    }

    public void setFlushMode(boolean f)
    {
        isFlushMode = f;
    }

    private int flushSize;
    private boolean committed;
    private boolean isFlushMode;
    private ByteArrayOutputStream bout;
    private Connection conn;
    private AspServletResponse res;
}
