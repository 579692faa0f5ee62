/*
 * Builds a singly linked list of JumpTable nodes while the parser runs, then resolves that list
 * into control-flow links. Each parser action appends a node for a statement or control point and
 * stores its forward targets as integer positions. jtCount is both the node count and the position
 * the next appended node will get. Open constructs wait on stacks until their closing action
 * patches prePos or subPos: ctrls holds blocks and loops, childStk holds expression operators,
 * brkcnt holds break and continue, and throwStk and stkret hold throws and returns. Nodes whose
 * exit is still unknown ride in the lastVect of a construct's last node, so an enclosing construct
 * can repoint them when it closes. adjustTable must run after all actions to turn positions into
 * preJt and subJt references, while preCompiler separately tracks conditional-compilation blocks
 * and sets the lexer's flag.
 */
package seltator.interp;

import halc.datatype.halctype;

import seltator.object.Constructor;
import seltator.object.ctoreng;

import java.util.Stack;

import script.dT.basicData;

import util.vect.HalcVector;

/**
 * 控制语句处理类
 * 为所有控制语句建立跳转表
 */
class CtrlFlow implements basicData {
  /**
   * Supplies the interpreter, lexer, error reporter and source blocks; nearly every action
   * dereferences it, so setIjsLoad must be called before parsing starts.
   */
  private IjsLoad load;
  /**
   * Sentinel created on the first append; position 0 is headJt.nextJt, not the sentinel itself.
   */
  public JumpTable headJt;
  public JumpTable currJt;
  /**
   * A target set to jtCount points at whatever is appended next; if nothing follows, adjustTable
   * resolves it to null.
   */
  private int jtCount;
  /**
   * Open if, else, switch/case, loop, function, with and catch nodes; each closing action pops one
   * and checks the key it expects.
   */
  private Stack ctrls;
  /**
   * Pending break (258) and continue (265) nodes; loop and switch ends remove the ones they own
   * and push the rest back in their original order.
   */
  private Stack brkcnt;
  private Stack stkret,throwStk;
  /**
   * Open operator nodes for the short-circuit and conditional expressions, kept apart from ctrls
   * so expressions can nest inside statements.
   */
  private Stack childStk;
  /**
   * Saved positions: forTestStk holds a for loop's test position, forIncrStk the position its
   * body's end jumps back to, and forinStk the for-in back target.
   */
  private Stack forTestStk,forIncrStk,forinStk;
  private Stack whileStk;
  /**
   * Label nodes not yet claimed; these nodes are never appended, and only the first one's lab is
   * copied by the next switch, loop or try.
   */
  private HalcVector label;
  private Stack paraVal;
  /**
   * Stack of parameter counts with paraTop as its size, grown in steps of 8 by inc.
   */
  private int paraNum[];
  private int paraLen;
  private int paraTop;
  /**
   * Holds three entries per open function, pushed as outer local table, start line, function
   * symbol; func_end pops them in the reverse order.
   */
  private Stack stkFunSym;
  /**
   * Saved flag and OnceCC values, one pair per nested conditional-compilation block.
   */
  private Stack stkCon= new Stack();
  private Stack StkOnceCC = new Stack();
  /**
   * Whether the enclosing conditional-compilation branch allows a branch of the current block to
   * be taken.
   */
  private boolean flag =true;
  private boolean OnceCC = false;//极其重要，若无则在嵌套中会执行为多次
  /**
   * Nesting depth of conditional-compilation blocks.
   */
  private int level=0;
  /**
   * One Boolean per open conditional-compilation block, holding the condition of its current
   * branch.
   */
  public Stack compiler = new Stack();
  /**
   * Syntax state of each open conditional-compilation block: 343 after the opening test, 344 after
   * cc_elif_stmt or cc_else_stmt, 345 after cc_el_stmt.
   */
  public Stack preCompStk = new Stack();

  public void setIjsLoad(IjsLoad ldObj){ load=ldObj; }

  public CtrlFlow(){
    load = null;
    headJt = currJt = null;
    jtCount = 0;
    ctrls = new Stack();
    brkcnt = new Stack();
    stkret = new Stack();
    throwStk = new Stack();
    childStk = new Stack();
    forTestStk = new Stack();
    forIncrStk = new Stack();
    forinStk = new Stack();
    whileStk = new Stack();
    label = new HalcVector();
    paraVal = new Stack();
    paraNum = new int[8];
    paraLen = 8;
    paraTop = 0;
    stkFunSym = new Stack();
  }

  /**
   * Stores num + 1, so numPush(2) is read back as 3. The array grows while one slot is still free:
   * for example, paraTop 7 with paraLen 8 grows it to 16 before slot 7 is written.
   */
  public void numPush(int num) {
    if(paraTop+1 >= paraLen) {
      inc();
    }
    paraNum[paraTop] = num + 1;
    paraTop++;
  }

  /**
   * There is no empty check, so with paraTop at 0 the index becomes -1 and
   * ArrayIndexOutOfBoundsException is thrown.
   */
  public int numPop() {
    return paraNum[--paraTop];
  }

  public void valPush(Value para) {
    paraVal.push(para);
  }

  public Value valPop() {
    return (Value)paraVal.pop();
  }

  private void inc() {
    int temp[] = paraNum;
    paraLen += 8;
    paraNum = new int[paraLen];
    // The old contents are copied into the front of the larger array, so the values and paraTop
    // stay valid.
    System.arraycopy(temp, 0, paraNum, 0, temp.length);
    temp = null;
  }

  /**
   * Appends a plain fall-through node for an ordinary statement and drops any waiting labels; a
   * value of type 16 goes to bracket_stmt instead.
   */
  void com_stmt(Value com){
    if(com.type == 16) {
      bracket_stmt(com);
      return;
    }
    // Key 0 with prePos jtCount+1, the position right after this node, so adjustTable links it
    // straight to its next node.
    JumpTable jt = new JumpTable(0,com.preOffset,jtCount+1,-1,
                                 com.currLine,getFileName(com.preOffset));
    jt.regStream = getRegStream();
    if(!label.isEmpty()) {
      label.removeAllElements();
    }
    addJumpTable(jt);
  }

  void bracket_stmt(Value lbra){
    JumpTable jt = new JumpTable(0,lbra.preOffset,jtCount+1,-1,
                                 lbra.currLine,getFileName(lbra.preOffset));
    getRegStream();
    if(!label.isEmpty()) {
      label.removeAllElements();
    }
    addJumpTable(jt);
  }

