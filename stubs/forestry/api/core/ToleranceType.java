// Stand-in for the host class forestry.api.core.ToleranceType (Forestry), for running the beeline mod without the game.
package forestry.api.core;

// How many climate steps above (up) and below (down) its own a bee tolerates.
public enum ToleranceType {
    NONE(0, 0),
    BOTH_1(1, 1), BOTH_2(2, 2), BOTH_3(3, 3), BOTH_4(4, 4), BOTH_5(5, 5),
    UP_1(1, 0), UP_2(2, 0), UP_3(3, 0), UP_4(4, 0), UP_5(5, 0),
    DOWN_1(0, 1), DOWN_2(0, 2), DOWN_3(0, 3), DOWN_4(0, 4), DOWN_5(0, 5);

    public final int up;
    public final int down;

    ToleranceType(int up, int down) {
        this.up = up;
        this.down = down;
    }
}
