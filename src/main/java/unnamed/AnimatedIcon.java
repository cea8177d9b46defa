/*
 * Loads an animation set and, on a background thread, advances each animation's frames while a
 * chat view is on screen. loadAnimation reads a small binary index next to the numbered PNG
 * images, builds one AnimationTrack per entry and starts the thread only if at least one track
 * exists. run() checks about every 100 ms which screen is current through isChatScreen and
 * repaints that screen when a painted track moves on. While no animated screen is shown, the
 * thread blocks on a shared Ticker2 until updateTicker() is called.
 */
package unnamed;

import java.io.InputStream;

import jimm.Jimm;

// This class permits to have an animated icon. It contains a frame bank and
// in a Thread, this frame bank permit to display an animated 
// sequence.
public final class AnimatedIcon extends FrameBank implements Runnable {
    /**
     * Value isChatScreen returns for an open chat; run() repaints through ScreenHolder.current
     * when it sees it.
     */
    private static int kindMain = 1;

    /**
     * Value isChatScreen returns for other animated screens; run() repaints the current ScreenView
     * when it sees it.
     */
    private static int kindAlt = 2;

    private AnimationTrack[] frames;

    private Thread thread;

    private static final Ticker2 ticker = new Ticker2();


    private long lastTime;

    public final Frame getFrame(final int frame) {
        return ((frame >= getFrameCount()) || (frame < 0)) ? null
                : frames[frame];
    }

    public final int getFrameCount() {
        return (frames != null) ? frames.length : 0;
    }

    public final void loadAnimation(String iconsetPath, int dx, int dy) {
        InputStream in = null;
        int count = -1;

        try {
            in = getClass().getResourceAsStream(
                    new StringBuffer().append(iconsetPath).append("/animate.bin")
                            .toString());
            // The first byte of animate.bin is the number of tracks; each track then has a delay
            // byte, a length byte and length pairs of (image index, duration in tenths of a
            // second).
            count = in.read();
            frames = new AnimationTrack[count];

            // The bank keeps growing across tracks, so an image index in any track may point to an
            // image added for an earlier track.
            FrameBank set = new FrameBank();
            for (int i = 0; i < count; ++i) {
                int delay = in.read();
                int len = in.read();
                set.addFrame(new StringBuffer().append(iconsetPath).append('/')
                        .append(i + 1).append(".png").toString(), delay);
                // A track is built only once the bank holds an image; if none has loaded, its
                // index bytes are still read, so the stream stays aligned.
                AnimationTrack track = 0 < set.getFrameCount() ? new AnimationTrack(
                        set.getFrame(0), len)
                        : null;
                for (int j = 0; j < len; ++j) {
                    int frame = in.read();
                    // A stored 3 becomes 300 ms.
                    int duration = in.read() * 100;
                    if (track != null) {
                        track.frames[j] = set.getFrame(frame);
                        track.delays[j] = duration;
                    }
                }
                frames[i] = track;
                if (track != null) {
                    maxWidth = Math.max(maxWidth, track.getWidth());
                    maxHeight = Math.max(maxHeight, track.getHeight());
                }
            }
        } catch (Exception e) {
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        // The thread starts only when at least one slot was created, since run() loops over
        // getFrameCount().
        if (getFrameCount() > 0) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Ticks animated icons timer
     */
    public static void updateTicker() {
        ticker.tick();
    }

    /**
     * Run animated icons changing thread
     */
    public final void run() {
        lastTime = System.currentTimeMillis();
        while (true) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            long newTime = System.currentTimeMillis();
            boolean changed = false;

            final Object cur = Jimm.getCurrent();
            final ChatScreen chat = ScreenHolder.current;
            final int kind = isChatScreen(cur, chat);
            if (kind != 0) {
                for (int i = getFrameCount() - 1; i >= 0; --i) {
                    if (frames[i] != null) {
                        AnimationTrack track = frames[i];
                        // Elapsed time since the last pass is taken off; after a wait on the
                        // ticker this includes the whole wait.
                        track.timeLeft -= newTime - lastTime;
                        boolean trackChanged = false;
                        // advance to the next frame once its delay has run out
                        if (track.timeLeft <= 0) {
                            // Only one step per pass: timeLeft is reset to the full next delay
                            // rather than carrying the overshoot, so 50 ms left with a 100 ms pass
                            // goes to -50, moves on once and restarts at delays[current].
                            track.current = (track.current + 1) % track.frames.length;
                            track.timeLeft = track.delays[track.current];
                            // A repaint is needed only if the old frame was drawn since the last
                            // change; painted is cleared so the new frame must be drawn before it
                            // counts again.
                            trackChanged = track.painted;
                            track.painted = false;
                        }
                        changed |= trackChanged;
                    }
                }
                if (changed) {
                    if (kind == kindMain) {
                        chat.handleSelect();
                    } else if (cur instanceof ScreenView) {
                        ((ScreenView) cur).handleSelect();
                    }
                }
            }
            lastTime = newTime;

            if (kind == 0) {
                // Blocks until updateTicker() is called, so the thread does not poll while nothing
                // animated is shown.
                ticker.waitTick();
            }
        }
    }

    /**
     * Определяет, соответствует ли форма какому-то из видов чатов, или нет.
     */
    private static int isChatScreen(Object cur, ChatScreen chat) {
        while (true) {
            // Only the chat passed in can give kindMain; it is set to null as soon as a wrapper or
            // menu is unwrapped.
            if ((chat != null) && chat.isShowingChat()) {
                return kindMain;
            }
            if (cur != null) {
                boolean animated = false;
                animated |= (cur instanceof Notice);
                animated |= Flags.isAnyActive();
                // Wrappers and menus are looked through to the view beneath them, even if a notice
                // or active flag was seen.
                if (cur instanceof Wrapper) {
                    chat = null;
                    cur = ((Wrapper) cur).getView();
                } else if (cur instanceof Menu) {
                    chat = null;
                    cur = ((Menu) cur).getParentView();
                } else if (animated) {
                    return kindAlt;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }


}
