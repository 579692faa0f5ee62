package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HConnection;
import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public  class Generic_Recordset implements ADORecordset , synchro {

    private long AbsolutePage = -1;
    // -l: 未知的记录编号
    // -2: BOF
    // -3: EOF
    // 可读可写

    private long AbsolutePosition = -1;
    // -l: 未知的记录编号
    // -2: BOF
    // -3: EOF
    // 可读可写

    private HConnection ActiveConnection = null;
    // 产生这个记录集的连接

    private long CursorLocation = 2;

    private long LockType = 1;
    private String Source = "";


    private long PageSize = 10;
    // 每页记录集中的记录数, 用于将返回的数据进行分页



    //后期操作属性
    boolean Eof  = false;
    // 当前记录指针超过最后一条记录时被置为 true


    boolean Bof  = false;
    // 当前记录指针位于第一条记录之前时被置为 true

    long EditMode = 0;


    long CursorType = 0;
    long RecordCount = 0;




    //  以下属性属于内部程序使用属性
    private boolean isSchema = false;

    private boolean isProc = false;          // 此记录集的来源是一个存储过程
    private String valid_tbname = null;   //类似于Source
    private int numtbsid = 0;
    private long CmdType = -1;


    public Generic_Fields fields = null;

    private Tools tool = new Tools();
    CURSORLIB CursorLib = null;
    private boolean  filterIsConst = false;

    //property
    public long getAbsolutePosition() throws ADOException{

        if(CursorLocation==2 && filterIsConst == false)
            return -1;

        if(Bof && Eof) return -1;
        if(Bof)
            return -2;
        if(Eof)
            return -3;


        return AbsolutePosition;
    }

    //property
    public void setAbsolutePosition(long Position) throws ADOException  {
        saveSingle();
        if (CursorType == 2)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if (Position<1)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        moveCursorPostion(Position);
    }

    //property
    public long getBookmark() throws ADOException {
        if (CursorType == 2)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        if (Bof || Eof)
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        return get_bookmark(CursorLib.CurrentOidNode);
    }


    //property
    public void setBookmark (long BookMark) throws ADOException {
        saveSingle();
        if (CursorType == 2)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");

        moveCursor_to_BookMark(BookMark);
    }

    public void moveCursor_to_BookMark(long BookMark) throws ADOException{
        if (BookMark<1 || BookMark > RecordCount)
            throw new ADOException(3159, "Invalid BookMark.");


        OIDNODE CurOidNode = CursorLib.BOFOidNode.Next;
        int hope = (int)BookMark -1;

        if(EditMode == 3)DeleteOidNode(20);
        CurOidNode = FilteMove(CurOidNode,false);
        for(int i=0; i< hope;i++)  {
            if(CurOidNode.Next == null ) {
                throw new ADOException(3159, "Invalid BookMark.");
            }
            CurOidNode = FilteMove(CurOidNode.Next,false);
        }
        AbsolutePosition = BookMark ;
        CursorLib.CurrentOidNode =  CurOidNode;
        Bof = false;
        Eof = false;
        execute_preparedQuery();
        return ;
    }



    //property
    public void setAbsolutePage(long Page) throws ADOException {
        saveSingle();
        if (CursorType == 2)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        if (Page<1)
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        AbsolutePage = Page;
        long index = (AbsolutePage -1) * PageSize + 1 ;
        if (RecordCount == 0) return ;

        moveCursorPostion(index);

    }

    private void moveCursorPostion(long Position) throws ADOException {
        if(EditMode == 4) {
            DeleteOidNode(20);
            EditMode = 0;
        }
        OIDNODE CurOidNode = CursorLib.BOFOidNode.Next;
        if(CurOidNode == null ) return ;
        CurOidNode = FilteMove(CurOidNode,false);
        int hope = (int)Position ;
        if(hope < 1) {
            Bof = true;
            return;
        }
        for(int i=1; i< hope;i++)  {
            if(CurOidNode == null) {
                Eof = true ;
                return;
            }
            CurOidNode = FilteMove(CurOidNode.Next,false);
        }
        AbsolutePosition = hope;
        CursorLib.CurrentOidNode =  CurOidNode;
        Bof = false;
        Eof = false;
        execute_preparedQuery();
        return ;
    }


    //property
    public long getAbsolutePage() throws ADOException {
        //唯一的client模式
        if((CursorLocation != 3) && (ActiveConnection.getCursorLocation() != 3))
            return -1;

        //不支持逆向
        if((CursorType == 0) || (CursorType == 2) )
            return -1;

        if(RecordCount == 0) return -1;
        if(Eof)      return -3;
        if(Bof)      return -2;
        if(RecordCount == 0)  return -1;
        long CurrentBookMark = get_bookmark(CursorLib.CurrentOidNode);
        long Page = 0;
        if(CurrentBookMark%PageSize == 0)
            Page = CurrentBookMark/PageSize;
        else Page = CurrentBookMark/PageSize+1;
        if (Page == 0) return 1;
        return Page;

    }

    //method
    public void Find(String criteria) throws ADOException {
        Find(criteria, 0,1);
    }

    public void Find(String criteria, long SkipRows) throws ADOException {
        Find(criteria,SkipRows,1);
    }

    public void find(String lefthandon, long skiprow, int searchdirection) throws ADOException {

        saveSingle();
        if (lefthandon == null || lefthandon.equals("")) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        find1(lefthandon,skiprow,searchdirection);
        return ;
    }

    public void find(String lefthandon, long skiprow, int searchdirection, int start) throws ADOException {
        if(start != 0 && start != 1 && start != 2)
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        // Set the mark to start position
        try{
            if(start == 1)  MoveFirst();
            else if(start == 2)  MoveLast();
        } catch(Exception e){
            // no error is thrown, the search just ends
            return ;
        }

        find1(lefthandon,skiprow,searchdirection);
        return ;
    }


    public void find(String lefthandon, long skiprow, int searchdirection, String start_bmk) throws ADOException {
        saveSingle();
        if (lefthandon == null || lefthandon.equals("")) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (CursorType == 2)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        // Move current bookmark to the specified bmk

        try {
            moveCursor_to_BookMark(Long.parseLong(start_bmk));
        } catch(Exception e) {
            // BK is not in this REcordset.
            return ;
        }
        find1(lefthandon,skiprow,searchdirection);
        return ;
    }


    private void find1(String lefthandon, long skiprow, int searchdirection) throws ADOException {
        if(EditMode == 4)
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

        tool.FindRecord(this, lefthandon, (int)skiprow, searchdirection);
        return ;
    }




    public int CompareBookmarks(long bkmk1, long bkmk2) throws ADOException {
        if (CursorType == 2 || CursorType == 0)
            throw new ADOException(3251, "VALROREX.RECORDSET");
        if ((bkmk1 <1 || bkmk1 > RecordCount))
            throw new ADOException(-2147217906, "VALROREX.RECORDSET");

        if ((bkmk2 <1 || bkmk2 > RecordCount))
            throw new ADOException(-2147217906, "VALROREX.RECORDSET");

        if (bkmk1 < bkmk2) return 0;
        if (bkmk1 == bkmk2) return 1;
        if (bkmk1 > bkmk2) return 2;
        return 4;
    }



    public void CancelUpdate() throws ADOException {
        if((numtbsid) != -10 )
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        EditMode = 0;
        if(LockType == 4){
            if(CursorLocation == 3)
                CancelBatch(1L);
            else CancelBatch();
        } else {
            // reload the current row
            if(Eof || Bof) return ;
            if(CursorType == 2) DynDMFetch(10);
            else execute_preparedQuery();

        }

        return ;
    }

    public Object getstring(int FMT, int nrows, String column_delimiter, String row_delimiter, String null_expr) throws ADOException {
        get_string_check(FMT,nrows);
        if (column_delimiter==null || column_delimiter.equals("")) column_delimiter ="\t";
        if (row_delimiter==null || row_delimiter.equals("")) row_delimiter ="\n";
        if (null_expr==null || null_expr.equals("")) null_expr ="";

        return  Run_getString(2,nrows,column_delimiter,row_delimiter,null_expr);
    }


    public Object GetString(int FMT, int nrows, String column_delimiter, String row_delimiter) throws ADOException {
        get_string_check(FMT,nrows);
        if (column_delimiter==null || column_delimiter.equals("")) column_delimiter ="\t";
        if (row_delimiter==null || row_delimiter.equals("")) row_delimiter ="\n";
        return Run_getString(2,nrows,column_delimiter,row_delimiter,"");
    }


    public Object GetString(int FMT, int nrows, String column_delimiter) throws ADOException {
        get_string_check(FMT,nrows);
        if (column_delimiter==null || column_delimiter.equals("")) column_delimiter ="\t";

        return Run_getString(2,nrows,column_delimiter,"\n","");
    }


    public Object GetString(int FMT, int nrows) throws ADOException {
        get_string_check(FMT,nrows);

        return Run_getString(2,nrows,"\t","\n","");
    }

    private void  get_string_check(int FMT,int nrows)  throws ADOException {
        if (FMT != 2)
            throw new ADOException(3001);
        if (nrows == 0) {
            throw new ADOException(3219);
        }
        if (nrows < -1) {
            throw new ADOException(3219);
        }
        return;
    }


    public Object GetString() throws ADOException {
        return  Run_getString(2,-1,"\t","\n","");
    }


    public Object GetString(int FMT) throws ADOException {
        if (FMT != 2)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        return  Run_getString(2,-1,"\t","\n","");
    }



    // method code
    private Object Run_getString(int FMT, int n_rows, String column_delimiter,String row_delimiter,String null_expr) throws ADOException {
        if((fields == null) || (Eof) || (Bof))
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

        String ToString= "";
        int SeleRows = 0;
        // 100: no more rows
        int Ret =  0 ;
        if(Eof)  Ret = 100;
        int  fields_count = fields.Count ;
        boolean saveinteger = false;
        long curbookmark = 0;

        while(Ret != 100) {
            if(saveinteger == false) {
                if (CursorType == 2 )
                    curbookmark = CursorLib.rowid ;
                else  curbookmark = get_bookmark(CursorLib.CurrentOidNode);
                saveinteger = true;
            }

            for(int i = 0; i<fields_count;i++)  {
                Object Curstr = fields.Field[i].Value;
                String cur_string = null;
                if(Curstr == null || (Curstr instanceof String)) cur_string = (String)Curstr;
                if(i != fields_count-1) {
                    if(cur_string != null)
                        ToString += cur_string+column_delimiter;
                    else ToString += null_expr + column_delimiter;
                }
                else {
                    if(cur_string != null)
                        ToString += cur_string;   // The end,needn't add null_expr or column_delimiter
                    else ToString += null_expr;
                }

            }
            SeleRows += 1;
            ToString += row_delimiter;

            if (CursorType == 2 )
                Ret =  DynDMFetch(13);
            else Ret=  DMFetch(13,null);
            if(Ret == 100) Eof = true;

            if(n_rows ==  SeleRows)
                break ;
        }

        //reset the bookmark for recordset object after get String
        if(saveinteger == true) {
            if (CursorType == 2 )
                Move((int)curbookmark);
            else  moveCursor_to_BookMark(curbookmark);
        }

        return ToString;
    }

    public Object getrows() throws ADOException{
        return GetRows((int)RecordCount);
    }

    public Object getrows(int numRows) throws ADOException{
        return GetRows(numRows,0);
    }


    public Object getrows(int numRows, int start) throws ADOException{
        int[] _columns = new int[1];
        _columns[0] = -1;
        return getRows(numRows,start,_columns);
    }

    public Object getrows(int numRows, String bookmark ) throws ADOException {
        moveCursor_to_BookMark(Long.parseLong(bookmark));
        return GetRows(numRows);
    }

    public Object getrows(int numRows, String bookmark, Object columns) throws ADOException {
        moveCursor_to_BookMark(Long.parseLong(bookmark));
        return GetRows(numRows,0,columns);
    }

    public Object getrows(int numRows, int start, Object columns) throws ADOException{
        if(fields == null) throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        int[] _columns = null ;
        if(columns.getClass().getName().equals("java.lang.String")) {
            _columns = new int[1];
            String _inningPlaycols = columns.toString();
            int _fi = fields.FindName(_inningPlaycols);
            if(_fi == -1) {
                throw new ADOException(3265 , "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if(_fi >= fields.getCount()) {
                throw new ADOException(429381,"Can't found special col from fields");
            }
            _columns[0] = _fi;
        } else if( columns.getClass().isArray())  {
            int that_length = Array.getLength(columns);
            _columns = new int[that_length];
            for(int i=0;i<that_length;i++) {
                Object that_col = Array.get(columns,i);
                if(that_col == null) throw new ADOException(429381,"Can't found special col from fields");
                if(that_col.getClass().getName().equals("java.lang.String")) {
                    _columns[i] = fields.FindName(that_col.toString());
                } else  _columns[i] = (int)Double.valueOf(that_col.toString()).floatValue();
                if(_columns[i] == -1) {
                    throw new ADOException(3265 , "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
                if(_columns[i] >= fields.getCount()) {
                    throw new ADOException(429381,"Can't found special col from fields");
                }
            }

        } else  {
            // a single column given by its position
            try{
                String _cols= columns.toString();
                _columns = new int[1];
                _columns[0] = (int)Double.valueOf(_cols).floatValue();
            } catch(Exception e){
                throw new ADOException(3265 , "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if(_columns[0] >= fields.getCount()) {
                throw new ADOException(429381,"Can't found special col from fields");
            }

        }

        return getRows(numRows,start,_columns);
    }


    private Object getRows(int numRows, int start, int[] columns) throws ADOException{
        if(numRows < -1) throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        if(numRows == -1) numRows=(int)RecordCount ; // Caution,if data is large,make out of memory

        if(start != 0 && start != 1 && start != 2)
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        // Set the mark to start position
        if(start == 1) MoveFirst();
        else if(start == 2) MoveLast();
        if((fields == null) || (Eof) || (Bof)) {
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }

        if (CursorType == 2 ) {
            if(start == 0) {
                return getDynicRows(numRows,columns);
            } else {
                throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
            }
        }

        int curbookmark = (int)get_bookmark(CursorLib.CurrentOidNode);
        int Gets_nrows = (int)RecordCount - curbookmark + 1;
        if(Gets_nrows > numRows)  Gets_nrows = numRows;
        int Getcols_count = columns.length;
        boolean gets_selected = false;
        if(Getcols_count == 1 && columns[0]==-1) {
            // select  *
            gets_selected = true;
            Getcols_count = fields.Count;
        }

        ADOTools _Tools = new ADOTools();
        Object[][] _ToObject = new Object [Getcols_count][Gets_nrows];
        int i = 0;
        while( i<Gets_nrows )  {
            try {
                if(gets_selected) {
                    for(int col_index = 0;col_index < Getcols_count ;col_index ++) {
                        Object cur_row_value = fields.Item(col_index).getValue();
                        int cur_col_TYPE  = fields.Item(col_index).getType();

                        _ToObject[col_index][i] = _Tools.getFieldValue(cur_col_TYPE,cur_row_value);
                    }
                } else {
                    for(int col_index = 0;col_index < Getcols_count ;col_index ++) {
                        int defined_TYPE =  fields.Item(columns[col_index]).getType();
                        Object cur_row_value = fields.Item(columns[col_index]).getValue();
                        _ToObject[col_index][i] = _Tools.getFieldValue(defined_TYPE,cur_row_value);
                    }
                }
                this.MoveNext();
                i++;
            } catch(java.lang.ArrayIndexOutOfBoundsException e) {
                throw new ADOException(3265 , "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
        }

        return (Object)_ToObject;
    }

    private Object getDynicRows(int numRows, int[] columns) throws ADOException {
        Vector _Tobe = new Vector();
        Statement _thisSTMT = null;
        int Gets_nrows = 0;
        try {
            _thisSTMT = ActiveConnection.connection.createStatement();
            ResultSet rs = _thisSTMT.executeQuery(CursorLib.DynSQL);

            int Rowidcount = 0,rowid_p = 0;
            if(columns.length == 1 && columns[0] == -1) {
                ResultSetMetaData metadata = rs.getMetaData();
                int Gets_cols_s = metadata.getColumnCount();
                columns = new int[Gets_cols_s];
                for(int i=0 ; i<Gets_cols_s;i++)  {
                    columns[i] = i;
                }
            }

            boolean ok = true;
            // skip the rows before the current row
            while((rs.next()) && (ok)) {
                rowid_p++;
                if (rowid_p<CursorLib.rowid) continue;
                Vector thisrow = new Vector();
                for(int i = 0;i<columns.length;i++) {
                    String cur_field_value_0 = rs.getString(columns[i]+1) ;
                    if(cur_field_value_0 != null) {
                        thisrow.addElement(cur_field_value_0);
                    } else thisrow.addElement(null);
                }
                _Tobe.addElement(thisrow);
                Rowidcount++;
                if(numRows != -1 && Rowidcount  ==  numRows)  {
                    ok = false;
                }
            }
            Gets_nrows = Rowidcount;
            rs.close();
            rs = null;

            _thisSTMT.close();
            _thisSTMT  = null;
        } catch(SQLException e) {
            if(_thisSTMT != null) {try{_thisSTMT.close(); } catch(Exception s) {}}
            throwADOException(e);
        }
        int Getcols_count = columns.length;
        Object[][] _ToObject = new Object [  Getcols_count ][ Gets_nrows ];
        ADOTools _Tools = new ADOTools();
        for(int row_index = 0;row_index<Gets_nrows;row_index++)  {
            Vector thisrow = (Vector)_Tobe.elementAt(row_index);
            for(int col_index = 0;col_index<Getcols_count; col_index ++ )   {
                String cur_value = (String)thisrow.elementAt(col_index);
                int cur_col_TYPE  = fields.Field[columns[col_index]].Type;
                _ToObject[col_index][row_index] =  _Tools.getFieldValue(cur_col_TYPE,cur_value);
            }

        }
        Eof = true;
        return (Object)_ToObject;
    }


    public void requery() throws ADOException {

        if (isSchema || isProc) {
            throw new ADOException(-2147217908, "No command has been set for the command object.");
        }

        close1();

        if(CmdType ==  2) {
            Source = valid_tbname;
        }
        Open(Source);

        return ;
    }

    public void Resync() throws ADOException{
        Resync(1);
    }

}
