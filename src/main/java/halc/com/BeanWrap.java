/*
 * Wraps an arbitrary Java object so script code can read and write its properties, read its public
 * constants and call its methods by name, using JavaBeans introspection. The constructor fills the
 * descriptor arrays and the constant-field list once, and every later lookup scans them by
 * case-insensitive name. getProp and setProp convert between halctype values and the Java type
 * that the property declares, then invoke the bean's read or write method. invokeM lets the shared
 * MatchMethod instance pick an overload and, when reflection denies access, retries through the
 * object's interfaces and superclass. Exceptions thrown by the target method are rethrown as
 * halcexcep carrying the target's message.
 */
package halc.com;

import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import hc.util.StrFunc;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import script.dT.basicData;

import util.MatchMethod;
import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 * Holds one wrapped object plus the reflection data gathered for its runtime class, so repeated
 * script accesses do not introspect again.
 */
public class BeanWrap implements halcwrap,basicData,halccollection {
  Object obj;
  MethodDescriptor[] methods=null;
  PropertyDescriptor[] properties=null;
  /**
   * Only the public static final fields of the runtime class, inherited ones included, because
   * getFields returns every public field.
   */
  Field[] constantFields=null;
  /**
   * Index into properties of the default property, or -1 when introspection reports none;
   * hasDefProp, getDeftProp and setDeftProp all branch on it.
   */
  int    defaultindex=-1;
  /**
   * Shared across calls: invokeM calls mm.setMethods right before mm.findMethod, so those two
   * calls must stay paired on this instance.
   */
  MatchMethod mm=new MatchMethod();
  /**
   * Parallel to typeName: entry j here maps to typeName[j], and both arrays hold 19 entries.
   */
  static String[] BeanName={ "oracle.mtg.oak.DOMDocument", "oracle.mtg.oak.XMLDOMAttribute",
                             "oracle.mtg.oak.XMLDOMCDATASection", "oracle.mtg.oak.XMLDOMCharacterData",
                             "oracle.mtg.oak.XMLDOMComment", "oracle.mtg.oak.XMLDOMDocumentFragment",
                             "oracle.mtg.oak.XMLDOMDocumentType", "oracle.mtg.oak.XMLDOMElement",
                             "oracle.mtg.oak.XMLDOMEntity", "oracle.mtg.oak.XMLDOMEntityReference",
                             "oracle.mtg.oak.XMLDOMImplementation", "oracle.mtg.oak.XMLDOMNamedNodeMap",
                             "oracle.mtg.oak.XMLDOMNode", "oracle.mtg.oak.XMLDOMNodeList",
                              "oracle.mtg.oak.XMLDOMNotation", "oracle.mtg.oak.XMLDOMParseError",
                              "oracle.mtg.oak.XMLDOMProcessingInstruction", "oracle.mtg.oak.XMLDOMText",
                              "oracle.mtg.oak.XTLRuntime"
                           };
/**
 * Script-visible names returned by gettypeName for the class at the same index in BeanName.
 */
static String[] typeName={"DOMDocument","IXMLDOMNode","IXMLDOMNode", "IXMLDOMNode",
                          "IXMLDOMNode","IXMLDOMNode","IXMLDOMNode","IXMLDOMNode",
                          "IXMLDOMNode", "IXMLDOMNode","IXMLDOMNode","IXMLDOMNamedNodeMap",
                          "IXMLDOMNode","IXMLDOMNodeList","IXMLDOMNode","IXMLDOMParseError",
                          "IXMLDOMNode","IXMLDOMNode", "IXTLRuntime"
                         };



public String getTypeName(){
  // Uses the runtime class of the wrapped object, so a subclass of a listed class gets its own
  // full class name back.
  return gettypeName(obj.getClass().getName());
}
public BeanWrap(Object o){
  this.obj=o;
  Class c=o.getClass();
  try{
     // If introspection throws, the catch below swallows it and any array not yet assigned stays
     // null.
     BeanInfo beaninfo=Introspector.getBeanInfo(c);
     if (beaninfo!=null){
          properties=beaninfo.getPropertyDescriptors();
          defaultindex=beaninfo.getDefaultPropertyIndex();
          methods=beaninfo.getMethodDescriptors();
     }
     // Example: a class with public static final int MAX and public int count keeps only MAX in
     // constantFields.
     Field[] allfields=c.getFields();
     HalcVector tmpfield=new HalcVector();
     for (int i=0;i<allfields.length;i++){
         int mod=allfields[i].getModifiers();
         if (Modifier.isFinal(mod)&&Modifier.isStatic(mod)){
              tmpfield.addElement(allfields[i]);
         }
     }
     // The filtered fields are copied into an exact-size array so findfield can scan it without
     // size checks.
     int num=tmpfield.size();
     constantFields=new Field[num];
     for (int i=0;i<num;i++){
         constantFields[i]=(Field)tmpfield.elementAt(i);
     }
  }catch(Exception e){}


}
/**
 * Linear, case-insensitive scan; the first match wins and -1 means no property, so "name" finds a
 * property reported as "Name".
 */
private int findprop(String s){
  int off=-1;
  int len=properties.length;
  for (int i=0;i<len;i++){
      if (properties[i].getName().equalsIgnoreCase(s)){
          off=i;break;
      }
  }
  return off;
}
/**
 * Same scan as findprop, over the constant fields; getProp calls it only after the property lookup
 * fails.
 */
private int findfield(String s){
 int off=-1;
  int len=constantFields.length;
  for (int i=0;i<len;i++){
      if (constantFields[i].getName().equalsIgnoreCase(s)){
          off=i;break;
      }
  }
  return off;
}

/**
 * Copies the names, hands the array to StrFunc.qsort in place and returns it.
 */
public String[] getPropNames()  {
   int len=properties.length;
   String s[]=new String[len];
   for (int i=0;i<len;i++){
       s[i]=properties[i].getName();
   }
   StrFunc.qsort(s);
return s;
}

public String[] getMethodNames()  {
   int len=methods.length;
   String s[]=new String[len];
   for (int i=0;i<len;i++){
       s[i]=methods[i].getName();
   }
   StrFunc.qsort(s);
   return s;
}

public void setProp(String name, halctype value)   throws halcexcep  {
  // An unknown name raises error 438 before any conversion is attempted.
  int off=findprop(name);
  if (off==-1){
      throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
  }
  Method md=properties[off].getWriteMethod();
  Object[] arguments=new Object[1];
  Class cls=properties[off].getPropertyType();
  // Each primitive type gets its own cast, so out-of-range numbers wrap: 300 passed to a byte
  // property becomes (byte)300 = 44.
  if (cls.equals(byte.class)){
       arguments[0]=new Byte((byte)pubopt.toInt(value));
  }else if (cls.equals(char.class)){
       arguments[0]=new Character((char)pubopt.toInt(value));
  }else if (cls.equals(short.class)){
       arguments[0]=new Short((short)pubopt.toInt(value));
  }else if (cls.equals(int.class)){
       arguments[0]=new Integer(pubopt.toInt(value));
  }else if (cls.equals(long.class)){
       arguments[0]=new Long(pubopt.toLong(value));
  }else if (cls.equals(float.class)){
       arguments[0]=new Float((float)pubopt.toDouble(value));
  }else if (cls.equals(double.class)){
       arguments[0]=new Double(pubopt.toDouble(value));
  }else if (cls.equals(boolean.class)){
       // Zero maps to false and any other number to true, so 2.5 and -1 both set true.
       arguments[0]=new Boolean(pubopt.toDouble(value)==0?false:true);
  }else if (cls.equals(String.class)){
       arguments[0]=pubopt.toString(value);
  }else if (cls.equals(Object.class)){
    // For a property typed Object, the value's tag chooses the boxed Java type: 2 becomes Boolean,
    // 3 Byte, 4 Short, 5 Integer, 6 Float, 7 and 8 Double, and 9 and 12 pass the string field
    // through.
    switch (pubopt.getTrueType(value.type)){
      case  2: arguments[0]=new Boolean(pubopt.toDouble(value)==0?false:true);break;
      case  3: arguments[0]=new Byte((byte)pubopt.toInt(value));break;
      case  4: arguments[0]=new Short((short)pubopt.toInt(value));break;
      case  5: arguments[0]=new Integer(pubopt.toInt(value));break;
      case  6: arguments[0]=new Float((float)pubopt.toDouble(value));break;
      case  7:
      case  8: arguments[0]=new Double(pubopt.toDouble(value));break;
      case  9:
      case  12:arguments[0]=value.s;break;
      case  11:
      case  13:
      case  14:arguments[0]=null;break;
      case  16:  arguments[0]= mm.processArr(cls,value);break;
      default :
        // Any other tag is treated as a wrapped object: if the wrapper has a default property,
        // that property's string is passed (null when its tag is 1); otherwise the raw wrapped
        // object is passed.
        if (((halcwrap)(value.obj)).hasDefProp()){
              halctype dft= ((halcwrap)(value.obj)).getDeftProp();
              if (dft.type==1)   arguments[0]=null;
              else arguments[0]=dft.s;
        }else 			 arguments[0]=((halcwrap)(value.obj)).getObject();
   }
  }
  else {
     // For any other declared class, tag 16 goes through mm.processArr with the target class, and
     // anything else must hold a halcwrap whose object is passed as is.
     if (pubopt.getTrueType(value.type)==16){
         arguments[0]=mm.processArr(cls,value);
     }else{
         arguments[0]=((halcwrap)(value.obj)).getObject();
     }
  }
    try{
     md.invoke(obj,arguments);
   }catch(InvocationTargetException e){
         String desp =e.getTargetException().getMessage();
         throw new halcexcep(80004005, desp);
   }catch(Exception e){}
}

public void setProp(String name, halctype[] value)  throws halcexcep  {
  int off=findprop(name);
  if (off==-1){
      throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
  }
  // Delegates to invokeM by the write method's name, so an argument array goes through the same
  // overload matching as an ordinary method call.
  String write=properties[off].getWriteMethod().getName();
  invokeM(write,value);
}

public halctype getProp(String name)   throws halcexcep {
  halctype retValue=new halctype();
  int off=findprop(name);
  int off2=-1;
  // Lookup order is bean property, then public constant field, then a zero-argument method with
  // that name.
  if (off==-1) off2=findfield(name);
  if (off==-1&&off2==-1){
        // Takes the first method descriptor whose name matches and has no parameters; a matching
        // name with parameters is skipped and the scan goes on.
        for (int i=0;i<methods.length;i++){
            Method m=methods[i].getMethod();
            if (m.getName().equalsIgnoreCase(name)) {
                  if (m.getParameterTypes().length==0){
                    try{
                      try{
                           // A public method reached through a non-public class makes invoke throw
                           // IllegalAccessException, which the handler below answers by using the
                           // same method through an interface or the superclass.
                           Object o=m.invoke(obj,null);
                           if (o==null){
                                    Class c=m.getReturnType();
                                    mm.CreateHalctype(retValue,c);
                           }else{
                               mm.CreateHalctype(retValue,o);
                           }
                       } catch(IllegalAccessException e){
                            // not accessible through the bean class: try its interfaces, then its superclass
                            Class[] c=obj.getClass().getInterfaces();
                            Object o=null;
                            // No break, so when several interfaces declare a matching method, the
                            // last successful call decides retValue.
                            for (int j=0;j<c.length;j++){
                              Method [] ms=c[j].getMethods();
                              for(int n=0;n<ms.length;n++){
                                Method m2=ms[n];
                                if (m2.getName().equalsIgnoreCase(name))  {
                                      if (m2.getParameterTypes().length==0){
                                        try{
                                           o=m2.invoke(obj,null);
                                           if (o==null){
                                                Class c2=m2.getReturnType();
                                                mm.CreateHalctype(retValue,c2);
                                           }else{
                                                 mm.CreateHalctype(retValue,o);
                                           }
                                      }catch(Exception e2){}
                                   }
                                }
                              }
                             }
                             // Runs only if no interface call changed the tag from 0.
                             if (retValue.type==0){
                                 Method[] m2=obj.getClass().getSuperclass().getMethods();
                                 for (int j=0;j<m2.length;j++){
                                      Method m3=m2[j];
                                    if (m3.getName().equalsIgnoreCase(name))  {
                                      if (m3.getParameterTypes().length==0){
                                        try{
                                           o=m3.invoke(obj,null);
                                           if (o==null){
                                                Class c2=m3.getReturnType();
                                                mm.CreateHalctype(retValue,c2);
                                           }else{
                                                 mm.CreateHalctype(retValue,o);
                                           }
                                      }catch(Exception e2){}
                                   }

                                 }
                                 }
                             }
                             return retValue;
                        }
                         return retValue;
                      }catch(InvocationTargetException e){
                          String desp =e.getTargetException().getMessage();
                          throw new halcexcep(80004005, desp);
                      }
                      catch(Exception e){}
                      return retValue;
                  }
            }
        }
        // Reached when no property, constant or zero-argument method matches the name.
        throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
  }
  Method rd=null;
  Field fd=null;
  Object o=null;
  Class cls;
  // off and off2 are exclusive here: either a property read method or a constant field is used,
  // never both.
  if (off!=-1){
          rd=properties[off].getReadMethod();
          cls=properties[off].getPropertyType();
  }else{
          fd=constantFields[off2];
          cls=fd.getType();
  }
  try{
    if (cls.equals(byte.class)){
         retValue.type=3;
         if (off!=-1){
             retValue.d=(double) ((Byte)rd.invoke(obj,null)).byteValue();
         }else{
              retValue.d=(double)fd.getByte(obj);
         }
    }else if (cls.equals(char.class)){
       // char and short both get tag 4, and both int and long get tag 5.
       retValue.type=4;
       if (off!=-1){
             retValue.d=(double) ((Character)rd.invoke(obj,null)).charValue();
       }else{
              retValue.d=(double)fd.getChar(obj);
       }
    }else if (cls.equals(short.class)){
       retValue.type=4;
       if (off!=-1){
             retValue.d=(double) ((Short)rd.invoke(obj,null)).shortValue();
       }else{
              retValue.d=(double)fd.getShort(obj);
       }
    }else if (cls.equals(int.class)){
       retValue.type=5;
       if (off!=-1){
           retValue.d=(double) ((Integer)rd.invoke(obj,null)).intValue();
       }else{
            retValue.d=(double)fd.getInt(obj);
       }
    }else if (cls.equals(long.class)){
       retValue.type=5;
       if (off!=-1){
           // The long goes through doubleValue, so magnitudes above 2^53 are rounded: 2^53+1 reads
           // back as 2^53.
           retValue.d=(double) ((Long)rd.invoke(obj,null)).doubleValue();
       }else{
            retValue.d=(double)fd.getLong(obj);
      }
    }else if (cls.equals(float.class)){
       retValue.type=6;
       if (off!=-1) {
          retValue.d=(double) ((Float)rd.invoke(obj,null)).floatValue();
      }else{
             retValue.d=(double)fd.getFloat(obj);
      }
    }else if (cls.equals(double.class)){
       retValue.type=7;
       if (off!=-1) {
           retValue.d=(Double)rd.invoke(obj,null);
       }else{
             retValue.d=(double)fd.getDouble(obj);
       }
    }else if (cls.equals(boolean.class)){
       retValue.type=2;
       if (off!=-1) {
            // true is stored as -1 and false as 0.
            retValue.d=(((Boolean)rd.invoke(obj,null)).booleanValue()?-1:0);
       }else{
            retValue.d=(fd.getBoolean(obj)?-1:0);
       }
    }else if (cls.equals(String.class)){
       retValue.type=12;
       if (off!=-1) retValue.s=(String)rd.invoke(obj,null);
       else         retValue.s=(String)fd.get(obj);
    }else{
          // Tag 32 is the default for object values; arrays switch it to 16 below.
          retValue.type=32;
          if (off!=-1){
               o=rd.invoke(obj,null);
          }else{
                      o=fd.get(obj);
          }
          if (o!=null){
               // The runtime class name is matched against mm.carr, and the entry at the same
               // index in mm.vctype gives the element tag, falling back to 32 when none matches.
               if (cls.getName().startsWith("[")){
                    retValue.type=16;
                    int len=mm.carr.length;
                    int i=0;
                    String caName=o.getClass().getName();
                    while(i<len&&!caName.equals(mm.carr[i])) i++;
                    int dtype=i<len?mm.vctype[i]:32;
                    if (dtype==3){
                        // A byte array longer than 200 is returned raw with tag 18: 150 bytes go
                        // through generalHalcarr, 201 bytes do not.
                        if (((byte[])o).length>200){
                             retValue.type=18;
                             retValue.obj=(byte[])o;
                             return retValue;
                        }
                     }
                    retValue.obj=mm.generalHalcarr(o,dtype);
                    return retValue;
               }
               String clsName=o.getClass().getName();
               try{
                 // Chooses the wrapper by whether a class named after the value's class plus
                 // "BeanInfo" loads: Foo with a FooBeanInfo becomes a BeanWrap, any other class a
                 // ClassWrap.
                 Class.forName(clsName+"BeanInfo");
                 retValue.obj=new BeanWrap(o);
               }catch(Exception e){
                 retValue.obj=new ClassWrap(o);
              }
           }else{//isnull
               // For a null value, the tag comes from the read method's declared return type.
               Class c=rd.getReturnType();
               mm.CreateHalctype(retValue,c);
          }
   }
  }catch(InvocationTargetException e){
          String desp =e.getTargetException().getMessage();
          throw new halcexcep(80004005, desp);
  }
  catch(Exception e){}
  return retValue;
}

public halctype invokeM(String name, halctype value)   throws halcexcep  {
  // A null argument means a zero-argument call, resolved the same way as getProp's method
  // fallback.
  if (value==null){
        halctype retValue=new halctype();
        for (int i=0;i<methods.length;i++){
            Method m=methods[i].getMethod();
            if (m.getName().equalsIgnoreCase(name)) {
                  if (m.getParameterTypes().length==0){
                    try{
                      try{
                           // Case-insensitive match against the method descriptors; the first
                           // matching name with no parameters is used.
                           Object o=m.invoke(obj,null);
                           if (o==null){
                                    Class c=m.getReturnType();
                                    mm.CreateHalctype(retValue,c);
                           }else{
                               mm.CreateHalctype(retValue,o);
                           }
                       }catch(IllegalAccessException e){
                            // not accessible through the bean class: try its interfaces, then its superclass
                            Class[] c=obj.getClass().getInterfaces();
                            Object o=null;
                            for (int j=0;j<c.length;j++){
                              Method [] ms=c[j].getMethods();
                              for(int n=0;n<ms.length;n++){
                                Method m2=ms[n];
                                if (m2.getName().equalsIgnoreCase(name))  {
                                      if (m2.getParameterTypes().length==0){
                                        try{
                                           o=m2.invoke(obj,null);
                                           if (o==null){
                                                Class c2=m2.getReturnType();
                                                mm.CreateHalctype(retValue,c2);
                                           }else{
                                                 mm.CreateHalctype(retValue,o);
                                           }
                                      }catch(Exception e2){}
                                   }
                                }
                              }
                             }
                             if (retValue.type==0){
                                 Method[] m2=obj.getClass().getSuperclass().getMethods();
                                 for (int j=0;j<m2.length;j++){
                                      Method m3=m2[j];
                                    if (m3.getName().equalsIgnoreCase(name))  {
                                      if (m3.getParameterTypes().length==0){
                                        try{
                                           o=m3.invoke(obj,null);
                                           if (o==null){
                                                Class c2=m3.getReturnType();
                                                mm.CreateHalctype(retValue,c2);
                                           }else{
                                                 mm.CreateHalctype(retValue,o);
                                           }
                                      }catch(Exception e2){}
                                   }

                                 }
                                 }
                             }
                             return retValue;
                        }catch(InvocationTargetException e){
                            String desp =e.getTargetException().getMessage();
                            throw new halcexcep(80004005, desp);
                      }
                    }
                        catch(Exception e){}
                      return retValue;
                  }
            }
        }
        throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
  }
  // A single argument is wrapped in a one-element array so both forms share the overload matching
  // below.
  halctype[] param=new halctype[1];
  param[0]=value;

  return invokeM (name,param);
}


public halctype invokeM(String name, halctype[] value)   throws halcexcep  {
    halctype retValue=new halctype();
    // Plain Method objects are pulled out of the descriptors so they can be passed to mm.findmeth.
    Method[] meths=new Method[methods.length];
    for (int i=0;i<methods.length;i++) meths[i]=methods[i].getMethod();
    HalcVector m=mm.findmeth(meths,name);
    int off=m.size();
    if (off==0) {
      // When no descriptor matches, falls back to the runtime class's public methods, searching by
      // the read method's name if the name is a property, otherwise by the name itself.
      Method[] tmp=obj.getClass().getMethods();
      int off3=findprop(name);
      if (off3==-1){
             m=mm.findmeth(tmp,name);
             off=m.size();
            if (off==0)   throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
      }else{
            m=mm.findmeth(tmp,properties[off3].getReadMethod().getName());
            off=m.size();
            if (off==0)   throw new halcexcep(450, "User Object", "halc.resource.ObjRuntmErrRes");
      }
    }
    Method[] me=new Method[off];
    for (int i=0;i<off;i++) me[i]=(Method) m.elementAt(i);
    // Must come before findMethod, which picks among the methods set here and receives the
    // arguments array that is then passed to invoke.
    mm.setMethods(me);
    Object[] arguments=new Object[value.length];
    Object o=null,o2=null;
    Method md=null;
    try{
                md=mm.findMethod(value,arguments);
           }catch(ArrayIndexOutOfBoundsException  e){
           throw new halcexcep(450, "User Object", "halc.resource.ObjRuntmErrRes");
    }
   try{
     try{
         o= md.invoke(obj,arguments);
     }catch(IllegalAccessException e){
                // A fresh MatchMethod per fallback keeps the shared mm holding the original
                // candidates; the loop stops at the first interface that yields a match.
                MatchMethod tmpm=new MatchMethod();
                Class[] c=obj.getClass().getInterfaces();
                for (int j=0;j<c.length;j++){
                       tmpm.setMethods(c[j].getMethods());
                       md=tmpm.findMethod(value,arguments);
                       if (md!=null) break;
                }
                try{
                        o= md.invoke(obj,arguments);
                 }catch(InvocationTargetException e2){
                    String desp =e2.getTargetException().getMessage();
                    throw new halcexcep(80004005, desp);
                }catch(Exception e2){}
                 if (retValue.type==0){
                           Method[] mi=obj.getClass().getSuperclass().getMethods();
                           for (int j=0;j<mi.length;j++){
                             Method m2=mi[j];
                                if (m2.getName().equalsIgnoreCase(name))  {
                                      if (m2.getParameterTypes().length==0){
                                          try{
                                              o=m2.invoke(obj,null);
                                              if (o==null){
                                                      Class cc=m2.getReturnType();
                                                      mm.CreateHalctype(retValue,cc);
                                              }else{
                                                       mm.CreateHalctype(retValue,o);
                                              }
                                      }catch(Exception e2){}
                              }
                           }
                       }
                }
       }catch(InvocationTargetException e){
                    String desp =e.getTargetException().getMessage();
                    throw new halcexcep(80004005, desp);
       }
       // A null result, as from a void method, is typed from the declared return type; otherwise
       // from the returned object.
       if (o==null){
                Class c=md.getReturnType();
                mm.CreateHalctype(retValue,c);
       }else{
             mm.CreateHalctype(retValue,o);
       }
       return retValue;
   }catch(Exception e){
          // Rethrows a halcexcep unchanged; any other exception fails the cast and is replaced by
          // error 438.
          halcexcep e2 =null;
          try{
             e2 =(halcexcep) e;
          }catch(Exception e3){
             e2=new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
          }
         throw e2;
   }
}

public halctype getDeftProp()   throws halcexcep  {
  // Without a default property, falls back to a toString declared by the runtime class itself:
  // getDeclaredMethod ignores inherited ones, so a class that only inherits toString throws error
  // 65535.
  if (defaultindex==-1){
        Class[] argtype=new Class[0];
        Class c=obj.getClass();
        Method md=null;
        try{
          md=c.getDeclaredMethod("toString",argtype);
        }catch(Exception e){
             e.printStackTrace();
        }
        if (md!=null){
            halctype msg=new halctype();
            msg.type=12;
            try{
                msg.s=md.invoke(obj,argtype).toString();
            }catch(Exception e){
                e.printStackTrace();
            }
            return msg;
        }else{
            throw (new halcexcep(65535, "User object", "halc.resource.ObjRuntmErrRes"));
        }
  }
  // With a default property, reading it is an ordinary getProp by that property's name.
  return getProp(properties[defaultindex].getName());
}

public void setDeftProp(halctype value)   throws halcexcep  {
   // Unlike getDeftProp, there is no toString fallback, so a missing default property is always an
   // error here.
   if (defaultindex==-1) throw (new halcexcep(65535, "User object", "halc.resource.ObjRuntmErrRes"));
   setProp(properties[defaultindex].getName(),value);
}



/**
 * True exactly when introspection reported a default property index.
 */
public boolean hasDefProp() {
 if (defaultindex==-1) return false;
 return true;
}

/**
 * Returns the object this wrapper was built on, which setProp uses to unwrap arguments.
 */
public  Object getObject() { return obj;}
/**
 * Reference counting does nothing for this wrapper: addRef ignores its argument, hasRef is false
 * and destroy releases nothing.
 */
public  void    addRef(int off) {}
public  boolean hasRef()  {return false;}
public  void    destroy() {}

String gettypeName(String classpath){
  int len=BeanName.length;
  int i=-1;
  // No break, so the last matching entry wins; an unlisted name, such as java.lang.String, is
  // returned unchanged.
  for (int j=0;j<len;j++){
       if (classpath.equals(BeanName[j])){
            i=j;
       }
  }
  if (i!=-1) return typeName[i];
  return classpath;
}
public halcenum newEnum() throws halcexcep{
         Object enumObj=null;
         Object x=null;
       halcenum enu = new halcenum();
       try
       {
          // Looks for a no-argument "_NewEnum" declared directly on the runtime class; any failure
          // is printed and leaves x null.
          Method mth = obj.getClass().getDeclaredMethod("_NewEnum", null);
          if(mth!=null)
          {
               x=mth.invoke(obj, null);
          }
         }catch(Exception e){
             e.printStackTrace();
      }
       // The result is added as a single tag-32 element, and the enumeration stays empty when the
       // call gives nothing.
       if(x !=null)
       {
          halctype ht = new halctype();
          ht.type = 32;
          ht.obj = x;
          enu.add(ht);
       }
       return enu;
}

public void setItem(halctype arg1, halctype arg2)   throws halcexcep
{
   // Passes the two arguments in order to a method named setItem, chosen by the same overload
   // matching as any script call.
   halctype[] arg ={arg1,arg2};
   invokeM("setItem",arg);
}
public halctype getItem(halctype arg1)   throws halcexcep{
   // Goes through the single-argument invokeM, so a null arg1 becomes a zero-argument getItem
   // call.
   return invokeM("getItem",arg1);
}

}
