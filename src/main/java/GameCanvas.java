/*
 * Renders a falling-block tower game, its menu and its game-over screen on a 128 by 160 display,
 * and passes keys to a GameLogic that runs on its own thread started by startGame. Each screen
 * loads its images lazily on first draw behind a loaded flag and drops them when it is left. The
 * game-over screen reuses the chain, nosImages and menuBackground fields, so its loads replace the
 * game and menu images held there. paint shifts the origin by scrollY so the scenery is placed in
 * world coordinates, with the tower base near y 3400, while the board and score bar subtract
 * getTranslateY to stay fixed on screen. The board runs through phase 0 (play), 1 (full rows sink
 * to the bottom) and 2 (board and scenery slide down one row per cleared row) before
 * GameLogic.finishClear is called.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas {

    public boolean active;

    /**
     * Shared by the menu and game-over screens: loadGameOverImages replaces it and
     * unloadGameOverImages clears it.
     */
    public Image menuBackground;
    public Image selectedText;
    public Image selectedMenu;
    public Image joystick;
    public Image unselectedMenu;
    public Image unselectedText;
    private Image crane;
    private Image scoreText;
    private Image nextText;
    private Image grid;
    private Image bar;
    private Image board;
    private Image box;
    private Image ball;
    private Image road;
    private Image highlightBox; // box2.png, drawn for rows being cleared
    private Image nextBackground;
    private Image scoreBackground;
    /**
     * Ten digit images for the score; the game loads them from /nos and the game-over screen from
     * /go into this same field.
     */
    private Image[] nosImages;
    /**
     * One image per building layer, index 0 for layer1Spots up to index 4 for layer5Spots.
     */
    private Image[] buildingImages;
    /**
     * Indexed in step with blockSpots, one image per spot, as bubbleImages is with bubbleSpots,
     * poleImages with poleSpots and carImages with carSpots; each array must stay as long as its
     * table or the draw loops index past its end.
     */
    private Image[] blockImages;
    private Image[] bubbleImages;
    private Image[] poleImages;
    private Image[] carImages;
    /**
     * Each row is world y, height and the two colors handed to GradientPainter.fillGradient for
     * one strip; the strips follow each other from y 0 down to 2679 without gaps.
     */
    private int[][] skyBands = {
            { 0, 168, 0x550101, 0x550101 },
            { 168, 132, 0x550101, 0x701F02 },
            { 300, 120, 0x701F02, 0x660032 },
            { 420, 124, 0x660032, 0x5F0954 },
            { 544, 128, 0x5F0954, 0x095342 },
            { 672, 120, 0x095342, 0x235657 },
            { 792, 128, 0x235657, 0x333367 },
            { 920, 136, 0x333367, 0x330065 },
            { 1056, 123, 0x330065, 0x003466 },
            { 1179, 124, 0x003466, 0x1E4087 },
            { 1303, 124, 0x1E4087, 0x006599 },
            { 1427, 120, 0x006599, 0x2685B5 },
            { 1547, 129, 0x2685B5, 0x5590CA },
            { 1676, 268, 0x5590CA, 0x85BCE5 },
            { 1943, 444, 0x85BCE5, 0x9ECDEB },
            { 2387, 292, 0x9ECDEB, 0xB3D4F5 },
    };
    /**
     * Rows of x, world y, width and height for plain filled rectangles; rooftops, facades, ledges
     * and pillarBlocks differ only in fill color and are drawn in that order, so later tables
     * paint over earlier ones.
     */
    private int[][] rooftops = {
            { -5, 2058, 5, 56 },
            { 35, 2129, 4, 126 },
            { 29, 2254, 13, 227 },
    };
    private int[][] facades = {
            { 95, 1981, 7, 81 },
            { 89, 2062, 16, 84 },
            { 84, 2146, 23, 142 },
            { 133, 2146, 9, 74 },
            { 133, 2220, 19, 68 },
            { 84, 2288, 68, 216 },
            { 75, 2504, 77, 176 },
    };
    private int[][] ledges = {
            { 117, 2188, 15, 167 },
            { 94, 2355, 39, 105 },
            { 133, 2409, 19, 51 },
            { 87, 2460, 65, 448 },
    };
    private int[][] pillarBlocks = {
            { 36, 2399, 34, 281 },
            { -24, 2680, 116, 516 },
    };
    /**
     * Top-left world positions for one building image each; layer1Spots uses buildingImages[0] and
     * so on up to layer5Spots, drawn in layer order so later layers cover earlier ones.
     */
    private int[][] layer1Spots = {
            { -66, 2113 }, { -66, 2159 }, { -66, 2205 }, { -66, 2251 }, { -66, 2297 }, { -66, 2343 }, { -66, 2389 }, { -66, 2435 }, { -24, 2481 }, { -24, 2527 }, { -24, 2573 }, { -24, 2619 }, { -24, 2665 }, { -24, 2711 }, { -24, 2757 }, { -24, 2803 },
    };
    private int[][] layer2Spots = {
            { 128, 2426 }, { 128, 2474 }, { 103, 2522 }, { 103, 2570 }, { 103, 2618 }, { 103, 2666 }, { 103, 2714 }, { 103, 2762 }, { 103, 2810 }, { 103, 2858 }, { 103, 2906 },
    };
    private int[][] layer3Spots = {
            { 7, 2779 }, { 7, 2801 }, { 7, 2823 }, { 7, 2845 }, { 7, 2867 }, { 7, 2889 }, { 7, 2911 }, { 7, 2933 }, { 7, 2955 }, { 7, 2977 }, { 7, 2999 }, { 7, 3021 }, { 7, 3043 }, { 7, 3065 }, { 7, 3087 }, { 7, 3109 }, { 7, 3131 }, { 7, 3153 }, { 7, 3175 }, { 7, 3197 }, { 7, 3219 }, { 7, 3241 }, { 7, 3263 }, { 7, 3285 }, { 7, 3307 }, { 7, 3329 }, { 7, 3351 }, { 7, 3373 }, { 7, 3395 }, { 7, 3417 }, { 7, 3439 }, { 7, 3461 },
    };
    private int[][] layer4Spots = {
            { 119, 2836 }, { 80, 2908 }, { 80, 2980 }, { 80, 3052 }, { 80, 3124 }, { 57, 3196 }, { 57, 3268 }, { 57, 3340 }, { 57, 3412 },
    };
    private int[][] layer5Spots = {
            { -24, 3454 }, { -24, 3377 }, { -34, 3270 }, { -34, 3163 }, { -34, 3056 }, { -34, 2949 }, { -34, 2842 }, { -60, 2735 }, { -60, 2628 }, { -60, 2521 },
    };
    private int[][] blockSpots = {
            { 21, 2096 }, { 71, 2148 }, { 30, 2088 }, { 103, 2052 }, { 60, 1787 }, { -16, 1751 }, { 19, 1583 }, { 27, 1228 }, { 27, 617 }, { 106, 580 }, { 11, 450 }, { 85, 270 }, { 3, 124 }, { 49, 24 },
    };
    private int[][] bubbleSpots = {
            { 81, 2387 }, { 23, 2296 }, { 63, 1322 }, { 76, 1080 }, { 41, 998 }, { 13, 867 }, { -24, 710 },
    };
    private int[][] poleSpots = {
            { -24, 2004 }, { -54, 1918 }, { -74, 814 },
    };
    /**
     * Base positions of the cars; paint adds an offset driven by frame so the cars move sideways.
     */
    private int[][] carSpots = {
            { -104, 3458 }, { 169, 3445 }, { 269, 3450 },
    };

    /**
     * The game loads chain.png here for the ball's rope, and the game-over screen replaces it with
     * its own image.
     */
    public Image chain;

    private boolean menuLoaded;
    private boolean gameLoaded;
    private boolean gameOverLoaded;
    /**
     * Step counter shared by two screens: negative while the board settles in phase 2, and 34 down
     * to 0 while the game-over panel drops.
     */
    private int slide;
    /**
     * 0 draws the live board, 1 sinks full rows, 2 slides the board down; paint picks the drawer
     * by this value.
     */
    private int phase;
    /**
     * Vertical translation applied at each paint; startGame sets -3324 and each settle step adds
     * 5, which moves the view up the tower.
     */
    private int scrollY;
    /**
     * Animation counter that drawBackground steps from 100 down to 0 and back to 100, once per
     * unpaused paint.
     */
    private int frame;

    /**
     * Shape of the current piece, fetched again on every drawBoard call.
     */
    private boolean[][] pieceShape;

    private GameLogic game;
    private Thread gameThread;

    BitmapFont screen;

    /**
     * The GameLogic is created once here; startGame reuses it for every game, running it on a new
     * thread each time.
     */
    public GameCanvas(SkyScraper_N40_128_160 midlet) {
        this.screen = new BitmapFont(128, 160);
        this.active = true;
        this.game = new GameLogic();
    }

    public final void handleKey(int keyCode) {
        // -6 pauses the game, switches to screen 12 and drops the game images; the next game
        // paint reloads them.
        if (keyCode == -6) {
            SkyScraper_N40_128_160.gamePaused = true;
            MainCanvas.screenState = 12;
            unloadGameImages();
            return;
        }
        // -7 pauses or resumes the game: paint and GameLogic check gamePaused.
        if (keyCode == -7) {
            SkyScraper_N40_128_160.gamePaused = !SkyScraper_N40_128_160.gamePaused;
            return;
        }
        // Only the five game actions reach the game. Any other code is ignored.
        if (keyCode == Canvas.UP || keyCode == Canvas.DOWN || keyCode == Canvas.FIRE || keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT) {
            this.game.keyPressed(keyCode);
        }
    }

    public final void handleKeyRelease(int action) {
        this.game.keyReleased(action);
    }

    /**
     * Draws the scenery back to front in world coordinates, skipping any item whose vertical span
     * misses the visible rows from -translateY to 159 - translateY. With a translate of -3324,
     * only items overlapping y 3324 to 3483 are drawn.
     */
    private void drawBackground(Graphics g) {
        for (int i = 0; i < this.skyBands.length; i++) {
            if (this.skyBands[i][0] < 160 - g.getTranslateY() && this.skyBands[i][0] + this.skyBands[i][1] > -g.getTranslateY()) {
                GradientPainter.fillGradient(g, 0, this.skyBands[i][0], 128, this.skyBands[i][1], this.skyBands[i][2], this.skyBands[i][3], 0);
            }
        }
        // Stars appear only once the view top has climbed above world y 1427; drawStars places
        // them in screen coordinates, so they stay put while the view scrolls.
        if (this.scrollY > -1427) {
            drawStars(g);
        }
        g.setColor(0x7BADB6);
        for (int i = 0; i < this.rooftops.length; i++) {
            if (this.rooftops[i][1] < 160 - g.getTranslateY() && this.rooftops[i][1] + this.rooftops[i][3] > -g.getTranslateY()) {
                g.fillRect(this.rooftops[i][0], this.rooftops[i][1], this.rooftops[i][2], this.rooftops[i][3]);
            }
        }
        g.setColor(0x7AAEBB);
        for (int i = 0; i < this.facades.length; i++) {
            if (this.facades[i][1] < 160 - g.getTranslateY() && this.facades[i][1] + this.facades[i][3] > -g.getTranslateY()) {
                g.fillRect(this.facades[i][0], this.facades[i][1], this.facades[i][2], this.facades[i][3]);
            }
        }
        g.setColor(0x438595);
        for (int i = 0; i < this.ledges.length; i++) {
            if (this.ledges[i][1] < 160 - g.getTranslateY() && this.ledges[i][1] + this.ledges[i][3] > -g.getTranslateY()) {
                g.fillRect(this.ledges[i][0], this.ledges[i][1], this.ledges[i][2], this.ledges[i][3]);
            }
        }
        g.setColor(0x629CAA);
        for (int i = 0; i < this.pillarBlocks.length; i++) {
            if (this.pillarBlocks[i][1] < 160 - g.getTranslateY() && this.pillarBlocks[i][1] + this.pillarBlocks[i][3] > -g.getTranslateY()) {
                g.fillRect(this.pillarBlocks[i][0], this.pillarBlocks[i][1], this.pillarBlocks[i][2], this.pillarBlocks[i][3]);
            }
        }
        for (int i = 0; i < this.layer1Spots.length; i++) {
            if (this.layer1Spots[i][1] < 160 - g.getTranslateY() && this.layer1Spots[i][1] + this.buildingImages[0].getHeight() > -g.getTranslateY()) {
                g.drawImage(this.buildingImages[0], this.layer1Spots[i][0], this.layer1Spots[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < this.layer2Spots.length; i++) {
            if (this.layer2Spots[i][1] < 160 - g.getTranslateY() && this.layer2Spots[i][1] + this.buildingImages[1].getHeight() > -g.getTranslateY()) {
                g.drawImage(this.buildingImages[1], this.layer2Spots[i][0], this.layer2Spots[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < this.layer3Spots.length; i++) {
            if (this.layer3Spots[i][1] < 160 - g.getTranslateY() && this.layer3Spots[i][1] + this.buildingImages[2].getHeight() > -g.getTranslateY()) {
                g.drawImage(this.buildingImages[2], this.layer3Spots[i][0], this.layer3Spots[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < this.layer4Spots.length; i++) {
            if (this.layer4Spots[i][1] < 160 - g.getTranslateY() && this.layer4Spots[i][1] + this.buildingImages[3].getHeight() > -g.getTranslateY()) {
                g.drawImage(this.buildingImages[3], this.layer4Spots[i][0], this.layer4Spots[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < this.layer5Spots.length; i++) {
            if (this.layer5Spots[i][1] < 160 - g.getTranslateY() && this.layer5Spots[i][1] + this.buildingImages[4].getHeight() > -g.getTranslateY()) {
                g.drawImage(this.buildingImages[4], this.layer5Spots[i][0], this.layer5Spots[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < this.blockSpots.length; i++) {
            if (this.blockSpots[i][1] < 160 - g.getTranslateY() && this.blockSpots[i][1] + this.blockImages[i].getHeight() > -g.getTranslateY()) {
                g.drawImage(this.blockImages[i], this.blockSpots[i][0], this.blockSpots[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < this.bubbleSpots.length; i++) {
            // Bubbles bob by a pixel: frame >> 4 & 1 flips every 16 frames and i & 1 shifts odd
            // bubbles one pixel more, so bubble 1 is drawn at y 2297 or 2298.
            if (this.bubbleSpots[i][1] + (this.frame >> 4 & 1) + (i & 1) < 160 - g.getTranslateY() && this.bubbleSpots[i][1] + (this.frame >> 4 & 1) + (i & 1) + this.bubbleImages[i].getHeight() > -g.getTranslateY()) {
                g.drawImage(this.bubbleImages[i], this.bubbleSpots[i][0], this.bubbleSpots[i][1] + (this.frame >> 4 & 1) + (i & 1), Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < this.poleSpots.length; i++) {
            if (this.poleSpots[i][1] < 160 - g.getTranslateY() && this.poleSpots[i][1] + this.poleImages[i].getHeight() > -g.getTranslateY()) {
                // As frame counts down, pole 0 drifts left and the others drift right: at frame
                // 100 pole 0 sits 200 px right of its spot and pole 1 on its spot, and at frame 0
                // the reverse.
                if (i == 0) {
                    g.drawImage(this.poleImages[i], this.poleSpots[i][0] + (this.frame << 1), this.poleSpots[i][1], Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(this.poleImages[i], this.poleSpots[i][0] + (200 - (this.frame << 1)), this.poleSpots[i][1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // Two full rows of boxes fixed to the screen at y 131 and 146, the places board rows 9 and
        // 10 would take, so a solid base always shows under the 9 playable rows.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 8; j++) {
                g.drawImage(this.box, 5 + 15 * j, 131 + 15 * i - g.getTranslateY(), Graphics.TOP | Graphics.LEFT);
            }
        }
        // 67 pairs of side bars every 50 px, from world y 3405 up to 105; the left bar is
        // right-anchored at x 6 and the right bar left-anchored at x 123, framing the board
        // columns.
        for (int i = 0; i < 67; i++) {
            if (3405 - i * 50 < 160 - g.getTranslateY() && 3405 - i * 50 + this.bar.getHeight() > -g.getTranslateY()) {
                g.drawImage(this.bar, 6, 3405 - i * 50, Graphics.TOP | Graphics.RIGHT);
                g.drawImage(this.bar, 123, 3405 - i * 50, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Counting 100 down to 0 and then resetting makes every frame-driven animation loop once
        // every 101 paints.
        if (this.frame > 0) {
            this.frame--;
        } else {
            this.frame = 100;
        }
    }

    /**
     * Draws the live board in screen coordinates: the cell at row i, column j lands at x 5 + 15j,
     * y -4 + 15i, so row 8 sits at y 116 just above the fixed base rows. The current piece uses
     * the same grid, shifted by pieceX and pieceY.
     */
    private void drawBoard(Graphics g) {
        for (int i = 8; i >= 0; i--) {
            for (int j = 0; j < 8; j++) {
                if (this.game.cells[i][j]) {
                    g.drawImage(this.box, 5 + 15 * j, -4 + 15 * i - g.getTranslateY(), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // currentPiece packs two 4-bit values: the low nibble is the first argument and bits 4 to
        // 7 the second, so 0x21 gives 1 and 2.
        this.pieceShape = PieceShapes.getShape((byte) (this.game.currentPiece & 0xF), (byte) (this.game.currentPiece >> 4 & 0xF));
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (this.pieceShape[i][j]) {
                    g.drawImage(this.box, 5 + 15 * this.game.pieceX + 15 * j, -4 + 15 * this.game.pieceY + 15 * i - g.getTranslateY(), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (this.game.ballVisible) {
            // The BOTTOM | HCENTER anchor hangs the ball above ballY at the column center, 15 *
            // column + 11. Whole chain links are tiled from the screen top; integer division drops
            // a partial link.
            g.drawImage(this.ball, this.game.ballColumn * 15 + 4 + 7, this.game.ballY - g.getTranslateY(), Graphics.BOTTOM | Graphics.HCENTER);
            for (int i = 0; i < this.game.ballY / this.chain.getHeight(); i++) {
                g.drawImage(this.chain, this.game.ballColumn * 15 + 4 + 7, i * this.chain.getHeight() - g.getTranslateY(), Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        // Switches to the sinking phase and clears the flag so the switch happens once per
        // completion.
        if (this.game.rowsCompleted) {
            this.phase = 1;
            this.game.rowsCompleted = false;
        }
    }

    /**
     * Draws one game frame. While paused, only the pause box is drawn and the method returns
     * before translating, so neither frame nor the settle counters advance.
     */
    public final void paint(Graphics g) {
        if (!this.gameLoaded) {
            loadGameImages();
        }
        if (SkyScraper_N40_128_160.gamePaused) {
            g.setColor(0, 0, 0);
            g.fillRect(5, 60, 118, 20);
            g.setColor(255, 255, 255);
            g.drawString("- PAUSE -", 64, 62, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        // From here on world coordinates apply; anything that subtracts getTranslateY is drawn at
        // a fixed screen position.
        g.translate(0, this.scrollY);
        drawBackground(g);
        if (this.phase == 0) {
            drawBoard(g);
        } else if (this.phase == 1) {
            drawFalling(g);
        } else {
            drawSettling(g);
        }
        // The road is drawn only while the view top is below world y 3254, without the span test
        // the other base items use.
        if (g.getTranslateY() < -3254) {
            g.drawImage(this.road, 0, 3455, Graphics.TOP | Graphics.LEFT);
        }
        if (3400 < 160 - g.getTranslateY() && 3400 + this.grid.getHeight() > -g.getTranslateY()) {
            g.drawImage(this.grid, 64, 3400, Graphics.TOP | Graphics.HCENTER);
        }
        if (3334 < 160 - g.getTranslateY() && 3334 + this.crane.getHeight() > -g.getTranslateY()) {
            g.drawImage(this.crane, 15, 3334, Graphics.TOP | Graphics.LEFT);
        }
        // Cars are drawn from last to first, so car 0 ends on top. Car 0 moves right 4 px per
        // frame step, from x -104 at frame 100 to 296 at frame 0; the others start on their spot
        // and move up to 400 px left.
        for (int i = this.carSpots.length - 1; i >= 0; i--) {
            if (this.carSpots[i][1] < 160 - g.getTranslateY() && this.carSpots[i][1] + this.carImages[i].getHeight() > -g.getTranslateY()) {
                if (i == 0) {
                    g.drawImage(this.carImages[i], this.carSpots[i][0] + (400 - (this.frame << 2)), this.carSpots[i][1], Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(this.carImages[i], this.carSpots[i][0] + ((this.frame << 2) - 400), this.carSpots[i][1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (3433 < 160 - g.getTranslateY() && 3433 + this.board.getHeight() > -g.getTranslateY()) {
            g.drawImage(this.board, 0, 3433, Graphics.TOP | Graphics.LEFT);
        }
        // The score bar is drawn in screen coordinates over the top of every frame.
        g.drawImage(this.scoreText, 0, 2 - g.getTranslateY(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.nextText, 120, 2 - g.getTranslateY(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.nextBackground, 128, 0 - g.getTranslateY(), Graphics.TOP | Graphics.RIGHT);
        g.drawImage(this.scoreBackground, 40, 0 - g.getTranslateY(), Graphics.TOP | Graphics.LEFT);
        // Previews the next piece as a 4 by 4 grid of 2 px dots at a 3 px pitch from screen point
        // (112, 3), with filled cells in one color and empty cells in another.
        boolean[][] nextShape = PieceShapes.getShape((byte) (this.game.nextPiece() & 0xF), (byte) (this.game.nextPiece() >> 4 & 0xF));
        g.setColor(0xF8D023);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (nextShape[i][j]) {
                    g.setColor(0xF8D023);
                } else {
                    g.setColor(0x747474);
                }
                g.fillRect(112 + 3 * j, 3 + 3 * i - g.getTranslateY(), 2, 2);
            }
        }
        MainCanvas.drawDigitsLeft(g, this.nosImages, 75, 3 - g.getTranslateY(), 1, SkyScraper_N40_128_160.currentScore);
        // On game over, the game images are dropped and the screen switches to 20 after this frame
        // has been drawn.
        if (SkyScraper_N40_128_160.gameOver) {
            unloadGameImages();
            MainCanvas.screenState = 20;
        }
    }

    /**
     * Sinks each full row one step per paint until it reaches its target bottom row, then hands
     * over to phase 2.
     */
    private void drawFalling(Graphics g) {
        for (int i = 0; i < this.game.fullRowCount; i++) {
            // Entry i of fullRows heads for row cells.length - i - 1, so with 9 rows the first
            // goes to 8 and the second to 7. Each paint moves a row that is not yet there down by
            // one while sinkRow can move it.
            if (this.game.fullRows[i] == this.game.cells.length - i - 1) {
                // Only the last full row reaching its place ends the phase. slide starts at -3 per
                // cleared row, so drawSettling takes 3 steps per row; with 2 rows, slide starts at
                // -6.
                if (i == this.game.fullRowCount - 1) {
                    this.phase = 2;
                    this.slide = -3 * this.game.fullRowCount;
                    break;
                }
            } else if (this.game.sinkRow(this.game.fullRows[i])) {
                this.game.fullRows[i]++;
            }
        }
        // Rows listed in fullRows are drawn with highlightBox; tile is reset after each row so
        // only those rows use it.
        Image tile = this.box;
        for (int i = 8; i >= 0; i--) {
            for (int j = 0; j < this.game.fullRowCount; j++) {
                if (i == this.game.fullRows[j]) {
                    tile = this.highlightBox;
                }
            }
            for (int j = 0; j < 8; j++) {
                if (this.game.cells[i][j]) {
                    g.drawImage(tile, 5 + 15 * j, -4 + 15 * i - g.getTranslateY(), Graphics.TOP | Graphics.LEFT);
                }
            }
            tile = this.box;
        }
    }

    /**
     * Slides the board and the two base rows down 5 px per paint while scrollY rises by 5, so the
     * board keeps its place against the scenery as the view climbs. The offset (slide + 3 *
     * fullRowCount) * 5 starts at 0; with 2 cleared rows, slide runs from -6 to 0 and the board
     * moves 30 px, exactly two 15 px rows.
     */
    private void drawSettling(Graphics g) {
        Image tile = this.box;
        for (int i = 8; i >= 0; i--) {
            for (int j = 0; j < this.game.fullRowCount; j++) {
                if (i == this.game.fullRows[j]) {
                    tile = this.highlightBox;
                }
            }
            for (int j = 0; j < 8; j++) {
                if (this.game.cells[i][j]) {
                    g.drawImage(tile, 5 + 15 * j, -4 + 15 * i - g.getTranslateY() + (this.slide + 3 * this.game.fullRowCount) * 5, Graphics.TOP | Graphics.LEFT);
                }
            }
            tile = this.box;
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 8; j++) {
                g.drawImage(this.box, 5 + 15 * j, -4 + 15 * (9 + i) - g.getTranslateY() + (this.slide + 3 * this.game.fullRowCount) * 5, Graphics.TOP | Graphics.LEFT);
            }
        }
        // When slide reaches 0, the full offset has been drawn once, so phase 0 resumes and
        // GameLogic is told through finishClear. scrollY keeps its raised value, leaving the view
        // one row higher per cleared row.
        if (this.slide < 0) {
            this.scrollY += 5;
            this.slide++;
        } else {
            this.phase = 0;
            this.game.finishClear();
        }
    }

    /**
     * Draws the items centered at x 64 in rows 14 px apart from y 50, using the selected font
     * image at selectedIndex and the other one elsewhere; an index outside the list highlights
     * none.
     */
    public final void drawOptions(Graphics g, String[] menuItems, int selectedIndex) {
        for (int j = 0; j < menuItems.length; j++) {
            if (j == selectedIndex) {
                BitmapFont.drawString(g, menuItems[j], 64, 50 + j * 14, this.selectedMenu);
            } else {
                BitmapFont.drawString(g, menuItems[j], 64, 50 + j * 14, this.unselectedMenu);
            }
        }
    }

    /**
     * Allocates fresh arrays and loads the game images. Every load except the block images shares
     * one try block, so an IOException skips the loads after it; gameLoaded is set either way, so
     * paint does not call this again.
     */
    private void loadGameImages() {
        this.buildingImages = new Image[5];
        this.blockImages = new Image[14];
        this.bubbleImages = new Image[7];
        this.poleImages = new Image[3];
        this.carImages = new Image[3];
        this.nosImages = new Image[10];
        try {
            for (int i = 0; i < this.buildingImages.length; i++) {
                this.buildingImages[i] = Image.createImage("/graphics/" + (i + 1) + ".png");
            }
            this.crane = Image.createImage("/graphics/crane.png");
            this.grid = Image.createImage("/graphics/grid.png");
            this.bar = Image.createImage("/graphics/bar.png");
            this.board = Image.createImage("/graphics/board.png");
            this.nextText = Image.createImage("/graphics/next_text.png");
            this.scoreText = Image.createImage("/graphics/score_text.png");
            this.chain = Image.createImage("/graphics/chain.png");
            this.ball = Image.createImage("/graphics/ball.png");
            this.highlightBox = Image.createImage("/graphics/box2.png");
            this.box = Image.createImage("/graphics/box.png");
            this.road = Image.createImage("/graphics/road.png");
            this.scoreBackground = Image.createImage("/graphics/scorebg.png");
            this.nextBackground = Image.createImage("/graphics/nextbg.png");
            for (int j = 0; j < this.bubbleImages.length; j++) {
                this.bubbleImages[j] = Image.createImage("/graphics/ba" + j + ".png");
            }
            for (int k = 0; k < this.poleImages.length; k++) {
                this.poleImages[k] = Image.createImage("/graphics/p" + k + ".png");
            }
            for (int k = 0; k < this.carImages.length; k++) {
                this.carImages[k] = Image.createImage("/graphics/car" + k + ".png");
            }
            for (int k = 0; k < this.nosImages.length; k++) {
                this.nosImages[k] = Image.createImage("/nos/" + k + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Block images load one at a time; a missing b<i>.png reuses the image loaded for index i
        // - 1.
        for (int i = 0; i < this.blockImages.length; i++) {
            try {
                this.blockImages[i] = Image.createImage("/graphics/b" + i + ".png");
            } catch (IOException e) {
                this.blockImages[i] = this.blockImages[i - 1];
            }
        }
        this.gameLoaded = true;
    }

    /**
     * Drops the game images so they can be freed and clears gameLoaded so the next paint reloads
     * them; chain and ball keep their images.
     */
    private void unloadGameImages() {
        this.nextBackground = null;
        this.scoreText = null;
        this.nextText = null;
        this.board = null;
        this.bar = null;
        this.grid = null;
        this.crane = null;
        this.scoreBackground = null;
        this.road = null;
        this.box = null;
        this.highlightBox = null;
        this.nosImages = null;
        this.carImages = null;
        this.poleImages = null;
        this.bubbleImages = null;
        this.blockImages = null;
        this.buildingImages = null;
        this.gameLoaded = false;
    }

    /**
     * Loads the menu images; menuLoaded is set even if a load fails.
     */
    private void loadMenuImages() {
        try {
            this.menuBackground = Image.createImage("/graphics/menubg.png");
            this.selectedMenu = Image.createImage("/text/sMenu.png");
            this.selectedText = Image.createImage("/text/stext.png");
            this.unselectedMenu = Image.createImage("/text/nsMenu.png");
            this.unselectedText = Image.createImage("/text/nstext.png");
            this.joystick = Image.createImage("/graphics/joystick.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.menuLoaded = true;
    }

    /**
     * Clears the menu images and the flag so drawMenuBackground reloads them on its next call.
     */
    public final void unloadMenuImages() {
        this.joystick = null;
        this.unselectedText = null;
        this.unselectedMenu = null;
        this.selectedText = null;
        this.selectedMenu = null;
        this.menuBackground = null;
        this.menuLoaded = false;
    }

    public final void drawMenu(Graphics g) {
        drawMenuBackground(g);
    }

    public final void drawMenuBackground(Graphics g) {
        if (!this.menuLoaded) {
            loadMenuImages();
        }
        g.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void stopGame() {
        this.game.stop();
    }

    /**
     * Runs GameLogic on a new thread. If an earlier thread exists, this spins until that thread
     * has ended, so two threads never run the same GameLogic at once; the caller is blocked for as
     * long as the old thread runs.
     */
    public final void startGame() {
        if (this.gameThread != null) {
            while (this.gameThread.isAlive()) {
            }
            this.gameThread = null;
        }
        this.gameThread = new Thread(this.game);
        this.gameThread.start();
        // Starts the view at the bottom of the world: world y 3324 to 3483, covering the crane,
        // grid, board and road, with no floor animation left from a paused game.
        this.scrollY = -3324;
        this.phase = 0;
        this.game.start();
    }

    /**
     * Loads the game-over images into fields the game and menu also use, replacing nosImages,
     * menuBackground and chain. slide is set to 34, so the panel starts 204 px above its resting
     * place.
     */
    private void loadGameOverImages() {
        this.nosImages = new Image[10];
        try {
            for (int i = 0; i < this.nosImages.length; i++) {
                this.nosImages[i] = Image.createImage("/go/" + i + ".png");
            }
            this.menuBackground = Image.createImage("/go/bg.png");
            this.chain = Image.createImage("/go/chain.png");
            this.slide = 34;
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.gameOverLoaded = true;
    }

    /**
     * Clears the game-over images and slide. chain and nosImages are the same fields the game
     * uses, so the game must reload them, which paint does while gameLoaded is false.
     */
    public final void unloadGameOverImages() {
        this.chain = null;
        this.menuBackground = null;
        this.nosImages = null;
        this.slide = 0;
        this.gameOverLoaded = false;
    }

    /**
     * Each paint lowers the chain and the score 6 px until slide reaches 0: over 34 paints the
     * chain's y runs from -204 to 0 and the score's from -93 to 111.
     */
    public final void drawGameOver(Graphics g) {
        if (!this.gameOverLoaded) {
            loadGameOverImages();
        }
        g.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.chain, 64, 0 - 6 * this.slide, Graphics.TOP | Graphics.HCENTER);
        MainCanvas.drawDigitsCentered(g, this.nosImages, 111 - 6 * this.slide, 1, SkyScraper_N40_128_160.currentScore);
        if (this.slide > 0) {
            this.slide--;
        }
    }

    /**
     * Star pixels at fixed screen positions; each y subtracts getTranslateY to cancel the scroll.
     */
    private static void drawStars(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(105, 25 - g.getTranslateY(), 1, 1);
        g.fillRect(25, 15 - g.getTranslateY(), 1, 1);
        g.fillRect(55, 75 - g.getTranslateY(), 2, 2);
        g.fillRect(46, 48 - g.getTranslateY(), 1, 1);
        g.fillRect(89, 90 - g.getTranslateY(), 1, 1);
        g.fillRect(115, 125 - g.getTranslateY(), 1, 1);
        g.fillRect(65, 89 - g.getTranslateY(), 1, 1);
        g.fillRect(125, 21 - g.getTranslateY(), 2, 2);
        g.fillRect(114, 148 - g.getTranslateY(), 2, 2);
        g.fillRect(27, 157 - g.getTranslateY(), 2, 2);
        g.fillRect(19, 98 - g.getTranslateY(), 2, 2);
    }
}
