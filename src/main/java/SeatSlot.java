/* Where a seat sits on the screen and which avatar it shows. */
final class SeatSlot {
    // The slot whose avatar shakes (the showdown winner), -1 for none.
    static int highlight = -1;
    float x;
    float y;
    float baseX;
    int avatar;

    SeatSlot(float x, float y) {
        this.x = x;
        this.y = y;
        baseX = x;
    }

    final void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    /**
     * Shakes the slot: x alternates between baseX + 0.01 and baseX - 0.01.
     */
    final void update() {
        // From baseX the first call steps right, and each later call flips sides.
        x = x > baseX ? baseX - 0.01F : baseX + 0.01F;
    }
}
