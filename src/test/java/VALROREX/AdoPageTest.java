/*
 * Runs script pages through the site harness inherited from SiteTest. Each page creates VALROREX
 * objects with Server.CreateObject and reports with Response.Write, and the whole page output is
 * compared with one expected string, so each ';' separated piece of that string matches one
 * Response.Write in the body. page supplies the setup most tests share, while the pages that need
 * other tables or none build their text by hand. Each page opens a database name of its own.
 */
package VALROREX;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import servlet.http.SiteTest;

/**
 * The script-visible ADO objects (Server.CreateObject("VALROREX.Connection") and the rest) through pages,
 * against an embedded H2 database in the server's JVM: a named in-memory database a test.
 */
public class AdoPageTest extends SiteTest
{
	/** a page that opens connection c on database db and makes table t(id int key, name, score) with rows 1..n */
	static String page(String db, int n, String body)
	{
		// The script opens connection c, creates table t and inserts rows i = 1..n with name n&i
		// and score 10 - i. For n = 3 that gives (1, n1, 9), (2, n2, 8) and (3, n3, 7).
		return "<%\nSet c = Server.CreateObject(\"VALROREX.Connection\")\n"
			+ "c.Open \"Driver=org.h2.Driver;URL={jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1};UID=sa;PWD=\"\n"
			+ "c.Execute \"create table t(id int primary key, name varchar(40), score int)\"\n"
			+ "For i = 1 To " + n + "\n c.Execute \"insert into t values(\" & i & \",'n\" & i & \"',\" & (10 - i) & \")\"\nNext\n"
			+ body + "\n%>";
	}

	@Test
	public void connection() throws Exception
	{
		// A new connection reports State 0 and an open one 1. The update changes all 3 rows. A
		// rolled-back insert leaves the count at 3, and a committed one raises it to 4.
		// OpenSchema(20) lists T as a BASE TABLE; the name is upper-case because this URL keeps
		// H2's default case. Errors is empty, there are 90 properties with DBMS Name H2 and the
		// first named Current Catalog, and after Close the State is 0 again.
		assertEquals("s0=0;s1=1;upd=3;rollback=3;commit=4;schema=T/BASE TABLE;errs=0;props=90:H2:Current Catalog;s2=0;",
			site.page("conn.asp", page("conn", 3,
				"Set c2 = Server.CreateObject(\"VALROREX.Connection\")\n"
				+ "Response.Write \"s0=\" & c2.State & \";s1=\" & c.State & \";\"\n"
				+ "c.Execute \"update t set name = 'x'\", n\n"
				+ "Response.Write \"upd=\" & n & \";\"\n"
				+ "c.BeginTrans\nc.Execute \"insert into t values(8, 'r', 0)\"\nc.RollbackTrans\n"
				+ "Response.Write \"rollback=\" & c.Execute(\"select count(*) from t\")(0) & \";\"\n"
				+ "c.BeginTrans\nc.Execute \"insert into t values(9, 'c', 0)\"\nc.CommitTrans\n"
				+ "Set rs = c.Execute(\"select count(*) from t\")\n"
				+ "Response.Write \"commit=\" & rs(0) & \";\"\n"
				+ "Set sc = c.OpenSchema(20)\n"
				+ "Do Until sc.EOF\n If sc(\"TABLE_NAME\") = \"T\" Then Response.Write \"schema=\" & sc(\"TABLE_NAME\") & \"/\" & sc(\"TABLE_TYPE\") & \";\"\n sc.MoveNext\nLoop\n"
				+ "Response.Write \"errs=\" & c.Errors.Count & \";props=\" & c.Properties.Count & \":\" & c.Properties(\"DBMS Name\") & \":\" & c.Properties(0).Name & \";\"\n"
				+ "c.Close\nResponse.Write \"s2=\" & c.State & \";\"")));
	}

