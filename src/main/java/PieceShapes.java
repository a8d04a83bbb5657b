/**
 * The seven four-block pieces, each in four rotations, as 4x4 grids of [row][column].
 */
public final class PieceShapes {
    /**
     * Each piece in rotation 0: bit 15 - (4 * row + column) is set for a block. It turns in the
     * top-left square of the size beside it: I in 4, O in 2, T, S, Z, J and L in 3.
     */
    private static final int[] PIECES = {0x0F00, 0xCC00, 0x4E00, 0x6C00, 0xC600, 0x8E00, 0x2E00};
    private static final int[] SIZES = {4, 2, 3, 3, 3, 3, 3};
    private static final boolean[][][][] SHAPES = new boolean[PIECES.length][4][4][4];

    static {
        for (int type = 0; type < PIECES.length; type++) {
            int n = SIZES[type];
            for (int row = 0; row < 4; row++) {
                for (int column = 0; column < 4; column++) {
                    SHAPES[type][0][row][column] = (PIECES[type] >> (15 - 4 * row - column) & 1) != 0;
                }
            }
            // Each turn is a quarter turn clockwise of the one before within the n x n square.
            for (int rotation = 1; rotation < 4; rotation++) {
                for (int row = 0; row < n; row++) {
                    for (int column = 0; column < n; column++) {
                        SHAPES[type][rotation][row][column] = SHAPES[type][rotation - 1][n - 1 - column][row];
                    }
                }
            }
        }
    }

    public static final boolean[][] getShape(byte type, byte rotation) {
        return SHAPES[type][rotation];
    }
}
