/*
 * Splits a string on one separator character into a Vector and hands the pieces out in order
 * through an Enumeration, with remaining counting those not yet taken. Empty pieces between
 * separators are kept but a trailing empty one is dropped, e.g. "a,,b," gives "a", "", "b".
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class TokenSplitter
{
    public Vector tokens;
    public Enumeration iterator;
    public int remaining;

    public TokenSplitter(String s, char c)
    {
        remaining = 0;
        split(s, c);
    }

    private void split(String s, char c)
    {
        tokens = new Vector();
        int i = 0;
        int j;
        for(j = s.indexOf(c); j >= 0; j = s.indexOf(c, i))
        {
            tokens.addElement(s.substring(i, j));
            i = j + 1;
        }
        if(!s.substring(i).equals(""))
            tokens.addElement(s.substring(i));
        remaining = tokens.size();
        iterator = tokens.elements();
    }

    public final String next()
    {
        remaining--;
        return (String) iterator.nextElement();
    }

    public final boolean hasMore()
    {
        return iterator.hasMoreElements();
    }
}
