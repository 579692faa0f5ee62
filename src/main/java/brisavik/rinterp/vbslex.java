/*
 * Turns script source into integer token codes for a parser driven through the engine. yylex1
 * takes line strings from the vbssource entries in source, one line vector (code_vec) at a time,
 * and walks each line with getc and linepointer; each token's semantic value goes into
 * engine.load.yylval.val. yylex wraps yylex1 to flag expression context, while yylex2 is a
 * separate path that replays tokens already stored in item objects. Bracket counts, pretoken and
 * the expression flags are reset at every new line, and setengine must run before yylex1 because
 * the scan dereferences engine and code_vec.
 */
package brisavik.rinterp;

import halc.datatype.halctype;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import util.hcstr.hcstring;
import util.vect.HalcVector;

/**
 * Tracks a read position (Spointer, linepointer) plus per-line parse state; a single instance
 * holds that state between calls.
 */
public class vbslex implements uconst, Cloneable{

	public boolean watch=false;
	public boolean resume_next=false;
	public int yylineno;
	/**
	 * Index of the next entry, which is a line in code_vec for yylex1 and an item in source for
	 * yylex2.
	 */
	public int Spointer=0;
	private String thisline;
	/**
	 * Previous token code: -1 after a reset, 0 at the start of each line; the comment, rem, colon
	 * and dot rules all test it.
	 */
	public int pretoken;
	/**
	 * Index of the next character of thisline; branches that read one character too far step it
	 * back by one.
	 */
	public int linepointer;
	public HalcVector source=null;
	private int startpos;
	private final String cf="\n";
	public int thisline_len=0;
	private int bracket_left=0; 
	private int bracket_right=0; 
	/**
	 * Set when an operator or spacing after a token is seen outside brackets; the lone-dot rule
	 * reads it to choose between the two dot codes.
	 */
	public boolean in_expression=false;
	private boolean in_bracket=false;
	private vbsengine engine;
	public HalcVector code_vec;
	/**
	 * When true, yylex2 leaves the current item and takes the item at Spointer.
	 */
	public boolean reset=false;
	private boolean call_sub=false;
	public boolean run_block=false;
	public item currentItem=null;
	
	public boolean lookahead=false;
	
	/**
	 * Also clears engine, so setengine is needed again before yylex1; source, code_vec and
	 * currentItem keep their values.
	 */
	public void resetall()
	{
		resume_next=false;
		yylineno=0;
		Spointer=0;
		thisline=null;
		pretoken=-1;
		linepointer=0;
		startpos=0;
		thisline_len=0;
		bracket_left=0;
		bracket_right=0;
		in_expression=false;
		in_bracket=false;
		engine=null;
		reset=false;
		call_sub=false;
	}
	/**
	 * Points the lexer at a new source vector for yylex2 replay; code_vec and engine are left
	 * unchanged.
	 */
	public void set(HalcVector src)
	{
		resume_next=false;
		thisline=null;
		pretoken=-1;
		thisline_len=0;
		linepointer=0;
		Spointer=0;
		source=src;
		sourcelen=source.size();
		bracket_left=0;
		bracket_right=0;
		in_expression=false;
		in_bracket=false;
		currentItem=null;
	}

	/**
	 * Position starts at 1 because the constructor already loaded element 0's lines into code_vec,
	 * so the first refill in yylex1 reads element 1.
	 */
	public void setengine(vbsengine vbseng)
	{
		engine=vbseng;
		engine.position=1;
	}

	public int oldpointer=0;
	public boolean delay=false;
	int sourcelen;

	/**
	 * Moves replay to the item at index start and keeps the old index in oldpointer. currentItem
	 * must be non-null here; nulling it makes the next yylex2 fetch the item at start.
	 */
	public void reset_pointer(int start)
	{
		reset=true;
		delay=true;
		oldpointer=Spointer;
		Spointer=start;
		currentItem.resetP();
		currentItem=null;
	}
	/**
	 * With statement true, code_vec is not loaded here and must be set before yylex1 runs.
	 */
	public vbslex (HalcVector src,boolean statement)
	{
		thisline=null;
		pretoken=-1;
		linepointer=0;
		Spointer=0;
		source=src;
		if(!statement)
		code_vec=((vbssource)source.elementAt(0)).getsrc();
		bracket_left=0;
		bracket_right=0;
		in_expression=false;
		in_bracket=false;
		sourcelen=source.size();
	}

	public vbslex ()
	{
		thisline=null;
		pretoken=-1;
		linepointer=0;
		Spointer=0;
		bracket_left=0;
		bracket_right=0;
		in_expression=false;
		in_bracket=false;
	}

	/**
	 * Outside brackets, the keyword codes of and, eqv, is, mod, not, or and xor (plus 300) turn on
	 * in_expression for the rest of the line.
	 */
	public int yylex()
	{

		pretoken=yylex1();
		if(!in_bracket)
		{	
			if(pretoken==300 ||pretoken==257||pretoken==303 || pretoken==297||pretoken==273 
					|| pretoken==324||pretoken==289|| pretoken==293)
					in_expression=true;
		}
		return pretoken;
	}
	
