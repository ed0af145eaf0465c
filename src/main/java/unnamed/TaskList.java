/*
 * Keeps one lane's battle units in a doubly linked list from head to tail, and tags each unit with
 * the lane's depth. An entrant is placed behind the last unit, counting back from the tail, that
 * it is not below. processAll walks the list once per call from tail to head, moving, retiring or
 * removing units and reporting to the scheduler. The cursor field is shared by the searches,
 * processAll and the reset/next iteration, so calling one of them resets the position of any walk
 * in progress.
 */
package unnamed;

public final class TaskList {
    public BattleUnit head = null;
    public BattleUnit tail = null;
    public BattleUnit cursor = null;
   
    public int depth = 0;
    public int size;

    public GameWorld scheduler;

    public TaskList(int depth, GameWorld scheduler) {
        this.depth = depth;
        this.scheduler = scheduler;
    }

    /**
     * An empty lane always accepts. Otherwise the answer comes only from findNext, the same slot
     * and overlap test that tryAdd uses, so a true here means tryAdd would succeed at that moment.
     */
    public final boolean canMove(BattleUnit subject) {
        if (size == 0) {
            return true;
        }
        
        findFirst(subject);         
        BattleUnit successor = findNext(subject);
        return !subject.overlaps(successor);
    }

    /**
     * For the list A, B, C with a subject below B and C but not below A, findNext returns A and
     * the subject goes in after it, giving A, subject, B, C, unless it overlaps A.
     */
    public final boolean tryAdd(BattleUnit subject) {
        if (size == 0) {
            insert(subject, null);
            return true;
        }

        BattleUnit successor = findNext(subject);
        if (!subject.overlaps(successor)) {
            insert(subject, successor);
            return true;
        }
        return false;
    }

    /**
     * A null anchor puts the intruder at the head; otherwise it goes right after the anchor. The
     * tail moves only when the anchor was the tail.
     */
    public final void insert(BattleUnit intruder, BattleUnit anchor) {
        if (this.size == 0) {
            this.head = intruder;
            this.tail = intruder;
            intruder.next = null;
            intruder.prev = null;
        } else {
            if (this.tail == anchor) {
                this.tail = intruder;
            }
            
            if (anchor == null) {
                intruder.next = this.head;
                this.head = intruder;
            } else {
                intruder.next = anchor.next;
                anchor.next = intruder;
            }
            
            intruder.prev = anchor;
            if (intruder.next != null) {
                intruder.next.prev = intruder;
            }
        }
        
        intruder.lane = this.depth;
        this.size++;
    }

    // Walks back from the tail to the first unit the subject is below.
    private BattleUnit findFirst(BattleUnit subject) {
        this.cursor = this.tail; 
        while (this.cursor != null) {
            if (subject.isBelow(this.cursor)) {
                break;
            }
            this.cursor = this.cursor.prev;
        }
        return this.cursor;
    }

    // Walks back from the tail to the first unit the subject is not below.
    private BattleUnit findNext(BattleUnit subject) {
        // Returns null if the subject is below every unit, which tryAdd reads as insert at the
        // head.
        this.cursor = this.tail;
        while (this.cursor != null) {
            if (!subject.isBelow(this.cursor)) {
                break;
            }
            this.cursor = this.cursor.prev;
        }
        return this.cursor;
    }

    public final void processAll(TaskList[] lanesVector) {
        // Runs from the tail toward the head.
        this.cursor = this.tail;
        while (this.cursor != null) {
            // The predecessor is saved before the unit is handled, because remove relinks its
            // neighbours and the walk must still reach the rest of the lane.
            BattleUnit predecessor = this.cursor.prev;
            
            if (this.cursor.state == 11) {
                remove(this.cursor);
                this.scheduler.placedCount--;
                this.scheduler.releaseSlot(this.cursor);
                this.scheduler.addBonusTime();
                this.scheduler.checkGameOver();
            } else if (this.cursor.type >= 8 && this.cursor.type < 11) {
                if (!this.cursor.retreatStep()) {
                    remove(this.cursor);
                } else if (!this.cursor.checkCollision(this.cursor.next, lanesVector, (byte) this.depth, 0)) {
                    if (this.depth - 1 < 0
                            || !this.cursor.checkCollision(lanesVector[this.depth - 1].tail, lanesVector, (byte) this.depth, -1)) {
                        if (this.depth + 1 < lanesVector.length) {
                            this.cursor.checkCollision(lanesVector[this.depth + 1].tail, lanesVector, (byte) this.depth, 1);
                        }
                    }
                }
            } else if (this.cursor.type >= 11) {
                this.cursor.advance();
                if (this.cursor.isVisible()) {
                    // The scheduler's game-over check runs only when the player's tick returns
                    // true and no other player can be switched in.
                    if (this.scheduler.currentPlayer.tick() && !this.scheduler.trySwitchPlayer()) {
                        this.scheduler.checkGameOver();
                    }
                    remove(this.cursor);
                } else if (this.cursor.posY > ScreenSize.height) {
                    remove(this.cursor);
                }
            } else {
                this.cursor.update(predecessor, lanesVector);
            }
            this.cursor = predecessor;
        }
    }

    public final void remove(BattleUnit subject) {
        // An empty lane is left untouched. The removed unit keeps its own prev and next links.
        if (this.size == 0) {
            return;
        }
        if (subject.prev != null) {
            subject.prev.next = subject.next;
        }
        if (subject.next != null) {
            subject.next.prev = subject.prev;
        }
        if (subject == this.head) {
            this.head = subject.next;
        }
        if (subject == this.tail) {
            this.tail = subject.prev;
        }
        this.size--;
    }

    public final void reset() {
        this.cursor = this.tail;
    }

    /**
     * Returns the unit under the cursor and steps toward the head. At the head the cursor stops
     * moving, so the caller has to limit the loop itself.
     */
    public final BattleUnit next() {
        BattleUnit currentCursor = this.cursor;
        if (this.cursor == null) {
            return null;
        }
        if (this.cursor.prev != null) {
            this.cursor = this.cursor.prev;
        }
        return currentCursor;
    }
}
