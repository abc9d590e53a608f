/*
 * Starts the Venn diagram program on the Swing event thread: the user picks a file, its data is
 * read, an analytic layout is computed from it and the result is shown in a new frame.
 */
package edu.melnovex.ncdm.venn;

import edu.melnovex.ncdm.venn.data.FilePicker;
import edu.melnovex.ncdm.venn.data.FileReader;
import edu.melnovex.ncdm.venn.data.VennData;
import edu.melnovex.ncdm.venn.display.VennFrame;

import java.io.File;

import javax.swing.SwingUtilities;

public class Venn {

    private Venn() {
    }

    public static void main(final String[] args) {

        // always run gui on the event dispatcher thread
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                loadAndShowDiagram();
            }
        });

    }

    private static void loadAndShowDiagram() {

        final String filename = FilePicker.loadFile();

        final VennData data = FileReader.getData(new File(filename));
        // Each step uses the previous step's result, and all of them run on the event thread.
        final VennDiagram diagram = new VennAnalytic().compute(data);
        new VennFrame(diagram);
    }
}
