package unnamed;

/**
 * Large font for selected title text, drawn from "title_letter_sel.png".
 */
public final class InputControls extends BitmapFont {

    public InputControls() {
        super("Title Selected Big", "title_letter_sel.png", 20, 0);
    }

    /**
     * Sets the glyph table: character code, x offset in the image and width.
     */
    public final void afterLoad() {
        // Each row gives a character code, an x offset in the image and a width in pixels; 'M'
        // spans x 246 to 258. Rows follow the glyphs' left-to-right order in the image rather than
        // code order, which is why 209 (Ñ) sits between N and O and 241 (ñ) between n and o.
        // Widening a glyph in the image shifts the offset of every glyph to its right.
        setGlyphsRow(new int[][]{
            {32, 0, 6},     // ' '  (space)
            {46, 14, 5},    // '.'  dot
            {44, 19, 6},    // ','  comma
            {48, 25, 9},    // '0'
            {49, 35, 6},    // '1'
            {50, 42, 9},    // '2'
            {51, 52, 9},    // '3'
            {52, 62, 9},    // '4'
            {53, 72, 9},    // '5'
            {54, 82, 9},    // '6'
            {55, 92, 10},   // '7'
            {56, 103, 9},   // '8'
            {57, 113, 9},   // '9'
            {65, 123, 12},  // 'A'
            {66, 136, 9},   // 'B'
            {67, 146, 9},   // 'C'
            {68, 156, 11},  // 'D'
            {69, 168, 8},   // 'E'
            {70, 177, 8},   // 'F'
            {71, 186, 12},  // 'G'
            {72, 199, 11},  // 'H'
            {73, 211, 5},   // 'I'
            {74, 217, 7},   // 'J'
            {75, 225, 11},  // 'K'
            {76, 237, 8},   // 'L'
            {77, 246, 13},  // 'M'
            {78, 260, 12},  // 'N'
            {209, 273, 12}, // 'Ñ'
            {79, 286, 12},  // 'O'
            {80, 299, 9},   // 'P'
            {81, 309, 12},  // 'Q'
            {82, 322, 9},   // 'R'
            {83, 332, 9},   // 'S'
            {84, 342, 9},   // 'T'
            {85, 352, 11},  // 'U'
            {86, 364, 11},  // 'V'
            {87, 376, 15},  // 'W'
            {88, 392, 12},  // 'X'
            {89, 405, 10},  // 'Y'
            {90, 416, 11},
            {97, 428, 9},
            {98, 438, 9},
            {99, 448, 7},
            {100, 456, 9},
            {101, 466, 8},
            {102, 475, 7},
            {103, 483, 9},
            {104, 493, 9},
            {105, 503, 4},
            {106, 508, 4},
            {107, 513, 9},
            {108, 523, 4},
            {109, 528, 14},
            {110, 543, 9},
            {241, 553, 9},
            {111, 563, 9},
            {112, 573, 9},
            {113, 583, 9},
            {114, 593, 7},
            {115, 601, 7},
            {116, 609, 6},
            {117, 616, 9},
            {118, 626, 9},
            {119, 636, 13},
            {120, 650, 9},
            {121, 660, 9},
            {122, 670, 9}
        }, 1);
    }

}
