/*
 * An empty class with no fields, methods or explicit constructor.
 */
package com.meltadex.snandroid.model;

public class Declined {}
