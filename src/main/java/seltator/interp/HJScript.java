/*
 * Runs one compiled script body by walking a chain of JumpTable nodes, each holding a vector of
 * regStream entries whose yym code picks an action in yyparse. Expression results move through a
 * local value stack as IjsInterpUnion pairs of a value and an integer flag; the helpers express,
 * declare, CtrlStmt, ObjInvoke and sysfunc do the work and get a back-reference to this object
 * through setInstant. After each node, the jtFlag set by its entries tells gotoJump whether to
 * follow preJt or subJt. Nested runs share one HjsInterpreter, whose frames count and callErr,
 * callErrAt and callErrVal fields carry an uncaught error from a called function's yyparse up to
 * its caller's.
 */
package seltator.interp;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.object.JError;
import seltator.object.ctoreng;

import java.util.Stack;

import object.buildin.response;

import script.dT.basicData;

/**
 * Holds the helper objects and run state for one script body; InterpScript must be called to bind
 * an interpreter and a start node before anything runs.
 */
public class HJScript implements basicData{
    /**
     * Bound by InterpScript; shared with any nested HJScript runs, which use its frames and
     * callErr fields to hand errors back.
     */
    public HjsInterpreter hjsInterp;
    public express hjsExpress;
    public ExpList hjsExpList;
    public declare hjsDeclare;
    public CtrlStmt hjsCtrlStmt;
    private ObjInvoke hjsObjInvoke;
    public sysfunc hjsSysFunc;
    private cerror error;
    /**
     * Node being executed; yyparse stops when gotoJump or error handling leaves it null.
     */
    public JumpTable currJump;
    /**
     * Value of the most recent expression statement (yym 9, 67 or 72); it is left unchanged when
     * that statement left nothing on the stack.
     */
    public halctype evalVal;
    /**
     * Branch choice for the current node: 1 takes preJt if present, otherwise subJt; 2 takes
     * subJt; 3 takes preJt; a node with key 350 swaps 2 and 3.
     */
    private int jtFlag;
    
    /**
     * Response built-in, null when the interpreter's onEnd is set; once its isEnd turns true,
     * yyparse drops its stacks and returns.
     */
    private response resp;

    // 设置实例
    private void setInstant() {
	// Each helper gets this script as its owner; hjsExpList gets no back-reference, and the error
	// handler is wired separately in init.
	hjsExpress.setInstantHJScript(this);
	hjsDeclare.setInstantHJScript(this);
	hjsCtrlStmt.setInstantHJScript(this);
	hjsObjInvoke.setInstantHJScript(this);
	hjsSysFunc.setInstantHJScript(this);
    }

    /**
     * Creates fresh helpers and resets every piece of run state, so state from one run is not
     * carried over when this is called again.
     */
    public void init() {
	hjsExpress = new express();
	hjsExpList = new ExpList();
	hjsDeclare = new declare();
	hjsCtrlStmt = new CtrlStmt();
	hjsObjInvoke = new ObjInvoke();
	hjsSysFunc = new sysfunc();
	error = new cerror();
	// The error handler needs the script before setInstant runs, since runError may be reached
	// during the first node.
	error.setScript(this);
	currJump = null;
	evalVal = null;
	jtFlag = 1;
	resp = null;
	setInstant();
    }

    public HJScript() {
	init();
    }

    public void InterpScript(HjsInterpreter hjsInterp, JumpTable currJump) {
	this.hjsInterp = hjsInterp;
	// Fetched once per run, so every isEnd check in yyparse sees the same Response object.
	resp = hjsInterp.onEnd ? null : (response) hjsInterp.hostScript.getBuildInObj("Response");
	this.currJump = currJump;
	// 设置实例
	setInstant();
	// Counts nested runs; yyparse treats frames == 1 as the outermost script and anything higher
	// as a called function. The finally block restores the count even if yyparse throws.
	hjsInterp.frames++;
	try {
	    yyparse();
	} finally {
	    hjsInterp.frames--;
	}
    }

