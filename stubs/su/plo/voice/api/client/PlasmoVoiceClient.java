// Stand-in for Plasmo Voice's client API.
package su.plo.voice.api.client;

import java.util.ArrayList;
import lombok.Getter;

public final class PlasmoVoiceClient {
    @Getter
    private static final AddonsLoader addonsLoader = new AddonsLoader();
    public static final class AddonsLoader extends ArrayList<Object> {
        /**
         * Only stores the addon; Plasmo Voice's loader also initializes it.
         */
        public void load(Object addon) { add(addon); }
    }
}
