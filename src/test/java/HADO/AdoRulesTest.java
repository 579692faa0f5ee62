package HADO;

import static HADO.AdoJobsTest.column;
import static HADO.AdoJobsTest.connString;
import static HADO.AdoJobsTest.open;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import HADO.NoConnectADO.Recordset;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

/** The rules the ADO jobs rest on: the connection string, filter and find expressions, sort order, moving past the ends, and the errors. */
public class AdoRulesTest
{
	static int code(org.junit.jupiter.api.function.Executable call)
	{
		return assertThrows(ADOException.class, call).getErrorCode();
	}

	@Test
	public void connectionStrings() throws Exception
	{
		// URL={...} is taken up to the brace, its ';' options too; URL=... ends at the next ';'
		String mode = "select SETTING_VALUE from INFORMATION_SCHEMA.SETTINGS where SETTING_NAME = 'MODE'";
		assertEquals("MSSQLServer", column(open("rules_url").Execute(mode, 0, -1)));
		HConnection bare = new HConnection();
		bare.Open("Driver=org.h2.Driver;URL=jdbc:h2:mem:rules_bare;MODE=MSSQLServer;UID=sa;PWD=", null, null, -1);
		assertEquals("REGULAR", column(bare.Execute(mode, 0, -1)));

		// the password keeps its case: the database made by this open takes it as written
		new HConnection().Open("Driver=org.h2.Driver;URL={jdbc:h2:mem:rules_pwd;DB_CLOSE_DELAY=-1};UID=sa;PWD=Secret", null, null, -1);
		java.sql.DriverManager.getConnection("jdbc:h2:mem:rules_pwd", "sa", "Secret").close();

		// no driver means the JDBC-ODBC bridge, gone from the JDK; a DSN or Data Source is an ODBC name
		assertEquals(4200, code(() -> new HConnection().Open("URL={jdbc:h2:mem:x}", null, null, -1)));
		assertEquals(4200, code(() -> new HConnection().Open("Driver=no.such.Driver;URL={jdbc:h2:mem:x}", null, null, -1)));
		assertEquals(4200, code(() -> new HConnection().Open("Provider=SQLOLEDB;Data Source=x", null, null, -1)));

		// a DSN in the ODBCINI table stands for its connection string; the given user and password replace its own
		HConnection.ODBCINI.put("aspdb", connString("rules_dsn"));
		HConnection dsn = new HConnection();
		dsn.Open("DSN=aspdb", null, null, -1);
		dsn.Execute("create table t(id int)", 0, -1);
		HConnection name = new HConnection();
		name.Open("ASPDB", "sa", "", -1);
		assertEquals("", column(name.Execute("select id from t", 0, -1)));
		HConnection.ODBCINI.remove("aspdb");

		// open twice, a wrong option, a closed connection
		assertEquals(3705, code(() -> dsn.Open(connString("rules_dsn"), null, null, -1)));
		assertEquals(3001, code(() -> dsn.Execute("select 1", 0, 3)));
		HConnection closed = new HConnection();
		assertEquals(3704, code(() -> closed.Execute("select 1", 0, -1)));
		assertEquals(3704, code(() -> closed.BeginTrans()));
	}

	@Test
	public void pooledConnectionIsTakenAgain() throws Exception
	{
		HConnection.IsPooling = true;
		HConnection first = open("rules_pool", "create table t(id int)");
		java.sql.Connection jdbc = first.connection;
		first.Close();
		HConnection second = new HConnection();
		second.setMode(1);		// read only: the database's name is asked of the pooled connection too
		second.Open(connString("rules_pool"), null, null, -1);
		assertSame(jdbc, second.connection);
		assertEquals(8, second.getDBType());
		assertEquals("", column(second.Execute("select id from t", 0, -1)));
		second.Close();
	}

