/*
 * Declares an empty utility class with no fields or methods.
 */
package com.tb.starry.utils;

public class ForunUpLoadUtil  {
}
