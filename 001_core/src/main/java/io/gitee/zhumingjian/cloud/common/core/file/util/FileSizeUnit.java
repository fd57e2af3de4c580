/*
 * Converts a size in the chosen unit to bytes by multiplying by powers of 1024.
 */
package io.gitee.zhumingjian.cloud.common.core.file.util;

public enum FileSizeUnit {

    BYTES,

    KILOBYTES {
        @Override
        public long toBytes(long size) {
            return size * 1024L;
        }
    },

    MEGABYTES {
        @Override
        public long toBytes(long size) {
            return size * 1024L * 1024L;
        }
    },

    GIGABYTES {
        @Override
        public long toBytes(long size) {
            return size * 1024L * 1024L * 1024L;
        }
    };

    /**
     * Identity conversion, used unchanged by BYTES; for example, MEGABYTES.toBytes(3) returns
     * 3145728.
     */
    public long toBytes(long size) {
        return size;
    }
}
