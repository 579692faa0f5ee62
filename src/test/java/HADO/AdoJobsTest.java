/*
 * Drives HConnection, HCommand and the recordsets directly, with the same calls the VALROREX
 * wrappers make, against in-memory H2 databases. Each test uses a database name of its own. The
 * static helpers build a connection string, open a connection and run setup SQL in order, open a
 * recordset with a given cursor, lock and location, and read the first field into a
 * space-separated string that the assertions compare. AdoRulesTest imports connString, open and
 * column, so changing their form affects both classes.
 */
package HADO;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import HADO.NoConnectADO.Recordset;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;
import MiriRix.Data;

/**
 * The ADO jobs through HConnection, HCommand and the recordsets, called as VALROREX's CONNECTION, COMMAND and RECORDSET call them,
 * against H2: the cases that VALROREX.AdoPageTest's pages do not reach (server cursors, batches, Refresh, the saved forms).
 */
public class AdoJobsTest
{
	/** A connection string of the form HConnection parses: the JDBC driver, the URL in braces (it holds ';'), the user and password. */
	static String connString(String db)
	{
		// The URL is in braces because it carries its own ';' options. DATABASE_TO_UPPER=FALSE
		// together with CASE_INSENSITIVE_IDENTIFIERS lets a column made as id be found as ID.
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connection closes, so a
		// later open of the same name sees the same tables.
		return "Driver=org.h2.Driver;URL={jdbc:h2:mem:" + db + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1};UID=sa;PWD=";
	}

	static HConnection open(String db, String... sql) throws ADOException
	{
		HConnection con = new HConnection();
		con.Open(connString(db), null, null, -1);
		// The statements run in the order given, so a later one may use a table made by an earlier
		// one.
		for (String s : sql)
			con.Execute(s, 0, -1);
		return con;
	}

	/** As RECORDSET.setConnection and Open do: a recordset of the connection, its cursor, lock and location, then Open. */
	static ADORecordset open(HConnection con, String source, long cursor, long lock, long location) throws ADOException
	{
		// Cursor type, lock type and location are all set before Open, the same order the wrapper
		// uses.
		ADORecordset rs = con.CreateRecordset();
		rs.setActiveConnection(con);
		rs.setCursorType(cursor);
		rs.setLockType(lock);
		rs.setCursorLocation(location);
		rs.setCmdType(-1);
		rs.Open(source);
		return rs;
	}

	/** The values of the first field, from the first record on. */
	static String column(ADORecordset rs) throws ADOException
	{
		StringBuilder s = new StringBuilder();
		// Reading starts from MoveFirst, so a filter or sort set just before is read from its
		// first record. A null value appends the text null. For example, names Al and Bob give "Al
		// Bob".
		rs.MoveFirst();
		while (!rs.getEof()) {
			s.append(rs.getFields().Item(0).getValue()).append(' ');
			rs.MoveNext();
		}
		return s.toString().trim();
	}

	static String rows(HConnection con, String sql) throws ADOException
	{
		return column(con.Execute(sql, 0, -1));
	}

	@Test
	public void connection() throws Exception
	{
		HConnection con = open("job1", "create table people(id int primary key, name varchar(20))", "insert into people values(1,'Ann'),(2,'Bob')");
		// adExecuteNoRecords is added to adCmdText so that no recordset is built, but the count of
		// changed rows is still kept.
		con.Execute("update people set name='Al' where id=1", 0, ADOConst.adCmdText + ADOConst.adExecuteNoRecords);
		assertEquals(1, con.CountRecordsAffected);	// CONNECTION hands it back as RecordsAffected
		assertEquals("Al Bob", rows(con, "select name from people order by id"));
	}

	@Test
	public void command() throws Exception
	{
		HConnection con = open("job2", "create table people(id int primary key, name varchar(20), score double)",
				"insert into people values(1,'Ann',1.5),(2,'Bob',2.5),(3,'Cy',3.5)");
		// Execute with values, as COMMAND passes a script's array
		HCommand upd = new HCommand();
		upd.setActiveConnection(con);
		upd.setCommandText("update people set score = score * 2 where id < ?");
		upd.getParameters().Append(upd.CreateParameter("id", ADOConst.adInteger, ADOConst.adParamInput, 4));
		// The value is the string "3" for an integer parameter, the way a script array would carry
		// it. Rows 1 and 2 match id < 3, so 1.5 and 2.5 double to 3.0 and 5.0 while 3.5 stays, and
		// two rows are counted.
		upd.Execute(0, new Object[] {"3"}, ADOConst.adCmdText + ADOConst.adExecuteNoRecords);
		assertEquals(2, upd.getCountRecordsAffected());
		assertEquals("3.0 5.0 3.5", rows(con, "select score from people order by id"));

		// Refresh takes the parameters of a call from the text
		con.Execute("CREATE ALIAS TWICE AS 'int twice(int x) { return 2 * x; }'", 0, -1);
		HCommand call = new HCommand();
		call.setActiveConnection(con);
		call.setCommandText("{call TWICE(?)}");
		call.setCommandType(ADOConst.adCmdText);
		// With adCmdText, Refresh reads the markers of the call escape: the single ? gives one
		// parameter, and its value 21 comes back doubled.
		call.getParameters().Refresh();
		assertEquals(1, call.getParameters().getCount());
		call.Parameters(0, "21");
		assertEquals("42", column(call.Execute(0)));
		HCommand proc = new HCommand();
		proc.setActiveConnection(con);
		proc.setCommandText("TWICE");
		proc.setCommandType(ADOConst.adCmdStoredProc);
		proc.getParameters().Refresh();		// from the database: the return value, then the input
		assertEquals(2, proc.getParameters().getCount());
		// Because Refresh puts the return value first, the input parameter is at index 1, not 0.
		assertEquals(ADOConst.adParamReturnValue, ((HParameter) proc.getParameters().Item(0)).getDirection());
		assertEquals(ADOConst.adParamInput, ((HParameter) proc.getParameters().Item(1)).getDirection());
		proc.Parameters(1, "21");
		assertEquals("42", column(proc.Execute(0)));
	}

	@Test
	public void recordset() throws Exception
	{
		HConnection con = open("job3", "create table people(id int primary key, name varchar(20), born date, score double)");
		for (int i = 1; i <= 7; i++)
			con.Execute("insert into people values(" + i + ",'P" + i + "',DATE '2000-01-0" + i + "'," + i + ".5)", 0, -1);
		// Every location from 2 to 3, cursor from 0 to 3 and lock from 1 to 4 is tried, 32
		// recordsets over seven rows. The lock is kept as asked, and a client location reports
		// cursor 3 whatever was asked. RecordCount is 7 only for a scrolling cursor that is not a
		// server cursor of type 2, and -1 otherwise. For example, location 2 with cursor 2 gives
		// -1, and location 3 with cursor 0 gives 7.
		for (long location = 2; location <= 3; location++)
			for (long cursor = 0; cursor <= 3; cursor++)
				for (long lock = 1; lock <= 4; lock++) {
					String at = "location " + location + " cursor " + cursor + " lock " + lock;
					ADORecordset rs = open(con, "select * from people order by id", cursor, lock, location);
					assertEquals(lock, rs.getLockType(), at);
					boolean scrolls = location == 3 || cursor != 0;	// a client cursor is static
					assertEquals(location == 3 ? 3 : cursor, rs.getCursorType(), at);
					assertEquals(scrolls && (location == 3 || cursor != 2) ? 7 : -1, rs.getRecordCount(), at);
					if (!scrolls)
						assertEquals(3219, assertThrows(ADOException.class, rs::MovePrevious, at).getErrorCode());
					rs.Close();
				}

		// positions and bookmarks of a client cursor
		ADORecordset rs = open(con, "select * from people order by id", 3, 3, 3);
		// Position 5 of the rows ordered by id is the record with id 5. The bookmark taken there
		// leads back to it after MoveFirst.
		rs.setAbsolutePosition(5);
		assertEquals(5, rs.getAbsolutePosition());
		long mark = rs.getBookmark();
		rs.MoveFirst();
		rs.setBookmark(mark);
		assertEquals("5", rs.getFields().Item("ID").getValue());

		ADOField name = rs.getFields().Item("name");
		// DefinedSize comes from the column's varchar(20). ActualSize is the length of the current
		// value, "P5", so it is 2.
		assertEquals(20, name.getDefinedSize());
		assertEquals(2, name.getActualSize());
	}

	@Test
	public void editing() throws Exception
	{
		HConnection con = open("job4", "create table keyed(id int primary key, name varchar(20))", "create table heap(id int, name varchar(20))");
		// Each pass runs on a table with a primary key and one without, at both locations. The
		// rows are reset to 1 a, 2 b, 3 c first, so every pass starts from the same data.
		for (String table : new String[] {"keyed", "heap"})
			for (long location = 2; location <= 3; location++) {
				String at = table + " location " + location;
				con.Execute("delete from " + table, 0, -1);
				con.Execute("insert into " + table + " values(1,'a'),(2,'b'),(3,'c')", 0, -1);
				String contents = "select name from " + table + " order by id";

				// This part uses lock 3, where each change is written at once. Id 4 is added, the
				// first row becomes A, the edit of row b is dropped by CancelUpdate, Delete then
				// removes b, and the array form of AddNew writes 5 e without an Update. The result
				// is A c d e.
				ADORecordset rs = open(con, "select * from " + table, 1, 3, location);
				rs.AddNew();
				rs.getFields().Item("id").setValue("4");
				rs.getFields().Item("name").setValue("d");
				rs.Update();
				rs.MoveFirst();
				rs.getFields().Item("name").setValue("A");
				rs.Update();
				rs.MoveNext();
				rs.getFields().Item("name").setValue("zz");
				rs.CancelUpdate();
				assertEquals("b", rs.getFields().Item("name").getValue(), at);
				rs.Delete();
				rs.AddNew(new Object[] {"id", "name"}, new Object[] {"5", "e"});
				assertEquals("A c d e", rows(con, contents), at);
				rs.Close();

				// This part uses lock 4 over rows ordered by id. The first two rows, ids 1 and 3,
				// become B1 and B2 and id 6 is added, but the table stays the same until
				// UpdateBatch.
				rs = open(con, "select * from " + table + " order by id", 3, 4, location);
				rs.getFields().Item("name").setValue("B1");
				rs.MoveNext();
				rs.getFields().Item("name").setValue("B2");
				rs.AddNew();
				rs.getFields().Item("id").setValue("6");
				rs.getFields().Item("name").setValue("f");
				assertEquals("A c d e", rows(con, contents), at);	// batch: nothing written yet
				rs.UpdateBatch();
				assertEquals("B1 B2 d e f", rows(con, contents), at);
				rs.MoveFirst();
				rs.getFields().Item("name").setValue("X");
				rs.MoveNext();
				// CancelBatch drops the pending X, so the UpdateBatch after it leaves the table
				// unchanged.
				rs.CancelBatch();
				rs.UpdateBatch();
				assertEquals("B1 B2 d e f", rows(con, contents), at);
				rs.Close();
			}
	}

	@Test
	public void getRowsResyncAndNextRecordset() throws Exception
	{
		HConnection con = open("job5", "create table people(id int primary key, name varchar(20), score int)",
				"insert into people values(1,'Ann',3),(2,'Bob',1),(3,'Cy',2)");
		for (long location = 2; location <= 3; location++) {
			String at = "location " + location;
			ADORecordset rs = open(con, "select * from people order by id", 3, 3, location);
			// Asks for two rows of the single field name. The result holds one array per field
			// with the row values as Data, so got[0] is the name column.
			Object[] got = (Object[]) rs.GetRows(2, 0, "name");
			assertEquals(1, got.length, at);
			assertEquals("Ann", ((Data) ((Object[]) got[0])[0]).val, at);
			assertEquals("Bob", ((Data) ((Object[]) got[0])[1]).val, at);

			con.Execute("update people set name='ANN' where id=1", 0, -1);
			rs.MoveFirst();
			// Resync rereads the current row after the outside update, so field 1 shows ANN. The
			// name is then set back so the next location starts from Ann again.
			rs.Resync();
			assertEquals("ANN", rs.getFields().Item(1).getValue(), at);
			// only the vendor recordsets of Oracle, SQL Server and Sybase have further results
			assertEquals(3251, assertThrows(ADOException.class, rs::NextRecordSet, at).getErrorCode());
			con.Execute("update people set name='Ann' where id=1", 0, -1);
		}
		ADORecordset readOnly = open(con, "select * from people", 0, 1, 2);
		assertFalse(readOnly.Supports(0x1000400));	// adAddNew, as scripts have it
		assertFalse(readOnly.Supports(ADOConst.adMovePrevious));
	}

	@Test
	public void disconnectedRecordset(@TempDir Path dir) throws Exception
	{
		Recordset rs = new Recordset();
		ADOFields fields = rs.getFields();
		fields.Append("id", ADOConst.adInteger, 4);
		fields.Append("name", ADOConst.adVarChar, 20);
		fields.Append("born", ADOConst.adDBTimeStamp, 8);
		// Location 3, cursor 3 and lock 4 are set the way RECORDSET sets them with no connection.
		// Open of an empty source then builds an empty recordset from the appended fields, and its
		// state is 1, against 0 for the recordset whose Open fails below.
		rs.setCursorLocation(3);	// as RECORDSET.Open with no connection
		rs.setCursorType(3);
		rs.setLockType(4);
		rs.Open("");
		assertEquals(1, rs.getState());
		// Rows go in as 2, 1, 3. The third name mixes an apostrophe, markup characters and a
		// non-ASCII letter, so escaping is exercised on the way out to XML and back.
		String[][] values = {{"2", "Bob", "2001-03-04 00:00:00"}, {"1", "Ann", "2000-01-02 00:00:00"}, {"3", "Cy's <b> & \u00e9", "2002-05-06 00:00:00"}};
		for (String[] row : values) {
			rs.AddNew();
			for (int i = 0; i < row.length; i++)
				rs.getFields().Item(i).setValue(row[i]);
			rs.Update();
		}

		File xml = dir.resolve("people.xml").toFile();
		File binary = dir.resolve("people.adtg").toFile();
		// Format 1 writes the XML that the assertion reads, and format 0 writes the binary file
		// that is only checked to be non-empty.
		rs.Save(xml.getPath(), 1);
		rs.Save(binary.getPath(), 0);
		assertTrue(Files.readString(xml.toPath()).contains("<z:row id='2' name='Bob' born='2001-03-04 00:00:00"));
		assertTrue(binary.length() > 0);

		Recordset back = new Recordset();
		back.setCursorType(3);
		back.setLockType(4);
		back.Open(xml.getPath());
		assertEquals(1, back.getState());
		// The reopened XML carries the schema as well as the data: the field name, its type and
		// its defined size of 20 all survive.
		assertEquals("name", back.getFields().Item(1).getName());
		assertEquals(ADOConst.adVarChar, back.getFields().Item(1).getType());
		assertEquals(20, back.getFields().Item(1).getDefinedSize());
		assertEquals("Bob", back.getFields().Item("name").getValue());
		back.MoveLast();
		assertEquals("Cy's <b> & \u00e9", back.getFields().Item("name").getValue());	// markup and non-ASCII come back

		// the binary form is written, but only the XML form opens again: the other raises 3709
		Recordset fromBinary = new Recordset();
		assertEquals(3709, AdoRulesTest.code(() -> fromBinary.Open(binary.getPath())));
		assertEquals(0, fromBinary.getState());

		// a recordset of the database saves the same way (H2 gives its DATE values as yyyy-mm-dd)
		HConnection con = open("job6", "create table people(id int primary key, born date)", "insert into people values(1, DATE '2000-01-02')");
		ADORecordset fromDb = open(con, "select * from people", 3, 3, 3);
		fromDb.Save(dir.resolve("db.adtg").toString(), 0);
		fromDb.Save(dir.resolve("db.xml").toString(), 1);
		Recordset reopened = new Recordset();
		reopened.Open(dir.resolve("db.xml").toString());
		// H2's DATE value comes back through the XML with a midnight time and one fraction digit
		// added.
		assertEquals("2000-01-02 00:00:00.0", String.valueOf(reopened.getFields().Item("born").getValue()));
	}
}
