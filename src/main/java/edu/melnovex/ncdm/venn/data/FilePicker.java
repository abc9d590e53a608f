package edu.melnovex.ncdm.venn.data;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user choose the data file.
 */
public class FilePicker {

    /**
     * Only static use, so there are no instances.
     */
    private FilePicker() {
    }

    /**
     * Shows an open-file dialog in the working directory and returns the chosen file's path. When
     * the dialog is cancelled or closed, the program ends quietly.
     */
    public static String loadFile() {
        final JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
        chooser.setDialogTitle("Choose a Venn data file");
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            // Ends the JVM instead of returning, so the path below is only reached after an
            // approved choice.
            System.exit(0);
        }
        return chooser.getSelectedFile().getPath();
    }
}
