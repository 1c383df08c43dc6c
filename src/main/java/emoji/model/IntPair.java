/*
 * Immutable pair of ints with value equality; hashCode shifts first left 16 bits and XORs second,
 * e.g. (1, 2) gives 65538.
 */
package emoji.model;

public final class IntPair {
    
private final int first;
private final int second;

public IntPair(final int first, final int second) {
    this.first = first;
    this.second = second;
}

@Override
public boolean equals(final Object other) {
    if (!(other instanceof IntPair)) {
        return false;
    }
    return first == ((IntPair) other).first && second == ((IntPair) other).second;
}

@Override
public int hashCode() {
    return (first << 16) ^ second;
}

}
