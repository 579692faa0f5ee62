/*
 * Implements a script Math object: named numeric constants live in its own PropQuery chain, and
 * numeric method names map onto java.lang.Math calls. getProp tries its own chain, the prototype
 * taken from superCtor, constructor and superctor in turn, then builds results for constructor,
 * random and known method names. Both invokeM overloads find a method index by binary search in
 * methodarr1 and switch on it; other names go to hjsInterpre.callMethod with this object as the
 * receiver. setConstructor and setHjsInterpreter must run before calls reach those fields, since
 * the constructor sets neither.
 */
package seltator.object;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.interp.ExpNode;

public class JMath extends Constructor {

  private PropQuery props;
  private Prototype prototype;
  private Constructor constructor;
  private Constructor superctor;
  private IjsEngine hjsInterpre;

  /**
   * Must stay sorted in String.compareTo order because getMethodId binary-searches it; the switch
   * cases in both invokeM overloads are positions in this array, for example 15 for round.
   */
  public static String[] methodarr1 = { "abs", "acos", "asin", "atan",
      "atan2", "ceil", "ceil2", "cos", "exp", "floor", "log",
      "max", "min", "pow", "random", "round", "sin", "sqrt",
      "tan", "toString", "valueOf" };
  public static String[] methodarr2 = { "atan2", "max", "min", "pow" };

  public JMath(Constructor superCtor) {

    props = new PropQuery("a s p");
    // toString
    halctype h = new halctype();
    h.type = 15;
    h.obj = "function toString() { [native code] } ";
    props.setProp( "toString", h);

    h = new halctype();
    h.type = 15;
    h.obj = "function valueOf() { [native code] } ";
    props.setProp("valueOf", h);

    prototype = superCtor.getPrototype();
    halctype pro = new halctype();
    pro.type = 7;

    // Each constant goes through setReserveProp, which also sets the delete field of its entry to
    // false; all eight use type code 7.
    pro.d = 2.718281828459045d;
    setReserveProp("E", pro);

    pro = new halctype();
    pro.type = 7;
    pro.d = 0.6931471805599453d;
    setReserveProp("LN2", pro);

    pro = new halctype();
    pro.type = 7;
    pro.d = 2.302585092994046d;
    setReserveProp("LN10", pro);

    pro = new halctype();
    pro.type = 7;
    pro.d = 1.4426950408889634d;
    setReserveProp("LOG2E", pro);

    pro = new halctype();
    pro.type = 7;
    pro.d = 0.4342944819032518d;
    setReserveProp("LOG10E", pro);

    pro = new halctype();
    pro.type = 7;
    pro.d = Math.PI;
    setReserveProp("PI", pro);

    pro = new halctype();
    pro.type = 7;
    pro.d = 0.7071067811865476d;
    setReserveProp("SQRT1_2", pro);

    pro = new halctype();
    pro.type = 7;
    pro.d = 1.4142135623730951d;
    setReserveProp("SQRT2", pro);

  }

  public String toString() {
    return "[object Math]";
  }

  public Object valueOf() {
    return toString();
  }

  /**
   * Until this runs, constructor and superctor are null, yet getProp, getProtoElement and the
   * invokeM fallback dereference them.
   */
  public void setConstructor(Constructor ctor, Constructor superctor) {
    this.constructor = ctor;
    this.superctor = superctor;
  }

  /**
   * With no chain yet the key becomes its head; otherwise the entry that setProp returns is used,
   * and in both cases its delete field is set to false.
   */
  public void setReserveProp(String key, halctype val) {
    PropQuery pq = null;
    if (props == null) {
      props = new PropQuery(key);
      props.value = val;
      pq = props;
    }
    else {
      pq = props.setProp(key, val);
    }
    pq.delete = false;
  }

  public void setProp(String key, halctype val) throws halcexcep {
    props.setProp(key, val);
  }

  public void setProp(String key, halctype[] val) throws halcexcep {
  }

  public halctype getProtoElement(String id) throws halcexcep {
    // Own prototype first, then the parent constructor's chain.
    halctype ret = prototype.getProp(id);
    if (ret == null) {
      ret = superctor.getProtoElement(id);
    }
    return ret;
  }

