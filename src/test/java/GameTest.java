/*
 * Walks JokoSoko through each path a user takes: the splash screen, play, winning, paying, scores,
 * sound, help, about, exit and pause. Each test starts from a fresh MIDlet, set up by
 * MidletTestCase, with an empty 高分榜 store and refused SMS sends. It moves the MIDlet only through
 * the commandAction and keyPressed calls a device would make. Screens are compared after current()
 * has let the display finish every pending change. Tests that need a paid send call
 * Connection.setAccept(true), which the base class turns off again after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

/** One test for each thing a player does, from the start to pause and resume. */
public class GameTest extends MidletTestCase {

    @Test
    public void startShowsTheSplashThenAfterThreeSecondsTheMainMenu() throws Exception {
        // Half a second before the three-second mark, the splash must still be showing.
        Thread.sleep(2500);
        assertSame(m.splashCanvas, current());
        // Polls every 100 ms for at most 50 rounds, about 5 s, so a slow timer in the emulator
        // does not fail the test.
        for (int i = 0; i < 50 && current() != m.mainMenu; i++) {
            Thread.sleep(100);
        }
        assertSame(m.mainMenu, current());
        // Before any game the menu has six entries, with 新的游戏 first and 游戏关于 last.
        assertEquals(6, m.mainMenu.size());
        assertEquals("新的游戏", m.mainMenu.getString(0));
        assertEquals("游戏关于", m.mainMenu.getString(5));
    }

    @Test
    public void newGameInsertsContinueOnceAndShowsLevel1() throws Exception {
        newGame();
        // Leaving the board and starting again checks that 继续游戏 is added at index 0 only once: six
        // entries become seven, not eight.
        m.gameScreen.keyPressed(-6);
        choose(m.mainMenu, "新的游戏");
        assertEquals(7, m.mainMenu.size());
        assertEquals("继续游戏", m.mainMenu.getString(0));
        assertEquals(1, m.gameScreen.currentLevel);
        assertEquals(0, m.gameScreen.moveCount);

        // The 176 by 208 image is the screen size that the offsets in cellColour assume.
        final Image board = Image.createImage(176, 208);
        // On the display's event thread, so no repaint of the emulator draws into the same buffer.
        assertTrue(onEventThread(new Runnable() {
            public void run() {
                m.gameScreen.paint(board.getGraphics());
            }
        }));
        // Each probe samples the centre of a cell, so the 1 px margin that Tile.draw leaves never
        // affects the result.
        assertEquals(0x996633, cellColour(board, 0, 0)); // wall
        assertEquals(0xFFDC00, cellColour(board, 1, 3)); // player
        assertEquals(0x303030, cellColour(board, 2, 3)); // target
        assertEquals(0x0000FF, cellColour(board, 5, 4)); // blue box
    }

