import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

/**
 * Starts JokoSoko in MicroEmulator's Headless emulator before each test, with an empty 高分榜
 * store and the SMS gateway unpaid, and drives it through its own commandAction and keyPressed.
 */
public abstract class MidletTestCase {

    static final String LEVEL_1_SOLUTION = "DDRRRURRDRRULLLUULLLLDDDRRRUURULLRDDDLLLUUUURD";

    JokoSoko m;

    @Before
    public void startMidlet() throws Exception {
        deleteScoreStore();
        start();
    }

    /** Starts the MIDlet, or starts it again in the running emulator. */
    void start() throws Exception {
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", "JokoSoko.jad", "JokoSoko"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        m = (JokoSoko) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; m.smsForm == null && i < 100; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void unpaid() {
        Connection.setAccept(false);
    }

    static void deleteScoreStore() {
        try {
            RecordStore.deleteRecordStore("高分榜");
        } catch (Exception e) {
        }
    }

    /**
     * Runs r on the display's event thread, after every pending change and repaint, and waits up
     * to 5 s for it; false if it has not run by then.
     */
    boolean onEventThread(final Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        m.display.callSerially(new Runnable() {
            public void run() {
                r.run();
                done.countDown();
            }
        });
        return done.await(5, TimeUnit.SECONDS);
    }

    /** The screen shown once the display has handled every pending change. */
    Displayable current() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
            }
        });
        return m.display.getCurrent();
    }

    /** Leaves the splash with a key, as a user does. */
    void toMainMenu() throws Exception {
        assertSame(m.splashCanvas, current());
        m.splashCanvas.keyPressed(0);
        assertSame(m.mainMenu, current());
    }

    /** A soft-key command: only one that the screen holds can be pressed. */
    void press(Command c, Displayable d) throws Exception {
        assertTrue(commands(d).contains(c));
        listener(d).commandAction(c, d);
    }

    /** Selects an entry of an implicit list with the select key. */
    void choose(List list, String entry) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                listener(list).commandAction((Command) field(list, "selCommand"), list);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    void newGame() throws Exception {
        toMainMenu();
        choose(m.mainMenu, "新的游戏");
        assertSame(m.gameScreen, current());
    }

    /** Presses the arrows named by U, D, L and R on the board. */
    void play(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            int action = "UDLR".indexOf(keys.charAt(i));
            m.gameScreen.keyPressed(m.gameScreen.getKeyCode(
                    new int[] {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT}[action]));
        }
    }

    void fire() {
        m.gameScreen.keyPressed(m.gameScreen.getKeyCode(Canvas.FIRE));
    }

    void winLevel1() throws Exception {
        newGame();
        play(LEVEL_1_SOLUTION);
        assertSame(m.smsForm, current());
    }

    Tile[][] cells() throws Exception {
        return (Tile[][]) field(m.gameScreen, "cells");
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Vector<?> commands(Displayable d) throws Exception {
        return (Vector<?>) call(d, "getCommands");
    }

    static CommandListener listener(Displayable d) throws Exception {
        CommandListener l = (CommandListener) call(d, "getCommandListener");
        assertNotNull(l);
        return l;
    }

    private static Object call(Displayable d, String name) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(d);
    }
}
