/*
 * Unit tests of GameLogic and PieceShapes on the test thread. Each test starts a fresh game, sets
 * the piece and board fields directly and calls keyPressed, tick, sinkRow and finishClear by hand;
 * only the last test runs GameLogic's own thread. start() in @Before also resets the MIDlet's
 * static score, pause and game-over flags.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The rules the game rests on, on GameLogic itself. */
public class GameLogicTest {
    static final int I_FLAT = 0x00, I_UPRIGHT = 0x10, O = 0x01;
    GameLogic logic = new GameLogic();

    @Before
    public void freshGame() {
        logic.start();
    }

    void place(int piece, int x, int y) {
        logic.currentPiece = piece;
        logic.pieceX = x;
        logic.pieceY = y;
    }

    @Test
    public void everyPieceHasFourBlocksAndFourTurnsBringItBack() {
        for (byte type = 0; type < 7; type++) {
            for (byte rotation = 0; rotation < 4; rotation++) {
                int blocks = 0;
                for (boolean[] row : PieceShapes.getShape(type, rotation)) {
                    for (boolean cell : row) {
                        blocks += cell ? 1 : 0;
                    }
                }
                assertEquals(4, blocks);
            }
        }
        // T turns: its nub goes from the top to the right.
        assertTrue(PieceShapes.getShape((byte) 2, (byte) 1)[1][2]);
        assertFalse(PieceShapes.getShape((byte) 2, (byte) 1)[1][0]);
    }

    @Test
    public void wallsAndBlocksStopAShiftOrATurn() {
        // The square fills its grid's top-left 2x2, so a left shift from x 0 or a right shift from
        // x 6 would leave the board, and at x 3 the block at row 3, column 5 stops the right
        // shift.
        place(O, 0, 3);
        logic.keyPressed(Canvas.LEFT);
        assertEquals(0, logic.pieceX);
        place(O, 6, 3);
        logic.keyPressed(Canvas.RIGHT);
        assertEquals(6, logic.pieceX);
        logic.cells[3][5] = true;
        place(O, 3, 3);
        logic.keyPressed(Canvas.RIGHT);
        assertEquals(3, logic.pieceX);
        logic.keyPressed(Canvas.LEFT);
        assertEquals(2, logic.pieceX);
        // The flat bar at row 4 turns upright into column 4, rows 3 to 6, unless a block is there.
        place(I_FLAT, 2, 3);
        logic.keyPressed(Canvas.FIRE);
        assertEquals(I_UPRIGHT, logic.currentPiece);
        logic.keyPressed(Canvas.UP);
        // A second turn lays the bar flat on board row 5, clear of that block.
        assertEquals(0x20, logic.currentPiece);
        logic.cells[6][4] = true;
        place(I_FLAT, 2, 3);
        logic.keyPressed(Canvas.FIRE);
        assertEquals(I_FLAT, logic.currentPiece);
    }

    @Test
    public void nothingMovesWhilePaused() {
        SkyScraper_N40_128_160.gamePaused = true;
        place(O, 3, 3);
        logic.keyPressed(Canvas.LEFT);
        assertEquals(3, logic.pieceX);
        SkyScraper_N40_128_160.gamePaused = false;
    }

    @Test
    public void aPieceThatCannotFallIsSetAndTheNextEnters() {
        int next = logic.nextPiece();
        // The square covers rows 6 and 7, and one tick moves it to 7 and 8; the next tick finds
        // row 9 outside the board, so the square is set.
        place(O, 3, 6);
        logic.tick();
        assertEquals(7, logic.pieceY);
        logic.tick();
        assertTrue(logic.cells[7][3] && logic.cells[7][4] && logic.cells[8][3] && logic.cells[8][4]);
        assertEquals(next, logic.currentPiece);
        assertEquals(0, logic.pieceY);
        assertFalse(logic.rowsCompleted);
    }

    @Test
    public void fullRowsSinkToTheBottomAndGoWithTenAFloor() {
        for (int column = 0; column < 8; column++) {
            logic.cells[8][column] = column != 3;
            logic.cells[7][column] = column == 0;
            logic.cells[6][column] = column != 3;
        }
        // The upright bar fills column 3 from row 5 to 8, completing rows 8 and 6.
        place(I_UPRIGHT, 1, 5);
        logic.tick();
        assertTrue(logic.rowsCompleted);
        assertEquals(2, logic.fullRowCount);
        assertArrayEquals(new int[] {8, 6}, new int[] {logic.fullRows[0], logic.fullRows[1]});
        // Sinking row 6 swaps it with row 7, so rows 7 and 8 are the full bottom two that
        // finishClear drops, and the rows now at 6 and 5 move to 8 and 7.
        assertFalse(logic.sinkRow(8));
        assertTrue(logic.sinkRow(6));
        assertTrue(logic.cells[6][0] && !logic.cells[6][1] && logic.cells[7][1]);
        logic.finishClear();
        assertEquals(20, SkyScraper_N40_128_160.currentScore);
        for (int column = 0; column < 8; column++) {
            assertEquals(column == 0 || column == 3, logic.cells[8][column]);
            assertEquals(column == 3, logic.cells[7][column]);
            assertFalse(logic.cells[6][column]);
        }
        assertEquals(0, logic.fullRowCount);
    }

    @Test
    public void theBallKnocksOutTheTopBlockOfItsColumnOrPassesTheBottom() {
        // The square stays in columns 0 and 1. Each tick lowers the ball 15; column 6's first set
        // block is row 5, whose top is at -4 + 15 * 5 = 71, so the ball goes at 75.
        place(O, 0, 0);
        logic.cells[5][6] = true;
        logic.cells[8][6] = true;
        logic.ballVisible = true;
        logic.ballColumn = 6;
        logic.ballY = 0;
        while (logic.ballVisible) {
            logic.tick();
        }
        // Row 5's top is at y 71: the ball's bottom reaches it at 75.
        assertEquals(75, logic.ballY);
        assertFalse(logic.cells[5][6]);
        assertTrue(logic.cells[8][6]);
        // Column 7 is empty, so the ball goes only once it passes -4 + 15 * 9 = 131, at 135.
        logic.ballVisible = true;
        logic.ballColumn = 7;
        logic.ballY = 0;
        while (logic.ballVisible) {
            logic.tick();
        }
        assertTrue(logic.ballY > 131);
    }

    @Test
    public void theGameIsOverWhenTheNextPieceDoesNotFit() {
        // Each piece type in rotation 0 at column 2 has a block on row 1 in column 3 or 4, so
        // whatever random piece enters after the square is set can't fit.
        logic.cells[1][3] = true;
        logic.cells[1][4] = true;
        place(O, 0, 7);
        logic.tick();
        assertTrue(SkyScraper_N40_128_160.gameOver);
    }

    @Test
    public void theThreadWaitsForStartAndStopEndsIt() throws InterruptedException {
        GameLogic idle = new GameLogic();
        Thread thread = new Thread(idle);
        thread.start();
        // run loops until the state is OVER, so before start() the thread stays alive without
        // ticking.
        Thread.sleep(600);
        assertTrue(thread.isAlive());
        idle.start();
        idle.currentPiece = O;
        Thread.sleep(1100);
        assertTrue(idle.pieceY > 0);
        idle.stop();
        thread.join(1000);
        assertFalse(thread.isAlive());
        // The next game's thread runs again.
        thread = new Thread(idle);
        // run sets the state back to IDLE as it leaves, so a new thread on the same object keeps
        // running.
        thread.start();
        idle.start();
        Thread.sleep(200);
        assertTrue(thread.isAlive());
        idle.stop();
        thread.join(1000);
    }
}
