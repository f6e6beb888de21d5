/* Universal Image Loader 1.9.5 under its obfuscated name: QueueProcessingType (same constants). */
package com.a.a.b.a;

public enum g {
    FIFO, LIFO
}
