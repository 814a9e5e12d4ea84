/*
 * Empty abstract class extending ReaderBase; FileUtils extends it.
 */
package app.io;

public abstract class WriterBase extends ReaderBase {
}
