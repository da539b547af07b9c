// Stand-in for Minecraft's Util: only make().
package net.minecraft;

import java.util.function.Consumer;

public final class Util {
    public static <T> T make(T object, Consumer<? super T> init) {
        init.accept(object);
        return object;
    }

    private Util() { }
}
