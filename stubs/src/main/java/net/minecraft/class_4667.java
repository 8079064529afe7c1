// Stand-in for Minecraft's GameOptionsScreen (intermediary class_4667), written from this mod's calls.
package net.minecraft;

/**
 * A settings screen: a list of options filled by the subclass, and a Done button that closes it
 * back to its parent.
 */
public abstract class class_4667 extends class_437 {
    /** parent. */
    protected final class_437 field_21335;
    /** body: the option list, made on init before addOptions runs. */
    protected class_353 field_51824;

    public class_4667(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(title);
        this.field_21335 = parent;
    }

    @Override
    protected void method_25426() {
        field_51824 = method_37063(new class_353(field_22787, 0, this));
        method_60325();
        method_37063(new class_4185(class_2561.method_43471("gui.done"), button -> method_25419()));
    }

    /** addOptions: fills the option list. */
    protected abstract void method_60325();

    /** close: the client goes back to the parent screen. */
    @Override
    public void method_25419() {
        field_22787.method_1507(field_21335);
    }
}
