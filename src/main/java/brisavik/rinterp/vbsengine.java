/*
 * Compiles and runs script source for a host page: source text added through addScriptlet and
 * addScriptBlock is split into trimmed lines, prelexed, then loaded into item tables by
 * parseScriptlet, and runScriptlet and runScriptBlock run those tables with a vbsparser reading a
 * vbslex. Nested runs (Execute, runScriptlet with a string, callMethod) push the current lexer,
 * parser and item table on lex_list, vparser_list and itemtable_list and pop them in reverse order
 * afterwards. delerr handles errors at any depth: it either lets an outer On Error Resume Next
 * level take over, resumes in place, or unwinds every level and writes an HTML error page through
 * the host's Response object. setScriptSite must come before sources are added, because
 * addScriptlet and addScriptBlock call the host, and parseScriptlet must come before the run
 * methods, because it creates lex, load and other_table. cloneInterp builds a second engine over
 * copies of the parsed tables for another host.
 */
package brisavik.rinterp;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.func.Hvsmath;
import brisavik.vbstype.dataopt;

import java.util.Enumeration;
import java.util.Stack;

import object.buildin.appEventListener;
import object.buildin.objectcontext;
import object.buildin.response;

import script.engine.jScriptParse;
import script.host.jScriptSite;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

/**
 * cloneInterp builds copies by constructing a new engine and copying fields by hand, not through
 * clone().
 */
public class vbsengine implements jScriptParse,uconst,appEventListener,Cloneable{
 

/***** 解释器所使用的 全局/局部符号表 ******/
public    	symtab   global     =  null;
   
        
/***** 解释所使用的 Ole对象表 ******/
    public olecode ole = null;
  
/**** 函数解析  ****/
     public function  func   = null;
	          	  
/**** 赋值语句解析  ****/
     public vbsAssign  assign  = null;  	  

/**** Dim语句解析  ****/
     public declare   decla    = null;

/**** Host ****/
   public  jScriptSite  host = null;
   
/**** 全局  预解析器   ****/
   public prelex    plex     = null;


/****  用于存储用户程序体****/
   public HalcVector  vsource      =   null;
   /**
    * Script blocks are kept apart from vsource and are loaded into their own item table;
    * parseScriptlet sets both lists to null once loading is done, so sources are only added before
    * parsing.
    */
   public HalcVector  vsourceBlock = null;	 
   

   public HalcHashtable  buildinobj    = null; 
   

/******   解释器  所用到的  词法/语法 分析器 对象  ******/   	          	  
	    vbsparser  vparser ;
	    /**
	     * Current lexer. The constructor does not create it; parseScriptlet or cloneInterp does.
	     * Each nested run replaces it and later restores it from lex_list.
	     */
	    public  vbslex     lex     ;
	    
/*** 在调用脚本过程中,有可能发生嵌套调用,每个过程一个解析器对象  ***/	    
	    public Stack vparser_list;
	    /**
	     * Pushed and popped together with vparser_list and itemtable_list, so that each nesting
	     * level holds one saved lexer, parser and item table.
	     */
	    public Stack lex_list;
	    
        /**
         * Reset to 0 by Active, parseScriptlet and runScriptBlock before each pass.
         */
        public int  position = 0;
	       
	       
/***  存储错误信息  ***/
   public halcexcep  err  = new halcexcep();
   
/***  用来扩充语法分析器功能的类  ***/
   public express    expr = null;
   /**
    * Compile errors set cerr.err; parseScriptlet and load_error check this flag and clear it, so
    * one error does not block later loads.
    */
   public cerror     cerr = null;


   
/*****  解释器所用到的 : Jump Lable 表  *******/	    
	    public  HalcVector  jumptable   = new HalcVector(); 
 
 /*** 解释器所用到的 : item 表  ****/     
      public  HalcVector  itemtable = new HalcVector(); 



/********  基本信息 ******/ 
           public  boolean option_explicit = false;

/**** Vbsload 载入器    用于载入已经分析过的 结果 源程序体*****/
           public  vbsload   load = null;

/**** Response 对象   *******/
           public  response resp = null;

/********  判断是否是页头  *******/
            public  boolean isInvokeHeader = false;


/******************************************************************/    
    public boolean     super_resume()
    {
    
       /**** 从最后一个词法分析器到第一个, 任一个设置了 resume_next 即返回 true  ***/
       
       for(int i= (lex_list.size()-1) ;i>=0;i--)
       {
          // Only saved levels are checked; the current lex is not in lex_list, which is why delerr
          // tests lex.resume_next on its own.
          if( ((vbslex)lex_list.elementAt(i)).resume_next == true)
             return true;
       }

		// With an empty stack, as in top-level page code, the result is false.
		return false;
    }
/**********************************************************************/    

