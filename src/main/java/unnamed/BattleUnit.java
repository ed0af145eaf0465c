/*
 * Models one object on a lane-based battlefield: an enemy soldier (types 0 to 7), a type -1 unit
 * that draws the level's base image, a type -2 unit, or a shot (types 8 and up). Units are chained
 * through prev and next inside TaskList lanes. Each tick, update picks one of three timed state
 * machines by type; each moves the unit down its lane, sidesteps into a neighbouring lane when it
 * comes near the player, counts down a dying animation, or, for shooters, spawns arrow and boulder
 * units into world.columns. The collision tests compare rectangles built from posX, posY, width
 * and height, and checkCollision also applies the hit's effect to the lanes and to health. Timing
 * reads world.now, and the end-of-lane logic changes shared world and midlet state.
 */
package unnamed;

import com.veldator.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.Graphics;

public final class BattleUnit {

      public int posX;

      public int posY;

      /**
       * Upper bound for retreatStep: posY may not go below this. initWeapon sets it from
       * centerOffsets by the current player's index.
       */
      private int minY;

      public int width;

      public int height;

      /**
       * State machine code. 0 steps down by moveStep; 1 and 2 try to move into lane - 1 and lane +
       * 1; 5 and 6 slide posX right or left until it equals lane * 15; 3 jumps back to a moving
       * state; 7 to 9 are the firing frames, each held for a cooldown; 10 is dying and 11 is
       * finished.
       */
      public byte state;

      /**
       * Pixels per step, down in state 0 and sideways in states 5 and 6; taken from moveSteps by
       * type.
       */
      public byte moveStep = 1;

      /**
       * Lowered by takeDamage, which stops at 0. In state 10 it keeps falling from 0 to -3 and
       * then serves as the dying frame counter: drawDying shows frame -health.
       */
      public byte health;

      /**
       * Neighbour links within the TaskList that holds this unit; swapWithNext rewires them and
       * the list's head and tail.
       */
      public BattleUnit prev;

      public BattleUnit next;

      /**
       * Column index. The sideways states treat lane * 15 as the column's x position, and
       * fireArrow and fireBoulder map an x back to a column by dividing by 15.
       */
      public int lane;

      /**
       * Selects behaviour and the table row: 0 to 7 index the enemy tables, and type - 8 indexes
       * the shot tables.
       */
      public byte type;

      public boolean isWalker;

      /**
       * Time of the last state-machine step. The update methods do nothing until more than
       * interval ms have passed since this.
       */
      private long lastUpdate = 0;

      /**
       * Timer for retreatStep only. A value of 0 means it has not started yet.
       */
      private long lastMove;

      /**
       * Start of the current wait between dying frames in state 10.
       */
      public long stunTime = 0;

      public long clock;

      public long frameTime;

      /**
       * Minimum ms between steps, read from tickIntervals by type.
       */
      public long interval;

      /**
       * Set when a left sidestep fails, so the next time the target is reached state 2 (right) is
       * tried first instead of state 1.
       */
      public boolean turnedBack = false;

      /**
       * State to return to after the firing frames 7 to 9 finish; fireArrow and fireBoulder store
       * it before switching to 7.
       */
      public byte savedState;

      /**
       * Time of the last shot. A new shot needs more than 8000 + spawnDelay ms since this.
       */
      public long lastSpawn;

      public long spawnNow;

      /**
       * Start of the current firing frame's 100 ms wait in states 7 to 9.
       */
      public long cooldownStart = 0;

      /**
       * Random extra wait added to the 8000 ms firing gap, redrawn with
       * RandomUtil.nextBounded(5000) after every shot.
       */
      public long spawnDelay;

      private AlexanderMIDlet midlet;

      private GameWorld world;

      /**
       * Shot sizes, indexed by type - 8 for types 8 to 12; widths works the same way.
       */
      public static final int[] heights = {14, 11, 22, 14, 12};

      public static final int[] widths = {5, 5, 5, 5, 12};

      /**
       * Enemy image names, one per enemy type 0 to 7.
       */
      public static final String[] ENEMY_IMAGES = {"enemigo_barbaro.png", "enemigo_griego.png",
                  "enemigo_griego_arquero.png", "enemigo_persa.png", "enemigo_persa_arquero.png",
                  "enemigo_persa_caballero.png", "enemigo_persa_catapulta.png", "enemigo_hindu.png"};

