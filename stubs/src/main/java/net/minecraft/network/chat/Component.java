// Stand-in for Minecraft's Component: literal or translatable text, resolved through Language.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }

    static Component translatable(String key, Object... args) {
        return new Component() {
            public String getString() {
                Object[] shown = new Object[args.length];
                for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
                String format = Language.getInstance().getOrDefault(key);
                try {
                    // Java formatting also fills %d and the like; Minecraft accepts only %s and %%
                    // here.
                    return String.format(format, shown);
                } catch (java.util.IllegalFormatException e) {
                    return format;
                }
            }

            @Override
            public String toString() { return "translation{key='" + key + "'}"; }
        };
    }
}
