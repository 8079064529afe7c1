// Stand-in for Minecraft's StructureContext (intermediary class_6625), written from this mod's calls.
package net.minecraft;

public record class_6625(class_7225.class_7874 registryManager, class_3485 structureTemplateManager) {
}