	@Test
	public void command() throws Exception
	{
		// The prepared insert has two parameters, reached by index (Name id) and by name (Value
		// e), and it adds one row. Setting parameter 0 to 6 and assigning through cmd("name") adds
		// (6, f). The query for id > 1 then returns n2, e and f. An unset CommandType reads 8. The
		// adDate parameter matches one row and the adDBDate one inserts one row, so dates=111.
		assertEquals("count=2;id=e;n=1;rows=n2 e f ;select name from t where id > ? order by id;8;True;dates=111;",
			site.page("cmd.asp", page("cmd", 2,
				"Set cmd = Server.CreateObject(\"VALROREX.Command\")\n"
				+ "Set cmd.ActiveConnection = c\n"
				+ "cmd.CommandText = \"insert into t(id, name) values(?, ?)\"\n"
				+ "cmd.CommandType = 1\ncmd.Prepared = True\n"
				+ "cmd.Parameters.Append cmd.CreateParameter(\"id\", 3, 1, 4, 5)\n"
				+ "cmd.Parameters.Append cmd.CreateParameter(\"name\", 200, 1, 40, \"e\")\n"
				+ "Response.Write \"count=\" & cmd.Parameters.Count & \";\" & cmd.Parameters(0).Name & \"=\" & cmd.Parameters(\"name\").Value & \";\"\n"
				+ "cmd.Execute n\nResponse.Write \"n=\" & n & \";\"\n"
				+ "cmd.Parameters(0).Value = 6\ncmd(\"name\") = \"f\"\ncmd.Execute\n"
				+ "Set q = Server.CreateObject(\"VALROREX.Command\")\n"
				+ "q.ActiveConnection = c\n"
				+ "q.CommandText = \"select name from t where id > ? order by id\"\n"
				+ "q.Parameters.Append q.CreateParameter(\"lo\", 3, 1, , 1)\n"
				+ "Set rs = q.Execute\nResponse.Write \"rows=\"\n"
				+ "Do Until rs.EOF\n Response.Write rs(0) & \" \"\n rs.MoveNext\nLoop\n"
				+ "Response.Write \";\" & q.CommandText & \";\" & q.CommandType & \";\" & cmd.Prepared & \";\"\n"
				// date parameters: adDate and adDBDate
				+ "c.Execute \"create table s(id int, d date)\"\nc.Execute \"insert into s values(1, DATE '2024-03-01')\"\n"
				+ "Set u = Server.CreateObject(\"VALROREX.Command\")\nu.ActiveConnection = c\n"
				+ "u.CommandText = \"update s set id = 2 where d = ?\"\n"
				+ "u.Parameters.Append u.CreateParameter(\"d\", 7, 1, , DateSerial(2024, 3, 1))\nu.Execute n\n"
				+ "Set i = Server.CreateObject(\"VALROREX.Command\")\ni.ActiveConnection = c\n"
				+ "i.CommandText = \"insert into s values(3, ?)\"\n"
				+ "i.Parameters.Append i.CreateParameter(\"d\", 133, 1, , DateSerial(2024, 3, 5))\ni.Execute m\n"
				+ "Response.Write \"dates=\" & n & m & c.Execute(\"select count(*) from s where d = DATE '2024-03-05'\")(0) & \";\"")));
	}

