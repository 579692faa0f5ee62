/*
 * Wraps an ADORecordset as a scriptable Recordset object. The typed setters and getters check the
 * open or closed state and forward to the wrapped recordset. setProp, getProp and invokeM find a
 * name case-insensitively in the props or mths table and dispatch on its index. The wrapped
 * recordset is replaced during the object's life: setConnection builds a fresh one from the
 * connection and copies the current settings onto it, while conClose and setACon swap in a
 * detached Recordset built by closeOldRec. The close, setfilter, setsort, setsource, setCurLoc and
 * isclose flags and the fields wrapper are shared state that these paths must keep in step.
 * ADOException failures in the dispatch methods are rethrown as halcexcep, and GetRows results
 * become a two-dimensional halctype array.
 */
package VALROREX;

import MiriRix.ADOCommand;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;
import MiriRix.Data;

import HADO.HConnection;
import HADO.HError;
import HADO.NoConnectADO.Recordset;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.com.poolcom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

import java.io.File;
import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import util.enum_.halcenum;

/**
 * getItem, setItem and newEnum expose the current fields as a collection. CanBePooled, Activate
 * and DeActivate answer the pooling hooks without doing any pooling. setPermissionManager receives
 * the manager that Open and the string form of setActiveConnection pass on.
 */
public class RECORDSET implements halcwrap, halccollection, poolcom,
		SecureAddon
{
	/**
	 * Built on the first getProperties call and returned unchanged by every later call.
	 */
	private PROPERTIES proper = null;
	/**
	 * The ADOFields instance the current fields wrapper was built from. getFields compares it by
	 * identity with the wrapped recordset's fields to decide whether to build a new wrapper.
	 */
	private ADOFields adoFields = null;
	/**
	 * When null, Open without a connection skips the database access check. It is also handed to
	 * every CONNECTION that setActiveConnection(String) creates.
	 */
	PermissionManager mgr;
	public void setPermissionManager(PermissionManager mgr) { this.mgr = mgr; }
	/**
	 * Starts as a detached Recordset. setConnection, conClose and setACon replace it, so a
	 * reference taken from it does not survive those calls.
	 */
	ADORecordset recordset = null;
	/**
	 * Replaced by setConnection and cleared by conClose and setACon. Clone and NextRecordset pass
	 * it on, so several wrappers can share one connection.
	 */
	private CONNECTION ActiveConnection;
	/**
	 * Null after Close of a detached Recordset, after closeOldRec and after destroy. Open without
	 * a connection treats a null value as a reason to take the file branch.
	 */
	public FIELDS fields = null;
	private long CursorType = 0;

	private long LockType = 1;

	private long PageSize = 10;

	private long CacheSize = 1;

	private int MaxRecords = 0;

	private String Filter = null;

	private String Sort = null;

	private String Source = null;

	/**
	 * Stored only here: setIndex and setDataMember write these strings, the getters return them,
	 * and nothing passes them to the wrapped recordset.
	 */
	private String index = "";

	private String DataMember = "";
	
	/**
	 * This object's own idea of being closed, which is separate from getClose, which asks the
	 * wrapped recordset's state. Open sets it false only when the state reads 1 after opening.
	 */
	private boolean close = true;
	/**
	 * Each of these three flags marks a value set while closed, so that setConnection copies it
	 * onto the new recordset. setConnection clears the flag once the value is copied, and
	 * closeOldRec sets it again whenever the value is non-null.
	 */
	private boolean setfilter = false;
	private boolean setsort = false;
	private boolean setsource = false;
	/**
	 * True when a cursor location was chosen while closed. Open with a connection then keeps that
	 * location instead of taking the connection's. Close and closeOldRec reset it.
	 */
	private boolean setCurLoc = false;
	/**
	 * True only for wrappers built around an existing ADORecordset. addRef uses it so that the
	 * first positive reference count takes exactly one reference on the connection.
	 */
	private boolean isExecute = false;
	private boolean conISstring = false;
	/**
	 * Set by Close and cleared by Open and closeOldRec. Together with the wrapped recordset's
	 * class, it decides whether a connectionless Open goes through openFile.
	 */
	private boolean isclose = false;
	
	public RECORDSET()
	{
		// Creates a detached Recordset up front, so that cursor, lock, filter and source settings
		// can be made before any connection exists.
		recordset = new Recordset();
	}

	/**
	 * Used for recordsets that already come from the provider, such as those from Clone and
	 * NextRecordset. It registers with the connection, wraps the current fields and counts any
	 * nonzero state as open.
	 */
	RECORDSET(ADORecordset record, CONNECTION con) throws ADOException
	{
		this.recordset = record;
		this.ActiveConnection = con;
		this.isExecute = true;
		if (con != null) con.setRecordset(this);	// a saved or detached recordset has none
		this.adoFields = record.getFields();
		this.fields = new FIELDS(adoFields, this);
		if (record.getState() != 0) this.close = false;
	}
	
	/**
	 * Guards operations that need an open recordset. It throws 3704 when getClose sees the wrapped
	 * recordset's state as 0.
	 */
	private void checkState_close() throws ADOException
	{
		if (this.getClose())
			throw new ADOException(3704, null);
	}
	
	/**
	 * Guards settings that may change only while closed. It throws 3705 whenever the wrapped state
	 * is not 0.
	 */
	private void checkState_open() throws ADOException
	{
		if (!this.getClose())
			throw new ADOException(3705, null);
	}

	/**
	 * The connection is taken first because setActiveConnection may replace the wrapped recordset
	 * through setConnection. Setting the command, source and type afterwards puts them on the
	 * recordset that will actually open. If the command has no connection, the existing recordset
	 * is only detached.
	 */
	public void setActiveCommand(COMMAND com) throws ADOException
	{
		this.checkState_open();
		this.setActiveConnection(com.getActiveConnection());
		this.recordset.setActiveCommand(com.command);
		this.recordset.setSource(com.getCommandText());
		this.recordset.setCmdType(com.getCommandType());
	}

	/**
	 * Package-private so that COMMAND-driven code can set the type without going through
	 * setActiveCommand.
	 */
	void setCmdType(int commandtype)
	{
		this.recordset.setCmdType(commandtype);
	}

	private int getCmdType()
	{
		// The wrapped value is a long; the Open overloads widen it back when passing it as
		// options.
		return (int)this.recordset.getCmdType();
	}

	/**
	 * Builds a new COMMAND wrapper on every call, so two calls do not return the same object.
	 * Returns null when no command is attached.
	 */
	public COMMAND getActiveCommand() throws ADOException
	{
		this.checkState_close();
		ADOCommand comm = this.recordset.getActiveCommand();
		if(comm == null)
			return null;
		return new COMMAND(comm);
	}

	/**
	 * Like setDataMember, this is allowed only while closed, although the value is kept only in
	 * this object.
	 */
	public void setIndex(String v) throws ADOException
	{
		this.checkState_open();
		this.index = v;
	}
	
	public String getIndex()
	{
		return this.index;
	}
	
	public void setDataMember(String v) throws ADOException
	{
		this.checkState_open();
		this.DataMember = v;
	}
	
	public String getDataMember()
	{
		return this.DataMember;
	}

	/**
	 * AbsolutePage, AbsolutePosition, Bookmark, MarshalOptions and PageCount can be assigned only
	 * while open.
	 */
	public void setAbsolutePage(long page) throws ADOException
	{
		this.checkState_close();
		this.recordset.setAbsolutePage(page);
	}

	public void setAbsolutePosition(long position) throws ADOException
	{
		this.checkState_close();
		this.recordset.setAbsolutePosition(position);
	}

	/**
	 * Detaches the recordset from its connection; setProp reaches it for ActiveConnection values
	 * of type 11. Unless the cursor location is 3, the recordset must be closed. If this object is
	 * marked closed and the wrapped recordset is not already a detached Recordset, it is swapped
	 * for a detached copy that keeps the current settings.
	 */
	public void setACon() throws ADOException
	{
		if (this.getCursorLocation() != 3)
		{
			this.checkState_open();
			conISstring = false;
		}
		if (this.getCursorLocation() == 3)
		{
		}
		// setConnection(null) clears ActiveConnection and unhooks the wrapped recordset, but keeps
		// that recordset object.
		this.setConnection(null);
		if (this.close && !(recordset instanceof Recordset))
			recordset = this.closeOldRec();
	}
	
	/**
	 * With cursor location 3, an open recordset keeps its current connection and the call changes
	 * nothing without raising an error. For any other location, the recordset must be closed, and
	 * the connection is then applied.
	 */
	public void setActiveConnection(CONNECTION v) throws ADOException
	{
		if (this.getCursorLocation() != 3)
		{
			this.checkState_open();
			conISstring = false;
		}
		if (this.getCursorLocation() != 3 || this.close)
		{
			this.setConnection(v);
		}
	}
	
	/**
	 * Opens a new CONNECTION from the string, with this object's permission manager, before
	 * attaching it. A failure in CONNECTION.Open propagates and leaves the current connection
	 * unchanged. Under cursor location 3 with an open recordset, no connection is opened at all.
	 */
	public void setActiveConnection(String v) throws ADOException,halcexcep
	{
		if (this.getCursorLocation() != 3)
		{
			this.checkState_open();
			conISstring = true;
		}
		if (this.getCursorLocation() != 3 || this.close)
		{
			CONNECTION con = new CONNECTION();
			con.setPermissionManager(this.mgr);
			con.Open(v);
			this.setConnection(con);
		}
	}
	
	/**
	 * The settings are read through this object's getters while this.recordset is still the old
	 * recordset, so the new one inherits cursor type, lock type, page size, cache size, cursor
	 * location and max records. Pending filter, sort and source are copied only when their flags
	 * are set.
	 */
	private void setConnection(CONNECTION v) throws ADOException
	{
		this.ActiveConnection = v;
		if (v != null)
		{
			// The connection's con member must be an HConnection; any other type fails this cast
			// with a ClassCastException.
			HConnection con = (HConnection)v.con;
			ADORecordset rec = con.CreateRecordset();
			rec.setActiveConnection(con);
			rec.setCursorType(getCursorType());
			// setLockType1 runs checkState_open against the old recordset, so this step throws
			// 3705 while that recordset is open.
			this.setLockType1(getLockType1(),rec);
			rec.setPageSize(this.getPageSize());
			rec.setCacheSize(this.getCacheSize());
			rec.setCursorLocation(getCursorLocation());
			rec.setMaxRecords(getMaxRecords());
			if (this.setfilter)
			{
				this.setfilter = false;
				rec.setFilter(getFilter());
			}
			if (this.setsort)
			{
				this.setsort = false;
				rec.setSort(getSort());
			}
			if (this.setsource)
			{
				this.setsource = false;
				rec.setSource(getSource());
			}
			// The old recordset is closed only when this object is marked open. The close flag
			// itself is not changed here.
			if (!close)
				this.recordset.Close();
			this.recordset = rec;
			// The connection records this wrapper and gains one reference; destroy later gives
			// that reference back.
			this.ActiveConnection.setRecordset(this);
			this.ActiveConnection.addRef(1);
		}
		else
		{
			// With no connection, the wrapped recordset object is kept and only unhooked, so its
			// settings survive.
			this.recordset.setActiveConnection(null);
		}
	}

	public void setBookmark(long v) throws ADOException
	{
		this.checkState_close();
		this.recordset.setBookmark(v);
	}

	/**
	 * A cache size of 0 is refused with 3001. Any other value is forwarded in either state.
	 */
	public void setCacheSize(long v) throws ADOException
	{
		if (v == 0)
			throw new ADOException(3001,"VALROREX.RECORDSET.AcitveConnection");
		this.recordset.setCacheSize(v);
	}

	/**
	 * Allowed only while closed. When the close flag is set, the choice is also remembered in
	 * setCurLoc for Open. Values outside 1 to 3 raise 3001; for example, 0 and 4 both fail.
	 */
	public void setCursorLocation(long v) throws ADOException
	{
		this.checkState_open();
		if (this.close)
			this.setCurLoc = true;
		if (v < 1 || v > 3)
			throw new ADOException(3001,null);
		this.recordset.setCursorLocation(v);
	}
	
	public void setCursorType(long v) throws ADOException
	{
		this.checkState_open();
		this.recordset.setCursorType(v);
	}

	/**
	 * EditMode cannot be assigned: this always throws 450. RecordCount, State, Status, BOF and EOF
	 * behave the same way below.
	 */
	public void setEditMode(long v) throws ADOException
	{
		throw new ADOException(450,null);
	}

	/**
	 * Allowed in either state. While closed, the filter is also marked pending, so that
	 * setConnection copies it to a new recordset.
	 */
	public void setFilter(String v) throws ADOException
	{
		if (this.close)
			this.setfilter = true;
		this.recordset.setFilter(v);
	}

	/**
	 * Works on whichever recordset it is given, so setConnection can apply it to the new
	 * recordset, but the state check is always made against this.recordset. When rec has an active
	 * command, lock types outside 1 to 4 become 1; for example, 7 becomes 1. Without a command,
	 * any value passes through.
	 */
	private void setLockType1(long v, ADORecordset rec) throws ADOException
	{
		this.checkState_open();
		if (rec.getActiveCommand() != null)
		{
			if (v != 1 && v != 2 && v != 3 && v != 4)
			{
				rec.setLockType(1);
			}
			else
				rec.setLockType(v);
		}
		else
			rec.setLockType(v);
	}
	
	public void setLockType(long v) throws ADOException
	{
		this.setLockType1(v,recordset);
	}

	public void setMarshalOptions(long v) throws ADOException
	{
		this.checkState_close();
		this.recordset.setMarshalOptions(v);
	}

	public void setMaxRecords(int v) throws ADOException
	{
		this.checkState_open();
		this.recordset.setMaxRecords(v);
	}

	public void setPageCount(long v) throws ADOException
	{
		this.checkState_close();
		this.recordset.setPageCount(v);
	}

	/**
	 * Unlike most setters, PageSize has no state check.
	 */
	public void setPageSize(long v) throws ADOException
	{
		this.recordset.setPageSize(v);
	}

	public void setRecordCount(long v) throws ADOException
	{
		throw new ADOException(450,null);
	}

	public void setSort(String v) throws ADOException
	{
		if (this.close)
			this.setsort = true;
		this.recordset.setSort(v);
	}

	/**
	 * Marks the source pending while closed, then requires the closed state. Com_setSource does
	 * the same without the state check.
	 */
	public void setSource(String v) throws ADOException
	{
		if (this.close)
			this.setsource = true;
		this.checkState_open();
		this.recordset.setSource(v);
	}

	public void Com_setSource(String v) throws ADOException
	{
		if (this.close)
			this.setsource = true;
		this.recordset.setSource(v);
	}

	public void setState(long v) throws ADOException
	{
		throw new ADOException(450,null);
	}

	public void setStatus(long v) throws ADOException
	{
		throw new ADOException(450,null);
	}

	/**
	 * Fields cannot be assigned and fails with 438; Properties fails with 3219.
	 */
	public void setFields(FIELDS v) throws ADOException
	{
		throw new ADOException(438,null);
	}

	public void setProperties(PROPERTIES v) throws ADOException
	{
		throw new ADOException(3219, "VALROREX.RecordSet.ADOProperties");
	}
	
	public void setBof(boolean v) throws ADOException
	{
		throw new ADOException(450,null);
	}

	public void setEof(boolean v) throws ADOException
	{
		throw new ADOException(450,null);
	}

	/**
	 * BOF and EOF, like most navigation reads, require an open recordset.
	 */
	public boolean getBof() throws ADOException
	{
		this.checkState_close();
		return this.recordset.getBof();
	}

	public boolean getEof() throws ADOException
	{
		this.checkState_close();
		return this.recordset.getEof();
	}

	public long getAbsolutePage() throws ADOException
	{
		this.checkState_close();
		return this.recordset.getAbsolutePage();
	}

	public long getAbsolutePosition() throws ADOException
	{
		this.checkState_close();
		return this.recordset.getAbsolutePosition();
	}

	/**
	 * Has no state check and may return null when no connection is attached.
	 */
	public CONNECTION getActiveConnection() throws ADOException
	{
		return this.ActiveConnection;
	}

	public long getBookmark() throws ADOException
	{
		this.checkState_close();
		return this.recordset.getBookmark();
	}

	public long getCacheSize() throws ADOException
	{
		return this.recordset.getCacheSize();
	}

	public long getCursorLocation() throws ADOException
	{
		return this.recordset.getCursorLocation();
	}

	public long getCursorType() throws ADOException
	{
		return this.recordset.getCursorType();
	}

	/**
	 * A wrapped edit mode of 4 is reported as 0; every other value is returned unchanged.
	 */
	public long getEditMode() throws ADOException
	{
		this.checkState_close();
		
		long mod = this.recordset.getEditMode();
		if (mod == 4)
			return 0;
		else
			return mod;
	}

	public String getFilter() throws ADOException
	{
		return this.recordset.getFilter();
	}

	/**
	 * Returns the raw lock type. setConnection and the Open overloads use this form, so that the
	 * value copied is exactly the one stored.
	 */
	private long getLockType1() throws ADOException
	{
		return this.recordset.getLockType();
	}
	
	/**
	 * Reports 4 instead of 2 when the cursor location is 3. closeOldRec copies this mapped value,
	 * so a detached copy can end up with lock type 4 where the original held 2.
	 */
	public long getLockType() throws ADOException
	{
		if (this.recordset.getCursorLocation() == 3
				&& this.recordset.getLockType() == 2)
			return 4;
		return this.recordset.getLockType();
	}

	public long getMarshalOptions() throws ADOException
	{
		return this.recordset.getMarshalOptions();
	}

	public int getMaxRecords() throws ADOException
	{
		return this.recordset.getMaxRecords();
	}

	public long getPageCount() throws ADOException
	{
		this.checkState_close();
		return this.recordset.getPageCount();
	}

	public long getPageSize() throws ADOException
	{
		return this.recordset.getPageSize();
	}

	public long getRecordCount() throws ADOException
	{
		this.checkState_close();
		return this.recordset.getRecordCount();
	}

	public String getSort() throws ADOException
	{
		return this.recordset.getSort();
	}

	public String getSource() throws ADOException
	{
		return this.recordset.getSource();
	}

	public long getState() throws ADOException
	{
		return this.recordset.getState();
	}

	public long getStatus() throws ADOException
	{
		this.checkState_close();
		
		return this.recordset.getStatus();
	}

	
	/**
	 * Returns the same FIELDS wrapper until the wrapped recordset hands back a different ADOFields
	 * instance, for example after setConnection replaces the recordset. Only then is a new wrapper
	 * built.
	 */
	public FIELDS getFields() throws ADOException
	{
		ADOFields f = this.recordset.getFields();
		if (this.adoFields != f)
		{
			this.adoFields = f;
			this.fields = new FIELDS(this.adoFields, this);
		}
		return this.fields;
	}

	public PROPERTIES getProperties(RECORDSET com) throws ADOException,halcexcep
	{
		
		// Every one of the 90 entries reads "Not support" except entry 10, which is set to "30".
		String props[] = new String[90];
		for(int i=0;i<90;i++)
			props[i] = "Not support";
		props[10] = "30";

		// Built only on the first call; later calls ignore their argument and return the cached
		// object.
		if (this.proper == null)
			this.proper = new PROPERTIES(com, true, props);
		return this.proper;
	}

	public RECORDSET Clone() throws ADOException
	{
		this.checkState_close();
		
		// The clone shares this wrapper's connection; the constructor registers the clone with
		// that connection and wraps its fields.
		ADORecordset rec = this.recordset.Clone();
		return new RECORDSET(rec,this.ActiveConnection);
	}

	public RECORDSET Clone(int i) throws ADOException
	{
		this.checkState_close();
		
		ADORecordset rec = this.recordset.Clone(i);
		return new RECORDSET(rec, this.ActiveConnection);
	}

	/**
	 * Requires an open recordset. The fields wrapper is dropped only when the wrapped object is a
	 * detached Recordset. Resetting setCurLoc lets the next Open take the cursor location from the
	 * connection again.
	 */
	public void Close() throws ADOException
	{
		this.checkState_close();

		this.recordset.Close();
		isclose = true;
		if (this.recordset instanceof Recordset)
		{
			this.fields = null;
		}
		this.close = true;
		this.setCurLoc = false;
	}
	
	/**
	 * With cursor location 3, this returns at once and the recordset keeps its data. Otherwise the
	 * detached copy is built before the old recordset is closed, because closeOldRec reads its
	 * settings from the old one; the copy then replaces it.
	 */
	public void conClose() throws ADOException
	{
		if (this.getCursorLocation() == 3)
			return;
		this.ActiveConnection = null;
		ADORecordset rec = this.closeOldRec();
		this.recordset.Close();
		this.recordset = rec;
	}
	
	/**
	 * Copies the current settings onto a new detached Recordset. A non-null filter, sort or source
	 * is marked pending again, so that a later setConnection carries it over. The fields and the
	 * flags are reset to the closed state.
	 */
	private ADORecordset closeOldRec() throws ADOException
	{
		ADORecordset rec = new Recordset();
		rec.setCursorType(getCursorType());
		rec.setLockType(getLockType());
		rec.setPageSize(this.getPageSize());
		rec.setCacheSize(this.getCacheSize());
		rec.setCursorLocation(getCursorLocation());
		rec.setMaxRecords(getMaxRecords());
		if (this.getFilter() != null)
		{
			this.setfilter = true;
			rec.setFilter(getFilter());
		}
		if (this.getSort() != null)
		{
			this.setsort = true;
			rec.setSort(getSort());
		}
		if (this.getSource() != null)
		{
			this.setsource = true;
			rec.setSource(getSource());
		}
		this.fields = null;
		this.isclose = false;
		this.close = true;
		this.setCurLoc = false;
		return rec;
	}

	/**
	 * Reflects only the wrapped recordset: state 0 means closed, and any other state means open.
	 */
	public boolean getClose() throws ADOException
	{
		if (this.getState() == 0)
			return true;
		return false;
	}
	
	/**
	 * Deleting with an argument skips the open check that the no-argument form makes.
	 */
	public void Delete(long v) throws ADOException,halcexcep
	{
		this.recordset.Delete(v);
	}
	
	public void Delete() throws ADOException,halcexcep
	{
		this.checkState_close();
		
		this.recordset.Delete();
	}

	public halctype GetRows() throws ADOException, halcexcep
	{
		this.checkState_close();
		// convertObject refuses any result that is not a two-dimensional array.
		return this.convertObject(this.recordset.GetRows());
	}

	public halctype GetRows(int v) throws ADOException, halcexcep
	{
		this.checkState_close();
		return this.convertObject(this.recordset.GetRows(v));
	}

	public halctype GetRows(int rows, int start) throws ADOException, halcexcep
	{
		this.checkState_close();
		return this.convertObject(this.recordset.GetRows(rows, start));
	}

	public halctype GetRows(int v, String bookmark) throws ADOException, halcexcep
	{
		this.checkState_close();
		return this.convertObject(this.recordset.GetRows(v, bookmark));
	}

	public halctype GetRows(int rows, String bookmark,
			halctype fieldList) throws ADOException, halcexcep
	{
		this.checkState_close();
		
		// The field list is converted as names, so it may be a single string, a single number or
		// an array of these.
		return this.convertObject(this.recordset.GetRows(rows,bookmark,this.convertHaltype(fieldList, true)));
	}

	public halctype GetRows(int rows, int start,
			halctype fieldList) throws ADOException, halcexcep
	{
		this.checkState_close();
		
		return this.convertObject(this.recordset.GetRows(rows, start, this.convertHaltype(fieldList, true)));
	}

	public void MoveFirst() throws ADOException, halcexcep
	{
		this.checkState_close();
		
		this.recordset.MoveFirst();
	}

	public void MoveLast() throws ADOException, halcexcep
	{
		this.checkState_close();
		
		this.recordset.MoveLast();
	}

	/**
	 * At EOF this moves to the last record rather than stepping back from past the end. For
	 * example, with three rows and the cursor after row 3, the cursor lands on row 3.
	 */
	public void MovePrevious() throws ADOException, halcexcep
	{
		this.checkState_close();
		
		if (this.getEof())
			this.recordset.MoveLast();
		else
			this.recordset.MovePrevious();
	}

	/**
	 * At BOF this moves to the first record instead of stepping forward from before the start.
	 */
	public void MoveNext() throws ADOException, halcexcep
	{
		this.checkState_close();
		
		if (this.getBof())
			this.recordset.MoveFirst();
		else
			this.recordset.MoveNext();
	}

	public RECORDSET NextRecordset() throws ADOException, halcexcep
	{
		return this.NextRecordset(0);
	}

	/**
	 * Returns null when the provider has no further recordset. Otherwise it returns a new wrapper
	 * that shares this connection.
	 */
	public RECORDSET NextRecordset(int i) throws ADOException, halcexcep
	{
		this.checkState_close();
		
		ADORecordset rec = this.recordset.NextRecordSet(i);
		if (rec == null)
			return null;
		return new RECORDSET(rec, this.ActiveConnection);
	}

	public void Requery() throws ADOException, halcexcep
	{
		this.checkState_close();
		
		this.recordset.Requery();
		// A new fields wrapper is built after every requery. adoFields is not updated, so
		// getFields may build yet another wrapper if the provider's instance changed.
		this.fields = new FIELDS(this.recordset.getFields(), this);
	}

	public void Resync() throws ADOException, halcexcep
	{
		// The no-argument form passes 1 to Resync.
		this.Resync(1);
	}

	public void Resync(int v) throws ADOException, halcexcep
	{
		this.checkState_close();
		this.recordset.Resync(v);
	}

	public void Update() throws ADOException, halcexcep
	{
		this.checkState_close();
		this.recordset.Update();
	}

	/**
	 * Converts the names and values into Object arrays and runs checkFiles on each pair before any
	 * value reaches the provider. Unlike Update(), this form does not check that the recordset is
	 * open.
	 */
	public void Update(halctype s, halctype s1) throws ADOException, halcexcep
	{
		Object names = this.convertHaltype(s, true), values = this.convertHaltype(s1,false);
		this.checkFiles(names, values);
		this.recordset.Update(names, values);
	}

	public void Open() throws ADOException
	{
		// Each short form of Open fills in what is missing: the current source, the current
		// connection, the wrapped cursor type, the raw lock type and the command type.
		this.Open(this.getSource());
	}

	public void Open(String sour) throws ADOException
	{
		this.Open(sour, this.ActiveConnection);
	}

	public void Open(String source, String connect) throws ADOException,halcexcep
	{
		this.Open(source, connect, this.getCursorType(), this.getLockType1(), this.getCmdType());
	}

	public void Open(String source, String connect, long cursorType) throws ADOException,halcexcep
	{
		this.Open(source, connect, cursorType, this.getLockType1(), this.getCmdType());
	}

	public void Open(String source, String connect, long cursorType, long lockType) throws ADOException,halcexcep
	{
		this.Open(source, connect, cursorType, lockType, this.getCmdType());
	}

	public void Open(String source, String connect, long cursorType, long lockType, long options) throws ADOException,halcexcep
	{
		// A string connection is opened and attached first. The five-argument CONNECTION form then
		// opens with whatever ActiveConnection holds at that point.
		this.setActiveConnection(connect);
		this.Open(source, ActiveConnection, cursorType, lockType, options);
	}

	public void Open(String source, CONNECTION connect) throws ADOException
	{
		this.Open(source, connect, this.getCursorType(), this.getLockType1(), this.getCmdType());
	}

	public void Open(String source, CONNECTION con, long cursorType) throws ADOException
	{
		this.Open(source, con, cursorType, this.getLockType1(), this.getCmdType());
	}

	public void Open(String source, CONNECTION con, long cursorType, long lockType) throws ADOException
	{
		this.Open(source, con, cursorType, lockType, this.getCmdType());
	}

	public void Open(String source, CONNECTION con, long cursorType, long lockType, long options) throws ADOException
	{
		// Requires a closed recordset. A lock type of -1 is treated as 1.
		this.checkState_open();
		
		if (lockType == -1)
			lockType = 1;

		if (con == null)
		{
			// With no connection and a permission manager set, a refused database access check
			// becomes ADOException 751218, carrying the SecurityException's message.
			if (mgr != null)
			{
				try {
					mgr.checkDatabaseAccess();
				} catch (SecurityException e) {
					ADOException exception = new ADOException(751218,"");
			        exception.setMessage(e.getMessage());
			        throw exception;
				}
			}
			// Takes the file branch when the recordset was closed while wrapping a provider
			// recordset, or when no fields wrapper exists yet, as on a new object. The source must
			// pass openFile, or the call fails with 3709.
			if ((isclose && !(recordset instanceof Recordset)) || fields == null)
			{
				if (!openFile(source))
					throw new ADOException(3709,null);
				recordset.setCursorType(3);
				recordset.setLockType(4);
				this.recordset.Open(source);
				this.fields = new FIELDS(this.recordset.getFields(), this);
				// The close flag is cleared only when the wrapped state reads 1 after opening; any
				// other state leaves it as it was.
				if (this.recordset.getState() == 1)
					close = false;
			}
			else
			{
				// This branch opens the source without calling openFile and forces cursor location
				// 3.
				this.recordset.setCursorLocation(3);
				this.recordset.setCursorType(3);
				this.recordset.setLockType(4);
				this.recordset.Open(source);
				if (this.recordset.getState() == 1)
					close = false;
			}
		}
		else
		{
			// A connection whose state is 0 is refused with 3709.
			if (con.getState() == 0)
				throw new ADOException(3709, null);
			// A different connection is attached first, which replaces the wrapped recordset
			// through setConnection.
			if (ActiveConnection != con)
				this.setActiveConnection(con);
			// Uses cursor location 3 when the connection uses 3 and no location was set while
			// closed, or when the recordset already has 3. The location is forced only if none was
			// set, and cursor type becomes 3. Otherwise lock type 4 forces cursor type 3; for
			// example, cursorType 0 with lockType 4 opens with cursor type 3.
			if ((con.getCursorLocation() == 3 && !setCurLoc)
					|| this.recordset.getCursorLocation() == 3)
			{
				if (!setCurLoc)
					recordset.setCursorLocation(3);
				this.recordset.setCursorType(3);
				this.recordset.setLockType(lockType);
			}
			else
			{
				if (lockType == 4)
					this.recordset.setCursorType(3);
				else
					this.recordset.setCursorType(cursorType);
				// setLockType can lower the value to 1 when a command is attached and the value
				// lies outside 1 to 4.
				this.setLockType(lockType);
			}
			this.recordset.setCmdType(options);
			try
			{
				this.recordset.Open(source);
				this.fields = new FIELDS(this.recordset.getFields(), this);
				if (this.recordset.getState() == 1)
					close = false;
			}
			catch (ADOException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				this.recordset.destroy(false); 
				close = true;
				ADOException ex = new ADOException(-1);
				ex.setMessage(e.getMessage());
				throw ex;
			}
			catch (Error e)
			{
				this.recordset.destroy(false);
				close = true;
				ADOException ex = new ADOException(-1);
				ex.setMessage(e.getMessage());
				throw ex;
			}
		}
		// Reached only after a successful open, on either the connectionless branch or the
		// connection branch.
		isclose = false;
	}

	public void UpdateBatch() throws ADOException, halcexcep
	{
		// The no-argument form passes 3 to UpdateBatch.
		this.UpdateBatch(3);
	}

	public void UpdateBatch(long v) throws ADOException, halcexcep
	{
		this.checkState_close();
		
		this.recordset.UpdateBatch(v);
	}

	public void Cancel() throws ADOException
	{
		this.checkState_close();
		
		this.recordset.Cancel();	
	}

	public void CancelBatch() throws ADOException
	{
		this.checkState_close();
		
		this.recordset.CancelBatch();
	}

	public void CancelBatch(long v) throws ADOException
	{
		this.checkState_close();
		
		this.recordset.CancelBatch(v);
	}

	public void AddNew() throws ADOException
	{
		this.checkState_close();
		
		this.recordset.AddNew();
	}

	public void AddNew(halctype v, halctype v1) throws ADOException, halcexcep
	{
		Object names = this.convertHaltype(v, true), values = this.convertHaltype(v1, false);
		this.checkFiles(names, values);
		this.recordset.AddNew(names, values);
	}

	public void CancelUpdate() throws ADOException
	{
		this.checkState_close();
		
		this.recordset.CancelUpdate();
	}

	public void Find(String s) throws ADOException
	{
		this.Find(s, 0, 1);
	}

	public void Find(String s, long l) throws ADOException
	{
		this.Find(s, l, 1);
	}

	/**
	 * A condition of -1 negates the skip count; for example, Find("x", 2, -1) passes -2 with
	 * condition -1. Find(s) uses a skip of 0 and condition 1.
	 */
	public void Find(String s, long l, int condition) throws ADOException
	{
		this.checkState_close();
		
		if (condition == -1)
			l = -l;
		this.recordset.Find(s, l, condition);
	}

	public void Find(String s, long l, int condition, int v) throws ADOException
	{
		this.checkState_close();
		
		if (condition == -1)
			l = -l;
		this.recordset.Find(s, l, condition,v);
	}

	public void Find(String s, long l, int condition, String bookmark) throws ADOException
	{
		this.checkState_close();
		
		if (condition == -1)
			l = -l;
		this.recordset.Find(s, l, condition, bookmark);
	}

	public void Move(int v) throws ADOException
	{
		this.checkState_close();
		
		this.recordset.Move(v);
	}

	public void Move(int v, String bookmark) throws ADOException 
	{
		this.checkState_close();
		
		this.recordset.Move(v, bookmark);
	}

	public void Move(int v, int start) throws ADOException
	{
		this.checkState_close();
		
		this.recordset.Move(v, start);
	}

	public void Save() throws ADOException
	{
		this.checkState_close();
		
		this.recordset.Save();
	}

	public void Save(String s) throws ADOException
	{
		this.checkState_close();
		
		this.recordset.Save(s);
	}

	public void Save(int v) throws ADOException
	{
		this.checkState_close();
		
		this.recordset.Save(v);
	}

	public void Save(String s, int v) throws ADOException
	{
		this.checkState_close();
		
		this.recordset.Save(s, v);
	}

	/**
	 * Has no state check, so it can be asked while closed.
	 */
	public boolean Supports(long v) throws ADOException
	{
		return this.recordset.Supports(v);
	}
	
	//-------------------Automation Method---------------------------

	public String[] getPropNames()
	{
		// This list is only what is reported to automation callers. setProp and getProp dispatch
		// through the separate props table.
		String name[] = { "absolutepage", "absoluteposition",
				"activeconnection" ,"bof", "bookmark", "cachesize", "cursorlocation", "cursortype",
				"editmode", "eof", "filter", "locktype","marshaloptions",
				"maxrecords", "pagecount", "pagesize", "recordcount", "sort",
				"source", "state", "status", "ActiveCommand" };
		
		return name;
	}

	public String[] getMethodNames()
	{

		// This list is only what is reported. invokeM dispatches through the mths table, and a
		// name with no case there ends in the default error.
		String function[] = { "AddNew",
				"Cancel", "CancelBatch", "CancelUpdate", "Clone", "Close",
				"CompareBookmarks", "Delete", "Find", "GetRows",
				"GetString", "Move", "MoveFirst", "MoveLast", "MoveNext",
				"MovePrevious", "NextRecordset", "Open", "RDSSubmit", "ReOpen",
				"Requery", "Resync", "Save", "Supports", "Update",
				"UpdateBatch" };
		
		return function;
	}
	
	//---------------------------------------------------------------
	
	//-------------------halcwrap methods
	
//------------------------------------------核心屬性開始---------------------------------------------

	private String[] props =
	{ "absolutepage", "absoluteposition", "activeconnection", "bof",
			"bookmark", "cachesize", "cursorlocation", "cursortype", "editmode",
			"eof", "filter", "locktype", "marshaloptions", "maxrecords",
			"pagecount", "pagesize", "recordcount", "sort", "source", "state",
			"status", "fields", "properties", "addnew", "cancelbatch",
			"cancelupdate", "clone", "close", "delete", "getrows",
			"movefirst", "movelast", "moveprevious", "movenext",
			"nextrecordset", "requery", "resync", "update","open","UpdateBatch",
			"cancel","ActiveCommand", "GetString","getAlias","index","DataMember" };

	/**
	 * The switch cases are positions in props, so inserting or reordering entries in that table
	 * changes which setter each name reaches.
	 */
	public void setProp(String name, halctype arg) throws halcexcep
	{
		try
		{
			// Compares case-insensitively from the start. A name that is missing runs past the end
			// of the table, and a null name fails at once; both are caught and reported as
			// -2146827850.
			int i = -1;
			try
			{
				while(!name.equalsIgnoreCase(props[++i]));
			}
			catch (Exception e)
			{
				throw new ADOException(-2146827850, "VALROREX.Recordset."+name);
			}
			// A null argument leaves the type at 0, so it passes the type-13 check below.
			byte type = 0;
			if (arg != null)
				type = pubopt.getTrueType(arg.type);
			// A type-13 value is refused with -2147352571 for the numeric properties, before any
			// setter runs. For example, Bookmark at index 4 is refused here before its own type
			// check.
			if (type == 13 &&(i == 0 || i == 1 || i == 4 || i == 5 || i == 6||
					i == 7 || i == 8 || i == 11 || i == 12 || i == 13 || i == 14||
					i == 15 || i ==16 || i == 19 || i == 20))
				throw new ADOException(-2147352571, "VALROREX.Recordset."+name);
			switch (i)
			{
				case 0 : //AbsolutePage
					this.setAbsolutePage(pubopt.toLong(arg));
					return;
				case 1 : //AbsolutePosition
					this.setAbsolutePosition(pubopt.toLong(arg));
					return;
				case 2 : //ActiveConnection
					// Type 12 opens a connection from a string, type 11 detaches through setACon,
					// and type 32 must hold a CONNECTION. Any other type raises 3001.
					if (type == 12) {
						this.setActiveConnection(pubopt.toString(arg));
					}
					else if (type == 11)
						this.setACon();
					else if (type == 32)
					{
						this.setActiveConnection(((CONNECTION)arg.obj));
					}
					else
						throw new ADOException(3001,
								"VALROREX.RECORDSET.AcitveConnection");
					return;
				case 3 : //BOF
				case 9 :
					// throwExcep always throws, so the break after it is never reached.
					this.throwExcep(new ADOException(450, null));
					break;
				case 4 : //Bookmark
					// A bookmark must have true type 7; anything else raises -2147217906.
					if (pubopt.getTrueType(arg.type) != 7)
						throw new ADOException(-2147217906, "VALROREX.Recordset.Find");
					this.setBookmark(pubopt.toLong(arg));
					return;
				case 5 : //CacheSize
					this.setCacheSize(pubopt.toLong(arg));
					return;
				case 6 : //CursorLocation
					this.setCursorLocation(pubopt.toLong(arg));
					return;
				case 7 : //CursorType
					this.setCursorType(pubopt.toLong(arg));
					return;
				case 8 : //editmode
					this.setEditMode(pubopt.toLong(arg));
					return;
				case 10 : //Filter
						// A string is used as the filter text. An integer 0 clears the filter, and
						// 1, 2, 3 or 5 become the one-digit strings "1", "2", "3" or "5". For
						// example, 4 raises 3251, as does any other number. Types 13, 11 and 1
						// raise 3001.
						if (type == 13 || type == 11 || type == 1)
							throw new ADOException(3001,
								"VALROREX.RECORDSET.Filter");
						else if (type == 12)
							this.setFilter(pubopt.toString(arg));
						else if (type == 4 || type == 5)
						{
							if (pubopt.toInt(arg) == 0)
								this.setFilter("");
							else if (pubopt.toInt(arg) == 1)
								this.setFilter("1");
							else if (pubopt.toInt(arg) == 2)
								this.setFilter("2");
							else if (pubopt.toInt(arg) == 3)
								this.setFilter("3");
							else if (pubopt.toInt(arg) == 5)
								this.setFilter("5");
							else
								throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");	
						}
						else
							throw new ADOException(-2147352571,
									"VALROREX.RECORDSET.Filter");
					return;
				case 11 : //LockType
					this.setLockType(pubopt.toLong(arg));
					return;
				case 12 : //marshaloptions
					this.setMarshalOptions(pubopt.toLong(arg));
					return;
				case 13 : //MaxRecords
					this.setMaxRecords(pubopt.toInt(arg));
					return;
				case 14 : //PageCount
					this.setPageCount(pubopt.toLong(arg));
					return;
				case 15 : //PageSize
					this.setPageSize(pubopt.toLong(arg));
					return;
				case 16 : //RecordCount
					this.setRecordCount(pubopt.toLong(arg));
					return;
				case 17 : //Sort
					if ((type == 13 || type == 11))
						throw new ADOException(-2147352571,
								"VALROREX.RECORDSET.Sort");
					else
						this.setSort(pubopt.toString(arg));
					return;
				case 18 : //Source
						// A COMMAND value is first told about this recordset and then becomes the
						// active command, which requires a closed recordset. Any other value is
						// taken as the source text.
						if ((type == 13 || type == 11))
							throw new ADOException(-2147352571,
								"VALROREX.RECORDSET.Source");
						else if (type == 32 && arg.obj instanceof COMMAND)
						{
							COMMAND com = (COMMAND)arg.obj;
							com.setRecordset(this);
							this.setActiveCommand(com);
						}
						else
							this.setSource(pubopt.toString(arg));
					return;
				case 19 : //State
					this.setState(pubopt.toLong(arg));
					return;
				case 20 : //Status
					this.setStatus(pubopt.toLong(arg));
					return;
				case 21 : //Fields
					this.setFields((FIELDS)arg.obj);
					return;
				case 22 : //Properties
					this.setProperties((PROPERTIES)arg.obj);
					return;
				case 41 : //ActiveCommand
					this.setActiveCommand((COMMAND)arg.obj);
					return;
				case 44 : //index
					this.setIndex(pubopt.toString(arg));
					return;
				case 45 : //DataMember
					this.setDataMember(pubopt.toString(arg));
					return;
				// Names that are in props but have no setter here, such as addnew or GetString,
				// end in -2146827850.
				default :
					throw new ADOException(-2146827850, "VALROREX.Recordset."+name);
			}
		}
		catch(ADOException e)
		{
			// Only ADOException is converted to halcexcep; other runtime exceptions propagate
			// unchanged.
			this.throwExcep(e);
		}
	}
	
	public void setProp(String name, halctype[] arg) throws halcexcep
	{
		// The array form handles only Fields with exactly two arguments, a key and a value, and
		// sets that field. Every other name or count returns without doing anything.
		if (name.equalsIgnoreCase("Fields") && arg.length == 2)
		{
			this.setItem(arg[0], arg[1]);
			return;
		}
		else
			return;
	}

	/**
	 * Uses the same lookup as setProp. Positions 23 to 40 name methods: reading one of them runs
	 * the method, and the call returns null unless the case returns a value.
	 */
	public halctype getProp(String name) throws halcexcep
	{
		try
		{
			int i = -1;
			try
			{
				while (!name.equalsIgnoreCase(props[++i]));
			}
			catch (Exception e)
			{
				throw new ADOException(-2146827850, "VALROREX.Recordset."+name);
			}
			switch (i)
			{
				case 0 : //AbsolutePage
					return dataopt.halcntype(this.getAbsolutePage(), (byte)5);
				case 1 : //AbsolutePosition
					return dataopt.halcntype(this.getAbsolutePosition(), (byte)5);
				case 2 : //ActiveConnection
					return dataopt.halcntype(this.getActiveConnection());
				case 3 : //BOF
					// BOF and EOF are returned as the doubles -1 or 0 with type 2, not as a Java
					// boolean.
					if (this.getBof())
						return dataopt.halcntype((double)-1, (byte)2);
					else return dataopt.halcntype((double)0, (byte)2);
				case 4 : //Bookmark
					return dataopt.halcntype(this.getBookmark(), (byte)7);
				case 5 : //CacheSize
					return dataopt.halcntype(this.getCacheSize(), (byte)5);
				case 6 : //CursorLocation
					return dataopt.halcntype(this.getCursorLocation(), (byte)5);
				case 7 : //CursorType
					return dataopt.halcntype(this.getCursorType(), (byte)5);
				case 8 : //editmode
					return dataopt.halcntype(this.getEditMode(), (byte)5);
				case 9 : //EOF
					if (this.getEof())
						return dataopt.halcntype((double)-1, (byte)2);
					else return dataopt.halcntype((double)0, (byte)2);
				case 10 : //Filter
					return dataopt.halcntype(this.getFilter());
				case 11 : //LockType
					return dataopt.halcntype(this.getLockType(), (byte)5);
				case 12 : //marshaloptions
					return dataopt.halcntype(this.getMarshalOptions(), (byte)5);
				case 13 : //MaxRecords
					return dataopt.halcntype(this.getMaxRecords(), (byte)5);
				case 14 : //PageCount
					return dataopt.halcntype(this.getPageCount(), (byte)5);
				case 15 : //PageSize
					return dataopt.halcntype(this.getPageSize(), (byte)5);
				case 16 : //RecordCount
					return dataopt.halcntype(this.getRecordCount(), (byte)5);
				case 17 : //Sort
					return dataopt.halcntype(this.getSort());
				case 18 : //Source
					return dataopt.halcntype(this.getSource());
				case 19 : //State
					return dataopt.halcntype(this.getState(), (byte)5);
				case 20 : //Status
					return dataopt.halcntype(this.getStatus(), (byte)5);
				case 21 : //Fields
					return dataopt.halcntype(this.getFields());
				case 22 : //Properties
					return dataopt.halcntype(this.getProperties(this));
				// Cases that end in break fall through to the return null after the try block.
				case 23 : //AddNew
					this.AddNew();
					break;
				case 24 : //CancelBatch
					this.CancelBatch();
					break;
				case 25 : //CancelUpdate
					this.CancelUpdate();
					break;
				case 26 : //Clone
					return dataopt.halcntype(this.Clone());
				case 27 : //Close
					this.Close();
					break;
				case 28 : //Delete
					this.Delete();
					break;
				case 29 : //GetRows
					return this.GetRows();
				case 30 : //MoveFirst
					this.MoveFirst();
					break;
				case 31 : //MoveLast
					this.MoveLast();
					break;
				case 32 : //MovePrevious
					this.MovePrevious();
					break;
				case 33 : //MoveNext
					this.MoveNext();
					break;
				case 34 : //NextRecordset
					return dataopt.halcntype(this.NextRecordset());
				case 35 : //Requery
					this.Requery();
					break;
				case 36 : //Resync
					this.Resync();
					break;
				case 37 : //Update
					this.Update();
					break;
				case 38 :
					this.Open();
					break;
				case 39 :
					this.UpdateBatch();
					break;
				case 40 :
					this.Cancel();
					break;
				case 41 : //ActiveCommand
					return dataopt.halcntype(this.getActiveCommand());
				case 42 : //GetString
					return dataopt.halcntype(this.GetString());
				case 43 :
					return dataopt.halcntype(this.getAlias());
				case 44 : //index
					return dataopt.halcntype(this.getIndex());
				case 45 : //DataMember
					return dataopt.halcntype(this.getDataMember());
				default :
					throw new ADOException(-2146827850, "VALROREX.Recordset."+name);
			}
		}
		catch(ADOException e)
		{
			// throwExcep always throws, so the return null below is reached only after a case ends
			// in break.
			this.throwExcep(e);
		}
		return null;
	}
	
	//----------------------------------------核心屬性結束---------------------------------------------
	
	//------------------------------------------方法開始-------------------------------------------------
	//=============================================================================================
	private String[] mths =
	{ "addnew", "cancel", "cancelbatch", "cancelupdate", "clone", "close",
			"comparebookmarks", "delete", "find", "getrows", "getstring",
			"move", "movefirst", "movelast", "movenext", "moveprevious",
			"nextrecordset", "open", "rdssubmit", "reopen", "requery",
			"resync", "save", "supports", "update","UpdateBatch","fields","properties","getAlias" };

	/**
	 * Keeps -1, which Delete with an argument writes back into that argument.
	 */
	private long NUM_Affected = -1;

	/**
	 * Uses the same lookup as getProp, but over mths, so the case numbers are positions in that
	 * table.
	 */
	public halctype invokeM(String name, halctype arg) throws halcexcep
	{
		try
		{
			int i = -1;
			try
			{
				while (!name.equalsIgnoreCase(mths[++i]));
			}
			catch (Exception e)
			{
				throw new ADOException(-2146827850, "VALROREX.Recordset."+name);
			}
			byte type = 0;
			if (arg != null) 
			{
				type = pubopt.getTrueType(arg.type);
				// Open with a type-13 argument records an HError on the active connection's error
				// list and then throws 3709.
				if (type == 13 && i == 17)
				{
					HError e1 = new HError();
					e1.setNumber(3709);
					e1.setDescription("The application requested an operation on an object with a reference to a closed or invalid Connection object.");
					e1.setNativeError(0);
					e1.setSource("VALROREX.RECORDSET");
					((HConnection)this.ActiveConnection.con).GetErrors().append(e1);
					throw new ADOException(3709,
							"The application requested an operation on an object with a reference to a closed or invalid Connection object.");				
				}
				else if (type == 13 && (i == 7 || i == 9 || i == 10 || i == 11
						|| i == 16 || i == 21 || i == 22 || i == 25
						|| i == 27))
					throw new ADOException(-2147352571, "VALROREX.Recordset."+name);
			}
			switch (i)
			{
				case 0 : //AddNew
					this.AddNew();
					break;
				case 1 : //Cancel
					this.Cancel();
					break;
				case 2 : //CancelBatch
					if (arg == null)
						this.CancelBatch();
					else 
						this.CancelBatch(pubopt.toLong(arg));
					break;
				case 3 : //CancelUpdate
					this.CancelUpdate();
					break;
				case 4 : //Clone
					// With no argument, this clones with the default. An argument of true type 1
					// raises 3001, and any other argument is passed as an int.
					if (arg == null)
						return dataopt.halcntype(this.Clone());
					else if (pubopt.getTrueType(arg.type) == 1)
						throw new ADOException(3001, "VALROREX.RECORDSET.Clone");
					else
						return dataopt.halcntype(this.Clone(pubopt.toInt(arg)));
				case 5 : //Close
					this.Close();
					break;
				case 7 : //Delete
					if (arg == null)
						this.Delete();
					else{
						// After deleting, the argument is overwritten in place with NUM_Affected
						// as type 5, so the caller's variable works as an output parameter.
						this.Delete(pubopt.toLong(arg));
						arg.d = this.NUM_Affected;
						arg.type = 5;
					}
					return null;
				case 8 : //Find
					this.Find(pubopt.toString(arg));
					return null;
				case 9 : //GetRows
					if (arg == null)
						return this.GetRows();
					return this.GetRows(pubopt.toInt(arg));
				case 10 : //GetString
					return dataopt.halcntype(this
							.GetString(pubopt.toInt(arg)));
				case 11 : //Move
					this.Move(pubopt.toInt(arg));
					break;
				case 12 : //MoveFirst
					this.MoveFirst();
					break;
				case 13 : //MoveLast
					this.MoveLast();
					break;
				case 14 : //MoveNext
					this.MoveNext();
					break;
				case 15 : //MovePrevious
					this.MovePrevious();
					break;
				case 16 : //NextRecordset
					RECORDSET re;
					// The result is wrapped as type 32 even when NextRecordset returns null.
					if (arg == null)
						re = this.NextRecordset();
					else
						re = this.NextRecordset(pubopt.toInt(arg));
					halctype tmp = new halctype();
					tmp.obj = re;
					tmp.type = (byte)32;
					return tmp;
				case 17 : //Open
					// Type 14 opens the current source, and a COMMAND becomes the active command
					// before its source is opened. Type 11 is logged on the connection and raises
					// 3709, and type 12 is opened as source text. Other types raise 3001, and no
					// argument means Open().
					if (arg != null)
					{
						if (type == 14)
						{
							String source = this.getSource();
							this.Open(source);
						}
						else if (type == 32 && arg.obj instanceof COMMAND)
						{
							this.setActiveCommand((COMMAND)arg.obj);
							String source = this.getSource();
							this.Open(source);
						}
						else if (type == 11)
						{
							HError e = new HError();
							e.setNumber(3709);
							e.setDescription("The application requested an operation on an object with a reference to a closed or invalid Connection object.");
							e.setNativeError(0);
							e.setSource("VALROREX.RECORDSET");
							((HConnection)this.ActiveConnection.con).GetErrors().append(e);
							throw new ADOException(3709,"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
						}
						else if (type == 12)
						{
							String source = pubopt.toString(arg);
							this.Open(source);
						}
						else
							throw new ADOException(3001, "VALROREX.RECORDSET.Open");
					}
					else
						this.Open();
					break;
				case 20 : //requery
					this.Requery();
					break;
				case 21 : //Resync
					if (arg == null)
						this.Resync();
					else
						this.Resync(pubopt.toInt(arg));
					break;
				case 22 : //Save
					this.Save(pubopt.toString(arg));
					break;
				case 23 : //Supports
					// The result is returned as -1 or 0 with type 2, in the same way as BOF and
					// EOF.
					if (this.Supports(pubopt.toLong(arg)))
						return dataopt.halcntype((double)-1,(byte)2);
					else return dataopt.halcntype((double)0,(byte)2);
				case 24 : //Update
					this.Update();
					break;
				case 25 :
					if (arg == null)
						this.UpdateBatch();
					else
						this.UpdateBatch(pubopt.toLong(arg));
					break;
				case 26 : //Fields
					return this.getItem(arg);
				case 27 : //Properties
					// A string argument looks a property up by name; any other argument is used as
					// an index.
					if (type == 12)
						return dataopt.halcntype(this.Properties(pubopt.toString(arg)));
					else
						return dataopt.halcntype(this.Properties(pubopt.toInt(arg)));
				case 28 :
					return dataopt.halcntype(this.getAlias());
				default :
					throw new ADOException(-2146827850, "VALROREX.Recordset."+name);
			}
		}
		catch (ADOException e)
		{
			this.throwExcep(e);
		}
		
		return null;
	}

	/**
	 * Searches with the table entry as the receiver, so a null name simply matches nothing and
	 * ends in -2146827850.
	 */
	public halctype invokeM(String name, halctype[] arg)
			throws halcexcep
	{
		try
		{
			int i = -1;
			try
			{
				while (!mths[++i].equalsIgnoreCase(name));
			}
			catch (Exception e)
			{
				throw new ADOException(-2146827850, "VALROREX.Recordset."+name);
			}
			switch (i)
			{
				case 0 : //AddNew
					// Needs exactly two arguments, names and values; a first argument of true type
					// 14 raises 3001, and any other count raises 41001.
					if (arg.length == 2) {
						if (pubopt.getTrueType(arg[0].type) == 14)
							throw new ADOException(3001,
									"VALROREX.RECORDSET.AddNew");
						this.AddNew(arg[0], arg[1]);
					}
					else
						throw new ADOException(41001,
								"VALROREX.RECORDSET.AddNew");
					break;
				case 6 : //CompareBookMarks
					if (arg.length == 2)
						return dataopt.halcntype(this.CompareBookmarks(
								pubopt.toLong(arg[0]),
								pubopt.toLong(arg[1])), (byte)4);
					else
						throw new ADOException(41001,
								"VALROREX.RECORDSET.CompareBookmarks");
				case 8 : //Find
					// The search direction defaults to 1 and is replaced only when a third
					// argument is given and is not type 14. With a fourth argument, type 12 is
					// refused, type 7 is passed as a bookmark string and other types as an int
					// start.
					int types = 1;
					if (arg.length == 2) {
						this.Find(pubopt.toString(arg[0]),
								pubopt.toLong(arg[1]));
					}
					else if (arg.length == 3) {
						if (pubopt.getTrueType(arg[2].type) != 14)
						types = pubopt.toInt(arg[2]);
						this.Find(pubopt.toString(arg[0]),
								pubopt.toLong(arg[1]),types);
					}
					else if (arg.length == 4) {
						if (pubopt.getTrueType(arg[2].type) != 14)
						types = pubopt.toInt(arg[2]);
						byte t = pubopt.getTrueType(arg[3].type);
						if (t == 12)
							throw new ADOException(-2147217906, "VALROREX.Recordset.Find");
						if (t == 7)
						this.Find(pubopt.toString(arg[0]),
								pubopt.toLong(arg[1]),types,pubopt.toString(arg[3]));
						else
						this.Find(pubopt.toString(arg[0]),
								pubopt.toLong(arg[1]),types,pubopt.toInt(arg[3]));
					}
					else
						throw new ADOException(41001,
							"VALROREX.RECORDSET.Find");
					break;
				case 9 : //GetRows
					if (arg.length > 3)
						throw new ADOException(41001,
								"VALROREX.RECORDSET.GetRows");
					// Rows default to the record count, which requires an open recordset. A first
					// argument of type 3, 4, 5, 6, 7 or 12 replaces it, type 11 is refused, and
					// type 14 keeps the count; for example, with 10 records and a type-14 first
					// argument, 10 rows are requested.
					int rows = (int)this.getRecordCount();
					byte type = pubopt.getTrueType(arg[0].type);
					if (type != 14)
					{
						if (type == 3 || type == 5 || type == 4 ||
							type == 6 || type == 7 || type == 12)
						{
							if (arg.length == 4 && pubopt.toLong(arg[3]) == 0)
								throw new ADOException(3001,"VALROREX.RECORDSET.GetRows");
							rows = pubopt.toInt(arg[0]);
						}
						else if (type == 11)
							throw new ADOException(-2147352571,"VALROREX.RECORDSET.GetRows");
					}
					
					if (arg.length == 2)
					{
						type = pubopt.getTrueType(arg[1].type);
						if (type == 12)
							throw new ADOException(-2147217906, "VALROREX.Recordset.Find");
						if (type == 7)
							return this.GetRows(rows,pubopt.toString(arg[1]));
						else
							return this.GetRows(rows,pubopt.toInt(arg[1]));
					}
					else if (arg.length == 3)
					{
						// Three arguments add a field list; a type-14 second argument means start
						// 0.
						type = pubopt.getTrueType(arg[1].type);
						if (type == 14)
							return this.GetRows(rows,0,arg[2]);
						if (type == 12)
							throw new ADOException(-2147217906, "VALROREX.Recordset.Find");
						if (type == 7)
							return this.GetRows(rows,pubopt.toString(arg[1]),arg[2]);
						else
							return this.GetRows(rows,pubopt.toInt(arg[1]),arg[2]);
					}
					
					break;
				case 10 : //GetString
					// Defaults: first value 2, second -1, then a tab, a newline and an empty
					// string. Each argument given with a true type other than 14 replaces its
					// default. At least two arguments must be present, because arg[1] is read
					// without a length check.
					int rowDelim = -1;
					String colDelim = "\t";
					String rowDelim1 = "\n";
					String dum = "";
					if (arg.length > 5)
						throw new ADOException(41001,
								"VALROREX.RECORDSET.GetString");
					types = 2;
					type = pubopt.getTrueType(arg[0].type);
					byte type1 = pubopt.getTrueType(arg[1].type);
					if (type != 14)
						types = pubopt.toInt(arg[0]);
					if (type1 != 14)
						rowDelim = pubopt.toInt(arg[1]);
					
					if (arg.length >=3)
						if (pubopt.getTrueType(arg[2].type) != 14)
						colDelim = pubopt.toString(arg[2]);
					if (arg.length >= 4)
						if (pubopt.getTrueType(arg[3].type) != 14)
						rowDelim1 = pubopt.toString(arg[3]);
					if (arg.length == 5)
						if (pubopt.getTrueType(arg[4].type) != 14)
						dum = pubopt.toString(arg[4]);
					return dataopt.halcntype(this
							.GetString(types,rowDelim,colDelim,rowDelim1,dum));
				case 11 : //Move
					if (arg.length == 2)
					{
						if (pubopt.getTrueType(arg[1].type) == 12)
							this.Move(pubopt.toInt(arg[0]),
									pubopt.toString(arg[1]));
						else
							this.Move(pubopt.toInt(arg[0]),
									pubopt.toInt(arg[1]));
					}
					else
						throw new ADOException(41001, "VALROREX.RECORDSET.Move");
					break;
				case 17 : //Open
					// Accepts two to five arguments. The source comes from the first argument and
					// the connection from the second; the cursor type, lock type and options
					// default to the current cursor type, the raw lock type and -1.
					if (arg.length > 5)
						throw new ADOException(41001,
								"VALROREX.RECORDSET.Open");
					String source;
					CONNECTION con;
					long curtype = this.getCursorType();
					long lock = this.getLockType1();
					long options = -1;
					type = pubopt.getTrueType(arg[0].type);
					type1 = pubopt.getTrueType(arg[1].type);
					if (type == 14) {
						source = this.getSource();
					}
					else if (type == 32 && arg[0].obj instanceof COMMAND) {
						// A COMMAND source is accepted only when no connection argument is given;
						// otherwise the call raises 3707. The command's type becomes the options
						// unless that type is -1.
						if (type1 == 14) {
							this.setActiveCommand((COMMAND)arg[0].obj);
							source = this.getSource();
							if (((COMMAND)arg[0].obj).getCommandType() != -1)
							options = ((COMMAND)arg[0].obj).getCommandType();
						}
						else
							throw new ADOException(3707,"VALROREX.RECORDSET.Open");
					} else if (type == 11){
							throw new ADOException(-2147212908,"VALROREX.RecordSet.Open");
					} else if (type == 12) {
						source = pubopt.toString(arg[0]);
					} else {
						throw new ADOException(3001,"VALROREX.RECORDSET.Open");	 
					}
					// Type 14 keeps the active connection, and type 12 opens a new one from the
					// string. Type 32 is used directly as a CONNECTION, and anything else raises
					// 3001.
					if (type1 == 14) {
						con = this.ActiveConnection;
					}
					else if (type1 == 12) {
						this.setActiveConnection(pubopt.toString(arg[1]));
						con = this.ActiveConnection;
					} else if (type1 == 32) { 
						con = (CONNECTION)arg[1].obj; 
					} else { 
						throw new ADOException(3001,"VALROREX.RECORDSET.Open"); 
					} 
					if (arg.length >= 3) {
						type = pubopt.getTrueType(arg[2].type);
						if (type != 14)
						{
							if (type == 13)
								throw new ADOException(3159,"");						
							curtype = pubopt.toLong(arg[2]);
						}
					}
					if (arg.length >= 4) {
						type = pubopt.getTrueType(arg[3].type);
						if (type != 14){
							// A lock type of 0 given as a number or string raises 3001, and type
							// 13 raises 3159, as it does for cursor type and options.
							if (type == 3 || type == 5 || type == 4 ||
								type == 6 || type == 7 || type == 12)
							{
								lock = pubopt.toLong(arg[3]);
								if (lock == 0)
									throw new ADOException(3001,"VALROREX.RECORDSET.Open");
							}
							else if (type == 13)
								throw new ADOException(3159,"");
							else
								lock = pubopt.toLong(arg[3]);
						}
					}
					if (arg.length == 5) {
						if (pubopt.getTrueType(arg[4].type) == 13)
							throw new ADOException(3159,"");
						options = pubopt.toLong(arg[4]);
					}
					// A connection argument that differs from the active one is attached inside
					// Open through setActiveConnection.
					this.Open(source, con, curtype, lock,options);
					break;
				case 21 : //Resync
					// Resync with an argument array always throws -2147467258.
					throw new ADOException(-2147467258);
				case 22 : //save
					// Save reads a file name from arg[0] and a format from arg[1].
					this.Save(pubopt.toString(arg[0]),pubopt.toInt(arg[1]));
					break;
				case 24 : //update
					// Needs exactly two arguments; a first argument of type 14 raises 3001 and any
					// other count raises 41001.
					if (arg.length == 2)
					{
						if (pubopt.getTrueType(arg[0].type) == 14)
							throw new ADOException(3001,
									"VALROREX.RECORDSET.Open");
						this.Update(arg[0], arg[1]);
					}
					else
						throw new ADOException(41001,
								"VALROREX.RECORDSET.Update");
					break;
				default :
					throw new ADOException(-2146827850, "VALROREX.Recordset."+name);
			}
		}
		catch (ADOException e)
		{
			this.throwExcep(e);
		}
		return null;
	}
	
	//---------------------End ADO Object's Methods---------------------------
	//-------------------------Start halcwrap Methods-----------------------------------------
	
	public halctype getDeftProp() throws halcexcep
	{
		try
		{
			// The default property is the Fields collection, matching hasDefProp returning true.
			return dataopt.halcntype(this.getFields());
		}
		catch (ADOException e)
		{
			this.throwExcep(e);
		}
		return null;
	}

	public void setDeftProp(halctype arg) throws halcexcep
	{
		// The default property cannot be assigned and always fails with 438.
		this.throwExcep(new ADOException(438,null));
	}

	//-------------------------End halcwrap Methods------------------------------------------------
	
	public Object getObject() {
		return this;
	}
	/**
	 * 計算有多少個物件還在使用此物件
	 */
	int refCount = 0;
	/**
	 * 調整此物件的引用計數
	 * @param diff 計數增加量
	 */
	public void addRef(int diff) {
		// The first time the count becomes positive on a wrapper built around an existing
		// recordset, the connection gains one reference, and isExecute is cleared so this happens
		// only once. For example, addRef(1) twice from 0 calls connection.addRef(1) only on the
		// first call.
		this.refCount += diff;
		if (this.refCount > 0 && this.isExecute){
			if(this.ActiveConnection != null){
				this.isExecute = false;
				this.ActiveConnection.addRef(1);
			}
		}
	}
	/**
	 * 判斷是否有物件在還使用此物件
	 * @return 若有物件還在使用此物件則回傳true,否則回傳false
	 */
	public boolean hasRef() {
		// Any nonzero count, including a negative one, counts as still referenced.
		if (this.refCount == 0)
			return false;
		return true;
	}
	/**
	 * 判斷此物件是否有預設屬性
	 * @return 若物件有預設屬性則回傳true,否則回傳false
	 */
	public boolean hasDefProp() {
		return true;
	}
	/**
	 * 釋放此物件所占資源
	 */
	public void destroy() {
		// Gives back one connection reference and destroys the connection when it has none left,
		// then destroys the wrapped recordset and marks this object closed. ActiveConnection
		// itself is not cleared.
		if (this.ActiveConnection != null)
		{
			this.ActiveConnection.addRef(-1);
			if (!this.ActiveConnection.hasRef())
			{
				this.ActiveConnection.destroy();
			}
		}
		this.recordset.destroy(true);
		this.fields = null;
		this.close = true;
	}
	
	
	public halctype getItem(halctype key) throws halcexcep
	{
		try
		{
			// A closed recordset without a fields wrapper raises 3265. A string key selects a
			// field by name, and any other key selects it by position.
			if (this.fields == null)
				throw new ADOException(3265,"VALROREX.RECORDSET.Item");
			if (pubopt.getTrueType(key.type) == 12)
				return dataopt.halcntype(this.fields.Item(pubopt.toString(key)));
			else
				return dataopt.halcntype(this.fields.Item(pubopt.toInt(key)));
		}
		catch (ADOException e)
		{
			this.throwExcep(e);
		}
		return null;
	}
	
	public void setItem(halctype key, halctype arg) throws halcexcep
	{
		try
		{
			// Writing a field needs an open recordset and a fields wrapper. The value goes through
			// the field's default property, and a lookup that returns null is ignored.
			this.checkState_close();
			
			if (this.fields == null)
				throw new ADOException(3265,"VALROREX.RECORDSET.setItem");
			byte type = pubopt.getTrueType(key.type);
			FIELD obj = null;
			if (type == 12)
				obj = this.fields.Item(pubopt.toString(key));
			else 
				obj = this.fields.Item(pubopt.toInt(key));
			if (obj != null)
				obj.setDeftProp(arg);
		}
		catch (ADOException e)
		{
			e.printStackTrace();
			this.throwExcep(e);
		}
	}
	
	public halcenum newEnum() throws halcexcep
	{
		try
		{
			if (this.fields == null)
				throw new ADOException(3265,"VALROREX.RECORDSET.Item");
			// Takes a snapshot of the fields in position order; fields added later are not
			// reflected.
			halcenum con = new halcenum();
			int count = this.fields.getCount();
			for (int i = 0; i < count; i++)
				con.add(dataopt.halcntype(this.fields.Item(i)));
			return con;
		}
		catch (ADOException e)
		{
			this.throwExcep(e);
		}
		return null;
	}
	
	public boolean CanBePooled()
	{
		
		// Pooling is always refused, and the two hooks below do nothing.
		return false;
	}
	
	public void Activate()
	{
		
	}
	
	public void DeActivate()
	{
		
	}
	
	public String GetString(int numRows, int colDelim,String rowDelim,String someData,String someDatesa) throws ADOException
	{
		this.checkState_close();
		
		// The provider's result is cast to String, and the recordset must be open.
		return (String)this.recordset.GetString(numRows, colDelim,rowDelim,someData,someDatesa);
	}
	
	public String GetString(int numRows) throws ADOException
	{
		return this.GetString(numRows,-1,"\t","\n","");
	}
	
	public String GetString() throws ADOException
	{
		// The no-argument form uses 2 as the first value, the same default that invokeM applies.
		return this.GetString(2,-1,"\t","\n","");
	}
	
	public int CompareBookmarks(long bk1,long bk2) throws ADOException
	{
		this.checkState_close();
		
		return recordset.CompareBookmarks(bk1, bk2);
	}
	
	/**
	 * Both forms go through the cached PROPERTIES object that getProperties builds.
	 */
	public PROPERTY Properties(int index) throws ADOException,halcexcep
	{
		return this.getProperties(this).Item(index);
	}
	
	public PROPERTY Properties(String index) throws ADOException,halcexcep
	{
		return this.getProperties(this).Item(index);
	}

	/**
	 * Loads a schema result into the wrapped recordset, rebuilds the fields and marks this object
	 * open without checking its prior state. Non-ADO failures destroy the wrapped recordset,
	 * passing true, and become ADOException -1 with the original message.
	 */
	public void startSchem(String[] cmds,int type) throws ADOException
	{
		try
		{
			this.recordset.startSchem(cmds,type);
			this.fields = new FIELDS(this.recordset.getFields(), this);
			this.close = false;
		}
		catch (ADOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			this.recordset.destroy(true);
			ADOException ex = new ADOException(-1);
			ex.setMessage(e.getMessage());
			throw ex;
		}
		catch (Error e)
		{
			this.recordset.destroy(true);
			ADOException ex = new ADOException(-1);
			ex.setMessage(e.getMessage());
			throw ex;
		}
	}
	
	private boolean openFile(String file) throws ADOException
	{
		// An empty source is recorded as an HError on the active connection when one is attached,
		// and raises 3709.
		if (file.equals(""))
		{
			HError e = new HError();
			e.setNumber(3709);
			e.setDescription("The application requested an operation on an object with a reference to a closed or invalid Connection object.");
			e.setNativeError(0);
			e.setSource("VALROREX.RECORDSET");
			if (this.ActiveConnection != null)
				((HConnection)this.ActiveConnection.con).GetErrors().append(e);
			throw new ADOException(3709,
					"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
		}
		char sep = System.getProperty("file.separator").charAt(0);
		// Backslashes become the platform separator, so Windows-style paths work on other systems.
		String fileName = file.trim().replace('\\',sep);
		
		boolean isPath = false, is_http = false;
		String checkHttp = fileName.toLowerCase();
		// a colon at index 4 marks a URL such as "http:" or "file:"
		if (checkHttp.length() > 4 && checkHttp.charAt(4) == ':')
		{
			isPath = true;
			if (checkHttp.substring(0, 4).equals("http"))
				is_http = true;
		}
			
		// A plain name with no separator is resolved against the working directory; for example,
		// data.xml becomes the working directory, the separator and data.xml. It counts only if it
		// exists as a regular file.
		if (!isPath) {
			if (checkHttp.indexOf("/") != -1 ||checkHttp.indexOf(sep) != -1)
				;
			else
				fileName = System.getProperty("user.dir") +sep + fileName;
			File fi = new File(fileName);
			if (fi.exists() && fi.isFile())
				return true;
			return false;
		}
		else
		{
			try
			{
				// A URL is only parsed, not fetched, so any well-formed URL passes.
				new URL(fileName);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
	}

	public FIELD Fields(int index)  throws ADOException
	{
		// Both Fields overloads raise 3265 when no fields wrapper exists, as after Close of a
		// detached recordset.
		if (this.fields == null)
			throw new ADOException(3265,"VALROREX.RECORDSET.Item");
		return this.fields.Item(index);
	}
	
	public FIELD Fields(String index)  throws ADOException
	{
		if (this.fields == null)
			throw new ADOException(3265,"VALROREX.RECORDSET.Item");
		return this.fields.Item(index);
	}
	
	public String getAlias()
	{
		// While marked closed, this returns a fixed string; otherwise the wrapped recordset
		// supplies the alias.
		if (close)
			return "iASP_ADO 1.000";
		return recordset.getAlias();
	}
	
	//--------------------自定函數-----------------------------------
	
	private void throwExcep(ADOException e) throws halcexcep
	{
		// Always throws, carrying the code, source and message of the ADOException; the return
		// null lines after its callers are reached only on other paths.
		halcexcep ex = new halcexcep(e.getErrorCode(), e.getSource(),
				null);
		ex.setMessage(e.getMessage());
		throw ex;
	}
	
	/** the "$file:" values of Update and AddNew, as FIELD's Value: the application must be allowed to read the file */
	private void checkFiles(Object names, Object values) throws ADOException
	{
		// Does nothing unless fields exist and both arguments are Object arrays, which is the form
		// convertHaltype produces.
		if (this.fields == null || !(names instanceof Object[]) || !(values instanceof Object[]))
			return;
		Object[] n = (Object[]) names, v = (Object[]) values;
		// Pairs names and values up to the shorter length. Integer names select a field by
		// position, and other names by string. For example, names [0, "b"] with a single value
		// check only field 0.
		for (int i = 0; i < n.length && i < v.length; i++)
			(n[i] instanceof Integer ? this.fields.Item(((Integer) n[i]).intValue()) : this.fields.Item((String) n[i])).checkFile(v[i]);
	}

	private Object convertHaltype(halctype v, boolean name) throws ADOException,halcexcep
	{
		// The result is always an Object array. For names, a string or a number of type 3 to 7
		// becomes one element, and an array is converted element by element; any other type raises
		// 3265.
		byte type = pubopt.getTrueType(v.type);
		Object[] result = null;
		if (name)
		{
			if (type == 12)
			{
				result = new Object[1];
				result[0] = pubopt.toString(v);
			}
			else if (type == 3 || type == 5 || type == 4 ||
					 type == 6 || type == 7)
			{
				result = new Object[1];
				result[0] = new Integer(pubopt.toInt(v));
			}
			else if (type == 16)
			{
				int maxNum = pubopt.getMaxNumber(v);
				result = new Object[maxNum];
				for (int i=0;i<maxNum;i++)
				{
					type = pubopt.getTrueType(pubopt.getArrayElement(i, v).type);
					if (type == 12)
						result[i] = pubopt.toString(pubopt.getArrayElement(i, v));
					else if (type == 3 || type == 5 || type == 4 ||
							 type == 6 || type == 7)
						result[i] = new Integer(pubopt.toInt(pubopt.getArrayElement(i, v)));
					else
						throw new halcexcep(3265,"VALROREX.RecordSet.Update","halc.resource.ADORuntmErrRes");
				}
			}
			else
			{
				this.throwExcep(new ADOException(3265, "VALROREX.RecordSet.Update"));
				return null;
			}
		}
		else
		{
			// For values, types 13 and 1 become null, and type 18 becomes a byte array. An array
			// is converted element by element and may not contain arrays; anything else becomes a
			// string, so 42 becomes "42".
			if (type == 13 || type == 1) {
				result = new Object[1];
				result[0] = null;
			}
			else if (type == 18)
			{
				result = new Object[1];
				result[0] = pubopt.toByteArray(v);
			}
			else if (type == 16)
			{
				int maxNum = pubopt.getMaxNumber(v);
				result = new Object[maxNum];
				for (int i=0;i<maxNum;i++)
				{
					type = pubopt.getTrueType(pubopt.getArrayElement(i, v).type);
					if (type == 13 || type == 1)
						result[i] = null;
					else if (type == 18)
						result[i] = pubopt.toByteArray(pubopt.getArrayElement(i, v));
					else if (type == 16)
						throw new halcexcep(3265,"VALROREX.RecordSet.Update","halc.resource.ADORuntmErrRes");
					else
						result[i] = pubopt.toString(pubopt.getArrayElement(i, v));
				}
			}
			else
			{
				result = new Object[1];
				result[0] = pubopt.toString(v);
			}
		}
		return result;
	}
	
	private halctype convertObject(Object obj) throws ADOException, halcexcep
	{
		// Only a two-dimensional result is accepted; anything else raises ADOException -1.
		if (this.getArrayDims(obj) != 2)
			throw new ADOException(-1,"");
		Object[][] objs = (Object[][]) obj;
		int row = objs.length, col = objs[0].length;
		// The bounds are the highest indexes, so three rows by two columns gives {2, 1}, and the
		// input is read as [row][column].
		halctype result = dataopt.halcntype(new int[]{row-1,col-1});
		halctype[] indies = new halctype[2];
		
		for (int c = 0; c < col; c++)
		{
			for (int rw = 0; rw < row; rw++)
			{
				indies[0] = dataopt.halcntype(rw,(byte)4);
				indies[1] = dataopt.halcntype(c,(byte)4);
				Object o = objs[rw][c];
				halctype tmp;
				
				// A null cell becomes type 13.
				if (o == null)
				{
					tmp = new halctype();
					tmp.type = 13;
				}
				else
				{
					Data d = (Data)o;
					tmp = new halctype();
					// The Data's type is normalised through FIELD.gettype and written back into
					// the Data object as well as the cell.
					d.type = tmp.type = FIELD.gettype(d.type);
					if (d.type == 12)
					{
						if (d.val == null)
							d.val = "";
						else
							tmp.s = d.val.toString();
					}
					else if (d.type == 4 || d.type == 5 || d.type == 8 ||
							 d.type == 6 || d.type == 7 || d.type == 2)
					{
						try
						{
							tmp.d = Double.valueOf(d.val.toString());
						}
						catch (Exception e)
						{
							// A numeric value that does not parse as a double turns the cell into
							// type 13 instead of failing the whole result.
							tmp.type = 13;
						}
					}
					else if (d.type == 9)
					{
						// Dates are tried as a Timestamp, then in the default date format, then as
						// a time of day. An empty or null date becomes type 13, and a value that
						// fails all three leaves the cell without a value.
						if (d.val != null && !d.val.toString().equals(""))
							try
							{
								Date date = null;
								if (d.val instanceof Timestamp)
									date = (Date)d.val;
								else
								{
									try
									{
										date = Timestamp.valueOf(d.val.toString());
									}
									catch (Exception e)
									{
										try
										{
											date = DateFormat.getDateInstance().parse(d.val.toString());
										}
										catch (Exception ez)
										{
											date = Time.valueOf(d.val.toString());
										}
									}
								}
								// The shared calendar is locked because Calendar is not
								// thread-safe. The stored value is the epoch milliseconds plus the
								// default zone and DST offsets; for example, a zone at +8 hours
								// adds 28,800,000.
								synchronized (FIELD.calendar)
								{
									FIELD.calendar.setTime(date);
									int off = FIELD.calendar.get(Calendar.ZONE_OFFSET) + FIELD.calendar.get(Calendar.DST_OFFSET);
									tmp.d = date .getTime()+off;
								}
							}
							catch (Exception e)
							{
								
							}
						else
							tmp.type = 13;
					}
					else
						tmp.obj = d.val;
				}				
				dataopt.Assign(result, indies, tmp);
			}
		}
		return result;
	}
	
	/**
	 * Counts array nesting through the component types; for example, Object[][] gives 2 and a
	 * non-array gives 0.
	 */
	private int getArrayDims(Object o)
	{
		int i = 0;
		Class cls = o.getClass();
		
		while (cls.isArray())
		{
			i++;
			cls = cls.getComponentType();
		}
		return i;
	}
	
	public String getTypeName()
	{
		return "Recordset";
	}
}
