package HADO.NoConnectADO;

import MiriRix.ADOException;

import HADO.find;

import java.util.Vector;

class Sort_Filter_Find  
{	
	void Sort(Recordset recordset, String SortField) throws ADOException
	{				
		int i;		
		
		gDy = recordset;
		 
		Vector v = makeSort(SortField);
				
		int[] fieldIndex = new int[v.size()];
		boolean[] OrderbyDESC = new boolean[v.size()];
					
		for (i=0;i<v.size();i++)
		{
			// Each entry is a field name, optionally followed by one space and asc or desc. For
			// example "Name desc" sorts Name descending; any other suffix throws 3001, and no
			// suffix means ascending.
			String field = (String)v.elementAt(i), OrderByOption = field;
			if (OrderByOption.indexOf(" ")!= -1) {
				field = OrderByOption.substring(0,OrderByOption.indexOf(" "));
				OrderByOption = OrderByOption.substring(OrderByOption.indexOf(" ")+1);
				if (OrderByOption.equalsIgnoreCase("desc"))
					OrderbyDESC[i] = true;
				else if (OrderByOption.equalsIgnoreCase("asc"))
					OrderbyDESC[i] = false;
				else
					throw new ADOException(3001, "VALROREX.RECORDSET.Sort");
			}
			
			fieldIndex[i] = MakeFdIn(gDy.fields, field);
		
			if (fieldIndex[i]== -1)
				throw new ADOException(8, "VALROREX.RECORDSET.Sort");						
				
			int	type = gDy.fields.Field[fieldIndex[i]].Type;							
			// These four field types are rejected before any reordering happens.
			if (type == 201 || type == 128 || type == 205 || type == 204) //CAN'T SORT ON THESE FIELDS
				throw new ADOException(3117, "VALROREX.RECORDSET.Sort");													
		}	
				
		SortCursorLib(this.gDy.CursorLib, fieldIndex, OrderbyDESC, fieldIndex.length);
		return;														
	}
	
	private void SortCursorLib(CURSORLIB cLib, int[] field, boolean[] OrderDesc, int len) throws ADOException
	{	
		int cursorlib_index, cursorlib_upperbound;
		cursorlib_index = 0;
		cursorlib_upperbound = 0;
		// Count the records after the BOF marker, because QuickSort works on positions 0 to
		// count-1.
		for (OIDNODE n = cLib.BOFOidNode.Next; n != null; n = n.Next)
			cursorlib_upperbound++;
		
		//make CursorLib pointer point to first node in the library
		OIDNODE oidnode = cLib.BOFOidNode.Next;
		gDy.CursorLib.CurrentOidNode =  oidnode;				
								
		int[] Type = new int[ len ];
			
		for (int i=0; i < len; i++)
		{		
			int fieldIndex = field[i];
				
			Type[i] =  gDy.fields.Field[fieldIndex].Type;							
		}
					
		//call Recursive One. index is CursorLib's index.		
		QuickSort(cursorlib_index, cursorlib_upperbound - 1, Type, field, OrderDesc, len);
		// swapNode replaces nodes, so the current position is reset to whatever node now comes
		// first.
		gDy.CursorLib.CurrentOidNode = cLib.BOFOidNode.Next;

		return ;
	}
	
