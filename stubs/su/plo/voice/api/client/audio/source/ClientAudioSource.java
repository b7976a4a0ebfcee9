// Stand-in for Plasmo Voice's ClientAudioSource.
package su.plo.voice.api.client.audio.source;

import lombok.Value;

@Value
public class ClientAudioSource<S> {
    double effectiveVolume;
    boolean activated;
}
