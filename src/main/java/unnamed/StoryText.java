/*
 * Holds the game's fixed English text as constant string arrays, one array entry per display line.
 * A line ending in \n closes a paragraph, and runs of \n or empty strings add blank space. The
 * arrays are public static final, so the references are fixed but their elements are not: a caller
 * that writes into one changes it for every later reader.
 */
package unnamed;

public final class StoryText {
    
    /**
     * Eleven entries in which headings start with a dash and are followed by the names they
     * introduce; near the end, one entry is the image file name logo.png rather than prose,
     * followed by a web address.
     */
    public static final String[] credits = new String[] {
        "-Alexander the Great-", "...a game by Sample Studio.", "-Fastest guy with the keyboard:", "John Smith",
        "-Composing music:", "Tom, Ann and Lee", "-Designing and fitting graphics: ", "Mark",
        "play with us :)", "logo.png", "www.studio.example"
    };

    /**
     * Eighteen lines covering the story premise, the key controls (4 left, 6 right, 5 shoot, 8
     * change character), and the rules for losing life, passing a phase and losing the game. Four
     * lines end in \n, splitting the text into paragraphs of varying length.
     */
    public static final String[] instructions = {
        "Live Alexander the Great's life and,", "with his friends Hefestion and Clito,", "get the world under your feet.\n",
        "game's controls:", "-4 : Left", "-6 : Right", "-5 : Shoot", "-8 : Change the character\n", "Beat the enemies and avoid the invasion",
        "of the fortress that you are defending\n", "Each enemy that arrives to your", "fortress or each time you get shot", 
        "will reduce the life of your characters.", "You'll pass to the next phase when you beat all",
        "your enemies and you will lose if Alexander dies or your fortress is invaded\n", "You have to know how to handle your characters properly as each one has", 
        "different power, speed and reach.", "And remember: Alexander mustn`t die..."
    };
    
    /**
     * Nine lines, the same count as each row of the phase tables; only the first and third hold
     * text, a praise line and a failure line, and the rest are empty.
     */
    public static final String[] endingQuotes = {
        "What a great perfomance, my friend", "",
        "If you would've been him, Alexander never would have made history with honours.", "", "",
        "", "", "", ""
    };
    
    /**
     * Eight rows, each exactly nine strings long, with empty strings padding short passages so
     * that every row has the same length. Every row has one line carrying five trailing \n
     * characters after its prose, which can sit before the padding.
     */
    public static final String[][] phaseIntros =
    {
        {
            "The King Filipo II order to his", "young son Alexander defend", 
            "the north border", "of Macedonia.The mission looks", "simple, to end with the", 
            "Tribaldos's and Ilirios's", "incursions\n\n\n\n\n", "", ""
        },
        {
            "Alexander take control of the", "army to confront a powerful Greek coalition",
            "in the Queronea's Battle.", "From now on you will be accompained by", "his trusted generals Hefestion and Clito the Black.", "",
                    "", "To change the characters you have to press 0\n\n\n\n\n", ""
        },
        {
            "Philip II was assassinated and", "Alexander took the throne in", "336 b. C. Some",
            "Greeks see the opportunity", "to free themselves from the macedonians", "stranglehold. The new King", "decides to occupy the cities", 
            "Tebas and Athens to", "end the rebellion.\n\n\n\n\n"
        },
        {
            "Alexander wants to release the", "Greeks that are living under the", "oppression of the Persian empire,", "on the other shore of the Aegean Sea.\n\n\n\n\n",
            "", "", "", "", ""
        },
        {
            "Alexander the Great has become a", "threat to the persians.", "", 
            "King Darius III of Persia", "decides to send an important contingent", "of soldiers to finish off the Greek", 
            "threat headed by Alexander\n\n\n\n\n", "", ""
        },
        {
            "the continuous victories encourage", "the Greek troops that are", "willing to follow their leader Alexander", 
            "until the end of the world", "", "Next challenge: The pharaoh's land\n\n\n\n\n",
            "", "", ""
        },
        {
            "The westside of the Persian empire", "under control of", "Alexander the Great. Now is", 
            "the right time to give the blow", "and attack the", "heart of the", "Persian empire", "", "Only one can be left...\n\n\n\n\n"
        },
        {
            "The conquest eagerness", "weighs on Alexander the Great's mind", "Now the persians have folded",
            "under his power, the next", "challenge is India.", "", "the Greek soldiers are downhearted", 
            "as they yearn to return home.\n\n\n\n\n", ""
        }
    };
    /**
     * Same shape as phaseIntros: eight rows of nine strings, each row holding a line with five \n
     * characters; in the sixth row that line comes before the final word. The eighth row has the
     * longest lines, and its last string ends with END framed by line breaks.
     */
    public static final String[][] phaseOutros =
    {
        {
            "Alexander has managed to finish", "after all these barbarian besieging", "the frontiers of his father's kingdom.", 
            "", "Alexander is a worthy heir to the throne", "He has gained the respect and the honour of his people\n\n\n\n\n", "", "", ""
        },
        {
            "The victory allows unity", "the greek territories to be under one command",
            "", "The victories of our hero allow his", "father Philip II Of Macedonia to reign", 
            "over all Greek peninsular\n\n\n\n\n", "", "", ""
        },
        {
            "After the triumph in the battle, Alexander", "is recognized as a legitimate King of Greece.", "",
            "All doubts about the leadership of the young macedonian", "have disappeared within the powerful classes", 
            "of Greece. His bravery, honour and", "wisdom guarantee", "a prosperous future for the Greek", 
            "civilization\n\n\n\n\n"
        },
        {
            "the persian threat has disappeared in the greek", "territories on both sides of the Aegean Sea.",
            "", "Alexander has obtained the total unification of Greece", "under his command", "",
            "singers and poets will herald", "his heroic achivements. Still they don't know that this is", 
            "just the beginning...\n\n\n\n\n"
        },
        {
            "Now the persians know that", "Alexander the Great won't be satisfied", "in demanding the historical greek",
            "territories.", "", "Alexander wants to make his enemies pay", 
            "for the insults of the past. What is", "persian must be his\n\n\n\n\n", ""
        },
        {
            "The Nile and its Pharaohs have succumbed", "to the powerful Alexander the Great. No longer they will have to",
            "render tribute to the persians, the new commander is\n\n\n\n\n", "Greek.", "", "", "", "", ""
        },
        {
            "The powerfull Persian empire is", "history. Only their ruins will be", "dumb witnesses of their splendour past",
            "", "A new time has been born, the hellenic will mark", "the future of the History\n\n\n\n\n", "", "", ""
        },
        {
            "The days of our hero have reached the end.", "On the verge of being 33 years old, the 30 of June 323 b.C. Alexander passed away in Babylonia. ",
            "It is suspected he was poisoned by his previous teacher Aristotle.", 
            "or maybe he died from malaria or leukemia.", "Alexander left behind a series of expansion projects,", "the most important being the control of the Arabic peninsula, ",
            "fundamental for the spice commerce.", "After his death, the immense territory conquered will be divided between his generals,",
            "starting the period known as Hellenistic World.\n\n\n\n\nEND\n\n "
        }
    };
}
