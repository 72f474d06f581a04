// Stand-in for the host class forestry.api.core.tooltips.ToolTip (Forestry), for running the beeline mod without the game.
package forestry.api.core.tooltips;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class ToolTip {
    private final List<Component> lines = new ArrayList<>();

    public void add(Component line) {
        lines.add(line);
    }

    public List<Component> getLines() {
        return lines;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }
}