	boolean isifreturn=false;
	public token currentkn;
	/**
	 * Returns the current item's next token; once that item is used up (or after reset_pointer),
	 * it takes the next item from source, rewinds it and returns its first token. It gives null
	 * when Spointer reaches sourcelen.
	 */
	public token yylex2()
	{
		
		token kn=null;
		if(currentItem!=null)
			kn=currentItem.hasMoreToken();

		if(kn==null || reset)
		{
			if(Spointer>= sourcelen )
			{
				return null;
			}
			else
			{
			 
				currentItem=(item)source.elementAt(Spointer++);
				currentItem.resetP();
				if(kn==null)
				kn=currentItem.hasMoreToken();
				reset=false;
				return kn;
			}
		}
		else 
		{
			return kn;
		}
	}

	/**
	 * When set, a rem keyword reports an error.
	 */
	boolean isnewitem=false;
	boolean firstitem=true;
	
	
	/**
	 * Reads one token and returns its code; 0 means input is used up or a number error was
	 * reported.
	 */
	public int yylex1()
	{
		int i;
		char ch;

		if(this.linepointer>= thisline_len)  //reading new line
		{
			// The first call registers an item for the first source element.
			if(firstitem){
				firstitem=false;
				newitem();
			}		

			// Ends input only when the last source element has been entered and its lines are all
			// used.
			if((engine.position >= sourcelen)&&( code_vec.size() <=Spointer))
			{
				startpos=0;
				return  0;
			}


			// The current element's lines are used up, so load the next element's lines and
			// restart at its first line.
			if(  code_vec.size() <=Spointer) //read next item
			{
				code_vec=((vbssource)source.elementAt(engine.position++)).getsrc();
				Spointer=0;
			}
			startpos=0;			
			thisline=(String)code_vec.elementAt(Spointer++);

			// Skips lines that are just "\n", but the last line of a vector is kept even if it is
			// one.
			while((thisline.equalsIgnoreCase(cf))&&( code_vec.size() >Spointer))
			{
				thisline=(String)code_vec.elementAt(Spointer++);
				
			}
			linepointer=0;
			if(thisline!=null)
			thisline_len=thisline.length();
	
			pretoken=0;
			bracket_left=0; //resume a new line
			bracket_right=0;
			in_expression=false;
			in_bracket=false;
		}
	
		lookahead=false;
		// A date literal is parsed by dealdatetime, and its value is then lowered by 25569 days in
		// milliseconds (25569 × 86,400,000 = 2,209,161,600,000).
		if((ch=skip_whitespace(getc()))=='#')  //  #date/time#
		{
			dealdatetime();
			// days between 1899-12-30 and 1970-01-01
			long days=25569;
			engine.load.yylval.val.v.d=engine.load.yylval.val.v.d-(days*24*3600*1000);
			return 326;
		}

		// getc has already passed the first character, so this is the token's start index.
		int len = linepointer-1;
		engine.load.yylval.val=new value();   
		// Takes a bracketed name up to ']' with both brackets kept in the text; if the line ends
		// first, the newline is left unread.
		if(ch == '[')
		{
			for( ; ch != ']'&&!islinereturn(ch);ch=getc()) ;
			if(ch != ']')
				this.linepointer--;
			engine.load.yylval.val.s=thisline.substring(len,this.linepointer);
			return 285;
		}
		if(isletter(ch)){   // 1st is letter
			for(;isletter(ch) || isnum(ch) || ch=='_';ch=getc()) ;
			this.linepointer--;
			String s=(thisline.substring(len,this.linepointer));
		
			// 46 and 327 are the codes this method gives a dot, so after a dot rem is not a
			// comment.
			if(s.equalsIgnoreCase("rem")) {
				if(isnewitem){
					engine.cerr.report_error("Must be first statement on the line");
				}
				if(pretoken!=46 && pretoken!=327 ){
					boolean ihref=false;
					// skip the rest of the line
					while(!islinereturn(ch))
					{
						ch=getc();
						ihref=true;
					} 
					// A comment after a real token on the line ends the statement with 10. Alone
					// on a line it gives 39 and leaves the newline unread, so the next call
					// returns 10 because pretoken is then 39.
					if(pretoken!=(-1) &&pretoken!=10 &&pretoken!=0&&pretoken!=':')
						return 10;
					if( ihref==true)
					{
						this.linepointer --;
					}
					return 39;
				}
				// Reached only after a dot: the rest of the line is still skipped, and the word is
				// then returned as a name below.
				for(;!islinereturn(ch);ch=getc()) ;
				this.linepointer--;
			}
			int tt;
			engine.load.yylval.val.s=(s);

			// A word after a dot is always returned as a name, even if it spells a keyword.
			if(pretoken==46 || pretoken==327 )
			{
				return 285;
			}
	
			// For a non-keyword, a named constant returns 264 with its value. A known function
			// keeps code 285 but records func_id.
			if((tt=contain(s))==285)
			{
				halctype a=null;
				a=consttable.getConst(s);
				if(a!=null)
				{
					engine.load.yylval.val.v=a;
					return 264;
				}
				int fid=-1;
				fid=functable.isfunction(s);
				if(fid!=-1)
				{
					engine.load.yylval.val.func_id=fid;
					return 285;
				}
				return tt; //not keyword
			}
			// The keyword codes of empty, false, nothing, null and true also get a fresh halctype
			// along with their text.
			if(tt==319||tt==278||tt==271||tt==299||tt==298)
			{
				engine.load.yylval.val.v=new halctype();
				engine.load.yylval.val.s=s;
			}
			return tt; //keyword

		}

		if(is_num(ch)||ch=='.')
		{

			//get real number

			int i_exp=0;
			int kk=0;
			double digit_post=0.0;

			double value_h,value_tt;


			value_h=value_tt=0.0 ;
			// kk = -1 marks that a decimal point has been seen, which later makes the literal type
			// 7.
			if(ch =='.') kk=-1;

			// The getc in this test reads one character ahead; both branches step linepointer
			// back. For "obj.x", pretoken is 285 and 'j' precedes the dot, so 46 is returned.
			if(!is_num(getc()) && ch=='.')
			{
				// a lone '.': 46 when it follows an operand, otherwise 327
				linepointer--;
				if(pretoken!=(-1) && pretoken!=10 && pretoken!=0 && pretoken!=':' && pretoken!=323
						&& (this.linepointer<2 || !is_space(thisline.charAt(this.linepointer-2)))
						&& (!in_expression || pretoken==264 || pretoken==285 || pretoken==')'))
					return 46;
				return 327;
			}
			linepointer--;

			if(ch=='.')
			{digit_post=(double) getdecimal(ch=getc());}
			else if(is_num(ch))
			{                                     //integer
				// The integer part is built as a double, so literals beyond int range do not
				// overflow.
				value_h=(double) getint(ch);
				if((ch=getc())=='.')
				{     //contain decimal    
					if(kk==-1){
						engine.cerr.report_error("Expected end of statement");
						return 0;
					}
					kk=-1;

					if(is_num(ch=getc()))
					{digit_post=(double) getdecimal(ch);}
					else {linepointer--;}
				} else linepointer--;
			}



			value_tt=value_h+digit_post;  //double type

			ch=getc();			

			// Without an exponent, a fraction gives type 7. An integer is typed by size: 100 gives
			// 4, 40000 gives 5, and anything above 2147483647 gives 7.
			if(ch!='e'&&ch!='E')
			{
				linepointer--;
				if(kk==-1)
				{
					if(engine.load.yylval.val.v==null)
						engine.load.yylval.val.v=new halctype();
					engine.load.yylval.val.v.d=value_tt;
					engine.load.yylval.val.v.type=7;
					return 264;
				}
				engine.load.yylval.val.v=new halctype();
				if(value_h>2.147483647E09)
					engine.load.yylval.val.v.type=7;
				else if(value_h>32767.0)
					engine.load.yylval.val.v.type=5;
				else
					engine.load.yylval.val.v.type=4;
				engine.load.yylval.val.v.d=value_h;
				return 264;
			}

			ch=getc();
			if(ch=='+'||ch=='-')
			{
				// h is 0 for '+' and 1 for '-'.
				int h=1;
				if(ch=='+')h=0;
				if(is_num(ch=getc()))
				{
					i_exp=(int) getint(ch);
				}
				else linepointer--;

				// A zero mantissa returns 0.0 before the exponent range check.
				if(value_tt==0.0)
				{
					engine.load.yylval.val.v=new halctype();
					engine.load.yylval.val.v.d=0.0;
					engine.load.yylval.val.v.type=7;
					return 264;											
				}

				if((h==0&&i_exp>308)||(h!=0&&i_exp>1073741819))
				{
					engine.cerr.report_error("Invalid number");
					return 0;
				}
				if(h!=0)i_exp=0-i_exp;
			}
			else if(is_num(ch))
			{
				i_exp=(int) getint(ch);                                
			}
			else {
				engine.cerr.report_error("Syntax error");
				return 0;
			}

			// Scales by repeated ×10 or ÷10: 1.5e-2 gives 1.5/10/10 = 0.015.
			if(i_exp<0)
			{for(;i_exp<0;i_exp++)
				value_tt=value_tt/10;
			}
			else if(i_exp>0)
			{
				for(;i_exp>0;i_exp--)
					value_tt=value_tt*10;
			}
			engine.load.yylval.val.v=new halctype();

			engine.load.yylval.val.v.d=value_tt;
			engine.load.yylval.val.v.type=7;
			return 264;

		}

		if( ch == '&' )   //&h  &o
		{
			if( ! in_bracket ) in_expression = true;
			i = 0;
			ch = getc();
			if( ch == 'o' || ch == 'O' )  // octal
			{
				ch = getc();
				// "&o" without an octal digit steps back two characters so that 'o' is rescanned,
				// and returns a bare '&'.
				if( ! isonum( ch ) )     //  & by istself
				{
					linepointer -= 2;
					return '&';
				}
				
				// Any decimal digit ends the loop only after it is added; 8 and 9 are added but
				// also report an error.
				while( isnum( ch ) )
				{
					if( ! isonum( ch ) ) {
						engine.cerr.report_error("Expected expression");
					}
					i = 8 * i + ch - 48; // char to int
					ch = getc();
				}
				if( i > Integer.MAX_VALUE||i < Integer.MIN_VALUE )
					engine.cerr.report_error("Syntax error");
				linepointer--;
				engine.load.yylval.val.v=new halctype();
				engine.load.yylval.val.v.d = i;
				engine.load.yylval.val.v.type = 4;
				// A trailing '&' type suffix is consumed if present.
				ch = getc();
				if( ch != '&' )  linepointer--;
				if( i > 32767 || i < -32768 )
					engine.load.yylval.val.v.type =  5;
				return 264;

			}
			else if( ch == 'h' || ch == 'H' )   //hex
			{
				ch = getc();
				if( !ishnum( ch ) )
				{
					linepointer -= 2;
					return '&';
				}

				while( ishnum( ch)  )
				{
					if( ch >= 48 && ch <= 57 ) i = i*16 + ch - 48; // 0..9
					else if( ch >= 97 && ch <= 102 ) i = i*16 + 10 + ch - 97;// 'a..f'
					else i = i*16 + 10 + ch - 65;// 'A..F'

					ch = getc();
				}
				if( i > Integer.MAX_VALUE || i < Integer.MIN_VALUE)
					engine.cerr.report_error("Syntax error");

				// Folds 0x8000–0xFFFF into signed 16 bits: &hFFFF gives -1, &h8000 gives 32768 −
				// 65536 = -32768; &h10000 stays 65536 and is typed 5.
				if( i >= 32768 && i <= 65535 )
				{
					if( i == 65535 ) i = - 1;
					else
						i = i -65536;
				}

				linepointer--;
				ch = getc();
				engine.load.yylval.val.v=new halctype();

				engine.load.yylval.val.v.d = i;
				engine.load.yylval.val.v.type = 4;
				
				if( ch != '&' )  linepointer--;
				if( i > 32767 || i < -32768 )
					engine.load.yylval.val.v.type = 5;
				return 264;
			}
			else if( ch >= 48 && ch <=57 )
				engine.cerr.report_error("Syntax error");
			linepointer--;
			return '&';
		}


		if(ch == '\'')
		{
			// The apostrophe comment ends like rem: 10 after a real token, otherwise 39 with the
			// newline left unread.
			for(;!islinereturn(ch);ch=getc()) ;
			if(pretoken!=(-1) &&pretoken!=10 &&pretoken!=0&&pretoken!=':')
				return 10;
			this.linepointer--;
			return 39;
		}

		if(ch == '"')   //"*
		{
			boolean end_of_string_to_find = true;
			
			engine.load.yylval.val.v=new halctype();
			StringBuffer buf=(new StringBuffer(""));
			ch = getc();
			// A doubled quote inside the string adds one quote: "a""b" gives a"b.
			while( end_of_string_to_find == true )
			{
				while( ch != '"' &&  !islinereturn(ch) )
				{
					buf.append(ch);
					ch = getc();
				}
				if( ch == '"' )
				{
					ch = getc(); 
					if( ch == '"' )  //"" 
					{
						buf.append(ch);
						ch = getc(); 
					}
					else {
						end_of_string_to_find = false;
						linepointer--;
					}
				}
				else 
				{
					// At line end the newline is left unread, and the text read so far is still
					// returned.
					linepointer--;
					engine.cerr.report_error("Unterminated string constant");
					end_of_string_to_find = false;
				}
			}
			engine.load.yylval.val.v.s=buf.toString();
			engine.load.yylval.val.v.type = 12;
			return 314;
		}
		if( ch == 0x3f )
			engine.cerr.report_error("Invalid character");
		// Two-character operators: "<>" gives 294 and "<=" gives 290; otherwise linepointer is
		// restored so only '<' is consumed.
		if( ch == '<')
		{
			if( ! in_bracket ) in_expression = true;
			int ii = linepointer;
			int m = ch;
			ch = getc();
			if( ch == '>') return 294;
			else if(ch == '=')  return 290;
			linepointer = ii;
			return m; 
		}
		if( ch == '>')
		{
			if( ! in_bracket ) in_expression = true;
			int ii = linepointer;
			int m = ch;
			ch = getc();
			if( ch == '=')  return 282;
			else if(ch == '<')  return  294;
			linepointer = ii;
			return m; 
		}

		// "=>" and "=<" get the same codes as ">=" and "<=".
		if( ch=='=' )
		{
			if( ! in_bracket ) in_expression = true;
			int ii = linepointer;
			int m = ch;
			ch = getc();
			if( ch=='>') return 282;
			else if( ch=='<') return  290;
			linepointer = ii;
			return m; 

		}
		// After the code of then, a colon is returned as-is without looking ahead.
		if( ch == ':' )
			if(pretoken == 317) return ch; 
		
		int ii = ch;
		int jj = this.linepointer;
	
		 // A colon followed only by spaces or more colons up to line end becomes 10; otherwise the
		 // position is restored just past the colon and ':' is returned.
		 if( ch == ':')
		{
			ch = skip_whitespace(getc());
			ch = skip_commcolon(ch);
			ch = skip_whitespace(ch);
			if( islinereturn(ch) ) return 10;
			this.linepointer = jj;
			return ii;
		}
		// On a line with no tokens, the newline is stepped back and 39 is returned, so the next
		// call returns 10.
		if(islinereturn(ch)){   //have read out whole statement.
		
			in_expression=false;
			if(pretoken==0 || pretoken==(-1)) {
				this.linepointer--;
				return 39;
			}
			else
				return 10;
		}
		
		if( ch == '=' && !in_bracket )   in_expression = true;
		// in_bracket stays set until the closing count catches up with the opening count for this
		// line.
		if( ch == '(' ) 
		{
			bracket_left++; 
			in_bracket = true;
		}
		if( ch == ')' )
		{
			this.bracket_right++;
			if( bracket_left == bracket_right )
			{
				in_bracket = false;
			}
		}
		else if( ch == '-' )  in_expression = true;

		else if( ch == '_' )
		{
			// line continuation
			if(islinereturn(getc() )) return yylex1();
			else{
				linepointer--;
				return '_';
			}
		}
		return (ch);

	}


