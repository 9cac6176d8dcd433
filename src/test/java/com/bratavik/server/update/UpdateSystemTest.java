package com.bratavik.server.update;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.mainframe.update.UpdateSystemMBeanInvoker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The client asks the update service for the server's patch date: none, then that of the patch
 * kept, a zip beside it that cannot be read passed over.
 */
class UpdateSystemTest {

    @Test
    void patchDateIsTheKeptPatchs() throws Exception {
        withServer("update", () -> {
            assertNull(UpdateSystemMBeanInvoker.getServerPatchDate());
            File patch = new File(System.getProperty("jboss.server.home.dir"), "patch/p1.zip");
            File broken = new File(patch.getParentFile(), "p0.zip");
            patch.getParentFile().mkdirs();
            Files.write(broken.toPath(), "not a zip".getBytes());
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(patch))) {
                zip.putNextEntry(new ZipEntry("patchinfos.properties"));
                zip.write("updatetime=2024.3.5\n".getBytes());
            }
            try {
                assertEquals(new GregorianCalendar(2024, 2, 5).getTime(), UpdateSystemMBeanInvoker.getServerPatchDate());
            } finally {
                patch.delete();
                broken.delete();
                patch.getParentFile().delete();
            }
        });
    }
}
