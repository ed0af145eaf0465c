/*
 * Holds one score record of name, score and time, stored as '@'-separated text: name A, score 120
 * and time 45 become "A@120@45@", and parse reads the first three fields back, throwing if a
 * number field does not parse.
 */
package unnamed;

public final class ScoreEntry
{
    public String name;
    public int score;
    public long time;
    
    public ScoreEntry() {
        this.score = 0;
        this.time = 0L;
    }
    
    public ScoreEntry(final String name, final int score, final long time) {
        this.score = 0;
        this.time = 0L;
        this.name = name;
        this.score = score;
        this.time = time;
    }
    
    public final void parse(final String s) {
        final TokenSplitter tokens = new TokenSplitter(s, '@');
        this.name = tokens.next();
        this.score = Integer.parseInt(tokens.next());
        this.time = Long.parseLong(tokens.next());
    }
    
    public final String toString() {
        return new StringBuffer().append(this.name).append('@').append(this.score).append('@').append(this.time).append('@').toString();
    }
    
    public final String formatForDisplay() {
        // The display text leaves out the name.
        return new StringBuffer().append("").append(this.score).append("   ").append(this.time).toString();
    }
    
    /**
     * True when this entry ranks below the other: a lower score, or an equal score with the larger
     * time.
     */
    public final boolean compareTo(final ScoreEntry scoreEntry) {
        if (this.score == scoreEntry.score) {
            if (this.time > scoreEntry.time) {
                return true;
            }
            return false;
        }
        else {
            if (this.score < scoreEntry.score) {
                return true;
            }
            return false;
        }
    }
}
