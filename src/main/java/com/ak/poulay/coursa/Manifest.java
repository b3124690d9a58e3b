package com.ak.poulay.coursa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Holds the full permission string so code can refer to it by constant.
     */
    public static final String C2D_MESSAGE="com.ak.poulay.coursa.permission.C2D_MESSAGE";
  }
}
