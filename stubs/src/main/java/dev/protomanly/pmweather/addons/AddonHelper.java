// Stand-in for PMW's AddonHelper: keeps the registered addons; a mod id registered twice is refused.
package dev.protomanly.pmweather.addons;

import java.util.ArrayList;
import java.util.List;

public final class AddonHelper {
    public static final List<AddonInfo> ADDONS = new ArrayList<>();

    public static void registerAddon(AddonInfo info) {
        for (AddonInfo a : ADDONS) {
            if (a.container().getModId().equals(info.container().getModId())) {
                throw new IllegalStateException("Addon " + info.container().getModId() + " is already registered");
            }
        }
        ADDONS.add(info);
    }

    private AddonHelper() { }
}
