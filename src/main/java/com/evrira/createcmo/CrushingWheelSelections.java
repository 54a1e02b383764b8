package com.evrira.createcmo;

import java.util.Collections;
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
 * Persistent storage for crushing wheel controller recipe preferences.
 * <p>
 * Each controller can remember which recipe was selected for each input item type.
 */
public class CrushingWheelSelections extends SavedData {

    /**
     * This is the saved-data file name. Changing it leaves previously saved preferences unread.
     */
    private static final String DATA_NAME = "createcmo_selections";

    // Map: controller position -> (input item ID -> recipe ID)
    private final Map<BlockPos, Map<String, ResourceLocation>> controllerPreferences = new HashMap<>();

    /**
     * Checks if a controller has any saved preferences.
     */
    public boolean hasPreferences(BlockPos controllerPos) {
        Map<String, ResourceLocation> prefs = controllerPreferences.get(controllerPos);
        return prefs != null && !prefs.isEmpty();
    }

    /**
     * Stores the preferred recipe for a controller and input item type.
     *
     * @param controllerPos The crushing wheel controller's block position
     * @param inputItemId   The item ID (as string) being processed
     * @param recipeId      The recipe ID that was selected
     */
    public void setPreferredRecipe(BlockPos controllerPos, String inputItemId, ResourceLocation recipeId) {
        controllerPreferences.computeIfAbsent(controllerPos, k -> new HashMap<>())
                .put(inputItemId, recipeId);
        // Without marking dirty, the change is not written on the next world save and is lost on
        // reload.
        setDirty();
        CreateCMO.LOGGER.debug("Set preference for controller at {}: {} -> {}",
                controllerPos, inputItemId, recipeId);
    }

    /**
     * Gets the preferred recipe for a controller and input item type.
     *
     * @param controllerPos The crushing wheel controller's block position
     * @param inputItemId   The item ID (as string) to look up
     * @return The preferred recipe ID, or null if no preference is saved
     */
    public ResourceLocation getPreferredRecipe(BlockPos controllerPos, String inputItemId) {
        Map<String, ResourceLocation> prefs = controllerPreferences.get(controllerPos);
        return prefs != null ? prefs.get(inputItemId) : null;
    }

    /**
     * Removes the preference for a specific input item type from a controller.
     *
     * @param controllerPos The crushing wheel controller's block position
     * @param inputItemId   The item ID to clear preference for
     */
    public void clearPreferredRecipe(BlockPos controllerPos, String inputItemId) {
        Map<String, ResourceLocation> prefs = controllerPreferences.get(controllerPos);
        if (prefs != null) {
            prefs.remove(inputItemId);
            // Clean up empty map
            if (prefs.isEmpty()) {
                // Dropping the empty map keeps hasPreferences() and getConfiguredControllers()
                // from reporting a controller with nothing stored.
                controllerPreferences.remove(controllerPos);
            }
            setDirty();
        }
    }

    /**
     * Clears all preferences for a controller.
     *
     * @param controllerPos The crushing wheel controller's block position
     */
    public void clearAllPreferences(BlockPos controllerPos) {
        // Only an actual removal marks the data dirty, so clearing an unconfigured controller
        // causes no extra write.
        if (controllerPreferences.remove(controllerPos) != null) {
            setDirty();
            CreateCMO.LOGGER.debug("Cleared all preferences for controller at {}", controllerPos);
        }
    }

    private static final Map<String, ResourceLocation> EMPTY_PREFERENCES = Collections.emptyMap();

    /**
     * Gets all preferences for a controller.
     *
     * @param controllerPos The crushing wheel controller's block position
     * @return Unmodifiable map of input item ID -> recipe ID, or empty map if none
     */
    public Map<String, ResourceLocation> getAllPreferences(BlockPos controllerPos) {
        Map<String, ResourceLocation> prefs = controllerPreferences.get(controllerPos);
        // The result is a read-only live view, so it reflects later changes. It also stops callers
        // from editing the map without setDirty().
        return prefs != null ? Collections.unmodifiableMap(prefs) : EMPTY_PREFERENCES;
    }

