/*
 * Declares the full contract of a record set: paging, position, cursor and lock settings as setter
 * and getter pairs, navigation, editing, batch update and cancel, search, persistence and row
 * export, plus links to a connection, a command and the underlying java.sql.ResultSet. Most
 * methods may throw ADOException; the ones that declare none are destroy, getRs, the command type
 * pair, getNUM_Affected, getAlias and ActiveConnection. Many operations come as overload families
 * that differ by arity and by argument type, and an implementing class must supply every variant.
 */
package MiriRix;

import java.sql.ResultSet;

public interface ADORecordset {
	public void setAbsolutePage(long page) throws ADOException;

	public void setAbsolutePosition(long pos) throws ADOException;

	/**
	 * Takes a connection object; the Open overloads also accept a connection given as a String.
	 */
	public void setActiveConnection(ADOConnection ado) throws ADOException;

	public void setBookmark(long bookmark) throws ADOException;

	public void setCacheSize(long cachesize) throws ADOException;

	public void setCursorLocation(long cursorloc) throws ADOException;

	public void setCursorType(long curtype) throws ADOException;

	public void setEditMode(long editmode) throws ADOException;

	public void setFilter(String filter) throws ADOException;

	public void setLockType(long locktype) throws ADOException;

	public void setMarshalOptions(long marshalopt) throws ADOException;

	/**
	 * Unlike most numeric settings here, which use long, the record limit is an int, so a value
	 * above Integer.MAX_VALUE cannot be passed.
	 */
	public void setMaxRecords(int maxrecords) throws ADOException;

	public void setPageCount(long pagecount) throws ADOException;

	public void setPageSize(long pagesize) throws ADOException;

	public void setRecordCount(long recordcount) throws ADOException;

	public void setSort(String sort) throws ADOException;

	public void setSource(String source) throws ADOException;

	public void setState(long state) throws ADOException;

	public void setStatus(long status) throws ADOException;

	public void setFields(ADOFields fields) throws ADOException;

	public void setProperties(ADOProperties props) throws ADOException;

	/**
	 * Bof and Eof have public setters as well as getters, so code outside an implementation can
	 * change them.
	 */
	public void setBof(boolean bof) throws ADOException;

	public void setEof(boolean eof) throws ADOException;

	public boolean getBof() throws ADOException;

	public boolean getEof() throws ADOException;

	public long getAbsolutePage() throws ADOException;

	public long getAbsolutePosition() throws ADOException;

	public ADOConnection getActiveConnection() throws ADOException;

	public long getBookmark() throws ADOException;

	public long getCacheSize() throws ADOException;

	public long getCursorLocation() throws ADOException;

	public long getCursorType() throws ADOException;

	public long getEditMode() throws ADOException;

	public String getFilter() throws ADOException;

	public long getLockType() throws ADOException;

	public long getMarshalOptions() throws ADOException;

	public int getMaxRecords() throws ADOException;

	public long getPageCount() throws ADOException;

	public long getPageSize() throws ADOException;

	public long getRecordCount() throws ADOException;

	public String getSort() throws ADOException;

	public String getSource() throws ADOException;

	public long getState() throws ADOException;

	public long getStatus() throws ADOException;

	public ADOFields getFields() throws ADOException;

	public ADOProperties getProperties() throws ADOException;

	/******************************
	 * Methods
	 ******************************/
	public ADORecordset Clone() throws ADOException;

	/**
	 * Takes an int although setLockType and getLockType use long, so a value read from getLockType
	 * needs a narrowing cast before it is passed here.
	 */
	public ADORecordset Clone(int locktype) throws ADOException;

	public void Close() throws ADOException;

	public void Delete(long affectRecords) throws ADOException;

	public void Delete() throws ADOException;

	/**
	 * Every GetRows form returns Object, so callers must know and cast the concrete result; the
	 * second argument is told apart by type, int start versus String fieldlist, and the two
	 * three-argument forms put start and fieldlist in opposite orders.
	 */
	public Object GetRows() throws ADOException;

	public Object GetRows(int rows) throws ADOException;

	public Object GetRows(int rows, String fieldlist) throws ADOException;

	public Object GetRows(int rows, String fieldlist, Object start)
			throws ADOException;

	public Object GetRows(int rows, int start) throws ADOException;

	public Object GetRows(int rows, int start, Object fieldlist)
			throws ADOException;

	public void MoveFirst() throws ADOException;

	public void MoveLast() throws ADOException;

	public void MovePrevious() throws ADOException;

	public void MoveNext() throws ADOException;

	public ADORecordset NextRecordSet() throws ADOException;

	public ADORecordset NextRecordSet(int RecordsAffected) throws ADOException;

	public void Requery() throws ADOException;

