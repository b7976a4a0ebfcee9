// Stand-in for Simple Voice Chat's events of a voice packet received.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.*;
import java.util.UUID;
import lombok.Value;

/**
 * No setRawAudio here, unlike Simple Voice Chat's, whose handlers can replace the audio.
 */
public interface ClientReceiveSoundEvent {
    VoicechatClientApi getVoicechat();
    UUID getId();
    short[] getRawAudio();
    @Value
    class EntitySound implements ClientReceiveSoundEvent {
        VoicechatClientApi voicechat;
        UUID id;
        short[] rawAudio;
        UUID entityId;
        float distance;
    }
    @Value
    class LocationalSound implements ClientReceiveSoundEvent {
        VoicechatClientApi voicechat;
        UUID id;
        short[] rawAudio;
        Position position;
        float distance;
    }
    @Value
    class StaticSound implements ClientReceiveSoundEvent {
        VoicechatClientApi voicechat;
        UUID id;
        short[] rawAudio;
    }
}
