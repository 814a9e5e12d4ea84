/*
 * Returns the text after the last dot in a file's name, or an empty string if there is no dot; for
 * example, archive.tar.gz gives gz.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import kotlin.text.StringsKt;

public abstract class FileUtils extends WriterBase {

    public static String getExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return StringsKt.substringAfterLast(name, '.', "");
    }
}
