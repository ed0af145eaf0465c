package unnamed;

public final class KeyMapper extends KeyMap {

    public final char mapKey(int keyCode) {
        switch(keyCode) {
            case 1:
                return '\u0005';
            case 2:
                return '\u0003';
            case 5:
                return '\u0004';
            case 6:
                return '\u0006';
            case 20:
                return '\u0002';
            case 21:
                return '\u0000';
            case 22:
                return '\u0001';
            case 23:
                return '\t';
            default:
                return '\b';
        }
    }
}
