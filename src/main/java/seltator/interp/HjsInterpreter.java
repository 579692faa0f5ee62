/*
 * Holds script sources, compiles them into jump tables and interprets them, handling function
 * calls, built-in constructors, host lookups and application and session events. addScriptlet and
 * addScriptBlock collect sources, and parseScriptlet loads them through IjsLoad into ctrlFlow and
 * ctrlBlockFlow. It then snapshots the symbol table into tmpSymTable, which init and cloneInterp
 * copy back. Each call swaps symTable.localTable, hjScript and, for some overloads, ctrlFlow and
 * thisObject, saving the old values first and restoring them afterwards. Parameter values and
 * return values pass through parmStk and funcRetStk.
 */
package seltator.interp;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.object.Constructor;
import seltator.object.JArr;
import seltator.object.JBol;
import seltator.object.JDate;
import seltator.object.JEnu;
import seltator.object.JError;
import seltator.object.JFun;
import seltator.object.JObj;
import seltator.object.JVBarr;
import seltator.object.RegExp;
import seltator.object.ctoreng;

import java.util.Stack;
import java.util.Vector;

import object.buildin.appEventListener;

import script.dT.basicData;
import script.engine.jScriptParse;
import script.host.jScriptSite;

import util.vect.HalcVector;

public class HjsInterpreter implements IjsEngine,jScriptParse,appEventListener,basicData
{
    /**
     * Both source lists start with room for 8 entries. init runs last, after every field it relies
     * on has been set.
     */
    public HjsInterpreter ()
    {
    hostScript = null;
    srcList = new source[8];
    cindex = 0;
    srcBlockList = new source[8];
    bindex = 0;
    ijsLoad = new IjsLoad ();
    ctrlFlow = new CtrlFlow ();
    ctrlBlockFlow = new CtrlFlow ();
    symTable = new SymTable ();
    tmpSymTable = null;
    thisObject = null;
    thisObjStk = new Stack();
    ctorEng = new ctoreng(this);
    init();
    }


    /**
     * Gives each run a fresh HJScript linked back to this interpreter, plus empty call stacks.
     * Once parseScriptlet has stored a snapshot, the symbol table is rebuilt from that snapshot,
     * so each run starts from the parsed state.
     */
    public void init()
    {
	hjScript = new seltator.interp.HJScript ();
	hjScript.hjsInterp = this;
	ctrlFlowStk = new Stack();
	parmStk = new Stack();
	funcRetStk = new Stack();

	// restore the symbol table saved by parseScriptlet
	if (tmpSymTable != null)
	{
	    // The new table is bound to this interpreter before Clone copies the snapshot into it.
	    symTable = new SymTable ();
	    symTable.setInstantHjsInterp(this);
	    symTable = tmpSymTable.Clone (symTable);
	}
    }

    public ctoreng getCtorEng()
    {
	return ctorEng;
    }

	/**
	 * The same number is passed to hostScript.setCurrentInterp by the event handlers below.
	 */
	public int getInterpName( ) {
		return 1;
	}



    /**
     * System objects are set up in the symbol table only once a site is attached.
     */
    public void setScriptSite( jScriptSite o )
    { 
	hostScript = o; 
	symTable.setInstantHjsInterp(this);
	symTable.InitSysObj();
    }

    public jScriptSite getScriptSite( )			
    { 
	return hostScript; 
    }

    /**
     * Appends a scriptlet and grows the array on overflow. For example, with 8 slots full and
     * cindex 8, the store to index 8 fails after cindex has become 9. A 17-slot array is made, the
     * 8 old entries are copied, and the new source goes into index 8.
     */
    public void addScriptlet (String sc, int sl, int sp, String nm)
    {
	try    {
	    // The index is read and cindex is incremented before the store fails, so inside the catch
	    // cindex already counts the new entry.
	    srcList[cindex++] = new source(sc, sl, sp, nm);
	}
	catch (IndexOutOfBoundsException e) {
	    	source[] t;
	    	t = srcList;
	    	srcList = new source[cindex + 8];
	    	System.arraycopy(t, 0, srcList, 0, cindex - 1);
	    	srcList[cindex - 1] = new source (sc, sl, sp, nm);
	    	t = null;
	    }	
    }

    /**
     * Works the same way as addScriptlet, but for script blocks, counted by bindex.
     */
    public void addScriptBlock (String sc, int sl, int sp, String nm)
    {
	try    {
	    srcBlockList[bindex++] = new source(sc, sl, sp, nm);
	}
	catch (IndexOutOfBoundsException e) {
	    	source[] t;
	    	t = srcBlockList;
	    	srcBlockList = new source[bindex + 8];
	    	System.arraycopy(t, 0, srcBlockList, 0, bindex - 1);
	    	srcBlockList[bindex - 1] = new source (sc, sl, sp, nm);
	    	t = null;
	    }	
    }

