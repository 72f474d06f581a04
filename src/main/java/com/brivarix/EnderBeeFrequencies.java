package com.brivarix;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Static maps shared by all levels pair socketed tubes whose two link key items match. GlobalPos
 * includes the dimension.
 */
final class EnderBeeFrequencies {

    private static final Map<Key, GlobalPos> WAITING = new ConcurrentHashMap<>();
    private static final Map<Key, GlobalPos> BLOCKED = new ConcurrentHashMap<>();
    private static final Set<Key> ACTIVE_KEYS = ConcurrentHashMap.newKeySet();

    private EnderBeeFrequencies() {
    }

    /**
     * Compares items only, never stack data. An empty slot counts as null.
     */
    record Key(@Nullable Item firstKeyItem, @Nullable Item secondKeyItem) {
        static Key of(ItemStack firstKey, ItemStack secondKey) {
            return new Key(firstKey.isEmpty() ? null : firstKey.getItem(), secondKey.isEmpty() ? null : secondKey.getItem());
        }

        boolean isEmpty() {
            return this.firstKeyItem == null && this.secondKeyItem == null;
        }
    }

    @Nullable
    static GlobalPos tryMatch(GlobalPos self, @Nullable Key oldKey, Key newKey) {
        // Drops the old key first, so a tube is never registered under two keys.
        unregister(self, oldKey);
        if (newKey.isEmpty()) return null;
        GlobalPos other = WAITING.remove(newKey);
        // On a match the partner has already left WAITING, so neither one waits.
        if (other != null && !other.equals(self)) return other;
        WAITING.put(newKey, self);
        return null;
    }

    static void unregister(GlobalPos self, @Nullable Key oldKey) {
        if (oldKey != null) {
            // The two-argument remove leaves another tube's entry under the same key in place.
            WAITING.remove(oldKey, self);
            BLOCKED.remove(oldKey, self);
        }
    }

    /** Registers a colliding frequency without disturbing the one already allowed to run. */
    static void registerBlocked(GlobalPos self, Key key) {
        if (!key.isEmpty()) BLOCKED.put(key, self);
    }

    /** Tracks the frequency that is allowed to run. */
    static void markActive(Key key) {
        if (!key.isEmpty()) ACTIVE_KEYS.add(key);
    }

    static void markInactive(@Nullable Key key) {
        if (key != null) {
            ACTIVE_KEYS.remove(key);
            GlobalPos blocked = BLOCKED.remove(key);
            // Promotes the single blocked tube, the last one registered, to waiting.
            if (blocked != null) WAITING.put(key, blocked);
        }
    }

    static boolean isActive(Key key) {
        return !key.isEmpty() && ACTIVE_KEYS.contains(key);
    }
}