	@Test
	public void emptyCommandsAndUnsupportedUpdates() throws Exception
	{
		HConnection con = open("rules_errors", "create table t(id int primary key)", "insert into t values(1)");
		assertEquals(-2147217908, code(() -> con.Execute(" ", 0, -1)));
		assertEquals(-2147217908L, con.getErrors().Item(0).getNumber());
		HCommand cmd = new HCommand();
		assertEquals(-2147217909, code(() -> cmd.Execute(0)));
		cmd.setActiveConnection(con);
		assertEquals(-2147217908, code(() -> cmd.Execute(0)));
		assertEquals(3001, code(() -> cmd.CreateParameter("p", ADOConst.adInteger, 9, 4)));
		assertEquals(3708, code(() -> cmd.getParameters().Append(cmd.CreateParameter("p"))));	// a parameter needs a type

		ADORecordset readOnly = open(con, "select * from t", 0, 1, 2);
		readOnly.getFields().Item(0).setValue("2");
		assertEquals(3251, code(readOnly::Update));

		Recordset open = new Recordset();
		open.getFields().Append("id", ADOConst.adInteger, 4);
		open.Open("");
		assertEquals(3219, code(() -> open.getFields().Append("name", ADOConst.adVarChar, 10)));
		// a name appended twice, by either form
		Recordset made = new Recordset();
		made.getFields().Append("id", ADOConst.adInteger, 4);
		assertEquals(3367, code(() -> made.getFields().Append("ID", ADOConst.adInteger, 4)));
		// a fraction given to a string parameter is kept
		HParameter p = (HParameter) cmd.CreateParameter("s", ADOConst.adVarChar, 1, 10);
		p.setValue(Double.valueOf(1.5));
		assertEquals("1.5", p.getValue());
	}

	@Test
	public void movingPastTheEnds() throws Exception
	{
		HConnection con = open("rules_move", "create table t(id int primary key)", "insert into t values(1),(2),(3),(4)");
		for (long location = 2; location <= 3; location++)
			for (long cursor = 1; cursor <= 3; cursor++) {
				String at = "location " + location + " cursor " + cursor;
				ADORecordset rs = open(con, "select * from t order by id", cursor, 3, location);
				String seen = "";
				for (int n = 0; !rs.getEof() && n < 9; n++) {
					seen += rs.getFields().Item(0).getValue();
					rs.Move(1);
				}
				rs.MoveLast();
				for (int n = 0; !rs.getBof() && n < 9; n++) {
					seen += rs.getFields().Item(0).getValue();
					rs.Move(-1);
				}
				assertEquals("12344321", seen, at);
				rs.MoveFirst();
				rs.Move(2);
				assertEquals("3", rs.getFields().Item(0).getValue(), at);
				rs.Move(5);
				assertTrue(rs.getEof(), at);
			}
	}

