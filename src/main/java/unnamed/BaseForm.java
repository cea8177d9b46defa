package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

import jimm.Jimm;

/**
 * A form of label and value rows, grouped under titles. A row's entry id is its field index.
 */
public class BaseForm extends Dialog {
    /** The label number of the group that the next rows belong to. */
    protected String titleKey;

    protected int fieldIndex;

    private String shownTitle;

    /** Counts the forms opened; a form is current while the count is the one it took. */
    private static int stamps;

    public BaseForm() {
        super("");
    }

    protected final void open(String title, boolean busy, CommandListener listener) {
        // Each open takes a new stamp. A handler that kept the stamp from getStamp sees the form
        // is still the one it opened while the two are equal.
        stamps++;
        // Resets the shown title and the row ids, so the first grouped row shows its title again
        // and ids start at 0.
        clear();
        setTitle(title);
        setBusy(busy);
        setCommandListener(listener);
        Jimm.show(this);
    }

    protected final int getStamp() {
        return stamps;
    }

    protected final void done() {
        setBusy(false);
        handleSelect();
    }

    public void clear() {
        super.clear();
        shownTitle = null;
        fieldIndex = 0;
    }

    protected final String getOwnName() {
        return getTitle();
    }

    protected final String getText(int from, boolean all) {
        return getTextOf(from, all);
    }

    /** A row "label: value" when the slot has a value. */
    protected final void addField(int slot, String[] data, int labelId) {
        // A null or empty slot adds no row and takes no id.
        if ((data[slot] != null) && (data[slot].length() != 0)) {
            addText(Strings.get(labelId) + ": " + data[slot]);
        }
    }

    protected final void addText(String text) {
        // Each row takes the next entry id, 0, 1, 2 and so on.
        addTextRow(text, ListScreen.getStyle(), 0, fieldIndex++, false, '\0');
    }

    /** Options are stored as a two-digit choice and a text. */
    protected final void addOptionField(int slot, String[] data) {
        if ((data[slot] != null) && (data[slot].length() != 0)) {
            // Slots 39 to 42 take option labels 1 to 4, for example slot 40 takes label 2.
            addText(Strings.getIndexed(426, slot - 38) + ": " + data[slot]);
        }
    }

    protected final BaseForm addRow(String text, int style, int color, int position) {
        return addTextRow(text, style, color, position, false, '\0');
    }

    /**
     * Adds a row; one that is not alone goes under the current group's title, which is shown
     * before its first row. A mark other than '\0' stands before the text.
     */
    protected final BaseForm addTextRow(String text, int style, int color, int position,
            boolean alone, char mark) {
        // The title is added once each time titleKey changes. titleKey must be a label number in
        // decimal, or parseInt throws.
        if (!alone && (titleKey != null) && !titleKey.equals(shownTitle)) {
            shownTitle = titleKey;
            // The title row is at position -1.
            addText(Strings.get(Integer.parseInt(titleKey)), getColor(3), Font.STYLE_BOLD, -1);
        }
        addText((mark == '\0') ? text : mark + " " + text, color, style, position);
        return this;
    }

    /** Adds the icon, and the text when there is one, to the row at the position. */
    protected final BaseForm addIcon(Frame icon, String text, int position) {
        if (icon != null) {
            addItem(icon, position, 0L);
        }
        if (text != null) {
            addText(text, getColor(0), 0, position);
        }
        return this;
    }

    protected final void setPosition(int position) {
        setSelected(position);
    }
}