  public halctype getProp(String name) throws halcexcep {
    halctype id = new halctype();

    halctype propet = props.getProp(name);

    // Lookup order is own chain, prototype, constructor, then superctor; the first non-null result
    // wins.
    if (propet == null) {

      propet = prototype.getProp(name);
    }

    if (propet == null) {
      propet = constructor.getProtoElement(name);
    }
    if (propet == null) {
      propet = superctor.getProtoElement(name);
    }
    // constructor is built only when nothing else matched, as code 32 holding the constructor.
    if (name.equals("constructor") && propet == null) {
      propet = new halctype();
      propet.type = 32;
      propet.obj = constructor;

    }

    if (propet == null && name.equals("random")) {
      halctype ret = new halctype();
      ret.type = 7;
      ret.d = random();
      return ret;
    }
    // A known method name read as a property is not returned as a stored value; instead invokeM
    // runs on that name with a halctype whose d is NaN, and its result comes back.
    if ( propet==null ){
        if( getMethodId(methodarr1, name)!=-1 ){
          halctype template = new halctype();
          template.d = Double.NaN;
          return invokeM(name,template);
        }else if( getMethodId(methodarr2, name)!=-1){
          halctype[] arr = new halctype[2];
          for( int j=1;j>=0;j--){
            arr[j] = new halctype();
            arr[j].d = Double.NaN;
          }
          return invokeM(name,arr);
        }
    }
    if (propet == null) {
        propet = new halctype();
        propet.type = 1;
    }

      return propet;
  }

  /**
   * 调用方法
   *
   * @param name
   *            String 方法名称
   * @param param
   *            halctype 参数
   * @return halctype 调用方法返回对象
   * @throws halcexcep
   */
  public halctype invokeM(String name, halctype param) throws
      halcexcep {

    // An argument with type code 0 is rejected with error 5009 before any dispatch; a null
    // argument passes.
    if (param!=null && param.type == 0) {
      throw new halcexcep(5009, null,
                      "halc.resource.ijsRunErrRes");
    }

    halctype ret = new halctype();

    if (name.equals("random")) {
      ret.d = random();
      ret.type = 7;
      return ret;
    }
    if (name.equals("delete")) {
      return delete(param);
    }
    int methodid = getMethodId(methodarr1, name);
    if (methodid != -1) {
      ret = new halctype();
      ret.type = 7;
      // d keeps -1 when param is null, so for example invokeM("abs", null) returns 1 under code 7.
      double d = -1;
      if (param != null) {
        // getRealType masks codes above 32 to their low five bits first, so a text argument under
        // such a code is still parsed; text that Double.valueOf rejects ends the call with NaN.
        if (getRealType(param) == 12) {
          try {
            d = Double.valueOf(param.s).doubleValue();
          }
          catch (NumberFormatException e) {
            ret.d = Double.NaN;
            return ret;
          }

        }
        else {
          d = param.d;
        }

      }

      switch (methodid) {
        case 0: //abs
          ret.d = abs(d);
          break;
        case 1: //acos
          ret.d = acos(d);
          break;
        case 2: //asin
          ret.d = asin(d);
          break;
        case 3: //atan
          ret.d = atan(d);
          break;
        case 5: //ceil
          ret.d = ceil(d);
          break;
        case 6: //ceil2
          if (param.type == 1)
            ret.d = ceil2(d);
          break;
        case 7: //cos
          ret.d = cos(d);
          break;
        case 8: //exp
          ret.d = exp(d);
          break;
        case 9: //floor
          ret.d = floor(d);
          break;
        case 10: //log
          ret.d = log(d);
          break;
        case 14: //random
          ret.d = random();
          break;
        case 15://round
            ret.d= round(d);
            // Results below 1e20, negatives included, get code 5; larger results and NaN keep code
            // 7.
            if(ret.d < 1e20)
                            ret.type = 5;
          break;
        case 16: //sin
          ret.d = sin(d);
          break;
        case 17: //sqrt
          ret.d = sqrt(d);
          break;
        case 18: //tan
          ret.d = tan(d);
          break;
          // 内置方法
        case 19: //toString
          ret.s = this.toString();
          ret.type = 12;
          break;
        case 20: //valueOf
          ret.type= 44;
          ret.s= (String)this.valueOf();
          break;
      }

    }

    // Names outside methodarr1 go to the array overload, with param first and a NaN-valued second
    // entry.
    if (methodid == -1) {
      halctype[] tmp = new halctype[2];

      halctype tmphal = new halctype();
        tmphal.d = Double.NaN;

      tmp[0] = param;
      tmp[1] = tmphal;

      return invokeM(name, tmp);
    }
    if (ret == null) {
      halctype func = getProp(name);

      if (func.type == 15) {

        halctype[] oo1 = null;
        if (param != null) {
          oo1 = new halctype[1];
          oo1[0] = param;

        }

        halctype thisEle = new halctype();
        thisEle.obj = this;
        thisEle.type = 32;
        ret = hjsInterpre.callMethod(func, oo1, thisEle);
      }

    }
    if (ret == null) {
      throw new halcexcep(6001, "seltator.object.JMath",
                      "halc.resource.ijsRunErrRes");
    }
    return ret;

  }

