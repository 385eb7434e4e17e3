// Stand-in of Minecraft/Forge for running Selrorio: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    default int m_216332_(int min, int max) {
        return min + m_188503_(max - min + 1);
    }

    /**
     * Wraps java.util.Random, where Minecraft returns a LegacyRandomSource.
     */
    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            public double m_188500_() {
                return random.nextDouble();
            }

            public float m_188501_() {
                return random.nextFloat();
            }

            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }
        };
    }
}
