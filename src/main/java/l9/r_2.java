package l9;

/** The result that d_2 receives. */
public class r_2 {
}
