package com.pelmetor.tvapp;

/**
 * Only id 0 exists; InnerBrLookup maps it back to the name _all.
 */
public class BR {
  public static final int _all = 0;
}