      /**
       * maxHealth, unitWidths, unitHeights and walkerFlags are indexed by enemy type 0 to 7.
       */
      public static final byte[] maxHealth = {1, 1, 1, 1, 1, 2, 5, 1};

      public static final int[] unitWidths = {18, 18, 18, 18, 18, 18, 30, 18};

      public static final int[] unitHeights = {20, 20, 25, 20, 25, 30, 30, 20};

      public static final String[] HERO_IMAGES = {"personaje_alejandro.png", "personaje_hefestion.png", "personaje_clito.png"};

      /**
       * Shot image names, indexed by type - 8; drawWeapon and drawProjectile read them.
       */
      public static final String[] SHOT_IMAGES = {"arma_flecha.png", "arma_daga.png", "arma_lanza.png",
                  "arma_flecha_enemiga.png", "arma_bola_catapulta.png"};

      /**
       * Step sizes indexed directly by type 0 to 12, covering enemies and shots.
       */
      public static final byte[] moveSteps = {1, 1, 1, 1, 1, 1, 1, 1, 10, 5, 7, 7, 4};

      /**
       * Step intervals in ms, indexed by type 0 to 11.
       */
      public static final long[] tickIntervals = {100, 100, 1000, 100, 1000, 50, 2000, 50, 30, 30, 30, 30};

      public static final boolean[] walkerFlags = {true, true, false, true, false, true, true, true};

      /**
       * Lowest y a retreating shot may reach, indexed by currentPlayer.index. The second player
       * stops at half the screen height, the others at 0.
       */
      public static final int[] centerOffsets = {0, ScreenSize.height / 2, 0};

      /**
       * Only types 0 to 7 read the per-type tables. Type -1 and any other value get the fixed 70
       * by 50 size. lane is still 0 here, so a type 6 built through this constructor starts in
       * state 1.
       */
      public BattleUnit(byte type, GameWorld game) {
            this.type = type;
            this.world = game;
            this.midlet = game.midlet;
            if (this.type == -1) {
                  initDefaults();
            } else if (this.type >= 0 && this.type <= 7) {
                  initFromTemplate();
            } else {
                  initDefaults();
            }
      }

      public final void initFromTemplate() {
            width = unitWidths[type];
            height = unitHeights[type];
            // All timers start at world.now, so the first shot waits the full 8000 + spawnDelay ms
            // and the first step waits one interval.
            lastUpdate = world.now;
            stunTime = lastUpdate;
            clock = lastUpdate;
            lastSpawn = lastUpdate;
            frameTime = 50;
            interval = tickIntervals[type];
            moveStep = moveSteps[type];
            health = maxHealth[type];
            isWalker = walkerFlags[type];
            spawnDelay = RandomUtil.nextBounded(5000);
            // Type 6 starts out sidestepping: even lanes try the left neighbour (state 1), odd
            // lanes the right (state 2).
            if (type == 6) {
                  if (lane % 2 == 0) {
                        state = 1;
                  } else {
                        state = 2;
                  }
            }
      }

      public final void initDefaults() {
            width = 70;
            height = 50;
            isWalker = true;
      }

      /**
       * Sets up a shot of type 8 to 12 at the bottom line, heading upward through retreatStep. It
       * starts in state 7, and clearing lastMove makes the first retreatStep call only start its
       * timer.
       */
      public final void initWeapon(int x, byte type) {
            posY = Layout.bottomLimit;
            posX = x;
            width = widths[type - 8];
            height = heights[type - 8];
            state = 7;
            moveStep = moveSteps[type];
            interval = tickIntervals[type];
            minY = centerOffsets[world.currentPlayer.index];
            lastMove = 0;
            this.type = type;
      }

      /**
       * Sets up an arrow or boulder at a given point, using the same shot tables as initWeapon. It
       * leaves interval and minY as they were.
       */
      public final void placeAt(int x, int y) {
            posX = x;
            posY = y;
            width = widths[type - 8];
            height = heights[type - 8];
            state = 7;
            moveStep = moveSteps[type];
      }

      /**
       * A larger posY is lower on the screen.
       */
      public final boolean isBelow(BattleUnit other) {
            return (posY > other.posY);
      }

