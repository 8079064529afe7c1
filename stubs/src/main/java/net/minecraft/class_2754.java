// Stand-in for Minecraft's EnumProperty (intermediary class_2754), written from this mod's calls.
package net.minecraft;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    private final Class<T> type;

    private class_2754(String name, Class<T> type) {
        super(name);
        this.type = type;
    }

    /** of(name, enum class). */
    public static <T extends Enum<T>> class_2754<T> method_11850(String name, Class<T> type) {
        return new class_2754<>(name, type);
    }

    @Override
    public java.util.List<T> method_11898() {
        return java.util.List.of(type.getEnumConstants());
    }
}
