// Stand-in for the host class net.minecraft.ChatFormatting (Minecraft), for running the beeline mod without the game.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    OBFUSCATED('k', null), BOLD('l', null), STRIKETHROUGH('m', null), UNDERLINE('n', null), ITALIC('o', null),
    RESET('r', null);

    private final char code;
    @Nullable private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    @Override public String toString() { return "\u00a7" + code; }
}
