/*
 * Stops a running server from the command line. With first argument "AdminServer" it sends the
 * serialized string "-1" by HTTP POST to ServerControlServlet on server.port. Otherwise it
 * connects to ProxyHost:proxyport and writes the int -1, which HttpServerHandler treats as
 * stopall. Host and ports come from properties/server.properties under the home path, and the
 * field defaults are used when that file is absent.
 */
package servlet.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import servlet.http.util.SysInfo;

public class HttpServerControl {
	public static void main(String[] args) {
		// -1 equals HttpServer.stopall.
		int signal = -1;
		Socket sock = null;
		DataOutputStream out = null;
		// A failure to load the properties is only reported. The admin stop is still tried with
		// the defaults.
		if(args!=null && args.length>0 && args[0].equalsIgnoreCase("AdminServer")){
			try {
				loadProps("server.properties");
			} catch (Exception e) {
				System.out.println("Could not stop OAK admin: " + e.getMessage());
			}
			controlProxyServer("-1",serverport);
			return;
		}

		try {
			loadProps("server.properties");
			sock = new Socket(ProxyHost, proxyport);
			out =
				new DataOutputStream(
					new BufferedOutputStream(sock.getOutputStream(), 1024));
			out.writeInt(signal);
			// writeInt only fills the buffer. The int reaches the server when finally closes out.
			System.out.println("iASP server stopped");
		} catch (Exception e) {
			System.out.println("Could not stop OAK server: " + e.getMessage());
		}finally{
			// If the connect failed, out is null and the resulting exception is ignored.
			try{
				out.close();
				sock.close();
			}catch(Exception _e){}
		}
	}
	/**
	 * The reply object is read and discarded, so only an exception marks failure.
	 */
	public static void controlProxyServer(String cmd,int iPort){

		try {
			URL url = new URL("http://" + ProxyHost + ":" + iPort + "/servlet/ServerControlServlet");
			URLConnection urlConn = url.openConnection();

			urlConn.setUseCaches(false);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);


			OutputStream os = urlConn.getOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(cmd);
			oos.flush();

			InputStream is = urlConn.getInputStream();
			try{

				ObjectInputStream ois = new ObjectInputStream(is);
				ois.readObject();
				ois.close();
			}catch(Exception e1){}
			oos.close();
			System.out.println("iASP admin stopped");
		} catch (Exception e) {
			System.out.println("Could not stop OAK admin: " + e.getMessage());
		}
	}

	public static void loadProps(String fileName) throws IOException {
		String ws = SysInfo.getHomePath();
		java.io.File file = new java.io.File(ws+File.separator+"properties"+File.separator+fileName);
	if(file.exists()){
		InputStream is =  new BufferedInputStream(new FileInputStream(file),1024);
		Properties props = new Properties();
		props.load(is);
		is.close();
		String oakPort = props.getProperty("ProxyPort");
		if (oakPort != null)
			proxyport = Integer.parseInt(oakPort);
		String webPort = props.getProperty("server.port");
		if (webPort != null)
			serverport = Integer.parseInt(webPort);
			ProxyHost = props.getProperty("ProxyHost","127.0.0.1");
		}
		
	}
	public static int proxyport = 9098;
	public static int serverport = 9095;
	public static String ProxyHost = "127.0.0.1";
}
