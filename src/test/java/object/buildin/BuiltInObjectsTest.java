/*
 * Runs ASP pages through the site that SiteTest provides and checks what Request, Response,
 * Server, Session and Application return. Pages are written with site.write or site.page and
 * fetched with site.fetch, which takes a method, an optional body and extra header lines. The
 * tests compare the reply's body, status and headers, or files that a page leaves behind. Some
 * checks rely on state carried from one fetch to the next: the session cookie, Application values,
 * and the end of an application.
 */
package object.buildin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import servlet.http.AspSite;
import servlet.http.SiteTest;

/**
 * Request, Response, Server, Session and Application, each through a page run by jaspServlet.
 */
public class BuiltInObjectsTest extends SiteTest
{
	/**
	 * A GET with a repeated query name, two cookies and a custom header, then a form POST, then a
	 * raw POST read back with BinaryRead.
	 */
	@Test
	public void request() throws Exception
	{
		site.write("req.asp", "<%= Request.QueryString(\"a\") %>|<%= Request.QueryString(\"b\").Count %>,<%= Request.QueryString(\"b\")(2) %>|<%= Request.QueryString %>"
			+ "|<%= Request.Form(\"f\") %>|<%= Request.Cookies(\"c\") %>,<%= Request.Cookies(\"k\")(\"b\") %>,<%= Request.Cookies(\"k\").HasKeys %>|<%= Request.ServerVariables(\"REQUEST_METHOD\") %>,<%= Request.ServerVariables(\"HTTP_X_TEST\") %>"
			+ "|<%= Request(\"a\") %>,<%= Request(\"f\") %>,<%= Request(\"c\") %>|<%= Request.TotalBytes %>");
		AspSite.Reply get = site.fetch("GET", "/req.asp?a=1&b=x&b=y", null, "Cookie: c=biscuit; k=a=1&b=2", "X-Test: t");
		// Trace: b=x&b=y gives Count 2 and (2) = y, counting from 1. k=a=1&b=2 is a keyed cookie,
		// so k("b") is 2 and HasKeys is True. X-Test becomes HTTP_X_TEST. Request("a") finds the
		// query value and Request("c") the cookie. A GET has TotalBytes 0.
		assertEquals("1|2,y|a=1&b=x&b=y||biscuit,2,True|GET,t|1,,biscuit|0", get.body);
		AspSite.Reply post = site.fetch("POST", "/req.asp?a=2", "f=v+w&g=%41".getBytes(StandardCharsets.ISO_8859_1),
			"Content-Type: application/x-www-form-urlencoded");
		// The 11-byte body decodes f=v+w to "v w", which Request("f") also finds. With no Cookie
		// header, every cookie is empty and HasKeys is False.
		assertEquals("2|0,|a=2|v w|,,False|POST,|2,v w,|11", post.body);
		site.write("bin.asp", "<% n = Request.TotalBytes : b = Request.BinaryRead(n) : Response.BinaryWrite b %>,<%= n %>,<%= LenB(b) %>");
		// In ISO-8859-1 the seven characters, é included, are seven bytes, so n, LenB and the
		// echoed body all agree.
		assertEquals("raw\u00e9bod,7,7", site.fetch("POST", "/bin.asp", "raw\u00e9bod".getBytes(StandardCharsets.ISO_8859_1),
			"Content-Type: application/octet-stream").body);
	}

