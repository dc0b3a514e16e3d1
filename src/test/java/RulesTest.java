/*
 * Checks the board rules and their edge cases: which pushes are allowed, which boxes count toward
 * a win, how a win that does not beat the best is handled, the last level's win form, and how
 * scores are encoded and a store with the wrong record count is rebuilt. Tests load levels with
 * loadLevel, or write to the live cells array, to set up a board without playing to it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules and error paths that the game rests on. */
public class RulesTest extends MidletTestCase {

    @Test
    public void boxesOfKind3And5ArePushedOnlyIntoAFreeCell() throws Exception {
        newGame();
        // loadLevel replaces cells, so the array must be fetched again after each load.
        m.gameScreen.loadLevel(2);
        Tile[][] cells = cells();
        // Kind 5 moves like a blue box, and the player takes its old cell.
        play("DDRRRURR"); // the last push moves the pink box from (6, 4)
        assertEquals(5, cells[7][4].kind);
        assertEquals(1, cells[6][4].kind);
        // The first R pushes the box to (8, 4). The second is refused because the cell past the
        // box is a wall, so the player stays at (7, 4).
        play("RR"); // then the wall at (9, 4) stops it
        assertEquals(5, cells[8][4].kind);
        assertEquals(1, cells[7][4].kind);

        m.gameScreen.loadLevel(9);
        cells = cells();
        // A box cannot push a second box, so the player stops at (2, 2) behind the first one.
        play("RR"); // the blue box from (2, 2), then the box at (4, 2) stops it
        assertEquals(3, cells[3][2].kind);
        assertEquals(1, cells[2][2].kind);
        assertEquals(3, cells[4][2].kind);
    }

    @Test
    public void onlyBlueBoxesOnTheTargetsSolveALevel() throws Exception {
        newGame();
        Tile[][] cells = cells();
        // Setting kinds directly puts a box on the level 1 target at (2, 3), and fire runs the win
        // check without moving.
        cells[2][3].kind = 5;
        fire();
        assertEquals(0, m.gameScreen.levelSolved);
        cells[2][3].kind = 3;
        // Only kind 3 counts on a target, so the same cell with a blue box solves the level and
        // opens the win form.
        fire();
        assertEquals(1, m.gameScreen.levelSolved);
        assertSame(m.smsForm, current());
    }

    @Test
    public void aWinThatDoesNotBeatTheBestKeepsItAndLeavesOnlyTheSoftKeys() throws Exception {
        winLevel1();
        press(m.backCommand, m.smsForm);
        choose(m.mainMenu, "新的游戏");
        // Replaying the same 46 moves only ties the best, so no win form appears and record 1
        // keeps 46.
        play(LEVEL_1_SOLUTION);
        assertEquals(1, m.gameScreen.levelSolved);
        assertSame(m.gameScreen, current());
        RecordStore rs = RecordStore.openRecordStore("高分榜", false);
        assertEquals(46, rs.getRecord(1)[1]);
        rs.closeRecordStore();

        // Once the level is solved, arrows are ignored and no longer counted, but the -6 soft key
        // still leads back to the menu.
        play("U");
        assertEquals(46, m.gameScreen.moveCount);
        m.gameScreen.keyPressed(-6);
        assertSame(m.mainMenu, current());
    }

    @Test
    public void theLastLevelsWinFormOffersOnlyBack() throws Exception {
        newGame();
        m.gameScreen.loadLevel(10);
        Tile[][] cells = cells();
        // Fills every target of the 10 by 8 board with a blue box, which solves the level whatever
        // its layout.
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 8; row++) {
                if (cells[col][row].target) {
                    cells[col][row].kind = 3;
                }
            }
        }
        fire();
        assertSame(m.smsForm, current());
        assertEquals(" 挑战第 10 关成功！", m.smsForm.getTitle());
        // Level 10 has no next level to pay for, so its form holds a single command and that
        // command is not send.
        assertEquals(1, commands(m.smsForm).size());
        assertFalse(commands(m.smsForm).contains(m.sendCommand));
    }

    @Test
    public void scoresClampAt9999AndAStoreWithoutTenRecordsIsRebuilt() throws Exception {
        // encodeScore stores the hundreds and the last two digits in one byte each. Values above
        // 9999 become 9999, so 12345 gives {99, 99}.
        assertArrayEquals(new byte[] {12, 34}, JokoSoko.encodeScore(1234));
        assertArrayEquals(new byte[] {99, 99}, JokoSoko.encodeScore(12345));

        // A store with three records instead of ten is rebuilt on start() as ten records of 9999.
        deleteScoreStore();
        RecordStore rs = RecordStore.openRecordStore("高分榜", true);
        for (int i = 0; i < 3; i++) {
            rs.addRecord(new byte[] {0, 5}, 0, 2);
        }
        rs.closeRecordStore();
        start();
        rs = RecordStore.openRecordStore("高分榜", false);
        assertEquals(10, rs.getNumRecords());
        assertArrayEquals(new byte[] {99, 99}, rs.getRecord(1));
        rs.closeRecordStore();
        assertEquals(9999, JokoSoko.scores[0]);
    }
}