	@Test
	public void recordset() throws Exception
	{
		// RecordCount is 7 on a client cursor, and BOF is False at the start. MoveLast reaches id
		// 7 and MovePrevious reaches n6; Move 2 from the first record reaches id 3 and MoveNext
		// reaches 4. With PageSize 3, seven records make 3 pages, and page 3 begins at the seventh
		// record, id 7. The field loop prints name, type and value of that row, and its score is
		// 10 - 7 = 3.
		assertEquals("rc=7;bof=False;last=7;prev=n6;move2=3;next=4;eof=True;pages=3;page3=7/3;ID:3:7 NAME:200:n7 SCORE:3:3 n1n2",
			site.page("rs.asp", page("rs", 7,
				"Set rs = Server.CreateObject(\"VALROREX.Recordset\")\n"
				+ "rs.CursorLocation = 3\n"
				+ "rs.Open \"select * from t order by id\", c, 3, 1\n"
				+ "Response.Write \"rc=\" & rs.RecordCount & \";bof=\" & rs.BOF & \";\"\n"
				+ "rs.MoveLast\nResponse.Write \"last=\" & rs(0) & \";\"\n"
				+ "rs.MovePrevious\nResponse.Write \"prev=\" & rs(\"name\") & \";\"\n"
				+ "rs.MoveFirst\nrs.Move 2\nResponse.Write \"move2=\" & rs(0) & \";\"\n"
				+ "rs.MoveNext\nResponse.Write \"next=\" & rs.Fields(\"id\").Value & \";\"\n"
				+ "rs.MoveLast\nrs.MoveNext\nResponse.Write \"eof=\" & rs.EOF & \";\"\n"
				+ "rs.PageSize = 3\nResponse.Write \"pages=\" & rs.PageCount & \";\"\n"
				+ "rs.AbsolutePage = 3\nResponse.Write \"page3=\" & rs(0) & \"/\" & rs.AbsolutePage & \";\"\n"
				+ "For Each f In rs.Fields\n Response.Write f.Name & \":\" & f.Type & \":\" & f.Value & \" \"\nNext\n"
				+ "rs.Close\n"
				+ "Set r2 = c.Execute(\"select name from t where id < 3 order by id\")\n"
				+ "Do Until r2.EOF\n Response.Write r2.Fields.Item(0)\n r2.MoveNext\nLoop")));
	}

	@Test
	public void editFilterSortFind() throws Exception
	{
		// The five starting rows are (i, ni, 10 - i). Adding id 6, renaming id 1 to changed and
		// deleting id 2 leaves 5 rows, whose largest name is new. Score > 6 keeps ids 1 and 3.
		// Sorting by score puts id 6, score 1, first. GetRows over rows 1, 3, 4, 5, 6 gives bounds
		// 2 by 4, with names changed at column 0 and n5 at column 3. GetString stops after two
		// rows.
		assertEquals("first=changed;db=5,new;filter=1 3 ;sort=6;find=4;rows=2x4:changed,n5;str=1,changed,9|3,n3,7|;"
			+ "supports=TrueTrueTrue;requery=5;clone=changed;detached=5changed;",
			site.page("edit.asp", page("edit", 5,
				"Set rs = Server.CreateObject(\"VALROREX.Recordset\")\n"
				+ "rs.CursorLocation = 3\n"
				+ "rs.Open \"select id, name, score from t order by id\", c, 1, 3\n"
				+ "rs.AddNew\nrs(\"id\") = 6\nrs(\"name\") = \"new\"\nrs(\"score\") = 1\nrs.Update\n"
				+ "rs.MoveFirst\nrs(\"name\") = \"changed\"\nrs.Update\n"
				+ "rs.Move 1\nrs.Delete\n"
				+ "rs.MoveFirst\nrs(\"name\") = \"cancel\"\nrs.CancelUpdate\n"
				+ "Response.Write \"first=\" & rs(\"name\") & \";\"\n"
				+ "Set r2 = c.Execute(\"select count(*), max(name) from t\")\n"
				+ "Response.Write \"db=\" & r2(0) & \",\" & r2(1) & \";\"\n"
				+ "rs.Filter = \"score > 6\"\nResponse.Write \"filter=\"\n"
				+ "Do Until rs.EOF\n Response.Write rs(\"id\") & \" \"\n rs.MoveNext\nLoop\n"
				+ "rs.Filter = \"\"\nrs.Sort = \"score\"\nrs.MoveFirst\nResponse.Write \";sort=\" & rs(\"id\") & \";\"\n"
				+ "rs.Sort = \"\"\nrs.MoveFirst\nrs.Find \"name = 'n4'\"\nResponse.Write \"find=\" & rs(\"id\") & \";\"\n"
				+ "rs.MoveFirst\na = rs.GetRows()\n"
				+ "Response.Write \"rows=\" & UBound(a, 1) & \"x\" & UBound(a, 2) & \":\" & a(1, 0) & \",\" & a(1, 3) & \";\"\n"
				+ "rs.MoveFirst\nResponse.Write \"str=\" & rs.GetString(2, 2, \",\", \"|\") & \";\"\n"
				+ "Response.Write \"supports=\" & rs.Supports(&H200) & rs.Supports(&H1008000) & rs.Supports(&H1000400) & \";\"\n"
				+ "rs.Requery\nResponse.Write \"requery=\" & rs.RecordCount & \";\"\n"
				+ "Set cl = rs.Clone\nResponse.Write \"clone=\" & cl(\"name\") & \";\"\n"
				+ "Set rs.ActiveConnection = Nothing\nSet cl = rs.Clone\nResponse.Write \"detached=\" & cl.RecordCount & cl(\"name\") & \";\"")));
	}