      /**
       * Edges are inclusive, so touching rectangles overlap. Example: this at posX 0 with width 5
       * has right edge 5; other at posX 5 gives otherLeft 5, which is not greater than 5, so the
       * result is true.
       */
      public final boolean overlaps(BattleUnit other) {
            if (other == null) {
                  return false;
            }
            final int otherTop = other.posY;
            final int myTop = posY;
            final int otherLeft = other.posX;
            final int myLeft = posX;
            final int otherRight = other.posX + other.width;
            final int myRight = posX + width;
            final int otherBottom = other.posY + other.height;
            final int myBottom = posY + height;
            boolean result = true;

            if (otherBottom < myTop) result = false;
            if (otherTop > myBottom) result = false;
            if (otherRight < myLeft) result = false;
            if (otherLeft > myRight) result = false;

            return result;
      }

      /**
       * Same rectangle test as overlaps, but this unit's box is stretched by unitHeights[0] / 3 =
       * 6 pixels above and below, so the player is reached slightly before true contact.
       */
      public final boolean reachesTarget(BattleUnit other) {
            if (other == null) {
                  return false;
            }
            final int otherTop = other.posY;
            final int myTop = posY - unitHeights[0] / 3;
            final int otherLeft = other.posX;
            final int myLeft = posX;
            final int otherRight = other.posX + other.width;
            final int myRight = posX + width;
            final int otherBottom = other.posY + other.height;
            final int myBottom = posY + height + unitHeights[0] / 3;
            boolean result = true;

            if (otherBottom < myTop) result = false;
            if (otherTop > myBottom) result = false;
            if (otherRight < myLeft) result = false;
            if (otherLeft > myRight) result = false;

            // A hit on a target of type 8 to 10 does not count as reaching it.
            if (result && (other.type >= 8 && other.type <= 10)) {
                  return false;
            }
            return result;
      }

      /**
       * Tests this unit's rectangle against other and applies the hit's effect. laneIndex is the
       * lane that holds this unit, and laneIndex + direction is the lane searched for other when
       * it is removed. Returns whether the rectangles overlap, whatever effect followed.
       */
      public final boolean checkCollision(BattleUnit other, TaskList[] lanes,
                                          byte laneIndex, int direction) {
            if (other == null) {
                  return false;
            }
            final int myBottom = posY + height;
            final int myTop = posY;
            final int myLeft = posX;
            final int myRight = posX + width;
            final int otherTop = other.posY;
            final int otherBottom = other.posY + other.height;
            final int otherLeft = other.posX;
            final int otherRight = other.posX + other.width;
            boolean result = true;

            if (myTop > otherBottom) {
                  result = false;
            }
            if (myRight < otherLeft) {
                  result = false;
            }
            if (myLeft > otherRight) {
                  result = false;
            }
            if (myBottom < otherTop) {
                  result = false;
            }

            if (result) {
                  // A target that is already dying absorbs the hit: this is removed only when
                  // direction is 0, and the target is left alone.
                  if (other != null && (other.state == 10 || other.state == 11)) {
                        if (direction == 0) {
                              lanes[laneIndex].remove(this);
                        }
                  } else {
                        // Type -2 makes this trade places with its successor in the lane, and type
                        // -1 removes this. Both happen only when direction is 0.
                        if (other.type == -1 || other.type == -2) {
                              if (other.type == -2) {
                                    if (direction == 0) {
                                          swapWithNext(lanes[laneIndex]);
                                    }
                              } else if (direction == 0) {
                                    lanes[laneIndex].remove(this);
                              }
                        } else {
                              // Any other target always removes this unit. Then either the struck
                              // type 11 is removed, or the target loses currentPlayer.level and
                              // starts dying once its health reaches zero.
                              lanes[laneIndex].remove(this);
                              if (other.type == 11) {
                                    lanes[laneIndex + direction].remove(other);
                              } else if (other.takeDamage(world.currentPlayer.level)) {
                                    other.state = 10;
                              }
                        }
                  }
            }
            return result;
      }

      /**
       * The window is 30 wide from currentPlayer.x. Vertically, only its top edge y is tested.
       */
      public final boolean isVisible() {
            if (posY >= world.currentPlayer.y) {
                  int left = posX;
                  int cameraLeft = world.currentPlayer.x;
                  int right = posX + width;
                  int cameraRight = world.currentPlayer.x + 30;
                  // Example: posX 10 with width 5 and camera x 20 gives right 15, below cameraLeft
                  // 20, so the unit is not visible.
                  if (right >= cameraLeft) {
                        if (left <= cameraRight) return true;
                  }
            }
            return false;
      }

