package com.calderex.rcms.msf;

/**
 * A Job.
 * <p>Normally only used in combination with {@link FormContext#processJob(Job)}
 * 
 * @see FormContext#processJob(Job)
 * 
  */
public abstract class Job implements Runnable
{
    /**
     * Processes this job. Due to the fact, that this interface doesn't allow to throw exceptions, 
     * this however is realized through rtExceptions.
     * 
     * @see java.lang.Runnable#run()
     */
    public abstract void run();
    
    /** 
     * Notifies the Job, that is was completely processed.
     * <p>Normally this is done internally during the call of {@link FormContext#processJob(Job)}. 
     */
    public void processed()
    {
        
    }
}
