/*
 * Splits script source into tokens for a parser. yylex is the entry point and is called once per
 * token: it asks getNextWord for a token code, then copies the token's text, start and end
 * offsets, line, type and value into a fresh load.yylval.val. getNextWord reads the current chunk
 * through getc and ungetc. When a chunk runs out it moves on to the next source in srcVect, and
 * order, line, startPos and startLine are shared with the position getters. It recognises
 * comments, regex and string literals, operators, numbers, identifiers and keywords through
 * YaccToken.findToken, and '@' conditional-compilation words whose values live in preCompHash.
 * preTkn, the previous code, steers several choices, and errors go to load.error with code 0.
 */
package seltator.interp;

import halc.datatype.halctype;

import seltator.object.RegExp;

import script.dT.basicData;

import util.hash.HalcHashtable;

/**
 * Only the two-argument constructor sets load and the first chunk; the no-argument one leaves load
 * and src null, so yylex cannot run on an instance built that way.
 */
class IjsLoadLex implements basicData {
  private IjsLoad load = null;
  /**
   * Last Value whose token had text; getPreTknPos and getPreTknLine read it.
   */
  private Value preVal = null;
  /**
   * Code returned by the previous yylex call; line breaks do not update it, because yylex returns
   * before the assignment.
   */
  private int preTkn = 0;
  /**
   * typeTkn, strTkn and halcVal are per-token results filled by getNextWord; yylex copies them
   * into yylval and then resets them.
   */
  private int typeTkn = 0;
  private String strTkn = null;
  private halctype halcVal = null;
  /**
   * Streams made by createRegStream while flag is true; getRegStream drains them.
   */
  private VECTOR vecYym = new VECTOR();
  private source[] srcVect = null;
  private source preSrcBlock = null;
  private source srcBlock = null;
  /**
   * Base line and offset of the current chunk, added to the local line and order by getLineNo and
   * getOrder.
   */
  private int startLine = 0;
  private int startPos = 0;
  private int vecNum = 0;
  private String src = null;
  private int srcLength = 0;  
  /**
   * Index in src of the next character to read; it can pass srcLength because getc advances even
   * past the end.
   */
  private int order = 0;
  /**
   * Line count inside the current chunk, reset to 1 for each new chunk.
   */
  private int line = 1;
  private HalcHashtable preCompHash = new HalcHashtable();
  public boolean flag = true;
  
  /**
   * Internal code that getNextWord uses for a line break; yylex never returns it.
   */
  private static final int CRLF = 348;

  public IjsLoadLex() {	  
	  // Seeds the default '@' variables before any source is read.
	  this.InitPreCompVar();      
  }
  
  /**
   * srcVect must hold a non-null first entry; otherwise nextInput returns null and reading
   * srcBlock.startLine throws.
   */
  public IjsLoadLex(IjsLoad load,source[] srcVect){
    this();  
    this.load = load;
    this.srcVect = srcVect;
    srcBlock = nextInput();
	preSrcBlock = srcBlock;
	load.preSrcBlock = srcBlock;
	load.srcBlock = srcBlock;
    startLine = srcBlock.startLine;
    startPos = srcBlock.startPos;
	// startPos is set before trim, because trim adds the count of stripped leading characters to
	// it, so offsets stay relative to the untrimmed chunk.
	src = this.trim(srcBlock.src);
    srcLength = src.length();
  }

 /****************
  * Lexer Interface
  */
  
  public int yylex() {
    int key = 0;
	int nextType = 0;
	
    // A new Value on every call means Values already handed to the parser, and the one kept in
    // preVal, are not overwritten.
    load.yylval.val = new Value();
	nextType = getNextWord();
	// a line break right after token 265 is taken as ';'
	if (preTkn == 265 && nextType == CRLF) {
		this.line++;
		return ';';
	}
	
	// Any other line break is dropped by lexing again; a run of blank lines costs one recursion
	// level each.
	if(nextType == CRLF){
		this.line++;
		return( this.yylex() );
	}
	
	preTkn = nextType;	
    load.yylval.val.str = strTkn;
	
	// strTkn is null only at end of input (or before the first token), so no position is recorded
	// for the final 0.
	if(strTkn != null){
		key = this.getOrder();
		// getOrder is the absolute offset just past the token, so subtracting its text length
		// gives its start; for example, "<=" ending at 42 starts at 40.
		int preOffset = key - strTkn.length();
		load.yylval.val.currLine = this.getLineNo();
		
		load.yylval.val.preOffset = preOffset;
		load.yylval.val.subOffset = key;
		preVal = load.yylval.val;
	}
	
    load.yylval.val.key = nextType;

    load.yylval.val.type = typeTkn;
    load.yylval.val.value = halcVal;
    typeTkn = 0;
	// Reset to "" rather than null, so only the end-of-input path leaves strTkn null.
	strTkn = "";
    halcVal = null;
	
	return nextType;
  }