  /**
   * Opens a function definition: it appends node 280, enters the function's scope and records what
   * func_end needs to close it.
   */
  void func_stmt(Value fun,Value id,Value parm,boolean px){
    int i,pn;
    JumpTable jt = new JumpTable(280,fun.preOffset,jtCount+1,-1,
                                 fun.currLine,getFileName(fun.preOffset));
    jt.regStream = getRegStream();

    // Marks the name's symbol key 2 and makes it the current local table, with the old table as
    // its parent, so the parameter names entered below land in the function's scope.
    SymNode sym = load.hjsInterp.symTable.enter_symTable(id.str);
    SymNode stk = load.hjsInterp.symTable.localTable;
    sym.key = 2;
    sym.parent = stk;
    load.hjsInterp.symTable.localTable = sym;

    // numPop gives the count and paraVal gives the names; they are popped last first, which is why
    // parmName holds them in reverse source order.
    if(px) {
      pn = numPop();
      String nm[] = new String[pn];
      SymNode idp[] = new SymNode[pn];
      for(i=0;i < pn;i++) {
        nm[i] = ((Value)valPop()).str;
        idp[i] = load.hjsInterp.symTable.enter_symTable(nm[i]);
      }
      sym.parmName = nm;
      sym.parmIdp = idp;
    }

    if(!label.isEmpty()) {
      label.removeAllElements();
    }
    addJumpTable(jt);
    // The function node waits on ctrls, and the three stkFunSym pushes must keep this order for
    // func_end.
    ctrls.push(jt);
    stkFunSym.push(stk);
    stkFunSym.push(new Integer (load.lexobject.getVecNum()));
    stkFunSym.push(sym);
  }


  void func_end(Value rb){
    JumpTable tp;
    JumpTable jt;
    jt = (JumpTable)ctrls.pop();
    if(jt.key == 280) {
      // When the definition runs, the function node jumps to subPos jtCount, the first node after
      // the body, which skips the body.
      jt.subPos = jtCount;
      tp = currJt;
      // The body's last node gets prePos -1, so adjustTable gives it no successor and a call ends
      // there; nodes waiting in its lastVect are cut off the same way.
      tp.prePos = -1;

      int k = tp.lastVect.size();
      JumpTable tj;
      for(int i = 0; i < k; i++) {
        tj = (JumpTable)tp.lastVect.elementAt(i);
        if(tj.key == 350) tj.prePos = -1; // a do-while leaves by prePos
        else tj.subPos = -1;
      }
      // The function node takes their place, so an enclosing construct patches the function's skip
      // and not the body's exits.
      tp.lastVect.removeAllElements();
      tp.lastVect.addElement(jt);
    }
    else {
      load.error.report_error("function no match");
    }

    // Pops the symbol, then the start line, then, further down, the outer local table, which
    // reverses func_stmt's pushes.
    SymNode sym = (SymNode)stkFunSym.pop();
    String nm = sym.name;
    // Reads the text from the saved start line to the lexer's current line, bounded by the brace
    // offset and the previous token's position.
    String src = readFuncSrc(((Integer)(stkFunSym.pop())).intValue(),
                             load.lexobject.getVecNum(),rb.subOffset,
                             load.lexobject.getPreTknPos());

    ctoreng ctoreng = load.hjsInterp.getCtorEng();
    // parmName is kept last parameter first; the function object lists them in source order
    String args[] = (sym.parmName == null) ? null : new String[sym.parmName.length];
    // For example, parmName {c, b, a} gives args {a, b, c}; a function without a parameter list
    // gets null.
    for(int i = 0; args != null && i < args.length; i++) args[i] = sym.parmName[args.length-1-i];
    Constructor cons = new Constructor(ctoreng, nm, args, src);
    ctoreng.addUserCtor(nm,cons);

    // The symbol's value becomes a type-15 halctype that carries the constructor and the function
    // name.
    sym.val = new halctype();
    sym.val.type = 15;
    sym.val.obj = cons;
    sym.val.s = nm;

    // jt.prePos is the position right after the function node, so sym.jt is the body's first node;
    // for an empty body that position equals jtCount and sym.jt is null.
    sym.jt = getJumpTable(jt.prePos);

    cons.setIdp(sym);
    // Leaving the function restores the scope that was current before func_stmt.
    load.hjsInterp.symTable.localTable = ((SymNode)stkFunSym.pop());

    // Pops pending return nodes from the top while their line and offset are not before the
    // closing brace's, setting each subPos to -1; it stops at the first one that fails and returns
    // once the stack is empty.
    if(!stkret.isEmpty()) {
      JumpTable ret = (JumpTable)stkret.peek();
      while(ret.offLine >= rb.currLine && ret.offSet >= rb.subOffset
            && ret.prePos <= jtCount) {
        ret.subPos = -1;
        stkret.pop();
        if(stkret.isEmpty()) {
          return;
        }
        ret = (JumpTable)stkret.peek();
      }
    }
  }

  /**
   * Appends node 339 for the left operand and keeps it on childStk until and_exp_end knows where
   * the short-circuit lands.
   */
  void and_exp(Value and){
    JumpTable jt = new JumpTable(339,and.preOffset,jtCount+1,-1,
                                 and.currLine,getFileName(and.preOffset));
    jt.regStream = getRegStream();
    addJumpTable(jt);
    childStk.push(jt);
  }

  void and_exp_end(Value and){
    JumpTable jt = new JumpTable(0,and.preOffset,jtCount+1,-1,
                                 and.currLine,getFileName(and.preOffset));
    jt.regStream = getRegStream();
    // The end node is appended at position jtCount, so jtCount+1 is the node after it. For
    // example, 339 at 3 with right operand 4 and 5 gives end node 6 and short-circuit target 7.
    JumpTable bk = (JumpTable)childStk.pop();
    if(bk.key == 339) {
      bk.subPos = jtCount+1;
    }
    else {
      load.error.report_error("'&&' operator no match");
    }
    addJumpTable(jt);
  }

  /**
   * Same scheme as and_exp, with key 338 for the or operator.
   */
  void or_exp(Value or){
    JumpTable jt = new JumpTable(338,or.preOffset,jtCount+1,-1,
                                 or.currLine,getFileName(or.preOffset));
    jt.regStream = getRegStream();
    addJumpTable(jt);
    childStk.push(jt);
  }

