/*
 * Empty class with no fields, methods or resources.
 */
package com.almero.weather.widget.clock;

public class ClockRes {
}