    /**
     * Loads script blocks first, with the true flag, then scriptlets, each into its own control
     * flow. Each group is skipped when its count is zero. The snapshot taken at the end is what
     * init and cloneInterp later copy from, so this must run before either of them uses it.
     */
    public void parseScriptlet ()
    {
	if (bindex > 0)    {
	    ijsLoad.init();
	    ijsLoad.LoadScript(this, srcBlockList, true);
	    ctrlBlockFlow.adjustTable();
	}

	if (cindex > 0)    {
	    ijsLoad.init();
	    ijsLoad.LoadScript(this, srcList, false);
	    ctrlFlow.adjustTable();
	}

	// keep a copy of the parsed symbol table for init and cloneInterp
	tmpSymTable = new SymTable ();
	tmpSymTable = symTable.Clone(tmpSymTable);
    }

    public void Active()
    {
	init();
    }
    
	/**
	 * The clone shares the source arrays, both control flows and the constructor engine by
	 * reference, but gets its own symbol table copied from the snapshot. For that reason it needs
	 * parseScriptlet to have run first.
	 */
	public jScriptParse cloneInterp( jScriptSite site ) {
		HjsInterpreter hi = new HjsInterpreter ();
		
		hi.hostScript = site;
		hi.srcList = srcList;
		hi.srcBlockList = srcBlockList;
		hi.ctrlFlow = ctrlFlow;
		hi.ctrlBlockFlow = ctrlBlockFlow;
		hi.cindex = cindex;
		hi.bindex = bindex;
		hi.ctorEng = ctorEng;
		// The clone's table is bound to the clone, not to this interpreter, before the snapshot is
		// copied into it.
		hi.symTable.setInstantHjsInterp(hi);
		hi.symTable = tmpSymTable.Clone (hi.symTable);
		return hi;
	}

	/**
	 * Interprets from the first node after the head of ctrlFlow. Any exception is swallowed, so
	 * the caller sees no failure, and nothing runs when there are no scriptlets.
	 */
	public void runScriptlet()
    {
	try
	{
	    if (cindex > 0)
	    {
		hjScript.init();
		hjScript.InterpScript(this, ctrlFlow.headJt.nextJt);
	    }
	}
	catch (Exception e)
	{
	}
    }
    
    public void runScriptBlock()
    {
	try {
	    if (bindex > 0)	{
		hjScript.init();
		hjScript.InterpScript(this, ctrlBlockFlow.headJt.nextJt);
	    }
	}
	catch (Exception e) {
	}
    }
   
/**
 * The event name is looked up at global level only, because stackParm is true, and it is called
 * without arguments.
 */
public void runScriptBlock(String eventName)
{
    callMethod(eventName,null, true);
}
    
    /**
     * Evaluates a script string in a fresh control flow and HJScript. The caller's control flow,
     * local table and script are restored afterwards. The result is the value of the symbol found
     * under the fixed name below if the evaluated script defined it; otherwise it is an empty
     * halctype.
     */
    public halctype runScriptlet( String scrt )
    {
	watch = true;
	SymNode localTab;
	halctype rval;
	HJScript prevScript;

	localTab = null;
	source[] evalSource = new source [1];
	rval = new halctype();

	// When nothing is running there is no current jump, so a zero JumpTable gives the evaluated
	// source line and offset 0 and no file name.
	JumpTable cj = (hjScript.currJump != null) ? hjScript.currJump : new JumpTable(0,0,0,0,0,null);
	evalSource[0] = new source(scrt, cj.offLine, cj.offSet, cj.fileName);
	localTab = symTable.localTable;
	prevScript = hjScript;

	//== save context
	ctrlFlowStk.push (ctrlFlow);
	ctrlFlow = new CtrlFlow ();
	ijsLoad = new IjsLoad ();
	ijsLoad.LoadScript(this, evalSource, false);
	
	hjScript = new HJScript ();
	hjScript.InterpScript(this, ctrlFlow.headJt.nextJt);
	
	// The symbol is searched through the whole table, not only the global level.
	SymNode evalVar = symTable.search_the_symTable("a1b2c3d4");
	if (evalVar != null)
	   rval = evalVar.val;
	ctrlFlow = (CtrlFlow)ctrlFlowStk.pop();
	// Locals created by the evaluated script are released before the saved local table is put
	// back.
	symTable.release(symTable.localTable.local);
	symTable.localTable = localTab;
	hjScript = prevScript;
	watch = false;
    return rval;
    }

