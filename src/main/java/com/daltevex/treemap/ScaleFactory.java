package com.daltevex.treemap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Factory for {@link Scale}: the transforms of the size values,
 * looked up by their toString names.
 */
public class ScaleFactory {
    private static final ScaleFactory INSTANCE = new ScaleFactory(new AbsoluteValueScale(), new PlusOneScale(), new MinOffsetScale(), new ReversedScale(), new InverseScale(), new LogScale(), new Ln1pScale(), new ExpScale(), new Exp10Scale());

    private final List<Scale> scales;

    private ScaleFactory(Scale... scales) {
        // Unmodifiable because getScales hands this list to callers, and getDefault depends on its
        // first entry.
        this.scales = Collections.unmodifiableList(Arrays.asList(scales));
    }

    public static ScaleFactory getInstance() {
        return INSTANCE;
    }

    public Scale getDefault() {
        return scales.get(0); // Absolute value: sizes keep their magnitude
    }

    public List<Scale> getScales() {
        return scales;
    }

    /**
     * The first scale whose toString equals the name; unknown or null names give the default.
     */
    public Scale get(String name) {
        for (Scale scale : scales) {
            // Compared from the registered side, so a null name falls through to the default
            // instead of throwing.
            if (scale.toString().equals(name)) {
                return scale;
            }
        }
        return getDefault();
    }
}