   public boolean   delerr(Exception e)
   {
       // The object context is aborted unless some level will resume: either the current lexer has
       // resume_next, or the engine is inside a procedure or Execute and an outer level has it.
       Object objctxt = host.getBuildInObj("objectcontext");
             if(objctxt != null && lex.resume_next == false && !((vparser.sub_idp != null || is_exe == true) && super_resume()))
                ((objectcontext)objctxt).setAbort();
                
   		   // An exception that is not a halcexcep becomes error 800200004 and is flagged as an
   		   // interpretation error; the page then says "Interpretation" and shows no message.
   		   boolean syntaxerr = false;
          try{
           err=(halcexcep)e;
         }catch(ClassCastException  clse){
             err        = new halcexcep(800200004,null,null);
             err.setMessage("Vbscript Interpretation Error");
             syntaxerr  = true;
        }  

       // Here the current level does not resume but an outer one does, so exactly one level is
       // popped and true is returned, letting the caller's code continue after the failed call.
       if(lex.resume_next    == false   
          && ((vparser.sub_idp != null) || is_exe == true )
          && super_resume()==true
          )
       {

	           lex    = (vbslex)lex_list.pop();
	           itemtable = (HalcVector)itemtable_list.pop();
	           // If the popped level had no procedure, or ran in the same procedure as the saved
	           // parser, it was an Execute level, so is_exe is cleared; otherwise it was a
	           // procedure call and its locals are released.
	           if(vparser.sub_idp == null || vparser.sub_idp == ((vbsparser)vparser_list.peek()).sub_idp)
	            is_exe = false;
	           else
	            vparser.sub_idp.par.local.release();
	           
	           vparser = (vbsparser)vparser_list.pop();
	           return true;
       }
       // No level resumes: the error flag is set, every nested level is unwound and an error page
       // is written.
       if(lex.resume_next    == false)
       {
       	      host.setErrorFlag(true);
			  item   ii=null;       	   
       	   // Watch lexers run Execute code, so the position is taken from the lexer that called
       	   // it, the top of lex_list; Spointer-1 is the item read last.
       	   if(lex.watch == true)
       	   {
       	      /*** Watch Mode ***/
       	       vbslex   _lex = (vbslex)lex_list.peek();
       	       ii = (item)_lex.source.elementAt(_lex.Spointer-1);
       	   }
       	   else
       	       ii  = (item)lex.source.elementAt(lex.Spointer-1);
       	   // Locals are released only for non-watch levels, because Execute levels run with the
       	   // caller's procedure as sub_idp.
       	   while(lex_list.empty()==false)
       	   {
       	         itemtable = (HalcVector)itemtable_list.pop();
       	         if(lex.watch == false)
       	           vparser.sub_idp.par.local.release();
 	             lex    = (vbslex)lex_list.pop();
   	             vparser = (vbsparser)vparser_list.pop();
       	   }
       	  // The page shows the error number, the message for run-time errors only, and the file
       	  // name and row of the failing item.
       	  StringBuffer       s = new StringBuffer();
       	  s.append("<font face=\"Arial\" size=2> <BR> ");
      
       	  if(syntaxerr==true)
       	      s.append("Vbscript Interpretation ");
      	  else
       	     s.append("Vbscript Runtime ");
       	     
       	  s.append("</font> ");
       	  s.append("<font face=\"Arial\" size=2>");
      	  s.append("error ");
       	  s.append("'ASP 0185 : ");
       	  s.append(err.getNumber());
       	  s.append("\'</font>");
       	  s.append("<font face=\"Arial\" size=2><p>");
       	
       	  if(syntaxerr==false)
       	     s.append(err.getMessage());
       	  s.append("</font>");
       	  s.append("<p>");
       	  s.append("<font face=\"Arial\" size=2>");
       	  s.append(ii.filename);
       	  s.append("</font>");
       	  s.append("<font face=\"Arial\" size=2>");
       	  s.append(",line ");
       	  s.append(ii.row);
       	  s.append("</font>");
       	  s.append(" <BR> <p>");

       	// Exceptions while writing the response are ignored; End stops any further output of the
       	// page.
       	try{
          resp.setContentType("text/html");
       	  resp.Write(s.toString());
       	  resp.End();
       	}catch(Exception _qe){
       	}
       	return false;
       }
	   // The current level resumes in place. Any conditional the failing item had opened is given
	   // a constant condition, so that the control stacks stay balanced. The scan starts one token
	   // before p but never below 0 (p = 3 starts at token 2, p = 0 at token 0), and each token's
	   // state list ends at its first 0 or at its end.
	   if( lex.currentItem != null)
	   {
	       // as in VBScript, an If or ElseIf whose condition failed goes on into its Then part
	       for(int i = Math.max(lex.currentItem.p - 1, 0); i < lex.currentItem.tks.size(); i++)
	       {
	           int st[] = ((token)lex.currentItem.tks.elementAt(i)).state;
	           for(int k = 0; st != null && k < st.length && st[k] != 0; k++)
	              try{
	                 // Each call's own exception is dropped, so one failed call does not stop the
	                 // scan of the rest.
	                 if(st[k] == 249)
	                    vparser.ctrl.if_then(expr.newConst(vbsparser.TRUE));
	                 else if(st[k] == 256)
	                    vparser.ctrl.else_if(expr.newConst(vbsparser.TRUE));
	                 else if(st[k] == 206)
	                    vparser.ctrl.select(expr.newConst(vbsparser.EMPTY));	// the Select's state stays balanced
	              }catch(Exception ce){
	              }
	       }
	       // The item is rewound so it is read from its start next time, and currentItem is
	       // cleared to show no item is in progress.
	       lex.currentItem.resetP();
	       lex.currentItem = null;

	   }
       // false is returned both for resuming in place and after the error page; true only when an
       // outer level takes over.
       return false;
   }

/**********************************************************************/      
   public void setScriptSite(jScriptSite host){     
      this.host     = host;
      // Response is fetched once here; delerr writes the error page through it, so this must be
      // set before any run.
      this.resp = (response)this.host.getBuildInObj("Response");
	      
   }
   public jScriptSite getScriptSite(){
   	  return host;
   }
   
/*********************************************************************/
 public vbsengine(){
       // Every helper is built and given this engine; lex and load are left null until
       // parseScriptlet or cloneInterp.
       Hvsmath.resetRandomize();
      
       /**** Setup symbol table    ***/
       global = new symtab();	
       global.setengine(this);
       vsource       = new HalcVector();
       vsourceBlock  = new HalcVector();
       position      = 0;

       cerr     = new cerror();
       cerr.setengine(this);
       vparser   = new vbsparser();
       vparser.setengine(this);
       ole      = new olecode();
       ole.setengine(this);
       
/*** 函数解析器  ***/     
            
	   func = new function(this);  

	   decla   = new declare();
	   decla.setengine(this);
	   assign = new vbsAssign();
	   assign.setengine(this);
	   
	   // Both stacks start empty; itemtable_list is created lazily by the first nested call.
	   vparser_list = new Stack();
	   lex_list = new Stack();
       
       buildinobj = new HalcHashtable(6);
       expr       = new express();
       expr.setengine(this);
       
       
   }
/*********************************************/
/*** 对象重新启动  ****/   
/*********************************************/
  public boolean  is_restart = false;
  
