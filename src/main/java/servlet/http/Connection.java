package servlet.http;

import java.io.IOException;
import java.util.Enumeration;

import servlet.http.util.MultiKeyContainer;

/*
 A connection is a live connection to a client (socket).
 It can be used by a handler to communicate with the client
 (or other end) using the specified protocol.
 */

public interface Connection 
{
    public String getScheme();
    public String getHeaderValue (String name);
    public String getRealPath();
    public String getRealPath(String path);
    public Enumeration getHeaderNames();
    public byte[] readPostData() throws IOException;
    /**
     * AspServletResponse.writeHeaders calls writeStatus before writeHeader(headers).
     */
    public void writeStatus(int status, String reason) throws IOException;
    public void writeStatus(String status) throws IOException;
    public void writeHeader(MultiKeyContainer headers) throws IOException;
    public void writeHeader(String header) throws IOException;
    public void writeClient(byte [] message, long startOffset, long endOffset) throws IOException; 
    public void finish();
}
