// Stand-in for the host class com.mojang.authlib.GameProfile (Minecraft), for running the beeline mod without the game.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = Objects.requireNonNull(id, "Profile ID must not be null");
        this.name = Objects.requireNonNull(name, "Profile name must not be null");
    }

    public UUID getId() { return id; }

    @Override public boolean equals(Object o) { return o instanceof GameProfile p && p.id.equals(id); }

    @Override public int hashCode() { return id.hashCode(); }

    @Override public String toString() { return "GameProfile{id=" + id + ", name=" + name + "}"; }
}
