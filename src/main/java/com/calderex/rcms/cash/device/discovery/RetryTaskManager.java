package com.calderex.rcms.cash.device.discovery;

import com.sun.jini.thread.TaskManager;
import com.sun.jini.thread.WakeupManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Task manager that tracks every RetryTask it runs that has not yet finished, so that terminate
 * can cancel them.
 */
public class RetryTaskManager extends TaskManager {
  
  /** Hold on the temporarily failing Runnables.
  */
  
  private Collection pendingRetries;
  
  /** Schedules the retries (Jini 2.2 retry tasks need a wakeup manager). */
  final WakeupManager wakeup = new WakeupManager(new WakeupManager.ThreadDesc(null, true));
  
  public RetryTaskManager() {
    // The defaults are up to 10 threads, a 15 second idle timeout, and an exponential factor of 3.
    this(10, 15 * 1000, 3);
  }
  
  /**
    <p>Creates a <code>TaskManager</code> having the given maximum thread
   pool size (<code>poolSize</code>), idle thread lifetime (<code>idleTimeout</code>), and
   timeout exponential factor (<code>expFactor</code>).
   * 
   */
  
  public RetryTaskManager(int poolSize, long idleTimeout, float expFactor)
  {
       super(poolSize, idleTimeout, expFactor);
      
      pendingRetries = Collections.synchronizedCollection(new HashSet());
  } 
  
  public void terminate() {
    // Iterating a synchronized collection requires holding its lock, otherwise concurrent add or
    // remove could break the iteration.
    synchronized(pendingRetries) {
      Iterator it=pendingRetries.iterator();
      while (it.hasNext()) {
        RetryTask t=(RetryTask)it.next();
        t.cancel();
      }
    }
    // Pending retries are cancelled before the pool itself is terminated.
    super.terminate();
  }
  
  private void addRetry(RetryTask t) {
    pendingRetries.add(t);
  }
  
  private void removeRetry(RetryTask t) {
    pendingRetries.remove(t);
  }
  
  /**
    Retry task that registers itself with its <code>RetryTaskManager</code> until it finishes,
    so that pending retries are cancelled when the manager terminates.
   */
  
  public static abstract class RetryTask extends com.sun.jini.thread.RetryTask {
    
    
    /**
       * Delays in milliseconds between the startTime and retry attempts.
       *
       * The default delays: 1 sec, 5 sec, 10 sec, 1 minute, 1 minute, 5 minutes and every 5 minutes thereafter.
      */
    private static final long[] delays = { 1000, 5 * 1000, 10 * 1000,
    60 * 1000, 60 * 1000, 5 * 60 * 1000 };
    // taken before the delays are summed up below
    private static long REPEAT_DELAY = delays[delays.length-1];
    static {
      // This turns the delays into running totals: 1000, 6000, 16000, 76000, 136000, 436000 ms.
      // REPEAT_DELAY was read before this and stays 300000.
      for (int i=1; i<delays.length; i++)
        delays[i] += delays[i-1];
    }
    /**
     * This must stay after the static block so it reads the summed total, 436000.
     */
    private static long LAST_DELAY = delays[delays.length-1];
    
    /**
       * The manager running this task.
      */
    protected RetryTaskManager tasker;
    
    /**
       * Creates a retry task and registers it with the manager.
       *
       * @param tasker The manager that runs this task.
       */
    public RetryTask(RetryTaskManager tasker) {
      super(tasker, tasker.wakeup);
      this.tasker=tasker;
      // The task registers itself in its constructor, so it is tracked even before it first runs.
      tasker.addRetry(this);
    }
    
    /**
       * Overrides {@link com.sun.jini.thread.RetryTask#retryTime() RetryTask.retryTime}.
       * @see #delays
      */
    public long retryTime() {
      // Attempt 0 runs at startTime. For example, attempt 8 runs at startTime + 436000 + 300000 *
      // 2 = 1036000 ms.
      int attempt = attempt();
      long delay;
      if (attempt==0)
        delay = 0;
      else
        if (attempt > delays.length)
          delay = LAST_DELAY + REPEAT_DELAY * (attempt - delays.length);
        else
          delay = delays[attempt-1];
      return startTime() + delay;
    }
    
    public final void run() {
      super.run();
    }
    
    public abstract boolean tryRun();
    
    public final boolean tryOnce() {
      try {
        // A false result leaves the task registered for another retry.
        if (!tryRun()) {
          return false;
        }
      } catch (RuntimeException e) {
        // The task is unregistered on every exit except false, including thrown exceptions and
        // errors.
        tasker.removeRetry(this);
        throw e;
      } catch (Error e) {
        tasker.removeRetry(this);
        throw e;
      }
      tasker.removeRetry(this);
      return true;
    }
  }
  
  
}
