/*
 * Wraps a caught Throwable so that a call's result can be held as an Object and tested with
 * instanceof; equality and hashing follow the cause, which must be non-null for them.
 */
package unnamed;

import java.io.Serializable;

/**
 * Guarda a exceção de uma chamada que falhou.
 */
public final class Failure implements Serializable {
    public final Throwable cause;

    public Failure(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Failure) &&
                this.cause.equals(((Failure) other).cause);
    }

    @Override
    public int hashCode() {
        return this.cause.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + this.cause + ")";
    }
}