  /**
   * Reads one token from order and returns its code, with text, type and value left in the fields.
   * Every branch that reads one character too far steps back with ungetc or --order, so order ends
   * just after the token.
   */
  private int getNextWord() { 
    char c = '\0';

	// Also skips chunks that trim to "". When srcVect is exhausted it returns 0 with strTkn null.
	while(order >= srcLength || src.compareTo("") == 0){ 
	  // The previous chunk is kept so the loader knows which chunk the last token came from.
	  preSrcBlock = srcBlock;
      load.preSrcBlock = preSrcBlock;
      srcBlock = nextInput();
      if(srcBlock == null){
        strTkn = null;
        return 0;
      }
      load.srcBlock = srcBlock;
      startLine = srcBlock.startLine;
	  startPos = srcBlock.startPos;
      order = 0;
	  // line is reset before trim so that trim counts the new chunk's leading newlines.
	  line = 1;
      src = this.trim(srcBlock.src);
      srcLength = src.length();	  
	}
    
	// getc yields '\0' past the end, and the loops below treat that as end of text.
	c = getc();
    c = skipspace(c);
    switch(c){
      case '/' :
        // Loops so that a comment followed directly by another '/' stays in this case; otherwise
        // the next character is pushed back and lexing restarts.
        while(c == '/'){
          c = getc();
          if(c == '/'){
            // line comment
            c = getc();
            while(c != '\r' && c != '\n' && c != '\0')   c = getc();
            // The comment ran to the end of the chunk, so reading continues at order 0 of the next
            // chunk.
            if (c == '\0' && order >= srcLength) {
				preSrcBlock = srcBlock;
				load.preSrcBlock = preSrcBlock;
                srcBlock = nextInput();
                if(srcBlock == null){
                  strTkn = null;
                  return 0;
                }
                load.srcBlock = srcBlock;
                startLine = srcBlock.startLine;
                startPos = srcBlock.startPos;
                order = 0;
				line = 1;
                this.src = this.trim(srcBlock.src);
                srcLength = this.src.length();
            }
			// CR LF counts as a single line; a lone CR is pushed back after being counted.
			if(c == '\r'){					
				c = getc();
				if( c != '\n'){
					this.ungetc();						
				}
				this.line++;
			}
			else if(c == '\n') this.line++; 
			c = skipspace(getc());
			if(c != '/'){
				this.ungetc();
				return getNextWord();
			}
          }
          else if(c == '*' && order < srcLength && src.charAt(order) == '@'){
            // /*@ ... @*/ holds conditional compilation: read as script
            return getNextWord();
          }
          else if(c == '*'){ 
            // block comment
            int k = 1;
            char a = getc(); 
            char b = getc();
			if(a == '\r' || a == '\n') {
				this.line++;
			}
            while(true){
              if(a == '*' && b == '/') k--;
              if(k == 0) break;
              a = b;
              b = getc();
              if(b == '\0' && order > srcLength){
                load.error.report_error("Expected '*/'");
                return 0;
              }
              if(b == '\r') {
                if(getc() != '\n'){
                  this.ungetc();
                }
                this.line++;
              }
              else if(b == '\n') {
                this.line++;
              }
            }            
            c = skipspace(getc());
            if(c != '/'){
              this.ungetc();
              return getNextWord();
            }
          }
          else 
            break;
        }
        // Here c is the character after a single '/'. "/=" is chosen unless the previous token was
        // '(' or '=', so "x = /=a/" still lexes as a regex. Otherwise '/' starts a regex when the
        // previous code is below 256 and is not ')' or ']'.
        if(c == '=' && preTkn != '(' && preTkn != '='){
          strTkn = "/=";
          return 330;
        }
        else if(!(preTkn >= 256 || preTkn == ')' || preTkn == ']')){
          //RegExp
          halctype reg = new halctype();
          halctype ele2 = new halctype();
          reg.type = 12;
          ele2.type = 12;
          // order sits two past the opening slash, because the slash and the first body character
          // have been read. For "/ab/g" at index 0, pos is 0, ld is 'a' and c is 'b'.
          int pos = this.order - 2;
          int flag = 1;
          char ld = c;
          c = getc();
          // This local flag hides the field flag. Every non-error path below increments it, so the
          // body runs once.
          while(flag == 1){
            // An escaped "\/" is stepped over so it does not close the literal.
            if(ld == '\\' && c == '/'){
              ld = c;
              c = getc();
            }
            while(c != '/' && c != '\r' && c != '\n' && c != '\0'){
              ld = c;
              c = getc();
              if(ld == '\\' && c == '/'){
                ld = c;
                c =getc();
              }          
            }
            if(c == '/'){
              // The body lies between the slashes: for "/ab/" at 0, order is 4 after the closing
              // slash, giving substring(1,3) = "ab".
              reg.s = src.substring(pos + 1,order - 1);
              c = this.getc();
              // Flags are 'i' or 'g' in either order. Further g/i letters are swallowed, and a
              // letter or digit after the flags and any spaces is an error; for example, "/a/ix"
              // reports "Expected ';'".
              if(c == 'i'){
                c = getc();
                if(c == 'g'){
                  c = this.getc();
				  while(this.isRegLetter(c))   c = this.getc();
				  c = this.skipRegSpace(c);
				  if(this.isLetter(c) || this.isNumber(c)){
				    load.error.report_error("Expected ';'");
					return 0;
				  }
                  ele2.s = "ig";
				  this.ungetc();
                  flag++;
                }
                else if(c == '\n' || c == ';'){
				  ele2.s = "i";
				  this.ungetc();
				  flag++;
                }
				else{
				  while(this.isRegLetter(c))  c = this.getc();
				  c = this.skipRegSpace(c);
				  if(this.isLetter(c) || this.isNumber(c)){
				    load.error.report_error("Expected ';'");
					return 0;
				  }
                  ele2.s = "i";
				  this.ungetc();
				  flag++;
				}
              }              
              else if(c == 'g'){
                c = getc();
                if(c == 'i'){
                  c = getc();
				  while(this.isRegLetter(c))  c = this.getc();
				  c = this.skipRegSpace(c);
				  if(this.isLetter(c) || this.isNumber(c)){
				    load.error.report_error("Expected ';'");
					return 0;
				  }
                  ele2.s = "gi";
				  this.ungetc();
                  flag++;
                }				
                else if(c == '\n' || c == ';'){
                  ele2.s = "g";
				  this.ungetc();
				  flag++;
                }
				else{
				  while(this.isRegLetter(c))  c = this.getc();
				  c = this.skipRegSpace(c);
				  if(this.isLetter(c) || this.isNumber(c)){
				    load.error.report_error("Expected ';'");
					return 0;
				  }
                  ele2.s = "g";
				  this.ungetc();
				  flag++;
				}
              }
              else {
                this.ungetc();
                flag++;
              }
            }
            else if(c == '\0'){
              load.error.report_error("Expected '/'");
              return 0;
            }
			else{
			  ele2.s = null;
	          this.ungetc();
		      flag++;
			}
          }
          
		  typeTkn = 2;
          // For a literal without flags such as "/ab/;", this yields "/ab/".
          StringBuffer sb = new StringBuffer(src.substring(pos + 1,order -1));
          sb.insert(0,"/");
          sb.append("/");
          strTkn = sb.toString();
          halcVal = new halctype();
          // A failed pattern check is reported, but the token is still built.
          if(this.patterncheck(reg.s) == false){
            load.error.report_error("Unexpected quantifier");
          }
          if(ele2.s == null) halcVal.obj = new RegExp(load.hjsInterp.getCtorEng(),reg);
          else halcVal.obj = new RegExp(load.hjsInterp.getCtorEng(),reg,ele2);
          halcVal.type = 32;
          // Regex literals share code 316 with string literals.
          return 316;
        }
        else{
          this.ungetc();
          strTkn = "/";
          return '/';
        }
      case '"' :
      case '\'' :
        {
          // front is the index of the opening quote. sb collects the decoded text, and ld is the
          // previous raw character, used to spot escapes.
          int front = this.order - 1;
          StringBuffer sb = new StringBuffer("");
          char qc = c;
          char ld = (char)0;
          while(true){
            c = this.getc(); 
            if(ld == '\\'){
              switch(c){
                case 'u': case 'x':
                  {
                    int digits = (c == 'u') ? 3 : 1;
                    for(int i = 0; i <= digits; i++){
                      c = this.getc();
                      if( !this.isHexNum(c) ){
                        load.error.report_error("Expected ';'");
                        return 0;
                      }
                    }
                    sb.append((char)Long.parseLong(src.substring(this.order-digits-1,this.order),16));
                    break;
                  }
                case '\'':
                  sb.append('\'');
                  break;
                case '"':
                  sb.append('"');
                  break;
                case '\\':
                  sb.append('\\');
                  // Clearing c makes ld non-backslash, so in "\\n" the 'n' is not taken as an
                  // escape.
                  c = 0;
                  break;
                case 'b':
                  sb.append('\b');
                  break;
                case 'f':
                  sb.append('\f');
                  break;
                case 'r':
                  sb.append('\r');
                  break;
                case 'n':
                  sb.append('\n');
                  break;
                case 't':
                  sb.append('\t');
                  break;
                default:
                  // Up to 3 octal digits are read, the first already in c. For "\101", i ends at 3
                  // and substring(order-4, order-1) = "101" gives 'A'. The first non-octal
                  // character is then pushed back and ld is cleared, so that character is read
                  // normally.
                  if(this.isOctNum(c)){
                    int i;
                    for(i = 0; i < 3; i++){
                      if(this.isOctNum(c)){
                        c = getc();
                      }
                      else{
                        break;
                      }
                    }
                    sb.append((char)Long.parseLong(src.substring(this.order-i-1,this.order-1),8));
                    this.ungetc();
                    ld = (char)0;
                    continue;
                  }
                  else{
                    // An unknown escape keeps the character itself, so "\q" gives 'q'.
                    sb.append(c);
                  }
                  break;
              }
            }
            else{
              if(c == qc){
                typeTkn = 2; 
                // strTkn always uses double quotes around the raw source text, whichever quote
                // opened it; halcVal.s holds the decoded text.
                strTkn = "\"" + src.substring(front + 1,order - 1) + "\"";
                halcVal = new halctype();
                halcVal.s = sb.toString();
                halcVal.type = 12;
                return 316;
              }
              else if(c == '\n' || c == (char)0){
                load.error.report_error("Unterminated string constant");
                return 0;
              }
              else if(c != '\\'){
                sb.append(c);
              }
            }
            ld = c;
          }
        }
      // Each operator reads ahead and pushes back when a longer form does not match; for example,
      // "<<x" yields "<<" (324) with order left on 'x'.
      case '<':
	    c = getc();
		if(c == '='){
		  strTkn = "<=";
		  return 321;
		}
		if(c == '<'){
		  c =getc();
		  if(c == '='){
		    strTkn = "<<=";
			return 335;
		  }
		  else{
		    this.ungetc();
			strTkn = "<<";
			return 324;
		  }
		}
		else{
	      this.ungetc();
		  strTkn = "<";
	      return '<';
		}      
      case  '>':
	    c = getc();
		if(c == '='){
		  strTkn = ">=";
		  return 322;
		}
		if(c == '>'){
		  c = getc();
		  if(c == '='){
		    strTkn = ">>=";
			return 336;
		  }
		  if(c == '>'){
		    c = getc();
			if(c == '='){
			  strTkn = ">>>=";
			  return 337;
			}
			else{
			  this.ungetc();
			  strTkn = ">>>";
			  return 326;
			}
		  }
		  else{
		    this.ungetc();
			strTkn = ">>";
			return 325;
		  }
		}
		this.ungetc();
		strTkn = ">";
		return '>';
      case '=':
	    if(getc() == '='){
		  if(getc() == '='){
		    strTkn = "===";
			return 340;
		  }
		  else{
		    this.ungetc();
			strTkn = "==";
		    return 320;
		  }
		}
		this.ungetc();
		strTkn = "=";
	    return '=';
      case '!':
	    if(getc() == '='){
		  if(getc() == '='){
		    strTkn = "!==";
			return 341;
		  }
		  else{
		    this.ungetc();
			strTkn = "!=";
		    return 323;
		  }
		}
		this.ungetc();
		strTkn = "!";
	    return '!';
      case '|':
	    c = getc();
		if(c == '='){
		  strTkn = "|=";
		  return 332;
		}
		if(c == '|'){
		  strTkn = "||";
		  return 338;
		}
		this.ungetc();
		strTkn = "|";
        return '|';
      case '&':
	    c = getc();
		if(c == '='){
		  strTkn = "&=";
		  return 331;
		}
		if(c == '&'){
		  strTkn = "&&";
		  return 339;
		}
		this.ungetc();
		strTkn = "&";
        return '&';
      case  '*':
	    if(getc() == '='){
		  strTkn = "*=";
		  return 329;
		}
		this.ungetc();
		strTkn = "*";
        return '*';
      case  '+':
	    c = getc();
		if(c == '='){
		  strTkn = "+=";
		  return 327;
		}
		if(c == '+'){
		  strTkn = "++";
		  return 318;
		}
		this.ungetc();
		strTkn = "+";
        return '+';
      case  '-':
        c = getc();
		if(c == '='){
		  strTkn = "-=";
		  return 328;
		}
		if(c == '-'){
		  strTkn = "--";
		  return 319;
		}
		this.ungetc();
		strTkn = "-";
        return '-';
      case  '^':
	    if(getc() == '='){
		  strTkn = "^=";
		  return 333;
		}
		this.ungetc();
		strTkn = "^";
        return '^';
      case  '%':
	    if(getc() == '='){
		  strTkn = "%=";
		  return 334;
		}
		this.ungetc();
		strTkn = "%";
        return '%';
      case '@':        
	    // front is the index just after '@'.
	    int front = this.order;
        c = getc();
        // This consumes the '/' and carries on lexing.
        if(c == '*' && order < srcLength && src.charAt(order) == '/'){ // the @*/ that closes /*@
          getc();
          return getNextWord();
        }
        // A name is letters then letters or digits, or digits only; any other character makes '@'
        // a token of its own.
        if(this.isLetter(c))
          while(this.isLetter(c) || this.isNumber(c))   c = this.getc();
	    else
		  if(this.isNumber(c))
            while(this.isNumber(c))    c = this.getc();
		  else
		  {
            strTkn = "@";
			return '@';
		  }
	    // --order pushes back the character that ended the name, and str excludes the '@'.
	    String str = src.substring(front,--this.order);
	    
		if( str.compareTo("if") == 0 ){			
			strTkn = "@if";
            return 343;
		}
		
		if( str.compareTo("else") == 0 ){						
			strTkn = "@else";
            return 345;
		}
		
		if( str.compareTo("elif") == 0 ){				
			strTkn = "@elif";
            return 344;
		}
		
		if( str.compareTo("set") == 0 ){
			strTkn = "@set";
            return 347;
		}
		
		if( str.compareTo("end") == 0 ){
			strTkn = "@end";
            return 346;
		}
		
		typeTkn = 1;
        strTkn = new StringBuffer("@").append(str.trim()).toString();
				
		// Names are stored with their '@', for example "@_win32".
		Value preComVal = (Value)preCompHash.get(strTkn);
		
		if( preComVal == null ){

			// "@cc_on" is skipped entirely unless the previous token was "@set" (347).
			if( preTkn != 347 && strTkn.compareTo("@cc_on") == 0 ){							
                return this.getNextWord();
		    }

			// An unknown name outside "@set" is stored with a NaN value under key 315, so later
			// lookups find it, and it returns 315 itself.
			if( preTkn != 347 ){
				// unknown conditional-compilation variable: register it as NaN
				halctype preHalcVal = new halctype();
				preHalcVal.type = 7;
				preHalcVal.d = Double.NaN;
				Value prePreCompVal = new Value();
				prePreCompVal.key = 315;
				prePreCompVal.value = preHalcVal;
				this.halcVal = new halctype();
				this.halcVal.s = strTkn;
				preCompHash.put(this.halcVal.s,prePreCompVal);
				return 315;
			}

			this.halcVal = new halctype();
			this.halcVal.s = strTkn;
			return 317;
		}
		
		// The eight defaults from InitPreCompVar share one Value, so this write changes the s seen
		// through every one of them.
		preComVal.value.s = strTkn;
		this.halcVal = preComVal.value;
		
		// After "@set" the name comes back as 317; otherwise the stored key is returned.
		return preTkn == 347 ? 317 : preComVal.key;
      default:        
	    // A '(' right after code 312 notifies the loader's control flow.
	    if(preTkn == 312 && c == '(')
			load.ctrlFlow.setWhileBegin();
		int front1, front2;
		int nondeMinus = c;
        // Characters in this list skip to the end and are returned as their own code.
        if(nondeMinus != '~' && nondeMinus != '('
		 && nondeMinus != ')' && nondeMinus != '['
		 && nondeMinus != ']' && nondeMinus != ';'
		 && nondeMinus != ',' && nondeMinus != '{'
		 && nondeMinus != '}' && nondeMinus != '?'
		 && nondeMinus != ':'){
	      front2 = this.order - 1;
		  // For ".5" the result is d = 0.5 with code 315. On 'e' or 'E', a following sign is
		  // consumed and anything else is pushed back before the next read.
		  if(c == '.'){ // .18 or .
		    c = getc();
			if(this.isNumber(c)){
              while(this.isNumber(c) || c == 'e'|| c == 'E'){
			    if(c == 'E' || c == 'e'){
				  c = getc();
				  if(c != '+' && c != '-')  this.ungetc();
				}
                c = getc();
              }
              typeTkn = 1;
              strTkn = src.substring(front2,--this.order).trim();
              halcVal = new halctype();
			  halcVal.type = 7;
              try{
	            halcVal.d = new Double(this.strTkn).doubleValue();
			  }catch(Exception e){
	            load.error.report_error("Expected ';'");
				return 0;
			  }
              return 315;
			}
			// A lone '.' returns without setting strTkn.
			this.ungetc();
			return '.';
			
	      }
		  else if(c == '\r'){ // CRLF
			  c = getc();
			  if(c == '\n'){				
				  return CRLF;
			  }
			  else{
				  this.ungetc();
				  return CRLF;
			  }
		  }
		  else if(c == '\n'){ // LF
			  return CRLF;
			  
		  }
		  else if(c == '`' || c == '#'){
			  load.error.report_error("Invalid character ");
              return 0;
		  }
		  // front1 is where an identifier or number starts.
		  front1 = this.order - 1;
		  
          if(this.isLetter(c)){
            while(this.isLetter(c) || this.isNumber(c)){
              c = getc(); 
            }
          }
          else if(this.isNumber(c)){
			if(c == '0'){ // 0x.., 0.., octal or a plain 0
			  c = getc();
			  if(c == 'X' || c == 'x'){ // 0x, 0X
			    c = getc();
				// Letters or '.' right after hex digits are errors; "0x1F" gives 31 with type 5.
				if(this.isHexNum(c)){ // 0x0 ~ 0xfffff
                  while(this.isHexNum(c)){
			        c = getc();		          	
                  }
				  if(this.isLetter(c) || c == '.'){
				    load.error.report_error("Expected ';'");
					return 0;
				  }
                  typeTkn = 1;
                  strTkn = src.substring(front1,--this.order).trim();
                  halcVal = new halctype();
				  halcVal.type = 5;
                  halcVal.d = Long.parseLong(strTkn.substring(2),16);                   
                  return 315;                  
				}
				else{
				  load.error.report_error("Expected ';'");
				  return 0;
				}
			  }
			  else if(c != '.'){ // plain 0 or octal 017 ~ 0777
			      // Extra leading zeros are dropped from the text by moving front1; for example,
			      // "007;" gives text "07", parsed in base 8 as 7.
			      while(c == '0'){
				    c = this.getc();
					front1++;
				  }
				  
				  if(this.isOctNum(c)){ // 017 ~ 0777
				    while(this.isOctNum(c)){
                      c = getc();
                    }
					// An octal run followed by 8 or 9 falls through to the decimal loop, so "018"
					// is read as decimal 18.
					if(this.isNumber(c)){
					  front1++;
					}
					else{
					    if(this.isLetter(c) || c == '.'){
				          load.error.report_error("Expected ';'");
					      return 0;
			        	}
				        typeTkn = 1;
                        strTkn = src.substring(front1,--this.order).trim();
                        halcVal = new halctype();
				        halcVal.type = 5;
                        halcVal.d = Long.parseLong(strTkn,8);                   
                        return 315;                  
					}
				  }
				  else{
				    // A "0" followed directly by a letter reports "Expected ')'". A "0" followed
				    // by 8 or 9 drops the zero, so "09" gives text "9".
				    if(this.isLetter(c)){
				      load.error.report_error("Expected ')'");
					  return 0;
					}
					if(this.isNumber(c)){
					  c = this.getc();
					  front1++;
					}
				  }
			  }
			}
            // Reads digits, dots and exponents. A second '.' right after a '.' ends the number
            // before the first dot, so "1..x" yields 1 and leaves both dots for later tokens.
            while(this.isNumber(c) || c == '.' || c == 'E' || c == 'e' ){
			  if(c == 'E' || c == 'e'){
			    c = getc();
				if(c != '+' && c != '-')  this.ungetc();			      
			  }
			  if(c == '.'){
			    c = getc();
			    if(c == '.'){						
				  this.ungetc();
				  break;
				}
				else
				if(c != '.'){
				  this.ungetc();
				}
		      }	
			  
			    // A 0 after a dot or exponent that is followed by x or X, such as "1.0x", is an
			    // error.
			    if(c == '0'){ // (.|e|E)0(x|X) <- error case
					c = getc();
					if(c == 'x' || c == 'X'){
					    load.error.report_error("Expected ';'");
					    return 0;
					}
					else this.ungetc();
				}
				
		        c = getc();
				
			  
            }
			
			// Spaces are skipped only to check what follows; trim() below drops them from the
			// text.
			while(c == ' ' || c == '\t'){ // for 89a(((((
			  c = this.getc();
			}
			
			
			// A number followed directly by a letter, digit or quote, such as "89a", is an error;
			// "89 (" reports "Function expected".
			if(this.isLetter(c) || this.isNumber(c) || c == '\'' || c == '"'){
				    load.error.report_error("Expected ';'");
					return 0;
			}
			else if(c == '('){
				load.error.report_error("Function expected");
				return 0;
			}
			
            typeTkn = 1;
            strTkn = src.substring(front1,--this.order).trim();
            halcVal = new halctype();
            try{
			  int dot = strTkn.indexOf('.');
			  int l = strTkn.indexOf("e");
			  int h = strTkn.indexOf("E");
			  // A dot followed by a non-digit gets a 0 inserted, so "5.e3" becomes "5.0e3"; l and
			  // h move with the insertion.
			  if( dot != -1 && !this.isNumber(strTkn.charAt(dot+1)) ){
				  StringBuffer tmpBuf = new StringBuffer(strTkn);
				  tmpBuf.insert(dot+1,'0');
				  strTkn = tmpBuf.toString();
				  l++;
				  h++;
			  }
			  double k = new Double(this.strTkn).doubleValue();
			  // Without a dot or exponent the type is 5, unless the value exceeds 2147483647, as
			  // in "3000000000", which gets 7.
			  if( dot == -1 && l == -1  && h == -1 ){
				  if(k > 2147483647L){
					halcVal.type = 7;
				  }				  
				  else halcVal.type = 5;
				  halcVal.d = k;
			  }
			  else{
				  // With a dot or exponent the type is 5 only for zero or for text like "10.0",
				  // with '0' on both sides of the dot and no digit after; "2.0" and "1.5" get 7.
				  if( k == 0.0 || (dot != -1 && strTkn.charAt(dot-1) == '0' && strTkn.charAt(dot+1) == '0' && (dot+2 >= strTkn.length() || !this.isNumber(strTkn.charAt(dot+2)))) ){
					  halcVal.type = 5;
					  halcVal.d = k;
				  }
				  else{
					  halcVal.type = 7;
					  halcVal.d = k;
				  }
			  }
			  return 315;
			}catch(Exception e){
	          load.error.report_error("Expected ';'");
			  return 0;
			}
		  }
          // --order pushes back the character that ended the identifier.
          strTkn = src.substring(front1,--(this.order)).trim();
	      
		  // After '.', any name is returned as 342 without a keyword lookup, so a keyword used as
		  // a property name is not treated as a keyword.
		  if(preTkn == '.'){
		      halcVal = new halctype();
              halcVal.s = strTkn;
			  return 342;
		  }
          // Some keyword codes also fill typeTkn and halcVal, and 285 notifies the control flow.
          int ptk = YaccToken.findToken(strTkn);
		  switch(ptk){
		    case 275:
              typeTkn = 1;
              halcVal = new halctype();
              halcVal.type = 2;
              halcVal.d = 0;              
		      break;
			case 285:
			  load.ctrlFlow.setForinBegin();
			  break;
		    case 307:
              typeTkn = 1;
		      halcVal = new halctype();
              halcVal.type = 2;
              halcVal.d = 1;
              break;
		    case 317:
              typeTkn = 4;	   
              halcVal = new halctype();
              halcVal.s = strTkn;
		      break;
		    case 292:
              typeTkn = 2;
		      halcVal = new halctype();
              halcVal.d = 0;
              halcVal.s = "null";
			  halcVal.type = 13;
	          break;
		  }
		  return ptk;
        }
        strTkn = new Character(c).toString();
        return c;
    }
  }

