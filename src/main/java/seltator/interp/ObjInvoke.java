/*
 * Evaluates chained member access in script expressions, such as a.b.c, a.b(x), f(x)(y) and a[i],
 * for reading, assigning and deleting, using a small stack machine. Each step pops the pending
 * operation code (1 call with arguments, 2 call without, 3 property, 4 subscript) and resolves the
 * operands the previous step saved into a value. It then saves that value with the next name and
 * pushes a new code. funCall, setProperty or delete finally consume the last pending code to read,
 * assign or remove. The object, code and count stacks are shared by all these methods, so every
 * step must pop exactly what the step before it pushed.
 */
package seltator.interp;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.object.JArr;
import seltator.object.JBol;
import seltator.object.JDate;
import seltator.object.JNum;
import seltator.object.JObj;
import seltator.object.JStr;
import seltator.object.RuntimeObject;
import seltator.object.ctoreng;

import java.util.Stack;

import script.dT.basicData;

import util.vect.HalcVector;

//为了实现添加新Obj后能使新Obj有后级运算的特性，让除New以外的几乎其他所有运  算都调用两个过程，第一个为结点处理，传入其操作的
//Obj，比如STRING,INT等，将其操作数压入栈，而后进行出栈处理，处理完后，存入
//结果Obj，在表达式计算中，自动用结果Obj替换上一个Obj。而后可对其继续用其他运算方式处理。
//运算标志：1 带参数的方法调用，2 无参数的方法调用，3 属性调用，4 数组/集合下标调用
public class  ObjInvoke implements basicData{
    //存放对象的栈
    private Stack ObjList = new Stack();
    /**
     * Objects of the enclosing with blocks in entry order; addWithElement appends and
     * removeWithElement drops the last one, so the innermost block is at the end.
     */
    private HalcVector WithElement = new HalcVector(3,3);
    /**
     * Kept true while WithElement holds at least one object; invokeMethod and dealWithStmt skip
     * the with search when it is false.
     */
    private boolean isWithOp = false;
    /**
     * Set through setDelete; while true, funCall hands its argument back unchanged, and delete
     * resets it to false.
     */
    public boolean isDelete = false;
    //存放处理运算的栈
    private STACK OperaStk = new STACK();
    //存放每次计算处方的数量
    private STACK nodeNumStack = new STACK();

    /**
     * Interpreter, expression, argument-list and system-function access all go through this field,
     * so setInstantHJScript must be called before any evaluation method.
     */
    private HJScript hjScript = null;
    //当处理this指针的时候，this为NULL
    private boolean fromthisNull = false;

    /**
     * Leaves hjScript null; setInstantHJScript has to follow before use.
     */
    public ObjInvoke(){
    }

    public void setInstantHJScript(HJScript hjsInstant) {

        hjScript = hjsInstant;
    }

    /**
     * Discards any partly evaluated chain by emptying all three stacks; the with objects, isDelete
     * and the this flag are left as they are.
     */
    public void clearStack(){
        while(!ObjList.empty())
            ObjList.pop();
        //清栈
        while(!OperaStk.numIsEmpty())
            OperaStk.numpop();
        while(!nodeNumStack.numIsEmpty())
            nodeNumStack.numpop();
    }

