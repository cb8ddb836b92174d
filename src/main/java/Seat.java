/* One of the five seats. stack counts all its chips, bets included; bet is what it put in this hand. */
final class Seat {
    Card cardA = new Card();
    Card cardB = new Card();
    /**
     * A new seat, as after a new match, holds 200 chips.
     */
    int stack = 200;
    int bet;
    // 0..9 as the bot switch reads it, -1 folded this hand, -2 out of the match.
    int action;
    int timer;
    boolean folding;

    /**
     * Sets both cards with their start position and step, and clears the hand's betting.
     */
    final void deal(byte a, byte b, int stack, float ax, float ay, float adx, float ady,
            float bx, float by, float bdx, float bdy) {
        set(cardA, a, ax, ay, adx, ady);
        set(cardB, b, bx, by, bdx, bdy);
        this.stack = stack;
        bet = 0;
        timer = 0;
        folding = false;
        // A seat with no chips left sits out the hand as -2.
        action = stack > 0 ? 0 : -2;
    }

    private static void set(Card card, byte id, float x, float y, float dx, float dy) {
        card.id = id;
        card.x = x;
        card.y = y;
        card.dx = dx;
        card.dy = dy;
        card.highlighted = false;
    }
}
