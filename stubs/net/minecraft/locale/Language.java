// Stand-in for the host class net.minecraft.locale.Language (Minecraft), for running the beeline mod without the game.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * en_us translations read from assets/<ns>/lang/en_us.json on the classpath, for minecraft, forestry and
 * every namespace that has items or blocks registered (new namespaces are picked up on the next lookup).
 */
public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();
    private int seenItems = -1, seenBlocks = -1;

    public static Language getInstance() { return INSTANCE; }

    public synchronized String getOrDefault(String key) { return getOrDefault(key, key); }

    public synchronized String getOrDefault(String key, String fallback) {
        refresh();
        return entries.getOrDefault(key, fallback);
    }

    /**
     * Runs on every lookup and rescans registry namespaces whenever the item or block count
     * changes; the game loads its translations once, not on lookup.
     */
    private void refresh() {
        load("minecraft");
        load("forestry");
        int items = BuiltInRegistries.ITEM.size(), blocks = BuiltInRegistries.BLOCK.size();
        if (items == seenItems && blocks == seenBlocks) return;
        seenItems = items;
        seenBlocks = blocks;
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) load(id.getNamespace());
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) load(id.getNamespace());
    }

    private void load(String namespace) {
        if (!loaded.add(namespace)) return;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> urls = loader.getResources("assets/" + namespace + "/lang/en_us.json");
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) entries.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            // An unreadable file throws here, where the game's default loading logs the error and
            // carries on.
            throw new UncheckedIOException("Cannot read the " + namespace + " language file", e);
        }
    }
}
