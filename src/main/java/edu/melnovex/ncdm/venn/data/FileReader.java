package edu.melnovex.ncdm.venn.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a Venn data file: a text file with one <code>element,set</code> pair a line. An element
 * belongs to every set it is paired with. A line without both parts is skipped.
 */
public class FileReader {

    private FileReader() {
    }

    /**
     * Sets and elements keep the order in which the file first names them.
     */
    public static VennData getData(final File file) {
        final List<String> setNames = new ArrayList<String>();
        final Map<String, BitSet> memberships = new LinkedHashMap<String, BitSet>();

        // Read as UTF-8 whatever the platform default is.
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first comma splits the line, so a set name may itself hold commas.
                final int comma = line.indexOf(',');
                if (comma < 0) {
                    continue;
                }
                final String element = line.substring(0, comma).trim();
                final String set = line.substring(comma + 1).trim();
                // The parts are trimmed before this check, so parts of only blanks are skipped
                // too.
                if (element.isEmpty() || set.isEmpty()) {
                    continue;
                }
                // A set's index is the order in which it first appears, which is the index the
                // bits below refer to.
                int index = setNames.indexOf(set);
                if (index < 0) {
                    index = setNames.size();
                    setNames.add(set);
                }
                BitSet sets = memberships.get(element);
                if (sets == null) {
                    sets = new BitSet();
                    memberships.put(element, sets);
                }
                // A repeated element,set line sets the same bit again, so a duplicate counts once.
                sets.set(index);
            }
        } catch (final IOException e) {
            // Wrapped so that the method needs no throws clause.
            throw new UncheckedIOException(e);
        }
        return new VennData(setNames, memberships);
    }
}
