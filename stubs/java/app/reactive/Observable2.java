// Stand-in for the reactive-streams library's observable (app.reactive.Observable2) that
// TextSource hands out.
package app.reactive;

public interface Observable2<T> {
}