    public void setDelete(boolean b){
        isDelete = b;
    }
    //obj产生新的obj时调用，如a.b.c时，new a之后，除New之外的其它运算都调用此，只是把标识符后面加.的多少称为不同的运算，
    //而New则不同，但本质为计算式中一个Obj的替换结果，所以也选用此形式。
    public halctype getProperty(halctype obj,halctype propName)throws halcexcep{
        // Handles a ".name" step by resolving whatever the pending operation left into a base
        // value, saving that base with propName as a two-operand group and leaving code 3 pending.
        // For a.b.c, the first call (no code) saves [a, b]. The second pops code 3 and count 2,
        // reads a.b, and saves [a.b, c]. A closing funCall then reads c from a.b.
        halctype newObj = null;
        //取得当前运算状态的标志位
        int op = wOperation();
        switch(op){
            case -1://还没有压入运算标志位，即对于标识后的第一个运算
            	// getThisObject found no this object, so this.name is looked up in the global
            	// symbol table. Code -1 is pushed and the method returns early without saving a
            	// group or pushing code 3. An unknown name yields a value of type 1.
            	if(fromthisNull==true) {//this为空时，到全局符号表中查找该标识
            		push(-1);
            		fromthisNull = false;
            		
            		SymNode temp = hjScript.hjsInterp.symTable.search_level_symTable(propName.s,hjScript.hjsInterp.symTable.globalTable);
                	if(temp == null) {
            			halctype retval = new halctype();
            			retval.type = 1;
                		return retval;
                	}
                	else {
                		return temp.val;
                	}
            		
            	}
                // Opens a new operand group with count 0; each pushObj below raises it by one,
                // giving count 2.
                numpush(0);
                //压入标识
                pushObj(obj);
                //压入要调用的属性
                pushObj(propName);
                break;
            case 1:
            case 2:
                // A pending call is finished first: count 1 means a bare callable was saved, count
                // 2 a target object and a method name, and op 1 means the call had arguments.
                int count = getCount();
                if(count==1){
                    halctype param = popObj();
                    if(op == 2){
                        newObj = invokeM(param,false);
                    }else if(op == 1){
                        newObj = invokeM(param,true);
                    }
                }else if(count==2){
                    halctype param2 = popObj();
                    halctype param1 = popObj();
                    if(op == 2)
                        newObj = invokeM(param1,param2,false);
                    else if(op == 1)
                        newObj = invokeM(param1,param2,true);
                }

                // The call's result becomes the base of the new property step.
                numpush(0);
                pushObj(newObj);
                pushObj(propName);
                break;
            case 3:
                // 属性调用时，有两个操作数,一个以标识符形式出现，一个以结果形式出现
            	count = getCount();
                // With only one operand saved, the popped count is not pushed back, so pushObj
                // adds propName to the count of the group underneath.
                if(count==1){
                    pushObj(propName);
                }else if(count==2){
                    halctype param2 = popObj();
                    halctype param1 = popObj();
                    // Wraps a primitive base so getProp can be called on it; if there is still no
                    // wrapper, an empty value is returned at once and no code is left pending.
                    newObj(param1);                    
                    if(param1.obj==null){
                    	newObj = new halctype();
                    	return newObj;
                    }
                    	
                    halcwrap wrap = (halcwrap)param1.obj;
                    newObj = wrap.getProp(param2.s);
                    numpush(0);
                    pushObj(newObj);
                    pushObj(propName);
                }
                break;
            case 4:// 取数组或集合对象的下标值
            	count = getCount();
            	// The popped count is not used; the single saved operand is the value being
            	// subscripted, and the indices come from the pending argument list.
            	halctype objTemp = popObj();

            	// Real type 16 with a different stored type is read through the collection
            	// interface using the first index. Stored type 16 and real type 15 call the
            	// wrapper's getItem with all indices. If no branch applies, or the first branch
            	// has no index, nothing is saved for the next step.
            	if( ExpNode.getRealType(objTemp) == 16 && objTemp.type != 16){
            		halctype[] expList = hjScript.hjsExpList.getexpList();
	                if (expList.length >= 1){
	                    newObj(objTemp);
	                    newObj = ((halccollection)objTemp.obj).getItem(expList[0]);
	                    numpush(0);
	                    pushObj(newObj);
	                    pushObj(propName);
	                }
	            }else if (objTemp.type == 16 ){
	            	halctype[] expList = hjScript.hjsExpList.getexpList();	            	
	            	if (objTemp.obj!=null){
	            		halcwrap tempWrap = (halcwrap)objTemp.obj;
	            		newObj = tempWrap.invokeM("getItem",expList);
	            	}
	            	numpush(0);
	                pushObj(newObj);
	                pushObj(propName);
	            }else if(ExpNode.getRealType(objTemp) == 15) {
	            	
	            	halctype[] expList = hjScript.hjsExpList.getexpList();	            	
	            	
	            	if (objTemp.obj!=null){
	            		halcwrap tempWrap = (halcwrap)objTemp.obj;
	            		newObj = tempWrap.invokeM("getItem",expList);
	            	}
	            	
	            	numpush(0);
	                pushObj(newObj);
	                pushObj(propName);
	            }
                break;
            default:
                break;
        }
        // Paths that reach this line leave code 3 pending for the next step or the closing call.
        push(3);
        return propName;
    }

    /** Invoke internal  push the Object */
    public  void pushObj(halctype obj){
        // 将当前运算的对象压入堆栈
        ObjList.push(obj);
        // 并将当前的节点数量加一
        numpush(numpop()+1);
        return;
    }

    /**
     * Returns null instead of failing when no operand is saved; funCall's subscript branch checks
     * for this and returns an undefined value.
     */
    public halctype popObj(){
        if(!ObjList.isEmpty()){
            halctype obj = (halctype)ObjList.pop();
            return obj;
        }else
            return null;//用与提示已经处理完毕
    }