  public halctype invokeM(String name, halctype[] param) throws
      halcexcep {

    halctype ret = new halctype();
    double d = -1;
    double d2;

    int methodid = getMethodId(methodarr1, name);
    if (methodid != -1) {
      // A missing first or second argument becomes NaN, and each present one goes through
      // ExpNode.toNumber; param itself must be non-null because its length is read.
      double  d1 = param.length > 0 ? ExpNode.toNumber(param[0]).d : Double.NaN;
      d2= param.length > 1 ? ExpNode.toNumber(param[1]).d : Double.NaN;

      ret.type = 7;
      switch (methodid) {
        case 0: //abs
          ret.d = abs(d1);
          break;
        case 1: //acos
          ret.d = acos(d1);
          break;
        case 2: //asin
          ret.d = asin(d1);
          break;
        case 3: //atan
          ret.d = atan(d1);

          break;
        case 4: //atan2
          ret.d = atan2(d1, d2);
          break;
        case 5: //ceil
          ret.d = ceil(d1);
          break;
        case 6: //ceil2
          ret.d = ceil2(d1);
          break;
        case 7: //cos
          ret.d = cos(d1);
          break;
        case 8: //exp
          ret.d = exp(d1);
          break;
        case 9: //floor
          ret.d = floor(d1);
          break;
        case 10: //log
          ret.d = log(d1);
          break;
        case 11: //max
          // max and min fold over every argument from the first, so max(3, 7, 5) gives 7; with no
          // arguments d1 is NaN and so is the result.
          ret.d = d1;
          for (int i = 1; i < param.length; i++)
            ret.d = max(ret.d, ExpNode.toNumber(param[i]).d);
          break;
        case 12: //min
          ret.d = d1;
          for (int i = 1; i < param.length; i++)
            ret.d = min(ret.d, ExpNode.toNumber(param[i]).d);
          break;
        case 13: //pow
          ret.d = pow(d1, d2);
          break;
        case 14: //random
          ret.d = random();
          break;
        case 15: //round
          ret.d = round(d1);
          if(ret.d < 1e20)
                            ret.type = 5;
          break;
        case 16: //sin
          ret.d = sin(d1);
          break;
        case 17: //sqrt
          ret.d = sqrt(d1);
          break;
        case 18: //tan
          ret.d = tan(d1);
          break;
        case 19: //toString
          ret.s = this.toString();
          ret.type = 12;
          break;
        case 20: //valueOf
          ret.type= 44;
          ret.s= (String)this.valueOf();
          break;
      }
      return ret;

    }

    // Names outside methodarr1 are looked up as properties; only a code 15 value is called, with a
    // copy of the arguments and this object as a code 32 receiver.
    halctype func = getProp(name);

    if (func.type == 15) {

      halctype[] oo1 = null;
      if (param != null) {
        int len = param.length;
        oo1 = new halctype[len];
        for(int i=0;i<len;i++)
          oo1[i] = param[i];

      }

      halctype thisEle = new halctype();
      thisEle.obj = this;
      thisEle.type = 32;
      ret = hjsInterpre.callMethod(func, oo1, thisEle);
    }
    // ret stays non-null unless callMethod returns null, and only then is error 6001 raised.
    if (ret == null) {
      throw new halcexcep(6001, "seltator.object.JMath",
                      "halc.resource.ijsRunErrRes");
    }
    return ret;
  }

  private double abs(double nubmer1) {
    return Math.abs(nubmer1);
  }

  private double acos(double nubmer1) {
    return Math.acos(nubmer1);
  }

  private double asin(double nubmer1) {
    return Math.asin(nubmer1);
  }

  private double atan(double nubmer1) {
    return Math.atan(nubmer1);
  }

  private double atan2(double nubmer1, double nubmer2) {
    return Math.atan2(nubmer1, nubmer2);
  }

