/* A chip flying to the winner at the showdown. */
final class Particle {
    /**
     * vx and vy are set to a twentieth of the way to the target.
     */
    float x, y, vx, vy, targetX, targetY;
}
