/*
 * Shows the profile fields of one contact, or of the user's own account, as a form built from a
 * 43-slot string array. connect() opens the form and either sends a Request and shows a waiting
 * row, or, when offline, fills the form at once from the name and ID. Each reply goes through
 * refresh(), which stores the array in the shared values and rebuilds the rows only while the form
 * is still the one opened by that connect. The menu opened from commandAction acts on values: it
 * can edit the account in an AccountForm, start a new one, set the contact's value, or show the
 * fields as text.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

public final class SettingsForm extends BaseForm implements MenuListener,
        CommandListener {


    /**
     * Shared by every instance; the menu actions read whatever array refresh() stored last.
     */
    private static String[] values = new String[43];

    private ContactEditor contact;
    private int stamp;

    private Account account;

    public final void fillFields(String[] data) {
        // titleKey is changed before each group of addField calls, so the group is built while it
        // holds that key.
        titleKey = Integer.toString(486);
        addField(36, data, 312);
        addField(1, data, 416);
        addField(2, data, 485);
        addField(11, data, 423);
        addField(10, data, 483);
        addField(3, data, 428);
        if (data[24] != null) {
            // "1" selects string 223; any other value selects 348.
            addText(data[24].equals("1") ? Strings.get(223) : Strings.get(348));
        }
        addField(13, data, 425);
        // Drops the last five characters; a 12-character value keeps 7. A value shorter than five
        // characters is left out.
        if ((data[13] != null) && (data[13].length() >= 5) && (contact != null)) {
            // The trimmed value becomes the contact's name; its list view is refreshed and the
            // contact is saved.
            contact.name = data[13].substring(0, data[13].length() - 5);
            contact.listView.handleSelect();
            contact.save();
        }
        addField(9, data, 484);
        addField(12, data, 422);
        addField(22, data, 417);
        // A non-empty slot 23 switches the key for the four option fields below.
        if ((data[23] != null) && data[23].length() != 0) {
            titleKey = Integer.toString(426);
        }
        addOptionField(39, data);
        addOptionField(40, data);
        addOptionField(41, data);
        addOptionField(42, data);
        if (data[25] != null) {
            // Status 0 maps to icon 6, 1 to 7, 2 to 3 and any other number to icon 0; text that is
            // not a number throws NumberFormatException.
            int status = Integer.parseInt(data[25]);
            int icon = 0;
            if (status == 0) {
                icon = 6;
            } else if (status == 1) {
                icon = 7;
            } else if (status == 2) {
                icon = 3;
            }
            addRow(new StringBuffer().append(Strings.get(481))
                    .append(": ").toString(), ListScreen.getStyle(), 0,
                    fieldIndex).addIcon(
                    Icons.iconSet.getIcon(icon), null,
                    fieldIndex).setPosition(fieldIndex);
            // fieldIndex is used as the row's position and then moved past it by hand, so later
            // fields follow this row.
            ++fieldIndex;
        }
        titleKey = Integer.toString(488);
        addField(4, data, 419);
        addField(5, data, 491);
        addField(8, data, 492);
        addField(6, data, 495);
        addField(7, data, 482);
        titleKey = Integer.toString(489);
        addField(19, data, 494);
        addField(20, data, 487);
        addField(21, data, 490);
        addField(14, data, 419);
        addField(15, data, 491);
        addField(18, data, 492);
        addField(16, data, 495);
        addField(17, data, 482);
    }

    public final void connect(Service service, String contactName, String jid) {
        account = service.getAccount();
        contact = service.getContact(contactName);
        open(contactName, false, this);
        if (((Connection) account).isConnected()) {
            Request request = new Request(contactName, jid, this);
            addCommand(Navigator.cmdOk, 2);
            // A single text row from string 32 stands in for the fields until refresh() rebuilds
            // the form.
            super.addTextRow(Strings.get(32), ListScreen.getStyle(), 0, -1, true, '\0');
            handleSelect();
            // The stamp is saved after the waiting row is drawn; refresh() drops any reply once
            // getStamp() no longer returns it.
            stamp = getStamp();
            done();
            try {
                ((Connection) account).send(request);
            } catch (NetworkException e) {
                NetworkException.handle(e);
            }
        } else {
            // Offline, only the name (slot 36) and ID (slot 1) are known; all other slots stay
            // null and their fields get the same null checks as a reply.
            String[] data = new String[43];
            data[36] = contactName;
            data[1] = jid;
            // Taken before refresh(data) so the stamp check there passes on this call.
            stamp = getStamp();
            refresh(data);
            done();
        }
        setListener(this);
    }

    public final void refresh(String[] data) {
        // Stored before the checks below, so the menu uses the newest data even when the rows are
        // not rebuilt.
        values = data;
        // Rebuilding is skipped only when the form is not active, the account is connected and the
        // current screen is not a Roster; if any one fails, the form is redrawn.
        if (!Navigator.isActive(this) && ((Connection) account).isConnected()
                && !(Jimm.getCurrent() instanceof Roster))
            return;
        if (getStamp() != stamp)
            return;
        // clear() and fillFields() run between beginUpdate() and endUpdate(), so the form is
        // rebuilt in one step.
        beginUpdate();
        clear();
        fillFields(values);
        setDefault(Navigator.cmdOk);
        addCommand(Navigator.cmdCancel, 2);
        addCommand(Navigator.cmdMenu, 1);
        endUpdate();
    }

    public final void onMenuItem(Menu menu, byte cmd) {
        switch (cmd) {
            case -1:
                if (contact != null) {
                    // Passes the ID from slot 1 to the contact.
                    contact.setValue(values[1]);
                }
                break;
            case 0:
                try {
                    String[] data = values;
                    AccountForm.data = data;
                    AccountForm acc = new AccountForm(false, this, account);
                    try {
                        // Slot 11 picks the type; if the lookup or selection throws, the choice
                        // keeps its default.
                        acc.typeChoice.setSelectedIndex(Values
                                .indexOf(data[11]), true);
                    } catch (Exception e) {
                        /* NoOp. ignore */
                    }
                    acc.jidField.setString(data[1]);
                    acc.passwordField.setString(data[3]);
                    acc.hostField.setString(data[13]);
                    acc.portField.setString(data[37]);
                    acc.resourceField.setString(data[38]);
                    acc.nickField.setString(data[12]);
                    acc.serverField.setString(data[22]);
                    acc.tokenField.setString(data[4]);

                    if ((data[23] != null) && (data[23].length() != 0)) {
                        // parseOption's result is moved up by one before selecting.
                        acc.optionChoice1.setSelectedIndex(AccountForm
                                .parseOption(data[39]) + 1, true);
                        acc.optionChoice2.setSelectedIndex(AccountForm
                                .parseOption(data[40]) + 1, true);
                        acc.optionChoice3.setSelectedIndex(AccountForm
                                .parseOption(data[41]) + 1, true);
                        acc.optionChoice4.setSelectedIndex(AccountForm
                                .parseOption(data[42]) + 1, true);

                        if ((data[39] != null) && (data[39].length() > 2)) {
                            // The text after the first two characters goes to the field: "1:abc"
                            // gives "abc"; a value of two characters or fewer leaves the field
                            // alone.
                            acc.optionText1.setString(data[39].substring(2));
                        }
                        if ((data[40] != null) && (data[40].length() > 2)) {
                            acc.optionText2.setString(data[40].substring(2));
                        }
                        if ((data[41] != null) && (data[41].length() > 2)) {
                            acc.optionText3.setString(data[41].substring(2));
                        }
                        if ((data[42] != null) && (data[42].length() > 2)) {
                            acc.optionText4.setString(data[42].substring(2));
                        }
                    }

                    Jimm.show(acc.form);
                    // Returns here without dismissing the menu, unlike cases -1, 2 and 3.
                    return;
                } catch (Exception e) {
                    // Any failure while building the account form shows an alert that stays until
                    // the user closes it.
                    Alert alert = new Alert("Error", e.getMessage(), null, null);
                    alert.setTimeout(Alert.FOREVER);
                    Jimm.show(alert);
                    return;
                }
            case 1:
                try {
                    // The true flag opens an empty form; name, new password and new token are
                    // cleared.
                    AccountForm acc = new AccountForm(true, this, account);
                    acc.nameField.setString(null);
                    acc.newPasswordField.setString(null);
                    acc.newTokenField.setString(null);
                    Jimm.show(acc.form);
                    return;
                } catch (Exception e) {
                    Alert alert = new Alert("Error", e.getMessage(), null, null);
                    alert.setTimeout(Alert.FOREVER);
                    Jimm.show(alert);
                    return;
                }
            case 2:
            case 3:
                // The text starts with the form's own name in brackets; case 3 passes true to
                // getText and case 2 passes false.
                Navigator.showText(new StringBuffer()
                        .append("[")
                        .append(getOwnName())
                        .append("]\n")
                        .append(getText(0, cmd == 3))
                        .toString());
                break;
        }
        // Reached by cases -1, 2 and 3 and by any unknown command.
        menu.dismiss();
    }

    public final void commandAction(Command cmd, Displayable d) {
        if ((cmd == Navigator.cmdOk) || (cmd == Navigator.cmdCancel)) {
            Navigator.back();
        } else if (cmd == Navigator.cmdMenu) {
            Menu menu = new Menu(this);
            // The account items 0 and 1 appear only when the form shows the account's own name;
            // any other contact gets item -1.
            if (account.getName().equals(getOwnName())) {
                menu.addItem(91, (byte) 0);
                menu.addItem(427, (byte) 1);
            } else {
                menu.addItem(496, (byte) -1);
            }
            menu.addItem(15, (byte) 2);
            menu.addItem(14, (byte) 3);
            menu.setListener(this);
            Jimm.show(menu);
        }
    }

}
