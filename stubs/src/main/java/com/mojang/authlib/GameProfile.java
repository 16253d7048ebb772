// Stand-in for Mojang authlib's GameProfile (com.mojang.authlib): only what the Stamp Album mod
// reaches through Player.m_36316_ (getGameProfile), plus the constructor the host uses.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: UUID and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GameProfile[id=" + id + ", name=" + name + "]";
    }
}
