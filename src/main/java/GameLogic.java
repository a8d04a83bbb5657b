import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * The game's rules, run on their own thread: the 9x8 board, the falling piece, complete floors and
 * the demolition ball. GameCanvas draws what the fields hold. A piece is one int, its type (0 to 6)
 * in the low nibble and its rotation (0 to 3) in the high nibble.
 */
public final class GameLogic implements Runnable {
    /** Milliseconds between the piece's steps down, and while DOWN is held. */
    private static final int TICK = 400, FAST_TICK = 50;
    /** The ball drops after every BALL_PIECES pieces set. */
    private static final int BALL_PIECES = 6;
    private static final int IDLE = 0, PLAYING = 1, OVER = 2;

    /** [row][column], row 8 at the bottom. */
    public boolean[][] cells = new boolean[9][8];
    public int currentPiece, pieceX, pieceY;
    /** The rows of a clear, bottom row first, and how many there are. */
    public int[] fullRows = new int[4];
    public int fullRowCount;
    public boolean rowsCompleted;
    public boolean ballVisible;
    public int ballColumn, ballY;

    private int next;
    private int piecesSet;
    private volatile int state = IDLE;
    private volatile boolean fastFall, clearing;
    private Random random = new Random();

    /**
     * Waits for start(), then takes a tick every TICK ms, or every FAST_TICK ms while DOWN is held,
     * until the game ends. Nothing moves while the game is paused or a clear is under way.
     */
    public void run() {
        int waited = 0;
        while (state != OVER) {
            try {
                Thread.sleep(FAST_TICK);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            waited += FAST_TICK;
            if (state == PLAYING && !SkyScraper_N40_128_160.gamePaused && !clearing && (fastFall || waited >= TICK)) {
                waited = 0;
                tick();
            }
        }
        state = IDLE;
    }

    /** A fresh game: an empty board and a current and a next piece at the top. */
    public synchronized void start() {
        cells = new boolean[9][8];
        SkyScraper_N40_128_160.currentScore = 0;
        SkyScraper_N40_128_160.gameOver = false;
        SkyScraper_N40_128_160.gamePaused = false;
        fullRowCount = 0;
        rowsCompleted = false;
        clearing = false;
        ballVisible = false;
        fastFall = false;
        piecesSet = 0;
        next = randomPiece();
        enterNextPiece();
        state = PLAYING;
    }

    /** Ends the game and its thread. */
    public void stop() {
        if (state == PLAYING) {
            state = OVER;
        }
    }

    public int nextPiece() {
        return next;
    }

    /** LEFT and RIGHT shift the piece, FIRE and UP turn it, where it fits; DOWN makes it fall fast. */
    public synchronized void keyPressed(int action) {
        if (state != PLAYING || SkyScraper_N40_128_160.gamePaused || clearing) {
            return;
        }
        if (action == Canvas.LEFT && fits(currentPiece, pieceX - 1, pieceY)) {
            pieceX--;
        } else if (action == Canvas.RIGHT && fits(currentPiece, pieceX + 1, pieceY)) {
            pieceX++;
        } else if (action == Canvas.FIRE || action == Canvas.UP) {
            int turned = (currentPiece & 0xF) | ((currentPiece >> 4) + 1 & 3) << 4;
            if (fits(turned, pieceX, pieceY)) {
                currentPiece = turned;
            }
        } else if (action == Canvas.DOWN) {
            fastFall = true;
        }
    }

    /** Every key release comes here: releasing DOWN ends the fast fall. */
    public void keyReleased(int action) {
        if (action == Canvas.DOWN) {
            fastFall = false;
        }
    }

    /** One step: the ball and the piece move down; a piece that can't is set. */
    synchronized void tick() {
        if (ballVisible) {
            dropBall();
        }
        if (fits(currentPiece, pieceX, pieceY + 1)) {
            pieceY++;
            return;
        }
        boolean[][] shape = shapeOf(currentPiece);
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                if (shape[row][column]) {
                    cells[pieceY + row][pieceX + column] = true;
                }
            }
        }
        if (++piecesSet % BALL_PIECES == 0 && !ballVisible) {
            ballVisible = true;
            ballColumn = random.nextInt(8);
            ballY = 0;
        }
        fullRowCount = 0;
        for (int row = cells.length - 1; row >= 0; row--) {
            boolean full = true;
            for (int column = 0; column < 8; column++) {
                full &= cells[row][column];
            }
            if (full) {
                fullRows[fullRowCount++] = row;
            }
        }
        if (fullRowCount > 0) {
            clearing = true;
            rowsCompleted = true;
        } else {
            enterNextPiece();
        }
    }

    /**
     * The ball falls a row; when its bottom reaches the top set block of its column (board row r's
     * top is at screen y -4 + 15r) it knocks that block out and goes. It goes too when it passes
     * the bottom row.
     */
    private void dropBall() {
        ballY += 15;
        for (int row = 0; row < cells.length; row++) {
            if (cells[row][ballColumn]) {
                if (ballY >= -4 + 15 * row) {
                    cells[row][ballColumn] = false;
                    ballVisible = false;
                }
                return;
            }
        }
        if (ballY > -4 + 15 * cells.length) {
            ballVisible = false;
        }
    }

    /** Moves a full row down one, trading places with the row below, and answers whether it moved. */
    public synchronized boolean sinkRow(int row) {
        if (row + 1 >= cells.length) {
            return false;
        }
        boolean[] below = cells[row + 1];
        cells[row + 1] = cells[row];
        cells[row] = below;
        return true;
    }

    /**
     * Takes the bottom fullRowCount rows, the full ones once they have sunk, away, moves the rest
     * down, adds 10 to the score for each floor and lets the next piece enter.
     */
    public synchronized void finishClear() {
        int count = fullRowCount;
        for (int row = cells.length - 1; row >= 0; row--) {
            cells[row] = row >= count ? cells[row - count] : new boolean[8];
        }
        SkyScraper_N40_128_160.currentScore += 10 * count;
        fullRowCount = 0;
        clearing = false;
        enterNextPiece();
    }

    /** The next piece enters at the top; where it does not fit, the game is over. */
    private void enterNextPiece() {
        currentPiece = next;
        next = randomPiece();
        pieceX = 2;
        pieceY = 0;
        if (!fits(currentPiece, pieceX, pieceY)) {
            SkyScraper_N40_128_160.gameOver = true;
            state = OVER;
        }
    }

    private int randomPiece() {
        return random.nextInt(7);
    }

    private static boolean[][] shapeOf(int piece) {
        return PieceShapes.getShape((byte) (piece & 0xF), (byte) (piece >> 4 & 0xF));
    }

    /** Whether the piece lies inside the board at (x, y) without meeting a set block. */
    private boolean fits(int piece, int x, int y) {
        boolean[][] shape = shapeOf(piece);
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                if (shape[row][column] && (y + row >= cells.length || x + column < 0 || x + column >= 8 || cells[y + row][x + column])) {
                    return false;
                }
            }
        }
        return true;
    }
}