  /**
   * Prepares a reused engine for a new run by resetting flags, parser and lexer and emptying the
   * nesting stacks. Any exception silently skips the remaining steps, so lex must already exist
   * for anything after the parser reset to run.
   */
  public void Active()
  {
  	  try{
       is_restart = true;
  	   position = 0;
  	   option_explicit = false;
       vparser.reset();
       vparser.setengine(this);

       lex.resetall();
       lex.setengine(this);
       
       decla.setengine(this);
       func.setengine(this);
       
       ole.setengine(this);
       assign.setengine(this);
       
       lex_list.removeAllElements();
       vparser_list.removeAllElements();
       if( itemtable_list!=null)
         itemtable_list.removeAllElements();
   		 

  	  }catch(Exception __ne){
  	  }
  }
   
   
/*********************************************************************/
   public int  getInterpName()
   {
       // Always 0; the event methods also pass 0 to host.setCurrentInterp.
       return 0;
   }


   /**
    * The text is split into lines by readsrc and queued for parseScriptlet; the host is switched
    * to case-insensitive names on every call, so host must be set first.
    */
   public void  addScriptlet(String s,int startLineNo,int languageCode,
                                String scriptletName)
   {
        HalcVector v = readsrc(s);
        vsource.addElement(new vbssource(v,
                                         startLineNo,languageCode,
                                         scriptletName)
                          );
         
        host.setCaseSensitive(false);
        return;                         
   }

   /**
    * Same as addScriptlet, but the lines go to the block list, which parseScriptlet loads into the
    * table that runScriptBlock() runs.
    */
   public void  addScriptBlock(String s,int startLineNo,int languageCode,
                                String scriptletName)
   {
        HalcVector v = readsrc(s);
        vsourceBlock.addElement(new vbssource(v,
                                         startLineNo,languageCode,
                                         scriptletName)
                          );
        host.setCaseSensitive(false);
        return;                         
   }


/*********************************************************************/
/***   词法分析/语法分析  ***/
/*********************************************************************/

   
   public void parseScriptlet(){
            // Both source lists are prelexed first. Then vsource is loaded into itemtable and
            // checked for unclosed blocks. That table is moved into other_table, and the blocks
            // are loaded into a fresh itemtable. Afterwards runScriptlet() runs other_table and
            // runScriptBlock() runs itemtable.
            try {
                    if(vsource.size() >=1)  
                       new prelex(vsource,this,false); 
                    if(vsourceBlock.size()>=1)
                       new prelex(vsourceBlock,this,false); 
	                // A prelex error stops parsing with the sources still in place; the flag is
	                // cleared so later loads are not refused.
	                if(cerr.err==true){
	                    cerr.err = false;
	  		  			return;
	                }
	                if(vsource.size() >=1)
	                { 
   	                position = 0;
                    load  = new vbsload();
                    lex   = new vbslex(vsource,false);  	     
                    lex.setengine(this);
                    
                    load.setengine(this);
                    // The loader writes the parsed items into itemtable.
                    load.ctrl.set_jumptable( itemtable );
                    load.yyparse(lex);
  	                ctrls    ctrl = load.ctrl;
  	                if(cerr.err==true)
  	                {
	                    cerr.err = false;
	  		  			return;
	                } 
  	               	
	  	      	    // A control stack that is still non-empty after loading means a block was
	  	      	    // opened but never closed; each kind reports its own missing keyword.
	  	      	    if(ctrl.ifstack.empty()==false
	  	      	     ||ctrl.casestack.empty()==false
	  	      	     ||(ctrl.with_stack!=null&&ctrl.with_stack.empty()==false))
	  	                   cerr.report_error("Expected 'End'");
	  	      	    if(ctrl.dostack.empty()==false)
	  	                   cerr.report_error("Expected 'Loop'");
	  	        	if(ctrl.forstack.empty()==false)
	   		        	cerr.report_error("Expected 'Next'");
	  	        	if(ctrl.whilestack.empty()==false)
	  	        			cerr.report_error("Expected 'Wend'");
	  	         	if(ctrl.ifstack.empty()==false)
	  	        			cerr.report_error("Expected 'End'");
	      	   }
	      	   
	      	if(vsourceBlock.size() >= 1)
	      	{
	      	   	// The copy is taken before clearing, so other_table keeps the scriptlet items
	      	   	// while itemtable is replaced by a new empty vector for the blocks.
	      	   	other_table = (HalcVector)itemtable.clone();
	      		itemtable.removeAllElements();
	      	    itemtable = new HalcVector();
	      	    position = 0;
	    	    lex   = new vbslex(vsourceBlock,false);  	     
	    	    lex.setengine(this);
	    	    // load exists at this point only if vsource was non-empty.
	    	    if(load==null)
	    	       load  = new vbsload();
	    	    load.setengine(this);
	    	    load.ctrl.set_jumptable(itemtable);
	    	    load.yyparse(lex);
	      	}else{
	      	    // Without blocks itemtable stays empty, so runScriptBlock() returns at once.
	      	    other_table = (HalcVector)itemtable.clone();
	      		itemtable.removeAllElements();
	      	}
	      	// The sources are dropped once loaded; the item tables hold everything the run methods
	      	// need.
	      	vsource        = null;
	      	vsourceBlock   = null;
	    } catch (Exception e) {
         	  delerr(e);
	    }
   }