    public void runDebug()
    {
    }

    public HalcVector getCurrVar()
    {
    return null;
    }

    public void EmptySymtab()
    {
	if (symTable != null)  symTable.release();
    }


    /**
     * Entry for the host, looking names up at global level only. If exportObject is false, it
     * returns the stored value itself (after retagging type 15 as 47 in place), or null when the
     * name is absent. Otherwise it passes the arguments on.
     */
    public halctype extendUse(String mname, halctype[] pm, boolean exportObject) throws halcexcep
    {
	SymNode st = null;

	st = symTable.search_level_symTable(mname, symTable.globalTable);
	if ( st==null && !exportObject )
	    return null;

	if (!exportObject)
	{
	    if (st.val != null && st.val.type == 15)
	    st.val.type=47;
	    return st.val;
	}
    // An empty argument array is treated like no arguments. A collection value with no arguments
    // therefore yields an empty halctype.
    if (pm != null && pm.length == 0)
    pm = null;

    // Values of real type 16 or 32 are treated as collections indexed by the first argument.
    if (st != null && st.val != null && ( ExpNode.getRealType(st.val) == 16 || ExpNode.getRealType(st.val) == 32 )) {
        if (pm == null)
    	return new halctype();
    	return ((halccollection)st.val.obj).getItem(pm[0]);
    }

	HJScript prevScript = hjScript;
	// System methods run through the current script's system functions. Any other name runs as a
	// script function searched at global level.
	if (sysfunc.isSysMethod (mname) == true)
	return hjScript.hjsSysFunc.sysMethodCall(mname, pm);
	else
	return callMethod (mname, pm, true);
    }

    /**
     * Calls a script function by name and returns null only when the name is not found; otherwise
     * it returns a result that starts as type 1. stackParm selects a global-only search or a
     * search of the whole table. Parameters are bound only when pm is not null.
     */
    public halctype callMethod (String funcName, halctype[] pm, boolean stackParm)
    {
	int i, parm_n;
	SymNode lt=null, st=null;
	halctype rval = new halctype();
	halctype[] parmP=null;
	rval.type=1;

	boolean entered=false;
	if (pm!=null)
	    entered =true;

	//== save context
	lt = symTable.localTable;
	HJScript prevScript = hjScript;
	    if (stackParm)
		st = symTable.search_level_symTable (funcName, symTable.globalTable);
	    else
		st = symTable.search_the_symTable (funcName);

	if ((st == null))
	{
	    // Both branches return null, so event names are handled like any other missing name.
	    if (funcName.compareTo ("Session_OnStart") == 0 ||
	    funcName.compareTo("Session_OnEnd") == 0 ||
	    funcName.compareTo("Application_OnStart") == 0 ||
    	funcName.compareTo("Application_OnEnd") == 0)
	    return null;
	    else
		return null;
	}

	//== load local variable table
	symTable.localTable = st;
	
	if (entered)
	{
	    parm_n = st.parmName.length;
	    if (parm_n != 0)
	    {
		parmP = new halctype [parm_n];
		ctorEng.getUserCtor(funcName).setArguments(pm);
		// Parameter slot k receives pm[parm_n-1-k]. For example, with 3 parameters and 2
		// arguments, slot 0 gets a new type-1 value, slot 1 gets pm[1] and slot 2 gets pm[0]. The
		// previous slot values are kept in parmP so they can be put back after the call.
		for (i=parm_n-1; i>=0; i--)
		{
		    if (i >= pm.length)
		    {
			SymNode s = st.parmIdp [parm_n - i - 1];
			s.val = new halctype ();
			s.val.type = 1;
			parmP[parm_n - i - 1] = s.val;
		    }
		    else
		    {
			SymNode s = st.parmIdp [parm_n - i - 1];
			parmP[parm_n - i - 1] = s.val;
			// Each argument is cloned before it is stored. Object values (real type 32) gain a
			// reference, and failures in that step are ignored.
			s.val = (halctype) pm[i].clone();
			try {
				if ( ExpNode.getRealType(s.val) == 32 ) {
		    			((halcwrap)s.val.obj).addRef(1); 
				}
			    }
			 catch (Exception e) {}
		    }
		}
		parmStk.push (parmP);
	    }
	}
	
	
	hjScript = new HJScript ();
	hjScript.InterpScript(this, st.jt);
	
	// The callee leaves its value and then its own name on funcRetStk. The pair is taken only when
	// the name on top matches; otherwise the result stays type 1.
	if (!funcRetStk.isEmpty() && funcName.compareTo((String)funcRetStk.peek()) == 0)
	{
	    funcRetStk.pop();
	    rval = (halctype) funcRetStk.pop();
	    // This increment and the decrement at the end cancel out. They hold the count raised while
	    // the callee's locals are released in between.
	    if ( rval.obj != null && ExpNode.getRealType(rval) == 32 ) {
		((halcwrap)rval.obj).addRef(1); 
	    }
	}

	// The callee's locals are released while localTable still points at the callee, before its
	// parameters get their earlier values back.
	symTable.release(symTable.localTable.local);
	
	// parmP is not null only when this call pushed onto parmStk, so only its own entry is popped.
	if (!parmStk.isEmpty() && parmP != null) {
	    parmP = (halctype[]) parmStk.pop();
	    if (symTable.localTable.parmName != null)
		for (i=0;i<symTable.localTable.parmName.length;i++) {
		    symTable.localTable.parmIdp[i].val = parmP[i];
		}
	    parmP=null;
	}

	//== restore context
	symTable.localTable = lt;
	hjScript = prevScript;

	if ( rval.obj != null && ExpNode.getRealType(rval) == 32 ) {
	    ((halcwrap)rval.obj).addRef(-1); 
	}
	return rval;
    }
	
