package com.daltevex.treemap.fastvoronoi.originalconvexhull;

/**
 * A growing array of sites; size is the number of sites held.
 */
public class OpenList {

    public int size;
    private Site[] sites = new Site[8];

    public void add(Site s) {
        // Doubling keeps adds cheap on average; capacity starts at 8, so size is never 0 here and
        // the new array is never empty.
        if (size == sites.length) {
            Site[] larger = new Site[2 * size];
            System.arraycopy(sites, 0, larger, 0, size);
            sites = larger;
        }
        sites[size++] = s;
    }

    public Site get(int i) {
        return sites[i];
    }

}
