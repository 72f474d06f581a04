// Stand-in for the host class forestry.core.platform.gui.GuiUtil (Forestry), for running the beeline mod without the game.
package forestry.core.platform.gui;

import forestry.api.core.tooltips.IToolTipProvider;
import forestry.api.core.tooltips.ToolTip;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class GuiUtil {
    private GuiUtil() {
    }

    // Called from renderLabels, whose pose is moved to the window's corner; the mouse position is a
    // screen position, so the move is undone for the tooltip.
    public static void drawToolTips(GuiGraphics graphics, GuiForestry<?> gui, @Nullable IToolTipProvider provider,
                                    ToolTip toolTip, int mouseX, int mouseY) {
        if (toolTip.isEmpty() || provider != null && !provider.isToolTipVisible()) {
            return;
        }
        graphics.pose().pushPose();
        graphics.pose().translate(-gui.getGuiLeft(), -gui.getGuiTop(), 0);
        graphics.renderComponentTooltip(Minecraft.getInstance().font, toolTip.getLines(), mouseX, mouseY);
        graphics.pose().popPose();
    }
}
