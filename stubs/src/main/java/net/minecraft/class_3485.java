// Stand-in for Minecraft's StructureTemplateManager (intermediary class_3485), written from this mod's calls.
package net.minecraft;

public class class_3485 {
    /** Templates by id; the stand-in loads none from data. */
    private final java.util.Map<class_2960, class_3499> templates = new java.util.HashMap<>();

    /** getTemplate: the template of the id, if there is one. */
    public java.util.Optional<class_3499> method_15094(class_2960 id) {
        return java.util.Optional.ofNullable(templates.get(id));
    }

    /** getTemplateOrBlank: the template of the id, or an empty one kept under the id. */
    public class_3499 method_15091(class_2960 id) {
        return templates.computeIfAbsent(id, k -> new class_3499());
    }
}
