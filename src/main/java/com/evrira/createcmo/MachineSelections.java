/*
 * Keeps, for each server level, which recipe id to prefer for each input item id, at two levels:
 * entries bound to one controller position, and per-machine-type defaults used when a position has
 * none. Callers change the data through the set and clear methods, which mark it dirty so the
 * level's data storage writes it out, and save and load convert both maps to and from an NBT
 * compound. Instances come from get, which loads the stored copy under DATA_NAME or creates an
 * empty one. The clear methods drop inner maps that become empty.
 */
package com.evrira.createcmo;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent storage for per-controller recipe preferences.
 * Stores which recipe each controller should prefer for each input item.
 */
public class MachineSelections extends SavedData {

    /**
     * The level's data storage files this data under this name; changing it leaves existing saved
     * preferences unread.
     */
    private static final String DATA_NAME = "createcmo_selections";

    // Per-controller preferences: controllerPos -> (inputItemId -> preferredRecipeId)
    private final Map<BlockPos, Map<String, ResourceLocation>> controllerPreferences = new HashMap<>();

    // Per-type defaults: machineType -> (inputItemId -> preferredRecipeId)
    // This is a fallback when a controller has no specific preference for an input
    private final Map<SupportedMachine, Map<String, ResourceLocation>> typeDefaults = new EnumMap<>(SupportedMachine.class);

    // ========== Per-Controller Preferences ==========

    public boolean hasPreferences(BlockPos controllerPos) {
        Map<String, ResourceLocation> prefs = controllerPreferences.get(controllerPos);
        // An empty inner map counts as no preferences, matching the clear methods, which remove
        // emptied maps.
        return prefs != null && !prefs.isEmpty();
    }

    public void setPreferredRecipe(BlockPos controllerPos, String inputItemId, ResourceLocation recipeId) {
        // Creates the inner map the first time a position is used; an existing entry for the same
        // input is overwritten.
        Map<String, ResourceLocation> prefs = controllerPreferences.computeIfAbsent(controllerPos, k -> new HashMap<>());
        prefs.put(inputItemId, recipeId);
        setDirty();
        CreateCMO.LOGGER.debug("Set preference for controller at {}: {} -> {}", controllerPos, inputItemId, recipeId);
    }

    public ResourceLocation getPreferredRecipe(BlockPos controllerPos, String inputItemId) {
        Map<String, ResourceLocation> prefs = controllerPreferences.get(controllerPos);
        // Null means this position has no preference for this input; RecipeSelectionService then
        // falls back to the type default.
        if (prefs == null) {
            return null;
        }
        return prefs.get(inputItemId);
    }

    public void clearPreferredRecipe(BlockPos controllerPos, String inputItemId) {
        Map<String, ResourceLocation> prefs = controllerPreferences.get(controllerPos);
        if (prefs != null) {
            prefs.remove(inputItemId);
            // Dropping the emptied map keeps hasPreferences and getConfiguredControllers from
            // reporting a position with nothing stored.
            if (prefs.isEmpty()) {
                controllerPreferences.remove(controllerPos);
            }
            // Marks the data dirty whenever the position had a map, even if the input was not in
            // it.
            setDirty();
        }
    }

    public void clearAllPreferences(BlockPos controllerPos) {
        // Removes every input entry for the position in one step; the dirty mark and the log
        // happen only when something was stored.
        if (controllerPreferences.remove(controllerPos) != null) {
            setDirty();
            CreateCMO.LOGGER.debug("Cleared all preferences for controller at {}", controllerPos);
        }
    }

    /**
     * One shared immutable empty map is returned for positions or types with no entries.
     */
    private static final Map<String, ResourceLocation> EMPTY_PREFERENCES = Collections.emptyMap();

    public Map<String, ResourceLocation> getAllPreferences(BlockPos controllerPos) {
        Map<String, ResourceLocation> prefs = controllerPreferences.get(controllerPos);
        // The result is a read-only view of the live map, so it reflects later changes and throws
        // if modified.
        return prefs != null ? Collections.unmodifiableMap(prefs) : EMPTY_PREFERENCES;
    }

    public Set<BlockPos> getConfiguredControllers() {
        return Collections.unmodifiableSet(controllerPreferences.keySet());
    }

    // ========== Per-Type Defaults ==========

    public void setTypeDefault(SupportedMachine machine, String inputItemId, ResourceLocation recipeId) {
        Map<String, ResourceLocation> prefs = typeDefaults.computeIfAbsent(machine, k -> new HashMap<>());
        prefs.put(inputItemId, recipeId);
        setDirty();
        CreateCMO.LOGGER.debug("Set type default for {}: {} -> {}", machine.id(), inputItemId, recipeId);
    }

    public ResourceLocation getTypeDefault(SupportedMachine machine, String inputItemId) {
        Map<String, ResourceLocation> prefs = typeDefaults.get(machine);
        if (prefs == null) {
            return null;
        }
        return prefs.get(inputItemId);
    }

    public void clearTypeDefault(SupportedMachine machine, String inputItemId) {
        Map<String, ResourceLocation> prefs = typeDefaults.get(machine);
        if (prefs != null) {
            prefs.remove(inputItemId);
            if (prefs.isEmpty()) {
                typeDefaults.remove(machine);
            }
            setDirty();
        }
    }

    public Map<String, ResourceLocation> getTypeDefaults(SupportedMachine machine) {
        Map<String, ResourceLocation> prefs = typeDefaults.get(machine);
        return prefs != null ? Collections.unmodifiableMap(prefs) : EMPTY_PREFERENCES;
    }

