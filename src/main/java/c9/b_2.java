package c9;

/** The request that d_2 starts work for. */
public class b_2 {
}
