/*
 * Declares lowercase counterparts of many ADORecordset operations, covering opening a source,
 * navigation, editing, batch update, resync, next record set, sort, filter, find, row and string
 * export, and close, each able to throw ADOException. The argument lists are narrower than in
 * ADORecordset: open takes only a source string, and the shortest find still needs three
 * arguments.
 */
package MiriRix;

public interface synchro {
	public void open(String source) throws ADOException;

	public void movefirst() throws ADOException;

	public void movelast() throws ADOException;

	public void moveprevious() throws ADOException;

	public void movenext() throws ADOException;

	public void update() throws ADOException;

	public void update(Object fields, Object values) throws ADOException;

	public void addnew() throws ADOException;

	public void addnew(Object fields, Object value) throws ADOException;

	public void delete() throws ADOException;

	public void requery() throws ADOException;

	/**
	 * Batch counts are long here, while resync below takes an int, matching the corresponding
	 * ADORecordset methods.
	 */
	public void updatebatch(long affectRecords) throws ADOException;

	public void resync(int affecctRecords) throws ADOException;

	public ADORecordset nextrecordset(int affectrecord) throws ADOException;

	public void setsort(String s) throws ADOException;

	public void setfilter(String s) throws ADOException;

	public void find(String s, long l, int id) throws ADOException;

	public void find(String s, long l, int id, int i) throws ADOException;

	/**
	 * The last two find forms mirror ADORecordset.Find's four-argument versions, with the start
	 * given as int or String.
	 */
	public void find(String s, long l, int id, String bookmark)
			throws ADOException;

	/**
	 * Six getrows overloads match the six GetRows signatures, including the opposite order of
	 * start and field list in the two three-argument forms.
	 */
	public Object getrows() throws ADOException;

	public Object getrows(int index) throws ADOException;

	public Object getrows(int index, int end) throws ADOException;

	public Object getrows(int index, String a) throws ADOException;

	public Object getrows(int index, String a, Object in) throws ADOException;

	public Object getrows(int index, int end, Object in) throws ADOException;

	/**
	 * Only the full five-argument form exists here, unlike the six GetString overloads in
	 * ADORecordset.
	 */
	public Object getstring(int i, int i2, String s1, String l, String s2)
			throws ADOException;

	public void close() throws ADOException;
}
