/*
 * Drives the admin console servlet end to end. post() serializes a MessageSendClass, hands it to
 * ManagerServlet.service through proxy request and response objects, and deserializes the
 * MessageReceiveClass the servlet writes back. Each test posts settings and checks succ, which is
 * 0 when a setting is taken and 1 when it is refused. It then reads back the property files, start
 * script or ApplicationInterface values that the setting should reach. msg() reads the login in
 * force each time it builds a message, so posts made after setpasswordandusername carry the new
 * login.
 */
package admin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** The console's messages, posted to ManagerServlet through the servlet API. */
public class ManagerServletTest
{
	/** Posts msg from address as the console does and returns the answer. */
	static MessageReceiveClass post(String address, MessageSendClass msg) throws Exception
	{
		// The result is dropped. The call comes first so that the shared home, which load() and
		// the tests resolve their paths against, is in place before ManagerServlet runs.
		AdminHome.shared();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		new ObjectOutputStream(body).writeObject(msg);
		ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Every request call other than getRemoteAddr returns a new ServletInputStream over the
		// same body bytes, so a second getInputStream goes on reading where the first stopped. A
		// method whose return type cannot hold a stream would throw ClassCastException.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(ManagerServletTest.class.getClassLoader(),
			new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getRemoteAddr") ? address
				: new ServletInputStream() { public int read() { return in.read(); } });
		// Every response method returns a stream into out. For void methods such as setters, the
		// proxy ignores the returned value, so they do nothing.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(ManagerServletTest.class.getClassLoader(),
			new Class[] {HttpServletResponse.class}, (p, m, a) -> new ServletOutputStream() { public void write(int b) { out.write(b); } });
		// A new servlet is made for each post, so whatever carries over between posts is not held
		// in instance fields.
		new ManagerServlet().service(request, response);
		// The output must hold exactly one serialized MessageReceiveClass; an empty output or
		// another type throws here.
		return (MessageReceiveClass) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
	}

	/**
	 * The long, boolean and String arrays are the arguments the servlet reads for the named
	 * method.
	 */
	static MessageSendClass msg(String method, long[] ia, boolean[] ba, String... sa)
	{
		MessageSendClass msg = new MessageSendClass();
		String[] login = OperationMethodClass.getUserNamePassword();
		msg.user = login[0];
		msg.password = login[1];
		msg.methodName = method;
		msg.IA = ia;
		msg.BA = ba;
		msg.SA = sa;
		return msg;
	}

	/**
	 * Posts from the loopback address. The address-list test shows that this address is let in
	 * even while the list names only 10.1.2.3.
	 */
	static MessageReceiveClass post(String method, long[] ia, boolean[] ba, String... sa) throws Exception
	{
		return post("127.0.0.1", msg(method, ia, ba, sa));
	}

	/**
	 * Reads a file from the home's properties folder, where the servlet saves its settings.
	 */
	static Properties load(String file) throws Exception
	{
		return CommonMethodClass.LoadProperties(AdminHome.shared().dir.resolve("properties").resolve(file).toString());
	}

	/**
	 * Only some slots of each long array are read back. For example, setpoolset {2, 8, 30} stores
	 * its second value 8 as MaxPoolSize, and sethandler stores its second and fifth values as
	 * maxhandlers and buffersize.
	 */
	@Test
	public void serverSettingsGoWhereTheServersReadThem() throws Exception
	{
		Path logs = AdminHome.shared().folder("logs");
		assertEquals(0, post("setmanagerport", new long[] {9096}, null).succ);
		assertEquals(0, post("setproxyport", new long[] {9099}, null).succ);
		assertEquals(0, post("setsession", new long[] {600000, 50}, new boolean[] {true, false}).succ);
		assertEquals(0, post("setpoolset", new long[] {2, 8, 30}, null).succ);
		assertEquals(0, post("sethandler", new long[] {1, 40, 60, 4, 1024}, null).succ);
		// The access log is given the name acc in the logs folder and is read back as
		// logs/acc.log. The script log below passes an empty name and is read back as
		// logs/script.log.
		assertEquals(0, post("setnewlogoptions", new long[] {1, 1, 0, 1, 0, 0, 4096, 0, 0}, new boolean[] {false, true, true},
			"access", logs.toString(), "acc").succ);
		assertEquals(0, post("setnewlogoptions", new long[] {0, 1, 0, 1, 1, 0, 4096, 1, 0}, new boolean[] {false, true, true},
			"script", logs.toString(), "").succ);
		// A driver and URL that connect are accepted. The jdbc:nowhere URL at the end, which no
		// driver takes, is refused with succ 1 and a message.
		assertEquals(0, post("setloadbala", null, new boolean[] {true}, "org.h2.Driver", "jdbc:h2:mem:console", "sa", "").succ);
		Properties p = load("server.properties");
		assertEquals("9096", p.getProperty("server.port"));
		assertEquals("9099", p.getProperty("ProxyPort"));
		assertEquals("600000", p.getProperty("session.timeout"));
		assertEquals("50", p.getProperty("session.maxnumber"));
		assertEquals("8", p.getProperty("MaxPoolSize"));
		assertEquals("40", p.getProperty("maxhandlers"));
		assertEquals("1024", p.getProperty("buffersize"));
		assertTrue(LogMethodClass.getAccessEnableLog(p));
		assertEquals(logs.resolve("acc.log").toString(), LogMethodClass.getAccessFileName(p));
		assertFalse(LogMethodClass.getErrorEnableLog(p));
		LogContent log = ApplicationInterface.getScriptLogContent();	// one file of at most 4096 bytes
		assertTrue(log.EnableLog);
		assertEquals(logs.resolve("script.log").toString(), log.LogFileName);
		assertEquals(1, log.LogTo);
		assertEquals(4096, log.FileSize);
		assertTrue(ApplicationInterface.IsLoadBalace());
		assertArrayEquals(new Object[] {"org.h2.Driver", "jdbc:h2:mem:console", "sa", ""}, ApplicationInterface.GetLoadBalaceDatabaseInformation());
		MessageReceiveClass r = post("setloadbala", null, new boolean[] {true}, "org.h2.Driver", "jdbc:nowhere:x", "sa", "");
		assertEquals(1, r.succ);
		assertEquals("Please make sure the propreties of JDBC is right.", r.CommMessage);
	}

	/**
	 * A duplicate name or a class that does not exist is refused with succ 1, and the refused
	 * class leaves no key behind.
	 */
	@Test
	public void servletsAreAddedEditedAndDeleted() throws Exception
	{
		assertEquals(0, post("addoneservlet", null, new boolean[] {false}, "Console2", "admin.ManagerServlet").succ);
		assertEquals(1, post("addoneservlet", null, new boolean[] {false}, "Console2", "admin.ManagerServlet").succ);
		assertEquals(1, post("addoneservlet", null, new boolean[] {false}, "Missing", "no.such.Servlet").succ);
		// The four strings are the name, class, description and init arguments.
		assertEquals(0, post("setoneservletproperty", null, null, "Console2", "admin.ManagerServlet", "second console", "a=b").succ);
		Properties p = load("servlets.properties");
		assertEquals("second console", p.getProperty("servlet.Console2.description"));
		assertEquals("a=b", p.getProperty("servlet.Console2.initArgs"));
		assertNull(p.getProperty("servlet.Missing.code"));
		assertEquals(0, post("deleteoneservlet", null, null, "Console2").succ);
		// This compares the whole file's text, so it also proves that every Console2 key is gone.
		assertEquals("{servlet.jaspServlet.code=bellelor.jaspservlet.jaspServlet}", load("servlets.properties").toString());
		assertEquals("Cannot delete 'jaspServlet', it is a system servlet !", post("deleteoneservlet", null, null, "jaspServlet").CommMessage);
	}

	@Test
	public void theLoginAndTheAddressListGuardTheConsole() throws Exception
	{
		// After this, msg() fills in root/secret. It is overwritten below with admin/admin to show
		// that a login other than the one set is refused.
		assertEquals(0, post("setpasswordandusername", new long[] {0}, null, "root", "secret").succ);
		MessageSendClass msg = msg("setmanagerport", new long[] {9095}, null);
		msg.user = "admin";
		msg.password = "admin";
		assertEquals("Wrong user name or password !", post("127.0.0.1", msg).CommMessage);
		assertEquals(0, post("setiplist", new long[] {1, 1}, null, "10.1.2.3").succ);	// only the listed address may come in
		msg.user = "root";
		msg.password = "secret";
		assertEquals(1, post("10.9.9.9", msg).succ);
		assertEquals(0, post("10.1.2.3", msg).succ);
		// a list that cannot be saved, as server.properties cannot be written, leaves the one in force
		Path props = AdminHome.shared().dir.resolve("properties");
		// A directory takes the file's place so the save fails. The real file is moved back
		// afterwards for the later steps and tests.
		Files.move(props.resolve("server.properties"), props.resolve("server.saved"));
		Files.createDirectory(props.resolve("server.properties"));
		assertEquals(1, post("setiplist", new long[] {1, 1}, null, "10.9.9.9").succ);
		Files.delete(props.resolve("server.properties"));
		Files.move(props.resolve("server.saved"), props.resolve("server.properties"));
		assertEquals(0, post("10.1.2.3", msg).succ);
		assertEquals(0, post("setiplist", new long[] {0, 0}, null, "").succ);
		assertEquals(0, post("10.9.9.9", msg).succ);
	}

	/**
	 * IA {1} with key node1 changes one node, and IA {0} with no key changes the root.
	 * SessionTimeOut is in milliseconds, so st = 9 reads back as 9 * 60000 = 540000.
	 */
	@Test
	public void applicationNodesAreAddedSetInheritedAndDeleted() throws Exception
	{
		Path app = AdminHome.shared().folder("node1");
		String page = app.resolve("page.asp").toString();
		assertEquals(0, post("app_addonenode", null, null, "node1", app.toString()).succ);
		MessageSendClass msg = msg("app_setnodeproperties", new long[] {1}, null);
		msg.key = "node1";
		Application_Info info = ApplicationUtil.getApplicationNodeInfoByNameAndTest("node1");
		info.sth = false;
		info.st = 9;
		msg.info = info;
		assertEquals(0, post("127.0.0.1", msg).succ);
		assertEquals(9 * 60000, ApplicationInterface.getApplicationContent(page, false).SessionTimeOut);

		RootApplication_Info root = ApplicationUtil.ServerManagerGetApplication_Info();
		root.st = root.st + 1;
		root.sth = false;	// in the root, false marks a changed value
		msg.key = null;
		msg.IA = new long[] {0};
		msg.info = root;
		MessageReceiveClass r = post("127.0.0.1", msg);	// the root changed: node1 keeps its own value, and the console is told
		assertEquals(1, r.succ);
		// IA comes back as {2}, and S2A names node1, the node that keeps its own st.
		assertArrayEquals(new long[] {2}, r.IA);
		assertArrayEquals(new String[][] {{"node1"}}, r.S2A);
		// node1 is set to inherit. ApplicationPropertiesChanged is called before the read, and the
		// page then gets the root's st times 60000.
		assertEquals(0, post("app_setinheritproperty", new long[] {0, 2}, null, "node1").succ);
		ApplicationInterface.ApplicationPropertiesChanged();
		assertEquals(root.st * 60000, ApplicationInterface.getApplicationContent(page, false).SessionTimeOut);

		assertEquals(0, post("app_deleteonenode", null, null, "node1").succ);
		ApplicationInterface.ApplicationPropertiesChanged();
		// Once node1 is deleted, the page in its folder reports the application name iASP.
		assertEquals("iASP", ApplicationInterface.getApplicationContent(page, false).ApplicationName);
	}

	@Test
	public void theStartScriptTheDatabaseFilesAndTheLicence() throws Exception
	{
		Path home = AdminHome.shared().dir;
		// In start-server.sh the heap sizes appear as -ms and -mx and the class path comes before
		// the main class; the double space belongs to the expected line.
		assertEquals(0, post("setheapsize", null, null, "32m", "512m").succ);	// minimum, maximum
		MessageSendClass msg = msg("setclasspath", null, null);
		msg.key = "/opt/iasp/classes:/opt/iasp/lib/x.jar";
		assertEquals(0, post("127.0.0.1", msg).succ);
		String script = new String(Files.readAllBytes(home.resolve("start-server.sh")));
		assertTrue(script.contains("\njava -ms32m -mx512m  -classpath /opt/iasp/classes:/opt/iasp/lib/x.jar servlet.http.HttpServer"), script);
		assertEquals(0, post("setdatabasepool", new long[] {5, 1000}, new boolean[] {true}).succ);
		// Only two connector flags are read back: MySqlConnector true and SybaseConnector false.
		assertEquals(0, post("setdataconnector", null, new boolean[] {false, false, true, true, false, false, false}).succ);
		assertEquals(0, post("setdatabasedrivers", null, null, "org.h2.Driver", "com.mysql.cj.jdbc.Driver").succ);
		Properties p = load("dbserver.properties");
		assertEquals("true", p.getProperty("IsPooling"));
		assertEquals("5", p.getProperty("PoolingSize"));
		assertEquals("true", p.getProperty("MySqlConnector"));
		assertEquals("false", p.getProperty("SybaseConnector"));
		// The driver names are saved joined by ';'.
		assertEquals("org.h2.Driver;com.mysql.cj.jdbc.Driver", p.getProperty("DatabaseDrivers"));
		msg = msg("setlicensefile", null, null);
		msg.key = "first\nlicence";
		assertEquals(0, post("127.0.0.1", msg).succ);
		msg.key = "second";
		assertEquals(0, post("127.0.0.1", msg).succ);
		// Writing the licence a second time puts the new text in license and keeps the replaced
		// text in license.1.
		assertEquals("second", new String(Files.readAllBytes(home.resolve("properties/license"))));
		assertEquals("first\nlicence", new String(Files.readAllBytes(home.resolve("properties/license.1"))));
	}
}