	public void Resync() throws ADOException;

	/**
	 * Resync counts affected records as int while Delete, UpdateBatch and CancelBatch take long.
	 */
	public void Resync(int affectRecords) throws ADOException;

	public void Update() throws ADOException;

	/**
	 * Fields and values are typed as Object, leaving their accepted shapes to the implementation.
	 */
	public void Update(Object fields, Object values) throws ADOException;

	/**
	 * Ten Open overloads: no arguments, source only, then two parallel ladders adding up to three
	 * long arguments, one taking the connection as a String and one as an ADOConnection. A literal
	 * null as the second argument matches both ladders and will not compile without a cast.
	 */
	public void Open() throws ADOException;

	public void Open(String source) throws ADOException;

	public void Open(String source, String con) throws ADOException;

	public void Open(String source, String con, long cursotType)
			throws ADOException;

	public void Open(String source, String con, long cursotType, long locktype)
			throws ADOException;

	public void Open(String source, String con, long cursotType,
			long locktypem, long options) throws ADOException;

	public void Open(String source, ADOConnection con) throws ADOException;

	public void Open(String source, ADOConnection con, long cursotType)
			throws ADOException;

	public void Open(String source, ADOConnection con, long cursotType,
			long locktype) throws ADOException;

	public void Open(String source, ADOConnection con, long cursotType,
			long locktype, long options) throws ADOException;

	public void UpdateBatch() throws ADOException;

	public void UpdateBatch(long affectRecords) throws ADOException;

	public void Cancel() throws ADOException;

	public void CancelBatch() throws ADOException;

	public void CancelBatch(long affectRecords) throws ADOException;

	public void CancelUpdate() throws ADOException;

	public void AddNew() throws ADOException;

	public void AddNew(Object fields, Object value) throws ADOException;

	/**
	 * The four- and five-argument Find forms differ only in whether the start is an int or a
	 * String; SkipRecords is long and SearchDirection int.
	 */
	public void Find(String criteria) throws ADOException;

	public void Find(String criteria, long SkipRecords) throws ADOException;

	public void Find(String criteria, long SkipRecords, int SearchDirection)
			throws ADOException;

	public void Find(String criteria, long SkipRecords, int SearchDirection,
			int Start) throws ADOException;

	public void Find(String criteria, long SkipRecords, int SearchDirection,
			String Start) throws ADOException;

	/**
	 * Move repeats the Find pattern: a record count as int and an optional start given as int or
	 * String.
	 */
	public void Move(int NumRecords) throws ADOException;

	public void Move(int NumRecords, String start) throws ADOException;

	public void Move(int NumRecords, int start) throws ADOException;

	public void Save() throws ADOException;

	public void Save(String filename) throws ADOException;

	/**
	 * Save(String) and Save(int) take the same argument count and are chosen only by argument
	 * type.
	 */
	public void Save(int PersistFormat) throws ADOException;

	public void Save(String filename, int PersistFormat) throws ADOException;

	public boolean Supports(long CursorOptions) throws ADOException;

	public void setActiveCommand(ADOCommand cmd) throws ADOException;

	public ADOCommand getActiveCommand() throws ADOException;

	/**
	 * Bookmarks are compared as long values and the result is an int.
	 */
	public int CompareBookmarks(long Bookmark1, long Bookmark2)
			throws ADOException;

	/**
	 * Six GetString overloads, each dropping the last argument of the one above, down to no
	 * arguments; all return Object.
	 */
	public Object GetString(int StringFormat, int NumRows,
			String ColumnDelimiter, String RowDelimiter, String NullExpr)
			throws ADOException;

	public Object GetString(int StringFormat, int NumRows,
			String ColumnDelimiter, String RowDelimiter) throws ADOException;

	public Object GetString(int StringFormat, int NumRows,
			String ColumnDelimiter) throws ADOException;

	public Object GetString(int StringFormat, int NumRows) throws ADOException;

	public Object GetString(int StringFormat) throws ADOException;

	public Object GetString() throws ADOException;

	/**
	 * Unlike the destroy methods elsewhere in this package, this one takes a flag.
	 */
	public void destroy(boolean internal);

	/**
	 * Exposes the java.sql.ResultSet behind the record set, so callers can read it through JDBC
	 * directly.
	 */
	public ResultSet getRs();

	public void setCmdType(long cmd);

	public long getCmdType();

	/**
	 * The key count is passed alongside the array rather than taken from its length.
	 */
	public void startSchem(String[] keyfield, int keylen) throws ADOException;

	public int getNUM_Affected();

	public String getAlias();
	/**
	 * Returns the same type as getActiveConnection but declares no ADOException.
	 */
	public ADOConnection ActiveConnection();
	public String sf_str(Object fields) throws ADOException;
}
