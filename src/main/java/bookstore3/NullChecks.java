/*
 * Throws ClassCastException for any non-null argument and returns normally only for null.
 */
package bookstore3;

public abstract class NullChecks {
    public static void checkNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }
}
