/*
 * Declares an empty class with no fields or methods.
 */
package com.lorsalin.fishfinder.wifiControl;

public class InvokeWIFI {
}
