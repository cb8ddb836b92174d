/*
 * Drives the real game through taps and direct calls: screen changes, sound, pause and new match,
 * hand values, the saved balance, whole hands, side pots, folds, betting rounds, the raise slider
 * and the end of a match. start() runs once and shares the MIDlet and an offscreen Graphics with
 * every test. GameState's fields are static and outlive each test, so each test sets
 * GameState.state itself and most build a fresh PokerCanvas. Tap points follow GameScene's
 * mapping, for example a button at (0.85, -0.9) lands at x = 1.85 * 320 = 592 and y = 1.9 * 180 =
 * 342.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Starts the real MIDlet in MicroEmulator with no display, lets its loop leave the logo, then
 * hides the canvas and steps paint() itself, tapping at the pixels where the buttons are drawn
 * on the 640x360 screen.
 */
public class PokerTest {
    static PokerMIDlet midlet;
    static Graphics g;
    static int stateAfterLogo;

    @BeforeClass
    public static void start() throws Exception {
        // The memory record store is what lets a second canvas read the balance the first one
        // saved.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "640", "360", "PokerMIDlet"});
        midlet = (PokerMIDlet) MIDletBridge.getCurrentMIDlet();

        // Polls for up to 100 × 100 ms for the loop to reach state 2.
        for (int i = 0; i < 100 && GameState.state != 2; i++) {
            Thread.sleep(100);
        }

        stateAfterLogo = GameState.state;
        Display.getDisplay(midlet).setCurrent(new Form(""));
        // The offscreen image has the same 640x360 size as the device, so the pixel mapping
        // matches the real screen.
        g = Image.createImage(640, 360).getGraphics();
    }

    /**
     * Press and release at one point, so onTouch's release acts on the button the press selected;
     * one paint then runs a frame.
     */
    static void tap(PokerCanvas c, int x, int y) {
        c.pointerPressed(x, y);
        c.pointerReleased(x, y);
        c.paint(g);
    }

    /* A fresh canvas at the table, the deal animation done. */
    static PokerCanvas table() {
        PokerCanvas c = new PokerCanvas(midlet);
        GameState.state = 4;
        // onTouch offers seat 0's turn buttons only once dealIndex is at least 10.
        c.dealIndex = 10;
        return c;
    }

    static int chips(PokerCanvas c) {
        int sum = 0;

        for (int i = 0; i < c.seats.length; i++) {
            // Each stack already counts its bet, so five seats of 200 always sum to 1000.
            sum += c.seats[i].stack;
        }

        return sum;
    }

    /* Sets a seat's cards and the board from text such as "Ah Kd" and "2c 3d 4h 5s 6c". */
    static void cards(PokerCanvas c, int seat, String hole, String board) {
        byte[] ids = ids(hole + " " + board);
        c.seats[seat].cardA.id = ids[0];
        c.seats[seat].cardB.id = ids[1];

        for (int k = 2; k < ids.length; k++) {
            // PlayerEngine reads board card k at deck[seats.length * 2 + k], which is deck[10 + k]
            // with five seats.
            c.deck[10 + k - 2] = ids[k];
        }
    }

    static byte[] ids(String text) {
        String[] names = text.trim().split(" +");
        byte[] ids = new byte[names.length];

        for (int i = 0; i < names.length; i++) {
            // An id is rank + 13 × suit, matching PlayerEngine's id % 13 and id / 13; for example
            // "Ah" is 12 + 13 × 2 = 38.
            ids[i] = (byte) ("23456789TJQKA".indexOf(names[i].charAt(0))
                    + 13 * "cdhs".indexOf(names[i].charAt(1)));
        }

        return ids;
    }

    @Test
    public void screensOpenByTaps() {
        assertEquals(2, stateAfterLogo);
        PokerCanvas c = midlet.canvas;
        GameState.state = 2;
        // In state 2 any release, wherever it lands, moves to state 3.
        tap(c, 100, 300);
        assertEquals(3, GameState.state);
        c.pointerPressed(502, 84);
        c.pointerReleased(300, 20);
        assertEquals("a release off the pressed button does nothing", 3, GameState.state);
        int[][] menu = {{502, 84, 5}, {368, 126, 6}, {336, 264, 7}, {512, 248, 8}};

        for (int i = 0; i < menu.length; i++) {
            tap(c, menu[i][0], menu[i][1]);
            assertEquals(menu[i][2], GameState.state);

            // States 5 to 7 return to state 3 on the back button. State 8 is left for the tap
            // below, which sends it to the table, state 4.
            if (i < 3) {
                tap(c, 592, 342);
                assertEquals(3, GameState.state);
            }
        }

        tap(c, 592, 342);
        assertEquals(4, GameState.state);

        // Eighty frames give the deal animation time to finish.
        for (int i = 0; i < 80; i++) {
            c.paint(g);
        }

        assertEquals("the deal animation ends", 10, c.dealIndex);
    }

