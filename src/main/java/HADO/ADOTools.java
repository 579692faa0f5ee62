/*
 * Converts and parses the text a database-access layer works with, and writes recordsets out.
 * Connection helpers pull driver, URL, user and password values out of "key=value;" text, and
 * getURL also records a data source name in defDB. SQL helpers split scripts on unquoted ';',
 * count unquoted '?', extract procedure and table names and merge filters into a WHERE clause.
 * Type helpers map between java.sql.Types codes, the numeric field type codes that pubSave
 * switches on, and dt:type names, with the shared static dbType steering some of those mappings.
 * Date helpers rewrite loose date, time and serial-number input into "y-m-d h:m:s" text, parsing
 * each rewritten form again, and also turn timestamps back into month/day/year text. pubSave walks
 * the recordset from its first row and writes a field table plus rows to a new local file or a
 * URL, either as a little-endian binary stream built with intelShort and intelInt or as an XML
 * rowset.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;
import MiriRix.Data;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import java.nio.charset.Charset;

public class ADOTools {

  /**
   * Set by getURL when the connection text names a data source through "dsn=" or "data source=";
   * it holds only the bare name, without the "jdbc:odbc:" prefix that getURL returns.
   */
  String defDB = null;
  /**
   * Shared by every instance and every static caller; convertJDBCtoADOType reads it when mapping
   * NUMERIC and unlisted codes, so setting it changes all later conversions.
   */
  public static int dbType = 0 ;
  public static String UserName;

  /**
   * Normalizes "key = value ; ..." text by removing spaces on both sides of the separators ';',
   * '{', '}' and '=', while keeping spaces inside values, and then forces exactly one trailing
   * ';'. Example: " dsn = my db ; uid = a " becomes "dsn=my db;uid=a;". The trimmed input must
   * hold at least one character other than ';'. Otherwise charAt(0) or the trailing-';' scan reads
   * past the start of the buffer and throws StringIndexOutOfBoundsException.
   */
  public String filterBlank(String conString)
  {
	  String source = conString.trim() ;
	  int source_length = source.length();
	  StringBuffer buf = new StringBuffer();

	  // The first character is copied unconditionally, and trim guarantees it is not a space, so
	  // the backward space scans at each separator always stop inside the buffer.
	  buf.append( source.charAt(0) );
	  // bp is true after a kept character and false right after a separator; while it is false,
	  // spaces are skipped, which is how the blanks following a separator are dropped.
	  boolean bp = true;
	  for (int i=1; i<source_length; ++i)
	  {
	     char ch = source.charAt(i);
	     switch (ch)
	     {
	     case ';':
	     case '{' :
	     case '}' :
	     case '=' :
			   // the spaces in front of a separator are filtered off
			   int delta=0; 
			   // Walks back over spaces already copied and stops at the latest non-space
			   // character. That character always exists because the first character copied is
			   // never a space.
			   int length = buf.length(); while(buf.charAt(length - delta - 1) == ' ') delta++; 
			   buf.setLength(length-delta);
			   
			   buf.append( ch );
			   bp = false;
			   break;
	     default:
	    	   // A space is kept whenever bp is true, and keeping it leaves bp true, so runs of
	    	   // spaces inside a value survive: "a  b" stays "a  b".
	    	   if( (ch != ' ') || (bp)){
	    		   buf.append( ch );
	    		   bp = true;
	    	   }
	     }// end switch ;
	  }// end for

	   // The filter must end with exactly one ';', trailing ones are cut and one is appended.
	   int delta=0; 
	   // For a buffer holding "x;;", delta reaches 2, the length drops to 1, and the single ';'
	   // appended next gives "x;".
	   int length = buf.length(); while(buf.charAt(length - delta - 1) == ';') delta++; 
	   buf.setLength(length-delta);
	   buf.append(';');
	   
	   return buf.toString();
  }// end filterBlank

  /**
   * Returns the text after "driver=" up to the next ';' or the end; 7 is the length of "driver=".
   * The keyword is searched in sKeyword but the value is cut from sSource, so both strings must
   * line up character for character, for instance the same text in two letter cases. Without the
   * keyword it falls back to a fixed driver class name.
   */
  public String getDriverName(String sSource, String sKeyword)
  {
	  int i = sKeyword.indexOf("driver=");
	  if (i == -1) 
		  return "sun.jdbc.odbc.JdbcOdbcDriver";
  
	  int j = sKeyword.indexOf(";", i);  
	  if (j == -1) 
		  return sSource.substring(i + 7);
	  else 
		  return sSource.substring(i + 7, j); 
  }
  
  /**
   * Finds the connection target in sIn and cuts it from sSource at the same positions. Keywords
   * are tried in the order "url={", "url=", "dsn=", "data source=", and the first one present
   * wins, even when another appears earlier in the text. When none is present it throws
   * ADOException with the code shown. For "dsn=" and "data source=", the bare name goes into defDB
   * and the result is "jdbc:odbc:" plus that name: "dsn=sales;uid=a;" yields "jdbc:odbc:sales" and
   * sets defDB to "sales".
   */
  public String getURL(String sSource, String sIn) throws ADOException {
	     String sKeyword = "jdbc:odbc:";
	     
	     int iType = 0;//which keyword was found in sIn
	     int index = 0;//索引关键词的开始位置
	     int length = 0;

         // The braced form is checked before "url=" because "url=" is also found inside "url={".
         // Checking it second would keep the '{' and cut the URL at its first ';'.
         index = sIn.indexOf("url={");
         if(index == -1)
         {
              index = sIn.indexOf("url=");
           if (index == -1)
           {
               index = sIn.indexOf("dsn=");
                if (index == -1)
                {
                      index = sIn.indexOf("data source=");
                      if (index == -1)
                      {
                            index = -1;
                            iType = 0;
                            }
                      else
                      {
                               iType = 4;
                            length = 12;
                      }
                }
                else 
                {
                             iType = 3;
                          length = 4;
                }
            }
                else {
                iType = 2;
                length = 4;
             }
           }
           else {
            iType = 1;
            length = 5;
	     }

         if(iType == 0) throw new ADOException( -2147467259 );
         
         // From here index + length is the first character of the value, since length is the size
         // of the matched keyword: 5 for "url={", 4 for "url=" and "dsn=", 12 for "data source=".
         int endPos = 0;
         switch (iType) {
         case 1: // url={...}
             // A braced URL ends at '}' rather than at ';', so a URL with its own ';' survives:
             // "url={jdbc:x:a;b=1};" returns "jdbc:x:a;b=1". A missing '}' takes the rest of the
             // string.
             endPos = sIn.indexOf('}', index);
             if (endPos == -1) return sSource.substring(index + length);
             else return sSource.substring(index + length, endPos); 
         case 2: // url=
                endPos = sIn.indexOf(';', index);
                if (endPos == -1) return sSource.substring(index + length);
             else return sSource.substring(index + length, endPos); 
         case 3: // dsn=
         case 4: // data source=
             endPos = sIn.indexOf(';', index);
             if (endPos == -1) { defDB = sSource.substring(index + length); }
             else { defDB = sSource.substring(index + length, endPos); }
             return sKeyword + defDB;
         default:
         }
	     return null ;
  }// end getURL
  
  /**
   * Returns the password value, trying "pwd=" first and "password=" second, or "" when neither
   * appears. As in getURL, positions found in sIn slice sSource, and the value ends at the next
   * ';' or at the end: "uid=a;pwd=x1;" gives "x1".
   */
  public String getPWD(String sSource, String sIn){
         String sKeyword = "pwd=";
         
      int index = sIn.indexOf(sKeyword);
      if(index == -1) 
      {
            sKeyword = "password=";
         index = sIn.indexOf(sKeyword);
         if(index == -1) return "";
      }
            
      // sKeyword now holds whichever spelling matched, so its length locates the start of the
      // value for both.
      int endPos = sIn.indexOf(';', index);
      if(endPos == -1)
	  return sSource.substring(index + sKeyword.length());
      else
	  return sSource.substring(index + sKeyword.length() , endPos);
  
  }
  
  /**
   * Returns the user name from "uid=" or, failing that, "user=", or "" if neither is present;
   * slicing follows the same rules as getPWD.
   */
  public String getUID(String sSource, String sIn){
         String sKeyword = "uid=";
         
      int index = sIn.indexOf(sKeyword);
      if(index == -1) 
      {
            sKeyword = "user=";
            index = sIn.indexOf(sKeyword);
            if(index == -1) return "";
      }

      int endPos = sIn.indexOf(';', index);
      if(endPos == -1)
	  return sSource.substring(index + sKeyword.length() );
      else
	  return sSource.substring(index + sKeyword.length() , endPos);
  
  }
  
  /**
   * Splits a script into statements at each ';' outside single quotes and trims each piece.
   * "insert into t values('a;b'); select 1" yields two statements, and the first keeps its quoted
   * ';'. Empty statements are kept, so "a;;b" gives "a", "" and "b". The trimmed input must not be
   * empty, because its last character is read.
   */
  public Vector makeSQLSet(String source) 
  {
	  Vector sets = new Vector();
	  StringBuffer buf = new StringBuffer(source.trim());
	  // The added ';' closes the final statement like the others; without it, text after the last
	  // ';' would never be emitted.
	  if( buf.charAt(buf.length()-1) != ';') buf.append(';');
	  source = buf.toString();
	  
	  int length = source.length();
	  int begin = 0;
	  boolean b_in_single_quotes = false ;
	  boolean exlamation = false ;
	  for (int i=0; i<length; ++i)
	  {
		  // a ';' inside single quotes does not end a statement
		  char ch = source.charAt(i);
		  switch (ch){
		  case '\'':
			  // Each quote flips the state, so a doubled quote inside a literal, as in 'it''s',
			  // flips twice and leaves the state unchanged. If a quote is never closed, no later
			  // ';' splits, and that tail is not returned.
			  b_in_single_quotes = ( b_in_single_quotes == true )? false : true;
			  break;
		  case ';':
			  exlamation = true;
			  break;
		  default:
		  }// end of switch
          
          // exlamation lasts for one character only because it is cleared on every pass below, so
          // a ';' seen inside quotes can never end a statement later.
          if( (b_in_single_quotes == false) && (exlamation == true) ){
        	    String st = source.substring(begin, i);
        	    st = st.trim();
                sets.addElement( st ); 
        		// begin skips the ';' itself, so the next statement starts right after it.
        		begin = i+1;
          }// end of if
          exlamation = false; 
	  }
	  
	  return sets;
  }// end
  
  /**
   * Counts '?' placeholders outside single-quoted literals: "select * from t where a=? and b='?'"
   * returns 1. Quotes are tracked as in makeSQLSet, so after an unclosed quote no further '?' is
   * counted.
   */
  public static int getNum_Quest(String dest)
  {
	  int length = dest.length();
	  int begin = 0;
	  int num = 0;
	  boolean b_in_single_quotes = false;
	  boolean b_quest = false;
	  for (int i=begin; i<length; ++i)
	  {
		  // a '?' inside single quotes is not counted
		  char ch = dest.charAt(i);
		  switch (ch){
		  case '\'':
			  b_in_single_quotes = ( b_in_single_quotes == true )? false : true;
			  break;
		  case '?':
			  b_quest = true;
			  break;
		  default:
		  }// end of switch
          
		  if( (b_in_single_quotes == false) && (b_quest == true) ){
			  num ++ ;
		  }// end of if
	      b_quest = false; 
	  }
	  
	  return num;
  }// end getNum_Quest
  
  /**
   * Splits "schema.table" at the first '.' and appends both parts, trimmed, to the caller's
   * buffers; without a '.', the schema is empty. A part that contains a double quote anywhere
   * loses its first and last characters, so "dbo"."Orders" gives dbo and Orders. The buffers are
   * appended to and never cleared, so callers pass empty ones.
   */
  public void getSchema_Table(String full_table_name, StringBuffer schema, StringBuffer table)
  {
	  String schema_name;
	  String table_name;
	  int point = full_table_name.indexOf('.');
	  if (point != -1)
	  {  
	     schema_name = full_table_name.substring(0,point).trim();
	     table_name = full_table_name.substring(point+1).trim(); 
	     if( schema_name.indexOf('\"') != -1 )
	    	 schema_name = schema_name.substring(1, schema_name.length()-1);
	     if( table_name.indexOf('\"') != -1 )
	    	 table_name = table_name.substring(1, table_name.length()-1);
	  }
	  else
	  {
		 schema_name = "";
	     table_name = full_table_name;
	     if( table_name.indexOf('\"') != -1 )
	    	 table_name = table_name.substring(1, table_name.length()-1);
	  }//end else
	  
	  schema.append(schema_name.trim());
	  table.append(table_name.trim());
  }// end of getSchema_Table
  
  /**
   * Extracts a procedure name from call syntax. It takes the text inside the braces if a '{' is
   * present, then whatever follows the first lowercase "call", up to '(' or the end, trimmed.
   * "{call myproc(?, ?)}" and "{? = call myproc}" both give "myproc". It returns null when "call"
   * is absent, which includes the empty string. A '{' without a '}' throws ADOException 37000.
   */
  public static String procname(String dest) throws ADOException
  {
	  int point1, point2 ; 
	  String temp ;
	  dest = dest.trim();
	  if ( (dest == null) || (dest == "") ) 
		  return null;
	  
      if( ( point1 = dest.indexOf('{') ) == -1) 
    		  temp = dest;
      else 
      {
    	      point2 = dest.indexOf('}');
       		  if (point2 == -1) throw new ADOException(37000, null);
       		  temp = dest.substring(point1+1, point2);
      }
	  // point2 is reused here for the position of "call"; adding 4, its length, skips the keyword.
	  point2 = temp.indexOf("call");
	  if (point2 == -1) return null;
	  temp = temp.substring(point2+4).trim() ;
	  
	  point1 = temp.indexOf('(');
	  if ( point1 == -1) 
		  point1 = temp.length();
	  temp = temp.substring(0, point1).trim() ;
	  
	  return temp;
  }// end of procname
  
  /**
   * Maps a java.sql.Types code to the numeric type code that pubSave, gettype and getTypeName
   * switch on. NUMERIC becomes 6 only when dbType is 1 and ctloption is 4. DECIMAL becomes 6
   * whenever ctloption is 4. Both are 131 otherwise. Codes not listed give 204 when dbType is 5
   * and -10 otherwise.
   */
  public static int convertJDBCtoADOType(int jdbctype, int ctloption)
  {
	  int adotype = 0;
	  
      switch (jdbctype) {
        case -10: // LONGNVARCHAR
        	      adotype = 203;
      	          break;
        case -9: // NVARCHAR
        	     adotype = 202;
        	     break;
        case -8: // NCHAR
                 adotype = 130;
        	     break;
        case -7: // BIT
                 adotype = 11;
                 break;
        case -6: // TINYINT
			   adotype = 16;
               	break;
        case -5: // BIGINT
				adotype = 20;
               	break;
        case -4: // LONGVARBINARY
         adotype = 205;
       break;
        case -3: // VARBINARY
         adotype = 204;
               	break;
        case -2: // BINARY
         adotype = 128;
               	break;
        case -1: // LONGVARCHAR
         adotype = 201;
       break;
        case 0: // NULL
 	           adotype = 0;
	           break;
        case 1:  // CHAR
         adotype = 129;
               	break;
        case 2: // NUMERIC 
         if( (dbType == 1) && (ctloption == 4) )
        	 adotype = 6;
         else  
         adotype = 131;
              	break;
        case 3: // DECIMAL
         if ( ctloption == 4 )  
        	 adotype = 6;
         else  
         adotype = 131;
              	break;
        case 4: // INTEGER
        	adotype = 3;
  	     break;
        case 5: // SMALLINT
         adotype = 2;
       break;
        // FLOAT and DOUBLE share 5, so convertADOTypeToJDBC returns DOUBLE for both.
        case 6: // FLOAT
         adotype = 5;
               	break;
        case 7: // REAL
         adotype = 4;
               	break;
        case 8: // DOUBLE
         adotype = 5;
         break;
        // 11 has no label here but gives 135, the same result as TIMESTAMP (93).
        case 11:
         adotype = 135;
         break;
        case 12: // VARCHAR
         adotype = 200;
               	break;
        case 91: // DATE
         adotype = 7;
               	break;
        case 92: // TIME
         adotype = 134;
       break;
        case 93: // TIMESTAMP
         adotype = 135;
              	break;
        case 2004: // BLOB
         adotype = 205;
         break;
        case 2005: // CLOB
         adotype = 201;
         break;
        default: 
        	     if(dbType == 5){
        	    	 adotype = 204;
        	     }else{
        	    	 adotype = -10;
        	     }
             	break;
      }// end switch
      
      return adotype;
  }// end of convertJDBCtoADOType
  
  /**
   * Maps a type code back to a java.sql.Types constant, with Types.OTHER for anything unlisted. It
   * does not exactly undo convertJDBCtoADOType: CHAR goes to 129, which comes back as VARCHAR, and
   * REAL goes to 4, which comes back as FLOAT. Several codes share one result; for example 129,
   * 200 and 202 all give VARCHAR.
   */
  public static int convertADOTypeToJDBC(int type)
  {
	  int sqltype = Types.OTHER;
	  
      switch (type) {
        case 0: sqltype = Types.NULL;
        	     break;
        case 2: sqltype = Types.SMALLINT;
       break;
        case 3: sqltype = Types.INTEGER;
  	     break;
        case 4: sqltype = Types.FLOAT;
       	break;
        case 5: sqltype = Types.DOUBLE;
              	break;
        case 6: sqltype = Types.DECIMAL;
         		break;
        case 7:  sqltype = Types.DATE;
                break;
        case 8: sqltype = Types.VARCHAR;
       		break;
        case 9: sqltype = Types.INTEGER;
      		break;
        case 11: sqltype = Types.BIT;
            	break;
        case 13: sqltype = Types.INTEGER;
       	break;
        case 14: sqltype = Types.FLOAT;
       	break;
        case 16: sqltype = Types.TINYINT;
              	break;
        case 17: sqltype = Types.TINYINT;
         	break;
        case 18: sqltype = Types.SMALLINT;
        	break;
        case 19:    sqltype = Types.INTEGER;
           	break;
        case 20: sqltype = Types.BIGINT;
               	break;
        case 21: sqltype = Types.BIGINT;
           	break;
        case 128:  sqltype = Types.BINARY;
                break;
        case 129: sqltype = Types.VARCHAR;
               	break;
        case 130:  sqltype = Types.CHAR;
                break;
        case 131: sqltype = Types.NUMERIC;
              	break;
        case 133:sqltype = Types.DATE;
             		break;
        case 134:sqltype = Types.TIME;
  		break;
        case 135: sqltype = Types.TIMESTAMP;
       		break;
        case 200: sqltype = Types.VARCHAR;
       		break;
        case 201: sqltype = Types.LONGVARCHAR;
       		break;
        case 202: sqltype = Types.VARCHAR;
             		break;
        case 203: sqltype = Types.LONGVARCHAR;
           	break;
        case 204: sqltype = Types.VARBINARY;
           	break;
        case 205: sqltype = Types.LONGVARBINARY;
      	break;
        default:
        	break;
  }// end switch
  
  return sqltype;
  }// end of convertADOTypeToJDBC
	
	/**
	 * Same as vbTojava1 with the time part requested, so any non-empty result carries a time,
	 * "00:00:00" when the input had none.
	 */
	public static String vbTojava(Object datestring)
		throws ADOException {
			return vbTojava1(datestring, true); 
	}

	/**
	 * Parses a loosely written date, with an optional time, into "y-m-d h:m:s", or "y-m-d" when
	 * bGetTime is false; month and day are not zero-padded. Input not yet in slash form is
	 * rewritten and parsed again by recursion: '-' and ',' become '/', runs of spaces become '/',
	 * and a Double is read as a serial day number. A time without a date gets 1899-12-30. A date
	 * that cannot be parsed throws ADOException 13, and a bad time throws the other code used
	 * below.
	 */
	public static String vbTojava1(Object datestring, boolean bGetTime)
		throws ADOException {

		if (datestring == null)
			return null;
		if (datestring.toString().equals("") )
			return "";
		
		String date_string = datestring.toString();
		
		String year = null;
		String month = null;
		String day = null;
		String hour = null;
		String minute = null;
		String second = null;

		boolean b_need_time = true;
		hour = "00";
		minute = "00";
		second = "00";
		String temp1 = null;
		String temp2 = null;
		String temp3 = null;
		StringBuffer result = new StringBuffer();

		date_string = date_string.trim();
		// A date wrapped in '#' marks is accepted by dropping the first and last characters.
		if( (date_string.charAt(0) == '#') && (date_string.charAt(date_string.length()-1) == '#') ){
			date_string = date_string.substring(1, date_string.length()-1);
		}
			
		int point1 = 0;
		int position1;
		int position2;
		int position3;

		// calendar supplies only the current year, which is used when the date text has no year.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int pos = 0;
		String temps=null; 
		int position = date_string.indexOf('/', pos);
		
	    //VB style
	    if (position != -1) {
	         // Slash form: the date is split into up to three parts, temp1 to temp3. Commas and
	         // dashes count as slashes too, and position moves to the earliest separator of any
	         // kind, so temp1 is the text before it.
	         if ((position2 = date_string.indexOf(',', 0)) != -1) {
	              date_string = date_string.replace(',', '/');
	              if (position2 < position)
	               position = position2;
	         }
	         if ((position3 = date_string.indexOf('-', 0)) != -1) {
	              date_string = date_string.replace('-', '/');
	              if (position3 < position)
	               position = position3;
	         }
	         temp1 = date_string.substring(0, position).trim();
	         // If a space comes before the first separator, temp1 keeps only the first word and
	         // the rest is read from after that space, so "Mar 5/2024" splits into Mar, 5 and
	         // 2024.
	         if (temp1.indexOf(' ') != -1) {
	              position = temp1.indexOf(' ');
	              temp1 = date_string.substring(0, position);
	         }
	      temps = date_string.substring(position+1).trim();
	         position2 = temps.indexOf('/');
	         // With a second '/', temp2 and temp3 are the next two parts, and whatever follows
	         // temp3 after a space is the time: "3/15/2024 10:30" gives 3, 15, 2024 and the time "
	         // 10:30".
	         if (position2 != -1) {
	               temp2 = temps.substring(0, position2).trim();
	               temps = temps.substring(position2+1).trim();
	               position = temps.indexOf(' ');
	               if (position != -1) {
	                        temp3 = temps.substring(0, position).trim();
	                     date_string = temps.substring(position);
	                     b_need_time = true;
	               } else { 
	                        temp3 = temps;
	                        b_need_time = false; 
	                      }
	         } else {
	                  // Without a second '/', spaces separate the parts. A single word after temp2
	                  // is the year unless it holds '.' or ':', in which case it is the time and
	                  // temp3 stays null. With more words, the first is the year unless the
	                  // remainder starts with ':' or '.', in which case everything after temp2 is
	                  // the time.
	                  position = temps.indexOf(' ');
	                  if (position != -1) {
	                      temp2 = temps.substring(0, position);
	                    temps = temps.substring(position).trim();
	                    position = temps.indexOf(' ');
	                    if (position == -1) {
	                          if ( (temps.indexOf('.') == -1) && (temps.indexOf(':') == -1) ){ temp3 = temps; b_need_time = false; }
	                          else { 
	                                 temp3 = null;
	                               date_string = temps;
	                               b_need_time = true;
	                          }
	                    }
	                    else {
	                           temp3 = temps.substring(0, position);
	                           date_string = temps.substring(position).trim();
	                       if ( (date_string.charAt(0) == ':') || 
	                            (date_string.charAt(0) == '.') ) { temp3 = null;
	                               date_string = temps;
	                             b_need_time = true; }
	                    }
	                  }
	                  else {
	                    // Only one part follows the separator, as in "Mar/5": a two-part date with
	                    // no time.
	                    temp2 = temps;
	                    b_need_time = false;
	                  }
	       }
	              // From here a part counts as a number when its first character is a digit, and a
	              // non-digit part is taken as a month name.
	              boolean b_digit1 = Character.isDigit(temp1.charAt(0));
	              boolean b_digit2 = Character.isDigit(temp2.charAt(0));
	                    // Two parts: a month and a day, or a month and a year in place of the day.
	                    // At least one part must start with a digit, and a named month is swapped
	                    // into temp1, so "5/Mar" and "Mar/5" are read alike.
	                    if (temp3 == null) {
	                          if ((b_digit1 == false) && (b_digit2 == false))
	                            throw new ADOException(13); 
	                      if (b_digit2 == false) {
	                          String temp;
	                          temp = temp1;
	                          temp1 = temp2;
	                          temp2 = temp;
	                          b_digit1 = b_digit2;
	                            }
	                        // ConvertABR hands back its lowercased input when no month name
	                        // matches, so the digit test below rejects unknown names with code 13.
	                        if (b_digit1 == false) {
	                            month = ConvertABR(temp1);
	                          if (Character.isDigit(month.charAt(0)) == false) throw new ADOException( 13); 
	                            int point;
	                            int m;
	                          int d;
	                          try{
	                                m = Integer.parseInt(month);
	                                d = Integer.parseInt(temp2);
	                                // A day of 0 means the year 2000 and day 1; otherwise the
	                                // current year is used.
	                                if (d == 0) { point = 2000; d = 1; }
	                                  else point = calendar.get(Calendar.YEAR);
	                          } catch ( Exception e )
	                            { throw new ADOException( 13 ); }
	                            // A day too large for the month is read as a year instead, with
	                            // day 1. Values 30 to 99 become 1930 to 1999 and 0 to 29 become
	                            // 2000 to 2029. So "Jun/45" gives 1945-6-1, "Feb/30" gives
	                            // 2030-2-1, and "Mar/2024" keeps 2024 as the year, giving
	                            // 2024-3-1. The February leap test uses the year chosen just
	                            // above.
	                            if ( m == 2 ) {
	                                if ( ( (point % 4 == 0) && ( (point % 100) != 0) ) || ( (point % 400) == 0) ) {
	                                    if (d > 29) { 
	                                          point = d; 
	                                          if(point < 100 && point >= 30) point += 1900; 
	                                          else if(point < 30 && point >= 0) point += 2000; 
	                                          d = 1; }
	                                } else {
	                                     if (d > 28) { 
	                                          point = d; 
	                                          if(point < 100 && point >= 30) point += 1900; 
	                                          else if(point < 30 && point >= 0) point += 2000; 
	                                          d = 1; }
	                                }
	                            } else {
	                               if  ( (m == 4 || m == 6 || m == 9 || m == 11) ) {
	                                    if (d > 30) { 
	                                          point = d; 
	                                          if(point < 100 && point >= 30) point += 1900; 
	                                          else if(point < 30 && point >= 0) point += 2000; 
	                                          d = 1; }
	                                } else {
	                                       if (d > 31) { 
	                                             point = d; 
	                                             if(point < 100 && point >= 30) point += 1900; 
	                                             else if(point < 30 && point >= 0) point += 2000; 
	                                             d = 1; }
	                                }
	                            }
	                          day = Integer.toString(d);
	                          year = Integer.toString(point);
	                        } else {
	                                // Two numbers. The first is the month unless it exceeds 12;
	                                // then it is read as the year and the second number as the
	                                // month with day 1, so "99/5" gives 1999-5-1. In that case a
	                                // second number outside 1 to 12 throws code 13.
	                                int m = Integer.parseInt(temp1);
	                                int d = Integer.parseInt(temp2);
	                                int point = calendar.get(Calendar.YEAR);
	                                if (m > 12) {
	                                    if ((d <= 12) && (d > 0)) {
	                                    month = Integer.toString(d);
	                                      day = "1";
	                                      point = m;
	                                      if(point < 100 && point >= 30) point += 1900; 
	                                      else if(point < 30 && point >= 0) point += 2000; 
	                                      year = Integer.toString(point);
	                                    }
	                                    else throw new ADOException(13); 
	                                } else {
	                                      // A leading 0 means the year 2000 with the second number
	                                      // as the month, so "0/7" gives 2000-7-1; a trailing 0
	                                      // means the year 2000 with day 1.
	                                      if (m == 0) { point = 2000; m = d; 
	                                               if ((m > 12) || (m <= 0)) throw new ADOException(13); 
	                                                 else d = 1; }
	                                      if (d == 0) { point = 2000; d = 1; }
	                                   month = Integer.toString(m);
	                                   // As with named months, a day beyond the month's length
	                                   // becomes the year with day 1: "6/31" gives 2031-6-1, while
	                                   // "5/31" stays May 31 of the current year.
	                                   if (m == 2) {
	                                       if ( ( (point % 4 == 0) && ( (point % 100) != 0) )
	                                             || ( (point % 400) == 0) ) {
	                                           if (d > 29) { 
	                                                 point = d; 
	                                                 if(point < 100 && point >= 30) point += 1900; 
	                                                 else if(point < 30 && point >= 0) point += 2000; 
	                                                 d = 1; }
	                                       } else {
	                                             if (d > 28) { 
	                                                 point = d; 
	                                                 if(point < 100 && point >= 30) point += 1900; 
	                                                 else if(point < 30 && point >= 0) point += 2000; 
	                                                 d = 1; }
	                                       }
	                                   } else {
	                                           if  ( (m == 4 || m == 6 || m == 9 || m == 11) ) {
	                                               if (d > 30) { 
	                                                     point = d; 
	                                                     if(point < 100 && point >= 30) point += 1900; 
	                                                     else if(point < 30 && point >= 0) point += 2000; 
	                                                     d = 1; }
	                                           } else {
	                                                  if (d > 31) { 
	                                                        point = d; 
	                                                        if(point < 100 && point >= 30) point += 1900; 
	                                                        else if(point < 30 && point >= 0) point += 2000; 
	                                                        d = 1; }
	                                                }
	                                   }
	                                   day = Integer.toString(d);
	                                   year = Integer.toString(point);
	                                }
	                            }
	                      } else {
	                          // Three parts. At most one may be a month name; it is swapped into
	                          // temp1, leaving temp2 as the day and temp3 as the year, so
	                          // "15/Mar/2024" and "Mar/15/2024" are read alike. Two or more
	                          // non-numeric parts throw code 13.
	                          boolean b_digit3 = Character.isDigit(temp3.charAt(0));
	                          if ( ( (b_digit1 == false) && (b_digit2 == false) )
	                                 || ( (b_digit1 == false) && (b_digit3 == false) )
	                               || ( (b_digit2 == false) && (b_digit3 == false) )
	                               )
	                            throw new ADOException(13); 
	                            else
	                              if (b_digit2 == false) {
	                                    // any two of month, day and year being digits make a valid date
	                                    String temp;
	                                    temp = temp1;
	                                    temp1 = temp2;
	                                    temp2 = temp;
	                                    b_digit1 = false;
	                                } else
	                                    if (b_digit3 == false) {
	                                          String temp;
	                                          temp = temp1;
	                                          temp1 = temp3;
	                                          temp3 = temp;
	                                          b_digit1 = false;
	                                      }
	                          int d = Integer.parseInt(temp2);
	                          int y = Integer.parseInt(temp3);
	                          // With a named month, the numbers are normally day then year, and
	                          // the year goes through the two-digit window. If the day is too
	                          // large for the month, the two swap, so "Mar/2024/15" gives
	                          // 2024-3-15. The swapped-in day is then checked against the month,
	                          // and a bad value throws code 13.
	                          if (b_digit1 == false) {
	                              month = ConvertABR(temp1);
	                              int i_month = Integer.parseInt(month);
	                            if (Character.isDigit(month.charAt(0)) == false) throw new ADOException( 13);
	                              if (d == 0) { y = 2000; d = y; }
	                                    else { 
	                                        if(y < 100 && y >= 30) y += 1900; 
	                                        else if(y < 30 && y >= 0) y += 2000; 
	                                         }
	                              if (i_month == 2) {
	                                  if ( ( (y % 4 == 0) && ( (y % 100) != 0) ) || ( (y % 400) == 0) ) {
	                                        if (d > 29) { 
	                                            y = d; 
	                                            d = Integer.parseInt(temp3);
	                                            if(y < 100 && y >= 30) y += 1900; 
	                                            else if(y < 30 && y >= 0) y += 2000; 
	                                            if ( ( (y % 4 == 0) && ( (y % 100) != 0) ) || ( (y % 400) == 0) ) {
	                                                if( (d > 29) || (d <= 0)) throw new ADOException(13);
	                                            } else if( (d > 28) || (d <= 0)) throw new ADOException(13);
	                                        }
	                                  } else {
	                                         if (d > 28) { 
	                                              y = d; 
	                                              d = Integer.parseInt(temp3);
	                                              if(y < 100 && y >= 30) y += 1900; 
	                                              else if(y < 30 && y >= 0) y += 2000; 
	                                              if ( ( (y % 4 == 0) && ( (y % 100) != 0) ) || ( (y % 400) == 0) ) {
	                                                  if( (d > 29) || (d <= 0)) throw new ADOException(13);
	                                              } else if( (d > 28) || (d <= 0)) throw new ADOException(13);
	                                            }
	                                  }
	                              } else {
	                                      if  ( (i_month == 4 || i_month == 6 || i_month == 9 || i_month == 11) ) {
	                                          if (d > 30) { 
	                                              y = d; 
	                                              d = Integer.parseInt(temp3);
	                                              if(y < 100 && y >= 30) y += 1900; 
	                                              else if(y < 30 && y >= 0) y += 2000; 
	                                              if( (d > 30) || (d <= 0) ) throw new ADOException(13);
	                                          }
	                                    } else {
	                                              if (d > 31) { 
	                                                    y = d; 
	                                                    d = Integer.parseInt(temp3);
	                                                    if(y < 100 && y >= 30) y += 1900; 
	                                                    else if(y < 30 && y >= 0) y += 2000; 
	                                                    if( (d > 31) || (d <= 0) ) throw new ADOException(13);
	                                              }
	                                            }
	                              }

	                              day = Integer.toString(d);
	                              year = Integer.toString(y);
	                          } else {
	                                  // All three parts are numeric and are read as month/day/year
	                                  // by default. A month of 0 takes the third number as the
	                                  // month with the year 2000, and a day of 0 takes the third
	                                  // number as the day with the year 2000. The day is then
	                                  // checked against the month, with February using the leap
	                                  // rule on the windowed year: "12/25/23" gives 2023-12-25,
	                                  // and "2/30/2023" throws code 13.
	                                  int i_month = Integer.parseInt(temp1);
	                                if (i_month == 0) { i_month = y; y = 2000; }
	                                else { 
	                                     if (d == 0) { d = y; y = 2000; }
	                                          if(y < 100 && y >= 30) y += 1900; 
	                                          else if(y < 30 && y >= 0) y += 2000; 
	                                }
	                                if (i_month == 2) {
	                                    if ( ( (y % 4 == 0) && ( (y % 100) != 0) ) || ( (y % 400) == 0) ) {
	                                          if ( (d > 29) || (d <= 0)) throw new ADOException( 13);
	                                    } else {
	                                           if ( (d > 28) || (d <= 0)) throw new ADOException( 13);
	                                          }
	                                } else {
	                                       if  ( (i_month == 4 || i_month == 6 || i_month == 9 || i_month == 11) ) {
	                                     if ( (d > 30) || (d <= 0)) throw new ADOException(13 ); 
	                                } else {
	                                           if ( (i_month == 1) || (i_month == 3) || (i_month == 5) || (i_month == 7) || 
	                                          (i_month == 8) || (i_month == 10) || (i_month == 12) ) {
	                                          if ( (d > 31) || (d <= 0)) throw new ADOException( 13 ); 
	                                        } else {
	                                               // the first number is no month, so it is taken as the day
	                                               if ( (d > 12) || (d <= 0)) throw new ADOException( 13 );
	                                                   // For "25/12/2023", 25 is not a month but 12 is, so
	                                                   // the swap gives 2023-12-25; a second number above
	                                                   // 12 has already thrown code 13 just above.
	                                                   int temp = i_month;
	                                                   i_month = d;
	                                                   d = temp;
	                                               // After the swap, the new day may still be too large
	                                               // for the new month; then it becomes the year and
	                                               // the third number becomes the day. ISO text relies
	                                               // on this: "2024-03-15" arrives as "2024/03/15",
	                                               // 2024 turns into the day, is too large for March,
	                                               // and ends up as the year, giving 2024-3-15.
	                                               if (i_month == 2) {
	                                                  if ( ( (y % 4 == 0) && ( (y % 100) != 0) ) || ( (y % 400) == 0) ) {
	                                                        if (d > 29) { 
	                                                              y = d; 
	                                                              d = Integer.parseInt(temp3);
	                                                              if(y < 100 && y >= 30) y += 1900; 
	                                                              else if(y < 30 && y >= 0) y += 2000; 
	                                                              if ( ( (y % 4 == 0) && ( (y % 100) != 0) ) || ( (y % 400) == 0) ) {
	                                                                  if( (d > 29) || (d <= 0)) throw new ADOException(13);
	                                                              } else if( (d > 28) || (d <= 0)) throw new ADOException(13);
	                                                        }
	                                                  } else {
	                                                          if (d > 28) { 
	                                                                y = d; 
	                                                                d = Integer.parseInt(temp3);
	                                                                if(y < 100 && y >= 30) y += 1900; 
	                                                                else if(y < 30 && y >= 0) y += 2000; 
	                                                                if ( ( (y % 4 == 0) && ( (y % 100) != 0) ) || ( (y % 400) == 0) ) {
	                                                                    if( (d > 29) || (d <= 0)) throw new ADOException(13);
	                                                                } else if( (d > 28) || (d <= 0)) throw new ADOException(13);
	                                                            }
	                                                        }
	                                                } else {
	                                                        if  ( (i_month == 4 || i_month == 6 || i_month == 9 || i_month == 11) ) {
	                                                              if (d > 30) { 
	                                                                   y = d; 
	                                                                   d = Integer.parseInt(temp3);
	                                                                   if(y < 100 && y >= 30) y += 1900; 
	                                                                   else if(y < 30 && y >= 0) y += 2000; 
	                                                                   if( (d > 30) || (d <= 0) ) throw new ADOException(13);
	                                                              }
	                                                        } else {
	                                                                if ( ( (i_month == 1) || (i_month == 3) || (i_month == 5) || (i_month == 7) || 
	                                                               (i_month == 8) || (i_month == 10) || (i_month == 12) ) && (d > 31) ) {
	                                                                        y = d; 
	                                                                      d = Integer.parseInt(temp3);
	                                                                      if(y < 100 && y >= 30) y += 1900; 
	                                                                      else if(y < 30 && y >= 0) y += 2000; 
	                                                                      if( (d > 31) || (d <= 0) ) throw new ADOException(13);
	                                                            }
	                                                        }
	                                                  }
	                                       }
	                                }
	                                }

	                                year = Integer.toString(y);
	                                month = Integer.toString(i_month);
	                                day = Integer.toString(d);
	                                // A month or day of 0 that survived the swaps above is
	                                // rejected with code 13.
	                                if ( (i_month == 0) || (d == 0) ) throw new ADOException(13);
	                          }
	                      }
	}// end if (position != -1) {
	    else {
	           // No slash: the text is rewritten into a form the slash branch understands and
	           // parsed again. A Double is excluded from the '-' rewrite because a negative serial
	           // number such as -1.5 contains '-'. Instead, 25569 is subtracted from it, and the
	           // result, times 86400000 ms per day, goes through date2string, whose
	           // locale-formatted text is parsed in turn.
	           if ( (date_string.indexOf('-', pos) != -1) && 
	                   (!datestring.getClass().getName().equals("java.lang.Double")) )              
	            { return vbTojava1(date_string.replace('-', '/'), bGetTime); }
	           else if( datestring.getClass().getName().equals("java.lang.Double") ) 
	            return vbTojava1(date2string( (Double.valueOf(datestring.toString()) - 25569) * 86400000.0 ), bGetTime);
	           else if( date_string.indexOf(',', pos) != -1 )   
	           { return vbTojava1(date_string.replace(',', '/'), bGetTime); }
	           else if( date_string.indexOf(':', pos) != -1 )
	               {
	                  // A ':' without a '/' means a time, possibly after a date written with
	                  // spaces. The date is whatever precedes the last space before the first ':',
	                  // and it must itself contain a space: "Mar 15 2024 10:30" becomes
	                  // "Mar/15/2024 10:30" and is parsed again, while "15 10:30" throws code 13.
	                  // With no space before the ':', the text is a bare time.
	                  point1 = date_string.indexOf(':', pos);
	                  temps = date_string.substring(0, point1).trim();
	                  if ( (position = temps.lastIndexOf(' ')) != -1)
	                  { 
	                  	temps = temps.substring(0, position).trim();
	                  	if (temps.indexOf(' ') == -1) 
	                  		throw new ADOException(13);
	                  	
	                  	return vbTojava1(replace_space(temps) + date_string.substring(position), bGetTime); 
	                  }
	                  else {
	                             // it is time, like *:*:*
	                        year = "1899";
	                      month = "12";
	                      day = "30";
	                    b_need_time = true;
	               }
	            }
	           else if( date_string.indexOf('.', pos) != -1 )   
	            { date_string = date_string.replace('.', ':'); 
	                      point1 = date_string.indexOf(':', pos);
	                      temps = date_string.substring(0, point1).trim();
	                      if ( (position = temps.lastIndexOf(' ')) != -1)
	                      { 
	                  	temps = temps.substring(0, position).trim();
	                  	if (temps.indexOf(' ') == -1)
                            throw new ADOException(13);
	                  	return vbTojava1(replace_space(temps) + date_string.substring(position), bGetTime); 
	                  }
			      else {
	              			// it is time, like *:*:*
	              			year = "1899";
		      			month = "12";
		      			day = "30";
		      			b_need_time = true;
			      }
		    } 
	           else if ( date_string.indexOf(' ') != -1 )
	               {
	                  // Only spaces: "15 Mar 2024" becomes "15/Mar/2024" and is parsed again. Text
	                  // with none of these separators, such as "20240315", leaves month null and
	                  // throws code 13 below.
	                  date_string = replace_space(date_string);
	                  return vbTojava1(date_string, bGetTime);
	            }
	    }// end else 
	    if ( (month == null) || (day == null) ) throw new ADOException(13);
	    
	    if (b_need_time == true)
	    {
	    	// date_string now holds only the time text, or the whole input for a bare time. Any
	    	// 'p' marks PM, and otherwise any 'a' marks AM. PM adds 12 to hours below 12 and AM
	    	// turns 12 into 0, so "2:05 pm" gives hour 14 and "12:10 am" gives hour 0. Hours
	    	// outside 0 to 23 throw the error code used here.
	    	boolean bPM = false;
	    	boolean bAM = false;
	    	if (date_string.indexOf(".")!=-1) date_string =date_string.replace('.', ':');
	    	temps = date_string.toLowerCase();
	    	if( (temps.indexOf("pm") != -1) || (temps.indexOf("p") != -1) ) { bPM = true;}
	    	else if( (temps.indexOf("am") != -1) || (temps.indexOf("a") != -1) ) { bAM = true;}
		position = 0;
		if ( (position1 = temps.indexOf(":", position)) == -1 )
		{  throw new ADOException( -2147352571 ); }
		else 
		{
				 hour = temps.substring(position, position1).trim();
				 if(bPM ) { 
					  int h = Integer.valueOf(hour).intValue();
					  if (h < 12) h += 12; 
					hour = String.valueOf(h);
				 } 
				 else if(bAM && Integer.parseInt(hour) == 12) hour = "0";
				if ((Integer.parseInt(hour) > 23) ||
					(Integer.parseInt(hour) < 0 ))
				{  throw new ADOException( -2147352571 ); }
				position = position1 + 1;

		}
		if ( (position2 = temps.indexOf(":", position)) == -1 )
		{
		        // it has hour:minute only.
				temps = temps.substring(position).trim();
				// The AM/PM marker is cut off at its last 'p' or 'a', so "10:30pm" gives minute
				// 30, and the second keeps its default "00".
				if(bPM == true ) position2 = temps.lastIndexOf('p'); 
				else if(bAM == true) position2 = temps.lastIndexOf('a'); 
				if(position2 == -1) {
					// A minute that parses to 0, such as "0", is written out as "00".
					if( Integer.parseInt(temps) == 0) temps = new String("00");
					minute = temps;
				}
				else minute = temps.substring(0, position2).trim();
				if ( (Integer.parseInt(minute)>59) || 
					 (Integer.parseInt(minute)<0) )
				{  throw new ADOException( -2147352571 ); }
		}
		else
		{
				 minute = temps.substring(position, position2).trim();
				 // Because '.' was replaced by ':', a fraction shows up as a third colon, and the
				 // second is cut before it: "10:30:15.250" yields second 15.
				 second = temps.substring(position2+1);
				 position3 = -1;
				if(bPM == true ) position3 = second.lastIndexOf('p'); 
				else if(bAM == true) position3 = second.lastIndexOf('a'); 
				if(position3 != -1) second = second.substring(0, position3);
				position3 = second.indexOf(":");	
				if(position3 != -1) second = second.substring(0, position3);
				if ( (Integer.parseInt(minute)>59) || 
					 (Integer.parseInt(minute)<0) )
				{  throw new ADOException( -2147352571 ); }
				else if ((Integer.parseInt(second.trim())>59) ||
					(Integer.parseInt(second.trim())<0 ))
				 {  throw new ADOException( -2147352571 ); }
		}
	    }// need time
	    // Parts are joined as parsed, so month and day carry no padding unless the input had it:
	    // "3/5/2024" gives "2024-3-5 00:00:00".
	    if(bGetTime == true)
		{
			   // with time
			   result.append(year).append('-').append(month).append('-').append(day).append(' ')
				.append(hour).append(':').append(minute).append(':').append(second);
		}
		else
			   // don't need time
			   result.append(year).append('-').append(month).append('-').append(day);        
	    
	    return result.toString();   
	}// end

	/**
	 * Turns each run of spaces into one '/', so "15  Mar 2024" becomes "15/Mar/2024"; callers pass
	 * trimmed text, so no leading or trailing '/' is produced.
	 */
	static String replace_space(String source) throws ADOException
	{ 
		StringBuffer result = new StringBuffer();
		int length = source.length();
		boolean bspace = false;
				   
		for (int i = 0; i < length; ++i) {
	            char ch = source.charAt(i);
	            if (ch == ' ') {
	                if(bspace == false) result.append('/');
	                bspace = true;
	            }
	            else {
	               result.append(source.charAt(i));
	               bspace = false;
	            }
	    }
				   
	    return result.toString();
	}
	
	/**
	 * Formats a millisecond value with the default locale's patterns and picks the style from the
	 * value. vbTojava1 passes (serial - 25569) days in milliseconds, and temp1970 recovers that
	 * serial. Serials strictly between -1 and 1 print as a medium time only. Other whole-day
	 * values print as a short date only. Everything else prints as a short date with a medium
	 * time.
	 */
	private static String date2string(double thedate) throws ADOException
	{
		int pertype = 0;    
		String value = "";   
		
		if( pertype < -.5)
			throw new ADOException( 5 , "Invalid procedure call or argument: 'formatdatetime' ");
		// value of pertype should be truncated to a long int if it is between -0.5 and 0
		if( (pertype < 0) && (pertype >= -.5) ) pertype = 0;
            Locale locale = Locale.getDefault();
            boolean bNeed4YearHandle = false;
            String sencoding = Charset.defaultCharset().name();
            // Subtracting the zone's raw offset before formatting in the default zone makes the
            // printed wall clock equal the value's UTC clock time whenever no daylight-saving
            // shift applies.
            long myTimeZoneOffSet = Calendar.getInstance(locale).get(Calendar.ZONE_OFFSET);

            // newthedate and temp1970 are computed before the one-second rounding below, so the
            // style choice rests on the unrounded value.
            double newthedate = thedate / 24 / 60 / 60 / 1000;
            double temp1970 = newthedate + 25569;

            // round to the next second
            if(thedate < 0 && Math.abs(thedate / 1000 - (long)(thedate / 1000)) < 0.5 && 
               Math.abs(thedate / 1000 - (long)(thedate / 1000)) != 0)
                thedate += 1000;
            else if(thedate >= 0 && Math.abs(thedate / 1000 - (long)(thedate / 1000)) >= 0.5 && 
               Math.abs(thedate / 1000 - (long)(thedate / 1000)) != 0)
                thedate += 1000;

            // For non-negative values, thedate has been rounded to the nearest second by adding
            // 1000 when the sub-second part is at least 0.5: 1500 ms became 2500 and prints as
            // second 2, since the formatters drop milliseconds.
            Date date;
            if(temp1970 > 0.)
            {
                if(temp1970 >= 1)
                {
                    date = new Date( (long)thedate - myTimeZoneOffSet);
                    if(newthedate - (long)newthedate == 0.)
                    {
                      // A whole-day value at or beyond 1.8934272E12 ms, or before -1.2623328E12
                      // ms, gets a widened year field in the short-date pattern below.
                      if(thedate >= 1.8934272E12 || thedate < -1.2623328E12)
                                  bNeed4YearHandle = true;
                      pertype = 2;
                    }
                }
                else
                {
                    date = new Date( (long)thedate - myTimeZoneOffSet);
                        pertype = 3;
                }
            }
            else
            {
                // For serials at or below 0, the fraction of a day is measured forward from the
                // whole-day part. A serial of -1.25 ends up 0.75 day before the origin, i.e. 06:00
                // on the previous day, where plain subtraction would give 18:00 two days before.
                double tempdate = (long)newthedate - newthedate;
                if(newthedate > -25569 && newthedate < -25568)
                    newthedate = tempdate - 25570;
                if(tempdate != 0.)
                {
                    if(thedate < 0 && Math.abs(thedate / 1000 - (long)(thedate / 1000)) > 0.5 &&
                        Math.abs(thedate / 1000 - (long)(thedate / 1000)) != 0)
                    {
                        date = new Date((long)(newthedate + 1) * 24L * 60L * 60L * 1000L
                                + (long)(tempdate * 24 * 60 * 60 * 1000 - 86400000.0 - myTimeZoneOffSet) + 1000L);
                    }
                    else if(thedate >= 0 && Math.abs(thedate / 1000 - (long)(thedate / 1000)) >= 0.5 &&
                        Math.abs(thedate / 1000 - (long)(thedate / 1000)) != 0)
                    {
                        date = new Date((long)(newthedate + 1) * 24L * 60L * 60L * 1000L
                                + (long)(tempdate * 24 * 60 * 60 * 1000 - 86400000.0 - myTimeZoneOffSet) + 1000L);
                    }
                    else
                    {
                        date = new Date((long)(newthedate + 1) * 24L * 60L * 60L * 1000L
                                + (long)(tempdate * 24 * 60 * 60 * 1000 - 86400000.0 - myTimeZoneOffSet));
                    }
                }
                else
                {
                    date = new Date( (long)(thedate - myTimeZoneOffSet));
                }
                if(temp1970 <= -1)
                {
                    if(newthedate - (long)newthedate == 0.)
                    {
                        if(thedate >= 1.8934272E12 || thedate < -1.2623328E12)
                                  bNeed4YearHandle = true;
                        pertype = 2;
                    }
                }
                else
                {
                    pertype = 3;
                    }
            }

            double dateMillis = date.getTime();
            DateFormat formatter = null;

		switch (pertype) {
		case 0:
		{
			// short date with medium time
		    formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
			    DateFormat.MEDIUM, locale);
		    String pattern = ((SimpleDateFormat)formatter).toPattern();
		    // Far dates get "yy" inserted before the first 'y' of the pattern, so a two-letter
		    // year such as "M/d/yy" becomes "M/d/yyyy" and the century shows.
		    if (dateMillis >= 1.8934272E12 || dateMillis < -1.2623328E12) {
			    int position = pattern.indexOf('y');
			    StringBuffer string = new StringBuffer(pattern);
			    if (position != -1) string.insert(position, "yy");
			    pattern = string.toString();
		    }
		    ((SimpleDateFormat) formatter).applyPattern(pattern);
		    value = formatter.format(date);
		    break;
		}
		case 1:
		{
		    formatter = DateFormat.getDateInstance(DateFormat.FULL, locale);
		    String pattern = ((SimpleDateFormat)formatter).toPattern();
		    int position1 = pattern.indexOf('d');
		    StringBuffer string = new StringBuffer(pattern);
		    if( position1 != -1 ) { 
				string.insert(position1, "d");
				pattern = string.toString();
				 }
		    ((SimpleDateFormat) formatter).applyPattern(pattern);
		    value = formatter.format(date);
		    break;
		}
		case 2:
		{
		    // short date, the 0 in front of the year is cut
		    formatter = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		    if(bNeed4YearHandle)
		    {
			String temp = ((SimpleDateFormat)formatter).toPattern();
			int position = temp.indexOf('y');
			StringBuffer string = new StringBuffer(temp);
			if (position != -1) string.insert(position, "yy");
			((SimpleDateFormat) formatter).applyPattern(string.toString());
		    }
		    value = formatter.format(date);
		    int pp = value.lastIndexOf("/");

		    // For example "1/1/05" becomes "1/1/5"; nothing changes unless the character after the
		    // last '/' is '0'.
		    if ((pp != -1) && (value.charAt(pp + 1) == '0'))
			value = value.substring(0, pp + 1)
				+ value.substring(pp + 2, value.length());
		    break;
		}
		case 3:
		    formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
		    value = formatter.format(date);

		    break;
		case 4:
		{
		    // short time in 24 hour mode
		    formatter = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		    String temp = ((SimpleDateFormat)formatter).toPattern();
		    int position = temp.indexOf('h');
		    StringBuffer string = new StringBuffer(temp);
		    if(position != -1) string.insert(position, "h"); 
		    temp = string.toString();
		    temp = temp.replace('a', ' ');
		    temp = temp.replace('h', 'H');
		    ((SimpleDateFormat) formatter).applyPattern(temp);
		    value = formatter.format(date);
		    break;
		}
		default:
		}// end of switch

	try {
	    byte[] ba = value.getBytes(sencoding);
	    value = new String(ba);
	} catch (Exception e) {    }
		return value;
	}// end of date2string

       private static boolean isNumber(char ch)
		{
		      if( (ch <= '9') && (ch >= '0') ) return true;
		      else return false;
		}

	/**
	 * Returns the month number as text for a name that contains a three-letter month abbreviation
	 * and is itself contained in the full month name, ignoring case: "Mar", "marc" and "MARCH"
	 * give "3", "Sept" gives "9", but "Marchx" matches nothing. Otherwise the input comes back
	 * lowercased, and callers test its first character for a digit.
	 */
	private static String ConvertABR(String temp){


		String[] mon = new String[12];
		mon[0] = "january";
		mon[1] = "february";
		mon[2] = "march";
		mon[3] = "april";
		mon[4] = "may";
		mon[5] = "june";
		mon[6] = "july";
		mon[7] = "august";
		mon[8] = "september";
		mon[9] = "october";
		mon[10] = "november";
		mon[11] = "december";

		String[] mon_sho = new String[12];
		mon_sho[0] = "jan";
		mon_sho[1] = "feb";
		mon_sho[2] = "mar";
		mon_sho[3] = "apr";
		mon_sho[4] = "may";
		mon_sho[5] = "jun";
		mon_sho[6] = "jul";
		mon_sho[7] = "aug";
		mon_sho[8] = "sep";
		mon_sho[9] = "oct";
		mon_sho[10] = "nov";
		mon_sho[11] = "dec";
		temp = temp.toLowerCase();
		for (int i=0; i < mon_sho.length; i++){
			if(temp.indexOf(mon_sho[i]) != -1){
				if(mon[i].indexOf(temp) != -1){
					return Integer.toString(i+1);
				}
			}
		}
		return temp;
	}
		
	    /**
	     * Rewrites a "yyyy-mm-dd[ hh:mm:ss[.f]]" timestamp, or an "hh:mm:ss[.f]" time, as
	     * month/day/year with a 12-hour clock. Years 1930 to 1999 shrink to two digits and month
	     * and day keep their padding: "1995-03-15 13:30:00.0" gives "03/15/95 1:30:00 PM". A time
	     * of exactly midnight is dropped, so "2024-03-15 00:00:00" gives "03/15/2024". null and ""
	     * come back unchanged.
	     */
	    public static String StampTovb(String date_string)
	{ 
		   if (date_string == null || date_string.equals("")) return date_string;
		   String year = null;
		   String temp;
		   int point, position, year_i = 0;

		   String month = null;
		   String daynumber = null;
		   String sec = "00";
		   String min = "00";
		   String hr = "00";
		   String ampm="AM"; 
		   int hour=0,min_i=0,sec_i=0;

		   StringBuffer result = new StringBuffer();
		   date_string = date_string.trim();
		   point = 0;
		   // Without a '-' the text is a time alone, and it needs two ':' because each field is
		   // cut up to the next one. Hour 12 stays 12 with PM, and hour 0 prints as 0 with AM.
		   if ( (position = date_string.indexOf('-',point)) == -1) { 
				// only has time 
			point = date_string.indexOf(':',point);
			int temp_number = new Integer(date_string.substring(0, point)).intValue();
			if(temp_number >= 12) { if(temp_number > 12) temp_number -= 12; ampm = "PM"; }
			hr = String.valueOf(temp_number); 
			 point++;
			// The start argument is read before point is reassigned inside the call, so this takes
			// the text between the two colons and leaves point on the second one.
			min = date_string.substring(point,point = date_string.indexOf(':',point));
			min_i = new Integer(min).intValue();
			point++;
			position = date_string.indexOf('.',point);
			if (position==-1) { position = date_string.length(); }	
			sec = date_string.substring(point, position);
			sec_i = new Integer(sec).intValue(); 
			result.append(hr).append(':').append(min).append(':').append(sec).append(' ').append(ampm);
		  }
		  else
		  { 
			 /* Date */
			temp = date_string.substring(point, point = date_string.indexOf('-',point));
			year_i = new Integer(temp).intValue();
			// So 1995 becomes "95", while 1929 and 2024 stay four digits.
			if( (year_i >= 1930) && (year_i < 2000) ) { temp = String.valueOf(year_i-1900); }
			year = temp;	
			point++;
			month = date_string.substring(point,point=date_string.indexOf('-',point));
			point++;

			/* Time */
			if( (position = date_string.indexOf(' ',point)) == -1) {
			   daynumber = date_string.substring(point);
			   }
			   else {
				   daynumber = date_string.substring(point,point = date_string.indexOf(' ',point));
				   point++;
				   temp = date_string.substring(point, point = date_string.indexOf(':',point));
				   hour = new Integer(temp).intValue();
				   if(hour >= 12) { if(hour > 12) hour -= 12; ampm = "PM"; }
				   hr = String.valueOf(hour);
				   point++;
				   min = date_string.substring(point,point = date_string.indexOf(':',point));
				   min_i = new Integer(min).intValue();     
				   point++;
				   position = date_string.indexOf('.',point);
				   if (position==-1) { position = date_string.length(); }   
				   sec = date_string.substring(point, position);
				   sec_i = new Integer(sec).intValue(); 
				  } 
				
				   result.append(month).append('/').append(daynumber).append('/').append(year);
				   if( hour != 0 || sec_i != 0 || min_i != 0 )
				   {
					result.append(' ').append(hr).append(':').append(min).append(':').append(sec).append(' ').append(ampm);
				   }
	  }// end else
	  date_string = result.toString();
			
	  return date_string;
	 } // function end 
	
	/**
	 * Converts "h:mm:ss AM" or "h:mm:ss PM" into 24-hour "H:mm:ss", ignoring the case of the
	 * suffix. PM or P adds 12 below 12. AM or A maps 12 to 0 and subtracts 12 above it. So
	 * "2:05:09 PM" gives "14:05:09" and "12:00:00 am" gives "0:00:00". Any other suffix keeps the
	 * hour, and minutes and seconds pass through as written.
	 */
	public static String ConverVBTimetoJava(String date_string){
			int position;
			int point = 0;
			position = date_string.indexOf(' ',point);
			if (position == -1) {
				return date_string;
			}
			// Only the first word is the time and everything after the first space is the suffix.
			// For "3/5/2024 2:05:09 PM" the first word is the date, which has no ':', so the input
			// is returned unchanged.
			String xsubDateStr = date_string.substring(point, position).trim();
			String xsuffix = date_string.substring(position + 1).trim();
			position = xsubDateStr.indexOf(":");
			if (position == -1){
				return date_string;
			}
			String xHourStr = xsubDateStr.substring(0, position);
			point = position +1;
			position = xsubDateStr.indexOf(":",point);
			if (position == -1) {
				return date_string;
			}
			String xMinStr = xsubDateStr.substring(point, position);
			if (xsubDateStr.indexOf(":",position) == -1) {
				return date_string;
			}
			String xSecStr = xsubDateStr.substring(position+1);
			
		if(xsuffix.equalsIgnoreCase("pm") || xsuffix.equalsIgnoreCase("p")){
			int Hour = Integer.valueOf(xHourStr).intValue();
			if(Hour <12){
				Hour += 12;
			}
			xHourStr = String.valueOf(Hour);
		}
		else if(xsuffix.equalsIgnoreCase("am") || xsuffix.equalsIgnoreCase("a")){
			int Hour = Integer.valueOf(xHourStr).intValue();
			if(Hour >12){
				Hour -= 12;
			}
			else if(Hour == 12){
				Hour = 0;
			}
			xHourStr = String.valueOf(Hour);
		}
		return new StringBuffer().append(xHourStr).append(":").append(xMinStr).append(":").append(xSecStr).toString();
	}

	// counts the tables after FROM and appends their names, separated by ',', to columns
      public static int Distin_Numoftbs(String dest, StringBuffer columns)
      {
	  String dest1;
	  int i;
	  int begin;
	  int end;
	  int count;
	  int point1;
	  if (dest.equals(""))
	  {
		return 0;
	  }	
	        // Keywords are searched in an uppercase copy but names are cut from dest itself; dest
	        // is trimmed first, so both strings share positions and the appended names keep their
	        // case.
	        dest = dest.trim();
	        String dest2 = dest.toUpperCase();
	        // The table list ends at " WHERE " if present, otherwise at " GROUP ", " HAVING " or "
	        // ORDER ", preferred in that order; without any of them it runs to the end of the
	        // string.
	        end = dest2.indexOf(" WHERE ");
	        if(end == -1)
		{
	             end = dest2.indexOf(" GROUP ");
			if(end == -1) end = dest2.indexOf(" HAVING ");
			if(end == -1) end = dest2.indexOf(" ORDER ");
		}
		if(end == -1)
			end = dest2.length()-1;

	     	String dest_return = dest2.substring(0, end+1);

	     	point1 = dest_return.indexOf(" FROM ");
		if(point1 == -1)	{	return 0;	}
		 begin = point1+6;
		 while( dest_return.charAt(begin) == ' ')
		 	begin++;
		 // With no ',' after FROM, the text is appended as one name and the method returns -10,
		 // not 1. With commas, -20 marks the list path and is reset to a real count below. Without
		 // FROM it has already returned 0.
		 if(dest_return.indexOf(",",begin) != -1)
		 	count = -20;
		else count = -10;

		 if(count == -20) {
		 	count=1;
			dest1 = dest.substring(begin, end+1);
	        	int start = 0;
		 	 point1 = dest1.indexOf(",");
		    	 // Each name runs from start up to the comma, with spaces before the comma
		    	 // dropped, and start then moves past the spaces after it: "select a from t1 , t2
		    	 // ,t3 where x=1" appends "t1,t2,t3" and returns 3.
		    	 while (point1!=-1)
		    	 {
				i = point1 + 1;
				point1--;
				while( dest1.charAt(point1) == ' ') point1--;
				point1++;
				columns.append( dest1.substring(start, point1) ).append(",");
				while ( dest1.charAt(i) == ' ' ) i++;
				point1 = dest1.indexOf(",", i);
				start = i;
				count++;
		     	}
		     	columns.append( dest1.substring(start).trim() );
		     	return count;
		 }// end if(count == -20)
		columns.append( dest.substring(begin, end+1) );
	    
	    return count;
      }// end Distin_Numoftbs    
      
      /**
       * Trims and removes one '$' from the start or, if none is there, from the end: "$abc" and
       * "abc$" both give "abc", while "$abc$" gives "abc$". Text shorter than two characters comes
       * back trimmed but otherwise untouched.
       */
      public static String check_data(String param)
		throws ADOException 
	{
				param = param.trim();
				int length = param.length();
				if( (length < 2) ) return param;
				if (param.charAt(0) == '$') 
					param = param.substring(1);
				else if (param.charAt(length-1) == '$')
					param = param.substring(0, length -1);
				return param;
	}
	
	// true if the select list uses an aggregate function
	public static boolean VerifyFUNC(String dest)
      {
	   // Matching is case-sensitive, so only lowercase "select " followed by a later " from "
	   // qualifies; anything else returns false.
	   if(dest.indexOf("select ") == -1 ||  dest.indexOf(" from ") == -1 || dest.indexOf(" from ") < dest.indexOf("select ") ) return false;
	   String here = null;
	   int position = dest.indexOf("select ") + 7;
	   if(position < dest.length()) here = dest.substring(position, dest.indexOf(" from ")).trim();
	   position = here.indexOf('"');
	   int point2;
	   while (position != -1)
	   {  // drop all characters in "  "
	         // The select list loses every span between double quotes and then every span between
	         // single quotes, so "select 'max' from t" returns false. An unmatched quote stops
	         // that removal. Afterwards any occurrence of avg, count, min, sum or max, even inside
	         // a longer word, returns true.
	         point2 = here.indexOf('"', position + 1);
	         if (point2 == -1) break;
	         else
	         here = here.substring(0, position) + here.substring(point2 + 1);
		   position = here.indexOf('"');
	   }
	   // drop all characters in ' '
	   position = here.indexOf("'");
	   while (position != -1)
	   {
	         point2 = here.indexOf("'", position + 1);
	         if (point2 == -1) break;
	         else
	         here = here.substring(0, position) + here.substring(point2 + 1);
	         position = here.indexOf("'");
	   }

	   if (here.equals("")) return false; 
	   else {
		 String iswhere = here;
		 if( (iswhere.indexOf("avg") == -1) && 
		     (iswhere.indexOf("count") == -1) &&
		     (iswhere.indexOf("min") == -1) &&
		     (iswhere.indexOf("sum") == -1) &&
		     (iswhere.indexOf("max") == -1) 
		 ) return false;
	   }
	   
	   return true;
      }// end VerifyFUNC 
	
	/**
	 * Wraps the type code and the value in a new Data object with no conversion; the Object
	 * returned is that Data.
	 */
	public Object getFieldValue(int type, Object value)
		throws ADOException {
		Data data = new Data();
		data.type = type;
		data.val = value;

		return data;
	}
	   
	   /**
	    * Collapses type codes into a smaller set: -10 to -8, 8, 129, 130 and 200 to 203 give 12; 2
	    * and 16 to 21 give 4; 3 gives 5, 4 gives 6, 5 gives 7 and 6 gives 8; 7 and 133 to 135 give
	    * 9; 11 gives 2; 128, 204 and 205 give 17. Any other code falls back to 7, the same as 5.
	    */
	   public static int gettype(int adotype){
		int rt;
		switch(adotype){
			case -10:
			case -9:
			case -8:
			case 8:
			case 129:
			case 130:
			case 200:
			case 201:
			case 202:
			case 203: rt = 12;
			          break;
			case 2:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21: rt = 4;
			         break;
			case 3: rt = 5;
			        break;
			case 4: rt = 6;
			        break;
			case 5: rt = 7;
			        break;
			case 6: rt = 8;
			        break;
			case 7:
			case 133:
			case 134:
			case 135: rt = 9;
			          break;
			case 11: rt = 2;
			         break;
			case 128:
			case 204:
			case 205: rt = 17;
			          break;
			default: rt = 7;
			      break;
		}
		
		return rt;
	}
	
	/**
	 * Removes only the first occurrence of separator: cut("a,b,c", ",") gives "ab,c", and without
	 * a match the input comes back unchanged.
	 */
	public String cut(String startstr ,String separator)
	{
		String restr = null;
		int position = startstr.indexOf(separator);
		if( position == -1 ) return startstr;
		restr = startstr.substring(0, position) + startstr.substring(position + separator.length());
		return restr;     
	}
		
