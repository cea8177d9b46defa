/*
 * Builds an MIDP form over the 43-slot record. Each shown text field is remembered together with
 * the slot it writes. A new account shows the name, user id, new password, new token, host and
 * port fields. An existing one shows the user id, password, host, port, resource, nick, server,
 * token and option texts, plus the type and four option choice groups. On OK it copies the static
 * data into a fresh record, overwrites the shown slots, encodes the type and options, puts the
 * record on the account and logs in again. Either command then returns to the owner screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * Edits the account's record. OK stores the fields into it and logs in again with it, so the
 * server keeps the new record; back drops them.
 */
public final class AccountForm implements CommandListener {
    /** The record the form starts from; a new account starts empty. */
    public static String[] data;

    public final Form form;

    public final ChoiceGroup typeChoice;

    public final ChoiceGroup optionChoice1, optionChoice2, optionChoice3, optionChoice4;

    public final TextField jidField, passwordField, hostField, portField, resourceField,
            nickField, serverField, tokenField, optionText1, optionText2, optionText3,
            optionText4, nameField, newPasswordField, newTokenField;

    /**
     * Parallel to slots: the text of fields element i is stored into the slot held at slots
     * element i.
     */
    private final Vector fields = new Vector();

    private final Vector slots = new Vector();

    private final boolean isNew;

    private final Object owner;

    private final Account account;

    public AccountForm(boolean isNew, Object owner, Account account) {
        this.isNew = isNew;
        this.owner = owner;
        this.account = account;
        // A new account replaces the shared data with an all-null record, so OK keeps only what
        // the form fills in.
        if (isNew) {
            data = new String[43];
        }
        form = new Form(Strings.get(isNew ? 427 : 91));
        typeChoice = choice(Strings.get(423), new String[] {Strings.getIndexed(423, 0),
                Strings.getIndexed(423, 1), Strings.getIndexed(423, 2)});
        nameField = field(312, 36, isNew);
        jidField = field(416, 1, true);
        // Both password fields write slot 3, but only one of them is appended for a given isNew,
        // so only one reaches fields; the two token fields share slot 4 the same way.
        passwordField = field(428, 3, !isNew);
        newPasswordField = field(428, 3, isNew);
        newTokenField = field(419, 4, isNew);
        hostField = field(425, 13, true);
        // The port label is the second indexed string of the host's label group 425.
        portField = field(Strings.getIndexed(425, 1), 37, true);
        resourceField = field(Strings.getIndexed(416, 1), 38, !isNew);
        nickField = field(422, 12, !isNew);
        serverField = field(417, 22, !isNew);
        tokenField = field(419, 4, !isNew);
        optionChoice1 = option(1);
        optionText1 = field(Strings.getIndexed(426, 1), 39, !isNew);
        optionChoice2 = option(2);
        optionText2 = field(Strings.getIndexed(426, 2), 40, !isNew);
        optionChoice3 = option(3);
        optionText3 = field(Strings.getIndexed(426, 3), 41, !isNew);
        optionChoice4 = option(4);
        optionText4 = field(Strings.getIndexed(426, 4), 42, !isNew);
        form.addCommand(Resources.okCommand);
        form.addCommand(Resources.backCommand);
        form.setCommandListener(this);
    }

    private TextField field(int labelId, int slot, boolean shown) {
        return field(Strings.get(labelId), slot, shown);
    }

    /** A text field that takes null for empty, as MIDP says; the emulator's does not. */
    private static final class Field extends TextField {
        Field(String label) {
            // Starts with no text and takes at most 64 characters of any kind.
            super(label, null, 64, TextField.ANY);
        }

        public void setString(String text) {
            super.setString((text == null) ? "" : text);
        }
    }

    private TextField field(String label, int slot, boolean shown) {
        TextField field = new Field(label);
        // A hidden field is still created and returned, so the public member is never null, but
        // its text is never stored.
        if (shown) {
            form.append(field);
            fields.addElement(field);
            slots.addElement(new Integer(slot));
        }
        return field;
    }

    private ChoiceGroup choice(String label, String[] entries) {
        ChoiceGroup choice = new ChoiceGroup(label, ChoiceGroup.EXCLUSIVE, entries, null);
        // The choice groups appear only for an existing account, and OK reads them only then.
        if (!isNew) {
            form.append(choice);
        }
        return choice;
    }

    /** An option: none, or one of three choices stored as two digits before its text. */
    private ChoiceGroup option(int index) {
        // Entry index k stands for the option: 0 means none, and k from 1 to 3 is stored as "0"
        // followed by k-1, so k=2 gives "01".
        return choice(Strings.getIndexed(426, index), new String[] {"-", "00", "01", "02"});
    }

    /** The option's two-digit choice, or -1. */
    public static int parseOption(String value) {
        try {
            // "01abc" gives 1. A null value, a value shorter than two characters or a non-digit
            // prefix throws, and the catch returns -1.
            return Integer.parseInt(value.substring(0, 2));
        } catch (Exception e) {
            return -1;
        }
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd == Resources.okCommand) {
            String[] record = new String[43];
            // The record starts from the shared data, so slots without a shown field keep their
            // values.
            System.arraycopy(data, 0, record, 0, 43);
            for (int i = 0; i < fields.size(); i++) {
                String value = ((TextField) fields.elementAt(i)).getString();
                // Empty text is stored as null.
                record[((Integer) slots.elementAt(i)).intValue()] = (value.length() == 0) ? null : value;
            }
            if (!isNew) {
                // The type is stored as the selected index in decimal, e.g. "2".
                record[11] = Integer.toString(typeChoice.getSelectedIndex());
                ChoiceGroup[] choices = {optionChoice1, optionChoice2, optionChoice3,
                        optionChoice4};
                for (int i = 0; i < 4; i++) {
                    int k = choices[i].getSelectedIndex();
                    // The option text has already been written into slot 39+i by the loop above,
                    // so k=2 with the text "abc" gives "01abc". k=0 clears the slot, text
                    // included.
                    record[39 + i] = (k == 0) ? null : "0" + (k - 1) + ((record[39 + i] == null) ? "" : record[39 + i]);
                }
            }
            // The record is swapped in before login, so login sends the new values.
            account.record = record;
            try {
                account.getConnection().login();
            } catch (NetworkException e) {
                // A failed send is reported, and the form still returns to the owner.
                NetworkException.report(e);
            }
        }
        Jimm.show(owner);
    }
}