    /**
     * Samples one pixel at the centre of a cell, taking the board as drawn from (3, 46) with 17 px
     * cells. For col 1, row 3 that is x = 3 + 17 + 8 = 28 and y = 46 + 51 + 8 = 105. The mask
     * drops the alpha byte.
     */
    private static int cellColour(Image board, int col, int row) {
        int[] rgb = new int[1];
        board.getRGB(rgb, 0, 1, 3 + col * 17 + 8, 46 + row * 17 + 8, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void arrowsWalkStopAtWallsAlternateFramesAndCountEveryKey() throws Exception {
        newGame();
        // cells is indexed [column][row] and is the live board array, so later asserts see each
        // move.
        Tile[][] cells = cells();
        // The player starts at (1, 3), and one step right leaves floor behind.
        play("R");
        assertEquals(1, cells[2][3].kind);
        assertEquals(0, cells[1][3].kind);
        assertEquals(BoardCanvas.FACE_RIGHT_1, field(m.gameScreen, "faceFrame"));
        // A blocked step still turns the face to its second frame.
        play("R"); // the wall at (3, 3)
        assertEquals(1, cells[2][3].kind);
        assertEquals(BoardCanvas.FACE_RIGHT_2, field(m.gameScreen, "faceFrame"));
        // Both arrows and the fire key each count as a move, the blocked arrow included, which
        // gives 3.
        fire();
        assertEquals(3, m.gameScreen.moveCount);
    }

    @Test
    public void winningKeepsTheBestMoveCountAndShowsTheSmsForm() throws Exception {
        // The level 1 solution is 46 keys long, so 46 is both the shown count and the stored best.
        winLevel1();
        assertEquals(" 挑战第 1 关成功！", m.smsForm.getTitle());
        assertTrue(((StringItem) m.smsForm.get(0)).getText().contains("你只用了 46 步"));
        assertTrue(commands(m.smsForm).contains(m.sendCommand));
        assertTrue(commands(m.smsForm).contains(m.backCommand));
        assertEquals(46, JokoSoko.scores[0]);
        RecordStore rs = RecordStore.openRecordStore("高分榜", false);
        // Record 1 holds the best score for difficulty 1 as two bytes from encodeScore. By the
        // split RulesTest checks on 1234, 46 becomes {0, 46}, so byte 1 holds it.
        assertEquals(46, rs.getRecord(1)[1]);
        rs.closeRecordStore();
    }

    @Test
    public void afterAWinBackGoesToTheMainMenuWithoutContinue() throws Exception {
        winLevel1();
        // After a win, back drops 继续游戏, so the menu has six entries again.
        press(m.backCommand, m.smsForm);
        assertSame(m.mainMenu, current());
        assertEquals(6, m.mainMenu.size());
        assertEquals("新的游戏", m.mainMenu.getString(0));
    }

    @Test
    public void afterAWinAnUnsentSmsGoesToTheMainMenu() throws Exception {
        winLevel1();
        // Sends are refused by default, so send still leads to the menu and keeps 继续游戏 at the top.
        press(m.sendCommand, m.smsForm);
        assertSame(m.mainMenu, current());
        assertEquals("继续游戏", m.mainMenu.getString(0));
    }

    @Test
    public void afterAWinASentSmsLoadsTheNextLevelAndLevel10WrapsTo1() throws Exception {
        winLevel1();
        // Once sends are accepted, the same command goes straight to the next level with
        // levelSolved cleared.
        Connection.setAccept(true);
        press(m.sendCommand, m.smsForm);
        assertSame(m.gameScreen, current());
        assertEquals(2, m.gameScreen.currentLevel);
        assertEquals(0, m.gameScreen.levelSolved);

        // Calls commandAction directly rather than press, because the level 10 win form does not
        // hold the send command. From level 10 the next level wraps to 1.
        m.gameScreen.currentLevel = 10;
        m.commandAction(m.sendCommand, m.smsForm);
        assertEquals(1, m.gameScreen.currentLevel);
    }

    @Test
    public void continueAndEitherSoftKeyKeepTheBoardAsItWas() throws Exception {
        newGame();
        // One step down moves the player from (1, 3) to (1, 4) and counts one move.
        play("D");
        // Key code -7 here, and -6 below, both leave the board for the menu.
        m.gameScreen.keyPressed(-7);
        assertSame(m.mainMenu, current());
        choose(m.mainMenu, "继续游戏");
        assertSame(m.gameScreen, current());
        assertEquals(1, m.gameScreen.moveCount);
        assertEquals(1, cells()[1][4].kind);
        m.gameScreen.keyPressed(-6);
        assertSame(m.mainMenu, current());
    }

    @Test
    public void difficultyListShowsTheCurrentOneAndGoesToThePayFormWhileUnpaid() throws Exception {
        toMainMenu();
        choose(m.mainMenu, "游戏难度");
        assertSame(m.difficultyMenu, current());
        // Index 0 is difficulty 1, the one in use at the start.
        assertEquals(0, m.difficultyMenu.getSelectedIndex());
        // While unpaid, choosing 难度 3 opens the pay form and leaves the difficulty unchanged, so a
        // new game still starts at level 1.
        choose(m.difficultyMenu, "难度 3");
        assertSame(m.payForm, current());
        press(m.backCommand, m.payForm);
        assertSame(m.mainMenu, current());
        choose(m.mainMenu, "新的游戏");
        assertEquals(1, m.gameScreen.currentLevel);
    }

    @Test
    public void payFormStaysUnsentAndOncePaidUnlocksTheDifficulty() throws Exception {
        toMainMenu();
        choose(m.mainMenu, "游戏难度");
        choose(m.difficultyMenu, "难度 3");
        // A refused send keeps the pay form up, and sendSms itself reports false.
        press(m.sendCommand, m.payForm);
        assertSame(m.payForm, current());
        assertFalse(m.sendSms("555012345", "refused"));

        Connection.setAccept(true);
        // After a paid send the difficulty list returns and 难度 3 now takes effect, so a new game
        // starts at level 3.
        press(m.sendCommand, m.payForm);
        assertSame(m.difficultyMenu, current());
        choose(m.difficultyMenu, "难度 3");
        assertSame(m.mainMenu, current());
        choose(m.mainMenu, "新的游戏");
        assertEquals(3, m.gameScreen.currentLevel);
    }

    @Test
    public void highScoresShowTenLinesAndSurviveARestart() throws Exception {
        winLevel1();
        // start() runs the MIDlet again without deleting the store, so the 46 must come back from
        // the record store.
        start();
        toMainMenu();
        choose(m.mainMenu, "高分榜");
        String text = ((Alert) current()).getString();
        // Each of the ten difficulties gets one line, and those with no win show 9999.
        assertTrue(text.startsWith("难度 1 : 46 步\n难度 2 : 9999 步\n"));
        assertTrue(text.endsWith("\n难度 10 : 9999 步"));
    }

    @Test
    public void soundEntryTogglesTheBoardsSoundAtIndex3Or4() throws Exception {
        toMainMenu();
        // The label shows the current state and flips with each choice. It sits at index 3 before
        // 继续游戏 exists and at index 4 after.
        choose(m.mainMenu, "声音 开");
        assertFalse(m.gameScreen.soundEnabled);
        assertEquals("声音 关", m.mainMenu.getString(3));
        choose(m.mainMenu, "新的游戏");
        // -6 returns to the menu, which now has 继续游戏 at the top.
        m.gameScreen.keyPressed(-6);
        choose(m.mainMenu, "声音 关");
        assertTrue(m.gameScreen.soundEnabled);
        assertEquals("声音 开", m.mainMenu.getString(4));
    }

    @Test
    public void helpReturnsWhereItWasOpened() throws Exception {
        toMainMenu();
        choose(m.mainMenu, "游戏帮助");
        assertSame(m.helpForm, current());
        assertTrue(((StringItem) m.helpForm.get(0)).getText().startsWith("推箱子游戏。 按方向键"));
        press(m.backCommand, m.helpForm);
        assertSame(m.mainMenu, current());

        choose(m.mainMenu, "新的游戏");
        // Help opened from the board returns to the board, not to the menu.
        press(m.helpCommand, m.gameScreen);
        assertSame(m.helpForm, current());
        press(m.backCommand, m.helpForm);
        assertSame(m.gameScreen, current());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        toMainMenu();
        choose(m.mainMenu, "游戏关于");
        assertSame(m.aboutForm, current());
        assertTrue(((StringItem) m.aboutForm.get(0)).getText().startsWith("JokoSoko, 版本号： 1.0.0"));
        press(m.backCommand, m.aboutForm);
        assertSame(m.mainMenu, current());
    }

    @Test
    public void exitFormStaysUnsentAndItsExitEndsTheMidlet() throws Exception {
        toMainMenu();
        // The menu's exit command opens the exit form rather than ending at once.
        press(m.exitCommand, m.mainMenu);
        assertSame(m.exitForm, current());
        // With sends refused the exit form stays, and its own exit command ends the MIDlet anyway.
        press(m.sendCommand, m.exitForm);
        assertSame(m.exitForm, current());
        press(m.exitCommand, m.exitForm);
        assertEnded();
    }

    @Test
    public void exitFormEndsTheMidletOnceTheScoreSmsIsSent() throws Exception {
        toMainMenu();
        press(m.exitCommand, m.mainMenu);
        Connection.setAccept(true);
        press(m.sendCommand, m.exitForm);
        assertEnded();
    }

    /**
     * A finished MIDlet has cleared its display field and is no longer the emulator's current
     * MIDlet.
     */
    private void assertEnded() {
        assertNull(m.display);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void pauseAndResumeShowTheSameScreen() throws Exception {
        newGame();
        press(m.helpCommand, m.gameScreen);
        assertSame(m.helpForm, current());
        // pauseApp keeps the screen shown at that moment. Switching to the menu while paused must
        // not change what startApp brings back.
        m.pauseApp();
        m.display.setCurrent(m.mainMenu);
        assertSame(m.mainMenu, current());
        m.startApp();
        assertSame(m.helpForm, current());
    }
}
