// Stand-in for the libGDX buffer helpers (com.badlogic.gdx.utils.BufferUtils).
package com.badlogic.gdx.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferUtils {

    /** A direct, zero-filled buffer in native byte order. */
    public static ByteBuffer newByteBuffer(int capacity) {
        return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
    }
}
