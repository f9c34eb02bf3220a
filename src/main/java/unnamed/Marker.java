package unnamed;

/**
 * Compared by identity (==), so only these two constants act as markers; kind only changes
 * toString.
 */
public final class Marker {

    // Marca de valor ainda não calculado.
    public static final Marker UNINITIALIZED = new Marker((byte) 0);

    // O Unit do Kotlin.
    public static final Marker UNIT = new Marker((byte) 1);

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }

    public final byte kind;

    public Marker(byte kind) {
        this.kind = kind;
    }
}
