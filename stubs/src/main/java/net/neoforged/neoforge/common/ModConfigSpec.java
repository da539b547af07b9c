// Stand-in for NeoForge's ModConfigSpec: sections, defined values with defaults and ranges, and loading
// from a parsed TOML file (a missing, mistyped or out-of-range value falls back to its default).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public class ModConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Sets every value from the file, or to its default where the file (or the entry) has none. */
    public void load(UnmodifiableConfig config) {
        for (ConfigValue<?> v : values) v.load(config == null ? null : config.get(v.path));
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.convert = convert;
            this.value = defaultValue;
        }

        public T get() { return value; }

        /**
         * Changes only the value in memory, whereas NeoForge also writes it into the loaded
         * config.
         */
        public void set(T value) { this.value = value; }

        void load(Object raw) {
            T v = raw == null ? null : convert.apply(raw);
            if (raw != null && v == null) {
                LOGGER.warn("Incorrect value {} for config entry {}, using default {}", raw, String.join(".", path), defaultValue);
            }
            value = v == null ? defaultValue : v;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) { super(path, def, o -> o instanceof Boolean b ? b : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, o -> o instanceof Integer || o instanceof Long ? inRange(((Number) o).longValue(), min, max) : null);
        }

        private static Integer inRange(long v, int min, int max) { return v >= min && v <= max ? (int) v : null; }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The text is dropped, whereas NeoForge writes it into the file.
         */
        public Builder comment(String... comment) { return this; }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(section);
            p.add(name);
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def)); }

        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(path(name), def, min, max)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, min, max));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }
}
