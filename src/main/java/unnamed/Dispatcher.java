package unnamed;

import javax.microedition.lcdui.Display;

import jimm.Jimm;

public final class Dispatcher {
    /** Runs the task later, on the user interface's thread. */
    public static void dispatch(Runnable task) {
        // callSerially queues the task and returns; the task does not run inside this call.
        Display.getDisplay(Jimm.getInstance()).callSerially(task);
    }
}