  void or_exp_end(Value or){
    JumpTable jt = new JumpTable(0,or.preOffset,jtCount+1,-1,
                                 or.currLine,getFileName(or.preOffset));
    jt.regStream = getRegStream();
    // The or node's subPos skips the end node, as in and_exp_end.
    JumpTable bk = (JumpTable)childStk.pop();
    if(bk.key == 338) {
      bk.subPos = jtCount+1;
    }
    else {
      load.error.report_error("'||' operator no match");
    }
    addJumpTable(jt);
  }

  /**
   * Appends node 63 for the conditional expression's test and keeps it on childStk.
   */
  void if_expr1(Value key,Value logor){
    JumpTable jt = new JumpTable(63,key.preOffset,jtCount+1,-1,
                                 key.currLine,getFileName(key.preOffset));
    jt.regStream = getRegStream();
    addJumpTable(jt);
    childStk.push(jt);
  }

  void if_expr2(Value col){
    // Node 58 starts with no targets; if_expr3 later fills its prePos.
    JumpTable jt = new JumpTable(58,col.preOffset,-1,-1,
                                 col.currLine,getFileName(col.preOffset));
    jt.regStream = getRegStream();
    JumpTable bk = (JumpTable)childStk.pop();
    if(bk.key == 63) {
      // The test's other way out is jtCount+1, the node after this 58 node, where the third
      // operand begins.
      bk.subPos = jtCount+1;
    }
    else {
      load.error.report_error("condition expression no match");
    }
    addJumpTable(jt);
    childStk.push(jt);
  }

  void if_expr3(Value e3){
    JumpTable jt = new JumpTable(0,e3.preOffset,jtCount+1,-1,
                                 e3.currLine,getFileName(e3.preOffset));
    jt.regStream = getRegStream();
    JumpTable bk = (JumpTable)childStk.pop();
    if(bk.key == 58) {
      // After the second operand, node 58 jumps to jtCount+1, past the end node appended below.
      bk.prePos = jtCount+1;
    }
    else {
      load.error.report_error("condition expression no match");
    }
    addJumpTable(jt);
  }

  /**
   * Appends node 282 for an if statement and keeps it on ctrls until if_end or else_stmt.
   */
  void if_stmt(Value iff,Value lb){
    JumpTable jt = new JumpTable(282,iff.preOffset,jtCount+1,-1,
                                 iff.currLine,getFileName(iff.preOffset));
    if(!label.isEmpty()) {
      label.removeAllElements();
    }
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(jt);
  }

  void if_end(){
    JumpTable jt = (JumpTable)ctrls.pop();
    if(jt.key == 282) {
      // When the condition fails, control goes to position jtCount, the node after the body; the
      // if node then waits in the body's last node's lastVect for an enclosing end.
      jt.subPos = jtCount;
      JumpTable tp = currJt;
      tp.lastVect.addElement(jt);
    }
    else {
      load.error.report_error("if no match");
    }
  }

  /**
   * Closes the then-branch: the if node's subPos becomes jtCount, the first else node.
   */
  void else_stmt(Value el){
    JumpTable jt = (JumpTable)ctrls.pop();
    if(jt.key == 282) {
      jt.subPos = jtCount;
    }
    else {
      load.error.report_error("else no match");
    }
    // The then-branch's last node is marked gotoKey 281 and replaces the if node on ctrls, so
    // else_end can aim it past the else.
    jt = currJt;
    jt.gotoKey = 281;
    ctrls.push(jt);
  }

  /**
   * Here jt is the then-branch's last node pushed by else_stmt; it and its lastVect are aimed at
   * jtCount, the node after the else, and moved into the else-branch's last node's lastVect.
   */
  void else_end(){
    JumpTable jt = null;
    JumpTable tp = null;
    jt = (JumpTable)ctrls.pop();

    boolean loop = false;
    tp = currJt;
    JumpTable tj;
    int k = jt.lastVect.size();
    for(int i = 0; i < k; i++) {
      tj = (JumpTable)jt.lastVect.elementAt(i);
      if(tj.key == 350) {
        tj.prePos = jtCount;
      }
      else {
        tj.subPos = jtCount;
      }
      // Keys 279, 312 and 285 are the nodes made by for_test, while_start and for_in_stmt.
      if(tj.key == 279 || tj.key == 312 || tj.key == 285) {
        loop = true;
      }
      tp.lastVect.addElement(tj);
    }
    jt.lastVect.removeAllElements();
    if(jt.key == 350) {
      jt.prePos = jtCount;
      tp.lastVect.addElement(jt);
    }
    else if(!loop) { // a branch that ends in a loop goes on through the loop's node
      jt.subPos = jtCount;
      tp.lastVect.addElement(jt);
    }

  }

  /**
   * Appends switch node 301, taking the first waiting label so that a labelled break can name it.
   */
  void switch_start(Value sw,Value lb){
    JumpTable jt = new JumpTable(301,sw.preOffset,jtCount+1,-1,
                                 sw.currLine,getFileName(sw.preOffset));
    if(!label.isEmpty()) {
      jt.lab = ((JumpTable)label.firstElement()).lab;
      label.removeAllElements();
    }
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(jt);
  }

  /**
   * A case on top of ctrls is the previous one; its subPos becomes jtCount, the new case node
   * appended below. For example, a case at 8 with body 9 and 10 gets subPos 11, the next case.
   */
  void case_stmt(Value ca,Value num){
    JumpTable jt;
    jt = (JumpTable)ctrls.peek();
    if(jt.key == 260) {
      jt = (JumpTable)ctrls.pop();
      jt.subPos = jtCount;
    }
    jt = new JumpTable(260,ca.preOffset,jtCount+1,-1,
                       ca.currLine,getFileName(ca.preOffset));
    jt.regStream = getRegStream();
    ctrls.push(jt);
    addJumpTable(jt);
  }