    // obj为运算的结果   propName是脚本运算的标识
    public void setProperty(halctype obj,halctype propName) throws halcexcep{
        // Assigns to the end of a chain. With no pending code the target is a plain variable
        // handled by the expression evaluator. Otherwise the pending code decides whether a call
        // form, a property or a subscript is written.
        int op = wOperation();
        if(op==-1){
            hjScript.hjsExpress.assign(obj,propName);
            return;
        }
        // From here obj holds propName, and that is the value each branch stores.
        obj = propName;
        // The count is popped once for all branches, including the subscript branch that ignores
        // it.
        int count = getCount();
        switch(op){
            case 1:
                if(count==1){
                	halctype tempobj = popObj();
                	byte tempType = ExpNode.getRealType(tempobj);
                	
                	// A call form whose target is undefined (real type 1) or a primitive (real
                	// types 2 to 12) cannot be assigned and raises an error.
                	if(tempType==1){
                    	throw new halcexcep(424,null,"halc.resource.ijsRunErrRes");
                	}else if(tempType<=12&&tempType>=2) {
                		throw new halcexcep(5003,null,"halc.resource.ijsRunErrRes");
                	}
                	
                	// The value is appended after the indices before setItem is called, e.g.
                	// indices [i, j] and value v give [i, j, v]; both arms of the length test make
                	// the same call.
                	if(tempobj.type==16){//处理调用collection的set方法
                		halctype[] expList = hjScript.hjsExpList.getexpList();	                	
	                	
	                	if(expList!=null){

	                		halctype tempExp[] = new halctype[expList.length+1];
	                		
	                		for(int i =0;i<=expList.length-1;i++)
	                			tempExp[i] = (halctype)expList[i];
	                		tempExp[expList.length] = obj;
	                		if(expList.length>1){
	                			((halcwrap)tempobj.obj).invokeM("setItem",tempExp);
	                		}else{
	                			((halcwrap)tempobj.obj).invokeM("setItem",tempExp);
	                		}	                			
	                	}
                		break;
                	}
                	// Every index must be defined, since type 0 raises an error, and only the last
                	// index is used as the key of setItem.
                	if (tempobj.obj!=null){ 
                		halctype[] expList = hjScript.hjsExpList.getexpList();	                		                		
                		int elenumes = expList.length;
                		for(int i =0;i<elenumes;i++){
                			if (expList[i].type==0){
                				throw new halcexcep(5009,null,"halc.resource.ijsRunErrRes");
                			}
                		}	                    		                			
                		((halccollection)tempobj.obj).setItem(expList[elenumes-1],obj); 
                	}            			
                }else if(count==2){
                	// Two operands mean obj.name(indices) = value: the name is set with the
                	// indices followed by the value, passed as one argument array.
                	halctype            	
                    param2 = popObj();
                	halctype            	
                    param1 = popObj(); 
	                newObj(param1);	                
	                halctype[] expList = hjScript.hjsExpList.getexpList();	                
	                if(expList!=null){ 
	                	halctype tempExp[] = new halctype[expList.length+1];	                		                		
	                	for(int i =0;i<=expList.length-1;i++){
	                		tempExp[i] = (halctype)expList[i];
	                	}
	                	tempExp[expList.length] = obj; 
	                	((halcwrap)param1.obj).setProp(param2.s,tempExp); 
	                }
                }
                break;
            // A call without arguments can never be an assignment target.
            case 	2:       
            	throw new halcexcep(5003,null,"halc.resource.ijsRunErrRes");
            case 3://属性调用
                // obj.name = value: checkType validates the base before wrapping, and a base that
                // still has no wrapper is not written.
                if(count==2){
                    halctype param2 = popObj();
                    halctype param1 = popObj();
                    String name = param2.s;
                    hjScript.hjsExpress.checkType(param1); // a name never given a value
                    newObj(param1);
                    if(param1.obj!=null)
                        ((halcwrap)param1.obj).setProp(name,obj);
                }
                break;
            case 	4:         	
                // Takes the single saved operand; which interface receives the value depends on
                // its types, checked in the order below.
                halctype tempobj = popObj();
                byte tempType = ExpNode.getRealType(tempobj);
                // Collections seen only through their real type, and stored type 31, use the last
                // index as the key.
                if( (tempType==16) && tempobj.type != 16 || (tempobj.type==31)){
                	halctype[] args = hjScript.hjsExpList.getexpList();
        			if (args.length>=1)
        				((halccollection)tempobj.obj).setItem(args[args.length-1],obj);
            			break;
                }
                
                else if(tempobj.type==16){//处理调用collection的set方法
                	// Stored type 16 receives the indices followed by the value through the
                	// wrapper's setItem, as in the call form above.
                	halctype[] expList = hjScript.hjsExpList.getexpList();
	                	
                if(expList!=null){

                		halctype tempExp[] = new halctype[expList.length+1];
                		
                		for(int i =0;i<=expList.length-1;i++)
                			tempExp[i] = (halctype)expList[i];
                                		tempExp[expList.length] = obj;
                                		if(expList.length>1){
                                			((halcwrap)tempobj.obj).invokeM("setItem",tempExp);
                                		}else{
                                			((halcwrap)tempobj.obj).invokeM("setItem",tempExp);
                                		}	                			
                	}
                break;
            	}
                // Object types from 32 up treat the first index, converted to a string, as a
                // property name, so o["k"] = v sets property k.
                if(tempobj.type>=32){//按下标名称设置对象属性
                	this.newObj(tempobj);
                	halctype[] expList = hjScript.hjsExpList.getexpList();                    			
                	
                    if(expList!=null){ 
                    	((halcwrap)tempobj.obj).setProp(ExpNode.toString(expList[0]).s,obj);
                	}
                	break;
                			
                } 
                
                else if(tempobj.type==0)
                 	throw new halcexcep(5009,null,"halc.resource.ijsRunErrRes");                		
                break;
            default:
                break;
        }
    }

