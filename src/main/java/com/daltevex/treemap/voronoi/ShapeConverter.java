package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.voronoi.smoothing.Direction;
import com.daltevex.treemap.voronoi.smoothing.DoubleSpline;
import com.daltevex.treemap.voronoi.smoothing.LineSegment;
import com.daltevex.treemap.voronoi.smoothing.LineSegmentContainer;
import com.daltevex.treemap.voronoi.smoothing.LinearSegment;
import com.daltevex.treemap.voronoi.smoothing.SegmentDirection;
import com.daltevex.treemap.voronoi.smoothing.SegmentLocation;
import com.daltevex.treemap.voronoi.smoothing.SmoothVoronoiCellShape;
import com.daltevex.treemap.voronoi.smoothing.SmoothedSegment;
import com.daltevex.treemap.voronoi.smoothing.Smoother;
import com.daltevex.treemap.voronoi.smoothing.Vertex;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class helps converting raster shape representation into vectorized shape
 * representation. Currently a marching squares algorithm is used.
 */
public class ShapeConverter {

  private static final Point2i tempPoint = new Point2i();

  /**
   * Extracts a vectorized representation of the areas comprised in the list of
   * cells. This is done using a marching squares algorithm.<br/>
   * The given rasterized voronoi diagram in {@code vod} is used to trace the
   * perimeter of each cell as a polygon in pixel coordinates.<br/>
   * If {@code points} is {@code null}, the traced polygon is set as the shape
   * of the cell's child node. Otherwise the perimeter is split into segments
   * between the given vertices and a smoothed shape is built from them.
   * Cells without a perimeter receive a {@code null} shape.
   *
   * @param cells  An array of cells for which the polygon outline shall be
   *               extracted.
   * @param vod    A rasterized representation of a voronoi diagram containing
   *               the given voronoi cells.
   * @param points A list of vertices for the voronoi diagram, or {@code null}
   *               to use the raster shape in the output.
   * @param shape  The shape of the parent area that the given cells belong to.
   */
  public static void getShapeByMarchingSquares(VoronoiCell cells[],
                                               VoronoiOutputRaster vod, List<Vertex> points, Shape shape) {
    // One container is shared by all cells, so a boundary traced by two neighbouring cells is
    // registered once and both cells get the same LineSegment reference.
    LineSegmentContainer segContainer = new LineSegmentContainer();

    if (points == null) {
      for (VoronoiCell cell : cells) {
        MarchingSquares ms = new MarchingSquares(vod.getWidth(), vod.getHeight(), cell, vod);
        Path p = ms.identifyPerimeter();

        if (p != null) {
          Polygon polygon = new Polygon();
          int x = p.getOriginX();
          int y = p.getOriginY();

          polygon.addPoint(x, y);
          for (Direction d : p.getDirections()) {
            x += d.screenX;
            y += d.screenY;
            polygon.addPoint(x, y);
          }

          cell.getChild().setShape(polygon);
        } else {
          // Cells without a perimeter receive a null value as shape
          cell.getChild().setShape(null);
        }
      }
    } else {
      for (VoronoiCell cell : cells) {
        Map<LineSegment, SegmentDirection> segDirections = new LinkedHashMap<LineSegment, SegmentDirection>();
        MarchingSquares ms = new MarchingSquares(vod.getWidth(), vod.getHeight(), cell, vod);
        Path p = ms.identifyPerimeter();

        if (p != null) {
          Polygon polygon = new Polygon();
          int x = p.getOriginX();
          int y = p.getOriginY();

          polygon.addPoint(x, y);
          for (Direction d : p.getDirections()) {
            x += d.screenX;
            y += d.screenY;
            polygon.addPoint(x, y);
          }

          // Maps perimeter pixels to the given vertices; a vertex is attached to its nearest
          // polygon point only if the squared distance is under 4, i.e. closer than 2 pixels.
          Map<Point2i, Vertex> pointMap = new HashMap<Point2i, Vertex>(points.size());
          for (Vertex vertex : points) {
            double minDistance = Double.MAX_VALUE;
            // Fresh per vertex because pMin becomes a map key; reusing one instance would let
            // later vertices overwrite earlier keys.
            Point2i pMin = new Point2i();
            Point2i p2 = new Point2i();
            Point2d v = new Point2d();
            for (int i = 0; i < polygon.npoints; i++) {
              p2.set(polygon.xpoints[i], polygon.ypoints[i]);
              v.set(p2.x, p2.y);
              double distance = vertex.getLocation().distanceSquared(v);
              if (distance < minDistance) {
                minDistance = distance;
                pMin.set(p2);
              }
            }
            // A vertex farther than 2 pixels from every perimeter point is not part of this cell
            // and is ignored.
            if (minDistance < 4) {
              pointMap.put(pMin, vertex);
            }
          }

          LineSegment firstSegment = new LineSegment();
          LineSegment segment = firstSegment;
          // x and y hold the last traced point, which for a closed perimeter is back at the
          // origin, so the walk below starts where the polygon started.
          int x2 = x;
          int y2 = y;

          Vertex currentVertex = findVertexAt(x2, y2, pointMap);
          if (currentVertex != null) {
            segment.setStartVertex(currentVertex);
          }

          // segmentPoints counts changes of direction since the last vertex; it decides whether
          // the piece is treated as straight.
          Direction lastDirection = null;
          int segmentPoints = 0;
          int leadingPoints = 0;
          for (Direction d : p.getDirections()) {
            x2 += d.screenX;
            y2 += d.screenY;

            if (lastDirection != null && !lastDirection.equals(d)) {
              segmentPoints ++;
            }
            Vertex v = findVertexAt(x2, y2, pointMap);

            // A vertex equal to the current start does not close the segment, so a segment never
            // runs from a vertex to itself.
            if ((v != null) && (!v.equals(segment.getStartVertex()))) {
              segment.setEndVertex(v);
              segment.setStraight(isSingleStep(segmentPoints));
              // The first piece, which began before any vertex was met, has no start vertex and is
              // kept open until the walk wraps around.
              if (segment.getStartVertex() != null) {
                registerSegment(segment, segContainer, segDirections);
              } else {
                leadingPoints = segmentPoints;
              }
              segment = new LineSegment();
              segment.setStartVertex(v);
              segmentPoints = 0;
            } else {
              segment.addPoint(x2, y2);
            }

            lastDirection = d;
          }

          // If the origin was not at a vertex, the leading piece and the trailing piece are one
          // segment across the origin: the trailing start vertex and points are joined in front of
          // the leading one.
          if (firstSegment.getStartVertex() == null) {
            firstSegment.setStartVertex(segment.getStartVertex());
            firstSegment.insertPointsAtStart(segment.getPoints());
            firstSegment.setStraight(isSingleStep(leadingPoints + segmentPoints));
            registerSegment(firstSegment, segContainer, segDirections);
          }

          List<Vertex> vertexList = new ArrayList<Vertex>(points.size());
          // Sized to the registered segments; one smoothed segment is added per entry of
          // segDirections.
          List<SmoothedSegment> newSegments = new ArrayList<SmoothedSegment>(segDirections.size()) {

            @Override
            public boolean add(SmoothedSegment newSegment) {
              return super.add(newSegment);
            }

          };
          // Insertion order of the LinkedHashMap keeps the segments in perimeter order, which the
          // path built from them relies on.
          for (Map.Entry<LineSegment, SegmentDirection> entry : segDirections.entrySet()) {
            LineSegment lineSegment = entry.getKey();
            Vertex lineStart = lineSegment.getStartVertex();
            Vertex lineEnd = lineSegment.getEndVertex();
            if (!vertexList.contains(lineStart)) {
              vertexList.add(lineStart);
            }
            if (!vertexList.contains(lineEnd)) {
              vertexList.add(lineEnd);
            }

            if ((lineStart != null) && (lineEnd != null)) {
              // A curved segment whose ends both touch a smoothed parent outline reuses the
              // parent's curve so the child boundary follows it exactly.
              if ((!lineSegment.isStraight()) && lineStart.isTouchingParentSpline() &&
                  lineEnd.isTouchingParentSpline() && shape instanceof SmoothVoronoiCellShape) {
                SegmentLocation startLocation = null;
                SegmentLocation endLocation = null;
                SmoothVoronoiCellShape vcs = (SmoothVoronoiCellShape) shape;
                if (lineStart.isVertexOfParentSegment() && lineEnd.isVertexOfParentSegment()) {
                  // Both vertices belong to the parent segment
                  SmoothedSegment seg = vcs.getSegment(lineStart, lineEnd);
                  if (seg != null) {
                    newSegments.add(seg);
                    continue;
                  }
                } else if (lineStart.isVertexOfParentSegment()) {
                  // Only one end is a parent vertex: the other end is placed on its nearest parent
                  // segment, and that segment is used only if it also touches the parent vertex.
                  endLocation = findNearestSegmentLocation(lineEnd, vcs);
                  if (endLocation != null) {
                    SmoothedSegment seg = endLocation.getLineSegment();
                    // Check whether the other vertex is a neighbour
                    if (getSegmentsAtVertex(lineStart, vcs).contains(seg)) {
                      startLocation = seg.getNearestSegmentLocation(lineStart);
                    }
                  }
                } else if (lineEnd.isVertexOfParentSegment()) {
                  startLocation = findNearestSegmentLocation(lineStart, vcs);
                  if (startLocation != null) {
                    SmoothedSegment seg = startLocation.getLineSegment();
                    // Check whether the other vertex is a neighbour
                    if (getSegmentsAtVertex(lineEnd, vcs).contains(seg)) {
                      endLocation = seg.getNearestSegmentLocation(lineEnd);
                    }
                  }
                }

                // Fall back to the nearest location on any segment of the parent shape
                if (startLocation == null) {
                  startLocation = findNearestSegmentLocation(lineStart, vcs);
                }
                if (endLocation == null) {
                  endLocation = findNearestSegmentLocation(lineEnd, vcs);
                }

                if ((startLocation != null) && (endLocation != null)) {
                  // Both ends lie on the same parent segment, so the piece between them is cut out
                  // of it.
                  if (startLocation.getLineSegment() == endLocation.getLineSegment()) {
                    SmoothedSegment seg = startLocation.getLineSegment().getSubSegment(
                        startLocation, endLocation);
                    if (seg != null) {
                      newSegments.add(seg);
                      continue;
                    }
                  }
                }
              }
            }

            // If none of the conditions matched
            int numLocs = lineSegment.getPoints().size();
            SegmentDirection direction = segDirections.get(lineSegment);
            if ((lineSegment.getStartVertex() != null) && (!lineSegment.isStraight()) &&
                (numLocs >= 5)) {
              newSegments.add(new DoubleSpline(lineSegment, direction));
            } else {
              newSegments.add(new LinearSegment(lineSegment, direction));
            }
          }

          MutableTreeMapNode child = cell.getChild();
          GeneralPath gp = Smoother.createGeneralPath(newSegments);
          // The area is taken from the raster polygon, not from the smoothed path.
          child.setShape(new SmoothVoronoiCellShape(gp, VoronoiAlgorithm.calculatePolygonArea(polygon),
              vertexList, newSegments));

          cell.setPolygon(polygon);

        } else {
          // Cells without a perimeter receive a null value as shape
          cell.getChild().setShape(null);
        }
      }
    }
  }