    @Test
    public void soundPauseResumeNewMatchAndMenu() {
        PokerCanvas c = table();
        tap(c, 609, 28);
        assertFalse(GameState.soundOn);
        tap(c, 609, 28);
        assertTrue(GameState.soundOn);
        tap(c, 609, 80);
        assertEquals(9, GameState.state);
        tap(c, 320, 110);
        assertEquals(4, GameState.state);
        // These stacks change so that the new match has something to reset: newMatch() builds
        // fresh Seats, each with 200 chips.
        c.seats[1].stack = 0;
        c.seats[2].stack = 400;
        tap(c, 609, 80);
        tap(c, 320, 178);
        assertEquals(4, GameState.state);

        for (int i = 0; i < c.seats.length; i++) {
            assertEquals(200, c.seats[i].stack);
        }

        tap(c, 609, 80);
        tap(c, 320, 243);
        assertEquals(3, GameState.state);
    }

    @Test
    public void handCategoriesKickersAndTheWheel() {
        PokerCanvas c = new PokerCanvas(midlet);
        String[] hands = {"2c 7d 9h Js Kc 3d 4h", "2c 2d 9h Js Kc 3d 5h", "2c 2d 9h 9s Kc 3d 5h",
            "2c 2d 2h 9s Kc 3d 5h", "5c 6d 7h 8s 9c Kd 2h", "2h 7h 9h Jh Kc 3h 4d",
            "2c 2d 2h 9s 9c 3d 5h", "2c 2d 2h 2s 9c 3d 5h", "5h 6h 7h 8h 9h Kd 2c",
            "Th Jh Qh Kh Ah 2d 3c", "Ac 2d 3h 4s 5c Kd 9h"};

        for (int i = 0; i < hands.length; i++) {
            cards(c, 0, hands[i].substring(0, 5), hands[i].substring(6));
            c.engine.decide(0, 5);
            // decide() stores value >> 20, the category. The last hand, A-2-3-4-5, expects 4, a
            // straight.
            assertEquals(hands[i], i < 10 ? i : 4, c.seats[0].action);
        }

        cards(c, 0, "Kc Ad", "Kh 2c 7s 9d 4h");
        cards(c, 1, "Ks Qd", "Kh 2c 7s 9d 4h");
        // Both seats hold a pair of kings, so the first kicker rank decides: ace over queen.
        assertTrue("ace kicker", c.engine.value(0, 5) > c.engine.value(1, 5));
        cards(c, 0, "Ac 2d", "3h 4s 5c Jd Jh");
        cards(c, 1, "6c 2s", "3h 4s 5c Jd Jh");
        // The wheel is valued as 5-4-3-2-A. The 2-to-6 straight starts with rank 4 against 3, so
        // it is higher.
        assertTrue("five-high straight", c.engine.value(0, 5) < c.engine.value(1, 5));
    }

    @Test
    public void exitSavesTheBalanceAndTheNextStartReadsIt() {
        PokerCanvas c = new PokerCanvas(midlet);
        GameState.state = 3;
        c.balance[0] = 777;
        // The back tap in state 3 saves balance[0], and a new canvas reads it again from the same
        // memory store.
        tap(c, 592, 342);
        assertEquals(777, new PokerCanvas(midlet).balance[0], 0);
    }

