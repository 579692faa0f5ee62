package halc.com;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import servlet.http.SiteTest;

/**
 * Java classes and beans created from pages with Server.CreateObject: by class name (ClassWrap, BeanWrap)
 * and from a jar beside the page (JarLoader).
 */
public class JavaObjectsTest extends SiteTest
{
	@Test
	public void classAndBeanByName() throws Exception
	{
		assertEquals("3,4,origin|P(11,6)|String,boolean|Q(0,0)|halc.com.Point|15|Ann|15|First|", site.page("java/obj.asp",
			"<%\nSet p = Server.CreateObject(\"halc.com.Point\", 3, 4)\nResponse.Write p.x & \",\" & p.y & \",\" & p.name & \"|\"\n"
			+ "p.x = 10\np.Name = \"P\"\np.move 1, 2\nResponse.Write p.describe & \"|\"\n"
			+ "Response.Write p.kind(\"a\") & \",\" & p.kind(True) & \"|\"\n"
			+ "Set q = Server.CreateObject(\"halc.com.Point\", \"Q\")\nResponse.Write q.Describe() & \"|\" & TypeName(q) & \"|\"\n"
			// a bean: properties, a method, the default property and a constant
			+ "Set a = Server.CreateObject(\"halc.com.Account\")\na.Owner = \"Ann\"\na.Balance = 10\n"
			+ "Response.Write a.deposit(5) & \"|\" & a.owner & \"|\" & a & \"|\" & a.BANK & \"|\"\n%>"));
		assertEquals("origin(4,5)|4|String", site.page("java/obj.js.asp", "<%@ LANGUAGE=\"JScript\" %><%\n"
			+ "var p = Server.CreateObject(\"halc.com.Point\", 3, 4);\np.move(1, 1);\n"
			+ "Response.Write(p.describe() + \"|\" + p.x + \"|\" + p.kind(\"s\"));\n%>"));
	}

	/**
	 * www/java/beans.jar with the class jarbean.Thermo of the given version, its BeanInfo (which names Celsius
	 * Temp too), and jarbean.Scale; the manifest marks Thermo as the jar's only bean when marked
	 */
	static void writeJar(int version, boolean marked, long modified) throws Exception
	{
		Path src = Files.createTempDirectory("jarsrc");
		Files.createDirectory(src.resolve("jarbean"));
		Files.writeString(src.resolve("jarbean/Thermo.java"), "package jarbean;\npublic class Thermo {\n"
			+ "private double celsius;\npublic Thermo() {}\npublic Thermo(double c) { celsius = c; }\n"
			+ "public double getCelsius() { return celsius; }\npublic void setCelsius(double c) { celsius = c; }\n"
			+ "public double fahrenheit() { return celsius * 9 / 5 + 32; }\npublic int version() { return " + version + "; }\n}\n");
		Files.writeString(src.resolve("jarbean/Scale.java"), "package jarbean;\npublic class Scale {}\n");
		Files.writeString(src.resolve("jarbean/ThermoBeanInfo.java"), "package jarbean;\nimport java.beans.*;\n"
			+ "public class ThermoBeanInfo extends SimpleBeanInfo {\npublic PropertyDescriptor[] getPropertyDescriptors() {\n"
			+ "try { return new PropertyDescriptor[] {new PropertyDescriptor(\"Celsius\", Thermo.class),"
			+ " new PropertyDescriptor(\"Temp\", Thermo.class, \"getCelsius\", \"setCelsius\")}; }\n"
			+ "catch (IntrospectionException e) { return null; }\n}\n}\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.toString(),
			src.resolve("jarbean/Thermo.java").toString(), src.resolve("jarbean/Scale.java").toString(),
			src.resolve("jarbean/ThermoBeanInfo.java").toString()));
		Manifest mf = new Manifest();
		mf.getMainAttributes().putValue("Manifest-Version", "1.0");
		if (marked)
			mf.getEntries().computeIfAbsent("jarbean/Thermo.class", n -> new Attributes()).putValue("Java-Bean", "True");
		Path jar = src.resolve("beans.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), mf)) {
			for (String name : new String[] {"jarbean/Thermo.class", "jarbean/Scale.class", "jarbean/ThermoBeanInfo.class"}) {
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(src.resolve(name)));
			}
		}
		Files.setLastModifiedTime(jar, FileTime.fromMillis(modified));
		Files.createDirectories(site.www.resolve("java"));
		Files.move(jar, site.www.resolve("java/beans.jar"), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void beansFromJar() throws Exception
	{
		long now = System.currentTimeMillis();
		writeJar(1, true, now - 60000);
		String page = "<%\nSet t = Server.CreateObject(\"beans.jar\", \"jarbean.Thermo\", 100)\n"
			+ "Response.Write t.Temp & \"|\" & t.fahrenheit() & \"|\"\nt.Celsius = 0\nResponse.Write t.fahrenheit & \"|\"\n"
			// the jar by its virtual path: its beans, and a bean made by name, with its BeanInfo
			+ "Set j = Server.CreateObject(\"/java/beans.jar\")\nResponse.Write j.getCount & \"|\" & j.getName(0) & \"|\"\n"
			+ "Set b = j.getInstance(\"jarbean.Thermo\")\nb.Temp = 5\n"
			+ "Response.Write b.version & b.Temp & \"|\" & CreateObject(\"/java/beans.jar\").getCount\n%>";
		assertEquals("100|212|32|1|jarbean.Thermo|15|1", site.page("java/jar.asp", page));
		// a changed jar is loaded again; with no bean marked, every class is a bean
		writeJar(2, false, now);
		assertEquals("100|212|32|3|jarbean.Thermo|25|3", site.fetch("GET", "/java/jar.asp", null).body);
	}

	@Test
	public void errorsReachErr() throws Exception
	{
		writeJar(1, true, System.currentTimeMillis());
		String e438 = "438 Object does not support this property or method.|";
		String e65531 = "65531 Server.CreateObject failed. Invalid class string.|";
		assertEquals(e65531 + e65531 + e438 + e438 + e438 + e438 + e438 + "80004005 amount must be positive|"
			+ e438 + e438 + e438 + "53 File not found.|" + e65531 + e65531, site.page("java/err.asp", "<%\nOn Error Resume Next\n"
			+ "Sub Report\nResponse.Write Err.Number & \" \" & Err.Description & \"|\"\nErr.Clear\nEnd Sub\n"
			// no such class; no constructor of three arguments
			+ "Set x = Server.CreateObject(\"halc.com.Nope\")\nReport\nSet x = Server.CreateObject(\"halc.com.Point\", 1, 2, 3)\nReport\n"
			// no such field or method; a method given too few arguments
			+ "Set p = Server.CreateObject(\"halc.com.Point\")\nx = p.nope\nReport\nx = p.nope(1)\nReport\np.nope = 1\nReport\n"
			+ "x = p.move(1)\nReport\n"
			// a plain class's exception loses its text
			+ "x = p.fail(\"why\")\nReport\n"
			// a bean's exception keeps it
			+ "Set a = Server.CreateObject(\"halc.com.Account\")\nx = a.deposit(-1)\nReport\n"
			+ "x = a.nope\nReport\na.nope = 1\nReport\na.nope(1) = 2\nReport\n"
			// no such jar; no such class in the jar; no constructor of two arguments
			+ "Set t = Server.CreateObject(\"none.jar\")\nReport\nSet t = Server.CreateObject(\"beans.jar\", \"jarbean.None\")\nReport\n"
			+ "Set t = Server.CreateObject(\"beans.jar\", \"jarbean.Thermo\", 1, 2)\nReport\n%>"));
	}
}
