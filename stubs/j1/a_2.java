// Stub: the tag class a completer carries until its future is bound.
package j1;

public final class a_2 {
}
