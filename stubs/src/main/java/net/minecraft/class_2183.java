// Stand-in for Minecraft's EntityAnchorArgumentType (intermediary class_2183), written from this mod's calls.
package net.minecraft;

public class class_2183 {
    /** Stand-in for Minecraft's EntityAnchorArgumentType.EntityAnchor (intermediary class_2183.class_2184). */
    public enum class_2184 {
        field_9851;
    }
}