   public HalcVector    other_table = null;
   public HalcVector    old_table = null;

/*********************************************************************/  
   public void runScriptlet(){
        // Runs the page scriptlets: control state is reset and the parser reads other_table
        // through the existing lexer, so parseScriptlet or cloneInterp must have run first.
        if(other_table.size() < 1)
          return;
        try {
	   	   vparser.ctrl.reset_ctl();
	       vparser.ctrl.set_jumptable(other_table);
 	  	   lex.setengine(this);
  	   	   lex.set(other_table);
  	  	   vparser.yyparse(lex);
	  	} catch (Exception e) {
  	   	  	delerr(e);
  		}
   }


   /**** 执行脚本块 ****/     
   public void runScriptBlock()
   {
         // Runs the loaded script blocks and returns at once if there are none; run_block is true
         // for the length of the run.
         if(itemtable.size() < 1)
            return;
       try {
           	position = 0;  	  	   
    	   	lex.run_block = true;
      	   lex.setengine(this);

           // resume_next is read before lex.set and written back after it, so an On Error Resume
           // Next state set before this call survives the switch to the block items.
           boolean  ii = lex.resume_next;           
              
           lex.set(itemtable);
    
           lex.resume_next = ii;
              
    	   	   vparser.ctrl.set_jumptable(itemtable);
    	   	   vparser.yyparse(lex);
	       	lex.run_block = false;
    			
   		} catch (Exception e) {
      	  delerr(e);
   	    }   	  
   }
       
   
   /**
    * True while Execute or runScriptlet with a string runs; delerr reads it to decide whether an
    * outer resume can take an error.
    */
   public  boolean   is_exe     = false;

   /**** a compilation error in Execute or Eval that On Error Resume Next takes (cerror): the caller's run-time error ****/
   private void load_error() throws halcexcep
   {
       // Returns at once when no compile error is flagged or the host error flag is already set.
       // Otherwise it clears the flag and undoes the two pushes the caller made before loading
       // (lexer and item table; the parser is not yet pushed). It then throws err, so the caller's
       // catch passes it to delerr.
       if(!cerr.err || host.ErrorFlag())
           return;
       cerr.err = false;
       lex = (vbslex)lex_list.pop();
       itemtable = (HalcVector)itemtable_list.pop();
       throw err;
   }
   
   /**
    * Runs source text at run time in the caller's procedure scope. The current level is saved, the
    * text is loaded into a fresh itemtable with a watch lexer and run by a new parser, and the
    * saved level is restored. The result is read from a fixed symbol.
    */
   public halctype  Execute(String s)
   {
       try
       {
   		   if(itemtable_list == null)
                itemtable_list = new Stack();
                
           is_exe = true;      
		   itemtable_list.push(itemtable);
		   itemtable  =      new HalcVector();
           lex_list.push(lex);
	       HalcVector  aa=readsrc(s);
	       HalcVector  vc=new HalcVector();
	       vc.addElement(new vbssource(aa,0,0,null));
	      

	       // Saved in ui and turned off while the executed text loads and runs, then restored
	       // after the run.
	       boolean ui = option_explicit;
	       option_explicit = false;

	       new prelex(vc,this,true); 
	       lex   = new vbslex(vc,false);
		   lex.watch = true;  	     
	   	   assign.setengine(this);
           lex.setengine(this);
           load.setengine(this);
    	   load.ctrl.set_jumptable(itemtable);
        
           // sub_idp is captured before the new parser replaces vparser; the loader and the new
           // parser use it, so names resolve in the calling procedure's locals first (see
           // load_search_symtab).
           symbol sub_idp = vparser.sub_idp;
           load.sub_idp = vparser.sub_idp;
	   	   load.yyparse(lex);
	   	   load_error();
           // depth is the stack size before the push. If the size is still above depth after the
           // run, no delerr unwind has happened and this level pops its own saved state. Example:
           // depth 0, push gives 1; if delerr popped during an outer resume the size is back to 0
           // and the pops are skipped.
           int depth = vparser_list.size();
           vparser_list.push(vparser);
       	   vparser   = new vbsparser();
       	   vparser.setengine(this);
           vparser.ctrl.set_jumptable( itemtable );
          
           lex.setengine(this);
           lex.set(itemtable);
           vparser.sub_idp = sub_idp;
           vparser.yyparse(lex);
           option_explicit = ui;
           load.sub_idp = null;
	   	   if(vparser_list.size() > depth)
	   	   {
	   		   vparser = (vbsparser)vparser_list.pop();
			   lex     = (vbslex)lex_list.pop();
               itemtable = (HalcVector)itemtable_list.pop();
	   	   }
	   	   // When the result symbol exists, its value is returned as a string (null becomes ""),
	   	   // and the symbol is reset with dataopt.halcntype(0, 64) so the next run does not see
	   	   // the old result.
	   	   symbol   osymtab = load_search_symtab("a1b2c3d4");
	   	   
	   	   halctype gg = new halctype();
	   	   if(osymtab!=null)
	   	   {
	   	   	   gg = osymtab.val;
	   	   	   osymtab.val = dataopt.halcntype((double)0,(byte)64);
	   	   	   gg.s = pubopt.toString(gg);
	   	   	
	   	   	   if(gg.s == null)
	   	   	     gg.s = "";
	   	   	   is_exe = false;
	   	   	   return gg;
	   	   }
       }catch(Exception e)
       {
   	   	   delerr(e);
   	   	   is_exe = false;
       }
	   	   
	   	   
	   	   // With no result symbol, or after an error, an empty string value of type 11 is
	   	   // returned.
	   	   is_exe = false;
	   	   halctype  pp = new halctype();
	   	   pp.s = "";
	   	   pp.type = 11;	   	   
	   	   
	   	   return pp;
   }
   
