// Stand-in of Minecraft/Forge for running Selrorio: keyframe values and the step that poses a model at a time.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

public class KeyframeAnimations {
    /** scaleVec: a scale as its offset from 1 (added to the part's scale) */
    public static Vector3f m_253004_(double x, double y, double z) {
        return new Vector3f((float) (x - 1.0), (float) (y - 1.0), (float) (z - 1.0));
    }

    /** degreeVec: a rotation given in degrees, kept in radians */
    public static Vector3f m_253186_(float x, float y, float z) {
        float toRadians = (float) Math.PI / 180.0F;
        return new Vector3f(x * toRadians, y * toRadians, z * toRadians);
    }

    /** Adds each channel's value at the given time to the bone of that name */
    public static void animate(HierarchicalModel<?> model, AnimationDefinition definition, float elapsedSeconds) {
        // This takes seconds and has no scale argument; the game's animate takes milliseconds and
        // a scale.
        float time = definition.looping() ? elapsedSeconds % definition.lengthInSeconds() : elapsedSeconds;
        for (Map.Entry<String, List<AnimationChannel>> bone : definition.boneAnimations().entrySet()) {
            ModelPart part = model.getAnyDescendantWithName(bone.getKey()).orElse(null);
            if (part == null) continue;
            for (AnimationChannel channel : bone.getValue()) {
                Keyframe[] keyframes = channel.keyframes();
                int current = 0;
                while (current < keyframes.length - 1 && keyframes[current + 1].timestamp() <= time) current++;
                int next = Math.min(keyframes.length - 1, current + 1);
                float span = keyframes[next].timestamp() - keyframes[current].timestamp();
                float alpha = span > 0 ? Math.max(0, Math.min(1, (time - keyframes[current].timestamp()) / span)) : 0;
                channel.target().apply(part, keyframes[next].interpolation().apply(new Vector3f(), alpha, keyframes, current, next));
            }
        }
    }
}
