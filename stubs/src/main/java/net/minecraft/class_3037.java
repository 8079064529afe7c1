// Stand-in for Minecraft's FeatureConfig (intermediary class_3037), written from this mod's calls.
package net.minecraft;

public interface class_3037 {
}
