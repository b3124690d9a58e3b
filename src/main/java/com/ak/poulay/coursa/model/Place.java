/*
 * Empty class with no fields or methods.
 */
package com.ak.poulay.coursa.model;

public class Place {
}