	private boolean is_hnum(char ch)
	{
		return(is_num(ch) ||(ch>='a'&&ch<='f') || (ch >='A'&&ch<='F')) ;
	}

	/**
	 * There is no bounds check; charAt throws StringIndexOutOfBoundsException once linepointer
	 * reaches the line length.
	 */
	private char getc()
	{
		return thisline.charAt(this.linepointer++);
	}

	public char skip_commcolon(char ch)
	{
		for( ;  ch==':'||isspace( ch ); ch = getc() )
			;
		return ch;
	}


	private boolean is_onum( char ch )
	{
		if( ch >= '0' && ch <= '7' ) return( true );
		return( false );
	}



	/**************   keyword table  ********************/

	private static String keyword[]={ "and","byref", "byval", "call",
		"case", "class", 
		"const", 
		"default", "dim", "do", 
		"each", "else", "elseif", 
		"empty", "end", "eqv", 
		"erase", "exit", "explicit", 
		"false", "for", 
		"function", 
		"get",  "goto",
		"if", "imp", "in", "is",
		"let","loop",
		"mod", 
		"new", "next", "not", "nothing", "null", 
		"on", "option", "or",
		"preserve", "private", "property", "public", 
		"random", "redim", "rem", "resume",
		"select", "set", "step", "sub",
		"then", "to", "true", 
		"until", 
		"wend", "while", "with", 
		"xor"};


