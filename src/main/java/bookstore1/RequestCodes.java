/*
 * Holds four consecutive int constants, each one greater than the last.
 */
package bookstore1;

public final class RequestCodes {

    public static final int codeOne = 2047016986;
    public static final int codeTwo = 2047016987;
    public static final int codeThree = 2047016988;
    public static final int codeFour = 2047016989;
}
