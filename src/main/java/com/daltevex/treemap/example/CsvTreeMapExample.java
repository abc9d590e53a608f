package com.daltevex.treemap.example;

import com.daltevex.treemap.DefaultTreeMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a CSV file as a treemap. The first row names the columns; a column whose every value is a
 * number is numeric. The leaves are labelled by the first column.
 * <p>
 * Usage: <code>CsvTreeMapExample &lt;file.csv&gt; &lt;size column&gt; &lt;color column&gt;
 * &lt;group-by column&gt;...</code>
 */
public class CsvTreeMapExample {

    public static void main(final String[] args) throws IOException {
        // Fewer than four arguments leave no group-by column; the program exits with status 1.
        if (args.length < 4) {
            System.err.println("Usage: CsvTreeMapExample <file.csv> <size column> <color column> <group-by column>...");
            System.exit(1);
        }
        final DefaultTableModel table = read(args[0]);
        // The file is read on the main thread; only the Swing work runs on the event dispatch
        // thread.
        SwingUtilities.invokeLater(() -> {
            final DefaultTreeMap treeMap = new DefaultTreeMap(table);
            // Every argument from the fourth on names a group-by column.
            treeMap.setGroupByByNames(Arrays.copyOfRange(args, 3, args.length));
            treeMap.setSizeByName(args[1]);
            treeMap.setColorByName(args[2]);
            treeMap.setLabelsByNames(table.getColumnName(0));

            final JFrame frame = new JFrame(args[0]);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(treeMap.getView().getNativeComponent());
            frame.setSize(900, 600);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    /**
     * Reads the file into a table whose numeric columns hold Doubles. Fields are separated by
     * commas; a field in double quotes may hold commas.
     */
    static DefaultTableModel read(String file) throws IOException {
        final List<String[]> rows = new ArrayList<String[]>();
        // Blank lines are skipped, so they count neither as the header nor as rows.
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                // Splits only at commas followed by an even number of quotes, i.e. outside quoted
                // fields; limit -1 keeps trailing empty fields. Example: a,"b,c",d gives a, "b,c"
                // and d.
                final String[] fields = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
                for (int i = 0; i < fields.length; i++) {
                    // Strips one leading and one trailing quote after trimming; quotes inside
                    // stay. Example: "b,c" becomes b,c.
                    fields[i] = fields[i].trim().replaceAll("^\"|\"$", "");
                }
                rows.add(fields);
            }
        }
        // The first non-blank line names the columns; an empty file makes remove(0) throw
        // IndexOutOfBoundsException.
        final String[] names = rows.remove(0);
        final boolean[] numeric = new boolean[names.length];
        // Every column starts numeric and turns text at its first value that does not parse; with
        // no data rows every column stays Double.
        Arrays.fill(numeric, true);
        final Object[][] data = new Object[rows.size()][names.length];
        for (int r = 0; r < data.length; r++) {
            for (int c = 0; c < names.length; c++) {
                // Short rows are padded with empty strings; fields past the header's count are
                // dropped.
                final String value = c < rows.get(r).length ? rows.get(r)[c] : "";
                data[r][c] = value;
                try {
                    // Also accepts forms such as 1e3, NaN and Infinity.
                    Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    numeric[c] = false;
                }
            }
        }
        // A second pass, since a single text value anywhere turns the whole column text and the
        // type is only known after all rows.
        for (Object[] row : data) {
            for (int c = 0; c < names.length; c++) {
                if (numeric[c]) {
                    // Cannot throw: every value of a numeric column parsed in the first pass.
                    row[c] = Double.valueOf((String) row[c]);
                }
            }
        }
        // DefaultTableModel otherwise reports Object for every column, and numeric columns would
        // not be seen as Double.
        return new DefaultTableModel(data, names) {
            @Override
            public Class<?> getColumnClass(int column) {
                return numeric[column] ? Double.class : String.class;
            }
        };
    }
}
