/*
 * Tests the file tree walk, the recursive delete and the reader helpers on a temporary folder. A
 * tree root/a/b/c.txt is walked top-down and bottom-up and then deleted. The names helper turns
 * each walked file into a path relative to the root, so the root itself reads as "".
 */
package app.filewalk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.io.FileWalkDirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileWalkTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Runs the walk to its end, and a walk of a root that no longer exists gives an empty list.
     */
    private static List<String> names(File root, FileTreeWalk walk) {
        List<String> names = new ArrayList<>();
        for (Iterator<File> it = walk.iterator(); it.hasNext(); ) {
            names.add(root.toPath().relativize(it.next().toPath()).toString());
        }
        return names;
    }

    @Test
    public void aTreeIsWalkedInBothOrdersAndDeleted() throws Exception {
        File root = temp.newFolder("root");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.txt").createNewFile());

        assertEquals(Arrays.asList("", "a", "a/b", "a/b/c.txt"),
                names(root, FileWalkKt.walk(root, FileWalkDirection.TOP_DOWN)));
        assertEquals(Arrays.asList("a/b/c.txt", "a/b", "a", ""), names(root, FileWalkKt.walkBottomUp(root)));
        // Walking a plain file yields only that file, which relativizes to "".
        assertEquals(Arrays.asList(""), names(new File(root, "a/b/c.txt"), FileWalkKt.walkBottomUp(new File(root, "a/b/c.txt"))));

        assertTrue(FileDeleteKt.deleteRecursively(root));
        assertFalse(root.exists());
        assertTrue(names(root, FileWalkKt.walkBottomUp(root)).isEmpty());
        // Deleting a root that is already gone still returns true.
        assertTrue(FileDeleteKt.deleteRecursively(root));
    }

    @Test
    public void readersCopyAndReadToTheEnd() {
        StringWriter out = new StringWriter();
        // With a 4-char buffer, the 11 chars of "hello world" go across in chunks of 4, 4 and 3,
        // and the total of 11 comes back as a long.
        assertEquals(11L, ReadersKt.copyTo(new StringReader("hello world"), out, 4));
        assertEquals("hello world", out.toString());
        assertEquals("", ReadersKt.readText(new StringReader("")));
    }
}
