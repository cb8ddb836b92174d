import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* ----------------------------------------------------------------
 * GameScene.java — Drawing helpers, touch on every screen but the
 * menu, and the table's rules (bets, folds, rounds, showdown)
 *
 * Coordinates run -1..1 from the centre of the screen and y grows
 * upward.
 * ---------------------------------------------------------------- */
final class GameScene {
    PokerCanvas canvas;
    int frame;
    int ticks;
    int timer;
    int winTimer;
    float wobble;
    float wobbleSpeed = 0.01F;
    boolean leftHeld;
    boolean rightHeld;
    // The graphics of the frame being drawn, for drawButtons().
    private Graphics graphics;

    GameScene(PokerCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * -1 maps to pixel 0 and 1 to the full width. On a 640-wide screen x = 0.905 gives 1.905 * 640
     * / 2 = 609.
     */
    final int screenX(float x) {
        return (int) ((1 + x) * canvas.screenWidth / 2);
    }

    /**
     * y is flipped so that 1 is the top row. On a 360-high screen y = 0.843 gives 0.157 * 180 =
     * 28.
     */
    final int screenY(float y) {
        return (int) ((1 - y) * canvas.screenHeight / 2);
    }

    final void drawImage(Graphics g, Image img, float x, float y) {
        // Kept so drawButtons() can draw without a Graphics argument, so it must follow a
        // drawImage() in the same frame.
        graphics = g;
        g.drawImage(img, screenX(x), screenY(y), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws the digits left to right from pixel x, vertically centred on y. A negative value gets
     * a leading '-'.
     */
    final void drawNumber(Graphics g, int value, int x, int y, int font) {
        // The sign is drawn on its own so every character left in text is a digit that indexes
        // digitFont.
        if (value < 0) {
            g.setColor(255, 255, 255);
            g.drawString("-", x, y - g.getFont().getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            x += g.getFont().charWidth('-');
            value = -value;
        }

        String text = String.valueOf(value);

        for (int i = 0; i < text.length(); ++i) {
            Image digit = canvas.digitFont[font][text.charAt(i) - '0'];
            g.drawImage(digit, x, y, Graphics.LEFT | Graphics.VCENTER);
            x += digit.getWidth();
        }
    }

    /**
     * On the splash, menu, help, about, score and account screens, shows that sound is off.
     */
    final void drawButtons() {
        if (!GameState.soundOn) {
            drawImage(graphics, canvas.soundImages[1], 0.9F, 0.9F);
        }
    }

    /**
     * The account screen: the chip balance and the button that opens the table.
     */
    final void drawAccount(Graphics g) {
        drawImage(g, canvas.uiBgImage, 0.0F, 0.0F);
        drawImage(g, canvas.accountImage, 0.0F, 0.1F);
        drawNumber(g, (int) canvas.balance[0], screenX(0.0F), screenY(0.0F), 1);
        drawImage(g, canvas.cardButton, 0.87F, -0.9F);
        drawImage(g, canvas.skipButton, 0.85F, -0.9F);

        if (canvas.selectedButton == 2) {
            drawImage(g, canvas.selectImage, 0.85F, -0.9F);
        }

        // Relies on the Graphics stored by the drawImage() calls above.
        drawButtons();
    }

    /**
     * True when (x, y) lies within r + slack pixels of the centre. Squares are compared, so no
     * square root is needed.
     */
    static boolean hit(int cx, int cy, int r, int x, int y, double slack) {
        double dx = x - cx;
        double dy = y - cy;
        return dx * dx + dy * dy <= (r + slack) * (r + slack);
    }

    static boolean chance() {
        return GameState.random.nextInt(2) == 0;
    }

    private boolean on(float bx, float by, int x, int y) {
        // Every button is taken to be a circle the size of the exit button, with 5 pixels to
        // spare.
        return hit(screenX(bx), screenY(by), canvas.exitButton.getWidth() / 2, x, y, 5.0);
    }

    /**
     * The button under (x, y) on the current screen, 0 for none: 2 back or skip, 8 resume, 9 new
     * match, 10 menu, 6 sound, 7 pause, and on seat 0's turn 1 call, 2 check, 3 fold and skip,
     * 4 fold, 5 raise/bet.
     */
    private int buttonAt(int x, int y, boolean table, boolean myTurn, boolean owes) {
        int state = GameState.state;

        // These screens have only the back button. The pause menu is checked before the table
        // buttons.
        if (state >= 5 && state <= 8 || state == 11) {
            return on(0.85F, -0.9F, x, y) ? 2 : 0;
        } else if (state == 9) {
            return on(0.0F, 0.39F, x, y) ? 8 : on(0.0F, 0.01F, x, y) ? 9
                    : on(0.0F, -0.35F, x, y) ? 10 : 0;
        } else if (!table) {
            return 0;
        } else if (on(0.905F, 0.843F, x, y)) {
            return 6;
        } else if (on(0.905F, 0.556F, x, y)) {
            return 7;
        } else if (!myTurn) {
            return 0;
        }

        // Call is live only while seat 0 owes chips and check only while it does not. On 640x360
        // the raise button at (0.85, -0.49) sits at pixel (592, 268).
        return owes && on(-0.86F, 0.79F, x, y) ? 1
                : !owes && on(-0.86F, 0.365F, x, y) ? 2
                : on(-0.86F, -0.06F, x, y) ? 3
                : on(-0.86F, -0.485F, x, y) ? 4
                : on(0.85F, -0.49F, x, y) ? 5 : 0;
    }

    /**
     * Touch on every screen but the main menu: 0 press, 1 drag, 2 release. A press selects the
     * button under the finger; a release acts only on that same button and always clears it.
     */
    final void onTouch(int action, int x, int y) {
        int state = GameState.state;
        boolean table = state == 4 || state == 10;
        // Seat 0 acts only on its turn, once the deal has reached dealIndex 10, and outside the
        // showdown.
        boolean myTurn = table && canvas.turn.turnSeat == 0 && canvas.dealIndex >= 10
                && canvas.turn.phase == 0;
        boolean owes = canvas.turn.currentBet != canvas.seats[0].bet;

        if (action == 0) {
            int button = buttonAt(x, y, table, myTurn, owes);

            // On the raise slider, a press on the bar that misses every button holds the side left
            // or right of -0.25 + scrollOffset.
            if (state == 10 && button == 0
                    && Math.abs(x - screenX(0.0F)) <= canvas.raiseBarImage.getWidth() / 2
                    && Math.abs(y - screenY(0.0F)) <= canvas.raiseBarImage.getHeight() / 2) {
                leftHeld = x < screenX(-0.25F + canvas.scrollOffset);
                rightHeld = !leftHeld;
            }

            canvas.selectedButton = button;
            return;
        }

        if (action != 2) {
            return;
        }

        // Every release clears the selection, matched or not, so a later release cannot reuse it.
        int button = canvas.selectedButton;
        canvas.selectedButton = 0;
        leftHeld = false;
        rightHeld = false;

        // Any release on this screen moves on, wherever it lands.
        if (state == 2) {
            GameState.state = 3;
        } else if (button == 0 || button != buttonAt(x, y, table, myTurn, owes)) {
            return;
        } else if (state >= 5 && state <= 7 || button == 10) {
            GameState.state = 3;
        } else if (state == 8 || state == 11) {
            // Fewer than two seats still playing ends the match, so a new one starts before the
            // table returns.
            int playing = 0;

            for (int i = 0; i < canvas.seats.length; ++i) {
                if (canvas.seats[i].action >= 0) {
                    ++playing;
                }
            }

            if (playing < 2) {
                newMatch();
            }

            GameState.state = 4;
        } else if (state == 9) {
            if (button == 9) {
                newMatch();
            }

            GameState.state = 4;
        } else {
            onTableRelease(button);
        }
    }

    private void onTableRelease(int button) {
        if (button == 6) {
            GameState.soundOn = !GameState.soundOn;

            if (!GameState.soundOn) {
                canvas.stopSounds();
            }

            return;
        }

        if (button == 7) {
            GameState.state = 9;
            canvas.stopSounds();
            return;
        }

        Seat seat = canvas.seats[0];

        if (button == 1 || button == 2) {
            bet(0);
        } else if (button == 3) {
            fold(0);
            canvas.turn.skipTurn = true;
        } else if (button == 4) {
            fold(0);
        } else if (seat.stack - seat.bet < canvas.turn.currentBet) {
            bet(seat.stack);
        } else if (GameState.state == 4) {
            GameState.state = 10;
            canvas.scrollOffset = 0.0F;
            return;
        } else {
            // amount is what the seat adds at this slider position, and the part that matches the
            // current bet is taken off. Example: 188 free chips at offset 0.25 gives 94; with
            // nothing owed the raise is 94.
            int amount = (int) ((seat.stack - seat.bet) * canvas.scrollOffset * 2.0F);
            bet(amount - (canvas.turn.currentBet - seat.bet));
        }

        GameState.state = 4;
        // Every action by seat 0 passes the turn and clears every seat's timer.
        advanceTurn();
        refreshSeats();
    }

    private void newMatch() {
        for (int i = 0; i < canvas.seats.length; ++i) {
            canvas.seats[i] = new Seat();
        }

        canvas.turn = new TurnState();
        canvas.dealHand();
    }

    /**
     * Acts for the seat whose turn it is: a positive raise, capped at what the seat can add, goes
     * on top of the current bet; otherwise the seat calls or checks.
     */
    final void bet(int raise) {
        TurnState turn = canvas.turn;
        Seat seat = canvas.seats[turn.turnSeat];
        // The current bet can never pass the seat's stack. Example: stack 200, current bet 12 and
        // raise 500 give a raise of 188 and a current bet of 200.
        raise = Math.min(raise, seat.stack - turn.currentBet);

        if (raise > 0) {
            turn.currentBet += raise;
            turn.raises++;
            canvas.playSound(1);
        } else if (turn.currentBet != seat.bet) {
            canvas.playSound(2);
        } else {
            canvas.playSound(3);
        }

        // A seat that cannot cover the current bet puts in its whole stack.
        seat.bet = Math.min(seat.stack, turn.currentBet);
    }

    final void fold(int seat) {
        // -1 takes the seat out of this hand only, and folding sends its cards back.
        canvas.seats[seat].action = -1;
        canvas.seats[seat].folding = true;
        canvas.playSound(0);
    }

    /**
     * After every action: ends the hand, runs out the board, ends the betting round or passes the
     * turn to the next seat that can still bet.
     */
    final void advanceTurn() {
        TurnState turn = canvas.turn;
        Seat[] seats = canvas.seats;
        int inHand = 0;
        int canBet = 0;
        int owing = 0;

        for (int i = 0; i < seats.length; ++i) {
            if (seats[i].action >= 0) {
                ++inHand;

                // A seat whose bet equals its stack is all-in and gets no more turns.
                if (seats[i].bet != seats[i].stack) {
                    ++canBet;

                    if (turn.currentBet != seats[i].bet) {
                        ++owing;
                    }
                }
            }
        }

        // Every other seat folded, so the last seat takes the pot with no board.
        if (inHand == 1) {
            showdown();
            return;
        }

        // No betting is left, so the rest of the board is dealt before the showdown.
        if (canBet <= 1 && owing == 0) {
            turn.board = 5;
            showdown();
            return;
        }

        boolean roundOver = false;
        int s = turn.turnSeat;

        for (int i = 0; i < seats.length; ++i) {
            // Passing the opener while nobody owes ends the round, even when the opener has
            // folded. A raiser does not become the opener, so after a raise every seat acts again
            // up to it.
            s = (s + 1) % seats.length;

            if (s == turn.opener && owing == 0) {
                roundOver = true;
            }

            if (seats[s].action >= 0 && seats[s].bet != seats[s].stack) {
                break;
            }
        }

        turn.turnSeat = s;

        if (roundOver) {
            if (turn.board == 5) {
                showdown();
                return;
            }

            // Board cards go 0, 3, 4, 5.
            turn.board = turn.board == 0 ? 3 : turn.board + 1;
            turn.raises = 0;
        }
    }

    final void refreshSeats() {
        for (int i = 0; i < canvas.seats.length; ++i) {
            canvas.seats[i].timer = 0;
        }
    }

    /**
     * The showdown: pays every pot to the best hand that has a share in it, marks the winning
     * cards and sends the chips flying to the winner.
     */
    final void showdown() {
        Seat[] seats = canvas.seats;
        int[] values = new int[seats.length];
        int[] used = new int[seats.length];
        int[] put = new int[seats.length];
        int inHand = 0;
        int winner = -1;

        for (int i = 0; i < seats.length; ++i) {
            put[i] = seats[i].bet;
            // stack counts chips already bet, so the bet leaves the stack here and waits in put
            // until it is paid out.
            seats[i].stack -= seats[i].bet;
            seats[i].bet = 0;

            if (seats[i].action >= 0) {
                ++inHand;
                values[i] = canvas.engine.value(i, canvas.turn.board);
                // Read at once, because the next value() call overwrites used.
                used[i] = canvas.engine.used;

                // On equal values the lower seat index is kept, here and in the pot loop.
                if (winner < 0 || values[i] > values[winner]) {
                    winner = i;
                }
            }
        }

        // Side pots: the best hand still holding chips in collects from every seat up to its own
        // remaining amount, until no seat in the hand has chips in.
        while (true) {
            int best = -1;

            for (int i = 0; i < seats.length; ++i) {
                if (seats[i].action >= 0 && put[i] > 0
                        && (best < 0 || values[i] > values[best])) {
                    best = i;
                }
            }

            if (best < 0) {
                break;
            }

            // Example: stacks 50, 100, 200, 200, 200, bets 50, 100, 150, 10, 10, seats 3 and 4
            // folded. Seat 0 takes 50 + 50 + 50 + 10 + 10 = 170, seat 1 then takes 50 + 50 = 100,
            // and seat 2 takes its own last 50. Each pass empties put[best], so the loop ends.
            int share = put[best];

            for (int i = 0; i < seats.length; ++i) {
                int take = Math.min(put[i], share);
                put[i] -= take;
                seats[best].stack += take;
            }
        }

        // What nobody could claim goes back to its seat.
        for (int i = 0; i < seats.length; ++i) {
            seats[i].stack += put[i];
        }

        SeatSlot.highlight = winner;

        // A seat that won because all others folded shows no cards.
        if (inHand > 1) {
            seats[winner].cardA.highlighted = (used[winner] & 1) != 0;
            seats[winner].cardB.highlighted = (used[winner] & 2) != 0;

            for (int k = 0; k < canvas.turn.board; ++k) {
                // Parsed as used >> (2 + k) & 1.
                canvas.boardHighlighted[k] = (used[winner] >> 2 + k & 1) != 0;
            }
        }

        float tx = chipX(winner);
        float ty = chipY(winner);

        // Particle i starts at seat i's chips, so there can be no more particles than seat slots.
        for (int i = 0; i < canvas.particles.length; ++i) {
            Particle particle = canvas.particles[i];
            particle.x = chipX(i);
            particle.y = chipY(i);
            particle.targetX = tx;
            particle.targetY = ty;
            // A twentieth of the distance per step, so the chip arrives after 20 steps.
            particle.vx = (tx - particle.x) / 20;
            particle.vy = (ty - particle.y) / 20;
        }

        canvas.turn.phase = 1;
        winTimer = 0;
    }

    private float chipX(int seat) {
        return canvas.seatSlots[seat].baseX;
    }

    private float chipY(int seat) {
        // Chips sit below the first two slots and above the rest.
        return seat < 2 ? canvas.seatSlots[seat].y - 0.5F : canvas.seatSlots[seat].y + 0.45F;
    }

    /**
     * After the showdown: clears it and deals the next hand, or ends the match.
     */
    final void endHand() {
        canvas.turn.phase = 0;
        winTimer = 0;

        for (int i = 0; i < canvas.seatSlots.length; ++i) {
            // Undoes the shake that update() left on the winner's slot.
            canvas.seatSlots[i].x = canvas.seatSlots[i].baseX;
        }

        SeatSlot.highlight = -1;
        canvas.dealHand();
    }
}
