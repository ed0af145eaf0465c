/*
 * Defines a bitmap font read from greeks_letters.png that maps space, period, comma, digits and
 * Latin letters, including Ñ and ñ, to strips of that image.
 */
package unnamed;

public final class GreekBigFont extends BitmapFont {
    public GreekBigFont() {
        super("Greek Big", "greeks_letters.png", 14, 0);
    }

    public final void afterLoad() {
        // Each triple is a character, a start offset and a width, packed edge to edge: ' ' spans 0
        // plus 7, so '.' starts at 7 and ',' at 7 + 4 = 11. Lowercase letters reuse the uppercase
        // strips, so both cases draw alike.
        setGlyphsRow(new int[][]{
            {' ',   0,  7}, {'.',   7,  4}, {',',  11,  4}, {'0',  15, 10}, {'1',  25,  6},
            {'2',  31, 10}, {'3',  41,  8}, {'4',  49, 12}, {'5',  61,  9}, {'6',  70, 10},
            {'7',  80,  9}, {'8',  89, 11}, {'9', 100, 10}, {'A', 110, 10}, {'B', 120,  8},
            {'C', 128,  7}, {'D', 135,  7}, {'E', 142,  7}, {'F', 149,  8}, {'G', 157,  8},
            {'H', 165,  8}, {'I', 173,  4}, {'J', 177,  5}, {'K', 182,  8}, {'L', 190,  7},
            {'M', 197, 11}, {'N', 208,  8}, {'Ñ', 216,  8}, {'O', 224,  9}, {'P', 233,  6},
            {'Q', 239,  9}, {'R', 248,  7}, {'S', 255,  8}, {'T', 263,  9}, {'U', 272,  8},
            {'V', 280,  9}, {'W', 289, 13}, {'X', 302,  9}, {'Y', 311,  9}, {'Z', 320, 10},
            {'a', 110, 10}, {'b', 120,  8}, {'c', 128,  7}, {'d', 135,  7}, {'e', 142,  7},
            {'f', 149,  8}, {'g', 157,  8}, {'h', 165,  8}, {'i', 173,  4}, {'j', 177,  5},
            {'k', 182,  8}, {'l', 190,  7}, {'m', 197, 11}, {'n', 208,  8}, {'ñ', 216,  8},
            {'o', 224,  9}, {'p', 233,  6}, {'q', 239,  9}, {'r', 248,  7}, {'s', 255,  8},
            {'t', 263,  9}, {'u', 272,  8}, {'v', 280,  9}, {'w', 289, 13}, {'x', 302,  9},
            {'y', 311,  9}, {'z', 320, 10}
        }, 1);
    }
}
