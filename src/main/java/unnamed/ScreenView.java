package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * A screen of the program's own drawing on one full-screen MIDP Canvas: a title, two soft
 * commands and the colour table.
 */
public abstract class ScreenView extends Canvas
{
    /**
     * 0 text, 1 default text, 2 background, 3 bars, 4 bar text, 5 selection, 6 input border,
     * 7 input background, 8 and 9 incoming and outgoing text, 10 and 17 their headers.
     */
    private static final int[] colors = {0x000000, 0x000000, 0xFFFFFF, 0x204880, 0xFFFFFF,
            0xC8DCF0, 0x204880, 0xF0F0F0, 0x800000, 0x000080, 0xC00000, 0, 0, 0, 0, 0, 0, 0x0000C0};

    Command leftCommand;
    Command rightCommand;
    Command defaultCommand;
    CommandListener commandListener;

    ScreenView()
    {
        // The program draws its own title and soft bar, so it takes the whole screen.
        setFullScreenMode(true);
    }

    public static int getColor(int index)
    {
        // Index 0 to 17 only; 11 to 16 hold black.
        return colors[index];
    }

    /**
     * A pointer press on the left third of the screen acts as the game action LEFT, on the right
     * third as RIGHT, in the middle as FIRE.
     */
    public static int getKeyAction(int x)
    {
        int width = Localizer.getScreenWidth();
        // On a screen 240 wide: under 80 gives LEFT, over 160 gives RIGHT, anything from 80 to 160
        // gives FIRE.
        if(x < width / 3)
            return LEFT;
        return (x > width * 2 / 3) ? RIGHT : FIRE;
    }

    /** Shows the screen's new state. */
    public void handleSelect()
    {
        repaint();
    }

    /** Places a soft command: 1 left, 2 right. */
    public void addCommand(Command cmd, int position)
    {
        // Any position other than 1 takes the right.
        if(position == 1)
            leftCommand = cmd;
        else
            rightCommand = cmd;
        repaint();
    }

    public void setCommandListener(CommandListener listener)
    {
        commandListener = listener;
    }

    public void setListener(Object listener)
    {
        // The listener must be a CommandListener, or the cast throws ClassCastException.
        setCommandListener((CommandListener)listener);
    }

    /** The command that the fire key gives. */
    public void setDefault(Command cmd)
    {
        defaultCommand = cmd;
    }
}