	@Test
	public void disconnectedSavedAndReopened() throws Exception
	{
		// A recordset with no connection takes one row through AddNew plus assignments and one
		// through the array form. Sorting by id puts ann first. The filter name = 'bob' shows id 2
		// with a RecordCount of 1. The Sort on id is still set when Save runs, and the reopened
		// file lists 1ann before 2bob even though bob was added first. A Clone of the reopened
		// recordset has both rows and stands on ann.
		assertEquals("rc=2;first=ann;filtered=2/1;reopened=2:1ann 2bob ;clone=2ann",
			site.page("saved.asp",
				"<%\nSet rs = Server.CreateObject(\"VALROREX.Recordset\")\n"
				+ "rs.Fields.Append \"id\", 3\nrs.Fields.Append \"name\", 200, 20\n"
				+ "rs.CursorLocation = 3\nrs.Open\n"
				+ "rs.AddNew\nrs(\"id\") = 2\nrs(\"name\") = \"bob\"\nrs.Update\n"
				+ "rs.AddNew Array(\"id\", \"name\"), Array(1, \"ann\")\nrs.Update\n"
				+ "Response.Write \"rc=\" & rs.RecordCount & \";\"\n"
				+ "rs.Sort = \"id\"\nrs.MoveFirst\nResponse.Write \"first=\" & rs(\"name\") & \";\"\n"
				+ "rs.Filter = \"name = 'bob'\"\nResponse.Write \"filtered=\" & rs(\"id\") & \"/\" & rs.RecordCount & \";\"\n"
				+ "rs.Filter = \"\"\n"
				+ "f = Server.MapPath(\"saved.xml\")\nrs.Save f, 1\nrs.Close\n"
				+ "Set r2 = Server.CreateObject(\"VALROREX.Recordset\")\nr2.Open f\n"
				+ "Response.Write \"reopened=\" & r2.RecordCount & \":\"\n"
				+ "Do Until r2.EOF\n Response.Write r2(\"id\") & r2(\"name\") & \" \"\n r2.MoveNext\nLoop\n"
				+ "Set cl = r2.Clone\nResponse.Write \";clone=\" & cl.RecordCount & cl(\"name\")\n%>"));
	}

	@Test
	public void batchEditsMidnightBookmarkAndDecimalParameter() throws Exception
	{
		// Two batch edits to one row, separated by moves, are both written, giving a/42. The time
		// 12:30 AM stores hour 0. After deleting id 2, the bookmark for id 1 still leads back to
		// it, leaving 1 and 3 and a count of 2. A value of 2.5 passed straight to Execute keeps
		// its fraction in the decimal column.
		assertEquals("a/42;0;1;13;2;2.5", site.page("batch.asp", page("batch", 2,
			// two edits of one row in batch mode
			"Set rs = Server.CreateObject(\"VALROREX.Recordset\")\n"
			+ "rs.Open \"select * from t order by id\", c, 3, 4\n"
			+ "rs(\"name\") = \"a\"\nrs.MoveNext\nrs.MoveFirst\nrs(\"score\") = 42\nrs.MoveNext\nrs.UpdateBatch\n"
			+ "Set r = c.Execute(\"select name, score from t where id = 1\")\nResponse.Write r(0) & \"/\" & r(1) & \";\"\n"
			// a time of 12:30 AM is half past midnight
			+ "c.Execute \"create table u(id int primary key, ts timestamp, d decimal(5,2))\"\nc.Execute \"insert into u(id) values(1)\"\n"
			+ "Set ru = Server.CreateObject(\"VALROREX.Recordset\")\nru.Open \"select id, ts from u\", c, 1, 3\n"
			+ "ru(\"ts\") = \"1/2/2000 12:30:00 AM\"\nru.Update\nResponse.Write Hour(c.Execute(\"select ts from u\")(0)) & \";\"\n"
			// back to a bookmark after a delete in a recordset of no connection
			+ "Set b = Server.CreateObject(\"VALROREX.Recordset\")\nb.Fields.Append \"id\", 3\nb.CursorLocation = 3\nb.Open\n"
			+ "For i = 1 To 3\n b.AddNew\n b(\"id\") = i\n b.Update\nNext\n"
			+ "b.MoveFirst\nbm = b.Bookmark\nb.MoveNext\nb.Delete\nb.Bookmark = bm\nResponse.Write b(\"id\") & \";\"\n"
			+ "b.MoveFirst\nDo Until b.EOF\n Response.Write b(\"id\")\n b.MoveNext\nLoop\nResponse.Write \";\" & b.RecordCount & \";\"\n"
			// a decimal parameter keeps its fraction
			+ "Set q = Server.CreateObject(\"VALROREX.Command\")\nq.ActiveConnection = c\nq.CommandText = \"update u set d = ?\"\n"
			+ "q.Execute n, 2.5\nResponse.Write c.Execute(\"select d from u\")(0)")));
	}