	// token codes of the keywords above, in the same order
	private static int[] value={ 257,258,259,260,
		261,262,
		263,
		265,266,267,
		268,269,270,
		271,272,273,
		274,276,277,
		278,279,
		280,
		283,284, 
		286,287,288,289,
		291,292,
		293,
		295,296,297,298,299,
		301,302,303,
		304,305,306,307,
		308,309,310,311,
		312,313,315,316,
		317,318,319,
		320,
		321,322,323,
		324 };





	/**
	 * Binary search using hcstring.compareTo, so keyword must stay sorted ascending under that
	 * comparison and value must stay parallel to it. Returns -1 when the word is absent.
	 */
	private int find_key(String[] key_word,String s)
	{
		int mid,
		high=key_word.length-1,
		low=0,r=0;
		while(low<=high)
		{
			mid=(high+low)/2;

			r=hcstring.compareTo(s,key_word[mid]);

			if(r==0) return mid;
			else if(r>0) low=mid+1;
			else if(r<0) high=mid-1;
		}
		return -1;
	}


	private boolean is_space( char ch )
	{
		return  ch ==' ' || ch == 9 ;
	}


	private boolean is_num( char ch )
	{
		return( ch >= '0' && ch <= '9' );
	}


	/**
	 * Whitespace met after a token, except at line start or after ':', sets in_expression outside
	 * brackets.
	 */
	public char skip_whitespace( char ch )
	{
		for(  ; isspace(ch)  ;  ch = getc()  )  
		{
			if( pretoken != 0 && pretoken != ':' ) 
			{
				if( ! in_bracket )
				{
					in_expression = true;
				}
			}

		}
		return ch;
	}