  void switch_end(){
    JumpTable jt = null;
    JumpTable tp = null;
    JumpTable tj = null;
    // Pops down to the switch node and aims each case above it at jtCount, past the switch; tj
    // ends as the popped node nearest the switch.
    while(ctrls != null && !ctrls.empty()) {
      jt = (JumpTable)ctrls.pop();
      if(jt.key != 301) {
        jt.subPos = jtCount;
        tj = jt;
      }
      else {
        break;
      }
    }
    tp = currJt;
    // The switch's last node keeps only tj in lastVect, so an enclosing end can patch the final
    // case.
    tp.lastVect.removeAllElements();
    if(tj != null) {
      tp.lastVect.addElement(tj);
    }

    JumpTable tb;
    Stack stk = new Stack();
    // Breaks after the switch's start that are unlabelled or carry its label leave to jtCount; a
    // continue naming the switch's label is reported, and the scanned entries are pushed back
    // before returning.
    while(!brkcnt.empty()) {
      tb = (JumpTable)brkcnt.pop();
      if(tb.offSet > jt.offSet && tb.key == 258) {
        if(tb.lab == "" || tb.lab.compareTo(jt.lab) == 0) {
          tb.subPos = jtCount;
          tp.lastVect.addElement(tb);
        }
        else {
          stk.push(tb);
        }
      }
      else if(tb.key == 265 && tb.offSet > jt.offSet && tb.lab != "" && tb.lab.compareTo(jt.lab) == 0) {
        load.error.report_error("Can't have 'continue' outside of loop");
        while(!stk.empty()) {
          brkcnt.push(stk.pop());
        }
        return;
      }
      else {
        stk.push(tb);
      }
    }
    // Popping brkcnt into stk and back restores the kept entries in their original order.
    while(!stk.empty()) {
      brkcnt.push(stk.pop());
    }
  }

  /**
   * Records where the test starts: jtCount when there is no init, or else jtCount+1, which lies
   * after the init node appended here.
   */
  void for_init(Value ex){
    JumpTable jt;
    if(ex == null) {
      forTestStk.push(new Integer (jtCount));
      return;
    }
    forTestStk.push(new Integer (jtCount+1));
    jt = new JumpTable(0,ex.preOffset,jtCount+1,-1,
                                 ex.currLine,getFileName(ex.preOffset));
    jt.regStream = getRegStream();
    addJumpTable(jt);
  }

  void for_test(Value ex2){
    // forIncrStk gets jtCount+1, the position after the test node, where for_incr appends the
    // increment.
    forIncrStk.push(new Integer (jtCount+1));
    JumpTable jt = new JumpTable(279,ex2.preOffset,jtCount+1,-1,
                                 ex2.currLine,getFileName(ex2.preOffset));
    if(!label.isEmpty()) {
      jt.lab = ((JumpTable)label.firstElement()).lab;
      label.removeAllElements();
    }
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(jt);
  }

  void for_incr(Value ex3){
    JumpTable tb = null;
    int pt = ((Integer)forTestStk.pop()).intValue();
    // With no increment, the body's end jumps straight back to the test position pt.
    if(ex3 == null) {
      forIncrStk.pop();
      forIncrStk.push(new Integer (pt));
      return;
    }

    JumpTable jt = null;
    jt = (JumpTable)ctrls.pop();
    tb = jt;
    if(tb.key == 279) {
      // The test's true path skips the increment: prePos jtCount+1 lies past the node appended
      // below.
      tb.prePos = jtCount+1;
    }
    // The increment node has subPos pt and gotoKey 281, so adjustTable links it back to the test.
    jt = new JumpTable(0,ex3.preOffset,-1,pt,
           ex3.currLine,getFileName(ex3.preOffset));
    jt.gotoKey = 281;
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(tb);
  }

  /**
   * For example, with init at 10, test at 11, increment at 12, body 13 to 15 and jtCount 16, pt is
   * 12: the test's subPos 16 exits the loop and the body's last node goes back to 12.
   */
  void for_if_end(){
    int pt = ((Integer)forIncrStk.pop()).intValue();
    JumpTable jt = null;
    JumpTable tb = null;
    JumpTable tp = null;

    tp = currJt;
    // gotoKey 281 makes the body's last node a jump back to pt, not a fall-through.
    tp.gotoKey = 281;
    if(!ctrls.empty()) {
      tb = (JumpTable)ctrls.pop();
      if(tb.key == 279) {
        tb.subPos = jtCount;
        jt = null;
        int k = tp.lastVect.size();
        boolean loop = false;
        for(int i = 0; i < k; i++) {
          jt = (JumpTable)tp.lastVect.elementAt(i);
          if(jt.key == 350) jt.prePos = pt; // a do-while leaves by prePos
          else jt.subPos = pt;
          if(jt.key == 312 || jt.key == 279 || jt.key == 285) {
            loop = true;
          }
        }
        // The loop node takes the place of the body's pending nodes, so an enclosing construct can
        // patch the loop's exit.
        tp.lastVect.removeAllElements();
        tp.lastVect.addElement(tb);

        if(tp.key == 350 || (loop && tp.subPos != -1)) { // the last node of a loop body keeps its way back
          tp.prePos = pt;
        }
        else {
          tp.subPos = pt;
        }

      }
      else {
        load.error.report_error("no for match");
      }
    }

    JumpTable tk;
    Stack stk = new Stack();
    // Entries after the loop's start whose subPos is at most the loop's exit lie inside it; an
    // unlabelled or matching break goes to jtCount, past the loop, and a continue goes to pt.
    while(!brkcnt.empty()) {
      tk = (JumpTable)brkcnt.pop();
      if(tk.offSet > tb.offSet && tk.subPos <= tb.subPos) {
        if(tk.lab == "" || tk.lab.compareTo(tb.lab) == 0) {
          if(tk.key == 258) {
            tk.subPos = jtCount;
            tp.lastVect.addElement(tk);
          }
          else {
            tk.subPos = pt;
            tp.lastVect.addElement(tb);
          }
        }
        else {
          stk.push(tk);
        }
      }
      else {
        stk.push(tk);
      }
    }
    while(!stk.empty()) {
      brkcnt.push(stk.pop());
    }

  }

  /**
   * Saves jtCount, the position of the next node appended, as the for-in's back target.
   */
  public void setForinBegin(){
    forinStk.push(new Integer (jtCount));
  }

  void for_in_stmt(Value fin,Value lb){
    JumpTable jt = new JumpTable(285,fin.preOffset,jtCount+1,-1,
                                 fin.currLine,getFileName(fin.preOffset));
    if(!label.isEmpty()) {
      jt.lab = ((JumpTable)label.firstElement()).lab;
      label.removeAllElements();
    }
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(jt);
  }

