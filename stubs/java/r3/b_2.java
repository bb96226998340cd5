// Stand-in for Google Mobile Ads: the initialisation-complete listener (r3.b_2). The program
// subclasses it without overriding anything, so it has no members.
package r3;

public interface b_2 {
}
