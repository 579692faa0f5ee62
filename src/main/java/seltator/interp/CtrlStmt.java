package seltator.interp;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

import script.dT.basicData;

import util.enum_.halcenum;

/**
 * For implement difference ctrl statement interfaces.
 *
 */
class CtrlStmt implements basicData {
    // for the express operation interfaces.
    private HJScript    hjScript    = null;

    public void setInstantHJScript(HJScript hjs) {
	this.hjScript = hjs;
    }

    private Stack enums = new Stack(); // for the for-in statement.
    private Stack forins = new Stack();
    private Stack switchs = new Stack();

    public CtrlStmt() {
    }
	
    // process if statement.
    int if_stmt(halctype exp)
	throws halcexcep {
	// A value of type 0 raises error 5009 before any test; the same check opens each statement
	// below.
	if(exp.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}
	// Returns 3 when the condition holds and 2 when it does not.
	if(hjScript.hjsExpress.is_true(exp)) return 3;
	else			return 2;
    }

    // process switch statement.
    void switch_stmt(halctype exp)
	throws halcexcep {
	if(exp.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}
	// a switch starts only outside the case labels of others: what is left is
	// the value of a switch that no case matched
	switchs.clear();
	// The value stays on the stack until a case matches or default runs.
	switchs.push(exp);
    }

    // the end of a switch: the value of a switch that no case matched goes
    void switch_end() {
	switchs.clear();
    }

    int case_stmt(halctype case_key)
	throws halcexcep {
	if(case_key.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}

	// An empty stack means an earlier case matched or default ran, so every later case returns 3
	// and execution falls through.
	if(switchs.isEmpty()) return 3;
	halctype ss = (halctype)switchs.peek();
	halctype cmp = hjScript.hjsExpress.Equ(case_key, ss);
	if(cmp.d == 1) {
	    // Types 4, 5 and 7 count as one kind, so numbers of these types match on Equ alone.
	    if((case_key.type == 4
		|| case_key.type == 5
		|| case_key.type == 7)
	       && (ss.type == 4
		   || ss.type == 5
		   || ss.type == 7)) {
		switchs.pop();
		return 3;
	    }
	    // Any other pair must also have equal types to match.
	    if(case_key.type != ss.type) return 2;
	    else {
		switchs.pop();
		return 3;
	    }
	} else {
	    return 2;
	}
    }

    /**
     * Default always returns 3 and drops any value still waiting.
     */
    int default_stmt() {
	if(switchs.isEmpty()) return 3;
	switchs.pop();
	return 3;
    }

    int while_stmt(halctype exp)
	throws halcexcep {	// enter while loop.
	if(exp.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}
	if(hjScript.hjsExpress.is_true(exp))  return 3;
	else                return 2;
    }

    int for_stmt(halctype exp)
	throws halcexcep {
	// admittance to the key_value block.
	if(exp.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}
	if(hjScript.hjsExpress.is_true(exp)) return 3;
	else                return 2;
    }

    int for_in_stmt(halctype var, halctype colle)
	throws halcexcep {
	if(colle.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}
	halcenum enume = null;

	// the loop is known by its node, not by its collection: the collection
	// expression is evaluated again for each element, and may give a new value
	JumpTable loop = hjScript.currJump;
	// The same loop node on top means another pass of the running loop; any other node starts a
	// new enumeration.
	if(!forins.isEmpty() && loop == forins.peek())
	    enume = (halcenum)enums.peek();
	else
	    forins.push(loop);

	try {
	    if(enume==null) {
		halccollection haco = (halccollection)colle.obj;
		enume = haco.newEnum();
		enume.setCurrentIndex(0);
		enums.push(enume);
	    }

	    if(enume.hasMoreElement()) {
		halctype element = (halctype)enume.getItem();
		// The fields are copied into var rather than var being replaced, so the symbol holding var
		// sees the element.
		var.d = element.d;
		var.type = element.type;
		var.s = element.s;
		var.obj = element.obj;

		enume.moveNext();
		return 3;
	    }
	} catch(Exception e) {
	    e.printStackTrace();
	}

	forins.pop();
	// The enumeration is popped only if it was pushed, since a failure before enums.push leaves
	// only the loop node.
	if(!enums.isEmpty() && enume == enums.peek()) enums.pop();
	return 2;
    }

    // a jump out of a for-in loop: its enumeration ends
    void for_in_leave() {
	if(!forins.isEmpty()) forins.pop();
	if(!enums.isEmpty()) enums.pop();
    }

    /**
     * Stores the caught error object under the catch identifier
     * in the local symbol table.
     *
     */
    void catch_stmt(halctype exp, halctype errObj)
	throws halcexcep {
	// If catched by error statement, we should process it in here.
	SymNode catchSN = null;
	SymNode level_symtable = hjScript.hjsInterp.symTable.localTable;
	// Only the current local level is searched; an entry found there is overwritten, a new one
	// gets key 1.
	catchSN = hjScript.hjsInterp.symTable.search_level_symTable(exp.s, level_symtable);
	if(catchSN == null) {
	    catchSN = hjScript.hjsInterp.symTable.enter_symTable(exp.s);
	    catchSN.key = 1;
	}
	
	catchSN.val = errObj;
    }

    /**
     * Process return statement.
     *
     */
    void return_stmt(halctype retVal)
	throws halcexcep {
	if(retVal!=null && retVal.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}

	String subname = hjScript.hjsInterp.symTable.localTable.name;

	halctype tmpRet;
	// A missing return value is pushed as type 1.
	if(retVal == null) {
	    tmpRet  = new halctype();
	    tmpRet.type = 1;
	    hjScript.hjsInterp.funcRetStk.push(tmpRet);
	} else {
	    hjScript.hjsInterp.funcRetStk.push(retVal);
	}

	// The name is pushed last, so it is popped before the value.
	hjScript.hjsInterp.funcRetStk.push(subname);
    }

    // process the "&&" relative operation.
    int and_exp_stmt(halctype exp)
	throws halcexcep {
	if(exp.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}
	// 3 when the left side is true, 2 when false.
	if(hjScript.hjsExpress.is_true(exp)) return 3;
	return 2;
    }

    // process the "||" relative operation.
    int or_exp_stmt(halctype exp)
	throws halcexcep {
	if(exp.type == 0) {
	    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
	}
	// The codes are the reverse of and_exp_stmt: a true left side gives 2.
	if(hjScript.hjsExpress.is_true(exp)) return 2;
	return 3;
    }
}
