/*
 * Provides small helpers for the voice code: a null-tolerant equality test, a list builder, and
 * two array copies of a collection. Both copies trust the iterator rather than size(), trimming
 * when it yields fewer elements and growing when it yields more.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Pequenos utilitários: comparação tolerante a nulos e cópia de coleções em arrays.
 */
public abstract class CollectionUtils {
    public static boolean safeEquals(Object obj, Serializable serializable) {
        // A null first argument gives false even when the second is also null.
        return obj == null ? false : obj.equals(serializable);
    }

    /**
     * Empty input gives the shared Collections.EMPTY_LIST. Otherwise it returns a fixed-size list backed by the
     * argument array.
     */
    public static List listOf(Object ... objArr) {
        return objArr.length > 0 ? Arrays.asList(objArr) : Collections.EMPTY_LIST;
    }

    public static final Object[] EMPTY = new Object[0];

    public static final Object[] toArray(Collection collection) {
        // size() only sets the first array length; the iterator decides the final count.
        int length = collection.size();
        if (length == 0) {
            return EMPTY;
        }
        Iterator iterator = collection.iterator();
        if (!iterator.hasNext()) {
            return EMPTY;
        }
        Object[] objArr = new Object[length];
        int index = 0;
        while (true) {
            int count = index + 1;
            objArr[index] = iterator.next();
            if (count >= objArr.length) {
                if (!iterator.hasNext()) {
                    return objArr;
                }
                // A coleção cresceu: aumenta o array em metade, até o limite.
                int i = ((count * 3) + 1) >>> 1;
                // The array grows by half: a full array of 4 grows to (4*3+1)>>>1 = 6. When
                // count*3+1 overflows, the length jumps to MAX_ARRAY_SIZE, and an array already at
                // that size throws OutOfMemoryError.
                if (i <= count) {
                    i = MAX_ARRAY_SIZE;
                    if (count >= MAX_ARRAY_SIZE) {
                        throw new OutOfMemoryError();
                    }
                }
                objArr = Arrays.copyOf(objArr, i);
            } else if (!iterator.hasNext()) {
                // The iterator ended early, so the array is trimmed to the count actually read.
                return Arrays.copyOf(objArr, count);
            }
            index = count;
        }
    }

    static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 2;

    /**
     * Follows the Collection.toArray(T[]) rule: the caller's array is filled when it is large
     * enough, otherwise a new array of the same component type is made.
     */
    public static final Object[] toTypedArray(Collection collection, Object[] array) {
        int length = collection.size();
        if (length == 0) {
            if (array.length > 0) {
                // For an empty collection, a null at index 0 marks the end in the caller's array.
                array[0] = null;
            }
            return array;
        }
        Iterator iterator = collection.iterator();
        if (!iterator.hasNext()) {
            if (array.length > 0) {
                array[0] = null;
            }
            return array;
        }
        Object[] objArr;
        if (length <= array.length) {
            objArr = array;
        } else {
            Class<?> componentType = array.getClass().getComponentType();
            objArr = (Object[]) Array.newInstance(componentType, length);
        }
        int index = 0;
        while (true) {
            int count = index + 1;
            objArr[index] = iterator.next();
            if (count >= objArr.length) {
                if (!iterator.hasNext()) {
                    return objArr;
                }
                int i = (count * 3 + 1) >>> 1;
                if (i <= count) {
                    i = MAX_ARRAY_SIZE;
                    if (count >= MAX_ARRAY_SIZE) {
                        throw new OutOfMemoryError();
                    }
                }
                objArr = Arrays.copyOf(objArr, i);
            } else if (!iterator.hasNext()) {
                if (objArr == array) {
                    // When the caller's array has room left, the slot after the last element is
                    // set to null to mark the end; later slots keep their old contents.
                    array[count] = null;
                    return array;
                }
                return Arrays.copyOf(objArr, count);
            }
            index = count;
        }
    }
}
