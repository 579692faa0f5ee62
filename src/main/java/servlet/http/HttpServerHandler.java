/*
 * A worker thread in a ThreadConfig group that takes client sockets from it one at a time and
 * serves one request per socket. Each request starts with an int. The negative codes from
 * HttpServer query or change server state. Any other value is followed by a length-prefixed
 * content type, and a ProxyConnection is then served by the resolved servlet, reusing this
 * thread's request and response objects. The handler ends, reporting to notifyExit, on an
 * IOException or Error from getSocket or on any failed request.
 */
package servlet.http;

import admin.ApplicationInterface;

import hs.mem.Dumpable;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

import javax.servlet.Servlet;

public class HttpServerHandler extends Thread implements Dumpable {
	ThreadConfig threadConfig;

	/**
	 * ThreadConfig is passed as the thread group. Threads are named from the shared counter, so
	 * the first is "OAK thread1".
	 */
	public HttpServerHandler(HttpServer httpserver, ThreadConfig threadConfig) {
		super(threadConfig, "OAK thread"+countThread);
		this.countThread++;
		server = httpserver;
		this.threadConfig = threadConfig;
	}

	/**
	 * Drops the reused request and response so they can be reclaimed, then stops the thread if it
	 * is running.
	 */
	public void dump() { // stop thread and remove all member variables so they
		servletresponse = null;
		servletrequest = null;
		// can be cleared
		if (isAlive())
			stop();
	}

	/**
	 * Read timeouts (InterruptedIOException) and other Exceptions just wait for the next socket.
	 */
	public void run() {
		while (true) {
			boolean alive = false;

			Socket clientSocket = null;
			try {
				clientSocket = this.threadConfig.getSocket();
				clientSocket.setTcpNoDelay(true);
			} catch (InterruptedIOException e) {

				continue;
			} catch (IOException e) {
				threadConfig.notifyExit(this);
				return;
			} catch (Exception e) {

				continue;
			} catch (Error e) {
				threadConfig.notifyExit(this);
				return;
			}
			// alive is true only when handleRequest returns normally. Any Throwable closes the
			// socket, and the finally then ends this handler.
			try {
				handleRequest(clientSocket);
				alive = true;
			} catch (Throwable e) {
				try {
					clientSocket.close();
				} catch (IOException e1) {
				}

			} finally {
				if (alive == true) {
					try {
						clientSocket.close();
					} catch (IOException e2) {
					}
				} else {
					// a failed request ends this handler
					threadConfig.notifyExit(this);
					return;
				}
			}
		}
	}

	private void sendBooleanValue(Socket s, boolean b) throws IOException {
		(new DataOutputStream(s.getOutputStream())).writeBoolean(b);
	}

	/**
	 * start is kept so handleProxyConnection can report elapsed seconds. For a stop signal the
	 * reply is sent and the socket closed before stopAll, because stopAll exits the JVM.
	 */
	public void handleRequest(Socket socket) throws Exception {
		start = System.currentTimeMillis();
		socket.setSoTimeout(server.getTimeOut() * 1000);
		DataInputStream in =
			new DataInputStream(
				new BufferedInputStream(socket.getInputStream(), server.buffersize));
		int signal = in.readInt();
		switch (signal) {
			case HttpServer.AppPropertiesChanged :
				sendBooleanValue(
					socket,
					ApplicationInterface.ApplicationPropertiesChanged());
				break;
			case HttpServer.isDown :
				sendBooleanValue(socket, HttpServer.isDown());
				break;
			case HttpServer.start :
				sendBooleanValue(socket, HttpServer.start());
				break;
			case HttpServer.stopall :
			case HttpServer.stop :
				sendBooleanValue(socket, false);
				socket.close();

				HttpServer.stopAll();
				break;
			default :
				int len = in.readInt();
				// Lengths up to 32767 are read, and 0 gives an empty string. A larger length
				// closes the socket without a reply. A negative one throws at the array
				// allocation, which ends this handler.
				if (len <= Short.MAX_VALUE) {
					byte[] tmpBuf = new byte[len];
					if (len > 0)
						in.readFully(tmpBuf, 0, len);
					handleProxyConnection(
						socket,
						(len > 0) ? new String(tmpBuf) : "");
				} else
					socket.close();

		}
	}

	/**
	 * The access log is written before the servlet is resolved. If the name or servlet is missing,
	 * the exception ends this handler through run.
	 */
	public void handleProxyConnection(Socket socket, String contentType) throws Exception {
		proxyconnection = new ProxyConnection(socket, contentType);
		if (server.getAccessEnableLog())
			server.appendToFile(server.getAccessFileName(),proxyconnection.getAccessInfo());
		String realServletName = proxyconnection.getServletName();
		
		if(realServletName==null){
			throw new Exception(
				"Don't find the Servlet that you requested, please check servlets.properties and rules.properties file.");
		}
		
		Servlet servlet = null;
		servlet = server.getServlet(realServletName);

		if (servlet == null) {
			throw new Exception(
				"Don't find the Servlet that you requested, please check servlets.properties and rules.properties file.");
		}

		try {
			handleConnection(proxyconnection, servlet);
		}
		finally {
			// Whole seconds since handleRequest began. For example, 2500 ms gives 2.
			int snooze = (int)((System.currentTimeMillis() - start) / 1000L);

			proxyconnection.finish(
				9,
				snooze);
		}
		// Reached only when the servlet returned normally. After an exception, dump and gcA.add
		// are skipped.
		proxyconnection.dump();
		threadConfig.gcA.add();
		proxyconnection = null;

	}

	/**
	 * Both objects are reset from the connection and linked before service, then unlinked after
	 * finish so they hold no links between requests. If service throws, finish and the unlinking
	 * are skipped.
	 */
	public void handleConnection(Connection con, Servlet servlet)
		throws Exception {
		this.servletresponse.reset(con);
		this.servletrequest.reset(con);
		this.servletrequest.setSessionContext(this.server.getSessionContext());
		this.servletrequest.setResponse(this.servletresponse);
		this.servletresponse.setRequest(this.servletrequest);
		servlet.service(this.servletrequest, this.servletresponse);
		this.servletresponse.finish();
		this.servletrequest.setResponse(null);
		this.servletresponse.setRequest(null);
	}

	ProxyConnection proxyconnection = null;
	public static int countThread = 1;
	AspServletResponse servletresponse = new AspServletResponse();
	AspServletRequest servletrequest = new AspServletRequest();
	HttpServer server = null;
	long start = 0;
}
