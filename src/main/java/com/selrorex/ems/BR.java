/*
 * Holds one constant, _all, whose value is zero.
 */
package com.selrorex.ems;

public class BR {
  public static final int _all = 0;
}