  /**
   * Closes a for-in the way for_if_end closes a for loop, with the saved position in as the back
   * target.
   */
  void for_in_end(){
    int in = ((Integer)forinStk.pop()).intValue();
    JumpTable jt = null;
    JumpTable tp = null;
    tp = currJt;
    tp.gotoKey = 281;
    if(!ctrls.empty()) {
      jt = (JumpTable)ctrls.pop();
      if(jt.key == 285) {
        jt.subPos = jtCount;
        JumpTable tj;
        int k = tp.lastVect.size();
        boolean loop = false;
        for(int i = 0; i < k; i++) {
          tj = (JumpTable)tp.lastVect.elementAt(i);
          if(tj.key == 350) tj.prePos = in; // a do-while leaves by prePos
          else tj.subPos = in;
          if(tj.key == 312 || tj.key == 279 || tj.key == 285) {
            loop = true;
          }
        }
        tp.lastVect.removeAllElements();
        tp.lastVect.addElement(jt);

        if(tp.key == 350 || (loop && tp.subPos != -1)) {
          tp.prePos = in;
        }
        else {
          tp.subPos = in;
        }
      }
      else {
        load.error.report_error("no for match");
      }
    }
    // Before the links are set, pending breaks and continues inside this for-in get action 66,
    // except continues that stay in it.
    leaveAction(jt, 66, true);
    JumpTable tb;
    Stack stk = new Stack();
    while(!brkcnt.empty()) {
      tb = (JumpTable)brkcnt.pop();
      if(tb.offSet > jt.offSet && tb.subPos <= jt.subPos) {
        if(tb.lab == "" || tb.lab.compareTo(jt.lab) == 0) {
          if(tb.key == 258) {
            tb.subPos = jtCount;
            tp.lastVect.addElement(tb); // an enclosing loop's end links it too
          }
          else {
            tb.subPos = in; // continue: the next element
          }
        }
        else {
          stk.push(tb);
        }
      }
      else {
        stk.push(tb);
      }
    }
    while(!stk.empty()) {
      brkcnt.push(stk.pop());
    }

  }


  /**
   * the breaks and continues still pending after the start of st jump out of it:
   * they take the run-time action n that undoes what st set up (a continue of st
   * itself stays inside when loop is true).
   */
  private void leaveAction(JumpTable st, int n, boolean loop) {
    // Entries stay on brkcnt and only their regStream grows, so an entry can gain one action from
    // each enclosing for-in or with that closes while it is still pending.
    for(int i = 0; i < brkcnt.size(); i++) {
      JumpTable tb = (JumpTable)brkcnt.elementAt(i);
      if(tb.offSet > st.offSet && !(loop && tb.key == 265
          && (tb.lab == "" || tb.lab.compareTo(st.lab) == 0))) {
        tb.regStream.addElement(new regStream(n));
      }
    }
  }

  /**
   * Saves jtCount, the position of the next node appended, as the target that the body's end and
   * continues jump back to.
   */
  public void setWhileBegin() {
    whileStk.push(new Integer(jtCount));
  }

  /**
   * Appends while node 312 with the first waiting label and keeps it on ctrls.
   */
  void while_start(Value whi,Value lb){
    JumpTable jt = new JumpTable(312,whi.preOffset,jtCount+1,-1,
                                 whi.currLine,getFileName(whi.preOffset));
    if(!label.isEmpty()) {
      jt.lab = ((JumpTable)label.firstElement()).lab;
      label.removeAllElements();
    }
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(jt);
  }

  void while_end(){
    int pt = ((Integer)whileStk.pop()).intValue();
    JumpTable tb = null;
    JumpTable tp = null;
    // If the while node itself is at 20 with body 21 to 23, then jtCount is 24: the while node's
    // subPos 24 exits and node 23 gets subPos 20.
    tb = (JumpTable)ctrls.pop();
    tb.subPos = jtCount;
    tp = currJt;
    tp.gotoKey = 281;

    JumpTable tj;
    int k = tp.lastVect.size();
    boolean loop = false;
    for(int i = 0; i < k; i++) {
      tj = (JumpTable)tp.lastVect.elementAt(i);
      if(tj.key == 350) tj.prePos = pt; // a do-while leaves by prePos
      else tj.subPos = pt;
      if(tj.key == 312 || tj.key == 279 || tj.key == 285) {
        loop = true;
      }
    }
    tp.lastVect.removeAllElements();
    tp.lastVect.addElement(tb);

    if(tp.key == 350 || (loop && tp.subPos != -1)) {
      tp.prePos = pt;
    }
    else {
      tp.subPos = pt;
    }

    JumpTable tk;
    Stack stk = new Stack();
    while(!brkcnt.empty()) {
      tk = (JumpTable)brkcnt.pop();
      // Entries after the while node whose subPos is at most its exit are inside it: a matching
      // break leaves to jtCount and a continue goes to pt.
      if(tk.offSet > tb.offSet && tk.subPos <= tb.subPos) {
        if(tk.lab == "" || tk.lab.compareTo(tb.lab) == 0) {
          if(tk.key == 258) {
            tk.subPos = jtCount;
            tp.lastVect.addElement(tk); // a continue stays in the loop: no end links it
          }
          else {
            tk.subPos = pt;
          }
        }
        else {
          stk.push(tk);
        }
      }
      else {
        stk.push(tk);
      }
    }
    while(!stk.empty()) {
      brkcnt.push(stk.pop());
    }

  }

  /**
   * Appends do node 269 with the first waiting label and keeps it on ctrls.
   */
  void do_start(Value whi){
    JumpTable jt = new JumpTable(269,whi.preOffset,jtCount+1,-1,
                                 whi.currLine,getFileName(whi.preOffset));
    if(!label.isEmpty()) {
      jt.lab = ((JumpTable)label.firstElement()).lab;
      label.removeAllElements();
    }
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(jt);
  }

