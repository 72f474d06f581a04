// Stand-in for the host class net.minecraft.network.chat.Component (Minecraft), for running the beeline mod without the game.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, translations resolved through net.minecraft.locale.Language. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args.clone()); }

    static MutableComponent empty() { return literal(""); }
}
