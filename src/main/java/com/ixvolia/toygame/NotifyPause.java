/*
 * Wakes each thread waiting on the owning ToyGLView's pauseLock every time it runs.
 */
package com.ixvolia.toygame;

class NotifyPause implements Runnable {	
    private final Object pauseLock;
    
    public NotifyPause(ToyGLView mView)
    {
        this.pauseLock = mView.pauseLock;
    }

    public void run()
    {
        synchronized (pauseLock)
        {
            pauseLock.notifyAll();
        }
    }
}
