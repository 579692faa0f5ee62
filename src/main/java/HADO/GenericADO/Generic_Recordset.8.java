package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HConnection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset,synchro {

  private HConnection ActiveConnection=null;

  private long LockType=1;
  private long PageCount=-1;
  private long PageSize=10;//pagesize
  boolean Eof=false;
  boolean Bof=false;
  long CursorType=0;
  long RecordCount=0;
  long State=0;//state 1:open 0:close
  public boolean  updatable=true;

  private   boolean isSchema=false;
  boolean isInformixDb=false;
  private boolean elsdb=false;
  private boolean	unContainField=false;
  private String		valid_tbname=null;
  private	String		SQLstr=null;
  private String tbName=null;
  private String schema=null;
  private int numtbsid;


  private	int 			QTYPE=-1;
  private	boolean 	Infds=true;
  private int         dbType=8;
  private int			[]		FieldsType;

  public	Generic_Fields fields=null;

  CURSORLIB CursorLib=null;
  private ResultSet rs=null;
  private Statement stmt=null;

  private CURSORLIB CreateCursorLib( String defsql, ResultSet rs)
            throws ADOException
    {
        RecordCount=0;
        boolean			hasIndex=false;
        CURSORLIB		temppool	= new CURSORLIB();
		temppool.name		= defsql;
        if(numtbsid==-10 && (this.CursorType!=0 || this.LockType!=1)){
            String defsql_lcase = defsql.toLowerCase();
            boolean isDist	= false;
         	String tmp_verify_SQL	= defsql_lcase.substring(7).trim();
         	if(tmp_verify_SQL.length()>9){
                  tmp_verify_SQL	= tmp_verify_SQL.substring( 0, 9 );
                  	if( tmp_verify_SQL!=null  && tmp_verify_SQL.equals("distinct ") )
                      	isDist	= true;
         	}
  			// the leading part of the statement ends at its first where/group/having/order clause
  			int endWhere=defsql_lcase.indexOf(" where ");
  			if(endWhere==-1){
  				endWhere=defsql_lcase.indexOf(" group ");
  				if(endWhere==-1){
  					endWhere=defsql_lcase.indexOf(" having ");
  					if(endWhere==-1)
  						endWhere=defsql_lcase.indexOf(" order ");
  				}
  			}
  			if(endWhere==-1)
  				endWhere=defsql_lcase.length();
  			else
  				endWhere++;
  			temppool.SQLA=defsql.substring( 0, endWhere);
       		if( !ADOTools.VerifyFUNC( defsql_lcase) && !isDist ){
            	DatabaseMetaData meta=ActiveConnection.dbma;
       			temppool.IndexNames=new Vector();

    				int dot_pos;
   				if((dot_pos=valid_tbname.indexOf('.'))!=-1)
   				{
   					schema=valid_tbname.substring(0,dot_pos);
   					if(schema.indexOf('"')!=-1)
    						schema=schema.substring(1,schema.length()-1);
    					tbName=valid_tbname.substring(dot_pos+1);
   				}
   				else
      				tbName=valid_tbname;

      			if(tbName.indexOf('"')!=-1)
						tbName=tbName.substring(1,tbName.length()-1);

			if(dbType!=2){
	   			String s_tbstr[]={"TABLE"};
	   			try{
	   				if(rs!=null){
	   					rs.close();
	   					rs=null;
	   				}
	   				if(dbType==9){
	   					tbName=tbName.toUpperCase();
	   					if(schema!=null)
	   						schema=schema.toUpperCase();
	   				}
	   				else{
	   					try{
	   						ResultSet rs_table= meta.getTables(null,null,tbName,s_tbstr);
    						if(rs_table.next()) {
      							String rs_schema=rs_table.getString(2);
      							if(rs_schema!=null && !rs_schema.equals(""))
      								schema=rs_schema;
      						}
       						rs_table.close();
	   					}catch(SQLException ee3){}
       				}
       			}catch(SQLException ee2){
       				throwADOException(ee2);
       			}
       		}

			String idName_temp=null;
			tbName=tbName.trim();
			try{
				ResultSet rs_index;
				if(dbType!=6){
					if(dbType!=2)
						rs_index= meta.getIndexInfo(null,schema,tbName,
								true,true);
					else
						rs_index= meta.getIndexInfo(null,ADOTools.UserName,tbName.toUpperCase(),
								true,true);
				}
				else
					rs_index= meta.getIndexInfo("",schema,tbName,true,true);
				boolean notsameindex=true;
       			while(rs_index.next()) {

         			String indName=rs_index.getString(6);
         			String colName = rs_index.getString(9);
         			if(colName==null)
         				continue;

         			int field_pos=fields.FindName(colName);
         			if(field_pos!=-1){
         				fields.Field[field_pos].isUniqueIndex=true;
         			}
         			// only the columns of the first unique index are used as key
         			if(idName_temp!=null && indName!=null && !indName.equals(idName_temp)){
         				notsameindex=false;
         				idName_temp=null;
         				continue;
         			}
         			else if(notsameindex){
    					idName_temp=indName;
         				if((colName!=null)){
         					temppool.IndexNames.addElement(colName);
          					hasIndex=true;
         				}
					}
				}
           		rs_index.close();
			}catch(SQLException ee){
				hasIndex=false;
			}

       			if( !hasIndex )
       			{
					try{
						if(this.CursorType==2)
						{
            			    temppool.DynSQL	= temppool.name;
           		 	    	return temppool;
						}
						if(rs==null){
							if(stmt!=null){
								stmt.close();
								stmt=null;
							}

							rs	= getRs( temppool.name );
						}
						CreateField_for_cursorlib(temppool, rs,fields.Count,false);
           			    return temppool;
					}catch(SQLException ee1){
						throwADOException(ee1);
					}
         		}
				temppool.Is_Key_cursorlib=true;
         			int sizeOfindexname=temppool.IndexNames.size();
         			temppool.keyType 	= new int[sizeOfindexname];
         			temppool.keyIndex 	= new int[sizeOfindexname];
         			Vector noinNameIndex=new Vector();
         			for( int i = 0; i < sizeOfindexname; i ++)
         			{
            				String itmp=(String)temppool.IndexNames.elementAt(i);
         				int fieldpos=fields.FindName(itmp);
         				if( fieldpos == -1 )
         				{
         					// key column missing from the select list: it is appended after the selected fields
         					Infds	= false;
         					noinNameIndex.addElement(itmp);
         					if(i==0){
          						temppool.keyIndex[0]=fields.Field.length+1;
          					}else{
         					   temppool.keyIndex[i]=temppool.keyIndex[i-1]+1;
         					}
         				}
         				else{
	         				temppool.keyIndex[i]=fieldpos+1;
        				}
       				}

				if(!Infds){
					/*This field is lacked in setSQL string*/
					int lowfrompos = defsql_lcase.indexOf(" from ");
					String SQL_A		= defsql.substring( 0, lowfrompos );
					String SQL_B			= defsql.substring( lowfrompos );
					StringBuffer ins_infieldB=new StringBuffer();
					ins_infieldB.append(",");
					for(int i=0;i<noinNameIndex.size();i++){
						if(elsdb)
							ins_infieldB.append("\"");
						ins_infieldB.append(noinNameIndex.elementAt(i));
						if(elsdb)
							ins_infieldB.append("\"");
						if(i!=noinNameIndex.size()-1)
							ins_infieldB.append(",");
					}
					defsql	= SQL_A+ins_infieldB.toString()+SQL_B;
				}
       			temppool.DynSQL	= defsql;
			SQLstr=defsql;
        		if(this.CursorType==3){
        			if(!Infds){
        				try{
							if(rs!=null){
								rs.close();
								rs=null;
							}
							if(stmt!=null){
								stmt.close();
								stmt=null;
							}
							rs	= getRs( defsql );
							setKeyType(rs.getMetaData(),temppool);
							CreateField_for_cursorlib(temppool, rs,FieldsType.length,false);
							return temppool;
        				}catch(SQLException ee){
        					throwADOException(ee);
        				}
        			}
        			else{
        				try{
							setKeyType(null,temppool);
							if(rs==null)
        						rs=stmt.executeQuery( defsql );
	   						CreateField_for_cursorlib(temppool, rs,fields.Count,false);
	   						return temppool;
    					}catch(SQLException ee){
							throwADOException(ee);
						}catch(ADOException e){
							throw e;
						}
        			}
				}

       		int fromIndex=defsql.toLowerCase().indexOf(" from ");
       		String SQLstrA=defsql.substring(7,fromIndex);
       		String SQLstrB=defsql.substring(fromIndex);
       		// select only the key columns
       		StringBuffer infieldtmp=new StringBuffer("select ");
          	for( int i = 0; i < sizeOfindexname; i ++)
         	{
           		String indexnametmp=(String)temppool.IndexNames.elementAt(i);
        		if(elsdb)
        			infieldtmp.append("\"");
        		infieldtmp.append(indexnametmp);
        		if(elsdb)
        			infieldtmp.append("\"");
        		if(i!=sizeOfindexname-1)
        			infieldtmp.append(",");
      			}
      			if(isInformixDb)
        			infieldtmp.append(",").append(SQLstrA);
        		infieldtmp.append(SQLstrB);
    			String keySQL=infieldtmp.toString();
        	 	try{
					if(rs!=null){
	          				rs.close();
	          				rs=null;
					}
					if(stmt!=null){
						stmt.close();
						stmt=null;
					}
					rs	= getRs( keySQL );
					setKeyType(rs.getMetaData(),temppool);
   					if(this.CursorType==2){
						rs.close();
						rs=null;
						return temppool;
	   				}
					CreateField_for_cursorlib(temppool, rs,FieldsType.length,false);
					return temppool;
        	       }catch(SQLException e){
				throwADOException(e);
				return null;
			}
		}
			CreateField_for_cursorlib(temppool, rs,fields.Count,false);
			return temppool;
		}
  		temppool.DynSQL = defsql;
  		CreateField_for_cursorlib(temppool, rs,fields.Count,false);
		return temppool;
	}//End of CreateCursorLib




	private void setKeyType(ResultSetMetaData rsmeta_k,CURSORLIB cursorLib_temp)throws SQLException{

		int pos_keyType=0;
		if(rsmeta_k!=null){

			String colname=null;
			int type,column_scale;
			int rsmeta_colcount=rsmeta_k.getColumnCount();
			this.FieldsType=new int[rsmeta_colcount];
			unContainField=true;
			for( int i = 1; i <= rsmeta_colcount ; i++ ){

				colname=rsmeta_k.getColumnName(i);
				type=rsmeta_k.getColumnType(i);
				column_scale=rsmeta_k.getScale(i);
				FieldsType[i-1]=ADOTools.convertJDBCtoADOType(type,column_scale);

				if(colname.equalsIgnoreCase( (String )cursorLib_temp.IndexNames.elementAt( pos_keyType ) ))
				{
					cursorLib_temp.keyType[pos_keyType]=FieldsType[i-1];
					pos_keyType++;
					if(pos_keyType==cursorLib_temp.IndexNames.size())
						return;
				}
          	}
			return;
		}
		int SizeFieldCount=fields.Field.length;

		for( int i = 0; i < SizeFieldCount; i ++ ){
			String colname=fields.Field[i].Name;
			int key_type=fields.Field[i].Type;
			if(colname.equalsIgnoreCase( (String )cursorLib_temp.IndexNames.elementAt( pos_keyType ) ))
			{
				cursorLib_temp.keyType[pos_keyType]=key_type;
				pos_keyType++;
				if(pos_keyType==cursorLib_temp.IndexNames.size())
					break;
			}
		}
	}

   void startSchem(String []args) throws ADOException
  {
  	startSchem(args,QTYPE);
  }

  public void startSchem(String []args,int QTYPE2) throws ADOException
  {
	QTYPE=QTYPE2;
    DatabaseMetaData meta=ActiveConnection.dbma;
  	isSchema=true;
  	if(meta==null){
    	throw new ADOException(4239, "Open Schema fail.");
  	}
    CursorLib=new CURSORLIB();
    // arguments for the three-argument metadata calls
    String [] verifyStringIN=new String[3];
    // arguments for the four-argument metadata calls
    String [] verifyStringOut=new String[4];
  	Vector vecname=new Vector();
  	if(args!=null){
  	  int argslength=args.length;
  	  if(argslength>1){
  	  	if(QTYPE!=4 && QTYPE!=20 && QTYPE!=13 && QTYPE!=29){
  	  		if(QTYPE==28 || QTYPE==14 || QTYPE==27 || QTYPE==12){
	  	        	if(argslength<=3)
	  	        			verifyStringIN=args;
					else if ( (argslength == 4 || argslength == 5)
						&& ( QTYPE == 27 || QTYPE == 14 ) )
					{
			  	        	verifyStringIN[0]=args[0];
			  	        	verifyStringIN[1]=args[1];
			  	        	verifyStringIN[2]=args[2];
					}
					else if ( QTYPE == 12 && argslength == 5 ) {
						verifyStringIN[0] = args[ 0 ];
						verifyStringIN[1] = args[ 1 ];
						if ( args[ 4 ] != null ) {
							args[ 4 ] = args[ 4 ].trim( );
							if ( args[ 4 ].indexOf ( " " ) != -1 && dbType == 2 )
								args[4] = "\"" + args[4] + "\"";
						}
	                    verifyStringIN[2] = args[ 4 ];
					}
			  	  	else if ( argslength == 6 && QTYPE == 27)
	  	        		{
			  	        	verifyStringIN[0]=args[0];
			  	        	verifyStringIN[1]=args[1];
			  	        	verifyStringIN[2]=args[2];
	  	        		}
	  	        		else{
	  	        			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                  }
  	  		}
  	  	}
  	  	else if(argslength<4)
  	  		verifyStringOut=args;
  	  	else if (argslength==4)
  	  	{
			verifyStringOut=args;
			if(QTYPE==20 && verifyStringOut[3]!=null){
				// the table types are given as a comma separated list
				String tSTR=verifyStringOut[3];
				int vl=tSTR.indexOf(",");
				if(vl!=-1){
					vecname.addElement(tSTR.substring(0,vl));
					tSTR=tSTR.substring(vl+1);
					while((vl=tSTR.indexOf(","))!=-1){
						vecname.addElement(tSTR.substring(0,vl));
						tSTR=tSTR.substring(vl+1);
					}
				}
				vecname.addElement(tSTR);
			}
  	  	}
  	  	else if( (argslength==5||argslength==6) && QTYPE==13 )
		{
			verifyStringOut[0]=args[0];
			verifyStringOut[1]=args[1];
			verifyStringOut[2]=args[2];
			verifyStringOut[3]=args[3];
		} else {
	 		throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
	  }else if(QTYPE!=4 && QTYPE!=20 && QTYPE!=13 && QTYPE!=29){
		if(QTYPE==28 || QTYPE==14 || QTYPE==27 || QTYPE==12)
			verifyStringIN[0] = args[ 0 ];
	  }else{
	  	verifyStringOut[0]=args[0];
	  }
  	}
    try{
    	ResultSet rs;
	  	switch(QTYPE){
	  	  	case 1:
	  	    	rs=meta.getCatalogs();
	  	    	break;
			case 4:
				if ( dbType == 2 ) {
					if ( verifyStringOut[1] == null && ADOTools.UserName != null )
						verifyStringOut[1] = ADOTools.UserName ;
					if ( verifyStringOut[2] != null ) {
						verifyStringOut[2] = verifyStringOut[2].trim( );
						if ( verifyStringOut[ 2 ].indexOf ( " " ) != -1 )
							verifyStringOut[ 2 ] = "\"" + verifyStringOut[ 2 ] + "\"";
					}
				}
    	         	rs=meta.getColumns(verifyStringOut[0],//catalog
							verifyStringOut[1]/*schema*/,verifyStringOut[2],verifyStringOut[3]);
  	       	   	break;
			case 12:
				if ( verifyStringIN[ 1 ] != null && verifyStringIN[ 1 ].equals( "" ) )
					verifyStringIN[ 1 ] = null;

	  	    	rs=meta.getIndexInfo( verifyStringIN[0]/*catalog*/, verifyStringIN[1]/*schema*/, verifyStringIN[2]/*tbname*/, false, false);
  				break;
			case 13:
				if ( dbType == 2 && verifyStringOut[ 2 ] != null ) {
					verifyStringOut[ 2 ] = verifyStringOut[ 2 ].trim( );
					if ( verifyStringOut[ 2 ].indexOf ( " " ) != -1 )
						verifyStringOut[ 2 ] = "\"" + verifyStringOut[ 2 ] + "\"";
				}
				rs = meta.getColumnPrivileges( verifyStringOut[ 0 ], verifyStringOut[ 1 ], verifyStringOut[ 2 ], verifyStringOut[ 3 ] );
				break;
			case 14:
				rs=meta.getTablePrivileges( verifyStringIN[0], verifyStringIN[1], verifyStringIN[2] );
				break;
		        case 16:
		        	 rs=meta.getProcedures(verifyStringIN[0]/*catalog*/,
		        	 	verifyStringIN[1],verifyStringIN[2]);
	  	     		break;
			case 17:
    	     			rs=meta.getSchemas();
				break;
	  	  	case 20:
				if ( (dbType == 2 || dbType == 9) && verifyStringOut[1] == null && ADOTools.UserName != null ) {
					verifyStringOut[1] = ADOTools.UserName ;
				}
	  	    		if(verifyStringOut[3]==null){
	  	    			  rs=meta.getTables(verifyStringOut[0],//catalog
    						verifyStringOut[1],
    						verifyStringOut[2],null);
    					}
                    		else{
                    			String[] arrstr=new String[vecname.size()];
                    			vecname.copyInto(arrstr);
    	  	        			rs=meta.getTables(verifyStringOut[0],//catalog
    						verifyStringOut[1],
    						verifyStringOut[2],arrstr);
                    		}
              		break;
		        case 22:
  	        		rs=meta.getTypeInfo();
  	        		break;
			case 27:
				rs=meta.getExportedKeys(verifyStringIN[0], verifyStringIN[1], verifyStringIN[2]);
				break;
			case 28:
				rs=meta.getPrimaryKeys( verifyStringIN[0], verifyStringIN[1], verifyStringIN[2] );
	  			break;
		        case 29:
		        	 rs=meta.getProcedureColumns(verifyStringOut[0]/*catalog*/,
		        	 		verifyStringOut[1],verifyStringOut[2],verifyStringOut[3]);
	  	        		break;
	  	      default:
	  	    	  	throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");

	  	    }
			newField(rs.getMetaData());
      this.CreateField_for_cursorlib(this.CursorLib,rs,fields.Count,true);
    }catch(SQLException e){
      	throwADOException(e);
    }

	if((this.RecordCount%this.PageSize)>0)
		this.PageCount=this.RecordCount/this.PageSize+1;
	else
		this.PageCount=this.RecordCount/this.PageSize;
	if(this.PageCount==0)
		this.PageCount=1;

	if(this.DMFetch(12,null)==100){
	  	Bof=true;
	  	Eof=true;
	}

  	this.updatable=false;
  	this.State	= 1;
  }


}
