// Stand-in for Cling's UnsignedIntegerFourBytes (obfuscated name): an unsigned 32-bit action argument.
package org.teleal.cling.model.types;

public class w {
    private final long value;

    public w(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
