package media.kitchen.kpc.adapter;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import media.kitchen.kpc.item.GripperItem;
import media.kitchen.rules.kpc.parkour.ParkourState;
import media.kitchen.rules.spec.ParkourSpec;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * Per-player, per-gripper {@link ParkourState} storage. State is keyed to the <em>gripper</em> the
 * player holds, not the player alone, so each gripper keeps its own state. Held in memory only.
 */
public final class ParkourStates {

    private ParkourStates() {
    }

    // Weak keys so disconnected players don't accumulate.
    private static final Map<class_1657, Map<String, ParkourState>> STATES = new WeakHashMap<>();

    /**
     * The {@link ParkourState} for {@code player} keyed to {@code gripper}, creating it lazily from the
     * pure tuning rows.
     */
    public static synchronized ParkourState get(class_1657 player,
                                                ParkourSpec.Shared shared,
                                                ParkourSpec.Gripper gripper) {
        // State is keyed by gripper id, so two stacks of the same gripper share one state. The
        // shared and gripper rows are read only when the state is first created; later tuning does
        // not reach existing state.
        final Map<String, ParkourState> byGripper = STATES.computeIfAbsent(player, k -> new HashMap<>());
        return byGripper.computeIfAbsent(gripper.id(), id -> new ParkourState(shared, gripper));
    }

    /**
     * The {@link ParkourState} of the gripper {@code player} is actually holding, if they hold one that
     * already has state. Read-only lookup (unlike {@link #get}) that never creates state.
     */
    public static synchronized ParkourState peek(class_1657 player) {
        // Both methods synchronize on the class because WeakHashMap is not thread-safe.
        final Map<String, ParkourState> byGripper = STATES.get(player);
        if (byGripper == null) return null;
        // The main hand is checked first and wins when both hands hold grippers with state. A held
        // gripper without state falls through to the other hand.
        for (class_1799 stack : new class_1799[] {player.method_6047(), player.method_6079()}) {
            if (stack.method_7909() instanceof GripperItem gripper) {
                final ParkourState s = byGripper.get(gripper.gripper().id());
                if (s != null) return s;
            }
        }
        return null;
    }
}
