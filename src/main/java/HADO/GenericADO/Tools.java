/*
 * Helpers for a recordset layer over JDBC: they classify and check SQL text, count parameter
 * markers, size field types, read long column data from a ResultSet, and sort, filter and search
 * the doubly linked list of OIDNODE rows held in a Generic_Recordset's CURSORLIB. Sort, Filter and
 * FindRecord store their recordset in gDy before calling helpers such as moveCursor, swapNode,
 * DeleteNode and the find routines, which read gDy, so one of those entry points must run first.
 * Row comparison and criteria matching go to a find instance created on first use and kept in
 * find_cls. Filtering hides rows by flagging beFiltered and adjusting RecordCount; it does not
 * unlink nodes.
 */
package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADOField;

import HADO.find;

import java.io.IOException;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Tools
{
    /**
     * Set by Verify_TbnameSQLsent when the text is a braced call.
     */
    boolean isProc = false;
    /**
     * Set by Verify_TbnameSQLsent when the text has no space and is taken as a bare table name.
     */
    boolean isSingleName = false;

    /**
     * Returns the SQL to run. Text with no space becomes "SELECT * FROM name", and so does quoted
     * text such as "\"My Table\"". Text whose first word is select is returned as is, and so is
     * any other unbraced text. Braced text whose inner part starts with call, such as "{call
     * p(?)}", is returned unchanged with isProc set. Other braced text gives null.
     */
    String Verify_TbnameSQLsent(String SQL) throws ADOException
    {
    	// The position of the first space splits off the first word, which decides the case taken
    	// below.
    	int sp = SQL.indexOf(" ");
    	if ( sp == -1)
    	{
    		isSingleName = true;
    		return "SELECT * FROM " + SQL;// The parameter is only table name.
    	}
/*
 If the table name have special character, then this table name have "" in its two ends.
*/
    	else if (SQL.charAt(0) == '"' && SQL.charAt(SQL.length() - 1) == '"')
    		return "SELECT * FROM " + SQL;
        String temp = SQL;
//		msg format:    {conc} ? = call up_Lesson_Delete(?)
//		sql format:     select * from TableName
		int len = temp.length();
        if (temp.substring(0, sp).trim().equalsIgnoreCase("select"))
            return SQL;
        else if (SQL.charAt(0) == '{' && SQL.charAt(len-1) == '}')
        {
        	// Only the inner text is tested for the call keyword; the braced original is what gets
        	// returned.
        	temp = SQL.substring(1 , len-1).trim();			// delete begin and end '{' '}'
        	if (temp.substring(0, 4).equalsIgnoreCase("call"))
			{
				isProc = true;
            	return SQL;
			}
            else
            	return null;
        }
        else
            return SQL;
    }

	/**
	 * Set by checkMultiSql when the text holds more than one select and no update, insert or
	 * delete.
	 */
	boolean moreSelect = false;

	/**
	 * Returns true when the text holds more than one update, insert or delete, or any of them
	 * together with a select. For example, "insert into t select * from u" counts one insert and
	 * one select and returns true.
	 */
	boolean checkMultiSql(String sql)
	{
		// Parentheses and semicolons become spaces so that "(select" and "x;delete" split into
		// bare keywords. Tokens split only on spaces, so a keyword followed by a tab or newline is
		// not counted.
		String sql_lower = sql.toLowerCase().replace('(',' ').replace(')',' ').replace(';',' ');
		int sel_cnt=0,upd_cnt=0,ins_cnt=0,del_cnt=0;
		StringTokenizer st = new StringTokenizer(sql_lower, " ");
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			if(token.equals("select"))
				sel_cnt++;
			else if(token.equals("update"))
				upd_cnt++;
			else if(token.equals("insert"))
				ins_cnt++;
			else if(token.equals("delete"))
				del_cnt++;
		}
		if(((upd_cnt+ins_cnt+del_cnt) > 1) ||
		   ((upd_cnt+ins_cnt+del_cnt)>0 && sel_cnt>0))
		{
			return true;
		}
		else if(sel_cnt > 1)
		{
			moreSelect = true;
			return false;
		}
		return false;
	}

	// Computes the number of parameters in command.
	int getNum_Quest(String sql)
	{
		int cnt = 0;
		int inString = 0;
		int quest = 0;
		char[] tempSql = sql.toCharArray();
		int sqlLen = tempSql.length;
		for (int i = 0; i < sqlLen; i++)
		{
			switch (tempSql[i])
			{
			// 39 is the single quote; each one flips inString, so question marks inside quoted
			// literals are not counted.
			case 39: inString = (inString != 0) ? 0 : 1; break;
			// 63 is the question mark. For "a=? and b='?'" the count is 1.
			case 63: quest = 1; break;
			}
			if (inString == 0 && quest!= 0)
			{
				cnt ++;
			}
			quest = 0;
		}
		return cnt;
	}

	/**
	 * Sets ActualSize on the Generic_Field from its Type code: -1 for the binary and long types, a
	 * fixed byte size for the others listed, and no change for types not listed. The value
	 * returned is ret, which this method leaves at 0.
	 */
	int makedatatype(ADOField field)
	{
		Generic_Field fld = (Generic_Field)field;
		int ret = 0;
		switch(fld.Type)
		{
		case 2:      // adSmallInt
		case 16:     // adTinyInt
			fld.ActualSize = 2;
			break;
		case 3:      // adInteger
		case 4:      // adSingle
			fld.ActualSize = 4;
			break;
		case 5:      // adDouble
		case 6:      // adCurrency
		case 20:     // adBigInt
		case 131:    // adNumeric
			fld.ActualSize = 8;
			break;
		case 7:      // adDate
		case 134:    // adDBTime
		case 135:    // adDBTimeStamp
			fld.ActualSize = 16;
			break;
		case 11:     // adBoolean
			fld.ActualSize = 1;
			break;
		case 128:    // adBinary
		case 201:    // adLongVarChar
		case 204:    // adVarBinary
		case 205:    // adLongVarBinary
			fld.ActualSize = -1;
			break;
		}
    	return ret;
	}

	private void print(String s)
	{
	}

	// Reads until the buffer is full or the stream ends; returns -1 when nothing was read.
	private int readChunk(java.io.InputStream in, byte [] buf) throws IOException
	{
		// Loops because a single read may return fewer bytes than asked. A short result therefore
		// means the stream ended.
		int total = 0;
		while (total < buf.length)
		{
			int n = in.read(buf, total, buf.length - total);
			if (n == -1)
				break;
			total += n;
		}
		return total == 0 ? -1 : total;
	}

	/**
	 * Total byte count of the last loadBLOB call; it is reset at the start of each read.
	 */
	int blobsize = 0;
	/**
	 * Returns the column at zero-based index ind as bytes, or null when there is no stream, no
	 * data, or an IO or SQL error. The method is synchronized because it writes the shared
	 * blobsize field.
	 */
	synchronized byte [] loadBLOB(java.sql.ResultSet rs, int Type, int ind)
	{
		try
		{
			java.io.InputStream iStream = null;
			// Codes 128, 204 and 205 are the binary types labelled in makedatatype and are read as
			// a binary stream. Every other type is read as an ASCII stream, and a failure to get
			// that stream yields null.
			if (Type == 128 || Type == 204 || Type == 205)
				iStream = rs.getBinaryStream(ind+1);
			else
			{
				try
				{
					iStream = rs.getAsciiStream(ind+1);
				}
				catch (Exception e)
				{
					iStream = null;
				}
			}
			if ( iStream == null )
				return null;

			int bufferSize = 1024;  // read value size at a time
			Vector vd = new Vector();
			int readed;
			byte [] tmp = new byte[bufferSize];
			blobsize = 0;
			// Reads in 1024-byte chunks and stops at the first short chunk, since readChunk only
			// comes back short at end of stream. For 2500 bytes the chunks are 1024, 1024 and 452.
			while ((readed = readChunk(iStream, tmp)) != -1)
			{
				blobsize += readed;
				byte [] bb = new byte[readed];
				System.arraycopy(tmp, 0, bb, 0, readed);
				vd.addElement(bb);

				tmp = new byte[bufferSize];
				if(readed != bufferSize)
					break;
			}
			if(blobsize == 0)
				return null;

			byte [] temp = new byte[blobsize];
			int sz = vd.size();
			// Offset i*bufferSize is valid because every chunk but the last is exactly 1024 bytes.
			// In the 2500-byte case the last 452 bytes land at 2048.
			for (int i = 0; i < sz; i++)
			{
				byte [] bb = (byte [])vd.elementAt(i);
				if(i < sz-1)
					System.arraycopy(bb, 0, temp, i*bufferSize, bb.length);
				else
					System.arraycopy(bb, 0, temp, i*bufferSize, bb.length);
			}

			iStream.close();
			return temp;
		}
		catch ( IOException e )
		{
			return null;
		}
		catch ( SQLException e )
		{
			return null;

		}
	}

    private find find_cls = null;
    private Generic_Recordset gDy = null;

    /**
     * Sort specifications are comma-separated, each a column name optionally followed by one space
     * and ASC or DESC; m_orderChar[i] is true for DESC. The method throws for a direction word
     * other than ASC or DESC, for an unknown column, and for the memo and binary type codes.
     */
    void Sort(Generic_Recordset g, String Sort) throws ADOException
    {
        int[] Sort_keys = null;
        int key_len, i;

        gDy = g;

        Vector v = makeSort(Sort);
        key_len = v.size();
        Sort_keys = new int[key_len];
        boolean[] m_orderChar = new boolean[key_len];
        for (i = 0; i < key_len; i++)
        {
            String tem = (String)v.elementAt(i);
            String searchValue = tem;
            String key = tem;
            // May have ASC or DESC after the column name, like this: "NAME ASC" or "NAME DESC".
            if (key.indexOf(" ") != -1)
            {
                searchValue = key.substring(0, key.indexOf(" "));
                // Everything after the first space is the direction, so two spaces, as in "NAME
                // DESC", leave " DESC" and raise the 3001 error.
                String ch = key.substring(key.indexOf(" ") + 1);
                if(ch.equalsIgnoreCase("desc"))
                    m_orderChar[i] = true;
                else if (ch.equalsIgnoreCase("asc"))
                    m_orderChar[i] = false;
                else
                    throw new ADOException(3001,
                            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
            }
            Sort_keys[i] = g.fields.FindName(searchValue);
            if (Sort_keys[i] == -1)
                throw new ADOException(8,
                            "The specifies field can't be sort");
			int ty = gDy.fields.Field[ Sort_keys[i] ].Type;
			if (ty == 201 || ty == 128 || ty == 205 || ty == 204)
				throw new ADOException(3117, "Can't sort on Memo or OLE Object.");
        }
        SortCursorLib(gDy.CursorLib, Sort_keys, m_orderChar, key_len);
    }

    /**
     * Collects each key column's type into m_kt for the comparator, then quicksorts the positions
     * from 0 to RecordCount-1.
     */
    private void SortCursorLib(CURSORLIB cusor, int [] KeyIndex,
                               boolean[] m_orderChar, int key_len) throws ADOException
    {
        int end = (int)gDy.RecordCount;
        OIDNODE start = (OIDNODE)(cusor.BOFOidNode.Next);
        gDy.CursorLib.CurrentOidNode = start;
        int[] m_kt = new int[key_len];
        for (int i = 0; i < key_len; i++)
        {
            int index = KeyIndex[i];
            int tem = gDy.fields.Field[index].Type;
            m_kt[i] = tem;
        }
        // Use quicksort
        QuickSort(0, end - 1, m_kt, KeyIndex, m_orderChar, key_len);
    }

    /**
     * Quicksorts list positions start to end. Nodes are reached through moveCursor, which walks
     * from the head each time, and CompareLibValue returning -1 means the first row sorts before
     * the second. Any exception prints its stack trace and ends this call, leaving its remaining
     * ranges unsorted.
     */
    private void QuickSort(int start, int end,int m_kt[],
                           int KeyIndex[],
                           boolean m_orderChar[], int key_len)
    {
        int i = start;
        int j = end;
        try
        {
            if (start < end)
            {
                int mind = (start + end) / 2;
                // The pivot is held as a node. swapNode builds new nodes rather than changing old
                // ones, so mid keeps its Oid and the pivot value stays fixed even after its
                // position is swapped.
                OIDNODE mid = moveCursor(mind);
                print("Middle point value==" + (((Vector)((OIDNODE)mid).Oid).elementAt(0).toString()));

                while (i <= j)
                {
                    // Re-fetched by position on each pass because swapNode replaces the nodes at i
                    // and j, which leaves the old restd and rest references outside the list.
                    OIDNODE restd = moveCursor(i);
                    while (CompareLibValue(restd, mid, m_kt,
                                      KeyIndex, m_orderChar) == -1 && i < end)
                    {
                        restd= (OIDNODE)((OIDNODE)restd).Next;
                        i++;
                    }

                    OIDNODE rest = moveCursor(j);
                    while (CompareLibValue(mid, rest, m_kt, KeyIndex, m_orderChar
                                      ) == -1 && j > start)
                    {
                        rest= (OIDNODE)((OIDNODE)rest).Prev;
                        j--;
                    }
                    if (i <= j)
                    {
                        swapNode(restd, rest);
                        i++;
                        j--;
                    }

                }
                QuickSort(start, j, m_kt, KeyIndex, m_orderChar,key_len);
                QuickSort(i, end, m_kt, KeyIndex, m_orderChar,key_len);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row at zero-based position i, counting only nodes that gDy.FilteMove yields from
     * the first node after BOF. It returns null if the walk runs out first. Each call costs time
     * proportional to i.
     */
    public  OIDNODE moveCursor(int i) throws ADOException
    {
        int f = 0;
        OIDNODE restd = (OIDNODE)(gDy.CursorLib.BOFOidNode.Next);
        restd = (OIDNODE)gDy.FilteMove(restd, false);
        while (restd != null && f != i)
        {
            restd= (OIDNODE)gDy.FilteMove((OIDNODE)(restd.Next), false);
            f++;
        }
        return restd;
    }

    /**
     * Swaps two rows by building new nodes: one holds a's Oid and is linked into b's place, and
     * one holds b's Oid and is linked into a's place. It returns the node now in a's place.
     * Adjacent nodes also work; for a.Next == b, a.Next already points to the first new node when
     * the second is linked in.
     */
    private OIDNODE swapNode(OIDNODE a, OIDNODE b)
    {
        OIDNODE head;
        if (a == b)
            return a;
        else
        {
            head = new OIDNODE(a.Oid);
            head.Prev = b.Prev;
            b.Prev.Next = head;
            if(b.Next != null)
            {
              head.Next = b.Next;
              b.Next.Prev = head;
            }
            else
              gDy.CursorLib.EOFOidNode.Prev =head;
            head = a;
            a = new OIDNODE(b.Oid);
            a.Next = head.Next;
            head.Next.Prev = a;
            if(head.Prev != null)
            {
              a.Prev = head.Prev;
              head.Prev.Next = a;
            }
            else
              gDy.CursorLib.BOFOidNode.Next = a;
            return a;
        }
    }


    /**
     * Splits orderFields at every comma into trimmed pieces. A comma is appended first so the last
     * field is emitted too; for example, "NAME DESC, AGE" gives "NAME DESC" and "AGE". inString is
     * never changed here, so no comma is skipped.
     */
    private Vector makeSort(String orderFields)
    {
        StringBuffer sb = new StringBuffer(orderFields.trim());
        if (sb.charAt(sb.length() -1) != ',')
        {
            sb.append(',');
        }
        String a = sb.toString();
        Vector b = new Vector();

        int start = 0;
        char[] c = a.toCharArray();
        int bytesLen = c.length;
        int inString = 0;
        int comp = 0;
        for (int i = 0; i < bytesLen; i++)
        {
            switch (c[i])
            {
              case 44:
                comp = 1;
                break;
            } // end of switch
            if ((inString == 0) && (comp != 0))
            {
                b.addElement(a.substring(start,i).trim());
                start = i + 1;
            }
            comp = 0;
        } // end for

        return b;
    }

	// Unused.
    private boolean CompareLibValueBAK(OIDNODE a, OIDNODE b,int m_kt[],
                                   int KeyIndex[],
                                   boolean[] m_orderChar) throws ADOException
    {
	        if(a == b)
	            return true;
	        else
	        {
	            if (find_cls == null)
                	find_cls = new find();
                return find_cls.CompareLibValueBAK( (Vector)(a.Oid) , (Vector)(b.Oid),
                                             m_kt,KeyIndex,m_orderChar);
	        }
    }

    /**
     * Identical nodes compare as 0 without calling find; otherwise the Oid vectors are compared by
     * find_cls.
     */
    private int CompareLibValue(OIDNODE a, OIDNODE b,int m_kt[],
                                   int KeyIndex[],
                                   boolean[] m_orderChar) throws ADOException
    {
        int com = 0;
        if (a==b)
            return 0;
        else
        {
            if (find_cls == null)
                find_cls = new find();
            com = find_cls.CompareLibValue( (Vector)(a.Oid) , (Vector)(b.Oid),
                                             m_kt,KeyIndex,m_orderChar);
        }
        return com;
    }

	/**
	 * A blank filter or "0" unhides every row. Otherwise the whole list is re-filtered against the
	 * criteria text.
	 */
	void Filter(Generic_Recordset g , String Filter) throws ADOException
	{
		gDy = g;
		if (Filter.trim().equals("") || Filter.trim().equals("0"))
			clearFilter((gDy.CursorLib.BOFOidNode).Next);
        else
        {
            find(g, gDy.CursorLib.BOFOidNode.Next, Filter, true,
                 true);
        }
	}

	/**
	 * In filter mode it walks forward from oid over every node. It first unhides each node and
	 * restores the count, then hides the node again through DeleteNode if find_cls.midtrav gives a
	 * nonzero result. In search mode it steps forward or back past nonzero results and stops at
	 * the first zero result. That node becomes current, and if none is found Eof or Bof is set by
	 * direction.
	 */
	private void find(Generic_Recordset g, OIDNODE oid, String index, boolean isFilter,
						 boolean isforw) throws ADOException
	{
		OIDNODE current = oid;
		CURSORLIB cursorlib  = g.CursorLib;
		if (  cursorlib == null || cursorlib.BOFOidNode.Next == null)
			return;
		if (find_cls == null)
			find_cls = new find();
		// The criteria text is turned into a find.link tree once, and the same tree is then tested
		// against each row's Oid vector.
		find.link parent = find_cls.binary_tree(index);
		find_cls.midtrav_FindIndex(g, parent);
		while (current != null)
		{
			if (isFilter == true && current.beFiltered == true )
			{
				gDy.RecordCount += 1;
				current.beFiltered = false;
			}
			if (find_cls.midtrav((Vector)current.Oid, parent, g) != 0)
			{
				if (isFilter == true)
				{
					current = DeleteNode(cursorlib, current);
					continue; // here we might delete more than one records
				}
				else
				{
					if (isforw)
						current = current.Next;
					else
						current = current.Prev;
					continue;
				}
			}
			else
			{
				if (isFilter == false)
				{
					break;
				}
				current = current.Next;
			}
		}

		// After filtering, the cursor goes back to the first list node, whether or not that node
		// is hidden.
		if (isFilter == true && cursorlib.BOFOidNode.Next != null)
		{
			cursorlib.CurrentOidNode = cursorlib.BOFOidNode.Next;
		}
		if (isFilter == false)
		{
			if (isforw == true && current == null)
			{
				g.Eof = true;
			}
			if (isforw == false && current == null)
			{
				g.Bof = true;
			}
			cursorlib.CurrentOidNode = current;
		}
	}

	/**
	 * Does not unlink the node: it flags the node as hidden, lowers RecordCount and returns the
	 * next node so the caller's loop continues. A node with neither neighbour returns null, which
	 * ends the loop.
	 */
	private OIDNODE DeleteNode(CURSORLIB cursorLib, OIDNODE current)
	{
		current.beFiltered = true;
		OIDNODE ret;
		if (current.Prev != null || current.Next != null)
			ret = current.Next;
		else
			ret = null;
		gDy.RecordCount -= 1;
		return ret;
	}

	/**
	 * Walks from m to the end of the list, unhiding each flagged node and adding it back to
	 * RecordCount.
	 */
	private void clearFilter(OIDNODE m)
	{
		OIDNODE start = (OIDNODE)m;
		while (start != null)
		{
			if (start.beFiltered == true)
			{
				gDy.RecordCount += 1;
				start.beFiltered = false;
			}
			start = (OIDNODE)start.Next;
		}
	}

    /**
     * Moves fetch_num rows from the current position, backward when fetch_num is negative, then
     * searches in findDirection, where -1 means backward. For CursorType 2 the search runs by row
     * number through DynDMFetch; otherwise it runs over the linked list.
     */
    void FindRecord(Generic_Recordset g, String Criteria
                    , int fetch_num, int findDirection) throws ADOException
    {
		this.gDy = g;
        if (gDy.CursorType != 2L)
        {
            CURSORLIB cursorlib = gDy.CursorLib;
            if ( cursorlib == null || cursorlib.BOFOidNode.Next == null)
                throw new ADOException(3001,
                        "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
            OIDNODE curNode = cursorlib.CurrentOidNode;
            int num = Math.abs(fetch_num);
			// After a walk that is not cut short, num ends at -1. For example, fetch_num 2 goes 2,
			// 1, 0 and then -1, so the value passed to KeysetFind below is nonzero.
			while (num-- > 0 && curNode != null)
			{
                if (fetch_num > 0)
                {
                    curNode = curNode.Next;
                }
                else
                    curNode = curNode.Prev;
			} //while
            // A null current node, or walking off either end, marks the recordset as both Eof and
            // Bof.
            if (curNode == null)
            {
                gDy.Eof = gDy.Bof = true;
                return;
            }

			if (gDy.CursorType == 1L && cursorlib.Is_Key_cursorlib)
			{
				gDy.CursorLib.CurrentOidNode = curNode;
				KeysetFind(findDirection, Criteria, num);
			}
            else
            {
                find(g, curNode, Criteria, false,
                    findDirection != -1);
                // Data for the found row is loaded only when the search stopped on a row.
                if(g.Bof==false&&g.Eof==false)
					g.execute_preparedQuery();
            }
            return;
        }
		else
		{
			long rowid = gDy.CursorLib.rowid;
			if (rowid < 0)
			{
				gDy.Eof = true;
				return;
			}
			// The target row is the current rowid plus fetch_num, and a negative result ends at
			// Eof.
			long theRow = rowid + fetch_num;
			if (theRow < 0)
			{
				gDy.Eof = true;
				return;
			}			
			dynFind(findDirection, theRow, Criteria);
			return;
        }
    }

	/**
	 * Fetches theRow only when rowid differs from it, so with fetch_num 0 the current field values
	 * are tested first. It then tests each row's field values against the criteria and fetches the
	 * next row in FindDirec until a match or a result of 100, then sets Bof or Eof by direction.
	 */
	private void dynFind(int FindDirec, long theRow, String criteria) throws ADOException
	{
		int reValue = 0;
		if (find_cls == null)
			find_cls = new find();
		find.link parent = find_cls.binary_tree(criteria);
		find_cls.midtrav_FindIndex(gDy, parent);
		if (gDy.CursorLib.rowid != theRow)
		{
			gDy.CursorLib.rowid = theRow;
			reValue = gDy.DynDMFetch(10);
		}
		while (reValue != 100)
		{
			Vector vect = new Vector();
			int size = gDy.fields.Field.length;
			for(int i = 0; i < size; i++)
			{
				vect.addElement( gDy.fields.Field[i].Value);
			}
			if (find_cls.midtrav((Vector)vect, parent, gDy) == 0)
			{
				return;
			}
			if (FindDirec == -1)
				reValue = gDy.DynDMFetch(14);
			else
				reValue = gDy.DynDMFetch(13);
		}
		if (FindDirec == -1)
			gDy.Bof = true;
		else
			gDy.Eof = true;
	}


	/**
	 * Works the same way as dynFind but moves with DMFetch. The first fetch with code 10 happens
	 * only when retain is nonzero.
	 */
	private void KeysetFind(int FindDirec, String criteria, int retain) throws ADOException
	{
		int reValue = 0;
		if (find_cls == null)
			find_cls = new find();
		find.link parent = find_cls.binary_tree(criteria);
		find_cls.midtrav_FindIndex(gDy, parent);
		if (retain != 0)
		{
			reValue = gDy.DMFetch(10, null);
		}
		while (reValue != 100)
		{
			Vector vect = new Vector();
			int size = gDy.fields.Field.length;
			for(int i = 0; i < size; i++)
			{
				vect.addElement( gDy.fields.Field[i].Value);
			}
			if (find_cls.midtrav((Vector)vect, parent, gDy) == 0)
			{
				return;
			}
			if (FindDirec == -1)
				reValue = gDy.DMFetch(14, null);
			else
				reValue = gDy.DMFetch(13, null);
		}
		if (FindDirec == -1)
			gDy.Bof = true;
		else
			gDy.Eof = true;
	}
}
