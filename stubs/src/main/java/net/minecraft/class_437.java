// Stand-in for Minecraft's Screen (intermediary class_437), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A screen: the widgets it was built with, kept in the order they were added. */
public class class_437 {
    /** client: set when the screen is shown. */
    protected class_310 field_22787;

    private final List<Object> children = new ArrayList<>();

    protected class_437(class_2561 title) {
    }

    /** init(client, width, height): shown by the client; the widgets are built afresh. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.children.clear();
        method_25426();
    }

    /** init: builds the widgets. */
    protected void method_25426() {
    }

    /** addDrawableChild. */
    protected <T> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** children. */
    public List<Object> method_25396() {
        return Collections.unmodifiableList(children);
    }

    /** close: the client shows no screen. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** removed: called when the client stops showing this screen. */
    public void method_25432() {
    }
}