   /**
    * Same steps as Execute, except that sub_idp is not copied to the loader or the new parser, and
    * the saved level is popped whenever vparser_list is non-empty instead of being compared with a
    * saved depth.
    */
   public  halctype  runScriptlet(String s)
   {
   	   try
   	   {
   	   		if(itemtable_list == null)
   	   		   itemtable_list = new Stack();
       
   	   		is_exe = true;
   	   	    itemtable_list.push(itemtable);
   	   	    itemtable = new HalcVector();
   	   	    
   	 	    lex_list.push(lex);
		
	   	    HalcVector  aa=readsrc(s);
   	    	HalcVector  vc=new HalcVector();
	        vc.addElement(new vbssource(aa,0,0,null));
	        boolean ui = option_explicit;
      	    option_explicit = false;
      	  

   	        new prelex(vc,this,true); 
   	        lex   = new vbslex(vc,false);
      		lex.watch = true;  	     
		   	assign.setengine(this);
      	    lex.setengine(this);
            load.setengine(this);
		    load.ctrl.set_jumptable(itemtable);
        
		    load.yyparse(lex);
		    load_error();
      	    vparser_list.push(vparser);
   	      	vparser   = new vbsparser();
   	      	vparser.setengine(this);
            vparser.ctrl.set_jumptable( itemtable );
            lex.setengine(this);
            lex.set(itemtable);
            vparser.yyparse(lex);
	        
            option_explicit = ui;
   	   
   	   
   	        if(vparser_list.empty()!=true)
   	   		{
   		    	vparser = (vbsparser)vparser_list.pop();
				lex     = (vbslex)lex_list.pop();
          		itemtable = (HalcVector)itemtable_list.pop();
	   	    }
	   	    symbol   osymtab = load_search_symtab("a1b2c3d4");
	   	   
   	        halctype gg = new halctype();
	   	    if(osymtab!=null)
	   	    {
   	   	        gg = osymtab.val;
   	   	        osymtab.val = dataopt.halcntype((double)0,(byte)64);
   	   	        gg.s = pubopt.toString(gg);
   	   	
   	   	        if(gg.s == null)
   	   	            gg.s = "";
   	   	        is_exe = false;
   	   	        return gg;
   	        }
   	    }catch(Exception e)
     	{
   	   	   delerr(e);
   	   	   is_exe = false;
   	    }
	   	   
	   	   
   	    is_exe = false;
   	    halctype  pp = new halctype();
   	    pp.s = "";
   	    pp.type = 11 ; 	   	   
	   	   
   	    return pp;
   }
   /**
    * Calls the named procedure with no arguments; callMethod already returns null on failure, and
    * any other exception is dropped.
    */
   public   void  runScriptBlock(String  methodname){
   	  try{
   	    
        callMethod(methodname,null);
      }catch(Exception e)
   	  {
   	  }
   }

 /**
  * Maps a lowercased name to the spelling that last worked with host.extendUse. For example, after
  * "GetX" succeeds, a later call to "getx" is sent as "GetX".
  */
 HalcHashtable   jsymbol   = new HalcHashtable();
 
 /**
  * Forwards to host.extendUse with id 0, sending null for an empty argument array. A result of
  * type 16 is changed to 48. Any exception, including halcexcep, gives null.
  */
 public  halctype CallJscript(String methodname,
                            halctype[] args
                           ,boolean isGetProperty
                           )
                          throws halcexcep
 { 
         halctype  result = null;
         try
         {
         	String tmp = null;
         	Object o = jsymbol.get(methodname.toLowerCase());
         	if(o != null)
         	   methodname = tmp = (String)o;
         	
         	 if(args == null || args.length < 1)
         	     result =  host.extendUse(
         	                              0,
         	                               methodname, null, isGetProperty
         	                              );
         	 else
         	     result =  host.extendUse(
         	                              0,
         	                               methodname, args, isGetProperty
         	                              );
         	 if(tmp == null && result != null)
         	   jsymbol.put(methodname.toLowerCase(),methodname);
         	 if(result != null && result.type == 16)
         	    result.type = 48;
         	    
         	   
         }catch(Exception __but){
         	return null;
         }
         
         return result;
 }

   /**
    * Lets the host reach a script symbol; only symbols with dim_status set are visible. A
    * procedure with isGetProperty is called, and a procedure without it gives a type -1 value
    * holding the name. A variable with no arguments and no isGetProperty gives its value, and a
    * variable with arguments and isGetProperty goes through dataopt.getProperty. Anything else,
    * such as a variable with isGetProperty and no arguments, gives null.
    */
   public halctype extendUse(String methodname,
                            halctype[] args
                           ,boolean isGetProperty
                           )
                          throws halcexcep
   {
   	   	   symbol    mtmp = global.load_searchtab(methodname);
	   	   if(mtmp==null || mtmp.dim_status==false)
	   		 return null;
   	   	   if(mtmp.par!=null&&isGetProperty==true)
   	   	   {
   	   		   return callMethod(mtmp,args);
   	   	   }
   	   	   else if(isGetProperty==false&&args==null && mtmp.par==null)
   	   	   {
   	   	   	   /*** 对象引用 ***/  
   	   	   	   return mtmp.val;
   	   	   }
   	   	   else if(isGetProperty==false&&mtmp.par!=null)
   	   	   {
   	   	   	   halctype res = new halctype();
					   res.type=-1;
					   res.s = mtmp.name;
   	   	   	   return res;
   	   	   }
   	   	   else if(isGetProperty==true&&args!=null&&mtmp.par==null)
   	   	   {
   	   	   	   return dataopt.getProperty(mtmp.val,args);
   	   	   }
   	  
   	   return null;
   }

