package unnamed;

/**
 * Told by a Dialog of what happens to it: shown, keys, the fire key (onFire), icons added and
 * removed, and answers of pickers.
 */
public interface LifecycleListener {
    void onShow();

    void onShowing(Localizer panel);

    void onFire(Localizer panel);

    /**
     * Dialog passes the key code as type, 1 as id and the game action as extra.
     */
    void onItemAction(Localizer panel, int type, int id, int extra);

    void onItemAdded(Frame frame);

    void onItemRemoved(Frame frame);

    void onPickerResult(int group, int option, Object value);
}
