/*
 * Small integer helpers; previousIndex steps back one slot with wrap-around, so previousIndex(0,
 * 4) gives 3.
 */
package cipher;

public final class IndexMath
{
    public static int divide(int n, int x)
    {
        return n / x;
    }

    public static int previousIndex(int x, int n)
    {
        return (x + n - 1) % n;
    }

    public static int modulo(int n, int x)
    {
        return n % x;
    }

    public static int linearIndex(int r, int c, int n)
    {
        return r * n + c;
    }
}