	/**
	 * Calls a function held in a Constructor value, optionally as a method of thisObj. A function
	 * directly under the root global table is found by name. A nested one is found by recording
	 * its chain of tables up to the root, then walking down from global, searching each recorded
	 * name inside the table found before it. The resolved node is stored back into the
	 * Constructor, and any exception during resolution is ignored.
	 */
	public halctype callMethod( halctype funcExp,halctype[] pm,halctype thisObj ) 
	{
	    int i, parm_n;
	    SymNode lt=null, st=null;
	    halctype rval = new halctype();
	    halctype[] parmP=null;
	    String funcName=funcExp.s;

	    rval.type=1;

	    //== save context
	    if (thisObj!=null) 
	    {
		// The previous this-value is saved only when one is supplied. The pop after the call uses
		// the same test.
		thisObjStk.push (thisObject);
		thisObject = thisObj;
	    }
	    lt = symTable.localTable; 
	    HJScript prevScript = hjScript;

        try {
            st = ((Constructor)funcExp.obj).getIdp();
            
            // if callee is global function, no need to go search
            // in the call chain
            if (st.parent.name.equals("global") == true &&
            	st.parent.parent == null) 
                st = symTable.search_function_symTable (funcName);
                
            else 
            {
                Vector vc = new Vector ();
            
                vc.addElement (st);
                // The loop stops at the root table, which is named global and has no parent, so
                // the root itself is not recorded.
                while ( !st.name.equals("global") || st.parent != null )
                {
                    vc.addElement (st);
                    st  = st.parent;
                }
                
                int size = vc.size ();
                st = symTable.globalTable;
                
                // search from top scope of the function path to the function
                for (i=size-1; i>=0; i--)
                {
                    // Each search runs in the scope found by the step before, so the search scope
                    // follows the recorded path from global down.
                    symTable.localTable = st;
                    st = symTable.search_function_symTable(((SymNode)vc.elementAt(i)).name);
                }
                vc.removeAllElements ();
            }
            ((Constructor)funcExp.obj).setIdp(st);
        }
        catch (Exception e) {}

	    symTable.localTable = st;

	    if (pm != null) 
	    {
		parm_n = st.parmName.length;
		if (parm_n != 0) 
		{
		    parmP = new halctype [parm_n];
		    ctorEng.getUserCtor(funcName).setArguments(pm);
		    for (i=parm_n-1; i>=0; i--) 
		    {
			if (i >= pm.length) 
			{
			    SymNode s = st.parmIdp [parm_n - i - 1];
			    s.val = new halctype ();
			    s.val.type = 1;
			    parmP[parm_n - i - 1] = s.val;
			} 
			else 
			{
			    SymNode s = st.parmIdp[parm_n - i - 1];
			    parmP[parm_n - i - 1] = s.val;
			    s.val = (halctype)pm[i].clone();
			    try {
			    	if ( ExpNode.getRealType(s.val) == 32 ) {
			    		((halcwrap)s.val.obj).addRef(1); 
			    	}
				}
			    catch (Exception e) {}
			}
		    }
		    parmStk.push (parmP);
		}
	    }
	
	    hjScript = new HJScript ();
	    hjScript.InterpScript(this, st.jt);

	    // The this-value is restored right after the body runs, before the return value is read.
	    if (thisObj!=null) thisObject = (halctype) thisObjStk.pop();
	    
	    if (!funcRetStk.isEmpty() && funcName.compareTo((String)funcRetStk.peek()) == 0)
	    {
		funcRetStk.pop();
		rval = (halctype) funcRetStk.pop();
		if ( rval.obj != null && ExpNode.getRealType(rval) == 32 ) {
		    ((halcwrap)rval.obj).addRef(1); 
		}
	    }
	    
	    symTable.release (symTable.localTable.local);
	    
	    if (!parmStk.isEmpty() && parmP != null)  
	    {
		parmP = (halctype[]) parmStk.pop();
		if (symTable.localTable.parmName != null)
		    for (i=0;i<symTable.localTable.parmName.length;i++) 
		    {
			symTable.localTable.parmIdp[i].val = parmP[i];
		    }
		parmP=null;
	    }

	    //== restore context
	    symTable.localTable = lt;
	    hjScript = prevScript;

	    if ( rval.obj != null && ExpNode.getRealType(rval) == 32 ) {
		((halcwrap)rval.obj).addRef(-1); 
	    }
	    return rval;
	}

