package unnamed;

/**
 * Brings the text kept by copy to its listener, on a thread of its own; unless quiet, it also
 * shows the text.
 */
public final class Transfer implements Runnable
{
    private TransferListener listener;
    private boolean quiet;

    public void setListener(TransferListener listener)
    {
        this.listener = listener;
    }

    public void setQuiet(boolean quiet)
    {
        this.quiet = quiet;
    }

    public void start()
    {
        new Thread(this).start();
    }

    public void run()
    {
        // Read on this thread, without quoting.
        final String text = Resources.readInput(false);
        // The listener and the notice run on the dispatcher, not on this thread.
        Dispatcher.dispatch(new Runnable()
        {
            public void run()
            {
                listener.onTransfer(text);
                // The notice returns to the chat shown last.
                if(!quiet)
                    Resources.showText(text, ScreenHolder.current);
            }
        });
    }
}
