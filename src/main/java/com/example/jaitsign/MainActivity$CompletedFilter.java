package com.example.jaitsign;

import java.io.File;
import java.io.FilenameFilter;

public final class MainActivity$CompletedFilter implements FilenameFilter
{
    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        // Case-sensitive suffix match on the name only. The directory argument is ignored.
        return str.endsWith("_완료");
    }
}