  /**
   * Scans all segments of the given smoothed shape. If a segment has either the
   * given vertex as its start- or endpoint, it is put into the list that is
   * returned by this method.
   *
   * @param v The vertex for which the method looks for segments that have it as
   *          an endpoint.
   * @return A list of {@link SmoothedSegment smoothed segments} that are
   * neighbourhoods of the given vertex.
   */
  private static List<SmoothedSegment> getSegmentsAtVertex(Vertex v, SmoothVoronoiCellShape ssegs) {
    List<SmoothedSegment> mySegs = new ArrayList<SmoothedSegment>();
    Collection<SmoothedSegment> allSegs = ssegs.getSmoothedSegments();
    for (SmoothedSegment s : allSegs) {
      // Both start and end vertex are compared, so a segment is found whatever its orientation.
      if (s.getStartVertex().equals(v) || s.getEndVertex().equals(v)) {
        mySegs.add(s);
      }
    }
    return mySegs;
  }

  /**
   * Looks for the segment that lies closest the point given by the vertex
   * {@code v}.
   *
   * @param v     The vertex for which to search the closest segment.
   * @param ssegs The {@link SmoothVoronoiCellShape shape} with all comprised
   *              segments.
   * @return A {@link SegmentLocation location} on the segment of
   * {@code ssegs} that lies closest to {@code v}, or {@code null} if the
   * shape has no segments.
   */
  private static SegmentLocation findNearestSegmentLocation(Vertex v, SmoothVoronoiCellShape ssegs) {
    Collection<SmoothedSegment> segs = ssegs.getSmoothedSegments();
    if (segs.isEmpty()) {
      return null;
    } else {
      // The first segment seeds the minimum; later ones replace it only when strictly closer, so
      // ties keep the earlier segment.
      Iterator<SmoothedSegment> segIter = segs.iterator();
      SegmentLocation loc = segIter.next().getNearestSegmentLocation(v);
      if (segs.size() < 2) {
        return loc;
      } else {
        SegmentLocation minLoc = loc;
        double minDist = loc.getMinSquaredDistance();
        while (segIter.hasNext()) {
          SmoothedSegment seg = segIter.next();
          loc = seg.getNearestSegmentLocation(v);
          double dist = loc.getMinSquaredDistance();
          if (dist < minDist) {
            minLoc = loc;
            minDist = dist;
          }
        }
        return minLoc;
      }
    }
  }