  /**
   * Returns the next chunk and advances vecNum, or null when none remain or the entry is null; the
   * short-circuit stops the array read once vecNum reaches the end.
   */
  private source nextInput() {
    source result = null;
    if((vecNum < srcVect.length)
             && ((result = srcVect[vecNum++]) != null));
    return result;
  }

  /**
   * Strips characters at or below ' ' from both ends, as String.trim does. Each leading '\n' adds
   * to line, and the leading count is added to startPos; for example, "\n  x " gives "x", line + 1
   * and startPos + 3.
   */
  private String trim(String s){
    int len = s.length();
    int st = 0;
    int off = 0;
    int count = len;
    char[] val = new char[count];
    s.getChars(off, count, val, 0);
	int k = off + count;
    while ((st < count) && (val[st+off] <= ' '))
	{
		if(val[st+off] == '\n') this.line++;
		st++;
	}

    while ((st < count) && (val[k-1] <= ' '))
   		k--;
    startPos += st; // token offsets stay offsets into the untrimmed chunk

    return ((st > 0) || (k < len)) ? s.substring(st, k) : s;
  }

  /**
   * Past the end it returns '\0' but still advances order, so a single ungetc after an overread
   * restores the position.
   */
  private char getc(){
	char ch = (char)0;  
	if(order < srcLength){
		ch = src.charAt(order);	
	}	
    order++;
    return ch;
  }