	@Test
	public void sqlErrorReachesErrorsAndErr() throws Exception
	{
		// Under On Error Resume Next, the failed query sets Err.Number to the driver's error code,
		// which the pattern captures and then requires again in Errors(0).Number and in the For
		// Each loop. A duplicate key gives 23505 both as Err.Number and as SQLState. A later
		// successful Execute leaves Err at 0, and Errors.Clear empties the collection.
		String body = site.page("err.asp", page("err", 1,
			"On Error Resume Next\n"
			+ "c.Execute \"select * from nosuchtable\"\n"
			+ "Response.Write Err.Number & \"|\" & Err.Description & \"|\" & c.Errors.Count & \"|\"\n"
			+ "Set e = c.Errors(0)\n"
			+ "Response.Write e.Number & \"|\" & e.SQLState & \"|\" & e.Description & \"|\"\n"
			+ "For Each x In c.Errors\n Response.Write \"each=\" & x.Number & \"|\"\nNext\n"
			+ "Err.Clear\n"
			+ "c.Execute \"insert into t values(1, 'dup', 0)\"\n"
			+ "Response.Write \"dup=\" & Err.Number & \"/\" & c.Errors(0).SQLState & \"|\"\n"
			+ "Err.Clear\n"
			+ "Response.Write \"carried=\" & c.Execute(\"select count(*) from t\")(0) & \"/\" & Err.Number & \"|\"\n"
			+ "c.Errors.Clear\nResponse.Write \"cleared=\" & c.Errors.Count"));
		// the driver's error code is the number in both; H2 names the SQLState 42S02 for a table not found
		assertTrue(Pattern.compile("(\\d+)\\|Table \"NOSUCHTABLE\" not found.*\\|1\\|\\1\\|42S02\\|Table \"NOSUCHTABLE\" not found.*"
			+ "\\|each=\\1\\|dup=23505/23505\\|carried=1/0\\|cleared=0", Pattern.DOTALL).matcher(body).matches(), body);
	}