    @Test
    public void handsPlayToTheShowdownKeepingTheChips() {
        // Seeded: seat 0 calls everything, and on some deals it busts before three showdowns.
        GameState.random = new java.util.Random(1);
        PokerCanvas c = table();
        int showdowns = 0;

        for (int f = 0; f < 20000 && showdowns < 3; f++) {
            if (c.turn.turnSeat == 0 && c.dealIndex >= 10 && c.turn.phase == 0) {
                // Seat 0 taps call at y 37 while it owes chips, and check at y 114 otherwise,
                // mirroring buttonAt's owes test.
                tap(c, 44, c.turn.currentBet != c.seats[0].bet ? 37 : 114);
            }

            // This is the flag fold-and-skip sets, which lets a bot act in the coming paint, as
            // the fold test below checks.
            c.turn.skipTurn = true;
            c.paint(g);
            assertEquals(1000, chips(c));

            // Counts only showdowns that seat 0 reaches with all five board cards.
            if (c.turn.phase == 1 && c.scene.winTimer == 1 && c.turn.board == 5
                    && c.seats[0].action >= 0) {
                showdowns++;
            }
        }

        assertEquals(3, showdowns);
    }

    @Test
    public void sidePotsPayAShortAllInWinnerOnlyWhatItCovered() {
        PokerCanvas c = new PokerCanvas(midlet);
        String board = "3s 8c 9h Js 4d";
        cards(c, 0, "Ah Ad", board);
        cards(c, 1, "Kh Kd", board);
        cards(c, 2, "2c 7d", board);
        int[] stacks = {50, 100, 200, 200, 200};
        int[] bets = {50, 100, 150, 10, 10};

        for (int i = 0; i < 5; i++) {
            c.seats[i].stack = stacks[i];
            c.seats[i].bet = bets[i];
            c.seats[i].action = i < 3 ? 0 : -1;
        }

        c.turn.board = 5;
        // Traced: put becomes 50, 100, 150, 10, 10. Seat 0 (aces) takes 50 from each seat up to
        // its own 50, which makes 170. Seat 1 (kings) takes 50 from itself and 50 from seat 2,
        // giving 100. Seat 2 takes back its last 50, giving 100. Seats 3 and 4 keep 190.
        c.scene.showdown();
        int[] paid = {170, 100, 100, 190, 190};

        for (int i = 0; i < 5; i++) {
            assertEquals(paid[i], c.seats[i].stack);
            assertEquals(0, c.seats[i].bet);
        }

        assertEquals(0, SeatSlot.highlight);
        assertTrue(c.seats[0].cardA.highlighted && c.seats[0].cardB.highlighted);
        // The aces' best five are A A J 9 8, so board cards 1 to 3 (8c, 9h, Js) are marked.
        assertEquals("[false, true, true, true, false]",
                java.util.Arrays.toString(c.boardHighlighted));
        assertEquals(1, c.turn.phase);
    }

    @Test
    public void everyoneFoldingLeavesThePotToTheLastSeat() {
        PokerCanvas c = table();
        int pot = 0;

        for (int i = 0; i < 5; i++) {
            c.seats[i].bet = 12;
            pot += 12;
        }

        for (int i = 1; i < 5; i++) {
            c.turn.turnSeat = i;
            c.scene.fold(i);
            // The fourth fold leaves one seat in the hand, so advanceTurn() goes straight to
            // showdown() and seat 0 ends with 200 - 12 + 60.
            c.scene.advanceTurn();
        }

        assertEquals(1, c.turn.phase);
        assertEquals(0, SeatSlot.highlight);
        assertEquals(200 - 12 + pot, c.seats[0].stack);
        // With only one seat in the hand, showdown() marks no cards.
        assertFalse(c.seats[0].cardA.highlighted);

        // These frames run past the showdown until endHand() deals the next hand.
        for (int f = 0; f < 101; f++) {
            c.paint(g);
        }

        assertEquals("the next hand is dealt", 0, c.turn.phase);
        assertEquals(0, c.turn.board);
        assertEquals(-1, SeatSlot.highlight);
        assertEquals(1000, chips(c));
    }

