// Stand-in for ProtocolLib, which no registry here serves: only the members that PlayerScreen and the example host call.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one type in a packet, by index.
 */
public class StructureModifier<T> {
    private final List<T> fields = new ArrayList<>();

    public T read(int index) {
        return fields.get(index);
    }

    /**
     * Any index is padded with nulls; ProtocolLib's fields are fixed by the packet.
     */
    public StructureModifier<T> write(int index, T value) {
        while (fields.size() <= index) fields.add(null);
        fields.set(index, value);
        return this;
    }
}
