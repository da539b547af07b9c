// Stand-in for PMW's AddonInfo: an addon mod and the PMW versions it supports.
package dev.protomanly.pmweather.addons;

import java.util.List;

import net.neoforged.fml.ModContainer;

public record AddonInfo(ModContainer container, List<String> supportedVersions) { }
