package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.synchro;
import HADO.HConnection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset, synchro {

	private long AbsolutePosition=-1;
	private HConnection ActiveConnection=null;
	boolean Eof=false,Bof=false;
	long  EditMode=0, CursorType=0,RecordCount = 0;
	private boolean elsdb=false;	//when true, db object names are enclosed in ""
	private Vector dynOidset=null;
	private String valid_tbname=null,SQLstr=null;
	private String forFetch=null; //for prepare
	private int dbType=8;
	public Generic_Fields fields=null;
	private Tools tool=new Tools();
	CURSORLIB CursorLib=null;
	private ResultSet rs=null;
	private PreparedStatement pstmt=null;
	private Statement stmt=null;	

	private int step=0;

	public class CURFDS {			

		public Vector vfd=null;
		public int Operation;
		public OIDNODE oldOid=null;
		public Vector nodeVal=null;
	}	

	public class fdSet {

		public Object Val=null;
		public int Type;
		public String Name=null;
		public int SQLType;
		public int StreamLen=0;
		public int index=0;
	}

	private String createSqlStatement(int Operation,CURFDS curfds,Vector vOid) throws ADOException
	{
		 
		String strsql=null;
		int i=0;					
		
		switch(Operation)
		{
			case 1: //insert record	
				{
					StringBuffer sbSql = new StringBuffer("Insert Into ");
					int num = curfds.vfd.size();					
					
					sbSql.append(valid_tbname+"(");
					boolean firstIn = true;
					String strValues="";
					int lenValues=0;
					
					for (i=0; i<num; i++) {
						fdSet bind = (fdSet)curfds.vfd.elementAt(i);
						
						if (!firstIn)
						{
							sbSql.append(",");
							strValues +=",?";
						}
						else {
							strValues +="?";
						}			
						if (elsdb) sbSql.append("\"");
						sbSql.append(getFieldName(bind.Name));
						if (elsdb) sbSql.append("\"");
								
						firstIn = false;
						lenValues ++;
					}
					if (lenValues!=0)
					{
						sbSql.append(")");
						sbSql.append(" Values(");
						sbSql.append(strValues);
						sbSql.append(")");
						strsql=sbSql.toString();
					}
					else  //no value assigned: insert a null into the first column that is not autoincrement
					{					
						int fieldCount=fields.Field.length;
						for(int n=0;n<fieldCount;n++)
						{
							if(fields.Field[n].isAutoInc==false)
							{
								strsql="INSERT INTO "+valid_tbname+ "("+fields.Field[n].Name+")"+" values (null)";
								break;							
							}									
						}						
					}									
				}
				break;
				
			case 2: //update record
			{
				StringBuffer sb = new StringBuffer();
				sb.append("UPDATE ");
				sb.append(valid_tbname);
				sb.append(" SET ");
				int num = 0;
				num = curfds.vfd.size();						
				if (num == 0)
				{
					return null;
				}
					
				for ( i=0; i<num; i++)
				{
					String Name=((fdSet)curfds.vfd.elementAt(i)).Name;
					if(elsdb) sb.append("\"");
					sb.append(getFieldName(Name));
					if(elsdb) sb.append("\"");
					sb.append("=?");
						
					if(i!=num-1){
						sb.append(",");
					}	
				}
				int tmpstrlen=sb.length();
				if(sb.charAt(tmpstrlen-1)==',')
				{
					sb.setCharAt(tmpstrlen-1,' ');
				}							
					
				sb.append(" WHERE  ");
				if(CursorLib.Is_Key_cursorlib)
				{
					//has Keyset
					step=1;

					int keyCount =CursorLib.IndexNames.size();					
						
					for(i=0;i<keyCount;i++) {
							
						if(i!=0)
						{
							sb.append(" And ");
								
						}
						if(elsdb) sb.append("\"");
						String Name=CursorLib.IndexNames.elementAt(i).toString();
						sb.append(getFieldName(Name));
						if(elsdb) sb.append("\"");
						if(getIndexValue(i,vOid)==null)
							sb.append(" is null ");
						else
							sb.append(" =? ");
					}
						
				}
				else
				{									
					boolean bFieldOK = false; //a field as searchable key field
					int keyCount =0;			
					int fdCount=fields.Count;
					int type=0;
					Generic_Field fdt=null;
					int iBind=-1;
					Vector vo=(Vector)curfds.oldOid.Oid;
					for (i=0; i<fdCount; i++)
					{
						type=fields.Field[i].Type;
						if(type==11)
							continue;
						iBind=InvaidBindData((Object)(vo.elementAt(i)),true);						
						
						if(iBind!=1)
						{
							fdt=(Generic_Field)fields.Field[i];
							bFieldOK = true;
							if(keyCount!=0){
								sb.append(" And ");									
							}
							if(elsdb) sb.append("\"");
							sb.append(getFieldName(fdt.Name));
							if(elsdb)  sb.append("\"");
							
							if(iBind==2 ||iBind==0){
								sb.append(" is null ");
							}
							else {
								sb.append("= ? ");
							}
							keyCount++;
						}		
					}
					if(bFieldOK==false)
					{
						throw new ADOException(-2147467260,
								"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
							
					}
				}	
				strsql = sb.toString();
					
			}	
				break;
			case 3: //delete record
			{
				StringBuffer sb = new StringBuffer();
				sb.append("Delete from "+valid_tbname+" Where ");
				int keyCount = 0;
					

				boolean bWhere = false;					
					
					
				if(CursorLib.Is_Key_cursorlib)
				{
					keyCount =CursorLib.IndexNames.size();
						
					bWhere = true;
					step=1;

					for(i=0;i<keyCount;i++)
					{						
						if(!bWhere)
						{
							sb.append(" And ");
						}
						bWhere = false;
						String keyFieldName=(String)CursorLib.IndexNames.elementAt(i);
						if(elsdb){
							sb.append("\""+keyFieldName +"\"");
							
						}else{
							sb.append(valid_tbname+".");
							sb.append(getFieldName(keyFieldName));
						}						
						if(getIndexValue(i,vOid)==null)
							sb.append(" is null ");
						else
							sb.append(" =? ");							
					}
						
				}
				else
				{								
					int rightAnd=0;

					Generic_Field fdt=null;
					Vector vo=(Vector)curfds.oldOid.Oid;
					int fdCount=fields.Count;
											
					int iBind=-1;
					int type=0;
					
					for (i=0; i<fdCount; i++)
					{						
						type=fields.Field[i].Type;
						if(type==11) 
							continue;
						Object tmp=(Object)(vo.elementAt(i));
						iBind=InvaidBindData(tmp,true);						
						if(iBind!=1)
						{
							String o=null;							
							if(tmp instanceof fdSet) o = (String) ((fdSet) tmp).Val;
							else o = (String) tmp;
		                  	 							
							fdt=fields.Field[i];

							//binary and long columns are not used in the condition
							if(type==128 || type==204 || type==205 || type==201)
							{
								continue;
							}							
							bWhere = true;
							if(rightAnd!=0)
								sb.append(" And ");
							if(elsdb){
								sb.append("\""+fdt.Name+"\"");
							}
							else sb.append(" "+getFieldName(fdt.Name));
							
							if(type==129 || type==200 || type==7 
									||type==134 || type==135)
							{
								if (o==null)
									sb.append(" is null ");
								else
									sb.append(" =? ");
							}else if(o != null)
								sb.append("=? ");
							else
								sb.append(" is null ");									
							
							rightAnd++;
						}
					}
					if(bWhere==false)
					{
						throw new ADOException(-2147467260,
								"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
							
					}
				}						
				strsql = sb.toString();					
			}
			
		return strsql;
		
		case 4:  //build the keyed fetch statement into forFetch
		{
		   StringBuffer sb=new StringBuffer();	
			
			int keyCount=CursorLib.IndexNames.size();
					
			step=1;
				
			for(i=0;i<keyCount;i++){
								
				if(i!=0){					
					sb.append(" And ");
				}	
				
			    if(elsdb){
				    sb.append("\""+CursorLib.IndexNames.elementAt(i)+"\"");
				    
			    }
			    else { 
			    	String Names=CursorLib.IndexNames.elementAt(i).toString();
			    	sb.append(getFieldName(Names));
			    }
			    			    
				if(getIndexValue(i,vOid)==null)
					sb.append(" is null ");
					
				else {
				
					sb.append(" =? ");
					
				}
										
			}//for
			
			int nIndexPos=SQLstr.toUpperCase().indexOf(" WHERE ");
			if (nIndexPos == -1)
			{
				int pos=SQLstr.toUpperCase().indexOf(" ORDER ");
				if (pos !=-1){// if find "Order By" add where clause before it
					
	    			String orderBy=SQLstr.substring(pos+6).trim();
	    			int orderByPos=orderBy.toUpperCase().indexOf("BY ");
	    			if(orderByPos != -1)
	    			   forFetch=SQLstr.substring(0,pos) +" where "+ sb.toString() +" " +SQLstr.substring(pos);
					else	//there is no "order by"
						forFetch=SQLstr+ " where "+ sb.toString();
				}
				else//there is no "order by"
					forFetch=SQLstr+ " where "+ sb.toString();
				
			}
			else
			{			
			    nIndexPos+=6; //Skip " where"	    
			    forFetch =SQLstr.substring(0,nIndexPos) + " "+ sb.toString() +" and " + SQLstr.substring(nIndexPos);
			}	
		}
	}//switch
		return strsql;
	}	
	public String getfdSet(Object fd)
	{
			if(fd==null) return null;
			Object o = null;
			if (fd instanceof fdSet)
			{
				o = ((fdSet) fd).Val;		
	            if (o == null) return null;
	            return o.toString();
			}
			else {
				return fd.toString();
			}
            
	}	
	/**
	 * Invalid bind data
	 * @param Object value,The bind data
	 * @param boolean checkLen
	 * @return int 0:value is null, 1:stream data, 2:fdSet with null value, -1:otherwise
	 */
	private int InvaidBindData(Object value, boolean checkLen)
	{
		if(value==null)				
			return 0;//BindNull;
		else if((value instanceof fdSet) && checkLen==true )
		{
				fdSet ptr=(fdSet)value;
				if(ptr.StreamLen>0)
				{
					return 1;//BindStream;//
				}				
				else
				{					
					if(ptr.Val==null)
						return 2;//BindNull; 							
				}
		}
			return -1;
	}	
	 /**
      *  Re-runs the dynamic query and positions on the row for the given move
      * @param int Operation
      * @return int
      */
     int DynDMFetch(int Operation) throws ADOException{
    	 int rv=0;
    	 try{
    	  int tmp_flag=0;
    	  if(stmt==null){
    		  tmp_flag=1;
    	  }
    	  
		  int i=0;

		  switch(Operation)
		  {
			  case 10:
				   
				   rs=getRs(CursorLib.DynSQL);
				   
				   for(i=0;i<CursorLib.rowid;i++)
				   {
					   if(!rs.next())
					   {
						   return -1;
					   }
				   }
				   AssignVal();
				   
				   break;
			  case 12:
				   rs=getRs(CursorLib.DynSQL);
				   CursorLib.rowid=1;
				   if(rs.next()){
					   AssignVal(); 
				   }
				   else{
					   fields.ClearField();
					   return -1; //end of rs
				   }
				
					break;
			  case 13:
				   rs=getRs(CursorLib.DynSQL);
				   if(EditMode!=4){
					   CursorLib.rowid++;
				   }
				   for(i=0;i<CursorLib.rowid;i++){
				     
					  if (rs.next()==false) return 100;
				   }
				   AssignVal();
				  
					break;
					
			  case 14:
				   
				   if(CursorLib.rowid==1) 
				   {
					   fields.ClearField();
					   return 100;
				   }		
				   else{
				
					CursorLib.rowid--;
				   }
				
				   rs=getRs(CursorLib.DynSQL);
				   for(i=0;i<CursorLib.rowid;i++)
				   {
				   if(rs.next())
				   {
					   
				   }
				   else
				   {
					   return -1; //end of rs
				   }
				   }
				   AssignVal();				
				
					break;
			  case 15:
					
					  rs=getRs(CursorLib.DynSQL); //For total record count
					  int count=0;
					  while(rs.next())
					  {
						 count++; 
					  }
					  rs.close();				
					  
					  rs=getRs(CursorLib.DynSQL);
					  
					  for(i=0;i<count;i++)
					  {
						  if(rs.next());
						  else
							  return -1;//End Of Recordset					  
				   	 }
				   AssignVal();						
				   CursorLib.rowid=count;
				
					break;
			  default:
		}//switch
		
		  if(rs!=null){
			  rs.close();
			  rs=null;
		  }
		  if(tmp_flag==1 && stmt!=null){
			  stmt.close();
			  stmt=null;
		  }
		  
	 }catch(SQLException e){
			
		 throwADOException(e);
	 }
	 return rv;
	  
   } 
	/**
     *  Assign Value
     * @param 
     * @return 
     * @throws ADOException 
     */
	
	private int AssignVal() throws ADOException
	{
	  try
	  {
		//  create Structure to store current data select from sql

		int i=0,n=0;
		int fdCount=fields.Count;
		fdSet fd=null;	 
		if(dynOidset==null) 
		{
			dynOidset=new Vector();
		}
		else
			dynOidset.removeAllElements();
		

		for (i=0; i<fdCount; i++)
		{
			fields.Field[i].Value=null;
			fields.Field[i].isChanged=false;
			fields.Field[i].Cur_pos=0;
		
			int type=fields.Field[i].Type;
			if(type==201 || type==205
					|| type==204 || type==128){ //binary and long data are loaded as a stream
				    
				    fields.Field[i].Cur_pos=0;   
				    
				    fields.Field[i].Value=tool.loadBLOB(rs,type,i);	//0..
					fields.Field[i].ActualSize=tool.blobsize;					
			}else{
				
				
					fields.Field[i].Value=rs.getString(i+1);
					fields.Field[i].OriginalValue=fields.Field[i].Value;
					fields.Field[i].ActualSize=0;
			}
			
			
			//Store data to dynOidset(if No-KeySet)
			if(CursorLib.Is_Key_cursorlib==false){
				fd=new fdSet();
				fd.Name=fields.Field[i].Name;
				fd.Val=fields.Field[i].Value;
				fd.Type=fields.Field[i].Type;
				fd.SQLType=fields.Field[i].SQLType;
				
				fd.StreamLen=fields.Field[i].ActualSize;
				dynOidset.addElement((Object)fd);
			}
			
		}
		
		if(CursorLib.Is_Key_cursorlib) {
				int keycount=CursorLib.IndexNames.size(); 
				for(n=0;n<keycount;n++){
				
					dynOidset.addElement((Object)setKeyValue(rs,n,true));
				
				}
			}
			
	}
	catch(SQLException e)
	{
		
		return 100;
	}
		return 0;
	}
		
	
	
	/**
     *  SetKeyValue
     * @param ResultSet rst,int KeyIndex.
     * @return Object 
     * @throws ADOException 
     */
	private Object setKeyValue(ResultSet rst, int KeyIndex, boolean bITEM) throws ADOException
	{
		try{

			fdSet fd=new fdSet();
			int Indextype;
			int reIndex; //Recordset's table column index
			String keyName=(String)CursorLib.IndexNames.elementAt(KeyIndex);	
			Indextype=CursorLib.keyType[KeyIndex];
		   
			
		    if(Indextype!=201 && Indextype!=205
		    		&& Indextype!=128 && Indextype!=204){
		    	
		    	int pos=fields.FindName(keyName);
		    	
		    	if(pos!=-1){
		    		
		    		//key field is in the recordset, so take the value the field has stored
		    		fd.Val=fields.Field[pos].Value;
		    		fd.SQLType=fields.Field[pos].SQLType;
		    	}
		    	else {	
		    		//key column is not among the fields, so read it from the result set
		    		 ResultSetMetaData metaData= rst.getMetaData();
		    		 reIndex=CursorLib.keyIndex[KeyIndex];//index=1..
		    		
		    		 fd.SQLType=metaData.getColumnType(reIndex);
		    		 fd.Val=rst.getString(reIndex);

			   }
		    	fd.Name=keyName;
		    	fd.Type=CursorLib.keyType[KeyIndex];
		    	if(bITEM==true)
		    		return (Object)fd;
		    	return fd.Val;
		    }
		    //stream key columns are only marked
		    fd.StreamLen=1;
		    return (Object)fd;

		}

			catch(SQLException e)
		{
			throwADOException(e);
		}
			return null;
	}

	/*
	 * Moves the current node of the client cursor and loads its row
	 */
    int DMFetch(int Operation,Object var) throws ADOException
    {
    	if (CursorLib.BOFOidNode.Next == null) return 100;

        int  rv=0,tmpposAB ;		
		OIDNODE tmp = CursorLib.CurrentOidNode;
		switch (Operation)
        {
            case 12:
				
				 tmpposAB=1;

				 AbsolutePosition=tmpposAB;

				 if(EditMode!=4)
					 CursorLib.CurrentOidNode=CursorLib.BOFOidNode.Next;
				 else{

					DeleteOidNode(20);
				 }
				 CursorLib.CurrentOidNode=FilteMove(CursorLib.CurrentOidNode,false);


	             break;
			case 13:

					if (tmp.Next == null && EditMode!=4)
					{			
						if(EditMode==4)	
						{
							DeleteOidNode(21);

							CursorLib.CurrentOidNode=FilteMove(CursorLib.CurrentOidNode,false);
						}
						return 100;
					}
					else if(EditMode!=4)//normal state
					{
						 AbsolutePosition=AbsolutePosition+1;
											
						CursorLib.CurrentOidNode = tmp.Next;
												
						if(tmp.Next.Oid==null)
							{
								return 100;
							}
					}
					else //Edit Add record
					{
						

						DeleteOidNode(21);
						

					}
					//Check if EOFOfFile
					if(Eof) return 100;
					
					CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode,false);
				
	             break;

            case 14: 

					if (tmp.Prev == null  && EditMode!=4 )
					{
						 AbsolutePosition=1;//BOFPos;	
						return 100;//BOF;					
					}
					AbsolutePosition=AbsolutePosition-1;
					if(EditMode!=4)
					{						 
						CursorLib.CurrentOidNode = tmp.Prev;
						
						if(tmp.Prev.Oid==null){

							return 100;
						}																				
					}
					else //Edit Add record
					{
						DeleteOidNode(22);
					}
					//Check if BOFofFile
					if(Bof) return 100;//BOF;					
					
					CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode ,true);	
				   break;

            case 15:
	               
						if(EditMode!=4)
						{
							 CursorLib.CurrentOidNode=CursorLib.EOFOidNode.Prev;
							 if(RecordCount>0)
								 AbsolutePosition=RecordCount;
							 else
								 AbsolutePosition=-1;
						}
						else if(tmp.Next==null)
						{
							 AbsolutePosition=AbsolutePosition-1;							
							 DeleteOidNode(22);
						 }
						else DeleteOidNode(23);
					CursorLib.CurrentOidNode  = FilteMove(CursorLib.CurrentOidNode ,true);

				   break;

            
           
            default:
                ;
        }

        if (CursorLib.CurrentOidNode == null)
		{
			
            return 100;
		}
		rv = execute_preparedQuery();
        return rv;
    }
    public OIDNODE FilteMove(OIDNODE CurrentOidNode,boolean bBackward)
	{	
		while(CurrentOidNode!=null && CurrentOidNode.beFiltered==true)
			if(bBackward==true)
			CurrentOidNode=CurrentOidNode.Prev;//Move backward
			else
			CurrentOidNode=CurrentOidNode.Next;//Move forward
		return CurrentOidNode;

	}
    int execute_preparedQuery() throws ADOException
	{
		int  rv = 0;
	
		int num = fields.Count;

		fdSet fd=null;
		int type=0;	
		
		int i=0;

		Vector vo2=null;

		if(CursorLib.CurrentOidNode==null) 
			return rv;
			
		if((CursorType != 3)
			&& (CursorLib.Is_Key_cursorlib == true))
		{
			try{				
				
				 createSqlStatement(4, null, (Vector)(CursorLib.CurrentOidNode.Oid));
				
				
				 pstmt=ActiveConnection.connection.prepareStatement(forFetch); 
				 
				 bindParams_indexCols(pstmt,0,CursorLib.CurrentOidNode.Oid,forFetch);

				 rs=pstmt.executeQuery();

				
				if (rs.next()==true)//Synchronize	database with the bookmark info of a Dynaset
				{

					for (i=0; i<num; i++)
					{
						fields.Field[i].Value=null;
						fields.Field[i].isChanged=false;
						fields.Field[i].Cur_pos=0;
						type=fields.Field[i].Type;
					
						if(type==201 || type==205
								|| type==204 || type==128){
						    	
							    fields.Field[i].Cur_pos=0;
							   
								fields.Field[i].Value=tool.loadBLOB(rs,type,i);
								fields.Field[i].ActualSize=tool.blobsize;

							}else{
								
								
									fields.Field[i].Value=rs.getString(i+1);
								
									fields.Field[i].OriginalValue=fields.Field[i].Value;
									
								
						}

					}
				}
				else{
					if(dbType==3){
						rs.close();
						pstmt.close();
						pstmt=null;
						rs=null;
						throw new ADOException(-2147217885);//the row is no longer found
					}
				}
				
				if(rs!=null){
				rs.close();
				pstmt.close();
				pstmt=null;
				rs=null;
				}
				}catch (SQLException e)
				{
					try
					{
						if(pstmt!=null) pstmt.close();
						if(rs!=null) rs.close();
						rs=null;
						pstmt=null;
					}
					catch(Exception e2)
					{
					}
				
					//Throw error	
					throwADOException(e);				
				}//End of catch

		}
		else//Dynamic search or KeySet_State
		{

			vo2=(Vector)CursorLib.CurrentOidNode.Oid;

			//Synchronize	database with the bookmark info of a Dynaset
				for (i=0; i<num; i++)
				{
					fields.Field[i].Value=null;
					fields.Field[i].isChanged=false;
					fields.Field[i].Cur_pos=0;
					type=fields.Field[i].Type;
					fields.Field[i].Cur_pos=0;
					
					if(type==201 || type==204
							|| type==205 || type==128)
	                       
					{
						    	fd=(fdSet)vo2.elementAt(i);
						    	if(fd!=null)
						    	{
						    		fields.Field[i].Value=(Object)fd.Val;
						    		fields.Field[i].ActualSize=fd.StreamLen;						    		
						    	}
						    	else
						    	{
						    		fields.Field[i].Value=null;
									fields.Field[i].ActualSize=0;						    		
						    	}

							}else{
									fields.Field[i].Value=vo2.elementAt(i);									
									fields.Field[i].OriginalValue=fields.Field[i].Value;
									
							}
				}

			
		}//End Exec Sql

		return rv;

	}
	
}
