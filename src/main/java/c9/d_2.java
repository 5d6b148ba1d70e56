/*
 * Declares two callbacks: one takes an executor and request, one a result.
 */
package c9;

import java.util.concurrent.Executor;

import l9.r_2;

public interface d_2 {
  void a(Executor service, b_2 request);

  void b(r_2 result);
}
