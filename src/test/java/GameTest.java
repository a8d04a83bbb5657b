/*
 * End-to-end tests of the MIDlet in the emulator. Through Phone they press keys, wait for screen
 * states, read and set fields of the game's classes by name, and compare screen pixels with the
 * colour constants. Each test reaches a running game through the main menu and the credits, then
 * checks one behaviour while the game thread runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The game, through the MIDlet as the emulator runs it. */
public class GameTest {
    /**
     * Exact RGB values that the sampled pixels must match; they have to follow the game's palette.
     */
    static final int TEXT = 0xE6E6E6, SELECTED_MENU = 0xFFDC00, HIGHLIGHT = 0xFFE600, PREVIEW_LIT = 0xF8D023,
            CHAIN = 0xAAAAAA, GAME_OVER_BACKGROUND = 0x500A0A, WHITE = 0xFFFFFF;

    /** Goes from the main menu through the credits into a game. */
    static Object startGame() {
        // FIRE at the menu shows screen 3, the credits, and FIRE there starts the game on screen
        // 11; the live GameLogic is returned.
        Phone.startAtMenu();
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 11);
        return Phone.logic();
    }

    static int field(Object logic, String name) {
        // The Integer cast limits this to int fields; booleans are cast to Boolean where they are
        // read.
        return (Integer) Phone.get(logic, "GameLogic", name);
    }

    static boolean[][] cells(Object logic) {
        // GameLogic replaces the outer array only in start(), while sinkRow and finishClear change
        // rows inside it, so an array taken during a game follows the board.
        return (boolean[][]) Phone.get(logic, "GameLogic", "cells");
    }

    static int score() {
        return (Integer) Phone.get(null, "SkyScraper_N40_128_160", "currentScore");
    }

    static int setBlocks(Object logic) {
        int count = 0;
        for (boolean[] row : cells(logic)) {
            for (boolean cell : row) {
                count += cell ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void creditsScrollUpInsideTheirBoxAndFireStartsAGame() throws InterruptedException {
        Phone.startAtMenu();
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 3);
        int start = (Integer) Phone.get(Phone.canvas(), "MainCanvas", "creditsScroll");
        Phone.waitFor(() -> (Integer) Phone.get(Phone.canvas(), "MainCanvas", "creditsScroll") < start - 10);
        // Twenty samples 40 ms apart span about ten of RepaintTask's 80 ms frames.
        Phone.waitFor(() -> Phone.pixel(16, 70) == TEXT);
        // Sampled over about ten frames, the text never shows above or below its box.
        for (int i = 0; i < 20; i++) {
            assertFalse(Phone.pixel(16, 63) == TEXT || Phone.pixel(16, 136) == TEXT);
            Thread.sleep(40);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 11);
        Object logic = Phone.logic();
        Phone.waitFor(() -> field(logic, "pieceY") > 0);
    }

    @Test
    public void piecesShiftTurnFallFastAndAreSet() {
        Object logic = startGame();
        int x = field(logic, "pieceX");
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> field(logic, "pieceX") == x - 1);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> field(logic, "pieceX") == x + 1);
        int piece = field(logic, "currentPiece");
        Phone.press(Phone.FIRE);
        // FIRE adds one to the rotation nibble; a new piece starts in rotation 0, so the expected
        // value needs no wrap.
        Phone.waitFor(() -> field(logic, "currentPiece") == (piece & 0xF | (piece >> 4) + 1 << 4));
        long pressed = System.currentTimeMillis();
        // Held DOWN steps every 50 ms instead of 400, so reaching the floor should take well under
        // 2 s.
        Phone.display().keyPressed(Phone.DOWN);
        Phone.waitFor(() -> setBlocks(logic) == 4);
        assertTrue(System.currentTimeMillis() - pressed < 2000);
        Phone.display().keyReleased(Phone.DOWN);
        int y = field(logic, "pieceY");
        Phone.waitFor(() -> field(logic, "pieceY") > y);
        // Once DOWN is released, the next piece steps every 400 ms, so the first change seen is
        // exactly one row.
        assertEquals(y + 1, field(logic, "pieceY"));
        // The preview lights the next piece's four blocks, and the score reads 0.
        int lit = 0;
        for (int i = 0; i < 16; i++) {
            // A 4x4 grid of samples 3 px apart, starting at (112, 3); exactly the next piece's
            // four blocks show the lit colour.
            lit += Phone.pixel(112 + 3 * (i % 4), 3 + 3 * (i / 4)) == PREVIEW_LIT ? 1 : 0;
        }
        assertEquals(4, lit);
        assertEquals(WHITE, Phone.pixel(72, 6));
    }

    @Test
    public void aCompleteFloorLightsUpSinksAndGoesAsTheTowerRises() {
        Object logic = startGame();
        boolean[][] cells = cells(logic);
        // tick, keyPressed, sinkRow and finishClear synchronize on the GameLogic, so holding its
        // monitor keeps the game thread still while the board and piece are set.
        synchronized (logic) {
            // Row 8 lacks column 0, row 7 column 4; an upright bar in column 4 completes row 7.
            for (int column = 0; column < 8; column++) {
                cells[8][column] = column != 0;
                cells[7][column] = column != 4;
            }
            // This is rotation 1 of type 0 at x 2; it lands on row 8's block in column 4 and rests
            // in rows 4 to 7.
            Phone.set(logic, "GameLogic", "currentPiece", 0x10);
            Phone.set(logic, "GameLogic", "pieceX", 2);
            Phone.set(logic, "GameLogic", "pieceY", 0);
        }
        Object engine = Phone.get(Phone.canvas(), "MainCanvas", "gameEngine");
        int scrollY = (Integer) Phone.get(engine, "GameCanvas", "scrollY");
        Phone.display().keyPressed(Phone.DOWN);
        Phone.waitFor(() -> Phone.pixel(27, 120) == HIGHLIGHT);
        Phone.display().keyReleased(Phone.DOWN);
        Phone.waitFor(() -> score() == 10);
        // One floor moves the view 15 px, the same row spacing GameLogic's ball uses.
        assertEquals(scrollY + 15, Phone.get(engine, "GameCanvas", "scrollY"));
        // Row 7 sinks below row 8 and goes, so the old row 8 is back at the bottom and the bar's
        // other three blocks drop one, to rows 5 to 7.
        boolean[][] now = cells(logic);
        for (int column = 0; column < 8; column++) {
            assertEquals(column != 0, now[8][column]);
            assertEquals(column == 4, now[7][column]);
        }
        assertTrue(now[5][4] && now[6][4] && !now[4][4]);
    }

    @Test
    public void theBallDropsDownItsColumnAndKnocksOutTheTopBlock() {
        Object logic = startGame();
        // Column 7's first set block is row 6, whose top is at -4 + 15 * 6 = 86, so the ball
        // knocks it out at 90, on its sixth step, and row 8 keeps its block.
        synchronized (logic) {
            cells(logic)[6][7] = true;
            cells(logic)[8][7] = true;
            Phone.set(logic, "GameLogic", "ballColumn", 7);
            Phone.set(logic, "GameLogic", "ballY", 0);
            Phone.set(logic, "GameLogic", "ballVisible", true);
        }
        Phone.waitFor(() -> Phone.pixel(116, 30) == CHAIN);
        Phone.waitFor(() -> !(Boolean) Phone.get(logic, "GameLogic", "ballVisible"));
        assertFalse(cells(logic)[6][7]);
        assertTrue(cells(logic)[8][7]);
    }

    @Test
    public void theRightSoftKeyPausesAndResumes() throws InterruptedException {
        Object logic = startGame();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.pixel(8, 62) == 0);
        int y = field(logic, "pieceY");
        // 1200 ms spans three normal steps; while paused, pieceY must stay put.
        Thread.sleep(1200);
        assertEquals(y, field(logic, "pieceY"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> field(logic, "pieceY") > y);
    }

    @Test
    public void pauseMenuContinuesTurnsSoundOffStartsANewGameAndExits() {
        Object logic = startGame();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 12);
        Phone.pick(1);
        Phone.waitFor(() -> Phone.screen() == 11);
        int y = field(logic, "pieceY");
        Phone.waitFor(() -> field(logic, "pieceY") > y);
        Phone.press(Phone.LEFT_SOFT);
        Phone.pick(1);
        Phone.waitFor(() -> !(Boolean) Phone.get(null, "SkyScraper_N40_128_160", "soundEnabled"));
        synchronized (logic) {
            // Row 3 lacks column 4, over a block there in row 4: the upright bar completes it, and
            // it lights up and sinks five rows before it goes.
            for (int column = 0; column < 8; column++) {
                cells(logic)[3][column] = column != 4;
            }
            // The bar lands on this block, resting in rows 0 to 3, and completes row 3.
            cells(logic)[4][4] = true;
            Phone.set(logic, "GameLogic", "currentPiece", 0x10);
            Phone.set(logic, "GameLogic", "pieceX", 2);
            Phone.set(logic, "GameLogic", "pieceY", 0);
            // A nonzero score lets the later check show that the new game resets it.
            Phone.set(null, "SkyScraper_N40_128_160", "currentScore", 30);
        }
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Object engine = Phone.get(Phone.canvas(), "MainCanvas", "gameEngine");
        Phone.display().keyPressed(Phone.DOWN);
        Phone.waitFor(() -> (Integer) Phone.get(engine, "GameCanvas", "phase") == 1);
        Phone.display().keyReleased(Phone.DOWN);
        // Paused while the floor sinks, a new game starts with the view at the bottom, and its
        // pieces are drawn.
        Phone.press(Phone.LEFT_SOFT);
        Phone.pick(2);
        Phone.waitFor(() -> Phone.screen() == 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 11);
        // GameLogic.start() gives a new empty board and sets the score to 0.
        assertEquals(0, setBlocks(logic));
        assertEquals(0, score());
        Phone.waitFor(() -> field(logic, "pieceY") > 0);
        assertEquals(0, Phone.get(engine, "GameCanvas", "phase"));
        assertEquals(-3324, Phone.get(engine, "GameCanvas", "scrollY"));
        Object midlet = MIDletBridge.getCurrentMIDlet();
        Phone.press(Phone.LEFT_SOFT);
        Phone.pick(1);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void aFullStackEndsTheGameAndFireGoesToSubmitScore() {
        Object logic = startGame();
        Phone.display().keyPressed(Phone.DOWN);
        // With DOWN held and no shifts, pieces pile up at column 2 until one can't enter, and
        // screen 20 follows.
        Phone.waitFor(() -> Phone.screen() == 20);
        Phone.display().keyReleased(Phone.DOWN);
        assertTrue((Boolean) Phone.get(null, "SkyScraper_N40_128_160", "gameOver"));
        // The chain and the score drop in over the game-over screen and come to rest.
        Phone.waitFor(() -> Phone.pixel(64, 115) == WHITE && Phone.pixel(5, 150) == GAME_OVER_BACKGROUND);
        Phone.press(Phone.FIRE);
        // Screen 9 is the score submission that FIRE leads to.
        Phone.waitFor(() -> Phone.screen() == 9);
    }
}