	private void QuickSort(int low, int up, int[] fieldType, int[] fieldIndex, boolean[] OrderDesc, int fieldCount)
	{
		int index, itemCount, value;
	
		index = low;
		itemCount = up;
		
		// Any exception in the partition or comparison is printed and swallowed, so Sort returns
		// normally even when a comparison fails.
		try	
		{					
			//RECURSIVELY SORT REMAINING ELEMENTS
			if (low < up)
			{	
				//obtain the middle point of the list								
				value = 0;		
				// moveCursor walks from the first node each time, so every positional lookup costs
				// up to the list length.
				OIDNODE pivot = moveCursor((low+ up)/2);
				print("Middle point value==" + ((Vector)pivot.Oid).elementAt(value));														

				//CHOOSE A VALUE IN LIST TO ACT AS PIVOT SO THAT ELEMENTS TO ITS LEFT ARE <= TO PIVOT AND THOSE TO ITS RIGHT >= to pivot.
							
				//LOOP UNTIL ALL ELEMENTS NODE HAVE VALUE LARGER THAN PIVOT ON LOWER INDEX, AND REST SMALLER THEN PIVOT ON HIGHER INDEX						
				while(index <= itemCount)
				{															
					//find the NODE near the LOWER INDEX whose OidArray(i.e. value) is larger then the pivot, including this node.
					OIDNODE tempnode = moveCursor(index);																				
					// Only a result of -1 counts as ordered before, so equal values stop both
					// scans and may be swapped.
					while( (CompareLibValue(tempnode, pivot, fieldType, fieldIndex, OrderDesc)== -1) && (index < up))
					{																																	
						tempnode = tempnode.Next;	
						index++;							
					}
										
					//FIND THE NODE NEAR THE HIGHER INDEX WHOSE OIDARRAY(i.e. value) is smaller than the pivot, including this node.
					OIDNODE uppernode = moveCursor(itemCount);																											
					while( (CompareLibValue(pivot,uppernode,fieldType, fieldIndex, OrderDesc)== -1)  && (itemCount > low))
					{								
						uppernode = uppernode.Prev;
						itemCount--;						
					}
					
					//IF THE BEGIN INDEX IS NOT BEHOND END INDEX(surpass), THEN EXCHANGES DATA POINTERS.							
					if (index <= itemCount)
					{																							
						//EXCHANGE THE VALUES							
						swapNode(tempnode, uppernode);
															
						//INCREMENT BEGIN INDEX POINTER,DECREMENT END INDEX POINT
						index++;			
						itemCount--;					
					}										
					
				}		
								
				//RECURSIVELY SORT OTHER ELEMENTS						
				QuickSort(low, itemCount, fieldType, fieldIndex, OrderDesc, fieldCount);
				
				QuickSort(index, up, fieldType, fieldIndex, OrderDesc, fieldCount);
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// given index, return the node on that index
	public OIDNODE moveCursor(int index) throws ADOException
	{
		int middle;
		middle = 0;

		OIDNODE oidnode;
		
		//start from the first node in CursorLib		
		oidnode = gDy.CursorLib.BOFOidNode.Next;
		
		while ( (oidnode != null) && (middle != index))
		{
			oidnode = oidnode.Next;
			middle++;
		}
		
		return oidnode;
	}
	
	/**
	 * Nodes are not moved. Two fresh nodes carrying each Oid and beFiltered flag are spliced in,
	 * so the passed references are out of the list afterwards and later lookups must go through
	 * moveCursor.
	 */
	private OIDNODE swapNode(OIDNODE firstNode, OIDNODE secondNode)
	{	
		OIDNODE newNode1, newNode2, nodeParam;
			
		//if they are pointing to the same thing, no need swap
		if (firstNode == secondNode) return firstNode;
		
		//put the firstNode's OID where the secondNode was
		newNode1 = new OIDNODE(firstNode.Oid);		
		newNode1.beFiltered = firstNode.beFiltered;
		newNode1.Prev = secondNode.Prev;			
		secondNode.Prev.Next = newNode1;	//fix the crack of where the secondNode used to be.
		
		if (secondNode.Next != null)
		{
			newNode1.Next = secondNode.Next;		
			secondNode.Next.Prev = newNode1;
		}
		else
			gDy.CursorLib.EOFOidNode.Prev = newNode1;//update the EOFnode
				
		//put the secondNode's OID where the firstNode was
		newNode2 = new OIDNODE(secondNode.Oid);
		newNode2.beFiltered = secondNode.beFiltered;
				
		nodeParam = firstNode;
		// When the nodes are adjacent, firstNode.Next already points to newNode1 here, so newNode2
		// links straight to it. That case holds only because this splice runs after the first one.
		nodeParam.Next.Prev = newNode2;
		newNode2.Next = nodeParam.Next;
		
		//fix the crack of where the firstNode used to be.
		if (nodeParam.Prev!= null)
		{
			newNode2.Prev = nodeParam.Prev;
			nodeParam.Prev.Next = newNode2;
		}		
		else		
			gDy.CursorLib.BOFOidNode.Next = newNode2;		
					
		return newNode2;
	}	
					
	/**
	 * Splits on commas and trims each part, so "Name desc, Id" gives "Name desc" and "Id".
	 * SortField must hold a non-blank character, since an empty trimmed string has no last char to
	 * check.
	 */
	private Vector makeSort(String SortField)
	{						
		
		Vector v = new Vector();
		
		StringBuffer sb = new StringBuffer(SortField.trim());

		//make sure the list ends with a comma
		if (sb.charAt(sb.length()-1) != ',')		
			sb.append(',');
							
		// Because of the added comma, the last field is emitted by the same comma branch as the
		// others.
		String Sort = sb.toString();
		boolean IsComma = false, InQuotes = false;
		int f, w, y;
		y = 0;
		f = 0;
		w = Sort.length();
		
		for (int x = 0; x < w; x++)
		{
			switch(Sort.charAt(x))
			{
				case ',':
					IsComma = true;
					break;
				default:
					break;
			}
			
			//a comma ends a sort field
			if (!InQuotes && IsComma)
			{
				String ss = Sort.substring(y, x).trim();						
						
				v.addElement(ss );

				//index of the next string
				y = x + 1;
			}
			
			IsComma = false;
		}
		
		return v;
	}
	
	private int CompareLibValue(OIDNODE leftNode, OIDNODE rightNode, int[] fieldType, int[] fiedlIndex, boolean[] orderbyDesc) throws ADOException
	{								
		int rc = 0;

		if (leftNode == rightNode)
			return 0;

		if (find_cls == null)
			find_cls = new find();

		rc = find_cls.CompareLibValue((Vector)leftNode.Oid, (Vector)rightNode.Oid, fieldType, fiedlIndex, orderbyDesc);
		
		return rc;	
	}
			
	void Filter(Recordset rs, String criteria) throws ADOException
	{						
		//get Pointer to Recordset
		gDy = rs;
										
		// Blank criteria or "0" remove the filter from every node.
		if (criteria.trim().equals("") || criteria.trim().equals("0"))
			clearFilter(gDy.CursorLib.BOFOidNode.Next);				
		else
			find(rs, gDy.CursorLib.BOFOidNode.Next, criteria, true, true);		
	}
			
	private void find(Recordset rs, OIDNODE StartOidNode, String criteria, boolean IsFilter, boolean MoveForward) throws ADOException
	{					
		OIDNODE CursorNode;
		find.link Link;
		CURSORLIB cursor;
			
		//get Pointer to CursorLib
		cursor = rs.CursorLib;
				
		//Check if Recordset passed into this function got a CursorLib to work with
		if (cursor == null || cursor.BOFOidNode.Next == null)
			return ;		  		
		
		if (find_cls == null)
			find_cls = new find();

		//Build Binary Tree here
		Link = find_cls.binary_tree(criteria);
		
		//inilitialize FoundTable according to EST
		find_cls.midtrav_FindIndex(rs, Link);

		//start from the node passed into this function
		CursorNode = StartOidNode;		

		// For a filter every node is first un-filtered and counted back, then tested again, so new
		// criteria replace the previous filter rather than narrowing it.
		while (CursorNode != null)
		{					
			//if we are doing Filter, then make sure we don't mis-filter the already filterd data				
			if (IsFilter && CursorNode.beFiltered)
			{
				gDy.RecordCount++;
				CursorNode.beFiltered = false;
			}
			
			// A nonzero midtrav result means no match. Filtering flags such a node. A search skips
			// it, as it does nodes an earlier filter hid, and stops at the first match.
			if ((!IsFilter && CursorNode.beFiltered) || find_cls.midtrav((Vector)CursorNode.Oid, Link, rs) != 0)
			{
				if (IsFilter)
				{
					CursorNode = DeleteNode(cursor, CursorNode);
					continue;					
				}
				
				if (MoveForward)				
					CursorNode = CursorNode.Next;		
				else			
					CursorNode = CursorNode.Prev;
			}
			else if (IsFilter)
				CursorNode = CursorNode.Next;
			else
				break;		
		}

		if (IsFilter && cursor.BOFOidNode.Next != null)
			cursor.CurrentOidNode =  cursor.BOFOidNode.Next;	
			
		if (!IsFilter)
		{											
			//if no match was found, set Recordset's Eof or Bof	
			if ( MoveForward && CursorNode == null)			
				rs.Eof = true;
			
			if ( !MoveForward && CursorNode == null)			
				rs.Bof = true;
			
			cursor.CurrentOidNode = CursorNode;
			
			return ;	
		}		
		
		return;
	}
	
	private OIDNODE DeleteNode(CURSORLIB Cursor, OIDNODE CursorNode)
	{						
		//Instead of deleting node, the node is only marked as filtered, it doesn't free memory.
		OIDNODE newCursorNode;	
	
		// The node stays linked and is only flagged, so Sort, clearFilter and later filters still
		// reach it.
		CursorNode.beFiltered = true;

		// Null is returned only for a node with no neighbours; otherwise the next node is
		// returned, which is null at the end.
		if (CursorNode.Prev == null && CursorNode.Next == null)
			newCursorNode = null;
		else 		
			newCursorNode = CursorNode.Next;
		
		//Deduct Record Count displayed
		gDy.RecordCount--;
			
		//return the node after the filtered one
		return newCursorNode;
	}
		
	private void clearFilter(OIDNODE CursorNode)
	{
		//un-filter every node from the given one on
		while (CursorNode != null)
		{								
			if (CursorNode.beFiltered)
			{
				gDy.RecordCount++;
				CursorNode.beFiltered = false;
			}
				
			CursorNode = CursorNode.Next;						
		}		
	}
	
	//This function inserts criteria into SQL statement
	String GetFilterString(String criteria, String SQL)
	{		
		int x, y;
		String buf = SQL;
		String lwOfbuf = buf.toLowerCase();
		String tail = null;
		String statement = null;
		// Matches are case-insensitive and need surrounding spaces. For example "select * from t
		// order by a" with "x=1" gives "select * from t WHERE x=1 order by a".
		x = lwOfbuf.indexOf(" order ");

		if (x != -1)
		{			
			statement = buf.substring(0,x);
			lwOfbuf = statement.toLowerCase();
			tail = buf.substring(x);
		}
		else
			statement = buf;

		//get the SQL and see if there is already a where clause
		y = lwOfbuf.indexOf(" where ");
			
		// Only the text before ORDER is searched, so an existing WHERE there makes the criteria
		// join with AND.
		if (y == -1)
			statement += " WHERE " + criteria;
		else
			statement += " AND " + criteria;
			
		if (tail != null)
			statement += tail;

		return statement;
	}
		
	void FindRecord(Recordset rs, String criteria, int SkipRows, int  SearchDirection ) throws ADOException
	{										
		OIDNODE CursorNode;
					
		//Get Pointer pointing to the Recorset being passed in.
		gDy = rs;
				
		CURSORLIB CursorLib = gDy.CursorLib;
		
		if (CursorLib == null || CursorLib.BOFOidNode.Next == null)
			throw new ADOException(3001, "VALROREX.RECORDSET");
		
		//instead of Move cursor to the GetStartPos, one step at a time, use the following method to do so
		CursorNode = CursorLib.CurrentOidNode;		

		int temp_skip = Math.abs(SkipRows);
				
		// Moves from the current node: positive SkipRows goes forward, negative goes back, zero
		// stays put.
		while (temp_skip-- > 0 && CursorNode != null)
		{					
			if (SkipRows > 0)		
				CursorNode = CursorNode.Next;
			else
				CursorNode = CursorNode.Prev;	
		}					
				
		//skipped past either end: set RS's Bof and Eof.
		if (CursorNode == null)				
		{
			gDy.Eof= true; 
			gDy.Bof = true;
			return;
		}
					
		//a SearchDirection of -1 searches backward
		find(rs, CursorNode, criteria, false, SearchDirection != -1);
				
		//if didn't find any , just return.
		if (gDy.Bof  || gDy.Eof)				
			return ;

		//if found, then repopulate field values
		gDy.execute_preparedQuery();
	}

	/**
	 * Drops everything up to the last dot, so "rs.tbl.Name" matches "Name". Matching is
	 * case-insensitive, the first match wins, and -1 means none.
	 */
	private int MakeFdIn(Fields Fd, String FdN) throws ADOException
	{				
		String FdName = FdN.trim();
		
		int fdCount = Fd.Field.length;
		int y, i, a;
		a = -1;
		
		y = FdName.indexOf('.');
				
		//check if FdName is passed in with "RecordsetName.ColumnName", if so, return only ColumnName.
		for (;y != -1; y = FdName.indexOf('.'))
			FdName =  FdName.substring(y+1);
		
		for (i=0; i < fdCount;i++)
		{						
			Field fd = Fd.Field[i];
			
			if (fd.Name.equalsIgnoreCase(FdName))				 
				return (a =  i);				 			
		}
		
		return a;		
	}		
	
	private void print(String s)
	{
	}

	private find find_cls = null; 

	/**
	 * Each entry point sets this before calling the private helpers, which read it instead of
	 * taking the recordset.
	 */
	Recordset gDy = null;	//This is like the "This" pointer in C++. 
}