    /**
     * Closes a chain and yields its value. The pending code is consumed and the saved operands are
     * called, read as a property or subscripted, without pushing a new code.
     */
    public halctype  funCall(halctype funName)throws halcexcep{
       // 如果是delete操作，则直接返回操作对象，因为delete是一个语法形式，
       // "delete a.b.c"，而不是"a.b.delete(c)"
        if(isDelete){
            return funName;
        }
        int op = wOperation();
        // 如果不是方法调用，直接返回脚本调用对象
        if(op==-1){
            fromthisNull = false; // a this that no .name followed
            return funName;
        }
        halctype newObj = null;
        // The count is popped only after the no-code check, so a plain name leaves the count stack
        // untouched.
        int count = getCount();
        switch(op){
            case 	2:
            case 	1:
                if(count==1){
                    halctype param = popObj();
                    if(op == 2){
                        newObj = invokeM(param,false);
                    }else if(op == 1){
                        newObj = invokeM(param,true);
                    }
                }else if(count==2){
                    halctype param2 = popObj();
                    halctype param1 = popObj();
                    if(op == 2){
                        newObj = invokeM(param1,param2,false);
                    }else if(op == 1){
                        newObj = invokeM(param1,param2,true);
                    }
                }
                break;
            case 3:// 属性调用
                // A base that is still undefined after wrapping raises error 6000, while a base
                // without a wrapper yields an undefined (type 1) value.
                if(count==2){
                    halctype param2 = popObj();
                    halctype param1 = popObj();
                    hjScript.hjsExpress.checkType(param1); // a name never given a value
                    newObj(param1);
                    if(param1.type==1)
                        throw new halcexcep(6000,null,"halc.resource.ijsRunErrRes");
                    if(param1.obj==null){
                        newObj = new halctype();
                        newObj.type = 1;
                        break;
                    }
                    newObj = ((halcwrap)param1.obj).getProp(param2.s);
                }
                break;
            case 4:// 下标调用
                	// A missing operand still takes the pending index list, keeping the argument
                	// stack aligned, and yields undefined.
                	halctype tempobj = popObj();
                	if(tempobj==null){ 
                	 	hjScript.hjsExpList.getexpList();
                	 	newObj = new halctype();
                	 	newObj.type = 1;
                	    return newObj;
                	}
                	// For real type 16 the last index is used, and only array and runtime-object
                	// wrappers are asked; other wrappers give undefined. Type 31 uses the
                	// collection interface with the last index, and types from 32 up read the
                	// property named by the first index.
                	if(ExpNode.getRealType(tempobj)==16){
                		halctype[] expList = hjScript.hjsExpList.getexpList();
                		if(expList.length>=1){
                			newObj(tempobj);
                			if(tempobj.obj instanceof JArr)
                				newObj = ((halcwrap)tempobj.obj).invokeM("getItem",expList[expList.length-1]);
							else if (tempobj.obj instanceof RuntimeObject)
								newObj = ((halcwrap)tempobj.obj).invokeM("getItem",expList[expList.length-1]);
						else{
								newObj = new halctype();
						newObj.type = 1;
							}
																		
						}
					}else if(tempobj.type==31){
						halctype[] expList = hjScript.hjsExpList.getexpList();
						if(expList.length>=1){
							newObj(tempobj);
							newObj = ((halccollection)tempobj.obj).getItem( expList[expList.length-1]);
						}								
					}else if(tempobj.type>=32){
                		newObj(tempobj);
                		halctype[] expList = hjScript.hjsExpList.getexpList(); 
                    			if(expList!=null){
                    				newObj = ((halcwrap)tempobj.obj).getProp(ExpNode.toString(expList[0]).s);	                    			
                		}
                	}else if(tempobj.type==0){
                	 	throw new halcexcep(5009,null,"halc.resource.ijsRunErrRes");                		
                	}
                	
                	// A branch that produced nothing also takes one argument list and returns
                	// undefined instead of null.
                	if(newObj==null){  
					hjScript.hjsExpList.getexpList();
					newObj = new halctype();
					newObj.type = 1;
					return newObj;
				} 
                break;
            default:
                break;
        }
        return newObj;
    }

