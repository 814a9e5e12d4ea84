package app.net;

/**
 * @description : empty class.
 */
public class Reserved {
}
