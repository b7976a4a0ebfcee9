// Stand-in for NeoForge's ModList.
package net.neoforged.fml;

import java.util.HashSet;

public class ModList extends HashSet<String> {
    private static final ModList INSTANCE = new ModList();
    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String id) { return contains(id); }
}