    /**
     * Handles a call step, name(...). System functions are dispatched at once and bypass the
     * stacks. Otherwise the pending group is finished as needed, and code 1 (with arguments) or 2
     * (without) is left pending for funCall or the next step. Null is returned when no call was
     * made yet.
     */
    public halctype invokeMethod(halctype obj,boolean with_param)throws halcexcep{
        String objName = null;
        if(obj!=null)
            objName = obj.s;
        halctype newObj = null;
        // 是否是系统函数
        if(objName!=null)
            if(sysfunc.isSysMethod(objName)){
                return hjScript.hjsSysFunc.sysMethodCall(obj,with_param);
        }
        int op = wOperation();
        switch(op){
            case -1:
                // A value whose real type is 16 but whose stored type differs cannot be called
                // directly.
                if(ExpNode.getRealType(obj)==16 &&
                    obj.type != 16){
                    halcexcep excep = new halcexcep(5002,null,"halc.resource.ijsRunErrRes");
                    throw excep;
                }
                // 压入标识
                numpush(0);
                // 在with块中时，先压入提供该方法的对象
                if(isWithOp){
                    // getWithMethodObj supplies the with object owning the name, so the group
                    // becomes [object, name] and the later call goes to that object's method; if
                    // none is found only the name is saved.
                    halctype withObj = getWithMethodObj(obj);
                    if(withObj!=null)
                        pushObj(withObj);
                }
                pushObj(obj);
                break;
            // Code 3 already saved [object, name]; only the code is replaced, turning a.b into a
            // method call. For a.b(x), getProperty saves [a, b] with code 3, this step swaps in
            // code 1, and funCall then calls method b of a with x.
            case 3:
                break;
            case 2:
            case 1:
                int count = getCount();
                // The argument list on top belongs to the call being opened. It is taken off
                // before the pending call runs, so that call does not consume it, and it is pushed
                // back below after a -1 marker.
                halctype[] expList = hjScript.hjsExpList.getexpList();
                if(count==1){
                    halctype param = popObj();
                    if(op == 2){
                        newObj = invokeM(param,false);
                    }else if(op == 1){
                        newObj = invokeM(param,true);
                    }
                }else if(count==2){
                    halctype param2 = popObj();
                    halctype param1 = popObj();
                    if(op == 2)
                        newObj = invokeM(param1,param2,false);
                    else if(op == 1)
                        newObj = invokeM(param1,param2,true);
                }

                // 恢复参数列表，供后续调用使用
                hjScript.hjsExpList.numpush(-1);
                for(int i=0;i<expList.length;i++){
                    hjScript.hjsExpList.pushArg(expList[i]);
                    
                }
                // The pending call's result is the only operand of the new group, so the following
                // call sees count 1 and calls it as a value.
                numpush(0);
                pushObj(newObj);
                break;
            case 4:// 取数组对象的下标值
            	// A subscript result is called, e.g. a[i](x): current arguments are set aside when
            	// present, the index list is read, and the element found becomes the new callable.
            	halctype tempobj = popObj();
            	byte tempType = ExpNode.getRealType(tempobj);
            	expList = null;
            	if(with_param)
            		expList = hjScript.hjsExpList.getexpList();

                // Real type 16 uses the wrapper's getItem with the first index, type 31 the
                // collection's getItem with the last index, and types from 32 up the property
                // named by the first index.
                if( tempType== 16){
                	halctype[] expList1 = hjScript.hjsExpList.getexpList();	            	
                	
                	if (expList1.length >= 1){
                		newObj(tempobj);
                		newObj = ((halcwrap)tempobj.obj).invokeM("getItem",(halctype)expList1[0]);
                	}	                	
                }else if(tempobj.type == 31){
                	
                     halctype[] expList1 = hjScript.hjsExpList.getexpList();
                     if(expList1.length >= 1){
                	     newObj(tempobj);
                
                         newObj = ((halccollection)tempobj.obj).getItem(expList1[expList1.length-1]);
                     }
                 }else if(tempobj.type >= 32){
                	                	
            		this.newObj(tempobj);
            		halctype[] expListtmp = hjScript.hjsExpList.getexpList();
            		if(expListtmp!=null){
            			newObj = ((halcwrap)tempobj.obj).getProp(ExpNode.toString(expListtmp[0]).s);
            		}                			                	
            	}
                // Nothing found becomes undefined, taking one more argument list as funCall does.
                if (newObj==null){  
				hjScript.hjsExpList.getexpList();
				newObj = new halctype();
				newObj.type = 1;
            } 
                if (with_param){
                	hjScript.hjsExpList.numpush(-1);

                   	for(int i=0;i<expList.length;i++){
	                    hjScript.hjsExpList.pushArg(expList[i]);
	                }
                }
                numpush(0);
                pushObj(newObj);
                break;
            default:
                break;
        }

        // The code records whether this call had arguments, which decides whether invokeM reads an
        // argument list when the call is finished.
        if(with_param)
            push(1);
        else
            push(2);
        return newObj;
    }

