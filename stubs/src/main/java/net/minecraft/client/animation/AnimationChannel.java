// Stand-in of Minecraft/Forge for running Selrorio: the keyframes of one bone property (position, rotation or scale).
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

public record AnimationChannel(Target target, Keyframe... keyframes) {
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int current, int next);
    }

    public static class Targets {
        public static final Target f_232250_ = ModelPart::offsetPos; // POSITION
        public static final Target f_232251_ = ModelPart::offsetRotation; // ROTATION
        public static final Target f_232252_ = ModelPart::offsetScale; // SCALE
    }

    public static class Interpolations {
        // LINEAR
        public static final Interpolation f_232229_ = (dest, alpha, keyframes, current, next) ->
                keyframes[current].target().lerp(keyframes[next].target(), alpha, dest);
        // CATMULLROM: through the keyframes before and after the pair
        public static final Interpolation f_232230_ = (dest, alpha, keyframes, current, next) -> {
            Vector3f p0 = keyframes[Math.max(0, current - 1)].target();
            Vector3f p1 = keyframes[current].target();
            Vector3f p2 = keyframes[next].target();
            Vector3f p3 = keyframes[Math.min(keyframes.length - 1, next + 1)].target();
            return dest.set(catmullRom(alpha, p0.x, p1.x, p2.x, p3.x),
                    catmullRom(alpha, p0.y, p1.y, p2.y, p3.y),
                    catmullRom(alpha, p0.z, p1.z, p2.z, p3.z));
        };

        private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
            return 0.5F * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t
                    + (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
        }
    }
}
