/*
 * Caches the VoiceCatalog with double-checked locking. The volatile value is read without the
 * lock, and only while it still holds Marker.UNINITIALIZED does a thread take the lock and build
 * the catalog, so concurrent callers get the same instance.
 */
package unnamed;

import java.io.Serializable;

/**
 * Valor calculado uma única vez, no primeiro pedido (double-checked).
 */
public final class SafeLazy implements Serializable {
    public VoiceRepositoryFactory initializer;
    public volatile Object value = Marker.UNINITIALIZED;
    public final Object lock = this;

    public SafeLazy(VoiceRepositoryFactory initializer) {
        this.initializer = initializer;
    }

    public final Object getValue() {
        Object value = this.value;
        if (value != Marker.UNINITIALIZED) {
            return value;
        }
        synchronized (lock) {
            Object value2 = this.value;
            if (value2 == Marker.UNINITIALIZED) {
                // The catalog comes from the static builder directly; the stored factory is only
                // cleared afterwards.
                VoiceCatalog obj = VoiceRepositoryFactory.buildRepository();
                this.value = obj;
                this.initializer = null;
                value2 = obj;
            }
            return value2;
        }
    }

    @Override
    public String toString() {
        return (this.value != Marker.UNINITIALIZED)
                ? String.valueOf(getValue())
                : "Lazy value not initialized yet.";
    }
}
