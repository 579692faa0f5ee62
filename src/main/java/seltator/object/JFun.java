/*
 * Wraps a script function object around a constructor that teng finds by name, and answers
 * property reads, method calls and property listing for it. Property reads go from its own
 * PropQuery chain to the constructor prototype and then to teng._func, with fixed answers for
 * constructor and caller. invokeM handles some names directly. Any other name whose looked-up
 * value has type code 15 goes to hjsInterpre.callMethod with this object as the receiver. teng
 * must find a constructor for ctorName, because toString, getBody and getArguments all read it.
 */
package seltator.object;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class JFun extends JObj implements halccollection {
  private PropQuery props;
  private Constructor constructor;
  private IjsEngine hjsInterpre;

  private ctoreng teng = null;

  public JFun(ctoreng teng, String ctorName, halctype ret, IjsEngine hjsInter) {
    // Hands this new object back through the caller's holder.
    ret.obj = this;
    this.teng = teng;
    props = new PropQuery("a s p");
    constructor = teng.getUserCtor(ctorName);
    this.hjsInterpre = hjsInter;

    // toString
    halctype h = new halctype();
    // toString and valueOf are stored as own entries with code 15 and fixed text, so getProp and
    // newEnum see them; invokeM answers both names itself before any lookup.
    h.type = 15;
    h.obj = "function toString() { [native code] } ";
    props.setProp(
        "toString", h);

    h = new halctype();
    h.type = 15;
    h.obj = "function valueOf() { [native code] } ";
    props.setProp("valueOf", h);
  }

  public String toString() {
    return constructor.toFuncString();
  }

  public Object valueOf() {
    return constructor.toFuncString();
  }

  // 添加属性

  public void setProp(String name, halctype o) throws halcexcep {
    // With no chain yet, the first property becomes its head; otherwise the chain adds or replaces
    // the entry.
    if (props == null) {
      props = new PropQuery(name);
      props.value = o;
    }
    else {
      props.setProp(name, o);
    }
  }

  public void setProp(String name, halctype[] o) throws halcexcep {
  }

  // 获取属性值

  public halctype getProp(String name) throws halcexcep {
    halctype h = props.getProp(name);
    if (h == null) {
      h = constructor.getProtoElement(name);
    }

    // Tested after the lookups, so constructor and caller, in any letter case, always get these
    // fixed answers even when a stored entry exists.
    if(name.equalsIgnoreCase("constructor")) {
      halctype tmp = new halctype();
      tmp.type = 15;
      tmp.obj = constructor;
      return tmp;
    }
    if(name.equalsIgnoreCase("caller")) {
      halctype tmp = new halctype();
      tmp.s = "null";
      tmp.type = 13;
      return tmp;
    }

    // The shared teng._func prototype is tried last; a miss everywhere yields a fresh halctype,
    // never null.
    if (h == null) {
      h = teng._func.getProtoElement(name);
    }
    if (h == null) {
      h = new halctype();
    }

    return h;

  }

  /**
   * 调用方法
   *
   * @param name
   *            String 方法名称
   * @param o
   *            halctype 参数
   * @return halctype 调用方法返回对象
   * @throws halcexcep
   */
  public halctype invokeM(String name, halctype o) throws halcexcep {
      halctype ret = new halctype();

      // These names are matched before property lookup, so a stored function under one of them is
      // never called here; for the two checks below, a null argument gives code 2 with d 0.
      if (name.equals("delete")) {
        return delete(o);
      }

      if(name.compareTo("hasOwnProperty")==0) {
        if(o != null) {
         return hasOwnProperty(o);
        }
        ret.type = 2;
        ret.d = 0d;
        return ret;
     }
     if(name.compareTo("propertyIsEnumerable")==0) {
       if(o != null) {
        return propertyIsEnumerable(o);
       }
       ret.type = 2;
       ret.d = 0d;
       return ret;
    }


    // toString 和 valueOf
    if (name.equals("toString")) {
      ret.type = 12;
      ret.s = this.toString();
      return ret;
    }

    if (name.equals("valueOf")) {
      ret.type = 12;
      ret.s = this.toString();
      return ret;
    }

    // 内置方法
    if (name.equals("getBody")) {
      ret.type = 12;
      ret.s = getBody();
      return ret;
    }

    // Only obj is set, to the constructor's argument names; the type code stays as new halctype()
    // leaves it.
    if (name.equals("getArguments")) {
      ret.obj = getArguments();
      return ret;
    }

    // 取得函数
    halctype func = getProp(name);
    // A value with any other code is not called and the empty ret is returned; a single argument
    // is wrapped in a one-element array.
    if (func.type == 15) {
      halctype[] param = null;
      if (o != null) {
        param = new halctype[1];
        param[0] = o;
      }
      halctype thisEle = new halctype();
      thisEle.obj = this;
      thisEle.type = 15;
      ret = hjsInterpre.callMethod(func, param, thisEle);
    }

    return ret;

  }

  /**
   * 调用方法
   *
   * @param name
   *            String 方法名称
   * @param o
   *            halctype[] 参数列表
   * @return halctype 调用方法返回对象
   * @throws halcexcep
   */
  public halctype invokeM(String name, halctype[] o) throws halcexcep {
    halctype ret = new halctype();


    // Reads o[0] directly, so these two names need a non-null array with at least one element.
    if (name.compareTo("hasOwnProperty") == 0) {
      return hasOwnProperty(o[0]);
    } else if (name.compareTo("propertyIsEnumerable") == 0) {
      return propertyIsEnumerable(o[0]);
    }

    // toString 和 valueOf
    if (name.equals("toString")) {
      ret.type = 12;
      ret.s = this.toString();
      return ret;
    }

    if (name.equals("valueOf")) {
      ret.type = 12;
      ret.s = this.toString();
      return ret;
    }

    // 取得函数
    halctype func = getProp(name);
    if (func.type == 15) {
      halctype[] param = null;
      if (o != null) {
        int len = o.length;
        param = new halctype[len];
        for (int i = 0; i < len; i++) {
          param[i] = o[i];
        }

      }
      halctype thisEle = new halctype();
      thisEle.obj = this;
      thisEle.type = 15;
      ret = hjsInterpre.callMethod(func, param, thisEle);
    }

    return ret;

  }

  public halctype getDeftProp() throws halcexcep {

   halctype tmp = new halctype();
   tmp.type = 12;
   tmp.s = constructor.toString();
   return tmp;
  }

  public void setDeftProp(halctype prop) throws halcexcep {
  }

  public String[] getArguments() {
    return constructor.getArguments();
  }

  public String getBody() {
    return constructor.getBody();
  }

  public halctype delete(halctype o) {
    String name = o.s;
    halctype rettype = new halctype();
    rettype.type = 2;
    // d is 1 when the chain removed the entry and 0 otherwise, under code 2.
    boolean m = props.delete(name);
    rettype.d = m ? 1 : 0;
    return rettype;
  }


  public boolean hasDefProp() {
     return false;
  }


  public halcenum newEnum() throws halcexcep {
    halcenum halcEnum = new halcenum();

    // 原型
    HalcVector halcE = constructor.
        getPrototype().getPropQuery().getProps();
    halctype tmp = null;
    // Prototype names come first, walked from the last index down, so they are listed in reverse
    // stored order.
    for (int i = halcE.size() - 1; i >= 0; i--) {
      tmp = new halctype();
      tmp.type = 12;
      tmp.s = (String) halcE.elementAt(i);
      halcEnum.add(tmp);
    }

    // 对象本身
    HalcVector propVec = props.getProps();
    int len = propVec.size();
    // Starts at index 2, so the first two own entries are left out.
    for (int i = 2; i < len; i++) {
      tmp = new halctype();
      tmp.type = 12;
      tmp.s = (String) propVec.elementAt(i);
      halcEnum.add(tmp);
    }
    return halcEnum;
  }

  public void setItem(halctype id, halctype o) throws halcexcep {
  }

  public halctype getItem(halctype id) throws halcexcep {

    return null;
  }

  private String[] methodNames = {"hasOwnProperty",
        "propertyIsEnumerable", "toString",
        "valueOf"
  };

  public String[] getMethodNames() {
      return methodNames;
  }

  private String[] propNames = { "arguments", "caller",
        "toString", "valueOf"};

  public String[] getPropName() {
      return propNames;
  }

}
