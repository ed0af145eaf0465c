/*
 * Re-exports the resource count from GameConstants as a GameConfig constant, unchanged.
 */
package unnamed;

public final class GameConfig {
	public static final int resourceCount = GameConstants.resourceCount;
}
