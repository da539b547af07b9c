// Stand-in for PMW's radar block entity: only named in the thermodynamics signature.
package dev.protomanly.pmweather.block.entity;

public class RadarBlockEntity { }
