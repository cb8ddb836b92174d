/* ----------------------------------------------------------------
 * PlayerEngine.java — Hand reading
 *
 * Values a seat's best five cards out of its two hole cards and the
 * board cards shown so far. A value is the category (0 high card ..
 * 9 royal flush) in bits 20 and up, then five 4-bit ranks that break
 * ties in poker order.
 * ---------------------------------------------------------------- */
final class PlayerEngine {
    PokerCanvas canvas;
    // The cards that made the best five of the last value(): bit 0 cardA, bit 1 cardB, bit 2 + k
    // board card k.
    int used;

    /**
     * Keeps the canvas only; the seats do not exist yet.
     */
    PlayerEngine(PokerCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The seat's action becomes the category of its best five cards, which the bot switch in
     * paint turns into a bet.
     */
    final void decide(int seat, int board) {
        // Shifting by 20 drops the tie-break ranks and leaves the category 0..9.
        canvas.seats[seat].action = value(seat, board) >> 20;
    }

    /**
     * Tries every five of the seat's cards and the first board cards (all of them when fewer
     * than five) and keeps the best value and its cards in used.
     */
    final int value(int seat, int board) {
        // At most 7 cards, so 127 masks, of which 21 hold five cards.
        int n = 2 + board;
        int[] ids = new int[n];
        ids[0] = canvas.seats[seat].cardA.id;
        ids[1] = canvas.seats[seat].cardB.id;

        for (int k = 0; k < board; ++k) {
            // Board cards follow the dealt hole cards. With five seats board card k is deck[10 +
            // k].
            ids[2 + k] = canvas.deck[(canvas.seats.length << 1) + k];
        }

        int best = -1;

        for (int mask = 1; mask < 1 << n; ++mask) {
            if (bits(mask) == Math.min(5, n)) {
                int v = score(ids, mask);

                // Strictly greater, so used keeps the first mask that reaches the best value.
                if (v > best) {
                    best = v;
                    used = mask;
                }
            }
        }

        return best;
    }

    private static int bits(int mask) {
        int count = 0;

        for (; mask != 0; mask >>= 1) {
            count += mask & 1;
        }

        return count;
    }

    private static int score(int[] ids, int mask) {
        int[] counts = new int[13];
        int[] ranks = new int[5];
        int n = 0;
        boolean flush = true;
        int suit = -1;

        for (int i = 0; i < ids.length; ++i) {
            if ((mask >> i & 1) != 0) {
                ranks[n++] = ids[i] % 13;
                counts[ids[i] % 13]++;
                flush &= suit < 0 || suit == ids[i] / 13;
                suit = ids[i] / 13;
            }
        }

        // Ranks in poker order: the most repeated first, higher ranks first among equals.
        for (int i = 1; i < n; ++i) {
            // key puts the count above the rank, so K 9 5 9 3 sorts as 9 9 K 5 3.
            for (int j = i; j > 0 && key(counts, ranks[j]) > key(counts, ranks[j - 1]); --j) {
                int t = ranks[j];
                ranks[j] = ranks[j - 1];
                ranks[j - 1] = t;
            }
        }

        flush &= n == 5;
        // A leading count of 1 means all five ranks differ.
        boolean straight = n == 5 && counts[ranks[0]] == 1 && ranks[0] - ranks[4] == 4;

        // A-2-3-4-5 is a straight with the five on top.
        if (n == 5 && counts[ranks[0]] == 1 && ranks[0] == 12 && ranks[1] == 3) {
            straight = true;
            ranks = new int[] {3, 2, 1, 0, 12};
        }

        int category;

        if (straight && flush) {
            category = ranks[0] == 12 ? 9 : 8;
        } else if (counts[ranks[0]] == 4) {
            category = 7;
        } else if (counts[ranks[0]] == 3 && n == 5 && counts[ranks[3]] == 2) {
            category = 6;
        } else if (flush) {
            category = 5;
        } else if (straight) {
            category = 4;
        } else if (counts[ranks[0]] == 3) {
            category = 3;
        } else if (counts[ranks[0]] == 2 && n > 3 && counts[ranks[2]] == 2) {
            category = 2;
        } else if (counts[ranks[0]] == 2) {
            category = 1;
        } else {
            category = 0;
        }

        int v = category;

        for (int i = 0; i < 5; ++i) {
            // Missing cards pad with 0. Example: 9 9 K 5 3 gives 1 << 20 | 7 << 16 | 7 << 12 | 11
            // << 8 | 3 << 4 | 1.
            v = v << 4 | (i < n ? ranks[i] : 0);
        }

        return v;
    }

    private static int key(int[] counts, int rank) {
        return counts[rank] << 4 | rank;
    }
}
