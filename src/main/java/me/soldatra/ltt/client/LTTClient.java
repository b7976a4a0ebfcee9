/*
 * Provides a client-side logger, named after the mod with /Client appended, and a thin wrapper
 * that hands a screen to the Minecraft client.
 */
package me.soldatra.ltt.client;

import me.soldatra.ltt.LTTServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-specific code of the mod
 */
public class LTTClient {
    public static final Logger LOGGER = LoggerFactory.getLogger("%s/Client".formatted(LTTServer.MOD_NAME));

    public static void onInitializeClient() {
        LOGGER.info("{} Client Initialized", LTTServer.MOD_NAME);
    }

    public static void setScreen(Minecraft client, Screen screen) {
        client.setScreen(screen);
    }
}