	private boolean isspace(  char ch )
	{
		return( ch == ' '  || ch == 9 );
	}


	private boolean isletter(  char ch )
	{
		return(   ch >= 'a' && ch <= 'z' 
				|| ch >= 'A' && ch <= 'Z' );
	}

	private boolean isnum(char ch)
	{
		return(   ch >= '0' && ch <= '9'  );
	}

	private boolean ishnum(char ch)
	{
		return(    (ch >= '0' && ch <= '9')
				||(ch >= 'a'&&ch <= 'f')
				||(ch >= 'A'&& ch <='F')
		);
	}

	private boolean isonum(char ch)
	{
		return(   ch >= '0' && ch <= '7'   );
	}
	
	

	/**
	 * LF (10) or CR (13).
	 */
	public static boolean islinereturn(char ch )
	{
		return( ch == 10||ch==13 );
	}

	/**
	 * Maps a word to its keyword code, or to 285 if it is not a keyword.
	 */
	private int contain( String s ) {
		int tmp;

		if( (tmp = find_key(keyword,s) ) != -1){
			return value[tmp];
		}else return 285;
	}

	/**
	 * "25" gives 2/10 + 5/100 = 0.25; the final getc past the digits is undone.
	 */
	private double getdecimal( char ch )
	{
		double temp = 0.0;// digit behind '.'
		double count = 10.0;
		while( is_num(ch) )
		{
			temp += (ch-48)/count;  
			count *= 10;
			ch = getc();
		}
		linepointer -- ;
		return temp;
	}