    // ========== Serialization ==========

    public static MachineSelections load(CompoundTag tag, HolderLookup.Provider registries) {
        // Builds a fresh instance from the compound written by save; the registries argument is
        // not read.
        MachineSelections data = new MachineSelections();

        // Load per-controller preferences
        ListTag controllerList = tag.getList("controllerPreferences", Tag.TAG_COMPOUND);
        // getList returns an empty list for a missing or wrongly typed key, so a compound without
        // it loads with no position preferences.
        for (int i = 0; i < controllerList.size(); i++) {
            CompoundTag controllerTag = controllerList.getCompound(i);
            BlockPos controllerPos = new BlockPos(
                controllerTag.getInt("x"),
                controllerTag.getInt("y"),
                controllerTag.getInt("z")
            );

            Map<String, ResourceLocation> prefs = readPreferenceList(controllerTag.getList("preferences", Tag.TAG_COMPOUND));
            if (!prefs.isEmpty()) {
                // Positions with an empty preference list are skipped, and a repeated position
                // replaces the one read before it.
                data.controllerPreferences.put(controllerPos, prefs);
            }
        }

        // Load per-type defaults
        ListTag typeDefaultsList = tag.getList("typeDefaults", Tag.TAG_COMPOUND);
        for (int i = 0; i < typeDefaultsList.size(); i++) {
            CompoundTag machineTag = typeDefaultsList.getCompound(i);
            String machineId = machineTag.getString("machine");
            SupportedMachine machine = SupportedMachine.byId(machineId);
            // Unknown machine ids are dropped, so their defaults are gone after the next save.
            if (machine != null) {
                Map<String, ResourceLocation> prefs = readPreferenceList(machineTag.getList("preferences", Tag.TAG_COMPOUND));
                if (!prefs.isEmpty()) {
                    data.typeDefaults.put(machine, prefs);
                }
            }
        }

        CreateCMO.LOGGER.info("Loaded {} per-position and {} per-type machine preferences",
            data.controllerPreferences.size(), data.typeDefaults.size());
        return data;
    }

    private static Map<String, ResourceLocation> readPreferenceList(ListTag itemPrefs) {
        Map<String, ResourceLocation> prefs = new HashMap<>();
        for (int j = 0; j < itemPrefs.size(); j++) {
            CompoundTag prefTag = itemPrefs.getCompound(j);
            String inputItem = prefTag.getString("input");
            String recipeId = prefTag.getString("recipe");
            // A repeated input keeps the last recipe read; ResourceLocation.parse throws on a
            // string that is not a valid id, and the exception propagates out of load.
            prefs.put(inputItem, ResourceLocation.parse(recipeId));
        }
        return prefs;
    }

    /**
     * Each entry becomes a compound with input and recipe strings, the keys readPreferenceList
     * expects; the order follows the HashMap and is not fixed.
     */
    private static ListTag writePreferenceList(Map<String, ResourceLocation> prefs) {
        ListTag itemPrefs = new ListTag();
        for (Map.Entry<String, ResourceLocation> pref : prefs.entrySet()) {
            CompoundTag prefTag = new CompoundTag();
            prefTag.putString("input", pref.getKey());
            prefTag.putString("recipe", pref.getValue().toString());
            itemPrefs.add(prefTag);
        }
        return itemPrefs;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Save per-controller preferences
        ListTag controllerList = new ListTag();
        for (Map.Entry<BlockPos, Map<String, ResourceLocation>> entry : controllerPreferences.entrySet()) {
            BlockPos pos = entry.getKey();
            Map<String, ResourceLocation> prefs = entry.getValue();

            // Empty maps are left out, so load sees no entry for them.
            if (prefs.isEmpty()) {
                continue;
            }

            CompoundTag controllerTag = new CompoundTag();
            controllerTag.putInt("x", pos.getX());
            controllerTag.putInt("y", pos.getY());
            controllerTag.putInt("z", pos.getZ());
            controllerTag.put("preferences", writePreferenceList(prefs));
            controllerList.add(controllerTag);
        }
        tag.put("controllerPreferences", controllerList);

        // Save per-type defaults
        ListTag typeDefaultsList = new ListTag();
        for (Map.Entry<SupportedMachine, Map<String, ResourceLocation>> entry : typeDefaults.entrySet()) {
            Map<String, ResourceLocation> prefs = entry.getValue();
            if (prefs.isEmpty()) {
                continue;
            }
            CompoundTag machineTag = new CompoundTag();
            machineTag.putString("machine", entry.getKey().id());
            machineTag.put("preferences", writePreferenceList(prefs));
            typeDefaultsList.add(machineTag);
        }
        tag.put("typeDefaults", typeDefaultsList);

        return tag;
    }

    // ========== Factory Access ==========

    /**
     * Gets or creates the MachineSelections for the given level.
     * Returns null if level is not a ServerLevel (e.g., on client side).
     */
    public static MachineSelections get(Level level) {
        // Any level that is not a ServerLevel, such as the client level, gets null, so callers
        // must check the result.
        if (level instanceof ServerLevel serverLevel) {
            return get(serverLevel);
        }
        return null;
    }

    public static MachineSelections get(ServerLevel serverLevel) {
        // computeIfAbsent returns the instance already cached for this level; otherwise it reads
        // the stored compound through load, or creates an empty instance when none is stored.
        return serverLevel.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(MachineSelections::new, MachineSelections::load),
            DATA_NAME
        );
    }
}
