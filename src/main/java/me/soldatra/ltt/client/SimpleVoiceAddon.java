/*
 * Simple Voice Chat plugin that turns each received voice packet into two loudness readings for
 * VoiceActivityTracker. Entity, static and locational sounds all go to one handler. The handler
 * measures the raw level, scales it by the per-player volume and a linear distance falloff, and
 * passes both raw and perceived decibels on. For distance, the listener is the camera entity, or
 * the player when there is no camera entity.
 */
package me.soldatra.ltt.client;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent.EntitySound;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent.LocationalSound;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent.StaticSound;
import de.maxhenkel.voicechat.api.events.EventRegistration;

import me.soldatra.ltt.LTTServer;
import me.soldatra.ltt.utils.ltt.VoiceActivityTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Simple Voice addon for the LTT
 * Used to get the information from incoming sounds
 */
@ForgeVoicechatPlugin
public class SimpleVoiceAddon implements VoicechatPlugin {

    @Override
    public String getPluginId() {
        return "vc-addon-" + LTTServer.MOD_ID;
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(EntitySound.class,    this::onIncomingAudio);
        registration.registerEvent(StaticSound.class,    this::onIncomingAudio);
        registration.registerEvent(LocationalSound.class, this::onIncomingAudio);
    }

    private void onIncomingAudio(ClientReceiveSoundEvent event) {
        VoicechatClientApi voicechat   = event.getVoicechat();
        double             playerVolume = voicechat.getVolumeConfig().getVolume(event.getId());
        // A player whose volume is set to zero or below is dropped before any level is measured,
        // so they never count as talking.
        if (playerVolume <= 0) return;

        double rawDb       = VoiceActivityTracker.calculateAudioLevel(event.getRawAudio());
        double gain        = distanceGain(event) * playerVolume;
        // Gain is converted to decibels and added to the raw level: raw -30 dB at gain 0.1 gives
        // -30 + 20·log10(0.1) = -50 dB. Zero gain, from a speaker at or beyond the maximum
        // distance, gives the floor of -127.0 instead of log10(0), which is negative infinity.
        double perceivedDb = gain > 0 ? rawDb + 20 * Math.log10(gain) : -127.0;

        VoiceActivityTracker.onAudioReceived(rawDb, perceivedDb);
    }

    /**
     * Gain from the distance between the sound and the listener.
     */
    private static double distanceGain(ClientReceiveSoundEvent event) {
        Vec3  soundPos;
        float maxDistance;

        if (event instanceof LocationalSound loc) {
            Position pos = loc.getPosition();
            soundPos     = new Vec3(pos.getX(), pos.getY(), pos.getZ());
            maxDistance  = loc.getDistance();
        } else if (event instanceof EntitySound ent) {
            Minecraft mc = Minecraft.getInstance();
            Entity speaker = mc.level == null
                    ? null
                    : mc.level.getEntity(ent.getEntityId());
            // A speaker that is not loaded, or having no level at all, falls back to full gain
            // rather than silence.
            if (speaker == null) return 1.0;
            soundPos   = speaker.position();
            maxDistance = ent.getDistance();
        } else {
            return 1.0; // Static sounds are not position based, full gain
        }

        // The event didn't carry a distance - treat it as full gain.
        if (maxDistance <= 0) return 1.0;

        Minecraft mc = Minecraft.getInstance();
        Entity listener = mc.getCameraEntity() != null
                ? mc.getCameraEntity() : mc.player;
        if (listener == null) return 1.0;

        return getDistanceVolume(maxDistance, soundPos, listener.position());
    }

    private static float getDistanceVolume(float maxDistance, Vec3 soundPos, Vec3 listenerPos) {
        float distance = (float) listenerPos.distanceTo(soundPos);
        distance = Math.min(distance, maxDistance);
        // Linear falloff clamped at zero: with maxDistance 48, a listener 12 blocks away gets 1 -
        // 12/48 = 0.75, and a listener 48 or more blocks away gets 0.
        return 1 - distance / maxDistance;
    }
}