  private void ungetc(){
    char ch = 0;  
	if(order < srcLength){
		ch = src.charAt(order);	
	}
    order--;
  }

  /**
   * Only spaces and tabs are skipped; line breaks are left for the CRLF handling.
   */
  private char skipspace(char c){
    while(c == ' ' || c == '	'){
      c = this.getc();      
    }
    return c;
  }

  /**
   * Also skips '\r' when checking what follows a regex's flags.
   */
  private char skipRegSpace(char c){
    while(c == ' ' || c == '\r' || c == '	'){
      c = this.getc();     
    }
    return c;
  }
  
  /**
   * Only ASCII letters, '_' and '$' count.
   */
  private boolean isLetter(char c){
    if((c >= 'A' && c <= 'Z') 
       || (c >= 'a' && c <= 'z') 
       || c == '_' || c == '$') return true;
    else return false;
  }

  private boolean isRegLetter(char c){
    if(c == 'g' || c == 'i') return true;
    else return false;
  }

  private boolean isNumber(char c){
    if(c >= '0' && c <= '9') return true;
    else return false;
  }
  
  private boolean isOctNum(char c){
    if(c >= '0' && c <= '7') return true;
	else  return false;
  }

  private boolean isHexNum(char c){
    if( (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') )  return true;
	else return false;
  }

  public String getFileName() {
    return load.srcBlock.fileName;
  }

  /**
   * Position in the trimmed chunk plus startPos, which already includes the stripped leading
   * whitespace.
   */
  public int getOrder(){
    return order + startPos;
  }

  public int getLineNo(){
    return  line + startLine;
  }
  
  /**
   * preVal is set only once a token with text has been returned; before that these two getters
   * dereference null.
   */
  public int getPreTknPos(){
	return  preVal.preOffset;  
  }
  
  public int getPreTknLine(){
	return  preVal.currLine;
  }

  public source[] getSrcVect() {
    return srcVect;
  }  

  public int getVecNum() {
    return vecNum;
  }

  /**
   * The stream is always returned, but it is kept for getRegStream only while flag is true.
   */
  public regStream createRegStream(int sort){
    regStream rs = new regStream(sort);
    if(flag) vecYym.addElement(rs);
    return rs;
  }

  /**
   * Copies the collected streams and then clears the list, so each stream is handed out once.
   */
  public VECTOR getRegStream(){
    VECTOR klist = new VECTOR();
    int siz = vecYym.size();
    for(int i = 0;i < siz;i++){
      klist.addElement((regStream)vecYym.elementAt(i));
    }
    vecYym.removeAllElements();
    return klist;
  }
  
  /**
   * The value is stored only when the compiler stack is empty or its top prints as "true" ignoring
   * case, so assignments inside a false conditional branch are ignored.
   */
  public void setPrecompileValue(halctype key, Value value){
	  if(!load.ctrlFlow.compiler.empty()){
        if(load.ctrlFlow.compiler.peek().toString().equalsIgnoreCase("true")) preCompHash.put(key.s, value);
      }
      else  preCompHash.put(key.s, value);
  }
  
  /**
   * A single Value with key 317 and value 0.0 is shared by all eight names.
   */
  private void InitPreCompVar() {
      Value x = new Value();
      halctype ivel = new halctype();
      ivel.type = 2;
      ivel.d = 0.0;
      x.key = 317;
      x.value = ivel;

      preCompHash.put("@_win32", x);
      preCompHash.put("@_win16", x);
      preCompHash.put("@_mac", x);
      preCompHash.put("@_alpha", x);
      preCompHash.put("@_x86", x);
      preCompHash.put("@_mc680x0", x);
      preCompHash.put("@_PowerPC", x);
      preCompHash.put("@_jscript", x);
  }
  
  /**
   * Rejects a leading '+', '*' or '?', a leading '(' or '[' that is never closed, a doubled "**",
   * "++", "??" or "[[", and more unescaped '(' than ')'; for example, "a(b" leaves clip at 1 and
   * returns false.
   */
  private boolean patterncheck(String reg){
		if(reg == "") return true;
		char fronteleven = reg.charAt(0);
		int size = reg.length(), clip = 0;
		if(fronteleven == '+' || fronteleven == '*' || fronteleven == '?') return false;
		else if( (fronteleven == '(' && reg.indexOf(')') == -1 ) || (fronteleven == '[' && reg.indexOf(']') == -1) ) return false;
		for(int i = 0; i < size; i++){
		  char compareOne = reg.charAt(i);			  
		  if(compareOne == '(' && i > 0 && reg.charAt(i-1) != '\\') clip++;
		  if(compareOne == ')' && reg.charAt(i-1) != '\\') clip--;
		  if(i < size-1 && compareOne == reg.charAt(i+1) && (compareOne == '*' || compareOne == '[' || compareOne == '+' || compareOne == '?')) return false;
		}
		if(clip > 0) return false;	
		return true;
  }
}
