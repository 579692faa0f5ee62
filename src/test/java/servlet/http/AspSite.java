package servlet.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * ASP pages as a user reaches them: the iASP server started as the README says, behind the stand-in
 * web-server connector, with the pages in the connector's document folder www/ of a fresh home.
 */
public class AspSite implements AutoCloseable
{
	public final ServerHome home;
	public final Path www;
	public final String url;

	/** one answer: status, headers and body */
	public static class Reply
	{
		public int status;
		public Map<String, List<String>> headers;
		public String body;

		public String header(String name)
		{
			for (Map.Entry<String, List<String>> h : headers.entrySet())
				if (name.equalsIgnoreCase(h.getKey()))
					return String.join("\n", h.getValue());
			return null;
		}
	}

	/** settings: extra lines of properties/server.properties */
	public AspSite(String... settings) throws Exception
	{
		this(List.of(), settings);
	}

	/** jvmOptions: options of the server's (and the connector's) JVM, as -Dmail.smtp.port=N */
	public AspSite(List<String> jvmOptions, String... settings) throws Exception
	{
		home = new ServerHome(settings);
		home.jvmOptions.addAll(jvmOptions);
		home.start("servlet.http.HttpServer");
		ServerHome.waitForPort(home.proxyPort);
		int port = ServerHome.freePort();
		www = Files.createDirectory(home.dir.resolve("www"));
		home.start("connector.ProxyConnector", String.valueOf(port), www.toString(), "127.0.0.1:" + home.proxyPort);
		ServerHome.waitForPort(port);
		url = "http://127.0.0.1:" + port;
	}

	/** writes the file www/name (folders made as needed) */
	public void write(String name, String text) throws Exception
	{
		Path file = www.resolve(name);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** makes the folder www/name an application whose scripts may read files of their own folder only, and write none */
	public void restrictedApplication(String name) throws Exception
	{
		Files.createDirectories(www.resolve(name));
		home.run("admin.AppTuner", "-addapp", "appname=" + name, "path=" + www.resolve(name));
		home.run("admin.AppTuner", "-setapppro", "appname=" + name, "UnrestrictedAccess=false&AllowFileRead=true&AllowDatabase=true");
	}

	/** writes the page www/name and returns what a GET of it answers */
	public String page(String name, String text) throws Exception
	{
		write(name, text);
		return fetch("GET", "/" + name, null).body;
	}

	/**
	 * sends a request: headers are "Name: value" strings; a body is sent as it is (give its Content-Type
	 * among the headers); redirects are not followed.
	 */
	public Reply fetch(String method, String path, byte[] body, String... headers) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
		c.setRequestMethod(method);
		c.setInstanceFollowRedirects(false);
		for (String h : headers) {
			int i = h.indexOf(':');
			c.setRequestProperty(h.substring(0, i).trim(), h.substring(i + 1).trim());
		}
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		Reply r = new Reply();
		r.status = c.getResponseCode();
		r.headers = c.getHeaderFields();
		InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (in != null)
			try (InputStream i = in) {
				i.transferTo(b);
			}
		r.body = b.toString(StandardCharsets.ISO_8859_1);
		return r;
	}

	public void close() throws Exception
	{
		home.close();
	}
}
