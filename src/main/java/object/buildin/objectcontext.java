/*
 * Holds a transaction context for a scripted object and lets scripts mark its outcome.
 * setTransaction picks a mode by code: it reuses, creates or drops the transaction, and creates
 * one through a connection kept in a static field shared by every instance. setComplete and
 * setAbort only record the outcome, and fireEvent later applies it to the transaction and destroys
 * it. The halcwrap methods expose setAbort and setComplete to scripts by case-insensitive name and
 * reject property writes and other calls with halcexcep.
 */
package object.buildin;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.IOException;

import oracle.mtg.oak.winsvc.ActiveXException;
import oracle.mtg.oak.winsvc.RJAX;
import oracle.mtg.oak.winsvc.RJAXConnection;
import oracle.mtg.oak.winsvc.TransactionContextEx;

import script.dT.basicData;

/*
 * 
 * 	对应方中间层的MTS的ObjectContext对象
 * 
 */
public class objectcontext implements halcwrap, basicData
{
  /**
   * Static, so it is created on the first getRjax call and reused by every instance after that.
   */
  private static RJAX rjax = null;  
  private TransactionContextEx transaction = null; //事务对象
  private boolean succFlag = true;  //是否成功标志
  private boolean supportFlag = true;  //是否支持事务
  /**
   * True when mode 0 or 2 kept a transaction that already existed instead of creating a new one.
   */
  public boolean isExtend = false;  // 是否是继承来的事务
  
  public objectcontext()
  {
    transaction = null;
    succFlag = true;
    supportFlag = true;
  }
  
  /**
   * Shares the given context's transaction object; the flags keep their field defaults, and a null
   * argument leaves the transaction null.
   */
  public objectcontext(objectcontext value)
  {
    if(null != value)
      this.transaction = value.transaction; 
  };
  
  // 0: 需要事务, 1: 需要新事务, 2: 支持事务, 3: 不支持事务
  public void setTransaction(int cmd) throws ActiveXException, IOException
  {
    // Example: mode 0 on a context that already holds a transaction keeps it and leaves isExtend
    // true; with no transaction it creates one and isExtend ends false. Unknown codes change
    // nothing.
    switch(cmd)
    {
    case 0:
      isExtend = true;
      if(null == transaction)
      {        
        transaction = new TransactionContextEx(getRjax());
        isExtend = false;
      }
      supportFlag = true;
      break;
    case 1:
      transaction = new TransactionContextEx(getRjax());
      isExtend = false;
      supportFlag = true;
      break;
    case 2:
      // Mode 2 only follows an existing transaction; if there is none, support is turned off and
      // fireEvent does nothing.
      supportFlag = (null != transaction);
      isExtend = supportFlag ;
      break;
    case 3:
      transaction = null;
      isExtend = false;
      supportFlag = false;
      break;
    default:
      break;
    }
  }
  
  /**
   * Only records the outcome; nothing reaches the transaction until fireEvent runs.
   */
  public void setComplete()
  {
    succFlag = true;
  };
    
  public void setAbort()
  {
    succFlag = false;
  };
  
  private RJAX getRjax() throws IOException, ActiveXException
  {
    if(null == rjax)
      rjax = new RJAXConnection("mtsconn").getRJAX();
    return rjax;
  }
  
  public TransactionContextEx getTransaction()
  {
    return transaction;
  }
  
  public boolean getSuccFlag()  { return succFlag ;}
  
  /**
   * Call this after setTransaction and the script's calls; succFlag starts true, so with no
   * setAbort the transaction is completed.
   */
  public void fireEvent()
  {
    if(supportFlag)
    {
      if(succFlag)      
        transaction.setComplete();
      else
        transaction.setAbort();
      destroy();
    }
  }

  public String getTypeName()
  {
    return "IASPObjectContext";
  }
  
  public String [] getPropNames()
  {
    // No readable or writable properties are exposed.
    return (new String [] {
                          });
  }
  
  public String [] getMethodNames()
  {
    return (new String [] { "setAbort" , "setComplete"});
  }
  
  public void setProp(String propName, halctype value) throws halcexcep
  {
    throw new halcexcep(438, "ObjectContext Object", "halc.resource.ObjRuntmErrRes");
  }
  
  public void setProp(String propName, halctype[] args) throws halcexcep
  {
    throw new halcexcep(438, "ObjectContext Object", "halc.resource.ObjRuntmErrRes");
  }
  
  /**
   * Reading setAbort or setComplete as a property runs that method, so a script can call it
   * without parentheses; the returned value carries type 1.
   */
  public halctype getProp(String propName) throws halcexcep
  {
    halctype result = new halctype();
    // Case-insensitive name compare
    if(propName.equalsIgnoreCase("setAbort"))
    {
      result.type = 1;
      setAbort();
    }
    else if(propName.equalsIgnoreCase("setComplete"))
    {
      result.type = 1;
      setComplete();
    }
    else
      throw new halcexcep(438, "ObjectContext Object", "halc.resource.ObjRuntmErrRes");

    return result;
  }
  
  public halctype invokeM(String methodName, halctype value) throws halcexcep
  {
    halctype result = new halctype();
    
    // Case-insensitive name compare
    if(methodName.equalsIgnoreCase("setAbort"))
    {
      // Both methods take no argument: a non-null value is rejected with code 450, and unknown
      // names are rejected with 438.
      if(null != value)
        throw new halcexcep(450, "ObjectContext Object", "halc.resource.ObjRuntmErrRes");
      result.type = 1;
      setAbort();
    }
    else if(methodName.equalsIgnoreCase("setComplete"))
    {
      if(null != value)
        throw new halcexcep(450, "ObjectContext Object", "halc.resource.ObjRuntmErrRes");
      result.type = 1;
      setComplete();
    }
    else
      throw new halcexcep(438, "ObjectContext Object", "halc.resource.ObjRuntmErrRes");
    return result;
  }  
  
  public halctype invokeM(String methodName, halctype[] args) throws halcexcep
  {
    // Calls with several arguments are never accepted.
    throw new halcexcep(438, "ObjectContext Object", "halc.resource.ObjRuntmErrRes");
  }
  
  public boolean hasDefProp()
  {
    return false;
  }
  
  public halctype getDeftProp()throws halcexcep
  {
    throw new halcexcep(65535, "ObjectContext object", "halc.resource.ObjRuntmErrRes");
  }
  
  public void setDeftProp(halctype value)throws halcexcep
  {
    throw new halcexcep(65535, "ObjectContext object", "halc.resource.ObjRuntmErrRes");
  }
  
  public Object getObject()
  {
    return this;
  }
  
  public void addRef(int n){};
  
  public boolean hasRef()
  {
    return false;
  }
  
  /**
   * Expects a transaction to be set, and the field keeps its reference after the transaction is
   * destroyed.
   */
  public void destroy()
  {
    transaction.destroy();
  }
  
}
