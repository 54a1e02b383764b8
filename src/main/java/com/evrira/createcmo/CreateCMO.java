package com.evrira.createcmo;

import com.evrira.createcmo.network.ModNetworking;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Main mod class for Create: Configurable Machinery Outputs.
 * Registers network packets.
 */
@Mod(CreateCMO.MOD_ID)
public class CreateCMO {
    /**
     * The event subscribers and payload ids use this id, so it must match the mod id NeoForge
     * loads.
     */
    public static final String MOD_ID = "createcmo";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge passes the mod event bus to this constructor; packet registration attaches to it
     * here.
     */
    public CreateCMO(IEventBus modEventBus) {
        LOGGER.info("Create: Configurable Machinery Outputs initializing...");

        // Register network packets
        ModNetworking.register(modEventBus);

        LOGGER.info("Create: Configurable Machinery Outputs initialized!");
    }
}
