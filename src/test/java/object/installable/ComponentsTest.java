/*
 * Runs the Scripting, MSWC and CDONTS components inside real pages and checks each page's exact
 * output or the files and mail it leaves behind. One ASP site process and one GreenMail server are
 * shared by every test. start launches both before any test runs, and stop closes them afterwards.
 * Each test writes its scripts and data files under the site's web folder through site.write or
 * site.page, then compares the text that comes back. The mail tests depend on the site's JVM being
 * told the GreenMail ports, so the mail server has to be running before the site starts.
 */
package object.installable;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import servlet.http.AspSite;
import servlet.http.ServerHome;

/**
 * The installable components through pages: Scripting.Dictionary, Scripting.FileSystemObject, the MSWC
 * components and CDONTS mail against a GreenMail server on local ports.
 */
public class ComponentsTest
{
	/**
	 * The single site process shared by all tests; pages from earlier tests remain on disk, so
	 * each test picks its own file and folder names.
	 */
	static AspSite site;
	/**
	 * In-process SMTP and POP3 server that CDONTS.NewMail sends to and CDONTS.Session reads from.
	 */
	static GreenMail mail;
	// MSWC.Counters and PageCounter keep their files in the folder java.home names: the server's JVM gets
	// a folder of its own that links the JDK's conf and lib
	static Path javaHome;

	/**
	 * The order matters: the mail server must run first so that its free ports can be passed to
	 * the site's JVM as system properties.
	 */
	@BeforeAll
	public static void start() throws Exception
	{
		mail = new GreenMail(new ServerSetup[] {new ServerSetup(ServerHome.freePort(), "127.0.0.1", "smtp"),
			new ServerSetup(ServerHome.freePort(), "127.0.0.1", "pop3")});
		mail.start();
		// Creates the one mailbox the inbox page logs on to, with user "user" and password
		// "secret"; mail addressed to user@localhost is later read from it over POP3.
		mail.setUser("user@localhost", "user", "secret");
		// A new temporary folder on every run, so counters.txt always starts empty and the counts
		// asserted in mswcComponents begin from zero.
		javaHome = Files.createTempDirectory("javahome");
		for (String name : new String[] {"conf", "lib"})
			Files.createSymbolicLink(javaHome.resolve(name), Paths.get(System.getProperty("java.home"), name));
		// The site's JVM gets the linked java.home together with the SMTP and POP3 ports, which is
		// how the page-side mail components find GreenMail.
		site = new AspSite(List.of("-Djava.home=" + javaHome, "-Dmail.smtp.port=" + mail.getSmtp().getPort(),
			"-Dmail.pop3.port=" + mail.getPop3().getPort()));
	}

