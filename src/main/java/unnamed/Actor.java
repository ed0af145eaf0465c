package unnamed;

/**
 * One of a row of neighbouring lists on the board. Owns a doubly linked
 * list of {@link AssetNames} items and provides add/remove/traversal
 * operations used by {@link LevelState}.
 *
 * <p>Each node links towards the head through {@code next} and towards
 * the tail through {@code prev}.</p>
 */
public final class Actor {

    /** World reference. */
    public LevelState world;

    /** Shared cursor used by the searches, the update and the traversal. */
    public AssetNames cursor = null;

    /** Head of the linked list. */
    public AssetNames head = null;

    /** Tail of the linked list. */
    public AssetNames tail = null;

    /** Number of items currently in this list. */
    public int size;

    /**
     * Updates all items in the list, from tail to head, and removes the
     * items that are finished or have left the screen.
     *
     * @param allActors all neighbouring lists, indexed by {@link #side}
     */
    public final void updateAll(Actor[] allActors) {
        this.cursor = this.tail;

        while (this.cursor != null) {
            // Saved before the branches run, because they can unlink the item or move the shared
            // cursor; the loop continues from this copy.
            AssetNames next = this.cursor.next;

            // State 11 removes the item and then updates the world in this order: placed count,
            // slot release, bonus time, game-over check.
            if (this.cursor.state == 11) {
                // cursor item is in the final state - removing from list
                remove(this.cursor);
                world.placedCount--;
                world.releaseSlot(this.cursor);
                world.addBonusTime();
                world.checkGameOver();
            } else if (this.cursor.phase >= 8 && this.cursor.phase < 11) {
                // In phases 8 to 10, inactive items are dropped. Active ones test collision with
                // their tail-side node in this list, then with the left neighbour's tail, if any,
                // and then with the right neighbour's tail, if any. Each check runs only if the
                // earlier ones returned false.
                if (!this.cursor.isActive()) {
                    remove(this.cursor);
                } else {
                    // try this list first, then the neighbouring lists
                    if (!this.cursor.collideWith(this.cursor.prev, allActors, (byte) this.side, 0)) {
                        if (this.side - 1 < 0
                                || !this.cursor.collideWith(allActors[this.side - 1].tail, allActors, (byte) this.side, -1)) {

                            if (this.side + 1 < allActors.length) {
                                this.cursor.collideWith(allActors[this.side + 1].tail,
                                        allActors, (byte) this.side, 1);
                            }
                        }
                    }
                }
            } else if (this.cursor.phase >= 11) {
                // step the item and check if it is done or off screen
                this.cursor.step();

                if (this.cursor.isFinished()) {
                    // Game over is checked only when the current player is done and no switch to
                    // another player succeeds.
                    if (this.world.currentPlayer.isDone()) {
                        if (!this.world.trySwitchPlayer()) {
                            this.world.checkGameOver();
                        }
                    }
                    remove(this.cursor);
                } else if (this.cursor.y > ScreenSize.height) {
                    remove(this.cursor);
                }
            } else {
                this.cursor.update(next, allActors);
            }

            this.cursor = next;
        }
    }

    /**
     * Removes an item from the linked list.
     *
     * @param item the item to remove
     */
    public final void remove(AssetNames item) {
        // Removal from an empty list is ignored. The removed item's own links are left as they
        // were.
        if (this.size == 0) {
            return;
        }

        if (item.next != null) {
            item.next.prev = item.prev;
        }
        if (item.prev != null) {
            item.prev.next = item.next;
        }
        // Head moves toward the tail and tail toward the head, so removing the only node clears
        // both.
        if (item == this.head) {
            this.head = item.prev;
        }
        if (item == this.tail) {
            this.tail = item.next;
        }

        this.size--;
    }

    /** Index of this actor among its neighbouring lists. */
    public int side = 0;

    /**
     * Creates an actor.
     *
     * @param side index of this actor among its neighbouring lists
     * @param world owning LevelState instance
     */
    public Actor(int side, LevelState world) {
        this.side = side;
        this.world = world;
    }

    /**
     * Checks whether the item could be inserted into this list: always
     * for an empty list, otherwise when the item does not collide with the
     * first node, from the tail, that it does not precede.
     *
     * @param item the item to check
     * @return true if the item can be placed, false if blocked
     */
    public final boolean tryAdd(AssetNames item) {
        if (this.size == 0) {
            return true;
        }

        findBlocking(item);
        AssetNames seek = findNotBlocked(item);

        // Only the first node from the tail that the item does not precede is tested; that node is
        // null when the item precedes every node.
        if (!item.collidesWith(seek)) {
            return true;
        }
        return false;
    }

    /**
     * Inserts an item into the list after the first node, from the tail,
     * that it does not precede, unless it collides with that node.
     *
     * @param item the item to insert
     * @return true if inserted, false if blocked
     */
    public final boolean tryInsert(AssetNames item) {
        if (this.size == 0) {
            // list is empty - insert as the only item
            insertAfter(item, null);
            return true;
        }

        // A null result, when the item precedes every node, makes insertAfter put it at the head.
        AssetNames above = findNotBlocked(item);

        if (!item.collidesWith(above)) {
            insertAfter(item, above);
            return true;
        }
        return false;
    }

    /**
     * Inserts an item immediately after the given node in the linked list.
     * Updates head/tail references as needed.
     *
     * @param node the item to insert
     * @param after the item to insert after (null = insert at head)
     */
    public final void insertAfter(AssetNames node, AssetNames after) {
        if (this.size == 0) {
            this.head = node;
            this.tail = node;
            node.prev = null;
            node.next = null;
        } else {
            // Tail is updated first, since after is compared with the tail before any relinking.
            if (this.tail == after) {
                this.tail = node;
            }
            if (after == null) {
                // insert at head
                node.prev = this.head;
                // A null after makes the node the new head, linked to the old head through prev.
                this.head = node;
            } else {
                // The node sits between after and after's former tail-side neighbour, so a walk
                // from the tail reaches the node just before after.
                node.prev = after.prev;
                after.prev = node;
            }
            node.next = after;
            if (node.prev != null) {
                node.prev.next = node;
            }
        }
        // Records which list now holds the node.
        node.side = this.side;
        this.size++;
    }

    /**
     * Walks the list from tail toward head to the first item that the
     * given item precedes.
     *
     * @param item the item to check
     * @return the found item, or null
     */
    private AssetNames findBlocking(AssetNames item) {
        cursor = this.tail;
        while (cursor != null && !item.precedes(cursor)) {
            cursor = cursor.next;
        }
        return cursor;
    }

    /**
     * Walks the list from tail toward head to the first item that the
     * given item does not precede.
     *
     * @param item the item to check
     * @return the found item, or null
     */
    private AssetNames findNotBlocked(AssetNames item) {
        cursor = this.tail;
        while (cursor != null && item.precedes(cursor)) {
            cursor = cursor.next;
        }
        return cursor;
    }

    /**
     * Resets the traversal cursor to the tail of the list.
     */
    public final void rewind() {
        this.cursor = this.tail;
    }

    /**
     * Returns the current item and advances the cursor toward the head.
     * Once the head is reached, the cursor stays on it.
     *
     * @return the item at the current cursor, or null if the cursor is empty
     */
    public final AssetNames next() {
        AssetNames result = this.cursor;

        // Once on the head the cursor stays there, so repeated calls keep returning the head; null
        // comes only when the cursor is empty.
        if (this.cursor == null) {
            return null;
        }

        if (this.cursor.next != null) {
            this.cursor = this.cursor.next;
        }

        return result;
    }
}