	private double getint( char ch )
	{
		double  i_part= 0 ;
		while( is_num(ch) )
		{
			i_part = i_part*10+(ch-48);
			ch = getc();
		}
		linepointer -- ;
		return i_part ;
	}
		

	/**
	 * Collects numeric and word parts up to the closing '#' into date parts (year) and time parts
	 * (time), and records AM/PM. It then builds the value through engine.expr and stores it in
	 * yylval.val.
	 */
	private void dealdatetime()
	{
		try{
			HalcVector year=new HalcVector();
			HalcVector time=new HalcVector();
			int len=thisline.length();
			int startpos;
			String am_pm="";

			char ch=getc();

			while(is_space(ch))
			ch=getc();

			int setval=0;
			char ch_last=' ';
			char chh=' ';
		
			boolean isnum=false;
		
			// Steps back so startpos in the branches points at ch itself.
			this.linepointer--;
			while((ch!='#')&&(this.linepointer<len))
			{ 	
				if(isnum(ch)){
					isnum=true;
					startpos=this.linepointer;

					while(isnum(ch)){
						ch=getc();
					}
				
					if(!(isDateTime(ch)||ch=='#'||isletter(ch)))
					engine.cerr.report_error("Syntax error");
					String temp=thisline.substring(startpos,this.linepointer-1);
		
					boolean have_space=false;
					while(is_space(ch)){
					    ch=getc();
						have_space=true;
					}	
					this.linepointer--;
				
					// A number goes to the date parts when it is followed by a date separator
					// other than ':', by '#', or by a space then more text, while no time part
					// exists yet and at most three date parts are held.
					if(((setval==0)&&(isnum(ch)||isletter(ch)||(isDateTime(ch)&&(ch!=':'))))&&(have_space==true||(ch=='#'))
					&&(year.size()<=3)&&(time.size()<1)){
						year.addElement(temp.trim());				
					}
					else{
						// A following ':' or an earlier time part puts the number in the time
						// list.
						if((ch==':')||(setval!=0)){

							if((ch_last!=':')&&(ch_last!=' ')){
								engine.cerr.report_error("Syntax error");
							}
					
							setval=1;		
							time.addElement(temp.trim());					
						}else{
							year.addElement(temp.trim());				
						}		
					}
					if((((have_space)&&isnum(ch))||((isletter(ch))))){
						chh=ch_last;
						ch_last=' ';
					}
				}
				else if(isletter(ch)){
					isnum=true;
					startpos=this.linepointer;
					while(isletter(ch)){
						ch=getc();
					}
					String temp=thisline.substring(startpos,this.linepointer-1).trim();
				
					boolean have_space=false;
				
					if(!isDateTime(ch) && ch!='#'){
						engine.cerr.report_error("Syntax error");
					}
					while(is_space(ch)){
						ch=getc();
						have_space=true;
					}
					if(((have_space)&&isnum(ch))){
						chh=ch_last;
						ch_last=' ';
						}
				
					this.linepointer--;
	
					// AM or PM is only recorded and adds no part.
					if(temp.equalsIgnoreCase("AM")||temp.equalsIgnoreCase("PM"))
					{
						am_pm=temp;	
						continue;	
					}
					else if(ch==':')
					{
						engine.cerr.report_error("Syntax error");
						continue;
					}
					else if(setval!=0&&year.size()>3)
					{
						engine.cerr.report_error("Syntax error");
						continue;
					}

					year.addElement(temp.trim());	
					continue;
				}
			
				else if((time.size()>0)&&(!((ch==':')||islinereturn(ch)||(ch=='\t')||(ch=='\r')||(ch==' '))))   
				{
					engine.cerr.report_error("Syntax error");
					break;
				}
				else{
					if(!isDateTime(ch))
					{
						engine.cerr.report_error("Syntax error");
						break;
					}
					if(isnum==false||(!isDateTime(ch)&&ch!='#'))
					{
						engine.cerr.report_error("Syntax error");
						break;
					}
					if(ch!=' '&&ch!=':'){
						if((year.size()>2)&&(setval==0))   engine.cerr.report_error("Syntax error");
						setval=0;
						chh=ch_last;
						ch_last=ch;				
					}				
					ch=getc();
					if((isnum==true)&&(isDateTime(ch))) ch=getc();				
					while(is_space(ch))	ch=getc();
					if((isletter(ch))||(isnum(ch)))
					this.linepointer--;				
					isnum=false;			
					continue;
				}
			}

			// Three or more date parts with AM/PM but no time part move the last date part into
			// time. For #1/2/2003 5 PM#, the 5 becomes the hour.
			if((year.size()>2) && (am_pm!="")&& (time.size()<1)){
				if(chh!=' ')
				engine.cerr.report_error("Syntax error");
			
				time.addElement(year.elementAt(year.size()-1));
				year.removeElementAt(year.size()-1);
			}
			int nyear=year.size();
			int ntime=time.size();
			// A lone hour is only accepted with AM or PM.
			if((ntime==1)&&(am_pm==""))
			  engine.cerr.report_error("Syntax error");
			
			if(ch=='#')
			this.linepointer++;
			else 
			engine.cerr.report_error("Syntax error");
		
			value year1=null;
			value year2=null;
		
			if((nyear<2&&ntime<2)||nyear>3||((ntime<1)&&(am_pm!=""))||ntime>3)
			engine.cerr.report_error("Syntax error");

			if(nyear==2){		
				int in1=0;
				int n1=0;
				int n2=0;
				int real_year;
				// compareTo("A") > 0 holds for text starting with a letter, since digits sort
				// below 'A'; such a part is looked up as a month name.
				if(((String)year.elementAt(0)).compareTo("A")>0)
				{	in1=1;
					n1=findmonth((String)year.elementAt(0));
				}
				else
					n1=(Integer.valueOf((String)year.elementAt(0))).intValue();

				if(((String)year.elementAt(1)).compareTo("A")>0)
				{
					if(in1!=0)engine.cerr.report_error("Syntax error");
					in1=1;
					n2=n1;
					n1=findmonth((String)year.elementAt(1));
				}
				else{
					n2=(Integer.valueOf((String)year.elementAt(1))).intValue();
				}
		
				// With two plain numbers, the one not above 12 becomes the month: "13/5" gives n1
				// = 5, n2 = 13.
				if(in1==0){
					int num1=(n1>12)?n2:n1;
					if(num1>12) engine.cerr.report_error("Syntax error");
					else if(num1==n2)	n2=n1;					
					n1=num1;
				}
			
				if(n1==0){
					if ((n2==0)||(n2>12))		
					engine.cerr.report_error("Syntax error");
					real_year=0;
					n1=n2;
					n2=1;
				}else if(n2==0){
					if((n1==0)||(n1>12))		
					engine.cerr.report_error("Syntax error");
					real_year=0;
					n2=1;
				}else if(getrealday(n1,n2,1)==1&&(n2!=1)){
					real_year=n2;
					n2=1;
				}else{
					// Otherwise the current calendar year is used.
					real_year=Calendar.getInstance().get(Calendar.YEAR);
				}
	
				if((n1>=1&&n1<=12)&&((n2>31)||isdayth(n1,n2,real_year)))
				year1=engine.expr.getDate(n1,1.0,n2);
				else if((n1>=13&& n1<=31)&&(n2>=1 && n2<=12))
				year1=engine.expr.getDate(n2,n1,real_year);
				else
				year1=engine.expr.getDate(n1,n2,real_year);    
			}
			else if(nyear==3){
				int n1=0;
				int n2=0;
				int n3=0;
				boolean ismonth=false;
		
				if(((String)year.elementAt(0)).compareTo("A")>0)
				{
					n1=findmonth((String)year.elementAt(0));
					ismonth=true;
				}
				else
					n1=(Integer.valueOf((String)year.elementAt(0))).intValue();

				if(((String)year.elementAt(1)).compareTo("A")>0)
				{
					if(ismonth==true) engine.cerr.report_error("Syntax error");
					ismonth=true;
					n2=n1;
					n1=findmonth((String)year.elementAt(1));
				}
				else{
					n2=(Integer.valueOf((String)year.elementAt(1))).intValue();
					if(n2==0) engine.cerr.report_error("Syntax error");
				}
		
				if(((String)year.elementAt(2)).compareTo("A")>0)
				{
					if(ismonth==true) engine.cerr.report_error("Syntax error");
					int n4=n1;
					n1=findmonth((String)year.elementAt(2));
					ismonth=true;
					// With the month name last, a first number above 31 is the year; otherwise the
					// first number is the day.
					if(n4>31){
						n3=n4;
					}
					else{
						n3=n2;
						n2=n4;
					}
				}
				else{
					n3=(Integer.valueOf((String)year.elementAt(2))).intValue();
				}

				if(ismonth==false){
					int num1=(n1>12)?n2:n1;
					if(num1>12) engine.cerr.report_error("Syntax error");
					else if(num1==n2)	n2=n1;
					else if(num1==n3)	n3=n1;
					n1=num1;
				}
			
				if(n1==0){			
					if ((n3==0))				
					engine.cerr.report_error("Syntax error");
					else{
						int temp=n3;
						n3=n1;
						n1=temp;
					}
				}
		
				// getrealday picks which of n2 and n3 is the day: 1/2/2003 stays (1,2,2003), and
				// 2003/1/2 becomes (1,2,2003) as well.
				if(getrealday(n1,n2,n3)==n2)
				year1=engine.expr.getDate(n1,n2,n3);
				else 
				year1=engine.expr.getDate(n1,n3,n2);
			}
		

			if(ntime==1){
				if(((String)time.elementAt(0)).compareTo("A")>0)   engine.cerr.report_error("Syntax error");
				int h=(Integer.valueOf((String)time.elementAt(0))).intValue();
				year2=engine.expr.getTime(h,0.0,0.0,am_pm);
			}else if(ntime==2){
				if(((String)time.elementAt(0)).compareTo("A")>0||((String)time.elementAt(1)).compareTo("A")>0)
				engine.cerr.report_error("Syntax error");
				int n1,n2;
				n1=(Integer.valueOf((String)time.elementAt(0))).intValue();
				n2=(Integer.valueOf((String)time.elementAt(1))).intValue();
				year2=engine.expr.getTime(n1,n2,0.0,am_pm);
			
			}else if(ntime==3){
				if(((String)time.elementAt(0)).compareTo("A")>0||((String)time.elementAt(1)).compareTo("A")>0
				||((String)time.elementAt(2)).compareTo("A")>0) engine.cerr.report_error("Syntax error");
				int n1,n2,n3;
				n1=(Integer.valueOf((String)time.elementAt(0))).intValue();
				n2=(Integer.valueOf((String)time.elementAt(1))).intValue();
				n3=(Integer.valueOf((String)time.elementAt(2))).intValue();
			
				year2=engine.expr.getTime(n1,n2,n3,am_pm);
			}
			if((nyear>1)&&(ntime>0))
			engine.load.yylval.val=engine.expr.getDateTime(year1,year2);

			else if(ntime>0)
			engine.load.yylval.val=year2;
			else 
			engine.load.yylval.val=year1;


		}catch(Exception e){
			engine.cerr.report_error("Syntax error");}
	}
	
