// Stand-in for Simple Voice Chat's client API.
package de.maxhenkel.voicechat.api;

import java.util.*;

public class VoicechatClientApi extends HashMap<UUID, Double> {
    public VoicechatClientApi getVolumeConfig() { return this; }
    public double getVolume(UUID id) { return getOrDefault(id, 1.0); }
}
