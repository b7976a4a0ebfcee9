// Stand-in for Plasmo Voice's AudioSourceWriteEvent.
package su.plo.voice.api.client.event.audio.source;

import lombok.Value;
import su.plo.voice.api.client.audio.source.ClientAudioSource;

@Value
public class AudioSourceWriteEvent {
    ClientAudioSource<?> source;
    short[] samples;
}