	/**
	 * Returns n1 if it fits as a day of month under n2's leap rule. Otherwise it treats n1 as the
	 * year, checks n2 as the day and returns n2. month must be 0–12 or the array index throws.
	 */
	int getrealday(int month,int n1,int n2)
	{	
		int former[]={0,31,28,31,30,31,30,31,31,30,31,30,31};
		int latter[]={0,31,29,31,30,31,30,31,31,30,31,30,31};

		int realday=(!is_specyear(n2))?former[month]:latter[month];
	
		if(n1>realday){
			realday=(!is_specyear((int)n1))?former[month]:latter[month];
			if((n2>realday)||(n2==0))	

			engine.cerr.report_error("Syntax error");
			return n2;
		}
		return n1;
	}

	/**
	 * Matches any month name containing the lowercase text, first in the default locale and then
	 * in English: "sep" gives 9. Text shorter than three characters reports an error but is still
	 * matched.
	 */
	private int findmonth(String strmonth)
	{
		String ss=strmonth.toLowerCase().trim();
		if(ss.length()<3)
		engine.cerr.report_error("Syntax error");	
		DateFormatSymbols s=new DateFormatSymbols();
		String[] r=s.getMonths();

		int realmonth;
		for(realmonth=0;realmonth<r.length;realmonth++){
			String monthstr=r[realmonth];
			monthstr=monthstr.toLowerCase();
			if(monthstr.indexOf(ss)!=-1)
					return realmonth+1;
		}
			
		// getMonths gives 13 entries, so an unmatched locale search ends with realmonth at 13.
		if(realmonth==13){
			String[] RM={"january","february","march","april","may","june","july","august","september",
					"october","november","december"};		
			int i;
			for(i=0;i<12;i++)
			{
				if(RM[i].indexOf(ss)!=-1)
				{		
					return i+1;									
				}
			}		
		}
		engine.cerr.report_error("Syntax error");
		return -1;
	}

