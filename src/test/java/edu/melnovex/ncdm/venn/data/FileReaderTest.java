/*
 * Reads a member-to-set file with malformed lines and checks the set names in first-seen order and
 * each member's set indices.
 */
package edu.melnovex.ncdm.venn.data;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void skipsLinesWithoutBothParts() throws Exception {
        final File file = folder.newFile("sets.csv");
        // "broken" lacks a comma, ",A" lacks a member and "c," lacks a set, so all three are
        // skipped; "b, B" still reads as set B.
        Files.write(file.toPath(), Arrays.asList("a,A", "broken", "b, B", ",A", "c,", "a,B"), StandardCharsets.UTF_8);
        final VennData data = FileReader.getData(file);
        assertEquals(Arrays.asList("A", "B"), data.getSetNames());
        // Member a gains index 1 from its second line, and c never appears.
        assertEquals("{a={0, 1}, b={1}}", data.getMemberships().toString());
    }
}
