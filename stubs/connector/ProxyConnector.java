/*
 * Stand-in for the web-server connector (the plug-in of IIS, Apache or another front web server
 * that hands requests to the iASP server), which is not part of this program and cannot be had here.
 * It accepts HTTP on 127.0.0.1, relays each request for /servlet/..., *.asp or *.asa to the iASP server
 * (servlet.http.HttpServer) over the protocol of servlet/http/ProxyConnection.java, answering the
 * server's questions for a header, a real path (in its document root) and the post data. Any other
 * path gets a plain 404.
 *
 *   java connector.ProxyConnector [port [document-root [iasp-host:iasp-port]]]
 *
 * The defaults are 8080, the working directory and 127.0.0.1:9098 (ProxyPort).
 */
package connector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;

public class ProxyConnector implements Runnable
{
	static int port = 8080;
	static File root = new File(".");
	static String proxyHost = "127.0.0.1";
	static int proxyPort = 9098;

	private Socket client;
	private Hashtable cgi = new Hashtable();
	private byte[] body = new byte[0];

	ProxyConnector(Socket client)
	{
		this.client = client;
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length > 0)
			port = Integer.parseInt(args[0]);
		if (args.length > 1)
			root = new File(args[1]);
		if (args.length > 2) {
			int colon = args[2].lastIndexOf(':');
			proxyHost = args[2].substring(0, colon);
			proxyPort = Integer.parseInt(args[2].substring(colon + 1));
		}
		root = root.getCanonicalFile();
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("iASP connector on 127.0.0.1:" + port + ", documents in " + root
			+ ", iASP server at " + proxyHost + ":" + proxyPort);
		while (true)
			new Thread(new ProxyConnector(server.accept())).start();
	}

	public void run()
	{
		try {
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = new BufferedOutputStream(client.getOutputStream());
			if (readRequest(in)) {
				String path = (String) cgi.get("URL");
				if (path.toLowerCase().indexOf("/servlet/") != -1 || path.toLowerCase().endsWith(".asp") || path.toLowerCase().endsWith(".asa"))
					relay(out);
				else
					answer(out, "404 Not Found", "Not found: " + path);
			}
			out.flush();
		} catch (IOException e) {
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the request line, the headers and the body, and keeps them as CGI variables.
	 */
	private boolean readRequest(InputStream in) throws IOException
	{
		String[] requestLine = readLine(in).split(" ");
		if (requestLine.length < 2)
			return false;
		String target = requestLine[1];
		int q = target.indexOf('?');
		cgi.put("REQUEST_METHOD", requestLine[0]);
		cgi.put("URL", q == -1 ? target : target.substring(0, q));
		cgi.put("SCRIPT_NAME", cgi.get("URL"));
		if (q != -1 && q < target.length() - 1)
			cgi.put("QUERY_STRING", target.substring(q + 1));
		cgi.put("SERVER_PROTOCOL", requestLine.length > 2 ? requestLine[2] : "HTTP/0.9");
		cgi.put("SERVER_SOFTWARE", "iASP connector stand-in");
		cgi.put("SERVER_NAME", "127.0.0.1");
		cgi.put("SERVER_PORT", String.valueOf(port));
		cgi.put("REMOTE_ADDR", client.getInetAddress().getHostAddress());
		cgi.put("REMOTE_HOST", client.getInetAddress().getHostAddress());
		for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon <= 0)
				continue;
			String name = line.substring(0, colon).trim().toUpperCase().replace('-', '_');
			String value = line.substring(colon + 1).trim();
			if (name.equals("CONTENT_TYPE") || name.equals("CONTENT_LENGTH"))
				cgi.put(name, value);
			else
				cgi.put("HTTP_" + name, value);
		}
		if (cgi.get("CONTENT_LENGTH") != null) {
			body = new byte[Integer.parseInt((String) cgi.get("CONTENT_LENGTH"))];
			new DataInputStream(in).readFully(body);
		}
		return true;
	}

	/**
	 * Hands the request to the iASP server and writes its answer to the client.
	 */
	private void relay(OutputStream out) throws IOException
	{
		boolean answered = false;
		try {
			Socket server = new Socket(proxyHost, proxyPort);
			try {
				DataInputStream fromServer = new DataInputStream(new BufferedInputStream(server.getInputStream()));
				DataOutputStream toServer = new DataOutputStream(new BufferedOutputStream(server.getOutputStream()));
				StringBuffer headers = new StringBuffer();
				for (Object o : cgi.entrySet()) {
					Map.Entry e = (Map.Entry) o;
					headers.append(e.getKey()).append(':').append(e.getValue()).append("\r\n");
				}
				toServer.writeInt(0);
				writeString(toServer, headers.toString());
				toServer.flush();
				String status = "200 OK";
				for (int command = fromServer.readInt(); command != 9; command = fromServer.readInt()) {
					switch (command) {
						case 3:	// header value
							writeString(toServer, headerValue(readString(fromServer)));
							toServer.flush();
							break;
						case 4:	// real path
							writeString(toServer, realPath(readString(fromServer)));
							toServer.flush();
							break;
						case 5:	// post data
							toServer.writeInt(body.length);
							toServer.write(body);
							toServer.flush();
							break;
						case 6:	// status
							int code = fromServer.readInt();
							status = code + " " + readString(fromServer);
							break;
						case 7:	// headers
							out.write(("HTTP/1.0 " + status + "\r\n" + readString(fromServer)).getBytes("ISO-8859-1"));
							answered = true;
							break;
						case 8:	// body data
							if (!answered)
								out.write(("HTTP/1.0 " + status + "\r\n\r\n").getBytes("ISO-8859-1"));
							answered = true;
							out.write(readBytes(fromServer));
							break;
						default:
							throw new IOException("unknown command " + command);
					}
				}
			} finally {
				server.close();
			}
		} catch (IOException e) {
			if (answered)
				throw e;
		}
		if (!answered)
			answer(out, "502 Bad Gateway", "The iASP server gave no answer.");
	}

	private String headerValue(String name)
	{
		name = name.toUpperCase().replace('-', '_');
		if (name.equals("REAL_PATH") || name.equals("PATH_TRANSLATED"))
			return realPath((String) cgi.get("URL"));
		return (String) cgi.get(name);
	}

	private String realPath(String virtualPath)
	{
		return new File(root, virtualPath).getPath();
	}

	private void answer(OutputStream out, String status, String text) throws IOException
	{
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + text.length()
			+ "\r\n\r\n" + text).getBytes("ISO-8859-1"));
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read())
			if (b != '\r')
				line.write(b);
		return line.toString("ISO-8859-1");
	}

	private static byte[] readBytes(DataInputStream in) throws IOException
	{
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	private static String readString(DataInputStream in) throws IOException
	{
		return new String(readBytes(in), "ISO-8859-1");
	}

	private static void writeString(DataOutputStream out, String s) throws IOException
	{
		if (s == null) {
			out.writeInt(0);
			return;
		}
		byte[] b = s.getBytes("ISO-8859-1");
		out.writeInt(b.length);
		out.write(b);
	}
}
