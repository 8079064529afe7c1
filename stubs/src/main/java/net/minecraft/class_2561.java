// Stand-in for Minecraft's Text (intermediary class_2561), written from this mod's calls.
package net.minecraft;

public interface class_2561 {
    /** getString (brigadier's Message): the text as a plain string; the stand-in has no language files. */
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text, true, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(key, false, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, false, args);
    }
}
