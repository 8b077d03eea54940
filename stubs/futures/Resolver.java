// Stub: the tag class a completer carries until its future is bound.
package futures;

public final class Resolver {
}
