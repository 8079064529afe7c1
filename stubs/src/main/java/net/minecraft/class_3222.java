// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222), written from this mod's calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3222(class_1299<? extends class_3222> type, class_3218 world) {
        super(type, world);
    }

    /** interactionManager: the player's game mode side. */
    public final class_3225 field_13974 = new class_3225(this);

    /** The server this player is on; set by the host that creates the player. */
    public MinecraftServer field_13995;

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    private final class_2985 advancementTracker = new class_2985();

    /** getAdvancementTracker. */
    public class_2985 method_14236() {
        return advancementTracker;
    }

    /** networkHandler: the player's connection. */
    public class_3244 field_13987 = new class_3244(this);

    /** The boss bars shown to this player, as the bars' packets would tell the client. */
    final java.util.Set<class_3213> bossBars = new java.util.LinkedHashSet<>();

    /** The boss bars shown to this player (for the host's report). */
    public java.util.Collection<class_3213> bossBars() {
        return java.util.Collections.unmodifiableSet(bossBars);
    }
}