    /**
     * Handles a call expression. Built-in constructor names build their objects directly. Other
     * names are saved and restored as script functions, function objects compiled from source, or
     * host calls. A value of real type 32 whose name is not a system object is treated as a
     * collection. A call with no name throws 424 unless the value is of type 15.
     */
    public halctype callMethod (halctype funcExp, boolean tmpSymAlloc, boolean expAlloc, halctype thisObj) throws halcexcep
    {
	int i, parm_n;
	SymNode lt=null, st=null;
	source[] src=null;
	halctype rval = new halctype();
	halctype[] parmP=null;
	String funcName = funcExp.s; 
	boolean inNewJt = false;
	String[] parms; 
	halctype[] expPar=null;

	rval.type=1;

	if (!sysfunc.findObj(funcName) && ExpNode.getRealType(funcExp) != 32) {
	if ( funcName==null && funcExp.type != 15 ) {
	    throw new halcexcep (424, null, "halc.resource.ijsRunErrRes");
	}

	int sysType = hjScript.hjsSysFunc.isSysObj (funcName);
	if ( sysType != -1 ) {
	    // a typed value selects the built-in object of its own type
	    if ( funcExp.type > 17 && funcExp.type < 32 ) {
		switch (funcExp.type) {
		    case 18:
			sysType = 2;
			break;
		    case 19:
			throw new halcexcep (5002, null, "halc.resource.ijsRunErrRes");
		    case 20:
			sysType = 11;
			break;
		    case 21:
			sysType = 7;
			break;
		    case 22:
			sysType = 13;
			break;
		    case 23:
			sysType = 12;
			break;
		    case 24:
			sysType = 3;
			break;
		    case 27:
			sysType = 14;
			break;
		    case 30:
			sysType = 9;
			break;
		    case 31:
			sysType = 1;
			break;
		}
	    }
	    int m = 0;
	    String[] expParStr = null;

	    // Arguments are taken from the current expression list only when expAlloc is set.
	    // Otherwise m stays 0 and each built-in is made without arguments.
	    if ( expAlloc ) {
		expPar = hjScript.hjsExpList.getexpList ();
	    }
	    if ( expPar != null ) {
		m = expPar.length;
		expParStr = new String[m];
		for (i=0;i<m;i++) {
		    expParStr[i] = expPar[i].s;
		}
	    }


	    switch ( sysType ) {
		case 8: // Error
		    rval.type = 32;
		    if ( m == 0 ) {
			JError jerr = new JError(ctorEng,(halctype)null,rval,(IjsEngine)this);					}
		    else if ( m == 1 ) {
			JError jerr = new JError(ctorEng,expPar[0],rval,this);
		    }
		    else if ( m > 1 ) {
			JError jerr = new JError(ctorEng,expPar,rval,this);
					}
					break;

		case 1: // Array
				if ( m == 0 ) {
				    JArr jarr = new JArr(ctorEng,(halctype)null,rval,this);
				}
				else if ( m == 1 ) {
				    JArr jarr = new JArr(ctorEng,expPar[0],rval,this);
				}
				else if ( m > 1 ) {
				    JArr jarr = new JArr(ctorEng,expPar,rval,this);
				}
				rval.type = 48;
				break;

		case 2: // Boolean
				if ( m > 0 ) {
				    JBol jbol = new JBol(ctorEng,expPar[0],rval,this);
				}
				else {
				    JBol jbol = new JBol(ctorEng,(halctype)null,rval,this);
				}
				rval.type = 34;
				break;

		case 14: // String
				if ( m > 0 ) {
				    rval = ExpNode.toString (expPar[0]);
				}
				else {
				    rval.s = "";
				}
				rval.type = 12;
				break;

		case 11: // Number
				if ( m > 0 ) {
				    rval = ExpNode.toNumber ((halctype)expPar[0]);
				}
				else {
				    rval.d = 0.0;
				}
				rval.type = 7;
				break;

		case 12: // Object
				if ( m > 0 ) {
				    byte realType = ExpNode.getRealType(expPar[0]);
				    rval = (halctype)expPar[0].clone();
				    JObj jobj = new JObj(ctorEng,rval,this);
				    // The copied value keeps its real type with bit 32 added. A number, for
				    // example, becomes an object wrapping that number.
				    rval.type = (byte)(32 | realType);
				}
				else {
				    JObj jobj = new JObj(ctorEng,rval,this);
				    rval.type = 32;
				}
				break;

		case 9: // Function
				rval.type=15;
				// Each call registers its constructor under the same name, anonymous, and passes
				// the argument names as its parameters.
				Constructor userC = new Constructor(ctorEng, "anonymous", expParStr);
				ctorEng.addUserCtor("anonymous", userC);
				JFun jfun = new JFun (ctorEng,"anonymous",rval,(IjsEngine)this);
				break;

		case 13: // RegExp
				rval.type = 32;
				// With no argument, or more than two, the result is type 32 with no RegExp object
				// attached.
				if ( m == 1 ) {
				    rval.obj = new RegExp(ctorEng,expPar[0]);
				}
				else if ( m == 2 ) {
				    rval.obj = new RegExp(ctorEng,expPar[0],expPar[1]);
				}
				break;

		case 3: // Date
				JDate jdate = new JDate(ctorEng,null,rval,(IjsEngine)this);
				String sDate = jdate.toString();
				int len = sDate.length();
				// The result is a string, not a Date object. It keeps the first 19 and the last 5
				// characters of the JDate text; a 28-character text, for example, loses characters
				// 19 through 22.
				sDate = sDate.substring(0,19)+sDate.substring(len-5,len);
				rval.s = sDate;
				rval.type =12;
				break;

		case 15: // VBArray
				if ( m > 0 ) {
				    // An argument already of type 18 is retagged as type 32 and returned itself
				    // instead of being wrapped.
				    if ( expPar[0].type == 18 ) {
					expPar[0].type = 32;
					return expPar[0];
				    }
				    rval.obj = new JVBarr(ctorEng,expPar[0],(IjsEngine)this);
				}
				rval.type = 32;
				break;

		case 7: // Enumerator
				rval.type = 32;
				if ( m >= 1 ) {
				    JEnu jenu = new JEnu (ctorEng,expPar[0],rval,(IjsEngine)this);
				}
				break;

		}
		return rval;
	    }

	    //save context
	    if (tmpSymAlloc) {
		thisObjStk.push (thisObject);
		thisObject = thisObj;
	    }
	    else if ( thisObj == null && !tmpSymAlloc ) {
		thisObjStk.push (thisObject);
		thisObject = null;
	    }
	    lt = symTable.localTable; 
	    HJScript prevScript = hjScript;

	    if ((st=symTable.search_function_symTable (funcName)) == null && funcExp.type != 15 ) {

		// not a script function: let the host resolve the call
		if (expAlloc)
		    expPar = hjScript.hjsExpList.getexpList();

		try {
		    // Names that are not script functions go to the host. If the call throws, the trace is
		    // printed and the type-1 default is returned, with its type mapped through
		    // getTrueType.
		    rval = hostScript.extendUse(1,funcName,expPar,true);
		}
		catch (Exception e) { e.printStackTrace(); }
		rval.type = pubopt.getTrueType(rval.type);

		if ( tmpSymAlloc ) {
		    thisObject = (halctype) thisObjStk.pop();
		}
		else if ( thisObj == null && !tmpSymAlloc && !thisObjStk.empty()) {
		    thisObject = (halctype) thisObjStk.pop();
		}

		return rval;
	    }


		    if ( st != null ) {
	    	symTable.localTable = st;
	    }

		    //load local variable table
	    ctrlFlowStk.push (ctrlFlow);
	    // A function value with no symbol entry, or an entry of key 3, is compiled from the source
	    // text that its object returns from getArguments and getBody.
	    if ( (st == null && funcExp.type == 15) || st.key == 3 ) {
		// function object: compile its body from source
		inNewJt = true;
		src = new source [1];
		if (expAlloc)
		    expPar = hjScript.hjsExpList.getexpList();

		halctype sourceStr =null;
		if ( st!= null )
		    sourceStr = (((halcwrap)(st.val.obj)).invokeM ("getArguments",sourceStr));
		else
		    sourceStr = (((halcwrap)(funcExp.obj)).invokeM ("getArguments",sourceStr));

		parms = (String[])sourceStr.obj;
		if ( parms != null ) parm_n = parms.length;
		else parm_n = 0;

		parmP = new halctype [parm_n];
		// Here slot k receives expPar[k] in order, cloned and renamed to the parameter name, and
		// each name is entered into the current local table. Without expAlloc the slots in parmP
		// stay null and the parameters keep their values.
		for (i=parm_n-1; i>=0; i--) {
		    SymNode s = symTable.search_and_enter_symTable(parms[parm_n-i-1]);
		    if ( expAlloc ) {
			if (parm_n - i - 1 >= expPar.length) {
			    s.val = new halctype();
			    s.val.type = 1;
			    parmP [parm_n - i - 1] = s.val;
			}
			else {
			parmP [parm_n - i - 1] = s.val;
			s.val = (halctype) expPar[parm_n - i - 1].clone();
			s.val.s = parms[parm_n - i - 1];
			try {
				if ( ExpNode.getRealType(s.val) == 32 )
				    ((halcwrap)s.val.obj).addRef(1); 
			    }
			 catch (Exception e) {}
			}
		    }
		}
		parmStk.push (parmP);	
		
		sourceStr = null;
		if ( st!= null )
		    sourceStr = (((halcwrap)(st.val.obj)).invokeM ("getBody",sourceStr));
		else
		    sourceStr = (((halcwrap)(funcExp.obj)).invokeM ("getBody",sourceStr));
		src[0] = new source(sourceStr.s ,hjScript.currJump.offLine, hjScript.currJump.offSet , hjScript.currJump.fileName);
	    }
	    else {
		parmP = null;
		if (expAlloc) {
		    // pick up the correct parm number for function path
		    parm_n = st.parmName.length;
		    parmP = new halctype [parm_n];
		    expPar = hjScript.hjsExpList.getexpList();
		    ctorEng.getUserCtor(funcName).setArguments(expPar);
		    for (i=parm_n-1; i>=0; i--) {
			if (i >= expPar.length) {
			    SymNode s = st.parmIdp [parm_n - i - 1];
			    s.val = new halctype ();
			    s.val.type = 1;
			    parmP[parm_n - i - 1] = s.val;
			}
			else {
			    SymNode s = st.parmIdp [parm_n - i - 1];
			    parmP[parm_n - i - 1] = s.val;
			    s.val = (halctype)expPar[i].clone();
			    try {
					if ( ExpNode.getRealType(s.val) == 32 )
					    ((halcwrap)s.val.obj).addRef(1); 
			    }
			    catch (Exception e) {}
			}
		    }
			    parmStk.push (parmP);
		}
	    }


	    if ( inNewJt ) {
		ctrlFlow = new CtrlFlow ();
		if (src[0].src != "") {
		    ijsLoad = new IjsLoad ();
		    ijsLoad.LoadScript(this,src,false);
		    ctrlFlow.adjustTable();
		    hjScript = new HJScript ();
		    hjScript.InterpScript(this,ctrlFlow.headJt.nextJt);
		}
	    }
	    else {
		hjScript = new HJScript ();
		hjScript.InterpScript(this, st.jt);
	    }


	    if (tmpSymAlloc) thisObject = (halctype) thisObjStk.pop();
		else if ( thisObj == null && !tmpSymAlloc && !thisObjStk.empty()) {
	    thisObject = (halctype) thisObjStk.pop();
	    }

	    if (!funcRetStk.isEmpty() && 
		funcName.compareTo((String)funcRetStk.peek()) == 0)
	    {
		funcRetStk.pop();
		rval = (halctype) funcRetStk.pop();
		if ( rval.obj != null && ExpNode.getRealType(rval) == 32 ) {
		    ((halcwrap)rval.obj).addRef(1); 
	    }
	    }

	    // ctrlFlow was pushed for both the compiled and the stored-function branches, so it is
	    // popped here for both.
	    ctrlFlow = (CtrlFlow )ctrlFlowStk.pop();
	    symTable.release (symTable.localTable.local);

	    if (!parmStk.isEmpty() && parmP != null) {
		parmP = (halctype[]) parmStk.pop();
		if (symTable.localTable.parmName != null)
		    for (i=0;i<symTable.localTable.parmName.length;i++) {
			symTable.localTable.parmIdp[i].val = parmP[i];
		    }
	    }

	    //restore context
	    symTable.localTable = lt;
	    hjScript = prevScript;

	    if ( rval.obj != null && ExpNode.getRealType(rval) == 32 )
	    ((halcwrap)rval.obj).addRef(-1); 

	return rval;
	}

	// a collection object: return the item selected by the first argument
	if (expAlloc) {
	    expPar = hjScript.hjsExpList.getexpList();
	    try {
		return ((halccollection)funcExp.obj).getItem(expPar[0]);
	    }
	    catch (Exception e) { e.printStackTrace(); }
	}
	return null;
    }