	@AfterAll
	public static void stop() throws Exception
	{
		// The site is closed before the mail server so that pages still sending mail do not meet a
		// dead server.
		site.close();
		mail.stop();
		// Files.walk does not follow symbolic links by default, and deleting a link removes only
		// the link, so the JDK's own conf and lib stay untouched.
		try (var files = Files.walk(javaHome)) {
			// Reverse order puts each path after its children, so every folder is already empty
			// when its turn to be deleted comes.
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	@Test
	public void dictionary() throws Exception
	{
		// Trace: three adds give Count 3; Exists("C") is False because CompareMode starts at 0,
		// where case counts; renaming "a" to "A" keeps its place, giving A,b,c; Remove and
		// RemoveAll give 2 and then 0; after CompareMode 1, "X" is found as "x", listed as X=1,
		// and removed through "x", giving 0.
		assertEquals("3|Apple|Banana|True|False|A,b,c|Apple,Banana,Cherry|2|0|0|1|True|X=1;|0|True|1", site.page("dict.asp",
			"<%\nSet d = Server.CreateObject(\"Scripting.Dictionary\")\n"
			+ "d.Add \"a\", \"Apple\"\nd.Add \"b\", \"Banana\"\nd.Item(\"c\") = \"Cherry\"\n"
			+ "Response.Write d.Count & \"|\" & d.Item(\"a\") & \"|\" & d(\"b\") & \"|\" & d.Exists(\"c\") & \"|\" & d.Exists(\"C\") & \"|\"\n"
			+ "d.Key(\"a\") = \"A\"\n"
			+ "Response.Write Join(d.Keys, \",\") & \"|\" & Join(d.Items, \",\") & \"|\"\n"
			+ "d.Remove \"b\"\nResponse.Write d.Count & \"|\"\n"
			+ "d.RemoveAll\nResponse.Write d.Count & \"|\" & d.CompareMode & \"|\"\n"
			+ "d.CompareMode = 1\nd.Add \"X\", 1\nResponse.Write d.CompareMode & \"|\" & d.Exists(\"x\") & \"|\"\n"
			+ "For Each k In d\nResponse.Write k & \"=\" & d(k) & \";\"\nNext\n"
			// a key given in another case removes the entry in text mode
			+ "d.Remove \"x\"\nResponse.Write \"|\" & d.Count\n"
			// a key renamed in text mode is found in any case
			+ "d.Add \"a\", 1\nd.Key(\"a\") = \"B\"\nResponse.Write \"|\" & d.Exists(\"b\") & \"|\" & d(\"B\")\n%>"));
	}

	@Test
	public void fileSystemObject() throws Exception
	{
		// in.txt is 18 bytes (8 + 2 + 6 + 2 with CRLF endings), and that number comes back in the
		// sizes list.
		site.write("fso/data/in.txt", "line one\r\nline 2\r\n");
		site.write("fso/data/sub/note.txt", "n");
		// The absolute folder path is needed because f.ParentFolder and nf.Path are expected to
		// print it unchanged.
		String data = site.www.resolve("fso/data").toString();
		// Trace: out.txt holds hello, world, a blank-line ending and more; its size of 20
		// (5+2+5+2+4+2) only works if each written line ends in two bytes. ReadLine gives hello,
		// Line is then 2, Read(3) gives wor, and SkipLine drops the rest of that line before more.
		// The folder ends with in.txt, out.txt and moved.txt, which gives 3 files, while sub holds
		// note.txt and in2.txt. Moving sub onto the existing b sets Err 58 and leaves note.txt in
		// place.
		assertEquals("True|True|hello|2|wor|False|more|True|"
			+ "out.txt|20|Text Document|" + data + "|True|0|True|"
			+ "FalseTrue|data|3|1|False|18,20,20|sub:2|"
			+ "False|new|False|" + data + "/new|False|58True|"
			+ "b|txt|b.txt|a|a/b|line one|0|", site.page("fso/fso.asp",
			"<%\nSet fso = Server.CreateObject(\"Scripting.FileSystemObject\")\nbase = Server.MapPath(\"data\")\n"
			+ "Response.Write fso.FolderExists(base) & \"|\" & fso.FileExists(base & \"/in.txt\") & \"|\"\n"
			// write, append, read
			+ "Set ts = fso.CreateTextFile(base & \"/out.txt\", True)\nts.WriteLine \"hello\"\nts.Write \"world\"\nts.WriteBlankLines 1\nts.Close\n"
			+ "Set ts = fso.OpenTextFile(base & \"/out.txt\", 8)\nts.WriteLine \"more\"\nts.Close\n"
			+ "Set ts = fso.OpenTextFile(base & \"/out.txt\", 1)\n"
			+ "Response.Write ts.ReadLine & \"|\" & ts.Line & \"|\" & ts.Read(3) & \"|\" & ts.AtEndOfStream & \"|\"\n"
			+ "ts.SkipLine\nResponse.Write ts.ReadLine & \"|\" & ts.AtEndOfStream & \"|\"\nts.Close\n"
			// a file: names, paths, size, dates, attributes
			+ "Set f = fso.GetFile(base & \"/out.txt\")\n"
			+ "Response.Write f.Name & \"|\" & f.Size & \"|\" & f.Type & \"|\" & f.ParentFolder & \"|\" & (f.Path = base & \"/out.txt\") & \"|\" & f.Attributes & \"|\"\n"
			+ "Response.Write (Abs(DateDiff(\"n\", f.DateLastModified, Now)) < 5) & \"|\"\n"
			// copy, move, a folder's files and subfolders
			+ "f.Copy base & \"/copy.txt\"\nfso.CopyFile base & \"/in.txt\", base & \"/sub/in2.txt\"\n"
			+ "fso.MoveFile base & \"/copy.txt\", base & \"/moved.txt\"\n"
			+ "Response.Write fso.FileExists(base & \"/copy.txt\") & fso.FileExists(base & \"/moved.txt\") & \"|\"\n"
			+ "Set fo = fso.GetFolder(base)\n"
			+ "Response.Write fo.Name & \"|\" & fo.Files.Count & \"|\" & fo.SubFolders.Count & \"|\" & fo.IsRootFolder & \"|\"\n"
			+ "Set sizes = Server.CreateObject(\"Scripting.Dictionary\")\nFor Each x In fo.Files\nsizes.Add x.Name, x.Size\nNext\n"
			+ "Response.Write sizes(\"in.txt\") & \",\" & sizes(\"moved.txt\") & \",\" & sizes(\"out.txt\") & \"|\"\n"
			+ "For Each x In fo.SubFolders\nResponse.Write x.Name & \":\" & x.Files.Count & \"|\"\nNext\n"
			// delete, folders made and deleted
			+ "fso.DeleteFile base & \"/moved.txt\"\nResponse.Write fso.FileExists(base & \"/moved.txt\") & \"|\"\n"
			+ "Set nf = fso.CreateFolder(base & \"/new\")\nResponse.Write nf.Name & \"|\" & fso.FolderExists(base & \"/new/x\") & \"|\" & nf.Path & \"|\"\n"
			+ "fso.DeleteFolder base & \"/new\"\nResponse.Write fso.FolderExists(base & \"/new\") & \"|\"\n"
			// a folder is not moved onto one that exists
			+ "fso.CreateFolder base & \"/b\"\nOn Error Resume Next\nfso.MoveFolder base & \"/sub\", base & \"/b\"\n"
			+ "Response.Write Err.Number & fso.FileExists(base & \"/sub/note.txt\") & \"|\"\nOn Error GoTo 0\n"
			+ "Response.Write fso.GetBaseName(\"a/b.txt\") & \"|\" & fso.GetExtensionName(\"a/b.txt\") & \"|\" & fso.GetFileName(\"a/b.txt\") & \"|\""
			+ " & fso.GetParentFolderName(\"a/b.txt\") & \"|\" & fso.BuildPath(\"a\", \"b\") & \"|\"\n"
			+ "Set ts = fso.GetFile(base & \"/in.txt\").OpenAsTextStream(1)\nResponse.Write ts.ReadLine & \"|\"\nts.Close\n"
			// no drives off Windows
			+ "Response.Write fso.Drives.Count & \"|\"\n%>"));
	}

	@Test
	public void mswcComponents() throws Exception
	{
		// Ad B has weight 0, so every GetAdvertisement call shows Ad A. The header's BORDER 1 is
		// what ad.Border reads back until the page sets 3.
		site.write("mswc/ads.txt", "REDIRECT /redir.asp\nWIDTH 440\nHEIGHT 60\nBORDER 1\n*\n"
			+ "/img/a.gif\nhttp://a.example/\nAd A\n5\n/img/b.gif\n-\nAd B\n0\n");
		// The #0 entry "never" is left out by both ChooseContent and GetAllContent, so each
		// returns only the #2 entry; GetAllContent also appends <hr> after it.
		site.write("mswc/tips.txt", "%% #2 // one\n<b>first</b>\n%% #0\nnever\n");
		site.write("mswc/form.txt", "<p>entry</p>\n");
		// Counter trace for a first request: hits 1; visits is set to 5 and incremented to 6; new
		// is 1; an unknown name gives 0; a removed name gives 0 again.
		assertEquals("<A HREF=\"/redir.asp?url=http://a.example/&image=/img/a.gif\" target=\"main\">"
			+ "<IMG SRC=\"/img/a.gif\" ALT=\"Ad A\" WIDTH=440 HEIGHT=60 BORDER=1 ></A>|1|True|main|"
			+ "<IMG SRC=\"/img/a.gif\" ALT=\"Ad A\" WIDTH=440 HEIGHT=60 BORDER=3 >|"
			+ "<b>first</b>\n|<b>first</b>\n<hr>|"
			+ "1,6,1,0,0|1,1,1,0|Ann <a@b>||unavailable|TrueFalse|0|False|True|", site.page("mswc/rot.asp",
			"<%\nSet ad = Server.CreateObject(\"MSWC.AdRotator\")\nad.TargetFrame = \"main\"\n"
			+ "Response.Write ad.GetAdvertisement(\"ads.txt\") & \"|\" & ad.Border & \"|\" & ad.Clickable & \"|\" & ad.TargetFrame & \"|\"\n"
			+ "ad.Clickable = False\nad.Border = 3\nResponse.Write ad.GetAdvertisement(\"ads.txt\") & \"|\"\n"
			+ "Set cr = Server.CreateObject(\"MSWC.ContentRotator\")\n"
			+ "Response.Write cr.ChooseContent(\"tips.txt\") & \"|\" & cr.GetAllContent(\"tips.txt\") & \"|\"\n"
			+ "Set c = Server.CreateObject(\"MSWC.Counters\")\nc.Increment \"hits\"\nc.Set \"visits\", 5\nc.Increment \"visits\"\nc.Increment \"new\"\n"
			+ "Response.Write c.Get(\"hits\") & \",\" & c.Get(\"visits\") & \",\" & c.Get(\"new\") & \",\" & c.Get(\"none\") & \",\"\n"
			+ "c.Remove \"new\"\nResponse.Write c.Get(\"new\") & \"|\"\n"
			+ "Set pc = Server.CreateObject(\"MSWC.PageCounter\")\nResponse.Write pc.Hits & \",\"\npc.PageHit\n"
			+ "Response.Write pc.Hits & \",\" & pc.Hits(\"rot.asp\") & \",\" & pc.Hits(\"none.asp\") & \"|\"\n"
			+ "Set mi = Server.CreateObject(\"MSWC.MyInfo\")\nmi.PersonalName = \"Ann <a@b>\"\n"
			+ "Response.Write mi.PersonalName & \"|\" & mi.CompanyName & \"|\"\n"
			+ "Set st = Server.CreateObject(\"MSWC.Status\")\nResponse.Write st.VisitorsToday & \"|\"\n"
			+ "Set t = Server.CreateObject(\"MSWC.Tools\")\n"
			+ "Response.Write t.FileExists(\"rot.asp\") & t.FileExists(\"none.asp\") & \"|\" & t.Owner & \"|\" & t.PluginExists(\"x\") & \"|\"\n"
			+ "r = t.Random\nResponse.Write (r >= 0 And r < 32767) & \"|\"\n"
			+ "t.ProcessForm \"log.htm\", \"form.txt\"\nt.ProcessForm \"log.htm\", \"form.txt\"\n%>"));
		// ProcessForm was called twice, and each call appends form.txt's text to log.htm, so the
		// entry appears twice.
		assertEquals("<p>entry</p>\n<p>entry</p>\n", Files.readString(site.www.resolve("mswc/log.htm")));
		// MyInfo keeps a value's "<" out of its file's tags
		assertTrue(Files.readString(site.home.dir.resolve("properties/MyInfo.xml")).contains("<PersonalName>Ann &lt;a@b></>"));
		// Counters and PageCounter keep counting across requests
		assertTrue(site.fetch("GET", "/mswc/rot.asp", null).body.contains("|2,6,1,0,0|1,2,2,0|"));
		// Counters keeps its values in counters.txt under the java.home folder made in start; the
		// expected line separates the name and the value with two spaces.
		assertTrue(Files.readString(javaHome.resolve("counters.txt")).contains("visits  6\n"));
		// a counter's name may hold a space
		assertEquals("6", site.page("mswc/space.asp", "<%\nSet c = Server.CreateObject(\"MSWC.Counters\")\n"
			+ "c.Set \"my page\", 5\nc.Increment \"my page\"\nResponse.Write c.Get(\"my page\")\n%>"));
		// the list's pages in order: index, next, previous, nth
		String links = "<%\nSet nl = Server.CreateObject(\"MSWC.NextLink\")\n"
			+ "Response.Write nl.GetListCount(\"list.txt\") & \"|\" & nl.GetListIndex(\"list.txt\") & \"|\" & nl.GetNextURL(\"list.txt\") & \"|\""
			+ " & nl.GetNextDescription(\"list.txt\") & \"|\" & nl.GetPreviousURL(\"list.txt\") & \"|\" & nl.GetPreviousDescription(\"list.txt\") & \"|\""
			+ " & nl.GetNthURL(\"list.txt\", 3) & \"|\" & nl.GetNthDescription(\"list.txt\", 1)\n%>";
		// The first line has no tab and is not counted, which is why GetListCount gives 3; each
		// entry is a URL, a tab and a description, and a third tab-separated field is ignored.
		site.write("nl/list.txt", "Contents\none.asp\tPage one\ntwo.asp\tPage two\tcomment\nthree.asp\tPage three\n");
		site.write("nl/one.asp", links);
		site.write("nl/three.asp", links);
		// The list wraps around: from one.asp the previous page is the last entry, and from
		// three.asp the next page is the first; GetNthDescription(1) is always Page one.
		assertEquals("3|1|two.asp|Page two|three.asp|Page three|three.asp|Page one", site.fetch("GET", "/nl/one.asp", null).body);
		// The page's index comes from the requested page's name, so two.asp reports 2 with its
		// neighbours one.asp and three.asp.
		assertEquals("3|2|three.asp|Page three|one.asp|Page one|three.asp|Page one", site.page("nl/two.asp", links));
		assertEquals("3|3|one.asp|Page one|two.asp|Page two|three.asp|Page one", site.fetch("GET", "/nl/three.asp", null).body);
	}

	@Test
	public void rotatorsGiveEachEntryTheShareOfItsWeight() throws Exception
	{
		// Weights 3 and 1 give b.gif a quarter of the draws. In w3.txt, "one" has weight 1 of a
		// total of 4, and "zero" has weight 0.
		site.write("mswc/w.txt", "REDIRECT /r.asp\n*\n/a.gif\n-\nA\n3\n/b.gif\n-\nB\n1\n");
		site.write("mswc/w3.txt", "%% #0\nzero\n%% #3\nthree\n%% #1\none\n");
		// InStr on "one" does not also match "zero", so the counters o and z measure different
		// entries.
		String[] n = site.page("mswc/weights.asp", "<%\nSet ad = Server.CreateObject(\"MSWC.AdRotator\")\n"
			+ "Set cr = Server.CreateObject(\"MSWC.ContentRotator\")\nb = 0 : z = 0 : o = 0\nFor i = 1 To 2000\n"
			+ "If InStr(ad.GetAdvertisement(\"w.txt\"), \"b.gif\") > 0 Then b = b + 1\n"
			+ "t = cr.ChooseContent(\"w3.txt\")\nIf InStr(t, \"zero\") > 0 Then z = z + 1\nIf InStr(t, \"one\") > 0 Then o = o + 1\n"
			+ "Next\nResponse.Write b & \" \" & z & \" \" & o\n%>").split(" ");
		// a quarter of 2000 draws is 500 (a standard deviation is 19); weight 0 is never drawn
		assertTrue(Math.abs(Integer.parseInt(n[0]) - 500) < 100, n[0]);
		// A weight of 0 must give exactly zero draws in 2000, not merely a small number.
		assertEquals("0", n[1]);
		assertTrue(Math.abs(Integer.parseInt(n[2]) - 500) < 100, n[2]);
	}

	@Test
	public void browserType() throws Exception
	{
		String caps = "<%\nSet bc = Server.CreateObject(\"MSWC.BrowserType\")\n"
			+ "Response.Write bc.Browser & \"|\" & bc.Version & \"|\" & bc.Platform & \"|\" & bc.Frames & \"|\" & bc.Beta & \"|\" & bc.Nothere\n%>";
		site.write("bt.asp", caps);
		// The MSIE 5.01 on Windows NT 5.0 agent gives IE, version 5.0 and WinNT; a property the
		// component does not know (Nothere) reads as "Unknow".
		assertEquals("IE|5.0|WinNT|True|False|Unknow",
			site.fetch("GET", "/bt.asp", null, "User-Agent: Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)").body);
		// An agent with no match gets the Default browser, version 0.0, and Unknow for its
		// platform.
		assertEquals("Default|0.0|Unknow|False|False|Unknow", site.fetch("GET", "/bt.asp", null, "User-Agent: Lynx/2.8").body);
	}

	@Test
	public void cdontsMail() throws Exception
	{
		site.write("mail/att.txt", "attached text");
		// BodyFormat 0 makes the body HTML, and Importance 2 is later checked as the X-Priority
		// header and as the Importance read back from the inbox.
		assertEquals("sent", site.page("mail/send.asp", "<%\nSet m = Server.CreateObject(\"CDONTS.NewMail\")\n"
			+ "m.From = \"sender@localhost\"\nm.To = \"user@localhost\"\nm.Cc = \"other@localhost\"\nm.Subject = \"Hello\"\n"
			+ "m.BodyFormat = 0\nm.Importance = 2\nm.Body = \"<b>Hi</b>\"\nm.AttachFile Server.MapPath(\"att.txt\"), \"att.txt\"\n"
			+ "m.Send\nResponse.Write \"sent\"\n%>"));
		// one copy to each recipient
		assertEquals(2, mail.getReceivedMessages().length);
		// The first stored message for the localhost domain is enough here, because both copies
		// carry the same headers and parts.
		MimeMessage sent = mail.getReceivedMessagesForDomain("localhost")[0];
		assertEquals("Hello", sent.getSubject());
		assertEquals("other@localhost", sent.getRecipients(Message.RecipientType.CC)[0].toString());
		// Importance 2 set on the page shows up as X-Priority 1 in the sent message.
		assertEquals("1", sent.getHeader("X-Priority")[0]);
		// With an attachment the content is multipart: part 0 is the text/html body and part 1 is
		// att.txt with its text.
		MimeMultipart parts = (MimeMultipart) sent.getContent();
		assertTrue(parts.getBodyPart(0).getContentType().startsWith("text/html"));
		assertEquals("att.txt", parts.getBodyPart(1).getFileName());
		assertEquals("attached text", GreenMailUtil.getBody(parts.getBodyPart(1)));
		String inbox = "<%\nSet s = Server.CreateObject(\"CDONTS.Session\")\ns.LogonSMTP \"Me\", \"user@localhost\", \"secret\"\n"
			+ "Set msgs = s.Inbox.Messages\nResponse.Write msgs.Count & \"|\"\n"
			+ "If msgs.Count > 0 Then\nSet msg = msgs.Item(1)\n"
			+ "Response.Write msg.Subject & \"|\" & msg.Sender.Address & \"|\" & msg.Text & \"|\" & msg.Importance & \"|\"\n"
			+ "Response.Write msg.Recipients.Count & \"|\" & msg.Recipients.Item(1).Address & \",\" & msg.Recipients.Item(2).Address & \"|\"\n"
			+ "Response.Write msg.Attachments.Count & \"|\" & msg.Attachments.Item(1).Name & \"|\"\n"
			// a file that cannot be written or read raises its error
			+ "On Error Resume Next\nmsg.Attachments.Item(1).WriteToFile Server.MapPath(\"none/a.txt\")\nResponse.Write Err.Number & \"|\"\n"
			+ "Err.Clear\nmsg.Attachments.Item(1).ReadFromFile Server.MapPath(\"none/a.txt\")\nResponse.Write Err.Number & \"|\"\n"
			+ "msg.Delete\nEnd If\ns.Logoff\n%>";
		// Trace: one message in user's mailbox, with its subject, sender and HTML text, Importance
		// 2, two recipients (To and Cc) and one attachment. Writing or reading the attachment
		// through the missing folder none sets Err 57 both times. msg.Delete then removes the
		// message, so the next fetch of this page prints 0|.
		assertEquals("1|Hello|sender@localhost|<b>Hi</b>|2|2|user@localhost,other@localhost|1|att.txt|57|57|", site.page("mail/inbox.asp", inbox));
		// deleted from the mailbox
		assertEquals("0|", site.fetch("GET", "/mail/inbox.asp", null).body);
		// a folder the mail server does not hold gives an error, not an empty list
		assertEquals("101", site.page("mail/outbox.asp", "<%\nSet s = Server.CreateObject(\"CDONTS.Session\")\n"
			+ "s.LogonSMTP \"Me\", \"user@localhost\", \"secret\"\nOn Error Resume Next\nn = s.Outbox.Messages.Count\n"
			+ "Response.Write Err.Number\n%>"));
		// an application that may read only its own folder attaches no other file
		site.restrictedApplication("locked");
		// In the locked application, attaching a file from the mail folder fails with Err 65526
		// instead of adding the file.
		assertEquals("65526", site.page("locked/att.asp", "<%\nOn Error Resume Next\nSet m = Server.CreateObject(\"CDONTS.NewMail\")\n"
			+ "m.AttachFile \"" + site.www.resolve("mail/att.txt") + "\"\nResponse.Write Err.Number\n%>"));
	}

	@Test
	public void componentErrorsReachErr() throws Exception
	{
		site.write("err/in.txt", "one line");
		// Report prints and then clears Err, so each call shows only the error of the statement
		// just before it. On Error Resume Next lets the page go on after each failure, and one
		// line is expected per failing call, in order: three Dictionary errors, including
		// CompareMode set while "a" is still held; seven FileSystemObject errors; reading past
		// ReadAll and writing a read-only stream; the two missing list files; and Send with an
		// empty To.
		assertEquals("457 This key is already associated with an element of this collection.|32811 Element not found.|"
			+ "32811 Element not found.|5 Invalid procedure call or argument.|"
			+ "53 File not found.|53 File not found.|53 File not found.|58 File already exists.|76 Path not found.|68 Device unavailable.|"
			+ "62 Input past end of file|54 Bad file mode|"
			+ "450 Wrong number of arguments or invalid property assignment.|450 Wrong number of arguments or invalid property assignment.|"
			+ "101 Send mail failed.|", site.page("err/err.asp", "<%\nOn Error Resume Next\n"
			+ "Sub Report\nResponse.Write Err.Number & \" \" & Err.Description & \"|\"\nErr.Clear\nEnd Sub\n"
			+ "Set d = Server.CreateObject(\"Scripting.Dictionary\")\nd.Add \"a\", 1\n"
			+ "d.Add \"a\", 2\nReport\nd.Remove \"b\"\nReport\nd.Key(\"b\") = \"c\"\nReport\nd.CompareMode = 1\nReport\n"
			+ "Set fso = Server.CreateObject(\"Scripting.FileSystemObject\")\nbase = Server.MapPath(\".\")\n"
			+ "Set f = fso.GetFile(base & \"/none.txt\")\nReport\nSet t = fso.OpenTextFile(base & \"/none.txt\")\nReport\n"
			+ "fso.DeleteFile base & \"/none.txt\"\nReport\n"
			+ "Set t = fso.CreateTextFile(base & \"/in.txt\", False)\nReport\nSet f = fso.GetFolder(base & \"/none\")\nReport\n"
			+ "Set dr = fso.GetDrive(\"c:\")\nReport\n"
			+ "Set t = fso.OpenTextFile(base & \"/in.txt\")\nx = t.ReadAll\nx = t.ReadLine\nReport\nt.Write \"x\"\nReport\n"
			+ "Set cr = Server.CreateObject(\"MSWC.ContentRotator\")\nx = cr.ChooseContent(\"none.txt\")\nReport\n"
			+ "Set nl = Server.CreateObject(\"MSWC.NextLink\")\nx = nl.GetListCount(\"none.txt\")\nReport\n"
			+ "Set m = Server.CreateObject(\"CDONTS.NewMail\")\nm.Send \"sender@localhost\", \"\", \"s\", \"b\"\nReport\n%>"));
	}
}
