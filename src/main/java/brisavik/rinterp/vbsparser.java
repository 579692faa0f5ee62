/*
 * Runs script statements while they are being parsed, with no separate tree. yyparse pulls tokens
 * from the lexer, pushes each token's value on a local value stack and then runs the reduction
 * numbers listed in the token's state array. Each reduction pops its operands, calls the engine's
 * expression, assignment, declaration, object-call or control-flow helpers, and may push a result
 * back. Argument lists are built up across reductions in param_list and npstack. The ctrl object
 * keeps block state and can move the lexer's read position. reset reads engine.lex and the
 * engine's tables, so an engine must be set first.
 */
package brisavik.rinterp;

import halc.exception.halcexcep;

import brisavik.func.Hvsmath;

import java.util.Stack;

import util.vect.HalcVector;

class vbsparser implements Cloneable,uconst 
{
 
/**
*symbolic tokens 
*/

	public final static int AND=257;
  public final static int BYREF=258;
  public final static int BYVAL=259;
  public final static int CALL=260;
  public final static int CASE=261;
  public final static int CLASS=262;
  public final static int CONST=263;
  public final static int CONST_NUMBER=264;
  public final static int DEFAULT=265;
  public final static int DIM=266;
  public final static int DO=267;
  public final static int EACH=268;
  public final static int ELSE=269;
  public final static int ELSEIF=270;
  public final static int EMPTY=271;
  public final static int END=272;
  public final static int EQV=273;
  public final static int ERASE=274;
  public final static int ERROR=275;
  public final static int EXIT=276;
  public final static int EXPLICIT=277;
  public final static int FALSE=278;
  public final static int FOR=279;
  public final static int FUNCTION=280;
  public final static int FUNCTION_KEYWORD=281;
  public final static int GE=282;
  public final static int GET=283;
  public final static int GOTO=284;
  public final static int IDENTIFIER_TKN=285;
  public final static int IF=286;
  public final static int IMP=287;
  public final static int IN=288;
  public final static int IS=289;
  public final static int LE=290;
  public final static int LET=291;
  public final static int LOOP=292;
  public final static int MOD=293;
  public final static int NE=294;
  public final static int NEW=295;
  public final static int NEXT=296;
  public final static int NOT=297;
  public final static int NOTHING=298;
  public final static int NULL=299;
  public final static int OLEMETHOD=300;
  public final static int ON=301;
  public final static int OPTION=302;
  public final static int OR=303;
  public final static int PRESERVE=304;
  public final static int PRIVATE=305;
  public final static int PROPERTY=306;
  public final static int PUBLIC=307;
  public final static int RANDOM=308;
  public final static int REDIM=309;
  public final static int REM=310;
  public final static int RESUME=311;
  public final static int SELECT=312;
  public final static int SET=313;
  public final static int STRING_TKN=314;
  public final static int STEP=315;
  public final static int SUB=316;
  public final static int THEN=317;
  public final static int TO=318;
  public final static int TRUE=319;
  public final static int UNTIL=320;
  public final static int WEND=321;
  public final static int WHILE=322;
  public final static int WITH=323;
  public final static int XOR=324;
  public final static int INCLUDE_1A2B3C4D=325;
  public final static int DATETIME=326;
  public final static int _POINTER=327;
  public final static int YYERRCODE=256;
  public final static int YYNPROD=275;
  public final static int YYLAST=1441;
  public final static int YYMAXDEPTH=200;
  public final static int YYREDMAX=1000;
  public final static int PCYYFLAG=-4096;
  public final static int WAS0ERR=0;
  public final static int WAS1ERR=1;
  public final static int WAS2ERR=2;
  public final static int WAS3ERR=3;
  public final static int yyclearin=-1;
  public final static int yyerrok=0;

private String pcyyerrsrc;

/**
 * Shared by every reduction; it supplies the lexer, the expression evaluator, assignment,
 * declaration, object calls and the error handler.
 */
public vbsengine engine;

/**
 * Set to true by reduction 13; neither reset() nor the error path clears it.
 */
public boolean link_true=false;
/**
 * True after reduction 258 closes a single-line If, so that reductions 243 and 244 do not close it
 * a second time. Reductions 242–246 and the error path clear it.
 */
public boolean in_line=false;

/**
 * Only cleared here, by reset() and by the error path of yyparse.
 */
public Stack explist=new Stack();
public Stack expr=new Stack();

/**
 * Stack of ExpList argument lists. Reductions 70 and 211 open a new list, and 71, 72 and 212
 * append to the last one. Reductions 125 and 127 detach the last list into a value, and 29 and 30
 * clear the whole stack.
 */
public HalcVector param_list=new HalcVector();

/**
 * One counter per open argument list. Reduction 73 pushes 0 and 74 increments the top;
 * deal_null_param receives the stack together with param_list.
 */
private Stack npstack=new Stack();

/**
 * Block state for If, Select, loops and With. reset() replaces it.
 */
public ctrls ctrl=new ctrls();

public ctrls oldctrl;

public symbol sub_idp=null;

/**
 * Prepares for a new run. It resets the random generator in Hvsmath and empties the expression and
 * argument stacks. It then builds a fresh ctrls over engine.itemtable when the lexer is running a
 * block, otherwise over engine.other_table, and zeroes the error counters. It requires engine to
 * be set.
 */
public void reset()
{
	Hvsmath.resetRandomize();
	explist.removeAllElements();
	expr.removeAllElements();
	param_list.removeAllElements();
	
	if(engine.lex.run_block)ctrl=new ctrls(engine.itemtable);
	else ctrl=new ctrls(engine.other_table);
	
	sub_idp=null;

	int sp=0;
	error_flag=sp;
	error_count=sp;
}


/**
 * Only the ctrls instance present at the time of this call receives the engine here. The one that
 * reset() builds is created from a table instead.
 */
public void setengine(vbsengine en)
{
engine =en;
ctrl.setengine(engine);
}

public vbsparser()
{
super();
}

private int error_count=0;
private int error_flag=0;
private int yylineno=0;


/**
 * Always returns 0, either when the lexer runs out of tokens or when engine.resp.isEnd is seen. An
 * exception escapes only when engine.delerr asks for it to be rethrown.
 */
int yyparse(vbslex lex )
 throws Exception
{

// Local to each call, so no values carry over from one parse to the next.
VStack yys1stck=new VStack();

token tk;
while((tk=lex.yylex2())!=null)
{
{
// token values are pushed as they are read; the actions consume them
if((tk.val!=null && (tk.val.v!=null||tk.val.s!=null)))yys1stck.push(tk.val);
 // The reductions for a token run in array order, and a 0 entry ends the list early.
 for(int i=0;i<tk.state.length;i++)
 {   
  int yyn=tk.state[i];
    if(tk.state[i]==0) break;
    // Checked before every reduction, so a finished response stops execution even in the middle of
    // a token.
    if(engine.resp.isEnd)return 0;
    try{
  switch(yyn)
	{
      
      case 13:
        link_true=true;
        break;

      // The top of the stack is the class name. The value beneath it is discarded and the new
      // class object is pushed in its place.
      case 21:
        {
        value s=(value)yys1stck.pop();
        yys1stck.pop();

        yys1stck.push(engine.new_class(s)); 
          
        }
        break;


      // The top value is discarded, and the constant is declared from the value beneath it.
      case 25:
        {
		 yys1stck.pop();
		 value s2=(value)yys1stck.pop();
	       engine.decla.run_declare_const(s2);
        }
        break;



      case 29: param_list.removeAllElements(); 
        break;

      case 30: param_list.removeAllElements(); 
        break;



      // Statement kinds 50 and 51 enable redim_var in reduction 44. Reductions 146 and 160 set the
      // kind back to 0.
      case 34:
        engine.decla.currn_stmt=50; 
        break;

      case 35:
        engine.decla.currn_stmt=51; 
        break;


      case 42:
        {
        		yys1stck.pop();
        }
        break;

      case 43:
        {
    		yys1stck.pop();
        }
        break;

      case 44:
        {
        	value s=(value)yys1stck.pop();
        	if(engine.decla.currn_stmt==50||engine.decla.currn_stmt==51)engine.decla.redim_var(s);                                                         
        }
        break;


      case 50:
    	engine.isInvokeHeader=true; 
        break;


      case 61:
        engine.isInvokeHeader=true; 
        break;

      case 63:
        {
        yys1stck.pop();
        }
        break;

      case 69:
        {
        yys1stck.pop();
        }
        break;

      // Starts a new argument list whose first element is the expression on top of the stack.
      case 70:
        {
        value s=(value)yys1stck.pop();
        ExpList param1=new ExpList(s);
		param_list.addElement(param1); 
        }
        break;

      case 71:
        {
		// Reductions 71 and 72 differ only in the flag they pass to deal_null_param before the
		// next argument is appended to the last list.
		engine.expr.deal_null_param(npstack,this.param_list,true);
		value s=(value)yys1stck.pop();
		((ExpList)param_list.lastElement()).addExp(s); 
        }
        break;

      case 72:
        {
		engine.expr.deal_null_param(npstack,this.param_list,false);
		value s=(value)yys1stck.pop();
		((ExpList)param_list.lastElement()).addExp(s); 
        }
        break;

      case 73:
        {
  			npstack.push(new Integer(0)); 
        }
        break;



      case 74:
        {
		int count=((Integer)npstack.pop()).intValue();
  			count++;
  			npstack.push(new Integer(count)); 
        }
        break;

      // Replaces the top value with its clone().
      case 76:
        {
        	value v;
		v=(value )yys1stck.pop();
  			yys1stck.push((value )v.clone()); 
        }
        break;

      case 78:
        {
        // The right operand is on top, so it is popped first. For "a > b", a is pushed, then b;
        // the pops give v=b and then v1=a, and compareTo(a,b,'>') is called. Every binary
        // reduction below follows the same order.
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
    	yys1stck.push(engine.expr.compareTo(v1,v,'>')) ; 
        }
        break;

      case 79:
        {
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
    	yys1stck.push(engine.expr.compareTo(v1,v,'<')) ; 
        }
        break;

      case 80:
        {
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
   	yys1stck.push(engine.expr.Eqv(v1,v)) ; 
        }
        break;

      case 81:
        {
  	value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
  	yys1stck.push(engine.expr.Imp(v1,v)) ; 
        }
        break;

      case 82:
        {
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
    	yys1stck.push(engine.expr.compareTo(v1,v,'G')) ; 
        }
        break;

      case 83:
        {
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
    	yys1stck.push(engine.expr.compareTo(v1,v,'L')) ; 
        }
        break;

      case 84:
        {
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
    	yys1stck.push(engine.expr.compareTo(v1,v,'!')) ; 
        }
        break;

      case 85:
        {
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
	    yys1stck.push(engine.expr.compareTo(v1,v,'=')) ; 
        }
        break;

      case 86:
        {value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
	    yys1stck.push(engine.expr.And(v1,v)) ; 
        }
        break;

      case 87:
        {
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
	    yys1stck.push(engine.expr.Or(v1,v)) ; 
        }
        break;

      case 88:
        {value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
	    yys1stck.push(engine.expr.Xor(v1,v)) ; 
        }
        break;

      case 90:
        {
       	value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
	    yys1stck.push(engine.expr.IS_operator(v1,v)) ; 
        }
        break;

      case 92:
           {
       	value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
	    yys1stck.push(engine.expr.Cont(v1,v)) ; 
        }
        break;

      case 94:
        {
        value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
	    yys1stck.push(engine.expr.Add(v1,v)) ; 
        }
        break;

      case 95:
        {value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
        yys1stck.push(engine.expr.Sub(v1,v)) ; 
        }
        break;

      case 97:
        {value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
        yys1stck.push(engine.expr.Mult(v1,v)) ; 
        }
        break;

      case 98:
        {value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
    	yys1stck.push(engine.expr.Divi(v1,v)) ; 
        }
        break;

      case 100:
        {value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
        yys1stck.push(engine.expr.Mod(v1,v)) ; 
        }
        break;

      case 102:
        {value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
        yys1stck.push(engine.expr.DDivi(v1,v)) ; 
        }
        break;

      case 104:
        {value v=(value)yys1stck.pop();
        value v1=(value)yys1stck.pop();
    	yys1stck.push(engine.expr.Pow(v1,v)) ; 
        }
        break;

      case 105:
        {
		value v=(value)yys1stck.pop();
	  	yys1stck.push(engine.expr.Nexpression(v,'U')) ; 
        }
        break;

      case 107:
        {
		value v=(value)yys1stck.pop();
		yys1stck.push(engine.expr.Nexpression(v,'N')) ; 
        }
        break;

      case 110:
        {
		value v=(value)yys1stck.pop();
			yys1stck.push(engine.expr.getBracketExpr(v)) ; 
        }
        break;

      // The top value is the member. The owner beneath it gives its v as t.pv, the member is
      // resolved through getObjList, and the result is pushed as a new value. Reduction 120 does
      // the same but first sets flag 600 on the member.
      case 119:
        {
		value t=(value)yys1stck.pop();
  			t.pv=((value )yys1stck.pop()).v;
  			value val1=new value();
  			val1.v=engine.ole.getObjList(t);
  			yys1stck.push(val1);
        }
        break;

      case 120:
        {
		value t=(value)yys1stck.pop();
  			t.flag=600;
  			t.pv=((value )yys1stck.pop()).v;
  			value val2=new value();
  			val2.v=engine.ole.getObjList(t);
  			yys1stck.push(val2);
        }
        break;




      // Pops three values: the argument holder el on top, then the member, then the owner. The
      // member takes el's exp and the owner's v before it is resolved.
      case 121:
        {
	    value el=(value)yys1stck.pop();
	    value t=(value)yys1stck.pop();
	    value val=(value)yys1stck.pop();
  			t.exp=el.exp;
  			t.pv=val.v;
  			value val1=new value();
  			val1.v=engine.ole.getObjList(t);
  			yys1stck.push(val1);
        }
        break;

      case 122:
        {
	    value el=(value)yys1stck.pop();
	    value t=(value)yys1stck.pop();
  			t.exp=el.exp;
  			value val2=new value(); 
  			val2.v=engine.ole.getObjList(t);
  			yys1stck.push(val2);
        }
        break;

      case 123:
        {
    	value t=(value)yys1stck.pop();
  			value val1=new value();
  			val1.v=engine.ole.getObjList(t);
  			yys1stck.push(val1);
        }
        break;

      case 124:
        {
		value t=(value)yys1stck.pop();
  			t.flag=500;
  			value val2=new value();
  			val2.v=engine.ole.getObjList(t);
  			yys1stck.push(val2);
        }
        break;

      // Moves the most recent argument list from param_list into a new value that is pushed.
      // Reduction 127 attaches that list to the value already on top instead.
      case 125:
        {
		ExpList val1=(ExpList)param_list.lastElement();
  			value val=new value();
  			val.setExp(val1); param_list.removeElement(val1);
  			yys1stck.push(  val);
        }
        break;

      case 126:
        {
		value val=new value();
		value val1=(value)yys1stck.pop();
  			val1.bask_exp++; // treated like a bracketed expression
  			val.setExp(new ExpList(val1));
  			yys1stck.push(val);
        }
        break;

      case 127:
        {
    	ExpList val2=(ExpList)param_list.lastElement();
  			value ms=(value)yys1stck.pop();
  			ms.setExp(val2); param_list.removeElement(val2);
  			yys1stck.push(ms);
        }
        break;



      case 128:
    	  {	
	    value val3=(value)yys1stck.pop();
  			val3.bask_exp++; // treated like a bracketed expression
	    value val3_2=(value)yys1stck.pop();
  			 val3_2.setExp(new ExpList(val3));    
  			       yys1stck.push(val3_2);
  
        }
        break;

      case 129:
  
      {
		value t=(value)yys1stck.pop();
  			value val1=new value();
  			val1.v=engine.ole.getObjList(t);
  			yys1stck.push(  val1);
  
      }
      break;

      case 130:
    	  {
		value t=(value)yys1stck.pop();
  			t.pv=((value)yys1stck.pop()).v;
  			value val2=new value();
  			val2.v=engine.ole.getObjList(t);
	  			yys1stck.push(val2);
  
    	  }
    	  break;

      // Pushes the value returned by ctrl.get_with() for the reductions that follow.
      case 131:
          yys1stck.push(ctrl.get_with());
        break;

      case 132:
        yys1stck.pop();
        break;

      case 134:
{
	    value el=(value)yys1stck.pop();
	    value val=(value)yys1stck.pop();
  			val.exp=el.exp;
  			yys1stck.push(val);
      }
      break;

      case 135:
        {
        		value v=(value)yys1stck.pop();
  			v.flag=500;
	  			yys1stck.push( v);
  
        }
        break;


	case 146:
      engine.decla.currn_stmt=0;
	break;


	case 160:
      engine.decla.currn_stmt=0;
	break;


      case 175:
        ctrl.exit_sub(true);
        break;


      case 176:
        ctrl.exit_sub(false);
        break;


      case 177:
        engine.option_explicit=true;
        break;

      // From the top down, the stack holds the value to assign, the target and the owner. The
      // owner's v becomes the target's pv before let_name stores val.v. Reduction 179 has an
      // argument holder between the value and the target. Reductions 182–185 repeat these shapes
      // with set_name.
      case 178:
      {
	    value val=(value)yys1stck.pop();
	    value val1=(value)yys1stck.pop();
	    val1.pv=((value)yys1stck.pop()).v;
  			engine.assign.let_name(val1,val.v);
                        
      }
      break;

      case 179:
        {
	   
	    value val=(value)yys1stck.pop();
	    value el=(value)yys1stck.pop();
	    value val2=(value)yys1stck.pop();
	    val2.pv=((value)yys1stck.pop()).v;
            val2.exp=el.exp;
  			engine.assign.let_name(val2,val.v); 
  			
        }
        break;

      case 180:
        {
		value val=(value)yys1stck.pop();
  			value varb=(value)yys1stck.pop();
  			engine.assign.let_name(varb,val.v); 
        }
        break;

      case 181:
        {
	    value val=(value)yys1stck.pop();
	    value el=(value)yys1stck.pop();
	    value val3=(value)yys1stck.pop();
  			val3.exp=el.exp;
            engine.assign.let_name(val3, val.v);
        }
        break;






      case 182:
        {
        
	    value mid=(value)yys1stck.pop();
	    value varb=(value)yys1stck.pop();
            varb.pv=((value)yys1stck.pop()).v;

            engine.assign.set_name(varb,mid.v);


        }
        break;

      case 183:
        {
		value val=(value)yys1stck.pop();
  			value el=(value)yys1stck.pop();
  			value val3=(value)yys1stck.pop();
  			
			val3.pv=((value)yys1stck.pop()).v;
  			val3.exp=el.exp;
            engine.assign.set_name(val3,val.v);
        }
        break;


      case 184:
        {
		value val=(value)yys1stck.pop();
  			value val3=(value)yys1stck.pop();
            engine.assign.set_name(val3,val.v);
        }
        break;



      case 185:
        {
		value val=(value)yys1stck.pop();
  			value el=(value)yys1stck.pop();
  			value val3=(value)yys1stck.pop();
  			val3.exp=el.exp;
  			engine.assign.set_name(val3,val.v); }
        break;


      // Reductions 186 and 187 differ only in the boolean passed to oleMethod1. Reductions 188–191
      // pass the same boolean, with or without an owner popped from the stack.
      case 186:
        {
	    value v=(value)yys1stck.pop();
  			v.pv=((value)yys1stck.pop()).v;
  			engine.ole.oleMethod1(v,false);
        }
        break;

      case 187:
        {
	    value v=(value)yys1stck.pop();
  			v.pv=((value)yys1stck.pop()).v;
  			engine.ole.oleMethod1(v,true);
        }
        break;

      case 188:
        {
  			value v=(value)yys1stck.pop();
            engine.ole.oleMethod1(v,false);
        }
        break;

      case 189:
        {
  			value v=(value)yys1stck.pop(); 
            engine.ole.oleMethod1(v,true);
        }
        break;

      case 190:
        {
  			value v=(value)yys1stck.pop();
            engine.ole.oleMethod1(v,false);
        }
        break;


      case 191:
        {
  			value v=(value)yys1stck.pop();
            value val;
            val=(value)yys1stck.pop();
  			v.pv=val.v;
  			engine.ole.oleMethod1(v,false);
        }
        break;

      case 192:
        {
		value t;
  			t=(value)yys1stck.pop();
  			
  			engine.ole.Erase(t);
        }
        break;



      // Replaces engine.err with a new halcexcep and sets resume_next. Reduction 194 pops two
      // values and clears resume_next instead.
      case 193:
        {
		engine.err=new halcexcep();
  			yys1stck.pop();
  			engine.lex.resume_next=true;
        }
        break;

      case 194:
        {
		engine.err=new halcexcep();
  			yys1stck.pop();
  			yys1stck.pop();
  			engine.lex.resume_next=false;
        }
        break;

      case 195:
        {
		value v=(value)yys1stck.pop();
            value val;
            val=(value)yys1stck.pop();
            v.pv=val.v;
  			engine.ole.Call(v);
        }
        break;

      case 196:
        {
	    value el=(value)yys1stck.pop();
	    value v=(value)yys1stck.pop();
  			v.pv=((value)yys1stck.pop()).v;
  			v.exp=el.exp;
  			engine.ole.Call(v);
        }
        break;

      case 197:
        {
	    value v=( (value)yys1stck.pop());
  			engine.ole.Call(v);
        }
        break;

      case 198:
        {
		value el=( (value)yys1stck.pop());
		value v=( (value)yys1stck.pop());
  			v.exp=el.exp;
  			engine.ole.Call(v);
        }
        break;

      case 199:
        {
	    value v=( (value)yys1stck.pop());
  			engine.ole.Call(v);
  			  
        }
        break;

      case 200:
        {
		value v=(value)( (value)yys1stck.pop());
            value val; 
            val=(value)yys1stck.pop();
  			v.pv=val.v;
  			engine.ole.Call(v);
        }
        break;

/* select reduce */
      case 206:
      {
		value test=(value)yys1stck.pop();
        ctrl.select(test);
      }
      break;

      case 209:
        // a taken branch jumps to the end of its if block and skips the remaining actions
        if (ctrl.if_run!=null && !ctrl.if_run.Empty() && ctrl.if_run.BPeek())
        {
      		int pos;
      		// The jump-table entry at Spointer-1 belongs to the statement just read. Setting i
      		// past the array length makes the for condition fail.
      		pos=((item)ctrl.jumptable.elementAt(engine.lex.Spointer-1)).getJumpId();
      		engine.lex.reset_pointer(pos);
      		i=tk.state.length+1;
        }
        break;

// CASE reduce
      case 210:
        ctrl.case_();
        break;


      case 211:
        {
	    value val=(value)yys1stck.pop();
  			param_list.addElement(new ExpList(val));
        }
        break;

      case 212:
        {
	    value val3=(value)yys1stck.pop();
  			((ExpList)param_list.lastElement()).addExp(val3);
        }
        break;


      case 215:
        ctrl.case_else();
        break;

// END SELECT reduce
      case 216:
        ctrl.end_select();
        break;

/* WHILE expr reduce */
      case 217:
        {
		value test=(value)yys1stck.pop();
  			ctrl.while_(test);
        }
        break;

      case 218:
        ctrl.wend();
        break;

      // Reductions 221 and 222 pass the WHILE or UNTIL token code together with the popped test.
      // Reduction 223 passes no test and the LOOP code.
      case 221:
        {
	    value test=(value)yys1stck.pop();
  			ctrl.loop_while(test,WHILE);
        }
        break;

      case 222:
        {
	    value test=(value)yys1stck.pop();
  			ctrl.loop_while(test,UNTIL);
        }
        break;

      case 223:
        {
		ctrl.loop_while(null,LOOP);
        }
        break;

      case 224:
        {
	    value test=(value)yys1stck.pop();
  			ctrl.do_while(test,true);
        }
        break;

      case 225:
        {
	  value test=(value)yys1stck.pop();
  			ctrl.do_while(test,false);
        }
        break;

// EXIT DO reduce
      case 227:
        {
	    ctrl.exit_do();
        }
        break;


      // A For without Step passes null as the increment. In reduction 232 the step value is on
      // top, above end and begin.
      case 231:
        {
	    value end=(value)yys1stck.pop();
	    value begin=(value)yys1stck.pop();
  			ctrl.for_state(begin,end,null);
        }
        break;

      case 232:
        {
	    value incr=(value)yys1stck.pop();
            value end=(value)yys1stck.pop();
            value begin=(value)yys1stck.pop();
  			ctrl.for_state(begin,end,incr);
        }
        break;


      case 233:
        {
	    value val=(value)yys1stck.pop();
            value mid=(value)yys1stck.pop();
            
  			// Assigns the start value to the loop variable and pushes the variable back, so it
  			// reaches for_state as begin. For "For i = 1 To 5", this reduction pops 1 and i, sets
  			// i to 1 and pushes i; then 5 is pushed, and reduction 231 pops end=5 and begin=i.
  			engine.assign.let_name(mid,val.v);
	  			yys1stck.push(mid);
  
        }
        break;

      case 235:
        ctrl.next(false);
        break;


      case 236:
        {
	    ctrl.exit_for();
        }
        break;



      case 237:
        {
	    // The top value is the loop variable and the collection lies beneath it. Only the
	    // variable's v is copied into a new value before for_each is called.
	    value mid=(value)yys1stck.pop();
	    value arr=(value)yys1stck.pop();
            value varb=new value();
  			varb.v=mid.v;
  			ctrl.for_each(arr,varb);
        }
        break;


      case 242:
        in_line=false;
        break;

      case 243:
        // Closes the If here unless reduction 258 has already closed it as a single-line If.
        if(!in_line)
        ctrl.end_if(false);
        in_line=false;
        break;

      case 244:
        if(!in_line)
        {
        	ctrl.end_if(false);
        }
        in_line=false;
        break;

      case 245:
         in_line=false;
      	break;

      case 246:
         in_line=false;
         break;

      case 249:
 		ctrl.if_then((value)yys1stck.pop());
        break;
        
      case 252:
        ctrl.else_();
        break;

      case 256:
        ctrl.else_if((value)yys1stck.pop());
        break;

      case 257:
        // a taken branch jumps to the end of its if block and skips the remaining actions
        if (ctrl.if_run!=null && !ctrl.if_run.Empty() && ctrl.if_run.BPeek())
        {
      		int pos;
      		pos=((item)ctrl.jumptable.elementAt(engine.lex.Spointer-1)).getJumpId();
      		engine.lex.reset_pointer(pos);
      		i=tk.state.length+1;
        }
        break;

      case 258:
        // Closes a single-line If and sets in_line so that the next 243 or 244 reduction skips its
        // own end_if.
        ctrl.end_if(true);
        in_line=true;
        break;

      case 273:
        ctrl.with((value)yys1stck.pop());
        break;

      case 274:
        ctrl.end_with();
        break;

      default:
        break;
	}
    }
    catch(Exception e)
    {
     // Empties every operand and argument stack, so a failed statement leaves no partial values
     // for the next one.
     yys1stck.removeAllElements();
     explist.removeAllElements();
     expr.removeAllElements();
     param_list.removeAllElements();
     in_line=false;
     // When delerr returns true, the exception leaves yyparse. Otherwise the break ends the
     // actions for this token and parsing continues with the next token.
     if(engine.delerr(e))
     {
      throw e;
     }
     break;
    }
 }
}
}
return 0;
}


 /**
  * Object.clone makes a shallow copy, so the copy shares the same stacks, param_list, ctrl and
  * engine as this parser. Any exception is swallowed and null is returned.
  */
 public Object clone()
{
    
    Object o=null;
 
    try
    {
    o = super.clone(); 
    }catch(Exception a)
    {
        
    }
    
    return o;
}

}