  private double ceil(double nubmer1) {
    return Math.ceil(nubmer1);
  }

  private double ceil2(double nubmer1) {
    return Double.NaN;
  }

  private double cos(double nubmer1) {
    return Math.cos(nubmer1);
  }

  private double exp(double nubmer1) {
    return Math.exp(nubmer1);
  }

  private double floor(double nubmer1) {
    return Math.floor(nubmer1);
  }

  private double log(double nubmer1) {
    return Math.log(nubmer1);
  }

  private double max(double nubmer1, double nubmer2) {
    return Math.max(nubmer1, nubmer2);
  }

  private double min(double nubmer1, double nubmer2) {
    return Math.min(nubmer1, nubmer2);
  }

  private double pow(double nubmer1, double nubmer2) {
    return Math.pow(nubmer1, nubmer2);
  }

  private double random() {
    return Math.random();
  }

 // numbers whose exponent exceeds their shown digits are returned unchanged
 private double round(double nubmer1) {
    // String.valueOf switches to exponent form for large and small magnitudes; 1.5E25 has mantissa
    // "1.5", and since 25 is greater than 3 - 2 = 1 it is returned as is, while 1.0E-4 has
    // exponent -4, which is not greater than 1, so it goes on to Math.round and gives 0.
    String d = String.valueOf(nubmer1).toLowerCase();
    int indexE = d.indexOf('e');
    String d1 = null;
    int indexU = -1;
    if (indexE != -1) {
      d1 = d.substring(0, indexE);
      indexU = Double.valueOf(d.substring(indexE + 1)).intValue();
      if (indexU > d1.length() - 2)
        return nubmer1;
    }
    // Math.round(double) returns a long, widened back to double here; halves round upward, so 2.5
    // gives 3 and -2.5 gives -2.
    return Math.round(nubmer1);
  }

  private double sin(double nubmer1) {
    return Math.sin(nubmer1);
  }

  private double sqrt(double nubmer1) {
    return Math.sqrt(nubmer1);
  }

  private double tan(double nubmer1) {
    return Math.tan(nubmer1);
  }

  // binary search over a sorted name array; -1 if not found
  public int getMethodId(String[] methodStr, String methodName) {
    int mid = -1;
    int head = 0;
    int last = methodStr.length - 1;
    // Requires methodStr sorted by String.compareTo; for "max" in methodarr2, head 0 and last 3
    // give a first probe at index 1, which matches at once.
    int mitemp = (head + last) / 2;
    while (head <= last) {
      int rtt = methodName.compareTo(methodStr[mitemp]);
      if (rtt > 0) {
        head = mitemp + 1;
      }
      else if (rtt < 0) {
        last = mitemp - 1;
      }
      else {
        mid = mitemp;
        break;
      }
      mitemp = (head + last) / 2;
    }
    return mid;
  }

  /**
   * Takes the name from o.s; d is 1 when the chain removed that entry and 0 otherwise, under code
   * 2.
   */
  public halctype delete(halctype o) {
    String name = o.s;
    halctype rettype = new halctype();

    rettype.type = 2;
    boolean m = props.delete(name);
    rettype.d = m ? 1 : 0;
    return rettype;
  }

  /**
   * methods lists the numeric method names without toString and valueOf, and sprops lists the
   * eight constants set in the constructor.
   */
  String[] methods = { "abs", "acos", "asin", "atan",
      "atan2", "ceil", "ceil2", "cos", "exp",
      "floor", "log", "max", "min", "pow",
      "random", "round", "sin", "sqrt", "tan"
  };

  String[] sprops = { "E", "LN2", "LN10", "LOG2E", "LOG10E", "PI",
      "SQRT1_2", "SQRT2"
  };

  public String[] getPropNames() {
    return sprops;
  }

  public String[] getMethodNames() {
    return methods;
  }

  public boolean hasDefProp() {
    return false;
  }

  public void setHjsInterpreter(IjsEngine hi) {
    this.hjsInterpre = hi;
  }

  // maps flagged and function-like type codes to their base type
  public static byte getRealType(halctype o1) {
    byte t = o1.type;

    // Codes above 32 keep only their low five bits, so 44 maps to 12; 16 stays 16, 18 through 31
    // map to 15, and every other code, including 17 and 32, comes back unchanged.
    if (t > 32)
      return (byte) (t & 0x001f);
    else if (t == 16)
      return t;
    else if (t > 17 && t < 32)
        return 15;
    return t;
  }

}
