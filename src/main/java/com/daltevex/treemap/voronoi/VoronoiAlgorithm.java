/*
 * Lays out a treemap by splitting each parent's shape among its children as a weighted Voronoi
 * diagram computed on a pixel raster. startLayout estimates the total pixel work over the node
 * hierarchy and resets progress counters. breadthFirstLayout is then called for each parent and
 * hands its shape to run. run places cells at random points and repeats several steps until each
 * cell's share of pixels matches its child's share of size: assign every pixel to the nearest
 * weighted cell across thread-pool row bands, move cells to their centers of mass, and rescale
 * weights. The resulting raster is cleaned of isolated pixels, corners are found, and the regions
 * are traced into child shapes. One raster field and one random source are reused across calls
 * rather than created per parent.
 */
package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.AbstractAlgorithm;
import com.daltevex.treemap.AbstractLabeling;
import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.TreeMapModel;
import com.daltevex.treemap.TreeMapWorker;
import com.daltevex.treemap.voronoi.debug.Debugger;
import com.daltevex.treemap.voronoi.smoothing.CornerDetector;
import com.daltevex.treemap.voronoi.smoothing.SmoothVoronoiCellShape;
import com.daltevex.treemap.voronoi.smoothing.Vertex;
import com.daltevex.utils.ConcurrentUtils;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class VoronoiAlgorithm extends AbstractAlgorithm {
    private final int minIterations;
    private final int maxIterations;
    private final int maxRestarts;
    private final int randomSeed;
    /**
     * Largest absolute gap between a cell's current and desired normalized area that still counts
     * as converged; the default 0.0001 is a hundredth of a percent.
     */
    private double errorThreshold;
    /**
     * Selects the distance form used in weightedDistance.
     */
    private final WeightType weightType;
    private long startTime = 0;
    protected double delta;
    /**
     * Signed error of the cell with the largest absolute error in the latest iteration; it is
     * reset at the start of each iteration.
     */
    private double maxSignedError = 0.0;
    private VoronoiRandom random;
    /**
     * Reused for every parent; run calls setDomain on it before assigning pixels, and run returns
     * this same object.
     */
    private final VoronoiOutputRaster raster = new VoronoiOutputRaster();
    private final int maxRasterPixels = 1000000;
    /**
     * For the root and each non-leaf node, in layout order, the estimated pixel work still
     * remaining after that node is laid out.
     */
    private final Map<MutableTreeMapNode, Integer> estimatedPixelsByNode = new LinkedHashMap<>();
    /**
     * Area above which run scales the domain down before iterating.
     */
    private final double unlimitedArea = Double.MAX_VALUE;
    private final ExecutorService executor;
    /**
     * At least 1; also the largest number of row bands assignPixelsParallel creates.
     */
    private final int processorCount;
    /**
     * Sum over the root and non-leaf nodes of area times child count; used as the denominator of
     * progress.
     */
    private int estimatedTotalPixels;
    private final MovingAverager progressAverager = new MovingAverager(10);

    /**
     * Weight variant, either AW (additive weight) or PW (power weight).
     */
    public enum WeightType {
        AW, PW
    }

    /**
     * Defaults: threshold 0.0001, 1 to 100 iterations, seed 11, up to 20 restarts, additive
     * weights.
     */
    public VoronoiAlgorithm() {
        this(0.0001, -0.4844, 1, 100, 11, 20, WeightType.AW);
    }

    public VoronoiAlgorithm(double errorThreshold, double delta, int minIterations, int maxIterations, int randomSeed, int maxRestarts, WeightType weightType) {
        this.errorThreshold = errorThreshold;
        this.delta = delta;
        this.minIterations = minIterations;
        this.maxIterations = maxIterations;
        this.maxRestarts = maxRestarts;
        this.randomSeed = randomSeed;
        this.weightType = weightType;

        processorCount = Math.max(Runtime.getRuntime().availableProcessors(), 1);
        // Thread pool named after this class, given half the processors and all of them as its two
        // size arguments.
        executor = ConcurrentUtils.newFixedThreadPool(VoronoiAlgorithm.class.getSimpleName(), processorCount/2, processorCount);
        random = new PrecomputedRandom(randomSeed, 10000);
    }

    @Override
    public <N, Row, Column> void startLayout(Rectangle2D bounds, TreeMapModel<N, Row, Column> model, N root, TreeMapWorker worker) {
        random.reset();
        Map<N, Integer> areaByNode = new LinkedHashMap<N, Integer>();
        Map<N, Integer> estimatedTotalPixelsByNode = new LinkedHashMap<N, Integer>();
        Map<Object, Double> sizeByNode = new HashMap<Object, Double>();
        estimatedPixelsByNode.clear();

        // The root's area in pixels is width times height, truncated; for example 800 by 600
        // bounds give 480000.
        int rootArea = (int) (bounds.getWidth() * bounds.getHeight());
        int rootAreaInt = Math.min(rootArea, Integer.MAX_VALUE);
        areaByNode.put(root, rootArea);
        int numberOfCells = 0;
        double rootSize = 0;
        // The root's size is the sum of its children's sizes, and its cell count is the number of
        // children.
        for (Iterator<N> i1 = model.getChildren(root).iterator(); i1.hasNext(); ) {
            Object child = i1.next();
            rootSize += model.getSize((N)child);
            numberOfCells++;
        }
        sizeByNode.put(root, rootSize);

        final Iterable nodesIterable = model.getSettings().getFieldSettings(model.getChildrenGroupByField(root)).getAlgorithm().iterator(model, root);

        // Work estimate for one node is area times child count, because each assignment pass
        // measures every pixel against every cell; for example 480000 times 5 children gives
        // 2400000.
        int pixelsIntegerOverflowUnsafe = rootAreaInt * numberOfCells;
        estimatedTotalPixelsByNode.put(root, pixelsIntegerOverflowUnsafe);
        estimatedTotalPixels = pixelsIntegerOverflowUnsafe;
        for (Object node : nodesIterable) {
            final N nodeWithChildren = (N) node;
            if (nodeWithChildren != root) {
                if (!model.isLeaf(nodeWithChildren)) {
                    int numberOfCellsPerNodeWithChildren = 0;
                    double totalNodeWithChildrenSize = 0;
                    for (Iterator i2 = model.getChildren(nodeWithChildren).iterator(); i2.hasNext( ); ) {
                        Object child = i2.next();
                        totalNodeWithChildrenSize += model.getSize((N)child);
                        numberOfCellsPerNodeWithChildren++;
                    }
                    sizeByNode.put(nodeWithChildren, totalNodeWithChildrenSize);

                    final Object parent = model.getParent(nodeWithChildren);
                    // A node's area is its parent's area scaled by its share of the parent's
                    // summed child sizes; for example, size 30 of 120 under a 480000-pixel parent
                    // gives 120000. This needs the iterator to yield each parent before its
                    // children, or the lookup returns null and unboxing throws.
                    int area = (int) (areaByNode.get(parent) * model.getSize(nodeWithChildren) / sizeByNode.get(parent));
                    areaByNode.put(nodeWithChildren, area);
                    int nodeAreaInt = Math.min(area, Integer.MAX_VALUE);
                    int nodePixels = nodeAreaInt * numberOfCellsPerNodeWithChildren;
                    estimatedTotalPixels += nodePixels;
                    estimatedTotalPixelsByNode.put(nodeWithChildren, nodePixels);
                }
            }
        }
        // Accumulates the estimates in insertion order and stores the total minus the running sum;
        // for estimates 100, 40 and 60 (total 200), the stored values are 100, 60 and 0.
        int sum = 0;
        for (Iterator i = estimatedTotalPixelsByNode.keySet().iterator(); i.hasNext( ); ) {
            Object n = i.next();
            sum += estimatedTotalPixelsByNode.get(n);
            // The cast requires every visited node to be a MutableTreeMapNode.
            estimatedPixelsByNode.put((MutableTreeMapNode)n, estimatedTotalPixels - sum);
        }

        Debugger.instance().setEstimatedPixelXells(estimatedTotalPixels);
        // The start time and processed counter are reset here, so updateProgress measures time and
        // work from this call.
        startTime = System.currentTimeMillis();
        processedPixels = 0;
        Debugger.instance().clearErrorValues();
    }

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double unit, int nIteration, int maxNIterations, TreeMapWorker worker) {
        final long timeProfilingStart = System.currentTimeMillis();

        // Dividing by unit gives each child's desired normalized area; children whose result is
        // zero or below get no cell and take no part in the raster.
        List<VoronoiCell> cellList = new ArrayList<VoronoiCell>();
        for (MutableTreeMapNode leaf : children) {
            double normalizedSize = leaf.getSize() / unit;
            if (normalizedSize > 0) {
                cellList.add(new VoronoiCell(normalizedSize, leaf, parent));
            }
        }
        final VoronoiCell[] cells = cellList.toArray(new VoronoiCell[cellList.size()]);

        // A single child needs no division and simply takes the parent's shape.
        if (children.length > 1) {
            final VoronoiOutputRaster raster = run(shape, cells, worker, parent);
            // A null raster means the worker was cancelled during iteration, so no child shapes
            // are set.
            if (raster == null) {
                return false;
            }

            // Isolated pixels are reassigned before corner detection so they do not produce
            // spurious corners or tiny regions.
            resolveAmbiguousPixels(raster);

            final List<Vertex> polygonCorners = CornerDetector.detect(raster, shape);

            if (polygonCorners != null && shape instanceof SmoothVoronoiCellShape) {
                // Add the corners of this polygon, which may not have been detected by the CornerDetector algorithm, e.g.  in corners of diamond labels
                List<Vertex> cellPolygonCornerVertexes = ((SmoothVoronoiCellShape) shape).getVertexes();
                if (cellPolygonCornerVertexes != null) {
                    for (Vertex vertex : cellPolygonCornerVertexes) {
                        final Vertex newVertex = new Vertex(vertex, vertex.isRectangleCorner() ? false : true);
                        polygonCorners.add(newVertex);
                    }
                }
            }

            // Traces each cell's raster region into a shape, using the combined corner list.
            ShapeConverter.getShapeByMarchingSquares(cells, raster, polygonCorners, shape);
        } else {
            children[0].setShape(parent.getShape());
        }

        for (VoronoiCell voronoiCell : cells) {
            if (voronoiCell.getCurrentArea() == 0) {
                Debugger.instance().incZeroAreaCellsCount();
            }
        }

        final double progress = updateProgress(shape, parent, timeProfilingStart, cells);
        if (worker != null) {
            worker.setProgress((int) (99 * progress)); // Never get to 100% here
        }

        return false;
    }

    /**
     * Adds this parent's work, computed with the same area-times-cell-count formula as the
     * startLayout estimate, to the running total and returns the fraction of the estimate done.
     * For example, 1200000 of 2400000 returns 0.5. Timing and a remaining-time estimate go to the
     * Debugger.
     */
    private double updateProgress(Shape shape, MutableTreeMapNode parent, long timeProfilingStart, VoronoiCell[] cells) {
        final long timeProfilingEnd = System.currentTimeMillis();
        final long msTotal = timeProfilingEnd - startTime;
        final long msThisNode = timeProfilingEnd - timeProfilingStart;
        final double sThisNode = toSeconds(msThisNode);
        final double sTotalRunning = toSeconds(msTotal);
        final int pixelArea = (int) Math.min(getPixelArea(shape), Double.MAX_VALUE);
        final int areaForAllCellsThisNode = pixelArea * cells.length;
        processedPixels += areaForAllCellsThisNode;
        final double pixelsPerSecond = processedPixels / sTotalRunning;
        progressAverager.add(pixelsPerSecond);
        progressAverager.getAverage();
        // Multiplying by 1.0 forces floating-point division.
        double progress = processedPixels / (estimatedTotalPixels * 1.0);
        final Debugger.DataEntry entry = new Debugger.DataEntry(parent.toString(),
                sTotalRunning,
                progress,
                ((sTotalRunning / progress) - sTotalRunning),
                areaForAllCellsThisNode,
                pixelArea, cells.length, sThisNode);
        Debugger.instance().add(entry, false);
        return progress;
    }

    /**
     * Reassigns each pixel that matches none of its four edge neighbours to the cell most common
     * among those neighbours. This removes single-pixel islands. Pixels are scanned column by
     * column and updated in place, so a reassigned pixel counts in the votes of pixels visited
     * after it.
     */
    private void resolveAmbiguousPixels(VoronoiOutputRaster raster) {
        final Rectangle domainBounds = raster.getDomainBounds();
        Collection<VoronoiCell> outerCircle = new ArrayList<VoronoiCell>(4);
        Map<VoronoiCell, Integer> votes = new HashMap<VoronoiCell, Integer>();
        for(int x = domainBounds.x; x < domainBounds.x + domainBounds.width; x++) {
            for(int y = domainBounds.y; y < domainBounds.y + domainBounds.height; y++) {
                final VoronoiCell center = raster.get(x, y);
                final VoronoiCell upPixel = raster.get(x, y-1);
                final VoronoiCell downPixel = raster.get(x, y + 1);
                final VoronoiCell leftPixel = raster.get(x - 1, y);
                final VoronoiCell rightPixel = raster.get(x + 1, y);
                outerCircle.clear();
                // A neighbour holding outsideDomainCell takes part in the vote like any other
                // cell.
                Collections.addAll(outerCircle, upPixel, downPixel, leftPixel, rightPixel);
                boolean same = false;
                for (VoronoiCell voronoiCell : outerCircle) {
                    if (center == voronoiCell) {
                        same = true;
                        break;
                    }
                }
                if (!same) {
                    votes.clear();
                    for (VoronoiCell voronoiCell : outerCircle) {
                        if (votes.containsKey(voronoiCell)) {
                            int count = votes.get(voronoiCell);
                            count++;
                            votes.put(voronoiCell, count);
                        } else {
                            votes.put(voronoiCell, 1);
                        }
                    }
                    // Only a strictly higher count replaces the leader, so ties go to whichever
                    // cell the HashMap yields first. For example, with up=A, down=A, left=B and
                    // right=B, the pixel gets A or B depending on hash order. The leftPixel start
                    // value is always overwritten, because votes always holds at least one entry.
                    int maxValueSoFar = 0;
                    VoronoiCell maxValueVoronoi = leftPixel;
                    final Set<VoronoiCell> set = votes.keySet();
                    for (VoronoiCell voronoiCell : set) {
                        Integer value = votes.get(voronoiCell);
                        if (value > maxValueSoFar) {
                            maxValueSoFar = value;
                            maxValueVoronoi = voronoiCell;
                        }
                    }
                    raster.set(x, y, maxValueVoronoi);

                }
            }
        }
    }

    private double toSeconds(long milliseconds) {
        return milliseconds / (1000 * 1.0);
    }

    /**
     * Running total of pixel work done since startLayout, compared with estimatedTotalPixels.
     */
    private int processedPixels = 0;

    /**
     * Runs the iterative weighted-Voronoi fit for one parent's shape and returns the shared raster
     * field, whose contents are replaced on the next call. It returns null on cancellation or when
     * the shape has no computable area.
     */
    public VoronoiOutputRaster run(Shape shape, VoronoiCell[] cells, TreeMapWorker worker, MutableTreeMapNode parent) {

        // Calculate area in pixels
        Double pixelAreaDouble = getPixelArea(shape);
        if (pixelAreaDouble == null) {
            return null;
        }

        Rectangle originalShapeBounds = new Rectangle(shape.getBounds());
        boolean scaled = false;
        double scaleFactor = 1;
        Shape domainShape = shape;

        // Scale down the shape if its area exceeds the limit
        if (pixelAreaDouble > unlimitedArea) {
            // The square root of the area ratio scales both axes, so the scaled area equals the
            // limit; for example, an area four times the limit gives factor 0.5.
            scaleFactor = Math.sqrt(unlimitedArea/pixelAreaDouble);
            domainShape = AffineTransform.getScaleInstance(scaleFactor, scaleFactor).createTransformedShape(shape);
            pixelAreaDouble = unlimitedArea;
            scaled = true;
        }

        // This must precede assignPixelsParallel, which skips pixels the raster holds as
        // outsideDomainCell.
        raster.setDomain(domainShape);

        // Randomize the initial positions
        randomizeCellPositions(cells, domainShape, pixelAreaDouble);

        int numberOfIteration = 0;
        int restartCount = 0;

        boolean keepGoing = false;
        boolean firstRun = true;
        double deltaLocal = delta;
        do {
            if (worker != null && worker.isCancelled()) {
                return null;
            }
            // Each pass resets every cell's pixel statistics and reassigns all domain pixels from
            // scratch.
            assignPixelsParallel(raster, cells, domainShape);
            boolean allAreasWithinThreshold = true;
            double maxError = 0.0;
            maxSignedError = 0.0;
            for (VoronoiCell cell : cells) {
                if (worker != null && worker.isCancelled()) {
                    return null;
                }
                double currentNormalizedArea = 0.0;
                // The normalized area is the pixel count over the shape's area; for example, 12000
                // pixels in a 48000-pixel shape gives 0.25, which is compared with the desired
                // value.
                if (pixelAreaDouble != 0) {
                    currentNormalizedArea = (cell.getCurrentArea()) / pixelAreaDouble;
                }
                cell.setCurrentNormalizedArea(currentNormalizedArea);
                double signedError = currentNormalizedArea - cell.getDesiredNormalizedArea();
                double error = Math.abs(signedError);
                cell.setErrorAbsolute(error);
                // Any cell at or above the threshold keeps the loop going.
                if (error >= errorThreshold) {
                    allAreasWithinThreshold = false;
                }
                if (error > maxError) {
                    maxSignedError = signedError;
                    maxError = error;
                    Debugger.instance().setMaxErrorCell(cell);
                }
            }

            // Positions move first; adjustWeight then reads the normalized areas stored in this
            // pass.
            adjustCellPositions(cells, domainShape);

            for (VoronoiCell cell : cells) {
                adjustWeight(cell);
            }

            numberOfIteration++;
            // Iterate while some cell is unconverged or the minimum is not yet reached, but never
            // past maxIterations. With the defaults, a layout converged after one pass stops, and
            // an unconverged one stops at 100.
            keepGoing = (!allAreasWithinThreshold || numberOfIteration < minIterations) && (numberOfIteration < maxIterations);

            // If the iteration limit ends the loop unconverged and some cell received no pixels,
            // the count restarts from the current positions and weights without re-randomizing.
            // With the defaults this allows up to 100 + 20 × 100 = 2100 passes.
            if (!keepGoing && !allAreasWithinThreshold && restartCount < maxRestarts) {
                for (VoronoiCell cell : cells) {
                    if (cell.getCurrentArea() == 0) {
                        keepGoing = true;
                        numberOfIteration = 0;
                        restartCount++;
                        deltaLocal = Math.min(deltaLocal / 10, -0.4844);
                        break;
                    }
                }
            }
        } while (keepGoing);

        // After a scaled run, cell data is scaled back up and pixels are reassigned over the
        // full-size shape, so the returned raster matches the original coordinates.
        if (scaled) {
            raster.setDomain(originalShapeBounds);

            // Scale back up
            for (VoronoiCell voronoiCell : cells) {
                voronoiCell.scale(1.0 / scaleFactor);
            }

            assignPixelsParallel(raster, cells, shape);
        }

        return raster;
    }

    /**
     * Picks the area formula by shape type: the smooth shape's own area, width times height for
     * rectangles, and π·w·h/4 from the bounds for ellipses (100 by 50 gives about 3927). Polygons
     * use the shoelace sum, and anything else uses AbstractLabeling.getArea.
     */
    private Double getPixelArea(Shape shape) {
        Double pixelAreaDouble;
        if (shape instanceof SmoothVoronoiCellShape) {
            pixelAreaDouble = ((SmoothVoronoiCellShape) shape).getArea();
        } else if (shape instanceof java.awt.geom.Rectangle2D) {
            java.awt.geom.Rectangle2D rect = (java.awt.geom.Rectangle2D) shape;
            pixelAreaDouble = rect.getWidth() * rect.getHeight();
        } else if (shape instanceof Ellipse2D) {
            Rectangle2D boundingBox = shape.getBounds2D();
            pixelAreaDouble = Math.PI * boundingBox.getWidth() * boundingBox.getHeight() / 4.0;
        } else if (shape instanceof Polygon) {
            Polygon polygon = (Polygon) shape;
            pixelAreaDouble = calculatePolygonArea(polygon);
        } else if (shape instanceof Path2D) {
            pixelAreaDouble = AbstractLabeling.getArea(shape);
        } else {
            pixelAreaDouble = AbstractLabeling.getArea(shape);
        }
        assert pixelAreaDouble != null : shape;
        return pixelAreaDouble;
    }

    /**
     * Multiplies the weight by one plus the relative shortfall. A cell wanting 0.25 but holding
     * 0.20 grows by ×1.2, and one holding 0.30 shrinks by ×0.8. The 0.01 floor keeps weights
     * positive, for example when the current area is twice the desired one and the factor would be
     * 0. The desired area must be nonzero; breadthFirstLayout only creates cells with positive
     * desired areas.
     */
    private void adjustWeight(VoronoiCell cell) {
        double weight = cell.getWeight();
        double desiredNormalizedArea = cell.getDesiredNormalizedArea();
        weight *= 1.0 + (desiredNormalizedArea - cell.getCurrentNormalizedArea()) / desiredNormalizedArea;
        weight = Math.max(0.01, weight);
        cell.setWeight(weight);
    }

    /**
     * Subtracting the weight makes a heavier cell nearer to every pixel, so it wins more of them.
     * For dx=3 and dy=4, AW gives 5 − w and PW gives 25 − w.
     */
    private double weightedDistance(VoronoiCell cell, int x, int y) {
        final Point2d cellPosition = cell.getPosition();
        double distance = 0;
        final double dx = cellPosition.x - x;
        final double dy = cellPosition.y - y;
        final double dSquared = (dx * dx) + (dy * dy);
        switch (weightType) {
            case PW:
                distance = dSquared;
                break;
            case AW:
            default:
                distance = Math.sqrt(dSquared);
        }
        return distance - cell.getWeight();
    }

    private final List<Future<Object>> pendingFutures = new CopyOnWriteArrayList<Future<Object>>();
    /**
     * Splits the shape's bounding-box rows into bands, runs one task per band on the executor, and
     * blocks until all tasks finish. Each pixel is written by exactly one band, while shared cells
     * collect their statistics through a synchronized method.
     */
    private void assignPixelsParallel(final VoronoiOutputRaster raster, final VoronoiCell[] cells, final Shape shape) {
        for (VoronoiCell cell : cells) {
            cell.resetCellShapeData();
        }

        final Rectangle bounds = shape.getBounds();
        final int height = bounds.height;
        final int width = bounds.width;
        if (width <= 0 || height <= 0) {
            return;
        }

        // There are never more bands than rows. For example, height 10 with 16 processors gives
        // ten 1-row bands, and height 100 with 8 gives bands of 12 rows.
        final int numOfThreads = Math.min(processorCount, height);
        int heightChunk = height/numOfThreads;
        List<Callable<Object>> workers = new ArrayList<Callable<Object>>(numOfThreads);
        for (int i = 0; i < numOfThreads; i++) {
            final int startY = i * heightChunk;
            // The last band takes the remainder, for example rows 84 to 100 in the 8-band case.
            final int endY = (i < numOfThreads - 1) ? startY + heightChunk : height;
            final Callable<Object> worker = new Callable<Object>() {
                private int startRow = startY;
                private int endRow = endY;

                @Override
                public Object call() throws Exception {
                    if (cells.length == 0) {
                        return null;
                    }
                    for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
                        for (int y = bounds.y + startRow; y < bounds.y + endRow; y++) {
                            // Pixels already marked outside the domain are skipped; all others are
                            // reassigned regardless of their previous owner.
                            if (raster.get(x, y) != VoronoiCell.outsideDomainCell) {

                                // Calculate the closest cell to this pixel
                                VoronoiCell closestCell = cells[0];
                                double closestDistComposed = weightedDistance(closestCell, x, y);
                                // Ties keep the lower-index cell, since only a strictly smaller
                                // distance replaces it.
                                if (cells.length > 1) {
                                    for(int i = 1; i < cells.length; i++) {
                                        final VoronoiCell voronoiCell = cells[i];
                                        final double composedDist = weightedDistance(voronoiCell, x, y);
                                        if (composedDist < closestDistComposed) {
                                            closestCell = voronoiCell;
                                            closestDistComposed = composedDist;
                                        }
                                    }
                                }

                                raster.set(x, y, closestCell);
                                // This call is synchronized because bands running in parallel can
                                // add to the same cell.
                                closestCell.addPixelForAreaAndCenterOfMassDetermination(x, y);

                            }
                        }
                    }

                    return null;
                }
            };
            workers.add(worker);
        }

        try {
            // invokeAll waits for every band; failures from get are printed and not rethrown, so
            // the iteration continues with whatever pixels were assigned.
            final List<Future<Object>> futureList = executor.invokeAll(workers);
            for (Future<Object> future : futureList) {
                try {
                    future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.getCause().printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            // do nothing
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves each cell that owns pixels to its center of mass, but only if that point lies in the
     * shape; for rectangles, the integer bounds also accept it. Cells without pixels stay put,
     * since their center of mass would be 0/0.
     */
    private void adjustCellPositions(VoronoiCell[] cells, Shape shape) {
        for (VoronoiCell cell : cells) {
            if (cell.getCurrentArea() > 0) {
                Point2d centerOfMass = cell.getCenterOfMass();
                if (((shape instanceof java.awt.geom.Rectangle2D) && shape.getBounds().contains(centerOfMass.x, centerOfMass.y)) || shape.contains(centerOfMass.x, centerOfMass.y)) {
                    cell.setPosition(centerOfMass);
                }
            }
        }

        // Over every pair, squared distance divided by summed weights and multiplied by 0.1
        // measures how crowded cells are relative to their weights. If the smallest positive value
        // is below 1, every weight is multiplied by it. For example, distance² 4 with weights 10
        // and 10 gives 0.02, so all weights are scaled by ×0.02. Pairs at the same position give 0
        // and are ignored.
        double minDivergence = Double.MAX_VALUE;
        for (int i = 0; i < cells.length; i++) {
            final VoronoiCell cell1 = cells[i];
            for (int j = i + 1; j < cells.length; j++) {
                final VoronoiCell cell2 = cells[j];
                final Point2d cell1Position = cell1.getPosition();
                final Point2d cell2Position = cell2.getPosition();
                final double distSquared = cell1Position.distanceSquared(cell2Position);
                double weightResolutionFactor = 0.1;
                final double divergenceBetweenCells = (distSquared / (cell1.getWeight() + cell2.getWeight())) * weightResolutionFactor;
                if (0.0 < divergenceBetweenCells && divergenceBetweenCells < minDivergence) {
                    minDivergence = divergenceBetweenCells;
                }
            }
        }
        if (minDivergence < 1.0) {
            for (VoronoiCell cell : cells) {
                cell.weight *= minDivergence;
            }
        }
    }

    /**
     * Draws random integer points in the bounding box and accepts one when it lies in the shape
     * and its squared distance to every earlier point is at least squareRadius. After 10000 failed
     * attempts, the last drawn point is taken whatever its position.
     */
    private void randomizeCellPositions(VoronoiCell[] cells, Shape shape, double area) {
        double r = area / cells.length;
        final Rectangle bounds = shape.getBounds();
        List<Point2d> points = new ArrayList<Point2d>();

        // For area 40000 and 4 cells, r is 10000 and squareRadius is 50; since it is compared with
        // a squared distance, accepted points lie at least about 7.1 pixels apart.
        int squareRadius = (int) (Math.sqrt(r) / 2);
        int maxAttempts = 10000;
        for (VoronoiCell cell : cells) {
            int attemptCount = 0;

            boolean inside = false;
            do {
                int x = (int) (random.nextDouble() * bounds.width + bounds.x);
                int y = (int) (random.nextDouble() * bounds.height + bounds.y);

                if (((shape instanceof java.awt.geom.Rectangle2D) && bounds.contains(x, y)) || shape.contains(x, y)) {
                    inside = false;
                    for (Point2d point : points) {
                        if (point.getDistanceSquared(x, y) < squareRadius) {
                            inside = true;
                            break;
                        }
                    }
                    // After the loop, true means too close, so negating it marks the point
                    // acceptable; a point outside the shape leaves inside false.
                    inside = !inside;
                }

                attemptCount++;
                if (inside || attemptCount > maxAttempts) {
                    cell.setPosition(x, y);
                    points.add(new Point2d(x, y));
                    break;
                }
            } while (true);
        }
    }

    /**
     * Shoelace formula, with j wrapping to 0 to close the ring; abs makes the orientation
     * irrelevant. For the square (0,0),(10,0),(10,10),(0,10), the terms sum to 200, giving area
     * 100.
     */
    public static double calculatePolygonArea(Polygon polygon) {
        double result = 0;
        for (int i = 0; i < polygon.npoints; i++) {
            int j = i + 1;
            if (j == polygon.npoints) {
                j = 0;
            }
            result += polygon.xpoints[i] * polygon.ypoints[j] - polygon.xpoints[j] * polygon.ypoints[i];
        }
        return Math.abs(result / 2);
    }

    @Override
    public boolean isCompatible(Shape shape) {
        return true;
    }

    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    String algorithmName() {
        return "Voronoi";
    }

    @Override
    public String toString() {
        return algorithmName();
    }


}
