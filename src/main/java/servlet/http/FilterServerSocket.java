/*
 * A server socket whose accept creates an empty FilterSocket and connects it through implAccept.
 * Every accepted connection is therefore a FilterSocket with its pushback-capable input stream.
 */
package servlet.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FilterServerSocket extends ServerSocket 
{
    public FilterServerSocket(int port, int queueLen, InetAddress bindAddr) throws java.io.IOException 
    {
        super(port, queueLen, bindAddr);
    }

    public FilterServerSocket(int port, int queueLen) throws java.io.IOException 
    {
        super(port, queueLen);
    }

    public Socket accept() throws java.io.IOException 
    {
        FilterSocket s = new FilterSocket();
        super.implAccept(s);
        return s;
    }
}
