/*
 * Empty abstract class linking ByteStreamBase to WriterBase in one inheritance chain.
 */
package app.io;

public abstract class ReaderBase extends ByteStreamBase {
}
