// Stand-in for Forge's config tracking (ConfigTracker, net.minecraftforge.fml.config): keeps the registered configs and
// loads them from TOML files. Not a Forge class name; it is the host's hook for config loading.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfigs {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigs.class);

    private record Entry(ModConfig config, IEventBus modBus) {
    }

    private static final List<Entry> CONFIGS = new ArrayList<>();

    private ModConfigs() {
    }

    /** Called by ModLoadingContext.registerConfig. */
    public static synchronized void register(ModConfig config, IEventBus modBus) {
        CONFIGS.add(new Entry(config, modBus));
    }

    /** The configs registered so far. */
    public static synchronized List<ModConfig> getConfigs() {
        List<ModConfig> out = new ArrayList<>();
        for (Entry e : CONFIGS) out.add(e.config());
        return out;
    }

    /**
     * Host hook: loads every registered config from {@code <gameDir>/config/<fileName>} (creating
     * the file with defaults the first time, filling missing values and correcting invalid ones),
     * then posts {@link ModConfigEvent.Loading} on the owning mod's bus.
     */
    public static synchronized void loadAll() {
        for (Entry e : CONFIGS) {
            load(e);
        }
    }

    /** Host hook: forgets every registered config (for starting a fresh game in the same JVM). */
    public static synchronized void clear() {
        CONFIGS.clear();
    }

    /** The file a config is read from and written to. */
    public static Path pathOf(ModConfig config) {
        return FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
    }

    private static void load(Entry e) {
        ModConfig config = e.config();
        Path file = pathOf(config);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        boolean existed = Files.exists(file);
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE)
                .build();
        if (existed) {
            try {
                data.load();
            } catch (ParsingException ex) {
                // Keep the broken file aside and start again from the defaults.
                LOGGER.warn("Config file {} could not be read ({}); it is moved to .bak and recreated", file, ex.getMessage());
                try {
                    Files.move(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException io) {
                    throw new UncheckedIOException(io);
                }
                data.clear();
                existed = false;
            }
        }
        int corrections = config.getSpec().correct(data);
        if (!existed || corrections > 0) {
            data.save();
        }
        config.getSpec().acceptConfig(data);
        LOGGER.debug("Loaded config {} ({} corrections)", file, corrections);
        if (e.modBus() != null) {
            e.modBus().post(new ModConfigEvent.Loading(config));
        }
    }
}