	@Test
	public void filterAndFindExpressions() throws Exception
	{
		HConnection con = open("rules_filter", "create table t(id int primary key, n int, s varchar(10), d date)",
				"insert into t values(1,10,'b',DATE '2020-01-05'),(2,9,'B',DATE '2020-03-01'),(3,null,'a',null),(4,100,'c',DATE '2019-12-31'),(5,9,'a',DATE '2020-02-02')");
		Recordset fabricated = new Recordset();
		fabricated.getFields().Append("id", ADOConst.adInteger, 4);
		fabricated.getFields().Append("n", ADOConst.adInteger, 4);
		fabricated.getFields().Append("s", ADOConst.adVarChar, 10);
		fabricated.getFields().Append("d", ADOConst.adDBTimeStamp, 8);
		fabricated.setCursorLocation(3);
		fabricated.setCursorType(3);
		fabricated.setLockType(4);
		fabricated.Open("");
		ADORecordset rows = open(con, "select * from t order by id", 3, 3, 3);
		while (!rows.getEof()) {
			fabricated.AddNew();
			for (int i = 0; i < 4; i++) {
				Object v = rows.getFields().Item(i).getValue();
				if (v != null)
					fabricated.getFields().Item(i).setValue(String.valueOf(v));
			}
			fabricated.Update();
			rows.MoveNext();
		}

		String[][] filters = {
			{"n > 9", "1 4"},
			{"n >= 9 and s = 'a'", "5"},
			{"(s = 'a' or s = 'c') and n > 9", "4"},
			{"s = 'B'", "1 2"},					// strings compare without case
			{"s like 'a*'", "3 5"},
			{"n = null", "3"},
			{"n <> null", "1 2 4 5"},
			{"d < #2020-01-10#", "1 4"},
			{"d >= #1/5/2020#", "1 2 5"},
			{"(n = 9) or (n = 10) or (n = 100)", "1 2 4 5"},	// a third group goes above the first two
			{"n between 9 and 10", "1 2 5"},
		};
		for (ADORecordset rs : new ADORecordset[] {open(con, "select * from t order by id", 3, 3, 2), rows, fabricated}) {
			String at = rs.getClass().getSimpleName() + " location " + rs.getCursorLocation();
			for (String[] f : filters) {
				rs.setFilter(f[0]);
				assertEquals(f[1], column(rs), at + ": " + f[0]);
			}
			rs.setFilter("");
			assertEquals(3265, code(() -> rs.setFilter("nosuch > 1")), at);
			assertEquals(3001, code(() -> rs.setFilter("s = ")), at);

			rs.MoveFirst();
			rs.Find("s = 'a'");
			assertEquals("3", rs.getFields().Item(0).getValue(), at);
			rs.Find("s = 'a'", 1);
			assertEquals("5", rs.getFields().Item(0).getValue(), at);
			rs.MoveFirst();
			rs.Find("d > #2020-02-01#");
			assertEquals("2", rs.getFields().Item(0).getValue(), at);
			rs.MoveLast();
			rs.Find("n < 10", 0, ADOConst.adSearchBackward);
			assertEquals("5", rs.getFields().Item(0).getValue(), at);
			rs.Find("n > 500");
			assertTrue(rs.getEof() || rs.getBof(), at);
		}
		// a command text's bracket list: a negated one excludes each of its characters; one after an earlier "="
		// is still a LIKE; "&" repeats the column, whose text may hold "or"
		String[][] commands = {{"s not like '[aB]%' order by id", "1 4"}, {"s like '[^aB]%' order by id", "1 4"},
			{"n = 9 and s like '[aB]%' order by id", "2 5"}, {"floor(n) >1&<50", "1 2 5"}};
		for (String[] c : commands) {
			ADORecordset rs = con.CreateRecordset();
			rs.setActiveConnection(con);
			rs.setCmdType(1);
			rs.Open("select * from t where " + c[0]);
			assertEquals(c[1], column(rs), c[0]);
		}
	}

	@Test
	public void sortOrder() throws Exception
	{
		HConnection con = open("rules_sort", "create table t(id int primary key, n int, s varchar(10), d date)",
				"insert into t values(1,10,'b',DATE '2020-01-05'),(2,9,'c',DATE '2020-03-01'),(3,null,'a',null),(4,100,'c',DATE '2019-12-31'),(5,8,'a',DATE '2020-02-02')");
		for (long location = 2; location <= 3; location++) {
			ADORecordset rs = open(con, "select * from t", 3, 3, location);
			String[][] sorts = {
				{"n", "3 5 2 1 4"},				// numbers by value, null first
				{"n desc", "4 1 2 5 3"},
				{"s, n desc", "5 3 1 4 2"},
				{"s desc, id", "2 4 1 3 5"},
				{"d", "3 4 1 5 2"},
			};
			for (String[] s : sorts) {
				rs.setSort(s[0]);
				assertEquals(s[1], column(rs), "location " + location + ": " + s[0]);
			}
			rs.setSort("");
			assertEquals(8, code(() -> rs.setSort("nosuch")));
		}
	}
}
