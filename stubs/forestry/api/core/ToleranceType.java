// Stand-in for the host class forestry.api.core.ToleranceType (Forestry), for running the beeline mod without the game.
package forestry.api.core;

// How many climate steps above (up) and below (down) its own a bee tolerates.
public enum ToleranceType {
    NONE(0, 0),
    BOTH_1(1, 1), BOTH_2(2, 2),
    UP_1(1, 0),
    DOWN_1(0, 1);

    public final int up;
    public final int down;

    ToleranceType(int up, int down) {
        this.up = up;
        this.down = down;
    }
}