    /**wOperation
     *用于判断是否存在有效的运算符
     */
    private int wOperation(){
        // Pops the pending code, so every caller consumes it; -1 means no pending operation, which
        // marks the first step of a chain.
        if(OperaStk.numIsEmpty())
            return -1;
        else
            return OperaStk.numpop();
    }

    /**push
     *用于压入运算符堆栈
     */
    void push(int i){
        OperaStk.push(i);
    }

    /**pop
     *弹出运算符堆栈
     */
    public int pop(){
        return OperaStk.numpop();
    }

    public boolean isEmpty(){
        return OperaStk.numIsEmpty();
    }

    /**
     * Calls a single-operand callable after checkType validates it. A stored type 16 value used as
     * a function reads an element, passing all indices when there are several. If that throws, it
     * falls through to an ordinary call.
     */
    private halctype invokeM(halctype obj,boolean param) throws halcexcep{
        hjScript.hjsExpress.checkType(obj); // a function no script or host defines
        halctype newObj = null;
        String objName = null;
        if(obj!=null)
            objName = obj.s;
        // 集合对象的调用按取元素处理
        if(obj.type==16){
            halctype[] expList = hjScript.hjsExpList.getexpList();
            try{
            	if(expList.length>1)
            		newObj = ((halcwrap)obj.obj).invokeM("getItem",expList);
            	else 
            		newObj = ((halcwrap)obj.obj).invokeM("getItem",expList[0]);  
                return newObj;
            }catch(halcexcep e){}
        }
        
        // Nameless values go to the interpreter's callMethod; the real type 32 shortcut tried
        // before it swallows any failure and falls through to that call.
        if(objName==null){
        	
        	if(obj.obj != null){
	        	if(ExpNode.getRealType(obj) == 32){//处理默认取元素方法，即map(0)相当于getItem(0)
	            	halctype[] expList = hjScript.hjsExpList.getexpList();
	                try{
	                	newObj = ((halccollection)obj.obj).getItem(expList[0]);
	                	return newObj;
	                	
	                }catch(Exception e){}
                }
        	}        	
            return hjScript.hjsInterp.callMethod(obj,false,param,null);
        }
        //系统方法调用 
        if(sysfunc.isSysMethod(objName))
            return hjScript.hjsSysFunc.sysMethodCall(obj,param);
        //如果仅仅是个Object
        if(sysfunc.findObj(objName)){
            // A name that sysfunc knows as an object is built through buildMethodCall with a fresh
            // empty value.
            halctype natThiobj = new halctype();
            return hjScript.hjsSysFunc.buildMethodCall(natThiobj,obj);
        }
        //最普通的方法调用 
        newObj = hjScript.hjsInterp.callMethod(obj,false,param,null);

        return newObj;
    }

    /**
     * Calls method objId on obj. Undefined targets raise error 6000, and primitives are wrapped
     * first. Several arguments go as an array, a single one must be defined and is passed alone,
     * and without arguments null is passed.
     */
    private halctype  invokeM(halctype obj,halctype objId,boolean param) throws halcexcep{
        halctype newObj = null;
        halctype[] params = null;
        if((short)ExpNode.getRealType(obj)==1)
            throw new halcexcep(6000,null,"halc.resource.ijsRunErrRes");
        newObj(obj);
        if(param){
            params = hjScript.hjsExpList.getexpList();
            if (params.length>1)
                newObj = ((halcwrap)obj.obj).invokeM(objId.s,params);
            else{
                if (params[0].type == 0){
                    throw new halcexcep(5009,null,"halc.resource.ijsRunErrRes");

                }
                newObj = ((halcwrap)obj.obj).invokeM(objId.s,params[0]);

                //方法调用无结果时，按属性对象的Item取值
                if(newObj!=null){
                    // Example: obj.rows(2) returning type 0 becomes a call of Item with 2 on the
                    // value of obj's rows property.
                    if(newObj.type==0){
                        newObj = ((halcwrap)((halcwrap)obj.obj).getProp(objId.s).obj).invokeM("Item",params[0]);
                    }
                }
            }


        }else{
            newObj = ((halcwrap)obj.obj).invokeM(objId.s,(halctype)null);
        }
        return newObj;
    }

