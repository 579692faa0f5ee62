/*
 * Callbacks that listeners implement for transaction commit and abort events.
 */
package object.buildin;

import java.util.EventListener;

/*
 * 	对应方中间层的MTS的ObjectContext对应对象 的事件接口类 
 * */
public interface objectcontextlistener extends EventListener 
{
  public void OnTransactionCommit() ;
  
  public void OnTransactionAbort() ;  
}
