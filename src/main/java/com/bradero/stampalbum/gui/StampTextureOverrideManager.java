/*
 * Holds client-side texture overrides in three concurrent maps: general textures keyed by
 * lower-cased name, and category icons and tints keyed by the exact id. Entries come from direct
 * register calls or from reloadFromResources, which reads stamp_textures.json through the resource
 * manager, builds each texture with parseTexture and each colour with parseColor, and registers
 * the result. A reload only adds or replaces entries, so entries dropped from the file stay until
 * clearAll runs. getTexture is the lookup that falls back to a default supplied by the caller.
 */
package com.bradero.stampalbum.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowdragmc.lowdraglib.gui.texture.ColorBorderTexture;
import com.lowdragmc.lowdraglib.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.texture.ItemStackTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceBorderTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceTexture;
import com.mojang.logging.LogUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@OnlyIn(Dist.CLIENT)
public class StampTextureOverrideManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final ResourceLocation OVERRIDE_JSON = new ResourceLocation("stampalbum", "stamp_textures.json");

    /**
     * ConcurrentHashMap rejects null keys and values, which is why every method checks for null
     * before touching the maps.
     */
    private static final Map<String, IGuiTexture> textureOverrides = new ConcurrentHashMap<>();
    private static final Map<String, IGuiTexture> categoryIconOverrides = new ConcurrentHashMap<>();
    private static final Map<String, Integer> categoryIconTints = new ConcurrentHashMap<>();

    /**
     * Keys are lower-cased on register and lookup alike, so "Book_Background" and
     * "book_background" name one entry; a later registration replaces the earlier one.
     */
    public static void registerOverride(String key, IGuiTexture texture) {
        if (key == null || texture == null) return;
        textureOverrides.put(key.toLowerCase(), texture);
        LOGGER.debug("StampAlbum: Registered texture override '{}'", key);
    }

    public static void removeOverride(String key) {
        if (key != null) {
            textureOverrides.remove(key.toLowerCase());
        }
    }

    @Nullable
    public static IGuiTexture getOverride(String key) {
        return key == null ? null : textureOverrides.get(key.toLowerCase());
    }

    public static boolean hasOverride(String key) {
        return key != null && textureOverrides.containsKey(key.toLowerCase());
    }

    /**
     * Category ids are stored as given, so they are case-sensitive, unlike texture keys.
     */
    public static void registerCategoryIcon(String categoryId, IGuiTexture iconTexture) {
        if (categoryId == null || iconTexture == null) return;
        categoryIconOverrides.put(categoryId, iconTexture);
    }

    public static void registerCategoryIconTint(String categoryId, int tintColor) {
        if (categoryId != null) {
            categoryIconTints.put(categoryId, tintColor);
        }
    }

    @Nullable
    public static IGuiTexture getCategoryIcon(String categoryId) {
        return categoryId == null ? null : categoryIconOverrides.get(categoryId);
    }

    /**
     * -1 means no tint; as ARGB that is also opaque white, so callers cannot tell an explicit
     * 0xFFFFFFFF tint from none.
     */
    public static int getCategoryIconTint(String categoryId) {
        return categoryId == null ? -1 : categoryIconTints.getOrDefault(categoryId, -1);
    }

    /**
     * Removes the icon and its tint together.
     */
    public static void removeCategoryIcon(String categoryId) {
        if (categoryId != null) {
            categoryIconOverrides.remove(categoryId);
            categoryIconTints.remove(categoryId);
        }
    }

    public static void clearAll() {
        textureOverrides.clear();
        categoryIconOverrides.clear();
        categoryIconTints.clear();
    }

    public static void reloadFromResources() {
        ResourceManager rm = Minecraft.m_91087_().m_91098_();
        // A missing file is normal and leaves the current maps as they are.
        Optional<Resource> res = rm.m_213713_(OVERRIDE_JSON);
        if (res.isEmpty()) {
            LOGGER.debug("StampAlbum: No stamp_textures.json found, using default textures");
            return;
        }

        // The reader is closed by try-with-resources. An empty file yields a null root, and that
        // error, like any unreadable JSON, ends in the outer catch, keeping entries already
        // registered.
        try (InputStreamReader reader = new InputStreamReader(res.get().m_215507_(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);

            if (root.has("overrides") && root.get("overrides").isJsonObject()) {
                JsonObject overrides = root.getAsJsonObject("overrides");
                for (Map.Entry<String, JsonElement> entry : overrides.entrySet()) {
                    String key = entry.getKey();
                    // Each entry has its own try, so one bad entry is logged and the rest still
                    // load.
                    try {
                        IGuiTexture tex = parseTexture(entry.getValue().getAsJsonObject());
                        if (tex != null) {
                            registerOverride(key, tex);
                        }
                    } catch (Exception e) {
                        LOGGER.warn("StampAlbum: Failed to parse texture override '{}'", key, e);
                    }
                }
            }

            if (root.has("category_icons") && root.get("category_icons").isJsonObject()) {
                JsonObject icons = root.getAsJsonObject("category_icons");
                for (Map.Entry<String, JsonElement> entry : icons.entrySet()) {
                    String catId = entry.getKey();
                    try {
                        JsonObject obj = entry.getValue().getAsJsonObject();
                        IGuiTexture tex = parseTexture(obj);
                        if (tex != null) {
                            registerCategoryIcon(catId, tex);
                        }
                        // The tint is read only after parseTexture returned without throwing;
                        // since a missing type defaults to resource and needs path, an entry with
                        // only a tint fails and is logged.
                        if (obj.has("tint")) {
                            registerCategoryIconTint(catId, parseColor(obj.get("tint").getAsString()));
                        }
                    } catch (Exception e) {
                        LOGGER.warn("StampAlbum: Failed to parse category icon override '{}'", catId, e);
                    }
                }
            }

            // The counts are map sizes, so they include entries registered in code before the
            // reload, not only those from the file.
            LOGGER.info("StampAlbum: Loaded {} texture overrides and {} category icon overrides from resource pack",
                    textureOverrides.size(), categoryIconOverrides.size());

        } catch (Exception e) {
            LOGGER.error("StampAlbum: Failed to load stamp_textures.json", e);
        }
    }

    @Nullable
    private static IGuiTexture parseTexture(JsonObject obj) {
        // Type names are matched in lower case, and a missing type means "resource".
        String type = obj.has("type") ? obj.get("type").getAsString().toLowerCase() : "resource";

        switch (type) {
            case "resource" -> {
                String path = obj.get("path").getAsString();
                // One border value is used for both border arguments, and the texture size
                // defaults to 64 by 64.
                if (obj.has("border")) {
                    int border = obj.get("border").getAsInt();
                    int texW = obj.has("width") ? obj.get("width").getAsInt() : 64;
                    int texH = obj.has("height") ? obj.get("height").getAsInt() : 64;
                    return new ResourceBorderTexture(path, texW, texH, border, border);
                }
                return new ResourceTexture(path);
            }
            case "color_border" -> {
                int color = parseColor(obj.get("color").getAsString());
                // Border width defaults to 1, and a radius is set only when positive.
                int borderWidth = obj.has("border_width") ? obj.get("border_width").getAsInt() : 1;
                float radius = obj.has("radius") ? obj.get("radius").getAsFloat() : 0;
                ColorBorderTexture tex = new ColorBorderTexture(borderWidth, color);
                if (radius > 0) tex.setRadius(radius);
                return tex;
            }
            case "color" -> {
                int color = parseColor(obj.get("color").getAsString());
                float radius = obj.has("radius") ? obj.get("radius").getAsFloat() : 0;
                ColorRectTexture tex = new ColorRectTexture(color);
                if (radius > 0) tex.setRadius(radius);
                return tex;
            }
            case "item" -> {
                String itemId = obj.get("item").getAsString();
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
                if (item != null && item != Items.f_41852_) {
                    return new ItemStackTexture(new ItemStack(item));
                }
                // An unregistered item id (the registry gives air for it) yields null, and the
                // caller skips it without a warning.
                return null;
            }
            default -> {
                LOGGER.warn("StampAlbum: Unknown texture type '{}'", type);
                return null;
            }
        }
    }

    /**
     * "#RRGGBB" gets full alpha ("#FF0000" gives 0xFFFF0000), while "#AARRGGBB" and "0x" forms
     * keep the alpha as written, so "0xFF0000" gives 0x00FF0000 with zero alpha. Hex goes through
     * Long and keeps the low 32 bits. Decimal uses parseInt, so "-1" works but values above
     * Integer.MAX_VALUE throw.
     */
    private static int parseColor(String s) {
        s = s.trim();
        if (s.startsWith("#")) {
            String hex = s.substring(1);
            if (hex.length() == 6) {
                return (int) (0xFF000000L | Long.parseLong(hex, 16));
            }
            return (int) Long.parseLong(hex, 16);
        }
        if (s.startsWith("0x") || s.startsWith("0X")) {
            return (int) Long.parseLong(s.substring(2), 16);
        }
        return Integer.parseInt(s);
    }

    public static IGuiTexture getTexture(String key, IGuiTexture defaultTexture) {
        IGuiTexture override = getOverride(key);
        return override != null ? override : defaultTexture;
    }
}
