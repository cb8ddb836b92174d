/* Betting state of the hand in play. */
final class TurnState {
    boolean restart;
    int turnSeat;
    int button;
    int opener;
    int currentBet;
    /**
     * Holds only until the first reset().
     */
    int minRaise = 10;
    int raises;
    /**
     * Board cards shown: 0, 3, 4 or 5.
     */
    int board;
    /**
     * 0 while betting, 1 during the showdown.
     */
    int phase;
    boolean skipTurn;

    /**
     * Starts a new betting round at the given seat, which also becomes the opener.
     */
    final void reset(int seat, int bet, int raise) {
        // board and button are left as they are.
        turnSeat = seat;
        opener = seat;
        currentBet = bet;
        minRaise = raise;
        raises = 0;
        phase = 0;
        skipTurn = false;
    }
}