      // Swaps this unit with the one after it in the list.
      public final void swapWithNext(TaskList taskList) {
            // Example with P, A (this), B, C in order: A.next becomes C and A.prev becomes B,
            // C.prev becomes A, B.prev becomes P, B.next becomes A and P.next becomes B, which
            // gives P, B, A, C. head and tail move when A was first or B was last.
            BattleUnit taskPrev = this.prev;
            BattleUnit unit = this;
            BattleUnit taskNext = this.next;
            BattleUnit unitNext = null;
            if (this.next != null) {
                  unitNext = this.next.next;
            }
            unit.next = unitNext;
            unit.prev = taskNext;
            if (unitNext != null) {
                  unitNext.prev = unit;
            }
            if (taskNext != null) {
                  taskNext.prev = taskPrev;
            }
            if (taskNext != null) {
                  taskNext.next = unit;
            }
            if (taskPrev != null) {
                  taskPrev.next = taskNext;
            }
            if (unit == taskList.head) {
                  taskList.head = taskNext;
            }
            if (taskNext == taskList.tail) {
                  taskList.tail = unit;
            }
      }

      /**
       * Only type 6 fires boulders. Other enemies with isWalker set use updateWalker and never
       * fire, and the rest use updateArcher and fire arrows. Negative types do nothing. A unit that
       * started dying this tick skips firing.
       */
      public final void update(BattleUnit player, TaskList[] lanes) {
            if (type == 6) {
                  updateRanged(player, lanes);
                  if (state == 10 || state == 11) return;
                  fireBoulder();
                  return;
            } else if (type >= 0) {
                  if (isWalker) {
                        updateWalker(player, lanes);
                        return;
                  }
                  updateArcher(player, lanes);
                  if (state == 10 || state == 11) return;
                  fireArrow();
                  return;
            }
      }

      /**
       * State machine for walking enemies. After the interval gate, each handled state ends the
       * loop, so a unit that reaches the player only changes state this tick and sidesteps on the
       * next one.
       */
      public final void updateWalker(BattleUnit player, TaskList[] lanes) {
            frameTime = world.now;
            if (type == -1 || frameTime - lastUpdate <= interval) return;
            lastUpdate = world.now;
            boolean processed = false;
            int oldX = posX;
            int oldY = posY;
            do {
                  switch (state) {
                        default:
                              break;
                        case 0:
                              // The next y is computed first but stored only if the player is not
                              // reached and health is still positive. reachesTarget tests the
                              // current posY, not the new one.
                              oldY += moveStep;
                              if (reachesTarget(player)) {
                                    if (!turnedBack) {
                                          state = 1;
                                    } else {
                                          state = 2;
                                    }
                                    oldY = posY;
                              } else if (health > 0) {
                                    posY = oldY;
                                    // Reaching the ground line removes the unit from its lane and
                                    // the world and lowers the remaining count. When the hero runs
                                    // out and no other can take over, it sets challengeScreen.state
                                    // to 5 and midlet.state to 26.
                                    if (posY >= Layout.bottomLimit - height) {
                                          lanes[lane].remove(this);
                                          world.placedCount--;
                                          world.checkGameOver();
                                          if (world.currentPlayer.tick()) {
                                                if (!world.trySwitchPlayer()) {
                                                      midlet.challengeScreen.state = 5;
                                                }
                                                if (!world.trySwitchPlayer()) {
                                                      midlet.state = 26;
                                                }
                                          }
                                          world.releaseSlot(this);
                                    }
                                    // Every downward step offers this unit as the lowest one on
                                    // its side of the view.
                                    updateNearest();
                              }
                              processed = true;
                              break;
                        case 1:
                              // When the left lane refuses, the unit tries right next and sets
                              // turnedBack so later encounters start on the right. If both sides
                              // refuse, it goes back to moving down in state 0.
                              if (!moveToLane(lane - 1, lane, lanes, oldX)) {
                                    state = 2;
                                    turnedBack = true;
                              } else {
                                    state = 6;
                              }
                              processed = true;
                              break;
                        case 2:
                              if (!moveToLane(lane + 1, lane, lanes, oldX)) {
                                    state = 0;
                                    turnedBack = false;
                              } else {
                                    state = 5;
                              }
                              processed = true;
                              break;
                        case 3:
                              state = 0;
                              processed = true;
                              break;
                        case 5:
                              // Uses an exact match: posX moves by moveStep each tick until it
                              // equals lane * 15.
                              if (posX != lane * 15) {
                                    posX += moveStep;
                              } else {
                                    state = 0;
                              }
                              processed = true;
                              break;
                        case 6:
                              if (posX != lane * 15) {
                                    posX -= moveStep;
                              } else {
                                    state = 0;
                              }
                              processed = true;
                              break;
                        case 10:
                              if (stunTime == 0) {
                                    stunTime = world.now;
                              }
                              // Waits grow with each frame: health 0 waits over 50 ms, -1 over
                              // 100, -2 over 150, and at -3 the unit moves to state 11. stunTime
                              // is reset after each step so every wait starts fresh.
                              if (world.now - stunTime > 50 * (-health + 1)) {
                                    stunTime = world.now;
                                    if (health != -3) {
                                          health--;
                                    } else {
                                          state = 11;
                                    }
                              }
                              processed = true;
                              break;
                  }
            } while (!processed);
      }

