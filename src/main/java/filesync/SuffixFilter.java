/*
 * Accepts names ending with suffix; the only constructor sets suffix empty, so every name passes.
 */
package filesync;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilter implements FilenameFilter {

    public final String suffix;

    public SuffixFilter() {
        this.suffix = "";
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(this.suffix);
    }
}
