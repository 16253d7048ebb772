// Stand-in for Forge's ForgeConfigSpec (net.minecraftforge.common): a config schema whose values live in a
// night-config CommentedConfig (a TOML file); only what the Stamp Album mod and the host use.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ForgeConfigSpec {
    private final Map<List<String>, ValueSpec> specs;
    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig childConfig;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> specs, List<ConfigValue<?>> values) {
        this.specs = specs;
        this.values = values;
    }

    /** Host hook (used by ModConfigs): values are read from and written to this config from now on. */
    public void acceptConfig(CommentedConfig config) {
        // Unlike Forge, which corrects an invalid config and saves it when accepting it, this stub
        // only swaps in the config and clears the caches, so correct must be called separately.
        this.childConfig = config;
        for (ConfigValue<?> v : values) {
            v.clearCache();
        }
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    /**
     * Fills missing values with their defaults, replaces values of the wrong type by the default,
     * clamps numbers that are out of range, restores comments and removes keys the spec does not
     * know. Returns how many entries were changed.
     */
    public int correct(CommentedConfig config) {
        int count = 0;
        for (ValueSpec spec : specs.values()) {
            Object present = config.get(spec.path);
            Object fixed = spec.correct(present);
            if (fixed != present) {
                config.set(spec.path, fixed);
                count++;
            }
            if (!Objects.equals(config.getComment(spec.path), spec.comment)) {
                if (spec.comment == null) {
                    config.removeComment(spec.path);
                } else {
                    config.setComment(spec.path, spec.comment);
                }
                count++;
            }
        }
        return count + removeUnknown(config, new ArrayList<>());
    }

    private int removeUnknown(Config config, List<String> prefix) {
        int count = 0;
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            if (specs.containsKey(path)) continue;
            Object value = config.valueMap().get(key);
            if (value instanceof Config sub && isGroup(path)) {
                count += removeUnknown(sub, path);
            } else {
                config.remove(List.of(key));
                count++;
            }
        }
        return count;
    }

    private boolean isGroup(List<String> path) {
        for (List<String> p : specs.keySet()) {
            if (p.size() > path.size() && p.subList(0, path.size()).equals(path)) return true;
        }
        return false;
    }

    /** Writes the values held now to the file they were loaded from. */
    public void save() {
        CommentedConfig config = childConfig;
        if (config == null) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        if (config instanceof FileConfig fileConfig) {
            fileConfig.save();
        }
    }

    /** Builds a spec; each define adds one key at the path given (dots separate groups). */
    public static class Builder {
        private final Map<List<String>, ValueSpec> specs = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String... comment) {
            pendingComment = String.join("\n", comment);
            return this;
        }

        /**
         * Only boolean, int and double values can be defined in this stub; Forge's builder also
         * offers strings, longs, enums and lists, and push and pop for groups.
         */
        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(addSpec(path, defaultValue, Boolean.class, null, null)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(addSpec(path, defaultValue, Integer.class, min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(addSpec(path, defaultValue, Double.class, min, max)));
        }

        private ValueSpec addSpec(String path, Object defaultValue, Class<?> type, Number min, Number max) {
            List<String> split = List.of(path.split("\\."));
            if (specs.containsKey(split)) {
                throw new IllegalArgumentException("Config key " + path + " is defined twice");
            }
            String comment = pendingComment;
            if (min != null) {
                String range = "Range: " + min + " ~ " + max;
                comment = comment == null ? range : comment + "\n" + range;
            }
            pendingComment = null;
            ValueSpec spec = new ValueSpec(split, defaultValue, type, min, max, comment);
            specs.put(split, spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(specs), new ArrayList<>(values));
            for (ConfigValue<?> v : values) {
                v.spec = spec;
            }
            return spec;
        }
    }

    private static final class ValueSpec {
        final List<String> path;
        final Object defaultValue;
        final Class<?> type;
        final Number min;
        final Number max;
        final String comment;

        ValueSpec(List<String> path, Object defaultValue, Class<?> type, Number min, Number max, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.type = type;
            this.min = min;
            this.max = max;
            this.comment = comment;
        }

        /** Returns {@code value} itself when it is valid, otherwise the value to store instead. */
        Object correct(Object value) {
            if (type == Boolean.class) {
                return value instanceof Boolean ? value : defaultValue;
            }
            if (type == Integer.class) {
                if (!(value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)) {
                    return defaultValue;
                }
                long v = ((Number) value).longValue();
                if (v < min.longValue()) return min.intValue();
                if (v > max.longValue()) return max.intValue();
                return value instanceof Integer ? value : Integer.valueOf((int) v);
            }
            if (type == Double.class) {
                if (!(value instanceof Number n)) return defaultValue;
                double v = n.doubleValue();
                if (Double.isNaN(v)) return defaultValue;
                if (v < min.doubleValue()) return min.doubleValue();
                if (v > max.doubleValue()) return max.doubleValue();
                return value instanceof Double ? value : Double.valueOf(v);
            }
            return type.isInstance(value) ? value : defaultValue;
        }
    }

    /** One value of the spec; readable once the spec's config is loaded. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final ValueSpec valueSpec;
        private ForgeConfigSpec spec;
        private T cached;

        ConfigValue(ValueSpec valueSpec) {
            this.valueSpec = valueSpec;
        }

        public List<String> getPath() {
            return valueSpec.path;
        }

        public T getDefault() {
            return convert(valueSpec.defaultValue);
        }

        @Override
        public T get() {
            CommentedConfig config = loadedConfig("get");
            T value = cached;
            if (value == null) {
                Object raw = config.get(valueSpec.path);
                value = raw == null ? getDefault() : convert(raw);
                cached = value;
            }
            return value;
        }

        /** Changes the value in memory; {@link #save()} writes it to the file. */
        public void set(T value) {
            CommentedConfig config = loadedConfig("set");
            config.set(valueSpec.path, value);
            cached = value;
        }

        public void save() {
            loadedConfig("save");
            spec.save();
        }

        void clearCache() {
            cached = null;
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        private CommentedConfig loadedConfig(String action) {
            if (spec == null) {
                throw new IllegalStateException("Cannot " + action + " config value " + String.join(".", valueSpec.path)
                        + ": the spec was not built");
            }
            CommentedConfig config = spec.childConfig;
            if (config == null) {
                throw new IllegalStateException("Cannot " + action + " config value " + String.join(".", valueSpec.path)
                        + " before the config is loaded");
            }
            return config;
        }

        @Override
        public String toString() {
            return "ConfigValue[" + String.join(".", valueSpec.path) + "]";
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ValueSpec valueSpec) {
            super(valueSpec);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ValueSpec valueSpec) {
            super(valueSpec);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ValueSpec valueSpec) {
            super(valueSpec);
        }

        @Override
        protected Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