	@Test
	public void fieldValuesAndCollectionRules() throws Exception
	{
		// The leading types are 3 for the id, 7 for the date and 8 for the text, and 2001-02-03
		// prints as 200123 while 12.50 times 2 prints 25. A script date and Null written through
		// rs(...) reach the table. The error numbers follow in order: 3265 for an unknown field,
		// 3219 for Append on an open recordset, 3219 for assigning Count, -2146827850 for an
		// unknown member, and 65531 for creating Fields directly, since FIELDS' no-argument
		// constructor throws. A Parameter reads 42 both as its default and as Value, and For Each
		// counts 4 fields.
		assertEquals("3 7 200123 25 8;11/12/2010 True;3265;3219;3219;-2146827850;65531;3001;pn4242;4;3219;H2;",
			site.page("rules.asp",
				"<%\nSet c = Server.CreateObject(\"VALROREX.Connection\")\n"
				+ "c.Open \"Driver=org.h2.Driver;URL={jdbc:h2:mem:rules;DB_CLOSE_DELAY=-1};UID=sa;PWD=\"\n"
				+ "c.Execute \"create table v(id int primary key, born date, amount decimal(10,2), note varchar(10))\"\n"
				+ "c.Execute \"insert into v values(1, DATE '2001-02-03', 12.50, 'x')\"\n"
				+ "Set rs = Server.CreateObject(\"VALROREX.Recordset\")\n"
				+ "rs.CursorLocation = 3\nrs.Open \"select * from v\", c, 1, 3\n"
				// the script's types of the values: Long, Date, a number, String
				+ "Response.Write VarType(rs(0)) & \" \" & VarType(rs(\"born\")) & \" \" & Year(rs(\"born\")) & Month(rs(\"born\")) & Day(rs(\"born\"))"
				+ " & \" \" & rs(\"amount\") * 2 & \" \" & VarType(rs(\"note\")) & \";\"\n"
				// a script date and Null written through the field's default property
				+ "rs(\"note\") = Null\nrs(\"born\") = DateSerial(2010, 11, 12)\nrs.Update\n"
				+ "Response.Write c.Execute(\"select born from v\")(0) & \" \" & IsNull(rs(\"note\")) & \";\"\n"
				+ "On Error Resume Next\n"
				+ "x = rs(\"nosuch\")\nResponse.Write Err.Number & \";\" : Err.Clear\n"
				+ "rs.Fields.Append \"z\", 3\nResponse.Write Err.Number & \";\" : Err.Clear\n"
				+ "rs.Fields.Count = 3\nResponse.Write Err.Number & \";\" : Err.Clear\n"
				+ "x = rs.Fields.Bogus\nResponse.Write Err.Number & \";\" : Err.Clear\n"
				+ "Set f = Server.CreateObject(\"VALROREX.Fields\")\nResponse.Write Err.Number & \";\" : Err.Clear\n"
				+ "Set cmd = Server.CreateObject(\"VALROREX.Command\")\n"
				+ "cmd.Parameters.Append \"x\"\nResponse.Write Err.Number & \";\" : Err.Clear\n"
				+ "Set p = Server.CreateObject(\"VALROREX.Parameter\")\n"
				+ "p.Name = \"pn\" : p.Type = 3 : p.Value = 42\nResponse.Write p.Name & p & p.Value + 0 & \";\"\n"
				+ "n = 0\nFor Each f In rs.Fields\n n = n + 1\nNext\nResponse.Write n & \";\"\n"
				+ "c.Properties(0).Name = \"x\"\nResponse.Write Err.Number & \";\" : Err.Clear\n"
				+ "Response.Write c.Properties.Item(\"DBMS Name\").Value & \";\"\n%>"));
		// a "$file:" value reads the file into a binary field where the application may read it
		site.restrictedApplication("locked");
		// in.txt holds three bytes inside the restricted application, and the file is there so the
		// last assignment has something it may read.
		site.write("locked/in.txt", "abc");
		// This path points at a page in the site root, outside the locked application, so
		// checkFile's read check refuses it.
		String outside = "$file:" + site.www.resolve("rules.asp");
		// The outside path is refused with 751218 both through the field's default property and
		// through the array form of AddNew. The path from Server.MapPath inside the application
		// passes with Err 0, and the field then holds the file's 3 bytes as its ActualSize.
		assertEquals("751218;751218;0;3", site.page("locked/file.asp", "<%\nSet rs = Server.CreateObject(\"VALROREX.Recordset\")\n"
			+ "rs.Fields.Append \"b\", 205, 100\nrs.Open\nrs.AddNew\nOn Error Resume Next\n"
			+ "rs(\"b\") = \"" + outside + "\"\nResponse.Write Err.Number & \";\" : Err.Clear\n"
			+ "rs.AddNew Array(\"b\"), Array(\"" + outside + "\")\nResponse.Write Err.Number & \";\" : Err.Clear\n"
			+ "rs(\"b\") = \"$file:\" & Server.MapPath(\"in.txt\")\nResponse.Write Err.Number & \";\" & rs(\"b\").ActualSize\n%>"));
	}
}
