package app.io;

/**
 * Root of the app.io helper chain (ReaderBase, WriterBase, FileUtils). It has no members of its
 * own; ReaderBase extends it.
 */
public abstract class ByteStreamBase {
}