  /**
   * A method used by {@link #getShapeByMarchingSquares(VoronoiCell[],
   * VoronoiOutputRaster, List, java.awt.Shape) this.getShapeByMarchingSquares
   * } to put a {@link LineSegment segment} into the hash map {@code
   * segDirections}. The segment is added to the container if it is not already
   * contained, and the container's reference is stored with its direction.
   *
   * @param segment       The segment to be put into the hash map {@code
   *                      segDirections}.
   * @param segContainer  A container holding the {@link LineSegment} objects
   *                      that already are put into the hash map {@code
   *                      segDirections}.
   * @param segDirections A hash map containing the segments that were created
   *                      from the perimeter.
   */
  private static void registerSegment(LineSegment segment, LineSegmentContainer segContainer,
                                      Map<LineSegment, SegmentDirection> segDirections) {
    // Returns the direction in which the shared segment is traversed for this cell; the stored key
    // is the container's instance, not necessarily the one passed in.
    SegmentDirection direc = segContainer.addIfNotContained(segment);
    LineSegment seg = segContainer.getReference(segment);
    segDirections.put(seg, direc);
  }

  /**
   * A segment of the perimeter with at most one change of direction (counted
   * by {@code turns}) is treated as straight.
   */
  private static boolean isSingleStep(int turns) {
    // For example 0 or 1 turns between two vertices counts as straight, 2 or more as curved.
    return turns <= 1;
  }

  /**
   * Finds the vertex in the {@code HashMap pointMap} at the point (x,
   * y).
   *
   * @param x        x-coordinate of the desired vertex
   * @param y        y-coordinate of the desired vertex
   * @param pointMap A map mapping the coordinates of the vertices to them.
   * @return The vertex at point (x, y) or {@code null} when there is no
   * vertex with the given coordinates.
   */
  private static Vertex findVertexAt(int x, int y, Map<Point2i, Vertex> pointMap) {
    Set<Map.Entry<Point2i, Vertex>> entries = pointMap.entrySet();
    // Linear scan comparing coordinates, so it does not rely on how Point2i defines equality or
    // hashing.
    for (Map.Entry<Point2i, Vertex> entry : entries) {
      Point2i p = entry.getKey();
      if (p.x == x && p.y == y) {
        return entry.getValue();
      }
    }
    return null;
  }

}
