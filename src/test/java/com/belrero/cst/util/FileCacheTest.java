package com.belrero.cst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileCacheTest {

    @Test
    public void aReplyWrittenByKeyIsReadBackByItsPathUntilDeleted() throws Exception {
        FileCache cache = new FileCache();
        assertFalse(cache.exists("threesite"));
        assertNull(cache.readFile("/threesite.txt"));

        cache.writeFile("{\"status\":\"OK\",\"data\":\"湖南\"}", "threesite");
        assertTrue(cache.exists("threesite"));
        assertEquals("{\"status\":\"OK\",\"data\":\"湖南\"}", new FileCache().readFile("/threesite.txt"));

        cache.writeFile("short", "threesite");
        assertEquals("short", cache.readFile("/threesite.txt"));

        cache.deleteFile("threesite");
        assertFalse(cache.exists("threesite"));
        assertNull(cache.readFile("/threesite.txt"));
    }

    @Test
    public void aCreatedDraftExistsEmpty() throws Exception {
        FileCache cache = new FileCache();
        cache.createFile("100231");
        assertTrue(cache.exists("100231"));
        assertEquals("", cache.readFile("/100231.txt"));
    }
}
