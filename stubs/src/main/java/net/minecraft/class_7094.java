// Stand-in for Minecraft's AnimationState (intermediary class_7094), written from this mod's calls.
package net.minecraft;

public class class_7094 {

    /** Age when the animation last started; -1 while it is not running. */
    private int startAge = -1;

    public void method_41322(int age) {
        this.startAge = age;
    }

    public boolean method_41327() {
        return startAge >= 0;
    }

    /** Stand-in only: the age the animation started at, for the model that plays it. */
    int startAge() {
        return startAge;
    }
}
