/*
 * Shows one contact's conversation as a scrolling dialog, appending incoming messages, service
 * notices and contact events as styled text, and turning soft commands, menu picks, keys and
 * pointer input into chat actions. Setting 118 picks the look: 1 drives a shared static
 * TextEditor, 2 a shared static ChatView, and any other value the plain dialog alone. textEditor,
 * chatView and popupMenu are static, so every ChatScreen competes for them, and activate binds
 * them to the calling screen. appendMessage keeps the displayed items and the messages Vector in
 * step, using messageCount as the item id, so a selected index also indexes messages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import jimm.Jimm;

public final class ChatScreen extends Dialog implements LifecycleListener, MessageHandler, MenuListener, CommandListener
{
    /**
     * Built in the static block. In normal mode it is the right soft command; while chatView input
     * is active, commandAction turns it into key action 1048580.
     */
    private static final Command actionCommand;

    /**
     * Shared by all chat screens. When initEditor or initChatView builds one shared view, it nulls
     * the other, so paint, drawItem, getContentHeight and the command code read the mode from
     * which one is non-null.
     */
    public static ChatView chatView;
    private String title;
    /**
     * One ChatEntry per appended message, in append order. getSelectedIndex results are used
     * directly as indexes here.
     */
    private Vector messages;
    /**
     * Item id for the next appended message. appendMessage adds one entry to messages and then
     * increments this, so it stays equal to messages.size().
     */
    private int messageCount;
    private ContactEditor contact;
    /**
     * Set to 1 just before the picker is dispatched. onPickerResult acts only when it is 1, and
     * activate puts it back to 0.
     */
    private int pendingAction;
    /**
     * Shared editor. Its owner field records which ChatScreen is currently using it, and
     * isShowingChat checks that owner.
     */
    private static TextEditor textEditor;
    /**
     * Kept between activations: updateTicker rebuilds it and activate puts it back on the editor
     * screen.
     */
    private Ticker ticker;
    private static final Command openCommand;
    /**
     * Created once, by the first constructor that runs, and then reused by every screen.
     */
    static Command exitCommand;
    /**
     * Set only in editor mode, where menus appear as an overlay. paint draws it last,
     * handlePointerPress sends presses to it, and onShow and activate drop it.
     */
    private static PopupMenu popupMenu;
    /**
     * While true, commandAction, drawItem and handlePointerPress send input to chatView instead of
     * the dialog. Every place that sets it true also calls chatView, so it implies chatView is
     * non-null.
     */
    public boolean inputActive;
    /**
     * Draft text. activate loads it into the editor or chatView, and the open command and onFire
     * pass it to Resources.showContact.
     */
    public String inputText;

    /**
     * Prepares the shared view that setting 118 selects, sets the text alignment, stores the
     * contact and installs the commands. The exit command must exist before initEditor runs,
     * because initEditor adds it to a new editor.
     */
    public ChatScreen(String title, ContactEditor contact)
    {
        super(title);
        this.messages = new Vector();
        this.messageCount = 0;
        this.inputText = new String();

        if(exitCommand == null)
        {
            // On screens 128 pixels wide or less, the existing back command is reused. Wider
            // screens get a label from string 64, typed CANCEL or BACK depending on
            // Jimm.isCancelKey.
            if(((Displayable)Screen.getCurrent()).getWidth() <= 128)
            {
                exitCommand = Resources.backCommand;
            }
            else
            {
                exitCommand = new Command(Strings.get(64),
                                          Jimm.isCancelKey() ? Command.CANCEL : Command.BACK, 2);
            }
        }

        this.title = title;

        if(Settings.getInt(118) == 1)
            initEditor();
        else if(Settings.getInt(118) == 2)
            initChatView();

        setStyle(Item.PLAIN);

        // Setting 121 maps 0 to alignment 8, 1 to 0 and 2 to 16. Any other value leaves the
        // alignment unchanged.
        switch(Settings.getInt(121))
        {
            case 0: setAlignment(8); break;
            case 1: setAlignment(0); break;
            case 2: setAlignment(16); break;
        }

        this.contact = contact;
        addListener(this);
        setupCommands();
    }

    /**
     * Builds the shared editor only when none exists; building it also drops chatView and ends
     * input mode. The layout is redone on every call, using the editor's minimum content size.
     */
    private void initEditor()
    {
        if(textEditor == null)
        {
            chatView = null;
            inputActive = false;
            textEditor = new TextEditor(title);
            textEditor.addCommand(Resources.menuCommand);
            textEditor.addCommand(exitCommand);
        }

        layoutContent(textEditor.getMinContentWidth(), textEditor.getMinContentHeight());
    }

    /**
     * The shared ChatView is built the first time; later calls only redo the layout, with no width
     * limit (-1).
     */
    private void initChatView()
    {
        if(chatView == null)
        {
            textEditor = null;
            chatView = new ChatView(this);
        }

        // The height left for content is the screen height minus the dialog header and the
        // ChatView footer. For example, 320 − 30 − 40 leaves 250.
        int availHeight = Localizer.getScreenHeight() - getHeaderHeight() - ChatView.getFooterHeight();
        layoutContent(-1, availHeight);
    }

    public final void setInputText(String str)
    {
        this.inputText = str;
    }

    /**
     * Drops both shared views. The chat view is released before its reference is cleared.
     */
    static void releaseResources()
    {
        textEditor = null;

        if(chatView != null)
        {
            chatView.release();
            chatView = null;
        }
    }

    public final ContactEditor getContact()
    {
        return contact;
    }

    public final void setContact(ContactEditor contact)
    {
        this.contact = contact;
    }

    /**
     * Puts the menu command in slot 1 and exit in slot 2.
     */
    public final void setupCommands()
    {
        addCommand(Resources.menuCommand, 1);
        addCommand(exitCommand, 2);
        setCommandListener(this);
    }

    /**
     * With a chat view, the header height is added to the parent's content height. Without one,
     * the view height is used as is.
     */
    public final int getContentHeight()
    {
        if(chatView == null)
            return getViewHeight();

        return super.getContentHeight() + getHeaderHeight();
    }

    /**
     * Setting 183 swaps the slots: when false, left is 1 and right is 2; when true, left is 2 and
     * right is 1. Message input gets send and back, screen mode gets submit and menu, and anything
     * else gets menu and the action command.
     */
    public final void updateCommands(boolean messageInput, boolean screenMode)
    {
        int leftCmd  = (Settings.getBool(183) ? 2 : 1);
        int rightCmd = (Settings.getBool(183) ? 1 : 2);

        if(messageInput)
        {
            addCommand(Resources.sendCommand, leftCmd);
            addCommand(Resources.backCommand, rightCmd);
        }
        else if(screenMode)
        {
            addCommand(Resources.menuCommand, rightCmd);
            addCommand(Commands.submitCommand, leftCmd);
        }
        else
        {
            addCommand(Resources.menuCommand, leftCmd);
            addCommand(actionCommand, rightCmd);
        }

        setCommandListener(this);
    }

    /**
     * In editor mode this chat counts as showing only if the editor's screen is visible and this
     * ChatScreen is its owner, because other screens share the same editor.
     */
    public final boolean isShowingChat()
    {
        if(textEditor != null)
            return ((Displayable)textEditor.screen).isShown() && textEditor.owner == this;
        else
            return super.isShowingChat();
    }

    /**
     * The object to bring to the front: the shared editor's screen in editor mode, otherwise this
     * dialog.
     */
    private Object getDisplayObject()
    {
        if(textEditor != null)
            return textEditor.screen;
        else
            return this;
    }

    /**
     * In editor mode, a select attaches the shared editor to this chat instead of running the
     * dialog's default select.
     */
    public final void handleSelect()
    {
        if(isLocked()) { return; }

        if(textEditor != null)
            textEditor.attach(this);
        else
            super.handleSelect();
    }

    /**
     * Drags while locked are ignored. A horizontal drag of more than 80 pixels passes true to
     * setTyping when it moves left. For example, pointerX 200 and x 100 gives a distance of 100
     * and passes true.
     */
    public final void handleDrag(int x,int y)
    {
        if(locked)
            return;

        // a long horizontal drag switches the chat
        if(Math.abs(x - pointerX) > 80)
        {
            contact.account.getScreens().setTyping((x - pointerX) < 0);
        }
        else
        {
            super.handleDrag(x, y);
        }
    }

    /**
     * Each time the screen is shown, any popup is discarded and the view for the current mode is
     * made ready again.
     */
    public final void onShow()
    {
        Resources.show(getDisplayObject());
        popupMenu = null;

        int appMode = Settings.getInt(118);
        if(appMode == 1)
        {
            if(textEditor == null)
                initEditor();
        }
        else if(appMode == 2)
        {
            // Busy is set before the chat view is laid out.
            setBusy(true);
            initChatView();
        }
    }

    static void clearPopup()
    {
        popupMenu = null;
    }
    public final boolean isNotEditing()
    {
        return (!inputActive);
    }

    /**
     * Paints back to front: a full-screen fill in color 2, the dialog, the chat view overlay, then
     * any popup menu on top.
     */
    public final void paint(Graphics g)
    {
        g.setColor(ScreenView.getColor(2));
        g.fillRect(0, 0, Localizer.getScreenWidth(), Localizer.getScreenHeight());

        super.paint(g);

        if(chatView != null)
            chatView.paint(g);

        if(popupMenu != null)
            popupMenu.paint(g);
    }

    protected final void paintContent(Graphics g, int width,int height, int flags)
    {
        // With a chat view present, the caller's flags are replaced by 0.
        flags = (chatView == null ? flags : 0);
        super.paintContent(g, width, height, flags);
    }

    /**
     * In input mode, drawing goes through drawInputItem with the screen height as x and the chat
     * view's input height. Otherwise x is replaced by the screen height when a chat view exists.
     */
    public final boolean drawItem(Graphics g, int x, int y, int width, int height, int flags)
    {
        if(inputActive)
        {
            return super.drawInputItem(g, Localizer.getScreenHeight(), y, width, height, flags, chatView.getInputHeight());
        }
        else
        {
            x = (chatView == null ? x : Localizer.getScreenHeight());
            return super.drawItem(g, x, y, width, height, flags);
        }
    }

    /**
     * The left soft command becomes action 1048576 and the right one 1048577, sent to the parent
     * with key code 0 and count 1. Any other command returns false, leaving it to the caller.
     */
    final boolean handleSoftCommand(Command cmd)
    {
        if(leftCommand == cmd)
        {
            super.handleKeyPress(0, 1, 1048576);
            return true;
        }
        else if(rightCommand == cmd)
        {
            super.handleKeyPress(0, 1, 1048577);
            return true;
        }

        return false;
    }

    public final void onKeyAction(int type)
    {
        super.handleKeyPress(0, 1, type);
    }

    /**
     * While input is active, the action command returns true for every key except 3, which returns
     * false. All other cases go to the parent.
     */
    protected final boolean handleCommandKey(Command cmd, int key)
    {
        if(inputActive && cmd == actionCommand)
        {
            if(key != 3)
                return true;
            else
                return false;
        }

        return super.handleCommandKey(cmd, key);
    }

    /**
     * Every re-layout also resets scrolling and refreshes bounds. initEditor, initChatView and the
     * plain mode of activate all lay out through here.
     */
    public final void layoutContent(int width,int height)
    {
        super.layoutContent(width, height);
        resetScroll();
        refreshBounds();
    }

    public final void commandAction(Command cmd, Displayable displayable)
    {
        // A pending contact selection is ended before any command is handled.
        if(contact.selecting)
            contact.setSelecting(false);

        // In input mode, commands act on the chat view's text, and a command not matched here is
        // ignored.
        if(inputActive && chatView != null)
        {
            if(cmd == Resources.backCommand)
            {
                chatView.hide();
                return;
            }

            if(cmd == actionCommand)
            {
                chatView.handleKey(0, 1, 1048580);
                return;
            }

            if(cmd == Resources.menuCommand)
            {
                // Editing menu. Its negative item codes are handled by onMenuItem.
                Menu menu = new Menu(this);

                // The -10 entry, which onMenuItem handles by sending the text, is added only when
                // ChatView.hasTextInput is false.
                if(!ChatView.hasTextInput)
                    menu.addItem(47, (byte)-10);

                menu.addItem(42, (byte)-5);
                menu.addItem(63, (byte)-1);
                menu.addTextItem("FastType", (byte)-6);

                // Entries -8 and -9 are left out on simple devices, and onMenuItem checks the same
                // condition again.
                if(!Resources.isSimpleDevice())
                {
                    menu.addItem(39, (byte)-8);
                    menu.addItem(48, (byte)-9);
                }

                menu.addItem(43, (byte)-12);
                menu.addItem(46, (byte)-4);
                menu.addItem(40, (byte)-7);
                menu.addItem(41, (byte)-11);
                menu.addItem(13, (byte)-3);
                menu.addItem(45, (byte)-2);
                menu.setListener(this);

                Jimm.showScreen(menu);
                return;
            }

            if(cmd == Commands.submitCommand)
            {
                try
                {
                    // Send failures are ignored: the input is cleared and the view hidden either
                    // way.
                    Resources.sendMessage(chatView.getText(), contact);
                }
                catch(Exception e)
                {
                }

                chatView.setInputText(new String());
                chatView.hide();
                return;
            }

            if(cmd == Resources.sendCommand)
            {
                chatView.handleKey(0, 1, FIRE);
                return;
            }

            return;
        }

        if(cmd == openCommand)
        {
            // Shows the contact with the draft text, then brings this chat back to the front.
            Resources.showContact(contact, inputText);
            Resources.show(this);
            return;
        }

        if(cmd == exitCommand)
        {
            // Exit resets the contact and refreshes the display.
            contact.reset();
            Resources.refresh();
            return;
        }

        if(cmd == Resources.menuCommand)
        {
            // Main menu. Which items appear depends on the contact's flags and status and on the
            // selected message, and the non-negative codes are handled by onMenuItem.
            Menu menu = new Menu(this);
            menu.addItem(73, (byte)0);

            if(contact.hasFlag(2))
            {
                menu.addItem(70, (byte)9);
            }

            if(contact.hasStatus(4))
            {
                menu.addItem(60, (byte)12);
                menu.addItem(69, (byte)13);
            }

            menu.addItem(15, (byte)2);
            menu.addTextItem(Strings.getIndexed(15, 1), (byte)4);
            menu.addItem(14, (byte)3);

            if(!Resources.isSimpleDevice())
            {
                menu.addItem(39, (byte)7);
                menu.addItem(48, (byte)6);
            }

            // Item 8 is offered when flag 4 or flag 16 is set and flag 2 is not.
            if((contact.hasFlag(4) || contact.hasFlag(16)) && !contact.hasFlag(2))
                menu.addItem(66, (byte)8);

            int currentIndex = getSelectedIndex();

            // Starts true exactly when messages are not recorded automatically, the opposite of
            // the condition addTextMessage and handleMessage use to record. A selected entry that
            // is not unread and has time 0 also turns it on.
            boolean offerRecord = !Settings.getBool(137) && !contact.hasOption(128);

            if(currentIndex != -1)
            {
                ChatEntry selectedEntry = ((ChatEntry)messages.elementAt(currentIndex));
                offerRecord |= ((!selectedEntry.isUnread()) && (selectedEntry.time == 0L));
            }

            if(offerRecord)
                menu.addItem(67, (byte)10);

            // Item 11 appears only when the selected entry is unread.
            if(currentIndex != -1 && ((ChatEntry)messages.elementAt(currentIndex)).isUnread())
                menu.addItem(71, (byte)11);

            menu.addItem(68, (byte)1);

            menu.setListener(this);

            // In editor mode the menu becomes a popup drawn by paint, and the method returns
            // before any screen change. Otherwise the menu is shown as its own screen.
            if(textEditor != null)
            {
                popupMenu = new PopupMenu(menu);
                popupMenu.setAnchor(menu.getAnchor());
                popupMenu.onShow();
                return;
            }

            Jimm.showScreen(menu);
        }
    }

    /**
     * Runs only for the picker started by item 1 or extra 1048580, and only for group 0. Options
     * 0, 1 and 2 give statuses 1, 2 and 3; any other option passes -1. pendingAction is not reset
     * here.
     */
    public final void onPickerResult(int group, int option, Object value)
    {
        if((pendingAction == 1) && (group == 0))
        {
            int status = -1;

            switch(option)
            {
                case 0: status = 1; break;
                case 1: status = 2; break;
                case 2: status = 3; break;
            }

            contact.account.getScreens().setStatus(contact, status);
            Jimm.getLocalizer().refreshDisplay();
        }
    }

    /**
     * The menu is cleared before anything else. Negative codes come from the editing menu and the
     * FastType submenu, the others from the main menu, and cases that break out do nothing.
     */
    public final void onMenuItem(Menu menu, byte cmd)
    {
        menu.clear();

        switch(cmd)
        {
            case -36:
            {
                Resources.show(this);
                ChatView.getController().open();
                return;
            }
            case -35:
            {
                // If creating or starting the transfer throws, the exception is dropped and the
                // switch is left with no further action.
                TransferController controller = ChatView.getController();
                try
                {
                    Transfer transfer = new Transfer();
                    transfer.setListener(controller);
                    transfer.setQuiet(true);
                    Resources.show(ScreenHolder.current);
                    transfer.start();
                    return;
                }
                catch(Exception e)
                {
                    break;
                }
            }
            case -34:
            {
                // Marks the transfer controller inactive and hands it a text box whose back, ok
                // and select commands it handles.
                Resources.show(this);
                TransferController controller = ChatView.getController();
                controller.active = false;
                // MIDP TextBox with a maximum of 450 characters.
                Displayable textBox = new TextBox("", "", 450, TextField.ANY);
                textBox.addCommand(Resources.backCommand);
                textBox.addCommand(Resources.okCommand);
                textBox.addCommand(Commands.selectCommand);
                textBox.setCommandListener(controller);
                Jimm.show(textBox);
                return;
            }
            case -33:
                chatView.toggleCase();
                return;
            case -12:
                // Replaces the input with its compacted form from TextTool.
                chatView.setInputText(new TextTool().compact(chatView.getText()));
                return;
            case -11:
            {
                new HistoryExporter().export(chatView, this);
                return;
            }
            case -10:
            {
                try
                {
                    Resources.sendMessage(chatView.getText(), contact);
                }
                catch(Exception e)
                {
                }

                chatView.setInputText(new String());
                chatView.hide();
                return;
            }
            case -9:
            case -8:
            {
                // -9 passes true to readInput and -8 passes false. On simple devices nothing
                // happens.
                if(!Resources.isSimpleDevice())
                {
                    chatView.insertText(Resources.readInput(cmd == -9));
                    return;
                }

                break;
            }
            case -7:
            {
                Resources.copyText(chatView.getText());
                return;
            }
            // Rebuilds the same Menu object in place as the FastType submenu. Its first item is
            // the pending label, and the transfer items appear only when a controller exists.
            case -6:
            {
                menu.beginUpdate();
                menu.init();
                menu.addTextItem(Strings.get(ChatView.getPendingLabel()), (byte)-33);

                if(ChatView.getController() != null)
                {
                    menu.addItem(66, (byte)-34);
                    menu.addItem(59, (byte)-36);
                    menu.addItem(61, (byte)-35);
                }

                menu.commit();
                // This chat is shown before the menu so that the menu ends up in front.
                Jimm.showScreen(this);
                Jimm.showScreen(menu);
                return;
            }
            case -5:
                ChatPrinter.show(chatView, this);
                return;
            case -4:
                chatView.setInputText(new TextTool().format(chatView.getText()));
                return;
            case -3:
                chatView.setInputText(new String());
                return;
            case -2:
                chatView.hide();
                return;
            case -1:
            {
                Resources.show(this);
                // Passes code 4, the contact's name and the current input to Commands.process.
                Commands.process((byte)4, contact.displayName, chatView.getText());
                return;
            }
            case 0:
            {
                // The picker's second argument is -1 when setting 183 is on, otherwise 1.
                Menu picker = new Menu(this, Settings.getBool(183) ? (byte)-1 : (byte)1);
                Resources.showContactMenu(contact, picker);
                Resources.show(getDisplayObject());

                if(textEditor != null)
                {
                    popupMenu = new PopupMenu(picker);
                    popupMenu.setAnchor(picker.getAnchor());
                    popupMenu.onShow();
                    return;
                }

                Jimm.showScreen(this);
                Jimm.showScreen(picker);
                return;
            }
            case 1:
            {
                // The result comes back through onPickerResult, which checks this flag.
                pendingAction = 1;
                Resources.dispatch(68, Resources.pickCode, this, 1);
                return;
            }
            case 2:
            case 3:
            {
                // Code 3 passes true to send, code 2 passes false.
                contact.account.getScreens().send(cmd == 3, contact.getKey(), contact.displayName);
                return;
            }
            case 4:
            {
                new ContactDialog(this, contact.displayName, contact.account.getUserId()).show();
                return;
            }
            case 6:
            case 7:
            {
                // Input read with true for code 6 goes into whichever view exists: the chat view,
                // which then starts editing; the editor, at its caret; or, with neither, a contact
                // screen opened with the text.
                if(chatView != null)
                {
                    chatView.insertText(Resources.readInput(cmd == 6));
                    inputActive = true;
                    chatView.startEditing();
                    return;
                }

                if(textEditor != null)
                {
                    textEditor.insertAt(Resources.readInput(cmd == 6),
                                        textEditor.textBox.getCaretPosition());
                    textEditor.focus();
                    return;
                }

                Resources.showContact(contact, Resources.readInput(cmd == 6));
                return;
            }
            case 8:
            {
                // Only the first of the ten request fields is filled, with the contact id. A
                // submit failure is reported, but the request is still registered under 32.
                RequestContext context = new RequestContext(true, contact.account.getConnection());
                String[] fields = new String[10];
                fields[0] = Integer.toString(contact.id);
                ContactRequest request = new ContactRequest(context, fields);
                try {contact.account.getConnection().submit(request);} catch(NetworkException e) {NetworkException.report(e);}
                contact.account.addRequest(32, request);
                return;
            }
            case 9:
            {
                Resources.showProfile(contact);
                return;
            }
            case 10:
            {
                // Records the selected message. Entries with time 0 get the literal prefix
                // "<distxtr>". Incoming entries use direction 0 and the contact's name, others use
                // 1 and setting string 28.
                int end = getSelectedIndex();
                if(end == -1)
                    return;
                ChatEntry entry = (ChatEntry)messages.elementAt(end);
                // Only the low 24 bits of textStart are used as the start: 0x01000005 & 0xFFFFFF
                // gives 5.
                String selectedText = getTextOf(entry.textStart & 0xFFFFFF, false);

                if(selectedText == null)
                    return;

                Flags.record(contact,
                             (entry.time == 0L) ? "<distxtr>" + selectedText : selectedText,
                             entry.isIncoming() ? (byte)0 : (byte)1,
                             entry.isIncoming() ? contact.displayName : Settings.getString(28),
                             entry.time);
                return;
            }
            case 11:
            {
                // Shows all the text from offset 0 over the current display object.
                Resources.showText(getTextOf(0, false), getDisplayObject());
                return;
            }
            case 12:
            {
                // Property 70 is reset before the status icon is refreshed, so updateStatusIcon
                // sees the new pending count.
                contact.setProperty(70, 0);

                ContactEvent event = new ContactEvent(4, contact, true, "");
                ContactEventRequest request = new ContactEventRequest(event);
                // A submit failure is reported, and the status icon is refreshed either way.
                try {contact.account.getConnection().submit(request);} catch(NetworkException e) {NetworkException.report(e);}
                updateStatusIcon();
                return;
            }
            case 13:
            {
                // Clears property 70, shows the contact info, then refreshes the icon from the
                // account's pending count.
                contact.setProperty(70, 0);
                Resources.showInfo(contact);
                updateStatusIcon();
                return;
            }
            default:
                break;
        }
    }

    /**
     * Picks one of four colors: message text uses 8 for incoming and 9 for outgoing, and time
     * headers use 10 for incoming and 17 for outgoing.
     */
    static int pickColor(boolean isIncoming, boolean isTime)
    {
        if(!isTime)
            return (isIncoming ? ScreenView.getColor(8) : ScreenView.getColor(9));
        else if(isIncoming)
            return ScreenView.getColor(10);
        else
            return ScreenView.getColor(17);
    }

    public final Vector getMessages()
    {
        return messages;
    }

    /**
     * In input mode the press goes to the chat view, with the key action derived from x. Otherwise
     * an open popup takes the press and the dialog does not see it.
     */
    public final void handlePointerPress(int x,int y)
    {
        if(inputActive && chatView != null)
        {
            chatView.handleKey(x, y, ScreenView.getKeyAction(x));
            return;
        }

        if(popupMenu != null)
            popupMenu.handlePointerPress(x, y);
        else
            super.handlePointerPress(x, y);
    }

    protected final boolean handleKeyPress(int keyCode,int count,int action)
    {
        // '*', '#' and '0' are handled as chat shortcuts
        if((keyCode == KEY_STAR) || (keyCode == KEY_POUND) || (keyCode == KEY_NUM0))
        {
            // These keys are swallowed here, returning true without reaching the parent.
            return true;
        }

        return super.handleKeyPress(keyCode, count, action);
    }

    public final void onShowing(Localizer panel)
    {
    }

    public final void onItemAdded(Frame frame)
    {
        // Frames the listener reports are added to or removed from this dialog.
        addFrame(frame);
    }

    public final void onItemRemoved(Frame frame)
    {
        removeFrame(frame);
    }

    /**
     * Fire focuses the editor, starts chat view editing once (a second fire while editing changes
     * nothing), or, with neither view, opens the contact screen with the draft.
     */
    public final void onFire(Localizer panel)
    {
        if(textEditor != null)
        {
            textEditor.focus();
        }
        else if(chatView != null)
        {
            if(!inputActive)
            {
                inputActive = true;
                chatView.startEditing();
            }
        }
        else
        {
            Resources.showContact(contact, inputText);
        }
    }

    /**
     * Only id 1 is acted on. Pound inserts read input on non-simple devices, star calls send with
     * false, and 0 opens the history for the selected message of this contact's chat.
     */
    public final void onItemAction(Localizer panel, int type, int id, int extra)
    {
        if(id == 1)
        {
            switch(type)
            {
                case KEY_POUND:
                {
                    if(!Resources.isSimpleDevice())
                    {
                        if(chatView != null)
                        {
                            chatView.insertText(Resources.readInput(false));
                            inputActive = true;
                            chatView.startEditing();
                            return;
                        }

                        if(textEditor != null)
                        {
                            textEditor.insertAt(Resources.readInput(false), textEditor.textBox.getCaretPosition());
                            textEditor.focus();
                            return;
                        }

                        Resources.showContact(contact, Resources.readInput(false));
                    }

                    return;
                }
                case KEY_STAR:
                {
                    contact.account.getScreens().send(false, contact.getKey(), contact.displayName);
                    return;
                }
                case KEY_NUM0:
                {
                    ScreenHolder scr = contact.account.getScreens();
                    Integer contactKey = contact.getKey();
                    String contactName = contact.displayName;
                    // The chat and its selection are looked up again through the account's screen
                    // holder by contact key. The history author is the contact's name for incoming
                    // entries and the account's user id otherwise.
                    ChatScreen chat = scr.getChat(contactKey);
                    int currentIndex = chat.getSelectedIndex();
                    if(currentIndex != -1)
                    {
                        ChatEntry selectedEntry = ((ChatEntry) chat.messages.elementAt(currentIndex));
                        Resources.openHistory(TimeUtil.format(true, true, selectedEntry.time),
                                              (selectedEntry.isIncoming() ? contactName : scr.account.getUserId()),
                                              scr.getPath(contactKey),
                                              true);
                    }

                    return;
                }
            }
        }

        // Reached only for types the switch above does not handle, and only when id is 1. Extra
        // LEFT and RIGHT switch typing, with true only for RIGHT. Extra 1048580 opens the same
        // picker as menu item 1.
        try
        {
            if(id != 1)
            {
                return;
            }

            switch(extra)
            {
                case LEFT:
                case RIGHT:
                {
                    contact.account.getScreens().setTyping(extra == RIGHT);
                    return;
                }
                case 1048580:
                {
                    pendingAction = 1;
                    Resources.dispatch(68, Resources.pickCode, this, 1);
                    break;
                }
                default:
                    return;
            }

            return;
        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * Only editor mode has a ticker. While Jimm is busy it is cleared. Otherwise the string 72
     * ticker, or null, is stored and put on screen right away only if this chat is showing in mode
     * 1; activate applies it later otherwise.
     */
    public final void updateTicker(boolean pendingExists)
    {
        if(textEditor != null)
        {
            if(Jimm.isBusy())
            {
                clearTicker();
                return;
            }

            ticker = (pendingExists ? new Ticker(Strings.get(72)) : null);

            if(isShowingChat() && (Settings.getInt(118) == 1))
                ((Displayable)textEditor.screen).setTicker(ticker);
        }
        else
        {
            clearTicker();
        }
    }

    /**
     * Joins the looked-up prefix and the text with one space.
     */
    public final synchronized void addPrefixedMessage(int prefixTextId, String text, Frame frame)
    {
        String prefix = Strings.get(prefixTextId);
        addTextMessage(prefix + " " + text, frame);
    }
    public final synchronized void addMessage(int textId, Frame frame)
    {
        addTextMessage(Strings.get(textId), frame);
    }
    /**
     * Adds a system line labelled with string 55 and timestamped now. If the chat is hidden it
     * marks pending 3, and it records the line when setting 137 or option 128 asks for recording.
     */
    private synchronized void addTextMessage(String text, Frame frame)
    {
        if(!isShowingChat())
            contact.setPending(3);

        long now = TimeUtil.now(false);
        String messageText = Strings.encode(text);
        String source = Strings.get(55);

        if(Settings.getBool(137) || contact.hasOption(128))
            Flags.record(contact, messageText, (byte)0, source, now);

        appendMessage(source, messageText, "", now, true, false, frame, 0L);
    }

    /**
     * All item changes sit between beginUpdate and endUpdate. The steps are: build the header, add
     * the optional icon, print the header, print an optional url line, print the body, add the
     * ChatEntry, then scroll to it if needed.
     */
    public final void appendMessage(String header,
                                     String content,
                                     String url,
                                     long time,
                                     boolean isIncoming,
                                     boolean silent,
                                     Frame icon,
                                     long timeout)
    {
        beginUpdate();
        // Time 0 hides the time stamp; the header is then just the name plus a space, printed with
        // smileys.
        boolean headerHidden = time == 0L;
        boolean headerFirst = Settings.getBool(174);
        boolean arrowHeader = Settings.getBool(178);

        StringBuffer headerBuffer = new StringBuffer();


        // Three visible header forms: an arrow "-> " or "<- "; "name (time): " followed by a
        // newline when setting 174 is on; or "time: ". For example, header "Sam" and time "12:30"
        // with setting 174 give "Sam (12:30): " and then a newline.
        if(!headerHidden)
        {
            if(arrowHeader)
                headerBuffer.append(isIncoming ? "-> " : "<- ");
            else if(headerFirst)
                headerBuffer.append(header).append(" (").append(TimeUtil.format(!silent, Settings.getBool(165), time)).append("): ");
            else
                headerBuffer.append(TimeUtil.format(!silent, Settings.getBool(165), time)).append(": ");
        }
        else
        {
            headerBuffer.append(header).append(" ");
        }

        if(icon != null)
            addItem(icon, messageCount, timeout);

        int endIndex = 0;

        if(headerBuffer.length() != 0)
        {
            if(!headerHidden && (!arrowHeader) && headerFirst)
                headerBuffer.append('\n');

            appendText(headerBuffer.toString(), pickColor(isIncoming, true), messageCount, 1, headerHidden);
            // For a visible header, endIndex is the length of this item's first line; for a hidden
            // one it is 0. The value is stored in the ChatEntry.
            endIndex = (headerHidden ? 0 : getLineText(0, false, messageCount).length());
        }

        if((url != null) && (url.length() > 0))
            addText(Strings.encode("url") + ": " + url, 0xFF00, 0, messageCount);

        int textColor = (headerHidden ? Localizer.getDefaultOption() : pickColor(isIncoming, false));

        int attribute;

        // Setting 127 values 1 and 2 pass through as the text attribute; anything else gives 0.
        switch(Settings.getInt(127))
        {
            case 1:  attribute = 1; break;
            case 2:  attribute = 2; break;
            default: attribute = 0;
        }

        appendText(content, textColor, messageCount, attribute, true);

        boolean hasLink = false;
        if(LinkParser.findLink(content) != null)
            hasLink = true;

        // messageCount is incremented only after the entry is added, so the id used for this
        // message's text equals its index in messages.
        messages.addElement(new ChatEntry(isIncoming, time, endIndex, hasLink));
        messageCount++;

        // Outgoing messages always scroll to the end. Incoming ones scroll only if the selection
        // is at or past the second-to-last entry: with 10 entries, selection 8 scrolls and
        // selection 5 stays put.
        if(!isIncoming || (getSelectedIndex() >= (messages.size() - 2)))
        {
            scrollTo(getItemCount() - 1);
            setSelected(messageCount - 1);
        }

        endUpdate();

        // In editor mode the editor is attached to this chat again after each append.
        if(textEditor != null)
            textEditor.attach(this);
    }

    /**
     * With smileys on, the text goes through ChatPrinter and the item is made visible. Otherwise
     * it is added as plain text; note that addText takes color before attribute.
     */
    private void appendText(String string,int color,int id, int attribute, boolean smiles)
    {
        if(smiles)
            ChatPrinter.print(this, string, attribute, color, id);
        else
            addText(string, color, attribute, id);

        if(smiles)
            ensureVisible(id);
    }

    public final void handleMessage(Message aMessage)
    {
        String key = Integer.toString(contact.id);
        boolean isSilent = aMessage.silent;
        boolean showIcons = Settings.getBool(164);

        boolean isShowing;
        // When this chat is hidden but another chat is current and showing, and the localizer
        // contains this contact, the current chat gets status icon 14.
        if(!(isShowing = isShowingChat()) && (ScreenHolder.current != null) && (ScreenHolder.current.isShowingChat()) && Jimm.getLocalizer().contains(contact))
            ScreenHolder.current.setStatusIcon(Icons.set.get(14));

        if(aMessage instanceof IncomingMessage)
        {
            IncomingMessage message = ((IncomingMessage)aMessage);
            Frame icon = (showIcons ? Icons.set.get(14) : null);

            if(!isShowing)
                contact.setPending(1);

            // An incoming message marks pending 1 when hidden, is appended, is recorded under the
            // same condition as addTextMessage, and is logged unless silent.
            appendMessage(contact.displayName, message.getText(), "", message.time, true, isSilent, icon, 0L);

            if(Settings.getBool(137) || contact.hasOption(128))
                Flags.record(contact, message.getText(), (byte)0, contact.displayName, message.time);

            if(!isSilent)
                contact.addLog(key, contact.getCounter(1), message.getText());
        }
        else if(aMessage instanceof ServiceMessage)
        {
            ServiceMessage message = ((ServiceMessage)aMessage);
            Frame icon = (showIcons ? Icons.set.get(14) : null);

            if(!isShowing)
                contact.setPending(2);

            // A service message marks pending 2, carries its url, and is appended with isIncoming
            // false, so it gets outgoing colors and always scrolls.
            appendMessage(contact.displayName, message.text, message.url, message.time, false, isSilent, icon, 0L);
        }
        else if(aMessage instanceof ContactEvent)
        {
            ContactEvent event = ((ContactEvent)aMessage);
            if(!isShowing)
                contact.setPending(3);

            Frame icon = (showIcons ? Icons.set.get(17) : null);

            // Kind 3 marks pending 4 whether or not the chat is showing. For kind 2, an event from
            // self clears flags 2 and 4, while any other event uses icon 16.
            if(event.kind == 3)
            {
                contact.setPending(4);
                icon = (showIcons ? Icons.set.get(16) : null);
            }
            else if(event.kind == 2)
            {
                if(event.fromSelf)
                {
                    contact.setFlag(2, false);
                    contact.setFlag(4, false);
                }
                else if(event.reason != null)
                {
                    icon = (showIcons ? Icons.set.get(16) : null);
                }
                else
                {
                    icon = (showIcons ? Icons.set.get(16) : null);
                }
            }

            String source = Strings.get(58);
            String text;

            // Event text depends on kind: 1 is a join-style line with the name; 2 has three
            // variants depending on fromSelf and reason; 3 is the name plus reason; 6 is the
            // reason between two strings. Other kinds give empty text.
            switch(event.kind)
            {
                case 1:
                    text = Strings.get(136) + event.name;
                    break;
                case 2:
                {
                    if(event.fromSelf)
                        text = Strings.get(137) + event.name + ".";
                    else if(event.reason != null)
                        text = Strings.get(135) + event.name + ". " + Strings.get(62) + ": " + event.reason;
                    else
                        text = Strings.get(135) + event.name + ". " + Strings.get(140);
                    break;
                }
                case 3:
                    text = event.name + Strings.get(139) + event.reason;
                    break;
                case 6:
                    text = Strings.get(134) + ' ' + event.reason + Strings.get(138);
                    break;
                default:
                    text = new String();
            }


            appendMessage(source, text, "", event.time, false, isSilent, icon, 0L);
        }

        // After any message, this contact's key is set on the account's screen holder.
        contact.account.getScreens().setKey(contact.getKey());
    }

    /**
     * The message is not appended here; a PostMessageTask carrying this screen, the text and an
     * optional icon 14 is queued on the Dispatcher.
     */
    public final void postMessage(String text,long time, long parentId)
    {
        Frame icon = (Settings.getBool(164) ? Icons.set.get(14) : null);
        Dispatcher.dispatch(new PostMessageTask(this, text, time, icon, parentId));
    }

    /**
     * Icon 14 is shown while the account has pending items, and cleared when the count is 0.
     */
    private void updateStatusIcon()
    {
        if(contact.account.getPendingCount() == 0)
        {
            setStatusIcon(null);
        }
        else
        {
            setStatusIcon(Icons.set.get(14));
        }
    }

    /**
     * Binds the shared views to this chat and brings it to the front. The contact parameter hides
     * the field, so mode 1 sets the key from the parameter, while attach() uses the field.
     */
    public final void activate(boolean inputFocused, ContactEditor contact)
    {
        pendingAction = 0;
        popupMenu = null;

        int appMode = Settings.getInt(118);
        if(appMode == 1)
        {
            if(textEditor == null)
                initEditor();

            // Ownership is taken before the editor is shown, because isShowingChat compares the
            // owner with this screen.
            textEditor.owner = this;

            contact.account.getScreens().setKey(contact.getKey());

            ((Displayable)textEditor.screen).setTitle(title);
            ((Displayable)textEditor.screen).setTicker(ticker);
            // The editor is filled with this chat's draft, then reset and attached before being
            // shown.
            textEditor.setText(inputText);
            setBusy(false);
            textEditor.reset();
            textEditor.attach(this);
            Resources.show(textEditor.screen);
            Jimm.show(textEditor.screen);

            // handleMessage uses ScreenHolder.current to decide where the status icon goes.
            ScreenHolder.current = this;

            if(inputFocused)
                textEditor.focus();
        }
        else if(appMode == 2)
        {
            setBusy(true);
            initChatView();

            chatView.attach(this);
            chatView.setInputText(inputText);

            attach();
        }
        else
        {
            // In plain mode both shared views are dropped and input ends before a full, unbounded
            // layout.
            if(textEditor != null)
                textEditor = null;
            if(chatView != null)
                chatView = null;
            inputActive = false;

            layoutContent(-1, -1);
            setBusy(true);

            attach();
        }

        updateStatusIcon();
    }

    /**
     * Sets the key, takes command events, shows this dialog, makes it current and refreshes the
     * display.
     */
    private void attach()
    {
        contact.account.getScreens().setKey(contact.getKey());

        setCommandListener(this);
        Resources.show(this);

        ScreenHolder.current = this;
        super.refreshDisplay();
    }

    /**
     * The title is always stored for the next activate. It goes to the editor's screen only when
     * the editor is showing this chat, otherwise to the dialog.
     */
    public final void setChatTitle(String str)
    {
        title = str;
        if(textEditor != null && isShowingChat())
            ((Displayable)textEditor.screen).setTitle(str);
        else
            setTitle(str);
    }

    static
    {
        // Action command uses string 56, type ITEM, priority 1; open command uses string 57, type
        // OK, priority 2.
        actionCommand = new Command(Strings.get(56), Command.ITEM, 1);
        openCommand = new Command(Strings.get(57), Command.OK, 2);
    }

    /**
     * Static access to a chat's contact field.
     */
    static ContactEditor getContactOf(ChatScreen chat)
    {
        return chat.contact;
    }
}
