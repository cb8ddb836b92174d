/* A card on the table: its id, position and per-frame step. moving marks the showdown flicker. */
final class Card {
    byte id;
    float x, y, dx, dy;
    boolean moving;
}
