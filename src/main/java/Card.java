/* A card on the table: its id, position and per-frame step. highlighted marks a card of the
 * winning hand, which flickers at the showdown. */
final class Card {
    /**
     * Rank is id % 13 with 12 the ace; suit is id / 13.
     */
    byte id;
    float x, y, dx, dy;
    boolean highlighted;
}
