import java.util.Random;

/* Global game state: the current screen, the shared random source and the sound switch. */
final class GameState {
    static int state;
    /**
     * Tests swap in a seeded Random to replay the same deals.
     */
    static Random random = new Random();
    static boolean soundOn = true;
}
