package unnamed;

/**
 * Receives the text that a Transfer brings.
 */
public interface TransferListener {
    /**
     * Transfer calls this on the dispatcher with the kept text.
     */
    void onTransfer(String text);
}
