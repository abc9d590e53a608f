/*
 * Collects timing, progress and error statistics from a Voronoi treemap run in one shared
 * instance, and prints or exports them. It also offers static tools to view cell outlines in a
 * window and to write a cell raster as an image. Progress samples arrive through add as DataEntry
 * records. print and exportTimeDataToCsv compare each sample's remaining-time estimate against the
 * total duration, which setTotalAlgorithmDuration must supply first. save and load are a pair that
 * store a raster as a name map text file plus a BMP whose pixel values index into that map.
 */
package com.daltevex.treemap.voronoi.debug;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.VoronoiCell;
import com.daltevex.treemap.voronoi.VoronoiOutputRaster;
import com.daltevex.treemap.voronoi.smoothing.Vertex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class Debugger {

    /**
     * Created on the first call to instance and then kept, so all callers share one set of
     * counters, entries and error values.
     */
    private static Debugger sharedInstance;
    private int estimatedPixelCells;
    private int actualPixelCells;
    private double totalAlgorithmDuration;
    private List<DataEntry> entries = new ArrayList<>();

    private Debugger() {
    }

    /**
     * Returns the shared instance, creating it on first use; later calls return the same object.
     */
    public static Debugger instance() {
        if (sharedInstance == null) {
            sharedInstance = new Debugger();
        }
        return sharedInstance;
    }

    public void setEstimatedPixelXells(int estimatedPixelCells) {
        this.estimatedPixelCells = estimatedPixelCells;
    }

    public void setActualPixelCells(int actualPixelCells) {
        this.actualPixelCells = actualPixelCells;
    }


    /**
     * Prints the pixel-cell summary from toString, then one line per entry in the order added. The
     * actual remaining time is the total duration minus the entry's elapsed time. For example,
     * elapsed 2.0 of a total 10.0 gives 8.0, and an estimate of 10.0 then gives an absolute
     * deviation of 2.0 and a relative deviation of 100*8/10-100 = -20%.
     */
    public void print() {
        System.out.println(this);
        System.out.printf("Total Time: %.1f%n", totalAlgorithmDuration);
        for (DataEntry entry : entries) {
            double actualRemainingTime = totalAlgorithmDuration - entry.duration;
            double estimatedRemainingTime = entry.remainingTimeEstimation;      // total remaining time estimation
            // Progress is stored as a fraction and shown as a percentage, so 0.25 prints as 25.0;
            // a zero estimate makes the relative deviation Infinity or NaN under double division
            // rather than throwing.
            System.out.printf("Time Elapsed: %3.1f/%3.1f, Est. Progress: %2.1f, Remaining: Est. %3.1f, Actual. %3.1f, Deviation: Abs. %2.1f, Rel. %.1f%% , nCells = %d, nPixels = %d, nPixelCells = %d, layout duration %.1f, %s %n",
                    entry.duration, totalAlgorithmDuration, entry.estimatedProgress * 100.0, estimatedRemainingTime, actualRemainingTime,
                    estimatedRemainingTime - actualRemainingTime, 100.0 * actualRemainingTime / estimatedRemainingTime - 100,
                    entry.getnCells(),
                    entry.getnPixels(),
                    entry.getPixelCells(),
                    entry.getLayoutDuration(),
                    entry.name);

        }

    }

    @Override
    public String toString() {
        // Relative deviation is 100*estimated/actual - 100, so 110 estimated against 100 actual
        // prints 10.0%; with no actual pixel cells recorded the double division yields Infinity or
        // NaN instead of an exception.
        return String.format("Estimated PixelCells=%d, Actual PixelCells=%d, Deviation %.1f%% }", estimatedPixelCells, actualPixelCells, 100.0 * estimatedPixelCells / actualPixelCells - 100);
    }

    /**
     * Entries are kept in arrival order and never removed, so print and the CSV export cover every
     * sample added so far.
     */
    public void add(DataEntry entry, boolean printProgress) {
        entries.add(entry);
        if (printProgress) {
            System.out.printf("%s: Time Elapsed: %3.1f, Est. Progress: %2.1f%%, Remaining: Est. %.1f %n", entry.name, entry.duration, entry.estimatedProgress * 100, entry.remainingTimeEstimation);
        }
    }

    /**
     * Every remaining-time and deviation figure in print and the CSV export is derived from this
     * value; while it is still 0 the actual remaining times come out negative.
     */
    public void setTotalAlgorithmDuration(double totalAlgorithmDuration) {
        this.totalAlgorithmDuration = totalAlgorithmDuration;
    }


    /**
     * Writes a header and one row per entry to baseName, adding '.csv' when it is missing, so
     * "run" becomes "run.csv". Despite the extension the columns are separated by tabs, because
     * every comma in both format strings is replaced before printing. A file that cannot be opened
     * only prints a stack trace, and nothing is written.
     */
    public void exportTimeDataToCsv(String baseName) {
        try {
            final String tab = "\t", comma = ",", csvExtension = ".csv";
            if (!baseName.endsWith(csvExtension))
                baseName += csvExtension;
            PrintWriter out = new PrintWriter(new File(baseName));
            // Passed to printf with no arguments, so "%%" prints a single percent sign and "%n"
            // ends the line.
            String format = "Time Elapsed: , Total, Est. Progress, Remaining: Est., Actual., Deviation: Abs. , Rel. %% , nCells, nPixels, nPixelCells, Layout Duration %n";
            format = format.replace(comma, tab);
            out.printf(format);

            // print each entry
            for (DataEntry entry : entries) {
                double actualRemainingTime = totalAlgorithmDuration - entry.duration;
                double estimatedRemainingTime = entry.remainingTimeEstimation;      // total remaining time estimation
                format = "%e,%e,%e,%e,%e,%e,%e,%d,%d,%d,%e%n";
                format = format.replace(comma, tab);
                // Columns follow the header order. They are elapsed, total, progress in percent,
                // estimated and actual remaining time, absolute and relative deviation, then
                // cells, pixels, pixel cells and layout duration. All values except the three
                // counts use %e scientific notation.
                out.printf(format,
                        entry.duration, totalAlgorithmDuration, entry.estimatedProgress * 100.0, estimatedRemainingTime, actualRemainingTime,
                        estimatedRemainingTime - actualRemainingTime, 100.0 * actualRemainingTime / estimatedRemainingTime - 100,
                        entry.getnCells(), entry.getnPixels(), entry.getPixelCells(), entry.getLayoutDuration());
            }
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setZeroAreaCellsCount(int zeroAreaCellsCount) {
        this.zeroAreaCellsCount = zeroAreaCellsCount;
    }

    public void incZeroAreaCellsCount() {
        zeroAreaCellsCount++;
    }

    public int getZeroAreaCellsCount() {
        return zeroAreaCellsCount;
    }

    /**
     * Counter for cells reported as having zero area; it starts at 0 and changes only through the
     * setter and incZeroAreaCellsCount.
     */
    private int zeroAreaCellsCount = 0;

    public void addError(double error) {
        errors.add(error);
    }

    /**
     * Holds every value passed to addError until clearErrorValues; maxError and rms are caches
     * that each computeErrorStats call overwrites.
     */
    private List<Double> errors = new ArrayList<>();
    private double maxError;
    private double rms;

    /**
     * Values are treated as fractions and printed as percentages, so an RMS of 0.034 shows as
     * 3.4%; the output has no trailing newline.
     */
    public void printErrors() {
        computeErrorStats();
        System.out.printf("RMS error %.1f%%, max %.1f%% with %d values", rms * 100, maxError * 100, errors.size());
    }

    public double getRms() {
        computeErrorStats();
        return rms;
    }

    /**
     * Recomputes both statistics over the whole list on each call. Max starts at 0, so negative
     * errors never become the maximum. RMS is sqrt(sum of squares / count); for example, errors
     * 0.03 and 0.04 give sqrt((0.0009+0.0016)/2) ≈ 0.035. With an empty list the division is 0.0/0
     * and rms becomes NaN.
     */
    private void computeErrorStats() {
        maxError = 0;
        double sum = 0;
        for (Double error : errors) {
            maxError = Math.max(error, maxError);
            sum += error * error;
        }
        rms = Math.sqrt(sum / errors.size());
    }

    /**
     * Empties the list only; maxError and rms keep their last values until the next computation.
     */
    public void clearErrorValues() {
        errors.clear();
    }

    public double getMaxError() {
        computeErrorStats();
        return maxError;
    }

    /**
     * Held for other code to inspect; within this class only its setter and getter touch it.
     */
    private VoronoiCell maxErrorCell;

    public void setMaxErrorCell(VoronoiCell maxErrorCell) {
        this.maxErrorCell = maxErrorCell;
    }

    public VoronoiCell getMaxErrorCell() {
        return maxErrorCell;
    }

    /**
     * Counts the windows opened by showCellOutlines, so each new frame is placed 20 pixels further
     * down and right than the one before.
     */
    static private int windowCount = 0;

    /**
     * Shows a JFrame with the cell outlines and the debug vertices
     */
    public static void showCellOutlines(final List<Vertex> vertices, final VoronoiCell[] cells, MutableTreeMapNode node, final boolean showNames, final String nameOfNodeToHighlight) {
        // Margin in pixels around the drawing. Painting shifts by it and mouse positions shift
        // back by it, so both use the same coordinates. It is also the diameter of the vertex
        // markers.
        final int spacer = 7;
        JPanel container = new JPanel(new BorderLayout());
        final JLabel infoLabel = new JLabel();

        // Paints each cell's polygon in black and its child's shape in blue, then the debug
        // vertices. A cell whose child name starts with nameOfNodeToHighlight is filled green
        // before its outline is drawn. Any exception from that check or fill is ignored, so the
        // remaining cells still paint.
        JPanel cellOutlines = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.translate(spacer, spacer);
                for (final VoronoiCell cell : cells) {
                    // The name label is centred on the child shape's bounds when there is a shape,
                    // otherwise on the polygon's bounds; with neither, no label is drawn.
                    Rectangle bounds = null;
                    Shape childShape = cell.getChild().getShape();

                    // paint cell polygons
                    Polygon polygon = cell.getPolygon();
                    if (polygon != null) {
                        bounds = polygon.getBounds();
                        g2.setColor(Color.black);
                        g2.draw(polygon);
                    }

                    if (childShape != null) {
                        bounds = childShape.getBounds();
                        try {
                            if (nameOfNodeToHighlight != null && cell.getChild().toString().startsWith(nameOfNodeToHighlight)) {
                                g2.setColor(Color.green);
                                g2.fill(childShape);
                            }
                        } catch (Exception e) {
                            // do nothing
                        }
                        g2.setColor(Color.blue);
                        g2.draw(childShape);
                    }

                    if (showNames && bounds != null) {
                        // draw cell name
                        String label = cell.getChild().toString();
                        label = (label != null ? label : "No Name");
                        g2.drawString(label, (float) bounds.getCenterX(), (float) bounds.getCenterY());
                    }
                }

                // paint debug vertices
                if (vertices != null) {
                    // Each vertex gets a circle of diameter spacer plus a 6-pixel cross at its
                    // truncated integer position, green if it touches the parent spline and red
                    // otherwise.
                    for (Vertex vertex : vertices) {
                        if (vertex.isTouchingParentSpline()) {
                            g2.setColor(Color.green);
                        } else {
                            g2.setColor(Color.red);
                        }
                        Point2d p = vertex.getLocation();
                        g2.draw(createVertexMarker(p, spacer));
                        g2.drawLine((int) p.x - 3, (int) p.y, (int) p.x + 3, (int) p.y);
                        g2.drawLine((int) p.x, (int) p.y - 3, (int) p.x, (int) p.y + 3);
                    }
                }
            }
        };

        final Point mousePoint = new Point();
        // On each mouse move, rebuilds the info text from the mouse point, the name of the first
        // cell whose polygon contains it, and every vertex whose marker box contains it.
        cellOutlines.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mousePoint.setLocation(e.getPoint());
                mousePoint.translate(-spacer, -spacer);
                StringBuilder text = new StringBuilder(mousePoint.toString());

                // find the cell under the mouse
                for (VoronoiCell cell : cells) {
                    Shape polygon = cell.getPolygon();

                    // first polygon containing the point; with overlapping cells it may not be the right one
                    if (polygon != null && polygon.getBounds().contains(mousePoint) && polygon.contains(mousePoint)) {
                        text.append(' ');
                        text.append(cell.getChild().toString());
                        break;
                    }
                }

                // find the vertices under the mouse
                if (vertices != null) {
                    // Unlike the cell search, this loop does not stop at the first match, so all
                    // overlapping markers under the mouse are listed.
                    for (Vertex vertex : vertices) {
                        Shape vertexMarker = createVertexMarker(vertex.getLocation(), spacer);
                        if (vertexMarker.getBounds().contains(mousePoint)) {
                            text.append(" Vertex ");
                            text.append(vertex.getId());
                            text.append(' ');
                            text.append(vertex.getLocation());
                        }
                    }
                }

                infoLabel.setText(text.toString());
            }
        });

        container.add(cellOutlines, BorderLayout.CENTER);
        container.add(infoLabel, BorderLayout.SOUTH);


        // The first window opens at (0,0), the second at (20,20), and so on.
        int framePlacementOffset = windowCount * 20;
        JFrame frame = new JFrame("Voronoi Debug Spline Fit View: " + node);
        frame.setSize(800, 800);
        frame.setLocation(framePlacementOffset, framePlacementOffset);
        frame.getContentPane().add(container);
        // Closing any of these frames ends the whole program, not only that window.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setVisible(true);

        windowCount++;
    }


    /**
     * Returns a circle spacer pixels wide whose corner is the truncated point minus spacer/2. With
     * spacer 7 the integer half is 3, so a vertex at (10.6, 20.2) gets a box from (7,17) to
     * (14,24).
     */
    private static Shape createVertexMarker(Point2d p, int spacer) {
        return new Ellipse2D.Float((int) p.x - spacer / 2, (int) p.y - spacer / 2, spacer, spacer);
    }

    /**
     * Immutable snapshot of one progress report; print and the CSV export read its fields
     * directly.
     */
    static public class DataEntry {
        private final String name;
        private final double duration;
        private final double estimatedProgress;
        private final double remainingTimeEstimation;  // estimations of total time remaining
        private final int pixelCells;
        private final int pixelCount;
        private final int cellCount;
        private final double layoutDuration;

        /**
         * Callers must pass the three counts in the order pixel cells, pixel count, cell count,
         * which differs from the order in which the output prints them (cells, pixels, pixel
         * cells).
         */
        public DataEntry(String name, double duration, double estimatedProgress, double remainingTimeEstimation, int pixelCells, int pixelCount, int cellCount, double layoutDuration) {
            this.name = name;
            this.duration = duration;
            this.estimatedProgress = estimatedProgress;
            this.remainingTimeEstimation = remainingTimeEstimation;
            this.pixelCells = pixelCells;
            this.pixelCount = pixelCount;
            this.cellCount = cellCount;
            this.layoutDuration = layoutDuration;
        }

        public double getLayoutDuration() {
            return layoutDuration;
        }

        public double getDuration() {
            return duration;
        }

        public double getEstimatedProgress() {
            return estimatedProgress;
        }

        public double getRemainingTimeEstimation() {
            return remainingTimeEstimation;
        }

        public int getPixelCells() {
            return pixelCells;
        }

        public int getnPixels() {
            return pixelCount;
        }

        public int getnCells() {
            return cellCount;
        }

    }


    /**
     * Stored so other code can single out one node; DeterministicVoronoiCaller sets it, and this
     * class only hands it back.
     */
    private MutableTreeMapNode interrestingChild;

    public void setInterrestingChild(MutableTreeMapNode interrestingChild) {
        this.interrestingChild = interrestingChild;
    }

    public MutableTreeMapNode getInterrestingChild() {
        return interrestingChild;
    }


    /**
     * Shared by save and load: the file extensions and the key that marks the domain bounds line
     * in the name map.
     */
    private final String namemapExtension = ".namemap", bmpExtension = ".bmp", domainBoundsKey = "DomainBounds";
    /**
     * Pixel values 0 and 1 are reserved for empty and outside-domain pixels, which is why save
     * numbers cells from 2.
     */
    private final int emptyPixelValue = 0;
    private final int outsideDomainPixelValue = 1;

    /*
       The name map is saved as lines of

            name, pixel_value      (pixel values of cells go from 2...n)

       followed by

            DomainBounds = <domain bounds rectangle>

       The pixel values are saved as a BMP file.
     */


    private static final Dimension cellRasterSize = new Dimension();

    /**
     * Writes a BMP of the raster's whole backing array, indexed from 0 and not by domain
     * coordinates, so the image can be larger than the domain when setDomain kept an earlier,
     * larger array. Outside pixels are white, and empty or unnamed cells are black. Otherwise the
     * first of string1, string2 and string3 that prefixes the cell's name picks its colour, and no
     * match gives black. With a null file the image is built but not written.
     */
    public static void draw(final VoronoiOutputRaster pixelMap, final String string1, final Color color1, final String string2, final Color color2, final String string3, final Color color3, final File file) {
        VoronoiCell[][] cellRaster = pixelMap.getCellRaster();
        // Fills the one static Dimension shared by all calls instead of allocating a new one.
        pixelMap.getCellRasterSize(cellRasterSize);
        final BufferedImage bufferedImage = new BufferedImage(cellRasterSize.width, cellRasterSize.height, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < cellRasterSize.height; y++) {
            for (int x = 0; x < cellRasterSize.width; x++) {
                final VoronoiCell cell = cellRaster[x][y];
                final Color c;
                if (cell == VoronoiCell.outsideDomainCell)
                    c = Color.white;
                else if (cell == null || cell.getChild() == null || cell.getChild().toString() == null)
                    c = Color.black;
                else if (cell.getChild().toString().startsWith(string1))
                    c = color1;
                else if (cell.getChild().toString().startsWith(string2))
                    c = color2;
                else if (cell.getChild().toString().startsWith(string3))
                    c = color3;
                else
                    c = Color.black;
                bufferedImage.setRGB(x, y, c.getRGB());
            }
        }

        if (file != null) {
            try {
                ImageIO.write(bufferedImage, "bmp", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes two files. One is a name map of "name, value" lines followed by a DomainBounds line;
     * the other is a BMP covering the domain bounds whose pixels hold those values. Every cell in
     * the raster other than the outside cell must have its name in cells, since its value is
     * looked up by name. Failures print a stack trace and return without throwing.
     */
    public void save(VoronoiOutputRaster pixelMap, String path, String fileBaseName, VoronoiCell[] cells) {
        try {
            // map: name -> pixel value
            Map<String, Integer> map = new HashMap<>(cells.length);
            int pixelValue = 2;
            for (VoronoiCell cell : cells) {
                // Keyed by child name, so two cells with the same name share the later value and
                // leave the earlier number unused; for example, names A, B, A map A to 4 and B to
                // 3.
                map.put(cell.getChild().toString(), pixelValue++);
            }

            // write out the name map
            String namemapFilePath = namemapPath(path, fileBaseName);
            PrintWriter out = new PrintWriter(new File(namemapFilePath));
            // HashMap iteration order is unspecified, so the lines are not in pixel-value order;
            // load reads them in any order.
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                out.println(entry.getKey() + ", " + entry.getValue());
            }

            final Rectangle domainBounds = pixelMap.getDomainBounds();
            // Rectangle.toString gives the bracketed x=..,y=..,width=..,height=.. form, which load
            // parses between the square brackets.
            out.println(domainBoundsKey + " = " + domainBounds);

            out.close();

            // write out the bitmap
            BufferedImage bufferedImage = new BufferedImage(domainBounds.width, domainBounds.height, BufferedImage.TYPE_3BYTE_BGR);
            for (int x = 0; x < domainBounds.width; x++) {
                for (int y = 0; y < domainBounds.height; y++) {
                    // Reads through get with absolute coordinates, so image pixel (0,0) is the
                    // domain's top-left corner.
                    VoronoiCell cell = pixelMap.get(domainBounds.x + x, domainBounds.y + y);

                    // empty pixel => 0, outside domain cell => 1, otherwise the cell's pixel value
                    int pixelIndex = (cell == null) ? emptyPixelValue : (cell == VoronoiCell.outsideDomainCell) ? outsideDomainPixelValue : map.get(cell.getChild().toString());
                    // The value is stored as a 24-bit colour, so a value of 2 becomes a pixel with
                    // blue 2 and red and green 0; only values that fit in 24 bits come back
                    // unchanged.
                    bufferedImage.setRGB(x, y,pixelIndex);
                }
            }
            String bmpFilePath = bmpPath(path, fileBaseName);
            ImageIO.write(bufferedImage,"bmp", new File(bmpFilePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a raster from the files that save wrote, matching the saved names to the given
     * cells, so those cells must carry the same names as when saved. If a file cannot be opened or
     * read, it prints a stack trace and returns null.
     */
    public VoronoiOutputRaster load(String path, String fileBaseName, VoronoiCell[] cells) {
    // map: name -> voronoi cell
        try {
            Map<String, VoronoiCell> map = new HashMap<>(cells.length);
            for (VoronoiCell cell : cells)
                map.put(cell.getChild().toString(), cell);

            VoronoiOutputRaster raster = new VoronoiOutputRaster();

            // read in name Map
            Map<Integer,String> nameByPixelIndex = new HashMap<>(cells.length);
            BufferedReader in = new BufferedReader(new FileReader(new File(namemapPath(path, fileBaseName))));
            String line;
            Rectangle domainBounds = null;
            while ((line = in.readLine()) != null) {
                // Any line that begins with the key counts as the bounds line; the file needs one,
                // since the bitmap loop takes its size from it.
                if (line.startsWith(domainBoundsKey)) { // find domain bounds
                    String str = line.substring(line.indexOf("[")+1, line.indexOf("]"));
                    String[] s = str.split(",");
                    int x = parseBoundValue(s[0]);
                    int y = parseBoundValue(s[1]);
                    int width = parseBoundValue(s[2]);
                    int height = parseBoundValue(s[3]);
                    domainBounds = new Rectangle(x,y,width,height);

                    // Allocates the new raster's array and sets every pixel inside the bounds to
                    // empty before the bitmap values are applied.
                    raster.setDomain(domainBounds);

                } else { // read in key/value
                    // Splits at the last comma, so a name that itself contains commas keeps them;
                    // "Lower 1, 1, 5" gives the name "Lower 1, 1" and the value 5.
                    int commaIndex = line.lastIndexOf(',');
                    String valueString = line.substring(commaIndex+1).trim();
                    String key = line.substring(0, commaIndex).trim();
                    nameByPixelIndex.put(Integer.parseInt(valueString), key);
                }
            }
            in.close();


            // read in the bitmap and re-create the raster
            BufferedImage bufferedImage = ImageIO.read(new File(bmpPath(path, fileBaseName)));
            for (int x = 0; x < domainBounds.width; x++) {
                for (int y = 0; y < domainBounds.height; y++) {


                    VoronoiCell cell;
                    // Keeps the low 24 bits that save() stores, which drops the alpha that getRGB
                    // adds. For example, 0xFF000002 becomes 2.
                    int pixelIndex = bufferedImage.getRGB(x,y) & 0xffffff;
                    // Values 0 and 1 map back to empty and outside. Any other value with an
                    // unknown name, or a name with no matching cell, gives null, because both
                    // HashMap lookups return null for a missing key, and the pixel stays empty.
                    if (pixelIndex == emptyPixelValue)
                        cell = null;
                    else if (pixelIndex == outsideDomainPixelValue)
                        cell = VoronoiCell.outsideDomainCell;
                    else
                        cell = map.get(nameByPixelIndex.get(pixelIndex));


                    // Stores with absolute coordinates, undoing the same offset that save applied.
                    raster.set(domainBounds.x + x, domainBounds.y + y, cell);
                }
            }
            return raster;


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a "key=value" piece, so "width=400" gives 400; a piece with no '=' is parsed whole,
     * since indexOf returns -1 and the substring then starts at 0.
     */
    private int parseBoundValue(String str) {
        final int equalSignIndex = str.indexOf("=");
        return Integer.parseInt(str.substring(equalSignIndex+1));
    }

    /**
     * Adds the platform separator only when it is missing, so ("out", "run") and ("out/", "run")
     * both give out/run.bmp on Unix-like systems.
     */
    private String bmpPath(String path, String fileBaseName) {
        if (!path.endsWith(File.separator))
            path = path + File.separator;

        return path + fileBaseName + bmpExtension;
    }

    /**
     * Follows the same path rule as bmpPath but with the .namemap extension, so both files of a
     * save sit side by side.
     */
    private String namemapPath(String path, String fileBaseName) {
        if (!path.endsWith(File.separator))
            path = path + File.separator;

        return path + fileBaseName + namemapExtension;
    }
}
