/*
 * Runs one play session: it builds each level from LevelData tables, spawns units into per-column
 * TaskList queues, moves the scroll position and stores the reached level in a record store. The
 * constructor creates three Slider players and calls startLevel, which allocates the per-level
 * arrays and columns before anything is placed, because every placer indexes columns. Each update
 * does timed single spawns, then wave spawns, then lets every column process, then frees active
 * slots whose unit reached the lower limit. Spawning draws down slotCounts, spawnBudget and
 * remainingItems, placement raises placedCount, and checkGameOver reads these counters together
 * with the current player's steps.
 */
package unnamed;

import com.veldator.alexander.AlexanderMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameWorld
{
    public AlexanderMIDlet midlet;
    public Slider currentPlayer;
    public Slider[] players;
    private byte playerIndex;
    public int remainingItems;
    /**
     * One queue per level column, replaced by createColumns; startLevel gives this same array to
     * each player still in play, so they share it.
     */
    public TaskList[] columns;
    /**
     * Raised by placeItem and placeEnemy on success; spawnTimed also fires whenever it is 2 or
     * less, and pickSpawnCount compares it with the spawn cap.
     */
    public int placedCount;
    /**
     * Remaining stock per level slot, parallel to slotTypes; a unit of type t draws from slot t
     * minus LevelData.spriteBase for the level.
     */
    public byte[] slotCounts;
    public byte[] slotTypes;
    public byte pendingItems;
    public int[] stoneX;
    public int[] stoneY;
    public byte[] stoneKinds;
    public int bonusTime;
    public long levelStartTime;
    public byte levelIndex;
    public long now;
    /**
     * Wave stock: index 1 is for type 6 and index 0 for other non-walker types; lastSlotType holds
     * the type last set up at the same index.
     */
    public byte[] spawnBudget;
    public byte[] lastSlotType;
    private long lastUpdateTime;
    private long lastWaveTime;
    /**
     * Two units held by reference; releaseSlot clears them, and clearExpiredSlots clears them once
     * they sink to the lower limit.
     */
    public BattleUnit[] activeSlots;
    public byte heroType;
    /**
     * Scroll offset in pixels; the two progress methods keep firstColumn at progress/15 and
     * firstTile at progress/50.
     */
    public int progress;
    public int firstColumn;
    public int firstTile;
    public byte difficulty;
    
    public GameWorld(final AlexanderMIDlet midlet) {
        this.playerIndex = 0;
        this.remainingItems = 0;
        this.placedCount = 0;
        this.bonusTime = 0;
        // Starts at -1 so that the startLevel call below raises it to the first level, 0.
        this.levelIndex = -1;
        this.lastUpdateTime = 0L;
        this.lastWaveTime = 0L;
        this.activeSlots = new BattleUnit[2];
        this.midlet = midlet;
        this.players = new Slider[3];
        this.spawnBudget = new byte[2];
        this.lastSlotType = new byte[2];
        for (int i = 0; i < 3; ++i) {
            (this.players[i] = new Slider((byte)i, midlet)).reset();
        }
        this.startLevel();
        this.currentPlayer = this.players[0];
    }
    
    public final void startLevel() {
        // After level 7 it only sets the midlet state and raises levelIndex to 8; nothing is
        // rebuilt, so the per-level arrays still hold the previous level.
        if (this.levelIndex == 7) {
            this.midlet.state = 1;
            ++this.levelIndex;
            return;
        }
        this.remainingItems = 0;
        this.levelStartTime = System.currentTimeMillis();
        ++this.levelIndex;
        this.slotCounts = new byte[LevelData.slotCount[this.levelIndex]];
        this.slotTypes = new byte[LevelData.slotCount[this.levelIndex]];
        this.pendingItems = LevelData.pendingItemCount[this.levelIndex];
        this.stoneX = new int[LevelData.stoneCount[this.levelIndex]];
        this.stoneY = new int[LevelData.stoneCount[this.levelIndex]];
        this.stoneKinds = new byte[LevelData.stoneCount[this.levelIndex]];
        this.randomizeStones();
        // With lastUpdateTime at 0 the first spawnTimed call fires at once; lastWaveTime set to
        // the start means a spawnWave call in this method places units only if the adjusted
        // interval has already passed.
        this.lastUpdateTime = 0L;
        this.lastWaveTime = this.levelStartTime;
        this.difficulty = this.midlet.pendingEvent;
        // Columns must exist before the slot loop, because spawnWave places units through
        // placeEnemy into them.
        this.createColumns();
        // Every slot's stock ends up in remainingItems: walker and type 6 slots through the add at
        // the end of the loop, the other slots in their own branch, which then zeroes the slot so
        // the final add contributes nothing.
        for (int i = 0; i < LevelData.slotCount[this.levelIndex]; ++i) {
            this.slotCounts[i] = LevelData.initialCounts[i][this.levelIndex];
            this.slotTypes[i] = LevelData.ENEMY_TYPES[i][this.levelIndex];
            // Archers are not placed piecewise but spawned as waves; type 6 uses budget 1,
            // others budget 0.
            if (!BattleUnit.walkerFlags[this.slotTypes[i]]) {
                if (this.slotTypes[i] == 6) {
                    this.spawnBudget[1] = this.slotCounts[i];
                    this.spawnWave(LevelData.baseCount[this.levelIndex], this.slotTypes[i]);
                    this.lastSlotType[1] = this.slotTypes[i];
                }
                else {
                    this.spawnBudget[0] = this.slotCounts[i];
                    this.spawnWave(LevelData.baseCount[this.levelIndex], this.slotTypes[i]);
                    this.lastSlotType[0] = this.slotTypes[i];
                    this.remainingItems += this.slotCounts[i];
                    this.slotCounts[i] = 0;
                }
            }
            this.remainingItems += this.slotCounts[i];
        }
        // Players already out of steps stay out; the others get a full step count for their type,
        // the new columns and x reset to 0.
        for (int j = 0; j < 3; ++j) {
            if (this.players[j].stepsLeft > 0) {
                this.players[j].stepsLeft = Slider.stepsPerType[this.players[j].index];
                this.players[j].target = this.levelIndex;
                this.players[j].columns = this.columns;
                this.players[j].x = 0;
            }
        }
        // Relies on pendingItems having been set above, because takePendingItem draws it down.
        this.spawnLevelItems();
        this.progress = 0;
        this.firstColumn = 0;
        this.firstTile = 0;
    }
    
    /**
     * Scatters the level's stones with x bounded by (columns - 1) * 15 and y by
     * Layout.bottomLimit; each kind is drawn from two values.
     */
    private void randomizeStones() {
        for (int i = 0; i < LevelData.stoneCount[this.levelIndex]; ++i) {
            this.stoneX[i] = RandomUtil.nextBounded((LevelData.columnsPerLevel[this.levelIndex] - 1) * 15);
            this.stoneY[i] = RandomUtil.nextBounded(Layout.bottomLimit);
            this.stoneKinds[i] = (byte)RandomUtil.nextBounded(2);
        }
    }
    
    public final void createColumns() {
        this.columns = new TaskList[LevelData.columnsPerLevel[this.levelIndex]];
        for (int i = 0; i < LevelData.columnsPerLevel[this.levelIndex]; ++i) {
            this.columns[i] = new TaskList(i, this);
        }
    }
    
    /**
     * Tries random columns, up to GameConstants.columnCount attempts, with the unit at the
     * column's left edge (column * 15) and height 15 + n. On success it counts the placement and,
     * for typed units, takes one from the matching slot, e.g. spriteBase 4 and type 6 take from
     * slotCounts[2]. remainingItems drops by one even when every attempt fails.
     */
    private void placeItem(final BattleUnit unit, final int n) {
        byte b = 0;
        boolean b2 = false;
        do {
            final byte b3 = (byte)RandomUtil.nextBounded(LevelData.columnsPerLevel[this.levelIndex] - 1);
            unit.posX = b3 * 15;
            unit.posY = 15 + n;
            ++b;
            if (this.columns[b3].tryAdd(unit)) {
                ++this.placedCount;
                b2 = true;
            }
        } while (!b2 && b < GameConstants.columnCount);
        if (b2 && unit.type != -1) {
            --this.slotCounts[unit.type - LevelData.spriteBase[this.levelIndex]];
        }
        --this.remainingItems;
    }
    
    private void placeSpecialItem(final BattleUnit unit, final byte b) {
        // Fixed placement from typeX/typeY: the unit goes into column typeX/15 + 1, so typeX 40
        // gives column 3, and type -2 fillers go into columns 2 and 4, centered using the main
        // unit's width. No counter changes, and the tryAdd results are not checked.
        final byte b2 = (byte)(LevelData.typeX[b] / 15 + 1);
        final byte b3 = (byte)(b2 - 1);
        final byte b4 = (byte)(b2 + 1);
        unit.posX = LevelData.typeX[b];
        unit.posY = LevelData.typeY[b];
        this.columns[b2].tryAdd(unit);
        if (b3 >= 0) {
            final BattleUnit leftFiller = new BattleUnit((byte)(-2), this);
            leftFiller.posX = b3 * 15 + 7 - unit.width / 2;
            leftFiller.posY = LevelData.typeY[b];
            this.columns[b3].tryAdd(leftFiller);
        }
        if (b4 < LevelData.columnsPerLevel[this.levelIndex]) {
            final BattleUnit rightFiller = new BattleUnit((byte)(-2), this);
            rightFiller.posX = b4 * 15 + 7 - unit.width / 2;
            rightFiller.posY = LevelData.typeY[b];
            this.columns[b4].tryAdd(rightFiller);
        }
    }
    
    /**
     * Like placeItem, but it centers the unit in its column, and after a successful placement it
     * puts a type -2 filler in each neighbouring column that exists; placedCount, remainingItems
     * and slot stock stay untouched.
     */
    private void placeItemNearby(final BattleUnit unit, final int n) {
        byte b = 0;
        byte b2;
        byte b3;
        byte b4;
        boolean placed;
        do {
            b2 = (byte)RandomUtil.nextBounded(LevelData.columnsPerLevel[this.levelIndex] - 1);
            b3 = (byte)(b2 - 1);
            b4 = (byte)(b2 + 1);
            unit.posX = b2 * 15 + 7 - unit.width / 2;
            unit.posY = 15 + n;
            ++b;
        } while (!(placed = this.columns[b2].tryAdd(unit)) && b < GameConstants.columnCount);
        if (placed) {
            if (b3 >= 0) {
                final BattleUnit leftFiller = new BattleUnit((byte)(-2), this);
                leftFiller.posX = b3 * 15 + 7 - unit.width / 2;
                leftFiller.posY = 15 + n;
                this.columns[b3].tryAdd(leftFiller);
            }
            if (b4 < LevelData.columnsPerLevel[this.levelIndex]) {
                final BattleUnit rightFiller = new BattleUnit((byte)(-2), this);
                rightFiller.posX = b4 * 15 + 7 - unit.width / 2;
                rightFiller.posY = 15 + n;
                this.columns[b4].tryAdd(rightFiller);
            }
        }
    }
    
    /**
     * Uses the same random column search, with the unit centered at height 15 plus its height. The
     * attempt that reaches GameConstants.columnCount ends the loop without calling tryAdd, so at
     * most columnCount - 1 columns are tried; remainingItems drops by one either way.
     */
    private void placeEnemy(final BattleUnit unit, final int n) {
        boolean b = false;
        byte b2 = 0;
        do {
            final byte b3 = (byte)RandomUtil.nextBounded(LevelData.columnsPerLevel[this.levelIndex] - 1);
            unit.posX = b3 * 15 + 7 - unit.width / 2;
            unit.posY = 15 + unit.height;
            ++b2;
            if (b2 >= GameConstants.columnCount) {
                b = true;
            }
            else {
                if (this.columns[b3].tryAdd(unit)) {
                    b = true;
                    ++this.placedCount;
                }
                continue;
            }
        } while (!b && b2 < GameConstants.columnCount);
        --this.remainingItems;
    }
    
    private BattleUnit spawnRandomPiece() {
        // Random start among all slots but the last, rerolled until its type is a walker.
        byte b = (byte)RandomUtil.nextBounded(LevelData.slotCount[this.levelIndex] - 1);
        while (!BattleUnit.walkerFlags[b + LevelData.spriteBase[this.levelIndex]]) {
            b = (byte)RandomUtil.nextBounded(LevelData.slotCount[this.levelIndex] - 1);
        }
        // The forward search can stop on a non-walker slot that still has stock, such as a type 6
        // slot.
        for (int i = 0; i < LevelData.slotCount[this.levelIndex]; ++i) {
            if (this.slotCounts[b] > 0) {
                return new BattleUnit((byte)(b + LevelData.spriteBase[this.levelIndex]), this);
            }
            // Steps forward one slot at a time looking for a slot with stock; returns null when
            // none is found.
            b = (byte)((b + 1) % LevelData.slotCount[this.levelIndex]);
        }
        return null;
    }
    
    /**
     * Per frame: store the time, run the timed spawns, spawn a wave of one of the stored
     * non-walker types picked within choiceRange, process the columns, then free expired slots. A
     * negative choiceRange skips the wave step.
     */
    public final void update(final long now) {
        this.now = now;
        this.spawnTimed();
        if (LevelData.choiceRange[this.levelIndex] >= 0) {
            this.spawnWave(LevelData.baseCount[this.levelIndex], this.lastSlotType[RandomUtil.nextBounded(LevelData.choiceRange[this.levelIndex])]);
        }
        this.updateColumns();
        this.clearExpiredSlots();
    }
    
    // Level digit followed by one 0/1 flag per player that still has steps left.
    public final String encodeState() {
        final StringBuffer sb;
        (sb = new StringBuffer("")).append(this.levelIndex);
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i].stepsLeft > 0) {
                sb.append(1);
            }
            else {
                sb.append(0);
            }
        }
        return sb.toString();
    }
    
    /**
     * Reverses encodeState. The level is stored minus one, so the next startLevel raises it back;
     * each '1' flag refills that player with the step count for its position, and any other
     * character zeroes it. It throws on a non-digit first character or a string shorter than
     * players.length + 1.
     */
    private void decodeState(final String s) {
        for (int i = 0; i < this.players.length + 1; ++i) {
            if (i == 0) {
                this.levelIndex = Byte.parseByte(new StringBuffer().append("").append(s.charAt(i)).toString());
                --this.levelIndex;
            }
            else if (s.charAt(i) == '1') {
                this.players[i - 1].stepsLeft = Slider.stepsPerType[i - 1];
            }
            else {
                this.players[i - 1].stepsLeft = 0;
            }
        }
    }
    
    private byte parseFirstDigit(final String s) {
        return Byte.parseByte(new StringBuffer().append("").append(s.charAt(0)).toString());
    }
    
    /**
     * Reads the level digit of the first record in "GAME_LEVEL"; any failure, including a missing
     * store (it is opened without create), yields 0.
     */
    private byte readSavedLevel() {
        RecordStore openRecordStore = null;
        try {
            final RecordEnumeration enumerateRecords = (openRecordStore = RecordStore.openRecordStore("GAME_LEVEL", false)).enumerateRecords(null, null, false);
            return this.parseFirstDigit(new DataInputStream(new ByteArrayInputStream(enumerateRecords.nextRecord())).readUTF());
        }
        catch (Exception ex) {
            return 0;
        }
        finally {
            HighScoreTable.closeStore(openRecordStore);
        }
    }
    
    /**
     * Failures are ignored; if decoding fails partway, the fields set before the failure stay
     * changed.
     */
    public final void loadSavedLevel() {
        RecordStore openRecordStore = null;
        try {
            final RecordEnumeration enumerateRecords = (openRecordStore = RecordStore.openRecordStore("GAME_LEVEL", false)).enumerateRecords(null, null, false);
            this.decodeState(new DataInputStream(new ByteArrayInputStream(enumerateRecords.nextRecord())).readUTF());
        }
        catch (Exception ex) {}
        finally {
            HighScoreTable.closeStore(openRecordStore);
        }
    }
    
    public final void saveLevelIfReached() {
        // Writes only when the current level is at least the stored one (0 when none can be read),
        // so a lower level does not replace a higher saved one.
        if (this.levelIndex >= this.readSavedLevel()) {
            RecordStore openRecordStore = null;
            try {
                openRecordStore = RecordStore.openRecordStore("GAME_LEVEL", true);
                final RecordEnumeration enumerateRecords = openRecordStore.enumerateRecords(null, null, false);
                // All old records are deleted first, so the store keeps the single record that the
                // readers take as the first enumerated one.
                while (enumerateRecords.hasNextElement()) {
                    openRecordStore.deleteRecord(enumerateRecords.nextRecordId());
                }
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                new DataOutputStream(byteArrayOutputStream).writeUTF(this.encodeState());
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                HighScoreTable.closeStore(openRecordStore);
            }
        }
    }
    
    /**
     * Does the same write as saveLevelIfReached without the level check, so it can lower the
     * stored level.
     */
    public final void saveLevel() {
        RecordStore openRecordStore = null;
        try {
            openRecordStore = RecordStore.openRecordStore("GAME_LEVEL", true);
            final RecordEnumeration enumerateRecords = openRecordStore.enumerateRecords(null, null, false);
            while (enumerateRecords.hasNextElement()) {
                openRecordStore.deleteRecord(enumerateRecords.nextRecordId());
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            new DataOutputStream(byteArrayOutputStream).writeUTF(this.encodeState());
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            openRecordStore.addRecord(byteArray, 0, byteArray.length);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            HighScoreTable.closeStore(openRecordStore);
        }
    }
    
    /**
     * The cap is baseCount + 2 * difficulty. While placedCount is at or below the cap the full cap
     * is spawned; above it, a random count from nextBounded(cap). Example: base 3 and difficulty 1
     * give a cap of 5, so with 4 placed it spawns 5.
     */
    private byte pickSpawnCount() {
        if (this.placedCount <= LevelData.baseCount[this.levelIndex] + (this.difficulty << 1)) {
            return (byte)(LevelData.baseCount[this.levelIndex] + (this.difficulty << 1));
        }
        return (byte)RandomUtil.nextBounded(LevelData.baseCount[this.levelIndex] + (this.difficulty << 1));
    }
    
    public final void spawnTimed() {
        // Fires when the level interval, shortened by 200 ms per difficulty step, has passed since
        // the last timed spawn, or when 2 or fewer units are placed, and only while items remain.
        // Example: interval 3000 at difficulty 2 needs 2600 ms.
        if ((this.now - this.lastUpdateTime >= LevelData.spawnInterval[this.levelIndex] - this.difficulty * 200 || this.placedCount <= 2) && this.remainingItems > 0) {
            this.lastUpdateTime = this.now;
            for (byte pickSpawnCount = this.pickSpawnCount(), b = 0; b < pickSpawnCount; ++b) {
                final BattleUnit spawnRandomPiece;
                // Null means no slot has stock left, so the rest of the batch is dropped.
                if ((spawnRandomPiece = this.spawnRandomPiece()) == null) {
                    break;
                }
                this.placeItem(spawnRandomPiece, 0);
            }
        }
    }
    
    public final void updateColumns() {
        for (int i = 0; i < this.columns.length; ++i) {
            // Each column receives the whole array, so its processing can reach the other columns;
            // lower indices run first.
            this.columns[i].processAll(this.columns);
        }
    }
    
    public final void addProgress(final byte b) {
        // The upper bound is the level width in pixels minus columnCount * 15 and an eighth of the
        // player's width. A step that would pass it is refused whole, not clamped. Example: 40
        // columns, columnCount 16 and width 32 give 600 - 244 = 356; progress 100 gives
        // firstColumn 6 and firstTile 2.
        if (this.progress + b <= LevelData.columnsPerLevel[this.levelIndex] * 15 - (GameConstants.columnCount * 15 + this.currentPlayer.width / 8)) {
            this.progress += b;
            this.firstColumn = this.progress / 15;
            this.firstTile = this.progress / 50;
        }
    }
    
    public final void subtractProgress(final byte b) {
        // A step that would go below 0 is refused whole: progress 3 minus 5 stays 3.
        if (this.progress - b >= 0) {
            this.progress -= b;
            this.firstColumn = this.progress / 15;
            this.firstTile = this.progress / 50;
        }
    }
    
    /**
     * Hands out a type -1 unit while pendingItems lasts, otherwise null.
     */
    private BattleUnit takePendingItem() {
        if (this.pendingItems > 0) {
            final BattleUnit unit = new BattleUnit((byte)(-1), this);
            --this.pendingItems;
            return unit;
        }
        return null;
    }
    
    public final void spawnLevelItems() {
        for (int i = 0; i < LevelData.pendingItemCount[this.levelIndex]; ++i) {
            final BattleUnit takePendingItem = this.takePendingItem();
            // An offset is drawn for every item, but only placeItemNearby uses it, on levels 0 and
            // 1; later levels place item i at the fixed typeX/typeY entries of index i.
            final int nextValue = RandomUtil.nextBounded(50);
            if (this.levelIndex > 1) {
                this.placeSpecialItem(takePendingItem, (byte)i);
            }
            else {
                this.placeItemNearby(takePendingItem, nextValue);
            }
        }
    }
    
    public final void spawnWave(final byte b, final byte b2) {
        // Timed by the wall clock since the last wave, not by the now passed to update, with the
        // same difficulty-shortened interval as spawnTimed. The budget is checked once, then each
        // of the waveSize + 2 * difficulty units placed decrements it.
        if (System.currentTimeMillis() - this.lastWaveTime >= LevelData.spawnInterval[this.levelIndex] - this.difficulty * 200 && this.remainingItems > 0) {
            this.lastWaveTime = System.currentTimeMillis();
            final int n = (b2 == 6) ? 1 : 0;
            if (this.spawnBudget[n] > 0) {
                for (int n2 = LevelData.waveSize[this.levelIndex] + (this.difficulty << 1), i = 0; i < n2; ++i) {
                    final BattleUnit unit = new BattleUnit(b2, this);
                    this.placeEnemy(unit, RandomUtil.nextBounded(LevelData.typeY[0] - unit.height * 3));
                    --this.spawnBudget[n];
                }
            }
        }
    }
    
    /**
     * On level 0 it never switches and only reports whether player 0 has steps. Elsewhere it
     * returns false when player 0 is out of steps; otherwise it steps through the players, moving
     * each candidate to the current position and making it current, and stops at the first with
     * steps, setting direction 6. heroType keeps the index just left, and after three misses the
     * last candidate stays current.
     */
    public final boolean trySwitchPlayer() {
        if (this.levelIndex == 0) {
            if (this.players[0].stepsLeft <= 0) {
                return false;
            }
            return true;
        }
        else {
            if (this.players[0].stepsLeft == 0) {
                return false;
            }
            for (int i = 0; i < 3; ++i) {
                this.heroType = this.playerIndex;
                this.playerIndex = (byte)((this.playerIndex + 1) % Slider.spritePerType.length);
                final int x = this.currentPlayer.x;
                final int y = this.currentPlayer.y;
                this.currentPlayer = this.players[this.playerIndex];
                this.currentPlayer.setPosition(x, y);
                if (this.currentPlayer.stepsLeft > 0) {
                    this.currentPlayer.direction = 6;
                    return true;
                }
            }
            return false;
        }
    }
    
    public final void addBonusTime() {
        // Each call adds 4; toScoreEntry reports the total as the score.
        this.bonusTime += 4;
    }
    
    public final void checkGameOver() {
        // The first branch needs nothing left to spawn, nothing placed and steps left for the
        // current player. The second needs the current player out of steps and no replacement from
        // trySwitchPlayer, which may change currentPlayer as a side effect.
        if (this.remainingItems <= 0 && this.placedCount <= 0 && this.currentPlayer.stepsLeft > 0) {
            this.midlet.challengeScreen.state = 5;
            this.midlet.state = 22;
        }
        else if (this.currentPlayer.stepsLeft <= 0 && !this.trySwitchPlayer()) {
            this.midlet.challengeScreen.state = 5;
            this.midlet.state = 26;
        }
    }
    
    public final void releaseSlot(final BattleUnit unit) {
        // Both slots are checked, so a unit held in both is cleared from both.
        if (unit == this.activeSlots[0]) {
            this.activeSlots[0] = null;
        }
        if (unit == this.activeSlots[1]) {
            this.activeSlots[1] = null;
        }
    }
    
    public final void clearExpiredSlots() {
        // A slot is freed once its unit's posY reaches bottomLimit - 30; with a screen height of
        // 320 that is 245.
        if (this.activeSlots[0] != null && this.activeSlots[0].posY >= GameConstants.bottomLimit - 30) {
            this.activeSlots[0] = null;
        }
        if (this.activeSlots[1] != null && this.activeSlots[1].posY >= GameConstants.bottomLimit - 30) {
            this.activeSlots[1] = null;
        }
    }
    
    public final ScoreEntry toScoreEntry() {
        // The score is the accumulated bonus time, and the time field carries the level index.
        return new ScoreEntry("", this.bonusTime, this.levelIndex);
    }
}
