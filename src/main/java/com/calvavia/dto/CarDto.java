/*
 * Holds no fields; clear is an empty method.
 */
package com.calvavia.dto;

public class CarDto {
    public void clear() {}
}
