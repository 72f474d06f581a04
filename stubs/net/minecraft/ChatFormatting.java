// Stand-in for the host class net.minecraft.ChatFormatting (Minecraft), for running the beeline mod without the game.
package net.minecraft;

public enum ChatFormatting {
    STRIKETHROUGH('m');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override public String toString() { return "\u00a7" + code; }
}