    @Test
    public void roundsEndAtTheOpenerAndAllInsRunOutTheBoard() {
        PokerCanvas c = table();
        c.turn.reset(1, 12, 12);
        c.seats[2].action = -1;

        // Seat 2 has folded, so it is skipped. Seat 3's raise to 20 reopens betting, and the round
        // ends only after a second pass brings the turn back around to seat 1, the opener, with
        // nobody owing.
        int[] order = {1, 3, 4, 0, 1, 3, 4, 0};

        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], c.turn.turnSeat);
            assertEquals("the round ends when the turn passes the opener", 0, c.turn.board);
            // bet(8) caps the raise at stack minus currentBet, then sets the seat's bet to
            // currentBet, 20.
            c.scene.bet(i == 1 ? 8 : 0);
            c.scene.advanceTurn();
        }

        assertEquals(3, c.turn.board);
        assertEquals(0, c.turn.raises);
        assertEquals(1, c.turn.turnSeat);
        c.seats[3].stack = 20;
        c.seats[4].stack = 20;
        // Seats 3, 4 and 0 now have bet equal to stack, so they are all in. After seat 1 checks,
        // only one seat can bet and none owes, so advanceTurn() deals the board out to 5 and calls
        // showdown().
        c.seats[0].stack = 20;
        c.scene.bet(0);
        c.scene.advanceTurn();
        assertEquals(5, c.turn.board);
        assertEquals(1, c.turn.phase);
    }

    @Test
    public void seatZeroRaisesWithTheSliderAndGoesAllIn() {
        PokerCanvas c = table();
        c.turn.turnSeat = 0;
        int before = c.seats[0].bet;
        // Seat 0 can cover the current bet, so the raise button opens the slider (state 10) with
        // scrollOffset at 0.
        tap(c, 592, 268);
        assertEquals(10, GameState.state);
        // The press lands on the raise bar at the screen centre, right of screenX(-0.25) = 240, so
        // rightHeld is set while the frames run.
        c.pointerPressed(400, 180);

        for (int f = 0; f < 20; f++) {
            c.paint(g);
        }

        // The release clears the held flags. Because the press selected no button, it acts on
        // nothing.
        c.pointerReleased(400, 180);
        int amount = (int) ((c.seats[0].stack - c.seats[0].bet) * c.scrollOffset * 2);
        assertTrue("the slider moved past the call", amount > c.turn.currentBet + 15);
        tap(c, 592, 268);
        assertEquals(4, GameState.state);
        // The raise passed to bet() is amount minus what seat 0 owed, so its bet ends at before +
        // amount.
        assertEquals(before + amount, c.seats[0].bet);
        assertEquals(before + amount, c.turn.currentBet);
        assertEquals(1, c.turn.raises);
        assertEquals(1, c.turn.turnSeat);
        c.turn.turnSeat = 0;
        c.turn.currentBet = 300;
        // With 300 to match and 200 chips, the raise button bets the whole stack. bet() caps the
        // seat's bet at 200 and skips the slider.
        tap(c, 592, 268);
        assertEquals(200, c.seats[0].bet);
        assertEquals(4, GameState.state);
    }

    @Test
    public void seatZeroFoldsAndFoldAndSkipHurriesTheBots() {
        for (int skip = 0; skip < 2; skip++) {
            PokerCanvas c = table();
            c.turn.turnSeat = 0;
            // y 267 is fold (button 4) and y 190 is fold-and-skip (button 3), which also sets
            // skipTurn.
            int y = skip == 1 ? 190 : 267;
            c.pointerPressed(44, y);
            c.pointerReleased(44, y);
            assertEquals(-1, c.seats[0].action);
            assertTrue("its cards fly back", c.seats[0].folding);
            int seat = c.turn.turnSeat;
            c.paint(g);
            assertEquals("a bot acted at once", skip == 1,
                    c.turn.turnSeat != seat || c.turn.phase == 1);
        }
    }

    @Test
    public void aMatchEndsOnTheScoreScreenWithTalliesAndBalance() {
        PokerCanvas c = table();
        c.balance[0] = 50;
        int[] place = {1, 2};

        for (int m = 0; m < 2; m++) {
            for (int i = 0; i < 5; i++) {
                // All chips go to seat 0 in the first match and to seat 2 in the second.
                c.seats[i].stack = i == m * 2 ? 1000 : 0;
            }

            GameState.state = 4;
            c.turn.phase = 1;
            // Showdown phase with a late winTimer, so a single paint ends the hand, and with one
            // seat holding chips it ends the match.
            c.scene.winTimer = 100;
            c.paint(g);
            assertEquals(7, GameState.state);
            assertEquals(m + 1, c.scores[0]);
            assertEquals(1, c.scores[place[m]]);
        }

        // Across the two matches the balance has a net change of +300.
        assertEquals(50 + 400 - 100, c.balance[0], 0);
        tap(c, 592, 342);
        tap(c, 512, 248);
        // Back to state 3, into state 8, then back again. Fewer than two seats are still playing,
        // so that last tap starts a new match at the table.
        tap(c, 592, 342);
        assertEquals(4, GameState.state);
        assertEquals(1000, chips(c));
        assertEquals(0, c.seats[0].action);
    }
}
