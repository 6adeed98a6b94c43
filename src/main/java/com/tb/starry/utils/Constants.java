/*
 * Holds one app-wide list of Voice objects in a public, non-final static field that any code can
 * read, change or replace.
 */
package com.tb.starry.utils;

import com.tb.starry.bean.Voice;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: APP常量
 */

public class Constants {

    public static List<Voice> VOICES = new ArrayList<Voice>();


}
