package unnamed;

/**
 * Per-level tables for the eight levels, indexed by level 0 to 7 unless a comment says otherwise.
 */
public final class LevelData {

    public static final String[] BACKGROUND_IMAGES = {"fase01_fondo.png", "fase02_fondo.png",
            "fase03_fondo.png", "fase04_fondo.png", "fase05_fondo.png", "fase06_fondo.png",
            "fase07_fondo.png", "fase08_fondo.png"};

    public static final String[] GROUND_IMAGES = {"fase01_suelo.png", "fase02_suelo.png",
            "fase03_suelo.png", "fase04_suelo.png", "fase05_suelo.png", "fase06_suelo.png",
            "fase07_suelo.png", "fase08_suelo.png"};

    public static final String[] BASE_IMAGES = {"fase01_base.png", "fase02_base.png",
            "fase03_base.png", "fase04_base.png", "fase05_base.png", "fase06_base.png",
            "fase07_base.png", "fase08_base.png"};

    /**
     * Enemy slots of each level; slot s holds enemy type spriteBase + s.
     */
    public static final byte[] slotCount = {1, 2, 2, 2, 3, 3, 4, 1};

    public static final byte[] spriteBase = {0, 1, 1, 3, 3, 3, 3, 7};

    /**
     * Indexed [slot][level]; rows past a level's slotCount still hold a valid type.
     */
    public static final byte[][] ENEMY_TYPES = {
            {0, 1, 1, 3, 3, 3, 3, 7},
            {0, 2, 2, 4, 4, 4, 4, 7},
            {0, 2, 2, 4, 5, 5, 5, 7},
            {0, 2, 2, 4, 5, 5, 6, 7}};

    /**
     * Enemies of each slot, indexed [slot][level].
     */
    public static final byte[][] initialCounts = {
            {10, 8, 10, 8, 8, 8, 8, 20},
            {0, 6, 8, 6, 6, 6, 6, 0},
            {0, 0, 0, 0, 4, 5, 5, 0},
            {0, 0, 0, 0, 0, 0, 3, 0}};

    /**
     * Lanes of 15 px; the view is 11 lanes wide.
     */
    public static final byte[] columnsPerLevel = {16, 18, 20, 20, 22, 22, 24, 24};

    /**
     * Ground stones scattered over the level.
     */
    public static final byte[] stoneCount = {6, 6, 8, 8, 8, 10, 10, 10};

    /**
     * Bases (type -1) to defend.
     */
    public static final byte[] pendingItemCount = {1, 1, 1, 2, 2, 2, 2, 2};

    public static final byte[] baseCount = {2, 2, 2, 3, 3, 3, 4, 4};

    /**
     * Upper bound of the wave type picked each update; -1 spawns no extra waves.
     */
    public static final byte[] choiceRange = {-1, 0, 0, 0, 0, 0, 0, -1};

    /**
     * Milliseconds between spawns at the lowest difficulty.
     */
    public static final int[] spawnInterval = {3000, 3000, 2800, 2800, 2600, 2600, 2400, 2400};

    public static final byte[] waveSize = {2, 2, 2, 2, 3, 3, 3, 3};

    /**
     * Position of each base from level 2 on, indexed by base.
     */
    public static final int[] typeX = {45, 105};

    public static final int[] typeY = {100, 100};
}
