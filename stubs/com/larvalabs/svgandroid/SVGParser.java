// Stand-in for the svgandroid library, which no registry serves: hands the work on to androidsvg.
package com.larvalabs.svgandroid;

import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

public class SVGParser {
    public static SVG getSVGFromInputStream(InputStream stream) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromInputStream(stream));
        } catch (SVGParseException e) {
            // Parse failure throws IllegalArgumentException, not svgandroid's SVGParseException.
            throw new IllegalArgumentException(e);
        }
    }
}
