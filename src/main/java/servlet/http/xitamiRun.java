/*
 * Listens on proxyport for control connections, reads one int signal from each, answers with a
 * false boolean and closes the socket; a signal equal to HttpServer.stop or HttpServer.stopall
 * exits the JVM. Accept timeouts loop back to listening, while other accept IOExceptions end the
 * loop.
 */
package servlet.http;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

public class xitamiRun implements Runnable {
  private ServerSocket serversocket = null;
  private Socket socket = null;
  private int proxyport;
  private int backlog;
  private int timeout;
  public xitamiRun(int proxyport, int backlog, int timeout) {
    this.proxyport = proxyport;
    this.backlog = backlog;
    this.timeout = timeout;
  }
  public void run() {
    try {
      serversocket = new ServerSocket(proxyport, backlog);
      // The timeout is in seconds but setSoTimeout takes milliseconds, so 30 becomes 30000, and 0
      // lets accept block indefinitely.
      serversocket.setSoTimeout(timeout*1000);
    } catch (IOException e) {
      System.exit(-1);
    }
    while (true) {
      try {
        // A timed-out accept throws SocketTimeoutException, which is an InterruptedIOException, so
        // that handler must come before the IOException one to keep listening.
        socket = serversocket.accept();
      } catch (InterruptedIOException iioe) {
        //时间溢出时，可以监听其它活动，
        continue;
      } catch (IOException ioe) {
        break;
      } catch (Exception e) {
        continue;
      } catch (Error e) {
        System.exit(-1);
      }
      try {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), HttpServer.buffersize));
        int signal = in.readInt();
        DataOutputStream outs = new DataOutputStream(socket.getOutputStream());
        boolean reply = false;
        outs.writeBoolean(reply);
        socket.close();
        // only the stop signals stop the server, as in HttpServerHandler
        if (signal == HttpServer.stop || signal == HttpServer.stopall)
          System.exit(0);
      } catch (IOException e) {
        // Closing here keeps a failed read or write from leaving the connection open.
        try { socket.close(); } catch (IOException closeError) { }
      }
    }
  }
}
