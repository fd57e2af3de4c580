package io.gitee.zhumingjian.cloud.common.core.file;

import io.gitee.zhumingjian.cloud.common.core.file.exception.FileExistedException;
import io.gitee.zhumingjian.cloud.common.core.file.option.SaveFileOption;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LocalFileClientTest {

    private final LocalFileClient client = new LocalFileClient();

    private static SaveFileOption option(Path dir, boolean override) throws Exception {
        return new SaveFileOption.Builder().savePath(dir + "/new/folder/").saveName("a").extension("txt")
                .isOverride(override).build();
    }

    private static ByteArrayInputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    void savesIntoNewFolderAndGuardsOverride(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("new/folder/a.txt");
        client.saveFile(option(dir, false), in("first"));
        assertEquals("first", Files.readString(file));

        FileExistedException e = assertThrows(FileExistedException.class,
                () -> client.saveFile(option(dir, false), in("second")));
        assertEquals(file.toAbsolutePath().toString(), e.getPath());
        assertEquals("first", Files.readString(file));

        client.saveFile(option(dir, true), in("third"));
        assertEquals("third", Files.readString(file));
    }

    @Test
    void builderRefusesEmptyPathOrName() {
        assertThrows(IllegalArgumentException.class, () -> new SaveFileOption.Builder().saveName("a").build());
        assertThrows(IllegalArgumentException.class, () -> new SaveFileOption.Builder().savePath("/tmp/").saveName(" ").build());
    }
}
