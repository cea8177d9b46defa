package unnamed;

/**
 * Lets a thread sleep until another one ticks.
 */
public final class Ticker2 {
    private boolean ticked;

    public synchronized void tick() {
        ticked = true;
        notifyAll();
    }

    public synchronized void waitTick() {
        while (!ticked) {
            try {
                // Looping on the flag covers spurious wakeups and a tick that came before the
                // wait.
                wait();
            } catch (InterruptedException e) {
            }
        }
        // The tick is consumed, so one tick releases one waitTick. Several ticks before a wait
        // count as one.
        ticked = false;
    }
}
