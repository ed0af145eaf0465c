/*
 * Upper-cases characters, giving accented Latin vowels and ñ explicit mappings before falling back
 * to the platform rule.
 */
package unnamed;

public final class UpperCaseUtil
{
    /**
     * Each listed accented letter, lower- or upper-case, returns its upper-case form; any other
     * character goes through Character.toUpperCase.
     */
    public static final char toUpperLatin(char ch)
    {
        if (ch == 'Á' || ch == 'á') return 'Á';
        if (ch == 'Ä' || ch == 'ä') return 'Ä';
        if (ch == 'À' || ch == 'à') return 'À';
        if (ch == 'É' || ch == 'é') return 'É';
        if (ch == 'Ë' || ch == 'ë') return 'Ë';
        if (ch == 'È' || ch == 'è') return 'È';
        if (ch == 'Í' || ch == 'í') return 'Í';
        if (ch == 'Ï' || ch == 'ï') return 'Ï';
        if (ch == 'Ì' || ch == 'ì') return 'Ì';
        if (ch == 'Ó' || ch == 'ó') return 'Ó';
        if (ch == 'Ö' || ch == 'ö') return 'Ö';
        if (ch == 'Ò' || ch == 'ò') return 'Ò';
        if (ch == 'Ú' || ch == 'ú') return 'Ú';
        if (ch == 'Ü' || ch == 'ü') return 'Ü';
        if (ch == 'Ù' || ch == 'ù') return 'Ù';
        if (ch == 'Ñ' || ch == 'ñ') return 'Ñ';

        return Character.toUpperCase(ch);
    }

    /**
     * Works on a copy of the characters, so the input string is left unchanged.
     */
    public static final String toUpperLatinString(String text)
    {
        char[] buffer = text.toCharArray();

        for (int index = 0; index < buffer.length; index = index + 1)
        {
            buffer[index] = toUpperLatin(buffer[index]);
        }

        return new String(buffer);
    }
}
