/*
 * Declares four boolean callbacks, for application start and end and for session start and end, as
 * a java.util.EventListener.
 */
package object.buildin;

import java.util.EventListener;

/*
 * 用在Application对象的实例上
 */
public interface appEventListener
    extends
    EventListener
{

    /**
     * used to Application
     *
     * @return boolean
     */
    public boolean Application_OnStart();

    public boolean Application_OnEnd();

    public boolean Session_OnStart();

    public boolean Session_OnEnd();
}