  void wwhile_end(){
    int pt = ((Integer)whileStk.pop()).intValue();
    JumpTable tb = null;
    JumpTable tp = null;
    // Pops the node pushed after the do node, then the do node tp itself; the first becomes a
    // do-while node 350.
    tb = (JumpTable)ctrls.pop();
    tp = (JumpTable)ctrls.pop();
    tb.key = 350;
    // tp.prePos-1 is the do node's own position, since do nodes are built with jtCount+1; a do
    // node at 5 has prePos 6, so the loop returns to 5.
    tb.subPos = tp.prePos-1;

    JumpTable tk;
    Stack stk = new Stack();
    while(!brkcnt.empty()) {
      tk = (JumpTable)brkcnt.pop();
      // Entries strictly between the do node and the do-while node belong to this loop: a matching
      // break takes tb.prePos and waits in tb's lastVect, and a continue goes to pt.
      if(tk.offSet > tp.offSet && tk.offSet < tb.offSet) {
        if(tk.lab == "" || tk.lab.compareTo(tp.lab) == 0) {
          if(tk.key == 258) {
            tk.subPos = tb.prePos;
            tb.lastVect.addElement(tk); // a continue stays in the loop: no end links it
          }
          else {
            tk.subPos = pt;
          }
        }
        else {
          stk.push(tk);
        }
      }
      else {
        stk.push(tk);
      }
    }
    while(!stk.empty()) {
      brkcnt.push(stk.pop());
    }

  }

  /**
   * Try nodes wait on throwStk, not on ctrls, so catch_stmt finds them beneath any throw nodes.
   */
  void try_stmt(Value tt){
    JumpTable jt = new JumpTable(308,tt.preOffset,jtCount+1,-1,
                                 tt.currLine,getFileName(tt.preOffset));
    if(!label.isEmpty()) {
      jt.lab = ((JumpTable)label.firstElement()).lab;
      label.removeAllElements();
    }
    jt.regStream = getRegStream();
    addJumpTable(jt);
    throwStk.push(jt);
  }

  void catch_stmt(Value ca,Value lb){
    JumpTable jt = new JumpTable(261,ca.preOffset,jtCount+1,-1,
                                 ca.currLine,getFileName(ca.preOffset));
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(jt);
    if(!throwStk.isEmpty()) {
      JumpTable tp = (JumpTable)throwStk.peek();
      while(tp.key == 304) {
        // jtCount-1 is the catch node just appended: a catch appended at 9 makes jtCount 10, so
        // each throw above the try, and then the try, gets subPos 9.
        tp.subPos = jtCount-1;
        throwStk.pop();
        if(throwStk.isEmpty()) {
          break;
        }
        tp = (JumpTable)throwStk.peek();
      }
      // If the throws emptied the stack, tp is still the last throw, so the error is reported.
      if(tp.key == 308) {
        tp.subPos = jtCount-1;
        throwStk.pop();
      }
      else {
        load.error.report_error("Exception thrown and not caught");
      }
    }
  }

  void catch_end(){
    JumpTable jt = null;
    // The catch's subPos becomes jtCount, the node after its body; a popped node with another key
    // is dropped without an error.
    jt = (JumpTable)ctrls.pop();
    if(jt.key == 261) {
      jt.subPos = jtCount;
    }
  }

  /**
   * Throw nodes start with no targets and stay on throwStk until a later catch_stmt aims them at
   * its node.
   */
  void throw_stmt(Value thr,Value ex){
    JumpTable jt = new JumpTable(304,thr.preOffset,-1,-1,
                                 thr.currLine,getFileName(thr.preOffset));
    jt.regStream = getRegStream();
    addJumpTable(jt);
    throwStk.push(jt);
  }

  /**
   * Return nodes collect on stkret, and func_end sets subPos -1 on those it pops.
   */
  void return_stmt(Value retu){
    JumpTable jt = new JumpTable(297,retu.preOffset,-1,-1,
                                 retu.currLine,getFileName(retu.preOffset));
    jt.regStream = getRegStream();
    addJumpTable(jt);
    stkret.push(jt);
  }

  void return_stmt(Value retu,Value ex){
    JumpTable jt = new JumpTable(297,retu.preOffset,-1,-1,
                                 retu.currLine,getFileName(retu.preOffset));
    jt.regStream = getRegStream();
    addJumpTable(jt);
    stkret.push(jt);
  }

  /**
   * Key 258 with subPos jtCount+1, its own next position; loop ends compare this value with the
   * loop's exit to decide whether the break lies inside. lab is the empty literal, which the scans
   * test with ==.
   */
  void break_stmt(Value brk){
    JumpTable jt = new JumpTable(258,brk.preOffset,-1,jtCount+1,
                                 brk.currLine,getFileName(brk.preOffset));
    jt.lab = "";
    jt.regStream = getRegStream();
    addJumpTable(jt);
    brkcnt.push(jt);
  }

  void break_stmt(Value brk,Value lb){
    JumpTable jt = new JumpTable(258,brk.preOffset,-1,jtCount+1,
                                 brk.currLine,getFileName(brk.preOffset));
    jt.lab = lb.str;
    jt.regStream = getRegStream();
    addJumpTable(jt);
    brkcnt.push(jt);
  }

  /**
   * Pops ctrls into stk up to the first loop node (269, 312, 279, 350 or 285), then pushes them
   * back in order; switch, if or with nodes above that loop node do not matter.
   */
  void continue_stmt(Value ctu){
    JumpTable jt;
    Stack stk = new Stack();
    boolean find = false;
    if(ctrls.isEmpty()) {
      load.error.report_error("Can't have 'continue' outside of loop");
      return;
    }
    while(!ctrls.isEmpty()) {
      jt = (JumpTable)ctrls.pop();
      stk.push(jt);
      if(jt.key == 269 || jt.key == 312 || jt.key == 279
         || jt.key == 350 || jt.key == 285 ) {
        find = true;
        break;
      }
    }
    while(!stk.isEmpty()) {
      ctrls.push(stk.pop());
    }
    if(find == false) {
      load.error.report_error("Can't have 'continue' outside of loop");
      return;
    }
    jt = new JumpTable(265,ctu.preOffset,-1,jtCount+1,
                       ctu.currLine,getFileName(ctu.preOffset));
    jt.lab = "";
    jt.regStream = getRegStream();
    addJumpTable(jt);
    brkcnt.push(jt);
  }