    /**
     * Load-time lookup by name: the loader's current procedure locals come first, then the global
     * table. load must be set.
     */
    public  symbol load_search_symtab(String key)
    {
    	
    	   symbol   symtab = null;
                   
           if(load.sub_idp != null)
    	          symtab = load.sub_idp.par.local.load_searchtab(key);
           if(symtab == null)
          	   symtab = global.load_searchtab(key);
    	   return symtab;
    }

   /**
    * Inside a class procedure (sub_flag above 500), class members are searched by name first, and
    * a member with no value gets a new type-64 value. Otherwise the lookup is by id: -1 gives
    * null, ids of 65536*128 = 8388608 or more go to the global table, and smaller ids such as
    * 8388607 go to the current procedure's locals.
    */
   public symbol  run_search_symtab(value aa)
          throws  halcexcep
   {
    	   symbol   symtab = null;
   	   
   	   if(vparser.sub_idp!=null&&(vparser.sub_idp.par.sub_flag >500))
   	   {
           symtab = class_search_symtab(aa.s);
           if(symtab!=null)
           	  if(symtab.val == null)
            {
                symtab.val = new halctype();
                symtab.val.type = 64;
            }
           if(symtab != null)
              return symtab;
   	   }      
	   if(aa.id==-1)
	   	  return null;
	   if(aa.id >= 65536*128) 
		       symtab = global.run_searchtab(aa.id);
	       else
         {
            symtab = vparser.sub_idp.par.local.run_searchtab(aa.id);
         } 
         
         return symtab;
   }

    public halctype    callMethod(
   	                           String  methodname,
   	                           halctype[] args
                         )
    {
	     // A missing procedure is reported as a compile error unless it is one of the six event
	     // names (compared ignoring case), which pages may leave out. null means missing or
	     // failed, because exceptions from the call also give null.
	     symbol  mtmp = global.load_searchtab(methodname);
	   	 if(mtmp==null)
	   	 {
	   	   	 /**** 过程无定义 **/
	       	if(!(methodname.equalsIgnoreCase("session_onstart")
	       	  ||methodname.equalsIgnoreCase("session_onend")
	          ||methodname.equalsIgnoreCase("application_onstart")
	          ||methodname.equalsIgnoreCase("application_onend")
             ||methodname.equalsIgnoreCase("OnTransactionAbort")
             ||methodname.equalsIgnoreCase("OnTransactionCommit")
             ))
	       	      cerr.report_error("Call Method: No method "+methodname+" found");
	     	return null;
	     }
	     try{
	     	  if(args==null)
	     	     return callMethod(mtmp,null);
	     	  else
	          return callMethod(mtmp,(halctype[])args);
	   	 }catch(Exception e)
	   	 {
             return null;
	   	 }
    }

    /**
     * While procedures run, the bottom element is the page's own table; cloneInterp relies on
     * this.
     */
    private Stack  itemtable_list = null;

    /**
     * mtmp.par must be non-null. A procedure with parameters called with null args throws error 5.
     * depth is the stack size after this call's own push; a smaller size after the run means
     * delerr has already unwound this level.
     */
    public halctype   callMethod( symbol  mtmp,
                                  halctype[] args)
                        throws halcexcep
    {
        int  parcount = mtmp.par.get_parcount();
        if(parcount!= 0 && args == null)
   	    	throw new halcexcep(5,null,null);
	    int depth = vparser_list.size()+1;
	    try
	    {
	    	  if(itemtable_list == null)
                 itemtable_list = new Stack();
          /*** 原有代码体 存起来  ***/
        	   itemtable_list.push(itemtable);
        	   // The procedure's items become the current table. The new parser gets a fresh
        	   // symbol named after the procedure, with mtmp.par.dump() as its parameter and local
        	   // data; its value, which holds the return value, starts as a type-64 halctype.
        	   itemtable = mtmp.par.getitemtable();
        	   vparser_list.push(vparser);
		   	   vparser   = new vbsparser();
		   	   vparser.setengine(this);
		       vparser.sub_idp = new symbol(mtmp.name);
		       vparser.sub_idp.par = mtmp.par.dump();
		   	   halctype  xng = new halctype();
               xng.type = 64;
		   	   vparser.sub_idp.val = xng;
		   	   vparser.ctrl.set_jumptable(
		   	  	 vparser.sub_idp.par.getitemtable()
		   	  	);
	           symbol  tmp[] = new  symbol[parcount];           	   
		    /***** 对参数赋值  *******/
		   	   symtab  loc    = vparser.sub_idp.par.local;
		   	   
		   	   for(int i=0;i<parcount&&args!=null;i++)
		   	   {
	        	 // Object arguments, of type 32 or V_CLASSOBJ with a non-null obj, get addRef(1)
	        	 // before they are bound.
	        	 if((dataopt.getType(args[i])==32||dataopt.getType(args[i])==V_CLASSOBJ)
	        	     &&args[i].obj !=null)
	        	    ((halcwrap)args[i].obj).addRef(1);
		         
		   	   	 value     par = (value)vparser.sub_idp.par.para.elementAt(i);
		   	   	 // Class procedures find their parameters by name, all others by id.
		   	   	 if(mtmp.par.sub_flag>500)
		   	          tmp[i]   = loc.load_searchtab(par.s);
		   	     else               
	   		         tmp[i]   = loc.run_searchtab(par.id);
		   	      // Each argument is cloned into its parameter; a type below 64 gets bit 64 set (8
		   	      // becomes 72), while 64 and above is kept (70 stays 70).
		   	      tmp[i].val = (halctype)args[i].clone();
		   	        byte typeid = tmp[i].val.type;
	   		        if(typeid>=64)
		   	           tmp[i].val.type = typeid;
		   	        else
		   	           tmp[i].val.type = (byte)(typeid|64);
		   	   }
		   	   // The lexer is pushed only after the parameters are bound; the new lexer reads the
		   	   // procedure's items.
		   	   lex_list.push(lex);
		       lex  = new vbslex(vparser.sub_idp.par.getitemtable(),true);
			   lex.setengine(this);
	           vparser.yyparse(lex);
	           if(vparser_list.size()<depth)
	              return new halctype();	// delerr has unwound the calls to write the error page
	           // flag[i] is true when the caller's argument type is below 64 and not 16. ByRef
	           // parameters are copied back only when flag[i] is false: a type of 72 or 16 is
	           // copied back, a type of 8 is not. Results of type 32 or 11 go through dataopt.Set,
	           // and other types are copied field by field.
	           boolean flag[] = new boolean[parcount];
	           for(int i=0;i<parcount;i++)
	           {
	       	     byte typeid = args[i].type;
	       	     flag[i] = (typeid<64);
	       	     if(typeid == 16)
	       	       flag[i]  = false;
	           }
               for(int i=0;i<parcount;i++)
               {
	         	 if(((Boolean)mtmp.par.byref.elementAt(i)).booleanValue()==true)
	         	    if(flag[i]==false)
	        	    {
	        	   	 
	         		   byte  _type =dataopt.getType(tmp[i].val);
	         		   if( _type== 32 || _type == 11)                          	 
	            		  dataopt.Set(args[i],tmp[i].val);
	            	   else
	            	   {
	            	   	  args[i].type = tmp[i].val.type;
	            	   	  args[i].s    = tmp[i].val.s;
	            	   	  args[i].obj  = tmp[i].val.obj;
	            	   	  args[i].d    = tmp[i].val.d;
	            	   }
		        	}
	        	   }
	                    
		      // The return value is cloned before the locals are released; the level is then
		      // popped in the reverse order of the pushes.
		      halctype   ret = (halctype)vparser.sub_idp.val.clone();
		                 vparser.sub_idp.par.local.release();
		      vparser = (vbsparser)vparser_list.pop();
		      lex    = (vbslex)lex_list.pop();
		      itemtable = (HalcVector)itemtable_list.pop();
	  /***** 对参数重新引用 *******/
	  
	   	   return   ret;
	    }catch(Exception e){
	    	// A halcexcep is rethrown for the caller's handler; any other exception is printed and
	    	// null is returned.
	    	if(e instanceof halcexcep)
	    	   throw (halcexcep)e;	// an outer Resume Next handles it
	    	e.printStackTrace();
	      }

	 	return null; 
    }
    
 