    // 为基本类型的值生成对应的包装对象，使之能继续进行属性、方法调用
    private void newObj(halctype obj) throws halcexcep{
        // 当前产生的节点
        byte ctorType = ExpNode.getRealType(obj);
        // 判断新的对象是否已经产生
        if(obj.obj!=null&&ctorType!=16)
            return;
        
        // Constructors receive obj and the interpreter, and callers read obj.obj as the wrapper
        // right after. Real type 12 becomes JStr; 4, 5 and 7 become JNum; 2 becomes JBol; 9
        // becomes JDate; and 32 becomes JObj. Other types are left as they are.
        ctoreng ctorEng= hjScript.hjsInterp.getCtorEng();
        switch(ctorType){
            case 12:
                new JStr(ctorEng,obj,hjScript.hjsInterp);
                break;
            case 4:
            case 5:
            case 7:
                new JNum(ctorEng,obj,hjScript.hjsInterp);
                break;
            case 2:
                halctype newType = new halctype();
                newType.type = obj.type;
                newType.d = obj.d;
                // JBol gets a separate value holding only the type and numeric value of obj.
                new JBol(ctorEng,newType,obj,hjScript.hjsInterp);
                break;
            case 9:
            	// A date whose stored type exceeds 64 is rejected; otherwise its numeric value is
            	// passed as a one-element argument of type 5.
            	if(obj.type>64)
            		throw new halcexcep(6000,null,"halc.resource.ijsRunErrRes");
				halctype param [] = new halctype[1];
		        param[0] = new halctype();
		        param[0].type = 5;
		        param[0].d = obj.d;
                new JDate(ctorEng,param,obj,hjScript.hjsInterp);
                break;
            case 32:
                new JObj(ctorEng, obj, hjScript.hjsInterp);
                break;
            default:
                break;
        }
    }

    /**
     * Pops the current group's operand count; it is not pushed back, so each group's count is read
     * once.
     */
    public int getCount(){
        return numpop();
    }

    private void numpush(int i){
        nodeNumStack.push(i);
    }

    public int numpop(){
        return nodeNumStack.numpop();
    }

    public boolean nodeIsEmpty(){
        return nodeNumStack.numIsEmpty();
    }

    /**
     * Handles the start of a subscript, a[...], saving the base as a one-operand group with code 4
     * pending. A pending property (a.b[...]) or a pending real type 16 subscript (a[i][j]) is
     * resolved first. Other pending codes return obj with no code pushed.
     */
    public halctype getArrElement(halctype obj)throws halcexcep{
        halctype newObj = null;
        int op = wOperation();
        switch(op){
            case -1:
                push(4);
                numpush(0);
                //压入标识
                pushObj(obj);
                break;
            case 3:// 属性调用时，有两个操作数,一个以标识符形式出现，一个以结果形式出现
                // Only count 2 is resolved; any other count returns an empty value and leaves
                // nothing pending.
                int count = getCount();
                if(count==2){
                    halctype[] param = new halctype[2];
                    param[1] = popObj();
                    param[0] = popObj();
                    newObj(param[0]);
                    // A base that is still undefined after wrapping raises error 6000; a base
                    // without a wrapper yields undefined.
                    if(param[0].type==1)
                        throw new halcexcep(6000,null,"halc.resource.ijsRunErrRes");
                    halcwrap wrap = (halcwrap)param[0].obj;
                    if(wrap==null){
                        newObj = new halctype();
                        newObj.type = 1;
                    }else
                        newObj = wrap.getProp(param[1].s);
                    push(4);
                    numpush(0);
                    pushObj(newObj);
                    return newObj;
                }
                return new halctype();
            case 4:  // 取集合元素
                count = getCount();
                halctype v = popObj();
                // An undefined value cannot be subscripted again.
                if( ExpNode.getRealType(v)==1){
                	throw new halcexcep(6000,null,"halc.resource.ijsRunErrRes");
                }
                
                // Two argument lists are read. The first, on top, holds the new subscript's
                // indices and is pushed back afterwards. The second holds the earlier subscript's
                // indices, and its first entry selects the element of v.
                if( ExpNode.getRealType(v) == 16){
                	halctype[] expList = hjScript.hjsExpList.getexpList();
                	halctype[] expList1 = hjScript.hjsExpList.getexpList();
                	if(expList.length>=1){
                		newObj(obj);
                		newObj = ((halccollection)v.obj).getItem(expList1[0]);
                	}
                	// 恢复参数列表
                	hjScript.hjsExpList.numpush(-1);
                	for(int i=0;i<expList.length;i++){
                		hjScript.hjsExpList.pushArg(expList[i]);
                	}
                	numpush(0);
                	push(4);
                	pushObj(newObj);
                	return newObj;
                }
                break;
            default:
                break;
        }
        return obj;
    }