  /**
   * The label is not matched against the open loops here; switch_end reports a continue whose
   * label names a switch.
   */
  void continue_stmt(Value ctu,Value lb){
    JumpTable jt;
    Stack stk = new Stack();
    boolean find = false;
    if(ctrls.isEmpty()) {
      load.error.report_error("Can't have 'continue' outside of loop");
      return;
    }
    while(!ctrls.isEmpty()) {
      jt = (JumpTable)ctrls.pop();
      stk.push(jt);
      if(jt.key == 269 || jt.key == 312 || jt.key == 279
         || jt.key == 350 || jt.key == 285 ) {
        find = true;
        break;
      }
    }
    while(!stk.isEmpty()) {
      ctrls.push(stk.pop());
    }
    if(find == false) {
      load.error.report_error("Can't have 'continue' outside of loop");
      return;
    }
    jt = new JumpTable(265,ctu.preOffset,-1,jtCount+1,
                       ctu.currLine,getFileName(ctu.preOffset));
    jt.lab = lb.str;
    jt.regStream = getRegStream();
    addJumpTable(jt);
    brkcnt.push(jt);
  }

  /**
   * Label nodes record position jtCount but are never appended; the next labelled construct copies
   * lab, and any other statement discards them.
   */
  void label_stmt(Value lb){
    JumpTable jt = new JumpTable(0,lb.preOffset,jtCount,-1,
                                 lb.currLine,getFileName(lb.preOffset));
    jt.lab = lb.str;
    label.addElement(jt);
  }

  /**
   * Appends with node 313 and keeps it on ctrls until with_end.
   */
  void with_stmt(Value whi,Value lb){
    JumpTable jt = new JumpTable(313,whi.preOffset,jtCount+1,-1,
                                 whi.currLine,getFileName(whi.preOffset));
    if(!label.isEmpty()) {
      label.removeAllElements();
    }
    jt.regStream = getRegStream();
    addJumpTable(jt);
    ctrls.push(jt);
  }

  void with_end(){
    // The extra node sits one offset past the current last node, on its line and in its file, so
    // the with node's subPos jtCount points past it.
    JumpTable jt = new JumpTable(0,
                                 currJt.offSet+1,jtCount+1,-1,
                                 currJt.offLine,currJt.fileName);
    jt.regStream = getRegStream();
    addJumpTable(jt);

    jt = (JumpTable)ctrls.pop();
    if(jt.key == 313) {
      jt.subPos = jtCount;
      JumpTable tp = currJt;
      tp.lastVect.removeAllElements();
      tp.lastVect.addElement(jt);
      // Pending breaks and continues inside the with body get action 37, without the exception a
      // loop makes for its own continues.
      leaveAction(jt, 37, false);
    }
    else {
      load.error.report_error("with no match");
    }
  }

  void set_stmt(Value set){
    JumpTable jt = new JumpTable(0,set.preOffset,jtCount+1,-1,
                                 set.currLine,getFileName(set.preOffset));
    jt.regStream = getRegStream();
  }

  /**
   * Opens a conditional-compilation block in state 343.
   */
  void cc_if_stmt(){
    preCompStk.push(new Integer(343));
  }

  /**
   * Allowed only after 343 or 344, and leaves the block in state 345.
   */
  void cc_el_stmt(){
    if(preCompStk.isEmpty()) {
      load.error.report_error("syntax error");
    }
    int key = ((Integer)preCompStk.pop()).intValue();
    if(key != 343&&key != 344) {
      load.error.report_error("syntax error");
    }
    preCompStk.push(new Integer(345));
  }

  /**
   * Allowed only after 343 or 344, and leaves the block in state 344.
   */
  void cc_elif_stmt(){
    if(preCompStk.isEmpty()) {
      load.error.report_error("syntax error");
    }
    int key = ((Integer)preCompStk.pop()).intValue();
    if(key != 343&&key != 344) {
      load.error.report_error("syntax error");
    }
    preCompStk.push(new Integer(344));
  }

  void cc_else_stmt(){
    if(preCompStk.isEmpty()) {
      load.error.report_error("syntax error");
    }
    int key = ((Integer)preCompStk.pop()).intValue();
    // Only a state of 344 passes without a report; 344 is pushed whatever was popped.
    switch(key) {
      case 343:
        load.error.report_error("syntax error");
        break;
      case 344:
        break;
      default:
        load.error.report_error("syntax error");
        break;
    }
    preCompStk.push(new Integer(344));
  }

  void cc_end_stmt(){
    if(preCompStk.isEmpty()) {
      load.error.report_error("syntax error");
    }
    else {
      preCompStk.pop();
    }
  }

  /**
   * Keeps the lexer's flag on only inside the first branch of a conditional-compilation block
   * whose condition b holds.
   */
  void preCompiler(boolean b,int key,int offLine,int offset,int len){
    boolean t = true;
    switch(key) {
    case 343:
      compiler.push(new Boolean(b));
      cc_if_stmt();
      level++;
      // For a nested block, the outer flag and OnceCC are saved; flag takes the outer OnceCC and
      // OnceCC restarts false.
      if(level>1) {//标志嵌套
        stkCon.push(new Boolean(flag));
        StkOnceCC.push(new Boolean(OnceCC));
        if(OnceCC)
          flag = true;
        else
          flag = false;
        OnceCC = false;
      }

      // A branch turns the lexer on only if b holds, no earlier branch of the block was taken and
      // flag allows it.
      if(b) {
        if(OnceCC !=true&&flag) {
          load.lexobject.flag = true;
          this.OnceCC = true;
        }
        else {
          load.lexobject.flag = false;
        }
      }
      else {
        load.lexobject.flag = false;
      }

      break;

    case 344:
    case 345:
      // t is the negation of the previous branch's condition, read from its Boolean text; a plain
      // else (345) pushes t while an elif pushes b, and exceptions from the syntax checks are
      // swallowed.
      if(!compiler.empty()) {
        if(compiler.peek().toString().equalsIgnoreCase("true")) {
          t = false;
        }
      }
      if(!compiler.empty()) {
        compiler.pop();
      }

      try {
        if(key == 344) {
          compiler.push(new Boolean(b));
          cc_elif_stmt();
        }
        else {
          compiler.push(new Boolean(t));
          cc_el_stmt();
        }
      } catch(Exception ex) {}

      // For example, at top level an if with b false leaves the lexer off, an elif with b true
      // turns it on and sets OnceCC, and a following else with b true finds OnceCC set and turns
      // it off.
      if(b) {
        if(OnceCC !=true&&flag) {
          load.lexobject.flag = true;
          this.OnceCC = true;
        }
        else {
          load.lexobject.flag = false;
        }
      }
      else {
        load.lexobject.flag = false;
      }

      break;

    case 346://endcc
      // Restores the outer flag and OnceCC, and the lexer's flag follows the restored OnceCC.
      level--;
      if(!compiler.empty()) {
        compiler.pop();
      }

      cc_end_stmt();
      if(!stkCon.empty()) {
        flag = ((Boolean)stkCon.pop()).booleanValue();
      }
      if(!StkOnceCC.empty()) {
        OnceCC = ((Boolean)StkOnceCC.pop()).booleanValue();
      }

      if(OnceCC) {
        load.lexobject.flag = true;
      }
      else {
        load.lexobject.flag = false;
      }

      // Back at level 0, one more saved pair is discarded if present, and all three flags reset
      // with the lexer on.
      if(level==0) {
        if(!stkCon.empty()) {
          stkCon.pop();
        }
        if(!StkOnceCC.empty()) {
          StkOnceCC.pop();
        }
        load.lexobject.flag = true;
        this.flag=true;
        this.OnceCC=false;
      }
      break;

    default:
      break;
    }
  }