    /**
     * Runs nodes until currJump becomes null or the error handler sets endFlag, then empties the
     * value stack and the ObjInvoke stack and returns 0. callStack holds the node where each open
     * try began, catchVals holds thrown values waiting for a catch, and arrStack gathers value and
     * tag pairs for array literals.
     */
    private int yyparse() {
	STACK valStack = new STACK();
	Stack callStack = new Stack();
	// try....catch处理用的临时存储
	Stack catchVals = new Stack();
	STACK arrStack = new STACK();

	int yym = 0;
	regStream yyregs = null;
	while (currJump != null && !error.endFlag) {
	    //检查resp状态
	    if (resp != null && resp.isEnd) {
		while (!valStack.valIsEmpty()) {
		    valStack.valpop();
		}
		hjsObjInvoke.clearStack();
		return 0;
	    }
	    VECTOR regStreams = currJump.regStream;
	    int size = regStreams.size();
	    if (!currJump.lastVect.isEmpty()) {
		// lastVect is emptied on entering every node, so nothing in it survives from the node run
		// before.
		currJump.lastVect.removeAllElements();
	    }
	    for (int i = 0; i < size; ++i) {
		yyregs = (regStream) regStreams.elementAt(i);
		yym = yyregs.yym;
		//检查resp状态
		if (resp != null && resp.isEnd) {
		    while (!valStack.valIsEmpty()) {
			valStack.valpop();
		    }
		    hjsObjInvoke.clearStack();
		    return 0;
		}
		try {
		    switch (yym) {
		    case 9:
		    case 67:
		    case 72:
			// A statement boundary: the argument list is reset and the leftover stack value, if
			// there is one, becomes evalVal after checkType.
			hjsExpList.clearExpList();
			jtFlag = 1;
			if (!valStack.valIsEmpty()) {
			    evalVal = ((IjsInterpUnion) valStack.valpop()).val;
			    hjsExpress.checkType(evalVal);
			}
			break;

		    // These codes only force the subJt branch for the current node.
		    case 11:
		    case 13:
		    case 15:
		    case 17:
			jtFlag = 2;
			break;

		    // case_stmt compares the popped value and returns the branch flag that picks the
		    // matching case or skips it.
		    case 22: {
			halctype evalValue = ((IjsInterpUnion) valStack.valpop()).val;
			jtFlag = hjsCtrlStmt.case_stmt(evalValue);
			break;
		    }

		    case 23:
			jtFlag = hjsCtrlStmt.default_stmt();
			break;

		    case 31: {
			// Both return forms pass their value, or null, to return_stmt and then force the subJt
			// branch.
			halctype retValue = ((IjsInterpUnion) valStack.valpop()).val;
			hjsCtrlStmt.return_stmt(retValue);
			jtFlag = 2;
			break;
		    }

		    case 32:
			hjsCtrlStmt.return_stmt(null);
			jtFlag = 2;
			break;

		    case 33:
			jtFlag = 2;
			break;

		    case 34:
			jtFlag = 2;
			break;

		    case 35:
			jtFlag = 2;
			break;

		    case 36:
			jtFlag = 2;
			break;

		    case 37:
			// Undoes the addWithElement made in case 82; the two must stay paired or later lookups
			// would still search the old object.
			hjsObjInvoke.removeWithElement();
			break;

		    case 54: {// 变量定义
			halctype varName = (halctype) yyregs.halcVec.elementAt(0);
			// Declares without a value; only the name from halcVec[0] is used and the stack is not
			// touched.
			hjsDeclare.DeclareVariable(varName);
			break;
		    }

		    case 55: {// 值定义
			halctype varName = (halctype) yyregs.halcVec.elementAt(0);
			// The initial value comes from the stack and must have been pushed by the entries
			// before this one in the node.
			halctype varVal = ((IjsInterpUnion) valStack.valpop()).val;
			hjsExpress.checkType(varVal);
			hjsDeclare.DeclareVariable(varName, varVal);
			break;
		    }

		    case 59: {
			halctype exp1 = ((IjsInterpUnion) valStack.valpop()).val;
			// The branch flag comes from if_stmt on the popped condition; case 166 does the same.
			jtFlag = hjsCtrlStmt.if_stmt(exp1);
			break;
		    }

		    case 62:
			hjsCtrlStmt.switch_end();
			break;

		    case 63: {
			halctype statementValue = ((IjsInterpUnion) valStack.valpop()).val;
			hjsCtrlStmt.switch_stmt(statementValue);
			// switch_stmt records the selector; the jump continues normally and the case entries
			// (yym 22) later compare against it.
			jtFlag = 1;
			break;
		    }

		    case 64: {
			halctype exp1 = ((IjsInterpUnion) valStack.valpop()).val;
			// Loops are formed by while_stmt returning the flag that either re-enters the body or
			// leaves it.
			jtFlag = hjsCtrlStmt.while_stmt(exp1);
			break;
		    }

		    case 66:
			hjsCtrlStmt.for_in_leave();
			break;

		    case 70: {
			halctype forCond = ((IjsInterpUnion) valStack.valpop()).val;
			jtFlag = hjsCtrlStmt.for_stmt(forCond);
			break;
		    }

		    case 71:
			jtFlag = 3;
			break;

		    case 74:
		    case 75: {
			// The collection is on the stack, while the loop variable's name comes from
			// halcVec[0]; its current value is looked up and handed to for_in_stmt with the
			// collection.
			halctype objRef_1 = ((IjsInterpUnion) valStack.valpop()).val;
			halctype loopVar = (halctype) yyregs.halcVec.elementAt(0);
			halctype objRef_2 = hjsDeclare.getVariableValue(loopVar);
			jtFlag = hjsCtrlStmt.for_in_stmt(objRef_2, objRef_1);
			break;
		    }

		    case 76: {
			// Marks entry into a try block: the current node is remembered so a caught error can
			// resume from it.
			callStack.push(currJump);
			jtFlag = 1;
			break;
		    }

		    case 78: {
			// Closes the try. With no thrown value pending the catch body is skipped with flag 2;
			// otherwise the top thrown value is bound to the catch variable named in halcVec[0].
			callStack.pop();
			halctype varName_1 = (halctype) yyregs.halcVec.elementAt(0);
			if (catchVals.isEmpty()) {
			    jtFlag = 2;
			    break;
			}
			jtFlag = 1;
			halctype varVal_1 = (halctype) catchVals.pop();
			hjsCtrlStmt.catch_stmt(varName_1, varVal_1);
			break;
		    }

		    case 81: {
			halctype thrown = ((IjsInterpUnion) valStack.valpop()).val;
			// The thrown value is queued in catchVals before any check, so a try in this run can
			// hand it to case 78 after the catch path runs.
			catchVals.push(thrown);
			jtFlag = 2;
			// no try around it in this function: the error page
			if (callStack.isEmpty()) {
			    hjsInterp.callErrVal = thrown;
			    // A JError supplies its own number and description props for the exception; any
			    // other thrown value raises code 5022, and the value itself is kept in callErrVal
			    // so an outer catch can still receive it.
			    if (thrown.obj instanceof JError)
				throw new halcexcep((int) ((JError) thrown.obj).getProp("number").d,
						((JError) thrown.obj).getProp("description").s);
			    throw new halcexcep(5022, "Exception thrown and not caught");
			}
			break;
		    }

		    case 82: {
			halctype wObj = ((IjsInterpUnion) valStack.valpop()).val;
			// Pushes an object onto ObjInvoke's scope list for a with block; case 37 removes it.
			hjsObjInvoke.addWithElement(wObj);
			jtFlag = 1;
			break;
		    }

		    case 99: {
			// Binary operators pop the right operand first and the left second, because the left
			// was pushed earlier: for a - b, b is popped as fCallD, a as fCallS, and
			// Subtraction(a, b) runs. The result goes back with the two flags merged by getType.
			// Cases 100 to 130 repeat this pattern with another express method.
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Multiplication(fCallS,
					fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 100: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Division(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 101: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Modulus(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 102: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Addition(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 103: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Subtraction(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 104: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.ShiftLeft(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 105: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.ShiftRight(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 106: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Zfshr(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 107: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Less(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 108: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.LessEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 109: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Greater(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 110: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.GreatEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 111: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Equ(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 112: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.NoEqu(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 113: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.And(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 114: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Xor(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 115: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Or(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 116: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.AndAnd(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 117: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.OrOr(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 118: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			// Compound assignments follow the same pop order; the express method receives the left
			// operand as it was pushed and does the store itself.
			halctype resCall = hjsExpress.AddEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 119: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.SubEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 120: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.MulEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 121: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.DivEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 122: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.ModEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 123: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.ShlEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 124: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.ShrEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 125: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.ZfshrEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 126: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.AndEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 127: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.XorEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 128: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.IorEq(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 129: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.Identity(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 130: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.NoIdentity(fCallS, fCallD);
			valStack.valpush(new IjsInterpUnion(resCall,
					getType(type1, type2)));
			break;
		    }

		    case 131: {
			// Unary operators pop one value and push the result with its flag passed through the
			// one-argument getType, so a flag of 4 comes back as 12.
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.lnot(fCallS);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 132: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.not(fCallS);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 133: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.ssub(fCallS);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 134: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.aadd(fCallS);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 135: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			// Only a value flagged 4 may be incremented or decremented; literals pushed by cases
			// 148 to 153 carry 1 or 2, and results of getType are 8 or more, so applying this to
			// them throws 5008 with the named resource bundle.
			if(type1 != 4){
			    throw new halcexcep(
				5008,
				null, "halc.resource.ijsRunErrRes");
			}
			// The boolean argument, false here and in 136 and true in 137 and 138, selects between
			// the two forms that inc and dec implement.
			halctype resCall = hjsExpress.inc(fCallS, false);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 136: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			if(type1 != 4){
			    throw new halcexcep(
				5008,
				null, "halc.resource.ijsRunErrRes");
			}
			halctype resCall = hjsExpress.dec(fCallS, false);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 137: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			if(type1 != 4){
			    throw new halcexcep(
				5008,
				null, "halc.resource.ijsRunErrRes");
			}
			halctype resCall = hjsExpress.inc(fCallS, true);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 138: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			if(type1 != 4){
			    throw new halcexcep(
				5008,
				null, "halc.resource.ijsRunErrRes");
			}
			halctype resCall = hjsExpress.dec(fCallS, true);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 139: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.TYPEOF(fCallS);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 140:
			// Sets the delete mode that case 170 reads, so the operand of delete is resolved to
			// its name rather than its value.
			hjsObjInvoke.setDelete(true);
			break;

		    case 141: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsObjInvoke.delete(fCallS);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 142: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.VOID(fCallS);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1)));
			break;
		    }

		    case 143:
		    case 167: {
			// Only runs checkType on the top value; the value and its flag are pushed back
			// unchanged.
			IjsInterpUnion v = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v.val;
			int scat_flag = v.type;
			hjsExpress.checkType(fCallS);
			valStack.valpush(new IjsInterpUnion(fCallS, scat_flag));
			break;
		    }

		    case 144: {
			// Builds an argument list: the earlier value moves to hjsExpList while the later one
			// stays on the stack as the running result. The consumer that follows (145, 172, 174
			// or 181) pushes that last value itself.
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = fCallD;
			hjsExpress.checkType(fCallS);
			hjsExpress.checkType(resCall);
			hjsExpList.pushArg(fCallS);
			valStack.valpush(new IjsInterpUnion(resCall, getType(type1,
					type2)));
			break;
		    }

		    case 145: {
			IjsInterpUnion v2 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallD = v2.val;
			int type2 = v2.type;// 未用到
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			hjsExpList.pushArg(fCallD);
			// A constructor call with arguments pushes its last argument, calls NEW with true and
			// tags the new object 8, so it cannot be the target of ++ or --.
			halctype resCall = hjsExpress.NEW(fCallS, true);
			valStack.valpush(new IjsInterpUnion(resCall, 8));
			break;
		    }

		    case 146: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			// Without arguments NEW gets false, and numpop removes the entry that one of the
			// numpush(-1) codes left on hjsExpList.
			halctype resCall = hjsExpress.NEW(fCallS, false);
			// pop 属性参数
			hjsExpList.numpop();
			valStack.valpush(new IjsInterpUnion(resCall, 8));
			break;
		    }

		    case 147: {
			IjsInterpUnion v1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS = v1.val;
			int type1 = v1.type;
			halctype resCall = hjsExpress.NEW(fCallS, false);
			// pop 属性参数
			hjsExpList.numpop();
			valStack.valpush(new IjsInterpUnion(resCall, 8));
			break;
		    }

		    case 148:
			// Literals from halcVec[0] are pushed tagged 1 here and in 149, 151 and 152, and
			// tagged 2 in 150 and 153; case 169 tags its operand 4.
			valStack.valpush(new IjsInterpUnion(
				    (halctype) yyregs.halcVec.elementAt(0), 1));
			break;

		    case 149:
			valStack.valpush(new IjsInterpUnion(
				    (halctype) yyregs.halcVec.elementAt(0), 1));
			break;

		    case 150:
			valStack.valpush(new IjsInterpUnion(
				    (halctype) yyregs.halcVec.elementAt(0), 2));
			break;

		    case 151:
			valStack.valpush(new IjsInterpUnion(
				    (halctype) yyregs.halcVec.elementAt(0), 1));
			break;

		    case 152:
			valStack.valpush(new IjsInterpUnion(
				    (halctype) yyregs.halcVec.elementAt(0), 1));
			break;

		    case 153:
			valStack.valpush(new IjsInterpUnion(
				    (halctype) yyregs.halcVec.elementAt(0), 2));
			break;

		    case 154: {
			// Assignment to a property pops the value, then the target, which must be tagged 4;
			// the assigned value is pushed back tagged 8 as the expression result.
			IjsInterpUnion s2 = ((IjsInterpUnion) valStack.valpop());
			halctype propVal = s2.val;
			int scat_flag_5 = s2.type;
			IjsInterpUnion s1 = ((IjsInterpUnion) valStack.valpop());
			halctype objRef_6 = s1.val;
			if(s1.type != 4){
			    throw new halcexcep(
				5008,
				null, "halc.resource.ijsRunErrRes");
			}
			hjsObjInvoke.setProperty(objRef_6, propVal);
			valStack.valpush(new IjsInterpUnion(propVal, 8));
			break;
		    }

		    case 155: {
			IjsInterpUnion s1 = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS1 = s1.val;
			int scat_flag_7 = s1.type;
			// funCall result keeps the flag of the value it was called on.
			halctype resCall_1 = hjsObjInvoke.funCall(fCallS1);
			valStack.valpush(new IjsInterpUnion(resCall_1, scat_flag_7));
			break;
		    }

		    case 156: {
			halctype objRef_11 = hjsExpress.InitArray();
			valStack.valpush(new IjsInterpUnion(objRef_11, 8));
			break;
		    }

		    case 157:
			// Pushes -1 onto hjsExpList's number stack; cases 146 and 147 take one entry off it
			// again with numpop.
			hjsExpList.numpush(-1);
			break;

		    case 158: {
			IjsInterpUnion item = ((IjsInterpUnion) valStack.valpop());
			halctype itemObj = item.val;
			int scat_flag_12 = item.type;//not used
			// A one-item array literal: the item goes to hjsExpList before InitArray(itemObj)
			// builds the array, which is pushed tagged 4.
			hjsExpList.pushArg(itemObj);
			halctype arrayObj = hjsExpress.InitArray(itemObj);
			valStack.valpush(new IjsInterpUnion(arrayObj, 4));
			break;
		    }

		    case 159: {
			halctype arrayInit = hjsExpress.ArrayInit();
			valStack.valpush(new IjsInterpUnion(arrayInit, 8));
			break;
		    }

		    case 162: {
			// The value popped first is the top of the stack, so InstanceOf gets the
			// earlier-pushed operand first, just as the binary cases do.
			halctype leftDistance = ((IjsInterpUnion) valStack
					    .valpop()).val;
			halctype rightDistance = ((IjsInterpUnion) valStack
					    .valpop()).val;
			halctype instanceOf = hjsExpress.InstanceOf(
					    rightDistance, leftDistance);
			valStack.valpush(new IjsInterpUnion(instanceOf, 8));
			break;
		    }

		    case 163: {
			// Short-circuit: and_exp_stmt sets the branch flag from the left value, and the value
			// is put back so it stays on the stack if the right side is skipped.
			IjsInterpUnion ands = (IjsInterpUnion) valStack.valpop();
			halctype andVal = ands.val;
			jtFlag = hjsCtrlStmt.and_exp_stmt(andVal);
			valStack.valpush(ands);// 恢复至栈
			break;
		    }

		    case 164: {
			IjsInterpUnion or = (IjsInterpUnion) valStack.valpop();
			halctype orVal = or.val;
			jtFlag = hjsCtrlStmt.or_exp_stmt(orVal);
			valStack.valpush(or);// 恢复至栈
			break;
		    }

		    case 165: { // the comma operator: the left value is dropped
			IjsInterpUnion right = (IjsInterpUnion) valStack.valpop();
			// The left value is still type-checked before being discarded.
			hjsExpress.checkType(((IjsInterpUnion) valStack.valpop()).val);
			valStack.valpush(right);
			break;
		    }

		    case 166: {
			halctype evalValue_2 = ((IjsInterpUnion) valStack
					    .valpop()).val;
			jtFlag = hjsCtrlStmt.if_stmt(evalValue_2);
			break;
		    }

		    case 168:
			hjsExpList.numpush(-1);
			break;

		    case 169:
			valStack.valpush(new IjsInterpUnion(
				    (halctype) yyregs.halcVec.elementAt(0), 4));
			break;

		    case 170: {
			// dealWithStmt returning null means a plain name rather than an object reference.
			// Outside delete mode the name is replaced by its variable value; in delete mode the
			// name itself stays so case 141 can remove it. The -1 placeholder is pushed on the
			// ObjInvoke stack only for plain names.
			IjsInterpUnion s2 = ((IjsInterpUnion) valStack.valpop());
			halctype objRef_3 = s2.val;
			int scat_flag = s2.type;
			if (hjsObjInvoke.dealWithStmt(objRef_3) == null) {
			    // 简单变量,delete 时保留变量名
			    if (!hjsObjInvoke.isDelete) {
				halctype varVal_2 = hjsDeclare.getVariableValue(objRef_3);
				valStack.valpush(new IjsInterpUnion(varVal_2, scat_flag));
			    } else {
				valStack.valpush(new IjsInterpUnion(objRef_3, scat_flag));
			    }
			    hjsObjInvoke.push(-1);
			    break;
			}
			valStack.valpush(new IjsInterpUnion(objRef_3, scat_flag));
			break;
		    }

		    case 171:
			hjsExpList.numpush(-1);
			break;

		    case 172: {
			// Method call with arguments: the last argument joins hjsExpList and invokeMethod is
			// told arguments exist; the result is tagged 4.
			IjsInterpUnion s2 = ((IjsInterpUnion) valStack.valpop());
			halctype args = s2.val;
			int scat_flag_1 = s2.type;
			IjsInterpUnion s1 = ((IjsInterpUnion) valStack.valpop());
			halctype objRef_4 = s1.val;
			int scat_flag_2 = s1.type;
			hjsExpList.pushArg(args);
			halctype resCall_1 = hjsObjInvoke.invokeMethod(objRef_4, true);
			valStack.valpush(new IjsInterpUnion(resCall_1, 4));
			break;
		    }

		    case 173:
			hjsExpList.numpush(-1);
			break;

		    case 174: {
			// Indexing: the index joins hjsExpList and getArrElement resolves it against the
			// object; the result is tagged 4 so it can be assigned or incremented.
			IjsInterpUnion s2 = ((IjsInterpUnion) valStack.valpop());
			halctype arg2 = s2.val;
			int scat_flag_3 = s2.type;//not used
			IjsInterpUnion s1 = ((IjsInterpUnion) valStack.valpop());
			halctype arg1 = s1.val;
			int scat_flag_4 = s1.type;//not used
			hjsExpList.pushArg(arg2);
			halctype resCall_2 = hjsObjInvoke.getArrElement(arg1);
			valStack.valpush(new IjsInterpUnion(resCall_2, 4));
			break;
		    }

		    case 175: {
			IjsInterpUnion fs = ((IjsInterpUnion) valStack.valpop());
			halctype fCallS1 = fs.val;
			int scat_flag_14 = fs.type;
			// Method call without arguments; invokeMethod gets false.
			halctype resCall_9 = hjsObjInvoke.invokeMethod(fCallS1, false);
			valStack.valpush(new IjsInterpUnion(resCall_9, 4));
			break;
		    }

		    case 176: {
			IjsInterpUnion s = ((IjsInterpUnion) valStack.valpop());
			halctype fCall = s.val;
			int scat_flag_17 = s.type;
			// Places a -1 placeholder on the ObjInvoke stack and leaves the value and its flag as
			// they were.
			hjsObjInvoke.push(-1);
			valStack.valpush(new IjsInterpUnion(fCall, scat_flag_17));
			break;
		    }

		    case 178: {
			// The this object is tagged 8, so ++ or a property assignment directly on it throws
			// 5008.
			halctype thisObj = hjsObjInvoke.getThisObject();
			if (thisObj == null) { // outside a method: this.x names a global, this alone is undefined
			    thisObj = new halctype();
			    thisObj.type = 1;
			}
			hjsObjInvoke.push(-1);// 先放入无效值-1
			valStack.valpush(new IjsInterpUnion(thisObj, 8));
			break;
		    }

		    case 179: {
			// Property name from halcVec[0], object from the stack; the result is tagged 4 so it
			// can be assigned to.
			halctype property = (halctype) yyregs.halcVec
					    .elementAt(0);
			halctype objRef = ((IjsInterpUnion) valStack
					    .valpop()).val;
			halctype currPro = hjsObjInvoke.getProperty(objRef,property);
			valStack.valpush(new IjsInterpUnion(currPro,4));
			break;
		    }

		    case 180: {
			// Both the object and the property come from halcVec, so nothing is popped; a -1
			// placeholder goes on the ObjInvoke stack first.
			halctype objRef_2 = (halctype) yyregs.halcVec
					    .elementAt(0);
			halctype propert1 = (halctype) yyregs.halcVec
					    .elementAt(1);
			hjsObjInvoke.push(-1);
			halctype currPro_2 = hjsObjInvoke.getProperty(objRef_2,
					    propert1);
			valStack.valpush(new IjsInterpUnion(currPro_2,4));
			break;
		    }

		    case 181: {
			// Constructs the object with arguments as in 145, then reads the property named in
			// halcVec[0] from the new object.
			hjsObjInvoke.push(-1);
			halctype args_4 = ((IjsInterpUnion) valStack.valpop()).val;
			halctype objRef_3 = ((IjsInterpUnion) valStack.valpop()).val;
			hjsExpList.pushArg(args_4);
			halctype newObj = hjsExpress.NEW(objRef_3, true);
			halctype prop = (halctype) yyregs.halcVec.elementAt(0);
			halctype currProp = hjsObjInvoke.getProperty(newObj, prop);
			valStack.valpush(new IjsInterpUnion(currProp,4));
			break;
		    }
		    // 本分支到此结束

		    case 182: {
			// Same as 181 but for a constructor called with no arguments.
			hjsObjInvoke.push(-1);
			halctype objRef_5 = ((IjsInterpUnion) valStack.valpop()).val;
			halctype newObj_2 = hjsExpress.NEW(objRef_5, false);
			halctype prop_2 = (halctype) yyregs.halcVec.elementAt(0);
			halctype currProp_2 = hjsObjInvoke.getProperty(newObj_2, prop_2);
			valStack.valpush(new IjsInterpUnion(currProp_2,4));
			break;
		    }
		    // 本分支到此结束

		    case 186: {
			// Builds an array from arrStack; halcVec[0].d gives the count, truncated to int, of
			// entries to take.
			halctype arrayInit_2 = hjsExpress.ArrayInit(arrStack,
					(int) ((halctype) yyregs.halcVec.elementAt(0)).d);
			valStack.valpush(new IjsInterpUnion(arrayInit_2,8));
			break;
		    }

		    case 189: Object aInitO_1 = yyregs.halcVec
					    .elementAt(0);
			    // Moves the current value to arrStack and follows it with halcVec[0] tagged 2, so
			    // arrStack holds value and tag pairs in source order; case 190 does the same.
			    arrStack.valpush(valStack.valpop());
			    arrStack.valpush(new IjsInterpUnion((halctype) aInitO_1, 2));
			    break;

		    case 190: Object aInitO_2 = yyregs.halcVec
					    .elementAt(0);
			    arrStack.valpush(valStack.valpop());
			    arrStack.valpush(new IjsInterpUnion((halctype) aInitO_2, 2));
			    break;

		    default:
			break;
		    }
		    // an error that a function called here did not catch
		    if (hjsInterp.callErr != null) {
			Exception ce = hjsInterp.callErr;
			hjsInterp.callErr = null;
			throw ce;
		    }
		} catch (Exception e) {
		    // Read before it may be cleared, so a value thrown by script code can still reach the
		    // catch variable.
		    halctype thrownVal = hjsInterp.callErrVal;
		    // The interpreter's error fields are cleared only when the error is handled here:
		    // inside a try, or in the outermost run. In the outermost run with no try, currJump
		    // moves to the node the innermost run recorded before runError is called.
		    if (!callStack.isEmpty() || hjsInterp.frames == 1) {
			hjsInterp.callErrVal = null;
			if (hjsInterp.callErrAt != null && callStack.isEmpty())
			    currJump = hjsInterp.callErrAt;
			hjsInterp.callErrAt = null;
		    }
		    if (!callStack.isEmpty()) { // try...catch语句
			// Pop and push is a peek: the try's node stays on callStack until case 78 pops it.
			currJump = (JumpTable) callStack.pop();
			callStack.push(currJump);
			halcexcep ejse = null;
			try {
			    ejse = (halcexcep) e;
			} catch (ClassCastException root) {
			    ejse = null;
			}
			// new Error ;
			halctype errMsg = new halctype();
			halctype args[] = new halctype[2];
			// Exceptions that are not halcexcep become number 0 with an empty description; others
			// keep their number and description. The values carry tags 5 and 12 in d and s.
			if (ejse == null) {
			    halctype num = new halctype();
			    num.d = 0;
			    num.type = 5;
			    args[0] = num;
			    halctype des = new halctype();
			    des.s = "";
			    des.type = 12;
			    args[1] = des;
			} else {
			    halctype num = new halctype();
			    num.d = ejse.getNumber();
			    num.type = 5;
			    args[0] = num;
			    halctype des = new halctype();
			    des.s = ejse.getDescription();
			    des.type = 12;
			    args[1] = des;
			}
			ctoreng js = hjsInterp.getCtorEng();
			// JError is built over errMsg with the two arguments; errMsg is queued only when the
			// script did not throw a value of its own.
			new JError(js, errMsg, args);
			catchVals.push(thrownVal != null ? thrownVal : errMsg);
			jtFlag = 2;
			// Leaving the entry loop skips the rest of the try's node; gotoJump then moves on from
			// it with flag 2.
			break;
		    }
		    if (hjsInterp.frames > 1) { // a called function: on to its caller
			// Inside a called function with no try here: the error is stored for the caller, and
			// callErrAt keeps only the first node recorded, which is the innermost one. Setting
			// currJump to null ends this run once the entry loop exits.
			hjsInterp.callErr = e;
			if (hjsInterp.callErrAt == null)
			    hjsInterp.callErrAt = currJump;
			currJump = null;
			break;
		    }
		    // 打印错误,结束脚本
		    e.printStackTrace();
		    error.runError(e);
		}// try ... catch
	    }// 寄存器栈

	    // The flag set by the node's last flag-setting entry picks the next node; it then returns
	    // to the default of 1 for the next node.
	    gotoJump(jtFlag);
	    jtFlag = 1;// 恢复默认值
	}// 跳转指令栈
	//stack clear
	while (!valStack.valIsEmpty()) {
	    valStack.valpop();
	}
	hjsObjInvoke.clearStack();
	return 0;
    }

    /**
     * The parameter shadows the field, so the swap for key 350 changes only this call. Example:
     * flag 2 at a key-350 node becomes 3 and follows preJt; flag 1 follows preJt, or subJt when
     * preJt is null.
     */
    private void gotoJump(int jtFlag) {
	if (currJump == null) {
	    return; // 直接退出
	}
	if (jtFlag == 1) {
	    if (currJump.preJt != null) {
		currJump = currJump.preJt;
	    } else {
		currJump = currJump.subJt;
	    }
	} else {
	    // try 语句反转跳转方向
	    if (currJump.key == 350) {
		if (jtFlag == 2) {
		    jtFlag = 3;
		} else {
		    jtFlag = 2;
		}
	    }
	    if (jtFlag == 2) {
		currJump = currJump.subJt;
	    } else {
		currJump = currJump.preJt;
	    }
	}
    }// gotoJump()

    // 合并操作数的类型标记
    private int getType(int a, int b) {
	// Merges two flags. When both are below 8 the result is the first flag plus 8, so getType(4,
	// 1) is 12 and getType(1, 4) is 9; otherwise the larger flag is kept, so getType(8, 4) is 8.
	int max = a >= b ? a : b;
	if (max < 8) {
	    return a + 8;
	}
	return max;
    }

    private int getType(int a) {
	// Flags below 8 are raised by 8, so 4 becomes 12; flags of 8 or more are returned unchanged.
	if (a < 8) {
	    return a + 8;
	}
	return a;
    }
}