    public halctype callMethod(halctype op)
    {
	// A null operand reaches the string overload as null and yields a type-1 value.
	return callMethod(op == null ? (String)null : op.s);
    }

    /**
     * Evaluates the trimmed text in a fresh control flow and returns the value left in evalVal, or
     * a type-1 value. It relies on hjScript.currJump being set, since the source position is taken
     * from it.
     */
    public halctype callMethod(String pScript)
    {
	halctype exprValue = new halctype();
	exprValue.type = 1;

    if (pScript == null) {
        return exprValue;}

	String tempSrc = pScript.trim();
	source[] src = new source[1];
	src[0] = new source(tempSrc, hjScript.currJump.offLine, 
				hjScript.currJump.offSet,
				hjScript.currJump.fileName);
	HJScript prevScript = hjScript;

	ctrlFlowStk.push (ctrlFlow);
	ctrlFlow = new CtrlFlow ();

	ijsLoad = new IjsLoad ();
	ijsLoad.LoadScript(this,src,false);
	ctrlFlow.adjustTable();
	hjScript = new HJScript ();
	hjScript.InterpScript(this,ctrlFlow.headJt.nextJt);
	if ( hjScript.evalVal != null )
	    exprValue = hjScript.evalVal;

	ctrlFlow = (CtrlFlow )ctrlFlowStk.pop();

	symTable.release (symTable.localTable.local);
	hjScript = prevScript;
	return exprValue;
    
    }

