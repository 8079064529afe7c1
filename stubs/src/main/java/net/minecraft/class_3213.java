// Stand-in for Minecraft's ServerBossBar (intermediary class_3213), written from this mod's calls.
package net.minecraft;

/**
 * Players are only recorded in this bar's set and their own, instead of being sent the game's boss
 * bar packets.
 */
public class class_3213 extends class_1259 {

    /** Players that see the bar. */
    private final java.util.Set<class_3222> players = new java.util.LinkedHashSet<>();

    private boolean visible = true;

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
        super(name, color, style);
    }

    public void method_14088(class_3222 player) {
        players.add(player);
        player.bossBars.add(this);
    }

    public void method_14089(class_3222 player) {
        players.remove(player);
        player.bossBars.remove(this);
    }

    public void method_14094() {
        for (class_3222 player : players) player.bossBars.remove(this);
        players.clear();
    }

    public void method_14091(boolean visible) {
        this.visible = visible;
    }

    /** isVisible. */
    public boolean method_14093() {
        return visible;
    }
}
