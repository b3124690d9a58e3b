package com.ak.poulay.coursa.model;

/**
 * Response body that APIService names; no screen of this version reads it.
 */
public class Tarif {
}
