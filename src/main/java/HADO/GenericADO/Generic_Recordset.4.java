package HADO.GenericADO;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HConnection;
import HADO.convtoqbe;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Generic_Recordset implements ADORecordset, synchro {

   private long AbsolutePosition = -1; // 希望在此记录集中的当前记录移动到的绝对位置
   private HConnection ActiveConnection = null; // HConnection对象
   private long CacheSize = 1; // 记录集缓冲条目的数目
   private long CursorLocation = 2;
   private long LockType = 1;
   private String Filter = "0"; // 用于筛选记录集组字符串或数组
   private String Sort = null; // 用逗号加以区分以决定列排好序的排列顺序或升序或降序的字符串
   private String Source = ""; // 一个字符串（SQL Command）大意为一个有效的数据源
   private long Status = 0; // 记录的状态和由RecordStatusEnum表示的状态
   private long MarshalOptions = 0; // 指示哪些记录对服务器是受限制的
   private int MaxRecords = 0; // 从提供程序返回的最大记录数
   private long PageCount = -1; // 记录集中的页数
   private long PageSize = 10; // 页中的记录数
   boolean Eof = false; // 测试是否跨过记录集的最后一个记录
   boolean Bof = false; // 测试是否处于记录集的第一个记录之前
   long EditMode = 0;
   long CursorType = 0;
   long RecordCount = 0; // 记录集中的记录数
   long State = 0;
   public boolean updatable = true;

   private boolean isProc = false;
   private boolean addnew = false;
   boolean isInformixDb = false;
   private boolean elsdb = false;

   private String SQLstr = null;
   private int numtbsid; // 表数量

   private int QTYPE = -1; // 记录SQL语句的类型
   private int dbType = 8;

   private convtoqbe convert = new convtoqbe();

   public Generic_Fields fields = null; // 该对象会随着对记录的操作而改变

   private Tools tool = new Tools();

   // 记录指向某一个select语句的结果的CursorLib对象
   CURSORLIB CursorLib = null;
   // 过滤条件为"3"时由当前记录或filterCursorLib生成的CursorLib
   CURSORLIB bufCursorLib = new CURSORLIB();
   // 保存filter优化的CursorLib
   CURSORLIB filterCursorLib = new CURSORLIB();
   // 暂存除sort,filter外的CursorLib返回原CursorLib用
   CURSORLIB bakCursorLib = new CURSORLIB();

   private ResultSet rs = null;
   private Statement stmt = null;
   public String orgExeSQL = null;

   private int filterCount = 0;
   private boolean filterIsConst = false;

   /**
    * 从CursorLib中删除当前节点，并按移动方式调整当前位置
    * 
    * @param moveType
    *           20：首条 21：下一条 22：上一条 23：末条
    * @return 0成功，-1失败
    */
   private int DeleteOidNode(int moveType) {
      int hadBothNeighbours = 0;
      OIDNODE oidnode = CursorLib.CurrentOidNode;
      if (oidnode == null) {
         return -1;
      }
      if (oidnode.Prev != null && oidnode.Next != null) {
         oidnode.Prev.Next = oidnode.Next;
         oidnode.Next.Prev = oidnode.Prev;
         CursorLib.CurrentOidNode = oidnode.Next;
         hadBothNeighbours = 1;
      } else if (oidnode.Prev == null && oidnode.Next != null) {
         oidnode.Next.Prev = null;
         CursorLib.CurrentOidNode = oidnode.Next;
         CursorLib.BOFOidNode.Next = oidnode.Next;
      } else if (oidnode.Prev != null && oidnode.Next == null) {
         oidnode.Prev.Next = null;
         CursorLib.CurrentOidNode = oidnode.Prev;
         CursorLib.EOFOidNode.Prev = oidnode.Prev;
         hadBothNeighbours = 0;
      } else if (oidnode.Prev == null && oidnode.Next == null) {
         CursorLib.CurrentOidNode = null;
         CursorLib.EOFOidNode.Prev = null;
         CursorLib.BOFOidNode.Next = null;
      }
      switch (moveType) {
         case 20:
            CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
            break;
         case 21:
            if (CursorLib.CurrentOidNode != null && CursorLib.CurrentOidNode.Next == null) {
               Eof = true;
            }
            break;
         case 22:
            if (hadBothNeighbours == 1) {
               CursorLib.CurrentOidNode = CursorLib.CurrentOidNode.Prev;
               break;
            }
            if (CursorLib.CurrentOidNode != null && CursorLib.CurrentOidNode.Prev == null) {
               Bof = true;
            }
            break;
         case 23:
            CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
            break;
         default:
            return -1;
      }
      EditMode = 0;
      return 0;
   }

   public void Move(int i) throws ADOException {
      saveSingle();
      // 检查游标是否支持后退
      if (CursorType == 0 && i < 0 && QTYPE == -1)
         throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
      // EditMode为4时向后移动少移一条
      if (EditMode == 4 && i > 0)
         i -= 1;

      long newAbP = i;

      if (CursorType == 2) {
         newAbP += CursorLib.rowid;
      } else {
         newAbP += AbsolutePosition;
      }

      if (CursorType == 2) {
         if (newAbP <= 0) {// 若偏移量超界
            Bof = true;
            // 更新至下一条数据，此时无法处于增加记录状态，需取消
            addnew = false;
            CursorLib.rowid = 0;
            return;
         }
         CursorLib.rowid = newAbP;
         // 动态数据游标移动，重取数据
         DynDMFetch(10);
      } else {// 静态数据移动
         if (newAbP < 0) {// 若偏移量超界

            Bof = true;
            // 更新至下一条数据，此时无法处于增加记录状态，需取消
            addnew = false;
            return;
         }
         // 业务移动
         moveCursorPostion(newAbP);
      }
      Bof = false;
      // 更新至下一条数据，此时无法处于增加记录状态，需取消
      addnew = false;
      EditMode = 0;
   }

   /**
    * 根据书签移动
    * 
    * @param i,
    *           偏移量
    * @param bm,
    *           书签
    * @throws ADOException
    */
   public void Move(int i, String bm) throws ADOException {
      long ac_bm;
      try {
         ac_bm = Long.parseLong(bm);
         if (ac_bm < 0 || ac_bm + 1 > RecordCount) {
            throw new ADOException(3159, "Invalid BookMark.");
         }
      } catch (Exception e) {
         throw new ADOException(3159, "Invalid BookMark.");
      }
      Move(i, (int) ac_bm);
   }

   /**
    * 相对锚点移动记录
    * 
    * @param moveoffset
    *           int
    * @param anchorpoint
    *           int
    *           0：当前记录 1：首条记录 2：末条记录
    * @throws ADOException
    */
   public void Move(int moveoffset, int anchorpoint) throws ADOException {
      saveSingle();
      // 不支持的函数标识
      if (CursorType == 2)
         throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
      if (CursorType == 0 && QTYPE == -1) {
         throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
      }
      // 范围越界错误标识
      if (anchorpoint < 0 || anchorpoint > 2) {
         throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
      }

      long anchor = 0;
      try {
         // 记录锚点的绝对位置
         if (anchorpoint == 0) {
            // 当前错误标识
            if (Bof || Eof)
               throw new ADOException(3021,
                     "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            anchor = getBookmark();
         } else if (anchorpoint == 1) {
            // 首条当前错误标识
            if (Bof && moveoffset < 0)
               throw new ADOException(3021,
                     "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            anchor = 1;
         } else if (anchorpoint == 2) {
            // 尾条当前错误标识
            if (Eof && moveoffset > 0)
               throw new ADOException(3021,
                     "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            anchor = RecordCount;
         }
      } catch (Exception e) {
         // 无效书签错误标识
         throw new ADOException(3159, "Invalid BookMark.");
      }

      long offsetno = anchor + moveoffset;
      // 超底边
      if (offsetno < 1) {
         setAbsolutePosition((int)1);
         AbsolutePosition = -1;

         Bof = true;
         Eof = true;
         return;
      }
      // 超上边
      if (offsetno > RecordCount) {
         setAbsolutePosition((int)RecordCount);
         AbsolutePosition = -1;

         Eof = true;
         Bof = true;
         return;
      }
      setAbsolutePosition((int) offsetno);
      // 更新至下一条数据，此时无法处于增加记录状态，需取消
      addnew = false;
      EditMode = 0;


   }

   /**
    * 获取指定节点在记录集中的书签（从1开始的位置）
    * 
    * @param oidnode
    *           OIDNODE
    * @return int
    */
   public int get_bookmark(OIDNODE oidnode) {
      OIDNODE oidnode2 = FilteMove(CursorLib.BOFOidNode.Next, false);
      int bookmark = 1;
      Object oid = oidnode.Oid;
      while (oidnode2.Oid != oid) {
         if (oidnode2.Next != null) {
            oidnode2 = FilteMove(oidnode2.Next, false);
            bookmark++;
         }
      }

      return bookmark;
   }

   public ADOFields getFields() throws ADOException {
      if (fields == null && State == 0)
         fields = new Generic_Fields();
      return fields;
   }

   public void setFields(ADOFields flds) throws ADOException {
      throw new ADOException(438, null);
   }

   public ADOField Fields(int index) throws ADOException {
      if (fields == null)
         throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      return fields.Item(index);
   }

   public ADOField Fields(String name) throws ADOException {
      if (fields == null)
         throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      return fields.Item(name);
   }

   public void Fields(String field_Name, String field_Value) throws ADOException {
      if (fields == null)
         throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      Generic_Field fld = (Generic_Field) fields.Item(field_Name);
      if (fld != null) {
         fld.setValue(field_Value);
      }
   }

   public void Fields(int field_idex, String field_Value) throws ADOException {
      if (fields == null)
         throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      Generic_Field fld = (Generic_Field) fields.Item(field_idex);
      if (fld != null) {
         fld.setValue(field_Value);
      }
   }

   public long getPageSize() throws ADOException {
      return PageSize;
   }

   public void setPageSize(long pageSize) throws ADOException {
      if (pageSize <= 0)
         throw new ADOException(3001,
               "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      PageSize = pageSize;
      if (State == 1) {
         if (CursorType == 2) {
            try {
               if (rs != null)
                  rs.close();
               // 创建stmt
               boolean stmtNew = false;
               if (stmt == null) {
                  stmtNew = true;
                  stmt = ActiveConnection.connection.createStatement();
               }

               rs = stmt.executeQuery(CursorLib.DynSQL);

               long recnum = 0;

               while (rs.next())
                  recnum++;

               rs.close();

               rs = stmt.executeQuery(CursorLib.DynSQL);

               for (int i = 0; i < CursorLib.rowid; i++) {
                  if (!rs.next())
                     break;
               }

               if (pageSize >= recnum)
                  PageCount = 1;
               else if (recnum % PageSize > 0)
                  PageCount = recnum / PageSize + 1;
               else
                  PageCount = recnum / PageSize;
               // 还原stmt
               if (stmtNew && stmt != null) {
                  stmt.close();
                  stmt = null;
               }
            } catch (SQLException SQLE) {
               this.throwADOException(SQLE);
            }
         } else {
            if (pageSize >= RecordCount)
               PageCount = 1;
            else if (RecordCount % PageSize > 0)
               PageCount = RecordCount / PageSize + 1;
            else
               PageCount = RecordCount / PageSize;
         }
      }
   }

   public long getPageCount() throws ADOException {
      if (CursorType == 2) {
         try {
            if (rs != null)
               rs.close();
            // 创建stmt
            boolean stmtNew = false;
            if (stmt == null) {
               stmtNew = true;
               stmt = ActiveConnection.connection.createStatement();
            }

            rs = stmt.executeQuery(CursorLib.DynSQL);

            long recnum = 0;

            while (rs.next())
               recnum++;

            rs.close();

            rs = stmt.executeQuery(CursorLib.DynSQL);

            for (int i = 0; i < CursorLib.rowid; i++) {
               if (!rs.next())
                  break;
            }

            if (PageSize >= recnum)
               PageCount = 1;
            else if (recnum % PageSize > 0)
               PageCount = recnum / PageSize + 1;
            else
               PageCount = recnum / PageSize;
            // 还原stmt
            if (stmtNew && stmt != null) {
               stmt.close();
               stmt = null;
            }
         } catch (SQLException SQLE) {
            this.throwADOException(SQLE);
         }
      } else {
         if (PageSize >= RecordCount)
            PageCount = 1;
         else if (RecordCount % PageSize > 0)
            PageCount = RecordCount / PageSize + 1;
         else
            PageCount = RecordCount / PageSize;
      }

      return PageCount;
   }

   public void setPageCount(long pagecount) throws ADOException {
      throw new ADOException(450, null);
   }

   public int getMaxRecords() throws ADOException {
      return MaxRecords;
   }

   public void setMaxRecords(int maxrecords) throws ADOException {
      MaxRecords = maxrecords;
   }

   public long getMarshalOptions() throws ADOException {
      return MarshalOptions;
   }

   public void setMarshalOptions(long msalopt) throws ADOException {
      MarshalOptions = msalopt;
   }

   public long getStatus() throws ADOException {
      if (LockType != 4) {
         if (EditMode == 4)
            return 262144;
         return 0;
      }
      if (EditMode == 0) {
         if (updatable == false) {
            return 8;
         }
         return 8;
      }
      if (EditMode == 1)
         return 2;
      if (EditMode == 2)
         return 1;
      if (EditMode == 4)
         return 4;

      return Status;
   }

   public void setStatus(long status) throws ADOException {
      throw new ADOException(450, null);
   }

   public long getState() throws ADOException {
      return State;
   }

   public void setState(long state) throws ADOException {
      throw new ADOException(450, null);
   }

   public String getSource() throws ADOException {
      return Source;
   }

   public void setSource(String source) throws ADOException {
      if (source == null)
         throw new ADOException(-2147352571, "Type mismatch.");
      Source = source;
   }

   public long getRecordCount() throws ADOException {
      if (filterIsConst) {
         return RecordCount;
      } else {
         if ((CursorLocation == 2 && CursorType == 0)
               || CursorType == 2)
            return -1;
         else
            return RecordCount;
      }
   }

   public void setRecordCount(long recordcount) throws ADOException {
      throw new ADOException(450, null);
   }

   /**
    * 获取排序字段
    */
   public String getSort() throws ADOException {
      return Sort;
   }

   public void setsort(String str) throws ADOException {
      if (str == null) {
         throw new ADOException(-2147352571, "Type mismatch.");
      } else {
         Sort = str;
      }

      if (str.trim().equals("")) {
         if (State == 0) {
            Sort = null;
            return;
         }
         try {
            Sort = null;
            boolean stmtNew = false;
            if (stmt == null) {
               stmtNew = true;
               stmt = ActiveConnection.connection.createStatement();
            }
            CursorLib = CreateCursorLib(orgExeSQL, null);

            if (stmtNew && stmt != null) {
               stmt.close();
               stmt = null;
            }
            checkCursorLib(); // 检测CursorLib
         } catch (SQLException SQLE) {
         }
         return;
      }

      if (State == 0)
         return;
      if (CursorType == 2 || CursorType == 1) {
         try {
            String DynSQL = addSort(SQLstr);
            // 创建stmt
            boolean stmtNew = false;
            if (stmt == null) {
               stmtNew = true;
               stmt = ActiveConnection.connection.createStatement();
            }
            CursorLib = CreateCursorLib(DynSQL, null);
            // 还原stmt
            if (stmtNew && stmt != null) {
               stmt.close();
               stmt = null;
            }
            checkCursorLib(); // 检测CursorLib
         } catch (SQLException SQLE) {
            throwADOException(SQLE);
         }
      } else {
         Eof = false;
         Bof = false;
         tool.Sort(this, Sort);
         checkCursorLib(); // 检测CursorLib
      }

   }

   /**
    * getFilter
    * 未设定时返回"0"
    * 
    * @return String
    * @throws ADOException
    */
   public String getFilter() throws ADOException {
      return (Filter != null && !Filter.equals("")) ? Filter : "0";
   }

   public void setfilter(String str) throws ADOException {
      if (str != null)
         str = str.trim();

      saveSingle();
      EditMode = 0;
      if (str == null)
         throw new ADOException(3001,
               "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      if (str.equals("") || str.equals("0"))
         Filter = "0";
      else{
         Filter = str;
      }
      
      Filter=convert.Compatible(this,Filter);
      
      if (State == 0) {
         if (Filter.equals("1") || Filter.equals("2") || Filter.equals("3") || Filter.equals("5"))
            filterIsConst = true;
         return;
      }
      
      Eof = true;
      Bof = true;
      if (Filter.equals("3")) {
         filterIsConst = true;
         bakCursorLib = CursorLib; // 备份除sort,filter外的CursorLib以便返回中使用
         CursorLib = getbufCursorLib();
      } else if (Filter.equals("1") || Filter.equals("2") || Filter.equals("5")) {
         filterIsConst = true;
         bakCursorLib = CursorLib; // 备份除sort,filter外的CursorLib以便返回中使用
         CursorLib = filterCursorLib.Clone();
         RecordCount = filterCount;
         filterCount = 0;
      } else if (isProc) {
         tool.Filter(this, Filter);
         checkCursorLib();
         return;
      } else if (CursorType == 2 || (CursorType == 1 && CursorLib.Is_Key_cursorlib)) {
         try {
            String DynSQL = ADOTools.GetFilterString(Filter, SQLstr, numtbsid);
            // 创建stmt
            boolean stmtNew = false;
            if (stmt == null) {
               stmtNew = true;
               stmt = ActiveConnection.connection.createStatement();
            }
            CursorLib = CreateCursorLib(DynSQL, null);
            // 还原stmt
            if (stmtNew && stmt != null) {
               stmt.close();
               stmt = null;
            }
         } catch (SQLException SQLE) {
            throwADOException(SQLE);
         }
      } else {
         tool.Filter(this, Filter);
      }

      checkCursorLib(); // 检测CursorLib
   }

   private CURSORLIB getbufCursorLib() {
      if (CursorLib.CurrentOidNode != null) {
         CursorLib.BOFOidNode.Next = CursorLib.CurrentOidNode;
         CursorLib.CurrentOidNode.Prev = CursorLib.BOFOidNode;
         CursorLib.CurrentOidNode.Next = CursorLib.EOFOidNode;
         CursorLib.EOFOidNode.Prev = CursorLib.CurrentOidNode;
      }
      if (filterCursorLib.BOFOidNode.Next != null)
         bufCursorLib = filterCursorLib.Clone();
      else
         bufCursorLib = CursorLib.Clone();
      if (bufCursorLib.BOFOidNode.Next == null) {
         RecordCount = 0;
      } else if (filterCursorLib.BOFOidNode.Next == null) {
         RecordCount = 1;
      }
      return bufCursorLib;
   }

   private void setfilterCursorLib(Object OID, String fil) {
      if (!fil.equals(Filter) && !Filter.equals("0"))
         filterCount = 0;

      if (filterCursorLib.BOFOidNode.Next != null && filterCount == 0) {
         filterCursorLib = CursorLib.Clone();
         filterCursorLib.BOFOidNode.Next = null;
         filterCursorLib.EOFOidNode.Prev = filterCursorLib.BOFOidNode.Next;
      }
      OIDNODE curOidNode = new OIDNODE(OID);
      curOidNode.index = filterCount;
      if (filterCursorLib.BOFOidNode.Next != null) {
         curOidNode.Prev = filterCursorLib.EOFOidNode.Prev;
         filterCursorLib.EOFOidNode.Prev.Next = curOidNode;
         filterCursorLib.EOFOidNode.Prev = curOidNode;
      } else {
         filterCursorLib = CursorLib.Clone();
         filterCursorLib.BOFOidNode.Next = curOidNode;
         filterCursorLib.EOFOidNode.Prev = curOidNode;
      }
      filterCursorLib.CurrentOidNode = curOidNode;

      filterCount++;
   }

   public long getEditMode() throws ADOException {
      return EditMode;
   }

   public void setEditMode(long editmode) throws ADOException {
      throw new ADOException(450, null);
   }

   public long getLockType() throws ADOException {
      return LockType;
   }

   public void setLockType(long lockType) throws ADOException {
      if (lockType == -1734354678L) {
         return;
      }
      if (lockType != 1 && lockType != 2 && lockType != 3
            && lockType != 4)
         throw new ADOException(3001,
               "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      else
         LockType = lockType;
      if (lockType == 1) {
         updatable = false;
      } else {
         updatable = true;
      }
   }

   public long getCursorType() throws ADOException {
      return CursorType;
   }

   public void setCursorType(long cursorType) throws ADOException {
      if (cursorType == -1734354678L)
         return;
      if (cursorType != 0 && cursorType != 1
            && cursorType != 2 && cursorType != 3)
         throw new ADOException(3001,
               "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      else
         CursorType = cursorType;
   }

   public long getCursorLocation() throws ADOException {
      return CursorLocation;
   }

   public void setCursorLocation(long cursorLoc) throws ADOException {
      CursorLocation = cursorLoc;
   }

   public long getCacheSize() throws ADOException {
      return CacheSize;
   }

   public void setCacheSize(long cacheSize) throws ADOException {
      CacheSize = cacheSize;
   }

   public boolean getEof() throws ADOException {
      return Eof;
   }

   public void setEof(boolean eof) throws ADOException {
      throw new ADOException(450, null);
   }

   public boolean getBof() throws ADOException {
      return Bof;
   }

   public void setBof(boolean bof) throws ADOException {
      throw new ADOException(450, null);
   }

   public ADOConnection getActiveConnection() throws ADOException {
      if (ActiveConnection == null || ActiveConnection.State == 0)
         throw new ADOException(3709,
               "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
      return ActiveConnection;
   }

   public void setActiveConnection(ADOConnection conn) throws ADOException {
      if (conn != null && ((HConnection) conn).State == 0)
         throw new ADOException(3709,
               "The application requested an operation on an object with a reference to a closed or invalid Connection object.");

      if (conn == null && ActiveConnection != null)
         ActiveConnection.removeRecordset(this);
      ActiveConnection = (HConnection) conn;
      isInformixDb = false;
      if (conn != null) {
         // 得到数据库类型
         dbType = ActiveConnection.getDBType();
         if (dbType == 4)
            isInformixDb = true;
         elsdb = (dbType == 6 || dbType == 1) ? true : false;
      }
   }

}
