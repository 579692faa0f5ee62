/*
 * Creates a one-byte PushbackInputStream over the socket input on first request and returns that
 * same instance afterwards, so a byte pushed back is not lost between calls.
 */
package servlet.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.Socket;

public class FilterSocket extends Socket 
{
    public InputStream getInputStream() throws java.io.IOException 
    {
        if(in == null) 
        {
	    in = new PushbackInputStream(super.getInputStream(), 1);
	}
	return in;
    }
    
    InputStream in = null;
}