    /**
     * Splits on "\n", or on "\r" when no "\n" remains. Each piece is trimmed and ends in one "\n",
     * and the text after the last break is added untrimmed with "\n". For example, "a \n b" gives
     * "a\n" and " b\n", "x\r\ny" gives "x\n" and "y\n", and "a\n" gives "a\n" and "\n".
     */
    private  HalcVector readsrc(String str) {
       

       String   ss  = str;
       String   sp  = "\n";
       HalcVector res = new HalcVector();
       //剥去src中的多余的空白
       int index = ss.indexOf(sp,0);
       if (index == -1){
           index = ss.indexOf(  new Character('\r').toString() ,0);
       }

       while (index != -1) {
           try {
               String temp = ss.substring(0,index + 1); 
               String dummy = temp.trim();
               
               int offset = 0;
               dummy = dummy.concat("\n");
               
               ss = ss.substring(index + 1);
               res.addElement(dummy);
               
               while((offset-- ) > 0)
                    res.addElement("\n");
               index = ss.indexOf(sp, 0);
               if (index == -1) {
                   index = ss.indexOf(  new Character('\r').toString()  ,0);
               } 
               //取得去到所有空格的行, 存在一个暂时的向量中
           } catch (Exception e) { }
       }
       if (!(ss == null)) {
           res.addElement(ss+"\n");
       } 
       return res;
   }

   public void  release_local_object()
   {
                 
   }
   private void  release_global_object()
   {
       if(global!=null)
            ;
   }

   public  HalcVector getCurrVar()
   {
  	  return null;
   }


   /**
    * Releases the global symbol table; does nothing when it is null.
    */
   public void
   EmptySymtab()
   {
   		if(global==null)
   		   return;
   		global.release();
   }
   
   /**
    * The event methods select interpreter 0 and call their procedure; they return true only when
    * callMethod returns non-null, that is, when the procedure exists and the call did not end in
    * an exception.
    */
   public boolean Session_OnStart(){
   	 host.setCurrentInterp(0);
   	 if(callMethod("session_onstart",null)!=null)
   	    return true;
   	 return false;
   };

   public boolean Session_OnEnd(){
   	 host.setCurrentInterp(0);
   	 if(callMethod("session_onend",null)!=null)
   	    return true;
   	 return false;
   };

   public boolean Application_OnStart(){
   	 host.setCurrentInterp(0);
   	 if(callMethod("application_onstart",null)!=null)
   	    return true;
   	 return false;
   };

   public boolean Application_OnEnd(){
   	 host.setCurrentInterp(0);
   	 if(callMethod("application_onend",null)!=null)
   	    return true;
   	 return false;
   
   };