	@Test
	public void response() throws Exception
	{
		site.write("resp.asp", "<% Response.Buffer = True\nResponse.Write \"gone\"\nResponse.Clear\nResponse.ContentType = \"text/plain\"\n"
			+ "Response.Status = \"201 Created\"\nResponse.AddHeader \"X-Made\", \"here\"\nResponse.Expires = 10\n"
			+ "Response.Cookies(\"plain\") = \"p\"\nResponse.Cookies(\"keyed\")(\"a\") = \"1\"\nResponse.Cookies(\"keyed\")(\"b\") = \"2\"\n"
			+ "Response.Cookies(\"keyed\").Domain = \"127.0.0.1\"\nResponse.Cookies(\"keyed\").Path = \"/shop\"\n"
			+ "Response.Cookies(\"keyed\").Expires = #1/1/2030#\n"
			+ "Response.AppendToLog \"logged line\"\n"
			+ "Response.Write \"kept,\" & TypeName(Response.IsClientConnected) & \",\" & Response.Cookies(\"keyed\").HasKeys\nResponse.Flush\n"
			+ "Response.BinaryWrite \",b\"\nResponse.End\nResponse.Write \"after end\" %>");
		AspSite.Reply r = site.fetch("GET", "/resp.asp", null);
		assertEquals(201, r.status);
		// Clear drops "gone" and End drops "after end". Flush sends the text, and BinaryWrite adds
		// ",b" after it.
		assertEquals("kept,Boolean,True,b", r.body);
		assertEquals("text/plain", r.header("Content-Type"));
		assertEquals("here", r.header("X-Made"));
		String cookies = r.header("Set-Cookie");
		assertTrue(cookies.contains("plain=p"), cookies);
		assertTrue(cookies.matches("(?s).*keyed=a=1&b=2.*"), cookies);
		// Each keyed-cookie check stays within one header line through [^\n]*, and the attribute
		// name and value are matched without regard to case.
		assertTrue(cookies.matches("(?s).*keyed=[^\n]*(?i)domain=127.0.0.1.*"), cookies);
		assertTrue(cookies.matches("(?s).*keyed=[^\n]*(?i)path=/shop.*"), cookies);
		// The date #1/1/2030# is sent as midnight GMT in the cookie date format.
		assertTrue(cookies.matches("(?s).*keyed=[^\n]*(?i)expires=Tue, 01-Jan-2030 00:00:00 GMT.*"), cookies);
		site.write("redir.asp", "<% Response.Redirect \"/elsewhere.asp\" %>");
		// AppendToLog writes to ex plus today's yyMMdd in the home's logs folder, with the text
		// ending in a newline.
		String log = "ex" + new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date()) + ".log";
		assertEquals("logged line\n", java.nio.file.Files.readString(site.home.dir.resolve("logs").resolve(log)));
		AspSite.Reply moved = site.fetch("GET", "/redir.asp", null);
		assertEquals(302, moved.status);
		assertTrue(moved.header("Location").endsWith("/elsewhere.asp"), moved.header("Location"));
		// With Buffer False, each Write goes out at once and the body is still "ab".
		assertEquals("ab", site.page("nobuf.asp", "<% Response.Buffer = False : Response.Write \"a\" : Response.Write \"b\" %>"));
	}

	@Test
	public void server() throws Exception
	{
		site.write("srv/ex.asp", "<% x = \"ex\" %>[<%= x %>-<%= Request.QueryString(\"q\") %>]");
		site.write("srv/tr.asp", "[tr]");
		site.write("srv/server.asp", "<% Set h = Server.CreateObject(\"java.util.HashMap\") : h.put \"a\", \"b\" %><%= h.get(\"a\") %>,<%= h.size() %>"
			+ "|<% Set t = Server.CreateObject(\"object.buildin.Thermometer\") : t.Degrees = 20 : t.warmer 5 %><%= t.Degrees %>"
			+ "|<%= Server.MapPath(\"/img/x.gif\") %>,<%= Server.MapPath(\"y.asp\") %>|<%= Server.URLEncode(\"a b&c=d/\") %>"
			+ "|<%= Server.HTMLEncode(\"<a href=\"\"x\"\">&</a>\") %>|<% Server.ScriptTimeout = 120 %><%= Server.ScriptTimeout %>,"
			+ "<% Server.ScriptTimeout = 30 %><%= Server.ScriptTimeout %>|<% x = \"main\" : Server.Execute \"ex.asp\" %><%= x %>"
			+ "|<% Server.Transfer \"tr.asp\" %>not sent");
		// Trace: Degrees 20 then warmer 5 gives 25. /img/x.gif maps under the www root, while
		// y.asp maps under the page's folder, srv. URLEncode turns the space into + and &, = and /
		// into %XX. ScriptTimeout reads 120 after being set to 120 but 90 after being set to 30.
		// Execute runs ex.asp with the same q=7 and leaves the caller's x as main. Transfer sends
		// [tr] and drops the rest of the page.
		assertEquals("b,1|25|" + site.www.resolve("img/x.gif") + "," + site.www.resolve("srv/y.asp")
			+ "|a+b%26c%3Dd%2F|&lt;a href=&quot;x&quot;&gt;&amp;&lt;/a&gt;|120,90|[ex-7]main|[tr]",
			site.fetch("GET", "/srv/server.asp?q=7", null).body);
		// a date given to a Java method's Object parameter
		assertEquals("1/2/2020", site.page("srv/date.asp", "<% Set h = Server.CreateObject(\"java.util.HashMap\") : h.put \"d\", DateSerial(2020, 1, 2) %><%= h.get(\"d\") %>"));
	}

	/**
	 * The cookie from the first fetch keeps one session until Abandon. The folder's global.asa
	 * adds one static Dictionary.
	 */
	@Test
	public void session() throws Exception
	{
		site.write("sess/global.asa", "<object runat=server scope=session id=basket progid=\"Scripting.Dictionary\"></object>");
		site.write("sess/set.asp", "<% Session(\"name\") = \"ann\" : Session(\"n\") = 1 : Session.Timeout = 5 : Session.LCID = 1036 %>"
			+ "<%= Session.SessionID %>|<%= Session.LCID %>,<%= Session.CodePage %>");
		site.write("sess/get.asp", "<% Session(\"n\") = Session(\"n\") + 1 %><%= Session.SessionID %>|<%= Session(\"name\") %>,<%= Session(\"n\") %>,"
			+ "<%= Session.Contents(\"name\") %>,<%= Session.Contents.Count %>,<%= Session.Timeout %>,<%= Session.StaticObjects.Count %>,"
			+ "<%= TypeName(Session.StaticObjects(\"basket\")) %>|<% For Each k In Session.Contents : Response.Write k & \";\" : Next %>");
		site.write("sess/end.asp", "<% Session.Abandon %>");
		AspSite.Reply first = site.fetch("GET", "/sess/set.asp", null);
		// The part of Set-Cookie before the first ';' is the name=value pair sent back in later
		// Cookie headers.
		String cookie = first.header("Set-Cookie").split(";")[0];
		String id = first.body.split("\\|")[0];
		assertEquals(id + "|1036,1252", first.body);
		// n goes from 1 to 2, Timeout keeps the 5 that was set, and the Contents keys are listed
		// in upper case in the order they were set.
		assertEquals(id + "|ann,2,ann,2,5,1,Dictionary|NAME;N;", site.fetch("GET", "/sess/get.asp", null, "Cookie: " + cookie).body);
		site.fetch("GET", "/sess/end.asp", null, "Cookie: " + cookie);
		String after = site.fetch("GET", "/sess/get.asp", null, "Cookie: " + cookie).body;
		assertFalse(after.startsWith(id + "|"), after);
		// After Abandon, the same cookie starts a new session with a new SessionID. name is empty,
		// and n = Empty + 1 = 1, so Count is 1. Timeout is back to 20 and the static Dictionary is
		// made again.
		assertTrue(after.endsWith("|,1,,1,20,1,Dictionary|N;"), after);
		// the objects by number
		site.write("sess2/global.asa", "<object runat=server scope=session id=a progid=\"Scripting.Dictionary\"></object>\n"
			+ "<object runat=server scope=session id=b progid=\"Scripting.Dictionary\"></object>");
		// StaticObjects counts from 1, so (2) is b. Session("b") also finds a static object by
		// name.
		assertEquals("Dictionary,2", site.page("sess2/n.asp", "<%= TypeName(Session.StaticObjects(2)) %>,<%= Session.StaticObjects.Count %>"));
		assertEquals("Dictionary", site.page("sess2/named.asp", "<%= TypeName(Session(\"b\")) %>"));
	}

	@Test
	public void application() throws Exception
	{
		String ended = site.home.dir.resolve("ended.txt").toString();
		// OnEnd writes the value of hits to ended.txt in the home folder, which the last check
		// reads.
		site.write("app/global.asa", "<object runat=server scope=application id=shelf progid=\"Scripting.Dictionary\"></object>\n"
			+ "<script language=VBScript runat=server>\nSub Application_OnEnd\n"
			+ "Set f = Server.CreateObject(\"Scripting.FileSystemObject\").CreateTextFile(\"" + ended + "\")\n"
			+ "f.Write Application(\"hits\") : f.Close\nEnd Sub\n</script>");
		site.write("app/hit.asp", "<% Application.Lock : Application(\"hits\") = Application(\"hits\") + 1 : Application.Unlock %>"
			+ "<% Application(\"Name\") = \"shop\" : shelf(Application(\"hits\")) = 1 %><%= Application(\"hits\") %>,<%= Application.Contents(\"name\") %>,"
			+ "<%= Application.Contents.Count %>,<%= Application.StaticObjects.Count %>,<%= Application.StaticObjects(\"shelf\").Count %>"
			+ "|<% For Each k In Application.Contents : Response.Write k & \";\" : Next %>");
		// Each hit adds one to hits and one key to shelf, so shelf's Count follows hits: 1, then
		// 2. Contents("name") finds the key that was set as Name.
		assertEquals("1,shop,2,1,1|HITS;NAME;", site.fetch("GET", "/app/hit.asp", null).body);
		assertEquals("2,shop,2,1,2|HITS;NAME;", site.fetch("GET", "/app/hit.asp", null).body);
		// a name that Contents does not hold may name a static object
		assertEquals("Dictionary", site.page("app/static.asp", "<%= TypeName(Application(\"shelf\")) %>"));
		// Lock holds off the writes of the other pages until Unlock
		site.write("app/slow.asp", "<% Application.Lock : Application(\"n\") = 1 : t = Timer : Do While Timer - t < 1 : Loop\n"
			+ "Application(\"n\") = Application(\"n\") + 1 : Application.Unlock %>");
		// Any failure of the background fetch is ignored. join() waits for it to finish before n
		// is read.
		Thread slow = new Thread(() -> {
			try {
				site.fetch("GET", "/app/slow.asp", null);
			} catch (Exception e) {
			}
		});
		slow.start();
		// Trace: slow.asp locks, sets n to 1, spins for a second, adds one and unlocks. This page
		// can read n = 1 while the lock is held, but its write of 10 waits for Unlock and lands
		// after slow.asp's 2, so n reads 10. Had the write got in during the wait, slow.asp would
		// have left 11.
		site.page("app/write.asp", "<% t = Timer : Do While Application(\"n\") <> 1 And Timer - t < 5 : Loop : Application(\"n\") = 10 %>");
		slow.join();
		assertEquals("10", site.page("app/n.asp", "<%= Application(\"n\") %>"));
		// ten more applications push the oldest ones out: Application_OnEnd runs
		for (int i = 0; i < 10; i++)
			site.page("more" + i + "/p.asp", "p");
		// hits stood at 2 after the two hit.asp fetches, so that is what OnEnd wrote.
		assertEquals("2", java.nio.file.Files.readString(java.nio.file.Paths.get(ended)));
	}
}
