package media.kitchen.kpc.client.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import media.kitchen.kpc.Constants;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;

/**
 * Loads a Blockbench "Bedrock" entity model (<code>models/entity/&lt;name&gt;.geo.json</code>) into
 * a {@link class_5607}.
 *
 * <p>Cube origins are authored in Blockbench's absolute, Y-down space and converted here to
 * parent-local bone cubes; rotations are degrees (negated X and Y, +Z).
 *
 * <p>Only boxes ({@code cubes} with origin/size/uv/inflate/mirror) are supported.
 */
public final class JsonGeometry {
	private JsonGeometry() {}

	/** Blockbench root pivot (world-space origin of the Bedrock model). */
	private static final float[] ROOT_PIVOT = {0, 24, 0};

	public static class_5607 load(String name) {
		class_2960 file = Constants.id("models/entity/" + name + ".geo.json");
		JsonNode root = Json.parse(read(file));
		// Only the first geometry entry in the file is used.
		JsonNode geo = root.get("minecraft:geometry").get(0);
		JsonNode desc = geo.get("description");
		int texW = desc.get("texture_width").asInt();
		int texH = desc.get("texture_height").asInt();

		class_5609 mesh = new class_5609();
		Map<String, class_5610> parts = new HashMap<>();
		Map<String, float[]> pivots = new HashMap<>();

		for (JsonNode bone : geo.get("bones").list()) {
			String bName = bone.get("name").asString();
			String parentName = bone.get("parent").asString(null);
			// A bone without a pivot sits at the Blockbench origin.
			float[] pivot = bone.has("pivot") ? vec(bone.get("pivot")) : new float[] {0, 0, 0};
			// Bones must appear after their parent in the "bones" array, since a parent's pivot is
			// only known once it has been added below; root bones are measured from ROOT_PIVOT.
			float[] parentPivot = parentName == null ? ROOT_PIVOT : pivots.get(parentName);
			if (parentPivot == null)
				throw new IllegalStateException(file + ": bone '" + bName + "' declared before its parent '" + parentName + "'");
			// The pose offset is the bone's pivot minus its parent's, with Y negated: pivot
			// (0,30,-2) under a root bone gives (0,-6,-2).
			float[] rot = bone.has("rotation") ? vec(bone.get("rotation")) : new float[] {0, 0, 0};

			class_5606 cubes = class_5606.method_32108();
			if (bone.has("cubes")) {
				for (JsonNode cube : bone.get("cubes").list()) {
					// Worked example: pivot (0,24,0), origin (-4,12,-2), size (8,12,4) gives local
					// min (-4, -(12-24+12)=0, -2).
					float[] o = vec(cube.get("origin"));
					float[] s = vec(cube.get("size"));
					int u = 0, v = 0;
					if (cube.has("uv")) {
						u = cube.get("uv").get(0).asInt();
						v = cube.get("uv").get(1).asInt();
					}
					float inflate = (float) cube.get("inflate").asDouble(0);
					boolean mirror = cube.get("mirror").asBoolean(false);
					// origin.y is the cube's min-Y in Blockbench's own (uncentred) space;
					// size.y extends downward in it, so the parent-local min-Y is -(after).
					cubes.method_32106(mirror)
						.method_32101(u, v)
						.method_32098(o[0] - pivot[0], -(o[1] - pivot[1] + s[1]), o[2] - pivot[2],
							s[0], s[1], s[2], new class_5605(inflate));
				}
			}
			// Euler angles: negate X and Y, keep Z
			class_5603 pose = class_5603.method_32091(
				pivot[0] - parentPivot[0], -(pivot[1] - parentPivot[1]), pivot[2] - parentPivot[2],
				-rad(rot[0]), -rad(rot[1]), rad(rot[2]));
			class_5610 parentPart = parentName == null ? mesh.method_32111() : parts.get(parentName);
			// A repeated bone name overwrites its map entry, so later children attach to the last
			// bone with that name.
			parts.put(bName, parentPart.method_32117(bName, cubes, pose));
			// The pivot is stored in absolute Blockbench space, because children subtract it from
			// their own absolute pivot.
			pivots.put(bName, pivot);
		}
		return class_5607.method_32110(mesh, texW, texH);
	}

	private static float rad(float deg) {
		return deg * (float) (Math.PI / 180.0);
	}

	private static float[] vec(JsonNode n) {
		return new float[] {(float) n.get(0).asDouble(), (float) n.get(1).asDouble(), (float) n.get(2).asDouble()};
	}

	/** Reads an asset, consulting the live resource manager first (so resource packs apply),
	 *  then falling back to the bundled classpath copy. */
	private static String read(class_2960 file) {
		try {
			class_310 mc = class_310.method_1551();
			// With no client or resource manager yet, the lookup is skipped and the classpath copy
			// is read.
			Optional<class_3298> res = mc == null || mc.method_1478() == null
				? Optional.empty() : mc.method_1478().method_14486(file);
			if (res.isPresent()) {
				try (InputStream in = res.get().method_14482()) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			// Namespace "ns" and path "models/entity/drake.geo.json" become
			// "/assets/ns/models/entity/drake.geo.json".
			String resPath = "/assets/" + file.method_12836() + "/" + file.method_12832();
			try (InputStream in = JsonGeometry.class.getResourceAsStream(resPath)) {
				if (in == null) throw new IllegalStateException("entity geometry missing: " + file);
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read entity geometry " + file, e);
		}
	}
}