      /**
       * State machine for type 6. Unlike updateWalker, reaching the player in state 0 breaks
       * without setting processed, so the loop runs again and the new sidestep state acts in the
       * same tick. The sideways states end in state 1 or 2 rather than 0, so after its first
       * encounter this unit keeps shifting between lanes.
       */
      public final void updateRanged(BattleUnit player, TaskList[] lanes) {
            frameTime = world.now;
            if (type == -1 || frameTime - lastUpdate <= interval) return;
            lastUpdate = world.now;
            boolean processed = false;
            int oldX = posX;
            int oldY = posY;
            do {
                  switch (state) {
                        case 0:
                              oldY += moveStep;
                              if (reachesTarget(player)) {
                                    if (!turnedBack) {
                                          state = 1;
                                    } else {
                                          state = 2;
                                    }
                                    oldY = posY;
                                    break;
                              }
                              processed = true;
                              posY = oldY;
                              if (posY >= Layout.bottomLimit - height) {
                                    lanes[lane].remove(this);
                                    world.placedCount--;
                                    world.checkGameOver();
                                    if (world.currentPlayer.tick()) {
                                          // challengeScreen.state is set whenever the hero runs out
                                          // here, not only when no other can take over.
                                          midlet.challengeScreen.state = 5;
                                          if (!world.trySwitchPlayer()) {
                                                midlet.state = 26;
                                          }
                                    }
                                    world.releaseSlot(this);
                              }
                              updateNearest();
                              break;
                        case 1:
                              if (!moveToLane(lane - 1, lane, lanes, oldX)) {
                                    state = 2;
                                    turnedBack = true;
                              } else {
                                    state = 6;
                              }
                              processed = true;
                              break;
                        case 2:
                              if (!moveToLane(lane + 1, lane, lanes, oldX)) {
                                    state = 1;
                                    turnedBack = false;
                              } else {
                                    state = 5;
                              }
                              processed = true;
                              break;
                        case 3:
                              state = 1;
                              processed = true;
                              break;
                        case 5:
                              if (posX != lane * 15) {
                                    posX += moveStep;
                              } else {
                                    state = 1;
                              }
                              processed = true;
                              break;
                        case 6:
                              if (posX != lane * 15) {
                                    posX -= moveStep;
                              } else {
                                    state = 2;
                              }
                              processed = true;
                              break;
                        case 7:
                              // When cooldownStart is 0, lastSpawn is refreshed. Each firing frame
                              // lasts until more than 100 ms have passed since cooldownStart,
                              // which is then reset to now for the next frame. State 9 restores
                              // savedState.
                              if (cooldownStart == 0) {
                                    lastSpawn = world.now;
                              }
                              if (world.now - cooldownStart > 100) {
                                    state = 8;
                                    cooldownStart = world.now;
                              }
                              processed = true;
                              break;
                        case 8:
                              if (cooldownStart == 0) {
                                    lastSpawn = world.now;
                              }
                              if (world.now - cooldownStart > 100) {
                                    state = 9;
                                    cooldownStart = world.now;
                              }
                              processed = true;
                              break;
                        case 9:
                              if (cooldownStart == 0) {
                                    lastSpawn = world.now;
                              }
                              if (world.now - cooldownStart > 100) {
                                    state = savedState;
                                    cooldownStart = world.now;
                              }
                              processed = true;
                              break;
                        case 10:
                              // Same dying schedule as updateWalker, but stunTime is not advanced
                              // here, so later waits are measured from the same starting time.
                              if (world.now - stunTime > 50 * (-health + 1)) {
                                    if (health != -3) {
                                          health--;
                                    } else {
                                          state = 11;
                                    }
                              }
                              processed = true;
                              break;
                  }
            } while (!processed);
      }