  /**
   * The sentinel head is created on the first append and never holds a statement; each append
   * links after currJt and increments jtCount.
   */
  public void addJumpTable(JumpTable jt){
    if(headJt == null){
      headJt = new JumpTable(0,0,0,0,0,null);
      headJt.nextJt = jt;
      currJt = jt;
      jtCount ++;
    }else{
      currJt.nextJt = jt;
      currJt = jt;
      jtCount ++;
    }
  }

  /**
   * Walks from the head's next node, so each lookup costs up to jtCount steps; num equal to
   * jtCount passes the range check but returns null because no node holds it.
   */
  private JumpTable getJumpTable(int num){
    if(num < 0 || num > jtCount) return null;
    JumpTable jt = headJt.nextJt;
    for(int i=0; i<jtCount; i++) {
      if(i == num) {
        return jt;
      }
      jt = jt.nextJt;
    }
    return null;
  }

  /**
   * Lines are 1-based, and if the end line starts at or after off2, the text ends on the line
   * before. The character at off1 is skipped, so on a line "a{b}" starting at 10, off1 11 and off2
   * 13 give substring(2, 3), which is "b".
   */
  private String readFuncSrc(int line1,int line2,int off1,int off2) {
    source srcVect[] = load.lexobject.getSrcVect();
    String src = "";
    line1--;
    line2--;
    if(srcVect[line2].startPos >= off2) {
      --line2;
    }
    for(int i=line1; i<=line2; i++) {
      source s = srcVect[i];
       if(line1 == line2) {
         if(off1 == off2) {
           src = "";
         }
         else if(off2 >= s.startPos+s.src.length()) {
           src = s.src.substring(off1-s.startPos+1);
         }
         else {
           src = s.src.substring(off1-s.startPos+1,off2-s.startPos);
         }
       }
       else {
         // On a multi-line span, any failing substring appends the whole line instead.
         try {
           if(i == line1) {
             src = s.src.substring(off1-s.startPos+1);
           }
           else if(i == line2) {
             if(off2 >= s.startPos+s.src.length()) {
             src = src+s.src;
           }
             else {
               src = src+s.src.substring(0,off2-s.startPos);
             }
           }
           else {
             src = src+s.src;
           }
         } catch(Exception ex) {
           src = src+s.src;
         }
       }
    }
    // Finally trims the text and strips one leading { and one trailing } if they are present.
    src = src.trim();
    if(src.startsWith("{")) src = src.substring(1);
    if(src.endsWith("}")) src = src.substring(0,src.length()-1);
    return src;
  }

  /**
   * Offsets before the current block's start belong to the previous source block.
   */
  private String getFileName(int offset){
    source src;
    if(offset < load.srcBlock.startPos)
      src = load.preSrcBlock;
    else
      src = load.srcBlock;
    return src.fileName;
  }

  /**
   * Each node gets the lexer's current register stream.
   */
  private VECTOR getRegStream(){
    return load.lexobject.getRegStream();
  }

  /**
   * 将跳转表中记录的位置解析为表节点引用
   */
  void adjustTable() {
    // Walks all jtCount nodes once, turning each stored position into a node reference by key; a
    // position of -1 or jtCount resolves to null.
    JumpTable jt = null;
    int off = 0;
    int line = 0;
    // An exception stops the pass at the node where it occurs; the catch below ignores it, and
    // later nodes stay unresolved.
    try{
    jt = headJt.nextJt;
    for (int i = 0; i < jtCount; i++) {
      int key = jt.key;
      int gto = jt.gotoKey;
      switch (key) {
        // Switch and do nodes only continue to the next node.
        case 301:
        case 269:
          jt.preJt = jt.nextJt;
          break;
        // These nodes continue to the next node and branch to subPos.
        case 282:
        case 285:
        case 339:
        case 338:
        case 63:
        case 260:
        case 312:
        case 313:
          jt.preJt = jt.nextJt;
          jt.subJt = getJumpTable(jt.subPos);
          break;
        // Both successors come from stored positions; for example, a for test's prePos skips the
        // increment node.
        case 350:
        case 279:
        case 308:
        case 261:
          jt.preJt = getJumpTable(jt.prePos);
          jt.subJt = getJumpTable(jt.subPos);
          break;
        // These nodes only jump: break, continue, function skip, throw and return.
        case 258:
        case 265:
        case 280:
        case 304:
        case 297:
          jt.subJt = getJumpTable(jt.subPos);
          break;
        case 58:
          jt.preJt = getJumpTable(jt.prePos);
          break;
        // For any other node, gotoKey 281 makes it jump to subPos, prePos -1 ends the path, and
        // otherwise it falls through to the next node.
        default:{
          if(gto == 281) {
            jt.subJt = getJumpTable(jt.subPos);
          }
          else if(jt.prePos == -1) {
            jt.preJt = null;
          }
          else {
            jt.preJt = jt.nextJt;
          }
          break;
        }
      }
      jt = jt.nextJt;
    }
    }
    catch(Exception e){
    }
    // Labels left unclaimed at the end are discarded.
    if(!label.isEmpty()) {
      label.removeAllElements();
    }
  }
}
