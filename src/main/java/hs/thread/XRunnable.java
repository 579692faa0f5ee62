package hs.thread;

/**
 * A Runnable that can clean up when its thread is stopped.
 *
 *@see Runnable
 */

public interface XRunnable extends Runnable 
{

	/**
	 * clean up before the running thread is stopped
	 */
	void doCleanup(); 

}