    public boolean Session_OnStart()
    {
	hostScript.setCurrentInterp(1);
	// The handler is searched through the whole table. The result is false only when no function
	// of this name exists, because callMethod returns null only in that case.
	if (callMethod("Session_OnStart",null, false) == null)
	return false;
	else
	return true;
    }

    public boolean Session_OnEnd()
    {
	hostScript.setCurrentInterp(1);
	// onEnd is reset in the finally block, so it goes back to false even when the handler throws.
	onEnd = true;
	try {
	    return callMethod("Session_OnEnd",null, false) != null;
	} finally {
	    onEnd = false;
	}
    }

    public boolean Application_OnStart()
    {
	hostScript.setCurrentInterp(1);
	if (callMethod("Application_OnStart",null, false) == null)
	return false;
	else
	return true;
    }

    public boolean Application_OnEnd()
    {
	hostScript.setCurrentInterp(1);
	onEnd = true;
	try {
	    return callMethod("Application_OnEnd",null, false) != null;
	} finally {
	    onEnd = false;
	}
    }

    /**
     * Scriptlet sources. Only the first cindex entries are filled, and the array grows when it is
     * full.
     */
    private source[] srcList;
    private int cindex;
    private source[] srcBlockList;
    private int bindex;

    /* true while an OnEnd event of global.asa runs: the Response of the last page has ended, the handler runs without it */
    boolean onEnd;
    public jScriptSite hostScript;
    public HJScript hjScript;
    private IjsLoad ijsLoad;

    public CtrlFlow ctrlFlow;
    public CtrlFlow ctrlBlockFlow;
    public SymTable symTable;
    /**
     * Snapshot of the symbol table taken by parseScriptlet. It stays null until then.
     */
    private SymTable tmpSymTable;
    public halctype thisObject;
    /**
     * Earlier this-values saved by the method-call overloads.
     */
    private Stack thisObjStk;
    /**
     * Control flows saved while an evaluated or compiled script runs in a flow of its own.
     */
    private Stack ctrlFlowStk;
    /**
     * One array per bound call, holding the parameter values from before the call, restored when
     * it returns.
     */
    private Stack parmStk;
    /**
     * The callee pushes its value and then its name; callers pop the pair only when the name
     * matches.
     */
    public Stack funcRetStk;
    private ctoreng ctorEng;

    // true while runScriptlet(String) evaluates a script
    public boolean watch = false;

    // scripts running (a called function runs in a script of its own)
    int frames = 0;
    // an error that a called function did not catch, on its way to the caller's try:
    // the error, the node it happened in, the value thrown
    Exception callErr = null;
    JumpTable callErrAt = null;
    halctype callErrVal = null;
}
