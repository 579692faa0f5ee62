/*
 * Starts the iASP server, its launchers and the connector as separate processes from a fresh
 * ServerHome in each test, and checks them from outside. The checks cover command-line options,
 * the version page, starting and stopping by class and by shell script, control signals, the
 * dispatcher rule, and session cookies with their timeout and limit. try-with-resources closes
 * each home. startBehindConnector needs the server's port to be open before it starts the
 * connector on a free port over a new www folder.
 */
package servlet.http;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The iASP server (servlet.http.HttpServer) and its launcher, started as the README says,
 * reached through the stand-in web-server connector.
 */
public class HttpServerTest
{
	/**
	 * Sends an optional Cookie header and requires status 200. If setCookie is given and the reply
	 * sets a cookie, keeps only the name=value part before the first ';' in setCookie[0], for the
	 * caller to send back. The body is decoded with the platform's default charset.
	 */
	static String get(String url, String cookie, String[] setCookie) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		assertEquals(200, c.getResponseCode());
		if (setCookie != null && c.getHeaderField("Set-Cookie") != null)
			setCookie[0] = c.getHeaderField("Set-Cookie").split(";")[0];
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString();
		}
	}

	/** Starts the iASP server and the connector in front of it; returns the connector's address. */
	static String startBehindConnector(ServerHome home) throws Exception
	{
		home.start("servlet.http.HttpServer");
		ServerHome.waitForPort(home.proxyPort);
		int port = ServerHome.freePort();
		Files.createDirectory(home.dir.resolve("www"));
		// The connector gets the www folder and the server's address, which is why the server must
		// already be listening.
		home.start("connector.ProxyConnector", String.valueOf(port), home.dir.resolve("www").toString(), "127.0.0.1:" + home.proxyPort);
		ServerHome.waitForPort(port);
		return "http://127.0.0.1:" + port;
	}

	@Test
	public void helpAndAnUnknownOption() throws Exception
	{
		try (ServerHome home = new ServerHome()) {
			assertEquals(0, home.run("servlet.http.HttpServer", "--help"));
			assertTrue(home.output("servlet.http.HttpServer").startsWith("Usage: java servlet.http.HttpServer"));
			// "--port" without a value is refused with exit code 255 and the usage text.
			assertEquals(255, home.run("servlet.http.HttpServer", "--port"));
			assertTrue(home.output("servlet.http.HttpServer").startsWith("iASP server: invalide option --port\nUsage:"));
		}
	}

	@Test
	public void versionPageThroughTheConnector() throws Exception
	{
		try (ServerHome home = new ServerHome()) {
			String page = get(startBehindConnector(home) + "/servlet/VersionInfo.VersionInfo_2", null, null);
			assertTrue(page.contains("<b>iASP Path:</b></td><td bgcolor=#C0C0C0 width=70%>" + home.dir + "</td>"), page);
		}
	}

	@Test
	public void startServerStartsTheServerAndHttpServerControlStopsIt() throws Exception
	{
		try (ServerHome home = new ServerHome()) {
			// StartServer returns 0 while the server goes on running, so the port is awaited
			// separately.
			assertEquals(0, home.run("servlet.http.StartServer"));
			ServerHome.waitForPort(home.proxyPort);
			assertFalse(home.signal(-4));	// is down
			assertEquals(0, home.run("servlet.http.HttpServerControl"));
			assertEquals("iASP server stopped\n", home.output("servlet.http.HttpServerControl"));
			// Polls up to 100 times, 100 ms apart, which gives the server about 10 seconds to
			// close its port.
			for (int i = 0; i < 100 && portOpen(home.proxyPort); i++)
				Thread.sleep(100);
			assertFalse(portOpen(home.proxyPort));
		}
	}

	@Test
	public void startScriptStartsTheServerFromTheBuild() throws Exception
	{
		try (ServerHome home = new ServerHome()) {
			// the layout the build makes, target/iasp-1.0.jar and the libraries in target/lib, without the test's link
			Files.delete(home.dir.resolve("classes"));
			Path classes = Paths.get("target/classes"), lib = Files.createDirectories(home.dir.resolve("target/lib"));
			try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(home.dir.resolve("target/iasp-1.0.jar")));
				Stream<Path> files = Files.walk(classes)) {
				// The cast lets the stream's iterator drive a for-each loop. Jar entry names need
				// '/' whatever the platform's separator.
				for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					jar.putNextEntry(new JarEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
					Files.copy(f, jar);
				}
			}
			// Copies every jar of the test's class path into target/lib.
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
				if (entry.endsWith(".jar"))
					Files.copy(Paths.get(entry), lib.resolve(Paths.get(entry).getFileName()));
			Files.copy(Paths.get("start-server.sh"), home.dir.resolve("start-server.sh"));
			// The script is not waited for: its output goes to start.out, and the test waits for
			// the port instead.
			new ProcessBuilder("sh", "start-server.sh").directory(home.dir.toFile())
				.redirectErrorStream(true).redirectOutput(home.dir.resolve("start.out").toFile()).start();
			ServerHome.waitForPort(home.proxyPort);
			assertFalse(home.signal(-4));	// is down: no, it runs
		}
	}

	static boolean portOpen(int port)
	{
		// A completed connection means something listens. Any IOException counts as closed.
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	@Test
	public void controlSignals() throws Exception
	{
		try (ServerHome home = new ServerHome()) {
			Process server = home.start("servlet.http.HttpServer");
			ServerHome.waitForPort(home.proxyPort);
			assertFalse(home.signal(-4));	// is down
			assertTrue(home.signal(-3));	// start: it runs already
			assertTrue(home.signal(-100));	// the application settings changed
			// Stopping everything ends the server process, which must exit with 0 within 20
			// seconds.
			assertFalse(home.signal(-1));	// stop all
			assertTrue(server.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
		}
	}

	@Test
	public void dispatcherServletRunsPagesOrHasNoPreCompiler() throws Exception
	{
		try (ServerHome home = new ServerHome()) {
			// The rule is written before the server starts, so it holds from the first request.
			Files.write(home.dir.resolve("properties/rules.properties"), "*.asp=DispatcherServlet\n".getBytes());
			String server = startBehindConnector(home);
			Files.write(home.dir.resolve("www/hello.asp"), "<% Response.Write \"Hi \" & (1+1) %>".getBytes());
			assertEquals("Hi 2", get(server + "/hello.asp", null, null));
			home.run("admin.AppTuner", "-setrootpro", "EngineType=PreCompiler");	// and signal -100 to the server
			assertEquals("No OAK Pre-compiler here, please contact Oracle Corporation.\n", get(server + "/hello.asp", null, null));
		}
	}

	@Test
	public void sessionsByCookieTimeOutAndLimit() throws Exception
	{
		// Sessions last 1.5 s, are checked every 100 ms, and at most 2 exist at once.
		try (ServerHome home = new ServerHome("session.timeout=1500", "session.inavalidationinterval=100", "session.maxnumber=2")) {
			String count = startBehindConnector(home) + "/servlet/servlet.http.SessionCountServlet";
			String[] a = new String[1], b = new String[1], c = new String[1];
			assertEquals("1", get(count, null, a));
			assertTrue(a[0].matches("oracle@s-e-s-s-i-o-n=[A-Z0-5]{23}:[0-9.]+:" + home.proxyPort), a[0]);
			assertEquals("2", get(count, a[0], null));
			// The ?end=1 request still counts to 3 before invalidating the session, so the next
			// request with that cookie starts again at 1 and gets a new cookie.
			assertEquals("3", get(count + "?end=1", a[0], null));	// invalidated
			assertEquals("1", get(count, a[0], a));
			assertEquals("1", get(count, null, b));
			// With a and b open, c is the third session. The next request of a counts 1, so a had
			// ended.
			assertEquals("1", get(count, null, c));	// a third session ends the oldest
			assertEquals("1", get(count, a[0], a));
			assertEquals("2", get(count, c[0], null));
			// a servlet forwards with parameters of its own
			assertEquals("3 fwd", get(count.replace("SessionCount", "Forward"), c[0], null));
			// 2000 ms passes the 1500 ms timeout plus a check interval, so c's cookie starts a new
			// count.
			Thread.sleep(2000);	// past session.timeout
			assertEquals("1", get(count, c[0], null));
		}
	}
}