    /**
     * An undefined (type 0) object is rejected before it is recorded as a with object.
     */
    public void     addWithElement(halctype obj) throws halcexcep{
        if(obj.type==0)
            throw new halcexcep(5009,null,"halc.resource.ijsRunErrRes");
        WithElement.addElement(obj);
        isWithOp = true;
    }

    public void     removeWithElement(){
        // Drops the innermost with object; the flag is cleared only when none remain.
        WithElement.removeElementAt(WithElement.size()-1);
        if(WithElement.isEmpty())
            isWithOp = false;
    }

    /**
     *    在with中,查找能提供这一属性值的Obj，找到则按属性调用压栈，
     *    找不到返回null。
     */
    public halctype dealWithStmt(halctype Prop){
        // When a bare name inside a with block belongs to one of the with objects, the stacks are
        // set up as getProperty does for object.name, so later steps treat it as a property
        // access.
        halctype Node = null;
        if(isWithOp){
            //在with obj中添加对obj中属性、方法的搜索
            Node = getWithProObj(Prop);
            if(Node==null)//判断属性是否在withblock中定义了。
                return null;
            numpush(0);
            pushObj(Node);
            pushObj(Prop);
            push(3);
            return Prop;
        }else
            return null;
    }

    private halctype getWithProObj(halctype prop){
        String[] propList = null;
        halctype p = null;

        // Scans from the first recorded with object, so an outer block wins over an inner one with
        // the same name. Property names are compared case-sensitively here, and any exception
        // while inspecting an entry skips it.
        int eleSize = WithElement.size();
        for(int i=0;i<eleSize;i++){
            p = (halctype)WithElement.elementAt(i);
            try{
                propList = ((halcwrap)p.obj).getPropNames();

                if(propList!=null)
                    for(int j=0,objSize = propList.length;j<objSize;j++)
                        if(prop.s.compareTo(propList[j])==0)
                            return p;
            }catch(Exception e){}
        }
        // Without an exact property match, the search is repeated over method names and then
        // property names, ignoring case.
        return getWithMethodObj(prop);
    }

    private halctype getWithMethodObj(halctype prop){
        String[] methodList = null;
        String[] propList = null;
        halctype p = null;

        int eleSize = WithElement.size();
        // For each with object, methods are checked before properties, both ignoring case; the
        // first object with a match is returned.
        for(int i=0;i<=eleSize-1;i++){
            p = (halctype)WithElement.elementAt(i);
            try{
                methodList = ((halcwrap)p.obj).getMethodNames();
                if(methodList!=null)
                for(int j=0,objSize = methodList.length;j<objSize;j++)
                    if(prop.s.equalsIgnoreCase(methodList[j])){
                        return p;
                    }
                propList = ((halcwrap)p.obj).getPropNames();

                if(propList!=null)
                    for(int j=0,objSize = propList.length;j<objSize;j++)
                        if(prop.s.equalsIgnoreCase(propList[j]))
                            return p;
            }catch(Exception e){}
        }
        return null;
    }

    public halctype getThisObject(){
        // With no this object, the flag is set so the next getProperty step looks the name up
        // globally.
        if(hjScript.hjsInterp.thisObject!=null)
            return hjScript.hjsInterp.thisObject;
        else{
        	fromthisNull = true;
        	return null;
        }
        
    }

    public halctype delete(halctype obj) throws halcexcep{
        int op = wOperation();
        // A plain name is deleted from the symbol table, and the result is boolean true (type 2,
        // value 1).
        if(op==-1){
            hjScript.hjsInterp.symTable.delSymNode(obj.s);
            isDelete = false;
            // the result of delete is true, not the variable's name
            halctype done = new halctype();
            done.type = 2;
            done.d = 1;
            return done;
        }
        int count = getCount();
        halctype newObj = null;
        switch(op){
            case 3:
                // delete a.b calls the delete method of a's value with b; a value without a
                // wrapper is left alone and null is returned.
                if(count==2){
                        halctype  param2 = popObj();
                        halctype param1 = popObj();
                        halctype value = hjScript.hjsDeclare.getVariableValue(param1);
                        if(value.obj==null)
                            break;
                        newObj = ((halcwrap)value.obj).invokeM("delete",param2);
                }
                break;
            case 4:
                // delete a[i] passes the first index to the delete method; the index list is taken
                // even when count is not 1.
                halctype[] expList = hjScript.hjsExpList.getexpList();
                if(count==1){
                	halctype objcoll = popObj();
                    halctype value = hjScript.hjsDeclare.getVariableValue(objcoll);
                    if(value.obj!=null) {                    	
                		newObj = ((halcwrap)value.obj).invokeM("delete",expList[0]);                        
                    }
                }
                break;
            default:
                break;
       }
       // Every path through the switch that does not throw clears the delete mode, so the next
       // expression evaluates normally.
       isDelete = false;
       return newObj;                
    }
}
