package io.gitee.zhumingjian.cloud.common.core.web.util;

import io.gitee.zhumingjian.cloud.common.core.file.util.FileSizeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileUtilTest {

    private static MockMultipartFile file(int size) {
        return new MockMultipartFile("file", new byte[size]);
    }

    @Test
    void overSizeOnlyPastTheLimitInEachUnit() {
        assertFalse(FileUtil.isOverSize(file(10), 10, FileSizeUnit.BYTES));
        assertTrue(FileUtil.isOverSize(file(11), 10, FileSizeUnit.BYTES));
        assertFalse(FileUtil.isOverSize(file(2048), 2, FileSizeUnit.KILOBYTES));
        assertTrue(FileUtil.isOverSize(file(2049), 2, FileSizeUnit.KILOBYTES));
        assertFalse(FileUtil.isOverSize(file(1024 * 1024), 1, FileSizeUnit.MEGABYTES));
        assertTrue(FileUtil.isOverSize(file(1024 * 1024 + 1), 1, FileSizeUnit.MEGABYTES));
        assertTrue(FileUtil.isOverSize(file(1), 0, FileSizeUnit.GIGABYTES));
    }
}