      /**
       * State machine for non-walking shooters. It follows updateWalker's movement, except that
       * reaching the player re-runs the loop at once as in updateRanged, and it handles the firing
       * frames 7 to 9.
       */
      public final void updateArcher(BattleUnit player, TaskList[] lanes) {
            frameTime = world.now;
            if (type == -1 || frameTime - lastUpdate <= interval) return;
            lastUpdate = world.now;
            boolean processed = false;
            int oldX = posX;
            int oldY = posY;
            do {
                  switch (state) {
                        case 0:
                              oldY += moveStep;
                              if (reachesTarget(player)) {
                                    if (!turnedBack) {
                                          state = 1;
                                    } else {
                                          state = 2;
                                    }
                                    oldY = posY;
                                    break;
                              }
                              processed = true;
                              posY = oldY;
                              if (posY >= Layout.bottomLimit - height) {
                                    lanes[lane].remove(this);
                                    world.placedCount--;
                                    world.checkGameOver();
                                    if (world.currentPlayer.tick()) {
                                          // Here challengeScreen.state is set to 5 each time the
                                          // hero runs out, and midlet.state becomes 26 only when
                                          // trySwitchPlayer fails.
                                          midlet.challengeScreen.state = 5;
                                          if (!world.trySwitchPlayer()) {
                                                midlet.state = 26;
                                          }
                                    }
                                    world.releaseSlot(this);
                              }
                              updateNearest();
                              break;
                        case 1:
                              if (!moveToLane(lane - 1, lane, lanes, oldX)) {
                                    state = 2;
                                    turnedBack = true;
                              } else {
                                    state = 6;
                              }
                              processed = true;
                              break;
                        case 2:
                              if (!moveToLane(lane + 1, lane, lanes, oldX)) {
                                    state = 0;
                                    turnedBack = false;
                              } else {
                                    state = 5;
                              }
                              processed = true;
                              break;
                        case 3:
                              state = 0;
                              processed = true;
                              break;
                        case 5:
                              if (posX != lane * 15) {
                                    posX += moveStep;
                              } else {
                                    state = 0;
                              }
                              processed = true;
                              break;
                        case 6:
                              if (posX != lane * 15) {
                                    posX -= moveStep;
                              } else {
                                    state = 0;
                              }
                              processed = true;
                              break;
                        case 7:
                              if (cooldownStart == 0) {
                                    lastSpawn = world.now;
                              }
                              // cooldownStart goes back to 0 after each frame, so once world.now
                              // is above 100 the check passes on the next gated tick. Each firing
                              // frame therefore lasts one interval.
                              if (world.now - cooldownStart > 100) {
                                    state = 8;
                                    cooldownStart = 0;
                              }
                              processed = true;
                              break;
                        case 8:
                              if (cooldownStart == 0) {
                                    lastSpawn = world.now;
                              }
                              if (world.now - cooldownStart > 100) {
                                    state = 9;
                                    cooldownStart = 0;
                              }
                              processed = true;
                              break;
                        case 9:
                              if (cooldownStart == 0) {
                                    lastSpawn = world.now;
                              }
                              if (world.now - cooldownStart > 100) {
                                    state = savedState;
                                    cooldownStart = 0;
                              }
                              processed = true;
                              break;
                        case 10:
                              if (stunTime == 0) {
                                    stunTime = world.now;
                              }
                              if (world.now - stunTime > 50 * (-health + 1)) {
                                    stunTime = world.now;
                                    if (health != -3) {
                                          health--;
                                    } else {
                                          state = 11;
                                    }
                              }
                              processed = true;
                              break;
                  }
            } while (!processed);
      }

      /**
       * Moves posY up by moveStep once per interval while it stays at or above minY. Returns false
       * only when the next step would pass minY. Example: posY 10, step 5, minY 0 gives 5, 0, then
       * false.
       */
      public final boolean retreatStep() {
            clock = world.now;
            // The first call only starts the timer, so the first move happens a full interval
            // later.
            if (lastMove == 0) {
                  lastMove = world.now;
            }
            if (clock - lastMove > interval) {
                  lastMove = world.now;
                  if (posY - moveStep >= minY) {
                        posY -= moveStep;
                        return true;
                  }
                  return false;
            }
            return true;
      }