  /**
   * Builds an engine for another host over the same parsed page. The global table is cloned.
   * other_table and the page's item table are copied item by item with item.clone(). Sources and
   * the classes table are shared by reference, and setScriptSite runs last so that Response comes
   * from the new host. Any exception gives null.
   */
  public    jScriptParse   cloneInterp(jScriptSite host)
  {
  	   try{
             vbsengine   ngp = new vbsengine();
          	 
             ngp.global           = (symtab)global.clone();
             ngp.global.setengine(ngp);
    	     ngp.vsource         = vsource;

  	    	 ngp.lex             = new vbslex();
  	    	 ngp.lex.setengine(ngp);
  	    	 ngp.load             = new vbsload();
  	    	 
  	    	 if( other_table != null)
  	    	 {
  	    	 	  ngp.other_table = new HalcVector();
  	    	 	  int  j = other_table.size();
  	    	 	  for(int i=0;i<j;i++)
  	    	 	     ngp.other_table.addElement(
  	    	 	              ((item)other_table.elementAt(i)).clone()
  	    	 	          );
  	    	 }
  	    	 // The new parser and lexer point at the copied table, so running the copy reads its
  	    	 // own items.
  	    	 ngp.vparser.ctrl.set_jumptable( ngp.other_table  );
  	    	 ngp.lex.set( ngp.other_table );
  	    	 
  	    	 
  	    	 ngp.vsourceBlock = this.vsourceBlock;
             ngp.buildinobj   = (HalcHashtable)buildinobj.clone();             
             ngp.option_explicit                = this.option_explicit;
             // The same table object is shared; new_class clones the ClassObject for each
             // instance.
             ngp.classes                        = classes;
             
  	    	 if( this.jumptable != null)
  	    	   ngp.jumptable      = (HalcVector)this.jumptable.clone();
  	    	 // while this page runs a procedure, its own table waits at the bottom of itemtable_list
  	    	 HalcVector top = itemtable_list == null || itemtable_list.empty() ? itemtable : (HalcVector)itemtable_list.elementAt(0);
  	    	 if(top != null)
  	    	 {
  	    	 	  ngp.itemtable = new HalcVector();
  	    	 	  int j   = top.size();
  	    	 	  for(int i=0;i<j;i++)
  	    	 	  {
  	    	 	  	  ngp.itemtable.addElement(
  	    	 	  	           ((item)top.elementAt(i)).clone()
  	    	 	  	         );
              	  }
  	    	}
  	    	ngp.option_explicit = this.option_explicit;
  	        if(old_table != null)
  	    	   ngp.old_table = (HalcVector)this.old_table.clone();
            ngp.setScriptSite(host);

  	    	return ngp;
  	   }catch(Exception ee){
  	   	   return null;
  	   }
  }
 
 /**
  * Keys are the class names as written in the declaration, not lowercased, so new_class finds them
  * by scanning the keys and comparing while ignoring case.
  */
 public       HalcHashtable   classes = null;
 public       ClassObject     class1 = null;
 public boolean      in_class               = false;
 

 /**
  * class1 becomes the current class, and class_enter_symtab and class_search_symtab work on it;
  * declaring the same name again replaces the table entry.
  */
 public void declare_class(value cname)
 {
     class1   = new ClassObject(cname.s.trim(),this);

     if(classes == null)
        classes = new HalcHashtable();
     classes.put(cname.s,class1);
 }
 public symbol class_enter_symtab(value name,int kind,boolean isdyn)
 {
     // Member names are lowercased and trimmed, the same normalization class_search_symtab uses;
     // each value starts as type 64.
     symbol o = new symbol(name.s.toLowerCase().trim());
            class1.addSymbol(o,kind,isdyn);
     o.val = new halctype();
     o.val.type = 64;
     return o;
 } 
 
 public symbol class_search_symtab(String  name)
 {
    // Only class1 is searched, which is the class set by the last declare_class call.
    return class1.class_search_node(name.toLowerCase().trim());	 
 }

 /**
  * new_cls and real_cls are parallel arrays: a script name at one index maps to the Java class
  * name at the same index.
  */
 public static final String new_cls[] =new String[]{
                     "regexp"
 					};
 public static final String real_cls[] = new String[]{
 						 "brisavik.rinterp.regexp"
 						};					   
 
 public String find_new_class(String cname)
 {
       // Scans from the end while ignoring case; for example, "RegExp" gives
       // "brisavik.rinterp.regexp".
       for(int k=new_cls.length;k>0;k--)
       { 					   	  	
      	   if(cname.equalsIgnoreCase(new_cls[k-1]))
              return real_cls[k-1];
       }
       return null;
 }  

 /**
  * Script classes are tried first, then built-in classes through reflection; if neither matches,
  * error 429 is thrown. A script class gives type 19 with a clone of its ClassObject, after
  * running class_initialize. A built-in class gives type 32 with a new instance. v.s keeps the
  * name as written.
  */
 public value new_class(value cname) throws Exception
 {
      ClassObject co  = null;

      Object      new_clsobj = null;
                 
      if(classes != null)
      {
          Enumeration en = classes.keys();
          String    name = null;
          while(en.hasMoreElements())
          {
             name = (String)en.nextElement();
             if(name.equalsIgnoreCase(cname.s))
             {
                 co = (ClassObject)classes.get(name);
 				 break;
             }
          }
      }
 	  if(co==null)
 	  {
 	  	   String   new_cname=find_new_class(cname.s);
 	  	   if(new_cname==null)
 	  	    throw new halcexcep(429,null,null);
 	   	   Class cls = null;
          try{
           	cls =  Class.forName(new_cname);
          }catch(ClassNotFoundException cnfe){
         	cls = null;
          }
          // A class that cannot be found raises the same error 429 as an unknown name.
          if(cls==null)
 	  	    throw new halcexcep(429,null,null);
          new_clsobj = cls.newInstance();
	  }

      value v = new value();
      v.v = new halctype();
      v.v.s = cname.s;
      if(co != null)
      {
          v.v.type = 19;
          v.v.obj  = co.clone();
          ((ClassObject)v.v.obj).engine = this;	// the engine of a cloned page runs its methods
          ((ClassObject)v.v.obj).class_initialize();
      }
      else if(new_clsobj != null)
      {
      	   v.v.type = 32;
      	   v.v.obj  = new_clsobj;
      }else
         throw new halcexcep(429,null,null);
      return v; 
 }

 
 
}
