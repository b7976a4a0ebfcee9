/*
 * Holds the mod's shared constants and helpers for building identifiers and translated text, and
 * is the entry point that NeoForge constructs. Construction logs a startup line. Only on the
 * client distribution does it also initialise the client logger, start the duck engine and add a
 * post-tick listener, so the engine is polled once every client tick.
 */
package me.soldatra.ltt;

import me.soldatra.ltt.client.LTTClient;
import me.soldatra.ltt.client.LTTDuckEngine;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared code of the mod (both on the server and client)
 */
@Mod(LTTServer.MOD_ID)
public class LTTServer {
    public static final String MOD_NAME = "Let Them Talk (LTT)";
    public static final String MOD_ID = "let_them_talk";
    public static final String YACL_DEPEND_VERSION = "3.9.4+26.1-neoforge";
    public static final String MOD_VERSION = "1.0.1+26.1+neoforge";
    public static final String MOD_AUTHORS = "SoldaTra";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
    public static Identifier parseId(String id) {
        return Identifier.parse(id);
    }
    /**
     * Prefixes the key with the mod id and a dot, so text("title") looks up let_them_talk.title,
     * and args fill the translation's placeholders.
     */
    public static MutableComponent text(String key, Object... args) {
        return Component.translatable(String.format("%s.%s", MOD_ID, key), args);
    }

    public static void onInitialize() {
        LOGGER.info("{} Initialized", MOD_NAME);
    }

    /** Constructed by NeoForge */
    public LTTServer(Dist dist) {
        onInitialize();
        if (dist == Dist.CLIENT) {
            LTTClient.onInitializeClient();
            LTTDuckEngine.init();
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> LTTDuckEngine.onClientTick());
        }
    }
}