/**
 * Counts array nesting from the runtime class: int[][] gives 2, String[] gives 1 and a non-array
 * gives 0. input must not be null, since getClass is called on it.
 */
public static int getArrayDims(Object input){
	  int dims = 0;
	  Class cls = input.getClass();
	  while(cls.isArray()){
		dims++;
		cls = cls.getComponentType();
	  }
	  return dims;
}
      
/**
 * With isArray true, it takes the element at index dims of the input array and converts it by a
 * second call with isArray false. Strings come back as text. Integer, Byte, Long, Float and Double
 * are parsed from their text and truncated through float to an int, so 3.9 gives 3. Any other
 * class, Short included, gives -1.
 */
public static Object getArrayValue(Object input,int dims,boolean isArray){
	  Class cls = input.getClass();
      String name = cls.getName();
      if(isArray == true){
	return(getArrayValue(Array.get(input,dims),0,false)); 
      }
      else{
          if(name.equals("java.lang.String")){
		return(input.toString());  
	  }else if(name.equals("java.lang.Integer") || name.equals("java.lang.Byte") || 
		   name.equals("java.lang.Long") || name.equals("java.lang.Float") || 
		   name.equals("java.lang.Double")){
		return((int)(Double.valueOf(input.toString()).floatValue()));
	  }else{
		return(new Integer(-1));
          }
      }
}

      /**
       * Writes every row of rs, together with its field layout, to a new local file or to a URL.
       * Options equal to 1 selects an XML rowset; any other value selects a binary stream: a fixed
       * header, a field table, then the row data. All multi-byte numbers in it are written
       * little-endian, through intelShort and intelInt or the same byte swap inline. The binary
       * layout is identical for both targets. After the rows, the recordset is moved back to its
       * first row, except when it is empty.
       */
      public void pubSave(String FileName, int Options, ADORecordset rs) throws ADOException
      {
	 // Backslashes become the platform's file separator before any other check, so local names may
	 // use either separator; URLs pass through the same replacement before the URL test.
	 char directoryChar = (System.getProperty("file.separator")).charAt(0);
	 FileName = FileName.trim().replace('\\',directoryChar);
	
         if (FileName.equals("")) throw new ADOException(1, "VALROREX.RECORDSET.Open");	
         boolean isURL = false; int index;
         int low = 0 ;
     
	 String regOfxmlflag = FileName.toLowerCase();
         // A name counts as a URL only when its fifth character is ':', as with a four-letter
         // scheme such as "http:"; "https:" and "ftp:" names take the local-file path.
         if(regOfxmlflag.length() > 4 && regOfxmlflag.charAt(4) == ':') isURL = true;
	
         ADOFields fields = rs.getFields();
         if( isURL == false )
         {
              // A name with no separator at all is placed in the directory given by user.dir; any
              // name containing a separator is used as given, relative or absolute.
              index = FileName.indexOf("/");
              if(index == -1)
              {  
		 index = FileName.indexOf(File.separator);
		}
              if(index == -1) FileName = System.getProperty("user.dir") + File.separator + FileName;
               
             File dbFile = new File(FileName);
             if(dbFile.isDirectory()==true) throw new ADOException(75, "Path or File access error");
             // An existing file is refused rather than overwritten. Since RandomAccessFile in "rw"
             // mode does not truncate, this also guarantees that writing starts on an empty file.
             if(dbFile.exists()==true && dbFile.isFile()==true) throw new ADOException(1, "File already exites"); 
             
             RandomAccessFile out = null;
              try {
                out = new RandomAccessFile(dbFile, "rw");
                
	      // Binary format: the constants written first form a fixed header that is identical in
	      // every file, and the field count follows twice.
	      if(Options != 1)
	      {
                out.writeLong(74120583347961856L);
                out.writeInt(137472);
                out.writeInt(-1231883713);
                out.writeInt(78827281);
                out.writeInt(-1927085910);
	        out.writeLong(27019776714866688L);
	        out.writeLong(205056L);
                out.writeLong(-3265844246511628527L);
	        out.writeLong(-5700711973172346865L);
	        out.writeShort(0x0000);
	        out.write(0);
	        
		if( fields==null )  return;
	        // intelShort swaps the two bytes and writeShort emits the high byte first, so a count
	        // of 3 reaches the output as the bytes 03 00.
	        out.writeShort(intelShort( fields.getCount() ));
	        out.writeShort(intelShort( fields.getCount() ));
		low = 0x0000;
		for(int col = 0; col<3; col++)
                    out.writeShort(low);
                out.writeInt(0xffffffff);
		out.writeLong(1168121161951617717L);

		out.writeInt(-923575090);
		out.writeInt(296609024);
		out.writeInt(-1442823049);
		out.writeLong(4396076731727872002L);
		out.writeLong(72057070051917826L);
		out.writeInt(16777153);	
		out.writeInt(1015985899);
                out.writeInt(1842352525);
		out.writeInt(-167728640);
		out.writeInt(1610504192);
		out.write(0);
		
                int count = fields.getCount(), length = 0; String name;
                // One descriptor per field: a marker byte, then flag bytes that depend on whether
                // the type is 129 or 200, 135, or anything else. Next come the 1-based ordinal,
                // the name twice as length-prefixed UTF-16 little-endian characters, the type
                // code, the defined size and fixed filler words. Types 129 and 200 add their
                // defined size once more, and 0xffff closes the entry.
                for(int col = 0; col<count; col++)
                {       
                     int adotype = fields.Item(col).getType();
                     out.write( 0x06);
                      if( (adotype==129) || (adotype==200)){
                       	out.write(0x3d);
			out.writeShort(0x00f0);
                        out.writeShort(0x01a8);
		     }
                     else if(adotype == 135){
			out.write(0x3d);
			out.writeShort(0x00f0);
			out.writeShort(0x21a0);
                     }
                     else {
			out.write(0x31);
			out.writeShort(0x00f0);
			out.writeShort(0x01a0);
		     }
                     out.writeShort(intelShort(col+1));
                      
                     length = fields.Item(col).getName().length();
                     name = fields.Item(col).getName();
                     out.writeShort(intelShort(length));
                     for(int k=0; k<length; k++)  out.writeShort(intelShort( name.charAt(k) ));
                     out.writeShort(0x0000);
                     out.writeShort(intelShort( col+1 ));
                     out.writeShort(intelShort( length ));
                     for(int k=0; k<length; k++) out.writeShort(intelShort( name.charAt(k) ));
                     out.writeShort(intelShort( fields.Item(col).getType() ));
                     out.writeShort(intelShort( fields.Item(col).getDefinedSize() ));
		     low = 0;
		     out.writeShort(low);
		     out.writeInt(0x0a000000);
		     out.writeInt(0x00000000);
		     out.writeInt(0x10000000);
		     out.writeInt(0xffff0000);
		     out.writeInt(0x03000000);
		     if( (adotype==200) || (adotype==129) )
                     out.writeInt(intelInt(fields.Item(col).getDefinedSize()));
		     
		     out.writeShort(0xffff);
               } // for(int col = 0; col<count; col++) Head end
               
               
                Object value;
               // An empty recordset, with EOF and BOF both true, gets only the closing marker 15
               // after the field table.
               if( (rs.getEof()==true) && (rs.getBof()==true) )  {out.write(15); out.close();  return;}
               // Values are written field after field with no separators, so a reader must decode
               // each one by the type in the field table. The numeric cases cast Value() to String
               // and parse it, so those types must come back from Value() as text.
               for(rs.MoveFirst(); rs.getEof()!=true; rs.MoveNext())
               {
                  for(int col = 0; col<count; col++)
                  {     
                     ADOField field = fields.Item(col);
		     value = field.Value();
                     switch( field.getType() )
                     {
			case 2:
				  if( value != null ) out.writeShort(intelShort(Integer.parseInt( (String)value )));
				  else out.writeShort(0);
				  break;
			case 3:
				  if( value != null ) out.writeInt(intelInt(Integer.parseInt( (String)value )));
				  else out.writeInt(0);
				  break;
			case 4:
			case 5:
			case 6:
			case 131:
				  if( value != null )
				  {
				      // A double is written as its IEEE 754 bits with the low 32 bits first and
				      // each word byte-reversed, so 1.0, whose bits are 0x3FF0000000000000,
				      // becomes 00 00 00 00 00 00 F0 3F.
				      long k = Double.doubleToLongBits(Double.valueOf( (String)value ).doubleValue());
				      int j = (int)k;
				      out.writeInt(((j&0x000000ff)<<24) + ((j&0x0000ff00)<<8) + ((j&0x00ff0000)>>8) + 
                                              ((j>>24)&0x000000ff));
				      j = (int)(k>>>32);
				      out.writeInt(((j&0x000000ff)<<24) + ((j&0x0000ff00)<<8) + ((j&0x00ff0000)>>8) + 
                                              ((j>>24)&0x000000ff));
				  }
				  else out.writeLong(0);
				  break;
		     case 7:
		     case 133:
		     case 134:
		     case 135:
				  if( value != null && (!value.toString().equals("")) ){
				      // Dates are normalized by vbTojava1 into "y-m-d h:m:s" and written as six
				      // little-endian shorts from year to second, plus two zero shorts, 16 bytes
				      // in all; "2024-3-5 10:30:00" goes out as 2024, 3, 5, 10, 30, 0. A null or
				      // empty value writes 16 zero bytes, so every date cell has the same width.
				      String asal = vbTojava1(value.toString(), true);
				       int point1, point2;
						 asal = asal.trim();
					      point1 = 0;
				   point2 = asal.indexOf('-',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));      
				  
					    point1 = point2+1;
					    point2 = asal.indexOf('-',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));
				    
					    point1 = point2+1;
					    point2 = asal.indexOf(' ',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));

					    point1 = point2+1;
					    point2 = asal.indexOf(':',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));
				   
					    point1 = point2+1;
					    point2 = asal.indexOf(':',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));
				  
					    point1 = point2+1;
				   point2 = asal.indexOf('.',point1);
				   if  (point2==-1) point2 = asal.length();   
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));
				   out.writeShort(0);
				   out.writeShort(0);
				  
				  } // if( value != null && (!value.toString().equals("")) ) 
				  else { out.writeLong(0x00L);  out.writeLong(0x00L); }
				  break;
			case 8:
			case 129:
			case 200:
				if( value != null  )  {
				  // A string is one length byte followed by one byte per character: writeByte
				  // keeps the low 8 bits of the length and writeBytes the low 8 bits of each char,
				  // so this format holds up to 255 single-byte characters.
				  out.writeByte( ( (String)value).length() );
				  out.writeBytes( (String)value );      
				}
				else out.writeByte(0);
				break;
			case 11:
			    // Only the text "0", after trimming, is written as 0; every other value, null
			    // included, is written as 255.
			    if( value != null && ( ( (String)value ).trim().equals("0") ) ) out.writeByte(0);
				else out.writeByte(255);
				break;
			case 16:
				if( value != null ) out.writeByte( Byte.parseByte( (String)value ) );
				else out.writeByte(0);
				 break;
			case 20:
				if( value != null ) 
				{
				    // A 64-bit integer goes out in the same low-word-first, byte-reversed order as
				    // the doubles above.
				    long l = Long.parseLong( (String)value);
				    int j = (int)l;
				    out.writeInt(((j&0x000000ff)<<24) + ((j&0x0000ff00)<<8) + ((j&0x00ff0000)>>8) + 
				       ((j>>24)&0x000000ff));
				    j = (int)(l>>>32);
				    out.writeInt(((j&0x000000ff)<<24) + ((j&0x0000ff00)<<8) + ((j&0x00ff0000)>>8) + 
				       ((j>>24)&0x000000ff));
				}
				else out.writeLong(0x00L);
				 break;
			case 128:
			case 204:
			case 205:
				{
				    Object xValue ;
				    xValue = field.getValue();
				    if( xValue != null )
				    {
                                        // Binary values take their byte count from getActualSize,
                                        // written as a little-endian int, followed by that many
                                        // bytes of the array from getValue, so the array must hold
                                        // at least that many bytes.
                                        int actualsize = field.getActualSize();
					byte[] binary = (byte[])xValue;
					out.writeInt(intelInt(actualsize));
					
					 for(int k = 0; k< actualsize; k++){
					   out.writeByte(binary[k]);
				     }
				}
				    else out.writeInt(0);
					break;
					}
			case 201:
				{
				    Object xValue = field.getValue();
				    if( xValue != null )
				    {
					// Long text is prefixed by a 32-bit little-endian length, and writeBytes again
					// keeps only the low byte of each character.
					out.writeInt(intelInt(((String)xValue).length()));
					out.writeBytes((String)xValue);
				    }
				    else out.writeInt(0);
				    break;
				}
				default:
				{
				// Any other type code ends the save with ADOException 0 carrying this message.
				ADOException e = new ADOException(0, null); 
				    e.setMessage("Don't support the type of field in Save or Open a file .");
				    throw e;
				}
                    } // switch(field.getType())
                  } // for(int col = 0; col<count; col++)
                 } // for(rs.MoveFirst(); !(rs.getEof()); rs.MoveNext())
                 // 15 closes the row data, and MoveFirst then puts the cursor back on the first
                 // row for the caller.
                 out.write(15); 
                 rs.MoveFirst();
		}// if(Options !=1)
		else {//write xmlfile
			// XML format: a fixed root element with namespace declarations, a schema section with
			// one AttributeType per field, then a data section with one z:row element per record.
			out.writeBytes("<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882'\n");
			out.writeBytes("\txmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'\n");
			out.writeBytes("\txmlns:rs='urn:schemas-microsoft-com:rowset'\n");
			out.writeBytes("\txmlns:z='#RowsetSchema'>\n");
			out.writeBytes("<s:Schema id='RowsetSchema'>\n");
			out.writeBytes("\t<s:ElementType name='row' content='eltOnly' rs:updatable='true'>\n");
	
                	int count = fields.getCount(); ADOField field;
			String name;
                	for(int col =0; col<count; col++)
			{	
				field = fields.Item(col);
				out.writeBytes("\t\t<s:AttributeType name='");
				name = field.getName();
				// A name containing a space cannot serve as an XML attribute name, so the
				// AttributeType and the row attributes use "c" plus the column index, e.g. "c2",
				// while rs:name keeps the real name.
				if(name.indexOf(" ") != -1){
					out.writeBytes("c"+col+"'");
				}
				else out.writeBytes(name+"'");
				int rsNum = col + 1;
				int attr = field.getAttributes();
				String nullflag = "true";
				if(attr % 32 % 2 != 0 ) nullflag = "false";
				out.writeBytes(" rs:name='"+name+
				"' rs:number='"+rsNum+"' rs:nullable='"+nullflag+"'");
				String writeflag = "true";
				if(attr % 4 % 2 != 0) writeflag = "false";
				out.writeBytes(" rs:write='"+writeflag+"' rs:basecolumn='"+name+"'>\n");
				String datatype=getTypeName(field);
				if((attr % 16) % 2 ==0){
					out.writeBytes("\t\t \t<s:datatype dt:type='"+datatype+"' dt:maxLength='"+
					field.getDefinedSize()+"' rs:precision='"+
					field.getPrecision()+"' rs:fixedlength='true'/>\n");
				}
				else{
					out.writeBytes("\t\t \t<s:datatype dt:type='"+datatype+"' dt:maxLength='"+
					field.getDefinedSize()+"' rs:precision='"+
					field.getPrecision()+"' rs:fixedlength='false'/>\n");
				}
				out.writeBytes("\t\t</s:AttributeType>\n");	
			}
			out.writeBytes("\t\t<s:extends type='rs:rowbase'/>\n");
			out.writeBytes("\t</s:ElementType>\n");
			out.writeBytes("</s:Schema>\n");
			out.writeBytes("<rs:data>\n");
			if( (rs.getEof()==true) && (rs.getBof()==true) ) {
				out.writeBytes("</rs:data>\n");
				out.writeBytes("</xml>\n");
				out.close();  
				return;
		}
			Object value;
			for(rs.MoveFirst(); rs.getEof()!=true; rs.MoveNext())
			{
				out.writeBytes("\t<z:row");
				for(int col=0; col<count; col++)
				{
					name = fields.Item(col).getName();
					if(name.indexOf(" ") != -1){
						name = "c"+col;
					}
                	// Null values are left out of the row element entirely; others are escaped by
                	// xmlAttr before being placed between single quotes.
                	value = fields.Item(col).getValue();
					if( value != null )
					{
						out.writeBytes(" "+name+"=\'"+xmlAttr(value)+"\'");	
					}
				}
				out.writeBytes("/>\n");	
				
			}
			out.writeBytes("</rs:data>\n");
			out.writeBytes("</xml>\n");
			rs.MoveFirst(); } // end of else write xmlfile

                out.close();
         } 
         catch( IOException e )
	   {     
		   // On any I/O failure, the stack trace is printed and the failure is reported as
		   // ADOException 3. The inner catch also absorbs the NullPointerException raised when the
		   // file could not be opened and out is still null.
		   e.printStackTrace(); 
           		   try{  out.close(); }
           		   catch(Exception ee){} 
           		   throw new ADOException(3, "File can't open!");
		} 
                
            
         }
         else {//begin of save2url
            DataOutputStream out = null;
            try{
                    // URL target: the same binary or XML bytes are sent through the connection's
                    // output stream instead of a file.
                    URLConnection uc = (new URL(FileName)).openConnection();
                
                    // doOutput must be set before getOutputStream, which otherwise refuses to open
                    // an output stream.
                    uc.setDoOutput(true); 
			OutputStream uo = uc.getOutputStream();
			out = new DataOutputStream(uo);
//------------------------------------header--------------------------------------------
           if(Options != 1)
	      {
                out.writeLong(74120583347961856L);
                out.writeInt(137472);
                out.writeInt(-1231883713);
                out.writeInt(78827281);
                out.writeInt(-1927085910);
	        out.writeLong(27019776714866688L);
	        out.writeLong(205056L);
                out.writeLong(-3265844246511628527L);
	        out.writeLong(-5700711973172346865L);
	        out.writeShort(0x0000);
	        out.write(0);
	        
		if( fields==null ) return;
	        out.writeShort(intelShort( fields.getCount() ));
	        out.writeShort(intelShort( fields.getCount() ));
		low = 0x0000;
		for(int col = 0; col<3; col++)
                    out.writeShort(low);
                out.writeInt(0xffffffff);
		out.writeLong(1168121161951617717L);

		out.writeInt(-923575090);
		out.writeInt(296609024);
		out.writeInt(-1442823049);
		out.writeLong(4396076731727872002L);
		out.writeLong(72057070051917826L);
		out.writeInt(16777153);	
		out.writeInt(1015985899);
                out.writeInt(1842352525);
		out.writeInt(-167728640);
		out.writeInt(1610504192);
		out.write(0);

		
                int count = fields.getCount(), length = 0; String name;
                for(int col = 0; col<count; col++)
                {       
                     int adotype = fields.Item(col).getType();
                     out.write( 0x06);
                      if( (adotype==129) || (adotype==200)){
                       	out.write(0x3d);
			out.writeShort(0x00f0);
                        out.writeShort(0x01a8);
		     }
                     else if(adotype == 135){
			out.write(0x3d);
			out.writeShort(0x00f0);
			out.writeShort(0x21a0);
                     }
                     else {
			out.write(0x31);
			out.writeShort(0x00f0);
			out.writeShort(0x01a0);
		     }
                     out.writeShort(intelShort(col+1));
                     
                     length = fields.Item(col).getName().length();
                     name = fields.Item(col).getName();
                     out.writeShort(intelShort(length));
                     for(int k=0; k<length; k++) out.writeShort(intelShort( name.charAt(k) ));
                     out.writeShort(0x0000);
                     out.writeShort(intelShort( col+1 ));
                     out.writeShort(intelShort( length ));
                     for(int k=0; k<length; k++) out.writeShort(intelShort( name.charAt(k) ));
                     out.writeShort(intelShort( fields.Item(col).getType() ));
                     out.writeShort(intelShort( fields.Item(col).getDefinedSize() ));
		     low = 0;
		     out.writeShort(low);
		     out.writeInt(0x0a000000);
		     out.writeInt(0x00000000);
		     out.writeInt(0x10000000);
		     out.writeInt(0xffff0000);
		     out.writeInt(0x03000000);
		     if( (adotype==200) || (adotype==129) )
                     out.writeInt(intelInt(fields.Item(col).getDefinedSize()));
		     
		     out.writeShort(0xffff);
               } // for(int col = 0; col<count; col++)
//-------------------------body-------------------------------------
               Object value;
               // For an HTTP connection, the request completes and the response is fetched only
               // when the input stream is requested, so it is opened and closed both on this early
               // return and after a full write.
               if( (rs.getEof()==true) && (rs.getBof()==true) )  {out.write(15); out.close(); uc.getInputStream().close(); return;}
               for(rs.MoveFirst(); rs.getEof()!=true; rs.MoveNext())
               {
                  for(int col = 0; col<count; col++)
                  {     
                     ADOField field = fields.Item(col);
		     value = field.Value();
                     switch( field.getType() )
                     {
			case 2:
				  if( value != null ) out.writeShort(intelShort(Integer.parseInt( (String)value )));
				  else out.writeShort(0);
				  break;
			case 3:
				  if( value != null ) out.writeInt(intelInt(Integer.parseInt( (String)value )));
				  else out.writeInt(0);
				  break;
			case 4:
			case 5:
			case 6:
			case 131:
				  if( value != null )
				  {
				      long k = Double.doubleToLongBits(Double.valueOf( (String)value ).doubleValue());
				      int j = (int)k;
				      out.writeInt(((j&0x000000ff)<<24) + ((j&0x0000ff00)<<8) + ((j&0x00ff0000)>>8) + 
                                              ((j>>24)&0x000000ff));
				      j = (int)(k>>>32);
				      out.writeInt(((j&0x000000ff)<<24) + ((j&0x0000ff00)<<8) + ((j&0x00ff0000)>>8) + 
                                              ((j>>24)&0x000000ff));
				  }
				  else out.writeLong(0);
				  break;
		        case 7:
		        case 133:
		        case 134:
		        case 135:
				  if( value != null && (!value.toString().equals("")) ){
				      String asal = vbTojava1(value.toString(), true);
				       int point1, point2;
						 asal = asal.trim();
					      point1 = 0;
				   point2 = asal.indexOf('-',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));      
				  
					    point1 = point2+1;
					    point2 = asal.indexOf('-',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));
				    
					    point1 = point2+1;
					    point2 = asal.indexOf(' ',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));

					    point1 = point2+1;
					    point2 = asal.indexOf(':',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));
				   
					    point1 = point2+1;
					    point2 = asal.indexOf(':',point1);
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));
				  
					   point1 = point2+1;
				  point2 = asal.indexOf('.',point1);
				   if  (point2==-1) point2 = asal.length();   
				   out.writeShort(intelShort(Integer.parseInt(asal.substring(point1,point2))));
				   out.writeShort(0);
				   out.writeShort(0);
				  
				  } // if( value != null && (!value.toString().equals("")) ) 
				  else { out.writeLong(0x00L);  out.writeLong(0x00L); }
				  break;
			case 8:
			case 129:
			case 200:
				if( value != null  ) 
				{
				  out.writeByte( ( (String)value).length() );
				  out.writeBytes( (String)value );      
				}
				else out.writeByte(0);
				break;
			case 11:
				if( value != null && ( ( (String)value ).trim().equals("0") ) ) out.writeByte(0);
				else out.writeByte(255);
				break;
			case 16:
				if( value != null ) out.writeByte( Byte.parseByte( (String)value ) );
				else out.writeByte(0);
				 break;
			case 20:
				if( value != null ) 
				{
				    long l = Long.parseLong( (String)value);
				    int j = (int)l;
				    out.writeInt(((j&0x000000ff)<<24) + ((j&0x0000ff00)<<8) + ((j&0x00ff0000)>>8) + 
				       ((j>>24)&0x000000ff));
				    j = (int)(l>>>32);
				    out.writeInt(((j&0x000000ff)<<24) + ((j&0x0000ff00)<<8) + ((j&0x00ff0000)>>8) + 
				       ((j>>24)&0x000000ff));
				}
				else out.writeLong(0x00L);
				 break;
			case 128:
			case 204:
			case 205:
				{
				    Object xValue ;
				    xValue = field.getValue();
				    if( xValue != null )
				    {
                                        int actualsize = field.getActualSize();
					byte[] binary = (byte[])xValue;
					out.writeInt(intelInt(actualsize));
					
					 for(int k = 0; k< actualsize; k++){
					   out.writeByte(binary[k]);
				     }
				}
				    else out.writeInt(0);
					break;
					}
			case 201:
				{
				    Object xValue = field.getValue();
				    if( xValue != null )
				    {
					out.writeInt(intelInt(((String)xValue).length()));
					out.writeBytes((String)xValue);
				    }
				    else out.writeInt(0);
				    break;
				}
				default:
				{
				ADOException e = new ADOException(0, null); 
				    e.setMessage("Don't support the type of field in Save or Open a file .");
				    throw e;
				}

                    } // switch(field.getType())
                  } // for(int col = 0; col<count; col++)
                 } // for(rs.MoveFirst(); !(rs.getEof()); rs.MoveNext())
                 out.write(15); 
                 rs.MoveFirst();
		}// if(Options !=1)
		else {//write xmlfile
			out.writeBytes("<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882'\n");
			out.writeBytes("\txmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'\n");
			out.writeBytes("\txmlns:rs='urn:schemas-microsoft-com:rowset'\n");
			out.writeBytes("\txmlns:z='#RowsetSchema'>\n");
			out.writeBytes("<s:Schema id='RowsetSchema'>\n");
			out.writeBytes("\t<s:ElementType name='row' content='eltOnly' rs:updatable='true'>\n");
	
                	int count = fields.getCount(); ADOField field;
			String name;
                	for(int col =0; col<count; col++)
			{	
				field = fields.Item(col);
				out.writeBytes("\t\t<s:AttributeType name='");
				name = field.getName();
				if(name.indexOf(" ") != -1){
					out.writeBytes("c"+col+"'");
				}
				else out.writeBytes(name+"'");
				int rsNum = col + 1;
				int attr = field.getAttributes();
				String nullflag = "false";
				if(attr % 32 % 2 != 0 ) nullflag = "true";
				out.writeBytes(" rs:name='"+name+
				"' rs:number='"+rsNum+"' rs:nullable='"+nullflag+"'");
				String writeflag = "false";
				if(attr % 4 % 2 != 0) writeflag = "true";
				out.writeBytes(" rs:write='"+writeflag+"' rs:basecolumn='"+name+"'>\n");
				String datatype=getTypeName(field);
				if((attr % 16) % 2 ==0){
					out.writeBytes("\t\t \t<s:datatype dt:type='"+datatype+"' dt:maxLength='"+
					field.getActualSize()+"' rs:precision='"+
					field.getPrecision()+"' rs:fixedlength='false'/>\n");
				}
				else{
					out.writeBytes("\t\t \t<s:datatype dt:type='"+datatype+"' dt:maxLength='"+
					field.getActualSize()+"' rs:precision='"+
					field.getPrecision()+"' rs:fixedlength='true'/>\n");
				}
				out.writeBytes("\t\t</s:AttributeType>\n");	
			}
			out.writeBytes("\t\t<s:extends type='rs:rowbase'/>\n");
			out.writeBytes("\t</s:ElementType>\n");
			out.writeBytes("</s:Schema>\n");
			out.writeBytes("<rs:data>\n");
			if( (rs.getEof()==true) && (rs.getBof()==true) ) {
				out.writeBytes("</rs:data>\n");
				out.writeBytes("</xml>\n");
				out.close();  
				uc.getInputStream().close();
				return;
		}
			Object value;
			for(rs.MoveFirst(); rs.getEof()!=true; rs.MoveNext())
			{
				out.writeBytes("\t<z:row");
				for(int col=0; col<count; col++)
				{
					name = fields.Item(col).getName();
					if(name.indexOf(" ") != -1){
						name = "c"+col;
					}
					value = fields.Item(col).getValue();
					if( value != null )
					{
						out.writeBytes(" "+name+"=\'"+xmlAttr(value)+"\'");	
					}
				}
				out.writeBytes("/>\n");	
				
			}
			out.writeBytes("</rs:data>\n");
			out.writeBytes("</xml>\n");
			rs.MoveFirst(); } // end of else write xmlfile
              out.close();
              uc.getInputStream().close();

        }
            catch(IOException ee3)
            {   
                // out is still null if opening the connection or its stream failed; the inner
                // catch absorbs that case before ADOException 3 is thrown.
                try{  out.close(); }
    			catch(Exception ee2) { }
			ee3.printStackTrace();
                throw new ADOException(3, "File can't open!");
            }
		}//end of save2url
	}

	// a value between the single quotes of an attribute: the markup characters, and those writeBytes would cut to one byte, as references
	private static String xmlAttr(Object value)
	{
		String s = value.toString();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// For example "O'Neil & Co" becomes "O&#39;Neil &#38; Co"; '>' and '"' are left as
			// they are, which a single-quoted attribute value allows.
			if (ch == '&' || ch == '<' || ch == '\'' || ch < 32 || ch > 126)
				buf.append("&#").append((int) ch).append(';');
			else
				buf.append(ch);
		}
		return buf.toString();
	}

	/**
	 * Swaps the low two bytes of the argument and drops the rest, so 0x1234 gives 0x3412;
	 * writeShort then emits the high byte first, so the value lands in the stream in little-endian
	 * order.
	 */
	protected static int intelShort(int intelShort)
        {
		return ( 
      	       (intelShort >> 8) & 0x00FF ) + 
	           ((intelShort  << 8) & 0xFF00 );
	}
	
	/**
	 * Reverses the four bytes, so 0x11223344 gives 0x44332211; the last term masks after shifting,
	 * so a negative input does not spread its sign bit into the result.
	 */
	protected static int intelInt(int intelInt)
        {
		return (((intelInt & 0x000000ff)<< 24) + 
                ((intelInt & 0x0000ff00) << 8) + 
                ((intelInt & 0x00ff0000) >> 8) + 
                ((intelInt >>24)&0x000000ff) );
	}

	protected static long intelLong(long intelLong)
        {
		long newIntelLong = (((intelLong & 0xffL)<< 24) + 
                ((intelLong & 0xff00L) << 8) + 
                ((intelLong & 0xff0000L) >> 8) + 
                ((intelLong >>24)&0xffL) );
		long high = intelLong >> 32;
		return (newIntelLong<<32) +	
                 (((high & 0xffL)<< 24) + 
                ((high & 0xff00L) << 8) + 
                ((high & 0xff0000L) >> 8) + 
                ((high >>24)&0xffL) );
	}

  /**
   * Maps a dt:type name, as written by getTypeName, back to a type code, case-sensitively, with 0
   * for anything else. Because getTypeName merges codes, the round trip narrows them: 16 becomes
   * "i2" and returns as 2; 6 and 131 become "Double" and return as 5; 129 and 201 become "string"
   * and return as 200.
   */
  public int getFieldType(String typemark){
	  int fieldtype = 0;
	  if( typemark.equals("bin.hex")) fieldtype = 205;
	  else if( typemark.equals("string")) fieldtype = 200;
	  else if( typemark.equals("boolean")) fieldtype = 11;
	  else if( typemark.equals("int") ) fieldtype = 3;
	  else if( typemark.equals("float")) fieldtype = 4;
	  else if( typemark.equals("Long") ) fieldtype = 20;
	  else if( typemark.equals("Double") ) fieldtype = 5;
	  else if( typemark.equals("i2")) fieldtype = 2;
	  else if( typemark.equals("dateTime")) fieldtype = 135;
	  return fieldtype;
  }

  /**
   * Names the dt:type for a field type code; several codes share one name, and a code not listed
   * gives null.
   */
  public String getTypeName(ADOField field) throws ADOException{
	String datatype = null;
	int type = field.getType();
	switch(type)
	{
			case 2:
			case 16: datatype = "i2";
		                                   break;
	
		case 3 : datatype = "int";
		                           break;

                        case 4: datatype = "float";
			                        break;
	
                        case 5:
			case 6:
			case 131: datatype = "Double";
			                         break;

			case 7:
			case 133:
			case 134:
			case 135: datatype = "dateTime"; 
			                  break;
			
                        case 11: datatype = "boolean";
			                        break;
		                          
                        case 20: datatype = "Long";
			                       break;
		
                        case 128:
			case 204:
                        case 205: datatype = "bin.hex";
			                              break;

			case 129:
			case 200:
			case 201: datatype = "string"; 
			                   break;
			
                        default: break;
			};

		return datatype;
            }
	    
	 /**
	  * Prefixes the columns of a filter with the table qualifiers used in the select list of dest.
	  */

	public static String getTempFilter(String dest, String source,int mode){ 
		// Only dest is lowercased; the filter keeps its case, and its column names are matched
		// against the lowercased select list after being lowercased themselves.
		dest = dest.toLowerCase();
		int point1 = dest.indexOf(" join ");
		if((point1 == -1)&&(mode==1)){
			return source;
		}
		// cutstr is the select list, everything before the first " from "; the statement must
		// contain " from ", or substring throws.
		String cutstr = dest.substring(0,dest.indexOf(" from "));
	    	// The filter is split on whitespace, and the result is rebuilt with a space before
	    	// every token, the first included.
	    	StringTokenizer util = new StringTokenizer(source);	
		String dest1 = "";
		while(util.hasMoreTokens()){
			
			String myToken = util.nextToken();
			// Bare operators and punctuation pass through unchanged.
			if(myToken.equals("(") ||myToken.equals(")") || myToken.equals(",") || myToken.equals("=") ||
			   myToken.equals("<")  ||myToken.equals(">")  || myToken.equals(">=")|| myToken.equals("<=")
			|| myToken.equals("<>") || myToken.equals("!=")){

				dest1 = dest1+" "+myToken;
				continue;
			}
			int pos = -1;
			// pos marks the first '=', else '<', else '>' in the token. The operator and
			// everything after it become opsign, and the text before it is the column name, as in
			// "name='x'".
			if((pos = myToken.indexOf("="))!=-1){

				;
			}
			else if((pos = myToken.indexOf("<"))!=-1){

				;
			}
			else if((pos = myToken.indexOf(">"))!=-1){

				;
			}
			else if((pos = myToken.indexOf(">="))!=-1){

				;
			}
			else if((pos = myToken.indexOf("<="))!=-1){

				;
			}
			else if((pos = myToken.indexOf("<>"))!=-1){

				;
			}
			else if((pos = myToken.indexOf("!="))!=-1){

				;
			}
			
			
			String temp = myToken;
                        String temp2 = "";
			String opsign = "";
			if(pos!=-1){
				opsign = myToken.substring(pos);
				temp = myToken.substring(0,pos);
			}
			if( temp.equals("") ){
				dest1 = dest1+" "+myToken;
				continue;
			}
			// Leading '(' characters move into temp2, so "(name='x'" still finds name and keeps
			// its parenthesis in front of the qualifier.
			while(temp.indexOf("(")==0){
				temp2 = temp2+"(";
				temp = temp.substring(1);
			}
			   // The column is looked up as a substring of the select list. From the text before
			   // the match, the last word after its last ',' is kept, and what precedes its '.' is
			   // the qualifier. With "select t1.name, t2.id from t1 join t2 on ..." and the filter
			   // "name='x'", the token becomes "t1.name='x'".
			   point1 = cutstr.indexOf(temp.toLowerCase());
			   if(point1 == -1){
				dest1 = dest1+" "+myToken;
				continue;
			   }

			   String cutstr1 = cutstr.substring(0, point1);
			   cutstr1 = cutstr1.substring(cutstr1.lastIndexOf(" "));
			   int cutpos = 0;
			   while( (cutpos=cutstr1.lastIndexOf(","))!=-1 ){
				cutstr1 = cutstr1.substring(cutpos+1);
			   }

			   point1 = cutstr1.lastIndexOf(".");
			// A column listed without a qualifier, or not found at all, is kept as written.
			if(point1==-1){
				dest1 = dest1+" "+myToken;
				
			}
			else{

				dest1 = dest1+" "+temp2+cutstr1.substring(0,point1)+"."+temp+opsign;
			}
		}// end while
     
		return dest1;
	}
	
       /**
        * Adds filter to sSQL as a WHERE condition; a blank filter or "0" leaves sSQL unchanged.
        * Positions are found in a lowercased copy and used to cut sSQL. Without WHERE, the
        * condition goes before " group by ", else before " order ", else at the end. With WHERE,
        * both conditions are parenthesized and joined with AND. For example, mode 1 turns "select
        * * from t where a=1 order by a" with "b=2" into "select * from t where (b=2) AND (a=1)
        * order by a".
        */
       public static String GetFilterString(String filter,String sSQL,int mode)
        {  
	     String JCXFilterSQL = null;
	     if(!((filter.trim()).equals("")) && !((filter.trim()).equals("0")))
	     {
		filter = getTempFilter(sSQL.toString(),filter,mode);						
		String cusorSQL =null;
		int nIndex = 0;
					
		 cusorSQL = sSQL.toString().toLowerCase();
		 nIndex = cusorSQL.indexOf(" where ");
		 if( nIndex == -1 )
		 {
			nIndex = cusorSQL.indexOf(" group by ");
			if(nIndex != -1)
			     JCXFilterSQL = sSQL.substring(0,nIndex) + " WHERE " + filter + " " + sSQL.substring(nIndex);
			else
			{
				   nIndex = cusorSQL.indexOf(" order ");
				   if(nIndex != -1)
				   {
               			    	 JCXFilterSQL = sSQL.substring(0,nIndex) + " WHERE " + filter + " " + sSQL.substring(nIndex);
				   }
				   else
                     			JCXFilterSQL = sSQL + " WHERE " + filter;
			}
		}
 		else
		{
			int nEnd = cusorSQL.indexOf(" group by ", nIndex);
			if(nEnd == -1) nEnd = cusorSQL.indexOf(" order ", nIndex);
			if(nEnd == -1) nEnd = sSQL.length();
                	// nIndex + 7 skips " where " itself, so the original condition is everything
                	// from there up to nEnd.
                	JCXFilterSQL = sSQL.substring(0, nIndex + 7) + "(" + filter + ") AND (" + sSQL.substring(nIndex + 7, nEnd) + ")" + sSQL.substring(nEnd);
		}
	    }//if(!(filter.trim()).equals("") && !(filter.trim()).equals("0"))
	    else
                JCXFilterSQL = sSQL;			
            return JCXFilterSQL;
        }//end of GetFilterString

	/**
	 * Replaces every '&' outside single-quoted literals with '?': "a=& and b='&'" becomes "a=? and
	 * b='&'". replaceStr keeps the string's length, so positions in value still match result after
	 * each replacement.
	 */
	public String replaceWithQuestionMark(String value)
	{
		int len = 0;
		int index = 0;
		boolean iSR = false;//in single quotes or not
		boolean qbool = false;//ampersand found or not
		String result = value;
		len = value.length();
		for( int i = 0; i < len; ++i){
			switch( value.charAt(i))
			{
			case '&':
				qbool = true;
				index = i;
				break;
			case '\'':
				iSR = !iSR ? true:false;
				break;
			default:
				break;
			}//end switch
			if(iSR == false && qbool == true)
			{
				result = replaceStr(result, index);
			}//end if
			qbool = false;
		}//end for 
		return result;
	}//end replaceWithQuestionMark
	
	private String replaceStr(String value, int index)
	{
	
		return value.substring(0, index) +
		value.substring(index, index+1).replace('&','?') +
		value.substring(index+1);
	}//end replaceStr

}// end class
