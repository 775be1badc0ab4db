package com.seldevia.fc.impl.util;

/**
 * A set of hash code related methods provided as a shortcut. To compute a
 * suitable hash code for a class the following steps are typically performed:<br>
 * 1) initialize the hash code to the initial value<br>
 * 2) iteratively combine each field with the existing hash code<br>
 * 3) return the resulting hash code
 **/
public final class HashCodeHelper {

    /**
     * Initial hash value that should be set as the first value of the hash
     * code calculation.
     **/
    public static final int INITIAL_VALUE = 17;

    /**
     * Each combine step computes 37 * hash + fieldHash in int arithmetic and wraps silently on
     * overflow. For example, starting at 17 and combining the int 5 gives 37 * 17 + 5 = 634.
     */
    private static final int MULTIPLIER = 37;
    
    private HashCodeHelper() {
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, boolean field) {
        // A boolean contributes 1 or 0, so combine(17, true) is 630 and combine(17, false) is 629.
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, int field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, char field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, byte field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, short field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, long field) {
        // A long is first folded to 32 bits by hashCode(long), so both of its halves affect the
        // result.
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, float field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, double field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified field combined with the
     * specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified field
     * @param field the field for which a hash code will be computed
     * @return a computed hash code of the specified field combined with the
     *         specified hash code
     **/
    public static int combine(int hash, Object field) {
        // A null object contributes 0, the same as a null array and the same as false or the int
        // 0.
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, boolean[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, int[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, char[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, byte[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, short[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, long[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, float[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, double[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Returns a computed hash code of the specified array field combined with
     * the specified hash code.
     * 
     * @param hash the hash code which will be combined with the hash code of
     *          specified array field
     * @param field the array field for which a hash code will be computed
     * @return a computed hash code of the specified array field combined with
     *         the specified hash code
     **/
    public static int combine(int hash, Object[] field) {
        return MULTIPLIER * hash + hashCode(field);
    }

    /**
     * Hash code for a primitive boolean.
     * 
     * @param field - primitive boolean
     * @return - hash code as an integer
     **/
    public static int hashCode(boolean field) {
        return field ? 1 : 0;
    }

    /**
     * Hash code for a primitive integer.
     * 
     * @param field - primitive integer
     * @return - hash code as an integer
     **/
    public static int hashCode(int field) {
        return field;
    }

    /**
     * Hash code for a primitive char.
     * 
     * @param field - primitive char
     * @return - hash code as an integer
     **/
    public static int hashCode(char field) {
        return field;
    }

    /**
     * Hash code for a primitive byte.
     * 
     * @param field - primitive byte
     * @return - hash code as an integer
     **/
    public static int hashCode(byte field) {
        return field;
    }

    /**
     * Hash code for a primitive short.
     * 
     * @param field - primitive short
     * @return - hash code as an integer
     **/
    public static int hashCode(short field) {
        return field;
    }

    /**
     * Hash code for a primitive long.
     * 
     * @param field - primitive long
     * @return - hash code as an integer
     **/
    public static int hashCode(long field) {
        // This XORs the high 32 bits into the low 32 before truncating. For example, 1L << 32
        // hashes to 1 rather than 0, and -1L hashes to 0.
        return (int) (field ^ (field >>> 32));
    }

    /**
     * Hash code for a primitive float.
     * 
     * @param field - primitive float
     * @return - hash code as an integer
     **/
    public static int hashCode(float field) {
        // Hashing the raw bit pattern means -0.0f and 0.0f hash differently, while all NaN values
        // collapse to a single canonical pattern.
        return hashCode(Float.floatToIntBits(field));
    }

    /**
     * Hash code for a primitive double.
     * 
     * @param field - primitive double
     * @return - hash code as an integer
     **/
    public static int hashCode(double field) {
        // The double's bits are passed on as a long, so its two halves are folded together the
        // same way as a long's.
        return hashCode(Double.doubleToLongBits(field));
    }

    /**
     * Hash code for an object.
     * 
     * @param field - object
     * @return - hash code as an integer
     **/
    public static int hashCode(Object field) {
        // Delegates to the object's own hashCode, so an array nested in an Object[] is hashed by
        // identity, not by its contents.
        return field == null ? 0 : field.hashCode();
    }

    /**
     * Hash code for an array of primitive booleans.
     * 
     * @param field - array of primitive booleans
     * @return - hash code as an integer
     **/
    public static int hashCode(boolean[] field) {
        // A null array hashes to 0, but an empty array hashes to INITIAL_VALUE (17), so null and
        // empty never collide.
        if (field == null) {
            return 0;
        }
        // Starting at 17 instead of 0 makes leading zero elements matter. For example, {0} hashes
        // to 629 and {0,0} to 23273.
        int hash = INITIAL_VALUE;

        for (boolean data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }

    /**
     * Hash code for an array of primitive integers.
     * 
     * @param field - array of primitive integers
     * @return - hash code as an integer
     **/
    public static int hashCode(int[] field) {
        if (field == null) {
            return 0;
        }
        int hash = INITIAL_VALUE;

        for (int data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }

    /**
     * Hash code for an array of primitive chars.
     * 
     * @param field - array of primitive chars
     * @return - hash code as an integer
     **/
    public static int hashCode(char[] field) {
        if (field == null) {
            return 0;
        }
        int hash = INITIAL_VALUE;

        for (char data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }

    /**
     * Hash code for an array of primitive bytes.
     * 
     * @param field - array of primitive bytes
     * @return - hash code as an integer
     **/
    public static int hashCode(byte[] field) {
        if (field == null) {
            return 0;
        }
        int hash = INITIAL_VALUE;

        for (byte data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }

    /**
     * Hash code for an array of primitive shorts.
     * 
     * @param field - array of primitive shorts
     * @return - hash code as an integer
     **/
    public static int hashCode(short[] field) {
        if (field == null) {
            return 0;
        }
        int hash = INITIAL_VALUE;

        for (short data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }

    /**
     * Hash code for an array of primitive longs.
     * 
     * @param field - array of primitive longs
     * @return - hash code as an integer
     **/
    public static int hashCode(long[] field) {
        if (field == null) {
            return 0;
        }
        int hash = INITIAL_VALUE;

        for (long data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }

    /**
     * Hash code for an array of primitive floats.
     * 
     * @param field - array of primitive floats
     * @return - hash code as an integer
     **/
    public static int hashCode(float[] field) {
        if (field == null) {
            return 0;
        }
        int hash = INITIAL_VALUE;

        for (float data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }

    /**
     * Hash code for an array of primitive doubles.
     * 
     * @param field - array of primitive doubles
     * @return - hash code as an integer
     **/
    public static int hashCode(double[] field) {
        if (field == null) {
            return 0;
        }
        int hash = INITIAL_VALUE;

        for (double data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }

    /**
     * Hash code for an array of objects.
     * 
     * @param field - array of objects
     * @return - hash code as an integer
     **/
    public static int hashCode(Object[] field) {
        if (field == null) {
            return 0;
        }
        int hash = INITIAL_VALUE;

        // Elements are combined in order, so arrays holding the same elements in a different order
        // usually hash differently.
        for (Object data : field) {
            hash = combine(hash, data);
        }
        return hash;
    }
}
