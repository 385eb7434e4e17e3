// Stand-in of Minecraft/Forge for running Selrorio: an NBT number (byte, int, long, float or double), immutable.
package net.minecraft.nbt;

record NumericTag(byte id, Number value) implements Tag {
    static final byte BYTE = 1;
    static final byte INT = 3;
    static final byte LONG = 4;
    static final byte FLOAT = 5;
    static final byte DOUBLE = 6;

    @Override
    public String toString() {
        String suffix = switch (id) {
            case BYTE -> "b";
            case LONG -> "L";
            case FLOAT -> "f";
            case DOUBLE -> "d";
            default -> "";
        };
        return value + suffix;
    }
}
