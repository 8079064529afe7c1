// Stand-in for Minecraft's Path (intermediary class_11), written from this mod's calls.
package net.minecraft;

/**
 * A copied list of path nodes whose current index stays 0 in this stub, unlike Minecraft, whose
 * Path advances the index as nodes are passed.
 */
public class class_11 {
    private final java.util.List<class_9> nodes;

    private final class_2338 target;

    private final boolean reachesTarget;

    private final int currentNodeIndex = 0;

    public class_11(java.util.List<class_9> nodes, class_2338 target, boolean reachesTarget) {
        this.nodes = java.util.List.copyOf(nodes);
        this.target = target;
        this.reachesTarget = reachesTarget;
    }

    public boolean method_46() {
        return currentNodeIndex >= nodes.size();
    }

    public int method_39() {
        return currentNodeIndex;
    }

    public int method_38() {
        return nodes.size();
    }

    public class_9 method_40(int index) {
        return nodes.get(index);
    }

    public boolean method_21655() {
        return reachesTarget;
    }
}