    /**
     * Gets all controller positions that have preferences.
     *
     * @return Unmodifiable set of controller positions
     */
    public Set<BlockPos> getConfiguredControllers() {
        // This is a live view of the keys. Iterating it while preferences are set or cleared can
        // fail.
        return Collections.unmodifiableSet(controllerPreferences.keySet());
    }

    // === SavedData Implementation ===

    /**
     * Load data from NBT. Called when the world is loaded.
     */
    public static CrushingWheelSelections load(CompoundTag tag, HolderLookup.Provider registries) {
        CrushingWheelSelections data = new CrushingWheelSelections();

        // A missing key or a list of another element type yields an empty list, so a fresh save
        // loads with no preferences.
        ListTag controllerList = tag.getList("controllerPreferences", Tag.TAG_COMPOUND);

        for (int i = 0; i < controllerList.size(); i++) {
            CompoundTag controllerTag = controllerList.getCompound(i);

            // The position is stored as three separate ints, matching the keys written in save().
            BlockPos controllerPos = new BlockPos(
                    controllerTag.getInt("x"),
                    controllerTag.getInt("y"),
                    controllerTag.getInt("z")
            );

            Map<String, ResourceLocation> prefs = new HashMap<>();
            ListTag itemPrefs = controllerTag.getList("preferences", Tag.TAG_COMPOUND);

            for (int j = 0; j < itemPrefs.size(); j++) {
                CompoundTag prefTag = itemPrefs.getCompound(j);
                String inputItem = prefTag.getString("input");
                String recipeId = prefTag.getString("recipe");
                // The stored recipe string must be a valid resource location. Parse throws
                // otherwise, which aborts the whole load rather than skipping the entry.
                prefs.put(inputItem, ResourceLocation.parse(recipeId));
            }

            // Empty controller maps are never kept, matching save() and clearPreferredRecipe(), so
            // every stored map has at least one entry.
            if (!prefs.isEmpty()) {
                data.controllerPreferences.put(controllerPos, prefs);
            }
        }

        CreateCMO.LOGGER.info("Loaded {} controller preferences", data.controllerPreferences.size());
        return data;
    }

    /**
     * Save data to NBT. Called when the world is saved.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag controllerList = new ListTag();

        for (Map.Entry<BlockPos, Map<String, ResourceLocation>> entry : controllerPreferences.entrySet()) {
            BlockPos pos = entry.getKey();
            Map<String, ResourceLocation> prefs = entry.getValue();

            if (prefs.isEmpty()) continue;

            CompoundTag controllerTag = new CompoundTag();
            controllerTag.putInt("x", pos.getX());
            controllerTag.putInt("y", pos.getY());
            controllerTag.putInt("z", pos.getZ());

            ListTag itemPrefs = new ListTag();
            for (Map.Entry<String, ResourceLocation> pref : prefs.entrySet()) {
                CompoundTag prefTag = new CompoundTag();
                prefTag.putString("input", pref.getKey());
                // toString() gives the namespace:path form that ResourceLocation.parse reads back
                // in load().
                prefTag.putString("recipe", pref.getValue().toString());
                itemPrefs.add(prefTag);
            }
            controllerTag.put("preferences", itemPrefs);

            controllerList.add(controllerTag);
        }

        tag.put("controllerPreferences", controllerList);
        return tag;
    }

    /**
     * Gets or creates the CrushingWheelSelections data for a world.
     */
    public static CrushingWheelSelections get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // Each ServerLevel has its own data storage, so positions are scoped to one dimension.
            // The constructor runs when no saved file exists; load runs when one does.
            return serverLevel.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(
                            CrushingWheelSelections::new,
                            CrushingWheelSelections::load
                    ),
                    DATA_NAME
            );
        }
        // Client-side levels have no data storage, so callers must handle null here.
        return null;
    }

    /**
     * Gets or creates the CrushingWheelSelections data for a server level.
     */
    public static CrushingWheelSelections get(ServerLevel serverLevel) {
        return serverLevel.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                        CrushingWheelSelections::new,
                        CrushingWheelSelections::load
                ),
                DATA_NAME
        );
    }
}
