// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player): the client's own player; only
// what the Stamp Album mod calls. Client messages (displayClientMessage) go through Player's chat
// record and hook; commands go through the connection to the host.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** connection */
    public final ClientPacketListener f_108617_;

    /** Every sound this player played locally, in order (there is no audio). */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    /** For the host, on login. */
    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.f_108617_ = connection;
    }

    /** playSound: the local player hears it; recorded only. */
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        playedSounds.add(sound);
    }
}