      /**
       * Moves down one step with no timing or bounds check, and always returns true.
       */
      public final boolean advance() {
            posY += moveStep;
            return true;
      }

      public final void drawSprite(Graphics g) {
            if (type == -2) return;
            if (state == 10 || state == 11) {
                  drawDying(g);
                  return;
            }
            // enemySprites holds only the current level's enemy types, so the slot is type minus
            // the level's spriteBase. drawAt animates from world.now.
            midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originX = posX;
            midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originY = posY;
            // Clips to the visible screen, starting at world.progress.
            g.setClip(world.progress, 0, ScreenSize.width, ScreenSize.height);
            midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].drawAt(g, world.now);
            drawHealthBar(g);
      }

      /**
       * Used for types 2, 4 and 6. Firing states 7 to 9 show frames 0 to 2 of the strip, and any
       * other live state shows frame 2. The clip is the unit's own rectangle.
       */
      public final void drawUnit(Graphics g) {
            if (type == -2) return;
            if (state >= 7 && state <= 9) {
                  midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originX = posX;
                  midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originY = posY;
                  g.setClip(midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originX,
                              midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originY,
                              width, height);
                  midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].drawFrame(g, state - 7);
                  drawHealthBar(g);
            } else if (state == 10 || state == 11) {
                  drawDying(g);
            } else {
                  midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originX = posX;
                  midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originY = posY;
                  g.setClip(midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originX,
                              midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].originY,
                              width, height);
                  midlet.enemySprites[type - LevelData.spriteBase[world.levelIndex]].drawFrame(g, 2);
                  drawHealthBar(g);
            }
      }

      /**
       * Draws only for type -1, using the current level's base image.
       */
      public final void drawBase(Graphics g) {
            if (type == -1) {
                  g.setClip(posX, posY, width, height);
                  g.drawImage(midlet.getImage(
                              LevelData.BASE_IMAGES[world.levelIndex],
                              (byte) 0).image, posX, posY, 0);
            }
      }

      /**
       * Shot image for types 8 to 11, chosen by type - 8, which also serves as the byte key passed
       * to getImage.
       */
      public final void drawWeapon(Graphics g) {
            g.setClip(posX, posY, width, height);
            g.drawImage(midlet.getImage(SHOT_IMAGES[type - 8],
                        (byte) (type - 8)).image, posX, posY, 0);
      }

      public final void drawProjectile(Graphics g) {
            g.setClip(posX, posY, width, height);
            g.drawImage(midlet.getImage(SHOT_IMAGES[type - 8],
                        (byte) (type - 8)).image, posX, posY, 0);
      }

      /**
       * Types 2, 4 and 6 use the framed drawUnit, and the other enemy types use the animated
       * drawSprite. Type -2 enters the first branch but both draw methods return at once for it.
       * Type 11 goes to drawWeapon because that branch is tested first, and types 12 and up go to
       * drawProjectile.
       */
      public final void drawByType(Graphics g) {
            if ((type < 8) && (type != -1)) {
                  if (type == 2 || type == 4 || type == 6) {
                        drawUnit(g);
                  } else {
                        drawSprite(g);
                  }
            } else if (type >= 8 && type < 12) {
                  drawWeapon(g);
            } else if (type >= 11) {
                  drawProjectile(g);
            }
      }

      /**
       * Health is clamped at 0, and the result tells the caller the unit has died. Example: health
       * 2 with amount 1 gives 1 and false; amount 3 gives -1, which is clamped to 0 and returns
       * true.
       */
      public final boolean takeDamage(byte amount) {
            health -= amount;
            if (health <= 0) {
                  health = 0;
                  return true;
            }
            return false;
      }

      public final void drawHealthBar(Graphics g) {
            // The bar is 9 pixels wide and centred on the unit, with its fill in proportion to
            // health over maxHealth[type]. Example: health 1 of 2 gives (1 * 9) / 2 = 4, so the
            // red line runs from barX + 1 to barX + 3. This only reads maxHealth for types 0 to 7.
            int barX = posX + (width - 9) / 2;
            int barWidth = (health * 9) / maxHealth[type];
            int barY = posY;
            if (type == 6) {
                  barY += 6;
            }
            // The bar sits 4 pixels above the unit's top; for type 6 it is 6 pixels lower, 2
            // pixels below posY.
            int topY = barY - 2 - 2;
            g.setClip(barX, topY, width + 1, 3);
            g.setColor(0);
            g.drawRect(barX, topY, 9, 2);
            // 16711680 is the RGB value for pure red.
            g.setColor(16711680);
            g.drawLine(barX + 1, topY + 1, barX + barWidth - 1, topY + 1);
      }

      public final void drawDying(Graphics g) {
            // The death sound plays on every paint while health is -2, the last dying frame.
            if (health == -2) {
                  midlet.playSnd(AlexanderMIDlet.SND_DEATH);
            }
            // Health 0, -1 and -2 draw alternate-sprite frames 0, 1 and 2, and nothing is drawn at
            // -3.
            if (health > -3 && health <= 0 && type >= 0 && type <= 7) {
                  midlet.enemyAltSprites[type - LevelData.spriteBase[world.levelIndex]].originX = posX;
                  midlet.enemyAltSprites[type - LevelData.spriteBase[world.levelIndex]].originY = posY;
                  g.setClip(world.progress, 0, ScreenSize.width, ScreenSize.height);
                  midlet.enemyAltSprites[type - LevelData.spriteBase[world.levelIndex]].drawFrame(g, -health);
            }
      }

      /**
       * Moves this unit between lane lists only when target is a real index and that lane's
       * canMove accepts it. It does not change lane or posX; the sideways states do that
       * afterwards.
       */
      private boolean moveToLane(int target, int current, TaskList[] lanes, int x) {
            if (target >= 0 && target < lanes.length && lanes[target].canMove(this)) {
                  lanes[current].remove(this);
                  lanes[target].tryAdd(this);
                  return true;
            } else {
                  return false;
            }
      }

      /**
       * Keeps, on each side of the view, the lowest unit (largest posY). Lanes from firstColumn to
       * firstColumn + Layout.cellWidth are not tracked.
       */
      private void updateNearest() {
            if (lane < world.firstColumn) {
                  if (world.activeSlots[0] == null || posY > world.activeSlots[0].posY) {
                        world.activeSlots[0] = this;
                  }
            } else if (lane > world.firstColumn + Layout.cellWidth) {
                  if (world.activeSlots[1] == null || posY > world.activeSlots[1].posY) {
                        world.activeSlots[1] = this;
                  }
            }
      }

      /**
       * Fires once more than 8000 + spawnDelay ms have passed since lastSpawn. Example: spawnDelay
       * 1200 means a shot 9200 ms after the last one. The arrow lane is the centre x divided by
       * 15: posX 30 with width 18 gives 39 / 15 = 2. The shooter then saves its state and plays
       * firing frames from state 7.
       */
      private void fireArrow() {
            if (state >= 10 || state >= 11) return;
            spawnNow = world.now;
            if (spawnNow - lastSpawn <= 8000 + spawnDelay) return;
            lastSpawn = world.now;
            spawnDelay = RandomUtil.nextBounded(5000);
            byte arrowLane = (byte) ((posX + width / 2) / 15);
            BattleUnit arrow = new BattleUnit((byte) 11, world);
            arrow.placeAt(posX + width / 2, posY + height / 2);
            world.columns[arrowLane].tryAdd(arrow);
            savedState = state;
            state = 7;
      }

      private void fireBoulder() {
            if (state >= 10 || state >= 11) return;
            spawnNow = world.now;
            if (spawnNow - lastSpawn <= 8000 + spawnDelay) return;
            lastSpawn = world.now;
            spawnDelay = RandomUtil.nextBounded(5000);
            byte boulderLane = (byte) ((posX + width / 2) / 15);
            BattleUnit boulder = new BattleUnit((byte) 12, world);
            boulder.placeAt(posX + width / 2, posY + height / 2);
            // The boulder's lane is clamped to the last column of the current level, so a shooter
            // at the right edge still adds it to a valid column.
            if (boulderLane >= LevelData.columnsPerLevel[world.levelIndex]) {
                  boulderLane = (byte) (LevelData.columnsPerLevel[world.levelIndex] - 1);
            }
            world.columns[boulderLane].tryAdd(boulder);
            savedState = state;
            state = 7;
      }
}
