/*
 * Splits an ASP-style page into tokens for a parser: yylex returns an integer token code and
 * leaves the token's text, start line and offset in hostload.yylval. The field status selects the
 * scanning mode. The lexer sets it when it meets <%, <%@, <%=, <!--#include, <!--METADATA and
 * server-side <script> or <object> tags, and the caller can also set it with setstatus. Text
 * between code regions is gathered from Htmlstart and handed to scriptsite as a numbered block, so
 * static HTML becomes Response.WriteBlock calls. c holds the last character read and order the
 * index of the next one, so offsets are often computed as order minus one or more.
 */
package bellelor.parse;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class HostLex {

   /**
    * Owner that receives tokens through yylval, registers HTML blocks and errors through
    * scriptsite, and maps keywords to token codes with findkey.
    */
   private HostLoad hostload = null;
   /**
    * Page text in which every \r\n has already been turned into \n by chang.
    */
   String buffer = null;
   /**
    * Index of the next character getc will read, one past the character held in c.
    */
   int  order = 0;
   /**
    * Count of '\n' and '\r' characters read by getc, plus the newlines skipped inside tag
    * attributes; used as the start line of tokens.
    */
   int  Line;
   /**
    * Current character; (char)0 marks the end of input.
    */
   char c = ' ';
   /**
    * Scanning mode; the codes match token numbers that yylex returns, e.g. 261 inside <% %> and
    * 264 inside a server script.
    */
   int  status;
   /**
    * Start of the pending HTML, stored as one past its first character (addHtml subtracts one),
    * except when it is 0.
    */
   int  Htmlstart = 1;
   /**
    * Line at which the pending HTML block starts, recorded by setHtmstart.
    */
   int  startLine;
   /**
    * Line reported in error messages, set on each yylex1 call after leading whitespace is skipped.
    */
   int  script_asp_startLine;
   byte bytes[] = null;   // the file as read (HostLoad): setBuffer decodes it again


   public HostLex(final StringBuffer bf,HostLoad comp) {
       buffer = (chang(bf.toString()));
       hostload = comp;  
       order = 0;
       Line = 0;       
       startLine = 0;
  }

  // 把\r\n变换 为\n
  String chang(String hostbuffer)
  {      
      int i;
      int start;
      String find = "\r\n";

      start = 0;
      i = hostbuffer.indexOf(find, start);
      while(i >= 0)
      {
          hostbuffer = hostbuffer.substring(0, i) + "\n"
                       + hostbuffer.substring(i+2);
          // Each replacement shortens the string by one, so the search resumes just after the
          // inserted '\n'; e.g. "a\r\nb\r\n" becomes "a\nb\n".
          i = hostbuffer.indexOf(find, i+1);
      }
      return hostbuffer;
  }

  public void setstatus(int s){status = s;}

  public int getstatus() {return status;}

  /**
   * Forces the end of input: the next yylex sees order at the end and c as (char)0, and returns 0.
   */
  public  void EndLexobj() { 
      order = buffer.length();   
      c = (char)0;
  }

  /**
   * Returns (char)0 without moving when at the end of the buffer; otherwise it advances order and
   * counts a line for each '\n' or '\r'.
   */
  char getc() {
    if (order == buffer.length()) return (char)0;
    char charc = buffer.charAt(order++);
    if(charc == '\n' || charc == '\r') Line++;
    return charc;
  }

  public int getLine()
  { return Line;}

  /**
   * Advances past whitespace in c; at the end c becomes (char)0, which is not whitespace, so the
   * loop stops.
   */
  void skip_whitespace() {
    while (Character.isWhitespace(c)) {
      if (order == buffer.length()) c = (char)0;
      else c = getc();
    }
  }

  boolean IsLetter(char ch)
  { return ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));}

  boolean IsNumber(char ch)
  {return (ch >= '0' && ch <= '9');}

  boolean IsSpec(char ch)
  {return (ch == '_');}

  /**
   * Characters allowed, besides letters and digits, inside keywords and paths in <%@ and include
   * directives.
   */
  boolean IsIncludeChar(char ch)
  { return (ch == ':' || ch == '.'||ch == '/' || ch == '\\'|| ch == '_');}

  /**
   * Called with c on the opening quote; it reads up to the closing quote end and returns -1 if a
   * '\r' or the end of input comes first. On success it reads one more character, so order-2 is
   * the closing quote's index: for "ab" at offset 0 it returns 3, and callers take
   * buffer.substring(1, 3) = "ab".
   */
  int SpecChar(final char end) {
       c = getc();
       while (c != end && c != '\r' &&  c != (char)0) c = getc();
       if(c == '\r' || c == (char)0) return -1;
       else
       {  c = getc();
          return order-2;}
  }


  public void setBuffer(String  encode)
  {
      // With no bytes, buffer is re-encoded in the platform default charset and decoded as encode;
      // otherwise bytes are decoded and line endings normalised. An unknown encoding leaves buffer
      // as it was.
      try{ buffer = bytes == null ? new String(buffer.getBytes(),encode) : chang(new String(bytes,encode));}
      catch(UnsupportedEncodingException e){}
  }


  /**
   * Marks the start of the next HTML block at the current character and records its start line
   * after skipping whitespace. It then steps order back one, so the next getc reads c again.
   */
  public void setHtmstart() {
    Htmlstart = order;
    skip_whitespace();
    startLine = Line;
    order--;
  }

  public void setHtmstart(int i) {Htmlstart = i;}

  /**
   * Cuts the pending HTML from Htmlstart-1 (the character that was in c) up to org, the index of
   * the tag that ends it. Whitespace-only text is dropped. Otherwise scriptsite stores the text
   * under an id, and a Response.WriteBlock(id) statement is queued as a write block; e.g. id 3
   * gives "Response.WriteBlock(3)".
   */
  void addHtml(int org) {
     String perl=null;
     if( Htmlstart == 0)
        perl = buffer.substring(Htmlstart, org);
     else
       perl = buffer.substring(Htmlstart-1, org);
     if(perl.trim().length() !=0 )
     {
        int id;
        id = hostload.scriptsite.addHtml(perl);
        perl = "Response.WriteBlock(" + id + ")";
        Value one = new Value(perl, startLine, Htmlstart);
        hostload.addWriteBlock(one);
     }
  }

  public int yylex() {
    // Once input is exhausted, every later call returns 0.
    if (order == buffer.length() && c == (char)0) return 0;
    int ii = yylex1();
    // At the end of input, the remaining text up to order is flushed as a final HTML block.
    if(ii == 0) addHtml(order);
    return ii;
  }

  public int yylex1() {
    int opot;

    if( c == (char)0) return 0;
    skip_whitespace();

    script_asp_startLine = Line;
    while(order <buffer.length() || c != (char)0){

    // Each pass starts a fresh token value, so earlier tokens handed to the parser are not
    // overwritten.
    hostload.yylval = new Host_union();
    if(status == 264)       // <script runat=server> 之后
     {
      hostload.yylval.val.startLine = Line;
      hostload.yylval.val.startpoist = order;
      // Body of a server script. On '<', order already points past it, so the next eight
      // characters are compared, ignoring case, with "/script>". The body runs from startpoist to
      // the '<'; order then jumps past the tag and 267 is returned. Fewer than eight characters
      // left, or the end of input, reports error 29.
      while (true) {            //  找 </script>
        if (c=='<') {
          if (order+8 >buffer.length()) {
              hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                               (29,hostload.ScriptName(),script_asp_startLine));
              return 0;
          }
          if(buffer.substring(order,order+8).equalsIgnoreCase("/script>")) {
            String perl = buffer.substring(hostload.yylval.val.startpoist,order-1);
            hostload.yylval.val.val = perl;
            order = order + 8;
            c = getc();
            return 267;
          }
          else
          { c = getc();
            continue;
          }
        } else
            c = getc();
        if(c == (char)0) {
              hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                               (29,hostload.ScriptName(),script_asp_startLine));
              return 0;
        }
      }
     }

     if(status == 274)      // <object runat=server> 之后
     {
           hostload.yylval.val.startLine = Line;
           hostload.yylval.val.startpoist = order;
           // Body of a server object. Whitespace is allowed between '<' and '/', and the text from
           // after the '/' up to the next '>' must equal "object", ignoring case. The body ends at
           // the '<' saved in opot, and 275 is returned; error 25 is reported when fewer than
           // eight characters remain.
           while (true) {            //  找 </object>
        if (order+8 >buffer.length()) {
              hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                               (25,hostload.ScriptName(),script_asp_startLine));
              return 0;
        }
       if (c=='<') {
          opot = order-1;
          c = getc();
          skip_whitespace();
          if(c != '/')
            { c = getc(); continue; }
          int endpot = buffer.indexOf( '>', order);
          String perl = buffer.substring(order, endpot);
          if(perl.equalsIgnoreCase("object")) {
             perl = buffer.substring(hostload.yylval.val.startpoist,opot);
             hostload.yylval.val.val = perl;
             order = endpot+1;
             c = getc();
             return 275;
          }
       } else c = getc();
     }
    }                // 找结束符号...


     // 开始
    if (c=='<') {
      // Index of the '<', used as the end of any pending HTML.
      opot = order -1;
      c = getc();
      if (c=='%') {           //   <% ...编程状态
        c = getc();
        skip_whitespace();
        // HTML before the '<' is flushed before the code token is returned.
        addHtml(opot);
        // The returned token is the new status: 269 for a directive, 272 for an expression and 261
        // for a code block.
        if( c== '@')          // <%@  @语句的解析
        {
          c = getc();
          status = 269;
        }else
        if( c== '=')          // <%= Response.Write(array)
        {
          c = getc();
          status = 272;
        }
        else
          status = 261;
        return status;
      } else
        if (c=='!') {        // 注释状态
         c = getc();
         // c, cc1 and cc2 hold the three characters after "<!"; whitespace before the third is
         // skipped.
         char cc1= getc();
         char cc2 = getc();

         hostload.yylval.val.startpoist = opot;

         while(Character.isWhitespace(cc2))
              cc2 = getc();

         if(c == '-' && cc1 == '-' && cc2 == '#') {  // <!--#...
            // order is past the '#', so these are the characters of the directive name.
            String IncludeKey = buffer.substring(order,order+7);
            String IncludeKey1 = buffer.substring(order,order+8);

             if( IncludeKey.equalsIgnoreCase("include") ||
                 IncludeKey.equalsIgnoreCase("include")) { // <!--#include
               char ch1= buffer.charAt(order+7);
               char ch2=buffer.charAt(order+8);
               // The name must be followed by a space in one of the next two positions, else error
               // 32 is reported.
               if( ch1 != ' ' && ch2 != ' ')
               { hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                                  (32, hostload.ScriptName(),script_asp_startLine));
                 return 0;
               }
               // c becomes the first letter of "include", which state 263 then reads as a keyword.
               c = getc();
               addHtml(opot);
               status = 263;
               return status;
            }
         } else
         if(c == '-' && cc1 == '-' && (cc2 == 'm' || cc2 == 'M'))
         {
          int metapot = order-1;
          StringBuffer metakey = new StringBuffer();
          // Collects the word after the dashes; only METADATA switches to state 277.
          while (!Character.isWhitespace(cc2) && cc2 != (char)0) {
            metakey.append(cc2);
            cc2 = getc();
          }
          if(metakey.toString().equalsIgnoreCase("METADATA"))
          {
            addHtml(opot);
            status = 277;
            return status;
          }
          // Otherwise scanning resumes from the character after the dashes.
          order = metapot;
          continue;
       }else
         order--;

////////////// 下面是解析obj Script  两种状态

     } else
     {
      if(c=='S' || c=='s'){
        hostload.yylval.val.startpoist = order-1;
        StringBuffer oneword = new StringBuffer("");
        while ((IsLetter(c)) || (IsNumber(c)) )
          {oneword.append(c);c = getc();}
        if (oneword.toString().equalsIgnoreCase("SCRIPT")) {
          // The tag name must be followed by whitespace, and a '>' must exist; the text between
          // them is the attribute list.
          if( IsSpecChar(c) && buffer.indexOf( '>', order) >= 0)
          {
             int endpot = buffer.indexOf( '>', order);
             String perl = buffer.substring(order, endpot);
             String runat = Key_Value("runat",perl).trim();
             String language = Key_Value("language",perl).trim();
             // Only runat=server tags become tokens; other tags fall through and are scanned as
             // HTML.
             if (runat.equalsIgnoreCase("server")) {
               if(language.length() == 0) {
                  hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                                   (12,hostload.ScriptName(),script_asp_startLine));
                  return 0;
                 }
                  if(language.equalsIgnoreCase("vbscript")||
                     language.equalsIgnoreCase("jscript")||
                     language.equalsIgnoreCase("javascript"))
                  {
                    addHtml(opot);
                    status = 264;
                    hostload.yylval.val.val = language;
                    // order moves to the '>', and Line adds the newlines jumped over, because getc
                    // did not count them; the language is left in the token value.
                    order = order+perl.length();
                    Line += getLine(perl);
                    c = getc();
                    return status;
                  }
                  else{
                    hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                                   (0,hostload.ScriptName(),script_asp_startLine));
                    return 0;
                  }
              }
          }
        }
      } else
        if(c=='O' || c=='o'){
             StringBuffer oneword = new StringBuffer("");
             while ((IsLetter(c)) || (IsNumber(c)))
             {oneword.append(c);c = getc();}
             if (oneword.toString().equalsIgnoreCase("OBJECT") && IsSpecChar(c))
             {
               int endpot = buffer.indexOf( '>', order);
               String perl = buffer.substring(order, endpot);
               String runat = Key_Value("runat",perl);
               String id = Key_Value("ID",perl);
               String progid = Key_Value("progid",perl);
               String classid = Key_Value("classid",perl);
               String scope = Key_Value("scope",perl);
               if (runat.equalsIgnoreCase("server")) {
                 addHtml(opot);
                 status = 274;
                 // Attributes are passed on as "id,progid,classid,scope ", with empty strings for
                 // any that are absent.
                 hostload.yylval.val.val = id+","+progid+","+classid+","+scope+" ";
                 order = order+perl.length();
                 Line += getLine(perl);
                 c = getc();
                 return status;
               }
             }
        }
     }
     continue;
    }    // end of  <  process

    // Code block: opot is the first code character. c and c1 slide one character at a time until
    // they read "%>"; then order-2 is the '%', so the value excludes the delimiter, and 262 is
    // returned. At the end of input, error 8 is reported and 262 is returned with a blank value.
    if (status == 261) {     // <% ... %>
        opot = order-1;
        hostload.yylval.val.startLine = Line;
        hostload.yylval.val.startpoist = opot;

        char c1 = getc();
        while (true) {     // 找%>
          if (c=='%'&&c1=='>') {
            hostload.yylval.val.val = buffer.substring(opot,order-2);
            c = getc();
            return 262;
          } else
          { c = c1;
              c1 = getc();
            }
        if(c== 0 || c1 == 0)
        {          hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                                   (8,hostload.ScriptName(),script_asp_startLine));
                hostload.yylval.val.val = "  ";
                return 262;
        }
      }
    }


    // Directive tokens: words of letters, digits and ':' '.' '/' '\' '_' are mapped by findkey.
    // Quoted text returns 257 with the quotes removed (error 19 if unclosed). Any other character
    // is returned as its own code.
    if(status == 269)     // <%@...
    {
        skip_whitespace();
        if ( IsLetter(c) || IsNumber(c))   // 状态字
        {
           StringBuffer oneword = new StringBuffer("");
           while (IsLetter(c)|| IsNumber(c)||IsIncludeChar(c))
           {oneword.append(c);c = getc();}

           hostload.yylval.val.val = oneword.toString();
           opot = hostload.findkey(oneword.toString());
           return opot;
       } else
           if( c=='"' || c=='\'')
           {    hostload.yylval.val.startpoist = order;
                 opot = SpecChar(c);
                 if(opot ==-1 ) {
                   hostload.scriptsite.reportErr(ErrorHander.ErrorMessage(19,
                            hostload.ScriptName(),script_asp_startLine));
                   return 0;
                 }
                 hostload.yylval.val.val = buffer.substring( hostload.yylval.val.startpoist,opot);
                 return 257;
          }
           else
           {  opot = c;
               c = getc();
               return opot;
           }
     }

     // Expression: opot-1 is the first character after whitespace, and after "%>" one more getc
     // makes order-3 the '%'. For "<%= x %>" the value is "Response.Write (x)" and the token is
     // 273.
     if(status == 272)     // <%= ... %>
     { hostload.yylval.val.startLine = Line;
        hostload.yylval.val.startpoist = order-1;
        skip_whitespace();
        opot = order;
        char c1 = getc();
        while (true) {     // 找%>
          if (c=='%'&&c1=='>') {
            c = getc();
            String Scriptcode = new String("Response.Write ");
            Scriptcode += "(" +buffer.substring(opot-1,order-3).trim()+")";
            hostload.yylval.val.val = Scriptcode;
            return 273;
          } else {
            c = c1;
            c1 = getc();
          }
          if(c== 0 || c1 == 0)
          {          hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                                   (8,hostload.ScriptName(),script_asp_startLine));
                  hostload.yylval.val.val = "  ";
                  return 273;
          }
       }
    }

     // Include tokens follow the directive rules, with error 20 for an unclosed quote. A bare path
     // starting with '.' is read with '\' turned into the platform separator before findkey.
     if (status == 263) {      /// <!--#include...
        skip_whitespace();
        hostload.yylval.val.startpoist = order-1;
        if ( IsLetter(c))                       // 状态字
        {
           StringBuffer oneword = new StringBuffer("");
           while (IsLetter(c)|| IsNumber(c)||IsIncludeChar(c))
           {oneword.append(c);c = getc();}

           hostload.yylval.val.val = oneword.toString();
           opot = hostload.findkey(oneword.toString());
           return opot;
       } else {
           if( c=='"' || c=='\'')          // 文件名字
           {    hostload.yylval.val.startpoist = order;
                opot = SpecChar(c);
                if(opot ==-1 ) {
                  hostload.scriptsite.reportErr(ErrorHander.ErrorMessage(20,
                                   hostload.ScriptName(),script_asp_startLine));
                  return 0;
                }
                hostload.yylval.val.val = buffer.substring( hostload.yylval.val.startpoist,opot);
                return 257;
          } else
              if(c == '.')
              {
                StringBuffer oneword = new StringBuffer("");
                while ((IsLetter(c)) || (IsNumber(c)) || (IsIncludeChar(c))
                       || (c== '.') || (c== '/') || (c== '\\'))
                  { oneword.append(c);
                    c= getc();
                  }
                String def = new String(oneword.toString().replace('\\',File.separatorChar));
                hostload.yylval.val.val =def;
                opot = hostload.findkey(def);
                return opot;
             }else {
                   opot = c;
                   c = getc();
                   return opot;
               }
       }
    }

     // METADATA body: a three-character window finds "-->", where opot-1 is the first body
     // character and order-3 the first '-'. order is then rewound, so the three closing characters
     // are returned one at a time in state 278. Error 28 is reported if input ends first.
     if (status == 277) {     //--metadata and --
       opot = order;
       char c1 = getc(); char c2 = getc();
       while (true) {     // 找-->
         if (c=='-'&&c1=='-'&&c2 =='>') {
           hostload.yylval.val.val = buffer.substring(opot-1,order-3);
           status = 278;
           order-=3;c = getc();
           return status;
         } else {
            c = c1;
            c1 = c2;
            c2 = getc();
            if(c == (char)0) {
              hostload.scriptsite.reportErr(ErrorHander.ErrorMessage
                               (28,hostload.ScriptName(),script_asp_startLine));
              return 0;
            }
         }
       }
   }


   // Returns each remaining character as its own token code.
   if (status == 278) {     // --> 中间标志状态
          opot = c;
          c = getc();
          return opot;
   }

   // Any other character is plain HTML; it is skipped here and left for addHtml.
   c = getc();
  }   // end while
  return 0;  // end of java lex
  }

  /**
   * True when position i is at the start of the string or right after a space, tab, CR or LF, so a
   * key matches only at the start of a word.
   */
  boolean IsSpecChar(String bff,int i)
  {
    if(i == 0) return true;
    if((bff.charAt(i-1) == ' ') || (bff.charAt(i-1) == '\t') ||
       (bff.charAt(i-1) == '\r') || (bff.charAt(i-1) == '\n'))
    return true;
    else return false;
  }

  boolean IsSpecChar(char ch)
  {
    if((ch == ' ') || (ch == '\t') || (ch == '\r') || (ch == '\n'))
    return true;
    else return false;
  }

  /**
   * Looks up key=value in an attribute list, ignoring the case of the key and allowing whitespace
   * around '='. A quoted value ends at the same quote; an unquoted one runs to the next space,
   * tab, CR or LF, and the appended space ends a value at the end of the list. A key not followed
   * by '=' is skipped and the search goes on. "" means not found; e.g. for runat="server" id=obj,
   * key id gives "obj".
   */
  String Key_Value(String key,String buff ){
     String st =null;
     String result = "";
     int s,indexperl,indexChar;
     int keylen = key.length();
     st = buff.trim()+ " ";
     char ch1=' ';
     for (indexperl = 0; indexperl>=0 && indexperl<= st.length()-keylen; indexperl++) {
         if( st.substring(indexperl,indexperl+keylen).equalsIgnoreCase(key) && (IsSpecChar(st, indexperl)))
         {
           indexperl = indexperl+keylen;
           ch1= st.charAt(indexperl++);
           while(IsSpecChar(ch1))  ch1=st.charAt(indexperl++);
           if( ch1 != '=')
             continue;                            // 再次找。
           ch1= st.charAt(indexperl++);
           while(IsSpecChar(ch1))  ch1=st.charAt(indexperl++);
           indexChar=-1;

           if( ch1 == '"' || ch1 == '\'')
           {
               s=st.indexOf(ch1,indexperl);
               if(s != -1) result = st.substring(indexperl,s);
           }

           else
           {
             s=st.indexOf(' ',indexperl);
          if ( s!=-1) indexChar = s;
          s=st.indexOf('\t',indexperl);
          if ( s!=-1 && s<indexChar && indexChar!=-1)
              indexChar = s;
          s=st.indexOf('\r',indexperl);
          if ( s!=-1 && s<indexChar && indexChar!=-1)
              indexChar = s;
          s=st.indexOf('\n',indexperl);
          if ( s!=-1 && s<indexChar && indexChar!=-1)
              indexChar = s;
             // indexperl is one past the value's first character, hence indexperl-1.
             if( indexChar != -1) result = st.substring(indexperl-1,indexChar);
           }
           return result;
         }
    }
    return "";
}


  /**
   * Counts '\n' characters with repeated indexOf calls; it stops at the first search result that
   * is not above 0.
   */
  int getLine(String bufferorg)
  {
    int indexpoint=0; int curLine = 0;

    while(indexpoint >=0)
    {
      indexpoint = bufferorg.indexOf('\n',indexpoint);
      if ( indexpoint > 0) curLine++;
      else return curLine;
      indexpoint++;
    }
   return curLine;
  }
}
