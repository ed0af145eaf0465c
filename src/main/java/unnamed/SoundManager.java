/*
 * Tracks a current sound number through a lazily created singleton. play replaces it, with
 * onlyIfHigher letting a sound replace only one of equal or lower number, and stop clears it;
 * numbers outside 0 to 11 are ignored.
 */
package unnamed;

public final class SoundManager
{
    private static SoundManager instance;

    private boolean enabled;

    private static int soundSlots[];
    private static int lastSlot;
    /**
     * Starts at 0, so an onlyIfHigher play before any other play passes for every sound from 0 up.
     */
    private static int current;

    private SoundManager()
    {
        enabled = true;
        soundSlots = new int[12];
        lastSlot = -1;
    }

    public static final SoundManager getInstance()
    {
        if(instance == null)
            instance = new SoundManager();
        return instance;
    }

    public final void play(int sound, boolean repeat, boolean onlyIfHigher)
    {
        if(sound >= 12 || sound == -1 || !enabled)
            return;
        if(!onlyIfHigher || current <= sound)
        {
            stop(current);
            current = sound;
        }
    }

    public final void stop(int i)
    {
        if(i >= 12 || i == -1)
            return;
        current = -1;
    }

    // No sound is actually loaded; registration always fails.
    public final int register(String s)
    {
        // Counts every call, even failed ones, and stopAll stops every number up to it.
        lastSlot++;
        if(s == null)
            return -1;
        if(lastSlot == 12)
            return -1;
        else
            return -1;
    }

    public final void stopAll()
    {
        for(int i = 0; i <= lastSlot; i++)
            stop(i);
    }
}
