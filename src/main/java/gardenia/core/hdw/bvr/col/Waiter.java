/*
 * One-shot gate: waitForFinish blocks until another thread calls finish, which wakes all waiters;
 * done stays true afterward, so reinit must run before the gate is reused.
 */
package gardenia.core.hdw.bvr.col;

class Waiter {

    private final Object sync = new Object();
    
    private boolean done;
    
    public void finish() {
        
        synchronized ( sync ) {
         
            done = true;
            
            sync.notifyAll();
            
        }
        
    }
    
    public void reinit() {
        
        done = false;
        
    }
    
    public void waitForFinish() throws InterruptedException {
        
        synchronized ( sync ) {
            
            while ( !done ) {
                
                sync.wait();
                
            }
            
        }
        
    }
}
