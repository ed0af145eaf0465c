package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldator.alexander.AlexanderMIDlet;

import org.junit.Test;

/**
 * Kept in a class of its own: the game it ends has taken down its display, which the shared
 * canvas would still point at when the next game starts.
 */
public class IntroAndExitTest {

    @Test
    public void introPlaysThenExitClosesTheGame() throws Exception {
        Phone.boot();
        AlexanderMIDlet midlet = Phone.start(true);
        assertTrue(Phone.sawIntro);
        Phone.key(Phone.UP);
        Phone.key(Phone.SELECT);
        Phone.await("game end", () -> !midlet.gameThread.isAlive());
        assertEquals(15, midlet.state);
    }
}