	private boolean isDateTime(char ch){	
		return(ch=='-'||ch==':'||ch=='/'||ch==','||isspace(ch));
	}
	
 	private boolean is_specyear(int nyear)
	{
		// Gregorian leap rule: 2000 is leap, 1900 is not.
		return (((nyear%4==0)&&!(nyear%100==0))||(nyear%400==0));
	}
	
	/**
	 * True when day exceeds the length of month month1 in that year.
	 */
	private boolean isdayth(double month1,double day,double year)
	{
		int m=(int)month1;
		int d=(int)day;
		int y=(int)year;
		int former[]={0,31,28,31,30,31,30,31,31,30,31,30,31};
		int latter[]={0,31,29,31,30,31,30,31,31,30,31,30,31};
		return d>((!is_specyear(y))?former[m]:latter[m]);
		
	}


	/**
	 * Returns this so calls can be chained; currentItem must be non-null.
	 */
	public vbslex append(value val)
	{

		currentItem.addToken(new token(val));

		return this;
	}


	/**
	 * The item's row is the element's lrow plus Spointer − 1. It is registered in engine.itemtable
	 * and seeded with one empty token.
	 */
	public  void newitem()
	{
		vbssource vbssrc=(vbssource) source.elementAt(engine.position-1);

		if(vbssrc!=null){
		currentItem=new item(vbssrc.lrow+Spointer-1,0,vbssrc.getfilename());
		engine.itemtable.addElement(currentItem);
		engine.load.link_true=false;
		currentItem.addToken(new token());
		}
	}

	/**
	 * Drops the last item and makes the new last one current; at least two items must exist.
	 */
	public void delitem()
	{
		engine.itemtable.removeElementAt(engine.itemtable.size()-1);
		currentItem=(item) engine.itemtable.elementAt(engine.itemtable.size()-1);
	}

	public void delcaseitem()
	{
		engine.itemtable.removeElementAt(engine.itemtable.size()-1);
	}

	public void movelse()
	{

	}


	/**
	 * Object.clone is shallow, so the copy shares source, code_vec, engine and currentItem; it
	 * returns null if cloning fails.
	 */
	public Object clone()
	{
		try{
			return (vbslex) super.clone();
		}catch(Exception e){return null;}
	}

}
