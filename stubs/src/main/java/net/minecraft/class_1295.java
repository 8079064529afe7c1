// Stand-in for Minecraft's AreaEffectCloudEntity (intermediary class_1295), written from this mod's calls.
package net.minecraft;

public class class_1295 extends class_1297 {
    public class_1295(class_1299<? extends class_1295> type, class_1937 world) {
        super(type, world);
    }


    private int duration = 600;

    private final java.util.List<class_1293> effects = new java.util.ArrayList<>();

    public void method_5603(float radius) {
    }

    public void method_5604(int duration) {
        this.duration = duration;
    }

    public void method_5608(class_2394 particle) {
    }

    /** Stores the effect; the stand-in cloud does not apply effects to entities. */
    public void method_5610(class_1293 effect) {
        effects.add(effect);
    }

    /** The living entity that made the cloud; the mod's clouds are made without one. */
    public class_1309 method_5601() {
        return null;
    }

    /** The cloud ends on the server once its age reaches its duration. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236 && field_6012 >= duration) method_31472();
    }
}
