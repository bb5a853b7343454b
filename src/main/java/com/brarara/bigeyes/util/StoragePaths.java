/*
 * Path constants for a folder on external storage, with plugins nested under the root.
 */
package com.brarara.bigeyes.util;

import android.os.Environment;

import java.io.File;

public interface StoragePaths {
    /**
     * Computed once at interface initialization, so later storage changes aren't picked up.
     */
    public static final String rootDir = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "bigeyes" + File.separator + "大眼研究所";
    public static final String pluginsDir = rootDir + File.separator + "plugins";
}
